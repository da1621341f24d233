// Part of the mall-server stand-in: addresses, areas, favourites lists.
package com.jalvarix.mallstub;

class AddressRoutes {
    static void register(MallServer s) {
    }
}
