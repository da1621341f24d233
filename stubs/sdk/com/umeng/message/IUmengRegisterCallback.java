// Stand-in for the Umeng push SDK's IUmengRegisterCallback: told the device token once registered (the stand-in PushAgent never registers).
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
