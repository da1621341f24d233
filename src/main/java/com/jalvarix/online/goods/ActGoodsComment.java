/*
 * Shows one goods item's comments page by page in a pull-to-refresh list. pageNo starts at 1, and
 * pulling down resets it to 1 and turns pull-up loading back on. Pulling up requests the next
 * page. A successful response clears the list on page 1 and appends the rows. It advances pageNo
 * only when the page had rows and turns pull-up off when a page comes back empty.
 */
package com.jalvarix.online.goods;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.entity.EvaluateGoods;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.ToastUtil;
import com.jalvarix.volley.LoadingDialogResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;

/**
 * 商品详情——全部评论
 */
public class ActGoodsComment extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {

	private PullToRefreshListView mPullListView;
	private ListView lv;
	private TextView txtNoData;
	private String goodsId;
	private GoodsCommentMoreAdapter adapter;
	/**
	 * The next page to request, advanced only after a page with rows arrives.
	 */
	private int pageNo = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.goods_comment;
	}

	@Override
	protected void initUI() {
		super.initUI();
		goodsId = getIntent().getStringExtra("goodsId");

		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		// Further pages load only by pulling up, not by scrolling to the end.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		// The list and its empty-state text both live inside the refreshable view.
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		adapter = new GoodsCommentMoreAdapter(ActGoodsComment.this);
		lv.setAdapter(adapter);

		sendRequest();
	}

	private void sendRequest() {
		String postUrl = SystemConst.GOODS_COMMNET_MORE;
		VolleyUtils.requestService(postUrl,URL.getGoodsCommentMore(goodsId,pageNo),new LoadingDialogResultListenerImpl(this,"正在加载数据...") {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				// Both indicators are stopped because this one callback serves a pull in either
				// direction.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
				Comment vo = GsonUtil.deser(data,Comment.class);
				if (vo == null){

					ToastUtil.getInstance().showToast(ActGoodsComment.this,R.string.msg_wso_error);

				}else if (vo.getResult() == 1){

					// Clearing only when page 1 arrives keeps the old rows on screen while a
					// pull-down refresh is in flight.
					if (pageNo == 1) {
						adapter.clearListData();
					}

					if (vo.getList() != null && vo.getList().size() > 0) {
						adapter.addListData(vo.getList());
						// After page 1 arrives pageNo becomes 2, and an empty page leaves pageNo
						// as it is and disables pull-up.
						pageNo++;
					} else {
						mPullListView.setPullLoadEnabled(false);
					}

					// Checks all accumulated rows, not just this page, so an empty later page does
					// not show the no-data text.
					if (adapter.getListData().size() > 0){
						txtNoData.setVisibility(View.GONE);
					}else{
						txtNoData.setVisibility(View.VISIBLE);
					}

					adapter.notifyDataSetChanged();

				}else{
					ToastUtil.getInstance().showToast(ActGoodsComment.this,vo.getMsg());
				}
			}
			@Override
			public void onError() {
				super.onError();
				// pageNo is left unchanged here, so the next pull asks for the same page again.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		pageNo = 1;
		// Re-enabled because an earlier empty page may have turned pull-up off.
		mPullListView.setPullLoadEnabled(true);
		sendRequest();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		sendRequest();
	}


	/**
	 * Binds ResultVo's type parameter to EvaluateGoods for Gson.
	 */
	class Comment extends ResultVo<EvaluateGoods>{}

}
