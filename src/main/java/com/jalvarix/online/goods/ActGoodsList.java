/*
 * Shows a paged list of goods that the user can sort, filter and switch between a one-column list
 * and a two-column grid, with both views sharing one GoodsListAdapter. The category or search
 * terms come from the launching Intent in initUI. Sort taps, filter results and the first load
 * each start a pull-down refresh on whichever view is visible, and the refresh callbacks call
 * requestService with the current sort, brand, page, keyword, search type and filter. currentPage
 * is shared state: pull-down resets it to 1, each non-empty page advances it, and an empty page
 * turns off pull-up loading on both views until the next pull-down.
 */
package com.jalvarix.online.goods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.entity.Goods;
import com.jalvarix.entity.GoodsClass;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;
import com.jalvarix.pullrefresh.ui.PullToRefreshGridView;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;

import java.util.List;

public class ActGoodsList extends ActBase implements
		PullToRefreshBase.OnRefreshListener<View>, View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullListView;
	private PullToRefreshGridView mPullGridView;
	private ListView lv;
	private GridView gv;
	private TextView txtNoData, txtNoData1;
	private GoodsListAdapter adapter;
	private GoodsClass goodsClass;
	/**
	 * Page 1 is special in onSuccess: it clears the adapter so a new query replaces the items
	 * instead of appending to them.
	 */
	private int currentPage = 1;
	private List<Goods> goodsList;
	private String searchFilter, searchType, keyWord;
	private boolean isShowGrid;
	private TextView txtNew, txtSale, txtPrice;
	private ImageView ivLeft, ivRight;
	/**
	 * sortSale and sortPrice each flip between 0 and 1 on their own button's tap. At 0 the next
	 * tap sorts ascending, and at 1 it sorts descending.
	 */
	private int sortSale, sortPrice, sortNew, sortPopularity;
	/**
	 * These values are sent as sortField to pick the server's sort column; this class only assigns
	 * the price and sale ones.
	 */
	public static final String SORT_FILED_NEW="goodsAddTime";
	public static final String SORT_FILED_POPULARITY="goodsClick";
	public static final String SORT_FILED_PRICE="goodsStorePrice";
	public static final String SORT_FILED_SALE="salenum";
	public static final String KEYWORD_SEARCH="keywordSearch";

	/**
	 * The "new" tab sends an empty sortField but leaves sortOrder as the last price or sale tap
	 * set it.
	 */
	private String sortOrder="desc";//排序方式
	private String sortField="";//排序字段
	private String brandId;


	@Override
	protected int getLayoutId() {
		return R.layout.goods_list;
	}

	@Override
	protected void initUI() {
		super.initUI();
		// A GoodsClass extra takes precedence: its gcId becomes the keyword and a null search type
		// becomes "". Without it, both values come from plain extras and may be null.
		goodsClass = (GoodsClass) getIntent().getSerializableExtra("goodsClass");
		if (goodsClass != null) {
			searchType=getUnNullString(goodsClass.getSearchType(),"");
			keyWord=goodsClass.getGcId();
		} else {
			searchType=getIntent().getStringExtra("searchType");
			keyWord=getIntent().getStringExtra("keyWord");
		}

		ivLeft = (ImageView) findViewById(R.id.iv_left);
		ivRight = (ImageView) findViewById(R.id.iv_right);
		ivLeft.setOnClickListener(this);
		ivRight.setOnClickListener(this);

		txtNew = (TextView) findViewById(R.id.txt_new);
		txtSale = (TextView) findViewById(R.id.txt_sale);
		txtPrice = (TextView) findViewById(R.id.txt_price);
		txtNew.setOnClickListener(this);
		txtSale.setOnClickListener(this);
		txtPrice.setOnClickListener(this);
		findViewById(R.id.txt_filter).setOnClickListener(this);

		// The "new" tab starts highlighted to match the initial empty sortField.
		txtNew.setSelected(true);

		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);

		mPullGridView = (PullToRefreshGridView) findViewById(R.id.pullrefresh_gv);
		mPullGridView.setPullLoadEnabled(true);
		mPullGridView.setScrollLoadEnabled(false);
		mPullGridView.setOnRefreshListener(this);

		lv = mPullListView.getRefreshableView().findViewById(R.id.lv);
		gv = mPullGridView.getRefreshableView().findViewById(R.id.gv);

		txtNoData = mPullListView.getRefreshableView().findViewById(
				R.id.tv_nodata);
		txtNoData1 = mPullGridView.getRefreshableView().findViewById(
				R.id.tv_nodata);

		// One adapter backs both views, so switching views keeps the loaded items and currentPage
		// without a new request.
		adapter = new GoodsListAdapter(this);
		gv.setAdapter(adapter);
		gv.setNumColumns(2);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		gv.setOnItemClickListener(this);

		// The grid starts INVISIBLE, not GONE, and the response handlers use VISIBLE to decide
		// which view's refresh indicators to finish.
		mPullGridView.setVisibility(View.INVISIBLE);
		mPullListView.doPullRefreshing(true, 500);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		// 下啦
		currentPage = 1;
		// Pull-up is re-enabled here because a previous empty page may have turned it off.
		mPullListView.setPullLoadEnabled(true);
		mPullGridView.setPullLoadEnabled(true);
		requestService();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		// 上啦
		requestService();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_new:
			// Only the field is cleared; sortOrder keeps whatever direction price or sale last
			// set.
			sortField="";
			if (isShowGrid) {
				mPullGridView.doPullRefreshing(true, 500);
			}else {
				mPullListView.doPullRefreshing(true, 500);
			}
			
			txtNew.setSelected(true);
			txtSale.setSelected(false);
			txtPrice.setSelected(false);
			break;

		case R.id.txt_price:
			// Example: the first price tap moves 0 to 1 and requests ascending with the up arrow,
			// and a second tap moves back to 0 and requests descending. Sale keeps its own
			// independent toggle.
			if (sortPrice == 0) {
				sortPrice = 1;
				sortOrder="asc";
				txtPrice.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.icon_sort_up),
						null);
			} else {
				sortPrice = 0;
				sortOrder="desc";
				txtPrice.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.icon_sort_down),
						null);
			}
			sortField=SORT_FILED_PRICE;
			if (isShowGrid) {
				mPullGridView.doPullRefreshing(true, 500);
			}else {
				mPullListView.doPullRefreshing(true, 500);
			}
			txtNew.setSelected(false);
			txtSale.setSelected(false);
			txtPrice.setSelected(true);
			break;

		case R.id.txt_filter:
			transfer(ActGoodsFilter.class, keyWord, "keyWord", searchType, "searchType");
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			// Re-setting the shared adapter on both views below makes them rebuild their item
			// views after setIsShowGrid changes the mode. No new data is fetched.
			if (!isShowGrid) {
				mPullGridView.setVisibility(View.VISIBLE);
				mPullListView.setVisibility(View.INVISIBLE);
				isShowGrid = true;
				ivRight.setImageResource(R.drawable.icon_goods_list);
			} else {
				mPullGridView.setVisibility(View.INVISIBLE);
				mPullListView.setVisibility(View.VISIBLE);
				isShowGrid = false;
				ivRight.setImageResource(R.drawable.icon_goods_gridview);
			}
			adapter.setIsShowGrid(isShowGrid);
			lv.setAdapter(adapter);
			gv.setAdapter(adapter);
			break;

		case R.id.txt_sale:
			if (sortSale == 0) {
				sortSale = 1;
				sortOrder="asc";
				txtSale.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.icon_sort_up),
						null);
			} else {
				sortSale = 0;
				sortOrder="desc";
				txtSale.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.icon_sort_down),
						null);
			}
			sortField=SORT_FILED_SALE;
			if (isShowGrid) {
				mPullGridView.doPullRefreshing(true, 500);
			}else {
				mPullListView.doPullRefreshing(true, 500);
			}
			txtNew.setSelected(false);
			txtSale.setSelected(true);
			txtPrice.setSelected(false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the clicked view's own adapter, so this handler works for the list
		// and the grid alike.
		Goods goods = (Goods) parent.getAdapter().getItem(position);
		if (goods!=null) {
			transfer(ActGoodsDetails.class, "" + goods.getGoodsId(),
					"goodsId");
		}else {
			doToast("商品不存在");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 0 with RESULT_OK, searchFilter and brandId are stored and sent on every
		// later request until another filter result replaces them.
		switch (requestCode) {
		case 0: // 筛选返回
			if (resultCode == RESULT_OK) {
				this.searchFilter = data.getStringExtra("searchFilter");
				brandId=data.getStringExtra("brandId");
				if (isShowGrid) {
					mPullGridView.doPullRefreshing(true, 500);
				} else {
					mPullListView.doPullRefreshing(true, 500);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void requestService() {
		if (goodsClass == null) {
			goodsClass = new GoodsClass();
		}
		// The third argument is always an empty string here. Paging uses currentPage as it stands
		// when the call is made.
		VolleyUtils.requestService(SystemConst.GOODS_LIST_URL, URL.getGoodsListParams(
				sortOrder, sortField,"", brandId, currentPage, keyWord, searchType, searchFilter),
				new ResultListenerImpl(this) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// Only the visible view's indicators are finished, since only that view
						// started the refresh.
						if (mPullGridView.getVisibility() == View.VISIBLE) {
							mPullGridView.onPullUpRefreshComplete();
							mPullGridView.onPullDownRefreshComplete();
						}
						if (mPullListView.getVisibility() == View.VISIBLE) {
							mPullListView.onPullUpRefreshComplete();
							mPullListView.onPullDownRefreshComplete();
						}

						GoodsVo vo = GsonUtil.deser(response, GoodsVo.class);
						if (vo == null) {
							doToast(R.string.msg_wso_error);
						} else if (vo.getResult() == 1) {
							// Re-setting the adapter on the visible view after clearing makes a
							// fresh query display from the start.
							if (currentPage == 1) {
								adapter.clearListData();
								if (mPullGridView.getVisibility() == View.VISIBLE) {
									gv.setAdapter(adapter);
								}
								if (mPullListView.getVisibility() == View.VISIBLE) {
									lv.setAdapter(adapter);
								}
							}
							if (vo.getList() != null && vo.getList().size() > 0) {
								txtNoData.setVisibility(View.INVISIBLE);
								txtNoData1.setVisibility(View.INVISIBLE);
								adapter.addListData(vo.getList());
								adapter.notifyDataSetChanged();
								// Example: after pages 1 and 2 succeed, currentPage is 3, so
								// pull-up asks for page 3. If page 3 is empty, pull-up is disabled
								// and currentPage stays 3.
								currentPage++;
							} else {
								mPullListView.setPullLoadEnabled(false);
								mPullGridView.setPullLoadEnabled(false);

								// The empty-state text appears only when nothing at all is loaded,
								// such as an empty page 1, and not when a later page runs out.
								if (adapter.getListData().size() <= 0) {
									txtNoData.setVisibility(View.VISIBLE);
									txtNoData1.setVisibility(View.VISIBLE);
								} else {
									txtNoData.setVisibility(View.INVISIBLE);
									txtNoData1.setVisibility(View.INVISIBLE);
								}
							}
						} else {
							// For any result code other than 1, the server's message is toasted
							// and the current items stay as they are.
							doToast(vo.getMsg());
						}
					}

					@Override
					public void onError() {
						super.onError();
						// On error, the items and currentPage stay unchanged, so a later pull-up
						// asks for the same page again.
						if (mPullGridView.getVisibility() == View.VISIBLE) {
							mPullGridView.onPullUpRefreshComplete();
							mPullGridView.onPullDownRefreshComplete();
						}
						if (mPullListView.getVisibility() == View.VISIBLE) {
							mPullListView.onPullUpRefreshComplete();
							mPullListView.onPullDownRefreshComplete();
						}
					}
				});
	}

	/**
	 * This binds ResultVo's element type to Goods so GsonUtil can deserialize the response list.
	 */
	class GoodsVo extends ResultVo<Goods> {
	}
}
