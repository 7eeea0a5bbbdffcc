/*
 * Parses server JSON wrapped in a top-level "response" object into lists of quotes or price bars.
 * The quote parsers check for an "error" object first; otherwise they read a "header" and "body"
 * and store status fields on responseStatus or responseInfo, which callers read afterwards through
 * the getters. Each call replaces the previous status object. The bar parsers store the response's
 * "period" for getPeriod and drop leading rows whose time starts with "23:". Field lookups go
 * through getStringOrEmpty, and a JSONException is logged and returns the rows parsed so far.
 */
package com.symetor.foreign;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.symetor.common.log.Logger;
import com.symetor.foreign.details.ForeignDataCache;
import com.symetor.foreign.twowaytrade.NobleMetalQuote;
import com.symetor.mpcnewtouch.bean.QuoteInfo;
import com.symetor.mpcnewtouch.bean.TradingData;

public class ResponseParser {

	/**
	 * Status from the last parseCurrencyRates call: account holds msgCode, currency holds msg,
	 * amount holds validate and balance holds timeStamp.
	 */
	private Holding	responseStatus;
	/**
	 * Status from the last parseQuoteList or parseTwoWayQuotes call; code and name hold msgCode
	 * and msg in both.
	 */
	private ForeignRecord	responseInfo;
	/**
	 * Set by parsePriceBars and parseHistoryBars, and "" when the response has no period; the
	 * chart builder reads it to size intraday points.
	 */
	private String period;
    /**
     * Joins validate and timeStamp with five spaces. It is set only when parseCurrencyRates gets a
     * body, and otherwise keeps its earlier value.
     */
    private String summary = null;
    
    public String getSummary() {
        return summary;
    }

