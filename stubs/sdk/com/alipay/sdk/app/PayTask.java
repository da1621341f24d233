// Stand-in for the Alipay SDK's PayTask: the Alipay app can't be had, so pay answers resultStatus 6001 (user cancelled), or 9000 (paid) once a test has called setAnswerPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid;

	public PayTask(Activity activity) {}

	// For tests only.
	public static void setAnswerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={" + (paid ? 9000 : 6001) + "};memo={};result={}";
	}
}
