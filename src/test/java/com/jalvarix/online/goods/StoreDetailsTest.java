/*
 * Tests the store page: reaching it from goods details, its header counts, the goods grid,
 * favourite toggling for a signed-in member, contacting the seller, and paging. store opens the
 * activity and waits until both the store name and at least one grid cell have loaded. icon reads
 * which drawable resource the favourite ImageView was built from. The paging tests call
 * onPullUpToRefresh directly instead of dragging, and one edits the fake server's store record to
 * make a page fail.
 */
package com.jalvarix.online.goods;

import static com.jalvarix.online.goods.DetailsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvarix.MallTestBase;
import com.jalvarix.entity.Goods;
import com.jalvarix.online.ActContact;
import com.jalvarix.online.ActLogin;
import com.jalvarix.online.R;
import com.jalvarix.pullrefresh.ui.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StoreDetailsTest extends MallTestBase {

    static ActStoreDetails store(Intent i) {
        ActStoreDetails s = Robolectric.buildActivity(ActStoreDetails.class, i).setup().get();
        waitFor("the store", () -> text(s, R.id.txt_store_name).length() > 0 && grid(s).getChildCount() > 0);
        return s;
    }

    static GridView grid(ActStoreDetails s) {
        return ((PullToRefreshGridView) s.findViewById(R.id.pullrefresh_gv)).getRefreshableView().findViewById(R.id.gv);
    }

    static int icon(ActStoreDetails s) {
        // getCreatedFromResId gives the resource id the drawable came from, so the favourite state
        // compares directly with R.drawable ids.
        return shadowOf(((ImageView) s.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailsShopOpensTheStoreWithItsGoods() {
        ActGoodsDetails d = DetailsTest.open("1");
        d.findViewById(R.id.txt_shop).performClick();
        ActStoreDetails s = store(next(d));
        assertEquals("星辰数码旗舰店", text(s, R.id.txt_store_name));
        // Goods count 9 and favourite count 0 are joined into one string.
        assertEquals("9 0", text(s, R.id.txt_goods_count) + " " + text(s, R.id.txt_collect_count));
        assertEquals(9, grid(s).getCount());
        grid(s).performItemClick(grid(s).getChildAt(2), 2, 2);
        Intent i = next(s);
        assertEquals(ActGoodsDetails.class.getName(), i.getComponent().getClassName());
        assertEquals(((Goods) grid(s).getItemAtPosition(2)).getGoodsId(), i.getStringExtra("goodsId"));
        s.findViewById(R.id.txt_contact).performClick();
        // With nobody signed in, contact leads to ActLogin.
        assertEquals(ActLogin.class.getName(), next(s).getComponent().getClassName());
    }

    @Test
    public void memberTogglesTheFavouriteStoreAndContactsIt() {
        signIn("1");
        ActStoreDetails s = store(new Intent().putExtra("storeId", "2"));
        // Member 1 already favours store 2, so the count is 1 and the icon starts selected.
        assertEquals("1", text(s, R.id.txt_collect_count));
        assertEquals(R.drawable.icon_store_collect_select, icon(s));
        s.findViewById(R.id.iv_collect).performClick();
        waitFor("not a favourite", () -> icon(s) == R.drawable.icon_store_collect_normal);
        assertTrue(server.db().where("favorites", "storeId", "2").isEmpty());
        s.findViewById(R.id.iv_collect).performClick();
        waitFor("a favourite", () -> icon(s) == R.drawable.icon_store_collect_select);
        JsonObject f = server.db().find("favorites", "storeId", "2");
        // A store favourite has favType 2 and an empty goodsId, which is why the joined string
        // ends in a space.
        assertEquals("1 2 ", f.get("memberId").getAsString() + " " + f.get("favType").getAsString() + " " + f.get("goodsId").getAsString());
        s.findViewById(R.id.txt_contact).performClick();
        Intent i = next(s);
        assertEquals("yunshang", i.getStringExtra("userId"));
        ActContact c = Robolectric.buildActivity(ActContact.class, i).setup().get();
        assertEquals("联系卖家", ((TextView) c.findViewById(R.id.widget_a_title)).getText().toString());
    }

    /** Gives store 3 sixteen more goods: 24 in all, two pages. */
    static void moreGoodsInStore3() {
        JsonArray goods = server.db().arr("goods");
        for (int n = 0; n < 16; n++) {
            // Item 16 of the goods array is copied into store 3's eight existing goods, making 24.
            JsonObject g = goods.get(16).getAsJsonObject().deepCopy();
            // Ids 100 to 115 are taken to be free.
            g.addProperty("goodsId", String.valueOf(100 + n));
            goods.add(g);
        }
    }

    @Test
    public void storeGoodsComeTwentyAPageUntilNoMore() {
        moreGoodsInStore3();
        ActStoreDetails s = store(new Intent().putExtra("storeId", "3"));
        assertEquals(20, grid(s).getCount());
        PullToRefreshGridView pull = s.findViewById(R.id.pullrefresh_gv);
        s.onPullUpToRefresh(pull);
        waitFor("page 2", () -> grid(s).getCount() == 24);
        TextView footer = (TextView) pull.getChildAt(2);
        // After page 2, child 2 of the wrapper is GONE; only a further pull shows the no-more
        // text.
        assertEquals(View.GONE, footer.getVisibility());
        s.onPullUpToRefresh(pull);
        waitFor("no more", () -> footer.getVisibility() == View.VISIBLE && "没有更多数据".equals(footer.getText().toString()));
        assertEquals(24, grid(s).getCount());
    }

    @Test
    public void aPageThatFailedComesWithTheNextPullUp() {
        moreGoodsInStore3();
        ActStoreDetails s = store(new Intent().putExtra("storeId", "3"));
        PullToRefreshGridView pull = s.findViewById(R.id.pullrefresh_gv);
        JsonObject store = server.db().store("3");
        // Blanking the store id makes the next page request fail with the toast checked below.
        // Restoring it and pulling again must still yield page 2, so the failed pull must not skip
        // a page.
        store.addProperty("storeId", "");
        s.onPullUpToRefresh(pull);
        waitFor("the failure", () -> "店铺不存在".equals(ShadowToast.getTextOfLatestToast()));
        store.addProperty("storeId", "3");
        s.onPullUpToRefresh(pull);
        waitFor("page 2", () -> grid(s).getCount() == 24);
    }
}
