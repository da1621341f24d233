// Stand-in for ShareSDK's OnekeyShareTheme: the share page's look.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
