/*
 * Gives fragments the same helpers as ActBase: toasts, navigation and the signed-in user from App.
 * Toasts are skipped when the fragment is detached, since getActivity is then null. The transfer
 * overloads call the fragment's own startActivityForResult, so the result comes back to this
 * fragment's onActivityResult.
 */
package com.jalvarix.online;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jalvarix.entity.User;
import com.jalvarix.util.ToastUtil;

import java.io.Serializable;

/**
 * Base of the main tabs. Like ActBase, the transfer forms without a request code start for result
 * with code 0, through the fragment so that its onActivityResult gets the answer.
 */
public class BaseFragment extends Fragment {

    public void doToast(String msg) {
        if (getActivity() != null) {
            ToastUtil.getInstance().showToast(getActivity(), msg);
        }
    }

    public void doToast(int resId) {
        if (getActivity() != null) {
            ToastUtil.getInstance().showToast(getActivity(), resId);
        }
    }

    public void transfer(Class<?> cls) {
        // No overload takes a request code for a plain class, so it is 0 in every case.
        startActivityForResult(new Intent(getActivity(), cls), 0);
    }

    public void transfer(Class<?> cls, String value, String key) {
        transfer(cls, value, key, 0);
    }

    public void transfer(Class<?> cls, String value, String key, int requestCode) {
        startActivityForResult(new Intent(getActivity(), cls).putExtra(key, value), requestCode);
    }

    public void transfer(Class<?> cls, Serializable value, String key) {
        // Unlike ActBase, this Serializable form has no overload with a request code.
        startActivityForResult(new Intent(getActivity(), cls).putExtra(key, value), 0);
    }

    public User getLoginUser() {
        return App.getInstance().getLoginUser();
    }

    public String getLoginUserId() {
        User user = getLoginUser();
        return user == null ? null : user.getMemberId();
    }

    public String getUnNullString(String s, String def) {
        return ActBase.getUnNullString(s, def);
    }
}
