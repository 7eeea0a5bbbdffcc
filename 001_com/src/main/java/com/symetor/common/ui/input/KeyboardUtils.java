package com.symetor.common.ui.input;

import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.common.ui.edittext.CcbSafePasswordEditText;

import com.edog.ELibrary;

/**
 * Static helpers shared by the keyboard classes; not meant to be instantiated.
 */
class KeyboardUtils {
    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODE5");
    }

    /**
     * Returns an int code for the given key view: the character on its label, or 0 when it has
     * none.
     */
    static int getKeyCode(View key) {
        if (key instanceof TextView) {
            CharSequence label = ((TextView) key).getText();
            if (label != null && label.length() > 0) {
                return label.charAt(0);
            }
        }
        return 0;
    }

    /**
     * Top of the view measured from the top of the window content area.
     */
    static int getKeyRow(View key) {
        int[] location = new int[2];
        key.getLocationInWindow(location);
        View content = key.getRootView().findViewById(android.R.id.content);
        if (content != null) {
            int[] contentLocation = new int[2];
            content.getLocationInWindow(contentLocation);
            return location[1] - contentLocation[1];
        }
        return location[1];
    }

    /**
     * Clears the pressed state of the key and of every key inside it.
     */
    static void pressKey(View key) {
        if (key == null) {
            return;
        }
        key.setPressed(false);
        if (key instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) key;
            for (int i = 0; i < group.getChildCount(); i++) {
                pressKey(group.getChildAt(i));
            }
        }
    }

    /**
     * A password field starts empty each time the keyboard opens on it, its ciphered input too
     * (the marker stays); other fields keep their text.
     */
    static void clearText(EditText editText) {
        if (editText instanceof CcbSafePasswordEditText) {
            editText.setText("");
            final Editable typed = ((CcbSafePasswordEditText) editText).getVisibilitext();
            typed.delete(typed.length() - ((CcbSafePasswordEditText) editText).getVisibilitextlength(), typed.length());
        }
    }

}
