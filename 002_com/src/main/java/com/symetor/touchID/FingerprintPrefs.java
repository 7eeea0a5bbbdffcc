/*
 * Saves the fingerprint-setting switch as "1" when opened and "2" otherwise, written with
 * putEncoded under a fixed key in the private "smbFile" store and persisted with commit.
 */
package com.symetor.touchID;

import android.content.Context;

import com.symetor.btwapview.prefs.PrefsEditor;
import com.symetor.btwapview.prefs.PrefsStore;

public class FingerprintPrefs {

    @Deprecated
    public static void setFingerprintSettingOpened(Context ct, boolean opened) {
        PrefsEditor editor = new PrefsStore(ct, "smbFile",
                Context.MODE_PRIVATE).getEditor();
        if (opened) {
            editor.putEncoded("isFingerprintSettingOpened", "1");
        } else {
            editor.putEncoded("isFingerprintSettingOpened", "2");
        }
        editor.commit();
    }
}
