/*
 * Hosts two pages in a CustomViewPager, a RejectFragment at index 0 and a ChangeGoodsFragment at
 * index 1, and switches between them from a two-button RadioGroup whose listener also swaps the
 * buttons' blue and white colours.
 */
package com.jalvarix.online.me;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalvarix.online.ActBase;
import com.jalvarix.online.BaseFragment;
import com.jalvarix.online.R;
import com.jalvarix.online.goods.ChangeGoodsFragment;
import com.jalvarix.online.goods.RejectFragment;
import com.jalvarix.widget.CustomViewPager;

public class ActRejectList extends ActBase implements RadioGroup.OnCheckedChangeListener {

	private CustomViewPager viewPager;
	private RadioGroup orderGroup;
	private RadioButton orderBtn1;
	private RadioButton orderBtn2;
	
	private RejectFragment rejectFragment;
	private ChangeGoodsFragment changeGoodsFragment;

	@Override
	protected int getLayoutId() {
		// Reuses the order layout, whose ids the lookups in initUI rely on.
		return R.layout.order;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		viewPager =(CustomViewPager) findViewById(R.id.order_viewpager);
		orderGroup = (RadioGroup) findViewById(R.id.order_group);
		orderBtn1 = (RadioButton) findViewById(R.id.order_btn1);
		orderBtn2 = (RadioButton) findViewById(R.id.order_btn2);
		orderGroup.setOnCheckedChangeListener(this);
		// setNoScroll(true) is applied before the adapter; the page changes in this class come
		// from onCheckedChanged.
		viewPager.setNoScroll(true);
		viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than orderBtn1's selects page 1, so the else branch covers orderBtn2.
		if(checkedId==orderBtn1.getId()){
			orderBtn1.setBackgroundColor(getResources().getColor(R.color.blue));
			orderBtn1.setTextColor(getResources().getColor(R.color.white));
			orderBtn2.setBackgroundColor(getResources().getColor(R.color.white));
			orderBtn2.setTextColor(getResources().getColor(R.color.black));
			viewPager.setCurrentItem(0);
		}else{
			orderBtn2.setBackgroundColor(getResources().getColor(R.color.blue));
			orderBtn2.setTextColor(getResources().getColor(R.color.white));
			orderBtn1.setBackgroundColor(getResources().getColor(R.color.white));
			orderBtn1.setTextColor(getResources().getColor(R.color.black));
			viewPager.setCurrentItem(1);
		}
	}
	
	/**
	 * Fragments are cached in the activity's fields, so repeated getItem calls for an index return
	 * the same instance.
	 */
	class MyFragmentAdapter extends FragmentPagerAdapter{

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			BaseFragment fragment;
			if(index==0){
				if(rejectFragment==null){
					rejectFragment=new RejectFragment();
				}
				fragment=rejectFragment;
			}else{
				if(changeGoodsFragment==null){
					changeGoodsFragment=new ChangeGoodsFragment();
				}
				fragment=changeGoodsFragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Fixed at 2 to match the two radio buttons; getItem maps 0 to the reject page and
			// every other index to the change-goods page.
			return 2;
		}
		
	}
	
	
}
