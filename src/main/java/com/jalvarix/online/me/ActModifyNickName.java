/*
 * Shows the nickname input layout, and its initUI adds nothing beyond the base class setup.
 */
package com.jalvarix.online.me;

import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;

/**
 * 修改昵称
 */
public class ActModifyNickName extends ActBase{

	@Override
	protected int getLayoutId() {
		return R.layout.input_nickname;
	}

	@Override
	protected void initUI() {
		super.initUI();
	}
}
