package com.symetor.base.handler.market;

import com.symetor.base.net.RequestInfo;
import com.symetor.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营销活动工厂
 */
public class MarketFactory {
    
    /**
     * A static field that holds the last action built; it is cleared at the start of each call,
     * so the early returns below hand back null.
     */
    private static MarketAction cached = null;
    
    public static MarketAction create(JSONObject json, RequestInfo request)
            throws JSONException {

        cached = null;
        if (json == null || json.length() < 1 ) {

            Logger.debug("-------营销活动数据错误------");
            return cached;
        }
        
        // getJSONObject throws when marketData is missing, so that check runs before the
        // marketCode check.
        JSONObject marketData = json.getJSONObject("marketData");
        if (!json.has("marketCode")) {

            Logger.debug("-------营销活动类型为空------");
            return cached;
        }
        
        
        // 根据类型分类处理
        String code = json.getString("marketCode");
        
        switch (parseMarketType(code)) {
        
            case MARKET_SHAKE:
                
                // marketData is never null here because getJSONObject threw otherwise, so the
                // two-argument branch is never taken.
                cached = marketData != null ? new ShakeAction(json, request, marketData) : new ShakeAction(json, request);
                break;
                
            // Unknown codes leave cached null and return null.
            default:
                Logger.debug("-------没有相关营销活动------");
                break;
            
        }
        return cached;
    }
    
    
    
    /**
     * 根据字符串型确定活动类型
     */
    private static MarketType parseMarketType(String code) {
        
        MarketType marketType = MarketType.MARKET_NULLL;
        MarketType[] marketTypes = MarketType.values();
        
        for (MarketType item : marketTypes) {
            
            if (item.toString().equals(code)) {
                
                marketType = item;
                break;
            }
        }
        
        return marketType;
    }

}
