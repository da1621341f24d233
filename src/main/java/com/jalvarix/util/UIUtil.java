/*
 * Small view helpers: blocking copy and paste on a field, converting dp to pixels, and showing the
 * soft keyboard.
 */
package com.jalvarix.util;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UIUtil {

    /** Blocks copy and paste on the field (password fields). */
    public static void screenCopyAndPaste(EditText editText) {
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        // Returning false from onCreateActionMode stops the selection menu from opening, so copy,
        // cut and paste never appear.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5 rather than 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Focuses the field and shows the soft keyboard. */
    public static void showPan(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as a request the system may decline, not a forced
        // show.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
