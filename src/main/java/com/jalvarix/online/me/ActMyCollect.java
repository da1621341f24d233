/*
 * Shows the user's collected goods in a paged pull-to-refresh list. Pulling down restarts from
 * page 1, and pulling up asks for the next page; both go through requestService. Each non-empty
 * page is appended to the adapter and advances currentPage. An empty page turns off pull-up
 * loading and shows the no-data text if nothing has been loaded. Tapping a row opens the goods
 * detail screen with that item's goodsId.
 */
package com.jalvarix.online.me;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.entity.GoodsCollect;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.goods.ActGoodsDetails;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;

/**
 *	商品收藏
 */
public class ActMyCollect extends ActBase implements PullToRefreshBase.OnRefreshListener{
	private PullToRefreshListView mPullListView;
	private MyCollectListAdapter adapter;
	private ListView lv;
	/**
	 * The next page to request; it starts at 1 and advances only when a page returns items.
	 */
	private int currentPage = 1;
	private TextView txtNoData;
	@Override
	protected int getLayoutId() {
		return R.layout.classify_list;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		mTitleBar.mSetTitle("商品收藏");
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		adapter = new MyCollectListAdapter(this, mPullListView);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Rows without a goods object show a toast instead of opening the detail screen.
				GoodsCollect gc = (GoodsCollect) adapterView.getAdapter().getItem(position);
				if(gc != null && gc.getGoods() != null){
					transfer(ActGoodsDetails.class,gc.getGoods().getGoodsId(),"goodsId");
				}else{
					doToast("商品不存在");
				}
			}
		});
		
		mPullListView.doPullRefreshing(true, 500L);
		
	}
	
	/**
	 * 请求服务器
	 */
	private void requestService() {
		// Requests currentPage for the logged-in user.
		VolleyUtils.requestService(SystemConst.MY_COLLECT_URL,
				URL.getMyCollect("1",currentPage,getLoginUserId()),
				new ResultListenerImpl(this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// Both completion calls are made, so whichever pull direction started the
						// request stops its indicator.
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
						MyCollectVo vo = GsonUtil.deser(response,
								MyCollectVo.class);
						if (null != vo) {
							if (vo.getResult() == 1) {
								// On page 1 the old items are cleared first, so a pull-down
								// replaces the list instead of adding to it.
								if (currentPage == 1) {
									adapter.clearListData();
									lv.setAdapter(adapter);
								} 
								if (null != vo.getList()
										&& vo.getList().size() > 0) {
									txtNoData.setVisibility(View.INVISIBLE);
									adapter.addListData(vo.getList());
									adapter.notifyDataSetChanged();
									currentPage += 1;
								} else {
									// An empty page disables pull-up loading until
									// onPullDownToRefresh turns it back on.
									mPullListView.setPullLoadEnabled(false);
									if (adapter.getListData().size() <= 0) {
										txtNoData.setVisibility(View.VISIBLE);
									} else {
										txtNoData.setVisibility(View.INVISIBLE);
									}
								}
							} else {
								doToast(vo.getMsg());
							}
						}
					}

					@Override
					public void onError() {
						// Only the indicators are stopped; currentPage and the list are unchanged,
						// so the next pull-up asks for the same page again.
						super.onError();
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
					}
				});
	}
	
	class MyCollectVo extends ResultVo<GoodsCollect>{}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resets to page 1 and re-enables pull-up, because an earlier empty page may have disabled
		// it.
		currentPage = 1;
		mPullListView.setPullLoadEnabled(true);
		requestService();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		requestService();
	}
}
