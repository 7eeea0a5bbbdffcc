/*
 * When drawn, writes one name/value attribute pair from a page node into SharedPreferences and
 * adds no view. Only the constructor that takes SharedPreferences sets prefs, so an instance from
 * the three-argument constructor returns null from draw without writing anything.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.msgcenter.util.YXLoginInOut;
import com.symetor.onlinechat.emoticon.ImageUtils;
import com.symetor.utils.SessionCleaner;

import java.util.HashMap;

public class PreferenceSaveDrawer implements ElementRenderer {

    private SharedPreferences prefs;
    private ElementNode node;

    public PreferenceSaveDrawer(SharedPreferences preferences, ElementNode node) {
        prefs = preferences;
        this.node = node;
    }

    /**
     * prefs stays null here, so draw exits early for instances built this way.
     */
    public PreferenceSaveDrawer(Context context, ElementNode node, WapViewController pageData) {
        this.node = node;
    }

    @Override
    public Object draw(String action, int mode, View parentView, int containerType, Dialog dialog) {
        HashMap<String, String> form = node.getAttributes();
        if (form == null || prefs == null) {
            return null;
        }
        String key = form.get("name");
        String value = form.get("value");
        // A missing name skips the write; a null value passed to putString removes the key
        // instead.
        if (key != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // commit writes synchronously, so the new value is stored before any of the
            // login-state clearing below runs.
            editor.putString(key, value);
            editor.commit();
            // an empty UserToken clears the login state
            if ("UserToken".equals(key) && BtwapUtils.isEmpty(value)) {
                // Clears the message-center login, the saved image data, the login state and the
                // user info, then cleans the session with the application's shared context.
                CcbApplication json = CcbApplication.jsonResults();
                YXLoginInOut.deleteYX();
                ImageUtils.clearSavedDate(CcbApplication.jsonResults());
                json.clearLoginState();
                json.resetUserInfo();
                SessionCleaner.clean(json.shareContext);
            }
        }
        return null;
    }
}
