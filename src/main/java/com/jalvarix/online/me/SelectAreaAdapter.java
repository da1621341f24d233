/*
 * Binds Classify items to rows of select_area_list_item. A holder keeps each row's root
 * LinearLayout, which findView looks up by id.
 */
package com.jalvarix.online.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.Classify;
import com.jalvarix.online.R;

/**
 * 选择区域Adapter
 * 
 */
public class SelectAreaAdapter extends
		ViewHolderListAdapter<Classify, SelectAreaAdapter.SelectAreaHolder> {

	private Context context;
	public SelectAreaAdapter(Context mContext) {
		super(mContext);
		this.context = mContext;
	}

	@Override
	protected void findView(View convertView, SelectAreaHolder holder,
			Classify item) {
		// R.id.layout must be a LinearLayout in the row layout, because it is cast to one here.
		holder.layoutItem = (LinearLayout) convertView.findViewById(R.id.layout);
	}

	@Override
	protected View getConvertView(Classify item, LayoutInflater mInflater,
			int position) {
		// The row is inflated without a parent, the same way for every position and item.
		return mInflater.inflate(R.layout.select_area_list_item, null);
	}

	@Override
	protected SelectAreaHolder getHolder() {
		return new SelectAreaHolder();
	}

	@Override
	protected void refreshView(int position, final Classify item, View convertView,
			SelectAreaHolder holder) {
		holder.layoutItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				transfer();
			}
		});
	}

	/**
	 * Holds the single row container that refreshView uses.
	 */
	class SelectAreaHolder {
		public LinearLayout layoutItem;
	}
	
	private void transfer(){
		
	}
}
