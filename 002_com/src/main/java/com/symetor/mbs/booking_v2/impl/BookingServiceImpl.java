/*
 * Client-side booking service: each operation becomes one POST with a transaction code to a remote
 * servlet, and the JSON reply is mapped into model objects or string maps. Every public method
 * follows the same steps. It assigns the inherited requestUrl from baseUrl plus one of two servlet
 * paths, builds a TxnRequest with a tran code and parameters, calls sendPost, then copies fields
 * out of the reply. The only state shared between calls is requestUrl, which each method
 * overwrites before its own sendPost. Most fields are read with optString, so absent keys become
 * empty strings. The list and slot parsers wrap JSON errors, and some also number errors, in
 * FrameworkException.
 */
package com.symetor.mbs.booking_v2.impl;

import com.symetor.common.config.UrlConfig;
import com.symetor.mbs.booking_v2.model.BookingDetail;
import com.symetor.mbs.booking_v2.model.BookingSummary;
import com.symetor.mbs.booking_v2.model.BookingRecord;
import com.symetor.mbs.booking_v2.model.BookingList;
import com.symetor.mbs.booking_v2.model.BookingForm;
import com.symetor.mbs.booking_v2.model.FormState;
import com.symetor.mbs.booking_v2.model.TradeRecord;
import com.symetor.mbs.booking_v2.model.CustomerInfo;
import com.symetor.mbs.booking_v2.model.RequestHeader;
import com.symetor.mbs.booking_v2.model.BookingInfo;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.model.BookingResponse;
import com.symetor.mbs.booking_v2.model.SimpleRecord;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchAppointment;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.symetor.mbs.nt_branchmap_v2.component.model.ScheduleSlots;
import com.solvodor.framework.service.JsonServiceBase;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.net.request.TxnRequest;
import com.solvodor.framework.model.UserInfo;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BookingApi on top of JsonServiceBase, which supplies the requestUrl field and
 * sendPost. The instance holds no per-booking state: callers pass every identifier in, and each
 * method returns newly built result objects.
 */
public class BookingServiceImpl extends JsonServiceBase implements BookingApi {

	/**
	 * Read once when the instance is constructed; every method appends either
	 * /cmccb/servlet/ccbNewClient or /cmccb/servlet/ccbNewUIClient to it. Only listItems,
	 * submitBranchBooking and uploadImage use the UI path.
	 */
	private String baseUrl = UrlConfig.getMobileCcbUrl();

	/**
	 * Fetches one page of booking summaries with tran code PY0511 and marks every returned entry
	 * as cancelable. It differs from getRecord in only three ways: the tran code, the status
	 * description key (StCd_Desc rather than Ppcs_StCd_Desc) and the cancelable flag. Changes to
	 * the field mapping therefore usually belong in both methods.
	 */
	@Override
	public BookingList loadRecord(int itemsPerPage)
			throws FrameworkException {
		// requestUrl is a field on the instance, not a local, so each method assigns it before
		// sending; otherwise the request would go to whichever servlet path the previous call left
		// there.
		this.requestUrl = baseUrl + "/cmccb/servlet/ccbNewClient";
		TxnRequest txnRequest = new TxnRequest();
		txnRequest.setTranCode("PY0511");
		// The argument is sent as PAGE_JUMP while the page size stays fixed at ten; for example
		// loadRecord(3) sends PAGE_JUMP "3" and REC_IN_PAGE "10".
		txnRequest.addParam("PAGE_JUMP", "" + itemsPerPage);
		txnRequest.addParam("REC_IN_PAGE", "10");
		
		txnRequest.addParam("DataDic", "1");  //添加数据字典翻译功能标识
		
		// From here the scalar fields are read with optString, so an absent key becomes an empty
		// string rather than an error; only the list key below is mandatory.
		JSONObject jsonObject = sendPost(txnRequest);
		BookingList bookingList = new BookingList();

		try {
			// 返回 List
			List<BookingList.BookingBrief> bookingBriefs = new ArrayList();
			
			// getJSONArray throws JSONException when preBriefList is absent or not an array, and
			// the catch below turns that into FrameworkException; an empty array yields an empty
			// brief list.
			JSONArray jsonArray = jsonObject.getJSONArray("preBriefList");
			for (int i = 0; i < jsonArray.length(); i++) {
				BookingList.BookingBrief bookingBrief = new BookingList.BookingBrief();
				JSONObject obj = jsonArray.getJSONObject(i);
				// 	预约单编号
				bookingBrief.setBookingNo(obj.optString("PrdFlBil_ID"));
				//	业务类型代码
				bookingBrief.setBusinessTypeCode(obj.optString("PrdFlBil_Bsn_TpCd"));
				//	业务类型名称
				bookingBrief.setBusinessTypeName(obj.optString("PrdFlBil_Bsn_TpCd_Nm"));
				//	预约记录的创建日期
				bookingBrief.setCreateDate(CardNoFormatter.parse(obj.optString("Rcrd_Crt_Dt"), "yyyyMMdd"));
				//	预约请求的插入时间
				bookingBrief.setRequestTime(CardNoFormatter.parse(obj.optString("PrdFlBil_Rqs_Tm"), "HHmmss"));
				//	实际处理日期
				bookingBrief.setProcessDate(CardNoFormatter.parse(obj.optString("Rsrvtn_EdDt"), "yyyyMMdd"));
				//	实际处理时间
				bookingBrief.setProcessTime(CardNoFormatter.parse(obj.optString("PrdFlBil_Rsrvtn_EdTm"), "HHmmss"));
				//	预约处理结果状态
				bookingBrief.setStatusCode(obj.optString("Ppcs_StCd"));
				bookingBrief.setStatusFlag(obj.optString("Ppcs_Flag"));
				//	展示描述
				bookingBrief.setStatusDesc(obj.optString("StCd_Desc"));
				//	一次预约渠道代码
				bookingBrief.setInsId1(obj.optString("InsID1"));
				//	一次预约渠道名称
				bookingBrief.setInsShortName1(obj.optString("CCBIns_Chn_ShrtNm1"));
				//	业务预约日期
				bookingBrief.setReservationDate(CardNoFormatter.parse(obj.optString("Rsrvtn_Dt"), "yyyyMMdd"));
				//	业务预约开始时间
				bookingBrief.setReservationStartTime(CardNoFormatter.parse(obj.optString("Rsrvtn_StTm"), "HHmmss"));
				//	业务预约结束时间
				bookingBrief.setReservationEndTime(CardNoFormatter.parse(obj.optString("Rsrvtn_EdTm"), "HHmmss"));
				//	预约处理完成时间
				bookingBrief.setDealDate(CardNoFormatter.parse(obj.optString("DealW_Dt"), "yyyyMMdd"));
				//	预约请求插入时间
				bookingBrief.setSubmitTime(CardNoFormatter.parse(obj.optString("SbmTm"), "HHmmss"));
				bookingBrief.setLatestDate(CardNoFormatter.parse(obj.optString("Rsrvtn_LtDt"), "yyyyMMdd"));
				// Entries from this tran code are always flagged cancelable; getRecord sets the
				// same flag to false.
				bookingBrief.setCancelable(true);
				bookingBriefs.add(bookingBrief);
			}
			bookingList.setCustomerId(jsonObject.optString("ECIFP_Cst_ID"));
			bookingList.setBookingBriefs(bookingBriefs);
			// The four counters go through Integer.parseInt. A missing key (optString gives "") or
			// any non-digit text raises NumberFormatException, which is caught below and rethrown
			// as the same FrameworkException as malformed JSON.
			bookingList.setTotalPages(Integer.parseInt(jsonObject.optString("TOTAL_PAGE")));
			bookingList.setTotalRecords(Integer.parseInt(jsonObject.optString("TOTAL_REC")));
			bookingList.setCurrentTotalPages(Integer.parseInt(jsonObject.optString("CURR_TOTAL_PAGE")));
			bookingList.setCurrentTotalRecords(Integer.parseInt(jsonObject.optString("CURR_TOTAL_REC")));
			bookingList.setTraceId(jsonObject.optString("STS_TRACE_ID"));
			// hasNext is true only for the exact string "1", and hasPrevious only for the exact
			// string "2"; any other value, including an absent key, gives false.
			bookingList.setHasNext("1".equals(jsonObject.optString("hasNext")));
			bookingList.setHasPrevious("2".equals(jsonObject.optString("hasPrevious")));
		} catch (JSONException e) {
			throw new FrameworkException("数据格式错误！", e);
		} catch (NumberFormatException e) {
			throw new FrameworkException("数据格式错误！", e);
		}
		//没预约记录
		if(bookingList.getTotalRecords()==0){
			// The empty check runs only after parsing succeeds. A reply whose TOTAL_REC parses to
			// 0 fails with code "000" even if preBriefList held entries, so callers receive this
			// exception in place of an empty list.
			throw new FrameworkException("000", "无预约记录。", null);
		}
		return bookingList;
	} 
	
