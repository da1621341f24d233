/*
 * Drives the member's after-sale screens against the test server and checks both what they show
 * and what they store. The flows covered are the paid-order list with its refund and after-sale
 * buttons, the whole-order refund form, and the per-goods refund, return and exchange form. They
 * also include the records screen with its return and exchange tabs, express entry, confirming
 * exchanged goods, and the detail and progress screens. Seller steps with no screen in the app go
 * straight into the server's data through OrderRoutes, while post() files applications over HTTP.
 * Records are looked up by id, so each test relies on its first refund and first exchange getting
 * 1001 and its next refund 1002.
 */
package com.jalvarix.online.me;

import static com.jalvarix.online.me.OrderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvarix.MallTestBase;
import com.jalvarix.mallstub.Db;
import com.jalvarix.mallstub.OrderRoutes;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.goods.ChangeGoodsFragment;
import com.jalvarix.online.goods.RejectFragment;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.StringJoiner;

public class AfterSaleTest extends MallTestBase {

    /** A request of the member made on the stand-in itself, for a test's setup. */
    static void post(String path, String... kv) throws Exception {
        // Every body starts as member 1. kv is read in key/value pairs, so an odd length throws at
        // kv[i + 1], and with no pairs the body is just the prefix "memberId=1&". Only the values
        // are URL-encoded; keys go in as given.
        StringJoiner j = new StringJoiner("&", "memberId=1&", "");
        for (int i = 0; i < kv.length; i += 2) j.add(kv[i] + "=" + URLEncoder.encode(kv[i + 1], "UTF-8"));
        // setDoOutput(true) on the next line makes HttpURLConnection send the form body as a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(SystemConst.DEFAULT_SERVER + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(j.toString().getBytes(StandardCharsets.UTF_8));
        // Reading the answer sends the request, and an error status throws from getInputStream.
        // Otherwise the test fails unless the JSON text contains "result":1.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"result\":1"));
    }

    /** Return 1001 and exchange 1001 of order 3, both accepted by the seller. */
    static void acceptedReturnAndExchange() throws Exception {
        // Files a return of order goods 4 and an exchange of order goods 3, one piece each, on
        // order 3. In a test with no earlier applications they become refund 1001 and barter 1001,
        // the ids the two sellerAccept calls name.
        post("/orderapi/returnOrder", "orderId", "3", "orderGoodsId", "4", "goodsNum", "1", "buyerMessage", "漏液");
        post("/orderapi/barterOrder", "orderId", "3", "orderGoodsId", "3", "goodsNum", "1", "buyerMessage", "发错口味");
        OrderRoutes.sellerAccept(server.db(), "refunds", "1001");
        OrderRoutes.sellerAccept(server.db(), "barters", "1001");
    }

    /**
     * Signs member 1 in first, so the screen loads that member's orders.
     */
    static ActRejectOrder afterSale() {
        signIn("1");
        return open(ActRejectOrder.class, new Intent());
    }

    static ActRejectList records() {
        signIn("1");
        return open(ActRejectList.class, new Intent());
    }

    /**
     * Searches the fragments the support fragment manager holds and returns the first one of the
     * given class. If none is attached, the test fails with an AssertionError naming the class.
     */
    static Fragment tab(ActRejectList a, Class<?> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f;
        throw new AssertionError(cls);
    }

    /**
     * Waits until the tab's list holds at least n rows; a longer list also passes.
     */
    static ListView page(ActRejectList a, Class<?> cls, int n) {
        ListView lv = tab(a, cls).getView().findViewById(R.id.lv);
        waitFor("records", () -> lv.getCount() >= n);
        return lv;
    }

    static String status(View row) {
        return shown(row, R.id.txt_status);
    }

    /** Opens the after-sale form of one goods of the order row. */
    static ActInputRejectProduct form(ActRejectOrder a, int orderRow, int goodsRow) {
        // rows(a, 3) waits for the three orders. The goods row is then built fresh from the inner
        // list's adapter, its button is clicked, and the started form is taken with follow.
        ListView goods = row(rows(a, 3), orderRow).findViewById(R.id.list_initem);
        goods.getAdapter().getView(goodsRow, null, goods).findViewById(R.id.btn).performClick();
        return follow(a, ActInputRejectProduct.class);
    }

