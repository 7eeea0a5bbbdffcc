/*
 * Network helpers for the spending report screens. requestReport queues a JSON transaction for the
 * report switch, with customer numbers read from the application's stored results.
 * checkReportReady probes a report address over HTTP on its own thread and answers on a Handler.
 * buildReportUrl composes the address that both the probe and the report web view use.
 */
package com.symetor.consumption_report;

import android.os.Handler;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 消费报告的获取网络请求
 *
 */
public class ReportRequests {
	/**
	 * 消费报告的网络请求
	 * @param handler
	 * @param functionCode 1:查询开关状态，2开启，3关闭
	 */
	public static void requestReport(Handler handler,String functionCode){
		RequestInfo info = new RequestInfo();
		info.handler = handler;
		// The body carries the transaction code, two customer numbers from stored session values,
		// and func_cod, where 1 queries the switch, 2 turns it on and 3 turns it off.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("txCode", "NL0007");
		map.put("cust_no",CcbApplication.jsonResults().getValue("platformCust_No"));	
		map.put("chanl_cust_no",CcbApplication.jsonResults().getValue("USERID"));	
		map.put("func_cod", functionCode);
		info.body = map;
		
		info.url = UrlConfig.getMobileCcbUrl() + StringTable.decode(StringTable.encodedTable2);
		RequestQueue.getInstance().submit((Object) info);
	}
	
	/**
	 * 检测报告文件是否已生成的网络请求
	 * @param handler
	 * @param url
	 */
	public static void checkReportReady(final Handler handler,final String url) {
		
		// Each call starts a new thread and creates its own HTTP client, and the finally block
		// shuts the client's connection manager down whatever the outcome.
		new Thread() {
			@Override
			public void run() {
				Logger.debug("Connect URL-------->" + url);
				
				HttpGet get=new HttpGet(url);
				HttpParams httpParams = new BasicHttpParams();  
			    //设置链接超时、请求超时时间  
			    HttpConnectionParams.setConnectionTimeout(httpParams, 45000);
			    HttpConnectionParams.setSoTimeout(httpParams, 45000);
	
				HttpClient httpClient = new DefaultHttpClient(httpParams); 
				try {
					HttpResponse response = httpClient.execute(get);
					int responseCode = response.getStatusLine().getStatusCode();
					Logger.debug("===============respone code-------->" +responseCode + "============");
					// Status 200 sends 1 (report exists), 404 sends 0 (no report), and any other
					// status sends 2. The messages come from this worker thread, so the handler
					// must run on a looper whose thread may touch views.
					if (HttpStatus.SC_OK == responseCode) {//200
						
						handler.sendEmptyMessage(1);
					} else if (HttpStatus.SC_NOT_FOUND == responseCode) {//404
					
						handler.sendEmptyMessage(0);
					 } else {
							handler.sendEmptyMessage(2);
					 }
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
					Logger.debug("exception in checkReportIsReady function");
					
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				
			}
		}.start();
	
	}
	
	/**
	 * 生成消费报告的url
	 * @param year 年份
	 * @param month 月份
	 * @return 消费报告的url
	 */
	public static String buildReportUrl(String year, String month) {
		String cardId = CcbApplication.jsonResults().getValue("CARD_ID");
		
		String urlDiff;
		// 有配置参数时使用配置的路径，否则使用本地默认路径
		if (  CommonParam.hasParam2("ConsumptionReportUrl")) {
			Logger.debug("ConsumptionReportUrl---------->" + CommonParam.getParamValue("ConsumptionReportUrl"));
			// A configured ConsumptionReportUrl is wrapped in slashes and replaces the default
			// path.
			urlDiff = "/" + CommonParam.getParamValue("ConsumptionReportUrl") + "/";
		} else {
			Logger.debug("getReportUrl---------->local report url");
			urlDiff = "/mbsmt/e_report/benefitlife/";
		}
		
		// A one-character month gets a leading zero, so the path always has two digits: "3"
		// becomes /M/03/, while "11" stays /M/11/. The card number's first five characters name a
		// folder, so CARD_ID must hold at least five characters.
		if (1 == month.length()) { // 如果是一位数，在前边补一个0
			return UrlConfig.getMobileCcbUrl() + urlDiff + year + "/M/0" + month + "/" + cardId.substring(0, 5) + "/" + cardId + ".html";
		}else{
			return UrlConfig.getMobileCcbUrl() + urlDiff + year + "/M/" + month + "/" + cardId.substring(0, 5) + "/" + cardId + ".html";
		}
	}

}
