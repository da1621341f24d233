/*
 * Shows the user's exchange requests in a pull-to-refresh list and lets them act on each one. The
 * first onResume starts a pull refresh. Later resumes reset to page 1 and reload directly, so
 * returning from another screen refreshes the rows. requestService() fetches currentPage with
 * pageSize, and advances currentPage only after a non-empty page, so pull-up needs no increment of
 * its own. requestService(String) confirms one exchange and, on success, reloads through the
 * pull-refresh path. The adapter picks each row's status label and visible buttons from goods and
 * seller state.
 */
package com.jalvarix.online.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.ChangeGoods;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.BaseFragment;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.me.ActChangeGoodsExpress;
import com.jalvarix.online.me.ActInputExpress;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.jalvarix.widget.IosAlertDialog;

public class ChangeGoodsFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener<View> {
    private ChangeGoodsAdapter adapter;
    private PullToRefreshListView mPullListView;
    private ListView lv;
    private TextView txtNoData;
    /**
     * Next page to fetch. The success handler raises it only when a page has items, and
     * onPullDownToRefresh and requestService(false) reset it to 1.
     */
    private int currentPage = 1;
    private int pageSize = 15;
    /**
     * Lets onResume tell the first showing, which starts a pull refresh, from later resumes, which
     * reload directly.
     */
    boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("XM", "ChangeGoodsFragment");
        View view = inflater.inflate(R.layout.change_goods_fragment, container, false);
        mPullListView = (PullToRefreshListView) view
                .findViewById(R.id.pullrefresh_lv);
        mPullListView.setPullLoadEnabled(true);
        // Scroll loading is off, so more pages load only on an explicit pull-up, and only while
        // pull-load is enabled.
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(
                R.id.tv_nodata);
        adapter = new ChangeGoodsAdapter(getActivity());
        lv.setAdapter(adapter);
        return view;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // Pull-load is re-enabled because an empty page switches it off.
        currentPage = 1;
        mPullListView.setPullLoadEnabled(true);
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // currentPage is not touched here, because the last successful non-empty load already
        // moved it to the next page.
        requestService();
    }

    /**
     * true starts a pull refresh. false resets to page 1, re-enables pull-load and requests at
     * once, which is the path onResume uses after the first time.
     */
    private void requestService(boolean isRefresh) {
        Log.e("XM", "ChangeGoodsFragment requestService");
        if (isRefresh) {
            mPullListView.doPullRefreshing(true, 500);
        }else{
            currentPage = 1;
            mPullListView.setPullLoadEnabled(true);
            requestService();
        }
    }


    @Override
    public void onResume() {
        Log.e("XM", "ChangeGoodsFragment onResume");
        super.onResume();
        if (isFirst) {
            isFirst = false;
            requestService(true);

        } else {
            requestService(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("XM", "onHiddenChanged");
    }

    public void requestService() {
        // Both paging values go in the request, so each call asks for one page of up to 15 items.
        VolleyUtils.requestService(SystemConst.BARTER_LIST, URL.getRejectList(currentPage, pageSize),
                new ResultListenerImpl(getActivity()) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        Log.e("XM", response);
                        // Both indicators are cleared first, so neither gets stuck, whatever the
                        // parse result.
                        mPullListView.onPullUpRefreshComplete();
                        mPullListView.onPullDownRefreshComplete();
                        ChangeGoodsResult vo = GsonUtil.deser(response,
                                ChangeGoodsResult.class);
                        if (vo == null) {
                            doToast(R.string.msg_wso_error);
                            return;
                        } else if (vo.getResult() == 1) {
                            // Clearing happens before the emptiness check, so an empty page 1
                            // leaves an empty list and the no-data text.
                            if (currentPage == 1) {
                                adapter.clearListData();
                            }
                            if (vo.getList() != null && vo.getList().size() > 0) {
                                adapter.addListData(vo.getList());
                                // Example: page 1 returns 15 items, so currentPage becomes 2. If
                                // page 2 is empty, pull-load turns off and currentPage stays 2.
                                currentPage++;
                            } else {
                                mPullListView.setPullLoadEnabled(false);
                            }
                            // No-data visibility follows the total rows held, not just the latest
                            // page.
                            if (adapter.getListData().size() > 0) {
                                txtNoData.setVisibility(View.GONE);
                            } else {
                                txtNoData.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A result other than 1 shows the server message, and the list and
                            // page stay unchanged.
                            doToast(vo.getMsg());
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        mPullListView.onPullUpRefreshComplete();
                        mPullListView.onPullDownRefreshComplete();
                    }
                });
    }

    /**
     * Confirms one exchange by its barter id. On result 1 it reloads the list through
     * requestService(true), so the row's new state shows.
     */
    public void requestService(String barterId) {
        VolleyUtils.requestService(SystemConst.BARTER_FINISH,
                URL.getConfirm(barterId),
                new ResultListenerImpl(getActivity()) {
                    @Override
                    public void onSuccess(String response) {
                        ConfirmVo vo = GsonUtil.deser(response,
                                ConfirmVo.class);
                        if (vo == null) {
                            doToast(R.string.msg_wso_error);
                            return;
                        } else if (vo.getResult() == 1) {
                            requestService(true);
                        } else {
                            doToast(vo.getMsg());
                        }
                    }

                    @Override
                    public void onError() {

                        super.onError();
                    }
                });
    }

    class ChangeGoodsResult extends ResultVo<ChangeGoods> {

    }

    class ConfirmVo extends ResultVo<ChangeGoods> {

    }

    /**
     * Holder for one exchange row. The three buttons are shown or hidden per item state in
     * refreshView.
     */
    class GroupViewHolder {
        public TextView txt_no, txt_no1, txt_status, txt_time;
        public Button btn_progress, btn_change_goods, btn_confirm;

    }

    class ChangeGoodsAdapter extends ViewHolderListAdapter<ChangeGoods, GroupViewHolder> {
        private Context context;

        public ChangeGoodsAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void findView(View convertView, GroupViewHolder holder, ChangeGoods item) {
            holder.txt_no = (TextView) convertView.findViewById(R.id.txt_no);
            holder.txt_no1 = (TextView) convertView.findViewById(R.id.txt_no1);
            holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.btn_progress = (Button) convertView.findViewById(R.id.btn_progress);
            holder.btn_change_goods = (Button) convertView.findViewById(R.id.btn_change_goods);
            holder.btn_confirm = (Button) convertView.findViewById(R.id.btn_confirm);


        }

        @Override
        protected View getConvertView(ChangeGoods item, LayoutInflater mInflater, int position) {

            // Inflated without a parent, and each new row gets a holder from getHolder.
            return mInflater.inflate(R.layout.change_goods_item, null);
        }

        @Override
        protected GroupViewHolder getHolder() {

            return new GroupViewHolder();
        }

        @Override
        protected void refreshView(int position, final ChangeGoods item, View convertView, GroupViewHolder holder) {
            holder.txt_no.setText(getUnNullString(item.getBarterSn(), ""));
            holder.txt_no1.setText(getUnNullString(item.getGoodsName(), ""));
            holder.txt_time.setText(String.format("申请时间：%s", getUnNullString(item.getCreateTimeStr(), "")));
            holder.btn_change_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens ActInputExpress with this exchange's barterId extra.
                    Intent intent=new Intent(getActivity(), ActInputExpress.class);
                    intent.putExtra("barterId",item.getBarterId());
                    startActivity(intent);
                }
            });
            //确认换货中
            holder.btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog cannot be cancelled by the back key or an outside tap. Only the
                    // confirm button sends the confirm request, and the cancel listener does
                    // nothing more.
                    IosAlertDialog dialog = new IosAlertDialog(context)
                            .builder();
                    dialog.setCancelable(false);
                    dialog.setTitle("提示").setMsg(
                            "是否确认换货?");
                    dialog.setPositiveButton("确认",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestService(item.getBarterId());
                                }
                            });
                    dialog.setNegativeButton("取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    dialog.show();

                }
            });
            //平台是否确认完成换货
            Log.e("XM", item.getGoodsState() + "xxxxxx");
            // Goods state is checked first, and seller state matters only when goods state is 1.
            // For example, goods 1 with seller 30 shows the exchange button, while goods 1 with
            // seller 20 falls to the in-progress label. INVISIBLE keeps the button's space and
            // GONE removes it.
            if (item.getGoodsState() == 4) {
                holder.txt_status.setText("状态：商家已发货");
                holder.btn_confirm.setVisibility(View.VISIBLE);
                holder.btn_change_goods.setVisibility(View.INVISIBLE);

            } else if (item.getGoodsState() == 5) {
                holder.btn_confirm.setVisibility(View.GONE);
                holder.btn_change_goods.setVisibility(View.INVISIBLE);
                holder.txt_status.setText("状态：已完成");
            } else if (item.getGoodsState() == 1 && item.getSellerState() == 30) {
                holder.txt_status.setText("状态：商家同意换货");
                holder.btn_confirm.setVisibility(View.GONE);
                holder.btn_change_goods.setVisibility(View.VISIBLE);
            } else {
                holder.txt_status.setText("状态：进行中");
                holder.btn_confirm.setVisibility(View.GONE);
                holder.btn_change_goods.setVisibility(View.INVISIBLE);
            }
            //进度详情
            holder.btn_progress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress button works in every state and opens ActChangeGoodsExpress
                    // with the barterId extra.
                    transfer(ActChangeGoodsExpress.class, item.getBarterId(), "barterId");

                }
            });

        }
    }


}
