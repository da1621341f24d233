package com.jalvarix.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

/** Dialog placed at the given gravity, as wide as the screen. */
public class FloatingDialog extends Dialog {

    private final int mGravity;

    public FloatingDialog(Context context, int themeResId, int gravity) {
        super(context, themeResId);
        mGravity = gravity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here rather than in the constructor: setContentView resets a floating window's size
        getWindow().setGravity(mGravity);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
