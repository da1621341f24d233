/*
 * Shows new goods in a two-column grid loaded by a single unpaged request. Pull-down reloads the
 * whole set, while pull-up loading is disabled and its callback does nothing. Each successful
 * response replaces the adapter contents and switches the empty-state text. Tapping an item opens
 * ActGoodsDetails with its goodsId.
 */
package com.jalvarix.online.goods;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvarix.entity.Goods;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;
import com.jalvarix.pullrefresh.ui.PullToRefreshGridView;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;

public class ActNewGoods extends ActBase implements
		PullToRefreshBase.OnRefreshListener<View> {

	private PullToRefreshGridView mPullGridView;
	private GridView gv;
	private TextView txtNoData;
	private GoodsListAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.new_goods;
	}

	@Override
	protected void initUI() {
		super.initUI();
		mPullGridView = (PullToRefreshGridView) findViewById(R.id.pullrefresh_gv);
		// Pull-up stays disabled because onPullUpToRefresh has no loading logic and the request
		// takes no page number.
		mPullGridView.setPullLoadEnabled(false);
		mPullGridView.setScrollLoadEnabled(false);
		mPullGridView.setOnRefreshListener(this);

		gv = mPullGridView.getRefreshableView().findViewById(R.id.gv);

		txtNoData = mPullGridView.getRefreshableView().findViewById(
				R.id.tv_nodata);

		adapter = new GoodsListAdapter(this);
		// Grid mode is set before the adapter is attached so the first items are built in grid
		// form.
		adapter.setIsShowGrid(true);
		gv.setAdapter(adapter);
		gv.setNumColumns(2);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Goods goods = (Goods) parent.getAdapter().getItem(position);
				if (goods != null) {
					transfer(ActGoodsDetails.class, "" + goods.getGoodsId(),
							"goodsId");
				} else {
					doToast("商品不存在");
				}
			}
		});

		// This starts the first load through the pull-down callback, which calls requestService.
		mPullGridView.doPullRefreshing(true, 500);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		// 下啦
		requestService();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		// 上啦
	}

	public void requestService() {
		// The fixed "newgoods" argument selects the list to fetch from the recommended-goods URL.
		VolleyUtils.requestService(SystemConst.RECOMMED_GOODS_LIST, URL.getRecommedgoodslist("newgoods"),
				new ResultListenerImpl(this) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						mPullGridView.onPullUpRefreshComplete();
						mPullGridView.onPullDownRefreshComplete();

						NewGoodsResult vo = GsonUtil.deser(response,
								NewGoodsResult.class);
						if (vo == null) {
							doToast(R.string.msg_wso_error);
						} else if (vo.getResult() == 1) {
							// Clearing first makes each refresh replace the items rather than
							// append to them.
							adapter.clearListData();

							if (vo.getList() != null && vo.getList().size() > 0) {
								adapter.addListData(vo.getList());
							}
							if (adapter.getListData().size() > 0) {
								// Unlike the list screen, which uses INVISIBLE, the empty text
								// here is removed from layout with GONE.
								txtNoData.setVisibility(View.GONE);
							} else {
								txtNoData.setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
						} else {
							doToast(vo.getMsg());
						}
					}

					@Override
					public void onError() {
						super.onError();
						// On error, only the indicators are finished and the previously loaded
						// items remain on screen.
						mPullGridView.onPullUpRefreshComplete();
						mPullGridView.onPullDownRefreshComplete();
					}

				});
	}

	class NewGoodsResult extends ResultVo<Goods> {
	}
}
