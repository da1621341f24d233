/*
 * Covers the account flows against the mall server: signed-out guards, password and third-party
 * login, registration, password recovery and change, the me tab, profile editing, clearing the
 * cache, logout and feedback. Each test opens screens with Robolectric and drives them by typing
 * into fields and clicking. It then either waits for the latest toast, waits for the screen to
 * finish, or reads the server's data. `meTab` keeps the main screen's controller in `mainsCtl`,
 * which `me` and the pause/resume in `passwordLogin` depend on. SMS codes are read back from the
 * server's "sms" records.
 */
package com.jalvarix.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvarix.MallTestBase;
import com.jalvarix.entity.User;
import com.jalvarix.mallstub.Db;
import com.jalvarix.online.imagecrop.ActClipImage;
import com.jalvarix.online.me.*;
import com.jalvarix.util.DateUtil;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

public class AccountTest extends MallTestBase {

    /**
     * Set only by `meTab`; calling `me` before it fails with a NullPointerException.
     */
    private ActivityController<ActMains> mainsCtl;

    @After
    public void clearAccounts() {
        // Accounts registered with ShareSDK would otherwise stay, and the next test's first QQ tap
        // would then succeed instead of failing to authorize.
        ShareSDK.clearAccounts();
    }

    /** The main screen with the me tab shown. */
    private ActMains meTab() {
        mainsCtl = Robolectric.buildActivity(ActMains.class).setup();
        ActMains mains = mainsCtl.get();
        mains.findViewById(R.id.btn_me).performClick();
        // First runs the fragment transaction the tab click posted, then waits until the requests
        // that tab sent have been answered.
        shadowOf(Looper.getMainLooper()).idle();
        waitForAnswers();
        return mains;
    }

    private View me(int id) {
        // The me tab is looked up by its class-name tag, so this only works once that tab has been
        // shown.
        return mainsCtl.get().getSupportFragmentManager().findFragmentByTag(MeFragment.class.getName()).getView().findViewById(id);
    }

