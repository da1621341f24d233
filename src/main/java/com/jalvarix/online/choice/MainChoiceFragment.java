/*
 * Builds a home screen fragment: a pull-to-refresh list of product floors under a header that
 * holds a rotating ad banner, shortcut buttons and a search field. onCreateView builds the view
 * tree once and keeps it, wires the header and calls initAD, which fetches banner ads and passes
 * them to showAd. Each onResume starts a pull refresh whose listener calls getFloorList, which
 * replaces the floors held by GoodsListAdapter. The banner pages through ADAdapter's near-endless
 * count while ADImageHandler advances it every three seconds. The page listener, the dots and the
 * handler share ad_pageSize, ad_oldPosition and the handler's current item.
 */
package com.jalvarix.online.choice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.Adv;
import com.jalvarix.entity.AdvResult;
import com.jalvarix.entity.FloorHome;
import com.jalvarix.entity.Goods;
import com.jalvarix.entity.GoodsClass;
import com.jalvarix.entity.IndexHome;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActLogin;
import com.jalvarix.online.ActWeb;
import com.jalvarix.online.BaseFragment;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.SystemEnv;
import com.jalvarix.online.classify.ActSearch;
import com.jalvarix.online.goods.ActGoodsDetails;
import com.jalvarix.online.goods.ActGoodsList;
import com.jalvarix.online.goods.ActNewGoods;
import com.jalvarix.online.me.ActMyCollect;
import com.jalvarix.online.me.ActOrder;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.ImageLoaderUtil;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainChoiceFragment extends BaseFragment {

	private View view;
	private PullToRefreshListView refreshListView;
	private GoodsListAdapter goodsAdapter;
	private ListView list_goods;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 复用已创建的视图
		if (view != null) {
			return view;
		}
		view = inflater.inflate(R.layout.activity_main, container, false);
		// 头部广告
		View headerView = inflater.inflate(R.layout.activity_main_header, null);
		// 列表刷新控件
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.list_goods);
		refreshListView.getRefreshableView().findViewById(R.id.tv_nodata)
				.setVisibility(View.INVISIBLE);
		// 列表View
		list_goods = (ListView) refreshListView.getRefreshableView()
				.findViewById(R.id.lv);
		// The header goes in before setAdapter because older platform versions throw when a header
		// is added after the adapter. With a header present, ListView wraps the adapter and shifts
		// positions, so GoodsListAdapter still sees position 0 as the first floor.
		list_goods.addHeaderView(headerView);
		// 列表数据适配器
		goodsAdapter = new GoodsListAdapter(getActivity());
		list_goods.setAdapter(goodsAdapter);
		// 不设置上拉事件
		refreshListView.setHasMoreData(false);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<View> arg0) {
						getFloorList();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<View> arg0) {

					}
				});
		// 初始化广告控件
		initAD(headerView);

		TextView txt_collect = (TextView) headerView.findViewById(R.id.txt_collect);
		txt_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 收藏
				if (SystemEnv.getUser() == null) {
					transfer(ActLogin.class);
				} else {
					transfer(ActMyCollect.class);
				}
			}
		});
		TextView txt_new = (TextView) headerView.findViewById(R.id.txt_new);
		txt_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 新货到
				transfer(ActNewGoods.class);
			}
		});
		TextView txt_order = (TextView) headerView.findViewById(R.id.txt_order);
		txt_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemEnv.getUser() == null) {
					transfer(ActLogin.class);
				} else {
					transfer(ActOrder.class, "30", "status", 0);
				}
			}
		});
		TextView txt_sign = (TextView) headerView.findViewById(R.id.txt_sign);
		txt_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemEnv.getUser() == null) {
					transfer(ActLogin.class);
				} else {
					String url = SystemConst.SIGN;
					// The sign-in result is shown as a toast with the server's message, or with a
					// fixed failure text when the response cannot be parsed into a ResultVo.
					VolleyUtils.requestService(url, URL.getSign(), new ResultListenerImpl(getActivity()) {
						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							ResultVo<?> vo = GsonUtil.deser(result,ResultVo.class);
							if (vo != null) {
								doToast(vo.getMsg());
							} else {
								doToast("签到失败");
							}
						}

					});
				}
			}
		});
		// 点击搜索
		TextView txt_search = (TextView) view.findViewById(R.id.txt_search);
		txt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				transfer(ActSearch.class);
			}
		});

		return view;
	}

	private boolean isFirstLoad = true;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainChoiceFragment");
		// Every resume, including the first, asks the list to start a pull-down refresh after 500
		// ms, so the floors are fetched again each time the screen returns.
		refreshListView.doPullRefreshing(true, 500);
	}

	/**
	 * Caches one row's views, filled once by findView when a row is inflated. Slot 4 is used only
	 * by floors whose type is not "1*3".
	 */
	public static class GoodsViewHolder {
		public TextView txt_title;
		public TextView txt_more;
		public TextView txt_name1;
		public TextView txt_name2;
		public TextView txt_name3;
		public TextView txt_name4;
		public ImageView img1;
		public ImageView img2;
		public ImageView img3;
		public ImageView img4;
		public LinearLayout layout1;
		public LinearLayout layout2;
		public LinearLayout layout3;
		public LinearLayout layout4;
	}

	/**
	 * Feeds IndexHome floors to the list. getItemViewType, getConvertView and refreshView must all
	 * test the floor type the same way, or a recycled row of one layout would be bound to a floor
	 * of the other.
	 */
	public class GoodsListAdapter extends
			ViewHolderListAdapter<IndexHome, GoodsViewHolder> {
		private static final int Pager1 = 0; // 1*3
		private static final int Pager2 = 1; // 2*2

		public GoodsListAdapter(Context context) {
			super(context);
		}
		
		@Override
		public int getViewTypeCount() {
			return TYPE_MAX_COUNT;// 两布局
		}

		private static final int TYPE_MAX_COUNT = 2;// 两布局
		
		@Override
		public void clearListData() {
			// Swaps in a new empty list rather than emptying the old one; getFloorList calls this
			// before addListData so a refresh replaces the floors instead of appending to them.
			items = new ArrayList<IndexHome>();
		}
		
		@Override
		public int getItemViewType(int position) {
			IndexHome item = (IndexHome) getItem(position);
			// Exactly "1*3" selects type 0 (three tiles); any other value, null included, selects
			// type 1 (four tiles), matching the count of 2 returned by getViewTypeCount.
			if("1*3".equals(item.getFloorType())) {
				return Pager1;
			} else {
				return Pager2;
			}
		}

		@Override
		protected View getConvertView(IndexHome item, LayoutInflater mInflater,
				int position) {
			if("1*3".equals(item.getFloorType())) {
				return mInflater.inflate(R.layout.home_list_item1, null);
			} else {
				return mInflater.inflate(R.layout.home_list_item2, null);
			}
		}

		/**
		 * One set of display options built from img_default is shared by every tile image this
		 * adapter loads.
		 */
		private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
		
		@Override
		protected void refreshView(int position, final IndexHome item,
				View convertView, GoodsViewHolder holder) {
			
			holder.txt_title.setText(getUnNullString(item.getFloorName(), ""));
			// The more link opens a goods list searched by this floor's class id, using the search
			// type "gcIdSearch".
			holder.txt_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoodsClass gc = new GoodsClass();
					gc.setGcId(item.getGcId());
					gc.setSearchType("gcIdSearch");
					transfer(ActGoodsList.class, gc, "goodsClass");
				}
			});
			
			List<Goods> goodses = item.getGoodsList();
			// A floor without a goods list still shows its title and its more link, and no tiles.
			if (goodses == null) {
				goodses = new ArrayList<Goods>();
			}
			// A tile without goods is hidden, so a recycled row shows nothing of its former floor.
			holder.layout1.setVisibility(goodses.size() > 0 ? View.VISIBLE : View.INVISIBLE);
			holder.layout2.setVisibility(goodses.size() > 1 ? View.VISIBLE : View.INVISIBLE);
			holder.layout3.setVisibility(goodses.size() > 2 ? View.VISIBLE : View.INVISIBLE);
			// A "1*3" row never has its fourth tile touched, since that layout is only given three
			// tiles to fill.
			if (!"1*3".equals(item.getFloorType())) {
				holder.layout4.setVisibility(goodses.size() > 3 ? View.VISIBLE : View.INVISIBLE);
			}
			if (goodses.size() > 0) {
				// Each tile is bound to its goods through a final local so the click listener
				// opens the details screen for that goods id even after the row is rebound.
				final Goods goods1 = goodses.get(0);
				holder.txt_name1.setText(getUnNullString(goods1.getGoodsName(), ""));
				ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + goods1.getGoodsImage(),
						holder.img1, options);
				holder.layout1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						transfer(ActGoodsDetails.class, goods1.getGoodsId(), "goodsId", 0);
					}
				});
			}
			if (goodses.size() > 1) {
				final Goods goods2 = goodses.get(1);
				holder.txt_name2.setText(getUnNullString(goods2.getGoodsName(), ""));
				ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + goods2.getGoodsImage(),
						holder.img2, options);
				holder.layout2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						transfer(ActGoodsDetails.class, goods2.getGoodsId(), "goodsId", 0);
					}
				});
			}
			if (goodses.size() > 2) {
				final Goods goods3 = goodses.get(2);
				holder.txt_name3.setText(getUnNullString(goods3.getGoodsName(), ""));
				ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + goods3.getGoodsImage(),
						holder.img3, options);
				holder.layout3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						transfer(ActGoodsDetails.class, goods3.getGoodsId(), "goodsId", 0);
					}
				});
			}
			// The fourth tile is filled when at least four goods are present; only the layout of
			// floor types other than "1*3" has it.
			if (goodses.size() > 3 && !"1*3".equals(item.getFloorType())) {
				final Goods goods4 = goodses.get(3);
				holder.txt_name4.setText(getUnNullString(goods4.getGoodsName(), ""));
				ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + goods4.getGoodsImage(),
						holder.img4, options);
				holder.layout4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						transfer(ActGoodsDetails.class, goods4.getGoodsId(), "goodsId", 0);
					}
				});
			}
		}

		@Override
		protected GoodsViewHolder getHolder() {
			// Called by the base adapter for a fresh row, before findView fills the holder.
			return new GoodsViewHolder();
		}

		@Override
		protected void findView(View convertView, GoodsViewHolder holder,
				IndexHome item) {
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txt_more = (TextView) convertView.findViewById(R.id.txt_more);
			holder.txt_name1 = (TextView) convertView.findViewById(R.id.txt_name1);
			holder.txt_name2 = (TextView) convertView.findViewById(R.id.txt_name2);
			holder.txt_name3 = (TextView) convertView.findViewById(R.id.txt_name3);
			holder.txt_name4 = (TextView) convertView.findViewById(R.id.txt_name4);
			holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			holder.img3 = (ImageView) convertView.findViewById(R.id.img3);
			holder.img4 = (ImageView) convertView.findViewById(R.id.img4);
			holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
			holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
			holder.layout3 = (LinearLayout) convertView.findViewById(R.id.layout3);
			holder.layout4 = (LinearLayout) convertView.findViewById(R.id.layout4);
		}
	}

	/**
	 * 广告栏实现
	 */
	private List<ImageView> dots;
	/**
	 * showAd replaces this with the real ad count before any page is selected; it is the modulus
	 * that maps a pager position to a dot. It is never zero there, because initAD calls showAd
	 * only with a non-empty list.
	 */
	private int ad_pageSize = 5; // 广告多长，用于处理底部小圆点
	private ViewPager ad_viewPager;
	/**
	 * Index of the dot currently drawn as selected, so onPageSelected can reset it before
	 * highlighting the new one.
	 */
	private int ad_oldPosition = 0;
	/**
	 * The handler is created with the fragment, on the thread that creates it, so its messages,
	 * including the one posted from the background thread in showAd, are handled on that thread.
	 */
	private ADImageHandler ad_handler = new ADImageHandler(
			new WeakReference<MainChoiceFragment>(this));

	/**
	 * Collects ten dot views in order, fits the pager with the custom scroller, then requests the
	 * "topbanner" ads. Only the first result group is used, and nothing is shown if the response
	 * is empty or fails, leaving the pager without an adapter.
	 */
	private void initAD(View view) {
		// 广告小圆点
		dots = new ArrayList<ImageView>();
		dots.add((ImageView) view.findViewById(R.id.v_dot0));
		dots.add((ImageView) view.findViewById(R.id.v_dot1));
		dots.add((ImageView) view.findViewById(R.id.v_dot2));
		dots.add((ImageView) view.findViewById(R.id.v_dot3));
		dots.add((ImageView) view.findViewById(R.id.v_dot4));
		dots.add((ImageView) view.findViewById(R.id.v_dot5));
		dots.add((ImageView) view.findViewById(R.id.v_dot6));
		dots.add((ImageView) view.findViewById(R.id.v_dot7));
		dots.add((ImageView) view.findViewById(R.id.v_dot8));
		dots.add((ImageView) view.findViewById(R.id.v_dot9));

		ad_viewPager = (ViewPager) view.findViewById(R.id.vp);
		ViewPagerScroller viewPagerScroller = new ViewPagerScroller(
				getActivity());
		viewPagerScroller.initViewPagerScroll(ad_viewPager); // 设置自定义滚动器

		String url = SystemConst.ADV;
		VolleyUtils.requestService(url, URL.getADV("topbanner"), new ResultListenerImpl(getActivity()) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				AdvResultVO vo = GsonUtil.deser(result, AdvResultVO.class);
				if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
					AdvResult advResult = vo.getList().get(0);
					if (advResult.getAdvList() != null && advResult.getAdvList().size() > 0) {
						showAd(advResult.getAdvList());
					}
				}
			}
		});
	}

	private void showAd(List<Adv> advList) {
		// Example: with 3 ads, 3 ImageViews are made and dots 0 to 2 become visible; with 12 ads,
		// 12 views are made but only the 10 dots exist.
		ad_pageSize = advList.size();
		ArrayList<ImageView> views = new ArrayList<ImageView>();
		for (int i = 0; i < advList.size(); i++) {
			views.add((ImageView) getActivity().getLayoutInflater().inflate(R.layout.choice_ad_img, null));
			if (i < 10) {
				// 最多显示10个小圆点
				dots.get(i).setVisibility(View.VISIBLE);
			}
		}
		// The pager holds a page and its two neighbours at once, each in its own view, so one or
		// two ads get more views than ads.
		while (views.size() < 3) {
			views.add((ImageView) getActivity().getLayoutInflater().inflate(R.layout.choice_ad_img, null));
		}

		ad_viewPager.setAdapter(new ADAdapter(views, advList));
		ad_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				switch (arg0) {
				case ViewPager.SCROLL_STATE_IDLE:
					// 闲置
					ad_handler.sendEmptyMessageDelayed(
							ADImageHandler.MSG_UPDATE_IMAGE,
							ADImageHandler.MSG_DELAY);
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					// 拖动
					ad_handler
							.sendEmptyMessage(ADImageHandler.MSG_KEEP_SILENT);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// 处理索引
				int pos = (arg0 % ad_pageSize);
				if (pos<0) {
					pos+=ad_pageSize;
				}
				if (ad_oldPosition < dots.size()) {
					dots.get(ad_oldPosition).setImageResource(R.drawable.dot_normal);
				}
				if (pos < dots.size()) {
					dots.get(pos).setImageResource(R.drawable.dot_selected);
				}
				ad_oldPosition = pos;
				// Reports the selected position so the handler's counter follows manual swipes;
				// the next automatic step then moves on from here.
				ad_handler.sendMessage(Message.obtain(ad_handler, ADImageHandler.MSG_PAGE_CHANGED, arg0, 0));
			}
		});

		// Starting far from position 0 lets the user swipe backwards as well as forwards. With 5
		// ads, 250 % 5 = 0, so the banner opens on the first ad.
		ad_viewPager.setCurrentItem(250);

		// Waits three seconds off the main thread and then posts the first scroll step to the
		// handler, which reschedules itself from then on.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (Exception e) {
				}
				// 启动自动滚动
				ad_handler.sendEmptyMessage(ADImageHandler.MSG_UPDATE_IMAGE);
			}
		}.start();
	}
	
	private void getFloorList() {
		// No parameters are sent. On success the refresh indicator is closed first, whatever the
		// response holds; the adapter is replaced only when the response has at least one floor,
		// so an empty or unreadable response keeps the floors already shown.
		VolleyUtils.requestService(SystemConst.INDEX_LIST, null, new ResultListenerImpl(getActivity()) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (refreshListView != null) {
					refreshListView.onPullDownRefreshComplete();
				}
				IndexListResult vo = GsonUtil.deser(result, IndexListResult.class);
				if (vo != null && vo.getList() != null && vo.getList().size() > 0){
					goodsAdapter.clearListData();
					goodsAdapter.addListData(vo.getList());
					goodsAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError() {
				super.onError();
				// Closing the indicator on error as well keeps a failed request from leaving the
				// list stuck in its refreshing state.
				if (refreshListView != null) {
					refreshListView.onPullDownRefreshComplete();
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainChoiceFragment");
	}

	/**
	 * Gives Gson a concrete ResultVo subtype per entity, so getList can be deserialized into that
	 * entity type.
	 */
	class IndexListResult extends ResultVo<IndexHome> {
	}
	
	class FloorHomeVO extends ResultVo<FloorHome> {
	}
	
	class AdvResultVO extends ResultVo<AdvResult> {
	}
	
	/**
	 * 广告栏适配器
	 * 
	 */
	private class ADAdapter extends PagerAdapter {
		/**
		 * May hold more views than there are ads: showAd pads the list to three views, so views
		 * are picked by position modulo the view count and ads by position modulo the ad count.
		 */
		private ArrayList<ImageView> viewlist;
		private List<Adv> advList;
		private DisplayImageOptions options;

		public ADAdapter(ArrayList<ImageView> viewlist, List<Adv> advList) {
			this.viewlist = viewlist;
			this.advList = advList;
			this.options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
		}

		@Override
		public int getCount() {
			// The near-unbounded count lets the banner keep scrolling in both directions; the
			// modulo in instantiateItem and onPageSelected maps each position back onto the real
			// ads.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the page key, so a page matches only its
			// own view.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int i = position % viewlist.size();
			if (i < 0) {
				i += viewlist.size();
			}
			ImageView view = viewlist.get(i);
			// Example with 2 ads and 3 views: position 250 uses view 250 % 3 = 1 and ad 250 % 2 =
			// 0.
			final Adv adv = advList.get(position % advList.size());
			// One ImageView serves every position that maps to it, and destroyItem leaves views
			// attached, so the view may still sit in the pager. Adding a view that already has a
			// parent throws, so it is detached first.
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + adv.getResUrl(), view, options);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ads without a target address do nothing when tapped; others open the web
					// screen with that address.
					if (!TextUtils.isEmpty(adv.getAdvUrl())) {
						transfer(ActWeb.class, adv.getAdvUrl(), "url", 0);
					}
				}
			});
			container.addView(view);
			return view;
		}
	}

	/**
	 * 广告滚动器
	 * 
	 */
	private static class ADImageHandler extends Handler {
		protected static final int MSG_UPDATE_IMAGE = 1;
		protected static final int MSG_KEEP_SILENT = 2;
		protected static final int MSG_BREAK_SILENT = 3;
		protected static final int MSG_PAGE_CHANGED = 4;

		protected static final long MSG_DELAY = 3000;

		/**
		 * Pager position the next automatic step starts from; it begins at 0 and is updated from
		 * each page-change report.
		 */
		private int currentItem = 0;

		private WeakReference<MainChoiceFragment> weakReference;

		protected ADImageHandler(WeakReference<MainChoiceFragment> wk) {
			weakReference = wk;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainChoiceFragment fragment = weakReference.get();
			if (fragment == null) {
				return;
			}
			// Any incoming message cancels the pending scroll step, so at most one is queued at a
			// time. A drag's MSG_KEEP_SILENT thus stops the auto-scroll, and the idle callback in
			// showAd posts it again after MSG_DELAY.
			if (fragment.ad_handler.hasMessages(MSG_UPDATE_IMAGE)) {
				fragment.ad_handler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				// Example: after the page at 250 is reported, currentItem is 250; this step moves
				// the pager to 251 and schedules the next step three seconds later.
				currentItem++;
				fragment.ad_viewPager.setCurrentItem(currentItem);
				fragment.ad_handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_KEEP_SILENT:
				break;
			case MSG_BREAK_SILENT:
				fragment.ad_handler.sendEmptyMessageDelayed(fragment.ad_handler.MSG_UPDATE_IMAGE,
						fragment.ad_handler.MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				// arg1 carries the position passed to onPageSelected.
				currentItem = msg.arg1;
				break;
			}
		}
	}
}
