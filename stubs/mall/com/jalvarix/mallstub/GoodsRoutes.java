// Part of the mall-server stand-in: goods classes, lists, filters, new goods.
package com.jalvarix.mallstub;

class GoodsRoutes {
    static void register(MallServer s) {
    }
}