	/**
	 * Same request and mapping as loadRecord, but with tran code PY0510, the status description
	 * read from Ppcs_StCd_Desc, and every entry marked not cancelable. It throws the same "000"
	 * FrameworkException when TOTAL_REC parses to zero.
	 */
	@Override
	public BookingList getRecord(int itemsPerPage)
			throws FrameworkException {
		this.requestUrl = baseUrl + "/cmccb/servlet/ccbNewClient";
		TxnRequest txnRequest = new TxnRequest();
		txnRequest.setTranCode("PY0510");
		txnRequest.addParam("PAGE_JUMP", "" + itemsPerPage);
		txnRequest.addParam("REC_IN_PAGE", "10");
		
		txnRequest.addParam("DataDic", "1");    //添加数据字典翻译功能标识
		
		JSONObject jsonObject = sendPost(txnRequest);
		BookingList bookingList = new BookingList();

		try {
			// 返回 List
			List<BookingList.BookingBrief> bookingBriefs = new ArrayList();
			
			JSONArray jsonArray = jsonObject.getJSONArray("preBriefList");
			for (int i = 0; i < jsonArray.length(); i++) {
				BookingList.BookingBrief bookingBrief = new BookingList.BookingBrief();
				JSONObject obj = jsonArray.getJSONObject(i);
				// 	预约单编号
				bookingBrief.setBookingNo(obj.optString("PrdFlBil_ID"));
				//	业务类型代码
				bookingBrief.setBusinessTypeCode(obj.optString("PrdFlBil_Bsn_TpCd"));
				//	业务类型名称
				bookingBrief.setBusinessTypeName(obj.optString("PrdFlBil_Bsn_TpCd_Nm"));
				//	预约记录的创建日期
				bookingBrief.setCreateDate(CardNoFormatter.parse(obj.optString("Rcrd_Crt_Dt"), "yyyyMMdd"));
				//	预约请求的插入时间
				bookingBrief.setRequestTime(CardNoFormatter.parse(obj.optString("PrdFlBil_Rqs_Tm"), "HHmmss"));
				//	实际处理日期
				bookingBrief.setProcessDate(CardNoFormatter.parse(obj.optString("Rsrvtn_EdDt"), "yyyyMMdd"));
				//	实际处理时间
				bookingBrief.setProcessTime(CardNoFormatter.parse(obj.optString("PrdFlBil_Rsrvtn_EdTm"), "HHmmss"));
				//	预约处理结果状态
				bookingBrief.setStatusCode(obj.optString("Ppcs_StCd"));
				bookingBrief.setStatusFlag(obj.optString("Ppcs_Flag"));
				//	展示描述
				bookingBrief.setStatusDesc(obj.optString("Ppcs_StCd_Desc"));
				//	一次预约渠道代码
				bookingBrief.setInsId1(obj.optString("InsID1"));
				//	一次预约渠道名称
				bookingBrief.setInsShortName1(obj.optString("CCBIns_Chn_ShrtNm1"));
				//	业务预约日期
				bookingBrief.setReservationDate(CardNoFormatter.parse(obj.optString("Rsrvtn_Dt"), "yyyyMMdd"));
				//	业务预约开始时间
				bookingBrief.setReservationStartTime(CardNoFormatter.parse(obj.optString("Rsrvtn_StTm"), "HHmmss"));
				//	业务预约结束时间
				bookingBrief.setReservationEndTime(CardNoFormatter.parse(obj.optString("Rsrvtn_EdTm"), "HHmmss"));
				//	预约处理完成时间
				bookingBrief.setDealDate(CardNoFormatter.parse(obj.optString("DealW_Dt"), "yyyyMMdd"));
				//	预约请求插入时间
				bookingBrief.setSubmitTime(CardNoFormatter.parse(obj.optString("SbmTm"), "HHmmss"));
				bookingBrief.setLatestDate(CardNoFormatter.parse(obj.optString("Rsrvtn_LtDt"), "yyyyMMdd"));
				// Marked not cancelable, which lets callers tell these entries apart from
				// loadRecord's.
				bookingBrief.setCancelable(false);
				bookingBriefs.add(bookingBrief);
			}
			bookingList.setCustomerId(jsonObject.optString("ECIFP_Cst_ID"));
			bookingList.setBookingBriefs(bookingBriefs);
			// As in loadRecord, an absent or non-numeric counter becomes NumberFormatException and
			// is rethrown as FrameworkException.
			bookingList.setTotalPages(Integer.parseInt(jsonObject.optString("TOTAL_PAGE")));
			bookingList.setTotalRecords(Integer.parseInt(jsonObject.optString("TOTAL_REC")));
			bookingList.setCurrentTotalPages(Integer.parseInt(jsonObject.optString("CURR_TOTAL_PAGE")));
			bookingList.setCurrentTotalRecords(Integer.parseInt(jsonObject.optString("CURR_TOTAL_REC")));
			bookingList.setTraceId(jsonObject.optString("STS_TRACE_ID"));
			bookingList.setHasNext("1".equals(jsonObject.optString("hasNext")));
			bookingList.setHasPrevious("2".equals(jsonObject.optString("hasPrevious")));
		} catch (JSONException e) {
			throw new FrameworkException("数据格式错误！", e);
		} catch (NumberFormatException e) {
			throw new FrameworkException("数据格式错误！", e);
		}
		//没预约记录
		if(bookingList.getTotalRecords()==0){
			throw new FrameworkException("000", "无预约记录。", null);
		}
		return bookingList;
	} 
	
	/**
	 * Lists the sub-accounts under one account via tran code PY0105 on the UI servlet path,
	 * passing the five account arguments through unchanged. Each subAccList element becomes one
	 * RequestHeader whose fields are copied as raw strings, with no number or date parsing.
	 */
	@Override
	public List<RequestHeader> listItems(String accNo,
			String accBranchCode, String accBBranchCode, String accType,
			String accTypeDesc) throws FrameworkException {
		this.requestUrl = baseUrl + "/cmccb/servlet/ccbNewUIClient";
		TxnRequest txnRequest = new TxnRequest();
		txnRequest.setTranCode("PY0105");
		
		txnRequest.addParam("DataDic", "1");    //添加数据字典翻译功能标识
		
		txnRequest.addParam("accNo",accNo);
		txnRequest.addParam("accBranchCode",accBranchCode);
		txnRequest.addParam("accBBranchCode",accBBranchCode);
		txnRequest.addParam("accType",accType);
		txnRequest.addParam("accTypeDesc",accTypeDesc);
		JSONObject jsonObject = sendPost(txnRequest);

		List<RequestHeader> headerList = new ArrayList<RequestHeader>();
		//标识是否存在子账户
		int accNumber = Integer.parseInt(jsonObject.optString("accNumber"));
		// accNumber is parsed outside the try block, so an absent or non-numeric value reaches the
		// caller as an unchecked NumberFormatException. A parsed value of zero or below stops
		// here, before subAccList is read.
		if (accNumber<=0){
			throw new FrameworkException("无子账户");
		}

		JSONArray jsonArray = null;
		try {
			// A missing subAccList after a positive accNumber raises JSONException, which is
			// rethrown below as FrameworkException.
			jsonArray = jsonObject.getJSONArray("subAccList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				RequestHeader header = new RequestHeader();

				header.setAccCode(obj.optString("accCode"));
				header.setCashType(obj.optString("cashType"));
				header.setCashTypeDesc(obj.optString("cashTypeDesc"));
				header.setCurrType(obj.optString("currType"));
				header.setCurrTypeDesc(obj.optString("currTypeDesc"));
				header.setSavingCode(obj.optString("SavingCode"));
				header.setSavingCodeDesc(obj.optString("SavingCodeDesc"));
				header.setUsableBalance(obj.optString("usableBalance"));
				header.setSavingFlag(obj.optString("SavingFlag"));
				header.setPeriodDesc(obj.optString("Period_desc"));
				header.setOpenDate(obj.optString("OpenDate"));
				header.setRate(obj.optString("Rate"));

				headerList.add(header);
			}

		} catch (JSONException e) {
			throw new FrameworkException("服务响应非法！", e);
		}

		return headerList;
	}

