/*
 * Runs the branch-map and queueing calls of BookingApi as JSON transactions. Each public method
 * checks its arguments, fills a RequestParams with an NWD transaction code, sends it through the
 * inherited sendRequest, and maps the JSONObject reply into model objects through the private
 * parse helpers. The area, search, nearby and outlet-lookup calls need no login. The queue-detail,
 * appointment, time-slot, cancellation and listing calls read the shared UserSession from
 * AppContext and write server-returned customer and login fields back into it, creating
 * CustomerInfo or LoginState when absent. A JSONException from the reply is rethrown as
 * FrameworkException.
 */
package com.symetor.mbs.wandianditu.service.json;

import com.symetor.mbs.nt_branchmap_v2.component.util.BranchMapUtil;
import com.symetor.mbs.wandianditu.MapTypes.BranchType;
import com.symetor.mbs.wandianditu.PagedResult;
import com.symetor.mbs.wandianditu.controller.BankBranchMapController;
import com.symetor.mbs.wandianditu.model.Appointment;
import com.symetor.mbs.wandianditu.model.Area;
import com.symetor.mbs.wandianditu.model.BaseEntity2;
import com.symetor.mbs.wandianditu.model.Branch;
import com.symetor.mbs.wandianditu.model.Business;
import com.symetor.mbs.wandianditu.model.Notice;
import com.symetor.mbs.wandianditu.model.QueueBranch;
import com.symetor.mbs.wandianditu.model.QueueRecord;
import com.symetor.mbs.wandianditu.model.QueueStatus;
import com.symetor.mbs.wandianditu.model.QueueSummary;
import com.symetor.mbs.wandianditu.model.ServiceResult;
import com.symetor.mbs.wandianditu.model.ServiceTicket;
import com.symetor.mbs.wandianditu.model.Ticket;
import com.symetor.mbs.wandianditu.service.BookingApi;
import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.solvodor.framework.UserSession;
import com.solvodor.framework.service.CcbClientProxy;
import com.solvodor.framework.service.JsonServiceBase;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.model.LoginState;
import com.solvodor.framework.net.request.RequestParams;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.DistanceUtil;
import com.solvodor.framework.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchServiceJsonImpl extends JsonServiceBase implements BookingApi {
	
	/**
	 * Base address read once in the constructor; the request URL is derived from it.
	 */
	private String serverUrl = null;	
	/**
	 * Holds the MBC-User-Agent value taken from AppContext, filled once in the constructor.
	 */
	private final Map<String, String> headers = new HashMap();

	public BranchServiceJsonImpl() {
		// The base address comes from CcbClientProxy.getDeviceId(); a null result aborts
		// construction with IllegalArgumentException, so an instance always has a request URL set.
		serverUrl = CcbClientProxy.getDeviceId();
		if (serverUrl == null) {
			throw new IllegalArgumentException("Server must be valid");
		}
		
		// Sets the inherited requestUrl field by appending the fixed client servlet path to the
		// base address.
		requestUrl = serverUrl + "/cmccb/servlet/ccbNewUIClient";
		headers.put("MBC-User-Agent", AppContext.getInstance().getUserAgent());

	}

	@Override
	public BaseEntity2 queryTicket(int id, BranchType branchType) throws FrameworkException {
		// Ids of zero or below are rejected before any request is sent.
		if (id <= 0) {
			throw new FrameworkException("Parameter id is invalid.");
		}

		RequestParams params = new RequestParams();
		params.setTxCode("NWD006");
		params.putInt("netId", id);
		params.putInt("netFlag", branchType.getCode());
		try {
			JSONObject jsonResp = sendRequest(params);
			BaseEntity2 outlet = parseOutletByType(branchType, jsonResp);
			outlet.setId(id);
			return outlet;
		} catch (JSONException e) {
			throw new FrameworkException("服务响应非法！");
		}
	}

	@Override
	public List<Area> listBranchesByType(int areaId) throws FrameworkException {
		if (areaId <= 0) {
			throw new FrameworkException("Parameter provinceId is invalid.");
		}
		RequestParams params = new RequestParams();
		params.setTxCode("NWD002");
		params.putInt("areaId", areaId);
		try {
			JSONObject jsonResp = sendRequest(params);
			JSONArray jsonArray = jsonResp.getJSONArray("INFO_LIST");
			List<Area> provinces = null;
			if ((jsonArray != null) && (jsonArray.length() > 0)) {
				provinces = new ArrayList();
				JSONObject jsonObject = null;
				Area province = null;
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					jsonObject = jsonArray.getJSONObject(i);
					province = new Area();
					province.setSequence(i);
					province.setId(jsonObject.getInt("AREAID"));
					province.setName(jsonObject.getString("AREANAME"));
					province.setScale(jsonObject.getInt("SCALE"));
					provinces.add(province);
				}
			}
			return provinces;
		} catch (JSONException e) {
			throw new FrameworkException("服务响应非法！");
		}
	}

	@Override
	public Branch cancelQueueNumber(int id, BranchType branchType) throws FrameworkException {
		RequestParams params = new RequestParams();
		params.setTxCode("NWD005");
		params.putInt("netId", id);
		params.putInt("netFlag", branchType.getCode());
		
		JSONObject jsonResp = sendRequest(params);

		Branch location = new Branch();
		location.setLatitude(jsonResp.optDouble("yCoordinate"));
		location.setLongitude(jsonResp.optDouble("xCoordinate"));
		return location;
	}

	@Override
	public List<Area> listBranches() throws FrameworkException {
		RequestParams params = new RequestParams();
		// Sends the fixed CFLAG "1" with NWD001. The reply is parsed like listBranchesByType,
		// including null on an empty list.
		params.put("CFLAG", "1");
		params.setTxCode("NWD001");
	
		try {
			JSONObject jsonResp = sendRequest(params);
			JSONArray jsonArray = jsonResp.getJSONArray("areaList");
			List<Area> provinces = null;
			if ((jsonArray != null) && (jsonArray.length() > 0)) {
				provinces = new ArrayList();
				JSONObject jsonObject = null;
				Area province = null;
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					jsonObject = jsonArray.getJSONObject(i);
					province = new Area();
					province.setSequence(i);
					province.setId(jsonObject.getInt("areaId"));
					province.setName(jsonObject.getString("areaName"));
					province.setScale(jsonObject.getInt("scale"));
					provinces.add(province);
				}
			}
			return provinces;
		} catch (JSONException e) {
			throw new FrameworkException("服务响应非法！");
		}
	}

	@Override
	public PagedResult queryQueueNumber(Area region, String keyword, BranchType branchType, int page) throws FrameworkException {
		// The area must be non-null with a positive id, and the keyword must contain
		// non-whitespace text.
		if ((region == null) || (region.getId() <= 0)) {
			throw new FrameworkException("Parameter area is invalid.");
		}

		if ((keyword == null) || (keyword.trim().length() == 0)) {
			throw new FrameworkException("Parameter keyWord is invalid.");
		}

		RequestParams params = new RequestParams();
		params.setTxCode("NWD003");
		params.put("keyWord", keyword);
		params.putInt("netFlag", branchType.getCode());
		// POI searches send qryType 1 and every other branch type sends 2. The type code travels
		// separately as netFlag.
		if (branchType == BranchType.POI) {
			params.putInt("qryType", 1);
		} else {
			params.putInt("qryType", 2);
		}
		params.putInt("areaNo", region.getId());
		params.putInt("currentPage", page);
		
		PagedResult typical = new PagedResult();
		try {
			JSONObject jsonResp = sendRequest(params);
			typical.setOffset(jsonResp.optInt("recordSize", 0));
			typical.setPageCount(jsonResp.optInt("totalPage", 0));
			typical.setPage(page);
			// POI replies come under pointList and become bare Branch objects. Other types come
			// under outletList and go through parseOutlet. So the element type of the results list
			// depends on branchType.
			if (branchType == BranchType.POI) {
				JSONArray jsonArray = jsonResp.getJSONArray("pointList");

				List<Branch> outlets = null;
				if ((jsonArray != null) && (jsonArray.length() > 0)) {
					outlets = new ArrayList();
					JSONObject jsonObject = null;
					Branch branch = null;
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						jsonObject = jsonArray.getJSONObject(i);
						branch = new Branch();
						// pointName is stored as the code and pointArea as the name. Entries whose
						// pointName is blank after trimming are dropped by the check below.
						branch.setCode(jsonObject.optString("pointName"));
						branch.setName(jsonObject.optString("pointArea"));
						branch.setLongitude(jsonObject.optDouble("xCoordinate"));
						branch.setLatitude(jsonObject.optDouble("yCoordinate"));
						if ((branch.getCode() != null) && (!"".equals(branch.getCode().trim()))) {
							outlets.add(branch);
						}
					}
				}
				
				typical.setResults(outlets);
			} else {
				JSONArray jsonArray = jsonResp.getJSONArray("outletList");
				List<BaseEntity2> outlets = null;
				if ((jsonArray != null) && (jsonArray.length() > 0)) {
					outlets = new ArrayList();
					JSONObject jsonObject = null;
					BaseEntity2 outlet = null;
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						jsonObject = jsonArray.getJSONObject(i);
						outlet = parseOutlet(branchType, jsonObject);
						// Outlets whose label (netName) is blank after trimming are skipped, so
						// the list can be shorter than recordSize.
						if ((outlet.getLabel() != null) && (!"".equals(outlet.getLabel().trim()))) {
							outlets.add(outlet);
						}
					}
				}
				typical.setResults(outlets);
			}
		} catch (JSONException e) {
			throw new FrameworkException("服务响应非法！");
		}
		return typical;
	}

	@Override
	public PagedResult takeQueueNumber(Branch location, int distance, BranchType type) throws FrameworkException {
		// Only strictly positive longitude and latitude pass this check.
		if ((location == null) || (location.getLongitude() <= 0.0D) || (location.getLatitude() <= 0.0D)) {
			throw new FrameworkException("Parameter center is invalid.");
		}
		// The radius must lie between 1 and 5000 metres inclusive.
		if ((distance <= 0) || (distance > 5000)) {
			throw new FrameworkException("Parameter radius is invalid.");
		}
		RequestParams params = new RequestParams();
		params.setTxCode("NWD004");
		// Coordinates are sent as strings: longitude as xCoordinate and latitude as yCoordinate.
		params.put("xCoordinate", String.valueOf(location.getLongitude()));
		params.put("yCoordinate", String.valueOf(location.getLatitude()));
		params.putInt("radius", distance);
		params.putInt("netFlag", type.getCode());

		PagedResult typical = new PagedResult();
		try {
			JSONObject jsonResp = sendRequest(params);
			typical.setOffset(jsonResp.optInt("recordSize", 0));
			JSONArray jsonArray = jsonResp.getJSONArray("outletList");
			List<BaseEntity2> outlets = null;
			
			/*************************************************
			 * 第一次查询到网点，过滤出1000 3000 5000米以内的网点数据
			 */
			List<Double> pointRadius = new ArrayList();
			
			if ((jsonArray != null) && (jsonArray.length() > 0)) {
				outlets = new ArrayList();
				BaseEntity2 outlet = null;
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					outlet = parseOutlet(type, jsonArray.getJSONObject(i));
					if ((outlet.getLabel() != null) && (!"".equals(outlet.getLabel().trim()))) {
						outlets.add(outlet);
						// Distances to MapStateHolder's current location are collected only while
						// pending is set. Otherwise pointRadius stays empty and the list is
						// returned unfiltered.
						if (BankBranchMapController.getInstance().pending) {
							// 计算每个网点与当前位置的距离
							pointRadius.add(DistanceUtil.getDistance(outlet.getLocation().getGeoPoint(), MapStateHolder.getInstance().getCurrentLocation().getGeoPoint()));
							
						}
					}
				}
			}
			
			// Entered only when distances were collected, which also means outlets is non-null
			// here.
			if (!pointRadius.isEmpty()) {
				// 找出离当前位置最近的网点距离
				double min = pointRadius.get(BranchMapUtil.indexOfMin(pointRadius));
				
				// For example, a nearest outlet at 1800 m gives 3000, and one at exactly 1000 m
				// also gives 3000. Anything from 3000 m up gives 5000, even beyond the requested
				// radius.
				double circle = 0;
				if (min < 1000) {
					circle = 1000;
				} else if (min < 3000) {
					circle = 3000;
				} else {
					circle = 5000;
				}
				
				// 记录下，更新当前搜索的范围
				BankBranchMapController.getInstance().searchRadius = (int) circle;
				// 过滤出离当前位置circle内的网点
				
				Logger.info("CCBBranchServiceJsonImpl", "首次查询周边网点，过滤" + circle
						+ "米内数据。。");
				Logger.info("CCBBranchServiceJsonImpl", "过滤前网点个数= "
						+ outlets.size());
				
				List<BaseEntity2> circleOutlets = new ArrayList<BaseEntity2>();
				// Each distance is recomputed against the current location, and the test is
				// strict. With circle 3000, an outlet at 2500 m is kept, while ones at 3000 m or
				// 4200 m are dropped.
				for (BaseEntity2 b : outlets) {
					if (DistanceUtil.getDistance(b.getLocation().getGeoPoint(), MapStateHolder.getInstance().getCurrentLocation().getGeoPoint()) < circle) {
						circleOutlets.add(b);
					}
				}
				
				Logger.info("CCBBranchServiceJsonImpl", "过滤后网点个数= "
						+ circleOutlets.size());
				
				outlets = circleOutlets;
			}
		
			typical.setResults(outlets);
		} catch (JSONException e) {
			throw new FrameworkException("服务响应非法！");
		}
		return typical;
	}

	/**
	 * Builds a list entry whose class depends on type: ServiceResult for ATM, Notice for
	 * SELF_SERVICE_BANK, and QueueBranch for every other type. Only the QueueBranch gets a region,
	 * taken from branchNo. queryOutletDetail later requires that region.
	 */
	private BaseEntity2 parseOutlet(BranchType type, JSONObject jsonObject) throws JSONException {
		BaseEntity2 outlet = null;
		switch (type) {
		case ATM:
			outlet = new ServiceResult();
			break;
		case SELF_SERVICE_BANK:
			outlet = new Notice();
			break;
		default:
			outlet = new QueueBranch();
			((QueueBranch) outlet).setRegion(jsonObject.optString("branchNo"));
		}
		
		// A missing netId leaves the id 0.
		outlet.setId(jsonObject.optInt("netId", 0));
		// netName and netArea are read with getString, so a reply entry lacking either throws
		// JSONException and aborts the whole list.
		outlet.setLabel(jsonObject.getString("netName"));
		
		// The location Branch reuses the label as its code. Missing coordinates default to 0.0
		// rather than NaN.
		Branch branch = new Branch();
		branch.setCode(outlet.getLabel());
		branch.setName(jsonObject.getString("netArea"));
		branch.setLatitude(jsonObject.optDouble("yCoordinate", 0.0));
		branch.setLongitude(jsonObject.optDouble("xCoordinate", 0.0));
		outlet.setLocation(branch);
		
		return outlet;
	}

	private BaseEntity2 parseOutletByType(BranchType branchType, JSONObject jsonText) throws JSONException {
		// Used only by queryTicket: picks the detail parser matching the branch type, so the
		// returned object's class matches the one parseOutlet builds for the same type.
		BaseEntity2 branch = null;
		if (branchType == BranchType.ATM) {
			branch = parseAtm(jsonText);
		} else if (branchType == BranchType.SELF_SERVICE_BANK) {
			branch = parseSelfService(jsonText);
		} else {
			branch = parseBranch(jsonText);
		}
		return branch;
	}

	private ServiceResult parseAtm(JSONObject jsonObject) {
		// Maps the ATM detail fields: atmNet to label, atmType to code, atmNum to type and
		// atmFunction to message. Only the location's name is set, from atmArea.
		ServiceResult atm = new ServiceResult();
		atm.setLocation(new Branch());
		atm.setLabel(jsonObject.optString("atmNet"));
		atm.setCode(jsonObject.optString("atmType"));
		atm.setType(jsonObject.optInt("atmNum"));
		atm.setMessage(jsonObject.optString("atmFunction"));
		atm.getLocation().setName(jsonObject.optString("atmArea"));
		return atm;
	}

	private Notice parseSelfService(JSONObject jsonObject) {
		// Maps the self-service detail fields: selfName to label, selfPhone to link, selfType to
		// content and selfManager to title. The location gets only selfArea as its name.
		Notice notice = new Notice();
		notice.setLocation(new Branch());
		notice.setLabel(jsonObject.optString("selfName"));
		notice.getLocation().setName(jsonObject.optString("selfArea"));
		notice.setLink(jsonObject.optString("selfPhone"));
		notice.setContent(jsonObject.optString("selfType"));
		notice.setTitle(jsonObject.optString("selfManager"));
		return notice;
	}

	private QueueBranch parseBranch(JSONObject jsonObject) {
		// Maps a staffed branch's detail. Phone, operations and opening-hour strings are placed
		// into the queue and counter fields listed below. A fresh QueueStatus receives the live
		// queue counts and refresh time.
		QueueBranch branch = new QueueBranch();
		branch.setLocation(new Branch());
		branch.setDetail(new QueueStatus());
		branch.setLabel(jsonObject.optString("netName"));
		branch.getLocation().setCode(branch.getLabel());
		branch.getLocation().setName(jsonObject.optString("netArea"));
		branch.setQueueType(jsonObject.optString("netPhone"));
		branch.setQueueTitle(jsonObject.optString("netOpera"));
		branch.setBusinessType(jsonObject.optString("netTimeWorking"));
		branch.setBranchNo(jsonObject.optString("netTimeHoliday"));
		branch.setDeskNo(jsonObject.optString("netTimePwAm"));
		branch.setCounterNo(jsonObject.optString("netTimePwPm"));
		branch.setRegion(jsonObject.optString("branchNo"));
		
		// Counts arrive as text ending in 人. For example, "12人" is stripped to "12" and stored as
		// 12. Text without 人, including a missing field, leaves the value unset.
		String qve = jsonObject.optString("vipQueueCount", "");
		if(qve.indexOf("人") > -1) {
			// If the stripped text is not a plain integer, Integer.valueOf throws
			// NumberFormatException. The JSONException handler in queryTicket does not catch it.
			branch.getDetail().setQueuedAhead(Integer.valueOf(qve.replace("人", "")));
		}
		
		qve = jsonObject.optString("ordinaryQueueCount", "");
		if(qve.indexOf("人") > -1) {
			branch.getDetail().setEstimatedWait(Integer.valueOf(qve.replace("人", "")));
		}
		
		branch.getDetail().setStatusText(jsonObject.optString("queueRefreshTime"));
		// Only the exact string "1" sets active or open; any other value, or none, gives false.
		// queryOutletDetail sends these flags back as REAL_TIME_QUEUE and OPTION_TIME_QUEUE.
		branch.setActive("1".equals(jsonObject.optString("realTimeQueue")));
		branch.setOpen("1".equals(jsonObject.optString("optionTimeQueue")));
		
		return branch;
	}

	/**
	 * Turns the time-slot array under label into a QueueSummary with one QueueRecord per slot. It
	 * returns null when jsonResp is null or the array is missing or empty.
	 */
	private QueueSummary parseQueueDays(JSONObject jsonResp, String label) throws FrameworkException {
		QueueSummary queueDays = null;
		if (jsonResp != null) {
			try {
				JSONArray jsonArray = jsonResp.optJSONArray(label);
				if ((jsonArray != null) && (jsonArray.length() > 0)) {
					queueDays = new QueueSummary();
					List<QueueRecord> days = new ArrayList();
					QueueRecord queueDay = null;
					JSONObject jsonObject = null;
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						// The summary date comes from the first entry with a non-blank queueDate,
						// parsed as yyyyMMdd. Records built before that entry keep a null
						// createdAt. For example, if only the second of three entries has a date,
						// the first record's createdAt is null and the last two share that date.
						if (queueDays.getDate() == null) {
							String text = jsonArray.getJSONObject(i).optString("queueDate");
							if ((text != null) && (text.trim().length() > 0)) {
								queueDays.setDate(CardNoFormatter.parseDate(text, "yyyyMMdd"));
							}
						}
						queueDay = new QueueRecord();
						jsonObject = jsonArray.getJSONObject(i);
						// Slot begin and end times are kept in serialNo and branchCode.
						// makeAppointment and confirmTimeSlot send them back as queueBeginTime and
						// queueEndTime. The booked and maximum counts fill sequence and waitCount.
						queueDay.setSerialNo(jsonObject.optString("queueBeginTime"));
						queueDay.setBranchCode(jsonObject.optString("queueEndTime"));
						queueDay.setSequence(jsonObject.optInt("queueBookedCount"));
						queueDay.setWaitCount(jsonObject.optInt("queueMaxCount"));
						queueDay.setWindowName(jsonObject.optString("showTime"));
						queueDay.setCreatedAt(queueDays.getDate());
						days.add(queueDay);
					}
					queueDays.setTickets(days);
				}
			} catch (JSONException e) {
				throw new FrameworkException("服务响应非法！");
			}
		}
		return queueDays;
	}

	@Override
	public QueueBranch queryOutletDetail(QueueBranch outlet) throws FrameworkException {
		// Region and label are required because they are sent as branchNo and netName. parseOutlet
		// and parseBranch fill them for non-ATM, non-self-service outlets.
		if ((outlet == null) || (outlet.getRegion() == null) || (outlet.getLabel() == null)) {
			throw new FrameworkException("Parameter outlets is invalid.");
		}

		// A session without a session key counts as not logged in.
		UserSession userSession = AppContext.getInstance().getUserSession();
		if ((userSession == null) || (userSession.getSessionKey() == null)) {
			throw new FrameworkException("您还未登录，请登录后再试！");
		}

		RequestParams params = new RequestParams();
		params.setTxCode("NWD007");
		params.put("branchNo", outlet.getRegion());
		params.put("netName", outlet.getLabel());
		// Customer level, VIP and AUM are sent empty and BIZTYPE as "--". The server returns the
		// customer's actual values, which are stored below.
		params.put("customerLevel", "");
		params.put("specialVip", "");
		params.put("customerAum", "");
		params.put("BIZTYPE", "--");
		params.put("REAL_TIME_QUEUE", (outlet.isActive() ? "1" : "0"));
		params.put("OPTION_TIME_QUEUE", (outlet.isOpen() ? "1" : "0"));
	
		try {
			JSONObject jsonResp = sendRequest(params);
			if (jsonResp == null) {
				Logger.error("CCBBranchServiceJsonImpl", String.format("Failed to loadOutletsQueuingDetail, get null from server"));
				throw new FrameworkException("获取排队网点信息失败，请重试！", null);
			}

			// Session objects are created on demand and updated in place, so later calls in this
			// class read these values from the session.
			CustomerInfo account = userSession.getCustomerInfo();
			if (account == null) {
				account = new CustomerInfo();
				userSession.setCustomerInfo(account);
			}
			account.setUserId(jsonResp.optString("userId"));
			account.setIdNo(jsonResp.optString("idNumber"));
			account.setMobile(jsonResp.optString("mobileNo"));
			// userType "0" maps to NORMAL. Any other value, including an absent one, maps to VIP.
			account.setLevel(("0".equals(jsonResp.optString("userType")) ? CustomerInfo.CustomerLevel.NORMAL : CustomerInfo.CustomerLevel.VIP));
			account.setEcifLevel(jsonResp.optString("ecifLevel", ""));
			account.setEcifSpecialFlag(jsonResp.optString("ecifSpecialFlag", ""));
			account.setCqsmVipFlag(jsonResp.optString("cqsmVipFlag", ""));
			account.setCqsmVipLevel(jsonResp.optString("cqsmVipLevel", ""));
			account.setCustomerAum(jsonResp.optString("customerAum", ""));

			LoginState loginState = userSession.getLoginState();
			if (loginState == null) {
				loginState = new LoginState();
				userSession.setLoginState(loginState);
			}
			loginState.setAccountNo(jsonResp.optString("account"));
			loginState.setAccBranchCode(jsonResp.optString("accBranchCode"));
			
			// Each summary replaces the outlet's existing one only when its list is non-empty.
			// Otherwise the previous value stays.
			QueueSummary queueDay = parseQueueDays(jsonResp, "todayLst");
			if (queueDay != null) {
				outlet.setCurrentQueue(queueDay);
			}
			QueueSummary queueDays = parseQueueDays(jsonResp, "tomorrowLst");
			if (queueDays != null) {
				outlet.setWaitingQueue(queueDays);
			}

			JSONArray jsonArray = jsonResp.optJSONArray("bizList");
			if ((jsonArray != null) && (jsonArray.length() > 0)) {
				List<Business> services = new ArrayList();
				Business service = null;
				JSONObject jsonObject = null;
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					service = new Business();
					jsonObject = jsonArray.getJSONObject(i);
					// Here bizType and bizName are required through getString, so an incomplete
					// entry raises JSONException. confirmTimeSlot reads the same list with
					// optString.
					service.setCode(jsonObject.getString("bizType"));
					service.setName(jsonObject.getString("bizName"));
					services.add(service);
				}
				outlet.setServices(services);
			}
			
			// TXTMPNAME goes to pageFlag and channel to note. confirmTimeSlot later sends that
			// note as its channel parameter.
			outlet.setPageFlag(jsonResp.optString("TXTMPNAME"));
			outlet.setNote(jsonResp.optString("channel"));
			
			return outlet;
		} catch (JSONException e) {
			throw new FrameworkException("服务响应非法！");
		}
	}

	
	@Override
	public Ticket makeAppointment(Business service, QueueBranch outlet, QueueRecord pickupTime)
			throws FrameworkException {
		if ((service == null) || (outlet == null)) {
			throw new FrameworkException("Parameter of takeTicket function is invalid.");
		}
		
		UserSession userSession = AppContext.getInstance().getUserSession();
		if ((userSession == null) || (userSession.getSessionKey() == null)) {
			throw new FrameworkException("您还未登录，请登录后再试！");
		}
		
		CustomerInfo account = userSession.getCustomerInfo();
		if (account == null) {
			account = new CustomerInfo();
			userSession.setCustomerInfo(account);
		}
		
		// Unlike the other session methods, this one does not create a missing LoginState; both
		// login-derived parameters then go out as empty strings.
		LoginState loginState = userSession.getLoginState();
		
		RequestParams params = new RequestParams();
		params.setTxCode("NWD009");
		params.put("accBranchCode", (loginState == null ? "" : loginState.getAddress()));
		params.put("account", (loginState == null ? "" : loginState.getSessionKey()));
		params.put("bizName", service.getName());
		params.put("bizType", service.getCode());
		params.put("branchNo", outlet.getRegion());
		
		// The request flag is "1" without a slot and "0" with one.
		params.put("flag", (pickupTime == null ? "1" : "0"));
		params.put("idNumber", account.getName());
		params.putInt("netId", outlet.getId());
		params.put("netName", outlet.getLabel());
		
		// A slot without a date is treated like no slot for the time fields, all sent empty,
		// although flag stays "0".
		if ((pickupTime == null) || (pickupTime.getCreatedAt() == null)) {
			params.put("queueBeginTime", "");
			params.put("queueDate", "");	
			params.put("queueEndTime", "");
		} else {
			params.put("queueBeginTime", pickupTime.getSerialNo());
			// Uses the same yyyyMMdd pattern that parseQueueDays parses, so a slot read from
			// queryOutletDetail is sent back in its original form.
			params.put("queueDate", CardNoFormatter.formatDate(pickupTime.getCreatedAt(), "yyyyMMdd"));
			params.put("queueEndTime", pickupTime.getBranchCode());
		}
		
		// These five values come from the session's CustomerInfo accessors, which
		// queryOutletDetail and confirmTimeSlot update from their replies.
		params.put("ecifLevel", account.getToken());
		params.put("ecifSpecialFlag", account.getSessionId());
		params.put("cqsmVipFlag", account.getBranch());
		params.put("cqsmVipLevel", account.getTeller());
		params.put("customerAum", account.getChannel());
	
			// No JSONException handling is needed here because the reply is read only through opt
			// accessors.
			JSONObject jsonResp = sendRequest(params);
			if (jsonResp == null) {
				Logger.error("CCBBranchServiceJsonImpl", String.format("Failed to loadOutletsQueuingDetail, get null from server"));
				throw new FrameworkException("获取排队网点信息失败，请重试！", null);
			}

			Ticket ticket = null;
			// Reply flag "0" yields a ServiceTicket whose window, hall and ticket number come from
			// queueBeginTime, queueEndTime and showQueueDate. Any other flag yields an Appointment
			// numbered from queueDate.
			if ("0".equals(jsonResp.optString("flag"))) {
				ticket = new ServiceTicket();
				((ServiceTicket) ticket).setWindowNo(jsonResp.optString("queueBeginTime", ""));
				((ServiceTicket) ticket).setHallName(jsonResp.optString("queueEndTime", ""));
				((ServiceTicket) ticket).setTicketNo(jsonResp.optString("showQueueDate", ""));
			} else {
				ticket = new Appointment();
				((Appointment) ticket).setAppointmentNo(jsonResp.optString("queueDate", ""));
			}
			
			// Selected is true only for showYTD "1". verifyCode becomes the label, which
			// cancelAppointment sends back as verifyCode.
			ticket.setSelected("1".equals(jsonResp.optString("showYTD")));
			ticket.setPosition(jsonResp.optString("channel", ""));
			ticket.setLabel(jsonResp.optString("verifyCode", ""));
			ticket.setNumber(jsonResp.optString("queueNo", ""));
			ticket.setService(new Business());
			ticket.getService().setCode(jsonResp.optString("bizType"));
			ticket.getService().setName(jsonResp.optString("bizName"));
			ticket.setQueueInfo(new QueueBranch());
			ticket.getQueueInfo().setRegion(jsonResp.optString("branchNo"));
			ticket.getQueueInfo().setLabel(jsonResp.optString("netName"));
			ticket.getQueueInfo().setId(jsonResp.optInt("netId"));
			
			// The ticket gets its own new CustomerInfo and LoginState. The level fields below
			// update the session account instead.
			ticket.setAccount(new CustomerInfo());
			ticket.getAccount().setLoginState(new LoginState());
			ticket.getAccount().setUserId(jsonResp.optString("userId", ""));
			ticket.getAccount().setIdNo(jsonResp.optString("idNumber", ""));
			ticket.getAccount().setMobile(jsonResp.optString("mobileNo", ""));
			ticket.getAccount().getLoginState().setAccBranchCode(jsonResp.optString("accBranchCode", ""));
			ticket.getAccount().getLoginState().setAccountNo(jsonResp.optString("account", ""));
			account.setEcifLevel(jsonResp.optString("ecifLevel", ""));
			account.setEcifSpecialFlag(jsonResp.optString("ecifSpecialFlag", ""));
			account.setCqsmVipFlag(jsonResp.optString("cqsmVipFlag", ""));
			account.setCqsmVipLevel(jsonResp.optString("cqsmVipLevel", ""));
			account.setCustomerAum(jsonResp.optString("customerAum", ""));
			return ticket;
		
	}

	@Override
	public Ticket cancelAppointment(Ticket ticket) throws FrameworkException {
		if (ticket == null) {
			// A null ticket raises IllegalArgumentException rather than FrameworkException.
			throw new IllegalArgumentException("Parameter of load is invalid.");
		}
		
		UserSession userSession = AppContext.getInstance().getUserSession();
		if ((userSession == null) || (userSession.getSessionKey() == null)) {
			throw new FrameworkException("您还未登录，请登录后再试！");
		}
		
		RequestParams params = new RequestParams();
		params.setTxCode("NWD012");

		CustomerInfo customerInfo = userSession.getCustomerInfo();
		
		if (customerInfo == null) {
			customerInfo = new CustomerInfo();
			userSession.setCustomerInfo(customerInfo);
		}
		
		LoginState loginState = userSession.getLoginState();
		if (loginState == null) {
			loginState = new LoginState();
			userSession.setLoginState(loginState);
		}
		
		QueueBranch queueBranch = ticket.getQueueInfo();
		
		params.put("accBranchCode", loginState.getAddress());
		params.put("accNo", loginState.getSessionKey());
		// A ticket without queue or service info sends empty strings for outlet and business
		// names.
		params.put("netName", queueBranch == null ? "" : queueBranch.getLabel());
		params.put("bizName", ticket.getService() == null ? "" : ticket.getService().getName());
		params.put("branchNo", queueBranch == null ? "" : queueBranch.getRegion());
		
		params.put("verifyCode", ticket.getLabel());
		params.put("queueNo", ticket.getNumber());
		params.put("idNumber", customerInfo.getName());
		
		// Appointments go out with temp "0" and the rest with temp "1", the same codes parseTicket
		// reads. Any ticket that is not an Appointment is cast to ServiceTicket, so another Ticket
		// subtype would throw ClassCastException.
		if (ticket instanceof Appointment) {
			params.put("temp", "0");
			params.put("queueDate", ((Appointment) ticket).getAppointmentNo());
			params.put("takeTicketTime", ((Appointment) ticket).getAppointmentDate());
		} else {
			params.put("temp", "1");
			params.put("busiDate", ((ServiceTicket) ticket).getTicketNo());
			// Window and hall are joined with " - ". For example, "0900" and "0930" become "0900 -
			// 0930", which parseTicket splits back apart.
			params.put("showTime", String.format("%s - %s", new Object[] { ((ServiceTicket) ticket).getWindowNo(), ((ServiceTicket) ticket).getHallName() }));
		}
		try {
			JSONObject jsonResp = sendRequest(params);
			if (jsonResp == null) {
				Logger.error("CCBBranchServiceJsonImpl", String.format("Failed to loadOutletsQueuingDetail, get null from server"));
				throw new FrameworkException("获取排队网点信息失败，请重试！", null);
			}

			// The returned account number, branch code and id number overwrite the session values.
			loginState.setAccBranchCode(jsonResp.optString("accBranchCode"));
			loginState.setAccountNo(jsonResp.optString("accNo"));
			customerInfo.setIdNo(jsonResp.optString("idNumber"));
			
			return parseTicket(jsonResp);
		} catch (JSONException e) {
			throw new FrameworkException("服务响应非法！");
		}
	}

	@Override
	public List<Ticket> listTickets(CustomerInfo account) throws FrameworkException {
		UserSession userSession = AppContext.getInstance().getUserSession();
		if (userSession == null) {
			throw new FrameworkException("您还未登录，请登录后再试！");
		}
		
		RequestParams params = new RequestParams();
		params.setTxCode("NWD011");
		
		try {
			JSONObject jsonResp = sendRequest(params);
			if (jsonResp == null) {
				Logger.error("CCBBranchServiceJsonImpl", String.format("Failed to loadOutletsQueuingDetail, get null from server"));
				throw new FrameworkException("获取排队网点信息失败，请重试！", null);
			}

			CustomerInfo dto = userSession.getCustomerInfo();
			if (dto == null) {
				dto = new CustomerInfo();
				userSession.setCustomerInfo(dto);
			}

			dto.setIdNo(jsonResp.optString("idNumber", ""));
			
			LoginState loginState = userSession.getLoginState();
			if (loginState == null) {
				loginState = new LoginState();
				userSession.setLoginState(loginState);
			}
			
			loginState.setAccountNo(jsonResp.optString("accNo", ""));
			loginState.setAccBranchCode(jsonResp.optString("accBranchCode", ""));
			
			// A missing or empty nodeList gives null rather than an empty list.
			JSONArray jsonArray = jsonResp.optJSONArray("nodeList");
			List<Ticket> tickets = null;
			if ((jsonArray != null) && (jsonArray.length() > 0)) {
				tickets = new ArrayList();
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					tickets.add(parseTicket(jsonArray.getJSONObject(i)));
				}
			}
			return tickets;
		} catch (JSONException e) {
			throw new FrameworkException("服务响应非法！");
		}
	}

	/**
	 * Builds an Appointment when temp is "0" and a ServiceTicket otherwise. Both get fresh
	 * Business and QueueBranch holders for the business name, branch number and outlet name.
	 */
	private Ticket parseTicket(JSONObject jsonObject) throws JSONException {
		Ticket ticket = null;
		if ("0".equals(jsonObject.optString("temp"))) {
			Appointment appointment = new Appointment();
			appointment.setAppointmentNo(jsonObject.optString("queueDate"));
			appointment.setAppointmentDate(jsonObject.optString("takeTicketTime"));
			appointment.setAppointmentCode(jsonObject.optString("waitingCount"));
			appointment.setAppointmentTime(jsonObject.optString("upTime"));
			ticket = appointment;
		} else {
			ServiceTicket serviceTicket = new ServiceTicket();
			// busiDate is required for non-appointment entries; its absence raises JSONException.
			serviceTicket.setTicketNo(jsonObject.getString("busiDate"));
			String text = jsonObject.optString("showTime", "");
			if (text.length() > 0) {
				// Splits on every hyphen. "0900 - 0930" gives window "0900" and hall "0930".
				// "0900" alone leaves the hall unset. Three or more parts keep only the window.
				String[] texts = text.split("-");
				serviceTicket.setWindowNo(texts[0].trim());
				if (texts.length == 2) {
					serviceTicket.setHallName(texts[1].trim());
				}
			}
			ticket = serviceTicket;
		}
		ticket.setService(new Business());
		ticket.setQueueInfo(new QueueBranch());
		
		// queueNo and verifyCode are required; either one missing raises JSONException.
		ticket.setNumber(jsonObject.getString("queueNo"));
		ticket.setLabel(jsonObject.getString("verifyCode"));
		ticket.setNote(jsonObject.optString("queueInfo"));
		
		
		ticket.getQueueInfo().setRegion(jsonObject.optString("branchNo"));
		ticket.getQueueInfo().setLabel(jsonObject.optString("netName"));
		ticket.getService().setName(jsonObject.optString("bizName"));
		
		// dealStatus is matched against each status's text. An unmatched or absent value leaves
		// the status as the Ticket default.
		String status = jsonObject.optString("dealStatus", "");
		if (Ticket.TicketStatus.BOOKED.getText().equals(status)) {
			ticket.setStatus(Ticket.TicketStatus.BOOKED);
		} else if (Ticket.TicketStatus.QUEUING.getText().equals(status)) {
			ticket.setStatus(Ticket.TicketStatus.QUEUING);
		} else if (Ticket.TicketStatus.PASSED.getText().equals(status)) {
			ticket.setStatus(Ticket.TicketStatus.PASSED);
		}
		
		return ticket;
	}

	@Override
	public void confirmTimeSlot(QueueBranch outlet, QueueRecord record) throws FrameworkException {
		if ((outlet == null) || (outlet.getRegion() == null) || (outlet.getLabel() == null)) {
			throw new FrameworkException("Parameter outlets is invalid.");
		}

		UserSession userSession = AppContext.getInstance().getUserSession();
		if ((userSession == null) || (userSession.getSessionKey() == null)) {
			throw new FrameworkException("您还未登录，请登录后再试！");
		}
		
		CustomerInfo customer = userSession.getCustomerInfo();
		if (customer == null) {
			customer = new CustomerInfo();
			userSession.setCustomerInfo(customer);
		}
		
		LoginState loginState = userSession.getLoginState();
		if (loginState == null) {
			loginState = new LoginState();
			userSession.setLoginState(loginState);
		}
		
		RequestParams params = new RequestParams();
		params.setTxCode("NWD010");
		
		// The channel is the note stored by queryOutletDetail, so it is null if that call has not
		// filled it.
		params.put("channel", outlet.getNote());
		params.put("bizType", "--");
		params.put("idNumber", customer.getName());
		params.put("account", loginState.getSessionKey());
		params.put("branchNo", outlet.getRegion());
		params.put("netName", outlet.getLabel());
		params.putInt("netId", outlet.getId());
		// Sends an empty string when no level is known, "0" for NORMAL and "1" for any other
		// level, which is the reverse of the mapping in queryOutletDetail.
		params.put("userType", (customer.getLevel() == null ? "" : (CustomerInfo.CustomerLevel.NORMAL == customer.getLevel() ? "0" : "1")));
		params.put("accBranchCode", loginState.getAddress());
		
		// Flag "1" means no slot was chosen, and then no date or time fields are sent.
		if (record == null) {
			params.put("flag", "1");
		} else {
			params.put("flag", "0");
			if ((record.getCreatedAt() == null) || (record.getCreatedAt() == null)) {
				params.put("queueDate", "");
			} else {
				// This call formats the date as yyyy/MM/dd, unlike makeAppointment's yyyyMMdd.
				params.put("queueDate", CardNoFormatter.formatDate(record.getCreatedAt(), "yyyy/MM/dd"));
			}
			params.put("queueBeginTime", record.getSerialNo());
			params.put("queueEndTime", record.getBranchCode());
		}
		
		params.put("ecifLevel", customer.getToken());
		params.put("ecifSpecialFlag", customer.getSessionId());
		params.put("cqsmVipFlag", customer.getBranch());
		params.put("cqsmVipLevel", customer.getTeller());
		params.put("customerAum", customer.getChannel());
		try {
			JSONObject jsonResp = sendRequest(params);
			if (jsonResp == null) {
				Logger.error("CCBBranchServiceJsonImpl", String.format("Failed to loadOutletsQueuingDetail, get null from server"));
				throw new FrameworkException("获取排队网点信息失败，请重试！", null);
			}
			
			customer.setEcifLevel(jsonResp.optString("ecifLevel", ""));
			customer.setEcifSpecialFlag(jsonResp.optString("ecifSpecialFlag", ""));
			customer.setCqsmVipFlag(jsonResp.optString("cqsmVipFlag", ""));
			customer.setCqsmVipLevel(jsonResp.optString("cqsmVipLevel", ""));
			customer.setCustomerAum(jsonResp.optString("customerAum", ""));

			// The outlet's business list is replaced only when the reply lists at least one
			// business.
			JSONArray jsonArray = jsonResp.optJSONArray("bizList");
			if ((jsonArray != null) && (jsonArray.length() > 0)) {
				List<Business> services = new ArrayList();
				JSONObject jsonObject = null;
				Business service = null;
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					jsonObject = jsonArray.getJSONObject(i);
					service = new Business();
					service.setCode(jsonObject.optString("bizType"));
					service.setName(jsonObject.optString("bizName"));
					services.add(service);
				}
				outlet.setServices(services);
			}
			
			outlet.setPageFlag(jsonResp.optString("TXTMPNAME"));
		} catch (JSONException e) {
			throw new FrameworkException("服务响应非法！");
			
		}
	}
}
