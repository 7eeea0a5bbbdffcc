/*
 * Extracts the login count from a parsed element node of type "security". Each child of type
 * "item" adds its name and value params to a map. LoginNum is then parsed to an int for the
 * application results object, and the raw string is persisted to preferences.
 */
package com.symetor.smb.requestAndHandler.newRequesetFrom3_45.handler;

import android.content.Context;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoginNumHandler {

    public static void parseSecurityResult(ElementNode node) {
        Logger.error(node.toString());
        if ("security".equals(node.getParams().get("type"))) {
            List<ElementNode> items = node.getChildren();
            Map<String, String> kvs = new HashMap<String, String>();
            Iterator<ElementNode> it = items.iterator();
            while (it.hasNext()) {
                ElementNode item = it.next();
                if (item == null) {
                    continue;
                }
                // Null children and non-item nodes are skipped; a repeated name keeps the last
                // value.
                if (!"item".equals(item.getType())) {
                    continue;
                }
                String name = item.getParams().get("name");
                String value = item.getParams().get("value");
                kvs.put(name, value);
            }
            Logger.error("!!!!!!!!!!!!!!" + kvs.get("LoginNum"));

            String loginnum = kvs.get("LoginNum");
            // The value stays -1 when LoginNum is missing or non-numeric, because Integer.valueOf
            // throws NumberFormatException for both; for example, "3" gives 3 and "x" gives -1.
            int loginTimes = -1;

            try {
                loginTimes = Integer.valueOf(loginnum).intValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            CcbApplication.jsonResults().setLoginTimes(loginTimes);
            // The unparsed string is saved as given, so "x" is stored even when the int is -1.
            saveLoginTimes(loginnum, CcbApplication.jsonResults().context);
        }

    }

    public static void saveLoginTimes(String loginnumber, Context context) {
        PrefsEditor editor = (new PrefsReader(context, "LoginNum", 0)).openEditor();
        editor.putString("loginTimes", loginnumber);
        editor.commit();
    }
}
