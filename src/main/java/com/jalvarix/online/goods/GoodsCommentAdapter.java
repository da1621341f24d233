/*
 * Binds product reviews to list rows, each showing the reviewer's avatar, a star score, the review
 * text, the bought spec, the reviewer's name and the time. getHolder makes an empty holder,
 * findView fills it with the row's child views, and refreshView writes one EvaluateGoods into
 * those views. A field that is empty hides its view, so a row never shows text from an item it
 * displayed earlier.
 */
package com.jalvarix.online.goods;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.EvaluateGoods;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.util.DateUtil;
import com.jalvarix.util.ImageLoaderUtil;
import com.jalvarix.widget.RatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodsCommentAdapter extends
		ViewHolderListAdapter<EvaluateGoods, GoodsCommentAdapter.EvaluateGoodsHolder> {
	
	private Context context;
	private boolean isShowGrid;
	
	public GoodsCommentAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	public void setIsShowGrid(boolean isShowGrid) {
		this.isShowGrid = isShowGrid;
	}

	@Override
	protected void findView(View convertView, EvaluateGoodsHolder holder, EvaluateGoods item) {
		holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
		holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratebar);
		holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
		holder.txtUserName = (TextView) convertView.findViewById(R.id.txt_username);
		holder.txtBuyGoods = (TextView) convertView.findViewById(R.id.txt_buy_goods);
		holder.txtCreateTime = (TextView) convertView.findViewById(R.id.txt_createtime);
	}

	@Override
	protected View getConvertView(EvaluateGoods item, LayoutInflater mInflater, int position) {
		// Every row inflates the same layout, whatever the item or position.
		return mInflater.inflate(R.layout.goods_comment_list_item, null);
	}

	@Override
	protected EvaluateGoodsHolder getHolder() {
		return new EvaluateGoodsHolder();
	}

	@Override
	protected void refreshView(int position, EvaluateGoods item, View convertView, EvaluateGoodsHolder holder) {
		// Avatar paths are relative to the image host, so they are appended to it. With no avatar,
		// no image load is started for the row and the default avatar shows.
		if(!TextUtils.isEmpty(item.getGevalFrommemberAvatar())){
			ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getGevalFrommemberAvatar(), 
					holder.ivHeader, ImageLoaderUtil.getCircleOption(R.drawable.img_header));
		} else {
			// Cancelling first stops a load started earlier on this ImageView from finishing later
			// and replacing the default avatar.
			ImageLoader.getInstance().cancelDisplayTask(holder.ivHeader);
			holder.ivHeader.setImageResource(R.drawable.img_header);
		}
		
		// The score text is parsed with "0" given to getUnNullString as the fallback, and
		// Float.parseFloat throws NumberFormatException on non-numeric text. Math.round gives
		// whole stars: 3.5 becomes 4 and 2.4 becomes 2.
		float count = Float.parseFloat(getUnNullString(item.getGevalScore(), "0"));
		holder.ratingBar.setStar(Math.round(count));
		// The bar is marked not clickable, so it only displays the score.
		holder.ratingBar.setClickable(false);
		
		// Each text view is made visible only when its field is non-empty, and hidden otherwise.
		if(!TextUtils.isEmpty(item.getGevalContent())){
			holder.txtContent.setVisibility(View.VISIBLE);
			holder.txtContent.setText(item.getGevalContent());
		} else {
			holder.txtContent.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(item.getGevalAddTime())){
			holder.txtCreateTime.setVisibility(View.VISIBLE);
			// The add-time string is converted by DateUtil.getDateFromLong2 before it is shown.
			holder.txtCreateTime.setText(DateUtil.getDateFromLong2(item.getGevalAddTime()));
		} else {
			holder.txtCreateTime.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(item.getSpecInfo())){
			holder.txtBuyGoods.setVisibility(View.VISIBLE);
			// Html.fromHtml turns markup in the spec text into styled text, so tags show as
			// formatting and not as raw characters.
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
		public TextView txtUserName;
		public TextView txtCreateTime;
	}
}
