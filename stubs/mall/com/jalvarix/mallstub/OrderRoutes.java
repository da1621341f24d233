// Part of the mall-server stand-in: orders, after-sale.
package com.jalvarix.mallstub;

class OrderRoutes {
    static void register(MallServer s) {
    }
}
