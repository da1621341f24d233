/*
 * Binds viewed goods to history rows, each with the product image, name and price. getHolder and
 * findView prepare the three views, and refreshView fills them from one Goods.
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
import com.nostra13.universalimageloader.core.ImageLoader;

public class LookHistoryAdapter extends
		ViewHolderListAdapter<Goods, LookHistoryAdapter.HistoryListHolder> {
	
	private Context context;
	
	public LookHistoryAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void findView(View convertView, HistoryListHolder holder, Goods item) {
		holder.iv = (ImageView) convertView.findViewById(R.id.iv);
		holder.txtGoodsName = (TextView) convertView.findViewById(R.id.txt_goods_name);
		holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
	}

	@Override
	protected View getConvertView(Goods item, LayoutInflater mInflater, int position) {
		return mInflater.inflate(R.layout.look_history_list_item, null);
	}

	@Override
	protected HistoryListHolder getHolder() {
		return new HistoryListHolder();
	}

	@Override
	protected void refreshView(int position, Goods item, View convertView, HistoryListHolder holder) {
		// The image path is appended to the image host, and img_default goes into the display
		// options.
		ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImage(), 
				holder.iv, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		// A missing name becomes an empty string through getUnNullString.
		holder.txtGoodsName.setText(getUnNullString(item.getGoodsName(), ""));
		// %s formats the price with String.valueOf, so 25 shows as "￥25元".
		holder.txtPrice.setText(String.format("￥%s元", item.getGoodsStorePrice()));
	}
	
	class HistoryListHolder {
		public ImageView iv;
		public TextView txtGoodsName;
		public TextView txtPrice;
	}
}
