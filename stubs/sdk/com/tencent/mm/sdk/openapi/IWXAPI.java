// Stand-in for the WeChat SDK's IWXAPI: the WeChat app can't be had, so a payment answers cancelled (errCode -2), or paid (0) once a test has called setAnswerPaid(true); the answer goes to the handler passed to sendReq on the main thread, where the real one reaches the app's result activity.
package com.tencent.mm.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class IWXAPI {
	private static volatile boolean paid;

	// For tests only.
	public static void setAnswerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public void registerApp(String appId) {}

	public void sendReq(PayReq req, IWXAPIEventHandler handler) {
		BaseResp resp = new BaseResp();
		resp.errCode = paid ? 0 : -2;
		new Handler(Looper.getMainLooper()).post(() -> handler.onResp(resp));
	}
}
