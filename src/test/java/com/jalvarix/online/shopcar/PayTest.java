/*
 * Drives the pay type screen and the pay success screen against the server's seeded orders. The
 * three pay SDK classes answer unpaid unless a test turns them to paid, and the base class turns
 * them back after each test. Answers reach the screen as toasts, or for WeChat and Alipay through
 * the static PAY_CODE field.
 */
package com.jalvarix.online.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.alipay.sdk.app.PayTask;
import com.jalvarix.online.R;
import com.jalvarix.pay.weichat.Constants;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PayTest extends CartTestBase {
    private static final String UNPAID = "P202612100001", PAID = "P202612080002"; // seed orders 1 and 2

    private static ActivityController<ActPayType> payType(String orderCode) {
        signIn("1");
        // setup runs create, start and resume, so the screen asks for its pay data right away.
        return Robolectric.buildActivity(ActPayType.class, new Intent().putExtra("orderCode", orderCode)).setup();
    }

    @Test
    public void everyPayWayAnswersUnpaidAndTheOrderStaysUnpaid() {
        ActPayType pt = payType(UNPAID).get();
        pt.findViewById(R.id.layout_union_pay).performClick();
        waitToast("支付已取消！");
        pt.findViewById(R.id.layout_alipay).performClick();
        waitToast("支付取消");
        assertTrue(((CheckBox) pt.findViewById(R.id.checkbox_alipay)).isChecked());
        pt.findViewById(R.id.layout_weichat_pay).performClick();
        // WeChat answers only through the static PAY_CODE, and -2 here is its unpaid answer; the
        // APP_ID it was called with is checked next.
        waitFor("WeChat answer", () -> ActPayType.PAY_CODE == -2);
        assertEquals("wx5mallstub", Constants.APP_ID);
        assertFalse(pt.isFinishing());
        assertNull(shadowOf(pt).getNextStartedActivity());
        // After all three unpaid answers the order is still in state 10 and no screen was started.
        assertEquals("10", server.db().find("orders", "paySn", UNPAID).get("orderState").getAsString());
    }

    @Test
    public void aPaidAnswerGoesOnToPaySuccess() {
        UPPayAssistEx.setAnswerPaid(true);
        ActPayType union = payType(UNPAID).get();
        union.findViewById(R.id.layout_union_pay).performClick();
        waitFor("paid", union::isFinishing);
        assertEquals(UNPAID, started(union, ActPaySuccess.class).getStringExtra("orderCode"));

        PayTask.setAnswerPaid(true);
        ActivityController<ActPayType> c = payType(UNPAID);
        c.get().findViewById(R.id.layout_alipay).performClick();
        waitFor("Alipay answer", () -> ActPayType.PAY_CODE == 9000);
        // The paid Alipay answer is only acted on at the next resume, so pausing and resuming is
        // what finishes the screen.
        c.pause().resume(); // back from the Alipay app
        assertTrue(c.get().isFinishing());
        started(c.get(), ActPaySuccess.class);
    }

    @Test
    public void theStandInSignsOnlyUnpaidPayNumbers() {
        ActPayType paid = payType(PAID).get();
        paid.findViewById(R.id.layout_alipay).performClick();
        waitToast("支付失败");
        ActPayType unknown = payType("P0").get();
        unknown.findViewById(R.id.layout_union_pay).performClick();
        waitToast("支付失败");
        // The order number without the leading P is still accepted and signed, so it reaches the
        // cancel toast and not the failure one.
        ActPayType byOrderSn = payType("202612100001").get();
        byOrderSn.findViewById(R.id.layout_union_pay).performClick();
        waitToast("支付已取消！");
    }

    @Test
    public void paySuccessShowsTheNumberAndAmountsAndItsButtonFinishes() {
        signIn("1");
        ActPaySuccess ps = open(ActPaySuccess.class, new Intent().putExtra("orderCode", PAID));
        waitFor("summary", () -> PAID.equals(text(ps, R.id.txt_paySn)));
        assertEquals("166.00元", text(ps, R.id.txt_payAmount));
        assertEquals("166.00元", text(ps, R.id.txt_real_payAmount));
        ps.findViewById(R.id.widget_a_right).performClick();
        assertTrue(ps.isFinishing());
    }
}
