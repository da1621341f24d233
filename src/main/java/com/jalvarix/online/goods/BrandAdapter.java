/*
 * Adapts Brand items to rows of the goods filter list layout and shows only the brand name.
 * getConvertView inflates a row, getHolder and findView bind the two text views into a holder, and
 * refreshView fills the holder for a position.
 */
package com.jalvarix.online.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.Brand;
import com.jalvarix.online.R;

public class BrandAdapter extends ViewHolderListAdapter<Brand, BrandAdapter.GoodsFilterHolder> {

    private Context context;

    public BrandAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void findView(View convertView, GoodsFilterHolder holder, Brand item) {
        holder.txtSpecName = (TextView) convertView.findViewById(R.id.txt_spec_name);
        holder.txtSpecValue = (TextView) convertView.findViewById(R.id.txt_spec_value);
    }

    @Override
    protected View getConvertView(Brand item, LayoutInflater mInflater, int position) {

        return mInflater.inflate(R.layout.goods_filter_list_item, null);
    }

    @Override
    protected GoodsFilterHolder getHolder() {
        return new GoodsFilterHolder();
    }

    @Override
    protected void refreshView(int position, Brand item, View convertView, GoodsFilterHolder holder) {
        // A null brand name shows as an empty string.
        holder.txtSpecName.setText(getUnNullString(item.getBrandName(), ""));
        // GONE rather than INVISIBLE, so the unused value text takes no space in the row.
        holder.txtSpecValue.setVisibility(View.GONE);

    }

    class GoodsFilterHolder {
        TextView txtSpecName;

        TextView txtSpecValue;
    }
}
