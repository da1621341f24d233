/*
 * Lists the values of one goods spec, using the filter row layout. Each row puts the value's name
 * in the name slot and hides the value slot.
 */
package com.jalvarix.online.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.GoodsSpec;
import com.jalvarix.online.R;

public class GoodsSpecAdapter extends
		ViewHolderListAdapter<GoodsSpec, GoodsSpecAdapter.GoodsFilterHolder> {
	
	private Context context;
	private boolean isShowGrid;
	
	public GoodsSpecAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void findView(View convertView, GoodsFilterHolder holder, GoodsSpec item) {
		holder.txtSpecName = (TextView) convertView.findViewById(R.id.txt_spec_name);
		holder.txtSpecValue = (TextView) convertView.findViewById(R.id.txt_spec_value);
	}

	@Override
	protected View getConvertView(GoodsSpec item, LayoutInflater mInflater, int position) {
		return mInflater.inflate(R.layout.goods_filter_list_item, null);
	}

	@Override
	protected GoodsFilterHolder getHolder() {
		return new GoodsFilterHolder();
	}

	@Override
	protected void refreshView(int position, GoodsSpec item, View convertView, GoodsFilterHolder holder) {
		holder.txtSpecName.setText(getUnNullString(item.getSpValueName(), ""));
		// The value slot is hidden on every row, since this list shows only names.
		holder.txtSpecValue.setVisibility(View.GONE);
	}
	
	class GoodsFilterHolder {
		TextView txtSpecName;
		TextView txtSpecValue;
	}
}
