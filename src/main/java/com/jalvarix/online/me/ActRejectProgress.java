/*
 * Shows the review progress of one return. initUI reads the refund id from the intent and requests
 * REJECT_DETAILS right away. On success the first details record fills the log list and the buyer
 * and seller message views. Any other outcome leaves the screen empty with no message of its own.
 */
package com.jalvarix.online.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.RejectDetails;
import com.jalvarix.entity.RejectLog;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.jalvarix.widget.ListViewInScrollView;

/**
 * 退货审核进度
 */
public class ActRejectProgress extends ActBase {

	/** 日志 */
	private ListViewInScrollView lv;
	/**
	 * txtDesc shows the buyer's message and txtMessage the seller's.
	 */
	private TextView txtDesc, txtMessage;

	@Override
	protected int getLayoutId() {
		return R.layout.reject_progress;
	}

	@Override
	protected void initUI() {
		super.initUI();
		lv = (ListViewInScrollView) findViewById(R.id.lv);
		txtDesc = (TextView) findViewById(R.id.txt_describe);
		txtMessage = (TextView) findViewById(R.id.txt_message);
		// The id comes from the "refundId" extra of the screen that launched this one.
		String refunId = getIntent().getStringExtra("refundId");
		getRejectDetails(refunId);
	}

	private void getRejectDetails(String refundId) {
		VolleyUtils.requestService(SystemConst.REJECT_DETAILS, URL.getRejectDetails(refundId), new LoadingDialogResultListenerImpl(
				this, "正在加载数据") {
			@Override
			public void onSuccess(String results) {
				super.onSuccess(results);
				RejectDetailsVo vo = GsonUtil.deser(results, RejectDetailsVo.class);
				// A null reply, a result other than 1, an empty list or a null first record each
				// skip all updates silently.
				if (vo != null) {
					if (vo.getResult() == 1) {
						if (vo.getList() != null && vo.getList().size() > 0) {
							RejectDetails details = vo.getList().get(0);
							if(details != null){
								// A fresh adapter is created per response and filled with that
								// record's return log.
								VerifyAdapter adapter = new VerifyAdapter(ActRejectProgress.this);
								adapter.addListData(details.getReturnLogList());
								lv.setAdapter(adapter);
								
								txtDesc.setText(getUnNullString(details.getBuyerMessage(), ""));
								txtMessage.setText(getUnNullString(details.getSellerMessage(), ""));
							}
						}
					}
				}
			};

			@Override
			public void onError() {
				// Only the base listener's error handling runs; the views keep their layout
				// defaults.
				super.onError();
			};
		});
	}

	/**
	 * 退货详情
	 *
	 */
	class RejectDetailsVo extends ResultVo<RejectDetails> {

	}

	/**
	 * adapter
	 *
	 */
	class VerifyAdapter extends ViewHolderListAdapter<RejectLog, RejectLogHolder> {

		public VerifyAdapter(Context context) {
			super(context);
		}

		@Override
		protected void findView(View convertView, RejectLogHolder holder, RejectLog item) {
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.txt_verifier = (TextView) convertView.findViewById(R.id.txt_verifier);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
		}

		@Override
		protected View getConvertView(RejectLog item, LayoutInflater mInflater, int position) {
			return mInflater.inflate(R.layout.verify_progress_list_item, null);
		}

		@Override
		protected RejectLogHolder getHolder() {
			return new RejectLogHolder();
		}

		@Override
		protected void refreshView(int position, RejectLog item, View convertView, RejectLogHolder holder) {
			// Each log row shows state info, creation time and operator, with null turned into an
			// empty string.
			holder.txt_content.setText(getUnNullString(item.getStateInfo(), ""));
			holder.txt_time.setText(getUnNullString(item.getCreateTimeStr(), ""));
			holder.txt_verifier.setText(getUnNullString(item.getOperator(), ""));
		}

	}

	class RejectLogHolder {
		public TextView txt_time,txt_verifier,txt_content;
	}
}
