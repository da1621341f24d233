/*
 * Drives the order confirmation screen with member 1's cart rows and checks its prices, choices
 * and the orders it writes to the server's db. Each test opens the screen through confirm, which
 * signs in and waits until the async pay total shows. Choices made on child screens or popups are
 * fed back by hand with receiveResult, since Robolectric does not deliver results between
 * activities. Placing an order is checked through the pay number passed on as orderCode, which
 * leads to every order sharing it. Cart rows added here stay in the db for that test only, and the
 * base class resets the pay answers after each test.
 */
package com.jalvarix.online.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalvarix.entity.Address;
import com.jalvarix.entity.Inv;
import com.jalvarix.online.R;
import com.jalvarix.online.me.ActManagerAddress;
import com.jalvarix.util.GsonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

public class ConfirmOrderTest extends CartTestBase {

    /** Confirm order for the cart rows, once its price has come. */
    private static ActConfirmOrder confirm(String cartIds) {
        signIn("1");
        ActConfirmOrder co = open(ActConfirmOrder.class, new Intent().putExtra("cartId", cartIds));
        // The pay total stays empty until the price answer arrives, so every later check on prices
        // would race without this wait.
        waitFor("price", () -> !text(co, R.id.txt_price_total_payfor).isEmpty());
        return co;
    }

    private static String shopPrice(Activity co, int i) {
        return text(((ListView) co.findViewById(R.id.list_goods)).getChildAt(i), R.id.txt_shop_price);
    }

    private static View popup(int id) {
        // The shipping choice and the pay type choice both show as a PopupWindow, so the latest
        // one is the one just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static void waitPay(Activity co, String price) {
        waitFor("pay " + price, () -> price.equals(text(co, R.id.txt_price_total_payfor)));
    }

    private static List<JsonObject> orders(String paySn) {
        // One placement writes one order per store, all under the same pay number, so this list
        // can hold several orders.
        return server.db().where("orders", "paySn", paySn);
    }

    /** Places the order, paid online: the screen closes for the pay type; returns the orders it made. */
    private static List<JsonObject> placeForPayType(ActConfirmOrder co) {
        co.findViewById(R.id.btn_ok).performClick();
        // The screen starts ActPayType and finishes itself, so the started intent is only read
        // once it is finishing.
        waitFor("pay type", co::isFinishing);
        return orders(started(co, ActPayType.class).getStringExtra("orderCode"));
    }

