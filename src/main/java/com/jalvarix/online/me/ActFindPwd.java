/*
 * First step of password recovery: requests an SMS code for a phone number, then passes the member
 * id and the typed code to ActResetPwd. A successful code request stores memberId and starts a
 * Chronometer countdown that keeps the send button disabled. The title bar's right button moves on
 * only once memberId is set, so a code must have been requested successfully first.
 */
package com.jalvarix.online.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;

import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.TextUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;

/**
 * 找回密码第一步
 */
public class ActFindPwd extends ActBase implements View.OnClickListener {
	private EditText etxtCode,etxtPhone;
	private Button btnGetCode;
	private Chronometer timer;
	private String memberId;
	/**
	 * Remaining countdown ticks, set to COUNTMAX when a code is sent and lowered once per
	 * Chronometer tick.
	 */
	private int countdownNum;
	/**
	 * 120 ticks; the button shows 120秒 down to 1秒, and the next tick at zero re-enables it.
	 */
	private static final int COUNTMAX = 60 * 2;
	
	@Override
	protected int getLayoutId() {
		return R.layout.find_pwd;
	}

	@Override
	protected void initUI() {
		super.initUI();
		etxtPhone = (EditText)findViewById(R.id.etxt_phone);
		etxtCode = (EditText) findViewById(R.id.etxt_code);
		btnGetCode = (Button) findViewById(R.id.btn_get_code);
		btnGetCode.setOnClickListener(this);
		timer = (Chronometer) findViewById(R.id.chronometer);
		timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer arg0) {
				// When the count reaches zero the button is restored and the timer stopped;
				// otherwise the count is shown and then lowered.
				if (countdownNum <= 0) {
					resetSendBtn();
				} else {
					btnGetCode.setText(String.format("%d秒", countdownNum));
					countdownNum--;
				}
			}
		});
		mTitleBar.mSetOnRightButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!TextUtil.isMobileNumber(getStringByUI(etxtPhone))){
					doToast("手机号不合法");
				}else if(memberId != null && !TextUtils.isEmpty(getStringByUI(etxtCode))){
					// 验证码随重置密码的请求交给服务器核对
					transfer(ActResetPwd.class, memberId, "memberId", getStringByUI(etxtCode), "verifyCode");
					finish();
				}else{
					// Also shown when no code has been requested yet, since memberId is then null.
					doToast("验证码错误");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			if(!TextUtil.isMobileNumber(getStringByUI(etxtPhone))){
				doToast("手机号不合法");
			}else{
				sendCodeToPhone();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 向服务器发送请求--获取验证码
	 */
	private void sendCodeToPhone() {
		VolleyUtils.requestService(SystemConst.FIND_CODE, URL.getSendCode(getStringByUI(etxtPhone)),
				new LoadingDialogResultListenerImpl(this,"正在发送验证码") {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						CodeVO vo = GsonUtil.deser(response, CodeVO.class);
						if (vo != null) {
							// result 1 with a null data object still counts as a failure, because
							// the member id is needed for the next step.
							if (vo.result == 1) {
								if (vo.data != null) {
									memberId = vo.data.memberId;
									doCountdown();
								} else {
									doToast("获取验证码失败，请重试");
								}
							} else {
								doToast(vo.msg);
							}
						}
					}

					@Override
					public void onError() {
						super.onError();
					}

				});
	}
	
	/**
	 * Gson fills these fields by name from the response: result, msg and data.memberId.
	 */
	class CodeVO {
		public int result;
		public String msg;
		public Code data;
	}
	
	class Code{
		public String memberId;
	}
	
	/**
	 * Ends the countdown: restores the label, re-enables the button and stops the ticks.
	 */
	protected void resetSendBtn() {
		btnGetCode.setText("获取验证码");
		btnGetCode.setEnabled(true);
		timer.stop();
	}
	
	/**
	 * 验证码发送后，120秒倒计时
	 */
	private void doCountdown() {
		countdownNum = COUNTMAX;
		// Disabled here so a second code cannot be requested until resetSendBtn runs.
		btnGetCode.setEnabled(false);
		btnGetCode.setFocusable(false);
		timer.start();
	}
}
