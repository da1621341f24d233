/*
 * Covers the member's favourite goods and favourite stores screens. It checks entering from the
 * home shortcut, newest-first paging of twenty, a goods without a price, deleting a favourite, and
 * a store row with its counts and enter-shop button. The private open() builds a screen and waits
 * until its list holds exactly the expected rows and the no-data text agrees. firstRowText reads
 * the first laid-out child, so it is used only after that wait. Extra favourites are added as JSON
 * objects to the server's favorites array before the screen loads.
 */
package com.jalvarix.online.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvarix.MallTestBase;
import com.jalvarix.online.ActMains;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.goods.ActGoodsDetails;
import com.jalvarix.online.goods.ActStoreDetails;
import com.jalvarix.util.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CollectTest extends MallTestBase {

    /**
     * The wait is for exactly rows, not at least. With 0 rows tv_nodata must be VISIBLE, otherwise
     * INVISIBLE, so a screen that hid it with GONE would never satisfy the wait.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent, int rows) {
        T act = Robolectric.buildActivity(cls, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv);
        waitFor(rows + " rows", () -> lv.getAdapter().getCount() == rows
                && act.findViewById(R.id.tv_nodata).getVisibility() == (rows == 0 ? View.VISIBLE : View.INVISIBLE));
        return act;
    }

    private static String firstRowText(Activity act, int id) {
        // getChildAt(0) is the first laid-out child, which matches adapter item 0 only while the
        // list is unscrolled.
        return ((TextView) ((ListView) act.findViewById(R.id.lv)).getChildAt(0).findViewById(id)).getText().toString();
    }

    private static void imageLoaded(String path) {
        // The image counts as loaded once the ImageLoader memory cache holds any bitmap under the
        // full URL, DEFAULT_IMAGE_URL plus the path.
        waitFor("image " + path, () -> !MemoryCacheUtils.findCachedBitmapsForImageUri(SystemConst.DEFAULT_IMAGE_URL + path,
                ImageLoader.getInstance().getMemoryCache()).isEmpty());
    }

    @Test
    public void favouriteGoodsFromTheHomeShortcutOpenDetails() {
        signIn("1");
        ActMains main = Robolectric.buildActivity(ActMains.class).setup().get();
        // The home header is filled in later, so the shortcut may not exist right after setup.
        waitFor("home header", () -> main.findViewById(R.id.txt_collect) != null);
        main.findViewById(R.id.txt_collect).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        // Member 1 starts with exactly one favourite goods, goods 1.
        ActMyCollect act = open(ActMyCollect.class, start, 1);
        assertEquals("星辰X1 智能手机", firstRowText(act, R.id.txt_goods_name));
        assertEquals("￥1999.00", firstRowText(act, R.id.txt_price));
        imageLoaded("/upload/goods/1_1.png");
        ListView lv = act.findViewById(R.id.lv);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent details = shadowOf(act).getNextStartedActivity();
        assertEquals(ActGoodsDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("goodsId"));
    }

    @Test
    public void favouriteGoodsComeNewestFirstTwentyAPage() {
        signIn("1");
        // Goods 2 to 23 are favourited with times one second apart, so 23 is newest. Together with
        // goods 1 that makes 23: 20 on page one and 3 on page two.
        for (int g = 2; g <= 23; g++) {
            JsonObject f = new JsonObject();
            f.addProperty("memberId", "1");
            f.addProperty("favType", "1");
            f.addProperty("goodsId", String.valueOf(g));
            f.addProperty("favTime", String.valueOf(1793498400000L + g * 1000L));
            server.db().arr("favorites").add(f);
        }
        ActMyCollect act = open(ActMyCollect.class, new Intent(), 20);
        assertEquals("23", ((MyCollectListAdapter) ((ListView) act.findViewById(R.id.lv)).getAdapter())
                .getListData().get(0).getGoods().getGoodsId());
        // Pulling up appends page two. Goods 1 ends last at index 22, so its favourite time is
        // older than every added one.
        act.onPullUpToRefresh(null);
        ListView lv = act.findViewById(R.id.lv);
        waitFor("page two", () -> lv.getAdapter().getCount() == 23);
        assertEquals("1", ((MyCollectListAdapter) lv.getAdapter()).getListData().get(22).getGoods().getGoodsId());
    }

    @Test
    public void aFavouriteGoodsWithoutAPriceStillShows() {
        signIn("1");
        // With its store price removed, the row still shows and reads ￥0.00.
        server.db().goods("1").remove("goodsStorePrice");
        ActMyCollect act = open(ActMyCollect.class, new Intent(), 1);
        assertEquals("星辰X1 智能手机 ￥0.00", firstRowText(act, R.id.txt_goods_name) + " " + firstRowText(act, R.id.txt_price));
    }

    /** Needs /storeapi/storecollection (DetailsRoutes). */
    @Test
    public void deletingAFavouriteGoodsRemovesIt() {
        signIn("1");
        ActMyCollect act = open(ActMyCollect.class, new Intent(), 1);
        ((ListView) act.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.iv_del).performClick();
        waitFor("list emptied", () -> ((ListView) act.findViewById(R.id.lv)).getAdapter().getCount() == 0
                && act.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        assertTrue(server.db().where("favorites", "favType", "1").isEmpty());
    }

    @Test
    public void favouriteStoresShowCountsAndEnterTheShop() {
        signIn("1");
        ActMyCollectStore act = open(ActMyCollectStore.class, new Intent(), 1);
        assertEquals("云裳服饰专营店", firstRowText(act, R.id.txt_store_name));
        assertEquals("商品数：7", firstRowText(act, R.id.txt_goods_count));
        assertEquals("收藏数：1", firstRowText(act, R.id.txt_collect_count));
        // The time is expected in DateUtil's format for the stored favourite time.
        assertEquals("收藏时间：" + DateUtil.getDateFromLong("1793584800000"), firstRowText(act, R.id.txt_collect_time));
        imageLoaded("/upload/store/2_logo.png");
        ((ListView) act.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.btn_enter_shop).performClick();
        Intent shop = shadowOf(act).getNextStartedActivity();
        assertEquals(ActStoreDetails.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("storeId"));
    }
}
