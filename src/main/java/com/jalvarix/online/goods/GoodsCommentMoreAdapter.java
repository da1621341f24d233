/*
 * Binds product reviews to rows in the same way as the plain review list, and adds a strip of up
 * to three review photos taken from a comma-separated list of paths. getHolder makes an empty
 * holder, findView stores the row's views in it, and refreshView fills them from one
 * EvaluateGoods. Each optional part is hidden when its field is empty, so a row carries nothing
 * over from an item it showed before.
 */
package com.jalvarix.online.goods;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.EvaluateGoods;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.util.DateUtil;
import com.jalvarix.util.ImageLoaderUtil;
import com.jalvarix.widget.RatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodsCommentMoreAdapter extends
		ViewHolderListAdapter<EvaluateGoods, GoodsCommentMoreAdapter.EvaluateGoodsHolder> {
	
	public GoodsCommentMoreAdapter(Context context) {
		super(context);
	}

	@Override
	protected void findView(View convertView, EvaluateGoodsHolder holder, EvaluateGoods item) {
		holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
		holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratebar);
		holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
		holder.txtUserName = (TextView) convertView.findViewById(R.id.txt_username);
		holder.txtBuyGoods = (TextView) convertView.findViewById(R.id.txt_buy_goods);
		holder.txtCreateTime = (TextView) convertView.findViewById(R.id.txt_createtime);
		
		holder.layout_img = (LinearLayout) convertView.findViewById(R.id.layout_img);
		holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
		holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
		holder.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
		
	}

	@Override
	protected View getConvertView(EvaluateGoods item, LayoutInflater mInflater, int position) {
		return mInflater.inflate(R.layout.goods_comment_list_item, null);
	}

	@Override
	protected EvaluateGoodsHolder getHolder() {
		return new EvaluateGoodsHolder();
	}

	@Override
	protected void refreshView(int position, EvaluateGoods item, View convertView, EvaluateGoodsHolder holder) {
		// Avatar paths are appended to DEFAULT_IMAGE_URL. With no avatar, any pending load on the
		// view is cancelled first, so it cannot finish later and cover the default header image
		// that is set next.
		if(!TextUtils.isEmpty(item.getGevalFrommemberAvatar())){
			ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getGevalFrommemberAvatar(), 
					holder.ivHeader, ImageLoaderUtil.getCircleOption(R.drawable.img_header));
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.ivHeader);
			holder.ivHeader.setImageResource(R.drawable.img_header);
		}
		// The score falls back to "0" through getUnNullString before Float.parseFloat, and
		// Math.round turns it into whole stars: 4.5 shows 5 and 3.2 shows 3.
		float count = Float.parseFloat(getUnNullString(item.getGevalScore(), "0"));
		holder.ratingBar.setStar(Math.round(count));
		holder.ratingBar.setClickable(false);
		
		if(!TextUtils.isEmpty(item.getGevalContent())){
			holder.txtContent.setVisibility(View.VISIBLE);
			holder.txtContent.setText(item.getGevalContent());
		} else {
			holder.txtContent.setVisibility(View.GONE);
		}
		
		// The photo field holds paths relative to DEFAULT_IMAGE_URL, separated by commas.
		// String.split drops trailing empty pieces, so "a.jpg,b.jpg," yields two paths.
		if(!TextUtils.isEmpty(item.getGevalImage())){
			String[] imgArray = item.getGevalImage().split(",");
			holder.layout_img.setVisibility(View.VISIBLE);
			// Slots beyond the path count are hidden: one path hides iv2 and iv3, two paths hide
			// iv3. More than three paths show the first three.
			if(imgArray.length == 1){
				// iv1 gets no display options, unlike the avatar, so no placeholder drawable is
				// passed for it.
				ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + imgArray[0], holder.iv1);
				holder.iv2.setVisibility(View.GONE);
				holder.iv3.setVisibility(View.GONE);
			}
			if(imgArray.length == 2){
				ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + imgArray[0], holder.iv1);
				ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + imgArray[1], holder.iv2);
				// The visibility of iv2 and iv3 is set in every branch, because the same row may
				// have hidden them earlier for an item with fewer photos.
				holder.iv2.setVisibility(View.VISIBLE);
				holder.iv3.setVisibility(View.GONE);
			}
			if(imgArray.length >= 3){
				ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + imgArray[0], holder.iv1);
				ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + imgArray[1], holder.iv2);
				ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + imgArray[2], holder.iv3);
				holder.iv2.setVisibility(View.VISIBLE);
				holder.iv3.setVisibility(View.VISIBLE);
			}
		} else {
			// An empty photo field hides the whole strip, and with it iv1 to iv3.
			holder.layout_img.setVisibility(View.GONE);
		}
		
		// The time, spec and name views follow the same rule: they are shown only for a non-empty
		// field and hidden otherwise.
		if(!TextUtils.isEmpty(item.getGevalAddTime())){
			holder.txtCreateTime.setVisibility(View.VISIBLE);
			holder.txtCreateTime.setText(DateUtil.getDateFromLong2(item.getGevalAddTime()));
		} else {
			holder.txtCreateTime.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(item.getSpecInfo())){
			holder.txtBuyGoods.setVisibility(View.VISIBLE);
			// Html.fromHtml renders markup in the spec text as styling.
			holder.txtBuyGoods.setText(Html.fromHtml(getUnNullString(item.getSpecInfo(), "")));
		} else {
			holder.txtBuyGoods.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(item.getGevalFrommembername())){
			holder.txtUserName.setVisibility(View.VISIBLE);
			holder.txtUserName.setText(getUnNullString(item.getGevalFrommembername(), ""));
		} else {
			holder.txtUserName.setVisibility(View.GONE);
		}
	}
	
	class EvaluateGoodsHolder {
		public ImageView ivHeader;
		public RatingBar ratingBar;
		public TextView txtContent;
		public TextView txtBuyGoods;
		public TextView txtBuyTime;
		public TextView txtUserName;
		public TextView txtCreateTime;
		public LinearLayout layout_img;
		public ImageView iv1;
		public ImageView iv2;
		public ImageView iv3;
	}
}
