/*
 * Fetches one page of the signed-in user's payment records. It checks the session, builds a JF8183
 * request from the query and the page index, sends it through the inherited sendRequest, and maps
 * each row of the LIST array into a PaymentRecord. The page index is echoed back and the page
 * count comes from TOTAL_PAGE. JSON errors become a FrameworkException, and a null user id becomes
 * a SessionExpiredException.
 */
package com.solvodor.business.life.payment.service.impl;

import com.symetor.mbs.net.TransactionRequest;
import com.edog.ELibrary;
import com.solvodor.business.life.payment.model.PaymentRecord;
import com.solvodor.business.life.payment.service.PaymentQueryService;
import com.solvodor.business.life.payment.request.PaymentQuery;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.exception.SessionExpiredException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 实现缴费服务
public class PaymentServiceImpl extends TransactionRequest implements PaymentQueryService {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NjM4");
    }

    /**
     * {@code JF8183}: one page of the signed-in customer's paid ("2") or unpaid ("1") payments in
     * the query's date range.
     */
    @Override
    public PagedResult<PaymentRecord> queryPayments(PaymentQuery request, int index) throws FrameworkException {
        String userId = AppContext.getInstance().getUserId();
        // A null user id means no one is signed in, so the method stops before any request is
        // built or sent.
        if (userId == null) {
            throw new SessionExpiredException("000", "请重新登录", null);
        }
        RequestBuilder builder = new RequestBuilder("JF8183");
        // The customer number comes from the app context, not from the query, so the query object
        // carries no user of its own.
        builder.addParam("custNo", userId);
        builder.addParam("PAY_STATUS", request.getPayStatus());
        builder.addParam("START_DATE", request.getStartDate());
        builder.addParam("END_DATE", request.getEndDate());
        // The page index is sent unchanged, and the same value is stored as the result's page
        // below.
        builder.addParam("PAGE", index);
        try {
            JSONObject response = sendRequest(builder);
            // getJSONArray throws JSONException if LIST is missing or is not an array, which lands
            // in the catch below. An empty LIST yields a page with no items.
            JSONArray array = response.getJSONArray("LIST");
            List<PaymentRecord> items = new ArrayList<PaymentRecord>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);
                PaymentRecord record = new PaymentRecord();
                // optString gives an empty string for a missing key, so absent fields become empty
                // strings rather than nulls.
                record.setOrderId(row.optString("flowNO"));
                record.setPayType(row.optString("itemDesc"));
                record.setBillNo(row.optString("billNoVal"));
                record.setCycle(row.optString("cycle"));
                record.setAmount(row.optString("txAmt"));
                record.setTransDate(row.optString("txTime"));
                record.setPayDate(row.optString("payDate"));
                record.setStatus(row.optString("status"));
                record.setAccountNo(row.optString("txAcct"));
                record.setCustomerName(row.optString("custName"));
                items.add(record);
            }
            PagedResult<PaymentRecord> result = new PagedResult<PaymentRecord>();
            result.setItems(items);
            result.setPage(index);
            // A missing or non-numeric TOTAL_PAGE gives a page count of 0, even when LIST has
            // rows.
            result.setPageCount(response.optInt("TOTAL_PAGE", 0));
            return result;
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            throw new FrameworkException("服务响应非法！", e);
        }
    }
}
