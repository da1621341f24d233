// Stand-in for the UnionPay SDK's UPPayAssistEx: the payment plugin can't be had, so startPay answers through the activity's onActivityResult (on the main thread) with extra "pay_result" = "cancel", or "success" once a test has called setAnswerPaid(true).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
	private static volatile boolean paid;

	// For tests only.
	public static void setAnswerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		Intent data = new Intent().putExtra("pay_result", paid ? "success" : "cancel");
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				// onActivityResult is protected: the real plugin's own activity returns it.
				Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				m.setAccessible(true);
				m.invoke(activity, 10, Activity.RESULT_OK, data);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
	}
}
