/*
 * Top-level category page that inflates its list once and keeps it. On every resume it requests
 * the categories for parent id "0" while a loading dialog shows, and fills a two-column
 * ClassifyListAdapter. All pull gestures are disabled, so onResume is the only trigger for
 * loading. Resume and pause also bracket an analytics page view.
 */
package com.jalvarix.online.classify;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.entity.GoodsClass;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.BaseFragment;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.umeng.analytics.MobclickAgent;

public class ClassifyFragment extends BaseFragment {
    
	/**
	 * Cached root view, kept across onCreateView calls so the list and adapter are built only once
	 * per fragment instance.
	 */
	private View view;
	private PullToRefreshListView mPullListView;
	private ListView lv;
	private TextView txtNoData;
	private ClassifyListAdapter adapter;
	
	/**
	 * Fixes ResultVo's element type to GoodsClass so Gson can resolve it from the class.
	 */
	class GoodsClassVo extends ResultVo<GoodsClass>{
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		if(view != null){
			return view;
		}else{
			
			view = inflater.inflate(R.layout.fragment_classify, container,false);
			mPullListView=(PullToRefreshListView) view.findViewById(R.id.pullrefresh_lv);
			mPullListView.setPullLoadEnabled(false);
			mPullListView.setScrollLoadEnabled(false);
			// With all three switches off, no gesture starts a refresh.
			mPullListView.setPullRefreshEnabled(false);
			lv=(ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
			txtNoData=(TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
			
			adapter=new ClassifyListAdapter(getActivity());
			lv.setAdapter(adapter);
			
			return view;
		}
	}

	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e("LM", "hidden is=="+hidden);
		System.out.println("classfyfragment" + hidden);
	}
	
	private void requestService(){
		

		// The parent id is fixed at "0" here, whereas ActClassifyList sends a tapped category's
		// own id to get its children.
		VolleyUtils.requestService(SystemConst.GOODS_CLASS_URL, URL.getGoodsClassParams("0"),
				new LoadingDialogResultListenerImpl(getActivity(),"正在加载数据...") {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						GoodsClassVo goodsClassVo = GsonUtil.deser(response, GoodsClassVo.class);
						if(goodsClassVo == null){
							doToast(R.string.msg_wso_error);
						}else{
							if(goodsClassVo.getResult() == 1) {
								// Unlike ActClassifyList, an empty successful list neither clears
								// the adapter nor shows the no-data label, so the previous rows
								// remain.
								if (goodsClassVo.getList() != null && goodsClassVo.getList().size() > 0){
									adapter.clearListData();
									adapter.addListData(goodsClassVo.getList());
									adapter.notifyDataSetChanged();
									
									txtNoData.setVisibility(View.GONE);

								}
							}else{
								doToast(goodsClassVo.getMsg());
							}
						}
					}
					
					@Override
					public void onError() {
						super.onError();
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					}
					
		});
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Requesting here reloads the categories every time the fragment resumes, not only the
		// first time.
		requestService();
		// onPageStart pairs with onPageEnd in onPause under the same page name to time this page.
		MobclickAgent.onPageStart("ClassifyFragment"); //统计页面  
	}
	
	 @Override 
	 public void onPause() { 
	     super.onPause(); 
	     MobclickAgent.onPageEnd("ClassifyFragment"); 
	}
}
