/*
 * Shows the user's collected stores in a pull-to-refresh list that loads one page at a time. A
 * pull-down resets currentPage to 1 and turns pull-up loading back on; a pull-up asks for the next
 * page. Both go through requestService, whose callback stops the refresh indicators, appends the
 * returned stores to the adapter and advances currentPage. The first load starts in initUI, which
 * triggers a pull-down refresh.
 */
package com.jalvarix.online.me;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.entity.GoodsCollect;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;

/**
 * 店铺收藏
 */
public class ActMyCollectStore extends ActBase implements PullToRefreshBase.OnRefreshListener {
    private PullToRefreshListView mPullListView;// 自定义下拉刷新的listview
    private ListView lv;
    private TextView txtNoData;
    private MyCollectStoreAdapter adapter;

    /**
     * Next page to request. It only advances after a page returns items, so after a non-empty page
     * 1 it is 2. A failed or empty request leaves it as is, so the next pull asks for the same
     * page again.
     */
    private int currentPage = 1;  //默认第一页

    @Override
    protected int getLayoutId() {
        return R.layout.classify_list;
    }

    @Override
    protected void initUI() {
        super.initUI();
        mTitleBar.mSetTitle("店铺收藏");

        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        // Pull-up loading starts on. requestService turns it off when a page comes back empty, and
        // a pull-down turns it back on.
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);

        adapter = new MyCollectStoreAdapter(this, mPullListView);
        lv.setAdapter(adapter);

        // Starts a pull-down refresh, so page 1 loads without any user action.
        mPullListView.doPullRefreshing(true, 500);
    }

    /**
     * 收藏列表数据请求
     */
    private void requestService() {
        VolleyUtils.requestService(SystemConst.MY_COLLECT_URL, URL.getMyCollect("2", currentPage, getLoginUserId()), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Both indicators are stopped because one request serves both pull directions, and
                // the callback cannot tell which one started it.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                MyCollectVo vo = GsonUtil.deser(response, MyCollectVo.class);
                if (vo != null) {
                    if (vo.getResult() == 1) {
                        // A page-1 response replaces the list: old items are cleared and the
                        // adapter is set on the ListView again, so it redraws from the top.
                        if (currentPage == 1) {
                            adapter.clearListData();
                            lv.setAdapter(adapter);
                        }
                        if (vo.getList() != null && vo.getList().size() > 0) {
                            txtNoData.setVisibility(View.INVISIBLE);
                            adapter.addListData(vo.getList());
                            adapter.notifyDataSetChanged();
                            currentPage++;
                        } else {
                            mPullListView.setPullLoadEnabled(false);
                            if (adapter.getListData().size() <= 0) {
                                txtNoData.setVisibility(View.VISIBLE);
                            } else {
                                txtNoData.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        // For any result other than 1, the list and currentPage stay unchanged. A
                        // response that fails to parse (null) is ignored without a message.
                        doToast(vo.getMsg());
                    }
                }
            }

            @Override
            public void onError() {
                // On a network error currentPage is not advanced, so the next pull retries the
                // same page.
                super.onError();
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        currentPage = 1;
        mPullListView.setPullLoadEnabled(true);
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        requestService();
    }

    class MyCollectVo extends ResultVo<GoodsCollect> {
    }
}
