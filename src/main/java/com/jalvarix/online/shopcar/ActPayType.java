/*
 * Lets the user pay for an order with UnionPay, Alipay or WeChat Pay. Tapping a method's row
 * checks only that method's box, records it in payType, and at once asks the server for that
 * method's payment parameters using the order code. The reply is handed to the matching payment
 * helper. UnionPay results come back through onActivityResult. Alipay and WeChat results are read
 * in onResume from the static PAY_CODE, which other code sets through setPayCode. Both success
 * paths open ActPaySuccess with the order code and close this screen.
 */
package com.jalvarix.online.shopcar;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.pay.ali.AlipayUtils;
import com.jalvarix.pay.union.UnionPayUtils;
import com.jalvarix.pay.weichat.Constants;
import com.jalvarix.pay.weichat.WeiChatPayUtils;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.tencent.mm.sdk.modelpay.PayReq;

public class ActPayType extends ActBase implements View.OnClickListener {
	/**
	 * Static and shared. It starts at -999, so onResume treats it as no result until setPayCode
	 * stores the value an Alipay or WeChat payment produced.
	 */
	public static int PAY_CODE = -999;
	
	private CheckBox cbUnionPay;
	private CheckBox cbAlipay;
	private CheckBox cbWeichatPay;
	
	private String orderCode;
	
	/**
	 * Selects which result check onResume applies. It stays 1 until the user taps another method.
	 */
	private int payType = 1; // 1: 银联 2：支付宝 3：微信支付
	
	public static void setPayCode(int code){
		PAY_CODE = code;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.pay_type;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();

		orderCode = getIntent().getStringExtra("orderCode");
		LinearLayout layoutUnionPay = (LinearLayout) findViewById(R.id.layout_union_pay);
		LinearLayout layoutAliPay = (LinearLayout) findViewById(R.id.layout_alipay);
		LinearLayout layoutWeichatPay = (LinearLayout) findViewById(R.id.layout_weichat_pay);
		LinearLayout layoutLakalaPay = (LinearLayout) findViewById(R.id.layout_lakalaPay);
		layoutUnionPay.setOnClickListener(this);
		layoutLakalaPay.setOnClickListener(this);
		layoutAliPay.setOnClickListener(this);
		layoutWeichatPay.setOnClickListener(this);
		cbUnionPay = (CheckBox) findViewById(R.id.checkbox_union_pay);
		cbAlipay = (CheckBox) findViewById(R.id.checkbox_alipay);
		cbWeichatPay = (CheckBox) findViewById(R.id.checkbox_weichat_pay);
		// The boxes are disabled so their state changes only through the row clicks below.
		cbUnionPay.setEnabled(false);
		cbAlipay.setEnabled(false);
		cbWeichatPay.setEnabled(false);
		Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// The three method cases each check their box, clear the other two, and set payType before
		// starting that method's request. The request therefore fires on the tap itself.
		switch (v.getId()) {
		case R.id.layout_union_pay:
			cbUnionPay.setChecked(true);
			cbAlipay.setChecked(false);
			cbWeichatPay.setChecked(false);
			payType = 1;
			getUnionPayTn();
			break;
		case R.id.layout_alipay:
			cbUnionPay.setChecked(false);
			cbAlipay.setChecked(true);
			cbWeichatPay.setChecked(false);
			payType = 2;
			getAlipayParams();
			break;
		case R.id.layout_weichat_pay:
			cbUnionPay.setChecked(false);
			cbAlipay.setChecked(false);
			cbWeichatPay.setChecked(true);
			payType = 3;
			getWeiChatParams();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Alipay reply: data holds the signed order string for the payment helper, and result is the
	 * server status.
	 */
	class GetAlipaySign{
		public String data;
		public int result;
	}
	
	public void getAlipayParams(){
		VolleyUtils.requestService(SystemConst.ALIPAY, URL.getPay(orderCode), new LoadingDialogResultListenerImpl(ActPayType.this, "请稍后...") {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				GetAlipaySign obj = GsonUtil.deser(result, GetAlipaySign.class);
				// Payment starts only when result is 1 and data is not empty. Otherwise the
				// payment-failed toast is shown.
				if (obj!=null&&!TextUtils.isEmpty(obj.data)&&obj.result==1) {
					AlipayUtils alipayUtils = new AlipayUtils(ActPayType.this, orderCode);
					alipayUtils.pay(obj.data);
					// After the payment is started, a broadcast with this fixed action is sent to
					// whatever receivers registered for it.
					Intent intent = new Intent("com.leimingtech.online.me.MeFragment");
					sendBroadcast(intent);
				}else{
					ActPayType.this.doToast("支付失败");
				}
			}
		});
	}
	
	class GetWeiChatSign{
		public WeiChatPayInfo data;
		public int result;
	}
	
	/**
	 * The fields are private but are still filled, because Gson sets fields by reflection. The
	 * names must match the JSON keys.
	 */
	class WeiChatPayInfo{
		private String appid;
		private String noncestr;
		private String packageValue;
		private String prepayid;
		private String sign;
		private String partnerid;
		private String timestamp;
	}
	
	public void getWeiChatParams(){
		VolleyUtils.requestService(SystemConst.WXPAY, URL.getPay(orderCode), new LoadingDialogResultListenerImpl(ActPayType.this, "请稍后...") {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				GetWeiChatSign obj = GsonUtil.deser(result, GetWeiChatSign.class);
				if (obj != null && obj.data != null && obj.result == 1) {
					WeiChatPayUtils weiChatPayUtils = new WeiChatPayUtils(ActPayType.this, orderCode);
					PayReq request = new PayReq();
					request.appId = obj.data.appid;
					// The app id from the server is also written to the static Constants.APP_ID,
					// so it stays set after this request ends.
					Constants.APP_ID = request.appId;
					request.partnerId = obj.data.partnerid;
					request.prepayId= obj.data.prepayid;
					request.packageValue = obj.data.packageValue;
					request.nonceStr= obj.data.noncestr;
					request.timeStamp= obj.data.timestamp;
					request.sign= obj.data.sign;
					weiChatPayUtils.sendPayReq(request);
					Intent intent = new Intent("com.leimingtech.online.me.MeFragment");
					sendBroadcast(intent);
				}else{
					Log.e("LM", "xxxxx");
					ActPayType.this.doToast("支付失败");
				}
			}
		});
	}
	
