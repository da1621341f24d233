package com.jalvarix.online.umeng;

import com.jalvarix.online.App;
import com.umeng.message.PushAgent;

public class UmengUtils {
	// Pushes can then be addressed to the member.
	public static void addAlias(String memberId) {
		PushAgent.getInstance(App.getInstance()).addAlias(memberId, "memberId");
	}
}
