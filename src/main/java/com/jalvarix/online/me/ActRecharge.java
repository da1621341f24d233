/*
 * Runs a prepaid-balance top-up screen for a logged-in user. On start it fetches the balance; the
 * user taps a payment row to set payType and types an amount, and recharge() asks the server to
 * create a recharge order. The order number in that reply replaces orderCode, which getUnionPayTn,
 * getAlipayParams or getWeiChatParams send to fetch channel parameters before handing off to the
 * matching pay utility. Results come back as a pay_result extra in onActivityResult or through the
 * static PAY_CODE checked in onResume, and on success both paths refetch the balance and clear the
 * amount field.
 */
package com.jalvarix.online.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvarix.entity.ResultVo;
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

public class ActRecharge extends ActBase implements View.OnClickListener{

	/**
	 * Static, so its value outlives this activity instance; onResume compares it with 9000 when
	 * payType is 2 and with 0 when payType is 3. This class never assigns it beyond the starting
	 * -999, which matches neither.
	 */
	public static int PAY_CODE=-999;
	private Button btn_confirm;
	private TextView txt_balance;
	private EditText etxt_recharge;
	private CheckBox cbUnionPay;
	private CheckBox cbAlipay;
	private CheckBox cbWeichatPay;

	/**
	 * Stays -1 until a payment row is tapped in onClick; recharge() refuses to send while it is
	 * -1, and the value picks both the pay request after the order is created and the PAY_CODE
	 * check in onResume.
	 */
	private int payType=-1;//支付方式，1：银联，2：支付宝，3：微信

	/**
	 * Every pay request sends this value, and recharge's success handler overwrites it with the
	 * server's pdrSn before any pay method runs.
	 */
	private String orderCode;
	
