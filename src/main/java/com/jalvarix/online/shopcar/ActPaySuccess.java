/*
 * Confirms a finished payment by fetching the order's pay record and showing its pay serial, order
 * total and amount paid. The order code comes from the intent and goes to the order-pay request
 * straight away in initUI. The title bar's right button closes both ActGoodsDetails and this
 * screen through AppManager.
 */
package com.jalvarix.online.shopcar;

import android.view.View;
import android.widget.TextView;

import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.AppManager;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.goods.ActGoodsDetails;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;

public class ActPaySuccess extends ActBase {
	private String orderCode;
	
	@Override
	protected int getLayoutId() {
		return R.layout.pay_success;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		// The right title button is made visible and labelled as the finish action for this
		// screen.
		mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);
		mTitleBar.mGetBtnRight().setText("完成");
		mTitleBar.mGetBtnRight().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppManager.getAppManager().finishActivity(
								ActGoodsDetails.class);
						AppManager.getAppManager().finishActivity(
								ActPaySuccess.this);
					}
				});
		// The "orderCode" extra that ActPayType passes when it opens this screen.
		orderCode = getIntent().getStringExtra("orderCode");
		VolleyUtils.requestService(SystemConst.GET_ORDER_PAY, URL.getOrderPay(orderCode), new LoadingDialogResultListenerImpl(this, "请稍后") {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				OrderPayResult orderPayResult = GsonUtil.deser(result, OrderPayResult.class);
				// The fields are filled only when the reply parses, its result is 1 and its list
				// has an entry. The first entry is used. Anything else shows the fetch-failed
				// toast and leaves the fields empty.
				if (orderPayResult != null && orderPayResult.getResult()==1 && orderPayResult.getList()!=null && orderPayResult.getList().size()>0) {
					OrderPayVO orderPayVO = orderPayResult.getList().get(0);
					TextView txt_paySn = (TextView) findViewById(R.id.txt_paySn);
					txt_paySn.setText(orderPayVO.paySn);
					TextView txt_payAmount = (TextView) findViewById(R.id.txt_payAmount);
					TextView txt_real_payAmount = (TextView) findViewById(R.id.txt_real_payAmount);
					// Both amounts are shown as the server's strings with the yuan sign appended.
					// For example, "12.50" becomes "12.50元".
					txt_payAmount.setText(String.format("%s元", orderPayVO.orderTotalPrice));
					txt_real_payAmount.setText(String.format("%s元", orderPayVO.payAmount));
				}else{
					ActPaySuccess.this.doToast("信息获取失败");
				}
			}
		});
	}
	
	class OrderPayResult extends ResultVo<OrderPayVO> {}
	
	/**
	 * Field names must match the reply's JSON keys, because Gson maps them by name.
	 */
	class OrderPayVO{
		public String paySn; 
		public String orderTotalPrice;
		public String payAmount;
	}
}