    /**
     * Sets the text directly, with no key events; it still reaches the screen's field before the
     * next click reads it.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void toast(String expected) {
        // ShadowToast keeps the latest toast across clicks, so this wait proves nothing new when
        // the previous toast already had the expected text.
        waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void click(Activity a, int id, String toast) {
        a.findViewById(id).performClick();
        toast(toast);
    }

    private static void finished(Activity a) {
        // `isFinishing` turns true as soon as the screen calls `finish()`, before it is destroyed.
        waitFor(a.getClass().getSimpleName() + " to finish", a::isFinishing);
    }

    private static User logIn(String name, String pwd) {
        // A fresh login screen; if the server refuses the login, `finished` times out after 10 s.
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        type(login, R.id.etxt_username, name);
        type(login, R.id.etxt_pwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
        finished(login);
        return App.getInstance().getLoginUser();
    }

    /** Taps the positive button of the dialog showing. */
    private static void confirm() {
        // The dialog's own positive button; the idle then runs what its click posted.
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_a_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastCode(String mobile) {
        // Takes the most recent code sent to that number; with none sent, `get(-1)` throws.
        List<JsonObject> l = server.db().where("sms", "mobile", mobile);
        return Db.s(l.get(l.size() - 1), "code");
    }

    @Test
    public void signedOutEntriesLeadToLogin() {
        ActCoupon coupon = Robolectric.buildActivity(ActCoupon.class).setup().get();
        // Signed out, the coupon screen finishes during setup and has already started the login
        // screen.
        assertTrue(coupon.isFinishing());
        assertEquals(ActLogin.class.getName(), shadowOf(coupon).getNextStartedActivity().getComponent().getClassName());
        ActMains mains = meTab();
        assertEquals(View.VISIBLE, me(R.id.iv_not_login).getVisibility());
        assertEquals(View.INVISIBLE, me(R.id.btn_logout).getVisibility());
        for (int id : new int[]{R.id.iv_not_login, R.id.layout_login, R.id.layout_mycollect, R.id.layout_collect_shop,
                R.id.txt_order_all, R.id.layout_order_10, R.id.layout_order_30, R.id.layout_order_40, R.id.layout_reject_goods,
                R.id.layout_coupon, R.id.layout_address, R.id.layout_modify, R.id.layout_recharge, R.id.layout_feedback}) {
            me(id).performClick();
            // `getNextStartedActivity` removes the intent it returns, so each check sees only the
            // screen started by its own click.
            assertEquals(ActLogin.class.getName(), shadowOf(mains).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void passwordLogin() {
        ActMains mains = meTab();
        me(R.id.iv_not_login).performClick();
        ActLogin login = follow(mains, ActLogin.class);
        // The checks run in order: empty name first, then empty password, then the server's
        // rejection of a wrong password.
        click(login, R.id.btn_login, "用户名不能为空");
        type(login, R.id.etxt_username, "zhangsan");
        click(login, R.id.btn_login, "密码不能为空");
        type(login, R.id.etxt_pwd, "654321");
        click(login, R.id.btn_login, "用户名或密码错误");
        assertFalse(login.isFinishing());
        type(login, R.id.etxt_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        finished(login);
        assertEquals("1", SystemEnv.getUser().getMemberId());
        assertEquals("1", App.getInstance().getLoginUser().getFavGoodsCount());
        assertEquals("zhangsan", SystemEnv.getRememberUserName());
        // The tab shows the member only after the pause/resume; the wait below depends on it.
        mainsCtl.pause().resume();
        waitFor("the member on the me tab", () -> text(me(R.id.txt_name)).equals("zhangsan"));
        // A new login screen fills in the name that the successful login remembered.
        assertEquals("zhangsan", text(Robolectric.buildActivity(ActLogin.class).setup().get().findViewById(R.id.etxt_username)));
    }

    @Test
    public void thirdPartyLogin() {
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        // No ShareSDK account is set yet, so authorization fails and the screen stays open.
        click(login, R.id.ibtn_login_qq, "授权失败");
        assertFalse(login.isFinishing());
        ShareSDK.setAccount(QQ.NAME, "qq-7", "小明", "m");
        // Counted before the first QQ login: that login adds one member and the repeat adds none,
        // hence `members + 1`.
        int members = server.db().all("members").size();
        login.findViewById(R.id.ibtn_login_qq).performClick();
        finished(login);
        User u = App.getInstance().getLoginUser();
        assertEquals("小明", u.getMemberName());
        // Gender "m" gives sex "1"; the WeChat account below, with no gender, gives "0".
        assertEquals("1", u.getMemberSex());
        assertEquals(u.getMemberId(), SystemEnv.getUser().getMemberId());
        // the same account again: the same member
        login = Robolectric.buildActivity(ActLogin.class).setup().get();
        login.findViewById(R.id.ibtn_login_qq).performClick();
        finished(login);
        assertEquals(u.getMemberId(), App.getInstance().getLoginUser().getMemberId());
        assertEquals(members + 1, server.db().all("members").size());
        // an account with no gender set signs in too
        ShareSDK.setAccount(Wechat.NAME, "wx-9", "小红", null);
        login = Robolectric.buildActivity(ActLogin.class).setup().get();
        login.findViewById(R.id.ibtn_login_weichat).performClick();
        finished(login);
        assertEquals("0", App.getInstance().getLoginUser().getMemberSex());
    }

    @Test
    public void register() {
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        login.findViewById(R.id.txt_regist).performClick();
        ActRegister reg = follow(login, ActRegister.class);
        // Robolectric leaves the window "gone", which stops a Chronometer; tell it the window shows
        reg.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Seven digits fail the number check before any code is requested.
        type(reg, R.id.etxt_phone, "1390000");
        click(reg, R.id.btn_get_code, "手机号不合法");
        type(reg, R.id.etxt_phone, "13900000009");
        reg.findViewById(R.id.btn_get_code).performClick();
        TextView get = reg.findViewById(R.id.btn_get_code);
        waitFor("the countdown", () -> !get.isEnabled());
        // The countdown starts at 120 seconds and the button stays disabled while it runs.
        assertEquals("120秒", text(get));
        String code = lastCode("13900000009");
        // Appending a digit makes the code wrong, whatever the server sent.
        type(reg, R.id.etxt_code, code + "1");
        click(reg, R.id.btn_submit, "验证码错误");
        type(reg, R.id.etxt_code, code);
        type(reg, R.id.etxt_pwd, "abc123");
        type(reg, R.id.etxt_pwd_confirm, "abc124");
        click(reg, R.id.btn_submit, "两次输入密码不一致，请检查");
        // 120 ticks of about a second each
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        assertTrue(get.isEnabled());
        assertEquals("获取验证码", text(get));
        type(reg, R.id.etxt_pwd_confirm, "abc123");
        // the code went to 13900000009: a number typed afterwards is not registered with it
        type(reg, R.id.etxt_phone, "13900000008");
        click(reg, R.id.btn_submit, "验证码错误");
        // The refused submit created no member under the other number.
        assertNull(server.db().find("members", "memberMobile", "13900000008"));
        type(reg, R.id.etxt_phone, "13900000009");
        click(reg, R.id.btn_submit, "注册成功");
        finished(reg);
        // Registering by mobile makes the mobile the member name, and the new password works for
        // login.
        assertEquals("13900000009", logIn("13900000009", "abc123").getMemberName());
    }

    @Test
    public void registerRefusesATakenName() {
        // 13800000002 is member 2's mobile, so registering it is refused and member 2's password
        // stays "654321".
        ActRegister reg = Robolectric.buildActivity(ActRegister.class).setup().get();
        type(reg, R.id.etxt_phone, "13800000002");
        reg.findViewById(R.id.btn_get_code).performClick();
        waitFor("the code", () -> !reg.findViewById(R.id.btn_get_code).isEnabled());
        type(reg, R.id.etxt_code, lastCode("13800000002"));
        type(reg, R.id.etxt_pwd, "abc123");
        type(reg, R.id.etxt_pwd_confirm, "abc123");
        click(reg, R.id.btn_submit, "该用户名已被注册");
        assertFalse(reg.isFinishing());
        assertEquals("654321", Db.s(server.db().member("2"), "password"));
    }

    @Test
    public void forgotPassword() {
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        login.findViewById(R.id.txt_re_pwd).performClick();
        ActFindPwd find = follow(login, ActFindPwd.class);
        type(find, R.id.etxt_phone, "13900000001");
        // The number has no member, so no code is sent.
        click(find, R.id.btn_get_code, "该手机号未注册");
        type(find, R.id.etxt_phone, "13800000002");
        find.findViewById(R.id.btn_get_code).performClick();
        waitFor("the code", () -> !find.findViewById(R.id.btn_get_code).isEnabled());
        // The title bar's right button submits; with no code typed the server answers with the
        // wrong-code toast.
        find.mTitleBar.mGetBtnRight().performClick();
        toast("验证码错误");
        type(find, R.id.etxt_code, lastCode("13800000002"));
        find.mTitleBar.mGetBtnRight().performClick();
        // The right code finishes this screen and starts the reset screen.
        assertTrue(find.isFinishing());
        ActResetPwd reset = follow(find, ActResetPwd.class);
        type(reset, R.id.etxt_new_pwd, "newpw1");
        type(reset, R.id.etxt_new_pwd_confirm, "newpw2");
        reset.mTitleBar.mGetBtnRight().performClick();
        toast("两次输入的密码不一致");
        type(reset, R.id.etxt_new_pwd_confirm, "newpw1");
        reset.mTitleBar.mGetBtnRight().performClick();
        toast("修改成功");
        finished(reset);
        // Logging in as "lisi" with the new password gives member 2.
        assertEquals("2", logIn("lisi", "newpw1").getMemberId());
    }

    @Test
    public void resetWithoutTheSentCodeIsRefused() {
        // Opened directly with only a member id, so no code was ever requested for this reset.
        ActResetPwd reset = Robolectric.buildActivity(ActResetPwd.class,
                new Intent().putExtra("memberId", "2")).setup().get();
        type(reset, R.id.etxt_new_pwd, "newpw1");
        type(reset, R.id.etxt_new_pwd_confirm, "newpw1");
        reset.mTitleBar.mGetBtnRight().performClick();
        toast("请先获取验证码");
        // a code sent to the member's mobile: the reset needs that code
        ActFindPwd find = Robolectric.buildActivity(ActFindPwd.class).setup().get();
        type(find, R.id.etxt_phone, "13800000002");
        find.findViewById(R.id.btn_get_code).performClick();
        // This reset screen never received the code sent by the other screen, so its submit is
        // refused.
        waitForAnswers();
        reset.mTitleBar.mGetBtnRight().performClick();
        toast("验证码错误");
        assertEquals("654321", Db.s(server.db().member("2"), "password"));
    }

    @Test
    public void changePassword() {
        // Signed in before the main screen is built, so the tab starts with the member.
        signIn("1");
        ActMains mains = meTab();
        me(R.id.layout_modify).performClick();
        ActModifyPwd pwd = follow(mains, ActModifyPwd.class);
        click(pwd, R.id.btn_ok, "旧密码不能为空");
        type(pwd, R.id.etxt_old_pwd, "12345");
        // "12345" has five characters, one short of the 6–20 range; "abc12" below fails the same
        // rule for the new password.
        click(pwd, R.id.btn_ok, "旧密码应该为6-20位");
        type(pwd, R.id.etxt_old_pwd, "654321");
        type(pwd, R.id.etxt_new_pwd, "abc12");
        click(pwd, R.id.btn_ok, "新密码应该为6-20位");
        type(pwd, R.id.etxt_new_pwd, "abc123");
        type(pwd, R.id.etxt_new_pwd_confirm, "abc124");
        click(pwd, R.id.btn_ok, "两次输入的密码不一致");
        type(pwd, R.id.etxt_new_pwd_confirm, "abc123");
        // "654321" is not member 1's password; "123456" is, as `passwordLogin` shows.
        click(pwd, R.id.btn_ok, "原密码错误");
        type(pwd, R.id.etxt_old_pwd, "123456");
        click(pwd, R.id.btn_ok, "修改成功");
        finished(pwd);
        assertEquals("1", logIn("zhangsan", "abc123").getMemberId());
    }

    @Test
    public void meTabShowsTheMemberAndOpensEachEntry() {
        signIn("1");
        ActMains mains = meTab();
        // favStoreCount becomes "1" only once the tab's member refresh has been answered, so the
        // texts below are final.
        waitFor("the member", () -> "1".equals(App.getInstance().getLoginUser().getFavStoreCount()));
        assertEquals("zhangsan", text(me(R.id.txt_name)));
        assertEquals("账户余额：200.00元", text(me(R.id.txt_money)));
        assertEquals("积分剩余：120分", text(me(R.id.txt_points)));
        assertEquals("1", text(me(R.id.txt_collect_goods)));
        assertEquals("1", text(me(R.id.txt_collect_shop)));
        for (int id : new int[]{R.id.txt_order_10, R.id.txt_order_30, R.id.txt_order_40}) {
            assertEquals(View.VISIBLE, me(id).getVisibility());
            assertEquals("1", text(me(id)));
        }
        // Each row is {clicked view, expected screen, optional "status" extra}; only the three
        // order-state rows carry one.
        Object[][] entries = {{R.id.layout_login, ActCompleteInfo.class}, {R.id.layout_mycollect, ActMyCollect.class},
                {R.id.layout_collect_shop, ActMyCollectStore.class}, {R.id.txt_order_all, ActOrder.class},
                {R.id.layout_order_10, ActOrder.class, "10"}, {R.id.layout_order_30, ActOrder.class, "30"},
                {R.id.layout_order_40, ActOrder.class, "40"}, {R.id.layout_reject_goods, ActRejectOrder.class},
                {R.id.layout_coupon, ActCoupon.class}, {R.id.layout_address, ActManagerAddress.class},
                {R.id.layout_modify, ActModifyPwd.class}, {R.id.layout_history, ActLookHistory.class},
                {R.id.layout_recharge, ActRecharge.class}, {R.id.layout_feedback, ActFeedBack.class},
                {R.id.layout_about, ActWeb.class}};
        for (Object[] e : entries) {
            me((Integer) e[0]).performClick();
            Intent i = shadowOf(mains).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), i.getComponent().getClassName());
            if (e.length > 2) assertEquals(e[2], i.getStringExtra("status"));
        }
        // Clicked again because the loop already took its intent; this time the "url" extra is
        // checked.
        me(R.id.layout_about).performClick();
        assertEquals(SystemConst.ABOUT_URL, shadowOf(mains).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void clearCacheKeepsTheUser() throws Exception {
        signIn("1");
        ActMains mains = meTab();
        // One byte in the cache directory shows whether clearing the cache really deletes files.
        File cached = new File(mains.getCacheDir(), "cached.tmp");
        Files.write(cached.toPath(), new byte[]{1});
        me(R.id.layout_clear_cache).performClick();
        confirm();
        toast("清理成功");
        assertFalse(cached.exists());
        assertEquals("1", SystemEnv.getUser().getMemberId());
        assertEquals(View.VISIBLE, me(R.id.btn_logout).getVisibility());
    }

    @Test
    public void logout() {
        signIn("1");
        ActMains mains = meTab();
        TextView badge = mains.findViewById(R.id.txt_number);
        // The cart badge shows only while signed in; logout must hide it again.
        waitFor("the cart badge", () -> badge.getVisibility() == View.VISIBLE);
        me(R.id.btn_logout).performClick();
        confirm();
        assertNull(SystemEnv.getUser());
        assertNull(App.getInstance().getLoginUser());
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals(View.VISIBLE, me(R.id.iv_not_login).getVisibility());
        assertEquals(View.INVISIBLE, me(R.id.btn_logout).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profile() throws Exception {
        signIn("1");
        ActMains mains = meTab();
        me(R.id.layout_login).performClick();
        // `peek` keeps the intent in the queue for `follow`; it is kept to send the profile's
        // result back to the main screen at the end.
        Intent infoIntent = shadowOf(mains).peekNextStartedActivity();
        ActCompleteInfo info = follow(mains, ActCompleteInfo.class);
        assertEquals("张三", text(info.findViewById(R.id.etxt_nickname)));
        assertEquals("男", text(info.findViewById(R.id.txt_sex)));
        // The expected text is formatted with the same DateUtil call and pattern the screen uses.
        assertEquals(DateUtil.longToString(643132800000L, DateUtil.YYYYMMDD), text(info.findViewById(R.id.txt_birthday)));
        // avatar from the gallery, through the crop
        info.findViewById(R.id.layout_set_photo).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.widget_a_items)).getChildAt(1).performClick();
        // The second dialog item starts a gallery pick, which only arrives back through
        // `receiveResult` by hand.
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File pic = File.createTempFile("pic", ".png");
        // `createTempFile` already made the file, so the copy needs REPLACE_EXISTING or it would
        // throw FileAlreadyExistsException.
        Files.copy(new File("stubs/mall/img/c1.png").toPath(), pic.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        // Peeked before `follow` consumes it, so the crop result can be matched to its request.
        Intent clipIntent = shadowOf(info).peekNextStartedActivity();
        ActClipImage clip = follow(info, ActClipImage.class);
        clip.findViewById(R.id.btn_ok).performClick();
        // The crop result carries the cropped file's path in the "bitmap" extra, which the byte
        // check at the end reads.
        Intent clipped = shadowOf(clip).getResultIntent();
        shadowOf(info).receiveResult(clipIntent, Activity.RESULT_OK, clipped);
        // sex
        info.findViewById(R.id.layout_sex).performClick();
        Intent sexIntent = shadowOf(info).peekNextStartedActivity();
        ActModifySex sex = follow(info, ActModifySex.class);
        sex.findViewById(R.id.txt_woman).performClick();
        sex.findViewById(R.id.btn_ok).performClick();
        // The sex screen's result code and data are passed back as its caller would get them.
        shadowOf(info).receiveResult(sexIntent, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        assertEquals("女", text(info.findViewById(R.id.txt_sex)));
        // birthday: not after today
        info.findViewById(R.id.layout_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0: (2099, 0, 1) is 1 January 2099, and (2000, 1, 3) below is
        // 3 February 2000.
        date.updateDate(2099, 0, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("出生日期不能大于当前日期");
        info.findViewById(R.id.layout_birthday).performClick();
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2000, 1, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2000-02-03", text(info.findViewById(R.id.txt_birthday)));
        type(info, R.id.etxt_nickname, "张小三");
        click(info, R.id.btn_submit, "修改成功");
        finished(info);
        JsonObject m = server.db().member("1");
        assertEquals("张小三", Db.s(m, "memberTruename"));
        // The woman choice is stored as sex "0".
        assertEquals("0", Db.s(m, "memberSex"));
        // The server keeps the birthday as a millisecond number, converted here to a date for
        // comparison.
        assertEquals("2000-02-03", DateUtil.getDateFromLong(Db.s(m, "memberBirthday")));
        // the me tab takes the new values; the new avatar is the uploaded picture
        shadowOf(mains).receiveResult(infoIntent, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        // Waits until the app's member carries the avatar path the server saved.
        waitFor("the new avatar", () -> Db.s(m, "memberAvatar").equals(App.getInstance().getLoginUser().getMemberAvatar()));
        // Fetches the avatar from the server's image URL and checks it matches the cropped file
        // byte for byte.
        try (InputStream in = new java.net.URL(SystemConst.DEFAULT_IMAGE_URL + Db.s(m, "memberAvatar")).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(clipped.getStringExtra("bitmap")).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void feedback() {
        signIn("1");
        ActMains mains = meTab();
        me(R.id.layout_feedback).performClick();
        ActFeedBack fb = follow(mains, ActFeedBack.class);
        // An empty message is refused before anything is sent.
        click(fb, R.id.btn_submit, "说点什么吧");
        type(fb, R.id.etxt_content, "希望多上新品");
        type(fb, R.id.etxt_mobile, "13800000001");
        click(fb, R.id.btn_submit, "反馈已收到，谢谢您的支持");
        finished(fb);
        // The data is reset before each test, so the first feedback record is the one just sent.
        JsonObject f = server.db().all("feedbacks").get(0);
        assertEquals("希望多上新品", Db.s(f, "content"));
        assertEquals("13800000001", Db.s(f, "phone"));
    }
}
