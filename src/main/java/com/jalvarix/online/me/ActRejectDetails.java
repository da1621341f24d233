/*
 * Shows one refund record. initUI hides the content layout and requests the record for the
 * refundId extra, and the success handler fills the text views and reveals the layout only when
 * the reply has result 1 and a non-null first list item. Status text comes from refundState first,
 * then sellerState.
 */
package com.jalvarix.online.me;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvarix.entity.RejectDetails;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.TextUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;

/**
 * 退货详情
 */
public class ActRejectDetails extends ActBase {

	private TextView txtPrice;//退款金额
	private TextView txtPayPrice;//付款支付实物
	private TextView txtStatus;//退款状态
	private TextView txtStatus1;//退款状态
	private TextView txtCha;//差额原因
	private TextView txtTime;//退款申请时间
	private LinearLayout layout;

	@Override
	protected int getLayoutId() {
		return R.layout.reject_details;
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		layout = (LinearLayout) findViewById(R.id.layout);
		// Kept hidden until data arrives, so a failed request or an empty list leaves the screen
		// blank.
		layout.setVisibility(View.GONE);
		txtPrice = (TextView) findViewById(R.id.txt_price);
		txtPayPrice = (TextView) findViewById(R.id.txt_pay_price);
		txtStatus = (TextView) findViewById(R.id.txt_status);
		txtStatus1 = (TextView) findViewById(R.id.txt_status1);
		txtCha = (TextView) findViewById(R.id.txt_chae);
		txtTime = (TextView) findViewById(R.id.txt_time);
		
		String refunId = getIntent().getStringExtra(
				"refundId");
		getRejectDetails(refunId);
	}
	
	private void getRejectDetails(String refundId) {
		VolleyUtils.requestService(SystemConst.REJECT_DETAILS,
				URL.getRejectDetails(refundId), new LoadingDialogResultListenerImpl(
						this, "正在加载数据") {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						RejectDetailsVo vo = GsonUtil.deser(response,
								RejectDetailsVo.class);
						if (vo != null && vo.getResult() == 1) {
							if (vo.getList() != null && vo.getList().size() > 0) {
								RejectDetails details = vo.getList().get(0);
								if(details!=null){
									layout.setVisibility(View.VISIBLE);
									SpannableStringBuilder ssb = new SpannableStringBuilder();
									ssb.append("退款金额：");
									// The amount sits in red brackets after a plain label; for an
									// amount "10.00" the view reads 退款金额：【￥10.00】 with only the
									// bracketed part coloured.
									ssb.append(TextUtil
											.getSpannableString(
													"【￥"
															+ getUnNullString(
																	details.getRefundAmount(),
																	"") + "】",
													Color.RED));
									txtPrice.setText(ssb);
									// Both this line and txtPrice show getRefundAmount, each
									// passing "" as the fallback argument to getUnNullString.
									txtPayPrice.setText(String.format("付款支付实物：%s",
											getUnNullString(details.getRefundAmount(), "")));
									txtTime.setText(String.format(
											"退款申请时间：%s", getUnNullString(details
													.getCreateTimeStr(), "")));
									// The difference reason is fixed text and does not come from
									// the reply.
									txtCha.setText("差额原因：其他");
									// refundState 3 takes precedence over sellerState; only when
									// it is not 3 does a sellerState of 2 give the seller-agreed
									// text, and every other combination shows in-progress.
									if (details.getRefundState() == 3) {
										txtStatus.setText("已完成");
										txtStatus1.setText("退款状态：已完成");
									} else {
										if (details.getSellerState() == 2) {
											txtStatus.setText("商家同意退货");
											txtStatus1.setText("退款状态：商家同意退货");
										} else {
											txtStatus.setText("进行中");
											txtStatus1.setText("退款状态：进行中");
										}
									}
								}
							}
						}
					}
					
					@Override
					public void onError() {
						// Nothing beyond the superclass handling, so the layout stays hidden.
						super.onError();
						
					}
		});
	}

	class RejectDetailsVo extends ResultVo<RejectDetails> {
	}

	
}
