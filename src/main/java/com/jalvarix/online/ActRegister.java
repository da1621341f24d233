/*
 * Runs the sign-up screen: a phone number is checked before either a code request or a
 * registration request is sent to the server through VolleyUtils with a loading dialog. A
 * successful code request starts a Chronometer-driven countdown that keeps the code button
 * disabled. The tick listener and doCountdown share countdownNum: doCountdown sets it, and each
 * tick shows it and lowers it until resetSendBtn restores the button. A successful registration
 * closes the screen through AppManager.
 */
package com.jalvarix.online;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;

import com.jalvarix.entity.ResultVo;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.TextUtil;
import com.jalvarix.util.UIUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;

public class ActRegister extends ActBase implements View.OnClickListener  {
	
	private EditText etxtPhone, etxtCode, etxtPwd, etxtPwdConfirm;
	private Button btnSubmit, btnGetCode;
	private Chronometer timer;
	/**
	 * Seconds left before another code may be requested; the tick listener lowers it and
	 * resetSendBtn runs once it reaches zero.
	 */
	private int countdownNum;
	private final static int COUNTMAX = 120;

	@Override
	protected int getLayoutId() {
		return R.layout.register;
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		etxtPhone = (EditText)findViewById(R.id.etxt_phone);
		etxtCode = (EditText)findViewById(R.id.etxt_code);
		etxtPwd = (EditText)findViewById(R.id.etxt_pwd);
		etxtPwdConfirm = (EditText)findViewById(R.id.etxt_pwd_confirm);
		
		UIUtil.screenCopyAndPaste(etxtPwd);
		UIUtil.screenCopyAndPaste(etxtPwdConfirm);
		
		btnSubmit = (Button)findViewById(R.id.btn_submit);
		btnGetCode = (Button)findViewById(R.id.btn_get_code);
		
		btnGetCode.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		
		timer = (Chronometer) findViewById(R.id.chronometer);
        // A Chronometer ticks about once a second while running, so starting from 120 the button
        // reads "120秒" down to "1秒", and the next tick re-enables it.
        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                if (countdownNum <= 0) {
                	resetSendBtn();
                } else {
                	btnGetCode.setText(countdownNum+"秒");
                    countdownNum--;
                }
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Submit needs, in order, a valid phone, a non-empty code and matching passwords; the
			// first check that fails shows its toast and sends nothing.
			if(!TextUtil.isMobileNumber(getStringByUI(etxtPhone))) {
				doToast("手机号不合法");
				break;
			}
			if(!TextUtils.isEmpty(getStringByUI(etxtCode))) { // 验证码由服务器在注册时核对
				if(!getStringByUI(etxtPwd).equals(getStringByUI(etxtPwdConfirm))) {
					doToast("两次输入密码不一致，请检查");
					break;
				}
				register();
				
			} else {
				doToast("验证码错误");
			}
			break;
		case R.id.btn_get_code:
			if(!TextUtil.isMobileNumber(getStringByUI(etxtPhone))) {
				doToast("手机号不合法");
				break;
			}
			sendCodeToPhone();
			break;
		}
	}
	
	private void sendCodeToPhone() {
		// The URL carries the phone number as currently typed; the listener shows the given dialog
		// text while the request runs.
		VolleyUtils.requestService(SystemConst.SEND_CODE, URL.getSendCode(getStringByUI(etxtPhone)), new LoadingDialogResultListenerImpl(this, "正在发送验证码") {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// An empty body or one Gson cannot map leaves the countdown off and shows no
				// toast.
				if(!TextUtils.isEmpty(result)) {
					CodeVO codeVO = GsonUtil.deser(result, CodeVO.class);
					if(codeVO == null) {
						return;
					}
					// A result of 1 means the code was sent; any other value shows the server's
					// msg text instead.
					if(codeVO.result == 1) {
						doCountdown();
					} else {
						doToast(codeVO.msg);
					}
				}
			}
			@Override
			public void onError() {
				super.onError();
			}
			
		});
	}
	
	private void register() {
		// The confirmation field is sent as the password; onClick has already checked that it
		// equals the first password field.
		VolleyUtils.requestService(SystemConst.REGISTER_URL, URL.getRegisterParams(getStringByUI(etxtPhone), getStringByUI(etxtPwdConfirm), getStringByUI(etxtCode)), new LoadingDialogResultListenerImpl(this, "正在注册") {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				ResultVo resultVo = GsonUtil.deser(result, ResultVo.class);
				if(resultVo != null) {
					// On 1 the screen closes; otherwise the server's message is shown and the form
					// stays filled for another try.
					if(resultVo.getResult() == 1) {
						doToast("注册成功");
						AppManager.getAppManager().finishActivity(ActRegister.this);
					} else {
						doToast(resultVo.getMsg());
					}
				}
			}
			@Override
			public void onError() {
				super.onError();
			}
		});
	}
	
	protected void resetSendBtn() {
		btnGetCode.setText("获取验证码");
		btnGetCode.setEnabled(true);
		timer.stop();
	}

	/**
	 * Disabling the button here keeps a second request from being sent while the countdown runs.
	 */
	private void doCountdown() {
		countdownNum = COUNTMAX;
		btnGetCode.setEnabled(false);
		btnGetCode.setFocusable(false);
        timer.start();
	}
	
	/**
	 * Gson fills these fields by matching their names to the JSON keys result and msg.
	 */
	class CodeVO{
		public int result;
		public String msg;
	}
}
