package com.jalvarix.volley;

import android.content.Context;

import com.jalvarix.online.R;
import com.jalvarix.util.ToastUtil;

/**
 * Default answers of a request: a failure tells the user. Screens override onSuccess and, where
 * they must stop a refresh or a spinner, onError.
 */
public class ResultListenerImpl implements ResultLinstener {

    protected Context context;

    public ResultListenerImpl(Context context) {
        this.context = context;
    }

    /** Called by VolleyUtils when the request has ended, before the callbacks. */
    void requestDone() {
    }

    @Override
    public void onSuccess(String obj) {
    }

    @Override
    public void onError() {
        if (context != null) {
            ToastUtil.getInstance().showToast(context, R.string.msg_wso_error);
        }
    }

    @Override
    public void onTimeOutError() {
    }

    @Override
    public void onIOError() {
    }

    @Override
    public void onServerError() {
    }

    @Override
    public void onNoConnectionError() {
    }

    @Override
    public void onSetTag(String tag) {
    }
}
