/*
 * Hosts the app's four main tabs and switches between them by showing, hiding or adding fragments
 * in R.id.frame_container. The names from R.array.main_tab_item_click serve both as fragment tags
 * and as the key Model.creatFragment builds a fragment from. The current tag is saved under
 * "tabtag" in onSaveInstanceState and read back by toSavedStates, which also fills classNames and
 * makes the first tab selection, so it must run after initUI (which fills mTabs) and before any
 * tab click. It also refreshes a cart-count badge on each resume while logged in, hides the badge
 * on a broadcast, starts Umeng push and update checks, and exits the app on Back.
 */
package com.jalvarix.online;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvarix.entity.CarCount;
import com.jalvarix.entity.CarCountVO;
import com.jalvarix.online.choice.MainChoiceFragment;
import com.jalvarix.online.classify.ClassifyFragment;
import com.jalvarix.online.me.MeFragment;
import com.jalvarix.online.shopcar.ShopCarFragment;
import com.jalvarix.online.umeng.UmengUtils;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.Model;
import com.jalvarix.util.ToastUtil;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.VolleyUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;

public class ActMains extends ActBase implements View.OnClickListener {
    /**
     * Static handle to the live instance, set in initUI and cleared in onDestroy only if it still
     * points at this instance, so the destruction of an older instance does not wipe a newer one.
     */
    public static ActMains INSTANCE;

    /**
     * Static so performClickChoice can reach it without an instance; it points at the view of the
     * most recently initialized screen.
     */
    private static TextView btnChoice;
    private TextView btnClassify;
    private TextView btnShopCar;
    private TextView btnMe;
    private PushAgent mPushAgent;

    private ClassifyFragment classifyFragment;
    private ShopCarFragment shopCarFragment;
    private MainChoiceFragment mainChoiceFragment;
    private MeFragment meFragment;

    private BaseFragment[] fragments;
    private TextView[] mTabs;
    private TextView txtNumber;
    /**
     * Holds the position (0 to 3) of the last tapped tab.
     */
    private int index;
    private int currentTabIndex = 0;
    /**
     * Tab names, filled from resources in toSavedStates; classNames[i] is paired with mTabs[i]
     * (choice, classify, shop car, me).
     */
    private String[] classNames;
    private String[] tabs;
    /**
     * Tag of the fragment shown now; it is null until the first changeTabFragment call, so the
     * hideMainTab inside that first call does nothing.
     */
    private String mCurrentTabFragmentTag;

    /***
     * 收到个人中心的广播后隐藏购物车数量
     */

