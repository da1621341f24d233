/*
 * Final step of password recovery. initUI takes the member id and verification code from the
 * intent. When the title bar's right button is pressed it checks that the new password is not
 * empty and matches the confirmation, then sends MODIFY_PWD with the code. On result 1 it shows a
 * toast and closes.
 */
package com.jalvarix.online.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.UIUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;

import java.util.Map;

public class ActResetPwd extends ActBase {

	private EditText etxtNew,etxtNewConfirm;
	/**
	 * Both come from the extras of the screen that launched this one and are read once in initUI.
	 */
	private String memberId, verifyCode;

	@Override
	protected int getLayoutId() {
		return R.layout.reset_pwd;
	}
	@Override
	protected void initUI() {
		super.initUI();
		memberId = getIntent().getStringExtra("memberId");
		verifyCode = getIntent().getStringExtra("verifyCode");
		etxtNew = (EditText) findViewById(R.id.etxt_new_pwd);
		etxtNewConfirm = (EditText) findViewById(R.id.etxt_new_pwd_confirm);
		UIUtil.screenCopyAndPaste(etxtNew);
		UIUtil.screenCopyAndPaste(etxtNewConfirm);
		mTitleBar.mSetOnRightButtonClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(getStringByUI(etxtNew))){	
					doToast("新密码不能为空");
				}else if(!getStringByUI(etxtNew).equals(getStringByUI(etxtNewConfirm))){
					doToast("两次输入的密码不一致");
				}else{//请求网络
					requestService();
				}
			}
		});
	}

	/**修改密码*/
	private void requestService() {
		// Sends the confirmation field, which equals the new password after the check, with an
		// empty string as the second argument.
		Map<String, String> params = URL.modifyPwd(getStringByUI(etxtNewConfirm), "", memberId);
		params.put("verifyCode", verifyCode); // 服务器核对找回密码时发送的验证码
		VolleyUtils.requestService(SystemConst.MODIFY_PWD, 
				params,
				new LoadingDialogResultListenerImpl(this, "正在重置密码"){			
			@Override
			public void onSuccess(String results) {
				super.onSuccess(results);
				ResultVo<?> vo = GsonUtil.deser(results, ResultVo.class);
				// A null reply gives no message; a failure shows the server's msg and keeps the
				// screen open.
				if(vo!= null){
					if(vo.getResult() == 1){
						doToast("修改成功");
						finish();
					}else{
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
