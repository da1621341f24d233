// Stand-in for the Umeng analytics SDK's MobclickAgent: no analytics service can be had, so page counts go nowhere.
package com.umeng.analytics;

public class MobclickAgent {
	public static void onPageStart(String page) {}

	public static void onPageEnd(String page) {}
}
