/*
 * Lets the user choose one value of a goods spec, whose id arrives as the "spId" extra, and
 * returns it to the calling screen. initUI sets up the list and immediately requests the spec's
 * values behind a loading dialog. On success, a synthetic "all" row is put first. A tap finishes
 * the screen with RESULT_OK and a "spec" extra holding the chosen GoodsSpec, or null for the "all"
 * row.
 */
package com.jalvarix.online.goods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvarix.entity.GoodsSpec;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

public class ActGoodsSpecList extends ActBase {

	private ListView lv;
	private GoodsSpecAdapter adapter;
	private String specId;
	@Override
	protected int getLayoutId() {
		return R.layout.goods_filter;
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		specId=getIntent().getStringExtra("spId");
		lv = findViewById(R.id.lv);
		adapter = new GoodsSpecAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GoodsSpec spec = (GoodsSpec) parent.getAdapter().getItem(position);
				Intent intent=new Intent();
				// The "all" row is recognised by its synthetic id and turned into a null extra, so
				// the result never carries that placeholder spec.
				if (spec!=null&&"all".equals(spec.getSpValueId())) {
					spec=null;
					intent.putExtra("spec", spec);
				}else {
					intent.putExtra("spec", spec);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		

		requestService();
	}

	

	private void requestService() {
		VolleyUtils.requestService(SystemConst.SPEC_VALUE_URL, URL.specValue(specId), new LoadingDialogResultListenerImpl(this,"正在加载规格数据") {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						GoodsSpecVO vo = GsonUtil.deser(response, GoodsSpecVO.class);
						// A response that fails to deserialize is ignored silently: there is no
						// toast and the list stays empty.
						if (vo != null) {
							if (vo.getResult() == 1) {
								// The synthetic "all" row is always at index 0 and is shown even
								// when the server returns no values.
								List<GoodsSpec> specList=new ArrayList<>();
								GoodsSpec gs=new GoodsSpec();
								gs.setSpValueName("全部");
								gs.setSpValueId("all");
								specList.add(gs);
								if (vo.getList() != null) {
									specList.addAll(vo.getList());
								}
								// addListData appends, and this request runs only from initUI, so
								// the rows are added once.
								adapter.addListData(specList);
								adapter.notifyDataSetChanged();
							}else {
								doToast(vo.getMsg());
							}
						}
					}

					@Override
					public void onError() {
						super.onError();
					}
					
				});
	}

	class GoodsSpecVO extends ResultVo<GoodsSpec> {
	}
}
