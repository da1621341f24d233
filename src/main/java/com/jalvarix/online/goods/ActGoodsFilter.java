/*
 * Builds the goods filter screen. It loads the filter groups for a keyword and search type and
 * restores each row's saved selection from SystemEnv. Tapping a row opens ActBrandList for the
 * brand group, whose spId starts with "0000", or ActGoodsSpecList for any other group. A spec
 * returned from either is stored on the tapped row. The right button gathers the selections into a
 * comma-separated list of spec value ids plus one brandId, saves the map and returns both to the
 * caller.
 */
package com.jalvarix.online.goods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvarix.entity.GoodsSpec;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.entity.Spec;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.SystemEnv;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 商品列表 ——> 商品分类,商品筛选
 *
 */
public class ActGoodsFilter extends ActBase {

	private ListView lv;							//列表
	private GoodsFilterAdapter adapter;				//适配器
	/**
	 * Must be set before the child screen opens so onActivityResult writes the returned spec onto
	 * the right row.
	 */
	private int currentIndex = 0;					//当前点击的位置
	private String classId;							//分类Id
	private String keyWord;							//动态搜索条件——关键字
	private String searchType;						//搜索类型


	@Override
	protected int getLayoutId() {
		return R.layout.goods_filter;
	}



	@Override
	protected void initUI() {
		super.initUI();
		// Hidden until filter groups load, so there is nothing to confirm before then.
		mTitleBar.mGetBtnRight().setVisibility(View.INVISIBLE);

		classId = getIntent().getStringExtra("classId");
		keyWord = getIntent().getStringExtra("keyWord");
		searchType = getIntent().getStringExtra("searchType");

		lv = (ListView) findViewById(R.id.lv);
		adapter = new GoodsFilterAdapter(ActGoodsFilter.this);
		lv.setAdapter(adapter);

		goodsFilter();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentIndex = position;
				Spec spec = (Spec) parent.getAdapter().getItem(position);
				if (spec != null){
					// The "0000" prefix marks the brand group, as the right-button handler's own
					// comments label it.
					if (spec.getSpId().startsWith("0000")){
						transfer(ActBrandList.class,spec.getSpId(),"spId");
					}else{
						transfer(ActGoodsSpecList.class,spec.getSpId(),"spId");
					}
				}else{
					doToast("筛选条件不存在");
				}
			}
		});


		/**
		 * 点击右侧按钮时，把选中的规格和品牌返回给上一级，并保存当前的筛选状态
		 */
		mTitleBar.mSetOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Two spec rows with values a and b build "a,b," here, and the trailing comma is
				// cut below.
				StringBuffer specIds = new StringBuffer();
				// Stays null when no spec row has a selection.
				String result = null;
				// If several rows are brand rows, the last one's value wins.
				String brandId =  null ;
				HashMap<String,GoodsSpec> map = new HashMap<String,GoodsSpec>();
				if (adapter.getListData() != null) {
					for (int i = 0; i < adapter.getListData().size(); i++) {
						GoodsSpec gs = adapter.getListData().get(i).getGoodsSpec();
						if (!adapter.getListData().get(i).getSpId().startsWith("0000")) { //非品牌
							if (gs != null) {
								specIds.append(gs.getSpValueId() + ",");
								map.put(adapter.getListData().get(i).getSpId(), gs);
							}
						}else{ //品牌
							if (gs != null) {
								brandId = gs.getSpValueId();
								// Every brand row shares the key "0000", which matches the lookup
								// in goodsFilter that restores it.
								map.put("0000",gs);
							}

						}

					}
					// Saved before finishing so that reopening the screen restores these
					// selections in goodsFilter.
					SystemEnv.saveGoodsFilter(map);
					if (specIds.length() > 0) {
						result = specIds.substring(0, specIds.length() - 1);
					}
					Intent intent = new Intent();
					intent.putExtra("searchFilter", result);
					intent.putExtra("brandId",brandId);
					setResult(RESULT_OK,intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 is handled, and a null spec (the brand list's "all") clears the
		// row's selection.
		switch (requestCode) {
			case 0:{
				if (resultCode == RESULT_OK){

						GoodsSpec spec = (GoodsSpec) data.getSerializableExtra("spec");
						adapter.getListData().get(currentIndex).setGoodsSpec(spec);
						adapter.notifyDataSetChanged();
				}
				break;
			}

		}
	}

	private void goodsFilter() {
		String url = SystemConst.GOODS_FILTER_URL;
		VolleyUtils.requestService(url,URL.goodsFilter(keyWord,searchType),new LoadingDialogResultListenerImpl(ActGoodsFilter.this,"正在加载筛选条件"){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				GoodsFilterVO vo = GsonUtil.deser(data,GoodsFilterVO.class);
				if (vo != null) {
					if (vo.getResult() == 1) {
						if (vo.getList() != null && vo.getList().size() > 0) {
							// Only the first element's specList is used.
							List<Spec> specList = vo.getList().get(0).specList;
							HashMap<String,GoodsSpec> map = SystemEnv.getGoodsFilter();
							if (specList != null && specList.size() > 0) {
								// With no saved map the rows start with no selection.
								if (map != null) {
									for (Spec spec : specList) {
										if (spec.getSpId().startsWith("0000")) {
											spec.setGoodsSpec(map.get("0000"));
										} else {
											spec.setGoodsSpec(map.get(spec.getSpId()));
										}
									}
								}
								adapter.addListData(specList);
								adapter.notifyDataSetChanged();
								// The confirm button appears only once there are conditions to
								// submit.
								mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);
							} else {
									doToast("暂无筛选条件");
								mTitleBar.mGetBtnRight().setVisibility(View.INVISIBLE);
							}
						}else {
								doToast("暂无筛选条件");
							mTitleBar.mGetBtnRight().setVisibility(View.INVISIBLE);
						}
					} else {
						// A non-1 result shows the server's message and leaves the button hidden.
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
	 * Binds ResultVo's type parameter to GoodsFilter, whose specList holds the filter groups.
	 */
	class GoodsFilterVO extends ResultVo<GoodsFilter>{}
	class GoodsFilter{
		public List<Spec> specList;
	}
}
