/*
 * Submits the courier name and tracking number for a returned or exchanged order. A non-empty
 * barterId extra marks an exchange and changes the title; otherwise the refundId extra is sent as
 * a return. onClick checks both fields, picks the endpoint and parameters, and requestService
 * posts them, closing with RESULT_OK when result is 1.
 */
package com.jalvarix.online.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;

import java.util.Map;

/**
 * 输入退货或换货的快递单号
 */
public class ActInputExpress extends ActBase implements View.OnClickListener{
	private EditText etxtNo,etxtName;
	private Button btnSubmit;
	private String barterId;
	private Intent intent;
	@Override
	protected int getLayoutId() {
		return R.layout.input_express;
	}

	@Override
	protected void initUI() {
		super.initUI();
		etxtName = (EditText)findViewById(R.id.etxt_name);
		etxtNo = (EditText)findViewById(R.id.etxt_no);
		btnSubmit = (Button)findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		intent = getIntent();
		barterId = intent.getStringExtra("barterId");
		// barterId decides the mode both here, for the title, and in onClick, for the endpoint.
		if(!TextUtils.isEmpty(barterId)){
			mTitleBar.mSetTitle("填写换货快递单号");
		}
	}
	private void requestService(String url,Map<String, String> params){
		VolleyUtils.requestService(url, params, new LoadingDialogResultListenerImpl(this,"正在提交数据"){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ResultVo<?> vo = GsonUtil.deser(response, ResultVo.class);
				if(vo != null){
					// The server message is shown for success and failure alike.
					doToast(vo.getMsg());
					if(vo.getResult() == 1){
						// RESULT_OK tells the launching activity that the submission went through
						// before this screen closes.
						setResult(RESULT_OK);
						finish();
					}
				}
			}
			
			@Override
			public void onError() {
				super.onError();
			}
		});
	}
	@Override
	public void onClick(View v) {
		// The courier name is checked before the tracking number, so only the first empty field is
		// reported.
		if(TextUtils.isEmpty(getStringByUI(etxtName))){
			doToast("配送公司不能为空");
		}else if(TextUtils.isEmpty(getStringByUI(etxtNo))){
			doToast("快递单号不能为空");
		}else{
			String url = null;
			Map<String, String> params = null;
			if (!TextUtils.isEmpty(barterId)) {
				url = SystemConst.BARTER_DELIVERY;
				params = URL.getBarterDelivery(
						getStringByUI(etxtNo),
						getStringByUI(etxtName),
						barterId);
			} else {
				// refundId is read only on the return branch, at submit time, and passed as
				// received.
				String refundId = getIntent().getStringExtra("refundId");
				url = SystemConst.REJECT_DELIVERY;
				params = URL.getRejectDelivery(
						getStringByUI(etxtNo),
						getStringByUI(etxtName),
						refundId);
			}
			requestService(url,params);
		}
		
	}
}