    @Test
    public void confirmOrderShowsRowsAddressShippingByCityAndPrice() {
        cart("1", "10", "121", 1);
        cart("1", "8", "118", 2);
        ActConfirmOrder co = confirm("1,1001,1002");
        assertEquals("张三  13800000001", text(co, R.id.txt_name_and_tel));
        assertEquals("邮政编码：310000", text(co, R.id.txt_zipcode));
        assertEquals("0张优惠劵", text(co, R.id.txt_coupon));
        assertEquals("200.00", text(co, R.id.txt_pd));
        ViewGroup shop = (ViewGroup) ((ListView) co.findViewById(R.id.list_goods)).getChildAt(0);
        assertEquals("星辰数码旗舰店", text(shop, R.id.txt_shop_name));
        assertEquals("无线鼠标（颜色：黑色）", text(((ListView) shop.findViewById(R.id.list_initem)).getChildAt(0), R.id.txt_name));
        // Hangzhou: the Hangzhou store's own rate, 5 more from the Guangzhou one
        assertEquals("平邮：10.0", shopPrice(co, 0));
        assertEquals("平邮：13.0", shopPrice(co, 1));
        // Goods alone, with no shipping: the checks below add the parts shown to reach the pay
        // total.
        assertEquals("￥595.00", text(co, R.id.txt_price_total));
        assertEquals("+ ￥23.00", text(co, R.id.txt_price_shipping));
        // the store's 满减 goods come to 398, past the seed's 300: 30 off; the total is the sum of the parts shown
        assertEquals("- ￥30.00", text(co, R.id.txt_price_discount));
        // The coupon and balance lines are summed too; here they show zero, so the sum is 595 + 23
        // + 0 + 0 - 30 = 588.
        double sum = 0;
        for (int id : new int[]{R.id.txt_price_total, R.id.txt_price_shipping, R.id.txt_price_couponmember, R.id.txt_price_ye, R.id.txt_price_discount})
            sum += Double.parseDouble(text(co, id).replace("￥", "").replace("+ ", "").replace("- ", "-"));
        assertEquals(String.format("￥%.2f", sum), text(co, R.id.txt_price_total_payfor));
        assertEquals("￥588.00", text(co, R.id.txt_price_total_payfor));

        ((ListView) co.findViewById(R.id.list_goods)).getChildAt(0).findViewById(R.id.txt_shop_price).performClick();
        popup(R.id.txt_kd).performClick();
        // Express at 15 replaces post at 10 for the first store: 588 - 10 + 15 = 593.
        waitPay(co, "￥593.00");
        assertEquals("快递：15.0", shopPrice(co, 0));

        co.findViewById(R.id.txt_change_zipcode).performClick();
        Intent pick = started(co, ActManagerAddress.class);
        assertEquals(1, pick.getIntExtra("type", 0));
        Address guangzhou = GsonUtil.deser(server.db().find("addresses", "addressId", "2").toString(), Address.class);
        // Returning the Guangzhou address reprices both stores, store 0 to 15 and store 1 to 8,
        // which gives 595 + 23 - 30 = 588 again.
        shadowOf(co).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address", guangzhou));
        waitFor("Guangzhou rates", () -> "平邮：8.0".equals(shopPrice(co, 1)));
        assertEquals("平邮：15.0", shopPrice(co, 0));
        assertEquals("天河路200号", text(co, R.id.txt_address));
        waitPay(co, "￥588.00");
        // the order is charged as shown: 516 + 15 - 30 at the first store
        assertEquals("501.00", placeForPayType(co).get(0).get("orderTotalPrice").getAsString());
    }

    @Test
    public void invoiceIsSavedOnTheStandInAndShownOnTheOrder() {
        ActConfirmOrder co = confirm("1");
        co.findViewById(R.id.txt_inv).performClick();
        Intent toInv = started(co, ActInv.class);
        ActInv inv = open(ActInv.class, toInv);
        inv.findViewById(R.id.rb).performClick();
        inv.findViewById(R.id.btn_ok).performClick();
        // Ticking the rb option with an empty title is refused with a toast, and the invoice
        // screen stays open.
        waitToast("请填写发票抬头");

        ((EditText) inv.findViewById(R.id.etxt)).setText("示例科技有限公司");
        inv.findViewById(R.id.btn_ok).performClick();
        waitFor("invoice saved", inv::isFinishing);
        Intent back = shadowOf(inv).getResultIntent();
        Inv saved = (Inv) back.getSerializableExtra("item");
        // The invoice comes back as the Serializable item extra, and the db row holds the same id
        // with member 1 as owner.
        assertEquals("2", saved.getInvContent());
        assertEquals("1", server.db().find("invoices", "invId", saved.getInvId()).get("memberId").getAsString());
        shadowOf(co).receiveResult(toInv, Activity.RESULT_OK, back);
        assertEquals("示例科技有限公司", text(co, R.id.txt_inv));
        assertEquals(saved.getInvId(), placeForPayType(co).get(0).get("invoiceId").getAsString());
    }

