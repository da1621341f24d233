/*
 * The constructor stacks a header bar, the inflated container and a footer bar, then finds the
 * AbsListView inside the container by id. onInterceptTouchEvent picks a drag direction once
 * movement passes the touch slop at a list edge. onTouchEvent tracks whether the drag passed
 * mThreshold and, on release, calls refresh, which sets mRefreshing or mLoading and notifies the
 * listener. The caller must then call the matching Complete method to clear that flag. update()
 * redraws both bars from the flags after every change.
 */
package com.jalvarix.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical holder of a header, the refreshable view (a container inflated from a layout that
 * holds a list) and a footer. Pull down at the top refreshes, pull up at the bottom loads more.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Gets one call per refresh or load started by refresh. The view stays busy until
     * onPullDownRefreshComplete or onPullUpRefreshComplete runs.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView mHeader, mFooter;
    private final T mRefreshableView;
    private final AbsListView mList;
    /**
     * mSlop is the movement needed before a drag counts. mThreshold is 60dp in pixels, for example
     * 180 at density 3; a drag must pass it before release starts a refresh.
     */
    private final int mSlop, mThreshold;
    private OnRefreshListener<T> mListener;
    /**
     * Pull down is on by default, both loading modes are off until enabled, and the end-of-data
     * text stays hidden while mHasMoreData is true.
     */
    private boolean mPullRefreshEnabled = true, mPullLoadEnabled, mScrollLoadEnabled, mHasMoreData = true;
    /**
     * mReady is true while the current drag has gone past mThreshold.
     */
    private boolean mRefreshing, mLoading, mReady;
    // 1 while dragging down, -1 while dragging up
    private int mDrag;
    private float mDownY;

    @SuppressWarnings("unchecked")
    protected PullToRefreshBase(Context context, AttributeSet attrs, int layoutId, int listId) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        // The order of the three addView calls stacks header, container and footer top to bottom.
        // addBar reads mThreshold, so mThreshold is set first.
        mHeader = addBar(context);
        mRefreshableView = (T) inflate(context, layoutId, null);
        // Height 0 with weight 1 lets the container fill whatever the visible bars leave.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mFooter = addBar(context);
        mList = (AbsListView) mRefreshableView.findViewById(listId);
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // Loading on scroll starts only when scrolling settles at the bottom edge, more
                // data exists and nothing is running.
                if (mScrollLoadEnabled && state == SCROLL_STATE_IDLE && canLoad() && atEdge(false)) {
                    refresh(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    private TextView addBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(0xFF888888);
        bar.setVisibility(GONE);
        // Each bar is 4/5 of the threshold tall, for example 144px at density 3.
        addView(bar, LayoutParams.MATCH_PARENT, mThreshold * 4 / 5);
        return bar;
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
        update();
    }

    public void setScrollLoadEnabled(boolean enabled) {
        mScrollLoadEnabled = enabled;
        update();
    }

    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        update();
    }

    /**
     * Posts refresh(true), which shows the header and calls onPullDownToRefresh even when pull
     * refresh is disabled.
     */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh(true);
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        mRefreshing = false;
        update();
    }

    public void onPullUpRefreshComplete() {
        mLoading = false;
        update();
    }

    /**
     * The flag is set and the bar redrawn before the listener runs, so the in-progress text shows
     * during its work.
     */
    private void refresh(boolean down) {
        if (down) {
            mRefreshing = true;
        } else {
            mLoading = true;
        }
        update();
        if (mListener != null) {
            if (down) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }

    private boolean canLoad() {
        return mHasMoreData && !mLoading && !mRefreshing;
    }

    /**
     * An empty list counts as being at both edges. Otherwise the first or last item must be the
     * edge item of the adapter and sit fully inside the padding.
     */
    private boolean atEdge(boolean top) {
        int n = mList.getChildCount();
        if (n == 0) {
            return true;
        }
        return top ? mList.getFirstVisiblePosition() == 0
                && mList.getChildAt(0).getTop() >= mList.getPaddingTop()
                : mList.getLastVisiblePosition() == mList.getCount() - 1
                && mList.getChildAt(n - 1).getBottom() <= mList.getHeight() - mList.getPaddingBottom();
    }

    private void update() {
        // With no more data and either loading mode on, the footer shows 没有更多数据 even without a
        // drag.
        boolean end = !mHasMoreData && (mPullLoadEnabled || mScrollLoadEnabled);
        mHeader.setVisibility(mRefreshing || mDrag > 0 ? VISIBLE : GONE);
        mHeader.setText(mRefreshing ? "正在刷新..." : mReady ? "松开刷新" : "下拉刷新");
        mFooter.setVisibility(mLoading || mDrag < 0 || end ? VISIBLE : GONE);
        mFooter.setText(mLoading ? "正在加载..." : end ? "没有更多数据" : mReady ? "松开加载更多" : "上拉加载更多");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN resets the gesture. The direction is chosen only on a move made while mDrag
        // is still 0. Returning true takes the rest of the gesture from the list.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDrag = 0;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mDrag == 0) {
            float dy = ev.getY() - mDownY;
            // For example, with a slop of 24px, a 30px move down while the list is at the top sets
            // mDrag to 1.
            if (dy > mSlop && mPullRefreshEnabled && !mRefreshing && !mLoading && atEdge(true)) {
                mDrag = 1;
            } else if (dy < -mSlop && mPullLoadEnabled && canLoad() && atEdge(false)) {
                mDrag = -1;
            }
        }
        return mDrag != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also runs the checks above when no child took the gesture
        onInterceptTouchEvent(ev);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            // Multiplying by mDrag makes the distance positive in either direction: dragging up
            // 200px gives (-200)*(-1) = 200, which passes a 180px threshold.
            mReady = mDrag != 0 && (ev.getY() - mDownY) * mDrag > mThreshold;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // mDrag is cleared before refresh so the following update hides a bar that was shown
            // only for the drag.
            int drag = mDrag;
            mDrag = 0;
            if (mReady) {
                mReady = false;
                refresh(drag > 0);
            }
        }
        update();
        // Consuming every event keeps MOVE and UP coming to this view.
        return true;
    }
}
