/*
 * Hides the soft keyboard for whichever view has focus in an Activity, and does nothing when the
 * input service or the focused view is missing.
 */
package com.prilania.ai.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class VTBStringUtils {

    //关闭系统软键盘（context 需为 Activity）
    public static void closeSoftKeyboard(Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm!=null){
            // A non-Activity context throws ClassCastException here.
            Activity activity = (Activity) context;
            if (activity.getCurrentFocus() != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
