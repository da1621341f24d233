// Stand-in for the Umeng push SDK's PushAgent: no push service can be had, so it registers nothing, never calls back and keeps no alias.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static final PushAgent instance = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return instance;
	}

	public void onAppStart() {}

	public void enable(IUmengRegisterCallback callback) {}

	public void addAlias(String alias, String type) {}
}
