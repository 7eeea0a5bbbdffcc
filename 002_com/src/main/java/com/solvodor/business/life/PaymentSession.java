/*
 * Holds the data of one payment flow as a mutable bean: amount and order id, text fields, region,
 * chosen bill item, customer info, login states, pay mode, order info and the results of each
 * bank-card step, plus an open attribute map. Callers fill it through setters as the flow advances
 * and read it back later. Several accessor pairs are aliases that read or write the same field.
 * The text setters turn null into an empty string, and setAmount reformats numeric input.
 */
package com.solvodor.business.life;

import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.model.LoginState;
import com.solvodor.framework.util.CardNoFormatter;
import com.symetor.common.ui.region.City;
import com.symetor.common.billicon.ServiceItem;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentSession {

    /**
     * amount and orderId start as null. The reserved, remark and memo strings start empty, and
     * their setters keep them non-null. bizType starts as "6", but setBizType stores null as
     * given.
     */
    private String amount, orderId, reserved1 = "", reserved2 = "", reserved3 = "", remark = "", memo = "", bizType = "6";

    /**
     * One map serves both the string-key and the class-key accessors, so
     * setAttribute("java.lang.String", v) and setTypedAttribute(String.class, v) overwrite each
     * other.
     */
    private Map<String, Object> attributes = new HashMap<>();

    /**
     * The list is stored by reference, so later changes the caller makes to it show through here.
     */
    private List<LoginState> items;
    private CustomerInfo service;
    //地区信息
    private City region;
    /**
     * The same object is returned by getBillItem and getAccounts, and its name serves as the
     * title.
     */
    private ServiceItem deviceInfo;
    private String token, callbackUrl;
    //支付方式
    private PayMode payMode;


    //订单支付信息
    private OrderInfo paymentInfo;
    //银行卡支付流程数据
    private NetBankResult.A26100Model bankRequest;
    private NetBankResult.A26203Model bankQuery;
    private NetBankResult.A26333Model bankCallback;
    /**
     * Each bank step result has its own slot; bankCallback can also be written through
     * setSmsResult.
     */
    private NetBankResult.NY0008Model bankContext;


    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    /**
     * The key is the fully qualified class name, so String.class is stored under
     * "java.lang.String". A second call with the same class replaces the first value.
     */
    public <T> void setTypedAttribute(Class<T> type, T value) {
        attributes.put(type.getName(), value);
    }

    public NetBankResult.A26100Model getBankRequest() {
        return bankRequest;
    }

    public NetBankResult.A26203Model getBankQuery() {
        return bankQuery;
    }

    public NetBankResult.A26333Model getBankCallback() {
        return bankCallback;
    }

    public String getRemark() {
        return remark;
    }

    public String getAmount() {
        return amount;
    }

    public City getRegion() {
        return region;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getReserved1() {
        return reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }

    public OrderInfo getPaymentInfo() {
        return paymentInfo;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    /**
     * Returns null when nothing is stored. If another type sits under that name, the unchecked
     * cast does not fail here; a ClassCastException is thrown where the caller uses the result.
     */
    public <T> T getTypedAttribute(Class<T> type) {
        return (T) attributes.get(type.getName());
    }

    /**
     * Reads the memo field written by setChannel, so the result is never null.
     */
    public String getChannel() {
        return memo;
    }

    public String getReserved3() {
        return reserved3;
    }

    public String getToken() {
        return token;
    }

    public PayMode getPayMode() {
        return payMode;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public ServiceItem getDeviceInfo() {
        return deviceInfo;
    }

    public CustomerInfo getService() {
        return service;
    }

    public List<LoginState> getItems() {
        return items;
    }

    /**
     * Returns "6" until setBizType is called, and null after setBizType(null).
     */
    public String getBizType() {
        return bizType;
    }

    public NetBankResult.NY0008Model getBankContext() {
        return bankContext;
    }

    public void removeAttribute(String key) {
        attributes.remove(key);
    }

    public void setBankRequest(NetBankResult.A26100Model bankRequest) {
        this.bankRequest = bankRequest;
    }

    public void setBankQuery(NetBankResult.A26203Model bankQuery) {
        this.bankQuery = bankQuery;
    }

    public void setBankCallback(NetBankResult.A26333Model bankCallback) {
        this.bankCallback = bankCallback;
    }

    public void setRemark(String remark) {
        this.remark = remark == null ? "" : remark;
    }

    public void setAmount(String amount) {
        // For example, "12.5" is parsed to 12.5 and passed to CardNoFormatter.format with the
        // pattern "#0.00".
        try {
            this.amount = CardNoFormatter.format(Double.parseDouble(amount), "#0.00");
        } catch (Exception e) {
            // Any exception keeps the raw input: "abc" gives a NumberFormatException and null
            // gives a NullPointerException from parseDouble, so getAmount may return unformatted
            // text or null.
            this.amount = amount;
        }
    }

    public void setRegion(City region) {
        this.region = region;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1 == null ? "" : reserved1;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2 == null ? "" : reserved2;
    }

    public void setBankContext(NetBankResult.NY0008Model bankContext) {
        this.bankContext = bankContext;
    }

    public void setPaymentInfo(OrderInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setPayMode(PayMode payMode) {
        this.payMode = payMode;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setReserved3(String reserved3) {
        this.reserved3 = reserved3 == null ? "" : reserved3;
    }

    public void setChannel(String memo) {
        this.memo = memo == null ? "" : memo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceInfo(ServiceItem deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setService(CustomerInfo service) {
        this.service = service;
    }

    public void setItems(List<LoginState> items) {
        this.items = items;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void put(String key, Object value) {
        setAttribute(key, value);
    }

    public Object get(String key) {
        return getAttribute(key);
    }

    public <T> T get(Class<T> type) {
        return getTypedAttribute(type);
    }

    /**
     * Writes the same field as setBankCallback, so getBankCallback returns this value afterwards.
     */
    public void setSmsResult(NetBankResult.A26333Model smsResult) {
        setBankCallback(smsResult);
    }

    public City getCurrentCity() {
        return getRegion();
    }

    /**
     * getCustomerInfo and getUser both return the service field, written by setService or
     * setCustomerInfo.
     */
    public CustomerInfo getCustomerInfo() {
        return getService();
    }

    public CustomerInfo getUser() {
        return getService();
    }

    public void setCustomerInfo(CustomerInfo customerInfo) {
        setService(customerInfo);
    }

    public void setLoginStates(List<LoginState> loginStates) {
        setItems(loginStates);
    }

    /**
     * The chosen bill item (kept in the deviceInfo field by LifeServiceActivity.openBillItem).
     */
    public ServiceItem getBillItem() {
        return getDeviceInfo();
    }

    /**
     * Returns the same object as getBillItem and getDeviceInfo.
     */
    public ServiceItem getAccounts() {
        return getDeviceInfo();
    }

    /**
     * Page title: the name of the chosen bill item, or null before one is chosen.
     */
    public String getTitle() {
        return deviceInfo == null ? null : deviceInfo.getName();
    }

    /**
     * getTag, getViewTag and getLastAccountBankId all return the title, so each is null until
     * deviceInfo is set.
     */
    public String getTag() {
        return getTitle();
    }

    public String getViewTag() {
        return getTitle();
    }

    public String getLastAccountBankId() {
        return getTitle();
    }

    /**
     * Each constant keeps the string code passed to its constructor. The code is private with no
     * accessor here, so callers compare the constants themselves.
     */
    public enum PayMode {

        ACCOUNT("1"), MOBILE("3");

        private String code;

        PayMode(String code) {
            this.code = code;
        }
    }
}
