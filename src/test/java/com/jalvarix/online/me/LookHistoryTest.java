/*
 * Checks the browsing history screen, which lists the goods kept by LookHistoryListDao. look()
 * saves a goods using the name, price and image the server holds for it. The first test saves
 * goods 1, 2 and 1 again, expects two rows with goods 1 on top, then clears them from the title
 * bar. The second test opens with nothing saved and expects the no-data text.
 */
package com.jalvarix.online.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.MallTestBase;
import com.jalvarix.entity.Goods;
import com.jalvarix.online.R;
import com.jalvarix.online.db.LookHistoryListDao;
import com.jalvarix.online.goods.ActGoodsDetails;
import com.jalvarix.pullrefresh.ui.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LookHistoryTest extends MallTestBase {

    /** Saves the goods as the details screen does once it has loaded. */
    static void look(String id) throws InterruptedException {
        Goods g = new Goods();
        g.setGoodsId(id);
        g.setGoodsName(server.db().goods(id).get("goodsName").getAsString());
        g.setGoodsStorePrice(server.db().goods(id).get("goodsStorePrice").getAsString());
        g.setGoodsImage(server.db().goods(id).get("goodsImage").getAsString());
        LookHistoryListDao.saveMessage(g);
        // Keeps consecutive saves at least 2 ms apart so their save times differ.
        Thread.sleep(2);
    }

    @Test
    public void lookedGoodsNewestFirstThenCleared() throws InterruptedException {
        look("1");
        look("2");
        look("1");
        ActLookHistory act = Robolectric.buildActivity(ActLookHistory.class).setup().get();
        PullToRefreshBase<?> p = act.findViewById(R.id.pullrefresh_lv);
        ListView lv = p.getRefreshableView().findViewById(R.id.lv);
        // Goods 1 saved twice appears as one row, and its later save puts it first.
        waitFor("rows", () -> lv.getChildCount() == 2);
        assertEquals("星辰X1 智能手机", ((TextView) lv.getChildAt(0).findViewById(R.id.txt_goods_name)).getText().toString());
        // Row 1 is goods 2, its price shown with ￥ and a trailing 元.
        assertEquals("￥2999.00元", ((TextView) lv.getChildAt(1).findViewById(R.id.txt_price)).getText().toString());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent it = shadowOf(act).getNextStartedActivity();
        assertEquals(ActGoodsDetails.class.getName(), it.getComponent().getClassName());
        assertEquals("1", it.getStringExtra("goodsId"));

        // The title's right button clears both the list and the stored history.
        act.findViewById(R.id.widget_a_right).performClick();
        assertEquals(0, lv.getAdapter().getCount());
        assertTrue(LookHistoryListDao.getGoodsList().isEmpty());
    }

    @Test
    public void noHistoryShowsNoData() {
        ActLookHistory act = Robolectric.buildActivity(ActLookHistory.class).setup().get();
        PullToRefreshBase<?> p = act.findViewById(R.id.pullrefresh_lv);
        // There is no wait: with nothing stored, the no-data text shows straight after setup.
        assertEquals(View.VISIBLE, p.getRefreshableView().findViewById(R.id.tv_nodata).getVisibility());
    }
}