    @Test
    public void couponsAreOfferedOnlyAboveTheirLimitAndLowerThePrice() {
        ActConfirmOrder small = confirm("1"); // 118.00 at a store whose coupon asks 1000
        small.findViewById(R.id.txt_coupon).performClick();
        ActGoodsCoupon none = open(ActGoodsCoupon.class, started(small, ActGoodsCoupon.class));
        // Cart 1 alone comes to 118, under the coupon's 1000 limit, so the list shows only its
        // no-data view.
        waitFor("no coupon", () -> none.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);

        ActConfirmOrder co = confirm("1," + cart("1", "1", "101", 1));
        // Adding goods 1 at 1999 lifts the same store past the limit, so one coupon is offered.
        assertEquals("1张优惠劵", text(co, R.id.txt_coupon));
        co.findViewById(R.id.txt_coupon).performClick();
        Intent toCoupons = started(co, ActGoodsCoupon.class);
        ActGoodsCoupon coupons = open(ActGoodsCoupon.class, toCoupons);
        ListView lv = coupons.findViewById(R.id.lv);
        waitFor("coupon", () -> lv.getChildCount() == 1);
        assertEquals("50", text(lv.getChildAt(0), R.id.txt_price));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // Picking a coupon finishes the list at once, and its result intent is handed back to the
        // confirm screen here.
        assertTrue(coupons.isFinishing());
        shadowOf(co).receiveResult(toCoupons, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        waitPay(co, "￥2077.00"); // 118 + 1999 + 10 freight - 50
        assertEquals("- ￥50.00", text(co, R.id.txt_price_couponmember));
        assertEquals("￥50", text(co, R.id.txt_coupon));
    }

    @Test
    public void onlineOrderTurnsRowsIntoOrdersPerStoreAndOpensPayType() {
        String phone = cart("1", "1", "101", 1);
        cart("1", "10", "121", 1);
        ActConfirmOrder co = confirm("1," + phone + ",1002");
        co.findViewById(R.id.txt_coupon).performClick();
        Intent toCoupons = started(co, ActGoodsCoupon.class);
        ActGoodsCoupon coupons = open(ActGoodsCoupon.class, toCoupons);
        ListView lv = coupons.findViewById(R.id.lv);
        waitFor("coupon", () -> lv.getChildCount() == 1);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        shadowOf(co).receiveResult(toCoupons, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        waitPay(co, "￥2169.00"); // 2077, then 79 + 13 from the Guangzhou store

        List<JsonObject> orders = placeForPayType(co);
        // Two stores give two orders: the coupon store's 2077 and the other store's 79 goods plus
        // 13 shipping.
        assertEquals(2, orders.size());
        assertEquals("2077.00", orders.get(0).get("orderTotalPrice").getAsString());
        // State 10 is the state the unpaid seed order keeps in PayTest.
        assertEquals("10", orders.get(0).get("orderState").getAsString());
        assertEquals("92.00", orders.get(1).get("orderAmount").getAsString());
        // Placing the order empties the member's cart, marks the chosen coupon used and takes the
        // one bought off goods 1's first spec, leaving 29.
        assertTrue(server.db().where("carts", "memberId", "1").isEmpty());
        assertEquals(1, server.db().find("memberCoupons", "couponMemberId", "1").get("couponIsUser").getAsInt());
        assertEquals(29, server.db().goods("1").getAsJsonArray("goodsSpecs").get(0).getAsJsonObject().get("num").getAsInt());
    }

    @Test
    public void cashOnDeliveryEndsWithItsToast() {
        ActConfirmOrder co = confirm("1");
        co.findViewById(R.id.txt_paytype).performClick();
        popup(R.id.txt_2).performClick();
        assertEquals("货到付款", text(co, R.id.txt_paytype));
        co.findViewById(R.id.btn_ok).performClick();
        waitToast("下单成功，请在收货时付款");
        // The screen closes a second after the toast, so the main looper's clock is moved on
        // before checking.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(co.isFinishing());
        assertEquals("货到付款", server.db().find("orders", "orderId", "1001").get("paymentName").getAsString());
    }

    @Test
    public void orderPaidAllByBalanceGoesToPaySuccess() {
        ActConfirmOrder co = confirm("1");
        co.findViewById(R.id.cb_isPd).performClick();
        // The balance covers it all: 118 goods + 10 shipping = 128 is taken from the 200 shown as
        // balance, leaving 72 and nothing to pay.
        waitPay(co, "￥0.00");
        assertEquals("- ￥128.00", text(co, R.id.txt_price_ye));
        co.findViewById(R.id.btn_ok).performClick();
        waitFor("pay success", co::isFinishing);
        String paySn = started(co, ActPaySuccess.class).getStringExtra("orderCode");
        // Paid by balance alone, the order goes straight to state 20 with no pay type screen.
        assertEquals("20", orders(paySn).get(0).get("orderState").getAsString());
        assertEquals("72.00", server.db().member("1").get("availablePredeposit").getAsString());
    }
}
