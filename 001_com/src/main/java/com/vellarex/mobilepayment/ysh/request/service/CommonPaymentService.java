/*
 * Payment service built on TransactionRequest. It names itself through serviceName and offers
 * account, order, bill and card-number queries, matching the calls the request tasks make. collect
 * copies each map entry into a JF1107 request, sends it with sendRequest and returns the JSON
 * reply. A JSONException raised while sending is rethrown as FrameworkException, so callers deal
 * with a single failure type.
 */
package com.vellarex.mobilepayment.ysh.request.service;

import com.symetor.mbs.net.TransactionRequest;
import com.edog.ELibrary;
import com.solvodor.business.life.payment.bill.BillDetail;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.mobilepayment.ysh.request.model.AccountInfo;
import com.vellarex.mobilepayment.ysh.request.model.BillInfo;
import com.vellarex.mobilepayment.ysh.request.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.request.model.Payload;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class CommonPaymentService extends TransactionRequest
{

    public CommonPaymentService()
    {
        serviceName = "CommonPaymentServiceImpl";
    }

    public Object queryAccount(AccountInfo accountInfo)
        throws FrameworkException
    {
        return null;
        
    }

    public Object queryOrder(OrderInfo orderInfo)
        throws FrameworkException
    {
        return null;
        
    }

    public PagedResult<BillDetail> queryBill(BillInfo billInfo)
        throws FrameworkException
    {
        return null;
        
    }

    public String queryCardNo(Payload payload)
        throws FrameworkException
    {
        return null;
        
    }

    /**
     * 收银台收款（JF1107，本行服务端的交易码）：返回应答
     */
    public JSONObject collect(Map<String, String> fields)
        throws FrameworkException
    {
        RequestBuilder request = new RequestBuilder("JF1107");
        // Parameters are added in the map's iteration order. An empty map sends the transaction
        // code with no parameters, and a null map throws NullPointerException here.
        for (Map.Entry<String, String> field : fields.entrySet()) {
            request.addParam(field.getKey(), field.getValue());
        }
        try {
            return sendRequest(request);
        } catch (JSONException e) {
            // The original JSONException stays attached as the cause, so logs keep the parse error
            // under the generic message.
            throw new FrameworkException("服务响应非法！", e);
        }
    }

    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTUw");
    }

    private String serviceName;
}
