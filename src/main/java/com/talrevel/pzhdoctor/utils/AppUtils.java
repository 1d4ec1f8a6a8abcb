/*
 * Static helpers that hide, show or toggle the soft keyboard through the system
 * InputMethodManager, looking the service up from a Context or View on each call.
 */
package com.talrevel.pzhdoctor.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AppUtils {
    public static void toggleInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles only while the input method is active; HIDE_NOT_ALWAYS leaves a keyboard that
        // was shown by a forced request in place.
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideSoftInput(View view) {
        final InputMethodManager mIMM = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be non-null; its window token picks the window whose keyboard is hidden.
        mIMM.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(final Context context, final View view) {
        if (view != null) {
            final InputMethodManager mIMM = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Focus is taken first so the view is the input target, and the show call is posted
            // 500 ms later on the view's queue rather than run at once; a null view does nothing.
            view.requestFocus();
            view.postDelayed(new Runnable() {
                public void run() {
                    // Show the soft keyboard:
                    mIMM.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 500);
        }
    }
}
