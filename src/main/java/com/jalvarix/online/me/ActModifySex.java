/*
 * Lets the user pick a sex and hands it back to the caller as the "sex" extra with RESULT_OK when
 * OK is pressed. Tapping the man or woman row sets the value and moves the check drawable to that
 * row.
 */
package com.jalvarix.online.me;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;

/**
 *	修改性别
 */
public class ActModifySex extends ActBase implements View.OnClickListener{
	private TextView txtMan,txtWoman,txtNoSex;
	/**
	 * Defaults to "1", so pressing OK without tapping a row returns "1".
	 */
	private  String sex = "1";//性别（0：女，1：男）
	
	@Override
	protected int getLayoutId() {
		return R.layout.modify_sex;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		txtMan = (TextView) findViewById(R.id.txt_man);
		txtWoman = (TextView) findViewById(R.id.txt_woman);
		txtNoSex = (TextView) findViewById(R.id.txt_no_sex);
        txtMan.setOnClickListener(this);
        txtWoman.setOnClickListener(this);
        txtNoSex.setOnClickListener(this);
        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			Intent intent = new Intent();
			intent.putExtra("sex", sex);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.txt_man:
			sex = "1";
			// The right compound drawable marks the selected row, and the other row's drawable is
			// cleared.
			txtMan.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.ckbox_commen_checked), null);
			txtWoman.setCompoundDrawablesWithIntrinsicBounds(null,null,null, null);
			break;
		case R.id.txt_woman:
			sex = "0";
			txtMan.setCompoundDrawablesWithIntrinsicBounds(null,null,null, null);
			txtWoman.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.ckbox_commen_checked), null);
			break;
		default:
			break;
		}
	}
}
