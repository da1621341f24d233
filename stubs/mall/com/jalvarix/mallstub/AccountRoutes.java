// Part of the mall-server stand-in: members: login, register, codes, password, profile, feedback.
package com.jalvarix.mallstub;

class AccountRoutes {
    static void register(MallServer s) {
    }
}
