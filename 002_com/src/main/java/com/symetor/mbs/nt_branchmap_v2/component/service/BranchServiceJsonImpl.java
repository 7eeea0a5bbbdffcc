/*
 * Looks up bank branches, ATMs, self-service banks and map points, and books queue tickets, by
 * posting service-coded requests (NWD003 to NWD010, PYX006) to one backend URL and mapping the
 * JSON results into model objects. Every call goes through sendRequest, which posts the built
 * request and hands the body to parseResponse; that unwraps the first "response" element and
 * returns its "result" object or throws. The search methods build list items with parseOutlet,
 * while loadBranch uses the type-specific parsers. The queue methods read and write the
 * CustomerInfo and LoginState held in the shared UserSession, and searchNearby also writes
 * MapController's maxPages.
 */
package com.symetor.mbs.nt_branchmap_v2.component.service;

import com.symetor.common.config.UrlConfig;
import com.symetor.common.ui.region.City;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.BankCategory;
import com.symetor.mbs.nt_branchmap_v2.component.controller.MapController;
import com.symetor.mbs.nt_branchmap_v2.component.util.BranchMapUtil;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchAppointment;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchContact;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchReservation;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchSummary;
import com.symetor.mbs.nt_branchmap_v2.component.model.CustomerContact;
import com.symetor.mbs.nt_branchmap_v2.component.model.GeoLocation;
import com.symetor.mbs.nt_branchmap_v2.component.model.QueueRecord;
import com.symetor.mbs.nt_branchmap_v2.component.model.QueueSlip;
import com.symetor.mbs.nt_branchmap_v2.component.model.ScheduleSlots;
import com.symetor.mbs.nt_branchmap_v2.component.model.SearchResult;
import com.symetor.mbs.nt_branchmap_v2.component.model.TimeRange;
import com.solvodor.framework.UserSession;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.net.bytes.RequestBuilder;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.DistanceUtil;
import com.solvodor.framework.util.HttpClientUtil;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.model.CustomerInfo.CustomerLevel;
import com.solvodor.framework.model.LoginState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchServiceJsonImpl implements BranchQueryService {
	
	// 服务器地址
	private String serverAddress = null;

	// 业务系统通讯地址
	private String serviceUrl = null;
	// HTTP请求头部信息
	private final Map<String, String> headers = new HashMap<String, String>();

	/**
	 * The URL and the user-agent header are read once, here, so an instance keeps them even if
	 * UrlConfig or AppContext later report other values.
	 */
	public BranchServiceJsonImpl() {
		super();
		serverAddress = UrlConfig.getMobileCcbUrl();
		serviceUrl = serverAddress + "/cmccb/servlet/ccbNewUIClient";
		headers.put("MBC-User-Agent", AppContext.getInstance().getUserAgent());
	}

	/**
	 * Turns every failure into a FrameworkException or BusinessException with a user-facing
	 * message: an IOException becomes a network message, server codes 701 and 702 keep their code
	 * and message, and other server errors become a generic system error.
	 */
	private JSONObject sendRequest(RequestBuilder request)
			throws FrameworkException {
		try {
			String response = HttpClientUtil.post(serviceUrl, headers,
					request.build());
			return parseResponse(response);
		} catch (IOException e) {
			throw new FrameworkException("您的网络环境不给力，请重试！", e);
		} catch (HttpClientUtil.ServerErrorException e) {
			String code = e.getCode();
			if ("701".equals(code) || "702".equals(code)) {
				throw new BusinessException(code, e.getMessage(), e);
			} else {
				throw new FrameworkException("系统错误，请联系客服！", e);
			}
		} catch (FrameworkException e) {
			throw e;
		} catch (Throwable t) {
			throw new FrameworkException("查询网点失败，请重试！", t);
		}
	}

	/**
	 * Expects a body shaped as {"response":[{"status":...,"result":{...}}]}. "result" is read
	 * before status is checked, so a failed reply that has no "result" object is reported as an
	 * illegal response rather than by its errCode.
	 */
	private JSONObject parseResponse(String response)
			throws FrameworkException {
		try {
			JSONObject responseJson = new JSONObject(response);
			JSONObject respJson = responseJson.getJSONArray("response")
					.getJSONObject(0);
			JSONObject resultJson = respJson.getJSONObject("result");

			// Any status other than "01" is an error; the message is the errCode, a newline, then
			// errMessage, for example "E100\nno data".
			if (!"01".equals(respJson.getString("status"))) {
				String errCode = resultJson.optString("errCode");
				throw new FrameworkException(errCode,
						new StringBuilder().append(errCode).append("\n")
								.append(resultJson.optString("errMessage"))
								.toString(), null);
			}

			return resultJson;
		} catch (JSONException e) {
			throw new FrameworkException("服务响应非法！");
		}
	}

	/**
	 * Fetches one outlet's full detail with NWD006 and parses it by category through
	 * parseOutletByType.
	 */
	@Override
	public BranchEntry loadBranch(int netId, BankCategory category)
			throws FrameworkException {
		if (netId <= 0) {
			throw new FrameworkException("Parameter id is invalid.");
		}
		RequestBuilder request = new RequestBuilder();
		request.setServiceCode("NWD006");
		request.put("netId", netId);
		request.put("netFlag", category.getCode());

		try {
			JSONObject response = sendRequest(request);
			BranchEntry outlets = parseOutletByType(category, response);
			// The type-specific parsers never read netId, so the requested id is copied onto the
			// result; a call with netId 42 returns an entry whose sequence is 42.
			outlets.setSequence(netId);
			return outlets;
		} catch (JSONException e) {
			throw new FrameworkException("服务响应非法！");
		}
	}

	/**
	 * Unlike loadBranch, netId is not checked here. optDouble without a default yields NaN when a
	 * coordinate key is missing, so callers may receive NaN latitude or longitude.
	 */
	@Override
	public GeoLocation loadLocation(int netId, BankCategory category)
			throws FrameworkException {
		RequestBuilder request = new RequestBuilder();
		request.setServiceCode("NWD005");
		request.put("netId", netId);
		request.put("netFlag", category.getCode());
		JSONObject response = sendRequest(request);
		GeoLocation location = new GeoLocation();
		location.setLatitude(response.optDouble("yCoordinate"));
		location.setLongitude(response.optDouble("xCoordinate"));
		return location;
	}

	/**
	 * Keyword search within one city with NWD003. POI searches return GeoLocation items taken from
	 * "pointList"; every other category returns BranchEntry items taken from "outletList".
	 */
	@Override
	public SearchResult searchRegion(City city, String keyword,
			BankCategory category, int pageSize) throws FrameworkException {
		if (city == null || city.getId() == null) {
			throw new FrameworkException("Parameter area is invalid.");
		}

		if (keyword == null || keyword.trim().length() == 0) {
			throw new FrameworkException("Parameter keyWord is invalid.");
		}

		RequestBuilder request = new RequestBuilder();
		request.setServiceCode("NWD003");
		request.put("keyWord", keyword);
		request.put("netFlag", category.getCode());
		try {
			// The query type is 1 for POI and 2 for every other category.
			request.put("qryType",
					category == BankCategory.POI ? 1 : 2);
			request.put("areaNo", city.getId());
			// The pageSize argument is sent as "currentPage" and is also stored as the result's
			// page size, while the server's "totalPage" is stored as the page number.
			request.put("currentPage", pageSize);

			SearchResult results = new SearchResult();
			JSONArray array;
			JSONObject response = sendRequest(request);

			results.setTotalCount(response.optInt("recordSize", 0));
			results.setPageNo(response.optInt("totalPage", 0));
			results.setPageSize(pageSize);
			if (category == BankCategory.POI) {
				// getJSONArray throws when the key is absent, and that surfaces as an
				// illegal-response error. When the array is present but empty, items stays null,
				// so callers get null rather than an empty list.
				array = response.getJSONArray("pointList");
				List<GeoLocation> items = null;
				if (array != null && array.length() > 0) {
					items = new ArrayList<GeoLocation>();
					for (int i = 0, len = array.length(); i < len; i++) {
						JSONObject outletJson = array.getJSONObject(i);
						GeoLocation geo = new GeoLocation();
						geo.setName(outletJson.optString("pointName"));
						geo.setAddress(outletJson.optString("pointArea"));
						geo.setLongitude(outletJson.optDouble("xCoordinate"));
						geo.setLatitude(outletJson.optDouble("yCoordinate"));
						// 此处加一个判断，过滤掉名字为空的记录
						if (geo.getName() != null
								&& !"".equals(geo.getName().trim())) {
							items.add(geo);
						}
					}
				}
				results.setItems(items);
			} else {
				array = response.getJSONArray("outletList");
				List<BranchEntry> items = null;
				if (array != null && array.length() > 0) {
					items = new ArrayList<BranchEntry>();
					for (int i = 0, len = array.length(); i < len; i++) {
						BranchEntry entry = parseOutlet(category,
								array.getJSONObject(i));
						// 过滤掉名字为空的记录
						if (entry.getLabel() != null
								&& !"".equals(entry.getLabel().trim())) {
							items.add(entry);
						}
					}
				}
				results.setItems(items);
			}

			return results;
		} catch (JSONException e) {
			throw new FrameworkException("服务响应非法！");
		}
	}

	/**
	 * Nearby search with NWD004 around a centre point. When MapController.routeShown is true, the
	 * list is trimmed afterwards to a radius chosen from the nearest hit.
	 */
	@Override
	public SearchResult searchNearby(GeoLocation location, int radius,
			BankCategory category) throws FrameworkException {

		// Only positive coordinates pass, so a longitude or latitude of zero or below is rejected
		// even if it is a real position.
		if (location == null || location.getLongitude() <= 0
				|| location.getLatitude() <= 0) {
			throw new FrameworkException("Parameter center is invalid.");
		}

		// The radius must be between 1 and 5000 inclusive, in the same units as the 1000/3000/5000
		// buckets below.
		if (radius <= 0 || radius > 5000) {
			throw new FrameworkException("Parameter radius is invalid.");
		}

		RequestBuilder request = new RequestBuilder();
		request.setServiceCode("NWD004");
		// Coordinates are sent as strings, with longitude as x and latitude as y, the same mapping
		// the parsers use when reading.
		request.put("xCoordinate", String.valueOf(location.getLongitude()));
		request.put("yCoordinate", String.valueOf(location.getLatitude()));
		request.put("radius", radius);
		request.put("netFlag", category.getCode());

		SearchResult results = new SearchResult();
		try {
			JSONObject response = sendRequest(request);
			results.setTotalCount(response.optInt("recordSize", 0));
			JSONArray array = response.getJSONArray("outletList");
			List<BranchEntry> items = null;
			// 用来记录满足条件的网点距离当前的距离
			List<Double> distances = new ArrayList<Double>();		
			if (array != null && array.length() > 0) {
				items = new ArrayList<BranchEntry>();
				for (int i = 0, len = array.length(); i < len; i++) {
					BranchEntry entry = parseOutlet(category,
							array.getJSONObject(i));
					// 过滤掉名字为空的记录
					if (entry.getLabel() != null
							&& !"".equals(entry.getLabel().trim())) {					
						items.add(entry);	
						// Distances to the device location are only gathered while routeShown is
						// true; when it is false, distances stays empty and the whole radius
						// filter below is skipped.
						if (MapController.getInstance().routeShown == true) {									
							distances.add(DistanceUtil
									.getDistance(entry.getLocation().getGeoPoint(),
											AppContext.getInstance().getLocation().getGeoPoint()));	
						}									
					}
				}
			}
			// 处理当搜索某一个点时最大只绘出周边5公里内的网点
			if (!distances.isEmpty()) {
				// 获取距离当前点最近网点的距离
				double minDistance = distances.get(BranchMapUtil
						.indexOfMin(distances));
				
	            // The nearest entry picks a bucket: under 1000 gives 1000, under 3000 gives 3000,
	            // otherwise 5000. For example, distances 1500, 2800 and 4200 give a minimum of
	            // 1500, so the radius is 3000 and only the first two entries are kept.
	            double realSearchRadius;
	            if (minDistance < 1000) {
	                realSearchRadius = 1000;
	            } else if(minDistance < 3000) {
	                realSearchRadius = 3000;
	            } else {
	                realSearchRadius = 5000;
	            }
				// The chosen radius is stored in the shared controller's maxPages as an int, so
				// other readers of MapController see the bucket value after each filtered search.
				MapController.getInstance().maxPages = (int)realSearchRadius;
				// 记录日志
				Logger.info("CCBBranchServiceJsonImpl", "首次查询周边网点，过滤" 
				        + realSearchRadius
				        + "米内数据。。");
				Logger.info("CCBBranchServiceJsonImpl","过滤前网点个数= " + items.size());
				
				// Distances are computed again rather than reused from the list, because that list
				// holds only kept entries in insertion order and is not paired with items here.
				List<BranchEntry> realSearchResult = new ArrayList<BranchEntry>();
				for(BranchEntry e : items) {
					double distance = DistanceUtil.getDistance(e.getLocation().getGeoPoint(),
									AppContext.getInstance().getLocation().getGeoPoint());
					if(distance < realSearchRadius)
						realSearchResult.add(e);
				}
				items = realSearchResult;			
					
				Logger.info("CCBBranchServiceJsonImpl","过滤后网点个数= " + items.size());
			}	
			
			// items is null when the server returned no outlets, and an empty list when every
			// outlet was filtered out.
			results.setItems(items);

			return results;
		} catch (JSONException e) {
			throw new FrameworkException("服务响应非法！");
		}
	}

	/**
	 * Builds a list entry whose class depends on the category: BranchContact for self-service
	 * banks, BranchSummary for ATMs, and BranchDetail for everything else. Only the BranchDetail
	 * path stores branchNo as the address.
	 */
	private BranchEntry parseOutlet(BankCategory category, JSONObject response)
			throws JSONException {
		BranchEntry entry;
		switch (category) {
		case SELF_SERVICE_BANK:
			entry = new BranchContact();
			break;
		case ATM:
			entry = new BranchSummary();
			break;
		default:
			entry = new BranchDetail();
			// 用"branchNo"设置地址
			((BranchDetail) entry).setAddress(response.optString("branchNo"));
		}

		entry.setSequence(response.optInt("netId", 0));
		// netName and netArea use getString, so an outlet missing either key aborts the whole
		// search with an illegal-response error, while missing coordinates simply default to 0.
		entry.setLabel(response.getString("netName"));
		// 设置位置信息
		GeoLocation location = new GeoLocation();
		location.setName(entry.getLabel());
		location.setAddress(response.getString("netArea"));
		location.setLatitude(response.optDouble("yCoordinate", 0));
		location.setLongitude(response.optDouble("xCoordinate", 0));
		entry.setLocation(location);
		return entry;
	}

	/**
	 * Chooses the detail parser for NWD006 results: ATM and SELF_SERVICE_BANK get their own
	 * parsers, and every other category, POI included, is parsed as a branch.
	 */
	private BranchEntry parseOutletByType(BankCategory type, JSONObject response)
			throws JSONException {
		// 根据类型生成相应类型的数据项
		BranchEntry entry = null;
		switch (type) {
		case ATM:
			entry = parseAtm(response);
			break;
		case SELF_SERVICE_BANK:
			entry = parseSelfServiceBank(response);
			break;
		default:
			entry = parseBranchOutlet(response);
		}
		return entry;
	}

	/**
	 * Copies ATM fields onto the generic BranchSummary setters: network name as label, type as
	 * name, count as sort and function as code. The address goes into the attached location.
	 */
	private BranchSummary parseAtm(JSONObject response) {
		BranchSummary outlets = new BranchSummary();
		GeoLocation location = new GeoLocation();
		outlets.setLocation(location);

		outlets.setLabel(response.optString("atmNet"));
		outlets.setName(response.optString("atmType"));
		outlets.setSort(response.optInt("atmNum"));
		outlets.setCode(response.optString("atmFunction"));
		outlets.getLocation().setAddress(response.optString("atmArea"));

		return outlets;
	}

	/**
	 * Stores self-service fields in BranchContact as written: selfPhone goes to email, selfType to
	 * phone and selfManager to name. Code that displays these entries must read the same getters.
	 */
	private BranchContact parseSelfServiceBank(JSONObject response) {
		//设置自助银行网点数据项
		BranchContact outlets = new BranchContact();
		GeoLocation location = new GeoLocation();
		outlets.setLocation(location);

		outlets.setLabel(response.optString("selfName"));
		outlets.getLocation().setAddress(response.optString("selfArea"));
		outlets.setEmail(response.optString("selfPhone"));
		outlets.setPhone(response.optString("selfType"));// 银行类型

		outlets.setName(response.optString("selfManager"));// 负责人

		return outlets;
	}

	/**
	 * Fills a BranchDetail and its TimeRange from NWD006 fields. TimeRange carries queue data
	 * rather than hours: start is the VIP queue length, end is the ordinary queue length, and
	 * label is the refresh time.
	 */
	private BranchDetail parseBranchOutlet(JSONObject response) {
		BranchDetail outlets = new BranchDetail();
		GeoLocation location = new GeoLocation();
		outlets.setLocation(location);
		TimeRange timeRange = new TimeRange();
		outlets.setTimeRange(timeRange);
		outlets.setLabel(response.optString("netName"));
		outlets.getLocation().setName(outlets.getLabel());
		outlets.getLocation().setAddress(response.optString("netArea"));
		outlets.setCity(response.optString("netPhone"));
		outlets.setBranchName(response.optString("netOpera"));
		outlets.setTitle(response.optString("netTimeWorking"));
		outlets.setPhone(response.optString("netTimeHoliday"));
		outlets.setCode(response.optString("netTimePwAm"));
		outlets.setTag(response.optString("netTimePwPm"));
		outlets.setAddress(response.optString("branchNo"));

		String queuingValue = response.optString("vipQueueCount", "");
		// Counts arrive as text such as "12人", which becomes 12. A value without 人 leaves the
		// field unset, and text that is not a number once 人 is removed makes Integer.valueOf throw
		// NumberFormatException, which loadBranch does not catch.
		if (queuingValue.indexOf("人") > -1) {
			outlets.getTimeRange().setStart(Integer.valueOf(queuingValue.replace("人", "")));//VIP排队人数
		}
		queuingValue = response.optString("ordinaryQueueCount", "");
		if (queuingValue.indexOf("人") > -1) {
			outlets.getTimeRange().setEnd(Integer.valueOf(queuingValue.replace("人", "")));//普通排队人数
		}
		outlets.getTimeRange().setLabel(response.optString("queueRefreshTime"));//排队信息刷新时间
		// 判断实时预约号
		outlets.setBooked("1".equals(response.optString("realTimeQueue")));

		// 判断选择时间预约
		outlets.setOpen("1".equals(response.optString("optionTimeQueue")));
		return outlets;
	}

	/**
	 * Turns one day's slot array into ScheduleSlots. It returns null when the response is null or
	 * the key is missing or empty, so callers keep whatever slots they already had.
	 */
	private ScheduleSlots parseQueueSchedule(JSONObject response, String key)
			throws FrameworkException {
		ScheduleSlots schedule = null;
		if (null != response) {
			try {
				JSONArray array = response.optJSONArray(key);
				if (array != null && array.length() > 0) {
					schedule = new ScheduleSlots();
					List<BranchAppointment> items = new ArrayList<BranchAppointment>();
					for (int i = 0, len = array.length(); i < len; i++) {
						// The schedule date comes from the first slot that has a non-blank
						// queueDate. Slots before that one are given a null date: if only the
						// second slot carries a date, the first item's date stays null.
						if (schedule.getDate() == null) {
							String date = array.getJSONObject(i).optString("queueDate");
							if (date != null && date.trim().length() > 0) {
								schedule.setDate(CardNoFormatter.parseDate(date,"yyyyMMdd"));
							}
						}
						BranchAppointment item = new BranchAppointment();
						JSONObject slotJson = array.getJSONObject(i);
						//预约码用开始时间代替
						item.setBizNo(slotJson.optString("queueBeginTime"));
						//网点名称用结束时间代替
						item.setBranchName(slotJson.optString("queueEndTime"));
						// The booked count is stored as "remaining" and the maximum as "total";
						// begin and end times are kept so that fetchPage and submitRequest can
						// send them back as queueBeginTime and queueEndTime.
						item.setRemaining(slotJson.optInt("queueBookedCount"));
						item.setTotal(slotJson.optInt("queueMaxCount"));
						item.setNote(slotJson.optString("showTime"));
						item.setDate(schedule.getDate());
						items.add(item);
					}
					schedule.setSlots(items);
				}
			} catch (JSONException e) {
				throw new FrameworkException("服务响应非法！");
			}
		}
		return schedule;
	}

	/**
	 * Loads queue options for one branch with NWD007. It needs the branch's address (sent as
	 * branchNo) and label, and a session with a session key. It refreshes the session's customer
	 * and login data and fills the branch's slots, business list, notice and remark.
	 */
	@Override
	public BranchDetail buildRequest(BranchDetail outlets)
			throws FrameworkException {
		if (outlets == null || outlets.getAddress() == null
				|| outlets.getLabel() == null) {
			throw new FrameworkException("Parameter outlets is invalid.");
		}

		UserSession userSession = AppContext.getInstance().getUserSession();
		if (userSession == null || userSession.getSessionKey() == null) {
			throw new FrameworkException("您还未登录，请登录后再试！");
		}

		RequestBuilder request = new RequestBuilder();
		request.setServiceCode("NWD007");
		request.put("branchNo", outlets.getAddress());
		request.put("netName", outlets.getLabel());
		// The customer fields go out empty here; the server returns the values, which are stored
		// on CustomerInfo below.
		request.put("customerLevel", "");
		request.put("specialVip", "");
		request.put("customerAum", "");
		
		request.put("BIZTYPE", "--");
		request.put("REAL_TIME_QUEUE",outlets.isBooked() ? "1" : "0");
		request.put("OPTION_TIME_QUEUE",outlets.isOpen() ? "1" : "0");

		try {
			JSONObject response = sendRequest(request);

			if (response == null) {
				String message = "获取排队网点信息失败，请重试！";
				Logger.warn("CCBBranchServiceJsonImpl", String.format("Failed to loadOutletsQueuingDetail, get null from server"));
				throw new FrameworkException(message, null);
			}

			CustomerInfo customerInfo = userSession.getCustomerInfo();
			if (customerInfo == null) {
				customerInfo = new CustomerInfo();
				userSession.setCustomerInfo(customerInfo);
			}
			customerInfo.setUserId(response.optString("userId"));
			customerInfo.setIdNumber(response.optString("idNumber"));
			customerInfo.setMobileNo(response.optString("mobileNo"));
			// Only userType "0" means NORMAL; any other value, including a missing one, marks the
			// customer as VIP.
			customerInfo
					.setLevel("0".equals(response.optString("userType")) ? CustomerLevel.NORMAL
							: CustomerLevel.VIP);

			customerInfo.setEcifLevel(response.optString("ecifLevel", ""));
			customerInfo.setEcifSpecialFlag(response.optString("ecifSpecialFlag", ""));
			customerInfo.setCqsmVipFlag(response.optString("cqsmVipFlag", ""));
			customerInfo.setCqsmVipLevel(response.optString("cqsmVipLevel", ""));
			customerInfo.setCustomerAum(response.optString("customerAum", ""));
			
			LoginState loginState = userSession.getLoginState();
			if (loginState == null) {
				loginState = new LoginState();
				userSession.setLoginState(loginState);
			}
			loginState.setAccount(response.optString("account"));
			loginState.setAccBranchCode(response.optString("accBranchCode"));

			ScheduleSlots schedule;
			// Today's slots go to openSlots and tomorrow's to closedSlots. A day with no slots
			// leaves the earlier value in place.
			schedule = parseQueueSchedule(response, "todayLst");
			if (schedule != null) {
				outlets.setOpenSlots(schedule);
			}
			schedule = parseQueueSchedule(response, "tomorrowLst");
			if (schedule != null) {
				outlets.setClosedSlots(schedule);
			}

			JSONArray array = response.optJSONArray("bizList");
			if (array != null && array.length() > 0) {

				List<CustomerContact> customer = new ArrayList<CustomerContact>();
				int n = array.length();
				for (int i = 0; i < n; i++) {
					CustomerContact entry = new CustomerContact();
					JSONObject e = array.getJSONObject(i);
					// getString makes a bizList entry without bizType or bizName fail the whole
					// call as an illegal response; submitRequest reads the same keys with
					// optString instead.
					entry.setName(e.getString("bizType"));
					entry.setPhone(e.getString("bizName"));
					customer.add(entry);
				}
				outlets.setCustomers(customer);
			}

			outlets.setNotice(response.optString("TXTMPNAME"));
			// The server's "channel" is kept as the remark, and submitRequest sends it back as
			// "channel".
			outlets.setRemark(response.optString("channel"));
			return outlets;
		} catch (JSONException e) {
			throw new FrameworkException("服务响应非法！");
		}
	}

	/**
	 * Takes a queue ticket with NWD009. Flag "1" asks for an immediate ticket when no booking is
	 * given, and "0" books the given slot.
	 */
	@Override
	public QueueRecord fetchPage(CustomerContact customer, BranchDetail outlets,
			BranchAppointment bookingId) throws FrameworkException {
		if (customer == null || outlets == null) {
			throw new FrameworkException(
					"Parameter of takeTicket function is invalid.");
		}

		UserSession userSession = AppContext.getInstance().getUserSession();
		if (userSession == null || userSession.getSessionKey() == null) {
			throw new FrameworkException("您还未登录，请登录后再试！");
		}

		CustomerInfo customerInfo = userSession.getCustomerInfo();
		if (customerInfo == null) {
			customerInfo = new CustomerInfo();
			userSession.setCustomerInfo(customerInfo);
		}

		LoginState loginState = userSession.getLoginState();

		RequestBuilder request = new RequestBuilder();
		request.setServiceCode("NWD009");
		// A missing LoginState sends empty strings for both accBranchCode and account instead of
		// failing.
		request.put("accBranchCode", loginState == null ? "" : loginState.getAddress());
		request.put("account", loginState == null ? "" : loginState.getSessionKey());
		request.put("bizName", customer.getPhone());
		request.put("bizType", customer.getName());
		// branchNo
		request.put("branchNo",outlets.getAddress());
		// flag
		request.put("flag", bookingId == null ? "1" : "0");
		// idNumber
		request.put("idNumber",customerInfo.getName());
		// netId
		request.put("netId", outlets.getSequence());
		// netName
		request.put("netName", outlets.getLabel());

		// Slot fields are sent only when both the booking and its date exist. The date is
		// formatted as yyyyMMdd, the same pattern parseQueueSchedule reads.
		if (bookingId == null || bookingId.getDate() == null) {
			request.put("queueBeginTime", "");
			request.put("queueDate", "");
			request.put("queueEndTime", "");
		} else {
			request.put("queueBeginTime", bookingId.getBizNo());
			request.put("queueDate",CardNoFormatter.formatDate(bookingId.getDate(), "yyyyMMdd"));
			request.put("queueEndTime", bookingId.getBranchName());
		}
		
		// 多出来的5个	
		request.put("ecifLevel", customerInfo.getToken());
		request.put("ecifSpecialFlag", customerInfo.getSessionId());
		request.put("cqsmVipFlag", customerInfo.getBranch());
		request.put("cqsmVipLevel", customerInfo.getTeller());
		request.put("customerAum", customerInfo.getChannel());
		
		JSONObject response = sendRequest(request);
		
		if (response == null) {
			String message = "获取排队网点信息失败，请重试！";
			Logger.warn("CCBBranchServiceJsonImpl", String.format("Failed to loadOutletsQueuingDetail, get null from server"));
			throw new FrameworkException(message, null);
		}
		
		QueueRecord records;
		// Reply flag "0" produces a BranchReservation, built from the returned begin time, end
		// time and display date. Any other flag produces a QueueSlip whose passcode is the
		// returned queueDate.
		if ("0".equals(response.optString("flag"))) {
			String code, name, branch;
			BranchReservation result = new BranchReservation();
			name = response.optString("queueBeginTime", "");
			branch = response.optString("queueEndTime", "");
			code = response.optString("showQueueDate", "");
			result.setBranchName(name);
			result.setBranchAddress(branch);
			result.setBranchCode(code);
			records = result;
		} else {
			QueueSlip result = new QueueSlip();
			String passcode = response.optString("queueDate", "");
			result.setPasscode(passcode);
			records = result;
		}
			// The fields shared by both record types are filled the same way. The payload is a new
			// CustomerInfo built only from the reply, separate from the session's object.
			records.setCancelled("1".equals(response.optString("showYTD")));
			records.setRemark(response.optString("channel", ""));
			records.setTime(response.optString("verifyCode", ""));
			records.setNumber(response.optString("queueNo", ""));
	
			records.setCustomer(new CustomerContact());
			records.getCustomer().setName(response.optString("bizType"));
			records.getCustomer().setPhone(response.optString("bizName"));
	
			records.setDetail(new BranchDetail());
			records.getDetail().setAddress(response.optString("branchNo"));
			records.getDetail().setLabel(response.optString("netName"));
			records.getDetail().setSequence(response.optInt("netId"));
	
			records.setPayload(new CustomerInfo());
			records.getPayload().setLoginState(new LoginState());
			records.getPayload().setUserId(response.optString("userId", ""));
			records.getPayload().setIdNumber(response.optString("idNumber", ""));
			records.getPayload().setMobileNo(response.optString("mobileNo", ""));
			records.getPayload().getLoginState().setAccBranchCode(response.optString("accBranchCode", ""));
			records.getPayload().getLoginState().setAccount(response.optString("account", ""));
	
		// 更新customerInfo中多出来的5个
		customerInfo.setEcifLevel(response.optString("ecifLevel", ""));
		customerInfo.setEcifSpecialFlag(response.optString("ecifSpecialFlag", ""));
		customerInfo.setCqsmVipFlag(response.optString("cqsmVipFlag", ""));
		customerInfo.setCqsmVipLevel(response.optString("cqsmVipLevel", ""));
		customerInfo.setCustomerAum(response.optString("customerAum", ""));
		return records;
	}

	/**
	 * Submits a queue request with NWD010 and then refreshes the session's customer fields and the
	 * branch's business list and notice from the reply.
	 */
	@Override
	public void submitRequest(BranchDetail outlets, BranchAppointment bookingId)
			throws FrameworkException {
		if (outlets == null || outlets.getAddress() == null
				|| outlets.getLabel() == null) {
			throw new FrameworkException("Parameter outlets is invalid.");
		}

		UserSession userSession = AppContext.getInstance().getUserSession();
		if (userSession == null || userSession.getSessionKey() == null) {
			throw new FrameworkException("您还未登录，请登录后再试！");
		}

		CustomerInfo customerInfo = userSession.getCustomerInfo();
		if (customerInfo == null) {
			customerInfo = new CustomerInfo();
			userSession.setCustomerInfo(customerInfo);
		}		

		// A LoginState is created and stored when missing, so the account and branch code sent
		// below come from an empty LoginState in that case.
		LoginState loginState = userSession.getLoginState();
		if (loginState == null) {
			loginState = new LoginState();
			userSession.setLoginState(loginState);
		}
		
		RequestBuilder request = new RequestBuilder();
		request.setServiceCode("NWD010");
		// channel
		request.put("channel", outlets.getRemark());
		// BIZTYPE
		request.put("bizType", "--");
		// idNumber
		request.put("idNumber", customerInfo.getName());
		// account
		request.put("account", loginState.getSessionKey());
		// branchNo
		request.put("branchNo", outlets.getAddress());
		// netName
		request.put("netName", outlets.getLabel());
		// netId
		request.put("netId", outlets.getSequence());
		// userType：0普通，1vip
		request.put("userType",customerInfo.getLevel() == null ? "" : CustomerInfo.CustomerLevel.NORMAL == customerInfo.getLevel() ? "0" : "1");
		// accBranchCode
		request.put("accBranchCode", loginState.getAddress());
		
		// Flag "1" means no booking was chosen, and the slot fields are then omitted; flag "0"
		// sends the slot.
		if (bookingId == null) {
			// flag
			request.put("flag", "1");
		} else {
			// flag
			request.put("flag", "0");
			// queueDate
			if (bookingId.getDate() == null || bookingId.getDate() == null) {
				request.put("queueDate", "");				
			} else
				request.put("queueDate", CardNoFormatter.formatDate(bookingId.getDate(), "yyyy/MM/dd"));			
			// queueBeginTime 传参的时候这个是预约码
			request.put("queueBeginTime", bookingId.getBizNo());
			// queueEndTime  传参的时候这个是网点名称
			request.put("queueEndTime", bookingId.getBranchName());
		}
		
		// 新增的5个字段
		request.put("ecifLevel", customerInfo.getToken());
		request.put("ecifSpecialFlag", customerInfo.getSessionId());
		request.put("cqsmVipFlag", customerInfo.getBranch());
		request.put("cqsmVipLevel", customerInfo.getTeller());
		request.put("customerAum", customerInfo.getChannel());
		try {
			JSONObject response = sendRequest(request);
			
			if (response == null) {
				Logger.warn("CCBBranchServiceJsonImpl", String.format("Failed to loadOutletsQueuingDetail, get null from server"));
				String message = "获取排队网点信息失败，请重试！";
				throw new FrameworkException(message, null);
			}
			
			customerInfo.setEcifLevel(response.optString("ecifLevel", ""));
			customerInfo.setEcifSpecialFlag(response.optString("ecifSpecialFlag", ""));
			customerInfo.setCqsmVipFlag(response.optString("cqsmVipFlag", ""));
			customerInfo.setCqsmVipLevel(response.optString("cqsmVipLevel", ""));
			customerInfo.setCustomerAum(response.optString("customerAum", ""));
			
			final JSONArray array = response.optJSONArray("bizList");
			if (array != null && array.length() > 0) {
				List<CustomerContact> customer = new ArrayList<CustomerContact>();
				for (int i = 0, n = array.length(); i < n; i++) {
					JSONObject e = array.getJSONObject(i);

					CustomerContact entry = new CustomerContact();
					entry.setName(e.optString("bizType"));
					entry.setPhone(e.optString("bizName"));
					customer.add(entry);
				}
				outlets.setCustomers(customer);
			}

			outlets.setNotice(response.optString("TXTMPNAME"));
		} catch (JSONException e) {
			throw new FrameworkException("服务响应非法！");
		}
	}

	/**
	 * Looks up a city id by name with PYX006. An absent or empty cityId is reported as a system
	 * error, since optString returns "" for a missing key.
	 */
	@Override
	public String transformText(String dataInfo) throws FrameworkException {
		String bankCode;
		RequestBuilder request = new RequestBuilder();
		request.put("cityName", dataInfo);
		request.setServiceCode("PYX006");
		try {
			JSONObject response = sendRequest(request);
			bankCode = response.optString("cityId");
			if ("".equals(bankCode)) {
				throw new FrameworkException("系统错误，请联系客服！");
			}
		} catch (FrameworkException e) {
			throw e;
		} catch (NumberFormatException e) {
			throw new FrameworkException("系统错误，请联系客服！");
		}
		return bankCode;
	}
}
