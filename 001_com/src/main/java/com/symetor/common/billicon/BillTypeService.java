/*
 * Builds GET requests for bill-type resources by joining a base URL with fixed paths, runs them
 * through HttpRequest, and returns the HttpResult. The Context used for every request sits in a
 * static field, which each constructor call overwrites. getInstance keeps returning the first
 * instance it created.
 */
package com.symetor.common.billicon;

import android.content.Context;

import com.symetor.common.config.UrlConfig;
import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;
import com.edog.ELibrary;

public class BillTypeService {
	static BillTypeService instance;
	private static Context appContext;

	/**
	 * Paths are joined by plain concatenation, so a base ending in "/" gives "//" before the path.
	 */
	String billItemsPath = "/cn/payment/client/billitems_app.js";
	String paymentFormatPath = "/cn/appmarket/appclientfile/appconfigure/PaymentItemFormatConfig_android_V01.json";
	String drawablePathFormat = "/static/ccbcom/fund/output/bill/appjs/%s.js";

	// 通过 ELibrary 初始化本类
	static {
		ELibrary.getLibrary().i1("MjY4NDM2Nzc2");
	}

	public BillTypeService(Context context) {
		appContext = context;
	}

	/**
	 * 缴费项目通讯服务实例
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized BillTypeService getInstance(Context context) {
		if (instance == null) {
			instance = new BillTypeService(context);
		}
		return instance;
	}

	/**
	 * 获取包含缴费项目分组的脚本文件
	 * 
	 * @return
	 */
	public HttpResult loadBillItems(String path) {
		return get(path + billItemsPath);
	}

	/**
	 * 获取缴费项目详情
	 * 
	 * @return
	 */
	public HttpResult loadBillDetails(final String billCode,
			final String action, final String encode, Context context) {
		// Returns null without sending a request, so callers must handle a null result.
		return null;
	}

	/**
	 * 获取缴费项目信息格式规范描述
	 * 
	 * @return
	 */
	public HttpResult loadPaymentFormat(String baseUrl) {
		return get(baseUrl + paymentFormatPath);
	}

	/**
	 * 商户图标下载
	 * 
	 * @param version
	 */
	public HttpResult loadIconDrawable(final String version) {
		// Always uses the LifeBackup base, not a caller-supplied one. The version fills the "%s",
		// so "v2" requests ".../bill/appjs/v2.js".
		return get(UrlConfig.getLifeBackupUrl() + String.format(drawablePathFormat, version));
	}

	private HttpResult get(String url) {
		HttpRequest request = new HttpRequest(false, appContext);
		request.setUrl(url);
		request.setMethod("GET");
		return request.execute();
	}
}
