/*
 * Shows the logged-in member's coupons in a pull-to-refresh list. initUI wires the list, adapter
 * and refresh listener and then starts a refresh, and onPullDownToRefresh calls requestService.
 * Its callback closes the refresh indicator, replaces the adapter data with the server list, and
 * shows the no-data label when that list is empty.
 */
package com.jalvarix.online.me;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.entity.Coupon;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.shopcar.CouponAdapter;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;

/**
 * 我的优惠券列表
 */
public class ActCoupon extends ActBase implements PullToRefreshBase.OnRefreshListener<View>{
	private ListView lv;
	private CouponAdapter adapter;
	private TextView txtNoData;
	private PullToRefreshListView mPullListView;
	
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
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		// Pull-up and scroll loading are off, so the list is never paged and each refresh reloads
		// the whole set.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView()
				.findViewById(R.id.tv_nodata);
		adapter = new CouponAdapter(this);
		lv.setAdapter(adapter);
		// Starts a refresh straight away so the coupons load when the screen opens.
		mPullListView.doPullRefreshing(true, 500);
	}
	
	/**
	 * Fixes ResultVo's type argument to Coupon, so GsonUtil.deser can be given a plain Class and
	 * still build Coupon items.
	 */
	class CouponResult extends ResultVo<Coupon>{
	}
	
	public void requestService(){
		VolleyUtils.requestService(SystemConst.COUPON_MEMBER_LIST,URL.getcouponMemberList(), new ResultListenerImpl(this){
			
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// Both indicators are closed before parsing, so the spinner stops whatever the
				// response holds.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
				CouponResult vo = GsonUtil.deser(response, CouponResult.class);
				if(vo == null){
					doToast(R.string.msg_wso_error);
				}else if(vo.getResult() == 1){
					// Clearing first makes each refresh replace the list rather than append to it;
					// a null or empty server list leaves the adapter empty and the no-data label
					// visible.
					adapter.clearListData();
					if(vo.getList() != null && vo.getList().size() > 0){
						adapter.addListData(vo.getList());
					}
					if(adapter.getListData().size() > 0){
						txtNoData.setVisibility(View.GONE);
					}else {
						txtNoData.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				}else{
					doToast(vo.getMsg());
				}
			}
			@Override
			public void onError() {
				super.onError();
				// A failed request only closes the indicators and leaves the previous list on
				// screen.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
			}
			
		});
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		requestService();
	}

	/**
	 * Left empty because pull-up loading is disabled in initUI.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		
	}
}
