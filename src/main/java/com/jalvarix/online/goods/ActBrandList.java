/*
 * Lets the user pick one brand for a filter group. It loads the brand values for the spId it was
 * started with and puts a synthetic "all" entry first. A tap returns the choice to the caller as a
 * GoodsSpec in the spec extra with RESULT_OK, and the "all" entry returns a null spec.
 */
package com.jalvarix.online.goods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvarix.entity.Brand;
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

/**
 * 商品品牌
 * 
 */
public class ActBrandList extends ActBase {
	private ListView lv;
	private BrandAdapter adapter;
	/**
	 * Read from the starting intent and sent to the server through URL.specValue.
	 */
	private String spId;

	@Override
	protected int getLayoutId() {
		return R.layout.goods_filter;
	}

	@Override
	protected void initUI() {
		super.initUI();
		mTitleBar.mSetTitle("品牌");

		spId = this.getIntent().getStringExtra("spId");
		lv = (ListView) findViewById(R.id.lv);
		adapter = new BrandAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Brand brand = (Brand) parent.getAdapter().getItem(position);
				if (brand == null) {
					doToast("品牌为空");
				} else {
					Intent intent = new Intent();
					GoodsSpec spec = new GoodsSpec();
					spec.setSpValueId(brand.getBrandId());
					spec.setSpValueName(brand.getBrandName());
					// Returning null for "all" lets ActGoodsFilter store null on the tapped row,
					// which clears that row's brand selection.
					if ("all".equals(brand.getBrandId())){
						spec = null;
						intent.putExtra("spec", spec);
					}else{
						intent.putExtra("spec", spec);
					}
					setResult(RESULT_OK,intent);
					finish();
				}
			}
		});

		requestService();
	}

	private void requestService() {
		String url = SystemConst.SPEC_VALUE_URL;
		VolleyUtils.requestService(url, URL.specValue(spId), new LoadingDialogResultListenerImpl(this,"正在加载品牌数据") {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				BrandVO vo = GsonUtil.deser(data, BrandVO.class);
				if (vo != null) {
					if (vo.getResult() == 1) {
						List<Brand> addList = new ArrayList<Brand>();
						// The sentinel id "all" is what the click handler checks for.
						addList.add(new Brand("all","全部"));
						addList.addAll(vo.getList());
						// The list is loaded once from initUI, so appending does not duplicate
						// rows.
						adapter.addListData(addList);
						adapter.notifyDataSetChanged();
					} else {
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

	/**
	 * Binds ResultVo's type parameter to Brand so GsonUtil.deser can be given a plain class.
	 */
	class BrandVO extends ResultVo<Brand>{}
}
