/*
 * Converts JSON response text into model objects, with each public static method handling one
 * response shape and sharing no state beyond the log tag. The list parsers walk a JSON array and
 * copy string fields through optString, so a missing key becomes an empty string. Several of them
 * throw an Exception carrying the raw response when an element's state is "failure". The game-card
 * and product parsers first cut the text down to its outermost braces and check for a top-level
 * "error" key through hasErrorKey. They then build a ResponseResult from either the error object
 * or the nested list, and they report any failure as success false instead of throwing.
 */
package com.vellarex.mobilepayment.ysh.config.util;

import com.symetor.common.ui.region.City;
import com.vellarex.mobilepayment.ysh.model.CardInfo2;
import com.vellarex.mobilepayment.ysh.gcard.GCardItem;
import com.vellarex.mobilepayment.ysh.model.BillInfo;
import com.vellarex.mobilepayment.ysh.model.BillItem;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.model.ProductInfo;
import com.vellarex.mobilepayment.ysh.model.QueryDetail;
import com.vellarex.mobilepayment.ysh.model.QueryInfo;
import com.vellarex.mobilepayment.ysh.model.ReceiptDetail;
import com.vellarex.mobilepayment.ysh.model.ReceiptInfo;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;
import com.vellarex.mobilepayment.ysh.model.SubmitInfo;
import com.vellarex.mobilepayment.ysh.util.AppLogger;
import com.vellarex.mobilepayment.ysh.util.BranchUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser {
	/**
	 * Tag passed to every AppLogger call in this class.
	 */
	private static String TAG = "JsonParser";
	
	public static List<CardInfo2> parseBankList(String result) throws JSONException{
		JSONArray jsonArray = new JSONArray(result.toString());
		List<CardInfo2> newList = new ArrayList<CardInfo2>();
    	JSONObject item = null;
    	for (int i = 0, size = jsonArray.length(); i < size; i++) {
    		// Elements are cast straight to JSONObject, so an element of any other type raises
    		// ClassCastException and aborts the whole list instead of being skipped.
    		item = (JSONObject) jsonArray.opt(i);

    		if (item != null) {
    			CardInfo2 bank = new CardInfo2();
    			bank.setBankCode(item.optString("bank_code"));
    			bank.setBankName(item.optString("bank_name"));
    			newList.add(bank);
    		}
    	}
    	
		return newList;
	}

	/**
	 * 开通该缴费项目的城市：opun_cod 城市编码，opun_name 城市名称
	 */
	public static List<City> parseBillItems(String result) throws JSONException{
		JSONArray jsonArray = new JSONArray(result.toString());
		List<City> newList = new ArrayList<City>();
		for (int i = 0, size = jsonArray.length(); i < size; i++) {
			// optJSONObject returns null for elements that are not objects, so such entries are
			// dropped here instead of aborting the list as the cast in parseBankList would.
			JSONObject item = jsonArray.optJSONObject(i);
			if (item != null) {
				// City takes the name first and the code second.
				newList.add(new City(item.optString("opun_name"), item.optString("opun_cod")));
			}
		}
		return newList;
	}

	/**
	 * Maps each bill-item object onto OrderInfo field by field. The pairing of keys to setters
	 * does not follow the names; for example, bran_no goes into phone and begin_time into comment,
	 * so readers of OrderInfo must use this table.
	 */
	public static List<OrderInfo> parseBillList(String result) throws JSONException{
		JSONArray jsonArray = new JSONArray(result.toString());
		List<OrderInfo> newList = new ArrayList<OrderInfo>();
    	JSONObject item = null;
    	OrderInfo orderInfo = null;
    	for (int i = 0, size = jsonArray.length(); i < size; i++) {
    		item = (JSONObject) jsonArray.opt(i);

    		if (item != null) {
    			orderInfo = new OrderInfo();
    			orderInfo.setOrderId(item.optString("bill_item"));
    			orderInfo.setDisplayName(item.optString("bill_merchant_desc"));
    			orderInfo.setAmount(item.optString("bill_merchant"));
    			orderInfo.setStatus(item.optString("bill_flag"));
    			orderInfo.setCreateTime(item.optString("bill_comm"));
    			orderInfo.setPayType(item.optString("bill_name"));
    			orderInfo.setChannel(item.optString("remark1"));
    			orderInfo.setMerchantCode(item.optString("type1"));
    			orderInfo.setProductCode(item.optString("page1"));
    			orderInfo.setCardNo(item.optString("remark2"));
    			orderInfo.setSessionKey(item.optString("type2"));
    			orderInfo.setSubject(item.optString("page2"));
    			
    			orderInfo.setPhone(item.optString("bran_no"));
    			orderInfo.setComment(item.optString("begin_time"));
    			orderInfo.setDetailLine(item.optString("end_time"));
    			orderInfo.setReceiptNo(item.optString("holiday_begin_time"));
    			orderInfo.setSignature(item.optString("holiday_end_time"));
    			orderInfo.setCurrency(item.optString("detail_flag"));
    			
    			orderInfo.setTitle(item.optString("bill_code"));
    			orderInfo.setAddress(item.optString("pay_type"));
    			// route and WQ_FLAG pass an explicit empty default, which matches what optString
    			// already returns for a missing key.
    			orderInfo.setNote(item.optString("route", ""));
    			
    			// memo field
    			orderInfo.setMemo(item.optString("WQ_FLAG", ""));
    			
    			String status = orderInfo.getStatus();
    			String title = orderInfo.getTitle();
    			String phone = orderInfo.getPhone();
    			
    			// The trimmed copies are local and only feed the log line below; the stored
    			// OrderInfo keeps the untrimmed server values.
    			status = (status == null)?"":status.trim();
    			title = (title == null)?"":title.trim();
    			phone = (phone == null)?"":phone.trim();
    			
    			AppLogger.info(TAG, "merchant name is " + orderInfo.getDisplayName() + " -" + status + "-" + phone);
    			if (phone != null && phone.length() > 0) {
    				String code = phone.substring(0, 1);
    				if ("0".equals(code)) {
    				}
    			}
				// Each order reaches fixBranch after all its fields are set and before it is added
				// to the result list.
				BranchUtil.fixBranch(orderInfo);
    			newList.add(orderInfo);
    		}
    	}
    	
		return newList;
	}
	
	/**
	 * Parses a single bill-detail object. Top-level fields go onto BillInfo, entries of
	 * charge_array go onto getItems() and entries of charge_array1 go onto getExtraItems(), each
	 * entry mapped with the same four keys.
	 */
	public static BillInfo parseBillDetail(String result) throws JSONException{
		AppLogger.info(TAG, result);
		// drop <!...> markup before parsing
		result = result.replaceAll("<![\\s\\S]*?>", "");
		AppLogger.info(TAG, result);
		JSONObject response = new JSONObject(result);
		BillInfo detail = new BillInfo();
		detail.setBillItemDesc(response.optString("bill_item_des"));
		detail.setAmount(response.optString("amount"));
		detail.setPeriod(response.optString("period"));
		detail.setChargeName(response.optString("charge_name"));
		detail.setAmt(response.optString("amt"));
		detail.setTsRemark1(response.optString("ts_remark1"));
		detail.setTsRemark2(response.optString("ts_remark2"));
		// 1
		JSONArray chargeList = response.optJSONArray("charge_array");
		if (chargeList != null) {
			// Errors inside either array loop are printed and swallowed. Items added before the
			// failure stay in the result, and the second array is still read after the first one
			// fails.
			try {
				JSONObject item = null;
		    	BillItem chargeItem = null;
		    	for (int i = 0, size = chargeList.length(); i < size; i++) {
		    		item = (JSONObject) chargeList.opt(i);

		    		if (item != null) {
		    			chargeItem = new BillItem();
		    			chargeItem.setItemCode(item.optString("charge_name"));
		    			chargeItem.setItemName(item.optString("amt"));
		    			chargeItem.setItemValue(item.optString("ts_remark1"));
		    			chargeItem.setItemUnit(item.optString("ts_remark2"));
		    			detail.getItems().add(chargeItem);
		    		}
		    	}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// 2
		try {
			chargeList = response.optJSONArray("charge_array1");
			if (chargeList != null) {
				JSONObject item = null;
		    	BillItem chargeItem = null;
		    	for (int i = 0, size = chargeList.length(); i < size; i++) {
		    		item = (JSONObject) chargeList.opt(i);

		    		if (item != null) {
		    			chargeItem = new BillItem();
		    			chargeItem.setItemCode(item.optString("charge_name"));
		    			chargeItem.setItemName(item.optString("amt"));
		    			chargeItem.setItemValue(item.optString("ts_remark1"));
		    			chargeItem.setItemUnit(item.optString("ts_remark2"));
		    			detail.getExtraItems().add(chargeItem);
		    		}
		    	}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return detail;
	}
	
	/**
	 * Any failure, including malformed JSON, is printed and turned into a null return rather than
	 * an exception, so callers must test for null even though the signature declares Exception.
	 */
	public static SubmitInfo parseBillType(String result) throws Exception{
		SubmitInfo submitInfo = new SubmitInfo();
		try {
			JSONObject response = new JSONObject(result);

			submitInfo.setAppId(response.optString("bill_type"));
			submitInfo.setAppKey(response.optString("bill_item"));
			submitInfo.setMerchantNo(response.optString("merchant_name"));
			submitInfo.setTerminalNo(response.optString("bill_merchant"));
			submitInfo.setOperator(response.optString("bill_flag"));
			submitInfo.setDeviceId(response.optString("bill_name"));
			submitInfo.setOsVersion(response.optString("bank_cod"));
			submitInfo.setAppVersion(response.optString("bill_code"));
			submitInfo.setIpAddress(response.optString("pay_type"));
			
			submitInfo.setTimestamp(response.optString("bill_item_name"));
			submitInfo.setSignType(response.optString("bank_name"));
			submitInfo.setNonce(response.optString("bran_no"));
			submitInfo.setSign(response.optString("txflag"));
			submitInfo.setCharset(response.optString("opun_cod"));
			submitInfo.setVersion(response.optString("opun_name"));
		} catch (Exception ex) {
			ex.printStackTrace();
			submitInfo = null;
		}

		return submitInfo;
	}

	/**
	 * Reads summary records from a JSON array. A single element whose state equals "failure" in
	 * any letter case aborts the whole call with an Exception whose message is the full raw
	 * response, discarding records already built. For example, [{"time":"1"},{"state":"FAILURE"}]
	 * throws after the first record was made.
	 */
	public static List<QueryInfo> parseSimpleRecords(String result) throws Exception{
		JSONArray jsonArray = new JSONArray(result.toString());
		List<QueryInfo> newList = new ArrayList<QueryInfo>();
    	JSONObject item = null;
    	QueryInfo bank = null;
    	for (int i = 0, size = jsonArray.length(); i < size; i++) {
    		item = (JSONObject) jsonArray.opt(i);

    		if (item != null) {
    			if ("failure".equalsIgnoreCase(item.optString("state"))) {
    				throw new Exception(result);
    			}
    			
    			bank = new QueryInfo();

    			bank.setAccountNo(item.optString("time"));              
    			bank.setAccountName(item.optString("billItem"));        
    			bank.setBankName(item.optString("itemDesc"));           
    			bank.setBankBranch(item.optString("merchantName"));       
    			bank.setBalance(item.optString("txAmt"));               
    			bank.setBranchCode(item.optString("cityID"));             
    			bank.setStatus(item.optString("merchantID"));                
    			bank.setGroupCode(item.optString("provinceID"));
    			bank.setCreditLimit(item.optString("statue")); 

    			bank.setRecordNo(item.optString("totalPage"));          
    			bank.setSerialNo(item.optString("trade_type"));             
    			bank.setStatementNo(item.optString("detail")); 
    			
    			newList.add(bank);
    			AppLogger.info(TAG, "record item " + bank.getBankName() + " " + bank.getBalance());
    		}
    	}
    	AppLogger.debug(TAG, "today record size " + newList.size());
		return newList;
	
	}

	/**
	 * Uses the same walk and failure rule as parseSimpleRecords, but fills ReceiptInfo from a
	 * wider set of keys.
	 */
	public static List<ReceiptInfo> parseRecords(String result) throws Exception{
		JSONArray jsonArray = new JSONArray(result.toString());
		List<ReceiptInfo> newList = new ArrayList<ReceiptInfo>();
    	JSONObject item = null;
    	ReceiptInfo bank = null;
    	for (int i = 0, size = jsonArray.length(); i < size; i++) {
    		item = (JSONObject) jsonArray.opt(i);

    		if (item != null) {
    			if ("failure".equalsIgnoreCase(item.optString("state"))) {
    				throw new Exception(result);
    			}
    			
    			bank = new ReceiptInfo();

    			bank.setAccountNo(item.optString("time"));              
    			bank.setAccountName(item.optString("billItem"));        
    			bank.setBankName(item.optString("itemDesc"));           
    			bank.setBankBranch(item.optString("merchantName"));       
    			bank.setBalance(item.optString("txAmt"));               
    			bank.setCreditLimit(item.optString("status"));                
    			bank.setDueDate(item.optString("flowNO")); 
    			bank.setCardType(item.optString("assAcctName")); 
    			bank.setTransactionNo(item.optString("billNoVal")); 
    			bank.setPayerName(item.optString("branNo")); 
    			bank.setPayeeName(item.optString("ccardNo")); 
    			bank.setTradeNo(item.optString("currentMonth")); 
    			bank.setMemberNo(item.optString("custName")); 
    			bank.setOrderStatus(item.optString("isBh")); 
    			bank.setReceiptType(item.optString("itemFlag")); 
    			bank.setFee(item.optString("merchantId")); 
    			bank.setSettleDate(item.optString("realName")); 
    			bank.setRemarkCode(item.optString("remark1Val")); 
    			bank.setChannelCode(item.optString("remark2Val")); 
    			bank.setValidUntil(item.optString("txFlag")); 
    			bank.setSignature(item.optString("txStatusStr")); 
    			bank.setSourceNo(item.optString("txTime")); 

    			newList.add(bank);
    			AppLogger.info(TAG, "record item " + bank.getBankName() + " " + bank.getBalance());
    		}
    	}
    	
    	AppLogger.debug(TAG, "today record size " + newList.size());
		return newList;
	
	}

	/**
	 * Parses one JSON object rather than an array. A JSONException from parsing is replaced by one
	 * whose message is the raw response, which drops the parser's own message. The "failure"
	 * Exception is not a JSONException, so it passes through the catch unchanged.
	 */
	public static QueryDetail parseRecordSummary(String result) throws Exception{
		QueryDetail bank = null;
		try {
			JSONObject item = new JSONObject(result.toString());
	    	if (item != null) {
    			if ("failure".equalsIgnoreCase(item.optString("state"))) {
    				throw new Exception(result);
    			}
    			
    			bank = new QueryDetail();

    			bank.setAccountNo(item.optString("time"));              
    			bank.setAccountName(item.optString("billItem"));        
    			bank.setBankName(item.optString("itemDesc"));           
    			bank.setBankBranch(item.optString("merchantName"));       
    			bank.setBalance(item.optString("txAmt"));               
    			bank.setStatus(item.optString("status"));                
    			bank.setDueDate(item.optString("flowNO")); 
    			
    			bank.setDetail(item.optString("detail")); 
    			
    			bank.setGroupCode2(item.optString("realName")); 
    			bank.setRemark(item.optString("txAcct")); 
    			
    			AppLogger.info(TAG, "record item " + bank.getBankName() + " " + bank.getBalance());
    		}
		} catch (JSONException ex) {
			throw new JSONException(result);
		}
    	return bank;
	}
	
	/**
	 * Reads only the first element of the array. getJSONObject(0) throws JSONException on an empty
	 * array or on a non-object first element, and any later elements are ignored.
	 */
	public static ReceiptDetail parseRecordDetail(String result) throws Exception{
		ReceiptDetail bank = null;
    	JSONObject item = (new JSONArray(result.toString())).getJSONObject(0);
    	if (item != null) {
    		if ("failure".equalsIgnoreCase(item.optString("state"))) {
    			throw new Exception(result);
    		}
    			
    		bank = new ReceiptDetail();

    		bank.setAccountNo(item.optString("time"));              
    		bank.setAccountName(item.optString("billItem"));        
    		bank.setBankName(item.optString("itemDesc"));           
    		bank.setBankBranch(item.optString("merchantName"));       
    		bank.setBalance(item.optString("txAmt"));               
    		bank.setStatus(item.optString("status"));
    		bank.setDueDate(item.optString("flowNO")); 
    			   			
    		bank.setDetail(item.optString("detail")); 
    		bank.setTicketNo(item.optString("assAcct")); 
    		bank.setCardType(item.optString("assAcctName")); 
    		bank.setTransactionNo(item.optString("billNoVal")); 
    			
    		bank.setPayerName(item.optString("branNo")); 
    		bank.setPayeeName(item.optString("ccardNo")); 
    		bank.setMemberNo(item.optString("custName")); 
    		bank.setOrderStatus(item.optString("isBh")); 
    		bank.setFee(item.optString("merchantId")); 
    		bank.setBatchNo(item.optString("orderId")); 
    		bank.setSettleDate(item.optString("realName")); 
    		bank.setRemarkCode(item.optString("remark1Val")); 
    		bank.setChannelCode(item.optString("remark2Val")); 
    		bank.setFeeDetail(item.optString("txAcct")); 
    		bank.setValidUntil(item.optString("txFlag")); 
    		bank.setSignature(item.optString("txStatusStr")); 
    		bank.setSourceNo(item.optString("txTime")); 
  			
    		AppLogger.info(TAG, "record item " + bank.getBankName() + " " + bank.getBalance());
    	}
    	
    	return bank;
	}
	
	/**
	 * Uses the same walk and failure rule as the record parsers, producing one ProductInfo per
	 * object. The logged pair is itemDesc and tpId, which are the values stored in packageCode and
	 * productCode.
	 */
	public static List<ProductInfo> parseCustomFees(String result) throws Exception{
		JSONArray jsonArray = new JSONArray(result.toString());
		List<ProductInfo> newList = new ArrayList<ProductInfo>();
    	JSONObject item = null;
    	ProductInfo bank = null;
    	for (int i = 0, size = jsonArray.length(); i < size; i++) {
    		item = (JSONObject) jsonArray.opt(i);

    		if (item != null) {
    			if ("failure".equalsIgnoreCase(item.optString("state"))) {
    				throw new Exception(result);
    			}
    			
    			bank = new ProductInfo();

    			bank.setProductCode(item.optString("tpId"));   
    			bank.setProductName(item.optString("upDate"));   
    			bank.setProductType(item.optString("userId"));               
    			bank.setUnitPrice(item.optString("branchCode"));       
    			bank.setQuantity(item.optString("channel"));               
    			bank.setValidFrom(item.optString("billMerchant"));             
    			bank.setValidTo(item.optString("contractNo"));                
    			bank.setServiceCode(item.optString("billMerchantDesc"));
    			
    			bank.setPackageName(item.optString("billItem")); 
    			bank.setPackageCode(item.optString("itemDesc")); 
    			bank.setFlowCode(item.optString("provCode")); 
    			bank.setProvince(item.optString("cityCode")); 
    			bank.setCity(item.optString("busnFlag")); 
    			bank.setVendor(item.optString("funcCode")); 
    			bank.setStartTime(item.optString("amount")); 
    			bank.setEndTime(item.optString("billDate")); 
    			bank.setStatus(item.optString("accNo")); 
    			bank.setDescription(item.optString("remark1Content")); 
    			bank.setExtraInfo(item.optString("remark2Content")); 
    			bank.setReserved(item.optString("ext1")); 

    			newList.add(bank);
    			AppLogger.info(TAG, "custom fee " + bank.getPackageCode() + "  " + bank.getProductCode());
    		}
    	}
    	
    	AppLogger.debug(TAG, "custom fee size " + newList.size());
		return newList;
	
	}
	
	/**
	 * Uses only the first array element and keeps just state and actmsg. Because a "failure" state
	 * throws first, the timestamp stored here never holds "failure" in any letter case.
	 */
	public static ProductInfo parseCustomFee(String result) throws Exception{
		ProductInfo bank = null;
    	JSONObject item = (new JSONArray(result.toString())).getJSONObject(0);
    	if (item != null) {
    		if ("failure".equalsIgnoreCase(item.optString("state"))) {
    			throw new Exception(result);
    		}
    			
    		bank = new ProductInfo();

    		bank.setTimeStamp(item.optString("state")); 
    		bank.setNotes(item.optString("actmsg")); 

    			
    		AppLogger.info(TAG, "custom fee " + bank.getTimeStamp() + " " + bank.getNotes());
    	}
    	
    	return bank;
	}
	
	/**
	 * Never throws. A null input gives success false, an empty result code and a fixed
	 * empty-result message; any other failure gives success false.
	 */
	public static ResponseResult parseGameCards(String result) {
        ResponseResult response = new ResponseResult();
		try {
            if(result == null){
                response.setSuccess(false);
                response.setResultCode("");
                response.setMessage("查询结果为空！");
                return response;
            }
			// Only a response whose top-level JSON object has an "error" key is sent down the
			// error path.
			if (hasErrorKey(result)) {
                response = parseErrorResponse(result);
            } else {
                response = parseGameCardList(result);
            }
        } catch (Exception ex) {
            // If hasErrorKey or parseGameCardList threw, response is still the object created
            // above, so the caller gets success false with no code or message.
            response.setSuccess(false);
            ex.printStackTrace();
        }
		return response;
	}
	
	/**
	 * Reads the gameList array of the first response entry.
	 */
	private static ResponseResult parseGameCardList(String result) throws JSONException {
		ResponseResult response = new ResponseResult();
		List<GCardItem> datalist = new ArrayList<GCardItem>();

		// Cuts from the first '{' to the last '}', so text wrapped around the object, such as
		// cb({...}); , is dropped. With no '{' at all, indexOf gives -1 and substring throws,
		// which the public caller catches. A valid text is sliced and parsed twice in total, once
		// here and once in hasErrorKey.
		int idx1 = result.indexOf("{");
        int idx2 = result.lastIndexOf("}");
        result = result.substring(idx1, idx2+1);		
		JSONObject cards = new JSONObject(result);
		// Every step uses a get method, so a missing response array, an empty response array, or a
		// missing result or gameList throws JSONException instead of yielding an empty list.
		JSONArray items = cards.getJSONArray("response").getJSONObject(0).getJSONObject("result").getJSONArray("gameList");
			
		JSONObject item = null;
	    	
		for (int i = 0; i < items.length(); i++) {
			item = items.getJSONObject(i);

			GCardItem gcard = new GCardItem();
			// getString requires all four keys in every entry, so one incomplete entry fails the
			// whole parse.
			gcard.setGameCode(item.getString("gameCode"));
			gcard.setGameInstr(item.getString("gameInstr"));
			gcard.setGameName(item.getString("gameName"));            
			gcard.setGameShortName(item.getString("gameShortName"));               

		    datalist.add(gcard);
		}
		// An empty gameList counts as failure, with no payload and no message.
		if (datalist.size() < 1) {
	    	response.setSuccess(false);
		} else {
	        response.setPayload(datalist);
		    response.setSuccess(true);
		}
	    	
		return response;
	}
	
	/**
	 * Routes the same way as parseGameCards, except that a null input gets success false without a
	 * result code or message.
	 */
	public static ResponseResult parseProducts(String result) {
        ResponseResult response = new ResponseResult();
		try {
            if(result == null){
                response.setSuccess(false);
                return response;
            }
			// The same top-level "error" key routing applies.
			if (hasErrorKey(result)) {
                response = parseErrorResponse(result);
            } else {
                response = parseProductList(result);
            }
        } catch (Exception ex) {
            response.setSuccess(false);
            ex.printStackTrace();
        }
		return response;
	}
	
	/**
	 * Reads the productList array of the first response entry.
	 */
	private static ResponseResult parseProductList(String result) throws JSONException {
		ResponseResult response = new ResponseResult();
		List<GCardItem> datalist = new ArrayList<GCardItem>();

		int idx1 = result.indexOf("{");
        int idx2 = result.lastIndexOf("}");
        result = result.substring(idx1, idx2+1);		
		JSONObject cards = new JSONObject(result);
		// Follows the same nested path as parseGameCardList, ending in productList.
		JSONArray items = cards.getJSONArray("response").getJSONObject(0).getJSONObject("result").getJSONArray("productList");
			
		JSONObject item = null;
	    	
		for (int i = 0; i < items.length(); i++) {
			item = items.getJSONObject(i);

			// Product entries reuse GCardItem, filling its amount and product fields instead of
			// the game fields.
			GCardItem card = new GCardItem();
			card.setAmount(item.getString("amount"));
			card.setProductCode(item.getString("productCode"));
			card.setProductName(item.getString("productName"));            
			card.setProductPrice(item.getString("productPrice"));               

		    datalist.add(card);
		}
		// As with game cards, an empty productList is reported as a failure.
		if (datalist.size() < 1) {
	    	response.setSuccess(false);
		} else {
	        response.setPayload(datalist);
		    response.setSuccess(true);
		}
	    	
		return response;
	}

	/**
	 * Tells whether the outermost JSON object of the response has an "error" key.
	 */
	private static boolean hasErrorKey(String result) throws JSONException {
		int idx1 = result.indexOf("{");
		int idx2 = result.lastIndexOf("}");
		// Only the top-level object is checked, so an "error" key nested under response is not
		// detected, and that text goes to the list parser.
		return new JSONObject(result.substring(idx1, idx2+1)).has("error");
	}

	/**
	 * Builds a failed result from the "error" object of the response.
	 */
	private static ResponseResult parseErrorResponse(String result) throws JSONException {
		ResponseResult response = new ResponseResult();
		int idx1 = result.indexOf("{");
        int idx2 = result.lastIndexOf("}");
        result = result.substring(idx1, idx2+1);		
		JSONObject error = new JSONObject(result);
		// getJSONObject and getString make error, errCode and errMessage mandatory. If any is
		// missing, the JSONException reaches the public caller, which returns its own response
		// marked unsuccessful and without the code.
		error = error.getJSONObject("error");
		response.setResultCode(error.getString("errCode"));
    	response.setMessage(error.getString("errMessage"));
    	response.setSuccess(false);
		return response;
	}
	
}