	public ArrayList<QuoteInfo> parseCurrencyRates(String json) {
		ArrayList<QuoteInfo> lstResrates = null;
		try {
			// Created before any parsing, so a JSONException returns an empty or partial list
			// rather than null.
			lstResrates = new ArrayList<QuoteInfo>();
			responseStatus = new Holding();
			JSONObject oRoot = new JSONObject(json);  
			JSONObject oRespone = oRoot.getJSONObject("response");
			
			JSONObject oError = getJsonObject(oRespone, "error");	//解析错误信息
			// With an error object only the code and message are stored, and the list is returned
			// empty.
			if(oError != null){
				String msgCode = getStringOrEmpty(oError, "msgCode");
				String msg = getStringOrEmpty(oError, "msg");
				responseStatus.setAccount(msgCode);
				responseStatus.setCurrency(msg);
			}else{
				JSONObject oHeader = oRespone.getJSONObject("header");
				String msgCode = getStringOrEmpty(oHeader, "msgCode");
				String msg = getStringOrEmpty(oHeader, "msg");
				
				JSONObject oBody = getJsonObject(oRespone, "body");
				String validate = getStringOrEmpty(oBody, "validate");
				String timeStamp = getStringOrEmpty(oBody, "timeStamp");
				responseStatus.setAccount(msgCode);
				responseStatus.setCurrency(msg);
				responseStatus.setAmount(validate);
				responseStatus.setBalance(timeStamp);
                summary = responseStatus.getAmount() + "     " + responseStatus.getBalance();
				
				JSONArray fieldList = oBody.getJSONArray("fieldList");	//解析数据信息
				int fieldSize = fieldList.length();
				for(int i = 0; i < fieldSize;i++){
					QuoteInfo info = new QuoteInfo();
					JSONObject jsonObject = fieldList.optJSONObject(i);
					String id = getStringOrEmpty(jsonObject, "id");
					String buyCurCode = getStringOrEmpty(jsonObject, "buyCurCode");
					String buyCurName = getStringOrEmpty(jsonObject, "buyCurName");
					String sellCurCode = getStringOrEmpty(jsonObject, "sellCurCode");
					String sellCurName = getStringOrEmpty(jsonObject, "sellCurName");
					String buyPrice = getStringOrEmpty(jsonObject, "buyPrice");
					String sellPrice = getStringOrEmpty(jsonObject, "sellPrice");
					String middlePrice = getStringOrEmpty(jsonObject, "middlePrice");
					String upDownBuy = getStringOrEmpty(jsonObject, "upDownBuy");
					String upDownSell = getStringOrEmpty(jsonObject, "upDownSell");
					String imgCode = getStringOrEmpty(jsonObject, "imgCode");
					// When the flag is off, display names come from the cached item map keyed by
					// currency code; when on, they come straight from the response.
					if(!ForeignDataCache.enabled){
						info.setMarket(ForeignDataCache.itemMap.get(buyCurCode).getTitle());
						info.setCurrency(ForeignDataCache.itemMap.get(sellCurCode).getTitle());
					}else{
						info.setMarket(buyCurName);		//直接从返回结果获取币种名字
						info.setCurrency(sellCurName);
					}
					info.setCode(id);
					info.setName(buyCurCode);	//用name字段表示买入币种代码
					info.setType(sellCurCode);	//用type字段表示卖出币种代码
					info.setUnit(buyPrice);		//用unit字段表示买入价格
					info.setStatus(sellPrice);		//用status字段表示卖出价格
					info.setExchange(middlePrice);		//用exchange字段表示中间价格
					info.setCategory(upDownBuy);		//用category字段表示买入价格涨跌幅
					info.setDate(upDownSell);		//用date字段表示卖出价格涨跌幅
					info.setRemark(imgCode);		//用remark字段表示imgCode
					
					lstResrates.add(info);
				}
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		return lstResrates;
	}
	
	/**
	 * Uses the same envelope as parseCurrencyRates, but the status goes into responseInfo and also
	 * records secType and refreshFlag.
	 */
	public ArrayList<StockQuote> parseQuoteList(String json) {
		ArrayList<StockQuote> lstResrates = null;
		try {
			lstResrates = new ArrayList<StockQuote>();
			responseInfo = new ForeignRecord();
			JSONObject oRoot = new JSONObject(json);  
			JSONObject oRespone = oRoot.getJSONObject("response");
			
			JSONObject oError = getJsonObject(oRespone, "error");	//解析错误信息
			if(oError != null){
				String msgCode = getStringOrEmpty(oError, "msgCode");
				String msg = getStringOrEmpty(oError, "msg");
				responseInfo.setCode(msgCode);
				responseInfo.setName(msg);
			}else{
				JSONObject oHeader = oRespone.getJSONObject("header");
				String msgCode = getStringOrEmpty(oHeader, "msgCode");
				String msg = getStringOrEmpty(oHeader, "msg");

				JSONObject oBody = getJsonObject(oRespone, "body");
				String secType = getStringOrEmpty(oBody, "secType");
				String validate = getStringOrEmpty(oBody, "validate");
				String timeStamp = getStringOrEmpty(oBody, "timeStamp");
				String refreshFlag = getStringOrEmpty(oBody, "refreshFlag");
				responseInfo.setCode(msgCode);
				responseInfo.setName(msg);
				responseInfo.setType(secType);
				responseInfo.setRate(validate);
				responseInfo.setTime(timeStamp);
				responseInfo.setValue(refreshFlag);

				JSONArray fieldList = oBody.getJSONArray("fieldList");	//解析数据信息
				int fieldSize = fieldList.length();
				for(int i = 0; i < fieldSize;i++){
					StockQuote info = new StockQuote();
					JSONObject jsonObject = fieldList.optJSONObject(i);
					String id = getStringOrEmpty(jsonObject, "id");
					String secMarketCode = getStringOrEmpty(jsonObject, "secMarketCode");
					String secCode = getStringOrEmpty(jsonObject, "secCode");
					String secName = getStringOrEmpty(jsonObject, "secName");
					String sellPrice = getStringOrEmpty(jsonObject, "sellPrice");
					String sellCount = getStringOrEmpty(jsonObject, "sellCount");
					String buyPrice = getStringOrEmpty(jsonObject, "buyPrice");
					String buyCount = getStringOrEmpty(jsonObject, "buyCount");
					String offerTime = getStringOrEmpty(jsonObject, "offerTime");
					String curFlag = getStringOrEmpty(jsonObject, "curFlag");
					String curDesc = getStringOrEmpty(jsonObject, "curDesc");
					String upDownBuy = getStringOrEmpty(jsonObject, "upDownBuy");
					String upDownSell = getStringOrEmpty(jsonObject, "upDownSell");
					String unitPrice = getStringOrEmpty(jsonObject, "unitPrice");
					String unitAmount = getStringOrEmpty(jsonObject, "unitAmount");
					String unitNumber = getStringOrEmpty(jsonObject, "unitNumber");
					String imgCode = getStringOrEmpty(jsonObject, "imgCode");
					// Fields go into StockQuote setters by position, not by meaning: secCode is
					// kept as price, secName as volume, sellPrice as change, and so on down to
					// imgCode as remark. Readers must use this same mapping.
					info.setCode(id);
					info.setTitle(secMarketCode);
					info.setPrice(secCode);
					info.setVolume(secName);
					info.setChange(sellPrice);
					info.setHigh(sellCount);
					info.setLow(buyPrice);
					info.setOpen(buyCount);
					info.setClose(offerTime);
					info.setPctChange(curFlag);
					info.setTurnover(curDesc);
					info.setMarketCap(upDownBuy);
					info.setPeRatio(upDownSell);
					info.setPbRatio(unitPrice);
					info.setDividend(unitAmount);
					info.setYield(unitNumber);
					info.setRemark(imgCode);
					
					lstResrates.add(info);
				}
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		return lstResrates;
	}
	
	/**
	 * Empty price fields become "0.0", and rows with a negative low are left out. The period is
	 * saved before the rows are read, so it survives a failure inside fieldList.
	 */
	public ArrayList<TradingData> parsePriceBars(String json) {
		ArrayList<TradingData> lstResrates = null;
		try {
			lstResrates = new ArrayList<TradingData>();
			JSONObject oRoot = new JSONObject(json);  
			JSONObject oRespone = oRoot.getJSONObject("response");
			period = getStringOrEmpty(oRespone, "period");
			
			JSONArray fieldList = oRespone.getJSONArray("fieldList");	//解析数据信息
			int fieldSize = fieldList.length();
			for(int i = 0; i < fieldSize;i++){
				TradingData info = new TradingData();
				JSONObject jsonObject = fieldList.optJSONObject(i);
				String date = getStringOrEmpty(jsonObject, "date");
				String time = getStringOrEmpty(jsonObject, "time");
				String open = getStringOrEmpty(jsonObject, "open");
				String high = getStringOrEmpty(jsonObject, "high");
				String low = getStringOrEmpty(jsonObject, "low");
				String close = getStringOrEmpty(jsonObject, "close");
				String adjClose = getStringOrEmpty(jsonObject, "adjClose");
				if(open.equals("")){
					open = "0.0";
				}
				if(high.equals("")){
					high = "0.0";
				}
				if(close.equals("")){
					close = "0.0";
				}
				if(adjClose.equals("")){
					adjClose = "0.0";
				}
				if(low.equals("")){
					low = "0.0";
				}
				// Parsed after the defaults above, so an empty low counts as 0 and keeps the row.
				if(Double.valueOf(low) >= 0){
					info.setDate(date);
					info.setTime(time);
					info.setOpen(open);
					info.setHigh(high);
					info.setLow(low);
					info.setClose(close);
					info.setAdjClose(adjClose);
					
					lstResrates.add(info);
				}
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		
		// Removes leading rows whose time starts with "23:" and stops at the first other row, so
		// later 23: rows stay. Example: times "23:55", "23:58", "00:00", "23:00" keep only the
		// last two.
		for (final Iterator<TradingData> it = lstResrates.iterator(); it.hasNext();) {
			final TradingData temp = it.next();
			if (temp.getTime().trim().startsWith("23:")) {
				it.remove();
			} else {
				break;
			}
		}
		return lstResrates;
	}
	
	/**
	 * A missing key, or a null object, gives "" rather than null; a missing key is also logged.
	 */
	private String getStringOrEmpty(JSONObject jo, String name){
		String ret = "";
		try {
			if (jo != null) {
				ret = jo.getString(name);
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		return ret;
	}
	
	/**
	 * Returns null when the key is missing or is not an object. Callers use this for the optional
	 * error object and for the body.
	 */
	private JSONObject getJsonObject(JSONObject jo, String name){
		JSONObject ret = null;
		try {
			ret = jo.getJSONObject(name);
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		return ret;
	}

	public Holding getResponseStatus() {
		return responseStatus;
	}

	public ForeignRecord getResponseInfo() {
		return responseInfo;
	}

	public String getPeriod() {
		return period;
	}
	
	/**
	 * Rows whose secName is "AU9995" are skipped. An "error" object replaces the header and body
	 * results; its code and message are stored in responseInfo and an empty list is returned.
	 */
	public ArrayList<NobleMetalQuote> parseTwoWayQuotes(String json) {
		ArrayList<NobleMetalQuote> lstResrates = null;
		try {
			lstResrates = new ArrayList<NobleMetalQuote>();
			responseInfo = new ForeignRecord();
			JSONObject oRoot = new JSONObject(json);  
			JSONObject oRespone = oRoot.getJSONObject("response");
			
			JSONObject oError = getJsonObject(oRespone, "error");	//解析错误信息
			if(oError != null){
				responseInfo.setCode(getStringOrEmpty(oError, "msgCode"));
				responseInfo.setName(getStringOrEmpty(oError, "msg"));
				return lstResrates;
			}
				
			JSONObject oHeader = oRespone.getJSONObject("header");
			String msgCode = getStringOrEmpty(oHeader, "msgCode");
			String msg = getStringOrEmpty(oHeader, "msg");

			JSONObject oBody = getJsonObject(oRespone, "body");
			String secType = getStringOrEmpty(oBody, "secType");
			String validate = getStringOrEmpty(oBody, "validate");
			String timeStamp = getStringOrEmpty(oBody, "timeStamp");
			// The status is stored before the rows are read, so it is kept even if fieldList fails
			// to parse.
			responseInfo.setCode(msgCode);
			responseInfo.setName(msg);
			responseInfo.setType(secType);
			responseInfo.setRate(validate);
			responseInfo.setTime(timeStamp);

			JSONArray fieldList = oBody.getJSONArray("fieldList");	//解析数据信息
			int fieldSize = fieldList.length();
			for(int i = 0; i < fieldSize;i++){
				JSONObject jsonObject = fieldList.optJSONObject(i);
				String secName = getStringOrEmpty(jsonObject, "secName");
				if("AU9995".equals(secName)) continue;
				String id = getStringOrEmpty(jsonObject, "id");
				String secMarketCode = getStringOrEmpty(jsonObject, "secMarketCode");
				String secCode = getStringOrEmpty(jsonObject, "secCode");
				String sellPrice = getStringOrEmpty(jsonObject, "sellPrice");
				String sellCount = getStringOrEmpty(jsonObject, "sellCount");
				String buyPrice = getStringOrEmpty(jsonObject, "buyPrice");
				String buyCount = getStringOrEmpty(jsonObject, "buyCount");
				String offerTime = getStringOrEmpty(jsonObject, "offerTime");
				String curFlag = getStringOrEmpty(jsonObject, "curFlag");
				String curDesc = getStringOrEmpty(jsonObject, "curDesc");
				String upDownBuy = getStringOrEmpty(jsonObject, "upDownBuy");
				String upDownSell = getStringOrEmpty(jsonObject, "upDownSell");
				String unitPrice = getStringOrEmpty(jsonObject, "unitPrice");
				String unitAmount = getStringOrEmpty(jsonObject, "unitAmount");
				String unitNumber = getStringOrEmpty(jsonObject, "unitNumber");
				String imgCode = getStringOrEmpty(jsonObject, "imgCode");
				// Constructor arguments follow the order the fields are read above, with secName
				// in fourth place.
				NobleMetalQuote info = new NobleMetalQuote(id, secMarketCode, secCode, secName, sellPrice, sellCount, buyPrice,
						buyCount, offerTime, curFlag, curDesc, upDownBuy, upDownSell, unitPrice, unitAmount, unitNumber, imgCode);
				lstResrates.add(info);
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		return lstResrates;
	}
    
    /**
     * No defaults or low filter here, unlike parsePriceBars; empty price fields stay "" and the
     * chart builder leaves those rows out.
     */
    public ArrayList<ForeignOrder> parseHistoryBars(String json) {
        ArrayList<ForeignOrder> lstResrates = null;
        try {
            lstResrates = new ArrayList<ForeignOrder>();
            JSONObject oRoot = new JSONObject(json);  
            JSONObject oRespone = oRoot.getJSONObject("response");
            period = getStringOrEmpty(oRespone, "period");
            
            JSONArray fieldList = oRespone.getJSONArray("fieldList");  //解析数据信息
            int fieldSize = fieldList.length();
            for(int i = 0; i < fieldSize;i++){
                ForeignOrder info = new ForeignOrder();
                JSONObject jsonObject = fieldList.optJSONObject(i);
                String date = getStringOrEmpty(jsonObject, "date");
                String time = getStringOrEmpty(jsonObject, "time");
                String open = getStringOrEmpty(jsonObject, "open");
                String high = getStringOrEmpty(jsonObject, "high");
                String low = getStringOrEmpty(jsonObject, "low");
                String close = getStringOrEmpty(jsonObject, "close");
                String adjClose = getStringOrEmpty(jsonObject, "adjClose");
                // Bar fields are held in ForeignOrder setters: orderId gets date, orderDate time,
                // remark open, source high, status low, category close and amount adjClose.
                // createChartViewFromHistory reads them back under these names.
                info.setOrderId(date);
                info.setOrderDate(time);
                info.setRemark(open);
                info.setSource(high);
                info.setStatus(low);
                info.setCategory(close);
                info.setAmount(adjClose);
                
                lstResrates.add(info);
            }
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
        
        // Applies the same leading "23:" trim as parsePriceBars, here on orderDate, which holds
        // the time.
        for (final Iterator<ForeignOrder> it = lstResrates.iterator(); it.hasNext();) {
            final ForeignOrder temp = it.next();
            if (temp.getOrderDate().trim().startsWith("23:")) {
                it.remove();
            } else {
                break;
            }
        }
        return lstResrates;
    }
}