    private BroadcastReceiver innerBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action registered in initUI hides the badge; it reappears on the next
            // refreshShopCar that reports a positive count.
            if ("com.leimingtech.online.me.MeFragment".equals(intent.getAction())) {
                txtNumber.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The cart count is fetched only for a logged-in user, so every return to this screen
        // refreshes the badge.
        if (getLoginUserId() != null) {
            refreshShopCar();
        }
        Log.e("ActMains----------", "onResume");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void toSavedStates(Bundle savedInstanceState) {
        // The fragments listed here are the ones the FragmentManager already holds, for instance
        // after the activity is recreated.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                System.out.println("输出的frangment===="+fragment);
            }
        }
        classNames = getResources().getStringArray(R.array.main_tab_item_click);
        // Restore case: the tab whose name equals the saved tag is shown and selected, and every
        // other tab's fragment is hidden, since fragments kept across recreation could otherwise
        // stay visible together. Example: a tag equal to classNames[2] shows the shop car
        // fragment, selects mTabs[2] and hides tags 0, 1 and 3.
        if (savedInstanceState != null) {
            String currentTabFragmentTag = savedInstanceState.getString("tabtag");
            System.out.println("输出的tabtagFragment=====----"+currentTabFragmentTag);
            if (currentTabFragmentTag != null) {
                for (int i = 0; i < classNames.length; i++) {
                    if (currentTabFragmentTag.equals(classNames[i])) {
                        // A failed switch is printed and skipped, so the loop still hides the
                        // remaining tabs.
                        try {
                            changeTabFragment(currentTabFragmentTag);
                            mTabs[i].setSelected(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        hideMainTab(classNames[i]);
                    }

                }
            }
        } else {// 第一次加载时显示第一个Fragment
            // Fresh start: the first tab is shown and selected.
            changeTabFragment(classNames[0]);
            mTabs[0].setSelected(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tag is saved; toSavedStates uses it to pick the tab again.
        outState.putString("tabtag", mCurrentTabFragmentTag);
    }

    protected void initUI() {
        super.initUI();
        Log.e("ActMains----------", "initUI");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.leimingtech.online.me.MeFragment");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(innerBroadCastReceiver, filter);
        INSTANCE = this;
        btnChoice = (TextView) this.findViewById(R.id.btn_choice);
        btnClassify = (TextView) this.findViewById(R.id.btn_classify);
        btnShopCar = (TextView) this.findViewById(R.id.btn_shopcar);
        btnMe = (TextView) this.findViewById(R.id.btn_me);
        btnChoice.setOnClickListener(this);
        btnClassify.setOnClickListener(this);
        btnShopCar.setOnClickListener(this);
        btnMe.setOnClickListener(this);
        txtNumber = (TextView) this.findViewById(R.id.txt_number);
        mTabs = new TextView[4];
        mTabs[0] = btnChoice;
        mTabs[1] = btnClassify;
        mTabs[2] = btnShopCar;
        mTabs[3] = btnMe;
        int statusBarHeight = getStatusHeight(this);
        SystemEnv.setStatusBarHeight(statusBarHeight);
        // Push is started with mRegisterCallback, and the update check is allowed on any network,
        // not only Wi-Fi.
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        mPushAgent.enable(mRegisterCallback);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
    }

    IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String registrationId) {
            // If no user is logged in when registration completes, no alias is added.
            if (getLoginUser() != null) {
                UmengUtils.addAlias(getLoginUser().getMemberId());
            }

        }
    };

    /**
     * Returns the status bar height in pixels as the top of the window's visible frame. That top
     * can be 0 when the window is not laid out yet, so the method then reads the status_bar_height
     * id from the platform's internal dimen class by reflection and converts it with
     * getDimensionPixelSize. If reflection fails, the result stays 0.
     */
    public int getStatusHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int statusHeight = frame.top;
        if (0 == statusHeight) {
            Class<?> dimenClass;
            try {
                dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimen = dimenClass.newInstance();
                int resId = Integer.parseInt(dimenClass
                        .getField("status_bar_height").get(dimen)
                        .toString());
                statusHeight = activity.getResources().getDimensionPixelSize(
                        resId);
            } catch (ClassNotFoundException | IllegalAccessException
                    | InstantiationException | IllegalArgumentException
                    | NoSuchFieldException | SecurityException e) {
                e.printStackTrace();
            }

        }
        return statusHeight;
    }

    public static void performClickChoice() {
        // Simulates a tap on the choice tab, so onClick switches to the first tab; initUI must
        // have run first or btnChoice is null.
        btnChoice.performClick();
    }

