/*
 * Shows a three-page first-run guide in a ViewPager whose pages are inflated up front and handed
 * out unchanged by the adapter. Each page change moves the highlighted dot, and oldPosition
 * records the current page for the touch listener. Tapping the third page, or dragging left on it,
 * clears the first-run flag and opens the main screen. Pressing back twice within two seconds
 * exits the app, with a Handler message clearing the first press.
 */
package com.jalvarix.online;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends ActBase  {
	/**
	 * Index of the last page is PICNUM - 1, so this must equal the number of views put in
	 * imageViews.
	 */
	private final int PICNUM = 3;

	private List<View> imageViews; // 滑动的图片集合
	private List<ImageView> dots; // 图片标题正文的那些点
	private int oldPosition = 0;// 记录上一次点的位置
	private ViewPager viewPager;

	/**
	 * X coordinate recorded at ACTION_DOWN on the last page; later moves are measured against it.
	 */
	private int x;
	@Override
	protected int getLayoutId() {
		return R.layout.guide;
	}
	@Override
	protected void initUI() {
		super.initUI();
		getWindow().setBackgroundDrawable(null);// 去掉背景
		imageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		View container1 = inflater.inflate(R.layout.guide_one, null);
		View container2 = inflater.inflate(R.layout.guide_two, null);
		View container3 = inflater.inflate(R.layout.guide_three, null);
		imageViews.add(container1);
		imageViews.add(container2);
		imageViews.add(container3);
		
		dots = new ArrayList<ImageView>();
		dots.add((ImageView) findViewById(R.id.v_dot0));
		dots.add((ImageView) findViewById(R.id.v_dot1));
		dots.add((ImageView) findViewById(R.id.v_dot2));
		
		
		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		container3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SystemEnv.setFirstRun(false);
				Intent intent = new Intent(GuideActivity.this, ActMains.class);
				startActivity(intent);
				finish();
			}
		});
		// 在最后一页向左滑动时进入主界面
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pages before the last let the pager handle touches alone; on the last page a
				// drag from x = 500 to 380 gives 120 > 100 and enters the main screen.
				if (oldPosition == PICNUM - 1) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						x = (int) event.getX();
						break;
					case MotionEvent.ACTION_MOVE:
						if (x - event.getX() > 100 && !isFinishing()) { // 只进入一次
							SystemEnv.setFirstRun(false);
							Intent intent = new Intent(GuideActivity.this, ActMains.class);
							startActivity(intent);
							finish();
						}
						break;
					}
				}
				// Returning false leaves the event to the ViewPager as well, so normal paging
				// still works.
				return false;
			}
		});
	}

	/**
	 * The pages are the prebuilt views themselves: instantiateItem adds the view and returns it as
	 * the page key, which isViewFromObject then matches by identity.
	 */
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * The old dot is cleared before the new one is set, so exactly one dot stays highlighted;
		 * oldPosition starts at 0 to match the first page.
		 */
		public void onPageSelected(int position) {
			// 把上一次的点设置成正常的
			dots.get(oldPosition).setImageResource(R.drawable.dot_normal);
			// 把当前的点设置成选中的点
			dots.get(position).setImageResource(R.drawable.dot_selected);

			oldPosition = position;
			
		}
	}
	
	boolean isExit = false;
	
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, keyEvent);
		}
	}
	
	/**
	 * The first back press arms isExit and queues a reset after 2000 ms; a second press before
	 * that calls SystemEnv.systemOut.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			doToast("再按一次退出程序");
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			SystemEnv.systemOut();
		}
	}
	
	/**
	 * Any message clears the armed state, so a back press more than two seconds after the first
	 * starts the sequence again.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	
}
