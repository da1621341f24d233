// Part of the mall-server stand-in: goods details, specs, cart add, favourites, reviews list, store.
package com.jalvarix.mallstub;

class DetailsRoutes {
    static void register(MallServer s) {
    }
}
