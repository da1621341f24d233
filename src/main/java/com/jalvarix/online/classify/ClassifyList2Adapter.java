/*
 * Adapter for the sub-category list in ActClassifyList, with one row per GoodsClass built from
 * classify_list_item2 and showing only the category name. The base ViewHolderListAdapter drives
 * the inflate, find, holder and refresh hooks.
 */
package com.jalvarix.online.classify;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.GoodsClass;
import com.jalvarix.online.R;

public class ClassifyList2Adapter extends ViewHolderListAdapter<GoodsClass, ClassifyList2Adapter.Classify2Holder>{

	class Classify2Holder{

		public LinearLayout layoutItem;
		public TextView txtTitle;
	}

	public ClassifyList2Adapter(Context context) {
		super(context);
		this.context=context;

	}

	@Override
	protected void findView(View convertView, Classify2Holder holder, GoodsClass item) {

		holder.layoutItem=(LinearLayout) convertView.findViewById(R.id.layout);
		holder.txtTitle=(TextView) convertView.findViewById(R.id.txt_title);

	}

	@Override
	protected View getConvertView(GoodsClass item, LayoutInflater mInflater, int position) {
		
		// Inflated with a null parent, so the layout_ attributes on the XML root are not applied
		// against the list.
		return mInflater.inflate(R.layout.classify_list_item2, null);
	}

	@Override
	protected Classify2Holder getHolder() {

		return new Classify2Holder();
	}

	@Override
	protected void refreshView(final int position, GoodsClass item, View convertView,Classify2Holder holder) {
		
		// The name is parsed as HTML, so markup in it is rendered; a null name falls back to an
		// empty string through getUnNullString.
		holder.txtTitle.setText(Html.fromHtml(getUnNullString(item.getGcName(), "")));
		
	}
	


}
