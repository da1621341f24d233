/*
 * Shows one store's header (name, goods and favourite counts, logo, banner, favourite icon) above
 * a paged two-column grid of that store's goods, all keyed by the storeId intent extra. initUI
 * wires the views and listeners, asks for the store details, then starts a pull-down refresh that
 * loads the first goods page. Pull-down resets currentPage to 1 and pull-up advances it, and both
 * go through requestService. That method replaces the grid on page 1 and appends on later pages,
 * and pageFailed undoes the advance when a load fails. userId is filled only by the store-details
 * response, and the contact button passes it on. Collecting the store needs a logged-in user, and
 * the server's isfav reply sets the icon.
 */
package com.jalvarix.online.goods;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvarix.entity.Goods;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.entity.Store;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.ActContact;
import com.jalvarix.online.ActLogin;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.classify.ActSearch;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;
import com.jalvarix.pullrefresh.ui.PullToRefreshGridView;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.ImageLoaderUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The activity is its own refresh listener, so both pull gestures land in onPullDownToRefresh and
 * onPullUpToRefresh and share currentPage.
 */
public class ActStoreDetails extends ActBase implements
        PullToRefreshBase.OnRefreshListener {
    private ImageView barRight, ivHeader, ivBg, ivCollect;
    private GoodsListAdapter adapter;
    private PullToRefreshGridView mPullGridView;
    private GridView gv;
    private TextView txtNoData;
    /**
     * Page number of the goods request, starting at 1. Pull-up raises it before requesting, and
     * pageFailed lowers it again on failure but never below 1.
     */
    private int currentPage = 1;
    private Store store;
    /**
     * Set from the store's member name when store details arrive, and sent to ActContact as the
     * userId extra. Until that response lands it is still null.
     */
    private String userId;
    /**
     * Embedded in every request this screen makes: store details, goods pages and collect.
     */
    private String storeId;
    private TextView txtStoreName, txtGoodsCount, txtCollectCount,txt_contact;

    @Override
    protected int getLayoutId() {
        return R.layout.store_details;
    }


    @Override
    protected void initUI() {
        super.initUI();
        // Read first, because getStoreDetails and the refresh started at the end of initUI both
        // build their URLs from it.
        storeId = getIntent().getStringExtra("storeId");
        mPullGridView = (PullToRefreshGridView) this
                .findViewById(R.id.pullrefresh_gv);
        // Pull-load is turned on here, switched off when a response shows there is nothing more,
        // and turned back on by onPullDownToRefresh.
        mPullGridView.setPullLoadEnabled(true);
        mPullGridView.setScrollLoadEnabled(true);
        mPullGridView.setOnRefreshListener(this);

        gv = (GridView) mPullGridView.getRefreshableView().findViewById(R.id.gv);
        txtNoData = (TextView) mPullGridView.getRefreshableView().findViewById(
                R.id.tv_nodata);
        adapter = new GoodsListAdapter(this);
        // Grid mode on the shared goods adapter, laid out in two columns just below.
        adapter.setIsShowGrid(true);
        gv.setAdapter(adapter);
        gv.setNumColumns(2);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item comes from the parent's adapter for the tapped position. A null item
                // gets a toast instead of navigation, and the goods id is turned into a string for
                // the goodsId extra.
                Goods goods = (Goods) (parent.getAdapter().getItem(position));
                if (goods != null) {
                    transfer(ActGoodsDetails.class, goods.getGoodsId() + "", "goodsId");
                } else {
                    doToast("商品不存在");
                }
            }
        });
        ivCollect=(ImageView) this.findViewById(R.id.iv_collect);
        txt_contact=(TextView) this.findViewById(R.id.txt_contact);
        //我要收藏
        ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null login id sends the user to ActLogin with a "please log in
                // first" toast instead of collecting.
                if (TextUtils.isEmpty(getLoginUserId())) {
                    doToast("请先登陆");
                    transfer(ActLogin.class);
                } else {
                    addCollect(storeId);
                }
            }
        });
        //店家联系人
        txt_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login gate as collecting. When logged in, userId from the store details is
                // forwarded, so it is null if the details have not loaded yet.
                if (TextUtils.isEmpty(getLoginUserId())) {
                    doToast("请先登陆");
                    transfer(ActLogin.class);
                } else {
                    transfer(ActContact.class, userId, "userId");
                }
            }
        });


        barRight = (ImageView) this.findViewById(R.id.bar_txt_right);
        barRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transfer(ActSearch.class);
            }
        });
        txtStoreName = (TextView) this.findViewById(R.id.txt_store_name);
        txtGoodsCount = (TextView) this.findViewById(R.id.txt_goods_count);
        txtCollectCount = (TextView) this.findViewById(R.id.txt_collect_count);
        ivBg = (ImageView) this.findViewById(R.id.iv_bg);
        ivHeader = (ImageView) this.findViewById(R.id.iv_header);
        // Store details are requested before the refresh is started, so the header and the first
        // goods page load side by side.
        getStoreDetails();
        mPullGridView.doPullRefreshing(true, 500);

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Going back to page 1 makes requestService clear the grid before adding. Pull-load is
        // re-enabled because an earlier empty result may have turned it off.
        currentPage = 1;
        mPullGridView.setPullLoadEnabled(true);
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advanced before the request. If the page fails, pageFailed puts it back so the same page
        // is asked for again.
        currentPage++;
        requestService();
    }

    /**
     * Sends the logged-in user id with storeId, presumably so the reply can carry this user's
     * favourite flag. Only the first store in the returned list is used.
     */
    private void getStoreDetails() {
        VolleyUtils.requestService(SystemConst.STORE_GOODS_DETAILS, URL
                        .getStoreDetails(getLoginUserId(), storeId),
                new ResultListenerImpl(this) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // A null parse result gets the generic service-error toast. A result other
                        // than 1 shows the server message, and the header stays as it was.
                        StoreVo vo = GsonUtil.deser(response,
                                StoreVo.class);
                        if (vo == null) {
                            doToast(R.string.msg_wso_error);
                            return;
                        } else if (vo.getResult() == 1) {
                            // With no store in the list, the header is left blank and the
                            // empty-list branch below adjusts the goods grid instead.
                            if (vo.getList() != null && vo.getList().size() > 0) {
                                store = vo.getList().get(0);
                                if (store != null) {
                                    userId = store.getMemberName();
                                    txtStoreName.setText(ActBase.getUnNullString(store.getStoreName(), ""));
                                    // Counts fall back to "0" and the name to an empty string when
                                    // the server sends null.
                                    txtCollectCount.setText(ActBase.getUnNullString(store.getStoreCollect(), "0"));
                                    txtGoodsCount.setText(ActBase.getUnNullString(store.getStoreGoodsCount(), "0"));
                                    // isFav equal to 1 shows the selected collect icon. Any other
                                    // value shows the normal one.
                                    if (store.getIsFav()==1){
                                        ivCollect.setImageResource(R.drawable.icon_store_collect_select);
                                    }else{
                                        ivCollect.setImageResource(R.drawable.icon_store_collect_normal);
                                    }
                                    // Images load only for a non-empty path. The path is appended
                                    // to DEFAULT_IMAGE_URL, so a logo "a.png" becomes
                                    // DEFAULT_IMAGE_URL + "a.png", with img_header as the custom
                                    // placeholder.
                                    if (!TextUtils.isEmpty(store.getStoreLogo())) {
                                        ImageLoader.getInstance().displayImage(
                                                SystemConst.DEFAULT_IMAGE_URL + store.getStoreLogo(), ivHeader,
                                                ImageLoaderUtil.getOptionCustom(R.drawable.img_header));
                                    }
                                    if (!TextUtils.isEmpty(store.getStoreBanner())) {
                                        ImageLoader.getInstance().displayImage(
                                                SystemConst.DEFAULT_IMAGE_URL + store.getStoreBanner(), ivBg,
                                                ImageLoaderUtil.getOptionCustom(R.drawable.img_store_top_bg));
                                    }

                                }
                            } else {
                                // Pull-load is disabled, and the no-data text shows only if the
                                // goods adapter holds nothing.
                                mPullGridView.setPullLoadEnabled(false);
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

                    @Override
                    public void onError() {

                        super.onError();
                    }
                });
    }

    //上拉失败的页，下次上拉再请求
    private void pageFailed() {
        if (currentPage > 1) {
            currentPage--;
        }
    }

    /**
     * Loads page currentPage of this store's goods and merges the result into the grid, or rolls
     * the page back on failure.
     */
    private void requestService() {
        VolleyUtils.requestService(SystemConst.STORE_GOODS, URL
                        .getStoreGoods(currentPage + "", storeId),
                new ResultListenerImpl(this) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // Both completion calls run whichever gesture started the request, so any
                        // active indicator is cleared.
                        mPullGridView.onPullUpRefreshComplete();
                        mPullGridView.onPullDownRefreshComplete();
                        GoodsVo vo = GsonUtil.deser(response,
                                GoodsVo.class);
                        if (vo == null) {
                            // An unreadable response counts as a failed page, so the counter is
                            // rolled back before the toast.
                            pageFailed();
                            doToast(R.string.msg_wso_error);
                            return;
                        } else if (vo.getResult() == 1) {
                            if (vo.getList() != null && vo.getList().size() > 0) {
                                mPullGridView.setHasMoreData(true);
                                txtNoData.setVisibility(View.INVISIBLE);
                                // On page 1 the list is cleared first, so a pull-down replaces the
                                // content. Later pages append, so page 2 with 10 items makes the
                                // grid 10 longer.
                                if (currentPage == 1) {
                                    adapter.clearListData();
                                }
                                adapter.addListData(vo.getList());
                                adapter.notifyDataSetChanged();

                            } else {
                                // An empty page 1 empties the grid and shows no-data. An empty
                                // later page keeps what is shown and sets hasMoreData false.
                                if (currentPage == 1) {
                                    adapter.clearListData();
                                    adapter.notifyDataSetChanged();
                                }
                                if (adapter.getListData().size() <= 0) {
                                    txtNoData.setVisibility(View.VISIBLE);
                                } else {
                                    mPullGridView.setHasMoreData(false);
                                    txtNoData.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            // A server-side failure also rolls the page back, then toasts the
                            // server message.
                            pageFailed();
                            doToast(vo.getMsg());
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // A network error rolls the page back and clears both refresh indicators,
                        // so the user can pull again.
                        pageFailed();
                        mPullGridView.onPullUpRefreshComplete();
                        mPullGridView.onPullDownRefreshComplete();
                    }
                });
    }

    /**
     * Response shape for the collect call. isfav is read directly to pick the icon.
     */
    class CollectVo extends ResultVo<Object> {
        public int isfav;
    }

    /**
     * Typed subclasses give GsonUtil a concrete class, so the list deserializes into Store or
     * Goods items.
     */
    class StoreVo extends ResultVo<Store> {
    }

    class GoodsVo extends ResultVo<Goods> {
    }


    private void addCollect(String collectId) {
        // Runs with a loading dialog and sends the logged-in user id and the store id.
        VolleyUtils.requestService(SystemConst.STORE_COLLECT, URL.getStoreCollect("2", "", getLoginUserId(), collectId),
                new LoadingDialogResultListenerImpl(this, "正在提交请求") {

                    @Override
                    public void onError() {
                        super.onError();
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        CollectVo vo = GsonUtil.deser(response, CollectVo.class);
                        // A parsed response always shows its message. isfav equal to 1 shows the
                        // selected icon, and any other value resets it to normal.
                        if (vo == null) {
                            doToast(R.string.msg_wso_error);
                        } else {
                            doToast(vo.getMsg());
                            if (vo.isfav == 1) {
                                ivCollect.setImageResource(R.drawable.icon_store_collect_select);
                            } else {
                                ivCollect.setImageResource(R.drawable.icon_store_collect_normal);

                            }
                        }
                    }

                });
    }

}
