/*
 * Pull-to-refresh holder for a grid. It gives PullToRefreshBase the grid layout and its GridView
 * id, and the base class does all pulling and loading.
 */
package com.jalvarix.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalvarix.online.R;

/** Refreshable view: widget_a_pull_grid (GridView gv, TextView tv_nodata). */
public class PullToRefreshGridView extends PullToRefreshBase<View> {

    public PullToRefreshGridView(Context context) {
        this(context, null);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.widget_a_pull_grid, R.id.gv);
    }
}
