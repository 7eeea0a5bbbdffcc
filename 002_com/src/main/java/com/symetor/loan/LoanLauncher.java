/*
 * Starts the quick-loan flow by queueing a request with txCode "NP0001" and type "0", then opening
 * LoanQuickApplyMainAct when the handler receives a successful response. The calling activity is
 * kept in a static field between start and the response. Calls from HomeActivity or LoanActWelcome
 * open the screen inside CategoryActivity with the drawer shown; calls from other activities start
 * it directly.
 */
package com.symetor.loan;

import android.app.Activity;
import android.content.Intent;

import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.common.log.Logger;
import com.symetor.loan.quick.apply.LoanQuickApplyMainAct;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanLauncher {
    /**
     * Set by start and read by the handler; a second start before the response replaces it, and it
     * is cleared only after handleRightJson.
     */
    private static Activity activity;

    private static EbsBaseHandler handler = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            Intent intent = new Intent(activity,LoanQuickApplyMainAct.class);
            if(activity instanceof HomeActivity || activity instanceof LoanActWelcome){
                intent.putExtra("title", "快贷");
                intent.putExtra("isShowDrawer", true);
                CategoryActivity.launchIntent = intent;
                MainActivity mActivity = MainActivity.getInstance();
                mActivity.startActivity(CategoryActivity.class);
            }else {
                activity.startActivity(intent);
            }
            clearActivity();
        }
    };
    public static void start(Activity act) {
        // act must be non-null, since its class name is logged before anything else.
        Logger.info("启动快贷"+", activity="+act.getClass().getSimpleName());
        activity=act;

        RequestInfo requestInfo=new RequestInfo();
        requestInfo.handler=handler;
        requestInfo.loginType=65529;

        Map bodyMap=new HashMap();
        bodyMap.put("txCode","NP0001");
        bodyMap.put("type","0");
        requestInfo.body=bodyMap;

        RequestQueue.getInstance().submit((Object) requestInfo);
    }

    private static void clearActivity(){
        activity=null;
    }
}
