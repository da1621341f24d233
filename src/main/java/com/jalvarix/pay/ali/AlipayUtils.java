package com.jalvarix.pay.ali;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.jalvarix.online.me.ActRecharge;
import com.jalvarix.online.shopcar.ActPayType;
import com.jalvarix.util.ToastUtil;

/**
 * Pays with Alipay off the main thread and leaves the resultStatus (9000 = paid) in the caller's
 * PAY_CODE, read in its onResume: ActPayType's for an order, ActRecharge's when orderCode is null.
 */
public class AlipayUtils {
	private Activity activity;
	private String orderCode;

	public AlipayUtils(Activity activity, String orderCode) {
		this.activity = activity;
		this.orderCode = orderCode;
	}

	public void pay(final String signedOrderInfo) {
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(signedOrderInfo, true);
				int i = result.indexOf("resultStatus={") + 14;
				final int status = Integer.parseInt(result.substring(i, result.indexOf('}', i)));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (orderCode != null) {
							ActPayType.setPayCode(status);
						} else {
							ActRecharge.PAY_CODE = status;
						}
						if (status != 9000) {
							// 6001: the user cancelled
							ToastUtil.getInstance().showToast(activity, status == 6001 ? "支付取消" : "支付失败");
						}
					}
				});
			}
		}.start();
	}
}
