/*
 * Shows the signed-in member's profile page (name, avatar, balance, points, favourite counts and
 * pending-order badges) or a logged-out placeholder, and routes taps on its rows to other screens.
 * Whenever the fragment resumes or is shown again, refreshUserDetails either requests the member
 * record from the server or, with no logged-in user, redraws straight away. A successful request
 * stores the user through SystemEnv and App and then calls refreshUI, which reads every value back
 * through getLoginUser. Logout clears the stored user, sends a broadcast and redraws in the
 * logged-out state.
 */
package com.jalvarix.online.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvarix.entity.ResultVo;
import com.jalvarix.entity.User;
import com.jalvarix.online.ActLogin;
import com.jalvarix.online.ActWeb;
import com.jalvarix.online.App;
import com.jalvarix.online.BaseFragment;
import com.jalvarix.online.R;
import com.jalvarix.online.SystemConst;
import com.jalvarix.online.SystemEnv;
import com.jalvarix.util.DataCleanManager;
import com.jalvarix.util.DialogUtil;
import com.jalvarix.util.GsonUtil;
import com.jalvarix.util.ImageLoaderUtil;
import com.jalvarix.util.ToastUtil;
import com.jalvarix.volley.ResultListenerImpl;
import com.jalvarix.volley.URL;
import com.jalvarix.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    private ImageView ivHeader;
    /**
     * Holds the inflated layout across onCreateView calls, so a recreated fragment view reuses the
     * same tree and the bindings made the first time.
     */
    private View view;
    private TextView txtName, txtMoney, txtPoints, txtCollectShop, txtCollectGoods;
    /**
     * Badges over the order-status rows: 10, 30 and 40 show the unpaid, unreceived and finished
     * counts from the user record, while txt_order_20 is only ever hidden in this class.
     */
    private TextView txt_order_10, txt_order_20, txt_order_30, txt_order_40;
    private LinearLayout layoutLogin, txtOrderAll;
    private Button btnLogout;
    private ImageView ivNotLogin;
    private ScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returning the cached view skips inflation and binding, so every field below is assigned
        // only on the first call.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_me, container, false);
        txtName = (TextView) view.findViewById(R.id.txt_name);
        txtMoney = (TextView) view.findViewById(R.id.txt_money);
        txtPoints = (TextView) view.findViewById(R.id.txt_points);
        txtCollectShop = (TextView) view.findViewById(R.id.txt_collect_shop);
        txtCollectGoods = (TextView) view.findViewById(R.id.txt_collect_goods);
        ivHeader = (ImageView) view.findViewById(R.id.iv_header);

        txtOrderAll = (LinearLayout) view.findViewById(R.id.txt_order_all);
        // Every clickable row registers this fragment as its listener, and onClick tells them
        // apart by view id.
        txtOrderAll.setOnClickListener(this);
        txt_order_10 = (TextView) view.findViewById(R.id.txt_order_10);
        txt_order_20 = (TextView) view.findViewById(R.id.txt_order_20);
        txt_order_30 = (TextView) view.findViewById(R.id.txt_order_30);
        txt_order_40 = (TextView) view.findViewById(R.id.txt_order_40);

        btnLogout = (Button) view.findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        layoutLogin = (LinearLayout) view.findViewById(R.id.layout_login);
        layoutLogin.setOnClickListener(this);
        ivNotLogin = (ImageView) view.findViewById(R.id.iv_not_login);
        ivNotLogin.setOnClickListener(this);
        // The row views below are kept as locals because their only use is to route taps through
        // onClick.
        LinearLayout layoutMyCollect = (LinearLayout) view
                .findViewById(R.id.layout_mycollect);
        layoutMyCollect.setOnClickListener(this);
        LinearLayout layoutCollectShop = (LinearLayout) view
                .findViewById(R.id.layout_collect_shop);
        layoutCollectShop.setOnClickListener(this);
        LinearLayout layoutCoupon = (LinearLayout) view
                .findViewById(R.id.layout_coupon);
        layoutCoupon.setOnClickListener(this);
        LinearLayout layoutAddress = (LinearLayout) view
                .findViewById(R.id.layout_address);
        layoutAddress.setOnClickListener(this);

        LinearLayout layoutModify = (LinearLayout) view
                .findViewById(R.id.layout_modify);
        layoutModify.setOnClickListener(this);
        LinearLayout layoutHistory = (LinearLayout) view
                .findViewById(R.id.layout_history);
        layoutHistory.setOnClickListener(this);
        LinearLayout layoutRecharge = (LinearLayout) view
                .findViewById(R.id.layout_recharge);
        layoutRecharge.setOnClickListener(this);
        LinearLayout layoutFeedBack = (LinearLayout) view
                .findViewById(R.id.layout_feedback);
        layoutFeedBack.setOnClickListener(this);
        LinearLayout layoutAbout = (LinearLayout) view
                .findViewById(R.id.layout_about);
        layoutAbout.setOnClickListener(this);
        LinearLayout layoutClearCache = (LinearLayout) view
                .findViewById(R.id.layout_clear_cache);
        layoutClearCache.setOnClickListener(this);

        // Only the 10, 30 and 40 order rows get listeners here, so they are the only status rows
        // onClick handles.
        LinearLayout layoutOrder10 = (LinearLayout) view
                .findViewById(R.id.layout_order_10);
        layoutOrder10.setOnClickListener(this);
        LinearLayout layoutOrder30 = (LinearLayout) view
                .findViewById(R.id.layout_order_30);
        layoutOrder30.setOnClickListener(this);
        LinearLayout layoutOrder40 = (LinearLayout) view
                .findViewById(R.id.layout_order_40);
        layoutOrder40.setOnClickListener(this);

        LinearLayout layoutRejectGoods = (LinearLayout) view
                .findViewById(R.id.layout_reject_goods);
        layoutRejectGoods.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under the name "MeFragment", which onPause ends under the same
        // name.
        MobclickAgent.onPageStart("MeFragment");
        Log.e("LM", "meFragment onResume");
        // Runs on every resume, so data changed while another activity was on top is loaded again.
        refreshUserDetails();
    }

    /**
     * With a logged-in user, the redraw waits until the member-detail request succeeds; without
     * one, the logged-out layout is drawn at once.
     */
    public void refreshUserDetails() {
        if (getLoginUser() != null) {
            getMemberDetail();
        } else {
            refreshUI();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("Lm", "hidden is==" + hidden);
        System.out.println("mefragment" + hidden);
        // Fragments switched with show and hide get no onResume, so becoming visible again also
        // triggers a reload.
        if (hidden == false) {
            refreshUserDetails();
        }
    }

    private void refreshUI() {
        // Logged-in state here depends on a non-empty member id, and the branch then reads every
        // value from getLoginUser, so an id is expected to come with a user object.
        if (!TextUtils.isEmpty(getLoginUserId())) {
            ivNotLogin.setVisibility(View.GONE);
            layoutLogin.setVisibility(View.VISIBLE);
            txtName.setText(getUnNullString(getLoginUser().getMemberName(), ""));

            // The avatar is loaded only when a path exists; the path is appended to the image base
            // URL and shown with the circle option, with img_header passed as its drawable.
            if (!TextUtils.isEmpty(getLoginUser().getMemberAvatar())) {
                ImageLoader.getInstance().displayImage(
                        SystemConst.DEFAULT_IMAGE_URL + getLoginUser().getMemberAvatar(),
                        ivHeader,
                        ImageLoaderUtil.getCircleOption(R.drawable.img_header));
            }

            txtCollectGoods.setText(getUnNullString(getLoginUser().getFavGoodsCount(), "0"));
            txtCollectShop.setText(getUnNullString(getLoginUser().getFavStoreCount(), "0"));
            txtMoney.setText(String.format("账户余额：%s元", getLoginUser().getAvailablePredeposit()));
            // Points fall back to "0" when missing, so the label shows a number rather than an
            // empty slot.
            txtPoints.setText(String.format("积分剩余：%s分", getUnNullString(getLoginUser().getMemberConsumePoints(), "0")));

            btnLogout.setVisibility(View.VISIBLE);

            // A badge is shown only for a non-empty count other than the exact string "0". For
            // example, "3" shows 3, while "" or "0" hides it; INVISIBLE keeps the badge's space in
            // the layout.
            if (TextUtils.isEmpty(getLoginUser().getNoPayOrder())
                    || "0".equals(getLoginUser().getNoPayOrder())) {

                txt_order_10.setVisibility(View.INVISIBLE);
            } else {
                txt_order_10.setVisibility(View.VISIBLE);
                txt_order_10.setText(getLoginUser().getNoPayOrder());
            }

            if (TextUtils.isEmpty(getLoginUser().getNoReceiveOrder())
                    || "0".equals(getLoginUser().getNoReceiveOrder())) {
                txt_order_30.setVisibility(View.INVISIBLE);
            } else {
                txt_order_30.setVisibility(View.VISIBLE);
                txt_order_30.setText(getLoginUser().getNoReceiveOrder());
            }

            if (TextUtils.isEmpty(getLoginUser().getFinishOrder())
                    || "0".equals(getLoginUser().getFinishOrder())) {
                txt_order_40.setVisibility(View.INVISIBLE);
            } else {
                txt_order_40.setVisibility(View.VISIBLE);
                txt_order_40.setText(getLoginUser().getFinishOrder());
            }

        } else {
            // Scrolls back to one pixel below the top before the logged-out layout is shown.
            scrollView.smoothScrollTo(0, 1);
            ivNotLogin.setVisibility(View.VISIBLE);
            layoutLogin.setVisibility(View.INVISIBLE);
            btnLogout.setVisibility(View.INVISIBLE);
            txt_order_10.setVisibility(View.INVISIBLE);
            txt_order_20.setVisibility(View.INVISIBLE);
            txt_order_30.setVisibility(View.INVISIBLE);
            txt_order_40.setVisibility(View.INVISIBLE);

            txtCollectGoods.setText("0");
            txtCollectShop.setText("0");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is handled, and the reload runs only when the
        // returned intent's boolean "success" extra is true.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data.getBooleanExtra("success", false)) {
                        refreshUserDetails();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Most cases require a non-empty member id and otherwise show a login toast and open
        // ActLogin. The browsing-history and about rows skip that check, and the favourites row
        // opens login without a toast.
        switch (v.getId()) {
            case R.id.layout_address:
                if (TextUtils.isEmpty(getLoginUserId())) {
                    doToast("请先登陆");
                    transfer(ActLogin.class);
                } else {
                    transfer(ActManagerAddress.class);
                }
                break;
            case R.id.iv_not_login:
                transfer(ActLogin.class);
                break;
            case R.id.layout_login:
                if (TextUtils.isEmpty(getLoginUserId())) {
                    doToast("请先登陆");
                    transfer(ActLogin.class);
                } else {
                    transfer(ActCompleteInfo.class);
                }
                break;

            case R.id.layout_mycollect:// 我的收藏
                if (TextUtils.isEmpty(getLoginUserId())) {
                    transfer(ActLogin.class);
                } else {
                    transfer(ActMyCollect.class);
                }
                break;
            case R.id.layout_collect_shop:// 收藏的店铺
                if (TextUtils.isEmpty(getLoginUserId())) {
                    doToast("请先登陆");
                    transfer(ActLogin.class);
                } else {
                    transfer(ActMyCollectStore.class);
                }
                break;
            case R.id.txt_order_all:
                if (TextUtils.isEmpty(getLoginUserId())) {
                    doToast("请先登陆");
                    transfer(ActLogin.class);
                } else {
                    transfer(ActOrder.class);
                }
                break;
            case R.id.layout_order_10:
                if (TextUtils.isEmpty(getLoginUserId())) {
                    doToast("请先登陆");
                    transfer(ActLogin.class);
                } else {
                    // Opens the order list with "10" passed under the key "status" and 0 as the
                    // last argument; the 30 and 40 rows follow the same pattern with their own
                    // status.
                    transfer(ActOrder.class, "10", "status", 0);
                }
                break;
            case R.id.layout_order_30:
                if (TextUtils.isEmpty(getLoginUserId())) {
                    doToast("请先登陆");
                    transfer(ActLogin.class);
                } else {
                    transfer(ActOrder.class, "30", "status", 0);
                }
                break;
            case R.id.layout_order_40:
                if (TextUtils.isEmpty(getLoginUserId())) {
                    doToast("请先登陆");
                    transfer(ActLogin.class);
                } else {
                    transfer(ActOrder.class, "40", "status", 0);
                }
                break;

            case R.id.layout_reject_goods:// 退货单
                if (TextUtils.isEmpty(getLoginUserId())) {
                    doToast("请先登陆");
                    transfer(ActLogin.class);
                } else {
                    transfer(ActRejectOrder.class);
                }
                break;
            case R.id.layout_coupon:// 优惠券
                if (TextUtils.isEmpty(getLoginUserId())) {
                    doToast("请先登陆");
                    transfer(ActLogin.class);
                } else {
                    transfer(ActCoupon.class);
                }
                break;
            case R.id.layout_modify:// 修改密码
                if (TextUtils.isEmpty(getLoginUserId())) {
                    doToast("请先登陆");
                    transfer(ActLogin.class);
                } else {
                    transfer(ActModifyPwd.class);
                }
                break;
            case R.id.layout_history:// 浏览记录
                transfer(ActLookHistory.class);
                break;
            case R.id.layout_recharge:// 充值
                if (TextUtils.isEmpty(getLoginUserId())) {
                    doToast("请先登陆");
                    transfer(ActLogin.class);
                } else {
                    transfer(ActRecharge.class);
                }
                break;
            case R.id.layout_feedback:// 意见反馈
                if (TextUtils.isEmpty(getLoginUserId())) {
                    doToast("请先登陆");
                    transfer(ActLogin.class);
                } else {
                    transfer(ActFeedBack.class);
                }
                break;
            case R.id.layout_about:// 关于我们
                // The about page is shown in ActWeb, which receives its title and
                // SystemConst.ABOUT_URL as extras.
                Intent intent = new Intent(getActivity(), ActWeb.class);
                intent.putExtra("title", "关于我们");
                intent.putExtra("url",
                        SystemConst.ABOUT_URL);
                startActivity(intent);
                break;
            case R.id.layout_clear_cache://清理缓存
                // Nothing is deleted until the user confirms in the dialog; the delete and the
                // success toast both run inside the yes callback.
                DialogUtil.alertIosDialog(getActivity(), "系统提示", "是否确认删除缓存?", new DialogUtil.DialogAlertListener() {

                    @Override
                    public void yes() {
                        DataCleanManager.cleanApplicationData(getActivity(), null);
                        ToastUtil.getInstance().showToast(getActivity(), "清理成功");
                    }
                });
                break;
            case R.id.btn_logout:// 退出登陆
                logout();
                break;
        }

    }

    /**
     * 退出登陆
     */
    private void logout() {
        // Logout happens only after the user confirms; declining or dismissing the dialog leaves
        // the session untouched.
        DialogUtil.confirmIosDialog(getActivity(), "系统提示", "您确定要退出登录吗？",
                "确定", "取消", new DialogUtil.DialogSelectListener() {

                    @Override
                    public void yes(String editTextContent) {
                        // Both stores are cleared before the broadcast and the redraw, so
                        // refreshUI runs last and draws from the cleared state.
                        SystemEnv.deleteUser();
                        App.getInstance().logout();
                        Intent intent = new Intent(
                                "com.leimingtech.online.me.MeFragment");
                        // The broadcast lets other components react to the logout; its action
                        // string is the only data it carries.
                        getActivity().sendBroadcast(intent);
                        refreshUI();
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void no() {
                    }
                });
    }

    /**
     * Binding ResultVo's type parameter to User in a concrete subclass keeps the generic type for
     * Gson, so the list elements are read as User rather than left as generic maps.
     */
    class MemberVo extends ResultVo<User> {
    }

    /**
     * 查询会员
     */
    private void getMemberDetail() {
        // The request body is built from the current member id alone.
        Map<String, String> param = URL.getMemberDetail(getLoginUserId());
        VolleyUtils.requestService(SystemConst.MEMBER_DETAIL_URL,
                param, new ResultListenerImpl(getActivity()) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);

                        // The update goes ahead only for a non-empty, parseable reply with result
                        // 1 and at least one list entry, and only the first entry is used. Any
                        // other result toasts the server message, and other failures leave the
                        // screen as it was.
                        if (!TextUtils.isEmpty(response)) {
                            MemberVo vo = GsonUtil.deser(response,
                                    MemberVo.class);
                            if (vo != null) {
                                if (vo.getResult() == 1) {
                                    if (vo.getList() != null
                                            && vo.getList().size() > 0) {
                                        // The user is saved before refreshUI, which reads it back
                                        // through getLoginUser rather than from this reply.
                                        SystemEnv.saveUser(vo.getList().get(0));
                                        App.getInstance().login(
                                                vo.getList().get(0));
                                        refreshUI();
                                    }
                                } else {
                                    doToast(vo.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page tracking started in onResume.
        MobclickAgent.onPageEnd("MeFragment");
    }
}
