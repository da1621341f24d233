// Part of the mall-server stand-in: cart, confirm order, coupons, invoice, prices, orders placed, pay signing, recharge.
package com.jalvarix.mallstub;

class CartRoutes {
    static void register(MallServer s) {
    }
}
