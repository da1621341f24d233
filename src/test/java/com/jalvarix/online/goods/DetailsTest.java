/*
 * Tests the goods detail screen and the screens it opens, under Robolectric. It covers the data
 * shown from the test server, spec choice with quantity bounds, the cart, buy-now and favourite
 * requests, customer comments and their paging, the full-size picture pager, the intro page and
 * the history drawer. Tests edit server data before a screen opens, then read the server's records
 * afterwards to see what a request changed. Answers arrive asynchronously, so the helpers wait for
 * a visible result, such as a spec price or a toast, before a test goes on.
 */
package com.jalvarix.online.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvarix.MallTestBase;
import com.jalvarix.entity.EvaluateGoods;
import com.jalvarix.entity.Goods;
import com.jalvarix.mallstub.Db;
import com.jalvarix.online.ActLogin;
import com.jalvarix.online.ActMains;
import com.jalvarix.online.ImageViewPager;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.db.LookHistoryListDao;
import com.jalvarix.online.shopcar.ActConfirmOrder;
import com.jalvarix.pullrefresh.ui.PullToRefreshListView;
import com.jalvarix.util.ViewUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DetailsTest extends MallTestBase {

    /**
     * Waits for a price with a decimal point, such as ￥1999.00, which appears once the spec price
     * has arrived.
     */
    static ActGoodsDetails open(String goodsId) {
        Intent i = new Intent().putExtra("goodsId", goodsId);
        ActGoodsDetails d = Robolectric.buildActivity(ActGoodsDetails.class, i).setup().get();
        waitFor("the spec price", () -> text(d, R.id.txt_price).contains("."));
        return d;
    }

    /**
     * Waits until a start is queued, because some starts follow a server answer, and then takes
     * that start off the queue.
     */
    static Intent next(Activity a) {
        waitFor("a started screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Waits until the latest toast equals text exactly, not merely contains it.
     */
    static void toast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void click(Activity a, int id, int times) {
        for (int n = 0; n < times; n++) a.findViewById(id).performClick();
    }

    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pullrefresh_lv)).getRefreshableView().findViewById(R.id.lv);
    }

    /** The page of the pager now shown. */
    static View shown(ViewPager p) {
        // The page in view is the child whose left edge equals the pager's scroll offset.
        for (int n = 0; n < p.getChildCount(); n++) if (p.getChildAt(n).getLeft() == p.getScrollX()) return p.getChildAt(n);
        throw new AssertionError("no page shown");
    }

    @Test
    public void homeFloorTileOpensTheFilledDetails() {
        ActMains main = Robolectric.buildActivity(ActMains.class).setup().get();
        ListView lv = ((PullToRefreshListView) main.findViewById(R.id.list_goods)).getRefreshableView().findViewById(R.id.lv);
        waitFor("the floors", () -> lv.getChildCount() > 1);
        // layout2 of the first floor row is the tile for goods 1, so the details open with goodsId
        // "1".
        lv.getChildAt(1).findViewById(R.id.layout2).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals("1", i.getStringExtra("goodsId"));
        ActGoodsDetails d = Robolectric.buildActivity(ActGoodsDetails.class, i).setup().get();
        // the goods' total stock shows first, then the first spec's
        waitFor("the spec's stock", () -> text(d, R.id.txt_inventory).equals("库存30件"));
        assertEquals("￥1999.00", text(d, R.id.txt_price));
        assertEquals("星辰X1 智能手机", text(d, R.id.txt_goods_name));
        assertEquals("限时折扣", text(d, R.id.txt_discount_hint));
        assertEquals("卖家承担运费", text(d, R.id.txt_express));
        assertEquals("星辰数码旗舰店", text(d, R.id.txt_saler_name));
        assertEquals("4.9 4.7 4.8", text(d, R.id.txt_describe) + " " + text(d, R.id.txt_service) + " " + text(d, R.id.txt_speed));
        // One dot per picture: goods 1 has three, matching the 2/3 label in the gallery test.
        assertEquals(3, ((ViewGroup) d.findViewById(R.id.layout_dot)).getChildCount());
        ViewGroup specs = d.findViewById(R.id.layout_spec);
        assertEquals(2, specs.getChildCount());
        // The detail page shows one customer comment.
        assertEquals(1, ((ListView) d.findViewById(R.id.lv_comment)).getAdapter().getCount());
        boolean saved = false;
        // Opening the details records goods 1 in the look history.
        for (Goods g : LookHistoryListDao.getGoodsList()) saved |= "1".equals(g.getGoodsId());
        assertTrue(saved);
    }

    @Test
    public void anAnonymousReviewShowsNoWriter() {
        // Marking comment 3 anonymous hides its writer but keeps its text.
        server.db().find("reviews", "gevalId", "3").addProperty("gevalIsAnonymous", "1");
        ListView lv = open("1").findViewById(R.id.lv_comment);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("手机流畅，拍照好看。", text(row, R.id.txt_content));
        assertEquals(View.GONE, row.findViewById(R.id.txt_username).getVisibility());
    }

    @Test
    public void unknownGoodsShowsTheStandInsMessage() {
        // Goods 999 does not exist, so the screen shows an error toast, stays open and leaves the
        // name empty.
        ActGoodsDetails d = Robolectric.buildActivity(ActGoodsDetails.class, new Intent().putExtra("goodsId", "999")).setup().get();
        toast("商品不存在");
        assertFalse(d.isFinishing());
        assertEquals("", text(d, R.id.txt_goods_name));
    }

    @Test
    public void specChoiceShowsItsPriceBoundsTheQuantityAndGatesTheCart() {
        signIn("1");
        ActGoodsDetails d = open("1");
        ViewGroup colour = d.findViewById(R.id.layout_spec).findViewWithTag("group_1");
        ViewGroup size = d.findViewById(R.id.layout_spec).findViewWithTag("group_3");
        // Taps the second colour option, then taps the second size only after all pending answers
        // have come in.
        colour.getChildAt(1).performClick();
        // each tap asks for its spec's price; the colour's answer must not come after the size's
        waitForAnswers();
        size.getChildAt(1).performClick();
        waitFor("white 128G", () -> text(d, R.id.txt_price).equals("￥2299.00") && text(d, R.id.txt_inventory).equals("库存11件"));
        // Twelve taps each way: the count stops at the spec's stock of 11 going up and at 1 going
        // down.
        click(d, R.id.img_add, 12);
        assertEquals("11", text(d, R.id.etxt_number));
        click(d, R.id.img_sub, 12);
        assertEquals("1", text(d, R.id.etxt_number));
        // an emptied field counts as 1
        ((EditText) d.findViewById(R.id.etxt_number)).setText("");
        click(d, R.id.img_add, 1);
        assertEquals("2", text(d, R.id.etxt_number));
        // a second tap leaves the colour empty
        colour.getChildAt(1).performClick();
        assertEquals("颜色为空", ShadowToast.getTextOfLatestToast());
        // Clears toasts so the next check sees only a toast raised by the add-to-cart tap; an
        // unchanged dialog count means no dialog opened.
        ShadowToast.reset();
        int dialogs = ShadowDialog.getShownDialogs().size();
        d.findViewById(R.id.btn_add_car).performClick();
        assertEquals("颜色为空", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void addToCartAsksForLoginThenAddsToTheSpecsRowWithinStock() {
        // Goods 7 while signed out: the tap warns the user and opens login.
        ActGoodsDetails d = open("7");
        d.findViewById(R.id.btn_add_car).performClick();
        assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
        assertEquals(ActLogin.class.getName(), next(d).getComponent().getClassName());
        signIn("1");
        EditText number = d.findViewById(R.id.etxt_number);
        number.setText("3");
        d.findViewById(R.id.btn_add_car).performClick();
        // Member 1's cart row for this spec held 2, so adding 3 makes 5, and no second row is
        // created.
        waitFor("the badge", () -> text(d, R.id.txt_car_count).equals("5"));
        assertEquals(1, server.db().where("carts", "memberId", "1").size());
        assertEquals(5, Db.i(server.db().find("carts", "cartId", "1"), "goodsNum"));
        // 15 in stock: 5 in the cart and 11 more is too many
        number.setText("11");
        d.findViewById(R.id.btn_add_car).performClick();
        toast("库存不足");
        // The refused add leaves the row at 5.
        assertEquals(5, Db.i(server.db().find("carts", "cartId", "1"), "goodsNum"));
    }

    @Test
    public void buyNowMakesItsOwnCartRowForTheConfirmOrder() {
        signIn("1");
        ActGoodsDetails d = open("7");
        // Buy now writes a new cart row of quantity 1 for spec 116 and passes its id on, leaving
        // cart row 1 at 2.
        d.findViewById(R.id.btn_buy).performClick();
        Intent i = next(d);
        assertEquals(ActConfirmOrder.class.getName(), i.getComponent().getClassName());
        JsonObject row = server.db().find("carts", "cartId", i.getStringExtra("cartId"));
        assertEquals("116 1", Db.s(row, "specId") + " " + Db.i(row, "goodsNum"));
        assertEquals(2, Db.i(server.db().find("carts", "cartId", "1"), "goodsNum"));
    }

    @Test
    public void favouriteStarTogglesTheMembersFavourite() {
        signIn("1");
        ActGoodsDetails d = open("1");
        View star = d.findViewById(R.id.txt_collect);
        // Goods 1 starts out as a favourite of member 1.
        assertTrue(star.isSelected());
        star.performClick();
        waitFor("not a favourite", () -> !star.isSelected());
        assertEquals(0, server.db().where("favorites", "goodsId", "1").size());
        star.performClick();
        waitFor("a favourite", star::isSelected);
        JsonObject f = server.db().find("favorites", "goodsId", "1");
        // The new favourite belongs to member 1, has type 1 and is for store 1.
        assertEquals("1 1 1", Db.s(f, "memberId") + " " + Db.s(f, "favType") + " " + Db.s(f, "storeId"));
    }

    @Test
    public void allReviewsArePagedNewestFirst() {
        JsonArray reviews = server.db().arr("reviews");
        // Eleven copies of the comment at index 1, with times that rise with n. Together with
        // goods 8's own two comments that makes 13.
        for (int n = 0; n < 11; n++) {
            JsonObject r = reviews.get(1).getAsJsonObject().deepCopy();
            r.addProperty("gevalAddTime", String.valueOf(1700000000000L + n));
            reviews.add(r);
        }
        ActGoodsDetails d = open("8");
        d.findViewById(R.id.txt_comment_more).performClick();
        Intent i = next(d);
        assertEquals("8", i.getStringExtra("goodsId"));
        ActGoodsComment c = Robolectric.buildActivity(ActGoodsComment.class, i).setup().get();
        ListView lv = list(c);
        // The first page holds 10 entries, and the copies are the newest, so item 0 carries the
        // copied text.
        waitFor("page 1", () -> lv.getAdapter().getCount() == 10 && lv.getChildCount() > 1);
        assertEquals("续航不错，佩戴舒适。", ((EvaluateGoods) lv.getAdapter().getItem(0)).getGevalContent());
        View photos = lv.getChildAt(1).findViewById(R.id.layout_img);
        assertEquals(View.VISIBLE, photos.getVisibility());
        // The second row has photos, but fewer than three, so the third image is gone.
        assertEquals(View.GONE, photos.findViewById(R.id.iv3).getVisibility());
        // Calls the pull-up handler directly to load page 2, which brings in the remaining 3.
        c.onPullUpToRefresh(null);
        waitFor("page 2", () -> lv.getAdapter().getCount() == 13);
    }

    /** Adds an anonymous review of the goods, the oldest, with one photo and neither text, spec nor time. */
    static void bareReview(String goodsId) {
        JsonObject r = server.db().find("reviews", "gevalId", "1").deepCopy();
        for (String f : new String[] {"gevalContent", "specInfo", "gevalAddTime"}) r.addProperty(f, "");
        r.addProperty("gevalGoodsId", goodsId);
        r.addProperty("gevalIsAnonymous", "1");
        r.addProperty("gevalImage", "/upload/review/1_1.png");
        server.db().arr("reviews").add(r);
    }

    /**
     * True when at least one of the given views is visible.
     */
    static boolean anyShown(View row, int... ids) {
        for (int id : ids) if (row.findViewById(id).getVisibility() == View.VISIBLE) return true;
        return false;
    }

    @Test
    public void reusedReviewRowsShowOnlyTheirOwnReview() {
        int[] texts = {R.id.txt_content, R.id.txt_buy_goods, R.id.txt_username, R.id.txt_createtime};
        bareReview("1");
        ListView few = open("1").findViewById(R.id.lv_comment);
        // Row 1, the bare comment, is built on row 0's view and must show none of the four texts.
        assertFalse(anyShown(few.getAdapter().getView(1, few.getAdapter().getView(0, null, few), few), texts));

        bareReview("8");
        ActGoodsComment c = Robolectric.buildActivity(ActGoodsComment.class, new Intent().putExtra("goodsId", "8")).setup().get();
        ListView lv = list(c);
        waitFor("the reviews", () -> lv.getAdapter().getCount() == 3);
        // no photo, two photos, one photo
        View row = lv.getAdapter().getView(1, lv.getAdapter().getView(2, null, lv), lv);
        // Row 1, built on the view of row 2 (which has one photo), must show its second photo.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv2).getVisibility());
        row = lv.getAdapter().getView(0, row, lv);
        assertEquals(View.GONE, row.findViewById(R.id.layout_img).getVisibility());
        // Row 2, built on row 0's view, shows none of the texts, since its comment is anonymous
        // and blank.
        assertFalse(anyShown(lv.getAdapter().getView(2, row, lv), texts));
    }

    @Test
    public void aFailedRefreshOfTheReviewsStopsItsIndicator() throws IOException {
        ActGoodsComment c = Robolectric.buildActivity(ActGoodsComment.class, new Intent().putExtra("goodsId", "8")).setup().get();
        waitFor("the reviews", () -> list(c).getAdapter().getCount() == 2);
        PullToRefreshListView pull = c.findViewById(R.id.pullrefresh_lv);
        // Opens and closes a socket to get a port on which nothing listens afterwards.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("https.proxyPort", String.valueOf(closed)); // no stand-in there: the request fails
        try {
            pull.doPullRefreshing(true, 0);
            toast("网络连接失败，请稍后重试");
        } finally {
            startServer();
        }
        // After the failure, the first child, the refresh indicator, is hidden again.
        assertEquals(View.GONE, pull.getChildAt(0).getVisibility());
    }

    @Test
    public void noReviewsShowsNoData() {
        ActGoodsComment c = Robolectric.buildActivity(ActGoodsComment.class, new Intent().putExtra("goodsId", "2")).setup().get();
        View none = ((PullToRefreshListView) c.findViewById(R.id.pullrefresh_lv)).getRefreshableView().findViewById(R.id.tv_nodata);
        // Waits for the latest dialog to close, which marks the answer; only then are the no-data
        // view and the empty adapter checked.
        waitFor("no data", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(0, list(c).getAdapter().getCount());
    }

    @Test
    public void tappedPictureOpensFullSizeAtItsPlace() {
        ActGoodsDetails d = open("1");
        ViewPager gallery = d.findViewById(R.id.viewpager);
        // Jumps to picture 2 without animation, then waits for the scroll offset to follow.
        gallery.setCurrentItem(1, false);
        waitFor("picture 2", () -> gallery.getScrollX() > 0);
        shown(gallery).performClick();
        Intent i = next(d);
        assertEquals(ImageViewPager.class.getName(), i.getComponent().getClassName());
        ImageViewPager v = Robolectric.buildActivity(ImageViewPager.class, i).setup().get();
        // Index 1 of three pictures shows as 2/3.
        assertEquals("2/3", text(v, R.id.pageLabel));
        View photo = shown(v.findViewById(R.id.viewpager));
        float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
        // A tap at the photo's centre closes the full-size screen; a fresh instance closes on back
        // as well.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(v.isFinishing());
        ImageViewPager back = Robolectric.buildActivity(ImageViewPager.class, i).setup().get();
        back.onBackPressed();
        assertTrue(back.isFinishing());
    }

    @Test
    public void introPageIsServedAndHistoryDrawerShowsTheLookedGoods() throws Exception {
        signIn("1");
        ActGoodsDetails d = open("1");
        // The intro is a WebView inside the sliding menu; its URL is GOODS_DETAILS_URL followed by
        // the goods id and &isShow=0.
        WebView web = ViewUtils.find(d.findViewById(R.id.slidingmenu), WebView.class).get(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(SystemConst.GOODS_DETAILS_URL + "1&isShow=0", url);
        // Fetches that page from the server to check that it carries the goods name.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("星辰X1 智能手机"));
        }
        // Goods 1 was opened first, so the history holds two goods; row 1 is goods 1, the older
        // look.
        ActGoodsDetails d2 = open("7");
        d2.findViewById(R.id.bar_right).performClick();
        DrawerLayout drawer = d2.findViewById(R.id.layout_main);
        View right = d2.findViewById(R.id.layout_right);
        // the frames of the slide (no drawing here)
        waitFor("the drawer", () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(right);
        });
        ListView rows = d2.findViewById(R.id.lv_history);
        waitFor("the rows", () -> rows.getChildCount() == 2);
        assertEquals("星辰X1 智能手机 ￥1999.00元", text(rows.getChildAt(1), R.id.txt_goods_name) + " " + text(rows.getChildAt(1), R.id.txt_price));
    }

    @Test
    public void shareAnswersThatNothingWasShared() {
        ActGoodsDetails d = open("1");
        // Tapping the share button ends in the share-failure toast.
        d.findViewById(R.id.bar_right1).performClick();
        toast("分享失败");
    }
}
