/*
 * Edits invoice details and returns the saved record to the caller. Incoming "inv" data fills the
 * title field and selects one of the two radio buttons. On OK, the chosen type and title are sent
 * to the server. If the reply's list holds an entry, its first entry comes back with RESULT_OK.
 */
package com.jalvarix.online.shopcar;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jalvarix.entity.Inv;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;

public class ActInv extends ActBase {
	private Button btn_ok;
	private RadioButton rb_un, rb;
	private EditText etxt;
	private Inv inv;

	@Override
	protected int getLayoutId() {
		return R.layout.inv;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Null when the caller passes no existing invoice. The form then keeps its layout
		// defaults.
		inv = (Inv) getIntent().getSerializableExtra("inv");
		rb_un = (RadioButton) findViewById(R.id.rb_un);
		rb = (RadioButton) findViewById(R.id.rb);
		etxt = (EditText) findViewById(R.id.etxt);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doOK();
			}
		});
		if (inv!=null) {
			etxt.setText(inv.getInvTitle());
			// Invoice content "2" selects rb. Any other value, including null, selects rb_un.
			if ("2".equals(inv.getInvContent())) {
				rb.setChecked(true);
			} else {
				rb_un.setChecked(true);
			}
		}
	}
	
	private void doOK(){
		String title = etxt.getText().toString().trim();
		// The type is "1" unless rb is checked, in which case it is "2".
		String ivContent = "1";
		if (rb.isChecked()) {
			ivContent = "2";
		}
		// Only type "2" requires a title. For example, an empty title with rb_un checked is still
		// sent as type "1", while an empty title with rb checked shows the title prompt instead.
		if (!TextUtils.isEmpty(title)||!"2".equals(ivContent)) {
			VolleyUtils.requestService(SystemConst.ADD_INVOICE, URL.getSaveInv(ivContent, title) , new LoadingDialogResultListenerImpl(ActInv.this,"请稍后") {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					InvResult vo = GsonUtil.deser(result, InvResult.class);
					if (vo==null) {
						ActInv.this.doToast("服务器错误");
					}else if (vo.getResult()==1) {
						// The screen closes only when the result is 1 and the list has an entry.
						// Any other reply that parses leaves the user on the form with no message.
						if (vo.getList()!=null&&vo.getList().size()>0) {
							Inv item = vo.getList().get(0);
							Intent intent = new Intent();
							intent.putExtra("item", item);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
			});
		}else{
			doToast("请填写发票抬头");
		}
		
	}
	/**
	 * Gives Gson the concrete element type Inv for the reply list.
	 */
	class InvResult extends ResultVo<Inv>{}
}
