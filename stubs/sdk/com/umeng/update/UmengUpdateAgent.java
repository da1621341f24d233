// Stand-in for the Umeng update SDK's UmengUpdateAgent: no update service can be had, so update never finds one.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean onlyWifi) {}

	public static void update(Context context) {}
}
