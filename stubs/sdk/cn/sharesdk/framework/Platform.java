// Stand-in for ShareSDK's Platform: showUser answers on a background thread, with onComplete and a filled getDb() when a test has set an account for this platform (ShareSDK.setAccount), else with onError ("not authorised"); removeAccount forgets this platform's authorisation (getDb() is empty again) but not the test's account, so the next showUser signs in again.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	String name;
	private PlatformActionListener listener;
	private volatile PlatformDb db = new PlatformDb();

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void removeAccount() {
		db = new PlatformDb();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		new Thread(() -> {
			PlatformDb user;
			synchronized (ShareSDK.class) {
				user = ShareSDK.accounts.get(name);
			}
			if (user == null) {
				listener.onError(this, 8, new Throwable("not authorised")); // 8: ACTION_USER_INFOR
			} else {
				db = user;
				listener.onComplete(this, 8, new HashMap<>());
			}
		}).start();
	}
}