	/**
	 * UnionPay reply: tn is the transaction number passed to the UnionPay helper.
	 */
	class PayResult{
		private String tn;
		private int result;
	}
	
	public void getUnionPayTn(){
		VolleyUtils.requestService(SystemConst.TOUNION_PAY, URL.getPay(orderCode), new LoadingDialogResultListenerImpl(ActPayType.this, "请稍后...") {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				PayResult obj = GsonUtil.deser(result, PayResult.class);
				// The UnionPay flow starts only with a result of 1 and a non-empty tn. Its outcome
				// arrives in onActivityResult.
				if (obj!=null&&!TextUtils.isEmpty(obj.tn)&&obj.result==1) {
					String tn = obj.tn;
					UnionPayUtils.requestUnionPay(ActPayType.this, tn);
				}else{
					ActPayType.this.doToast("支付失败");
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				transfer(ActPaySuccess.class, orderCode, "orderCode", 0);
				finish();
			} else if (str.equalsIgnoreCase("fail")) {
				String msg = "支付失败！";
				doToast(msg);
			} else if (str.equalsIgnoreCase("cancel")) {
				String msg = "支付已取消！";
				doToast(msg);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		switch (payType) {
		case 1:
			break;
		case 2:
			if (PAY_CODE==9000) {
				transfer(ActPaySuccess.class, orderCode, "orderCode", 0);
				finish();
			}
			break;
		case 3:
			//微信支付
			if (PAY_CODE==0) {
				transfer(ActPaySuccess.class, orderCode, "orderCode", 0);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