	/**
	 * Returns the Rsrvtn_Dt strings from AvaliableDateList for one business type code (tran
	 * PY0106), unparsed and in reply order. An element without Rsrvtn_Dt contributes an empty
	 * string, and a missing list becomes FrameworkException.
	 */
	@Override
	public List<String> listNames(String businessType) throws FrameworkException{
		this.requestUrl = baseUrl + "/cmccb/servlet/ccbNewClient";
		TxnRequest txnRequest = new TxnRequest();
		txnRequest.setTranCode("PY0106");
		
		txnRequest.addParam("DataDic", "1");    //添加数据字典翻译功能标识
		txnRequest.addParam("PrdFlBil_Bsn_TpCd",businessType);
		JSONObject jsonObject = sendPost(txnRequest);

		List<String> dateList = new ArrayList<String>();

		JSONArray jsonArray = null;
		try {
			jsonArray = jsonObject.getJSONArray("AvaliableDateList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String safetyTopics = obj.optString("Rsrvtn_Dt");

				dateList.add(safetyTopics);
			}

		} catch (JSONException e) {
			throw new FrameworkException("服务响应非法！", e);
		}
		return dateList;
	}

	/**
	 * Loads customer profile fields for a business type via PY0301 and copies them into a
	 * BookingResponse. Nothing here throws on missing keys: each absent field becomes an empty
	 * string. Both region records are always built, so callers never get a null house or unit
	 * region.
	 */
	@Override
	public BookingResponse findCategory(String businessType) throws FrameworkException {
		this.requestUrl = baseUrl + "/cmccb/servlet/ccbNewClient";
		TxnRequest txnRequest = new TxnRequest();
		txnRequest.setTranCode("PY0301");
		txnRequest.addParam("PrdFlBil_Bsn_TpCd",businessType);
		
		txnRequest.addParam("DataDic", "1");    //添加数据字典翻译功能标识
		
		JSONObject jsonObject = sendPost(txnRequest);
		BookingResponse response = new BookingResponse();

		//客户评级
		response.setCustomerGrade(jsonObject.optString("Stm_Evl_Cst_Grd_Cd"));
		//婚姻状况
		response.setMaritalStatus(jsonObject.optString("Mar_Sttn_Cd"));
		//国籍
		response.setNationality(jsonObject.optString("Nat_Cd"));
		//月收入
		response.setMonthlyIncome(jsonObject.optString("Mo_IncmAm"));
		//文化程度
		response.setEducation(jsonObject.optString("EdDgr_Cd"));
		//职业
		response.setOccupation(jsonObject.optString("Ocp_Cd"));
		//民族
		response.setEthnicity(jsonObject.optString("Ethnct_Cd"));
		//住宅邮编
		response.setHouseZipCode(jsonObject.optString("House_ZipECD"));
		//住宅详细地址
		response.setHouseAddress(jsonObject.optString("House_Dtl_Adr_Cntnt"));
		//住宅联系电话
		response.setHousePhone(jsonObject.optString("House_TelCtcMod_No"));

		//单位邮编
		response.setUnitZipCode(jsonObject.optString("Unit_ZipECD"));
		//单位详细地址
		response.setUnitAddress(jsonObject.optString("Unit_Dtl_Adr_Cntnt"));
		//单位联系电话
		response.setUnitPhone(jsonObject.optString("Unit_TelCtcMod_No"));
		// The valid period is fixed text, not taken from the reply, so every response carries the
		// same value whatever the business type.
		response.setValidPeriod("30天");
		//业务类型代码
		response.setBusinessTypeCode(jsonObject.optString("PrdFlBil_Bsn_TpCd"));
		//卡面描述
		response.setCardTypeDesc(jsonObject.optString("Card_Type_Desc"));
		
		//	客户标识
		response.setCustomerIndicator(jsonObject.optString("Cst_Ind"));
		//	客户标识的提示信息
		response.setCustomerIndicatorMsg(jsonObject.optString("Cst_Ind_Msg"));
		//	客户名，公司名称
		response.setCustomerName(jsonObject.optString("Idv_Lgl_Nm"));
		//	证件类型
		response.setCredentialType(jsonObject.optString("Crdt_TpCd"));
		//	证件类型描述
		response.setCredentialTypeDesc(jsonObject.optString("Crdt_TpCd_Des"));
		//	证件号码
		response.setCredentialNo(jsonObject.optString("Crdt_No"));
		//	手机号
		response.setMobileNo(jsonObject.optString("MblPh_No"));
		
		//	客户住宅所在地的三级行政区域代码
		SimpleRecord houseSimpleRecord = new SimpleRecord();
		// The three region codes and their description are grouped into one SimpleRecord per
		// address; fetchBranch and loadPlan read the same key layout.
		houseSimpleRecord.setProvinceCode(jsonObject.optString("House_Prov_AtnmsRgon_Cd"));
		houseSimpleRecord.setCityCode(jsonObject.optString("House_Urbn_Cd"));
		houseSimpleRecord.setCountyCode(jsonObject.optString("House_CntyAndDstc_Cd"));
		houseSimpleRecord.setDescription(jsonObject.optString("House_ProvUbrnCnty_Des"));
		response.setHouseRegion(houseSimpleRecord);
		//	客户单位所在地的三级行政区域代码
		SimpleRecord unitSimpleRecord = new SimpleRecord();
		unitSimpleRecord.setProvinceCode(jsonObject.optString("Unit_Prov_AtnmsRgon_Cd"));
		unitSimpleRecord.setCityCode(jsonObject.optString("Unit_Urbn_Cd"));
		unitSimpleRecord.setCountyCode(jsonObject.optString("Unit_CntyAndDstc_Cd"));
		unitSimpleRecord.setDescription(jsonObject.optString("Unit_ProvUbrnCnty_Des"));
		response.setUnitRegion(unitSimpleRecord);
		return response;
	}

	/**
	 * Sends a booking's function code, mobile number and booking number with PY0104, and returns
	 * five reply fields under fixed map keys. The map always holds all five keys, with empty
	 * strings for anything the reply omits.
	 */
	@Override
	public HashMap<String, String> queryStatus(BookingInfo info)
			throws FrameworkException {
		this.requestUrl = baseUrl + "/cmccb/servlet/ccbNewClient";
		TxnRequest txnRequest = new TxnRequest();
		txnRequest.setTranCode("PY0104");
		
		txnRequest.addParam("DataDic", "1");    //添加数据字典翻译功能标识
		
		txnRequest.addParam("Fcn_Cd", info.getFunctionCode());
		txnRequest.addParam("MblPh_No", info.getMobileNo());
		txnRequest.addParam("PrdFlBil_ID", info.getBookingNo());
		// OPEN_ACCT_TYPE is left out entirely when no open account type is set, whereas
		// OPEN_CHANNEL below is always added.
		if(info.getOpenAccountType()!=null){
			txnRequest.addParam("OPEN_ACCT_TYPE", info.getOpenAccountType().getCode());
		}
		txnRequest.addParam("OPEN_CHANNEL", info.getOpenChannel());
		JSONObject jsonObject = sendPost(txnRequest);
		HashMap<String, String> resultMap = new HashMap<String, String>();
		//预约编号
		resultMap.put("BeforehandNumber", jsonObject.optString("PrdFlBil_ID"));
		//ECIF编号
		resultMap.put("ECIFNumber", jsonObject.optString("ECIFP_Cst_ID"));
		//业务类型标识
		resultMap.put("BusinessFlag",  jsonObject.optString("Business_Type"));
		//营业机构号
		resultMap.put("BizCode",  jsonObject.optString("BizCode"));
		//营业机构名称
		resultMap.put("BizName",  jsonObject.optString("BizName"));
		return resultMap;
	}
	
