/*
 * Pages through the logged-in user's orders in states 20, 30 and 40 in a pull-to-refresh list, and
 * shows each order's goods in a nested list. Each resume reloads from page 1: the first one
 * through the animated pull refresh, later ones directly. The shared currentPage ties the request
 * to the refresh callbacks. Page 1 clears the adapter, a non-empty page is appended and advances
 * the page, and an empty page turns pull-up loading off. Tapping a row or the return button
 * fetches that order's detail, and getOrderDetail then opens a screen chosen by its type code.
 */
package com.jalvarix.online.me;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.Order;
import com.jalvarix.entity.OrderGoods;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.ImageLoaderUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.jalvarix.widget.ListViewInScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 退货申请一览
 */
public class ActRejectOrder extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {

	private PullToRefreshListView mPullListView;
	private ListView lv;
	private TextView txtNoData;
	/** 当前页 */
	private int currentPage = 1;
	private GroupAdapter adapter;
	/**
	 * Lets the first onResume use the animated refresh while every later one reloads silently.
	 */
	boolean isFirst = true;// 标注是否是第一次加载
	private Button btnRejectList;

	@Override
	protected int getLayoutId() {
		return R.layout.reject_order;
	}
	
	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		btnRejectList = (Button) findViewById(R.id.btn_reject_list);
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		mPullListView.setPullLoadEnabled(true);// 上拉加载
		mPullListView.setScrollLoadEnabled(false);// 滚动条滑动的时候不加载数据
		mPullListView.setOnRefreshListener(this);
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		adapter = new GroupAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Type 1 makes getOrderDetail open the order detail screen once the full order has
				// been fetched.
				Order o = (Order) (parent.getAdapter().getItem(position));
				getOrderDetail(o.getOrderId(), 1);
			}
		});
		btnRejectList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				transfer(ActRejectList.class);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			isFirst = false;
			// This branch only asks the list to start its pull-refresh after 500 ms; no request is
			// sent from here directly.
			requestService(true);
		} else {
			requestService(false);

		}

	}

	/** 下拉刷新 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		// Pull-up is re-enabled because an earlier empty page may have switched it off.
		currentPage = 1;
		mPullListView.setPullLoadEnabled(true);
		requestService();
	}

	/** 上拉刷新，加载更多 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		requestService();
	}

	public void requestService() {
		// Requests orders in states 20, 30 and 40 for currentPage; the call passes "2" as its last
		// argument.
		VolleyUtils.requestService(SystemConst.ORDER_LIST, URL.getOrderList("20,30,40", currentPage, "2"), new ResultListenerImpl(
				this) {

			@Override
			public void onSuccess(String results) {
				super.onSuccess(results);
				// Both indicators are stopped because this one request serves pull-down and
				// pull-up alike.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
				OrderResult vo = GsonUtil.deser(results, OrderResult.class);
				if (vo == null) {
					doToast(R.string.msg_wso_error);
				} else {
					if (vo.getResult() == 1) {
						// Clearing only on page 1 makes a reload replace the list, while later
						// pages append to it.
						if (currentPage == 1) {
							adapter.clearListData();
						}
						// For example, if page 3 returns no orders, currentPage stays at 3 and
						// pull-up is disabled until a pull-down or a resume resets it to page 1.
						if (vo.getList() != null && vo.getList().size() > 0) {
							adapter.addListData(vo.getList());
							currentPage++;
						} else {
							mPullListView.setPullLoadEnabled(false);
						}
						// The empty label depends on all the rows gathered so far, not on this
						// page alone.
						if (adapter.getListData().size() > 0) {
							txtNoData.setVisibility(View.GONE);
						} else {
							txtNoData.setVisibility(View.VISIBLE);

						}
						adapter.notifyDataSetChanged();
					} else {
						doToast(vo.getMsg());
					}
				}
			}

			@Override
			public void onError() {
				super.onError();
				// currentPage is left unchanged, so the next pull-up asks for the same page again.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
			}
		});
	}

	/**
	 * 查询订单详情
	 */
	private void getOrderDetail(String orderId, final int type) {
		// Uses only the first order in the reply. type 1 opens the detail screen, 2 opens the
		// review list and 3 opens return input; any other value does nothing.
		VolleyUtils.requestService(SystemConst.ORDER_DETAIL, URL.getOrderDetail(orderId), new LoadingDialogResultListenerImpl(
				this, "请稍后...") {

			@Override
			public void onSuccess(String results) {
				super.onSuccess(results);
				OrderResult vo = GsonUtil.deser(results, OrderResult.class);
				if (vo == null) {
					doToast(R.string.msg_wso_error);
				} else {
					if (vo.getResult() == 1) {
						if (vo.getList() != null && vo.getList().size() > 0) {
							Order order = vo.getList().get(0);
							switch (type) {
							case 1:
								transfer(ActOrderDetail.class, order, "order");
								break;
							case 2:
								transfer(ActReviewList.class, order, "order");
								break;
							case 3:
								// A return needs at least one goods line, otherwise only a toast
								// is shown.
								if(order.getOrderGoodsList() != null && order.getOrderGoodsList().size() >0){									
									transfer(ActInputRejectOrder.class, order, "order");
								}else{
									doToast("信息不存在");
								}
								break;
							default:
								break;
							}
						} else {
							doToast("未找到订单");
						}
					} else {
						doToast(vo.getMsg());
					}
				}
			}
		});

	}

	/** 首次进入时显示下拉刷新动画，否则直接从第一页重新加载 */
	private void requestService(boolean isRefresh) {
		if (isRefresh) {
			mPullListView.doPullRefreshing(true, 500L);
		} else {
			currentPage = 1;
			mPullListView.setPullLoadEnabled(true);
			requestService();
		}
	}

	/**
	 * 订单
	 *
	 */
	class OrderResult extends ResultVo<Order> {

	}

	/**
	 * btn1 and btn2 are hidden once in findView; only btn3 is toggled per order.
	 */
	class GroupViewHolder {
		public ListViewInScrollView list_initem;
		public Button btn1, btn2, btn3;
		public TextView txt_shop_name, txt_status, txt_price;
	}

	class GroupAdapter extends ViewHolderListAdapter<Order, GroupViewHolder> {

		public GroupAdapter(Context context) {
			super(context);
		}

		@Override
		protected void findView(View convertView, GroupViewHolder holder, Order item) {
			holder.list_initem = (ListViewInScrollView) convertView.findViewById(R.id.list_initem);
			holder.txt_shop_name = (TextView) convertView.findViewById(R.id.txt_shop_name);
			holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
			holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.btn1 = (Button) convertView.findViewById(R.id.btn1);
			holder.btn2 = (Button) convertView.findViewById(R.id.btn2);
			holder.btn3 = (Button) convertView.findViewById(R.id.btn3);

			holder.btn1.setVisibility(View.GONE);
			holder.btn2.setVisibility(View.GONE);

		}

		@Override
		protected View getConvertView(Order item, LayoutInflater mInflater, int position) {
			return mInflater.inflate(R.layout.order_group_item, null);
		}

		@Override
		protected GroupViewHolder getHolder() {
			return new GroupViewHolder();
		}

		@Override
		protected void refreshView(int position, final Order item, View convertView, GroupViewHolder holder) {
			// A new child adapter is built on each bind and filled from this order's goods list.
			ChildAdapter adapter = new ChildAdapter(ActRejectOrder.this);
			adapter.addListData(item.getOrderGoodsList());
			holder.list_initem.setAdapter(adapter);

			holder.txt_shop_name.setText(getUnNullString(item.getStoreName(), ""));
			holder.txt_status.setVisibility(View.VISIBLE);
			// Amount paid is the order amount plus the predeposit amount, both parsed as doubles
			// and shown with two decimals, e.g. "99.5" and "0.5" give "100.00".
			String price = String.format("%.2f",
					Double.valueOf(item.getOrderAmount())+Double.valueOf(item.getPredepositAmount())
					);
			holder.txt_price.setText(String.format("实付款：￥%s", price));
			// Maps the state codes to labels; a code not listed here sets no text.
			if ("10".equals(item.getOrderState())) {
				holder.txt_status.setText("待支付");
			} else if ("50".equals(item.getOrderState())) {
				holder.txt_status.setText("已提交");
			} else if ("20".equals(item.getOrderState())) {
				holder.txt_status.setText("等待发货");
			} else if ("30".equals(item.getOrderState())) {
				holder.txt_status.setText("已发货");
			} else if ("40".equals(item.getOrderState())) {
				holder.txt_status.setText("已完成");
			} else if ("0".equals(item.getOrderState())) {
				holder.txt_status.setText("已取消");
			}

			// Only state 20 gets the return button. It fetches the order again with type 3, and
			// the listener is set anew on each bind because the item changes.
			if ("20".equals(item.getOrderState())) {
				holder.btn3.setVisibility(View.VISIBLE);
				holder.btn3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getOrderDetail(item.getOrderId(), 3);
					}
				});
			} else {
				holder.btn3.setVisibility(View.GONE);
			}
		}
	}

	class ChildViewHolder {
		public ImageView img;
		public TextView txt_name, txt_content;
		public Button btn;
	}

	class ChildAdapter extends ViewHolderListAdapter<OrderGoods, ChildViewHolder> {

		/**
		 * Built once per child adapter from the img_default drawable and reused for every row.
		 */
		private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

		public ChildAdapter(Context context) {
			super(context);
		}

		@Override
		protected void findView(View convertView, ChildViewHolder holder, OrderGoods item) {
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.btn = (Button) convertView.findViewById(R.id.btn);
		}

		@Override
		protected View getConvertView(OrderGoods item, LayoutInflater mInflater, int position) {
			return mInflater.inflate(R.layout.order_child_item, null);
		}

		@Override
		protected ChildViewHolder getHolder() {
			return new ChildViewHolder();
		}

		@Override
		protected void refreshView(int position, final OrderGoods item, View convertView, ChildViewHolder holder) {
			// The full image URL is the DEFAULT_IMAGE_URL prefix followed by the goods' image
			// path.
			ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImage(), holder.img, options);
			holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
			// Spec info is parsed as HTML, so markup in it is rendered rather than shown as text.
			holder.txt_content.setText(Html.fromHtml(getUnNullString(item.getSpecInfo(), "")));

			holder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends this goods line to the per-item return screen under the key "order".
					transfer(ActInputRejectProduct.class, item, "order");
				}
			});

			// An isCustomer value of 0 shows the per-item return button; any other value hides it.
			if (item.getIsCustomer() == 0) {
				holder.btn.setVisibility(View.VISIBLE);
			} else {// 已申请
				holder.btn.setVisibility(View.GONE);
			}
		}
	}
}
