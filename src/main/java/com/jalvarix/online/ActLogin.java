/*
 * Signs a member in either with a username and password or through QQ, WeChat or Sina Weibo
 * authorization via ShareSDK. Both paths end in the same chain: a first request returns a user
 * whose member id is passed to getMemberDetail, and that response is saved as the logged-in user
 * before AppManager is asked to finish this screen. ShareSDK callbacks are packed into messages
 * and passed through UIHandler to handleMessage, which turns a successful authorization into a
 * thirdLogin request. A shared progress indicator is shown before each request and hidden on every
 * failure branch and once the member-detail response arrives.
 */
package com.jalvarix.online;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalvarix.entity.ResultVo;
import com.jalvarix.entity.User;
import com.jalvarix.online.me.ActFindPwd;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.ProgressUtil;
import com.jalvarix.util.UIUtil;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class ActLogin extends ActBase implements View.OnClickListener,
        PlatformActionListener, Handler.Callback {
    private Button btnLogin;
    private EditText etxtUserName;
    private EditText etxtPwd;
    private TextView etxtFindPwd; // 忘记密码

    TextView txtRegister;

    @Override
    protected int getLayoutId() {
        return R.layout.login;
    }

    protected void initUI() {
        super.initUI();
        // ShareSDK is initialized here so the platform lookups made by the social-login buttons in
        // onClick work on an initialized SDK.
        ShareSDK.initSDK(this);
        txtRegister = (TextView) this.findViewById(R.id.txt_regist);
        txtRegister.setOnClickListener(this);
        etxtUserName = (EditText) this.findViewById(R.id.etxt_username);
        etxtPwd = (EditText) this.findViewById(R.id.etxt_pwd);
        btnLogin = (Button) this.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        etxtFindPwd = (TextView) this.findViewById(R.id.txt_re_pwd);
        etxtFindPwd.setOnClickListener(this);
        // Prefills the username with SystemEnv's remembered name, passing "" as the fallback.
        etxtUserName.setText(getUnNullString(SystemEnv.getRememberUserName(),
                ""));
        // All three social buttons share this activity as their listener; onClick tells them apart
        // by view id.
        ImageButton btnqq = (ImageButton) this.findViewById(R.id.ibtn_login_qq);
        ImageButton btnWeiChat = (ImageButton) this
                .findViewById(R.id.ibtn_login_weichat);
        ImageButton btnSina = (ImageButton) this
                .findViewById(R.id.ibtn_login_sina);
        btnqq.setOnClickListener(this);
        btnWeiChat.setOnClickListener(this);
        btnSina.setOnClickListener(this);
        UIUtil.screenCopyAndPaste(etxtPwd);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whenever a result is delivered back to this screen, the password field is cleared and
        // the username is kept.
        etxtPwd.setText("");
    }

    // 授权回调接口-成功
    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        // The outcome is packed into a Message (arg1 1 = success, 2 = error, 3 = cancel; arg2 the
        // action; obj the platform) and handed to UIHandler, so handleMessage does the UI work.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    // 授权回调接口-失败
    @Override
    public void onError(Platform plat, int action, Throwable t) {
        // Same packing as onComplete with arg1 = 2; the stack trace is only printed, and the user
        // sees the failure toast from handleMessage.
        t.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform plat, int action) {
        // arg1 = 3 marks a cancelled authorization.
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    // 授权结果
    @Override
    public boolean handleMessage(Message msg) {
        // Handles each ShareSDK outcome: it first hides the loading progress shown by the social
        // button, then branches on arg1.
        Platform plat = (Platform) msg.obj;
        ProgressUtil.hide();
        switch (msg.arg1) {
            case 1: {
                // Without the platform's stored user data there is no id to log in with, so the
                // authorization is dropped and the flow stops here.
                if (plat.getDb() == null) {
                    plat.removeAccount();
                    doToast("获取信息失败");
                    break;
                }
                String gender;
                // Server gender codes: "m" maps to "1"; anything else, including null or "f", maps
                // to "0".
                if ("m".equals(plat.getDb().getUserGender())) {
                    gender = "1";
                } else {
                    gender = "0";
                }
                // type stays "" if the platform name matches none of the three known platforms,
                // and is still sent that way.
                String type = "";
                // 登陆成功
                if (QQ.NAME.equals(plat.getName())) {
                    type = "qq";
                } else if (SinaWeibo.NAME.equals(plat.getName())) {
                    type = "sina";
                } else if (Wechat.NAME.equals(plat.getName())) {
                    type = "weixin";
                }
                // A new progress indicator covers the thirdLogin request; thirdLogin hides it on
                // its failure branches, and getMemberDetail hides it on success.
                ProgressUtil.show(this, "正在登录，请稍候");
                thirdLogin(plat.getDb().getUserId(), gender, plat.getDb()
                        .getUserName(), type);

            }
            break;
            case 2: {
                // 失败
                doToast("授权失败");
                // Removing the account clears the failed authorization, so the next tap starts a
                // fresh one.
                if (plat != null) {
                    // 移除授权
                    plat.removeAccount();
                }
            }
            break;
            case 3: {
                // 取消
                doToast("授权取消");
            }
            break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                System.out.println("btnLogin..");
                // Both fields are required; an empty username or password shows a toast and sends
                // no request.
                if (TextUtils.isEmpty(getStringByUI(etxtUserName))) {
                    doToast("用户名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(getStringByUI(etxtPwd))) {
                    doToast("密码不能为空");
                    return;
                }

                ProgressUtil.show(this, "正在登录，请稍候");
                // The server replies with a user list; only its first entry is used, and only that
                // entry's member id, which getMemberDetail needs for the second request.
                VolleyUtils.requestService(SystemConst.LOGIN_URL,
                        URL.getLoginParams("1", getStringByUI(etxtUserName),
                                getStringByUI(etxtPwd)), new ResultListenerImpl(
                        this) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // A null vo means the response could not be parsed into LoginVo; result 1
                        // is success, and any other result shows the server's msg.
                        LoginVo vo = GsonUtil.deser(response, LoginVo.class);
                        if (vo == null) {
                            ProgressUtil.hide();
                            doToast(R.string.msg_wso_error);
                        } else {
                            if (vo.getResult() == 1) {
                                if (vo.getList() != null
                                        && vo.getList().size() > 0) {
                                    User user = vo.getList().get(0);
                                    if (user != null) {
                                        // The progress stays visible on this branch because
                                        // getMemberDetail takes over the request chain and hides
                                        // it itself.
                                        getMemberDetail(user.getMemberId());
                                    } else {
                                        doToast("登录失败，请重试");
                                        ProgressUtil.hide();
                                    }
                                } else {
                                    doToast("登录失败，请重试");
                                    ProgressUtil.hide();
                                }
                            } else {
                                doToast(vo.getMsg());
                                ProgressUtil.hide();
                            }
                        }
                    }

                    // super.onError() runs ResultListenerImpl's own error handling before the
                    // progress is hidden.
                    @Override
                    public void onError() {
                        super.onError();
                        ProgressUtil.hide();
                    }
                });
                break;
            case R.id.txt_regist:
                transfer(ActRegister.class);
                break;
            case R.id.txt_re_pwd:
                transfer(ActFindPwd.class);
                break;
            case R.id.ibtn_login_sina: {
                ProgressUtil.show(this, "正在加载中...");
                // removeAccount before showUser drops any earlier authorization so the platform
                // does not reuse it; showUser(null) requests the current user's info, and its
                // outcome arrives in onComplete, onError or onCancel.
                Platform platformSina = ShareSDK
                        .getPlatform(this, SinaWeibo.NAME);
                platformSina.removeAccount();
                platformSina.setPlatformActionListener(this);
                platformSina.showUser(null);
            }
            break;
            case R.id.ibtn_login_weichat: {
                ProgressUtil.show(this, "正在加载中...");
                // Same sequence as the Sina case, for WeChat.
                Platform platformWeichat = ShareSDK.getPlatform(this,
                        Wechat.NAME);
                platformWeichat.removeAccount();
                platformWeichat.setPlatformActionListener(this);
                platformWeichat.showUser(null);
            }
            break;
            case R.id.ibtn_login_qq: {
                ProgressUtil.show(this, "正在加载中...");
                // Same sequence as the Sina case, for QQ.
                Platform platformQQ = ShareSDK.getPlatform(this, QQ.NAME);
                platformQQ.removeAccount();
                platformQQ.setPlatformActionListener(this);
                platformQQ.showUser(null);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 从服务器统一获取用户信息
     */
    private void getMemberDetail(String memberId) {
        // Second step shared by both login paths: it fetches the full member record for the id
        // taken from the first response. An empty id ends the flow with a toast.
        System.out.println(memberId + "输出的ID +========================================");
        if (TextUtils.isEmpty(memberId)) {
            doToast("登录失败，请重试");
            ProgressUtil.hide();
            return;
        }
        // Showing the progress again keeps it up even if the caller hid it; it is hidden as soon
        // as either a success or an error response arrives.
        ProgressUtil.show(this, "正在登录，请稍候");
        VolleyUtils.requestService(SystemConst.MEMBER_DETAIL_URL,
                URL.getMemberDetail(memberId), new ResultListenerImpl(this) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        ProgressUtil.hide();
                        // A null vo shows no message here; only the progress has been hidden.
                        MemberVo vo = GsonUtil.deser(response, MemberVo.class);
                        if (vo != null) {
                            if (vo.getResult() == 1) {
                                if (vo.getList() != null
                                        && vo.getList().size() > 0) {
                                    // Success order: store the user, remember the credentials
                                    // typed in the two fields, notify App of the login, then
                                    // finish this screen. The credentials are read from the fields
                                    // at this moment, so after a third-party login they hold
                                    // whatever the user had typed, possibly empty.
                                    SystemEnv.saveUser(vo.getList().get(0));
                                    SystemEnv.rememberUserNameAndPassword(
                                            getStringByUI(etxtUserName),
                                            getStringByUI(etxtPwd));
                                    App.getInstance().login(vo.getList().get(0));
                                    AppManager.getAppManager().finishActivity(
                                            ActLogin.this);
                                } else {
                                    doToast("登录失败，请重试");

                                }
                            } else {
                                doToast(vo.getMsg());
                            }

                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        ProgressUtil.hide();
                    }
                });
    }

    /**
     * Sends the platform's open id, type ("qq", "sina", "weixin" or ""), gender code and name to
     * the third-party login endpoint. getThirdLoginParams takes them in the order openId, type,
     * sex, userName, which differs from this method's own parameter order.
     */
    private void thirdLogin(String openId, String sex, String userName,
                            String type) {
        // Logs the request parameters under the tag "LM"; the parameter map is built twice, once
        // for the log and once for the request.
        Log.e("LM", URL.getThirdLoginParams(openId, type, sex, userName)
                .toString());
        VolleyUtils.requestService(SystemConst.THRID_LOGIN, URL
                .getThirdLoginParams(openId, type, sex, userName),
                new ResultListenerImpl(this) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        LoginVo vo = GsonUtil.deser(response, LoginVo.class);
                        // Unlike the password path, a response that cannot be parsed here only
                        // hides the progress and shows no toast.
                        if (vo == null) {
                            ProgressUtil.hide();
                        } else {
                            if (vo.getResult() == 1) {
                                if (vo.getList() != null
                                        && vo.getList().size() > 0) {
                                    User user = vo.getList().get(0);
                                    if (user != null) {
                                        getMemberDetail(user.getMemberId());
                                    } else {
                                        doToast("登录失败，请重试");
                                        ProgressUtil.hide();
                                    }
                                } else {
                                    doToast("登录失败，请重试");
                                    ProgressUtil.hide();
                                }
                            } else {
                                doToast(vo.getMsg());
                                ProgressUtil.hide();
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        ProgressUtil.hide();
                    }
                });
    }

    /**
     * LoginVo and MemberVo give GsonUtil.deser a concrete ResultVo<User> type, so both responses
     * are read as result, msg and a list of User.
     */
    class LoginVo extends ResultVo<User> {
        private static final long serialVersionUID = 1L;
    }

    class MemberVo extends ResultVo<User> {
    }
}
