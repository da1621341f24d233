/*
 * Pages through a list of image paths. Each page loads its image from DEFAULT_IMAGE_URL plus the
 * path. Tapping a page opens ImageViewPager at that image.
 */
package com.jalvarix.online.goods;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.jalvarix.adapter.BasePagerAdapter;
import com.jalvarix.online.ImageViewPager;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

class MyAdapter extends BasePagerAdapter<String> {
	private Context context;
	
	public MyAdapter(Context context, int resouceId) {
		// resouceId is passed unchanged to BasePagerAdapter.
		super(context, resouceId);
		this.context = context;
	}

	@Override
	protected void initPagerItem(View v, String item, int position) {
		ImageView iv = (ImageView) v.findViewById(R.id.image);
		ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item, iv, 
				ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Intent carries no extras, so the whole data list and the tapped index reach
				// ImageViewPager only through these static setters. They are called before
				// startActivity for that reason.
				ImageViewPager.setImageList(getData());
				ImageViewPager.setCurrentIndex(position);
				Intent intent = new Intent(context,ImageViewPager.class);
				context.startActivity(intent);
			}
		});
	}
}
