/*
 * Covers the member's order list and the screens it leads to: the home shortcut, per-state buttons
 * and paging, and a refresh broadcast. It also covers paying and cancelling, stale rows the server
 * refuses, tracking and confirming receipt, the order detail and reviews. AfterSaleTest imports
 * its static helpers: list, rows, row and shown read a pull-to-refresh list, order and copy read
 * and clone orders in the server's data, and pick and photo drive a screen's photo sheet. copy
 * appends a deep copy under a new id, sn and state, so a test can add rows without changing the
 * existing orders. Each test changes server data before or while a screen is open, then checks
 * both the rows and the stored values.
 */
package com.jalvarix.online.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvarix.MallTestBase;
import com.jalvarix.entity.EvaluateGoods;
import com.jalvarix.entity.Order;
import com.jalvarix.mallstub.Db;
import com.jalvarix.online.ActMains;
import com.jalvarix.online.ActWeb;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.goods.ActGoodsComment;
import com.jalvarix.online.shopcar.ActPayType;
import com.jalvarix.util.GsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

public class OrderTest extends MallTestBase {

    static ListView list(Activity a) {
        return a.findViewById(R.id.pullrefresh_lv).findViewById(R.id.lv);
    }

    /** The list once its rows arrived: at least n, or the no-data text for n = 0. */
    static ListView rows(Activity a, int n) {
        ListView lv = list(a);
        // For n = 0 the wait is on the no-data text, since a count of zero alone cannot tell an
        // empty answer from one not yet arrived.
        waitFor("list", () -> n == 0 ? a.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE : lv.getCount() >= n);
        return lv;
    }

    static View row(ListView lv, int i) {
        // Builds a new view from the adapter on each call, so it does not depend on layout or
        // scrolling. A view fetched before a reload keeps its old texts, which is why tests fetch
        // rows again after waiting.
        return lv.getAdapter().getView(i, null, lv);
    }

    /** The view's text, or "-" when it is not shown. */
    static String shown(View v, int id) {
        TextView t = v.findViewById(id);
        // INVISIBLE and GONE both read as "-".
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "-";
    }

    static ActOrder orders(String status) {
        signIn("1");
        return open(ActOrder.class, new Intent().putExtra("status", status));
    }

    static JsonObject order(String id) {
        return server.db().find("orders", "orderId", id);
    }

    static JsonObject copy(String id, String newId, String state) {
        // deepCopy keeps the nested goods list apart, so later changes to the copy leave the
        // original order untouched.
        JsonObject o = order(id).deepCopy();
        o.addProperty("orderId", newId);
        o.addProperty("orderSn", "SN" + newId);
        o.addProperty("orderState", state);
        server.db().arr("orders").add(o);
        return o;
    }

