/*
 * Lists the coupons available for the cart items passed in, and returns the one the user picks to
 * the calling screen. Opening the screen starts a pull-down refresh. That refresh calls
 * requestService with the cart ids. The reply replaces the adapter's list, and the empty-state
 * text is shown or hidden to match. Tapping a usable coupon sets RESULT_OK with that coupon and
 * closes the screen. Any other coupon only shows a toast.
 */
package com.jalvarix.online.shopcar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.entity.Coupon;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;

public class ActGoodsCoupon extends ActBase implements PullToRefreshBase.OnRefreshListener<View>{
	
	private PullToRefreshListView mPullListView;
	private CouponAdapter adapter;
	private ListView lv;
	private TextView txtNoData;
	/**
	 * Cart ids read from the "cartIds" intent extra and sent unchanged with every coupon request.
	 */
	private String cartIds;
	
	@Override
	protected int getLayoutId() {
		return R.layout.coupon;
	}
	
	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		cartIds = getIntent().getStringExtra("cartIds");
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		// Pull-up and scroll loading are both turned off, so a reload comes from pull-down only.
		// That is why onPullUpToRefresh is left empty.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		adapter = new CouponAdapter(this);
		lv.setAdapter(adapter);
		// Starts the first load through the refresh control, so its spinner is shown and later
		// stopped by the request callbacks.
		mPullListView.doPullRefreshing(true, 500);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				Coupon coupon = (Coupon) parent.getAdapter().getItem(position);
				// A coupon can be picked when getCouponIsUser() is 0 and getTimeLimit() is not
				// "0". For example, a coupon with couponIsUser 1, or with timeLimit "0", only
				// produces the unavailable toast.
				if (coupon.getCouponIsUser()==0&&!"0".equals(coupon.getTimeLimit())) {
					Intent intent = new Intent();
					// The chosen coupon goes back to the caller under the "coupon" extra.
					intent.putExtra("coupon", coupon);
					ActGoodsCoupon.this.setResult(RESULT_OK, intent);
					ActGoodsCoupon.this.finish();
				}else{
					doToast("该优惠劵不可用");
				}
			}
		});	
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		requestService();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
	}
	
	public void requestService(){
		VolleyUtils.requestService(SystemConst.ADD_COUPON_MEMBER, URL.getAddCouponMember(cartIds), new ResultListenerImpl(this) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// Both refresh indicators are completed before the reply is parsed, so the spinner
				// stops whatever the reply holds.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
				CouponResult vo = GsonUtil.deser(result, CouponResult.class);
				// A reply that GsonUtil cannot turn into a CouponResult is reported with the
				// generic server error string.
				if (vo == null) {
					ActGoodsCoupon.this.doToast(R.string.msg_wso_error);
				}else if(vo.getResult()==1){
					// The old list is cleared first, so each refresh replaces the data instead of
					// appending to it. A result of 1 with an empty or null list leaves the list
					// empty and shows the no-data text.
					adapter.clearListData();
					if (vo.getList()!=null&&vo.getList().size()>0) {
						adapter.addListData(vo.getList());
					}
					if (adapter.getListData().size() > 0) {
						txtNoData.setVisibility(View.GONE);
					} else {
						txtNoData.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				}else{
					// For any result other than 1, the server's message is shown and the current
					// list is left as it is.
					ActGoodsCoupon.this.doToast(vo.getMsg());
				}
			}
			
			@Override
			public void onError() {
				super.onError();
				// On a failed request the indicators are still completed, so the list does not
				// stay in the refreshing state.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
			}
		});
	}
	
	/**
	 * A concrete subclass lets Gson resolve ResultVo's element type as Coupon when it deserializes
	 * the list.
	 */
	class CouponResult extends ResultVo<Coupon>{
		
	}
}
