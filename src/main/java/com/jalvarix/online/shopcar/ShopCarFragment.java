/*
 * Shows the signed-in user's shopping cart as a list of shops, each with a nested list of goods.
 * initData fetches the cart and deserializes it into GroupAdapter rows. The goods in each row come
 * from a ChildAdapter. Checkbox taps, quantity changes, deletes and clear-all all change the
 * shared SC_Shop/SC_Goods objects or reload them, then call notifyDataSetChanged and setTotal.
 * setTotal recomputes the bottom bar totals and the cartId string that checkout sends. When no
 * user is signed in, the list is emptied and a login prompt is shown instead.
 */
package com.jalvarix.online.shopcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.entity.SC_Goods;
import com.jalvarix.entity.SC_Shop;
import com.jalvarix.online.ActLogin;
import com.jalvarix.online.ActMains;
import com.jalvarix.online.BaseFragment;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.SystemEnv;
import com.jalvarix.online.goods.ActGoodsDetails;
import com.jalvarix.online.goods.ActStoreDetails;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;
import com.jalvarix.util.DialogUtil;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.ImageLoaderUtil;
import com.jalvarix.util.ProgressUtil;
import com.jalvarix.util.ToastUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.jalvarix.widget.ListViewInScrollView;
import com.jalvarix.widget.MyCustomTitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ShopCarFragment extends BaseFragment implements
        OnRefreshListener<View>, OnClickListener {
    /**
     * Root view, kept after the first inflate so later onCreateView calls return the same tree
     * with its listeners and adapter already set.
     */
    private View view;
    private LinearLayout layout_nodata;
    private PullToRefreshListView mPullListView;
    private ListView listGroup;
    private TextView txtNoData, txt_price_total, txt_number_total;
    MyCustomTitleBar mTitleBar;
    private GroupAdapter groupAdapter;
    private Button btn;
    private LinearLayout layout_bottom;
    /**
     * Comma-joined cart ids of every checked item, rebuilt from scratch by each setTotal call; an
     * empty string means nothing is selected and checkout is refused.
     */
    private String cartId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reusing the cached view skips re-inflation, which would otherwise create a second
        // GroupAdapter and drop the rows already loaded.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_shopcar, container, false);

        mTitleBar = (MyCustomTitleBar) view.findViewById(R.id.title_bar);

        // The right title button asks for confirmation and then empties the whole cart on the
        // server.
        mTitleBar.mGetBtnRight().setText("清空");
        mTitleBar.mGetBtnRight().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.alertIosDialog(getActivity(), "系统提示", "确定要清空购物车吗？", new DialogUtil.DialogAlertListener() {
                    @Override
                    public void yes() {
                        VolleyUtils.requestService(SystemConst.DELETE_ALL_CAR, URL.getDeleteAllCart(), new LoadingDialogResultListenerImpl(getActivity(), "请稍后...") {
                            @Override
                            public void onSuccess(String response) {

                                super.onSuccess(response);

                                // The local rows are cleared only after the server confirms;
                                // setTotal then shows the empty prompt, hides this button and
                                // hides the bottom bar.
                                groupAdapter.clearListData();
                                groupAdapter.notifyDataSetChanged();
                                setTotal();
                            }
                        });

                    }


                });

            }
        });

        btn = (Button) view.findViewById(R.id.btn);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // cartId is whatever the last setTotal built, for example "a,b" for two checked
                // items, and is passed to the order confirmation screen under the key "cartId".
                if (!TextUtils.isEmpty(cartId)) {
                    transfer(ActConfirmOrder.class, cartId, "cartId", 0);
                } else {
                    doToast("请先选择要购买的商品");
                }

            }
        });
        layout_bottom = (LinearLayout) view.findViewById(R.id.layout_bottom);
        // Hidden until setTotal finds at least one checked item with a non-zero quantity.
        layout_bottom.setVisibility(View.GONE);
        txt_price_total = (TextView) view.findViewById(R.id.txt_price_total);
        txt_number_total = (TextView) view.findViewById(R.id.txt_number_total);
        mPullListView = (PullToRefreshListView) view
                .findViewById(R.id.pullrefresh_lv);
        // Only pull-down refresh is used; pull-up and scroll loading are turned off, so
        // onPullUpToRefresh stays empty.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        // The shop list, the no-data layout and the prompt text are all looked up inside the
        // refreshable view rather than in the fragment's root.
        listGroup = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        // The generic no-data text is hidden; this screen uses layout_nodata_shopcar and txtNoData
        // instead.
        mPullListView.getRefreshableView().findViewById(R.id.tv_nodata).setVisibility(View.GONE);
        layout_nodata = (LinearLayout) mPullListView.getRefreshableView().findViewById(R.id.layout_nodata_shopcar);

        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.txt_shopping);
        // The fragment's own onClick decides what a tap on the prompt does, based on the text it
        // currently shows.
        txtNoData.setOnClickListener(this);
        groupAdapter = new GroupAdapter(getActivity());
        listGroup.setAdapter(groupAdapter);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e("XM", "onResume=");
        // A signed-in user gets a fresh cart fetch on every resume, so changes made on other
        // screens show up here.
        if (SystemEnv.getUser() != null) {
            Log.e("LM", "xxxxxxxxxxxxx");
            initData();
        } else {
            // signed out (also after a logout on the me tab): no rows, no checkout bar
            groupAdapter.clearListData();
            groupAdapter.notifyDataSetChanged();
            layout_bottom.setVisibility(View.GONE);
            layout_nodata.setVisibility(View.VISIBLE);
            mTitleBar.mGetBtnRight().setVisibility(View.GONE);
            txtNoData.setText("请先登录");
        }
        // Paired with onPageEnd in onPause, so the page is timed from resume to pause.
        MobclickAgent.onPageStart("ShopCarFragment"); //统计页面
    }

    /**
     * Public hook that starts the pull-refresh animation after a 500 ms delay argument.
     */
    public void loadData() {
        mPullListView.doPullRefreshing(true, 500);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again, for example after switching tabs.
        if (!hidden) {
            Log.e("XM", "hidden=" + hidden);
            System.out.println("shopcartfragment" + hidden);
            if (SystemEnv.getUser() != null) {
                Log.e("LM", "xxxxxxxxxxxxx");
                // onPullDownToRefresh in this class only closes the indicator after one second and
                // requests nothing; the cart itself is fetched by initData, which runs from
                // onResume.
                mPullListView.doPullRefreshing(true, 500);
            } else {
                groupAdapter.clearListData();
                groupAdapter.notifyDataSetChanged();
                layout_bottom.setVisibility(View.GONE);
                layout_nodata.setVisibility(View.VISIBLE);
                mTitleBar.mGetBtnRight().setVisibility(View.GONE);
                txtNoData.setText("请先登录");
            }

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // The Handler uses the looper of the calling thread, so the completion calls below run
        // there after 1000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {

    }


    /**
     * Replaces all rows with the server's cart and ends the refresh indicator on success or error.
     */
    private void initData() {
        VolleyUtils.requestService(SystemConst.CARTLIST, URL.getCartList(), new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                // If deserialization returns null, the current rows and totals stay as they were.
                CartListResult vo = GsonUtil.deser(response, CartListResult.class);
                if (vo != null) {
                    groupAdapter.clearListData();
                    groupAdapter.addListData(vo.getList());
                    groupAdapter.notifyDataSetChanged();
                    setTotal();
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

    private void setTotal() {
        // ActMains.INSTANCE is told through refreshShopCar whenever totals are recomputed, if that
        // instance exists.
        if (ActMains.INSTANCE != null) {
            ActMains.INSTANCE.refreshShopCar();
        }
        List<SC_Shop> scShops = groupAdapter.getListData();
        int totalNum = 0;
        double totalPrice = 0;
        // Cleared before the loop, so items that were unchecked or deleted drop out of the
        // checkout list.
        cartId = "";
        if (scShops != null && scShops.size() > 0) {
            layout_nodata.setVisibility(View.GONE);
            mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);
            for (SC_Shop sc_shop : scShops) {
                List<SC_Goods> scGoodses = sc_shop.getList();
                if (scGoodses != null && scGoodses.size() > 0) {
                    for (SC_Goods sc_goods : scGoodses) {
                        // Only checked goods count toward the totals and cartId; unchecked rows
                        // are still shown in the list.
                        if (sc_goods.isChecked()) {
                            totalNum += sc_goods.getGoodsNum();
                            // Example: checked items with quantity 2 at 10.5 and quantity 1 at 3
                            // give totalNum 3 and totalPrice 24.0, shown as "￥24.00" and "共3件".
                            totalPrice += sc_goods.getGoodsNum() * sc_goods.getGoodsPrice();
                            // The first id is used as it is, and later ids are appended after a
                            // comma, so no separator is added at the front.
                            if (TextUtils.isEmpty(cartId)) {
                                cartId = sc_goods.getCartId();
                            } else {
                                cartId = cartId + "," + sc_goods.getCartId();
                            }
                        }
                    }
                }
            }
        } else {
            // This empty-cart prompt text is also the value onClick compares against to choose
            // between browsing and logging in.
            layout_nodata.setVisibility(View.VISIBLE);
            mTitleBar.mGetBtnRight().setVisibility(View.GONE);
            txtNoData.setText("赶紧去逛逛吧");
        }

        txt_price_total.setText(String.format("￥%.2f", totalPrice));
        txt_number_total.setText(String.format("共%d件", totalNum));

        // The checkout bar appears only when something is selected, so a cart with items but none
        // checked still hides it.
        if (totalNum == 0) {
            layout_bottom.setVisibility(View.GONE);
        } else {
            layout_bottom.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds one row per shop: a derived select-all box, a nested goods list, the store name link,
     * and a count and subtotal of that shop's checked goods.
     */
    class GroupAdapter extends ViewHolderListAdapter<SC_Shop, GroupViewHolder> {

        public GroupAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, GroupViewHolder holder,
                                final SC_Shop item) {
            holder.cb_group = (CheckBox) convertView.findViewById(R.id.cb_group);
            holder.list_initem = (ListViewInScrollView) convertView.findViewById(R.id.list_initem);
            holder.txt_shop_name = (TextView) convertView.findViewById(R.id.txt_shop_name);
            holder.txt_shop_num_top = (TextView) convertView.findViewById(R.id.txt_shop_num_top);
            holder.txt_shop_price = (TextView) convertView.findViewById(R.id.txt_shop_price);
        }

        @Override
        protected View getConvertView(SC_Shop item, LayoutInflater mInflater, int position) {

            return mInflater.inflate(R.layout.fragment_shopcar_listitem, null);
        }

        @Override
        protected GroupViewHolder getHolder() {
            return new GroupViewHolder();
        }

        @Override
        protected void refreshView(int position, final SC_Shop item,
                                   View convertView, GroupViewHolder holder) {
            // The shop box shows checked only when the shop has at least one item and all of its
            // items are checked; an empty or null list shows unchecked.
            boolean isGroupCheck = false;
            List<SC_Goods> goodss = item.getList();
            if (goodss != null && goodss.size() > 0) {
                isGroupCheck = true;
                for (SC_Goods goods : goodss) {
                    if (!goods.isChecked()) {
                        isGroupCheck = false;
                        break;
                    }
                }
            }
            // setChecked does not fire the click listener, so restoring state here cannot start a
            // select-all loop.
            holder.cb_group.setChecked(isGroupCheck);
            holder.cb_group.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Takes the state of the box as tapped into the shop's flag and copies it to
                    // all children.
                    item.setChecked(((CheckBox) v).isChecked());
                    List<SC_Goods> goodss = item.getList();
                    // A shop with no goods changes only its own flag, and nothing is redrawn or
                    // retotalled.
                    if (goodss != null && goodss.size() > 0) {
                        for (int i = 0; i < goodss.size(); i++) {
                            goodss.get(i).setChecked(item.isChecked());
                        }
                        item.setList(goodss);
                        groupAdapter.notifyDataSetChanged();
                        setTotal();
                    }
                }
            });
            // A new ChildAdapter is built on every bind, working on the same SC_Goods objects, so
            // child taps change the shared objects that setTotal reads.
            ChildAdapter adapter = new ChildAdapter(getActivity());
            adapter.addListData(item.getList());
            holder.list_initem.setAdapter(adapter);

            holder.txt_shop_name.setText(getUnNullString(item.getStoreName(), ""));
            holder.txt_shop_name.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the store page, passing the store id under the key "storeId".
                    transfer(ActStoreDetails.class, item.getStoreId(), "storeId", 0);
                }
            });
            // Same rule as setTotal but limited to this shop: only checked goods add to the count
            // and the subtotal.
            int number = 0;
            double price = 0;
            if (item.getList() != null && item.getList().size() > 0) {
                for (SC_Goods sc_goods : item.getList()) {
                    if (sc_goods.isChecked()) {
                        number += sc_goods.getGoodsNum();
                        price += sc_goods.getGoodsNum() * sc_goods.getGoodsPrice();
                    }
                }
            }
            holder.txt_shop_num_top.setText(number + "");
            holder.txt_shop_price.setText(String.format("小计：%.2f", price));

        }
    }

    /**
     * Holds the views found once by GroupAdapter.findView for reuse in refreshView.
     */
    class GroupViewHolder {
        public CheckBox cb_group;
        public ListViewInScrollView list_initem;
        public TextView txt_shop_name;
        public TextView txt_shop_num_top;
        public TextView txt_shop_price;
    }

    /**
     * Holds the views of one goods row, found in ChildAdapter.findView.
     */
    class ChildViewHolder {
        public CheckBox cb_child;
        public ImageView img_sub, img_add;
        public TextView txt_number;
        public ImageView img;
        public TextView txt_name;
        public TextView txt_price;
        public ImageView img_delete;
    }

    /**
     * Binds one goods row, with its checkbox, image, name, price, quantity stepper and delete
     * button.
     */
    class ChildAdapter extends ViewHolderListAdapter<SC_Goods, ChildViewHolder> {
        /**
         * Images that are missing or still loading fall back to img_default.
         */
        private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

        public ChildAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, ChildViewHolder holder,
                                SC_Goods item) {
            holder.cb_child = (CheckBox) convertView.findViewById(R.id.cb_child);
            holder.img_sub = (ImageView) convertView.findViewById(R.id.img_sub);
            holder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
        }

        @Override
        protected View getConvertView(SC_Goods item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.fragment_shopcar_listitem_item, null);
        }

        @Override
        protected ChildViewHolder getHolder() {
            return new ChildViewHolder();
        }

        @Override
        protected void refreshView(int position, final SC_Goods item,
                                   View convertView, ChildViewHolder holder) {
            holder.cb_child.setChecked(item.isChecked());
            holder.cb_child.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The flag is flipped from the model rather than read from the box. Redrawing
                    // the group adapter then re-derives the shop's select-all box, and setTotal
                    // rebuilds the totals and cartId.
                    item.setChecked(!item.isChecked());
                    groupAdapter.notifyDataSetChanged();
                    setTotal();
                }
            });
            // getGoodsImages is treated as a path relative to DEFAULT_IMAGE_URL.
            ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImages(), holder.img, options);
            holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
            holder.img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    transfer(ActGoodsDetails.class, item.getGoodsId(), "goodsId", 0);
                }
            });
            holder.txt_name.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    transfer(ActGoodsDetails.class, item.getGoodsId(), "goodsId", 0);
                }
            });
            // The unit price is shown as it is stored, without the two-decimal format used for
            // totals.
            holder.txt_price.setText("￥" + item.getGoodsPrice());
            holder.txt_number.setText(item.getGoodsNum() + "");
            holder.img_add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new quantity is only requested here; the local item changes in
                    // updateCarNumber once the server responds.
                    updateCarNumber(item, item.getGoodsNum() + 1);
                }
            });
            holder.img_sub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going down from 1 requests 0. Going down from 0 gives -1, which
                    // updateCarNumber ignores.
                    updateCarNumber(item, item.getGoodsNum() - 1);
                }
            });
            holder.img_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog spans both requests, the delete and the follow-up
                    // reload, and is hidden on every success or error path.
                    ProgressUtil.show(getActivity(), "正在删除...");
                    VolleyUtils.requestService(SystemConst.DELETE_CART, URL.getDeleteCart(item.getCartId()), new ResultListenerImpl(getActivity()) {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            // After a delete, the whole cart is reloaded rather than removing one
                            // row, so empty shops and totals come from the server.
                            VolleyUtils.requestService(SystemConst.CARTLIST, URL.getCartList(), new ResultListenerImpl(getActivity()) {
                                @Override
                                public void onSuccess(String response) {
                                    super.onSuccess(response);
                                    ProgressUtil.hide();
                                    CartListResult vo = GsonUtil.deser(response, CartListResult.class);
                                    if (vo != null) {
                                        groupAdapter.clearListData();
                                        groupAdapter.addListData(vo.getList());
                                        groupAdapter.notifyDataSetChanged();
                                        setTotal();
                                    }
                                }

                                @Override
                                public void onError() {
                                    super.onError();
                                    ProgressUtil.hide();
                                }
                            });
                        }

                        @Override
                        public void onError() {
                            super.onError();
                            ProgressUtil.hide();
                        }
                    });

                }
            });

        }

    }

    /**
     * The prompt has two meanings. The empty-cart text switches the main activity to its browsing
     * choice, and any other text, such as the login prompt, opens ActLogin.
     */
    @Override
    public void onClick(View v) {

        if ("赶紧去逛逛吧".equals(txtNoData.getText().toString())) {
            ActMains.performClickChoice();
        } else {
            transfer(ActLogin.class);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload starts only when the result is OK and its intent carries success=true; a
        // missing intent or a missing extra does nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getBooleanExtra("success", false)) {
                mPullListView.doPullRefreshing(true, 500);
            }
        }

    }

    /**
     * 更新购物车数量
     */
    private void updateCarNumber(final SC_Goods item, final int goodsNum) {
        System.out.println("输出的商品数量为--======--" + goodsNum);
        // Negative quantities are dropped without a request, so decrementing from 0 does nothing.
        if (goodsNum >= 0) {
            // The request carries the new quantity and the item's cart id, and a loading dialog
            // with the text "请稍后" is used while it runs.
            VolleyUtils.requestService(SystemConst.UPDATE_CARCOUNT, URL.getUpdateCarCount(goodsNum, item.getCartId()), new LoadingDialogResultListenerImpl(getActivity(), "请稍后") {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    ResultVo vo = GsonUtil.deser(response,
                            ResultVo.class);
                    // An unparsable response leaves the item's quantity unchanged.
                    if (vo == null) {
                        return;
                    }
                    // A result of 0 takes the server's message path. The message is shown as a
                    // toast, and the quantity follows the server's values rather than the
                    // requested one.
                    if (vo.getResult() == 0) {
                        ToastUtil.getInstance().showToast(getActivity(), vo.getMsg());
                        // When the message equals this exact price-change text, the whole cart is
                        // cleared on the server and locally, the same as the title button.
                        if ("价格变动".equals(vo.getMsg())) {
                            VolleyUtils.requestService(SystemConst.DELETE_ALL_CAR, URL.getDeleteAllCart(), new LoadingDialogResultListenerImpl(getActivity(), "请稍后...") {
                                @Override
                                public void onSuccess(String response) {

                                    super.onSuccess(response);

                                    groupAdapter.clearListData();
                                    groupAdapter.notifyDataSetChanged();
                                    setTotal();
                                }
                            });

                        } else {
                            // A total of 0 from the server leaves the local quantity as it was;
                            // any other total replaces it.
                            if (vo.getTotal() != 0) {
                                item.setGoodsNum(vo.getTotal());
                                groupAdapter.notifyDataSetChanged();
                                setTotal();
                            }
                        }
                    } else {
                        // Any other result applies the requested quantity. For example, 3 tapped
                        // up sends 4, and the row and totals then show 4.
                        item.setGoodsNum(goodsNum);
                        groupAdapter.notifyDataSetChanged();
                        setTotal();
                    }


                }
            });
        }

    }

    /**
     * Subclass that fixes ResultVo's type argument to SC_Shop, so GsonUtil.deser can be given a
     * plain Class and still build the shop list.
     */
    class CartListResult extends ResultVo<SC_Shop> {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page timing started in onResume.
        MobclickAgent.onPageEnd("ShopCarFragment");
    }
}
