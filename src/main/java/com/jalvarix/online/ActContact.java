/*
 * Activity screen that shows the contact layout and, during setup, reads the "userId" string extra
 * from its launching intent.
 */
package com.jalvarix.online;

/***
 *联系界面
 */
public class ActContact extends ActBase {
    private String userId;

    @Override
    protected int getLayoutId() {

        return R.layout.contact_layout;
    }

    @Override
    protected void initUI() {
        super.initUI();
        userId = getIntent().getStringExtra("userId");
    }

}
