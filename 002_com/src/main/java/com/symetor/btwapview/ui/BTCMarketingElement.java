/*
 * Turns a marketing element into a shake result shown through ShakeHelper. draw reads the
 * element's "type" and "param" attributes and acts only for type "shake". fillShakeParams parses
 * param as JSON and copies news and awardMsg into a map. That map is passed to
 * ShakeHelper.showResultInContext even when parsing fails part way.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.common.log.Logger;
import com.symetor.shake_everyday.lottery.ShakeHelper;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理营销点的eleemnt
 */
public class BTCMarketingElement implements ElementRenderer {
    private Context context;
    private WapViewController pctx;
    private ElementNode element;
    
    public BTCMarketingElement(Context ctx, ElementNode ele, WapViewController ctrlr) {
        context = ctx;
        pctx = ctrlr;
        element = ele;
    }

    @Override
    public Object draw(String arg0, int arg1, View arg2, int arg3, Dialog arg4) {
        HashMap<String, String> attriMap = element == null ? null : element.getAttributes();
        if(attriMap != null){
            String marketingType = attriMap.get("type");
            String marketingParamJson = attriMap.get("param");
            if("shake".equals(marketingType)){
                HashMap<String,String> paramMap = new HashMap<String, String>();
                // A JSONException is only logged, so the helper still runs with an empty or partly
                // filled map, e.g. only news when awardMsg is missing.
                try {
                    fillShakeParams(paramMap,marketingParamJson);
                } catch (JSONException e) {
                    Logger.error(e.getMessage());
                }
                ShakeHelper.showResultInContext(paramMap, context);
            }
        }
        return null;
    }

    /**
     * 把摇一摇所需信息转化为map格式
     * @param paramMap
     * @param marketingParamJson
     * @throws JSONException
     *
     */
    private void fillShakeParams(Map<String, String> paramMap, String marketingParamJson) throws JSONException {
        // Expects {"marketCode":"shake","marketData":{"news":...,"awardMsg":...}}; an empty param
        // leaves the map empty, while malformed text or a missing marketCode, news or awardMsg
        // throws JSONException.
        if(AppHelper.isNullOrEmpty(marketingParamJson)){
            return;
        }
        //解析参数传递过来的json串
        JSONObject jsonObject = new JSONObject(marketingParamJson);
        JSONObject shakeData = null;
        String marketCode = null;
        if(jsonObject != null && jsonObject.length() > 0){
            marketCode = jsonObject.getString("marketCode");
        }
        // Any other market code leaves the map unchanged.
        if(!AppHelper.isNullOrEmpty(marketCode) && "shake".equals(marketCode)){
            shakeData = jsonObject.getJSONObject("marketData");
            if(shakeData != null && shakeData.length() > 0){
                String news = shakeData.getString("news");
                paramMap.put("news", news);
                String awardMsg = shakeData.getString("awardMsg");
                paramMap.put("awardMsg", awardMsg);
            }
        }
    }
}
