/*
 * Loads merchant data from an HTTP server whose base address comes from
 * CcbClientProxy.getChannelId() and maps the JSON replies onto the merchant model types. Two
 * static script files supply the grouped merchant hierarchy and the category list; each gets a
 * synthetic "00"/"全部" entry. Detail and search calls build a query URL that carries a timestamp
 * and a MAC computed with CardNoFormatter over a few of its fields plus that same timestamp.
 * HttpException codes 701 and 702 become BusinessException, and other failures become
 * FrameworkException. The methods share only the base URL, so their call order does not matter.
 */
package com.symetor.mbs.merchant.service.impl;

import com.symetor.mbs.merchant.MerchantParams.FilterKey;
import com.symetor.mbs.merchant.model.MerchantCategory;
import com.symetor.mbs.merchant.model.MerchantGroup;
import com.symetor.mbs.merchant.model.MerchantInfo;
import com.symetor.mbs.merchant.model.MerchantType;
import com.symetor.mbs.merchant.service.MerchantService;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.map.PoiInfo;
import com.solvodor.framework.map.RegionInfo;
import com.solvodor.framework.net.request.RequestParams;
import com.solvodor.framework.service.CcbClientProxy;
import com.solvodor.framework.service.JsonServiceBase;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.HttpUtils;
import com.solvodor.framework.util.HttpUtils.HttpException;
import com.solvodor.framework.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON服务实现
 * 
 */
public class JsonMerchantService extends JsonServiceBase implements MerchantService {

	/**
	 * Base address prefixed to every request URL; it is fixed once in the constructor and never
	 * null afterwards.
	 */
	private String serverUrl;

	public JsonMerchantService() {
		// The constructor fails fast with IllegalArgumentException when no channel id is
		// available, so no method ever builds a URL on a null prefix.
		this.serverUrl = CcbClientProxy.getChannelId();
		if (this.serverUrl == null) {
			throw new IllegalArgumentException("Server must be valid");
		}
	}

	@Override
	public Collection<MerchantGroup> listMerchantsByGroup(String city) throws FrameworkException {
		// If the download fails, the body stays empty and the warning is logged; new JSONArray("")
		// then throws, so the method ends in FrameworkException instead of returning defaults.
		String body = "";
		final String url = serverUrl + "/cn/home/news/mcc_level.js";
		try {
			body = HttpUtils.request(url, null, null);
		} catch (Exception e) {
			Logger.warn("NTMerchantServiceJsonImpl", "Failed to load categories, use default.");
		}

		// TreeMap keyed by level-1 group key, holding the synthetic "00" root and every level-1
		// group; childMap collects level-2 groups under their parent's MT value.
		Map map = new TreeMap();
		Map<String, List<MerchantGroup>> childMap = new TreeMap<String, List<MerchantGroup>>();
		MerchantGroup category = new MerchantGroup();
		category.setKey("00");
		category.setLevel(1);
		category.setDescription("全部");
		map.put(category.getKey(), category);

		try {
			JSONArray jsonArray = new JSONArray(body);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);

				MerchantGroup cat = new MerchantGroup();
				// Reads MT as the label, defaulting to "00". For a level-2 row this is the parent
				// key, which findMerchants later sends as MCC_TYPE.
				cat.setLabel(jo.optString("MT", "00"));
				cat.setKey(jo.getString("MT2"));
				cat.setLevel(jo.getInt("MTL"));
				cat.setDescription(jo.getString("MTN"));
				// Rows with any level other than 1 or 2 are dropped. A level-2 row whose MT
				// matches no level-1 key stays in childMap and is never returned.
				if (cat.getLevel() == 1) {
					map.put(cat.getKey(), cat);
				} else if (cat.getLevel() == 2) {
					String pk = jo.getString("MT");
					if (childMap.get(pk) == null) {
						childMap.put(pk, new ArrayList<MerchantGroup>());
					}
					childMap.get(pk).add(cat);
				}
			}

			// Gives every level-1 group, including the synthetic "00", a synthetic child keyed
			// "00". For example, parent "05" described as "餐饮" gets a child with label "05" and
			// description "全部餐饮". The "00" root itself gets "全部全部".
			Iterator<String> iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				List<MerchantGroup> values = childMap.get(key);
				if (values == null) {
					values = new ArrayList<MerchantGroup>();
				}

