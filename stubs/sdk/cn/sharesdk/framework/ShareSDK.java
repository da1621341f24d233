// Stand-in for ShareSDK's entry point: no sign-in service can be had, so its platforms answer "not authorised" unless a test has set an account with setAccount.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	static final HashMap<String, PlatformDb> accounts = new HashMap<>();
	private static final HashMap<String, Platform> platforms = new HashMap<>();

	public static void initSDK(Context context) {}

	public static synchronized Platform getPlatform(Context context, String name) {
		return platforms.computeIfAbsent(name, n -> {
			Platform p = new Platform();
			p.name = n;
			return p;
		});
	}

	// For tests only: the account a platform's sign-in answers with, until clearAccounts.
	public static synchronized void setAccount(String platformName, String userId, String userName, String gender) {
		PlatformDb db = new PlatformDb();
		db.userId = userId;
		db.userName = userName;
		db.gender = gender;
		accounts.put(platformName, db);
	}

	public static synchronized void clearAccounts() {
		accounts.clear();
	}
}