    @Override
    public void onClick(View v) {
        // Each case records the position, switches to the fragment for that position's name and
        // marks only its own tab as selected.
        switch (v.getId()) {
            case R.id.btn_choice:
                index = 0;
                changeTabFragment(classNames[0]);
                mTabs[0].setSelected(true);
                mTabs[1].setSelected(false);
                mTabs[2].setSelected(false);
                mTabs[3].setSelected(false);
                break;
            case R.id.btn_classify:
                index = 1;
                changeTabFragment(classNames[1]);
                mTabs[0].setSelected(false);
                mTabs[1].setSelected(true);
                mTabs[2].setSelected(false);
                mTabs[3].setSelected(false);
                break;
            case R.id.btn_shopcar:
                index = 2;
                changeTabFragment(classNames[2]);
                mTabs[0].setSelected(false);
                mTabs[1].setSelected(false);
                mTabs[2].setSelected(true);
                mTabs[3].setSelected(false);

                break;
            case R.id.btn_me:
                index = 3;
                changeTabFragment(classNames[3]);
                mTabs[0].setSelected(false);
                mTabs[1].setSelected(false);
                mTabs[2].setSelected(false);
                mTabs[3].setSelected(true);
                break;
            default:
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.main;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The pending toast is cancelled and the whole app exits through AppManager; returning
            // true consumes the key so the default Back handling does not also run.
            ToastUtil.getInstance().cancleToast();
            AppManager.getAppManager().AppExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void refreshShopCar() {
        // The user id is appended to the URL, and no parameters are sent.
        VolleyUtils.requestService(SystemConst.GET_CAR_COUNT
                + getLoginUserId(), null, new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                CarCountVO vo = GsonUtil.deser(response, CarCountVO.class);
                if (vo != null) {
                    if (vo.getResult() == 1) {
                        if (vo.getList() != null && vo.getList().size() > 0) {
                            CarCount count = vo.getList().get(0);

                            String cartCount = count.cartCount;
                            // Badge rule, with "0" passed as the fallback for a missing count: a
                            // count above 0 shows the badge, 100 or more shows "99+", otherwise
                            // the count as sent is shown. Example: "150" shows "99+", "7" shows
                            // "7", and "0" hides the badge.
                            if (Integer.parseInt(getUnNullString(cartCount, "0")) > 0) {
                                txtNumber.setVisibility(View.VISIBLE);
                                if (Integer.parseInt(getUnNullString(cartCount,
                                        "0")) >= 100) {
                                    txtNumber.setText("99+");
                                } else {
                                    txtNumber.setText(cartCount);
                                }


                            } else {
                                txtNumber.setVisibility(View.INVISIBLE);
                            }

                        } else {
                            // An empty list hides the badge, while a result other than 1 leaves
                            // the badge as it was and shows the server message.
                            txtNumber.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        doToast(vo.getMsg());
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    // 根据tag显示Fragment
    private void changeTabFragment(String className) {
        // Hides the fragment shown now, then shows the fragment with the new tag if the
        // FragmentManager has one, or else creates it with Model.creatFragment and adds it under
        // that tag so the next switch finds it. Each step commits its own transaction, and tapping
        // the current tab hides and then shows the same fragment. If creation returns null nothing
        // is added, but the tag is still recorded.
        hideMainTab(mCurrentTabFragmentTag);
        BaseFragment f;
        f = (BaseFragment) getSupportFragmentManager().findFragmentByTag(
                className);
        if (f != null) {
            FragmentManager ft = getSupportFragmentManager();
            System.out.println("输出内存找到并显示的fragment===="+className);
            ft.beginTransaction().show(f).commit();
        } else {
            // 新建Fragment
            f = Model.creatFragment(className);
            if (f != null) {
                FragmentManager ft = getSupportFragmentManager();
                System.out.println("输出显示的fragment===="+className);
                ft.beginTransaction().add(R.id.frame_container, f, className)
                        .commit();
            }
        }
        // 记录当前Fragment的tag
        mCurrentTabFragmentTag = className;
        System.out.println("输出当前的mCurrentTabFragmentTag====="+mCurrentTabFragmentTag);
    }

    // 隐藏指定tag的fragment
    private void hideMainTab(String tag) {
        FragmentManager ft;
        Fragment fcuurenttab;
        // A null tag, as on the first switch, hides nothing.
        if (tag != null) {
            ft = getSupportFragmentManager();
            fcuurenttab = ft.findFragmentByTag(tag);
            if (fcuurenttab != null) {
                System.out.println("输出隐藏的fragment"+mCurrentTabFragmentTag);
                ft.beginTransaction().hide(fcuurenttab).commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the registerReceiver call in initUI.
        unregisterReceiver(innerBroadCastReceiver);
        if (INSTANCE == this) {
            INSTANCE = null;
        }
    }

}
