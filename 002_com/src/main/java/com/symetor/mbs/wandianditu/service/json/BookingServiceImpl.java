/*
 * Implements BookingRemote over JSON. Each method builds RequestParams with a fixed transaction
 * code, copies fields from BookingInfo or ReservationDetail into it, calls the inherited
 * sendRequest, and copies chosen response fields into a map. The constructor fixes requestUrl once
 * from the ClientProxy server URL and builds a header map. reserveQueue and fetchTicket
 * dereference the outlet, queue day and time slot without checks, so those must be set on the
 * BookingInfo. loadOutletsQueuingInfo also turns the returned slot list into per-day summaries
 * through parseDates, and submitReservation writes the server's reservation id back into its
 * argument.
 */
package com.symetor.mbs.wandianditu.service.json;

import com.symetor.mbs.wandianditu.data.BookingInfo;
import com.symetor.mbs.wandianditu.data.ReservationDetail;
import com.symetor.mbs.wandianditu.model.QueueBranch;
import com.symetor.mbs.wandianditu.model.QueueRecord;
import com.symetor.mbs.wandianditu.model.QueueSummary;
import com.symetor.mbs.wandianditu.service.BookingRemote;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.client.ClientProxy;
import com.solvodor.framework.service.JsonServiceBase;
import com.solvodor.framework.net.request.RequestParams;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingServiceImpl extends JsonServiceBase implements BookingRemote {
    /**
     * Server Url.
     */
    private String serverUrl = null;
    /**
     * Final and filled once in the constructor; the map itself is never replaced.
     */
    private final Map<String, String> headers = new HashMap<String, String>();

    public BookingServiceImpl() {

        this.serverUrl = ClientProxy.getServerUrl();

        // Checked before concatenation because a null URL would otherwise become the text "null"
        // at the front of requestUrl instead of failing.
        if (this.serverUrl == null) {
            throw new IllegalArgumentException("Server must be valid");
        }

        this.requestUrl = this.serverUrl + "/cmccb/servlet/ccbNewUIClient";

        // 自定义请求头 MBC-User-Agent，值为 User-Agent
        headers.put("MBC-User-Agent", AppContext.getInstance().getUserAgent());
    }

    @Override
    public Map<String, Object> reserveQueue(BookingInfo bookingInfo) throws FrameworkException {
        RequestParams params = new RequestParams();
        params.setTransCode("PY0407");
        // The branch number sent is the outlet's region, not BookingInfo.getBranchNo.
        params.put("branchNo", bookingInfo.getOutlet().getRegion()); // 网点号
        params.put("netName", bookingInfo.getOutlet().getNetName()); // 网点名称
        params.put("bizType", bookingInfo.getBusinessType().getCode());// 业务代码
        params.put("bizName", bookingInfo.getBusinessType().getName());// 业务名称
        params.put("idNumber", bookingInfo.getCustomerInfo().getIdNumber());// 证件号码
        params.put("account", bookingInfo.getAccountInfo().getAccountNo()); // 卡号
        params.putInt("netId", bookingInfo.getOutlet().getNetId()); // 网点标识
        // A QueueSummary date becomes an eight-digit year, month, day string, the same layout
        // parseDates reads back.
        params.put("queueDate", CardNoFormatter.format(bookingInfo.getQueueDay().getDate(), "yyyyMMdd")); // 排队日期
        params.put("queueBeginTime", bookingInfo.getTimeSlot().getBeginTime()); // 排队开始时间
        params.put("queueEndTime", bookingInfo.getTimeSlot().getEndTime()); // 排队结束时间
        params.put("flag", "0");
        params.put("accBranchCode", bookingInfo.getAccountInfo().getAccBranchCode()); // 账户开户行机构代码
        // 客户类别 0-普通客户；1-VIP客户
        params.put("userType", bookingInfo.getCustomerInfo().getLevel() == CustomerInfo.CustomerLevel.VIP ? "1" : "0");
        params.put("ecifLevel", bookingInfo.getCustomerInfo().getEcifLevel()); // 客户级别
        params.put("ecifSpecialFlag", bookingInfo.getCustomerInfo().getEcifSpecialFlag()); // 重点客户标识
        params.put("cqsmVipFlag", bookingInfo.getCustomerInfo().getCqsmVipFlag()); // VIP标志
        params.put("cqsmVipLevel", bookingInfo.getCustomerInfo().getCqsmVipLevel()); // VIP等级
        params.put("customerAum", bookingInfo.getCustomerInfo().getCustomerAum()); // 客户总AUM资产(元)
        // Null becomes an empty string so the key is always filled.
        params.put("ecif_cust_no", bookingInfo.getEcifCustNo() == null ? "" : bookingInfo.getEcifCustNo()); // 名单号
        // Only null counts as no form: an empty form number still sends 1, while the number itself
        // is sent raw on the next line.
        params.put("pre_filledForm", bookingInfo.getPreFilledFormNo() == null ? "0" : "1"); // 是否有预填单
        params.put("pre_filledForm_no", bookingInfo.getPreFilledFormNo()); // 预填单号
        JSONObject response = sendRequest(params);

        Map<String, Object> result = new HashMap<String, Object>();

        // optString yields an empty string for a missing key, so every listed key is in the map.
        // All values are strings even though the map is typed Object.
        result.put("netName", response.optString("netName"));
        result.put("bizType", response.optString("bizType"));
        result.put("verifyCode", response.optString("verifyCode"));
        result.put("netId", response.optString("netId"));
        result.put("flag", response.optString("flag"));
        result.put("queueNo", response.optString("queueNo"));
        result.put("mobileNo", response.optString("mobileNo"));
        result.put("queueDate", response.optString("queueDate"));
        result.put("queueBeginTime", response.optString("queueBeginTime"));
        result.put("queueEndTime", response.optString("queueEndTime"));
        result.put("maxLine", response.optString("maxLine"));
        result.put("showYTD", response.optString("showYTD"));
        result.put("ecifLevel", response.optString("ecifLevel"));
        result.put("ecifSpecialFlag", response.optString("ecifSpecialFlag"));
        result.put("cqsmVipFlag", response.optString("cqsmVipFlag"));
        result.put("cqsmVipLevel", response.optString("cqsmVipLevel"));
        result.put("customerAum", response.optString("customerAum"));
        return result;
    }

    @Override
    public Map<String, String> submitReservation(ReservationDetail reservationDetail) throws FrameworkException {
        RequestParams params = new RequestParams();
        params.setTransCode("PY0203");
        params.put("TYPE", reservationDetail.getPlatformCode());
        params.put("AccNo", reservationDetail.getAccNo());// 账号
        params.put("SUB_ACCT", reservationDetail.getSubAcct()); // 子账号
        params.put("CcyCd", reservationDetail.getCcyCd()); // 货币代码
        params.put("TxnAmt", reservationDetail.getTxnAmt()); // 交易金额
        params.put("Rsrvtn_Dt", reservationDetail.getRsrvtnDt()); // 预约日期
        params.put("netId", reservationDetail.getNetId()); // 所选中网点号
        params.put("netName", reservationDetail.getNetName()); // 网点名称
        params.put("branch_no", reservationDetail.getBranchNo()); // 网点标识号
        params.putInt("OP_TYPE", reservationDetail.getOpType()); // 操作类型
        params.put("PrdFlBil_ID", reservationDetail.getPrdFlBilId()); // 排队预约号
        params.put("Fcn_Cd", reservationDetail.getFcnCd()); // 功能码
        params.put("SUB_ACCT_TYPE", reservationDetail.getSubAcctType()); // 子账号类型
        params.put("SUB_ACCT_TYPE_DESC", reservationDetail.getSubAcctTypeDesc()); // 子账号类型描述
        params.put("Rsrvtn_StTm", reservationDetail.getRsrvtnStTm()); // 预约起始时间
        params.put("Rsrvtn_EdTm", reservationDetail.getRsrvtnEdTm()); // 预约结束时间
        params.putExtra("DataDic", "1");

        try {
            JSONObject response = sendRequest(params);
            Map<String, String> result = new HashMap<String, String>();
            Iterator<String> keys = response.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String val = response.getString(key);
                result.put(key, val);
            }
            // Writes the returned reservation id into the caller's object, replacing any earlier
            // id, and writes an empty string when the response has none.
            reservationDetail.setPrdFlBilId(response.optString("PrdFlBil_ID", ""));
            return result;
        } catch (JSONException e) {
            throw new FrameworkException(e);
        }
    }

    @Override
    public Map<String, Object> loadOutletsQueuingInfo(QueueBranch outlet,String date,String businessType) throws FrameworkException {
        if (outlet == null || outlet.getRegion() == null || outlet.getNetName() == null) {
            throw new FrameworkException("Parameter outlets is invalid.");
        }

        Map<String, Object> result = new HashMap<String, Object>();
        RequestParams params = new RequestParams();
        params.setTransCode("PY0408");
        params.put("branchNo", outlet.getRegion());
        params.put("netName", outlet.getNetName());
        // Both queue modes are sent as 1 or 0 from the outlet's flags.
        params.put("REAL_TIME_QUEUE", outlet.isRealTimeQueue() ? "1" : "0");
        params.put("OPTION_TIME_QUEUE", outlet.isOptionTimeQueue() ? "1" : "0");
        params.put("Rsrvtn_Dt", date);
        params.put("businessType", businessType);
        JSONObject response = sendRequest(params);

        // A null response is logged and turned into a user-facing FrameworkException instead of
        // failing on the first optString.
        if (response == null) {
            Logger.warn("BookingServiceJsonImpl", String.format("Failed to loadOutletsQueuingInfo, get null from server"));
            throw new FrameworkException("获取排队网点信息失败，请重试！", null);
        }

        // Missing keys come back as empty strings, as in reserveQueue.
        result.put("TXTMPNAME", response.optString("TXTMPNAME"));
        result.put("branchNo", response.optString("branchNo"));
        result.put("netName", response.optString("netName"));
        result.put("userId", response.optString("userId"));
        result.put("mobileNo", response.optString("mobileNo"));
        result.put("channel", response.optString("channel"));
        result.put("idNumber", response.optString("idNumber"));
        result.put("account", response.optString("account"));
        result.put("netId", response.optString("netId"));
        result.put("bizType", response.optString("bizType"));
        result.put("bizName", response.optString("bizName"));
        result.put("userType", response.optString("userType"));
        result.put("accBranchCode", response.optString("accBranchCode"));
        result.put("temp", response.optString("temp"));
        result.put("maxLine", response.optString("maxLine"));
        result.put("ecifLevel", response.optString("ecifLevel"));
        result.put("ecifSpecialFlag", response.optString("ecifSpecialFlag"));
        result.put("cqsmVipFlag", response.optString("cqsmVipFlag"));
        result.put("cqsmVipLevel", response.optString("cqsmVipLevel"));
        result.put("customerAum", response.optString("customerAum"));

        // parseDates throws when the server lists no slots, so this method returns no map in that
        // case. It returns an empty list only when every entry has a blank date.
        List<QueueSummary> dates = parseDates(response);
        result.put("dates", dates);
        return result;
    }

    /**
     * 解析可预约的排队日期及时段，按日期排序
     * 
     * @param obj
     * @return
     * @throws FrameworkException
     * 
     */
    private List<QueueSummary> parseDates(JSONObject obj) throws FrameworkException {
        List<QueueSummary> dates = new ArrayList<QueueSummary>();

        try {
            JSONArray dateArray = obj.optJSONArray("todayLst");

            // optJSONArray yields null both when the key is missing and when the value is not an
            // array.
            if (dateArray == null || dateArray.length() == 0) {
                throw new FrameworkException("该网点在预约日期内已无预约优先号名额。您可在当天前往该网点排队并办理业务，或修改预约日期后再进行预约取号。");
            }
            
            Map<String, QueueSummary> tempDateLst = new TreeMap<String, QueueSummary>();//临时缓存
            for (int i = 0, len = dateArray.length(); i < len; i++) {
                JSONObject jsonObj = dateArray.getJSONObject(i);
                String date = jsonObj.optString("queueDate");

                // Blank or whitespace-only dates are skipped, so such entries add no record.
                if (date == null || date.trim().length() == 0) {
                    continue;
                }

                date = date.trim();
                // The first entry for a day creates its summary and parses its date once; later
                // entries for that day only append.
                QueueSummary summary = tempDateLst.get(date);
                if (summary == null) {
                    summary = new QueueSummary();
                    summary.setRecords(new ArrayList<QueueRecord>());
                    summary.setDate(CardNoFormatter.parseDate(date, "yyyyMMdd"));
                    tempDateLst.put(date,summary);
                }

                QueueRecord time = new QueueRecord();
                time.setBeginTime(jsonObj.optString("queueBeginTime"));
                time.setEndTime(jsonObj.optString("queueEndTime"));
                time.setShowTime(jsonObj.optString("showTime"));
                
                // Slots keep their array order within a day; nothing sorts them by time.
                summary.getRecords().add(time);
            }
            dates.addAll(tempDateLst.values());
        } catch (JSONException e) {
            throw new FrameworkException("服务响应非法！");
        }

        return dates;
    }

    @Override
    public Map<String, Object> fetchTicket(BookingInfo bookingInfo) throws FrameworkException {
        RequestParams params = new RequestParams();
        params.setTransCode("PY0409");
        params.put("phone_no", bookingInfo.getCustomerInfo().getMobileNo());
        params.put("branch_no", bookingInfo.getOutlet().getRegion());
        params.putInt("cust_type", 2);
        params.put("identity_no", bookingInfo.getCustomerInfo().getIdNumber());
        params.put("acct_no", bookingInfo.getAccountInfo().getAccountNo());
        params.put("src_busi_date", bookingInfo.getSrcBusiDate());
        params.put("pre_filledForm_no", bookingInfo.getPreFilledFormNo());
        params.put("dest_busi_date", CardNoFormatter.format(bookingInfo.getQueueDay().getDate(), "yyyyMMdd"));
        params.put("dest_busi_begin_time", bookingInfo.getTimeSlot().getBeginTime());
        params.put("dest_busi_end_time", bookingInfo.getTimeSlot().getEndTime());
        params.put("dest_busi_type", bookingInfo.getBusinessType().getCode());
        params.put("ticket_no", bookingInfo.getTicketNo());
        params.put("old_branch_no", bookingInfo.getOldBranchNo());

        try {
            JSONObject response = sendRequest(params);
            Map<String, Object> result = new HashMap<String, Object>();
            // Unlike the optString calls elsewhere, getString throws JSONException when ticket_no
            // or verif_code is missing, so both are required and their absence surfaces as a
            // FrameworkException.
            result.put("queueNo", response.getString("ticket_no"));
            result.put("verifyCode", response.getString("verif_code"));
            return result;
        } catch (JSONException e) {
            throw new FrameworkException(e);
        }
    }
}
