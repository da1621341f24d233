/*
 * Shows the about screen by giving the base activity its layout, with no setup of its own.
 */
package com.jalvarix.online.me;

import com.jalvarix.online.ActBase;
import com.jalvarix.online.R;

public class ActAbout extends ActBase {

    @Override
    protected int getLayoutId() {
        return R.layout.about;
    }

    @Override
    protected void initUI() {
        super.initUI();

    }


}
