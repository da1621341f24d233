/*
 * Lists the user's return requests page by page in a pull-to-refresh list. A pull-down or any
 * resume goes back to page 1, a pull-up asks for the next page, and every response passes through
 * requestService into the one shared adapter. currentPage is the state these paths share: it moves
 * forward only when a page brings rows, and pull-up loading is switched off once a page comes back
 * empty. Each row shows the refund number, goods name, time and a status chosen from the refund,
 * seller and goods states. Its buttons open the detail screen, the progress screen and, once the
 * seller has agreed, the express-input screen.
 */
package com.jalvarix.online.goods;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.RejectGoods;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.BaseFragment;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.me.ActInputExpress;
import com.jalvarix.online.me.ActRejectDetails;
import com.jalvarix.online.me.ActRejectProgress;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;

public class RejectFragment extends BaseFragment implements  PullToRefreshBase.OnRefreshListener<View> {
    private PullToRefreshListView mPullListView;
    private GroupAdapter adapter;
    /**
     * Next page to request; it starts at 1, and every full reload sets it back to 1.
     */
    private int currentPage = 1;
    private int pageSize = 15;
    private ListView lv;
    private TextView txtNoData;
    /**
     * Stays true until the first onResume, which sends that first load through doPullRefreshing;
     * every later resume reloads directly.
     */
    boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reject_fragment, container, false);

        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullrefresh_lv);
        // Pull-up loads the next page; it is turned off when an empty page marks the end and
        // turned back on by each reload.
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData =  (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        // One adapter lasts as long as the view; reloads clear and refill it rather than replacing
        // it.
        adapter = new GroupAdapter(getActivity());
        lv.setAdapter(adapter);

        return view;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // Going back to page 1 makes the response clear the old rows, and pull-up is re-enabled
        // because an earlier empty page may have switched it off.
        currentPage = 1;
        mPullListView.setPullLoadEnabled(true);
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // Asks for currentPage, which the last non-empty page has already moved forward; after an
        // error the same page is asked for again.
        requestService();
    }
    /**
     * true hands the reload to mPullListView.doPullRefreshing(true, 500); false does the same
     * reset as onPullDownToRefresh and fetches at once.
     */
    private void requestService(boolean isRefresh){
        if(isRefresh){
            mPullListView.doPullRefreshing(true, 500);
        }else{
            currentPage = 1;
            mPullListView.setPullLoadEnabled(true);
            requestService();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The first resume goes through the list's pull-refresh call, and each later resume, such
        // as a return from a detail screen, reloads page 1 so changed states appear.
        if(isFirst){
            isFirst = false;
            requestService(true);
        }else{
            requestService(false);
        }

    }
    public void requestService() {

        VolleyUtils.requestService(SystemConst.REJECT_LIST,
                URL.getRejectList(currentPage, pageSize),
                new ResultListenerImpl(getActivity()) {

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);

                        // Both indicators are ended whichever gesture started the request, since
                        // this callback does not know which one it was.
                        mPullListView.onPullUpRefreshComplete();
                        mPullListView.onPullDownRefreshComplete();

                        RejectGoodsResult vo = GsonUtil.deser(response,
                                RejectGoodsResult.class);

                        // A response that cannot be parsed leaves both the list and the page
                        // counter unchanged.
                        if (vo == null) {
                            doToast(R.string.msg_wso_error);
                            return;
                        }
                        if (vo.getResult() == 1) {
                            // On page 1 the old rows are dropped before new ones are added, so a
                            // reload replaces the list instead of appending to it; a result other
                            // than 1 skips this and keeps the old rows.
                            if(currentPage == 1){
                                adapter.clearListData();
                            }

                            // With pageSize 15: page 1 returns 15 rows and currentPage becomes 2;
                            // a pull-up for page 2 returns 0 rows, so currentPage stays 2 and
                            // pull-up is off until the next reload. A short page of 7 rows still
                            // advances the page, and only the empty page after it turns pull-up
                            // off.
                            if(vo.getList() != null && vo.getList().size() > 0){
                                adapter.addListData(vo.getList());
                                currentPage++;
                            }else{
                                //已加载所有数据
                                mPullListView.setPullLoadEnabled(false);
                            }
                            // The no-data text follows the adapter's total row count, not this
                            // page alone, so an empty later page keeps it hidden.
                            if(adapter.getListData().size() > 0) {
                                txtNoData.setVisibility(View.GONE);
                            }else{
                                txtNoData.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            doToast(vo.getMsg());
                        }

                    }

                    @Override
                    public void onError() {
                        // Only the indicators are reset; currentPage is left alone, so the next
                        // pull repeats the same page.
                        super.onError();
                        mPullListView.onPullUpRefreshComplete();
                        mPullListView.onPullDownRefreshComplete();
                    }
                });


    }
    /**
     * Holds one row's views; findView fills it and refreshView reads it.
     */
    class GroupViewHolder {
        public TextView txt_no;
        public TextView txt_no1;
        public TextView txt_status;
        public TextView txt_time;
        public Button btn_reject_detail;
        public Button btn_progress;
        public Button btn_reject_goods;
    }

    class GroupAdapter extends
            ViewHolderListAdapter<RejectGoods, GroupViewHolder> {

        public GroupAdapter(Context context) {
            super(context);

        }

        @Override
        protected void findView(View convertView, GroupViewHolder holder,
                                RejectGoods item) {
            holder.txt_no = (TextView) convertView.findViewById(R.id.txt_no);
            holder.txt_no1 = (TextView)convertView.findViewById(R.id.txt_no1);
            holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.btn_progress = (Button) convertView.findViewById(R.id.btn_progress);
            holder.btn_reject_detail = (Button) convertView.findViewById(R.id.btn_reject_detail);
            holder.btn_reject_goods = (Button) convertView.findViewById(R.id.btn_reject_goods);
        }

        @Override
        protected View getConvertView(RejectGoods item,
                                      LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.reject_list_item, null);
        }

        @Override
        protected GroupViewHolder getHolder() {
            return new GroupViewHolder();
        }

        @Override
        protected void refreshView(int position, final RejectGoods item,
                                   View convertView, GroupViewHolder holder) {

            // Each text goes through getUnNullString with an empty-string fallback.
            holder.txt_no.setText(getUnNullString(item.getRefundSn(), ""));
            holder.txt_no1.setText(getUnNullString(item.getGoodsName(), ""));
            holder.txt_time.setText(String.format("申请时间：%s", getUnNullString(item.getCreateTimeStr(), "")));

            // Rows can be reused, so every branch sets the return-goods button's visibility
            // itself; refundState 3 shows "completed" and hides the button whatever the seller and
            // goods states are.
            if(item.getRefundState() == 3){
                holder.btn_reject_goods.setVisibility(View.GONE);
                holder.txt_status.setText("状态：已完成");
            }else{
                // Only sellerState 2 together with goodsState 1 shows "seller agreed to return"
                // and the button to the express-input screen; any other pair shows "in progress".
                if(item.getSellerState() == 2 && item.getGoodsState() == 1){
                    holder.txt_status.setText("状态：商家同意退货");
                    holder.btn_reject_goods.setVisibility(View.VISIBLE);
                    holder.btn_reject_goods.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty or null refund id shows an "information does not exist"
                            // toast instead of opening the screen.
                            if(TextUtils.isEmpty(item.getRefundId())){
                                doToast("信息不存在");
                            }else {
                                transfer(ActInputExpress.class, item.getRefundId(), "refundId");
                            }
                        }
                    });
                }else{
                    holder.txt_status.setText("状态：进行中");
                    holder.btn_reject_goods.setVisibility(View.GONE);
                }
            }
            // The detail and progress buttons are rebound on every refresh so they carry the
            // current item's refund id; unlike the return-goods button, they pass it on without an
            // emptiness check.
            holder.btn_reject_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transfer(ActRejectDetails.class, item.getRefundId(), "refundId");
                }
            });
            holder.btn_progress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transfer(ActRejectProgress.class, item.getRefundId(), "refundId");
                }
            });
        }
    }
    /**
     * Gives ResultVo<RejectGoods> a concrete class that can be handed to GsonUtil.deser.
     */
    class RejectGoodsResult extends ResultVo<RejectGoods>{

    }
}