    /** Taps the screen's photo sheet item: 1 the camera (99), 2 the gallery (98); returns the pick it starts. */
    static Intent pick(Activity a, int item) {
        // Items count from 1, so child item - 1 of the sheet's item group is tapped. The returned
        // intent is the one started for a result, which the caller answers.
        a.findViewById(R.id.img_add).performClick();
        ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.widget_a_items)).getChildAt(item - 1).performClick();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Picks a photo through the screen's sheet: item 1 the camera (99), item 2 the gallery (98). */
    static void photo(Activity a, int item) throws Exception {
        Intent pick = pick(a, item);
        // For the camera the image is written where EXTRA_OUTPUT points; for the gallery it goes
        // to pick.png in the cache directory. The source path is relative to the working
        // directory.
        File f = item == 1 ? new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()) : new File(a.getCacheDir(), "pick.png");
        Files.copy(Path.of("stubs/mall/img/c0.png"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The result carries a file URI, so the screen reads the copied image.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    @Test
    public void homeShortcutListsShippedOrders() {
        signIn("1");
        ActMains main = Robolectric.buildActivity(ActMains.class).setup().get();
        waitFor("home header", () -> main.findViewById(R.id.txt_order) != null);
        main.findViewById(R.id.txt_order).performClick();
        ActOrder a = follow(main, ActOrder.class);
        // The shortcut opens the list of shipped orders, which holds one order with two goods.
        ListView lv = rows(a, 1);
        assertEquals(1, lv.getCount());
        View r = row(lv, 0);
        assertEquals("田园生活超市|已发货|订单总额：￥137.80|查看物流|确认收货", shown(r, R.id.txt_shop_name) + "|" + shown(r, R.id.txt_status)
                + "|" + shown(r, R.id.txt_price) + "|" + shown(r, R.id.btn1) + "|" + shown(r, R.id.btn2));
        assertEquals(2, ((ListView) r.findViewById(R.id.list_initem)).getCount());
    }

    @Test
    public void eachStateShowsItsButtonsAndTheListPages() {
        // Adds order 5 in state 50, 6 in state 0, 7 in state 10 paid on delivery, and 8 in state
        // 40 already reviewed. Sixteen copies of order 2 follow in state 20 with addTime 1010 to
        // 1025. With the four existing orders that makes 24: 20 on page one and 4 more after
        // pulling up.
        copy("1", "5", "50");
        copy("1", "6", "0");
        copy("1", "7", "10").addProperty("paymentName", "货到付款");
        copy("4", "8", "40").addProperty("evaluationStatus", "1");
        for (int i = 10; i < 26; i++) copy("2", "" + i, "20").addProperty("addTime", 1000 + i);
        ActOrder a = orders(null);
        ListView lv = rows(a, 20);
        assertEquals(20, lv.getCount());
        a.onPullUpToRefresh(null);
        waitFor("page 2", () -> lv.getCount() == 24);
        StringBuilder b = new StringBuilder();
        // The expected text has eight different rows, so the sixteen copies, with their small
        // addTime values, sort after the eight other orders.
        for (int i = 0; i < 8; i++) {
            View r = row(lv, i);
            b.append(shown(r, R.id.txt_status)).append(' ').append(shown(r, R.id.btn1)).append(' ').append(shown(r, R.id.btn2)).append(';');
        }
        assertEquals("待支付 取消订单 去支付;已提交 取消订单 -;已取消 - -;- 取消订单 -;等待发货 - -;已发货 查看物流 确认收货;"
                + "已完成 马上评价 -;已完成 - -;", b.toString());
    }

    @Test
    public void aRefreshBroadcastAfterComingBackReloadsPageOneOnce() {
        signIn("1");
        // The controller lets the test pause and resume the screen before the broadcast.
        ActivityController<ActOrder> c = Robolectric.buildActivity(ActOrder.class, new Intent()).setup();
        ListView lv = rows(c.get(), 4);
        c.pause().resume();
        // Lets timed main-looper work run and every answer arrive, so whatever resuming started is
        // finished first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForAnswers();
        order("1").addProperty("orderState", "20");
        // The broadcast must reload page one exactly once: the count stays 4 rather than 8, and
        // row 0 shows order 1's new state.
        c.get().sendBroadcast(new Intent("com.leimingtech.online.me.MeFragment"));
        waitForAnswers();
        assertEquals(4, lv.getCount());
        assertEquals("等待发货", shown(row(lv, 0), R.id.txt_status));
    }

    @Test
    public void payOrCancelAnUnpaidOrder() {
        Db db = server.db();
        // Order 1 is given 29.00 paid from balance and coupon 2, so cancelling must hand both
        // back.
        order("1").addProperty("predepositAmount", "29.00");
        order("1").addProperty("couponId", "2");
        ActOrder a = orders("10");
        View r = row(rows(a, 1), 0);
        // btn2 pays by starting ActPayType with the order's code.
        r.findViewById(R.id.btn2).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(ActPayType.class.getName() + " 202612100001", pay.getComponent().getClassName() + " " + pay.getStringExtra("orderCode"));
        // btn1 cancels, after which the list of state-10 orders has no rows.
        r.findViewById(R.id.btn1).performClick();
        rows(a, 0);
        assertEquals("0", Db.s(order("1"), "orderState"));
        // The balance of 229.00 is member 1's 200.00 plus the 29.00 returned. The coupon record
        // reads unused again, and goods 4's spec stock reads 21.
        assertEquals("229.00", Db.s(db.member("1"), "availablePredeposit"));
        assertEquals(0, Db.i(db.find("memberCoupons", "couponMemberId", "3"), "couponIsUser"));
        assertEquals(21, Db.i(db.goods("4").getAsJsonArray("goodsSpecs").get(0).getAsJsonObject(), "num"));
    }

    @Test
    public void staleRowsCannotCancelAPaidOrderNorConfirmAnUnshippedOne() {
        ActOrder a = orders(null);
        ListView lv = rows(a, 4);
        // The server state changes under rows that still show the old one.
        order("1").addProperty("orderState", "20");
        // Cancelling is refused for the now-paid order. The screen reloads to its real state, and
        // the final asserts show nothing changed.
        row(lv, 0).findViewById(R.id.btn1).performClick();
        waitFor("reload", () -> "等待发货".equals(shown(row(lv, 0), R.id.txt_status)));
        order("3").addProperty("orderState", "20");
        // Confirming receipt of order 3, now in state 20, is likewise refused after the dialog.
        row(lv, 2).findViewById(R.id.btn2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_a_pos).performClick();
        waitFor("reload", () -> "等待发货".equals(shown(row(lv, 2), R.id.txt_status)));
        assertEquals("20", Db.s(order("1"), "orderState"));
        assertEquals("20", Db.s(order("3"), "orderState"));
    }

    @Test
    public void trackAndConfirmReceipt() {
        // A copy of order 3 with an empty shipping code; in the state-30 list it is row 1, after
        // order 3.
        copy("3", "5", "30").addProperty("shippingCode", "");
        ActOrder a = orders("30");
        ListView lv = rows(a, 2);
        row(lv, 1).findViewById(R.id.btn1).performClick();
        // Tracking without a code gives a toast and starts nothing.
        assertEquals("暂无快递单号", ShadowToast.getTextOfLatestToast());
        View r = row(lv, 0);
        r.findViewById(R.id.btn1).performClick();
        // With a code, the tracking page URL carries the express code and the shipping code.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(ActWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF1000000001&callbackurl=https://www.baidu.com/", web.getStringExtra("url"));
        // Confirming receipt moves order 3 to state 40, so the reloaded list keeps only the copy.
        r.findViewById(R.id.btn2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_a_pos).performClick();
        waitFor("reload", () -> lv.getCount() == 1);
        assertEquals("40", Db.s(order("3"), "orderState"));
    }

    @Test
    public void orderDetailShowsAddressAmountsAndGoods() {
        ActOrder a = orders("30");
        ListView lv = rows(a, 1);
        lv.performItemClick(row(lv, 0), 0, 0);
        waitFor("detail", () -> shadowOf(a).peekNextStartedActivity() != null);
        ActOrderDetail d = follow(a, ActOrderDetail.class);
        StringBuilder b = new StringBuilder();
        // Each field's shown text is joined with '|'. 137.80 is 127.80 of goods plus 10.00
        // shipping, with no balance used.
        for (int id : new int[] {R.id.txt_status, R.id.txt_order_code, R.id.txt_receive_name, R.id.txt_receive_address, R.id.txt_paytype,
                R.id.txt_goodsAmount, R.id.txt_shippingFee, R.id.txt_predepositAmount, R.id.txt_price}) b.append(shown(d.getWindow().getDecorView(), id)).append('|');
        assertEquals("订单状态：已发货|202612050003|收货人：张三|浙江省 杭州市 西湖区 文三路100号|支付方式：在线支付|商品总价：￥127.80|运费价格：￥10.00"
                + "|余额支付金额：￥0.00|订单总额：￥137.80|", b.toString());
        ListView goods = d.findViewById(R.id.lv);
        assertEquals(3, goods.getCount());
        // The third goods is quantity 2 at 19.90.
        View g = goods.getAdapter().getView(2, null, goods);
        assertEquals("鲜榨橙汁 1L ￥19.90 ×2", shown(g, R.id.txt_name) + " " + shown(g, R.id.txt_price) + " " + shown(g, R.id.txt_number));
    }

    @Test
    public void reviewAGoodsWithRatingsAndPhotos() throws Exception {
        ActOrder a = orders("40");
        row(rows(a, 1), 0).findViewById(R.id.btn1).performClick();
        waitFor("review list", () -> shadowOf(a).peekNextStartedActivity() != null);
        ActReviewList l = follow(a, ActReviewList.class);
        ListView lv = l.findViewById(R.id.lv);
        // Row 1 is unreviewed and shows the review button; row 0 is already reviewed.
        assertEquals("- 评价", shown(row(lv, 1), R.id.txt_review) + " " + shown(row(lv, 1), R.id.btn_review));
        assertEquals("已评价 -", shown(row(lv, 0), R.id.txt_review) + " " + shown(row(lv, 0), R.id.btn_review));
        row(lv, 1).findViewById(R.id.btn_review).performClick();
        // The review screen is started for a result, which the test returns by hand further down.
        Intent toReview = shadowOf(l).getNextStartedActivityForResult().intent;
        ActReView r = open(ActReView.class, toReview);
        View bar = r.findViewById(R.id.rbar_1);
        waitFor("layout", () -> bar.getWidth() > 0);
        // A touch at 70% of the first rating bar's width is stored as score 4.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.7f, 5, 0));
        ((TextView) r.findViewById(R.id.etxt)).setText("贴合紧密，无气泡");
        // txt_cb makes the review anonymous, stored as 1.
        r.findViewById(R.id.txt_cb).performClick();
        // A gallery photo and a camera photo fill two slots, so the second image slot shows.
        photo(r, 2);
        photo(r, 1);
        assertEquals(View.VISIBLE, r.findViewById(R.id.layout_img2).getVisibility());
        r.findViewById(R.id.btn_send).performClick();
        waitFor("sent", r::isFinishing);
        // The review for order goods 6 holds goods 5, the score, the text, the anonymous flag and
        // two image paths, and order 4 is then marked reviewed.
        JsonObject rv = server.db().find("reviews", "gevalOrderGoodsId", "6");
        assertEquals("5|4|贴合紧密，无气泡|1|2", Db.s(rv, "gevalGoodsId") + "|" + Db.s(rv, "gevalScore") + "|" + Db.s(rv, "gevalContent")
                + "|" + Db.s(rv, "gevalIsAnonymous") + "|" + Db.s(rv, "gevalImage").split(",").length);
        assertEquals("1", Db.s(order("4"), "evaluationStatus"));
        // Only the returned result makes the list show row 1 as reviewed.
        shadowOf(l).receiveResult(toReview, Activity.RESULT_OK, null);
        assertEquals("已评价", shown(row(lv, 1), R.id.txt_review));
        // the goods' reviews show the first photo, answered with the bytes that were sent
        ActGoodsComment c = open(ActGoodsComment.class, new Intent().putExtra("goodsId", "5"));
        waitFor("reviews", () -> list(c).getCount() > 0);
        EvaluateGoods mine = (EvaluateGoods) list(c).getAdapter().getItem(0);
        assertEquals("贴合紧密，无气泡", mine.getGevalContent());
        // The first image path, fetched back from the image URL, must match byte for byte the file
        // small_pick.png in the temp directory.
        try (InputStream in = new URL(SystemConst.DEFAULT_IMAGE_URL + mine.getGevalImage().split(",")[0]).openStream()) {
            assertArrayEquals(Files.readAllBytes(Path.of(System.getProperty("java.io.tmpdir"), "small_pick.png")), in.readAllBytes());
        }
    }

    @Test
    public void aReviewNeedsTextAndAScoreAndIsTakenOnce() {
        signIn("1");
        // Opens the review list straight from order 4 deserialized into an Order.
        ActReviewList l = open(ActReviewList.class, new Intent().putExtra("order", GsonUtil.deser(order("4").toString(), Order.class)));
        ListView lv = l.findViewById(R.id.lv);
        row(lv, 1).findViewById(R.id.btn_review).performClick();
        ActReView r = follow(l, ActReView.class);
        Button send = r.findViewById(R.id.btn_send);
        // Empty text is refused on the device at once; once there is text, the missing-score
        // answer is awaited.
        send.performClick();
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        ((TextView) r.findViewById(R.id.etxt)).setText("好");
        send.performClick();
        waitFor("answer", () -> "请为商品评分".equals(ShadowToast.getTextOfLatestToast()));
        // Order 4's second goods is marked reviewed on the server while the screen still offers
        // it.
        order("4").getAsJsonArray("orderGoodsList").get(1).getAsJsonObject().addProperty("evaluationStatus", 1);
        View bar = r.findViewById(R.id.rbar_1);
        waitFor("layout", () -> bar.getWidth() > 0);
        // A touch at x = 1 gives a nonzero score, so only the repeat check remains.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 5, 0));
        send.performClick();
        // The server refuses the repeat, the screen stays open and the review count stays at 4, so
        // nothing was stored.
        waitFor("answer", () -> "该商品已评价".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(r.isFinishing());
        assertEquals(4, server.db().arr("reviews").size());
    }
}
