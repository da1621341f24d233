/*
 * Shows the user's favourited stores as list rows. Each row has a logo, the store name, its goods
 * count, its favourite count, the time it was saved, and a button that opens that store's details
 * screen. The overrides give ViewHolderListAdapter the row layout, a fresh holder and the view
 * lookups that fill it. refreshView then writes one GoodsCollect item into a holder.
 */
package com.jalvarix.online.me;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.GoodsCollect;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.App;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.goods.ActStoreDetails;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;
import com.jalvarix.util.DateUtil;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.ImageLoaderUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 收藏的店铺Adapter
 * 
 */
public class MyCollectStoreAdapter extends
		ViewHolderListAdapter<GoodsCollect, MyCollectStoreAdapter.MyCollectStoreHolder> {
	private PullToRefreshListView mPullListView;
	/**
	 * Kept so the row button's click handler can build the intent and start the store details
	 * activity.
	 */
	private Context context;
	
	public MyCollectStoreAdapter(Context mContext, PullToRefreshListView mPullListView) {
		super(mContext);
		this.context = mContext;
		this.mPullListView = mPullListView;
	}

	@Override
	protected void findView(View convertView, MyCollectStoreHolder holder,
			GoodsCollect item) {
		// Every id looked up here must exist in mycollect_store_list_item. Otherwise the holder
		// field stays null and refreshView fails when it writes to it.
		holder.iv = (ImageView) convertView.findViewById(R.id.iv);
		holder.txtName = (TextView) convertView.findViewById(R.id.txt_store_name);
		holder.txtGoodsCount = (TextView) convertView.findViewById(R.id.txt_goods_count);
		holder.txtCollectCount = (TextView) convertView.findViewById(R.id.txt_collect_count);
		holder.txtTime = (TextView) convertView.findViewById(R.id.txt_collect_time);
		holder.btnEnterStore = (Button) convertView.findViewById(R.id.btn_enter_shop);
	}

	@Override
	protected View getConvertView(GoodsCollect item, LayoutInflater mInflater,
			int position) {
		// Rows are inflated with no parent root, so the row root's own layout_ attributes are not
		// applied against the list.
		return mInflater.inflate(R.layout.mycollect_store_list_item, null);
	}

	@Override
	protected MyCollectStoreHolder getHolder() {
		return new MyCollectStoreHolder();
	}

	@Override
	protected void refreshView(int position, final GoodsCollect item, View convertView,
			MyCollectStoreHolder holder) {
		// The logo URL is the shared image base with the store's logo path appended, so the path
		// is used as given. The options are built from the img_default drawable. item.getStore()
		// must not be null here or in any line below.
		ImageLoader.getInstance().displayImage(
				SystemConst.DEFAULT_IMAGE_URL + item.getStore().getStoreLogo(), holder.iv,
				ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		// Each getUnNullString call is given a fallback string. It is empty for text fields and
		// "0" for the two counts.
		holder.txtName.setText(getUnNullString(item.getStore().getStoreName(), ""));
		holder.txtGoodsCount.setText("商品数：" + getUnNullString(item.getStore().getStoreGoodsCount(), "0"));
		holder.txtCollectCount.setText("收藏数：" + getUnNullString(item.getStore().getStoreCollect(), "0"));
		// The favourite time arrives as a long and is turned into a date string by DateUtil before
		// it is shown.
		holder.txtTime.setText("收藏时间：" + getUnNullString(DateUtil.getDateFromLong(item.getFavTime()), ""));
		// The listener is set again on every refresh. A reused row view therefore opens the store
		// of the item it now shows, which the listener reaches through the final item parameter.
		holder.btnEnterStore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActStoreDetails.class);
				// The store id travels to ActStoreDetails under the extra key "storeId".
				intent.putExtra("storeId", item.getStore().getStoreId());
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Holds the child views of one row, which findView fills and refreshView reads.
	 */
	class MyCollectStoreHolder {
		public ImageView iv;
		public TextView txtName;
		public TextView txtGoodsCount;
		public TextView txtCollectCount;
		public TextView txtTime;
		public Button btnEnterStore;
	}
	
	private void cancelCollect(String storeId){
		VolleyUtils.requestService(SystemConst.STORE_COLLECT, URL.getStoreCollect("1", storeId, App.getInstance().getLoginUser().getMemberId(), ""), new LoadingDialogResultListenerImpl(context, "正在提交请求") {
			@Override
			public void onError() {
				super.onError();
			}
			
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				ResultVo<?> vo = GsonUtil.deser(result, ResultVo.class);
				if (vo != null) {
					MyCollectStoreAdapter.this.doToast(vo.getMsg());
					if (mPullListView != null) {
						mPullListView.doPullRefreshing(true, 500);
					}
				}
				
			}
		});
	}
}
