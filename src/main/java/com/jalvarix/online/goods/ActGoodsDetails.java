/*
 * Shows one product's detail screen. It reads a goods id from the launching intent, loads the
 * product from the server, and fills the image pager, price, stock, shipping, spec choice groups,
 * store ratings and comments. Each spec selection change asks the server again for price and stock
 * of the chosen combination, and the returned stock caps the quantity stepper and gates the
 * add-to-cart and buy buttons. Both buttons send the same add-cart request; a flag set on click
 * decides in the response whether to open order confirmation or refresh the cart badge. Each
 * loaded product is also saved to a browsing history shown in a right-hand drawer.
 */
package com.jalvarix.online.goods;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.jalvarix.entity.CarCountVO;
import com.jalvarix.entity.EvaluateGoods;
import com.jalvarix.entity.EvaluateStore;
import com.jalvarix.entity.Goods;
import com.jalvarix.entity.GoodsDetails;
import com.jalvarix.entity.GoodsSpec;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.entity.SpecGoodsSpec;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.ActContact;
import com.jalvarix.online.ActLogin;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.db.LookHistoryListDao;
import com.jalvarix.online.shopcar.ActConfirmOrder;
import com.jalvarix.online.shopcar.ActShopCar;
import com.jalvarix.util.DialogUtil;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.ImageLoaderUtil;
import com.jalvarix.util.ViewUtils;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.jalvarix.widget.HorizontalInnerViewPager;
import com.jalvarix.widget.ListViewInScrollView;
import com.jalvarix.widget.MultiLineRadioGroup;
import com.jalvarix.widget.SlidingMenu;
import com.jalvarix.widget.YsnowScrollViewPageOne;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as the click listener for every button, the touch listener for every view in
 * the scroll container, the share-dialog callback and the UI message handler, so all of these
 * paths share the fields below.
 */
