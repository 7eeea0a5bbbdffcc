/*
 * Declares the blocking booking operations that BookingFacade wraps, one *Async method per
 * operation. Each call returns its result directly or throws FrameworkException. The facade holds
 * a single BookingServiceImpl behind this type and calls all eighteen methods from inside
 * ResultTask.execute. Arguments are matched by position, and several facade callers use different
 * parameter names.
 */
package com.symetor.mbs.booking_v2.impl;

import com.symetor.mbs.booking_v2.model.BookingDetail;
import com.symetor.mbs.booking_v2.model.BookingForm;
import com.symetor.mbs.booking_v2.model.BookingInfo;
import com.symetor.mbs.booking_v2.model.BookingList;
import com.symetor.mbs.booking_v2.model.BookingRecord;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.model.BookingResponse;
import com.symetor.mbs.booking_v2.model.BookingSummary;
import com.symetor.mbs.booking_v2.model.CustomerInfo;
import com.symetor.mbs.booking_v2.model.FormState;
import com.symetor.mbs.booking_v2.model.RequestHeader;
import com.symetor.mbs.booking_v2.model.TradeRecord;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.solvodor.framework.exception.FrameworkException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface BookingApi {

	/**
	 * fetchBranchAsync passes the search text, longitude and latitude unchanged, in this order.
	 * The coordinates stay strings here.
	 */
	BookingDetail fetchBranch(String searchContent, String longitude,
			String latitude) throws FrameworkException;

	BookingList getRecord(int bookingBean) throws FrameworkException;

	String queryText(String messageToCompress) throws FrameworkException;

	HashMap<String, String> queryDetail(BookingSummary businessDetails) throws FrameworkException;

	HashMap<String, String> queryInfo(BookingForm businessDetails) throws FrameworkException;

	HashMap<String, String> queryStatus(BookingInfo context) throws FrameworkException;

	HashMap<String, String> querySummary(FormState inst) throws FrameworkException;

	List<RequestHeader> listItems(String searchString, String string, String mapPageName,
			String string3, String string4) throws FrameworkException;

	/**
	 * This is reached through submitBookingAsync. No wrapper carries this method's name.
	 */
	Map<String, Object> uploadImage(BookingRequest bookingbean)
			throws FrameworkException;

	/**
	 * submitBranchBookingAsync supplies its code3 and code4 arguments in the longitude and
	 * latitude positions.
	 */
	Map<String, Object> submitBranchBooking(BranchDetail bookBankBean,
			String longitude, String latitude) throws FrameworkException;

	JSONObject getConfig() throws FrameworkException;

	BookingResponse findCategory(String userPhoneNo)
			throws FrameworkException;

	BookingList loadRecord(int resident) throws FrameworkException;

	/**
	 * loadPlanAsync fills these slots with its phoneno, branchId and bankAccountNo arguments, in
	 * that order.
	 */
	CustomerInfo loadPlan(String branchId, String businessCode, String serviceCode)
			throws FrameworkException;

	Map<String, Object> cancelBooking(BookingRequest bookingAggregation)
			throws FrameworkException;

	/**
	 * checkAvailabilityAsync fills these slots with its logonPhoneNo, branchId and bankAccountNo
	 * arguments, in that order.
	 */
	TradeRecord checkAvailability(String branchId, String businessType,
			String serviceType) throws FrameworkException;

	List<String> listNames(String searchString) throws FrameworkException;

	/**
	 * reserveSlotAsync passes code1, code2 and code3 as codeTo1, codeTo2 and codeStatus.
	 */
	BookingRecord reserveSlot(String codeTo1,
			String codeTo2, String codeStatus) throws FrameworkException;
}
