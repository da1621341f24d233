/*
 * Drives the cart, both as a tab in ActMains and as the ActShopCar screen, against member 1's cart
 * rows on the server. Each test signs in, opens the tab through cartTab and waits for the async
 * rows before it reads the lists. The helpers reach into nested lists: stores in lv, each store's
 * goods in list_initem. Changes made on screen are checked both in the views and in the db carts
 * rows, and the tab bar badge follows the total count.
 */
package com.jalvarix.online.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.mallstub.Handler;
import com.jalvarix.online.ActLogin;
import com.jalvarix.online.ActMains;
import com.jalvarix.online.R;
import com.jalvarix.online.goods.ActGoodsDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ShopCarTest extends CartTestBase {

    /** ActMains with its cart tab shown; returns the tab's view. */
    private static View cartTab(ActMains main) {
        main.findViewById(R.id.btn_shopcar).performClick();
        // The fragment transaction runs on the main looper, so the fragment has no view until it
        // is idled.
        idle();
        // The fragment is looked up by its class name, the tag it is added under.
        return main.getSupportFragmentManager().findFragmentByTag(ShopCarFragment.class.getName()).getView();
    }

    /** The cart count on the tab bar. */
    private static TextView badge(ActMains main) {
        // The badge is a sibling of the cart button inside the same parent, not a child of it.
        return ((View) main.findViewById(R.id.btn_shopcar).getParent()).findViewById(R.id.txt_number);
    }

    private static ViewGroup shop(View tab, int i) {
        return (ViewGroup) ((ListView) tab.findViewById(R.id.lv)).getChildAt(i);
    }

    private static View goods(View tab, int shop, int i) {
        return ((ListView) shop(tab, shop).findViewById(R.id.list_initem)).getChildAt(i);
    }

    private static int rows(View tab, int shop) {
        return ((ListView) shop(tab, shop).findViewById(R.id.list_initem)).getChildCount();
    }

    private static int goodsNum(String cartId) {
        return server.db().find("carts", "cartId", cartId).get("goodsNum").getAsInt();
    }

    @Test
    public void signedOutCartAsksToLogInAndAnEmptyCartLeadsHome() {
        ActivityController<ActMains> c = Robolectric.buildActivity(ActMains.class).setup();
        View tab = cartTab(c.get());
        assertEquals("请先登录", text(tab, R.id.txt_shopping));
        tab.findViewById(R.id.txt_shopping).performClick();
        started(c.get(), ActLogin.class);

        signIn("2");
        // Resuming makes the tab reload for the newly signed-in member.
        c.pause().resume();
        waitFor("empty cart", () -> "赶紧去逛逛吧".equals(text(tab, R.id.txt_shopping)));
        tab.findViewById(R.id.txt_shopping).performClick();
        // The empty cart's link switches ActMains to its home tab, the one with btn_choice.
        assertTrue(c.get().findViewById(R.id.btn_choice).isSelected());
    }

    @Test
    public void aLogoutOnTheMeTabLeavesNoRowsOnTheCartTab() {
        signIn("1");
        ActMains main = Robolectric.buildActivity(ActMains.class).setup().get();
        View tab = cartTab(main);
        waitFor("the cart", () -> tab.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btn_me).performClick();
        // The me tab loads its data first, so its answers are awaited before logging out.
        waitForAnswers();
        main.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_a_pos).performClick();
        // Coming back to the cart tab after the logout must show no rows, no bottom bar and the
        // sign-in prompt.
        cartTab(main);
        assertEquals(0, ((ListView) tab.findViewById(R.id.lv)).getCount());
        assertEquals(View.GONE, tab.findViewById(R.id.layout_bottom).getVisibility());
        assertEquals("请先登录", text(tab, R.id.txt_shopping));
    }

    @Test
    public void cartListsRowsByStoreWithTheCheckedTotal() {
        signIn("1");
        cart("1", "10", "121", 1);
        cart("1", "11", "125", 1);
        ActMains main = Robolectric.buildActivity(ActMains.class).setup().get();
        View tab = cartTab(main);
        waitFor("two stores", () -> ((ListView) tab.findViewById(R.id.lv)).getChildCount() == 2);
        assertEquals("星辰数码旗舰店", text(shop(tab, 0), R.id.txt_shop_name));
        assertEquals("无线鼠标（颜色：黑色）", text(goods(tab, 0, 0), R.id.txt_name));
        // All rows start ticked: store 0 has the mouse at 59 × 2 = 118 and store 1 comes to 178,
        // so the total is 296 for 4 goods.
        assertEquals("￥59.0", text(goods(tab, 0, 0), R.id.txt_price));
        assertEquals("2", text(goods(tab, 0, 0), R.id.txt_number));
        assertEquals("云裳服饰专营店", text(shop(tab, 1), R.id.txt_shop_name));
        assertEquals("小计：178.00", text(shop(tab, 1), R.id.txt_shop_price));
        assertEquals("￥296.00", text(tab, R.id.txt_price_total));
        assertEquals("共4件", text(tab, R.id.txt_number_total));
        waitFor("badge", () -> "4".equals(badge(main).getText().toString()));
        ImageView img = goods(tab, 1, 0).findViewById(R.id.img);
        waitFor("goods image", () -> img.getDrawable() != null);

        goods(tab, 1, 0).findViewById(R.id.cb_child).performClick();
        idle();
        // Unticking store 1's first goods at 79 gives 296 - 79 = 217 and 3 goods, and the store
        // box unticks too.
        assertEquals("￥217.00", text(tab, R.id.txt_price_total));
        assertEquals("共3件", text(tab, R.id.txt_number_total));
        assertFalse(((CheckBox) shop(tab, 1).findViewById(R.id.cb_group)).isChecked());

        // The unticked store box ticks every goods of its store at the first tap.
        shop(tab, 1).findViewById(R.id.cb_group).performClick();
        idle();
        assertTrue(((CheckBox) goods(tab, 1, 0).findViewById(R.id.cb_child)).isChecked());
        assertTrue(((CheckBox) goods(tab, 1, 1).findViewById(R.id.cb_child)).isChecked());
        assertEquals("￥296.00", text(tab, R.id.txt_price_total));
        assertEquals("共4件", text(tab, R.id.txt_number_total));
    }

    @Test
    public void quantityDeleteAndClearChangeTheStandInsCart() {
        signIn("1");
        String few = cart("1", "9", "120", 3); // all of its stock
        ActMains main = Robolectric.buildActivity(ActMains.class).setup().get();
        View tab = cartTab(main);
        waitFor("rows", () -> shop(tab, 0) != null && rows(tab, 0) == 2);

        // an answer that can't be read leaves the count as it was
        Handler update = server.route("/cartapi/updateCartCount", q -> "");
        try {
            goods(tab, 0, 0).findViewById(R.id.img_add).performClick();
            waitForAnswers();
        } finally {
            server.route("/cartapi/updateCartCount", update);
        }
        assertEquals("2", text(goods(tab, 0, 0), R.id.txt_number));

        goods(tab, 0, 0).findViewById(R.id.img_add).performClick();
        // Both the db row and the shown count must reach 3; the badge adds the other row's 3 to
        // make 6.
        waitFor("count 3", () -> goodsNum("1") == 3 && "3".equals(text(goods(tab, 0, 0), R.id.txt_number)));
        waitFor("badge", () -> "6".equals(badge(main).getText().toString()));

        goods(tab, 0, 1).findViewById(R.id.img_add).performClick();
        // That row already holds all 3 in stock, so adding is refused with a toast and neither the
        // db nor the view changes.
        waitToast("库存不足，最多可购买3件");
        assertEquals(3, goodsNum(few));
        assertEquals("3", text(goods(tab, 0, 1), R.id.txt_number));

        goods(tab, 0, 1).findViewById(R.id.img_delete).performClick();
        waitFor("row deleted", () -> rows(tab, 0) == 1);
        // Deleting removes the row from the db, not only from the list.
        assertNull(server.db().find("carts", "cartId", few));

        tab.findViewById(R.id.widget_a_right).performClick();
        // Clearing asks first; the dialog's positive button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_a_pos).performClick();
        waitFor("cart cleared", () -> tab.findViewById(R.id.layout_nodata_shopcar).getVisibility() == View.VISIBLE);
        assertTrue(server.db().where("carts", "memberId", "1").isEmpty());
        // The badge is made INVISIBLE, not GONE, when the cart is empty.
        waitFor("badge hidden", () -> badge(main).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void checkoutOpensConfirmOrderWithTheCheckedRowsAndTheCartReloadsAfterTheOrder() {
        signIn("1");
        cart("1", "10", "121", 1);
        ActivityController<ActMains> c = Robolectric.buildActivity(ActMains.class).setup();
        View tab = cartTab(c.get());
        waitFor("rows", () -> ((ListView) tab.findViewById(R.id.lv)).getChildCount() == 2);
        // Unticking store 1 leaves only cart 1 ticked, which is why checkout passes just that id.
        shop(tab, 1).findViewById(R.id.cb_group).performClick();
        idle();
        tab.findViewById(R.id.btn).performClick();
        Intent toConfirm = started(c.get(), ActConfirmOrder.class);
        assertEquals("1", toConfirm.getStringExtra("cartId"));

        ActConfirmOrder co = open(ActConfirmOrder.class, toConfirm);
        waitFor("price", () -> !text(co, R.id.txt_price_total_payfor).isEmpty());
        co.findViewById(R.id.btn_ok).performClick();
        waitFor("order placed", co::isFinishing);
        started(co, ActPayType.class);
        // Resuming after the order makes the tab reload; the ordered row is gone and only the
        // other store is left.
        c.pause().resume();
        waitFor("cart reloaded", () -> "云裳服饰专营店".equals(text(shop(tab, 0), R.id.txt_shop_name))
                && ((ListView) tab.findViewById(R.id.lv)).getChildCount() == 1);

        shop(tab, 0).findViewById(R.id.cb_group).performClick();
        idle();
        // With nothing ticked the bottom bar hides, and checkout is refused with a toast and
        // starts no screen.
        assertEquals(View.GONE, tab.findViewById(R.id.layout_bottom).getVisibility());
        tab.findViewById(R.id.btn).performClick();
        waitToast("请先选择要购买的商品");
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void shopCarScreenFromGoodsDetailsShowsTheCartAndLeadsHomeWhenEmpty() {
        signIn("1");
        ActMains main = Robolectric.buildActivity(ActMains.class).setup().get();
        ActGoodsDetails d = open(ActGoodsDetails.class, new Intent().putExtra("goodsId", "7"));
        d.findViewById(R.id.layout_shopcar).performClick();
        ActShopCar car = open(ActShopCar.class, started(d, ActShopCar.class));
        // ActShopCar holds the same pull-to-refresh list as the tab, so the same ids work inside
        // it.
        View tab = car.findViewById(R.id.pullrefresh_lv);
        ListView rows = (ListView) tab.findViewById(R.id.lv);
        waitFor("row", () -> rows.getChildCount() > 0 && "无线鼠标（颜色：黑色）".equals(text(rows.getChildAt(0), R.id.txt_name)));

        rows.getChildAt(0).findViewById(R.id.img_delete).performClick();
        waitFor("empty", () -> "赶紧去逛逛吧".equals(text(tab, R.id.txt_shopping)));
        tab.findViewById(R.id.txt_shopping).performClick();
        // From an empty cart, the link closes both this screen and the goods details and leaves
        // ActMains on its home tab.
        assertTrue(car.isFinishing() && d.isFinishing());
        assertTrue(main.findViewById(R.id.btn_choice).isSelected());
    }
}
