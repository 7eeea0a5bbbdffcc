/*
 * Handles replies to the activity's two requests: a true flag marks the PAA009 start request and
 * false marks the PAA010 account query. It re-enables the next button first. A reply containing
 * errCode goes to handleDefaultErr. Otherwise the reply is stored on the activity, and
 * response[0].result goes to showCollectionCode, or its List array to showAccounts.
 */
package com.symetor.aapay;

import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

class CollectionOrAccountsHandler extends EbsBaseHandler {
    final AAMainActivity activity;
    final boolean flag;

    static {
        ELibrary.getLibrary().i1("MTIw");
    }

    CollectionOrAccountsHandler(AAMainActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    protected void handleRightJson(JSONObject responseJson) throws JSONException {
        AAMainActivity.showLoading(activity, false);
        if (responseJson.toString().contains("errCode")) {
            handleDefaultErr(responseJson);
            return;
        }
        AAMainActivity.setResponseJson(activity, responseJson);
        JSONObject item = responseJson.getJSONArray("response").getJSONObject(0);
        JSONObject result = item.getJSONObject("result");
        if (flag) {
            // 发起请求（PAA009）的应答：收款码
            activity.showCollectionCode(result);
        } else {
            // 收款账户查询（PAA010）的应答
            activity.showAccounts(result.getJSONArray("List"));
        }
    }
}
