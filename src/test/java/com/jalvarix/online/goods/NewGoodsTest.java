/*
 * Opens the new-goods screen from the home activity's txt_new link. It checks for 24 goods in a
 * two-column grid, ordered from newest to oldest by the fake server's addTime. Tapping the first
 * cell must open that goods' details.
 */
package com.jalvarix.online.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.jalvarix.MallTestBase;
import com.jalvarix.entity.Goods;
import com.jalvarix.online.ActMains;
import com.jalvarix.online.R;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewGoodsTest extends MallTestBase {

    @Test
    public void newGoodsShowNewestFirstInAGrid() {
        ActMains main = Robolectric.buildActivity(ActMains.class).setup().get();
        // txt_new may not exist right after setup, so the test waits for it before clicking.
        waitFor("home header", () -> main.findViewById(R.id.txt_new) != null);
        main.findViewById(R.id.txt_new).performClick();
        ActNewGoods act = Robolectric.buildActivity(ActNewGoods.class, shadowOf(main).getNextStartedActivity()).setup().get();
        PullToRefreshBase<?> p = act.findViewById(R.id.pullrefresh_gv);
        GridView gv = p.getRefreshableView().findViewById(R.id.gv);
        waitFor("new goods", () -> gv.getAdapter().getCount() == 24);
        assertEquals(2, gv.getNumColumns());
        // Starting at Long.MAX_VALUE lets the first addTime pass; the <= check allows equal times
        // in a row.
        long last = Long.MAX_VALUE;
        for (int i = 0; i < 24; i++) {
            long added = server.db().goods(((Goods) gv.getAdapter().getItem(i)).getGoodsId()).get("addTime").getAsLong();
            assertTrue(added <= last);
            last = added;
        }
        gv.performItemClick(gv.getChildAt(0), 0, 0);
        Intent it = shadowOf(act).getNextStartedActivity();
        assertEquals(ActGoodsDetails.class.getName(), it.getComponent().getClassName());
        // The first cell, goods 14, is the newest.
        assertEquals("14", it.getStringExtra("goodsId"));
    }
}