public class ActGoodsDetails extends ActBase implements View.OnClickListener,
		View.OnTouchListener, PlatformActionListener, Handler.Callback {
	private SlidingMenu slidingmenu;
	private YsnowScrollViewPageOne ysnowScrollViewPageOne;
	private LinearLayout layoutDot, layoutSpec;
	/**
	 * Index of the dot currently drawn as selected. MyPageChangeListener resets this dot, selects
	 * the new one and then stores the new page index here.
	 */
	private int positon = 0;
	private HorizontalInnerViewPager viewPager;
	private MyAdapter adapter;
	/**
	 * Stays null until the details request succeeds, which is why the click handlers check it
	 * before using store or goods ids.
	 */
	private GoodsDetails details;
	private TextView txtGoodsName, txtPrice, txtDiscount, txtInventory,
			txtMarketPrice, txtExpress, txtSalerName, txtSalerTag, txtShop,
			txtContact, txtSpeed, txtDescribe, txtService, txtCarCount,
			txtCollect;
	private ListViewInScrollView lvComment;
	private ImageView ivGoods, ivStoreImage;
	private RelativeLayout layoutShopCar;
	private String goodsId;
	private EditText etxtNumber;
	/**
	 * Filled from the loaded details and the first gallery image, and read by showShare. They stay
	 * null until the details load.
	 */
	private String shareContent, shareUrl,shareImage;
	private String shareTitle = "示例电商分享";
	// 是否立即购买
	private boolean isBuy = false;
	/**
	 * The button handlers set this before calling addShopCar, because the add-cart request reads
	 * it as a URL parameter when it is built.
	 */
	private String saveType = "";// 保存类型 1为直接购买，0为加入购物车
	private DrawerLayout drawLayout;
	// 右侧抽屉布局
	private LinearLayout layoutRight;
	/**
	 * Current purchasable quantity. It starts as the total storage from the details and is
	 * replaced by the per-spec count from refreshGoods. Zero blocks both cart buttons, and the
	 * plus button cannot go above it.
	 */
	private int stockNum;
	private LookHistoryAdapter adapterHistory;

	@Override
	protected int getLayoutId() {
		return R.layout.goods_details;
	}

	/**
	 * Refreshes the cart badge each time the screen becomes visible, for example after returning
	 * from the cart or login screen. It only does this when both a login user and a user id are
	 * present.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (getLoginUser() != null) {
			if (getLoginUserId() != null) {
				getCarCount();
			}
		}
	}

	/**
	 * Binds views and listeners, starts the details request and fills the history drawer from the
	 * local store. The later views (spec groups, comments, dots) are filled only when the request
	 * answers.
	 */
	@Override
	protected void initUI() {
		super.initUI();
		goodsId = getIntent().getStringExtra("goodsId");
		slidingmenu = (SlidingMenu) findViewById(R.id.slidingmenu);
		ysnowScrollViewPageOne = (YsnowScrollViewPageOne) findViewById(R.id.ysnowscroll);
		layoutDot = (LinearLayout) findViewById(R.id.layout_dot);
		layoutSpec = (LinearLayout) findViewById(R.id.layout_spec);
		viewPager = (HorizontalInnerViewPager) findViewById(R.id.viewpager);
		ivGoods = (ImageView) findViewById(R.id.iv_goods);
		adapter = new MyAdapter(this, R.layout.goods_image_item);
		txtGoodsName = (TextView) findViewById(R.id.txt_goods_name);
		txtPrice = (TextView) findViewById(R.id.txt_price);
		txtDiscount = (TextView) findViewById(R.id.txt_discount_hint);
		txtInventory = (TextView) findViewById(R.id.txt_inventory);
		txtCollect = (TextView) findViewById(R.id.txt_collect);
		txtCollect.setOnClickListener(this);
		txtMarketPrice = (TextView) findViewById(R.id.txt_market_price);
		txtExpress = (TextView) findViewById(R.id.txt_express);
		Button btnAddCar = (Button) findViewById(R.id.btn_add_car);
		btnAddCar.setOnClickListener(this);
		Button btnBuy = (Button) findViewById(R.id.btn_buy);
		btnBuy.setOnClickListener(this);
		ImageView ivSub = (ImageView) findViewById(R.id.img_sub);
		ImageView ivAdd = (ImageView) findViewById(R.id.img_add);
		ivSub.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		layoutShopCar = (RelativeLayout) findViewById(R.id.layout_shopcar);
		layoutShopCar.setOnClickListener(this);
		txtCarCount = (TextView) findViewById(R.id.txt_car_count);
		txtCarCount.setVisibility(View.INVISIBLE);
		etxtNumber = (EditText) findViewById(R.id.etxt_number);
		ivStoreImage = (ImageView) findViewById(R.id.iv_saler_header);
		txtSalerName = (TextView) findViewById(R.id.txt_saler_name);
		txtSalerTag = (TextView) findViewById(R.id.txt_saler_tag);
		txtShop = (TextView) findViewById(R.id.txt_shop);
		txtContact = (TextView) findViewById(R.id.txt_contact);
		txtShop.setOnClickListener(this);
		txtContact.setOnClickListener(this);
		txtSpeed = (TextView) findViewById(R.id.txt_speed);
		txtDescribe = (TextView) findViewById(R.id.txt_describe);
		txtService = (TextView) findViewById(R.id.txt_service);
		TextView txtCommentMore = (TextView) findViewById(R.id.txt_comment_more);
		txtCommentMore.setOnClickListener(this);

		// Every view in the scroll container gets this activity as its touch listener, so onTouch
		// can stop the sliding menu from taking over gestures that start on page content.
		List<View> viewList = ViewUtils
				.find(ysnowScrollViewPageOne, View.class);
		if (viewList != null && viewList.size() > 0) {
			for (View view : viewList) {
				view.setOnTouchListener(this);
			}
		}
		// 加载商品信息
		requestService();

		ImageView ivRight = (ImageView) this.findViewById(R.id.bar_right);
		ivRight.setOnClickListener(this);
		ImageView ivRight1 = (ImageView) this.findViewById(R.id.bar_right1);
		ivRight1.setOnClickListener(this);

		drawLayout = (DrawerLayout) this.findViewById(R.id.layout_main);
		// Locked closed so the drawer opens only through the history button and not by an edge
		// swipe.
		drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		layoutRight = (LinearLayout) this.findViewById(R.id.layout_right);
		/**历史浏览列表*/
		ListView lvHistory = (ListView) this.findViewById(R.id.lv_history);
		adapterHistory = new LookHistoryAdapter(this);
		// The history list is read once here, and the bar_right button reloads it before each
		// opening.
		List<Goods> goodsList = LookHistoryListDao.getGoodsList();
		adapterHistory.addListData(goodsList);
		lvHistory.setAdapter(adapterHistory);
		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Goods goods = (Goods) parent.getAdapter().getItem(position);
				if (goods != null) {
					// Reopens this same screen for the picked product, passing its id under the
					// goodsId key that initUI reads.
					transfer(ActGoodsDetails.class, goods.getGoodsId(),
							"goodsId");
				} else {
					doToast("商品不存在");
				}
			}
		});

		lvComment = (ListViewInScrollView) this.findViewById(R.id.lv_comment);
	}

	/** 左右切换的图片 */
	private void loadGoodsImage(List<String> dataList) {
		// Old dots are cleared first so that reloading images does not stack extra indicators.
		layoutDot.removeAllViews();
		// A null or empty list hides the pager and shows the single fallback image instead.
		if (dataList != null && dataList.size() > 0) {
			viewPager.setVisibility(View.VISIBLE);
			ivGoods.setVisibility(View.INVISIBLE);
			for (int i = 0; i < dataList.size(); i++) {
				// Always takes index 0 whatever the loop step, so only the first gallery image is
				// used for sharing.
				shareImage = dataList.get(0);//分享图片地址
				View view = this.getLayoutInflater().inflate(
						R.layout.view_dot, null);
				// Only the first dot starts selected, which matches positon's starting value 0 and
				// the setCurrentItem(0) call below.
				if (i == 0) {
					// 如果是第一张,则设置为选中状态
					ImageView iv = (ImageView) view.findViewById(R.id.v_dot);
					iv.setImageResource(R.drawable.dot_selected);
				}
				layoutDot.addView(view);
			}

			adapter.setData(dataList);
			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
			viewPager.setCurrentItem(0, true);
		} else {
			viewPager.setVisibility(View.INVISIBLE);
			ivGoods.setVisibility(View.VISIBLE);
		}
	}

	/** 请求服务 */
	private void requestService() {
		// Loads the full details behind a loading dialog. On success it fills nearly every view,
		// saves the product to history and triggers the first price refresh. On an IO error the
		// dialog offers a retry, which runs this method again, or back, which closes the screen.
		VolleyUtils.requestService(SystemConst.GET_GOODS_DETAILS,
				URL.getGoodsDetails(getLoginUserId(), goodsId), new LoadingDialogResultListenerImpl(
						ActGoodsDetails.this, "正在加载商品信息") {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						GoodsDetailsVo result = GsonUtil.deser(response,
								GoodsDetailsVo.class);
						if (null != result) {
							List<GoodsDetails> list = result.getList();
							if (result.getResult() != 1 || list != null && list.size() > 0) {
								if (result == null) {
									doToast(R.string.msg_wso_error);
								} else {
									// Only result code 1 counts as success. Any other code shows
									// the server's message.
									if (result.getResult() == 1) {
										details = result.getList().get(0);
										if (details != null) {
											// 赋值分享链接
											shareContent = details.getGoodsName();
											shareUrl = SystemConst.GOODS_DETAILS_SHARE_URL
													+ details.getGoodsId();

											/**保存进入历史记录数据库*/
											Goods goods = new Goods();
											// Saves a light Goods record, using the first gallery
											// image as its thumbnail, so the history drawer can
											// list this product.
											goods.setGoodsName(details.getGoodsName());
											goods.setGoodsStorePrice(details.getGoodsStorePrice());
											if(details.getGoodsCallyList()!= null && details.getGoodsCallyList().size() > 0){
												goods.setGoodsImage(details.getGoodsCallyList().get(0));
											}
											goods.setGoodsId(details.getGoodsId());
											LookHistoryListDao.saveMessage(goods);

											// Shown first, but loadGoodsImage hides it again when
											// the gallery is empty.
											viewPager.setVisibility(View.VISIBLE);
											loadGoodsImage(details.getGoodsCallyList());
											// 显示商品名称
											txtGoodsName
													.setText(getUnNullString(
															details.getGoodsName(), ""));
											// 设置商品价格
											txtPrice.setText(String.format("￥%s",
													details.getGoodsStorePrice()));
											// 市场价格显示删除线
											txtMarketPrice
													.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
											// 设置促销标签
											txtDiscount
													.setText(getUnNullString(
															details.getPromotionClass(),
															""));
											// 设置库存数目
											txtInventory.setText(String.format("库存%s件",
													details.getGoodsTotalStorage()));
											// 设置运费方式
											if (details.getGoodsTransfeeCharge() == 1) {
												// A charge flag of 1 means the seller pays shipping.
												// Any other value shows that the buyer pays.
												txtExpress.setText("卖家承担运费");
											} else {
												txtExpress.setText("买家承担运费");
											}
											// 设置商品规格信息
											HashMap<String, String> map = details
													.getSpecName();
											// Spec names and spec value lists share the same key.
											// Each group is tagged "group_" plus that key, so
											// getSpecId can find it later with findViewWithTag.
											HashMap<String, List<GoodsSpec>> specHashMap = details
													.getGoodsSpecValueAll();
											Iterator<Map.Entry<String, String>> it = map
													.entrySet().iterator();
											// Builds one radio group per spec name. HashMap
											// iteration order is not fixed, so the order of groups
											// on screen and of ids in the spec string follows the
											// map's internal order.
											while (it.hasNext()) {
												Map.Entry<String, String> entry = it
														.next();
												if (specHashMap != null) {
													List<GoodsSpec> specList = specHashMap
															.get(entry.getKey());
													View view = getLayoutInflater()
															.inflate(
																	R.layout.goods_spec_layout,
																	null);
													MultiLineRadioGroup group = (MultiLineRadioGroup) view
															.findViewById(R.id.spec);
													group.setTag("group_"
															+ entry.getKey());
													TextView txtName = (TextView) view
															.findViewById(R.id.txt_name);
													txtName.setText(getUnNullString(
															entry.getValue(), ""));
													List<String> specString = new ArrayList<String>();
													if (specList != null
															&& specList.size() > 0) {
														for (GoodsSpec spec : specList) {
															specString.add(spec
																	.getSpValueName());
														}
														group.addAll(specString);
														// The first value of each spec starts checked, so
														// getSpecId yields a complete combination before the
														// user picks anything.
														group.setItemChecked(0);
													}
													layoutSpec.addView(view);
													// Any new choice resets the quantity to 1 and
													// fetches price and stock for the new combination,
													// because the old quantity may exceed the new spec's
													// stock.
													group.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
														@Override
														public void onItemChecked(
																MultiLineRadioGroup group,
																int position,
																boolean checked) {
															etxtNumber.setText("1");
															String specId = getSpecId();
															refreshGoods(goodsId, specId);
														}
													});
												}
											}
											// Total storage arrives as a string and is parsed
											// here. This value only lasts until refreshGoods
											// returns the count for the selected spec.
											stockNum = Integer.valueOf(details
													.getGoodsTotalStorage());
											String specId = getSpecId();
											// First price and stock request, using the default
											// first-value selections made above.
											refreshGoods(goodsId, specId);
										}
										// 为滚动视图中的所有控件设置触摸监听
										List<View> viewList = ViewUtils.find(
												ysnowScrollViewPageOne, View.class);
										// Registered again after the spec groups and images have
										// been inflated, so those new views also pass through
										// onTouch.
										if (viewList != null && viewList.size() > 0) {
											for (View view : viewList) {
												view.setOnTouchListener(ActGoodsDetails.this);
											}
										}
										// 加载商家信息
										if (!TextUtils.isEmpty(details.getStoreLabel())) {
											// The store logo is loaded only when a label path
											// exists. The path is appended to the image base URL,
											// with the header drawable as placeholder.
											ImageLoader.getInstance()
													.displayImage(
															SystemConst.DEFAULT_IMAGE_URL
																	+ details
																			.getStoreLabel(),
															ivStoreImage,
															ImageLoaderUtil
																	.getOptionCustom(R.drawable.img_header));
										}
										txtSalerName.setText(getUnNullString(
												details.getStoreName(), ""));
										txtSalerTag.setText(getUnNullString(
												details.getStoreclassname(), ""));
										// 判断是否收藏
										if (details.getIsFav() == 1) {
											// An isFav value of 1 shows the favourite button as
											// selected. Anything else clears it.
											txtCollect.setSelected(true);
										} else {
											txtCollect.setSelected(false);
										}

										// 加载评分信息
										EvaluateStore evaluateStore = details
												.getEvaluateStore();
										if (evaluateStore != null) {
											// Missing scores default to "0". They are shown as
											// text and also parsed into floats for showEvaluate,
											// where 0 falls in the low band.
											String speed = getUnNullString(
													evaluateStore.getSevalDeliverycredit(),
													"0");
											String describe = getUnNullString(
													evaluateStore.getSevalDesccredit(),
													"0");
											String service = getUnNullString(
													evaluateStore
															.getSevalServicecredit(),
													"0");
											txtSpeed.setText(speed);
											txtDescribe.setText(describe);
											txtService.setText(service);
											showEvaluate(txtSpeed,
													Float.parseFloat(speed));
											showEvaluate(txtDescribe,
													Float.parseFloat(describe));
											showEvaluate(txtService,
													Float.parseFloat(service));
										}
										// 加载评论信息
										List<EvaluateGoods> evaluateGoodsList = details
												.getEvaluateGoodsList();
										if (evaluateGoodsList != null
												&& evaluateGoodsList.size() > 0) {
											// A comment adapter is set only when comments exist.
											// Otherwise the list is left without an adapter.
											GoodsCommentAdapter adapter = new GoodsCommentAdapter(
													ActGoodsDetails.this);
											adapter.addListData(evaluateGoodsList);
											lvComment.setAdapter(adapter);
										}
										// The sliding menu's lower page loads the web description
										// for this goods id, with isShow=0 appended to the query.
										slidingmenu.setUrl(SystemConst.GOODS_DETAILS_URL
												+ details.getGoodsId() + "&isShow=0");
										ysnowScrollViewPageOne.smoothScrollTo(0, 1);
									} else {
										doToast(result.getMsg());
									}
								}
							}
						}
					}

					@Override
					public void onIOError() {
						super.onIOError();
						DialogUtil.confirmIosDialog(ActGoodsDetails.this,
								"系统提示", "很抱歉，请求超时", "重试", "返回",
								new DialogUtil.DialogSelectListener() {
									@Override
									public void yes(String editTextContent) {
										requestService();
									}

									@Override
									public void onDismiss() {
									}

									@Override
									public void no() {
										finish();
									}
								});
					}

					@Override
					public void onError() {
						super.onError();
					}
				});
	}

	/** 获取商品的价格并且设置到界面控件上 */
	private void refreshGoods(String goodsId, String specId) {
		// Fetches price and stock for one spec combination, where specId is the comma list from
		// getSpecId. The price is formatted with two decimals, e.g. 12.5 shows "￥12.50".
		VolleyUtils.requestService(SystemConst.REFRESH_GOODSDETAIL,
				URL.getGoodsDetail(goodsId, specId),
				new ResultListenerImpl(ActGoodsDetails.this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						SpecGoodsSpecVo result = GsonUtil.deser(response,
								SpecGoodsSpecVo.class);
						// Only the first list entry is used. An empty or missing list leaves the
						// previous price, stock text and stockNum unchanged.
						if (result.getList() != null
								&& result.getList().size() > 0) {
							// 设置商品价格
							txtPrice.setText(String.format("￥%.2f",
									result.getList().get(0).getPrice()));
							// 设置库存数目
							txtInventory
									.setText(String.format("库存%s件", result
											.getList().get(0).getNum()));
							// 市场价格显示删除线
							txtMarketPrice
									.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							// This per-spec count replaces the total storage as the cap used by
							// the plus button and the cart buttons.
							stockNum = result.getList().get(0).getNum();
						}
					}

					@Override
					public void onError() {
						super.onError();
					}

				});
	}

	/** 添加商品到购物车 */
	private void addShopCar() {
		// Checks run before posting. A missing details object, or a total storage string of
		// exactly "0", stops with a toast. A null specId means getSpecId has already shown which
		// spec is unselected.
		if (details == null) {
			doToast("商品不存在");
		} else {
			if ("0".equals(details.getGoodsTotalStorage())) {
				doToast("商品库存不足，暂时不能购买");
			} else {
				String specId = getSpecId();
				if (specId != null) {
					addShopCar(details.getGoodsId() + "", specId);
				}
			}
		}
	}

	/**
	 * Joins the spec value ids of every checked item into one comma list, finding each group by
	 * its "group_" tag. For example, checked values with ids 12 and 34 give "12,34". It returns
	 * null with a toast when a group has nothing checked, and "" when the goods has no specs. It
	 * needs details to be loaded.
	 */
	@Nullable
	private String getSpecId() {
		StringBuffer sb = new StringBuffer();
		HashMap<String, String> map = details.getSpecName();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			MultiLineRadioGroup group = (MultiLineRadioGroup) layoutSpec
					.findViewWithTag("group_" + entry.getKey());
			if (group.getCheckedItems() == null
					|| group.getCheckedItems().length == 0) {
				doToast(entry.getValue() + "为空");
				return null;
			}
			HashMap<String, List<GoodsSpec>> spec = details
					.getGoodsSpecValueAll();
			for (int i : group.getCheckedItems()) {
				System.out.println("i======" + i);
				List<GoodsSpec> specList = spec.get(entry.getKey());
				if (spec != null && specList != null && specList.size() > 0) {
					// A checked index maps to the same index in the spec list, because the group's
					// items were added in list order.
					GoodsSpec gs = specList.get(i);
					sb.append(gs.getSpValueId() + ",");
				}
			}
		}
		String result = "";
		if (sb.length() > 0) {
			// Removes the trailing comma left by the last append, so "12,34," becomes "12,34".
			result = sb.deleteCharAt(sb.length() - 1).toString();
		}
		return result;
	}

	/**
	 * Dispatches on view id. Collecting, contacting, the cart buttons, the cart icon and history
	 * all need a login id; an empty id shows a toast and opens the login screen instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_collect:
				if (TextUtils.isEmpty(getLoginUserId())) {
					doToast("请先登陆");
					transfer(ActLogin.class);
				} else {
					if (details == null) {
						doToast("商品不存在");
					} else {
						addCollect(details.getGoodsId());
					}
				}
				break;
			case R.id.img_sub:
				// An empty field counts as 1, and decrementing stops at 1, so the quantity never
				// drops below one.
				int c = Integer.parseInt(getUnNullString(
						getStringByUI(etxtNumber), "1"));
				if (c > 1) {
					etxtNumber.setText(String.valueOf(c - 1));
				}
				break;
			case R.id.img_add:
				// Caps the quantity at stockNum. A value typed above the stock is pulled back to
				// it. An empty field counts as 1.
				if (Integer.parseInt(getUnNullString(getStringByUI(etxtNumber), "1")) >= stockNum) {
					etxtNumber.setText(String.valueOf(stockNum));
				} else {
					c = Integer.parseInt(getUnNullString(
							getStringByUI(etxtNumber), "1"));

					etxtNumber.setText(String.valueOf(c + 1));
				}
				break;
			case R.id.txt_shop:
				if (details == null) {
					doToast("商品不存在");
				} else {
					// Opens the store page, passing the store id under the storeId key.
					transfer(ActStoreDetails.class, details.getStoreId(),
							"storeId");
				}
				break;
			case R.id.txt_contact:
				if (TextUtils.isEmpty(getLoginUserId())) {
					doToast("请先登陆");
					transfer(ActLogin.class);
				} else if (details == null) {
					doToast("商品不存在");
				} else {
					transfer(ActContact.class, details.getStoreName(),
							"userId");
				}
				break;
			case R.id.txt_comment_more:
				Intent intent = new Intent(this, ActGoodsComment.class);
				intent.putExtra("goodsId", goodsId);
				startActivity(intent);
				break;
			case R.id.btn_add_car:
				// saveType "0" marks a plain cart add. isBuy is reset after the call, and the
				// add-cart response reads it in its callback to choose what follows.
				saveType = "0";
				if (TextUtils.isEmpty(getLoginUserId())) {
					doToast("请先登陆");
					transfer(ActLogin.class);
				} else {
					// stockNum holds the selected spec's count once refreshGoods has answered, and
					// the total storage until then.
					if (stockNum > 0) {
						addShopCar();
					} else {
						doToast("商品库存为0,不允许加入购物车");
					}
				}
				isBuy = false;
				break;
			case R.id.btn_buy:
				// saveType "1" marks a direct purchase. isBuy true makes a successful response
				// open order confirmation.
				saveType = "1";
				if (TextUtils.isEmpty(getLoginUserId())) {
					doToast("请先登陆");
					transfer(ActLogin.class);
				} else {
					if (stockNum > 0) {
						addShopCar();
					} else {
						doToast("商品库存为0,不允许加入购物车");
					}
				}
				isBuy = true;
				break;
			case R.id.layout_shopcar:
				if (TextUtils.isEmpty(getLoginUserId())) {
					doToast("请先登陆");
					transfer(ActLogin.class);
				} else {
					transfer(ActShopCar.class);
				}
				break;
			case R.id.bar_right:
				if (TextUtils.isEmpty(getLoginUserId())) {
					doToast("请先登陆");
					transfer(ActLogin.class);
				} else {
					// History is reloaded on each opening so products viewed since initUI also
					// appear.
					List<Goods> goodsList = LookHistoryListDao.getGoodsList();
					adapterHistory.clearListData();
					adapterHistory.addListData(goodsList);
					adapterHistory.notifyDataSetChanged();
					if (!drawLayout.isDrawerOpen(layoutRight)) {
						drawLayout.openDrawer(layoutRight);
					}
				}
				break;
			case R.id.bar_right1:
				// Opens the share dialog in silent mode, with no fixed platform and no view
				// capture.
				showShare(true, null, false);
				break;
		}
	}

	/**
	 * Stops the sliding menu and its ancestors from intercepting this gesture. Returning false
	 * lets the touched view handle the event as usual.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (slidingmenu != null) {
			slidingmenu.requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}


	/** 图片切换监听器 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Resets the dot at positon and then selects the new page's dot. For example, moving from
		 * page 0 to 2 turns dot 0 normal and dot 2 selected, then stores 2. When the page is
		 * unchanged, the old dot is simply selected again.
		 */
		@Override
		public void onPageSelected(int arg0) {
			// 设置标签状态
			// 还原之前的状态
			View viewOld = layoutDot.getChildAt(positon);
			ImageView ivOld = (ImageView) viewOld.findViewById(R.id.v_dot);
			ivOld.setImageResource(R.drawable.dot_normal);

			if (positon != arg0) {
				// 设置新的状态
				View view = layoutDot.getChildAt(arg0);
				ImageView iv = (ImageView) view.findViewById(R.id.v_dot);
				iv.setImageResource(R.drawable.dot_selected);
			} else {
				ivOld.setImageResource(R.drawable.dot_selected);
			}
			positon = arg0;
		}

	}

	/**
	 * Each share callback packs a code in arg1 (1 done, 2 error, 3 cancel) and the action in arg2,
	 * then sends it through UIHandler so handleMessage shows the toast.
	 */
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform palt, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = palt;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform palt, int action, Throwable t) {
		// The stack trace is printed before the failure is reported as code 2.
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = palt;
		UIHandler.sendMessage(msg, this);

	}

	@Override
	public boolean handleMessage(Message msg) {
		Platform obj = (Platform) msg.obj;
		switch (msg.arg1) {
			case 1: {
				doToast("分享成功");
			}
			break;
			case 2: {
				doToast("分享失败");
			}
			break;
			case 3: {
				doToast("分享取消");
			}
			break;
		}
		return false;
	}

	/** 添加商品到购物车 */
	private void addShopCar(String goodsId, String specId) {
		VolleyUtils.requestService(SystemConst.ADD_CAR,
				URL.getAddCart(goodsId, specId, getStringByUI(etxtNumber),
						saveType), new LoadingDialogResultListenerImpl(
						ActGoodsDetails.this, "正在提交数据") {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						AddShopCarVO result = GsonUtil.deser(response,
								AddShopCarVO.class);
						if (result == null) {
							doToast(R.string.msg_wso_error);
						} else {
							if (result.getResult() == 1) {
								if (isBuy) {
									if(result.getList() != null && result.getList().size() > 0){
										CarVO carVO = result.getList().get(0);
										// goto confirm order page
										transfer(ActConfirmOrder.class,
												carVO.cartIds,
												"cartId");
									}else{
										doToast("购买失败，请重试");
									}
								} else {
									getCarCount();
									doToast("商品已添加到购物车");
								}
							} else {
								doToast(result.getMsg());
							}
						}
					}

					@Override
					public void onError() {
						super.onError();
					}
				});
	}

	/**
	 * These empty subclasses fix ResultVo's type parameter, so GsonUtil can build a list of
	 * concrete element objects from the response class.
	 */
	class AddShopCarVO extends ResultVo<CarVO> {

	}

	/**
	 * Only cartIds is read, by the direct-buy path, to hand the new cart entries to order
	 * confirmation.
	 */
	class CarVO {
		public String cartIds;
	}

	class SpecGoodsSpecVo extends ResultVo<SpecGoodsSpec> {

	}

	class GoodsDetailsVo extends ResultVo<GoodsDetails> {

	}

	/**
	 * Besides the common result fields, the favourite response carries the resulting favourite
	 * state in isfav.
	 */
	class CollectVo extends ResultVo<Object> {
		public int isfav;
	}

	//商品收藏
	private void addCollect(String goodsId) {
		// The server message is always shown, and the button state follows the returned isfav
		// instead of being flipped locally.
		VolleyUtils.requestService(SystemConst.STORE_COLLECT,
				URL.getStoreCollect("1", goodsId, getLoginUserId(), ""),
				new LoadingDialogResultListenerImpl(ActGoodsDetails.this, "正在提交请求") {
					@Override
					public void onError() {
						super.onError();
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						CollectVo result = GsonUtil.deser(response,
								CollectVo.class);
						if (result == null) {
							doToast(R.string.msg_wso_error);
						} else {
							doToast(result.getMsg());
							if (result.isfav == 1) {
								txtCollect.setSelected(true);
							} else {
								txtCollect.setSelected(false);
							}
						}
					}
				});
	}

	//获取我的购物车数量
	private void getCarCount() {
		// The user id is appended straight to the endpoint path, and no parameters are sent.
		VolleyUtils.requestService(SystemConst.GET_CAR_COUNT+getLoginUserId(),
				null,
				new ResultListenerImpl(
						ActGoodsDetails.this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						CarCountVO result = GsonUtil.deser(response,
								CarCountVO.class);
						if (result.getResult() == 1) {
							if(result.getList()!=null && result.getList().size() > 0){
								String count = result.getList().get(0).cartCount;
								// A null or "0" count hides the badge. Counts of 100 or more show
								// "99+", so 150 displays "99+" and 42 displays "42".
								if (Integer.parseInt(ActBase.getUnNullString(count, "0")) > 0) {
									txtCarCount.setVisibility(View.VISIBLE);
									if (Integer.parseInt(ActBase.getUnNullString(count, "0")) >= 100) {
										txtCarCount.setText("99+");
									} else {
										txtCarCount.setText(count);
									}
								} else {
									txtCarCount.setVisibility(View.INVISIBLE);
								}
							}else{
								txtCarCount.setVisibility(View.INVISIBLE);
							}

						} else {
							doToast(result.getMsg());
						}
					}

					@Override
					public void onError() {
						super.onError();
					}
				});
	}

	/**
	 * Colours a score and adds an icon by band: up to 2 is low, above 2 up to 4 is middle, above 4
	 * is high. For example, 4.8 shows the high icon, 3 shows middle, and the default 0 shows low.
	 */
	private void showEvaluate(TextView textView, float score) {
		if (score <= 2) {
			textView.setTextColor(getResources().getColor(
					R.color.wine_red));
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.icon_low), null);
		} else if (score > 2 && score <= 4) {
			textView.setTextColor(getResources().getColor(R.color.gold));
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.icon_middle), null);
		} else if (score > 4) {
			textView.setTextColor(getResources().getColor(
					R.color.red_deep));
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.icon_high), null);
		}
	}

	/**
	 * Builds the share dialog from the fields filled by the details load. The image is attached
	 * only when a first gallery path is known, and it is prefixed with the image base URL. The
	 * callback is this activity, so completion, error and cancel arrive as messages to
	 * handleMessage.
	 */
	private void showShare(boolean silent, String platform,
			boolean captureView) {
		OnekeyShare oks = new OnekeyShare();
		// title标题
		oks.setTitle(shareTitle);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(shareUrl);
		// text是分享文本
		oks.setText(shareContent);
		if(!TextUtils.isEmpty(shareImage))
			oks.setImageUrl(SystemConst.DEFAULT_IMAGE_URL+shareImage);
		// url是分享链接
		oks.setUrl(shareUrl);
		// comment是我对这条分享的评论
		oks.setComment(shareContent);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(shareUrl);
		oks.setVenueName(getString(R.string.app_name));// 分享地点名
		oks.setVenueDescription("");
		oks.setSilent(silent);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();// 令编辑页面显示为Dialog模式
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setCallback(this);
		oks.show(this);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

}
