/*
 * Shows locally stored browsing history from LookHistoryListDao in a pull-to-refresh list, with no
 * network request. A pull-down reloads the list from the store. The right title button empties
 * both the store and the adapter. Tapping a row opens the goods details page by goods id.
 */
package com.jalvarix.online.me;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.entity.Goods;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.db.LookHistoryListDao;
import com.jalvarix.online.goods.ActGoodsDetails;
import com.jalvarix.online.goods.LookHistoryAdapter;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;

import java.util.List;

/**
 * 浏览记录
 */
public class ActLookHistory extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {

    private PullToRefreshListView mPullListView;
    private ListView lv;
    private TextView txtNoData;

    private LookHistoryAdapter adapterHistory;

    @Override
    protected int getLayoutId() {
        return R.layout.classify_list;
    }

    @Override
    protected void initUI() {
        super.initUI();
        mTitleBar.mSetTitle("浏览记录");
        mTitleBar.mGetBtnRight().setText("清空");
        mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        // Pull-up and scroll loading are off, so the only refresh is the pull-down, which reloads
        // the whole history.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);

        List<Goods> goodsList = LookHistoryListDao.getGoodsList();
        adapterHistory = new LookHistoryAdapter(this);
        adapterHistory.addListData(goodsList);
        lv.setAdapter(adapterHistory);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row object comes from the adapter; a null row shows a toast instead of
                // opening details.
                Goods goods = (Goods) adapterView.getAdapter().getItem(i);
                if (goods != null) {
                    transfer(ActGoodsDetails.class, goods.getGoodsId(), "goodsId");
                } else {
                    doToast("商品不存在");
                }
            }
        });
        // The no-data text is shown when the DAO returns null or an empty list.
        if (goodsList != null && goodsList.size() > 0) {
            txtNoData.setVisibility(View.GONE);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
        }

        mTitleBar.mGetBtnRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空历史记录
                LookHistoryListDao.deleteAll();
                // The store is emptied first, then the adapter is cleared and notified, so the
                // screen and the store agree.
                adapterHistory.clearListData();
                adapterHistory.notifyDataSetChanged();
                txtNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // Replaces the adapter contents with a fresh read and reattaches the adapter. Both
        // complete calls stop the refresh indicators.
        List<Goods> goodsList = LookHistoryListDao.getGoodsList();
        adapterHistory.clearListData();
        adapterHistory.addListData(goodsList);
        lv.setAdapter(adapterHistory);
        if (goodsList != null && goodsList.size() > 0) {
            txtNoData.setVisibility(View.GONE);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
        }
        mPullListView.onPullUpRefreshComplete();
        mPullListView.onPullDownRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {

    }
}
