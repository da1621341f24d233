/*
 * Checks the coupon list and the recharge screen through CartTestBase's helpers. stamp() asks
 * Robolectric which drawable resource a row's end image was created from, which tells the expired
 * stamp apart from the used one. The recharge test walks the checks in order: missing amount,
 * missing pay way, then two pay ways that each store an unpaid record and leave the balance
 * unchanged. The last test shows the server refusing a zero amount.
 */
package com.jalvarix.online.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalvarix.online.R;
import com.jalvarix.online.shopcar.CartTestBase;
import com.jalvarix.pay.weichat.Constants;

import org.junit.Test;

import java.util.List;

public class CouponRechargeTest extends CartTestBase {

    private static int stamp(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.img_end)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void myCouponsShowValueStoreDateAndState() {
        signIn("1");
        ActCoupon mine = open(ActCoupon.class, new Intent());
        ListView lv = mine.findViewById(R.id.lv);
        // Waits for three laid-out rows: one valid coupon, one expired, one used.
        waitFor("coupons", () -> lv.getChildCount() == 3);
        assertEquals("50", text(lv.getChildAt(0), R.id.txt_price));
        assertEquals("星辰数码旗舰店", text(lv.getChildAt(0), R.id.txt_storename));
        assertEquals("过期时间：2099-12-31", text(lv.getChildAt(0), R.id.txt_enddate));
        assertEquals(R.drawable.overdue, stamp(lv.getChildAt(1)));
        assertEquals(R.drawable.hasbeenused, stamp(lv.getChildAt(2)));

        // Member 2 has no coupons, so the screen ends on the no-data text.
        signIn("2");
        ActCoupon none = open(ActCoupon.class, new Intent());
        waitFor("no data", () -> none.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rechargeMakesARecordAndItsPayWayAnswersUnpaid() {
        signIn("1");
        ActRecharge rc = open(ActRecharge.class, new Intent());
        waitFor("balance", () -> "200.0".equals(text(rc, R.id.txt_balance)));
        rc.findViewById(R.id.btn_ok).performClick();
        waitToast("请输入充值金额！");
        ((EditText) rc.findViewById(R.id.etxt_recharge)).setText("50");
        rc.findViewById(R.id.btn_ok).performClick();
        waitToast("请选择充值方式");

        // Choosing this pay way and confirming stores a record, after which the attempt ends
        // cancelled.
        rc.findViewById(R.id.layout_union_pay).performClick();
        rc.findViewById(R.id.btn_ok).performClick();
        waitToast("充值已取消！");
        // The record holds the amount with two decimals and payment state 0.
        List<JsonObject> records = server.db().where("recharges", "pdrMemberId", "1");
        assertEquals("50.00", records.get(0).get("pdrAmount").getAsString());
        assertEquals("0", records.get(0).get("pdrPaymentState").getAsString());

        rc.findViewById(R.id.layout_weichat_pay).performClick();
        rc.findViewById(R.id.btn_ok).performClick();
        // The pay answer lands in the static PAY_CODE. Once it is -2, a second record exists and
        // the balance is still 200.0.
        waitFor("WeChat answer", () -> ActRecharge.PAY_CODE == -2);
        assertEquals("wx5mallstub", Constants.APP_ID);
        assertEquals(2, server.db().where("recharges", "pdrMemberId", "1").size());
        assertEquals("200.0", text(rc, R.id.txt_balance));
    }

    @Test
    public void theStandInRefusesAnAmountNotAboveZero() {
        signIn("1");
        ActRecharge rc = open(ActRecharge.class, new Intent());
        ((EditText) rc.findViewById(R.id.etxt_recharge)).setText("0");
        rc.findViewById(R.id.layout_alipay).performClick();
        rc.findViewById(R.id.btn_ok).performClick();
        // The zero amount reaches the server, which answers with this text and stores no record.
        waitToast("充值金额必须大于0");
        assertTrue(server.db().where("recharges", "pdrMemberId", "1").isEmpty());
    }
}
