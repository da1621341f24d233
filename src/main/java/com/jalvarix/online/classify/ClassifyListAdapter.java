/*
 * Two-column adapter for the top-level categories, where list row r holds item 2r on the left and
 * 2r+1 on the right. getCount rounds up for an odd total, and refreshView hides the right half of
 * the last row in that case. A tap on either half opens ActClassifyList with that category's id
 * and name.
 */
package com.jalvarix.online.classify;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.GoodsClass;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClassifyListAdapter extends ViewHolderListAdapter<GoodsClass, ClassifyListAdapter.ClassifyHolder>{

	class ClassifyHolder{

		public LinearLayout layoutLeft;
		public LinearLayout layoutRight;
		
		public ImageView ivLeft;
		public ImageView ivRight;
		
		public TextView txtLeftTitle;
		public TextView txtLeftSub;
		public TextView txtRightTitle;
		public TextView txtRightSub;
	}

	/**
	 * Display options used only for the lone image in the last row of an odd list; full rows get
	 * theirs from getOptionCustom on each bind.
	 */
	private final DisplayImageOptions option = ImageLoaderUtil.getOption(R.drawable.img_default);
	private Context context;
	
	public ClassifyListAdapter(Context context) {
		super(context);
		this.context=context;

	}
	
	@Override
	protected void findView(View convertView, ClassifyHolder holder, GoodsClass item) {
	
		holder.layoutLeft=(LinearLayout) convertView.findViewById(R.id.layout_left);
		holder.layoutRight=(LinearLayout) convertView.findViewById(R.id.layout_right);
		
		holder.ivLeft=(ImageView) convertView.findViewById(R.id.iv_left);
		holder.ivRight=(ImageView) convertView.findViewById(R.id.iv_right);

		holder.txtLeftTitle=(TextView) convertView.findViewById(R.id.txt_left_title);
		holder.txtLeftSub=(TextView) convertView.findViewById(R.id.txt_left_sub);
		holder.txtRightTitle=(TextView) convertView.findViewById(R.id.txt_right_title);
		holder.txtRightSub=(TextView) convertView.findViewById(R.id.txt_right_sub);
		
	}

	@Override
	protected View getConvertView(GoodsClass item, LayoutInflater mInflater, int position) {
		
		return mInflater.inflate(R.layout.classify_list_item, null);
	}

	@Override
	protected ClassifyHolder getHolder() {

		return new ClassifyHolder();
	}

	// Two categories per row
	@Override
	public int getCount() {
		// The row count is half the item count, rounded up. For example, 6 items give 3 rows, and
		// 5 items give 5/2 + 1 = 3 rows, with the last row holding item 4 alone.
		switch (getListData().size() % 2) {
		case 0:
			return getListData().size() / 2;
		case 1:
			return getListData().size() / 2 + 1;

		default:
			return 0;
		}
	}

	@Override
	protected void refreshView(final int position, GoodsClass item, View convertView,ClassifyHolder holder) {

		// The branch depends on the parity of the whole list, not of the row; with an even count
		// every row is full.
		switch (getListData().size() % 2) {
		case 0:
			// Both halves are set visible because a recycled row may have had its right half
			// hidden while the list was odd.
			holder.layoutLeft.setVisibility(View.VISIBLE);
			holder.layoutRight.setVisibility(View.VISIBLE);
			loadUi(position, holder);
			break;
		case 1:
			// 页尾item
			if (position == getCount() - 1) {
				// Always takes case 1 here, since the outer switch already found an odd size.
				switch (getListData().size() % 2) {
				case 1:
					holder.layoutLeft.setVisibility(View.VISIBLE);
					// INVISIBLE keeps the right half's space in the row while hiding its content.
					holder.layoutRight.setVisibility(View.INVISIBLE);
					// 第一个（左1）
					GoodsClass gcLeft = getListData().get(position * 2);
					// For 5 items the last row is position 2, so this shows item 4 on the left.
					ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL+gcLeft.getGcpic(), holder.ivLeft, option);
					holder.txtLeftTitle.setText(getUnNullString(gcLeft.getGcName(), ""));
					holder.txtLeftSub.setText(getUnNullString(gcLeft.getGcName(), ""));
	              
					break;
				default:
					break;
				}
			} else {
				// 复用页尾的行时右边要重新显示
				holder.layoutRight.setVisibility(View.VISIBLE);
				// This is not the last row, so items 2·position and 2·position+1 both exist and
				// loadUi can read both.
				loadUi(position, holder);
			}

			break;
		default:
			break;
		}

		
		// Listeners are rebuilt on every bind so they capture this row's position; the left half
		// maps to item 2·position.
		holder.layoutLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoodsClass g = getListData().get(position * 2);
				if (g != null) {
					transfer(g.getGcId(),getUnNullString(g.getGcName(), ""));

				} else {
					doToast("商品分类不存在");
				}
			}
		});

		holder.layoutRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The right half maps to item 2·position+1.
				GoodsClass g = getListData().get(position * 2 + 1);
				if (g != null) {
					transfer(g.getGcId(),getUnNullString(g.getGcName(), ""));

				} else {
					doToast("商品分类不存在");
				}

			}
		});

	}

	/**
	 * Fills both halves of a full row. It reads index 2·position+1, so it must only be called for
	 * rows that have a right item.
	 */
	private void loadUi(int position,ClassifyHolder holder){
		// 第一个（左）
		GoodsClass gcLeft = getListData().get(position * 2);
		// The image URL is the base prefix followed by the category's picture path.
		ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL+gcLeft.getGcpic(), holder.ivLeft, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		holder.txtLeftTitle.setText(getUnNullString(gcLeft.getGcName(), ""));
		holder.txtLeftSub.setText(getUnNullString(gcLeft.getGcName(), ""));
		
		// 第二个（右）
		GoodsClass gcRight = getListData().get(position * 2 + 1);
		ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL+gcRight.getGcpic(), holder.ivRight, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		holder.txtRightTitle.setText(getUnNullString(gcRight.getGcName(), ""));
		holder.txtRightSub.setText(getUnNullString(gcRight.getGcName(), ""));
	}
	
	/**
	 * Opens the next category level, passing the id as parentId and the name as title, the two
	 * extras ActClassifyList reads from its intent.
	 */
	private void transfer(String gcId,String gcName) {
		Intent it=new Intent(context,ActClassifyList.class);
		it.putExtra("parentId", gcId);
		it.putExtra("title", gcName);
		context.startActivity(it);
	}

}
