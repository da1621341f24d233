/*
 * Shows one level of the goods-category tree. The parent id and title arrive as intent extras, and
 * a pull-to-refresh list fetches that parent's child categories from the server. Tapping a row
 * either opens another instance of this same activity for the child or, for a leaf category, opens
 * the goods list. Data flows from requestService through Gson into ClassifyList2Adapter, and
 * pull-down refresh is the only loading path because pull-up and scroll loading are switched off.
 */
package com.jalvarix.online.classify;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.entity.GoodsClass;
import com.jalvarix.entity.ResultVo;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.goods.ActGoodsList;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;

public class ActClassifyList extends ActBase implements PullToRefreshBase.OnRefreshListener<View>, View.OnClickListener{

	private PullToRefreshListView mPullListView;
	private ListView lv;
	private ClassifyList2Adapter adapter;
	private TextView txtNoData;
	/**
	 * Id of the parent category whose children are listed; it is the query parameter of every
	 * request this activity sends.
	 */
	private String gcId;
	
	@Override
	protected int getLayoutId() {
		return R.layout.classify_list;
	}


	@Override
	protected void initUI() {
		super.initUI();
		
		gcId=this.getIntent().getStringExtra("parentId");
		mTitleBar.mSetTitle(this.getIntent().getStringExtra("title"));
		mPullListView=(PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		lv=(ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData=(TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		
		adapter=new ClassifyList2Adapter(this);
		lv.setAdapter(adapter);
		
		
		// A hasChild value of 0 marks a leaf, so the whole GoodsClass goes to the goods list. Any
		// other value reopens this activity with the child's id as the new parentId, so each level
		// of depth stacks one more activity.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				GoodsClass gc=(GoodsClass) parent.getAdapter().getItem(position);

				if(gc != null){
					if(gc.getHasChild() == 0){
						transfer(ActGoodsList.class,gc,"goodsClass");						
					}else{
						transfer(ActClassifyList.class,gc.getGcId(),"parentId",gc.getGcName(),"title");
					}
				}else{
					doToast("商品不存在");
				}
			}
			
		});
		
		// Called after the refresh listener is registered, so the first load runs through
		// onPullDownToRefresh just as a manual pull does.
		mPullListView.doPullRefreshing(true, 500);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		requestService();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
	}
	
	
	/**
	 * Concrete subclass that fixes ResultVo's type argument to GoodsClass, so Gson can read the
	 * list element type from the class when deserialising.
	 */
	class GoodsClassVo extends ResultVo<GoodsClass>{
		private static final long serialVersionUID = 1l;
	}
	
	private void requestService(){
		

		VolleyUtils.requestService(SystemConst.GOODS_CLASS_URL, URL.getGoodsClassParams(gcId),
				new ResultListenerImpl(this){
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// Both refresh states are ended before parsing, so the indicator stops
						// even when the response cannot be read.
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						GoodsClassVo goodsClassVo = GsonUtil.deser(response, GoodsClassVo.class);
						if(goodsClassVo == null){
							doToast(R.string.msg_wso_error);
						}else{
							// A result of 1 marks success; any other value shows the server's
							// message instead.
							if(goodsClassVo.getResult() == 1) {
								if (goodsClassVo.getList() != null && goodsClassVo.getList().size() > 0){
									adapter.clearListData();
									adapter.addListData(goodsClassVo.getList());
									adapter.notifyDataSetChanged();
									
									txtNoData.setVisibility(View.GONE);

								}else{
									// An empty or missing list clears the old rows and shows the
									// no-data label, so no stale entries from an earlier load
									// remain.
									adapter.clearListData();
									adapter.notifyDataSetChanged();
									txtNoData.setVisibility(View.VISIBLE);
								}
							}else{
								doToast(goodsClassVo.getMsg());
							}
						}
					}
					
					@Override
					public void onError() {
						super.onError();
						// On error only the refresh indicator stops; the rows already shown stay
						// in place.
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					}
					
		});
	}


	@Override
	public void onClick(View v) {
		// Only the view with id iv_left is handled, and it closes this activity.
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}
}
