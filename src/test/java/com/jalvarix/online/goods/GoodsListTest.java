/*
 * Tests the goods list screen against the fake server: keyword and class searches, row rendering,
 * list/grid switching, sorting, and paging by pull gestures. Helpers open the activity with a
 * GoodsClass or keyword extra, find the inner list or grid inside its pull-to-refresh wrapper, and
 * read the adapter's goods ids in order. pull waits until neither bar is busy, moves the list to
 * the end the drag acts on, sends a synthetic drag, and reports whether a load label appeared.
 * Tests chain pulls, relying on that wait.
 */
package com.jalvarix.online.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvarix.MallTestBase;
import com.jalvarix.entity.Goods;
import com.jalvarix.entity.GoodsClass;
import com.jalvarix.online.R;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class GoodsListTest extends MallTestBase {

    static ActGoodsList open(Intent in) {
        return Robolectric.buildActivity(ActGoodsList.class, in).setup().get();
    }

    static ActGoodsList openClass(String gcId) {
        GoodsClass gc = new GoodsClass();
        gc.setGcId(gcId);
        gc.setSearchType("gcIdSearch");
        return open(new Intent().putExtra("goodsClass", gc));
    }

    static ActGoodsList openKeyword(String word) {
        return open(new Intent().putExtra("searchType", "keywordSearch").putExtra("keyWord", word));
    }

    static AbsListView list(View root, int ptr) {
        PullToRefreshBase<?> p = root.findViewById(ptr);
        // Any ptr other than pullrefresh_lv is searched for the grid, so only the two wrapper ids
        // work here.
        return p.getRefreshableView().findViewById(ptr == R.id.pullrefresh_lv ? R.id.lv : R.id.gv);
    }

    /** The goods ids the list shows, in order. */
    static List<String> ids(ActGoodsList a) {
        AbsListView lv = list(a.getWindow().getDecorView(), R.id.pullrefresh_lv);
        List<String> l = new ArrayList<>();
        // Reading the adapter rather than child views counts goods that are not laid out.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) l.add(((Goods) lv.getAdapter().getItem(i)).getGoodsId());
        return l;
    }

    static void waitCount(ActGoodsList a, int n) {
        waitFor(n + " goods", () -> ids(a).size() == n);
    }

    static boolean busy(PullToRefreshBase<?> p, int bar) {
        // bar is a child index of the wrapper: pull checks 0 for downward drags and 2 for upward
        // ones, and a non-TextView there would fail the cast.
        return ((TextView) p.getChildAt(bar)).getText().toString().startsWith("正在");
    }

    /** Once the pull view is idle, drags it by dy (up when negative) at that end of its list; true if a refresh or load started. */
    static boolean pull(ActGoodsList a, int ptr, int dy) {
        PullToRefreshBase<?> p = a.findViewById(ptr);
        // Waiting on both bars keeps a new drag from landing while the previous pull's load still
        // runs.
        waitFor("pull view idle", () -> !busy(p, 0) && !busy(p, 2));
        AbsListView lv = list(p, ptr);
        // An upward drag selects the last row and a downward drag the first; the 100 ms idle lets
        // that selection settle before touching.
        lv.setSelection(dy < 0 ? lv.getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        int y = p.getHeight() / 2;
        // One small move, then the full one: for a 400 px tall view and dy -300, y runs 200, 170,
        // -100, -100.
        int[] ys = {y, y + dy / 10, y + dy, y + dy};
        int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The events share down time t and step 10 ms apart, all at x 100.
        for (int i = 0; i < 4; i++) p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, acts[i], 100, ys[i], 0));
        // The label is read at once after the UP, while a started load still shows its busy text.
        return busy(p, dy < 0 ? 2 : 0);
    }

    @Test
    public void keywordSearchListsMatchingGoodsAndOpensDetails() {
        ActGoodsList a = openKeyword("手机");
        waitCount(a, 4);
        assertEquals(List.of("2", "1", "3", "5"), ids(a));
        View row = list(a.getWindow().getDecorView(), R.id.pullrefresh_lv).getChildAt(0);
        assertEquals("星辰X1 Pro 智能手机", ((TextView) row.findViewById(R.id.txt_goods_name)).getText().toString());
        assertEquals("￥2999.00元", ((TextView) row.findViewById(R.id.txt_price)).getText().toString());
        AbsListView lv = list(a.getWindow().getDecorView(), R.id.pullrefresh_lv);
        lv.performItemClick(row, 0, 0);
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(ActGoodsDetails.class.getName(), it.getComponent().getClassName());
        assertEquals("2", it.getStringExtra("goodsId"));

        // iv_right swaps to the grid; the list is hidden as INVISIBLE rather than GONE.
        a.findViewById(R.id.iv_right).performClick();
        AbsListView gv = list(a.getWindow().getDecorView(), R.id.pullrefresh_gv);
        waitFor("grid rows", () -> gv.getChildCount() == 4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pullrefresh_gv).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pullrefresh_lv).getVisibility());
    }

    @Test
    public void nothingMatchingShowsNoData() {
        ActGoodsList a = openKeyword("不存在的商品");
        View noData = list(a.getWindow().getDecorView(), R.id.pullrefresh_lv).getRootView().findViewById(R.id.tv_nodata);
        // Both conditions must hold: a visible no-data view and an empty adapter.
        waitFor("no data", () -> noData.getVisibility() == View.VISIBLE && ids(a).isEmpty());
    }

    @Test
    public void sortsByNewPriceAndSales() {
        ActGoodsList a = openClass("1");
        waitCount(a, 9);
        // The default order is newest first.
        assertEquals(List.of("2", "6", "1", "4", "8", "3", "5", "7", "9"), ids(a));
        a.findViewById(R.id.txt_price).performClick();
        // The first price tap sorts ascending.
        waitFor("price up", () -> ids(a).equals(List.of("5", "7", "4", "8", "9", "3", "1", "2", "6")));
        a.findViewById(R.id.txt_new).performClick();
        waitFor("newest first again", () -> ids(a).equals(List.of("2", "6", "1", "4", "8", "3", "5", "7", "9")));
        a.findViewById(R.id.txt_price).performClick();
        // The price toggle keeps its direction across the tap on txt_new, so this second price tap
        // sorts descending.
        waitFor("price down", () -> ids(a).equals(List.of("6", "2", "1", "3", "9", "8", "4", "7", "5")));
        a.findViewById(R.id.txt_sale).performClick();
        waitFor("sales up", () -> ids(a).equals(List.of("1", "4", "7", "2", "5", "8", "3", "6", "9")));
    }

    @Test
    public void pagesOfTwentyThenPullDownFromTheFirst() {
        // Twenty copies of goods 3 with fresh ids bring class 111 to 23 goods: a full page of 20
        // and a second page of 3.
        for (int i = 0; i < 20; i++) {
            JsonObject g = server.db().goods("3").deepCopy();
            g.addProperty("goodsId", server.db().nextId("goods"));
            server.db().arr("goods").add(g);
        }
        ActGoodsList a = openClass("111");
        waitCount(a, 20);
        assertTrue(pull(a, R.id.pullrefresh_lv, -300));
        waitCount(a, 23);
        // After page 2, one more pull up still starts a load, which finds nothing; the pull after
        // that starts none.
        assertTrue(pull(a, R.id.pullrefresh_lv, -300));
        assertFalse(pull(a, R.id.pullrefresh_lv, -300));
        assertEquals(23, ids(a).size());
        // A pull down reloads from page one, dropping back to 20 rows and allowing pull up again.
        assertTrue(pull(a, R.id.pullrefresh_lv, 300));
        waitCount(a, 20);
        assertTrue(pull(a, R.id.pullrefresh_lv, -300));
    }

    @Test
    public void gridPullsUpAgainAfterAnEmptyPageAndAPullDown() {
        ActGoodsList a = openKeyword("手机");
        waitCount(a, 4);
        a.findViewById(R.id.iv_right).performClick();
        // With only 4 goods, the first pull up fetches an empty page and the next is refused until
        // a pull down reloads.
        assertTrue(pull(a, R.id.pullrefresh_gv, -300));
        assertFalse(pull(a, R.id.pullrefresh_gv, -300));
        assertTrue(pull(a, R.id.pullrefresh_gv, 300));
        waitCount(a, 4);
        assertTrue(pull(a, R.id.pullrefresh_gv, -300));
    }
}
