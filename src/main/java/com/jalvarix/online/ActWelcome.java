/*
 * Splash screen: when it is the task root it resets the finish flag, marks the app as initialised
 * and, after 3000 ms, opens the guide on first run or the main screen otherwise, then finishes
 * itself. The delayed jump is dropped if the screen is destroyed first, and back presses are
 * ignored.
 */
package com.jalvarix.online;

import android.os.Handler;
import android.view.KeyEvent;

public class ActWelcome extends ActBase {

	private final Handler handler = new Handler();

	@Override
	protected int getLayoutId() {
		return R.layout.welcom;
	}

	@Override
	protected void initUI() {
		super.initUI();

		if (!isTaskRoot()) {
			finish(); // 不是任务栈根时直接关闭
		}else {
			SystemEnv.setFinish(false);
			App.isInit = true;
			handler.postDelayed(new Runnable() {
				public void run() {
					goIntent();
				}
			}, 3000);
		}
	}

	private void goIntent() {
		if (SystemEnv.isFirstRun()) {
			transfer(GuideActivity.class); //转到新特性页面
		} else {
			transfer(ActMains.class);//转到程序主界面
		}
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null); // 页面销毁(如重建)后不再跳转
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Returning false without reaching the base handler keeps the back key from closing the
		// splash before the jump.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;
		else
			return super.onKeyDown(keyCode, keyEvent);
	}

}
