package com.jalvarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Scroller;

/**
 * Two pages stacked vertically, each as tall as this view: page one is the single child given in
 * the layout, page two a WebView made here. Pulling up at the bottom of page one turns to page
 * two; pulling down at the top of page two turns back. The gesture is watched in
 * dispatchTouchEvent, so children asking not to be intercepted do not stop it; a mostly
 * horizontal drag is left alone.
 */
public class SlidingMenu extends ViewGroup {
    private final Scroller scroller;
    private final int touchSlop;
    private WebView webView;
    private int page, mode; // mode: 0 undecided, 1 horizontal, 2 vertical, 3 dragging the pages
    private float downX, downY, lastY;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        webView = new WebView(getContext());
        webView.setWebViewClient(new WebViewClient());
        addView(webView);
    }

    public void setUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
        }
        if (changed && scroller.isFinished()) {
            scrollTo(0, page * h);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = x;
            downY = lastY = y;
            mode = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mode == 0 && Math.hypot(x - downX, y - downY) > touchSlop) {
                mode = Math.abs(y - downY) > Math.abs(x - downX) ? 2 : 1;
            }
            if (mode == 2 && (page == 0 ? y < lastY && !getChildAt(0).canScrollVertically(1)
                    : y > lastY && webView.getScrollY() == 0)) {
                mode = 3;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            if (mode == 3) {
                scrollTo(0, Math.max(0, Math.min(getHeight(), getScrollY() + (int) (lastY - y))));
                lastY = y;
                return true;
            }
            lastY = y;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mode == 3) {
                mode = 0;
                int h = getHeight(), s = getScrollY();
                // A quarter of a page is enough to turn it
                if (Math.abs(s - page * h) > h / 4) {
                    page = 1 - page;
                }
                scroller.startScroll(0, s, 0, page * h - s, 400);
                invalidate();
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