	/**
	 * Submits the full booking form with PY0102 and returns the reply's identifiers under the same
	 * keys as queryStatus, plus BusinessType. Optional code-bearing fields are added only when
	 * present, so which keys the request carries depends on which form fields are null.
	 */
	@Override
	public HashMap<String, String> queryInfo(BookingForm form) throws FrameworkException {
		this.requestUrl = baseUrl + "/cmccb/servlet/ccbNewClient";
		TxnRequest txnRequest = new TxnRequest();
		txnRequest.setTranCode("PY0102");
		
		txnRequest.putParam("DataDic", "1");    //添加数据字典翻译功能标识
		
		txnRequest.addParam("Fcn_Cd", form.getFunctionCode());
		txnRequest.addParam("PrdFlBil_ID", form.getBookingNo());
		txnRequest.addParam("PrdFlBil_Bsn_TpCd", form.getBusinessTypeCode());
		if(form.getCardBrand()!=null){
			txnRequest.addParam("CARDBRAND", form.getCardBrand().getCode());
		}
		if(form.getCardLevel()!=null){
			txnRequest.addParam("CardLevel", form.getCardLevel().getCode());
		}
		txnRequest.addParam("Rsrvtn_Dt", form.getReservationDate());
		txnRequest.addParam("Rsrvtn_StTm", form.getReservationStartTime());
		txnRequest.addParam("Rsrvtn_EdTm", form.getReservationEndTime());
		if(form.getOccupation()!=null){
			txnRequest.addParam("Ocp_Cd", form.getOccupation().getCode());
		}
		if(form.getEducation()!=null){
			txnRequest.addParam("EdDgr_Cd", form.getEducation().getCode());
		}
		if(form.getMaritalStatus()!=null){
			txnRequest.addParam("Mar_Sttn_Cd", form.getMaritalStatus().getCode());
		}
		txnRequest.addParam("Mo_IncmAm", form.getMonthlyIncome());
		txnRequest.addParam("Unit_ZipECD", form.getUnitZipCode());
		txnRequest.addParam("Unit_Dtl_Adr_Cntnt", form.getUnitAddress());
		if(form.getUnitRegion()!=null){
			txnRequest.addParam("Unit_Prov_AtnmsRgon_Cd", form.getUnitRegion().getProvinceCode());
			txnRequest.addParam("Unit_Urbn_Cd", form.getUnitRegion().getCityCode());
			txnRequest.addParam("Unit_CntyAndDstc_Cd", form.getUnitRegion().getCountyCode());
		}else{
			txnRequest.addParam("Unit_Prov_AtnmsRgon_Cd", "");
			txnRequest.addParam("Unit_Urbn_Cd", "");
			txnRequest.addParam("Unit_CntyAndDstc_Cd", "");
		}
		if(form.getHouseRegion()!=null){
			txnRequest.addParam("House_Prov_AtnmsRgon_Cd", form.getHouseRegion().getProvinceCode());
			txnRequest.addParam("House_Urbn_Cd", form.getHouseRegion().getCityCode());
			txnRequest.addParam("House_CntyAndDstc_Cd", form.getHouseRegion().getCountyCode());
		};
		txnRequest.addParam("House_ZipECD", form.getHouseZipCode());
		txnRequest.addParam("House_Dtl_Adr_Cntnt", form.getHouseAddress());
		// The recommend flag is sent as "1" or "0". getStatementMailFlag on the next line is
		// dereferenced without a check, so the form must carry a statement mail flag; otherwise a
		// NullPointerException occurs before any request is sent.
		txnRequest.addParam("ACCEPT_RECOMMEND_FLAG", form.isAcceptRecommend()?"1":"0");
		txnRequest.addParam("ASTMT_MAIL_FLG", form.getStatementMailFlag().getCode());
		
		// InsID is always present: it holds the chosen branch number, or an empty string when the
		// form has no branch.
		if(form.getBranch()!=null){
			txnRequest.addParam("InsID", form.getBranch().getBranchNo());
		}else {
			txnRequest.addParam("InsID", "");
		}
		
		JSONObject jsonObject = sendPost(txnRequest);
		HashMap<String, String> resultMap = new HashMap<String, String>();
		//预约编号
		resultMap.put("BeforehandNumber", jsonObject.optString("PrdFlBil_ID"));
		//ECIF编号
		resultMap.put("ECIFNumber", jsonObject.optString("ECIFP_Cst_ID"));
		//业务类型代码
		resultMap.put("BusinessType",  jsonObject.optString("PrdFlBil_Bsn_TpCd"));
		//业务类型标识
		resultMap.put("BusinessFlag",  jsonObject.optString("Business_Type"));
		//营业机构号
		resultMap.put("BizCode",  jsonObject.optString("BizCode"));
		//营业机构名称
		resultMap.put("BizName",  jsonObject.optString("BizName"));
		return resultMap;
	}
	
	/**
	 * Requests the queue offer for one branch and date with PY0408 on the UI path. It returns a
	 * map of the reply's string fields plus, under "dates", the day-grouped slot list from
	 * parseTimeSlots. The branch must have a non-null branch number and net name; this is checked
	 * before any request.
	 */
	@Override
	public Map<String, Object> submitBranchBooking(BranchDetail outlets, String reservationDate, String bizType) throws FrameworkException {
		if (outlets == null || outlets.getBranchNo() == null || outlets.getNetName() == null) {
			throw new FrameworkException("Parameter outlets is invalid.");
		}
		this.requestUrl = baseUrl + "/cmccb/servlet/ccbNewUIClient";

		Map<String, Object> resultMap = new HashMap<String, Object>();

		TxnRequest txnRequest = new TxnRequest();
		txnRequest.setTranCode("PY0408");
		txnRequest.addParam("branchNo", outlets.getBranchNo());
		txnRequest.addParam("netName", outlets.getNetName());
		// Both queue options of the branch are sent as "1" for true and "0" for false.
		txnRequest.addParam("REAL_TIME_QUEUE", outlets.isRealTimeQueue() ? "1" : "0");
		txnRequest.addParam("OPTION_TIME_QUEUE", outlets.isOptionTimeQueue() ? "1" : "0");
		txnRequest.addParam("Rsrvtn_Dt", reservationDate);
		txnRequest.addParam("businessType", bizType);
		JSONObject jsonObject = sendPost(txnRequest);
		// A null reply is logged and turned into a user-facing FrameworkException here, before any
		// field is read.
		if (jsonObject == null) {
			Logger.error("BookingServiceImpl",
					String.format("Failed to loadOutletsQueuingInfo, get null from server"));
			throw new FrameworkException("获取排队网点信息失败，请重试！", null);
		}

		resultMap.put("TXTMPNAME",jsonObject.optString("TXTMPNAME"));
		resultMap.put("branchNo",jsonObject.optString("branchNo"));
		resultMap.put("netName",jsonObject.optString("netName"));
		resultMap.put("userId",jsonObject.optString("userId"));
		resultMap.put("mobileNo",jsonObject.optString("mobileNo"));
		resultMap.put("channel",jsonObject.optString("channel"));
		resultMap.put("idNumber",jsonObject.optString("idNumber"));
		resultMap.put("account",jsonObject.optString("account"));
		resultMap.put("netId",jsonObject.optString("netId"));
		resultMap.put("bizType",jsonObject.optString("bizType"));
		resultMap.put("bizName",jsonObject.optString("bizName"));
		resultMap.put("userType",jsonObject.optString("userType"));
		resultMap.put("accBranchCode",jsonObject.optString("accBranchCode"));
		resultMap.put("temp",jsonObject.optString("temp"));
		resultMap.put("maxLine",jsonObject.optString("maxLine"));
		resultMap.put("ecifLevel",jsonObject.optString("ecifLevel"));
		resultMap.put("ecifSpecialFlag",jsonObject.optString("ecifSpecialFlag"));
		resultMap.put("cqsmVipFlag",jsonObject.optString("cqsmVipFlag"));
		resultMap.put("cqsmVipLevel",jsonObject.optString("cqsmVipLevel"));
		resultMap.put("customerAum",jsonObject.optString("customerAum"));
		// parseTimeSlots runs last. If the reply has no slots, or any slot's booked count exceeds
		// its maximum, it throws, so no partially filled map reaches the caller.
		resultMap.put("dates", parseTimeSlots(jsonObject));

		return resultMap;
	}

	/**
	 * Sends one booking number with PY0520 and returns the PrdFlBil_ID echoed by the reply, or an
	 * empty string when the reply omits it.
	 */
	@Override
	public String queryText(String bookingNumber) throws FrameworkException {
		this.requestUrl = baseUrl + "/cmccb/servlet/ccbNewClient";
		TxnRequest txnRequest = new TxnRequest();
		txnRequest.setTranCode("PY0520");

		txnRequest.addParam("DataDic", "1");    //添加数据字典翻译功能标识
		txnRequest.addParam("PrdFlBil_ID", bookingNumber);
		JSONObject jsonObject = sendPost(txnRequest);

		return jsonObject.optString("PrdFlBil_ID");
	}

