/*
 * Entry point of the privilege subsystem: it queues a request for the shop list of a city and
 * province and stores the parsed items in the package-visible static privileges. start remembers
 * the caller, builds the request in prepareRequest and submits it. Its handler parses the reply
 * and opens PrivilegeMainAct, hosted in CategoryActivity when the caller is HomeActivity.
 * fetchShops sends the same request for the location saved in LocationHelper and asks an open
 * PrivilegeMainAct to reload. PrivilegeMainAct takes privileges and sets it back to null.
 */
package com.symetor.biz.privilege;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.BaseMessageHandler;
import com.symetor.base.net.PrivilegeOperation;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.utils.LocationHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 优惠子系统入口。
 * 
 */
public class PrivilegeLauncher {

	/**
	 * Handed to PrivilegeMainAct.loadShops; both handlers overwrite it with each parse result,
	 * including null.
	 */
	static List<PrivilegeItem> privileges = null;
	private static RequestInfo request = null;
	private static Handler handler = null;
	/**
	 * Cleared once a reply is handled, so a later reply finds it null and opens no page.
	 */
	private static Activity activity = null;

	private static void prepareRequest(String city, String provinceId) {
		// A new handler and request are made on each call; the static fields keep only the latest,
		// which start submits right after.
		handler = new BaseMessageHandler() {
			@Override
			protected void handleXml(String pXml) throws Exception {

				privileges = PrivilegeParser.parse(pXml);

				// An empty or unparseable reply shows a message on the application context and
				// drops the caller without navigating.
				if (privileges == null || privileges.size() == 0) {
					DialogUtil.showMessage(
							CcbApplication.jsonResults(), "获取结果为空");
					activity = null;
					return;

				}

				// 执行跳转到mall列表
				if (activity != null) {
					// From HomeActivity the page is not started directly: the intent is parked in
					// CategoryActivity.launchIntent with isShowDrawer false, and MainActivity
					// shows CategoryActivity.
					if (activity instanceof HomeActivity) {
						
						Intent intent = new Intent(CcbApplication.jsonResults(),
								PrivilegeMainAct.class);
						intent.putExtra("isShowDrawer", false);
						CategoryActivity.launchIntent = intent;
						MainActivity.getInstance().showActivity(CategoryActivity.class);
					} else {
						Intent intent = new Intent(activity,
								PrivilegeMainAct.class);
						activity.startActivity(intent);
					}
					activity = null;
				}

			}
		};
		request = new RequestInfo();
		request.handler = handler;
		request.parserClass = PrivilegeOperation.class.getName();
		// The same URL as in fetchShops: the app key followed by a path decoded from StringTable.
		request.url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable5);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceType", "ANDROID");

		// Null and empty are treated alike; start(act, null, "") queries the stored city and
		// province.
		String cityName = city == null || "".equals(city) ? LocationHelper
				.getCity() : city;
		String provinceName = provinceId == null || "".equals(provinceId) ? LocationHelper
				.getProvince()
				: provinceId;

		params.put("cityName", cityName);
		// Sent as provName whether it came from LocationHelper or from the provinceCode passed to
		// start.
		params.put("provName", provinceName);

		request.body = params;
		request.handler = handler;
	}

	/**
	 * 启动手机商盟。
	 * 
	 * <p>
	 * 未传入城市或省份时，使用 LocationHelper 中保存的城市和省份进行查询。
	 * 
	 * @param currAct
	 *            当前页面
	 * @param city
	 *            城市名
	 * @param provinceCode
	 *            省份
	 */
	public static void start(Activity currAct, String city,
			String provinceCode) {
		// currAct must not be null, since its class name is logged next.
		activity = currAct;
		Logger.info("启动手机商盟, activity=" + activity.getClass().getSimpleName());

		prepareRequest(city, provinceCode);
		
		RequestQueue.getInstance().submit(request);
	}

	/**
	 * 仅内部调用，按当前保存的位置重新查询并刷新页面。
	 * 
	 * @param mainAct
	 */
	static void fetchShops(final PrivilegeMainAct mainAct) {

		// Unlike start's handler, an empty reply here only shows the message; loadShops is not
		// called, so the current list stays.
		BaseMessageHandler handler1 = new BaseMessageHandler() {
			@Override
			protected void handleXml(String pXml) throws Exception {

				privileges = PrivilegeParser.parse(pXml);

				if (privileges == null || privileges.size() == 0) {
					DialogUtil.showMessage(
							CcbApplication.jsonResults(), "获取结果为空");
					return;
				}

				mainAct.loadShops();
			}
		};

		RequestInfo request1 = new RequestInfo();
		request1.handler = handler1;
		request1.parserClass = PrivilegeOperation.class.getName();
		request1.url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable5);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceType", "ANDROID");

		// Always the stored location, which PrivilegeMainAct.onResult sets just before calling
		// this method.
		String cityName = LocationHelper.getCity();
		String provinceCode = LocationHelper.getProvince();

		params.put("cityName", cityName);
		params.put("provName", provinceCode);

		request1.body = params;

		RequestQueue.getInstance().submit(request1);
	}

}
