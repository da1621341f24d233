/*
 * Shopping cart screen that hosts ShopCarFragment from its layout. In initUI it reaches into the
 * fragment's pull-to-refresh list and hooks txt_shopping, whose click calls
 * ActMains.performClickChoice and then closes the goods-detail and cart activities. On each resume
 * it asks the fragment to reload.
 */
package com.jalvarix.online.shopcar;

import android.view.View;
import android.widget.TextView;

import com.jalvarix.online.ActBase;
import com.jalvarix.online.ActMains;
import com.jalvarix.online.AppManager;
import com.jalvarix.online.R;
import com.jalvarix.online.goods.ActGoodsDetails;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;

/**
 * 购物车
 * */
public class ActShopCar extends ActBase {
	

	private ShopCarFragment fragment;
	PullToRefreshListView mPullListView;

	@Override
	protected int getLayoutId() {
		return R.layout.shopcar;
	}

	@Override
	protected void initUI() {
		super.initUI();
		fragment=(ShopCarFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		// Dereferences getView() directly, so the fragment's view must already exist when initUI
		// runs.
		mPullListView = (PullToRefreshListView)fragment.getView().findViewById(R.id.pullrefresh_lv);
		TextView txt_shopping=(TextView)mPullListView.getRefreshableView().findViewById(R.id.txt_shopping);
		txt_shopping.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActMains.performClickChoice();
				AppManager.getAppManager().finishActivity(ActGoodsDetails.class);
				AppManager.getAppManager().finishActivity(ActShopCar.class);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// fragment is only assigned in initUI, so this relies on initUI running before the first
		// resume.
		fragment.loadData();
	}
	

}
