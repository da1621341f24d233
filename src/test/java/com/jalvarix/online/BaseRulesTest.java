/*
 * Checks the shared rules the screens build on under Robolectric, and each test starts from a
 * fresh activity or view. The transfer test reads each queued start from the shadow activity in
 * turn, so every transfer call needs its own read. The request test first asks the server for a
 * path it lacks, then sends a request to a socket that never answers, and records which
 * ResultListenerImpl callbacks fire and in what order. The paging test drives a
 * PullToRefreshListView with touch drags and records which refresh callback each drag reaches.
 */
package com.jalvarix.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalvarix.MallTestBase;
import com.jalvarix.entity.GoodsClass;
import com.jalvarix.online.goods.ActGoodsList;
import com.jalvarix.online.me.ActOrder;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.VolleyUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** Rules the screens rest on: transfer, the login gate, getUnNullString, request errors, paging. */
public class BaseRulesTest extends MallTestBase {

    @Test
    public void transferFormsWithoutCodeStartForResultWithCodeZero() {
        ActWelcome act = Robolectric.buildActivity(ActWelcome.class).setup().get();
        ShadowActivity shadow = shadowOf(act);
        act.transfer(ActWeb.class);
        // A transfer with only a class still starts for result, with request code 0.
        // getNextStartedActivityForResult takes the start off the queue, so the next read sees the
        // next transfer.
        assertEquals(0, shadow.getNextStartedActivityForResult().requestCode);
        act.transfer(ActWeb.class, "u", "url");
        ShadowActivity.IntentForResult r = shadow.getNextStartedActivityForResult();
        assertEquals(0, r.requestCode);
        assertEquals("u", r.intent.getStringExtra("url"));
        GoodsClass gc = new GoodsClass();
        act.transfer(ActGoodsList.class, gc, "goodsClass");
        r = shadow.getNextStartedActivityForResult();
        assertEquals(0, r.requestCode);
        assertTrue(r.intent.getSerializableExtra("goodsClass") instanceof GoodsClass);
        // Two value/key pairs: "a" goes under k1 and "b" under k2, so reading "b" from k2 shows
        // the pairs are taken in order.
        act.transfer(ActWeb.class, "a", "k1", "b", "k2");
        r = shadow.getNextStartedActivityForResult();
        assertEquals("b", r.intent.getStringExtra("k2"));
        // An int after the pair becomes the request code, here 7 instead of the default 0.
        act.transfer(ActWeb.class, "v", "k", 7);
        assertEquals(7, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aScreenNeedingLoginOpensLoginAndRunsNothingWhenSignedOut() {
        // Android goes from a finish() in onCreate straight to onDestroy: only create runs here.
        ActOrder order = Robolectric.buildActivity(ActOrder.class).create().get();
        assertEquals(ActLogin.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        assertTrue(order.isFinishing());
        // A missing title bar shows the layout was never inflated, so the screen stopped before
        // any of its own setup.
        assertEquals(null, order.findViewById(R.id.title_bar));
    }

    @Test
    public void unNullStringFallsBackOnNullAndEmpty() {
        // Null and the empty string both give the fallback; only a non-empty value such as "3"
        // passes through.
        assertEquals("1", ActBase.getUnNullString(null, "1"));
        assertEquals("1", ActBase.getUnNullString("", "1"));
        assertEquals("3", ActBase.getUnNullString("3", "1"));
    }

    /**
     * Records the name of each callback in call order, so an assertion covers both which callbacks
     * fired and their sequence.
     */
    private static class Recorder extends ResultListenerImpl {
        final List<String> calls = new ArrayList<>();

        Recorder() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onSuccess(String obj) {
            calls.add("success");
        }

        @Override
        public void onError() {
            calls.add("error");
        }

        @Override
        public void onIOError() {
            calls.add("io");
        }
    }

    @Test
    public void aFailedRequestReachesOnErrorAndATimeoutAlsoOnIOError() throws Exception {
        Recorder missing = new Recorder();
        VolleyUtils.requestService(SystemConst.DEFAULT_SERVER + "/no/such/path", null, missing);
        // The server answers a path it does not have, so only onError fires and onIOError does
        // not.
        waitFor("404 answer", () -> !missing.calls.isEmpty());
        assertEquals(List.of("error"), missing.calls);

        // The socket listens but is never read, so a request sent to its port gets no reply and
        // has to time out.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(silent.getLocalPort()));
            Recorder slow = new Recorder();
            VolleyUtils.requestService(SystemConst.SIGN, null, slow);
            // Polls for at most 15000 ms, in 100 ms steps, until the recorder holds a call, which
            // gives the request time to time out.
            long end = System.currentTimeMillis() + 15000;
            while (slow.calls.isEmpty() && System.currentTimeMillis() < end) {
                waitFor("a tick", () -> true);
                Thread.sleep(100);
            }
            // A timeout calls onIOError first and then onError, so the order of the list matters.
            assertEquals(List.of("io", "error"), slow.calls);
        } finally {
            // Runs even when the assertion fails, after the proxy port was pointed at the silent
            // socket.
            startServer();
        }
    }

    /**
     * Sends a whole gesture at x = 10 with steps 10 ms apart: down at fromY, a move halfway, a
     * move to toY, then up. drag(view, 600, 100) moves up 500 px through y = 350, which is a
     * pull-up; drag(view, 100, 600) is the reverse, a pull-down.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void pullUpLoadsOnlyWhenEnabledAndMoreDataIsLeft() {
        PullToRefreshListView view = new PullToRefreshListView(Robolectric.buildActivity(ActWelcome.class).setup().get());
        // Gives the view a 480 by 800 frame, so drags between y = 100 and 600 land inside it.
        view.layout(0, 0, 480, 800);
        List<String> calls = new ArrayList<>();
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            public void onPullDownToRefresh(PullToRefreshBase<View> v) {
                calls.add("down");
            }

            public void onPullUpToRefresh(PullToRefreshBase<View> v) {
                calls.add("up");
            }
        });
        drag(view, 600, 100);
        assertTrue("pull-up is off by default", calls.isEmpty());
        view.setPullLoadEnabled(true);
        view.setHasMoreData(false);
        drag(view, 600, 100);
        // Pull-up load is on but there is no more data, so the same drag still calls nothing.
        assertTrue(calls.isEmpty());
        view.setHasMoreData(true);
        drag(view, 600, 100);
        assertEquals(List.of("up"), calls);
        // Ends the pull-up refresh before the pull-down drag, which then reaches
        // onPullDownToRefresh.
        view.onPullUpRefreshComplete();
        drag(view, 100, 600);
        assertEquals(List.of("up", "down"), calls);
    }
}
