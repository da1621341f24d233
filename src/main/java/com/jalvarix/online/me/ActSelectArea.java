/*
 * Shows a pull-to-refresh list of Classify rows. initUI wires the list and its adapter and starts
 * a refresh at once; each pull-down runs MyAsyncTask, whose completion step refills the adapter
 * and ends the refresh. Pull-up loading is turned off, so a pull-down or the refresh started from
 * code is the only way data arrives.
 */
package com.jalvarix.online.me;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.entity.Classify;
import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActSelectArea extends ActBase implements
		PullToRefreshBase.OnRefreshListener<View> {
	private TextView txtNoData;
	private PullToRefreshListView mPullListView;
	private ListView lv;
	private SelectAreaAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.select_area;
	}

	@Override
	protected void initUI() {
		super.initUI();
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		
		mPullListView.setPullLoadEnabled(false); // 禁止上拉功能
		mPullListView.setScrollLoadEnabled(false); // 禁止自动上拉功能
		mPullListView.setOnRefreshListener(this); // 设置刷新事件监听

		// The list and the no-data label are both looked up inside the refreshable view, so that
		// view is a container holding them rather than the list itself.
		lv = (ListView) mPullListView.getRefreshableView().findViewById(
				R.id.lv);

		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(
				R.id.tv_nodata);
		adapter = new SelectAreaAdapter(this);
		lv.setAdapter(adapter);

		// Starts a refresh from code so the list is filled when the screen opens, without the user
		// pulling.
		mPullListView.doPullRefreshing(true, 500);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		MyAsyncTask mTask = new MyAsyncTask();
		mTask.execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {

	}

	class MyAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			for (int i = 0; i < 100000; i++) {
			}
			return null;
		}

		/**
		 * Runs on the main thread after doInBackground finishes, which is why the adapter and
		 * views are changed here; it builds 19 default-constructed Classify entries.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			List<Classify> list = new ArrayList<Classify>();
			
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			
			// Clearing first makes every refresh replace the rows, so after any number of
			// refreshes the list holds 19 entries rather than 19 per pull.
			adapter.clearListData();
			
			adapter.addListData(list);
			adapter.notifyDataSetChanged();

			txtNoData.setVisibility(View.GONE);
			// Both refresh states are closed so the indicator stops whichever way the refresh
			// began.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}
}
