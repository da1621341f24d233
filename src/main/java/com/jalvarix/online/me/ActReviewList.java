/*
 * Lists the goods of an order passed as the serializable "order" extra. Tapping a goods image or
 * name opens its detail page, and goods not yet reviewed get a review button. That button records
 * the goods id in reviewId and starts ActReView with request code 0. A RESULT_OK reply for that
 * code marks the matching row as reviewed and redraws the list, so its button gives way to the
 * reviewed label.
 */
package com.jalvarix.online.me;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.Order;
import com.jalvarix.entity.OrderGoods;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.goods.ActGoodsDetails;
import com.jalvarix.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 评价页面
 *
 */
public class ActReviewList extends ActBase{

	private Order order;
	/**
	 * Goods id of the item last sent to ActReView; onActivityResult reads it.
	 */
	private String reviewId;
	GoodsAdapter adapter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.review_list;
	}
	@Override
	protected void initUI() {
		super.initUI();
		// The order extra must be present, since its goods list is read straight away.
		order = (Order) getIntent().getSerializableExtra("order");
		ListView lv = (ListView) findViewById(R.id.lv);
		adapter = new GoodsAdapter(this);
		adapter.addListData(order.getOrderGoodsList());
		lv.setAdapter(adapter);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Replies other than RESULT_OK, such as a cancelled review, change nothing.
		if(RESULT_OK == resultCode){
			switch (requestCode) {
			case 0:// 评价
				// Stops at the first row whose goods id matches reviewId, then refreshes the whole
				// list.
				for(int i=0;i<adapter.getListData().size();i++){
					if(adapter.getListData().get(i).getGoodsId() == reviewId){
						adapter.getListData().get(i).setEvaluationStatus(1);
						break;
					}
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
	class ChildViewHolder {
		public ImageView img;
		public TextView txt_name,txt_review;
		public Button btn_review;
	}
	class GoodsAdapter extends ViewHolderListAdapter<OrderGoods, ChildViewHolder> {
		
		private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
		public GoodsAdapter(Context context) {
			super(context);
		}

		@Override
		protected void findView(View convertView, ChildViewHolder holder, OrderGoods item) {
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_review = (TextView) convertView.findViewById(R.id.txt_review);
			holder.btn_review = (Button) convertView.findViewById(R.id.btn_review);
		}

		@Override
		protected View getConvertView(OrderGoods item, LayoutInflater mInflater, int position) {
			return mInflater.inflate(R.layout.review_list_item, null);
		}

		@Override
		protected ChildViewHolder getHolder() {
			return new ChildViewHolder();
		}

		@Override
		protected void refreshView(int position, final OrderGoods item, View convertView, ChildViewHolder holder) {
			ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImage(), holder.img, options);
			holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
			
			holder.img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The goods id is turned into a string and passed under the key "goodsId".
					transfer(ActGoodsDetails.class, item.getGoodsId()+"", "goodsId", 0);
				}
			});
			holder.txt_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					transfer(ActGoodsDetails.class, item.getGoodsId()+"", "goodsId", 0);
				}
			});
			
			// An evaluationStatus of 0 shows the review button; any other value shows the reviewed
			// label.
			if(item.getEvaluationStatus() == 0){//未评论
				holder.btn_review.setVisibility(View.VISIBLE);
				holder.txt_review.setVisibility(View.GONE);
			}else{//已评论
				holder.btn_review.setVisibility(View.GONE);
				holder.txt_review.setVisibility(View.VISIBLE);
			}
				
			holder.btn_review.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					reviewId = item.getGoodsId();
					// Passes the goods line and the order serial number, and request code 0
					// matches the case handled in onActivityResult.
					Intent intent = new Intent(ActReviewList.this,ActReView.class);
					intent.putExtra("goods",item);
					intent.putExtra("orderSn",order.getOrderSn());
					startActivityForResult(intent, 0);
				}
			});
		}
	}
}
