/*
 * Search screen built around a text field and a companion button. The button reads cancel while
 * the field is empty and search otherwise, and a click either closes the screen or opens the goods
 * list with the typed keyword. Both suggestion lists share one adapter filled with a fixed set of
 * terms.
 */
package com.jalvarix.online.classify;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.jalvarix.entity.Search;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.goods.ActGoodsList;
import com.jalvarix.util.UIUtil;
import com.jalvarix.widget.ClearEditText;
import com.jalvarix.widget.ListViewInScrollView;

import java.util.ArrayList;
import java.util.List;

public class ActSearch extends ActBase{

	private ListViewInScrollView lvGoods;
	private ListViewInScrollView lvShops;
	private TextView txtSearch;
	private ClearEditText etxtSearch;
	private SearchAdapter adapter;


	@Override
	protected void initUI() {
		super.initUI();
		lvGoods=(ListViewInScrollView) findViewById(R.id.lv_goods);
		lvShops=(ListViewInScrollView) findViewById(R.id.lv_shops);

		txtSearch=(TextView) findViewById(R.id.txt_search);
		// The action matches the label: empty input finishes the activity, otherwise the goods
		// list starts in keyword mode with the field's text.
		txtSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(TextUtils.isEmpty(getStringByUI(etxtSearch))){
					finish();
				}else{
					Intent intent = new Intent(ActSearch.this,ActGoodsList.class);
					intent.putExtra("searchType", "keywordSearch");
		    	    intent.putExtra("keyWord", getStringByUI(etxtSearch));
		    	    startActivity(intent);
				}
			}
		});

		// Looked up after the click listener above is created, which works because that listener
		// reads the field only when clicked.
		etxtSearch=(ClearEditText) findViewById(R.id.etxt_search);

		etxtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// The label is recomputed on every change, so clearing the field switches it back
				// to cancel.
				if(TextUtils.isEmpty(getStringByUI(etxtSearch))){
					txtSearch.setText("取消");
				}else{
					txtSearch.setText("搜索");
				}

			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		// One adapter instance backs both lists, so both show the same fixed suggestions.
		adapter=new SearchAdapter(this);
		List<Search> searchList=new ArrayList<Search>();
		searchList.add(new Search("充电宝"));
		searchList.add(new Search("内衣"));
		searchList.add(new Search("iPhone 6"));
		searchList.add(new Search("MackBook"));
		searchList.add(new Search("华为"));
		searchList.add(new Search("小米4"));
		searchList.add(new Search("五儿子"));

		adapter.addListData(searchList);
		lvShops.setAdapter(adapter);
		lvGoods.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Focus is requested on every resume, including the return from the goods list, so the
		// field is ready for a new query.
		etxtSearch.requestFocus();
		etxtSearch.setFocusableInTouchMode(true);
		UIUtil.showPan(etxtSearch);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.search;
	}
}