    @Test
    public void afterSaleListsPaidOrdersWithTheirActions() {
        // Setting isCustomer 1 on order 4's first goods before the screen loads hides that goods'
        // after-sale button. That hidden button is the "-" before the last entry of the expected
        // text.
        server.db().find("orders", "orderId", "4").getAsJsonArray("orderGoodsList").get(0).getAsJsonObject().addProperty("isCustomer", 1);
        ActRejectOrder a = afterSale();
        ListView lv = rows(a, 3);
        assertEquals(3, lv.getCount());
        StringBuilder b = new StringBuilder();
        // For each row the text holds the status, the paid amount, the whole-order refund button
        // btn3, then one button per goods. "-" means hidden, so btn3 shows only on the first,
        // unshipped order.
        for (int i = 0; i < 3; i++) {
            View r = row(lv, i);
            ListView goods = r.findViewById(R.id.list_initem);
            b.append(status(r)).append(' ').append(shown(r, R.id.txt_price)).append(' ').append(shown(r, R.id.btn3));
            for (int g = 0; g < goods.getCount(); g++) b.append(' ').append(shown(goods.getAdapter().getView(g, null, goods), R.id.btn));
            b.append(';');
        }
        assertEquals("等待发货 实付款：￥166.00 申请退款 申请售后;已发货 实付款：￥137.80 - 申请售后 申请售后;已完成 实付款：￥228.90 - - 申请售后;", b.toString());
        // The records button starts ActRejectList.
        a.findViewById(R.id.btn_reject_list).performClick();
        assertEquals(ActRejectList.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refundAWholeUnshippedOrder() throws Exception {
        ActRejectOrder a = afterSale();
        // btn3 of row 0 refunds the whole unshipped 166.00 order, the one
        // recordsShowEachStateWithItsButtons refunds as order 2.
        row(rows(a, 3), 0).findViewById(R.id.btn3).performClick();
        waitFor("form", () -> shadowOf(a).peekNextStartedActivity() != null);
        ActInputRejectOrder f = follow(a, ActInputRejectOrder.class);
        // The refund field comes filled with the whole paid amount.
        assertEquals("166.00", shown(f.getWindow().getDecorView(), R.id.refund));
        f.findViewById(R.id.btn_submit).performClick();
        // The answer to a missing reason is awaited rather than read at once, and the form must
        // stay open after it.
        waitFor("answer", () -> "请填写原因和说明".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(f.isFinishing());
        ((TextView) f.findViewById(R.id.etxt_content)).setText("不想要了");
        // Item 2 is the gallery pick.
        photo(f, 2);
        f.findViewById(R.id.btn_submit).performClick();
        waitFor("sent", f::isFinishing);
        // A whole-order refund is stored with an empty orderGoodsId. "166.00||不想要了|1" is the
        // amount, the empty goods id, the reason and one picture.
        JsonObject r = server.db().find("refunds", "refundId", "1001");
        assertEquals("166.00||不想要了|1", Db.s(r, "refundAmount") + "|" + Db.s(r, "orderGoodsId") + "|" + Db.s(r, "buyerMessage") + "|"
                + Db.s(r, "picInfo").split(",").length);
        // After the refund, order 2's first goods carries isCustomer 1, the same flag the first
        // test sets to hide a goods' button.
        assertEquals(1, Db.i(server.db().find("orders", "orderId", "2").getAsJsonArray("orderGoodsList").get(0).getAsJsonObject(), "isCustomer"));
    }

    /** A gallery pick whose content query finds no row adds no photo, and its cursor is closed. */
    static void pickWithoutARow(Activity a) {
        // The cursor has a _data column but no rows and is registered for exactly this URI, so the
        // screen's query of the picked URI finds nothing.
        Uri uri = Uri.parse("content://gallery/photos/7");
        RoboCursor none = new RoboCursor();
        none.setColumnNames(List.of("_data"));
        shadowOf(a.getContentResolver()).setCursor(uri, none);
        // pick(a, 2) taps the gallery item, and the result is delivered to that very request.
        shadowOf(a).receiveResult(pick(a, 2), Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(none.isClosed());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.layout_img1).getVisibility());
    }

    @Test
    public void aGalleryPickWithoutARowAddsNoPhoto() {
        ActRejectOrder a = afterSale();
        row(rows(a, 3), 0).findViewById(R.id.btn3).performClick();
        waitFor("form", () -> shadowOf(a).peekNextStartedActivity() != null);
        // Both forms are checked: the whole-order one and the per-goods one for the second order's
        // second goods.
        pickWithoutARow(follow(a, ActInputRejectOrder.class));
        pickWithoutARow(form(a, 1, 1));
    }

    @Test
    public void refundReturnOrExchangeOneGoodsWithinTheBoughtCount() {
        ActRejectOrder a = afterSale();
        ActInputRejectProduct f = form(a, 1, 1);
        TextView num = f.findViewById(R.id.etxt_number);
        ((android.widget.RadioButton) f.findViewById(R.id.radiobutton2)).setChecked(true);
        assertEquals(View.VISIBLE, f.findViewById(R.id.rejected_layout).getVisibility());
        // At count 1, minus is refused with a toast, so the count never drops below one.
        f.findViewById(R.id.iv_sub).performClick();
        assertEquals("最少选择一件商品", ShadowToast.getTextOfLatestToast());
        // Typing 5 is clamped to 2, the bought count of this goods, and plus at 2 is then refused.
        num.setText("5");
        assertEquals("2", num.getText().toString());
        f.findViewById(R.id.iv_add).performClick();
        assertEquals("商品数量不应大于购买数量", ShadowToast.getTextOfLatestToast());
        ((TextView) f.findViewById(R.id.etxt_content)).setText("漏液");
        // This becomes refund 1001: type 1, two pieces, 39.80, which is 2 × 19.90.
        f.findViewById(R.id.btn_submit).performClick();
        waitFor("return", f::isFinishing);
        // The first goods of the same order, with radiobutton3, becomes barter 1001 for one piece.
        ActInputRejectProduct x = form(a, 1, 0);
        ((android.widget.RadioButton) x.findViewById(R.id.radiobutton3)).setChecked(true);
        ((TextView) x.findViewById(R.id.etxt_content)).setText("发错口味");
        x.findViewById(R.id.btn_submit).performClick();
        waitFor("exchange", x::isFinishing);
        // The third order's second goods with the default choice is a plain refund. It is filled
        // with 29.90 and stored as refund 1002 with type 0.
        ActInputRejectProduct r = form(a, 2, 1);
        assertEquals("29.90", shown(r.getWindow().getDecorView(), R.id.refund));
        ((TextView) r.findViewById(R.id.etxt_content)).setText("买多了");
        r.findViewById(R.id.btn_submit).performClick();
        waitFor("refund", r::isFinishing);
        JsonObject ret = server.db().find("refunds", "refundId", "1001"), ref = server.db().find("refunds", "refundId", "1002");
        JsonObject ex = server.db().find("barters", "barterId", "1001");
        assertEquals("1 2 39.80|0 29.90|坚果礼盒 1", Db.s(ret, "refundType") + " " + Db.s(ret, "goodsNum") + " " + Db.s(ret, "refundAmount") + "|"
                + Db.s(ref, "refundType") + " " + Db.s(ref, "refundAmount") + "|" + Db.s(ex, "goodsName") + " " + Db.s(ex, "goodsNum"));
    }

    @Test
    public void recordsShowEachStateWithItsButtons() throws Exception {
        // Besides the accepted return 1001 and exchange 1001, this adds an accepted whole-order
        // refund 1002, a pending refund 1003 and a pending exchange 1002.
        acceptedReturnAndExchange();
        post("/orderapi/refundOrder", "orderId", "2", "orderGoodsId", "", "refundAmount", "166.0", "buyerMessage", "不想要了");
        OrderRoutes.sellerAccept(server.db(), "refunds", "1002");
        post("/orderapi/refundOrder", "orderId", "4", "orderGoodsId", "6", "refundAmount", "29.90", "buyerMessage", "买多了");
        post("/orderapi/barterOrder", "orderId", "4", "orderGoodsId", "5", "goodsNum", "1", "buyerMessage", "有杂音");
        ActRejectList a = records();
        // The return tab lists newest first. Only the accepted return R1001 shows the express
        // button; the completed whole-order refund and the pending refund show none.
        ListView lv = page(a, RejectFragment.class, 3);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 3; i++) b.append(shown(row(lv, i), R.id.txt_no)).append(' ').append(status(row(lv, i))).append(' ').append(shown(row(lv, i), R.id.btn_reject_goods)).append(';');
        assertEquals("R1003 状态：进行中 -;R1002 状态：已完成 -;R1001 状态：商家同意退货 填写退货物流;", b.toString());
        // order_btn2 switches to the exchange tab.
        a.findViewById(R.id.order_btn2).performClick();
        ListView ex = page(a, ChangeGoodsFragment.class, 2);
        View r0 = row(ex, 0), r1 = row(ex, 1);
        // The pending exchange 1002 comes first with no buttons. It is followed by the accepted
        // 1001, which has the express button and no confirm button yet.
        assertEquals("状态：进行中 - -|状态：商家同意换货 填写换货物流 -", status(r0) + " " + shown(r0, R.id.btn_change_goods) + " " + shown(r0, R.id.btn_confirm)
                + "|" + status(r1) + " " + shown(r1, R.id.btn_change_goods) + " " + shown(r1, R.id.btn_confirm));
    }

    @Test
    public void enterTheExpressOfAnAcceptedReturn() throws Exception {
        acceptedReturnAndExchange();
        ActRejectList a = records();
        row(page(a, RejectFragment.class, 1), 0).findViewById(R.id.btn_reject_goods).performClick();
        ActInputExpress e = follow(a, ActInputExpress.class);
        // Neither check waits, so both happen on the device, company first and then the tracking
        // number.
        e.findViewById(R.id.btn_submit).performClick();
        assertEquals("配送公司不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) e.findViewById(R.id.etxt_name)).setText("顺丰");
        e.findViewById(R.id.btn_submit).performClick();
        assertEquals("快递单号不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) e.findViewById(R.id.etxt_no)).setText("SF2000");
        e.findViewById(R.id.btn_submit).performClick();
        waitFor("sent", e::isFinishing);
        JsonObject r = server.db().find("refunds", "refundId", "1001");
        // After sending, refund 1001 holds goods state 2 along with the entered company and
        // number.
        assertEquals("2 顺丰 SF2000", Db.s(r, "goodsState") + " " + Db.s(r, "expressName") + " " + Db.s(r, "invoiceNo"));
    }

    @Test
    public void sendAnExchangeBackThenConfirmTheNewGoods() throws Exception {
        acceptedReturnAndExchange();
        ActRejectList a = records();
        a.findViewById(R.id.order_btn2).performClick();
        ListView lv = page(a, ChangeGoodsFragment.class, 1);
        row(lv, 0).findViewById(R.id.btn_change_goods).performClick();
        ActInputExpress e = follow(a, ActInputExpress.class);
        // The same express screen serves exchanges, with the exchange title.
        assertEquals("填写换货快递单号", ((TextView) e.findViewById(R.id.widget_a_title)).getText().toString());
        ((TextView) e.findViewById(R.id.etxt_name)).setText("圆通");
        ((TextView) e.findViewById(R.id.etxt_no)).setText("YT3000");
        e.findViewById(R.id.btn_submit).performClick();
        waitFor("sent", e::isFinishing);
        // The seller ships the exchange in the data, and only a pull-down reload makes the tab
        // show it. lv stays the list read afterwards.
        OrderRoutes.sellerShipBarter(server.db(), "1001");
        ((ChangeGoodsFragment) tab(a, ChangeGoodsFragment.class)).onPullDownToRefresh(null);
        waitFor("shipped", () -> shown(row(lv, 0), R.id.btn_confirm).equals("确认收货"));
        assertEquals("状态：商家已发货", status(row(lv, 0)));
        row(lv, 0).findViewById(R.id.btn_confirm).performClick();
        // Confirming asks in a dialog and sends on its positive button. The row then shows
        // completed, and barter 1001 holds goods state 5.
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_a_pos).performClick();
        waitFor("done", () -> status(row(lv, 0)).equals("状态：已完成"));
        assertEquals(5, Db.i(server.db().find("barters", "barterId", "1001"), "goodsState"));
    }

    @Test
    public void detailAndProgressOfARecord() throws Exception {
        acceptedReturnAndExchange();
        ActRejectList a = records();
        // r is built once and serves both the detail button and the progress button.
        View r = row(page(a, RejectFragment.class, 1), 0);
        r.findViewById(R.id.btn_reject_detail).performClick();
        ActRejectDetails d = follow(a, ActRejectDetails.class);
        View v = d.getWindow().getDecorView();
        // The detail layout becomes visible only once its data has arrived.
        waitFor("detail", () -> d.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        // 19.90 is the refund for the one returned piece of order goods 4.
        assertEquals("商家同意退货|退款金额：【￥19.90】|退款状态：商家同意退货", shown(v, R.id.txt_status) + "|" + shown(v, R.id.txt_price) + "|" + shown(v, R.id.txt_status1));
        r.findViewById(R.id.btn_progress).performClick();
        ActRejectProgress p = follow(a, ActRejectProgress.class);
        ListView log = p.findViewById(R.id.lv);
        waitFor("log", () -> log.getAdapter() != null);
        // The log has two entries, the buyer's application and the seller's acceptance; the
        // describe text repeats the buyer's message.
        assertEquals(2, log.getCount());
        assertEquals("商家同意退货，请寄回商品 商家|漏液", shown(row(log, 1), R.id.txt_content) + " " + shown(row(log, 1), R.id.txt_verifier)
                + "|" + shown(p.getWindow().getDecorView(), R.id.txt_describe));
        a.findViewById(R.id.order_btn2).performClick();
        // The exchange row's progress button opens ActChangeGoodsExpress, whose log shows the same
        // two steps.
        row(page(a, ChangeGoodsFragment.class, 1), 0).findViewById(R.id.btn_progress).performClick();
        ActChangeGoodsExpress c = follow(a, ActChangeGoodsExpress.class);
        ListView clog = c.findViewById(R.id.lv);
        waitFor("log", () -> clog.getAdapter() != null);
        assertEquals("买家申请换货|商家同意换货，请寄回商品|发错口味", shown(row(clog, 0), R.id.txt_content) + "|" + shown(row(clog, 1), R.id.txt_content)
                + "|" + shown(c.getWindow().getDecorView(), R.id.txt_describe));
    }
}
