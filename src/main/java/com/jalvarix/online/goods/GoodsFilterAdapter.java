/*
 * Lists filter specs, one row each, with the spec's name and its chosen value. A Spec that carries
 * a GoodsSpec shows that value's name in blue. One without a GoodsSpec shows a fixed label in
 * gray_deep, which marks the filter as not narrowed.
 */
package com.jalvarix.online.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.Spec;
import com.jalvarix.online.R;

public class GoodsFilterAdapter extends
		ViewHolderListAdapter<Spec, GoodsFilterAdapter.GoodsFilterHolder> {
	
	/**
	 * Kept so refreshView can read color resources.
	 */
	private Context context;
	private boolean isShowGrid;
	
	public GoodsFilterAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	public void setIsShowGrid(boolean isShowGrid) {
		this.isShowGrid = isShowGrid;
	}

	@Override
	protected void findView(View convertView, GoodsFilterHolder holder, Spec item) {
		holder.txtSpecName = (TextView) convertView.findViewById(R.id.txt_spec_name);
		holder.txtSpecValue = (TextView) convertView.findViewById(R.id.txt_spec_value);
	}

	@Override
	protected View getConvertView(Spec item, LayoutInflater mInflater, int position) {
		return mInflater.inflate(R.layout.goods_filter_list_item, null);
	}

	@Override
	protected GoodsFilterHolder getHolder() {
		return new GoodsFilterHolder();
	}

	@Override
	protected void refreshView(int position, Spec item, View convertView, GoodsFilterHolder holder) {
		holder.txtSpecName.setText(getUnNullString(item.getSpName(), ""));
		
		// Both branches set the text and the color, so a row view used again never keeps the blue
		// color of a spec it showed before.
		if(item.getGoodsSpec() != null){
			holder.txtSpecValue.setText(getUnNullString(item.getGoodsSpec().getSpValueName(), ""));
			holder.txtSpecValue.setTextColor(context.getResources().getColor(R.color.blue));
		}else{
			holder.txtSpecValue.setText("全部");
			holder.txtSpecValue.setTextColor(context.getResources().getColor(R.color.gray_deep));
		}
	}
	
	class GoodsFilterHolder {
		public TextView txtSpecName;
		public TextView txtSpecValue;
	}
}
