/*
 * Lists the logged-in user's shipping addresses fetched from the server, reloading them through
 * requestService on a pull-down. The screen asks for a refresh as soon as it opens, and again when
 * a result for request code 0 comes back with RESULT_OK. When started with type 1, tapping an
 * address returns it to the caller as the "address" extra with RESULT_OK; with any other type,
 * taps do nothing here. The add button opens ActModifyAddress.
 */
package com.jalvarix.online.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.entity.Address;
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
 * 管理收货地址
 * 
 */
public class ActManagerAddress extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {
    private PullToRefreshListView mPullListView;
    private ListView lv;
    private TextView txtNoData;
    private ManagerAddressAdapter adapter;
    // 类型 1:选择地址后返回
    private int type = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.manager_address_list;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Defaults to 0 when the caller passes no type, which turns off the return-on-tap
        // behaviour.
        type = getIntent().getIntExtra("type", 0);
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        adapter = new ManagerAddressAdapter(this, mPullListView);
        lv.setAdapter(adapter);
        // Requests a pull-down refresh with a 500 delay, the same path a user pull takes into
        // onPullDownToRefresh.
        mPullListView.doPullRefreshing(true, 500);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Address address = (Address) parent.getAdapter().getItem(position);
                // Only type 1 returns the tapped address and finishes.
                if (1 == type) {
                    Intent intent = new Intent();
                    intent.putExtra("address", address);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        Button btnAdd = (Button) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transfer(ActModifyAddress.class);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {

    }

    /**
     * 获取地址列表
     */
    public void requestService() {
        // Parameters are built from the logged-in user id.
        VolleyUtils.requestService(SystemConst.MANAGER_ADDRESS_URL, URL.getAddressListParams(getLoginUserId())
                , new ResultListenerImpl(this) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // Both indicators are stopped on success and on error, so the list never
                        // stays in its refreshing state.
                        mPullListView.onPullUpRefreshComplete();
                        mPullListView.onPullDownRefreshComplete();
                        // A null parse shows the generic error string. Result 1 replaces the list
                        // wholesale by clearing it and then adding any returned addresses. Any
                        // other result shows the server message and keeps the old list.
                        AddressVo vo = GsonUtil.deser(response, AddressVo.class);
                        if (vo == null) {
                            doToast(R.string.msg_wso_error);
                        } else {
                            if (vo.getResult() == 1) {
                                adapter.clearListData();
                                if (vo.getList() != null && vo.getList().size() > 0) {
                                    adapter.addListData(vo.getList());
                                }
                                adapter.notifyDataSetChanged();
                                // Checks the adapter after the refill, so an empty or missing
                                // server list shows the no-data text.
                                if (adapter.getListData().size() > 0) {
                                    txtNoData.setVisibility(View.GONE);
                                } else {
                                    txtNoData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                doToast(vo.getMsg());
                            }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled, and only an OK result reloads the list.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    mPullListView.doPullRefreshing(true, 500);
                }
                break;
        }
    }

    /**
     * Gives GsonUtil a concrete subclass with Address as the ResultVo type argument, so list
     * elements can be read as Address objects.
     */
    class AddressVo extends ResultVo<Address> {

    }
}