	/**
	 * Builds a queue request with PY0407 from the branch, customer, account, chosen date and time
	 * slot, and returns the reply fields as strings. Every nested object on the request (outlets,
	 * customer, account, queue date, time slot) is dereferenced without checks, so all must be
	 * non-null. The returned map shares the queueNo and verifyCode keys with cancelBooking's
	 * result.
	 */
	@Override
	public Map<String, Object> uploadImage(BookingRequest request)
			throws FrameworkException {
		this.requestUrl = baseUrl + "/cmccb/servlet/ccbNewUIClient";

		TxnRequest admin = new TxnRequest();

		admin.setTranCode("PY0407");
		admin.addParam("branchNo",request.getOutlets().getBranchNo());
		admin.addParam("netName",request.getOutlets().getNetName());

		admin.addParam("bizType", request.getBizType());
		admin.addParam("bizName", request.getBizName());
		admin.addParam("idNumber", request.getCustomer().getIdNumber());
		admin.addParam("account", request.getAccount().getAccountNo());
		admin.addIntParam("netId",request.getOutlets().getNetId());
		// The queue date is formatted as yyyyMMdd, the same pattern parseTimeSlots reads. The
		// begin and end times pass through as the strings the chosen slot carries.
		admin.addParam("queueDate", CardNoFormatter.format(request.getQueueDate()
				.getDate(), "yyyyMMdd"));
		admin.addParam("queueBeginTime", request.getTimeSlot().getBeginTime());
		admin.addParam("queueEndTime", request.getTimeSlot().getEndTime());
		admin.addParam("flag", "0");
		admin.addParam("accBranchCode", request.getAccount().getBranchCode());
		// userType is "1" only for the VIP customer level and "0" for every other level, including
		// a null level.
		admin.addParam("userType", request.getCustomer().getLevel() == UserInfo.CustomerLevel.VIP ? "1"
				: "0");
		admin.addParam("ecifLevel", request.getCustomer().getEcifLevel());
		admin.addParam("ecifSpecialFlag", request.getCustomer().getEcifSpecialFlag());
		admin.addParam("cqsmVipFlag", request.getCustomer().getCqsmVipFlag());
		admin.addParam("cqsmVipLevel", request.getCustomer().getCqsmVipLevel());
		admin.addParam("customerAum", request.getCustomer().getCustomerAum());
		// A missing ECIF customer number is sent as an empty string rather than null.
		admin.addParam("ecif_cust_no", request.getEcifCustNo() == null?"":request.getEcifCustNo());  //ecif客户号
		//预填单号
		admin.addParam("pre_filledForm", request.getPreFilledFormNo() == null ? "0" : "1");   //预填单标志
		admin.addParam("pre_filledForm_no", request.getPreFilledFormNo());  //预填单号

		JSONObject jsonObject = null;
		try {
			jsonObject = sendPost(admin);
		} catch (FrameworkException e) {
			throw e;
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("netName",jsonObject.optString("netName"));
		data.put("bizType",jsonObject.optString("bizType"));
		data.put("bizName",jsonObject.optString("bizName"));
		data.put("verifyCode",jsonObject.optString("verifyCode"));
		data.put("netId",jsonObject.optString("netId"));
		data.put("flag",jsonObject.optString("flag"));
		data.put("queueNo",jsonObject.optString("queueNo"));
		data.put("mobileNo",jsonObject.optString("mobileNo"));
		data.put("queueDate",jsonObject.optString("queueDate"));
		data.put("queueBeginTime",jsonObject.optString("queueBeginTime"));
		data.put("queueEndTime",jsonObject.optString("queueEndTime"));
		data.put("maxLine",jsonObject.optString("maxLine"));
		data.put("showYTD",jsonObject.optString("showYTD"));
		data.put("ecifLevel",jsonObject.optString("ecifLevel"));
		data.put("ecifSpecialFlag",jsonObject.optString("ecifSpecialFlag"));
		data.put("cqsmVipFlag",jsonObject.optString("cqsmVipFlag"));
		data.put("cqsmVipLevel",jsonObject.optString("cqsmVipLevel"));
		data.put("customerAum",jsonObject.optString("customerAum"));


		return data;
	}

	/**
	 * Sends PY0409 on the non-UI path. The request carries the ticket number, source date and old
	 * branch together with the destination date, time slot and business type. Unlike the other
	 * methods, it reads the reply with getString, so a reply without ticket_no or verif_code fails
	 * with a FrameworkException wrapping the JSONException instead of yielding empty strings.
	 */
	@Override
	public Map<String, Object> cancelBooking(BookingRequest request)
			throws FrameworkException {
		this.requestUrl = baseUrl + "/cmccb/servlet/ccbNewClient";

		TxnRequest dispatch = new TxnRequest();

		dispatch.setTranCode("PY0409");
		dispatch.addParam("phone_no",request.getCustomer().getMobileNo());
		dispatch.addParam("branch_no",request.getOutlets().getBranchNo());
		// cust_type is always sent as the integer 2, independent of the request contents.
		dispatch.addIntParam("cust_type",2);
		dispatch.addParam("identity_no",request.getCustomer().getIdNumber());
		dispatch.addParam("acct_no",request.getAccount().getAccountNo());
		dispatch.addParam("src_busi_date",request.getSrcBusiDate());
		dispatch.addParam("pre_filledForm_no", request.getPreFilledFormNo());
		// The destination date uses the same yyyyMMdd format as uploadImage, while src_busi_date
		// is forwarded exactly as the request stores it.
		dispatch.addParam("dest_busi_date",CardNoFormatter.format(request.getQueueDate().getDate(), "yyyyMMdd"));
		dispatch.addParam("dest_busi_begin_time",request.getTimeSlot().getBeginTime());
		dispatch.addParam("dest_busi_end_time",request.getTimeSlot().getEndTime());
		dispatch.addParam("dest_busi_type",request.getBizType());
		dispatch.addParam("ticket_no",request.getTicketNo());

		dispatch.addParam("old_branch_no", request.getOldBranchNo());
		try {
			JSONObject response = sendPost(dispatch);

			Map<String, Object> data = new HashMap<String, Object>();
			// The reply's ticket_no and verif_code are renamed queueNo and verifyCode, the keys
			// uploadImage's map also uses, so callers can read both results the same way.
			data.put("queueNo", response.getString("ticket_no"));
			data.put("verifyCode", response.getString("verif_code"));

			return data;
		} catch (JSONException e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Groups the todayLst entries of a queue reply into one ScheduleSlots per day, each holding
	 * its BranchAppointment slots in reply order. It reads only the object passed in. It throws a
	 * FrameworkException with a user-facing message when the list is missing or empty, and wraps
	 * JSON and number errors the same way.
	 */
	private List<ScheduleSlots> parseTimeSlots(JSONObject jsonObject)
			throws FrameworkException {
		this.requestUrl = baseUrl + "/cmccb/servlet/ccbNewClient";
		List<ScheduleSlots> dates = new ArrayList<ScheduleSlots>();

		try {
			JSONArray todayLst = jsonObject.optJSONArray("todayLst");
			// optJSONArray returns null for an absent key, so a missing list and an empty list
			// both end at this message. FrameworkException is not a JSONException or
			// NumberFormatException, so it passes the catch blocks unchanged.
			if (todayLst == null || todayLst.length() == 0) {
				throw new FrameworkException(
						"该网点在预约日期内已无预约优先号名额。您可在当天前往该网点排队并办理业务，或修改预约日期后再进行预约取号。");
			}
			// The TreeMap is keyed by the trimmed yyyyMMdd string. Eight-digit dates sort the same
			// way as text, so days stay in calendar order and the returned list is ascending by
			// day whatever the reply order.
			Map<String, ScheduleSlots> mapDates = new TreeMap<String, ScheduleSlots>();
			for (int i = 0, n = todayLst.length(); i < n; ++i) {
				JSONObject todayJson = todayLst.getJSONObject(i);
				String queueDate = todayJson.optString("queueDate");
				// Entries with an empty or blank queueDate are skipped silently, so a list made
				// only of such entries returns an empty list instead of throwing.
				if (queueDate == null || queueDate.trim().length() == 0) {
					continue;
				}
				queueDate = queueDate.trim();
				// Trimming before the lookup means the same date with and without surrounding
				// spaces lands in one group. The first entry for a day creates its group, and
				// later entries for that day append to it.
				ScheduleSlots scheduleSlots = mapDates.get(queueDate);
				if (scheduleSlots == null) {
					scheduleSlots = new ScheduleSlots();
					scheduleSlots.setSlots(new ArrayList<BranchAppointment>());
					scheduleSlots.setDate(CardNoFormatter.parse(
							queueDate,
							"yyyyMMdd"));
					mapDates.put(queueDate, scheduleSlots);
				}
				List<BranchAppointment> slots = scheduleSlots.getSlots();

				BranchAppointment slot = new BranchAppointment();
				slot.setBeginTime(todayJson.optString("queueBeginTime"));
				slot.setEndTime(todayJson.optString("queueEndTime"));
				// Absent or non-numeric counts raise NumberFormatException, which is rethrown
				// below as FrameworkException.
				slot.setMaxCount(Integer.parseInt(todayJson.optString("queueMaxCount")));
				slot.setBookedCount(Integer.parseInt(todayJson.optString("queueBookedCount")));
				slot.setShowTime(todayJson.optString("showTime"));

				// Remaining capacity decides availability and the label. For example, a max count
				// of 5 with 3 booked gives 2: the slot is available and its text is showTime
				// followed by （可预约人数：2）. With 5 of 5 booked the result is 0: available is false
				// and the suffix is （已满）.
				int avail = slot.getMaxCount() - slot.getBookedCount();
				String remark = "";
				// 剩余名额为负说明服务端数据异常
				if (avail < 0) {
					throw new FrameworkException("服务响应非法！");
				} else if (avail == 0) {
					slot.setAvailable(false);
					remark = "（已满）";
				} else if (avail > 0) {
					slot.setAvailable(true);
					remark = "（可预约人数：" + avail + "）";
				}

				// The display text reuses showTime from the reply; remark is always set by one of
				// the branches above, since a negative value has already thrown.
				slot.setDisplayText(todayJson.optString("showTime") + remark);

				slots.add(slot);
			}
			// The output follows the TreeMap's key order, not the order in which days first
			// appeared in todayLst.
			dates.addAll(mapDates.values());
			return dates;
		} catch (JSONException e) {
			throw new FrameworkException("服务响应非法！", e);
		} catch (NumberFormatException e) {
			throw new FrameworkException("服务响应非法！", e);
		}
	}

	/**
	 * Looks up one booking with PY0110 and flattens the reply into a TradeRecord. The first
	 * argument is sent as PrdFlBil_ID, the second as PrdFlBil_Bsn_TpCd and the third as Ppcs_StCd.
	 * fetchBranch, loadPlan and reserveSlot send the same three keys with their own tran codes and
	 * differ mainly in which reply fields they copy.
	 */
	@Override
	public TradeRecord checkAvailability(String status, String flag, String state)
			throws FrameworkException {
		this.requestUrl = baseUrl + "/cmccb/servlet/ccbNewClient";
		TxnRequest txnRequest = new TxnRequest();
		txnRequest.setTranCode("PY0110");
		txnRequest.addParam("PrdFlBil_ID", status);
		txnRequest.addParam("PrdFlBil_Bsn_TpCd", flag);
		txnRequest.addParam("Ppcs_StCd", state);
		txnRequest.addParam("DataDic", "1");    //添加数据字典翻译功能标识
		
		JSONObject jsonObject = sendPost(txnRequest);
		TradeRecord record = new TradeRecord();
		record.setCustomerId(jsonObject.optString("ECIFP_Cst_ID"));
		record.setBookingNo(jsonObject.optString("PrdFlBil_ID"));
		record.setBusinessTypeName(jsonObject.optString("PrdFlBil_Bsn_TpCd_Nm"));
		record.setBusinessCode(jsonObject.optString("BusinessCode"));
		record.setBizCode(jsonObject.optString("BizCode"));
		record.setBizName(jsonObject.optString("BizName"));
		record.setUserName(jsonObject.optString("Usr_Nm"));
		record.setOpenAccountType(jsonObject.optString("OPEN_ACCT_TYPE"));
		record.setOpenAccountTypeName(jsonObject.optString("OPEN_ACCT_TYPE_Nm"));
		record.setMobileNo(jsonObject.optString("MblPh_No"));
		record.setPreMobileNo(jsonObject.optString("Pre_MblPh_No"));
		record.setOpenChannel(jsonObject.optString("OPEN_CHANNEL"));
		record.setOpenChannelName(jsonObject.optString("OPEN_CHANNEL_Nm"));
		record.setTicketNo(jsonObject.optString("Qu_SN"));
		record.setInsId(jsonObject.optString("InsID"));
		record.setChannelShortName(jsonObject.optString("CCBIns_Chn_ShrtNm"));
		// The reservation date and times use the shared yyyyMMdd and HHmmss patterns; the other
		// fields stay as raw strings, with empty strings for missing keys.
		record.setReservationDate(CardNoFormatter.parse(jsonObject.optString("Rsrvtn_Dt"), "yyyyMMdd"));
		record.setReservationStartTime(CardNoFormatter.parse(jsonObject.optString("Rsrvtn_StTm"), "HHmmss"));
		record.setReservationEndTime(CardNoFormatter.parse(jsonObject.optString("Rsrvtn_EdTm"), "HHmmss"));
		record.setProcessStatus(jsonObject.optString("Ppcs_StCd"));
		record.setProcessStatusDesc(jsonObject.optString("Ppcs_StCd_Desc"));
		record.setCredentialNo(jsonObject.optString("Crdt_No"));
		record.setCredentialType(jsonObject.optString("Crdt_TpCd"));
		record.setCredentialTypeDesc(jsonObject.optString("Crdt_TpCd_Des"));

		return record;
	}

	/**
	 * Sends PY0303 with only the data dictionary flag and hands the raw reply object to the caller
	 * unchanged, so any field mapping is up to the caller.
	 */
	@Override
	public JSONObject getConfig() throws FrameworkException {
		this.requestUrl = baseUrl + "/cmccb/servlet/ccbNewClient";
		TxnRequest txnRequest = new TxnRequest();
		txnRequest.setTranCode("PY0303");
		txnRequest.addParam("DataDic", "1");    //添加数据字典翻译功能标识
		JSONObject jsonObject = sendPost(txnRequest);

		return jsonObject;
	}

	/**
	 * Loads booking detail with PY0112, using the same three keys as checkAvailability, and copies
	 * the reply into a BookingDetail, including card, profile and both address regions.
	 */
	@Override
	public BookingDetail fetchBranch(String status, String flag, String state)
			throws FrameworkException {
		this.requestUrl = baseUrl + "/cmccb/servlet/ccbNewClient";
		TxnRequest txnRequest = new TxnRequest();
		txnRequest.setTranCode("PY0112");
		txnRequest.addParam("PrdFlBil_ID", status);
		txnRequest.addParam("PrdFlBil_Bsn_TpCd", flag);
		txnRequest.addParam("Ppcs_StCd", state);
		txnRequest.addParam("DataDic", "1");    //添加数据字典翻译功能标识
		JSONObject jsonObject = sendPost(txnRequest);
		BookingDetail details = new BookingDetail();
		details.setCode(jsonObject.optString("PrdFlBil_ID"));
		details.setBusinessTypeName(jsonObject.optString("PrdFlBil_Bsn_TpCd_Nm"));
		details.setBusinessCode(jsonObject.optString("BusinessCode"));
		details.setBusinessName(jsonObject.optString("BusinessName"));
		details.setBizCode(jsonObject.optString("BizCode"));
		details.setBizName(jsonObject.optString("BizName"));
		
		details.setCardBrand(jsonObject.optString("CardBrand"));
		details.setCardLevel(jsonObject.optString("CardLevel"));
		details.setCardBrandDesc(jsonObject.optString("CardBrandDesc"));
		
		details.setMaritalStatus(jsonObject.optString("Mar_Sttn_Cd"));
		details.setMaritalStatusDesc(jsonObject.optString("Mar_Sttn_Cd_Desc"));
		details.setEducation(jsonObject.optString("EdDgr_Cd"));
		details.setEducationDesc(jsonObject.optString("EdDgr_Cd_Desc"));
		details.setOccupationCode(jsonObject.optString("Ocp_Cd"));
		details.setOccupationDesc(jsonObject.optString("Ocp_Cd_Desc"));
		details.setMonthlyIncome(jsonObject.optString("Mo_IncmAm"));
		details.setHomeAddress(jsonObject.optString("Priv_Adr_Cntnt"));
		details.setHomeZipCode(jsonObject.optString("Priv_Zcd"));
		details.setWorkAddress(jsonObject.optString("Unit_Adr_Cntnt"));
		details.setWorkZipCode(jsonObject.optString("Unit_Zcd"));
		details.setPreMobileNo(jsonObject.optString("Pre_MblPh_No"));
		details.setTicketNo(jsonObject.optString("Qu_SN"));
		details.setInsId(jsonObject.optString("InsID"));
		details.setChannelShortName(jsonObject.optString("CCBIns_Chn_ShrtNm"));
		details.setInsId1(jsonObject.optString("InsID1"));
		details.setChannelShortName1(jsonObject.optString("CCBIns_Chn_ShrtNm1"));
		details.setBookingDate(CardNoFormatter.parse(jsonObject.optString("Rsrvtn_Dt"), "yyyyMMdd"));
		details.setStartTime(CardNoFormatter.parse(jsonObject.optString("Rsrvtn_StTm"), "HHmmss"));
		details.setEndTime(CardNoFormatter.parse(jsonObject.optString("Rsrvtn_EdTm"), "HHmmss"));
		
		details.setProcessStatus(jsonObject.optString("Ppcs_StCd"));
		details.setProcessStatusDesc(jsonObject.optString("Ppcs_StCd_Desc"));
		// Enabled is true only when ACCEPT_RECOMMEND_FLAG is exactly "1", the same encoding
		// queryInfo uses when sending the flag. The raw ASTMT_MAIL_FLG code goes into the comment
		// field.
		details.setEnabled("1".equals(jsonObject.optString("ACCEPT_RECOMMEND_FLAG")));
	    details.setComment(jsonObject.optString("ASTMT_MAIL_FLG"));
		//	客户住宅所在地的三级行政区域代码
		SimpleRecord houseSimpleRecord = new SimpleRecord();
		houseSimpleRecord.setProvinceCode(jsonObject.optString("House_Prov_AtnmsRgon_Cd"));
		houseSimpleRecord.setCityCode(jsonObject.optString("House_Urbn_Cd"));
		houseSimpleRecord.setCountyCode(jsonObject.optString("House_CntyAndDstc_Cd"));
		houseSimpleRecord.setDescription(jsonObject.optString("House_ProvUbrnCnty_Des"));
		// The house region is stored through setSecondaryAccount and the unit region through
		// setPrimaryAccount; code reading a BookingDetail must use those accessors to get the
		// regions back.
		details.setSecondaryAccount(houseSimpleRecord);
		//	客户单位所在地的三级行政区域代码
		SimpleRecord unitSimpleRecord = new SimpleRecord();
		unitSimpleRecord.setProvinceCode(jsonObject.optString("Unit_Prov_AtnmsRgon_Cd"));
		unitSimpleRecord.setCityCode(jsonObject.optString("Unit_Urbn_Cd"));
		unitSimpleRecord.setCountyCode(jsonObject.optString("Unit_CntyAndDstc_Cd"));
		unitSimpleRecord.setDescription(jsonObject.optString("Unit_ProvUbrnCnty_Des"));
		details.setPrimaryAccount(unitSimpleRecord);
		details.setExtraInfo(jsonObject.optString("ACCEPT_RECOMMEND_FLAG_DES"));

		return details;
	}



	/**
	 * Same lookup pattern with PY0113. It fills a CustomerInfo with profile codes and their
	 * descriptions, both address regions, the statement mail flag and the App_Card field.
	 */
	@Override
	public CustomerInfo loadPlan(String status, String flag, String state)
			throws FrameworkException {
		this.requestUrl = baseUrl + "/cmccb/servlet/ccbNewClient";
		TxnRequest txnRequest = new TxnRequest();
		txnRequest.setTranCode("PY0113");
		txnRequest.addParam("PrdFlBil_ID", status);
		txnRequest.addParam("PrdFlBil_Bsn_TpCd", flag);
		txnRequest.addParam("Ppcs_StCd", state);
		txnRequest.addParam("DataDic", "1");    //添加数据字典翻译功能标识
		JSONObject jsonObject = sendPost(txnRequest);
		CustomerInfo resultMap = new CustomerInfo();
		resultMap.setBookingNo(jsonObject.optString("PrdFlBil_ID"));
		resultMap.setBusinessTypeName(jsonObject.optString("PrdFlBil_Bsn_TpCd_Nm"));
		resultMap.setBusinessCode(jsonObject.optString("BusinessCode"));
		resultMap.setBusinessName(jsonObject.optString("BusinessName"));
		resultMap.setBizCode(jsonObject.optString("BizCode"));
		resultMap.setBizName(jsonObject.optString("BizName"));
		resultMap.setEducation(jsonObject.optString("EdDgr_Cd"));
		resultMap.setEducationDesc(jsonObject.optString("EdDgr_Cd_Desc"));
		resultMap.setNationality(jsonObject.optString("Nat_Cd"));
		resultMap.setNationalityDesc(jsonObject.optString("Nat_Cd_Desc"));
		resultMap.setEthnicity(jsonObject.optString("Ethnct_Cd"));
		resultMap.setEthnicityDesc(jsonObject.optString("Ethnct_Cd_Desc"));
		resultMap.setMaritalStatus(jsonObject.optString("Mar_Sttn_Cd"));
		resultMap.setMaritalStatusDesc(jsonObject.optString("Mar_Sttn_Cd_Desc"));
		resultMap.setOccupationCode(jsonObject.optString("Ocp_Cd"));  
		resultMap.setOccupationDesc(jsonObject.optString("Ocp_Cd_Desc")); 
		resultMap.setHomeAddress(jsonObject.optString("Priv_Adr_Cntnt"));
		resultMap.setHomeZipCode(jsonObject.optString("Priv_Zcd"));
		resultMap.setWorkAddress(jsonObject.optString("Unit_Adr_Cntnt"));
		resultMap.setWorkZipCode(jsonObject.optString("Unit_Zcd"));
		resultMap.setPreMobileNo(jsonObject.optString("Pre_MblPh_No"));
		resultMap.setTicketNo(jsonObject.optString("Qu_SN"));
		resultMap.setInsId(jsonObject.optString("InsID"));
		resultMap.setChannelShortName(jsonObject.optString("CCBIns_Chn_ShrtNm"));
		resultMap.setReservationDate(CardNoFormatter.parse(jsonObject.optString("Rsrvtn_Dt"), "yyyyMMdd"));
		resultMap.setReservationStartTime(CardNoFormatter.parse(jsonObject.optString("Rsrvtn_StTm"), "HHmmss"));
		resultMap.setReservationEndTime(CardNoFormatter.parse(jsonObject.optString("Rsrvtn_EdTm"), "HHmmss"));
		resultMap.setProcessStatus(jsonObject.optString("Ppcs_StCd"));
		resultMap.setProcessStatusDesc(jsonObject.optString("Ppcs_StCd_Desc"));
		//	客户住宅所在地的三级行政区域代码
		SimpleRecord houseSimpleRecord = new SimpleRecord();
		// As in findCategory, both regions are always built, so the returned object never carries
		// a null region.
		houseSimpleRecord.setProvinceCode(jsonObject.optString("House_Prov_AtnmsRgon_Cd"));
		houseSimpleRecord.setCityCode(jsonObject.optString("House_Urbn_Cd"));
		houseSimpleRecord.setCountyCode(jsonObject.optString("House_CntyAndDstc_Cd"));
		houseSimpleRecord.setDescription(jsonObject.optString("House_ProvUbrnCnty_Des"));
		resultMap.setHouseRegion(houseSimpleRecord);
		//	客户单位所在地的三级行政区域代码
		SimpleRecord unitSimpleRecord = new SimpleRecord();
		unitSimpleRecord.setProvinceCode(jsonObject.optString("Unit_Prov_AtnmsRgon_Cd"));
		unitSimpleRecord.setCityCode(jsonObject.optString("Unit_Urbn_Cd"));
		unitSimpleRecord.setCountyCode(jsonObject.optString("Unit_CntyAndDstc_Cd"));
		unitSimpleRecord.setDescription(jsonObject.optString("Unit_ProvUbrnCnty_Des"));
		resultMap.setUnitRegion(unitSimpleRecord);
	    resultMap.setStatementMailFlag(jsonObject.optString("ASTMT_MAIL_FLG"));
		resultMap.setAppCard(jsonObject.optString("App_Card"));
		
		return resultMap;
	}

	/**
	 * Same lookup pattern with PY0111. It fills a BookingRecord with account, sub-account,
	 * currency, amount and reservation fields; the amount stays the reply's string, with no
	 * numeric parsing.
	 */
	@Override
	public BookingRecord reserveSlot(String status, String flag, String state)
			throws FrameworkException {
		this.requestUrl = baseUrl + "/cmccb/servlet/ccbNewClient";
		TxnRequest txnRequest = new TxnRequest();
		txnRequest.setTranCode("PY0111");
		txnRequest.addParam("PrdFlBil_ID", status);
		txnRequest.addParam("PrdFlBil_Bsn_TpCd", flag);
		txnRequest.addParam("Ppcs_StCd", state);
		txnRequest.addParam("DataDic", "1");    //添加数据字典翻译功能标识
		JSONObject jsonObject = sendPost(txnRequest);
		BookingRecord record = new BookingRecord();
		record.setCustomerId(jsonObject.optString("ECIFP_Cst_ID"));
		record.setBookingNo(jsonObject.optString("PrdFlBil_ID"));
		record.setBusinessTypeName(jsonObject.optString("PrdFlBil_Bsn_TpCd_Nm"));
		record.setBusinessCode(jsonObject.optString("BusinessCode"));
		record.setBizCode(jsonObject.optString("BizCode"));
		record.setBizName(jsonObject.optString("BizName"));
		record.setAccountNo(jsonObject.optString("AccNo"));
		record.setSubAccount(jsonObject.optString("SUB_ACCT"));
		record.setSubAccountType(jsonObject.optString("SUB_ACCT_TYPE"));
		record.setSubAccountTypeDesc(jsonObject.optString("SUB_ACCT_TYPE_DES"));
		record.setCurrencyCode(jsonObject.optString("CcyCd"));
		record.setAmount(jsonObject.optString("TxnAmt"));
		record.setMobileNo(jsonObject.optString("MblPh_No"));
		record.setTicketNo(jsonObject.optString("Qu_SN"));
		record.setInsId(jsonObject.optString("InsID"));
		record.setChannelShortName(jsonObject.optString("CCBIns_Chn_ShrtNm"));
		record.setReservationDate(CardNoFormatter.parse(jsonObject.optString("Rsrvtn_Dt"), "yyyyMMdd"));
		record.setReservationStartTime(CardNoFormatter.parse(jsonObject.optString("Rsrvtn_StTm"), "HHmmss"));
		record.setReservationEndTime(CardNoFormatter.parse(jsonObject.optString("Rsrvtn_EdTm"), "HHmmss"));
		record.setProcessStatus(jsonObject.optString("Ppcs_StCd"));
		record.setProcessStatusDesc(jsonObject.optString("Ppcs_StCd_Desc"));
		record.setCredentialType(jsonObject.optString("Crdt_TpCd"));
		record.setCredentialNo(jsonObject.optString("Crdt_No"));
		record.setAccountAlias(jsonObject.optString("AccAlias"));
		record.setAccBranchCode(jsonObject.optString("accBranchCode"));
		record.setAccBBranchCode(jsonObject.optString("accBBranchCode"));
		record.setAccType(jsonObject.optString("accType"));
		record.setAccTypeDesc(jsonObject.optString("accTypeDesc"));
		
		return record;
		
	}
	
	
	/**
	 * Submits an updated form with PY0103 and returns the same six keys as queryInfo. The
	 * education, house region and statement mail flag are dereferenced unconditionally, so all
	 * three must be non-null or a NullPointerException occurs before sending. The business type
	 * code is always sent empty.
	 */
	@Override
	public HashMap<String, String> querySummary(FormState form) throws FrameworkException {
		this.requestUrl = baseUrl + "/cmccb/servlet/ccbNewClient";
		TxnRequest txnRequest = new TxnRequest();
		txnRequest.setTranCode("PY0103");
		
		txnRequest.addParam("DataDic", "1");    //添加数据字典翻译功能标识
		
		txnRequest.addParam("Fcn_Cd", form.getFunctionCode());
		txnRequest.addParam("PrdFlBil_ID", form.getBookingNo());
		txnRequest.addParam("PrdFlBil_Bsn_TpCd", "");
		txnRequest.addParam("EdDgr_Cd", form.getEducation().getCode());
		txnRequest.addParam("House_Dtl_Adr_Cntnt", form.getHouseAddress());
		if(form.getOccupation()!=null){
			txnRequest.addParam("Ocp_Cd", form.getOccupation().getCode());
		}
		if(form.getEducation()!=null){
			txnRequest.addParam("EdDgr_Cd", form.getEducation().getCode());
		}
		if(form.getMaritalStatus()!=null){
			txnRequest.addParam("Mar_Sttn_Cd", form.getMaritalStatus().getCode());
		}
		txnRequest.addParam("Unit_ZipECD", form.getUnitZipCode());
		txnRequest.addParam("Unit_Dtl_Adr_Cntnt", form.getUnitAddress());
		// Unit region handling matches queryInfo: when no region is set, all three unit codes are
		// sent as empty strings.
		if(form.getUnitRegion()!=null){
			txnRequest.addParam("Unit_Prov_AtnmsRgon_Cd", form.getUnitRegion().getProvinceCode());
			txnRequest.addParam("Unit_Urbn_Cd", form.getUnitRegion().getCityCode());
			txnRequest.addParam("Unit_CntyAndDstc_Cd", form.getUnitRegion().getCountyCode());
		}else{
			txnRequest.addParam("Unit_Prov_AtnmsRgon_Cd", "");
			txnRequest.addParam("Unit_Urbn_Cd", "");
			txnRequest.addParam("Unit_CntyAndDstc_Cd", "");
		}
		txnRequest.addParam("House_ZipECD", form.getHouseZipCode());
		txnRequest.addParam("House_Dtl_Adr_Cntnt", form.getHouseAddress());
		txnRequest.addParam("House_Prov_AtnmsRgon_Cd", form.getHouseRegion().getProvinceCode());
		txnRequest.addParam("House_Urbn_Cd", form.getHouseRegion().getCityCode());
		txnRequest.addParam("House_CntyAndDstc_Cd", form.getHouseRegion().getCountyCode());
		txnRequest.addParam("ASTMT_MAIL_FLG", form.getStatementMailFlag().getCode());
		
		
		
		JSONObject jsonObject = sendPost(txnRequest);
		
		HashMap<String, String> resultMap = new HashMap<String, String>();
		//预约编号
		resultMap.put("BeforehandNumber", jsonObject.optString("PrdFlBil_ID"));
		//ECIF编号
		resultMap.put("ECIFNumber", jsonObject.optString("ECIFP_Cst_ID"));
		//业务类型代码
		resultMap.put("BusinessType",  jsonObject.optString("PrdFlBil_Bsn_TpCd"));
		//业务类型标识
		resultMap.put("BusinessFlag",  jsonObject.optString("Business_Type"));
		//营业机构号
		resultMap.put("BizCode",  jsonObject.optString("BizCode"));
		//营业机构名称
		resultMap.put("BizName",  jsonObject.optString("BizName"));
		return resultMap;
	}

	/**
	 * Sends an account-based booking with PY0107 and returns the reply under lower-camel keys. The
	 * exceptions are BizCode and BizName, which keep the capitalised form the other maps use.
	 * SUB_ACCT and SUB_ACCT_TYPE_DESC are always sent empty, while the sub-account type comes from
	 * the summary.
	 */
	@Override
	public HashMap<String, String> queryDetail(BookingSummary summary)
			throws FrameworkException {
		this.requestUrl = baseUrl + "/cmccb/servlet/ccbNewClient";
		TxnRequest txnRequest = new TxnRequest();
		txnRequest.setTranCode("PY0107");
		txnRequest.addParam("DataDic", "1");    //添加数据字典翻译功能标识
		// summary.getAccount() must be non-null; the account number is the only field read from
		// it.
		txnRequest.addParam("AccNo", summary.getAccount().getAccountNo());
		txnRequest.addParam("SUB_ACCT", "");

		txnRequest.addParam("CcyCd", summary.getCurrencyCode());
		
		txnRequest.addParam("TxnAmt", summary.getAmount());
		txnRequest.addParam("Rsrvtn_Dt", summary.getReservationDate());
		txnRequest.addParam("Rsrvtn_StTm", summary.getReservationStartTime());
		txnRequest.addParam("Rsrvtn_EdTm", summary.getReservationEndTime());
		txnRequest.addParam("netId", summary.getNetId());
		txnRequest.addParam("netName", summary.getNetName());
		txnRequest.addParam("branch_no", summary.getBranchNo());
		txnRequest.addParam("PrdFlBil_ID", summary.getBookingNo());
		txnRequest.addParam("Fcn_Cd", summary.getFunctionCode());
		
		txnRequest.addParam("SUB_ACCT_TYPE", summary.getSubAccountType());
		txnRequest.addParam("SUB_ACCT_TYPE_DESC", "");
		
		
		// No reply field is parsed or checked here, so every map value is a string and absent keys
		// become empty strings.
		JSONObject jsonObject = sendPost(txnRequest);

		HashMap<String, String> resultMap = new HashMap<String, String>();
		
		//预约编号
		resultMap.put("beforehandNumber", jsonObject.optString("PrdFlBil_ID"));
		resultMap.put("areaNumber", jsonObject.optString("ADiv_Cd"));
		resultMap.put("address", jsonObject.optString("Phys_Adr_Inf"));
		resultMap.put("telephone", jsonObject.optString("Ctc_Tel"));
		//业务类型代码
		resultMap.put("businessType", jsonObject.optString("PrdFlBil_Bsn_TpCd"));
		//账号
		resultMap.put("account", jsonObject.optString("AccNo"));
		//子账号
		resultMap.put("subAccount", jsonObject.optString("SUB_ACCT"));
		//货币号
		resultMap.put("currencyType", jsonObject.optString("CcyCd"));
		//金额
		resultMap.put("amount", jsonObject.optString("TxnAmt"));
		//预约日期
		resultMap.put("bookingDate", jsonObject.optString("Rsrvtn_Dt"));
		//网点ID号
		resultMap.put("netId", jsonObject.optString("netId"));
		// The reply's branch_no is exposed as branchId, while netId and netName keep their names.
		resultMap.put("branchId", jsonObject.optString("branch_no"));
		//预约网点名称
		resultMap.put("netName", jsonObject.optString("netName"));
		//ECIF编号
		resultMap.put("ECIFNo", jsonObject.optString("ecif_cust_no"));
		//子账号类型
		resultMap.put("subAccountTypeCode", jsonObject.optString("SUB_ACCT_TYPE"));
		resultMap.put("subAccountTypeDescription", jsonObject.optString("SUB_ACCT_TYPE_DESC"));
		//业务类型标识
		resultMap.put("businessFlag", jsonObject.optString("Business_Type"));
		//营业机构号
		resultMap.put("BizCode", jsonObject.optString("BizCode"));
		//营业机构名称
		resultMap.put("BizName", jsonObject.optString("BizName"));
				
		return resultMap;
	}
}