				MerchantGroup cat = new MerchantGroup();
				MerchantGroup parent = (MerchantGroup) map.get(key);
				cat.setLevel(2);
				cat.setKey("00");
				cat.setLabel(parent.getKey());
				cat.setDescription("全部" + parent.getDescription());
				values.add(cat);
				// Sorting uses MerchantGroup's natural ordering, so the synthetic child takes its
				// place among the real ones by that ordering.
				Collections.sort(values);
				((MerchantGroup) map.get(key)).setChildren(values);
			}
		} catch (JSONException ex) {
			Logger.error("NTMerchantServiceJsonImpl", "Failed to load categories", ex);
			throw new FrameworkException("通讯失败，请稍后再试", ex);
		}

		// Returns the level-1 groups, sorted, with their children attached; level-2 groups are
		// reachable only through getChildren.
		List ret = new ArrayList(map.values());
		Collections.sort(ret);
		return ret;
	}

	@Override
	public int countMerchants(String city) throws FrameworkException {
		// Sends transaction PYX006 with the city name through the inherited uploadImage call and
		// returns the cityId field of the reply as an int.
		RequestParams params = new RequestParams();
		params.put("cityName", city);
		params.setTxCode("PYX006");

		int cityId = 0;
		try {
			JSONObject result = uploadImage(params);
			String tmp = result.optString("cityId");
			// A missing or empty cityId and a non-numeric cityId both become the same
			// FrameworkException; a FrameworkException thrown by uploadImage is rethrown
			// unchanged.
			if ("".equals(tmp)) {
				throw new FrameworkException("系统错误，请联系客服！");
			}
			cityId = Integer.parseInt(tmp);
		} catch (FrameworkException e) {
			throw e;
		} catch (NumberFormatException e) {
			throw new FrameworkException("系统错误，请联系客服！");
		}

		return cityId;
	}

	@Override
	public MerchantInfo getMerchantDetail(String merchantId) throws FrameworkException {
		MerchantInfo ret = null;
		// A null or blank id returns null without any request; otherwise the trimmed id is used
		// both in the URL and in the MAC input.
		if (merchantId == null || merchantId.trim().length() == 0) {
			return ret;
		}

		final String firmno = merchantId.trim();
		String url = serverUrl
				+ "/tran/WCCMainB1L1?CCB_IBSVersion=V5&SERVLET_NAME=WCCMainB1L1&isAjaxRequest=true&TXCODE=YX2002";
		StringBuilder buff = new StringBuilder();
		buff.append(url);
		buff.append("&FIRMNO=").append(firmno);

		// The same timestamp string goes into the URL and into the MAC input, so the two always
		// agree.
		String timestamp = String.valueOf(System.currentTimeMillis());
		buff.append("&timestamp=").append(timestamp);

		String mac = CardNoFormatter.computeMac("FIRMNO=" + firmno + "&Str=YOUR_MAC_SECRET" + "&timestamp=" + timestamp);
		buff.append("&MAC=").append(mac);

		Logger.info("NTMerchantServiceJsonImpl", "111111111111111111111111111111111111111111111111111111");
		try {
			Map<String, String> prop = new HashMap<String, String>();
			prop.put("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
			String body = HttpUtils.request(buff.toString(), prop, null);
			JSONObject result = new JSONObject(body);

			// Field mapping follows the reply keys as written: FIRMNO into name, FIRMNAME into
			// address, and MERC_BRIEF into merchantId.
			ret = new MerchantInfo();
			ret.setName(result.getString("FIRMNO"));
			ret.setAddress(result.getString("FIRMNAME"));
			ret.setPhone(result.getString("TEL"));
			String merid = result.optString("MERC_BRIEF", "");
			// The sequence "&#34" in the text is turned back into a double quote.
			merid = merid.replaceAll("\\&\\#34", "\"");
			ret.setMerchantId(merid);

			PoiInfo pp = new PoiInfo();
			pp.setUid(result.getString("FIRMNAME"));
			pp.setAddress(result.getString("ADDRESS"));
			pp.setLongitude(result.getDouble("LONGITUDE"));
			// Latitude uses optDouble, so a missing LATIDUDE gives NaN, whereas a missing
			// LONGITUDE throws and ends in FrameworkException.
			pp.setLatitude(result.optDouble("LATIDUDE"));
			ret.setLocation(pp);

			JSONArray dsc = result.getJSONArray("RECORD");
			// Clears the buffer that held the URL so it can be reused for the description; the
			// empty-buffer check below relies on this, so only the second and later entries get a
			// leading line break.
			buff.setLength(0);
			for (int i = 0; i < dsc.length(); i++) {
				JSONObject e = dsc.getJSONObject(i);
				if (buff.length() > 0) {
					buff.append("\r\n");
				}
				buff.append("优惠日期：");

				// Each offer date goes through formatDate twice, first with "yyyyMMdd" and then
				// with "yyyy年MM月dd日". Each RECORD entry adds the "优惠日期：start至end" line, then a
				// line with its COUPON text.
				buff.append(CardNoFormatter.formatDate(CardNoFormatter.formatDate(e.optString("PLG_STARTTIME"),"yyyyMMdd"), "yyyy年MM月dd日"))
						.append("至").append(CardNoFormatter.formatDate(CardNoFormatter.formatDate(e.optString("PLG_ENDTIME"), "yyyyMMdd"), "yyyy年MM月dd日"));

				buff.append("\r\n").append(e.optString("COUPON"));
			}

			JSONArray attrs = result.getJSONArray("PROP_GRP");
			JSONObject tmp = null;
			MerchantType mt = null;
			List<MerchantType> attrList = new ArrayList<MerchantType>();
			for (int i = 0; i < attrs.length(); i++) {
				tmp = attrs.getJSONObject(i);
				// Property codes that MerchantType.fromCode does not recognise return null and are
				// skipped, so categories hold only known types, in reply order.
				mt = MerchantType.fromCode(tmp.optString("MERC_PROP"));
				if (mt != null) {
					attrList.add(mt);
				}
			}
			ret.setCategories(attrList.toArray(new MerchantType[0]));
			String desc = buff.toString();
			desc = desc.replaceAll("\\&\\#34", "\"");
			ret.setDescription(desc);
		} catch (HttpException ex) {
			Logger.error("NTMerchantServiceJsonImpl", "Failed to find merchant[" + firmno + "]", ex);
			String code = ex.getCode();
			// Codes 701 and 702 are passed to the caller as BusinessException with the server's
			// message; any other HTTP code, a parse error or a missing required field becomes a
			// generic FrameworkException.
			if ("701".equals(code) || "702".equals(code)) {
				throw new BusinessException(code, ex.getMessage(), ex);
			}

			throw new FrameworkException("通讯失败，请稍后再试", ex);
		} catch (Exception e) {
			Logger.error("NTMerchantServiceJsonImpl", "Failed to find merchant[" + firmno + "]", e);
			throw new FrameworkException("通讯失败，请稍后再试", e);
		}

		return ret;
	}

	@Override
	public PagedResult findMerchants(Map<FilterKey, Object> params, int pageNo) throws FrameworkException {
		String url = serverUrl
				+ "/tran/WCCMainB1L1?CCB_IBSVersion=V5&SERVLET_NAME=WCCMainB1L1&isAjaxRequest=true&TXCODE=YX2003";

		String type = null;
		String locType = null;

		StringBuilder buff = new StringBuilder();
		buff.append(url);
		// A CENTER point selects a search around that position (type 0); without one the search is
		// by city (type 1). locType and type always hold the same value and both feed the MAC.
		PoiInfo center = (PoiInfo) params.get(FilterKey.CENTER);
		if (center != null) {
			// 按照中心点的位置
			type = "0";
			locType = "0";

			buff.append("&LOCATION_TYPE=0");
			buff.append("&LONGITUDE=").append(center.getLongitude());
			buff.append("&LATIDUDE=").append(center.getLatitude());

			if (params.containsKey(FilterKey.RADIUS)) {
				// RADIUS must hold an Integer; any other type throws ClassCastException here,
				// before any request is sent.
				int radius = ((Integer) params.get(FilterKey.RADIUS)).intValue();
				buff.append("&SCOPE=").append(radius);
			}
			buff.append("&MCC_SORT=00");
			// Only the first page of a position search asks for recommended records with IS_REC=1;
			// later pages and every city search send IS_REC=0.
			if (pageNo == 1) {
				buff.append("&IS_REC=1");
			} else {
				buff.append("&IS_REC=0");
			}
		} else {
			// 按照查询的城市位置
			type = "1";
			locType = "1";
			buff.append("&LOCATION_TYPE=").append("1");

			RegionInfo ci = (RegionInfo) params.get(FilterKey.CITY);
			if (ci != null) {
				buff.append("&CITY=").append(ci.getIndex());
			}

			MerchantCategory cate = (MerchantCategory) params.get(FilterKey.TYPE);
			if (cate != null) {
				buff.append("&MCC_SORT=").append(cate.getName());
			} else {
				buff.append("&MCC_SORT=00");
			}
			buff.append("&IS_REC=0");
		}

		MerchantGroup mg = (MerchantGroup) params.get(FilterKey.CATEGORY);
		if (mg != null) {
			// A level-1 group sends its own key with MCC_TYPE_2=00. A level-2 group sends its
			// label, which is the parent key, plus its own key. Groups at other levels add neither
			// parameter.
			if (mg.getLevel() == 1) {
				buff.append("&MCC_TYPE=").append(mg.getKey());
				buff.append("&MCC_TYPE_2=00");
			} else if (mg.getLevel() == 2) {
				buff.append("&MCC_TYPE=").append(mg.getLabel());
				buff.append("&MCC_TYPE_2=").append(mg.getKey());
			}
		} else {
			buff.append("&MCC_TYPE=00");
			buff.append("&MCC_TYPE_2=00");
		}
		buff.append("&SEARCH_TYPE=").append(type);

		buff.append("&ORDER_TYPE=1");
		buff.append("&RESULTNUM=").append(10);
		// Pages hold 10 rows and START_LINE is 1-based, so page 1 starts at 1 and page 3 starts at
		// 1 + 2*10 = 21.
		buff.append("&START_LINE=").append(1 + (pageNo - 1) * 10);
		String timestamp = String.valueOf(System.currentTimeMillis());
		// The MAC covers only LOCATION_TYPE, SEARCH_TYPE, a fixed Str field and the timestamp.
		// Unlike in getMerchantDetail, MAC is appended before the timestamp.
		String mac = CardNoFormatter.computeMac("LOCATION_TYPE=" + locType + "&SEARCH_TYPE=" + type
				+ "&Str=YOUR_MAC_SECRET&timestamp=" + timestamp);
		buff.append("&MAC=").append(mac);
		buff.append("&timestamp=").append(timestamp);

		Map<String, String> prop = new HashMap<String, String>();
		prop.put("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
		String queryUrl = buff.toString();
		String body = null;
		try {
			body = HttpUtils.request(queryUrl, prop, null);
		} catch (HttpException ex) {
			Logger.error("NTMerchantServiceJsonImpl", "Failed to find merchants.", ex);
			String code = ex.getCode();
			if ("701".equals(code) || "702".equals(code)) {
				throw new BusinessException(code, ex.getMessage(), ex);
			}

			throw new FrameworkException("通讯失败，请稍后再试", ex);
		} catch (Exception ex) {
			Logger.error("NTMerchantServiceJsonImpl", "Failed to find merchants.", ex);
			throw new FrameworkException("通讯失败，请稍后再试", ex);
		}

		JSONObject result = null;
		Logger.info("NTMerchantServiceJsonImpl", "--------------------------------------");
		try {
			result = new JSONObject(body);
		} catch (JSONException e) {
			throw new FrameworkException("通讯失败，请稍后再试");
		}
		Logger.info("NTMerchantServiceJsonImpl", "---------------------------eeeeeeeeeeeeeeeeeee----------");

		PagedResult ret = new PagedResult();
		ret.setPageIndex(pageNo);

		// An END_FLAG of 0 keeps nextIndex at the current page. A missing END_FLAG defaults to 1
		// and moves nextIndex to the next page, unless the branches below override it.
		if (result.optInt("END_FLAG", 1) == 0) {
			ret.setNextIndex(pageNo);
		} else {
			ret.setNextIndex(pageNo + 1);
		}

		List items = new ArrayList();
		PoiInfo pp = null;
		MerchantType crt = null;
		JSONObject tmp = null;
		MerchantInfo mc = null;
		JSONArray attrs = null;

		// A non-empty RECORD_REC array takes precedence over RECORD and is read with PROP_GRP_REC;
		// in that case status is "1" and nextIndex is set to 1 whatever the page.
		JSONArray records = result.optJSONArray("RECORD_REC");
		if (records != null && records.length() > 0) {
			int length = records.length();
			try {
				for (int i = 0; i < length; i++) {
					tmp = records.getJSONObject(i);
					mc = new MerchantInfo();
					mc.setName(tmp.getString("FIRMNO"));
					mc.setAddress(tmp.getString("FIRMNAME"));
					mc.setMerchantId(tmp.getString("MERC_BRIEF"));
					mc.setDistance(tmp.optDouble("SPACE", 0.0D));

					pp = new PoiInfo();
					pp.setUid(tmp.getString("FIRMNAME"));
					pp.setAddress(tmp.getString("ADDRESS"));
					pp.setLongitude(tmp.getDouble("CDN_X"));
					pp.setLatitude(tmp.getDouble("CDN_Y"));
					mc.setLocation(pp);

					attrs = tmp.getJSONArray("PROP_GRP_REC");
					List attrList = new ArrayList();
					for (int j = 0; j < attrs.length(); j++) {
						crt = MerchantType.fromCode(attrs.getJSONObject(j).optString("MERC_PROPERTY"));
						if (crt != null) {
							attrList.add(crt);
						}
					}
					mc.setCategories((MerchantType[]) attrList.toArray(new MerchantType[0]));
					items.add(mc);
				}
				ret.setItems(items);
				ret.setStatus("1");
				ret.setNextIndex(1);
			} catch (JSONException ex) {
				Logger.error("NTMerchantServiceJsonImpl", "Failed to find merchants.", ex);
				throw new FrameworkException("通讯失败，请稍后再试");
			}
		} else {
			records = result.optJSONArray("RECORD");
			if (records != null && records.length() != 0) {
				// A short page of fewer than 10 rows sets nextIndex back to the current page,
				// overriding END_FLAG; a full page keeps the END_FLAG result.
				if (records.length() < 10) {
					ret.setNextIndex(pageNo);
				}
				try {
					for (int i = 0; i < records.length(); i++) {
						tmp = records.getJSONObject(i);
						mc = new MerchantInfo();
						mc.setName(tmp.getString("FIRMNO"));
						mc.setAddress(tmp.getString("FIRMNAME"));
						mc.setMerchantId(tmp.getString("MERC_BRIEF"));
						mc.setDistance(tmp.optDouble("SPACE", 0.0D));

						pp = new PoiInfo();
						pp.setUid(tmp.getString("FIRMNAME"));
						pp.setAddress(tmp.getString("ADDRESS"));
						pp.setLongitude(tmp.getDouble("CDN_X"));
						pp.setLatitude(tmp.getDouble("CDN_Y"));
						mc.setLocation(pp);

						attrs = tmp.getJSONArray("PROP_GRP");
						List attrList = new ArrayList();
						for (int j = 0; j < attrs.length(); j++) {
							crt = MerchantType.fromCode(attrs.getJSONObject(j).optString("MERC_PROPERTY"));
							if (crt != null) {
								attrList.add(crt);
							}
						}
						mc.setCategories((MerchantType[]) attrList.toArray(new MerchantType[0]));
						items.add(mc);
					}
				} catch (JSONException ex) {
					Logger.error("NTMerchantServiceJsonImpl", "Failed to find merchants.", ex);
					throw new FrameworkException("通讯失败，请稍后再试");
				}

				Logger.info("NTMerchantServiceJsonImpl", "记录数[" + items.size() + "]");
				ret.setItems(items);
			} else {
				ret.setItems(items);
				ret.setStatus("1");
				ret.setNextIndex(0);
			}
		}

		return ret;
	}

	@Override
	public List<MerchantCategory> listCategories() throws FrameworkException {
		// As in listMerchantsByGroup, a failed download leaves the body empty, which fails JSON
		// parsing and ends in FrameworkException.
		String body = "";
		final String url = serverUrl + "/cn/home/news/mcc_property.js";
		try {
			body = HttpUtils.request(url, null, null);
		} catch (Exception e) {
			Logger.warn("NTMerchantServiceJsonImpl", "Failed to load categories, use default.");
		}

		List ret = new ArrayList();
		// The leading "全部" entry stores "00" as its name and the label as its code; parsed entries
		// follow the same layout, MPC into name and MPN into code.
		MerchantCategory category = new MerchantCategory();
		category.setName("00");
		category.setCode("全部");
		ret.add(category);

		try {
			JSONArray jsonArray = new JSONArray(body);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);

				category = new MerchantCategory();
				category.setName(jo.optString("MPC", ""));
				category.setCode(jo.optString("MPN", ""));

				// The icon comes from the first MerchantType whose code equals MPC or whose label
				// equals MPN; with no match the icon stays unset.
				for (MerchantType mt : MerchantType.values()) {
					if (mt.getCode().equals(category.getName()) || mt.getLabel().equals(category.getCode())) {
						category.setIcon(mt.getIcon());
						break;
					}
				}
				ret.add(category);
			}
		} catch (JSONException ex) {
			Logger.error("NTMerchantServiceJsonImpl", "Failed to load categories", ex);
			throw new FrameworkException("通讯失败，请稍后再试", ex);
		}

		return ret;
	}

}
