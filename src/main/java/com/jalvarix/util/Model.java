package com.jalvarix.util;

import com.jalvarix.online.BaseFragment;

/**
 * Makes a main tab from its class name (R.array.main_tab_item_click); null for an unknown name.
 */
public class Model {

    public static BaseFragment creatFragment(String className) {
        try {
            return (BaseFragment) Class.forName(className).newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
