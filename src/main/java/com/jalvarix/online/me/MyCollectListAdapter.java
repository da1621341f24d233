/*
 * Builds rows for a pull-to-refresh list of favourited goods, each showing the goods image, name,
 * comment and sales counts, price, a star rating and a delete icon. The overridden hooks split the
 * work: getConvertView inflates a row, getHolder and findView bind its child views to a holder,
 * and refreshView fills them from the item. Tapping delete posts a request for that goods id and
 * the current member; when a parseable reply arrives, its message is toasted and the list is
 * pulled to refresh so it reloads from the server.
 */
package com.jalvarix.online.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.GoodsCollect;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.App;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.ImageLoaderUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.jalvarix.widget.RatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * 我的收藏
 */
public class MyCollectListAdapter extends ViewHolderListAdapter<GoodsCollect, MyCollectListAdapter.MyCollectListHolder> {
    /**
     * May be null, in which case a delete shows its message but the list is not reloaded.
     */
    private PullToRefreshListView mPullListView;
    private Context context;

    public MyCollectListAdapter(Context context, PullToRefreshListView mPullListView) {
        super(context);
        this.context = context;
        this.mPullListView = mPullListView;
    }

    class MyCollectListHolder {
        public ImageView iv;
        public TextView txtGoodsName;
        public TextView txtAddress;
        public TextView txtCount;
        public RatingBar ratingBar;
        public TextView txtCarriage;
        public TextView txtPrice;
        public ImageView ivDel;
    }


    @Override
    protected void findView(View convertView, MyCollectListHolder holder,
                            GoodsCollect item) {
        holder.iv = (ImageView) convertView.findViewById(R.id.iv);
        holder.txtGoodsName = (TextView) convertView.findViewById(R.id.txt_goods_name);
        holder.txtAddress = (TextView) convertView.findViewById(R.id.txt_address);
        holder.txtCount = (TextView) convertView.findViewById(R.id.txt_count);
        holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratebar);
        holder.txtCarriage = (TextView) convertView.findViewById(R.id.txt_carriage);
        holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
        holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
    }


    @Override
    protected View getConvertView(GoodsCollect item, LayoutInflater mInflater, int position) {
        // Inflated with no parent, so the row's layout parameters come from the list when it is
        // attached.
        return mInflater.inflate(R.layout.mycollect_list_item, null);
    }

    @Override
    protected MyCollectListHolder getHolder() {
        return new MyCollectListHolder();
    }

    @Override
    protected void refreshView(int position, final GoodsCollect item, View convertView, MyCollectListHolder holder) {
        // Every line below reads item.getGoods(), so each collected entry must carry its goods
        // object.
        ImageLoader.getInstance().displayImage(
                SystemConst.DEFAULT_IMAGE_URL + item.getGoods().getGoodsImage(),
                holder.iv, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        holder.txtGoodsName.setText(getUnNullString(item.getGoods().getGoodsName(), ""));
        holder.txtCount.setText("（" + item.getGoods().getCommentnum() + "人）");
        holder.txtCarriage.setText("（" + item.getGoods().getSalenum() + "件）");
        // The price string is parsed as a double with "0" as its fallback and shown with two
        // decimals; for example "12.5" becomes ￥12.50. A non-numeric string throws
        // NumberFormatException.
        double price = Double.parseDouble(getUnNullString(item.getGoods().getGoodsStorePrice(), "0"));
        holder.txtPrice.setText(String.format("￥%.2f", price));
        // The evaluation score is raised to at least 1 and then rounded to whole stars: 0 gives 1,
        // 2.4 gives 2 and 3.5 gives 4.
        float count = Float.parseFloat(getUnNullString(item.getGoods().getEvaluate(), "0"));
        System.out.println("Count:" + count);
        if (count <= 1)
            count = 1;
        holder.ratingBar.setStar(Math.round(count));
        // The listener is set again on each bind, so a recycled row deletes the item it currently
        // shows and not an earlier one.
        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCollect(item.getGoods().getGoodsId());
            }
        });
    }

    /**
     * 取消收藏
     */
    private void cancelCollect(String goodsId) {
        // Reads the member id from App's login user, so this requires a logged-in user.
        String loginUserId = App.getInstance().getLoginUser().getMemberId();
        Map<String, String> param = URL.getStoreCollect("1", goodsId, loginUserId, "");
        VolleyUtils.requestService(SystemConst.STORE_COLLECT,
                param, new LoadingDialogResultListenerImpl(context, "正在提交请求") {
                    @Override
                    public void onError() {
                        super.onError();
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        ResultVo<?> vo = GsonUtil.deser(response,
                                ResultVo.class);
                        // The reply's message is toasted whatever its result code, and any
                        // parseable reply triggers the refresh that reloads the list.
                        if (vo != null) {
                            doToast(vo.getMsg());
                            if (mPullListView != null) {
                                mPullListView.doPullRefreshing(true, 500);
                            }
                        }

                    }
                });

    }
}
