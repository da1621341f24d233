package com.jalvarix.online.goods;

import static com.jalvarix.online.goods.DetailsTest.open;
import static com.jalvarix.online.goods.DetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.jalvarix.MallTestBase;
import com.jalvarix.online.ActLogin;
import com.jalvarix.online.R;
import com.jalvarix.pullrefresh.ui.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StoreDetailsTest extends MallTestBase {

    static GridView grid(ActStoreDetails s) {
        return ((PullToRefreshGridView) s.findViewById(R.id.pullrefresh_gv)).getRefreshableView().findViewById(R.id.gv);
    }

    // Not made visible: goods_grid_item (the goods list's area) is still a placeholder here, so
    // the grid must not lay out its tiles; the first pull-down, posted on the unattached view,
    // is run here as the view would run it.
    static ActStoreDetails store(Intent i) {
        ActStoreDetails s = Robolectric.buildActivity(ActStoreDetails.class, i).create().start().postCreate(null).resume().get();
        s.onPullDownToRefresh(s.findViewById(R.id.pullrefresh_gv));
        return s;
    }

    @Test
    public void detailsShopOpensTheStoreWithItsGoods() {
        ActGoodsDetails d = open("1");
        d.findViewById(R.id.txt_shop).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        ActStoreDetails s = store(i);
        waitFor("the store", () -> text(s, R.id.txt_store_name).length() > 0 && grid(s).getAdapter().getCount() > 0);
        assertEquals("星辰数码旗舰店", text(s, R.id.txt_store_name));
        assertEquals("9 0", text(s, R.id.txt_goods_count) + " " + text(s, R.id.txt_collect_count));
        assertEquals(9, grid(s).getAdapter().getCount());
        s.findViewById(R.id.txt_contact).performClick();
        assertEquals(ActLogin.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }
}
