package com.symetor.suying.service.impl;

import android.os.Bundle;

import com.symetor.suying.FundDetailsResult;
import com.symetor.suying.SuYingMainActivity;
import com.symetor.suying.model.FundInfo;
import com.symetor.suying.model.FundItem;
import com.symetor.suying.model.FundStore;
import com.symetor.suying.model.ItemInfo;
import com.symetor.suying.model.ProfitPoint;
import com.symetor.suying.service.SuyingService;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.request.json.JsonRequest;
import com.solvodor.framework.service.JsonServiceBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 速盈基金服务：经手机银行JSON网关查询持有、列表和详情。
 * 持有信息和列表页同时存入 SuYingMainActivity 的 fundInfo、fundStore，页面从那里同步。
 */
public class SuyingServiceImpl extends JsonServiceBase implements SuyingService {

	/** 持有查询 */
	private static final String TX_HOLDING = "SHBCX3";
	/** 基金列表 */
	private static final String TX_LIST = "SHBCX4";
	/** 基金详情 */
	private static final String TX_DETAIL = "SHBCX5";

	@Override
	public Object loadHome() throws FrameworkException {
		return queryHolding("");
	}

	@Override
	public Object loadByKey(String key) throws FrameworkException {
		return queryHolding(key);
	}

	private FundInfo queryHolding(String stockCode) throws FrameworkException {
		JsonRequest request = new JsonRequest();
		request.setTxCode(TX_HOLDING);
		request.addParam("stockCode", stockCode);
		JSONObject result = sendRequest(request);

		ItemInfo stock = new ItemInfo();
		stock.setStockCode(result.optString("stockCode"));
		stock.setStockName(result.optString("stockName"));
		stock.setMarketType(result.optString("marketType"));
		stock.setTradeDate(result.optString("tradeDate"));
		stock.setTradeStatus(result.optString("tradeStatus"));
		stock.setIncome(result.optString("income"));

		FundInfo info = new FundInfo();
		info.setStock(stock);
		info.setMarketValue(result.optString("marketValue"));
		info.setCost(result.optString("cost"));
		info.setCanUseBal(result.optString("canUseBal"));
		info.setSecBal(result.optString("secBal"));
		info.setPriceTrend(result.optString("priceTrend"));
		info.setIncomeTrend(result.optString("incomeTrend"));
		info.setRefreshable("1".equals(result.optString("refreshFlag")));
		info.setSellable("1".equals(result.optString("sellFlag")));
		info.setDescription(result.optString("description"));

		List<ProfitPoint> points = new ArrayList<ProfitPoint>();
		JSONArray list = result.optJSONArray("profitList");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			ProfitPoint point = new ProfitPoint();
			point.setDate(item.optString("date"));
			point.setProfit(item.optDouble("profit", 0));
			point.setRate(item.optDouble("rate", 0));
			points.add(point);
		}
		info.setProfitPoints(points);
		SuYingMainActivity.fundInfo = info;
		return info;
	}

	@Override
	public Object loadDetail(String code, String title) throws FrameworkException {
		JsonRequest request = new JsonRequest();
		request.setTxCode(TX_DETAIL);
		request.addParam("productId", code);
		request.addParam("fundCode", title);
		JSONObject result = sendRequest(request);

		Bundle bundle = new Bundle();
		String[] keys = { "fundCode", "fundName", "marketType", "netValue", "netValueDate", "profit", "rate",
				"riskLevel", "minAmount", "description" };
		for (String key : keys) {
			bundle.putString(key, result.optString(key));
		}
		return new FundDetailsResult(bundle);
	}

	@Override
	public Object submitTransfer(String from, String to, String amount) throws FrameworkException {
		return queryFunds("0", from, to, amount);
	}

	@Override
	public Object submitPayment(String from, String to, String amount) throws FrameworkException {
		return queryFunds("1", from, to, amount);
	}

	/**
	 * @param queryType "0"全部基金，"1"已购买
	 */
	private FundStore queryFunds(String queryType, String page, String pageSize, String queryKey)
			throws FrameworkException {
		JsonRequest request = new JsonRequest();
		request.setTxCode(TX_LIST);
		request.addParam("queryType", queryType);
		request.addParam("currentPage", page);
		request.addParam("pageSize", pageSize);
		request.addParam("queryKey", queryKey);
		JSONObject result = sendRequest(request);

		FundStore store = new FundStore();
		store.setHasMore("1".equals(result.optString("hasMore")));
		store.setQueryKey(result.optString("queryKey"));
		List<FundItem> items = new ArrayList<FundItem>();
		JSONArray list = result.optJSONArray("fundList");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject obj = list.optJSONObject(i);
			FundItem item = new FundItem();
			item.setProductId(obj.optString("productId"));
			item.setFundCode(obj.optString("fundCode"));
			item.setFundName(obj.optString("fundName"));
			item.setProfit(obj.optString("profit"));
			item.setNetValue(obj.optString("netValue"));
			item.setNetValueDate(obj.optString("netValueDate"));
			items.add(item);
		}
		store.setItems(items);
		SuYingMainActivity.fundStore = store;
		return store;
	}
}
