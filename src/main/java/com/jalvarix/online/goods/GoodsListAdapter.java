/*
 * Binds goods to rows of either a grid or a list. setIsShowGrid chooses the layout that is used
 * when a row is inflated. Each row shows the product image, name, city, comment count, star score,
 * a free-shipping label and the price.
 */
package com.jalvarix.online.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.Goods;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.util.ImageLoaderUtil;
import com.jalvarix.widget.RatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodsListAdapter extends
		ViewHolderListAdapter<Goods, GoodsListAdapter.GoodsListHolder> {
	
	private boolean isShowGrid;
	
	public GoodsListAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	public void setIsShowGrid(boolean isShowGrid) {
		this.isShowGrid = isShowGrid;
	}

	@Override
	protected void findView(View convertView, GoodsListHolder holder, Goods item) {
		holder.iv = (ImageView) convertView.findViewById(R.id.iv);
		holder.txtGoodsName = (TextView) convertView.findViewById(R.id.txt_goods_name);
		holder.txtAddress = (TextView) convertView.findViewById(R.id.txt_address);
		holder.txtCount = (TextView) convertView.findViewById(R.id.txt_count);
		holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
		holder.txtCarriage = (TextView) convertView.findViewById(R.id.txt_carriage);
		holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
	}

	@Override
	protected View getConvertView(Goods item, LayoutInflater mInflater, int position) {
		// isShowGrid is read only when a row view is inflated. Both layouts must contain every id
		// that findView looks up.
		return isShowGrid? mInflater.inflate(R.layout.goods_grid_item, null):mInflater.inflate(R.layout.goods_list_item, null);
	}

	@Override
	protected GoodsListHolder getHolder() {
		return new GoodsListHolder();
	}

	@Override
	protected void refreshView(int position, Goods item, View convertView, GoodsListHolder holder) {
		ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImage(), 
				holder.iv, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		holder.txtGoodsName.setText(item.getGoodsName());
		// %s formats the value with String.valueOf, so a comment count of 12 shows as "12人".
		holder.txtCount.setText(String.format("%s人", item.getCommentnum()));
		// Only a charge value of exactly 1 shows the label. Any other value leaves the text empty.
		holder.txtCarriage.setText((item.getGoodsTransfeeCharge() == 1)?"免邮":"");
		// A store price of 9.9 shows as "￥9.9元".
		holder.txtPrice.setText(String.format("￥%s元", item.getGoodsStorePrice()));
		holder.txtAddress.setText(getUnNullString(item.getCityName(), ""));
		
		
		// The score is raised to at least 1 before rounding, so a missing score, 0 or 0.4 all show
		// one star, while 2.6 rounds to 3.
		float count = Float.parseFloat(getUnNullString(item.getEvaluate(), "0"));
		System.out.println("Count:"+count);
		if(count <=1){
			count =1;
		}
		holder.ratingBar.setStar(Math.round(count));
	}
	
	class GoodsListHolder {
		public ImageView iv;
		public TextView txtGoodsName;
		public TextView txtAddress;
		public TextView txtCount;
		public RatingBar ratingBar;
		public TextView txtCarriage;
		public TextView txtPrice;
	}
}
