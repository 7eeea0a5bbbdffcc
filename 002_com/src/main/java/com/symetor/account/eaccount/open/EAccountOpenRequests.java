package com.symetor.account.eaccount.open;

import android.os.Handler;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonHandler;
import com.symetor.base.net.DrawableDownloadOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.setting.RequestHelper;
import com.symetor.tran.TranSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers. Each builds a request map carrying a transaction code and passes it to
 * RequestHelper, TranSender or the request queue.
 */
public class EAccountOpenRequests {

    /**
     * Sends both queries together as one list. Their parameters match queryAccountsAfterLogin (without
     * its id) and queryOpenStatus.
     */
    public static void queryStartupInfo(CcbBaseAct activity, EbsBaseHandler EbsBaseHandler) {
        List<Map<String, String>> params = new ArrayList();
        Map<String, String> jfa = new HashMap();
        jfa.put("txCode", "NP0001");
        jfa.put("type", "13");
        params.add(jfa);
        Map<String, String> card = new HashMap();
        card.put("txCode", "NT0501");
        card.put("tranType", "2");
        params.add(card);
        RequestHelper.sendRequest(activity, EbsBaseHandler, params);
    }

    public static void queryAccountsAfterLogin(CcbBaseAct activity, EbsBaseHandler EbsBaseHandler) {
        Map<String, String> jfa = new HashMap();
        jfa.put("txCode", "NP0001");
        jfa.put("type", "13");
        // Only this variant adds an id to the NP0001 request.
        jfa.put("id", "id1");
        RequestHelper.sendRequest(activity, EbsBaseHandler, jfa);
    }

    public static void queryOpenStatus(CcbBaseAct activity, EbsBaseHandler EbsBaseHandler) {
        Map<String, String> card = new HashMap();
        card.put("txCode", "NT0501");
        card.put("tranType", "2");
        RequestHelper.sendRequest(activity, EbsBaseHandler, card);
    }

    public static void loadImage(boolean isFirst, Handler handler, String url) {
        RequestInfo ri = new RequestInfo();
        ri.url = url;
        // The request is marked cancellable only when isFirst is true.
        ri.showDialog = isFirst;
        ri.handler = handler;
        // The response is parsed by DrawableDownloadOperation, not by a JSON handler.
        ri.parserClass = DrawableDownloadOperation.class.getName();
        RequestQueue.getInstance().submit((Object) ri);
    }

    public static void queryCityCode(CcbBaseAct activity, String cityName, boolean needCancel,
                                   EbsBaseHandler EbsBaseHandler) {
        Map<String, String> map = new HashMap();
        map.put("txCode", "PYX006");
        map.put("cityName", cityName);
        RequestHelper.sendRequest(activity, EbsBaseHandler, map, needCancel);
    }

    public static void requestImageCode(CcbBaseAct activity, boolean needCancel, CommonHandler EbsBaseHandler) {
        Map<String, String> jfa = new HashMap();
        // This request uses the upper-case "TXCODE" key and goes through TranSender's default URL
        // instead of RequestHelper.
        jfa.put("TXCODE", "JFA005");
        TranSender.sendRequestDefaultUrl(activity, EbsBaseHandler, jfa, needCancel);
    }
}
