package com.jalvarix.pay.union;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

/**
 * Starts a UnionPay payment; the plugin answers through the activity's onActivityResult with the
 * extra "pay_result" (success, fail or cancel).
 */
public class UnionPayUtils {
	public static void requestUnionPay(Activity activity, String tn) {
		// "00": the production environment
		UPPayAssistEx.startPay(activity, null, null, tn, "00");
	}
}
