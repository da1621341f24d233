package com.jalvarix.online.shopcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.jalvarix.MallTestBase;
import com.jalvarix.online.me.ActRecharge;
import com.jalvarix.pay.weichat.Constants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the cart, order, pay and recharge tests; the billing stand-ins answer unpaid again after each test. */
public abstract class CartTestBase extends MallTestBase {

    @After
    public void unpaidAgain() {
        PayTask.setAnswerPaid(false);
        IWXAPI.setAnswerPaid(false);
        UPPayAssistEx.setAnswerPaid(false);
        ActPayType.PAY_CODE = -999;
        ActRecharge.PAY_CODE = -999;
        Constants.APP_ID = null;
    }

    /** Puts a row into the member's cart on the stand-in, in the seed's shape; returns its cartId. */
    protected static String cart(String memberId, String goodsId, String specId, int n) {
        JsonObject c = new JsonObject();
        String id = server.db().nextId("carts");
        c.addProperty("cartId", id);
        c.addProperty("memberId", memberId);
        c.addProperty("storeId", server.db().goods(goodsId).get("storeId").getAsString());
        c.addProperty("goodsId", goodsId);
        c.addProperty("specId", specId);
        c.addProperty("goodsNum", n);
        server.db().arr("carts").add(c);
        return id;
    }

    /** The screen the activity started last, checked to be cls. */
    protected static Intent started(Activity a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    protected static void waitToast(String msg) {
        waitFor("toast " + msg, () -> msg.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
