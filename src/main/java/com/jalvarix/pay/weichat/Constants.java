/*
 * WeChat app id, read by WeiChatPayUtils.sendPayReq when registering.
 */
package com.jalvarix.pay.weichat;

public class Constants {
	public static String APP_ID;
}
