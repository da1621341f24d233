package com.jalvarix.online.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.MallTestBase;
import com.jalvarix.entity.Goods;
import com.jalvarix.online.ActMains;
import com.jalvarix.online.R;
import com.jalvarix.online.db.LookHistoryListDao;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DetailsTest extends MallTestBase {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ActGoodsDetails open(String goodsId) {
        Intent i = new Intent().putExtra("goodsId", goodsId);
        ActGoodsDetails d = Robolectric.buildActivity(ActGoodsDetails.class, i).setup().get();
        waitFor("the spec price", () -> text(d, R.id.txt_price).contains("."));
        return d;
    }

    @Test
    public void homeFloorTileOpensTheFilledDetails() {
        ActMains main = Robolectric.buildActivity(ActMains.class).setup().get();
        ListView lv = ((PullToRefreshListView) main.findViewById(R.id.list_goods)).getRefreshableView().findViewById(R.id.lv);
        waitFor("the floors", () -> lv.getChildCount() > 1);
        lv.getChildAt(1).findViewById(R.id.layout2).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals("1", i.getStringExtra("goodsId"));
        ActGoodsDetails d = Robolectric.buildActivity(ActGoodsDetails.class, i).setup().get();
        waitFor("the spec price", () -> text(d, R.id.txt_price).equals("￥1999.00"));
        assertEquals("星辰X1 智能手机", text(d, R.id.txt_goods_name));
        assertEquals("库存30件", text(d, R.id.txt_inventory));
        assertEquals("限时折扣", text(d, R.id.txt_discount_hint));
        assertEquals("卖家承担运费", text(d, R.id.txt_express));
        assertEquals("星辰数码旗舰店", text(d, R.id.txt_saler_name));
        assertEquals("4.9 4.7 4.8", text(d, R.id.txt_describe) + " " + text(d, R.id.txt_service) + " " + text(d, R.id.txt_speed));
        assertEquals(3, ((ViewGroup) d.findViewById(R.id.layout_dot)).getChildCount());
        ViewGroup specs = d.findViewById(R.id.layout_spec);
        assertEquals(2, specs.getChildCount());
        assertEquals(1, ((ListView) d.findViewById(R.id.lv_comment)).getAdapter().getCount());
        boolean saved = false;
        for (Goods g : LookHistoryListDao.getGoodsList()) saved |= "1".equals(g.getGoodsId());
        assertTrue(saved);
    }
}
