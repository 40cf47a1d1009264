/*
 * Checks that VTBStringUtils.closeSoftKeyboard hides the keyboard shown for the activity's focused
 * EditText, reading visibility from Robolectric's InputMethodManager shadow.
 */
package com.prilania.ai.utils;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VTBStringUtilsTest {
    @Test
    public void closeSoftKeyboardHidesItForTheFocusedView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        edit.requestFocus();
        // The host keeps the activity's focused view itself.
        shadowOf(activity).setCurrentFocus(edit);
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        // Showing the keyboard first means the assertion proves closeSoftKeyboard changed its
        // state.
        keyboard.showSoftInput(edit, 0);
        VTBStringUtils.closeSoftKeyboard(activity);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
