package com.jalvarix.volley;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows a loading dialog with the given text while the request runs; the dialog closes when the
 * request ends, whatever the callbacks do.
 */
public class LoadingDialogResultListenerImpl extends ResultListenerImpl {

    private ProgressDialog dialog;

    public LoadingDialogResultListenerImpl(Context context, String loadingMsg) {
        super(context);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(loadingMsg);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    void requestDone() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // the screen has gone
            }
        }
    }
}
