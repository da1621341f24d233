/*
 * Pull-to-refresh holder for a list. It gives PullToRefreshBase the list layout and its ListView
 * id, and the base class handles pulling, loading and the header and footer bars.
 */
package com.jalvarix.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalvarix.online.R;

/** Refreshable view: widget_a_pull_list (ListView lv, TextView tv_nodata, layout_nodata_shopcar). */
public class PullToRefreshListView extends PullToRefreshBase<View> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.widget_a_pull_list, R.id.lv);
    }
}
