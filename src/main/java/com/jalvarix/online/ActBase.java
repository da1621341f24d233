/*
 * Registers each screen with AppManager for its lifetime. onCreate goes one of two ways. If the
 * subclass needs a login and App holds no user, it opens ActLogin and finishes. Otherwise it sets
 * the layout, finds the title bar and runs initUI, initData, initOnClickLisetner and toSavedStates
 * in that order, so each hook can rely on what the earlier ones set up. It also hides the soft
 * keyboard when a touch lands outside the focused EditText, and offers toast, navigation and
 * login-user helpers.
 */
package com.jalvarix.online;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvarix.entity.User;
import com.jalvarix.util.ToastUtil;
import com.jalvarix.widget.MyCustomTitleBar;

import java.io.Serializable;

/**
 * Base of every screen: login gate, layout, title bar, then initUI, initData, initOnClickLisetner
 * and toSavedStates. The transfer forms without a request code start for result with code 0.
 */
public abstract class ActBase extends FragmentActivity {

    protected MyCustomTitleBar mTitleBar;

    protected abstract int getLayoutId();

    protected void initUI() {
    }

    public void initData() {
    }

    public void initOnClickLisetner() {
    }

    public void toSavedStates(Bundle savedInstanceState) {
    }

    protected boolean isNeedLogin() {
        return false;
    }

    protected boolean isShouldHideInput() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the login check, so a screen that finishes at once is still removed
        // again in onDestroy.
        AppManager.getAppManager().addActivity(this);
        if (isNeedLogin() && getLoginUser() == null) {
            // 未登录：打开登录页，本页的请求不执行
            startActivity(new Intent(this, ActLogin.class));
            finish();
            // Returning here skips setContentView, so no subclass hook runs and mTitleBar stays
            // null.
            return;
        }
        setContentView(getLayoutId());
        // If the layout has no view with id title_bar, mTitleBar is null.
        mTitleBar = (MyCustomTitleBar) findViewById(R.id.title_bar);
        initUI();
        initData();
        initOnClickLisetner();
        // Runs last, after views, data and listeners are set up; savedInstanceState is null on a
        // first start.
        toSavedStates(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击输入框以外的区域时收起软键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isShouldHideInput()) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                int[] l = new int[2];
                // Example: an EditText at window position (20, 300), 600 wide and 80 high keeps
                // the keyboard for a touch at (100, 350) but hides it for one at (100, 400), since
                // 400 > 300 + 80.
                v.getLocationInWindow(l);
                if (ev.getX() < l[0] || ev.getX() > l[0] + v.getWidth()
                        || ev.getY() < l[1] || ev.getY() > l[1] + v.getHeight()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is passed on in every case, so the touch still reaches its target after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(ev);
    }

    public void doToast(String msg) {
        ToastUtil.getInstance().showToast(this, msg);
    }

    public void doToast(int resId) {
        ToastUtil.getInstance().showToast(this, resId);
    }

    public void transfer(Class<?> cls) {
        // Request code 0 still goes through startActivityForResult, so onActivityResult is called
        // with code 0 for screens started this way.
        transfer(cls, 0);
    }

    public void transfer(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void transfer(Class<?> cls, String value, String key) {
        transfer(cls, value, key, 0);
    }

    public void transfer(Class<?> cls, String value, String key, int requestCode) {
        startActivityForResult(new Intent(this, cls).putExtra(key, value), requestCode);
    }

    public void transfer(Class<?> cls, Serializable value, String key) {
        // The Serializable form with a request code takes the code second, while the String form
        // takes it last.
        transfer(cls, 0, value, key);
    }

    public void transfer(Class<?> cls, int requestCode, Serializable value, String key) {
        startActivityForResult(new Intent(this, cls).putExtra(key, value), requestCode);
    }

    public void transfer(Class<?> cls, String value1, String key1, String value2, String key2) {
        // Two string extras, with request code 0 and no overload to change it.
        startActivityForResult(new Intent(this, cls).putExtra(key1, value1).putExtra(key2, value2), 0);
    }

    public String getStringByUI(TextView view) {
        // Trims surrounding whitespace, so input of only spaces comes back as an empty string.
        return view.getText().toString().trim();
    }

    public static String getUnNullString(String s, String def) {
        return TextUtils.isEmpty(s) ? def : s;
    }

    public User getLoginUser() {
        return App.getInstance().getLoginUser();
    }

    public String getLoginUserId() {
        User user = getLoginUser();
        // Null when no one is signed in, so callers that build requests with it need to check.
        return user == null ? null : user.getMemberId();
    }
}