	@Override
	protected int getLayoutId() {
		return R.layout.recharge;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		txt_balance=(TextView) findViewById(R.id.txt_balance);
		etxt_recharge=(EditText) findViewById(R.id.etxt_recharge);
		btn_confirm=(Button) findViewById(R.id.btn_ok);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				recharge();
			}
		});
		
		orderCode=getIntent().getStringExtra("orderCode");
		
		LinearLayout layoutUnionPay = (LinearLayout) this
				.findViewById(R.id.layout_union_pay);
		LinearLayout layoutAliPay = (LinearLayout) this.findViewById(R.id.layout_alipay);
		LinearLayout layoutWeichatPay = (LinearLayout) this
				.findViewById(R.id.layout_weichat_pay);
		layoutUnionPay.setOnClickListener(this);
		layoutAliPay.setOnClickListener(this);
		layoutWeichatPay.setOnClickListener(this);
		cbUnionPay = (CheckBox) findViewById(R.id.checkbox_union_pay);
		cbAlipay = (CheckBox) findViewById(R.id.checkbox_alipay);
		cbWeichatPay = (CheckBox) findViewById(R.id.checkbox_weichat_pay);
		// The check boxes are disabled so they change only through onClick on their rows, which
		// keeps the check marks and payType in step.
		cbUnionPay.setEnabled(false);
		cbAlipay.setEnabled(false);
		cbWeichatPay.setEnabled(false);
		
		// The same balance call is made again with a different dialog note after a successful
		// payment.
		getAvailable("请稍后");
	}
	
	/**
	 * 获取预存款余额
	 */
	private void getAvailable(String loadingNote){
		String url=SystemConst.AVAILABLE;
		VolleyUtils.requestService(url, URL.getAvailable(), new LoadingDialogResultListenerImpl(this, loadingNote){

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				
				AvailableResult result=GsonUtil.deserBequiet(response, AvailableResult.class);
				// A null parse and a result of 0 both end in a toast, the latter preferring the
				// server's msg; any other result goes on to show the balance.
				if(result==null){
					doToast("服务器错误，获取余额失败！");
				}else if(result.getResult()==0){
					doToast(TextUtils.isEmpty(result.getMsg())?"服务器错误，获取余额失败！":result.getMsg());
				}else{
					// Only the first list entry is read, and an empty or missing list leaves the
					// balance text as it was; the double is shown by string concatenation, so 12.5
					// appears as "12.5", not "12.50".
					if(result.getList()!=null&&result.getList().size()>0){
						txt_balance.setText(result.getList().get(0).availablePredeposit+"");
					}
				}
			}

			@Override
			public void onError() {
				doToast("服务器错误，获取余额失败！");
			}
			
		});
	}
	
	/**
	 * 充值
	 */
	private void recharge(){
		String amount=etxt_recharge.getText().toString().trim();
		if(TextUtils.isEmpty(amount)){
			doToast("请输入充值金额！");
		}else{
			// Input that does not parse is refused like an empty amount.
			double number=0;
			try{
				number=Double.parseDouble(amount);
			}catch(Exception e){
				doToast("请输入充值金额！");
				return;
			}
			
			// Normalises the parsed number to two decimals before it is sent, e.g. "5" becomes
			// "5.00" and "12.3" becomes "12.30".
			amount=String.format("%.2f", number);
			
			// The payment method is checked only after the amount parses, so an empty or bad
			// amount is reported first.
			if(payType==-1){
				doToast("请选择充值方式");
			}else{
				String url=SystemConst.RECHARGE;
				VolleyUtils.requestService(url, URL.getRecharge(amount), new LoadingDialogResultListenerImpl(this, "请稍后"){

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						
						RechargeResult result=GsonUtil.deserBequiet(response, RechargeResult.class);
						if(result==null){
							doToast("服务器错误，充值失败！");
						}else if(result.getResult()==0){
							doToast(TextUtils.isEmpty(result.getMsg())?"服务器错误，充值失败！":result.getMsg());
						}else{
							if(result.getList()!=null&&result.getList().size()>0){
								// orderCode must be set before the switch, because each pay method
								// reads the field rather than taking a parameter.
								orderCode=result.getList().get(0).pdrSn;//充值订单号
								
								switch (payType) {
								
								case 1:
									getUnionPayTn();
									break;
					
								case 2:
									getAlipayParams();
									break;
					
								case 3:
									getWeiChatParams();
									break;
					
								default:
									break;
								}
							}
						}
					}

					@Override
					public void onError() {
						doToast("服务器错误，充值失败！");
					}
					
				});
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Each row checks its own box, clears the other two and records the matching payType; a
		// later tap replaces the choice.
		switch (view.getId()) {
		case R.id.layout_union_pay:
			cbUnionPay.setChecked(true);
			cbAlipay.setChecked(false);
			cbWeichatPay.setChecked(false);
			payType=1;
			break;

		case R.id.layout_alipay:
			cbUnionPay.setChecked(false);
			cbAlipay.setChecked(true);
			cbWeichatPay.setChecked(false);
			payType=2;
			break;

		case R.id.layout_weichat_pay:
			cbUnionPay.setChecked(false);
			cbAlipay.setChecked(false);
			cbWeichatPay.setChecked(true);
			payType=3;
			break;

		default:
			break;
		}

	}
	
	//获取支付宝支付信息
		public void getAlipayParams() {
			String url=SystemConst.ALIPAY;
			VolleyUtils.requestService(url, URL.getPay(orderCode), new LoadingDialogResultListenerImpl(this, "请稍后..."){

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					
					// A reply counts only if it parses, has result 1 and a non-empty data string,
					// which is passed unchanged to AlipayUtils.pay; no onError is overridden here.
					GetAlipaySign result = GsonUtil.deser(response, GetAlipaySign.class);
					if (result == null
							|| TextUtils.isEmpty(result.data)
							|| result.result!=1) {
						doToast("充值失败");
						return;
					}
					AlipayUtils alipayUtils = new AlipayUtils(ActRecharge.this, null);
					alipayUtils.pay(result.data);
				}
				
			});
		}

		public void getWeiChatParams() {
			String url=SystemConst.WXPAY;
			VolleyUtils.requestService(url, URL.getPay(orderCode), new LoadingDialogResultListenerImpl(this, "请稍后..."){

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					
					GetWeiChatSign result = GsonUtil.deser(response, GetWeiChatSign.class);
					if (result == null
							|| result.data==null
							|| result.result!=1) {
						doToast("充值失败");
						return;
					}

					WeiChatPayUtils weiChatPayUtils = new WeiChatPayUtils(ActRecharge.this, orderCode);
					PayReq req = new PayReq();

					req.appId = result.data.appid;
					// Constants.APP_ID is a shared static set from the reply's appid before
					// sendPayReq, so it holds the value from the latest successful reply; the
					// other fields are copied one to one into the PayReq.
					Constants.APP_ID = req.appId;
					req.partnerId = result.data.partnerid;
					req.prepayId = result.data.prepayid;
					req.packageValue = result.data.packageValue;
					req.nonceStr = result.data.noncestr;
					req.timeStamp = result.data.timestamp;
					req.sign = result.data.sign;
					weiChatPayUtils.sendPayReq(req);
					
				}
				
			});
		}

	/**
	 * 银联支付
	 */
	public void getUnionPayTn() {
		String url=SystemConst.TOUNION_PAY;
		VolleyUtils.requestService(url, URL.getPay(orderCode), new LoadingDialogResultListenerImpl(this, "请稍后..."){

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				
				PayResult result = GsonUtil.deser(response, PayResult.class);
				// Needs result 1 and a non-empty tn; the tn is the only reply value
				// UnionPayUtils.requestUnionPay receives.
				if (result == null
						|| TextUtils.isEmpty(result.tn)
						|| result.result!=1) {
					doToast("充值失败");
					return;
				}
				UnionPayUtils.requestUnionPay(ActRecharge.this, result.tn);
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null Intent is examined; pay_result is compared ignoring case, so "SUCCESS"
		// also counts, and values other than success, fail or cancel produce no message.
		if (data != null) {
			Bundle bundle = data.getExtras();
			String str = bundle.getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				doToast("充值成功");
				getAvailable("正在刷新余额");
				etxt_recharge.setText("");
				
			} else if (str.equalsIgnoreCase("fail")) {
				str = "充值失败！";
				doToast(str);
			} else if (str.equalsIgnoreCase("cancel")) {
				str = "充值已取消！";
				doToast(str);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs on first start, when payType is -1 and nothing happens; for payType 2
		// or 3 a matching PAY_CODE triggers the same success handling as onActivityResult.
		switch (payType) {
		case 2:
			if (ActRecharge.PAY_CODE == 9000) {
				doToast("充值成功");
				getAvailable("正在刷新余额");
				etxt_recharge.setText("");
			}
			break;
		case 3:
			if (ActRecharge.PAY_CODE == 0) {
				doToast("充值成功");
				getAvailable("正在刷新余额");
				etxt_recharge.setText("");
			}
			break;
		default:
			break;
		}

	}

	class WeiChatPayInfo {
		public String appid;
		public String noncestr;
		public String packageValue;
		public String partnerid;
		public String prepayid;
		public String sign;
		public String timestamp;
	}

	class GetWeiChatSign  {
		public WeiChatPayInfo data;
		public int result;
	}

	class GetAlipaySign {
		public String data;
		public int result;
	}
	
	/**
	 * Only pdrSn is read in this class, as the order number for the pay request.
	 */
	class MyRecharge{
		public String pdrId;
		public String pdrSn;
		public String pdrMemberId;
		public String pdrMemberName;
		public String pdrAmount;
	}
	
	class RechargeResult extends ResultVo<MyRecharge>{
		
	}
	
	class PayResult{
		public String tn;
		public int result;
	}
	
	class MyAvailable{
		public double availablePredeposit;
	}
	
	class AvailableResult extends ResultVo<MyAvailable>{
		
	}
}
