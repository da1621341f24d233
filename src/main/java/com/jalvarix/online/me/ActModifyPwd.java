/*
 * Changes the logged-in user's password. The OK button checks the old, new and confirmation fields
 * in order, and stops at the first failure with a toast. When all the checks pass, requestService
 * sends the confirmation value, the old password and the user id to the modify-password service. A
 * result of 1 toasts success and closes the screen; any other result toasts the server's message.
 */
package com.jalvarix.online.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.jalvarix.widget.ClearEditText;

/**
 * 修改密码
 */
public class ActModifyPwd extends ActBase {
	private ClearEditText etxtOld, etxtNew, etxtNewConfirm;

	@Override
	protected int getLayoutId() {
		return R.layout.modify_pwd;
	}

	@Override
	protected void initUI() {
		super.initUI();
		etxtOld = (ClearEditText) findViewById(R.id.etxt_old_pwd);
		etxtNew = (ClearEditText) findViewById(R.id.etxt_new_pwd);
		etxtNewConfirm = (ClearEditText) findViewById(R.id.etxt_new_pwd_confirm);
		Button btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(getStringByUI(etxtOld))) {
					doToast("旧密码不能为空");
				} else {
					// The allowed length is 6 to 20 characters inclusive, so 5 or 21 characters
					// are rejected.
					if (getStringByUI(etxtOld).length() < 6
							|| getStringByUI(etxtOld).length() > 20) {
						doToast("旧密码应该为6-20位");
					} else {
						if (getStringByUI(etxtNew).length() < 6
								|| getStringByUI(etxtNew).length() > 20) {
							doToast("新密码应该为6-20位");
						} else {
							if (TextUtils.isEmpty(getStringByUI(etxtNew))) {
								doToast("新密码不能为空");
							} else {
								// Reached only after the length checks pass, so the new password
								// is already 6 to 20 characters long.
								if (!getStringByUI(etxtNew).equals(
										getStringByUI(etxtNewConfirm))) {
									doToast("两次输入的密码不一致");
								} else {
									requestService();
								}
							}
						}

					}
				}

			}
		});
	}
	/**
	 * 上传服务器 修改密码
	 */
	private void requestService() {
		VolleyUtils.requestService(
				SystemConst.MODIFY_PWD,
				URL.modifyPwd(getStringByUI(etxtNewConfirm),
						getStringByUI(etxtOld), getLoginUserId()),
				new LoadingDialogResultListenerImpl(this, "正在修改密码") {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						ResultVo<?> vo = GsonUtil
								.deser(response, ResultVo.class);
						if (vo != null) {
							if (vo.getResult() == 1) {
								doToast("修改成功");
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
