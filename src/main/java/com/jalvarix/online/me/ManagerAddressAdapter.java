/*
 * Binds delivery addresses to list rows and turns each row's default, edit and delete labels into
 * actions. Setting the default and deleting each send a request through VolleyUtils behind a
 * loading dialog. When the server answers with result 1, the adapter asks the shared
 * pull-to-refresh list to refresh, so new rows come from that reload rather than from changing the
 * adapter's items here. Editing hands the Address to ActModifyAddress and leaves the outcome to
 * the hosting activity.
 */
package com.jalvarix.online.me;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.Address;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.App;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.ToastUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;

public class ManagerAddressAdapter extends ViewHolderListAdapter<Address, ManagerAddressAdapter.AddressHolder> {

	private Activity context ;
	/**
	 * The list this adapter feeds; kept only to trigger a reload after a successful server change.
	 */
	private PullToRefreshListView mPullListView;
	
	public ManagerAddressAdapter(Activity context, PullToRefreshListView mPullListView) {
		super(context);
		this.context = context;
		this.mPullListView = mPullListView;
	}

	@Override
	protected void findView(View convertView, AddressHolder holder, Address item) {
		holder.txtName = (TextView)convertView.findViewById(R.id.txt_name);
		holder.txtMobile = (TextView)convertView.findViewById(R.id.txt_mobile);
		holder.txtAddress = (TextView)convertView.findViewById(R.id.txt_address);
		holder.txtEdit = (TextView)convertView.findViewById(R.id.txt_edit);
		holder.txtDelete = (TextView)convertView.findViewById(R.id.txt_delete);
		holder.txtIsDefault = (TextView)convertView.findViewById(R.id.txt_is_default);
	}

	@Override
	protected View getConvertView(Address item, LayoutInflater mInflater, int position) {
		return mInflater.inflate(R.layout.manager_address_list_item, null);
	}

	@Override
	protected ManagerAddressAdapter.AddressHolder getHolder() {
		return new AddressHolder();
	}

	@Override
	protected void refreshView(int position, final Address item, View convertView,
			AddressHolder holder) {
		// Null fields go through getUnNullString with an empty fallback; the address line joins
		// area info and street with no separator, so area "X District" and address "5 Road" show
		// as "X District5 Road".
		holder.txtName.setText(getUnNullString(item.getTrueName(),""));
		holder.txtMobile.setText(getUnNullString(item.getMobPhone(),""));
		holder.txtAddress.setText(getUnNullString(item.getAreaInfo(),"") + getUnNullString(item.getAddress(),""));
		// Only the exact string "1" marks the row as default; "0", null or any other value clears
		// the selected state, and setting it in both branches keeps a reused row from showing an
		// old flag.
		if ("1".equals(item.getIsDefault())){
			holder.txtIsDefault.setSelected(true);
		} else {
			holder.txtIsDefault.setSelected(false);
		}
		
		// Listeners are set on every refresh and capture this item, so a row always acts on the
		// address it currently shows.
		holder.txtIsDefault.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setDefaultAddress(item.getAddressId());
			}
		});
		
		holder.txtEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, ActModifyAddress.class);
		    	// Because putExtra takes the Address directly, Address must be Serializable or
		    	// Parcelable; request code 0 is delivered to the hosting activity's
		    	// onActivityResult, not to this adapter.
		    	intent.putExtra("address", item);
		    	context.startActivityForResult(intent, 0);
			}
		});
		
		holder.txtDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				deleteAddress(item.getAddressId());
			}
		});
	}
	
	private void setDefaultAddress(String addressId) {
		VolleyUtils.requestService(SystemConst.SET_DEFAULT_ADDRESS_URL,
				URL.getSetDefaultParams(
						App.getInstance().getLoginUser()
								.getMemberId(), addressId),
				new LoadingDialogResultListenerImpl(context, "正在设置默认地址") {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						ResultVo<?> vo = GsonUtil.deser(result,
								ResultVo.class);
						// A reply that cannot be parsed shows the generic error string; a parsed
						// reply with any result other than 1 shows the server's own message.
						if (vo == null) {
							doToast(R.string.msg_wso_error);
						} else if (vo.getResult() == 1) {
							doToast( "设置成功");
							
							// Success reloads the whole list so the default flag moves to the
							// chosen row.
							mPullListView.doPullRefreshing(true, 500);
						} else {
							doToast( vo.getMsg());
						}
					}

					@Override
					public void onError() {
						super.onError();
					}
				});
	}
	
	private void deleteAddress(String addressId) {
		App.getInstance().getLoginUser().getMemberId();
		// Only the address id is sent; on success the list reloads so the removed row disappears.
		VolleyUtils.requestService(SystemConst.DELETE_ADDRESS_URL,
				URL.getDeleteAddressParams(addressId),
				new LoadingDialogResultListenerImpl(context, "正在删除收货地址") {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						ResultVo<?> vo = GsonUtil.deser(result,
								ResultVo.class);
						if (vo == null) {
							doToast(R.string.msg_wso_error);
						} else if (vo.getResult() == 1) {
							ToastUtil.getInstance().showToast(context, "删除成功");
							
							mPullListView.doPullRefreshing(true, 500);
						} else {
							ToastUtil.getInstance().showToast(context, vo.getMsg());
						}
					}

					@Override
					public void onError() {
						super.onError();
					}
				});
	}


	/**
	 * Caches one row's views so that findViewById need not run on every bind.
	 */
	class AddressHolder{
		public TextView txtName;
		
		public TextView txtMobile;
		
		public TextView txtAddress;
		
		public TextView txtEdit;
		
		public TextView txtDelete;
		
		public TextView txtIsDefault;
	}
}
