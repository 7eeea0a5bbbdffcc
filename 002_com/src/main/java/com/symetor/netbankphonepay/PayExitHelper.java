/*
 * Static exits from the pay flow: exitPay2 quits the app when the application reports it is at its
 * root page and otherwise returns home. exitPayWithThirdApp first tries to launch an activity by
 * an action string, handing it CCBPARAM, and then always runs exitPay2.
 */
package com.symetor.netbankphonepay;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.common.log.Logger;

public class PayExitHelper {

    public static void exitPay2() {
        Logger.debug("exitPay()");
        if (CcbApplication.jsonResults().isAtRootPage()) {
            Logger.debug("exitProgram()");
            MainActivity.getInstance().exitApp();
        } else {
            Logger.debug("otherToHome()");
            MainActivity.getInstance().returnToHomeIfNeeded();
        }
    }

    public static void exitPayWithThirdApp(String thirdAppInfo, String ccbParam) {
        Logger.debug("exitPayWithThirdAppInfo()");
        Logger.debug("thirdAppInfo : " + thirdAppInfo);
        // A null or empty thirdAppInfo skips the launch and goes straight to exitPay2.
        if (!TextUtils.isEmpty(thirdAppInfo)) {
            try {
                Logger.debug("try to jump to thirdAppInfo");
                // The string is used as the intent action, and a null CCBPARAM is sent as an empty
                // extra.
                Intent intent = new Intent(thirdAppInfo);
                intent.putExtra("CCBPARAM", ccbParam == null ? "" : ccbParam);
                // The launch goes into a new task, and MULTIPLE_TASK lets it open one even when a
                // matching task already exists.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                CcbApplication.jsonResults().parentGroup.startActivity(intent);
            } catch (Exception e) {
                Logger.debug("jump failed");
                Logger.error(Log.getStackTraceString(e));
                Logger.error(e.toString());
            }
        }
        exitPay2();
    }
}
