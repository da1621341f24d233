/*
 * Full-screen image browser: callers put a list of image paths and a start index into static
 * fields before launching it. On creation it closes with a toast if the list is null or empty.
 * Otherwise it fills a HackyViewPager through a BasePagerAdapter subclass, jumps to the start
 * index and labels the page as "current/total". Each page loads its image from the server into a
 * PhotoView, shows a shared progress bar while loading, and closes the viewer when the photo is
 * tapped.
 */
package com.jalvarix.online;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvarix.adapter.BasePagerAdapter;
import com.jalvarix.util.ImageLoaderUtil;
import com.jalvarix.util.ToastUtil;
import com.jalvarix.widget.photoview.HackyViewPager;
import com.jalvarix.widget.photoview.PhotoView;
import com.jalvarix.widget.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPager extends Activity {
	private static final String TAG = "ImageViewPager";
	
	/**
	 * Static, so the list and index set by callers stay in place across launches until set again.
	 */
	private static List<String> imageList = new ArrayList<String>();
	private static int index = 0;

	private HackyViewPager viewPager = null; 
	private ImagePagerAdapter adapter = null; 
	private TextView pageLabel; 
	private ProgressBar pb = null;
	
	public static void setImageList(List<String> images) {
		imageList = images;
	}
	
	/**
	 * Only the final assignment matters: the index ends up equal to i.
	 */
	public static void setCurrentIndex(int i) {
		index = 0;
		index = i;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewpager);
		
		initUI();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish(); 
		// Replaces the default exit animation with a fade-out and no enter animation for the
		// screen underneath.
		overridePendingTransition(0, R.anim.fade_out);
	}
	
	public void initUI() {
		if(imageList == null || imageList.size() <= 0) {
			ToastUtil.getInstance().showToast(this, "加载大图失败");
			finish();
		} else {
			pb = (ProgressBar) findViewById(R.id.pb); 
			viewPager = (HackyViewPager) findViewById(R.id.viewpager); 
			pageLabel = (TextView) findViewById(R.id.pageLabel); 
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { 
				@Override 
				public void onPageSelected(int arg0) { 
					setPageInfo(arg0);
				} 
				
				@Override 
				public void onPageScrolled(int arg0, float arg1, int arg2) { 

				} 
				
				@Override 
				public void onPageScrollStateChanged(int arg0) { 

				}
			}); 
			adapter = new ImagePagerAdapter(this, R.layout.image_viewpager_item);
			adapter.setData(imageList);
			
			viewPager.setAdapter(adapter); 
			// The label is set directly because starting on a page may not trigger onPageSelected,
			// for example when index is 0.
			viewPager.setCurrentItem(index, true); 
			setPageInfo(index);
		}
	}
	
	private void setPageInfo(int position) {
		// Positions count from zero, so index 2 in a list of five shows "3/5".
		String info = String.format("%d/%d", position + 1, imageList.size());
		pageLabel.setText(info);
	}
	
	
	private class ImagePagerAdapter extends BasePagerAdapter<String> {
		
		public ImagePagerAdapter(Context context, int resouceId) {
			super(context, resouceId);
		}

		@Override
		protected void initPagerItem(View view, String item, int position) {
			PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
			// Paths are relative: each one is appended to SystemConst.DEFAULT_SERVER, and the
			// default image shows until loading ends.
			ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_SERVER + item, imageView, ImageLoaderUtil.getOptionCustom(R.drawable.img_default), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// One progress bar serves every page, so whichever page last starts or
					// finishes loading decides whether it is visible.
					pb.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					pb.setVisibility(View.INVISIBLE);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					pb.setVisibility(View.INVISIBLE);
				}
				
				// A cancelled load leaves the bar in whatever state it was in.
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			
			// A single tap anywhere on the photo closes the viewer.
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					finish();
				}
			});
		}
	}
}
