/*
 * Tests the category screens under Robolectric. The classify tab lists top classes two to a row. A
 * class with children opens another class list, and a leaf class opens the goods list. The search
 * screen either searches or closes. Class data comes from the test server, and one test adds a
 * class there before the screen is built. Rows are built through the adapter on a reused view to
 * check that a row drops what the previous class had set.
 */
package com.jalvarix.online.classify;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvarix.MallTestBase;
import com.jalvarix.entity.GoodsClass;
import com.jalvarix.online.ActMains;
import com.jalvarix.online.R;
import com.jalvarix.online.goods.ActGoodsList;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ClassifyTest extends MallTestBase {

    /**
     * Returns null until the pull-refresh view exists, for example before the tab's fragment is
     * shown, so a waitFor condition can call it early.
     */
    static ListView list(View root) {
        PullToRefreshBase<?> p = root.findViewById(R.id.pullrefresh_lv);
        return p == null ? null : p.getRefreshableView().findViewById(R.id.lv);
    }

    @Test
    public void categoriesTabShowsTopClassesTwoToARow() {
        ActMains main = Robolectric.buildActivity(ActMains.class).setup().get();
        main.findViewById(R.id.btn_classify).performClick();
        View root = main.getWindow().getDecorView();
        // Two rows for four top classes: row i holds classes 2i and 2i + 1.
        waitFor("classes", () -> list(root) != null && list(root).getChildCount() == 2);
        ListView lv = list(root);
        assertEquals("数码", text(lv.getChildAt(0), R.id.txt_left_title));
        assertEquals("服装", text(lv.getChildAt(0), R.id.txt_right_title));
        assertEquals("家居", text(lv.getChildAt(1), R.id.txt_right_title));
        // The right tile of row 0 holds the second class, gcId 2.
        lv.getChildAt(0).findViewById(R.id.layout_right).performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(ActClassifyList.class.getName(), it.getComponent().getClassName());
        assertEquals("2", it.getStringExtra("parentId"));
        assertEquals("服装", it.getStringExtra("title"));
    }

    @Test
    public void aFullRowReusingTheOddLastRowShowsBothClasses() {
        // Copies class 4 as class 5, so five classes need three rows and the last row has only a
        // left tile.
        JsonObject gc = server.db().find("goodsClasses", "gcId", "4").deepCopy();
        gc.addProperty("gcId", "5");
        gc.addProperty("gcName", "运动");
        server.db().arr("goodsClasses").add(gc);
        ActMains main = Robolectric.buildActivity(ActMains.class).setup().get();
        main.findViewById(R.id.btn_classify).performClick();
        View root = main.getWindow().getDecorView();
        waitFor("classes", () -> list(root) != null && list(root).getCount() == 3);
        ListView lv = list(root);
        View last = lv.getAdapter().getView(2, null, lv);
        assertEquals(View.INVISIBLE, last.findViewById(R.id.layout_right).getVisibility());
        // Row 0, built on the last row's view, must show its right tile again.
        View row = lv.getAdapter().getView(0, last, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_right).getVisibility());
        assertEquals("服装", text(row, R.id.txt_right_title));
    }

    @Test
    public void subClassesOpenChildrenThenTheGoodsListOfALeaf() {
        // Passes class 1 and its title, the same extras the classify tab sends.
        Intent in = new Intent().putExtra("parentId", "1").putExtra("title", "数码");
        ActClassifyList act = Robolectric.buildActivity(ActClassifyList.class, in).setup().get();
        ListView lv = list(act.getWindow().getDecorView());
        waitFor("sub-classes", () -> lv.getChildCount() == 3);
        assertEquals("手机", text(lv.getChildAt(0), R.id.txt_title));
        // Sub-class 11 has children of its own, so it opens another class list. Sub-class 12 at
        // position 1 opens the goods list with its GoodsClass.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent it = shadowOf(act).getNextStartedActivity();
        assertEquals(ActClassifyList.class.getName(), it.getComponent().getClassName());
        assertEquals("11", it.getStringExtra("parentId"));
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        it = shadowOf(act).getNextStartedActivity();
        assertEquals(ActGoodsList.class.getName(), it.getComponent().getClassName());
        assertEquals("12", ((GoodsClass) it.getSerializableExtra("goodsClass")).getGcId());
        act.findViewById(R.id.widget_a_back).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void searchOpensTheKeywordListOrCloses() {
        ActMains main = Robolectric.buildActivity(ActMains.class).setup().get();
        main.findViewById(R.id.txt_search).performClick();
        ActSearch search = Robolectric.buildActivity(ActSearch.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView button = search.findViewById(R.id.txt_search);
        EditText box = search.findViewById(R.id.etxt_search);
        // The button reads cancel while the box is empty and search once the box holds text.
        assertEquals("取消", button.getText().toString());
        ListView hot = search.findViewById(R.id.lv_goods);
        // Tapping a hot keyword shows a toast with that word.
        hot.getChildAt(1).findViewById(R.id.txt_three).performClick();
        assertEquals("五儿子", ShadowToast.getTextOfLatestToast());
        box.setText("手机");
        assertEquals("搜索", button.getText().toString());
        button.performClick();
        Intent it = shadowOf(search).getNextStartedActivity();
        assertEquals(ActGoodsList.class.getName(), it.getComponent().getClassName());
        assertEquals("手机", it.getStringExtra("keyWord"));
        assertEquals("keywordSearch", it.getStringExtra("searchType"));
        // Emptying the box turns the button back to cancel, and tapping it then finishes the
        // screen.
        box.setText("");
        assertEquals("取消", button.getText().toString());
        button.performClick();
        assertTrue(search.isFinishing());
    }
}
