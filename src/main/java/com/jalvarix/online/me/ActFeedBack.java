/*
 * Sends user feedback to the server. The submit button requires non-empty content, while the
 * mobile field is optional and sent as typed. A success result thanks the user and closes the
 * screen, and any other result shows the server's message.
 */
package com.jalvarix.online.me;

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

public class ActFeedBack extends ActBase{
	private EditText etxtContent,etxtMobile;
	@Override
	protected int getLayoutId() {
		return R.layout.feed_back;
	}

	@Override
	protected void initUI() {
		super.initUI();
		etxtContent = (EditText) findViewById(R.id.etxt_content);
		etxtMobile = (EditText) findViewById(R.id.etxt_mobile);
		Button btnSubmit = (Button)findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the content is checked here; an empty mobile field still passes.
				if(TextUtils.isEmpty(getStringByUI(etxtContent))){
					doToast("说点什么吧");
				}else{
					requestService();
				}
			}
		});
		
	}
	private void requestService(){
		VolleyUtils.requestService(SystemConst.FEED_BACK_URL, URL.feedback(
				getStringByUI(etxtMobile),getStringByUI(etxtContent)),
				new LoadingDialogResultListenerImpl(this,"正在提交数据") {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// If the response cannot be parsed, vo is null and nothing happens, so the screen
				// stays open with no message.
				ResultVo<?> vo = GsonUtil.deser(response, ResultVo.class);
				if (vo != null) {
					if (vo.getResult() == 1) {
						doToast("反馈已收到，谢谢您的支持");
						// The screen closes only when result is 1.
						finish();
					} else {
						doToast(vo.getMsg());
					}
				}
			}

			@Override
			public void onError() {
				super.onError();
			}

		});
	}
}
