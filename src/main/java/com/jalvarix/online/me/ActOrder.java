/*
 * Lists the user's orders one page at a time in a pull-to-refresh list, and lets each row act on
 * its order by state: cancel, pay, track the shipment, confirm receipt or review. requestService
 * fetches a page for the status filter from the intent, and its callback fills GroupAdapter.
 * GroupAdapter binds each order and a nested ChildAdapter for that order's goods. Tapping a row,
 * or the review button, fetches the order detail and then opens the detail or review screen. Each
 * onResume registers a broadcast receiver and triggers a pull-down refresh, and onPause
 * unregisters it. Successful cancel and confirm requests also trigger a pull-down refresh.
 */
package com.jalvarix.online.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.text.TextUtils;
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
import com.jalvarix.online.ActWeb;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.shopcar.ActPayType;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.ImageLoaderUtil;
import com.jalvarix.util.ToastUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.jalvarix.widget.IosAlertDialog;
import com.jalvarix.widget.ListViewInScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ActOrder extends ActBase implements PullToRefreshBase.OnRefreshListener<View>, AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullListView;// 自定义下拉刷新的listview
	private GroupAdapter adapter;
	private ListView lv;
	private TextView txtNoData;

	/**
	 * Next page to request. It advances only after a non-empty page, and resets to 1 on a
	 * pull-down, on the refresh broadcast or on resume.
	 */
	private int currentPage = 1; // 默认第一页
	/**
	 * Status filter sent with every list request. initUI overwrites this empty default with the
	 * "status" extra.
	 */
	private String status = "";

	// 收到刷新广播后重新请求订单列表
	private BroadcastReceiver innerBroadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			if ("com.leimingtech.online.me.MeFragment".equals(intent.getAction())) {
				// Reloads from page 1, as a pull-down does, without showing a refresh indicator.
				currentPage = 1;
				mPullListView.setPullLoadEnabled(true);
				requestService();
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.order_list;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		// The extra gets a trailing comma, so "20" becomes "20,". When the extra is absent, status
		// becomes null rather than the empty string and is passed to the list URL as null.
		status = getIntent().getStringExtra("status");
		if (status != null) {
			status += ",";
		}
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		adapter = new GroupAdapter(this);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's item only supplies the order id. The full order is fetched first, and type 1
		// opens ActOrderDetail with it.
		Order or = (Order) parent.getAdapter().getItem(position);
		getOrderDetail(or.getOrderId(), 1);
	}

	/**
	 * 页面每次可见时注册广播并刷新列表
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 注册广播
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.leimingtech.online.me.MeFragment");
		// Registered on every resume and unregistered in onPause, so the receiver is registered
		// only while the screen is in front.
		registerReceiver(innerBroadCastReceiver, mIntentFilter);
		// Reloads from page 1 each time the screen becomes visible, so the list reflects changes
		// made on other screens, such as payment or review.
		mPullListView.doPullRefreshing(true, 500);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		currentPage = 1;
		mPullListView.setPullLoadEnabled(true);
		requestService();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		requestService();
	}

	public void requestService() {
		VolleyUtils.requestService(SystemConst.ORDER_LIST, URL.getOrderList(status, currentPage, "1"), new ResultListenerImpl(this) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The raw JSON is checked first. A "result" of "0" shows its msg and returns
					// before the Gson parse. A JSONException, such as a missing result key, is
					// only logged, and parsing continues below.
					if ("0".equals(jsonObject.getString("result"))) {
						doToast(jsonObject.getString("msg"));
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				OrderResult vo = GsonUtil.deser(response, OrderResult.class);
				if (vo == null) {
					doToast(R.string.msg_wso_error);
				} else {
					if (vo.getResult() == 1) {
						// Page 1 replaces the list. Later pages append to what is already shown.
						if (currentPage == 1) {
							adapter.clearListData();
						}
						if (vo.getList() != null && vo.getList().size() > 0) {
							adapter.addListData(vo.getList());
							currentPage++;
						} else {
							// An empty or missing page means there is nothing more to load, so
							// pull-up stays off until the next pull-down or broadcast turns it on.
							mPullListView.setPullLoadEnabled(false);
						}
						// The no-data text follows the adapter's total, not the last page. An
						// empty page 2 after a full page 1 keeps the text hidden.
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
				// On error currentPage is not advanced, so the next pull retries the same page.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
			}
		});
	}

	// 订单详情数据请求
	private void getOrderDetail(String orderId, final int type) {
		// type selects where the fetched order goes: 1 opens ActOrderDetail, 2 opens
		// ActReviewList, and any other value does nothing. Only the first order in the response is
		// used, and an empty list shows "未找到订单".
		VolleyUtils.requestService(SystemConst.ORDER_DETAIL, URL.getOrderDetail(orderId), new LoadingDialogResultListenerImpl(this, "请稍后...") {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				OrderResult vo = GsonUtil.deser(response, OrderResult.class);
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

	// 取消订单
	private void cancelOrder(String orderSn) {
		// On success the list reloads from page 1 through a pull-down refresh, without the
		// response content being checked. A failed request leaves the list as it was.
		VolleyUtils.requestService(SystemConst.CANCLE_ORDER, URL.getCancleOrder(orderSn), new LoadingDialogResultListenerImpl(this, "取消订单...") {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				mPullListView.doPullRefreshing(true, 500);
			}
		});
	}

	// 确认订单
	private void finishOrder(String orderSn) {
		// Confirms receipt and, as with cancel, reloads the list from page 1 once the request
		// succeeds.
		VolleyUtils.requestService(SystemConst.FINISH_ORDER, URL.getCancleOrder(orderSn), new LoadingDialogResultListenerImpl(this, "确认订单...") {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				mPullListView.doPullRefreshing(true, 500);
			}
		});
	}

	/**
	 * 订单列表适配器
	 */
	class GroupAdapter extends ViewHolderListAdapter<Order, GroupViewHolder> {
		/**
		 * Kept for the toast and the confirmation dialog created inside the row click listeners.
		 */
		private Context context;

		public GroupAdapter(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void findView(View convertView, GroupViewHolder holder, Order item) {
			holder.list_initem = (ListViewInScrollView) convertView.findViewById(R.id.list_initem);
			holder.txt_shop_name = (TextView) convertView.findViewById(R.id.txt_shop_name);
			holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
			holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.btn1 = (Button) convertView.findViewById(R.id.btn1);
			holder.btn2 = (Button) convertView.findViewById(R.id.btn2);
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
			// A new ChildAdapter is built on every bind, so a recycled row never shows the goods
			// of the order it held before.
			ChildAdapter adapter = new ChildAdapter(ActOrder.this);

			adapter.addListData(item.getOrderGoodsList());
			holder.list_initem.setAdapter(adapter);

			// 店铺名称
			holder.txt_shop_name.setText(getUnNullString(item.getStoreName(), ""));
			// Reset to visible because a recycled row may still carry the hidden state set in the
			// cash-on-delivery branch below.
			holder.txt_status.setVisibility(View.VISIBLE);
			// Each state branch sets the visibility of both buttons, because rows are recycled. A
			// button hidden here may keep a click listener from an earlier order, but it cannot be
			// tapped while hidden.
			if ("10".equals(item.getOrderState())) { // 待付款
				holder.txt_status.setText("待支付");
				holder.btn1.setText("取消订单");
				holder.btn2.setText("去支付");
				holder.btn1.setVisibility(View.VISIBLE);
				holder.btn2.setVisibility(View.VISIBLE);
				holder.btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelOrder(item.getOrderSn());
					}
				});
				holder.btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						transfer(ActPayType.class, item.getOrderSn(), "orderCode", 0);
					}
				});
				// For cash on delivery, the status label and the pay button are hidden, leaving
				// only the cancel button.
				if (item.getPaymentName().equals("货到付款")) {
					holder.txt_status.setVisibility(View.GONE);
					holder.btn2.setVisibility(View.GONE);
				}
			} else if ("50".equals(item.getOrderState())) {
				holder.txt_status.setText("已提交");
				holder.btn1.setText("取消订单");
				holder.btn2.setText("去支付");
				holder.btn1.setVisibility(View.VISIBLE);
				// This state offers cancelling only. The pay button is hidden even though its text
				// is set.
				holder.btn2.setVisibility(View.GONE);
				holder.btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelOrder(item.getOrderSn());
					}
				});

			} else if ("20".equals(item.getOrderState())) { // 待发货
				holder.txt_status.setText("等待发货");
				holder.btn1.setVisibility(View.GONE);
				holder.btn2.setVisibility(View.GONE);
			} else if ("30".equals(item.getOrderState())) {
				holder.txt_status.setText("已发货");// 已发货
				holder.btn1.setText("查看物流");
				holder.btn2.setText("确认收货");
				holder.btn1.setVisibility(View.VISIBLE);
				holder.btn2.setVisibility(View.VISIBLE);
				holder.btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// With no shipping code only a toast appears. Otherwise ActWeb opens a
						// tracking page built from the express code and the shipping code.
						if (TextUtils.isEmpty(item.getShippingCode())) {
							ToastUtil.getInstance().showToast(GroupAdapter.this.context, "暂无快递单号");
						} else {
							String url = "http://m.kuaidi100.com/index_all.html?type=" + item.getShippingExpressCode() + "&postid=" + item.getShippingCode() + "&callbackurl=https://www.baidu.com/";
							transfer(ActWeb.class, url, "url", 0);
						}

					}
				});
				holder.btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog cannot be dismissed by cancelling, so the user must pick a
						// button. Only the positive button sends finishOrder; the negative
						// listener does nothing.
						final IosAlertDialog menuDialog = new IosAlertDialog(GroupAdapter.this.context).builder();
						menuDialog.setCancelable(false);
						menuDialog.setTitle("提示").setMsg("是否确认收货?");
						menuDialog.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finishOrder(item.getOrderSn());
							}
						});
						menuDialog.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						menuDialog.show();
					}
				});
			} else if ("40".equals(item.getOrderState())) {
				holder.txt_status.setText("已完成");
				holder.btn1.setText("马上评价");
				// The review button shows only while the evaluation status is "0". Its click
				// fetches the order with type 2, which opens ActReviewList.
				if ("0".equals(item.getEvaluationStatus())) {
					holder.btn1.setVisibility(View.VISIBLE);
				} else {
					holder.btn1.setVisibility(View.GONE);
				}
				holder.btn2.setVisibility(View.GONE);
				holder.btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getOrderDetail(item.getOrderId(), 2);
					}
				});
			} else if ("0".equals(item.getOrderState())) {
				holder.txt_status.setText("已取消");
				holder.btn1.setVisibility(View.GONE);
				holder.btn2.setVisibility(View.GONE);
			} else {
				// Any state not matched above hides both buttons.
				holder.btn1.setVisibility(View.GONE);
				holder.btn2.setVisibility(View.GONE);
			}

			// 合计
			holder.txt_price.setText(String.format("订单总额：￥%s", item.getOrderTotalPrice()));

		}
	}

	class ChildAdapter extends ViewHolderListAdapter<OrderGoods, ChildViewHolder> {
		/**
		 * Display options with img_default as the placeholder image, shared by every goods row
		 * this adapter binds.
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
		protected void refreshView(int position, OrderGoods item, View convertView, ChildViewHolder holder) {
			// Goods image paths are relative and get the image host prefixed.
			ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImage(), holder.img, options);
			holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
			// Spec info is rendered as HTML, and a null value shows as empty text.
			holder.txt_content.setText(Html.fromHtml(getUnNullString(item.getSpecInfo(), "")));
		}
	}

	/**
	 * Filled once per row view by findView, then reused by refreshView on each bind.
	 */
	class GroupViewHolder {
		public ListViewInScrollView list_initem;
		public TextView txt_shop_name, txt_status, txt_price;
		public Button btn1, btn2;
	}

	class ChildViewHolder {
		public ImageView img;
		public TextView txt_name, txt_content;
	}

	/**
	 * Used to parse both the list response and the detail response. The detail response carries
	 * the order as the first list element.
	 */
	class OrderResult extends ResultVo<Order> {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The receiver is unregistered whenever the screen leaves view; onResume registers it again.
		unregisterReceiver(innerBroadCastReceiver);
	}
}
