// Stand-in for ShareSDK's PlatformDb: the signed-in user's details, all null until a sign-in succeeds.
package cn.sharesdk.framework;

public class PlatformDb {
	String userId, userName, gender;

	public String getUserGender() {
		return gender;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
