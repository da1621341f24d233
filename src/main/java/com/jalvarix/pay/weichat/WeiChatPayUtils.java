package com.jalvarix.pay.weichat;

import android.app.Activity;

import com.jalvarix.online.me.ActRecharge;
import com.jalvarix.online.shopcar.ActPayType;
import com.jalvarix.util.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Sends a WeChat payment and leaves the answer's errCode (0 = paid) in the caller's PAY_CODE,
 * read in its onResume. Both callers pass an orderCode, so the caller is told by its class.
 */
public class WeiChatPayUtils implements IWXAPIEventHandler {
	private Activity activity;

	public WeiChatPayUtils(Activity activity, String orderCode) {
		this.activity = activity;
	}

	public void sendPayReq(PayReq req) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
		api.sendReq(req, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		if (activity instanceof ActRecharge) {
			ActRecharge.PAY_CODE = resp.errCode;
		} else {
			ActPayType.setPayCode(resp.errCode);
		}
		if (resp.errCode != 0) {
			// -2: the user cancelled
			ToastUtil.getInstance().showToast(activity, resp.errCode == -2 ? "支付取消" : "支付失败");
		}
	}
}
