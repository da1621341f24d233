/*
 * List adapter that shows coupons in two layouts: a coupon with couponIsUser 0 and a timeLimit
 * other than "0" uses coupon_item, and every other coupon uses coupon_item2. getItemViewType and
 * getConvertView apply the same test, so recycled rows match their layout. refreshView fills each
 * row through the holder fields found in findView, and adds a used or overdue stamp on the second
 * kind.
 */
package com.jalvarix.online.shopcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.Coupon;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CouponAdapter extends ViewHolderListAdapter<Coupon, CouponAdapter.GoodsViewHolder> {

	private DisplayImageOptions options = ImageLoaderUtil
			.getCircleOption(R.drawable.img_header);

	// 未使用且未过期
	private static final int Pager1 = 0;

	// 已使用或已过期
	private static final int Pager2 = 1;

	/**
	 * Must equal the number of distinct values getItemViewType returns, here Pager1 and Pager2.
	 */
	private static final int TYPE_MAX_COUNT = 2;

	class GoodsViewHolder {
		public TextView txt_price;
		public TextView txt_storename;
		public TextView txt_enddate;
		public ImageView img_storelabel;
		public ImageView img_end;
	}

	public CouponAdapter(Context context) {
		super(context);
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public void clearListData() {
		// Replaces the list rather than emptying it, so a reference to the old list held elsewhere
		// keeps its contents.
		items = new ArrayList<Coupon>();
	}

	@Override
	public int getItemViewType(int position) {
		Coupon sale = (Coupon) getItem(position);
		// Example: couponIsUser 0 with timeLimit "3" gives Pager1, while couponIsUser 0 with
		// timeLimit "0", or couponIsUser 1, gives Pager2. A null timeLimit counts as not expired.
		return (sale.getCouponIsUser() == 0 && !"0".equals(sale.getTimeLimit()) ? Pager1
				: Pager2);
	}

	@Override
	protected View getConvertView(Coupon item, LayoutInflater mInflater,
			int position) {
		if (item.getCouponIsUser() == 0 && !"0".equals(item.getTimeLimit())) {
			return mInflater.inflate(R.layout.coupon_item, null);
		} else {
			return mInflater.inflate(R.layout.coupon_item2, null);
		}
	}

	@Override
	protected void refreshView(int position, Coupon item, View view,
			GoodsViewHolder holder) {

		ImageLoader.getInstance().displayImage(
				SystemConst.DEFAULT_IMAGE_URL + item.getStoreLabel(), holder.img_storelabel, options);
		holder.txt_price.setText("" + item.getCouponPrice());
		holder.txt_storename.setText(getUnNullString(item.getStoreName(), ""));
		holder.txt_enddate.setText("过期时间：" + item.getEndTimeStr());
		// 已使用-hasbeenused，已过期-overdue
		if (item.getCouponIsUser() == 1) {
			holder.img_end.setImageResource(R.drawable.hasbeenused);
		} else if ("0".equals(item.getTimeLimit())) {
			holder.img_end.setImageResource(R.drawable.overdue);
		}
	}

	@Override
	protected GoodsViewHolder getHolder() {
		return new GoodsViewHolder();
	}

	@Override
	protected void findView(View convertView, GoodsViewHolder holder,
			Coupon item) {
		holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
		holder.txt_storename = (TextView) convertView
				.findViewById(R.id.txt_storename);
		holder.txt_enddate = (TextView) convertView
				.findViewById(R.id.txt_enddate);
		holder.img_storelabel = (ImageView) convertView
				.findViewById(R.id.img_storelabel);
		holder.img_end = (ImageView) convertView.findViewById(R.id.img_end);
	}
}
