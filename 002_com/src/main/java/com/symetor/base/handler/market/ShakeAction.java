/*
 * Shows the result of a shake marketing action: the extra payload is kept as text at construction,
 * and execute reparses it and passes its news and awardMsg values to ShakeHelper.showResult.
 */
package com.symetor.base.handler.market;

import com.symetor.base.net.RequestInfo;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.shake_everyday.lottery.ShakeHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇活动处理
 */
class ShakeAction extends MarketAction{
    
    
    private String jsonText;
    
    public ShakeAction(JSONObject json, RequestInfo request, Object extra) {
        
        super(json, request, extra);

        jsonText = extra.toString();
    }

    
    /**
     * Leaves jsonText null, so execute returns without doing anything.
     */
    public ShakeAction(JSONObject json, RequestInfo request) {
        
        super(json, request);
    }
    
    
    @Override
    public void execute(JSONObject json) {

        // Only the text kept at construction is used here; the pkg argument is not read.
        if (jsonText == null) {
            
            return;
        }

        JSONObject jsonObj = null;
        
        try {
            jsonObj = new JSONObject(jsonText);
        } catch (JSONException e) {
            
            Logger.error("-------传递数据错误--------");
            return;
        }
        
        // Both keys are put even when absent from jsonObj, holding whatever
        // BtwapUtils.getJsonString returns for them.
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("news", BtwapUtils.getJsonString(jsonObj, "news"));
        valueMap.put("awardMsg", BtwapUtils.getJsonString(jsonObj, "awardMsg"));
        
        ShakeHelper.showResult(valueMap);
    }

}
