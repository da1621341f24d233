/*
 * Shows the processing log of one exchange request. initUI binds the views and reads barterId from
 * the intent, then a single request, shown with a loading dialog, fetches the details. On a result
 * of 1 only the first detail record is used. Its log entries fill the list through VerifyAdapter,
 * and its buyer and seller messages fill two text views. Any other outcome leaves the screen
 * empty.
 */
package com.jalvarix.online.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.ChangeGoodsDetail;
import com.jalvarix.entity.ChangeGoodsLog;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.jalvarix.widget.ListViewInScrollView;

public class ActChangeGoodsExpress extends ActBase {

    private ListViewInScrollView lv;
    private TextView txtDesc;
    private TextView txtMessage;
    @Override
    protected int getLayoutId() {
        // Uses the reject_progress layout, so the lv, txt_describe and txt_message ids looked up
        // in initUI must exist there.
        return R.layout.reject_progress;
    }

    @Override
    protected void initUI() {
        super.initUI();

        // The views are bound before the request starts because the success callback writes into
        // them.
        lv = (ListViewInScrollView) findViewById(R.id.lv);
        txtDesc = (TextView) findViewById(R.id.txt_describe);
        txtMessage = (TextView) findViewById(R.id.txt_message);

        // getStringExtra gives null when no barterId was sent, and the value goes to the URL
        // builder unchecked.
        String barterId = getIntent().getStringExtra("barterId");
        getChangeGoodsDetails(barterId);
    }

    private void getChangeGoodsDetails(String barterId) {
        VolleyUtils.requestService(SystemConst.BARTER_DETAILS,
                URL.getChangeGoodsDetails(barterId), new LoadingDialogResultListenerImpl(this, "正在加载数据"){

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        ChangeGoodsDetailsVo vo = GsonUtil.deser(response, ChangeGoodsDetailsVo.class);
                        if(vo != null) {
                            if (vo.getResult() == 1) {
                                // Only the first entry in the list is read; any further entries
                                // are ignored.
                                if (vo.getList() != null && vo.getList().size() > 0) {
                                    ChangeGoodsDetail details = vo.getList().get(0);
                                    if (details != null) {
                                        // A new adapter is built for each response and filled
                                        // before it is attached, so the list is set once with all
                                        // of its log rows.
                                        VerifyAdapter adapter = new VerifyAdapter(ActChangeGoodsExpress.this);
                                        adapter.addListData(details.getShopBarterLogList());
                                        lv.setAdapter(adapter);
                                        // Both messages go through getUnNullString with an
                                        // empty-string fallback.
                                        txtDesc.setText(getUnNullString(details.getBuyerMessage(), ""));
                                        txtMessage.setText(getUnNullString(details.getSellerMessage(), ""));
                                    }
                                }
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
     * Binds each ChangeGoodsLog to a row showing its time, operator and state text, each passed
     * through getUnNullString.
     */
    class VerifyAdapter extends ViewHolderListAdapter<ChangeGoodsLog, ChangeGoodsLogHolder> {
        public VerifyAdapter(Context context) {
            super(context);

        }

        @Override
        protected void findView(View convertView, ChangeGoodsLogHolder holder, ChangeGoodsLog item) {
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_verifier = (TextView) convertView.findViewById(R.id.txt_verifier);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
        }

        @Override
        protected View getConvertView(ChangeGoodsLog item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.verify_progress_list_item, null);
        }

        @Override
        protected ChangeGoodsLogHolder getHolder() {
            return new ChangeGoodsLogHolder();
        }

        @Override
        protected void refreshView(int position, ChangeGoodsLog item, View convertView, ChangeGoodsLogHolder holder) {


            holder.txt_content.setText(getUnNullString(item.getStateInfo(), ""));
            holder.txt_time.setText(getUnNullString(item.getCreateTimeStr(), ""));
            holder.txt_verifier.setText(getUnNullString(item.getOperator(), ""));
        }
    }
    /**
     * Holds one log row's views; findView fills it and refreshView reads it.
     */
    class ChangeGoodsLogHolder {
        public TextView txt_time;
        public TextView txt_verifier;
        public TextView txt_content;
    }

    /**
     * Concrete ResultVo<ChangeGoodsDetail> class handed to GsonUtil.deser.
     */
    class ChangeGoodsDetailsVo extends ResultVo<ChangeGoodsDetail>{}
}
