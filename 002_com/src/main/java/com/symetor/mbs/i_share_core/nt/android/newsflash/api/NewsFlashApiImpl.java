/*
 * Builds the four news-flash requests, sends them through the inherited uploadImage call and turns
 * the returned JSON into a NewsPage, a NewsProductPage or a plain content string. The constructor
 * must set requestUrl before any fetch runs; it joins the value from CcbClientProxy.getDeviceId()
 * with servletPath. The two list methods share one parsing pattern: reject an empty or zero page
 * count, copy page and countPage, then map each txList entry to an item.
 */
package com.symetor.mbs.i_share_core.nt.android.newsflash.api;

import com.symetor.mbs.i_share_core.nt.android.newsflash.model.NewsPage;
import com.symetor.mbs.i_share_core.nt.android.newsflash.model.NewsProductPage;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.net.request.RequestParams;
import com.solvodor.framework.service.CcbClientProxy;
import com.solvodor.framework.service.JsonServiceBase;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ParamUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFlashApiImpl extends JsonServiceBase implements NewsFlashApi {

	private final String servletPath = "/cmccb/servlet/ccbNewUIClient";
	private String serverUrl2 = null;
	private final Map<String, String> headers2 = new HashMap<String, String>();	
	

	@Override
	public NewsPage fetchNewsPage(String page, String recNum)
			throws FrameworkException {
		
		RequestParams request = new RequestParams();
		request.setAction("");
		request.addParam("page", page);
		request.addParam("rec_num", recNum);
		request.putExtra("", ParamUtil.getValue(""));
		
		JSONObject json = uploadImage(request);
		
		// optString yields an empty string when countPage is absent, so a missing key and a count
		// of "0" both end in a FrameworkException, for example {"countPage":"0"}; the presenter
		// shows that exception's message as an alert.
		if("".equals(json.optString("countPage")) || "0".equals(json.optString("countPage"))){
			throw new FrameworkException("");
		}
		
		NewsPage newsPage = new NewsPage();
		newsPage.setCountPage(json.optString("countPage"));
		newsPage.setPage(json.optString("page"));
		List<NewsPage.NewsItem> items =  new ArrayList<NewsPage.NewsItem>();
		
		// A missing txList leaves items as an empty list rather than null, so callers can iterate
		// getItems() without a null check.
		JSONArray array = json.optJSONArray("txList");
		if(array != null){
			for(int i = 0 ; i < array.length(); i ++){
				NewsPage.NewsItem item = new NewsPage.NewsItem();
				item.setContent(array.optJSONObject(i).optString("content"));
				item.setOpDate(array.optJSONObject(i).optString("opDate"));
				// The value is read from the response key squence and stored as the item's
				// sequence.
				item.setSequence(array.optJSONObject(i).optString("squence"));
				item.setItemId(array.optJSONObject(i).optString(""));
				
				items.add(item);
			}
		}
		newsPage.setItems(items);
		
		return newsPage;
	}

	@Override
	public String fetchNewsContent(String newsId) throws FrameworkException {
		RequestParams request = new RequestParams();
		request.setAction("");
		request.addParam("", newsId);
		request.putExtra("", ParamUtil.getValue(""));
		
		JSONObject json = uploadImage(request);
		
		// Only the content field is returned; when the response lacks it, optString gives an empty
		// string instead of null.
		return json.optString("content");
	}

	@Override
	public NewsProductPage fetchProductPage(String page, String recNum)
			throws FrameworkException {
		RequestParams request = new RequestParams();
		request.setAction("");
		request.addParam("page", page);
		request.addParam("rec_num", recNum);
		request.putExtra("", ParamUtil.getValue(""));
		
		JSONObject json = uploadImage(request);
		
		if("".equals(json.optString("countPage")) || "0".equals(json.optString("countPage"))){
			throw new FrameworkException("");
		}
		
		NewsProductPage newsPage = new NewsProductPage();
		newsPage.setCountPage(json.optString("countPage"));
		newsPage.setPage(json.optString("page"));
		List<NewsProductPage.ProductNews> items =  new ArrayList<NewsProductPage.ProductNews>();
		
		JSONArray array = json.optJSONArray("txList");
		if(array != null){
			for(int i = 0 ; i < array.length(); i ++){
				NewsProductPage.ProductNews item = new NewsProductPage.ProductNews();
				item.setContent(array.optJSONObject(i).optString("content"));
				// Product entries use the lower-case keys opdate and product_id, unlike the news
				// entries.
				item.setOpdate(array.optJSONObject(i).optString("opdate"));
				item.setProductId(array.optJSONObject(i).optString("product_id"));
				
				items.add(item);
			}
		}
		newsPage.setItems(items);
		
		return newsPage;
	}

	@Override
	public String fetchProductContent(String productId)
			throws FrameworkException {
		RequestParams request = new RequestParams();
		request.setAction("");
		request.addParam("product_id", productId);
		request.putExtra("", ParamUtil.getValue(""));
		
		JSONObject json = uploadImage(request);
		
		return json.optString("content");
	}
	
	public NewsFlashApiImpl() {
		serverUrl2 = CcbClientProxy.getDeviceId();
		// A null value stops construction, so NewsFlashManager's constructor, and through it
		// getInstance, propagates IllegalArgumentException.
		if (serverUrl2 == null)
			throw new IllegalArgumentException("Server must be valid");
		requestUrl = serverUrl2 + servletPath;
		headers2.put("MBC-User-Agent", AppContext.getInstance().getUserAgent());
	}
}
