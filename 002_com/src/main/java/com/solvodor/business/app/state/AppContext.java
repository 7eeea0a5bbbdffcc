/*
 * Process-wide singleton holding the state that the booking screens share: the session token, the
 * login and exit flags, the registered activities, the customer info, the current booking request,
 * the organisation and product lists, the chosen organisation and product, a booking record and a
 * result listener. Screens store values with setters and read them back later, so a getter returns
 * null until an earlier step has set the value. Activities are collected with addActivity and
 * finished together by doBack. isValidBookingCode checks a booking code's layout and both of its
 * halves.
 */
package com.solvodor.business.app.state;

import android.app.Activity;
import android.text.TextUtils;

import com.solvodor.business.app.model.BookingRecord;
import com.solvodor.business.app.model.ExchangeBookingInfo;
import com.solvodor.business.app.model.OrgInfo;
import com.solvodor.business.app.request.BookingRequest;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.util.CardNoFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 模块内共享的对象
 */
public class AppContext {
    /**
     * Public mutable statics, shared by every user of the class in the process.
     */
    public static String apiVersion = "1";
    public static String protocolVersion = "1";
    /**
     * Created lazily by getInstance.
     */
    private static AppContext instance = null;

    // 通讯token
    private volatile String token = null;

    // 登录标识
    private volatile boolean loggedIn = false;

    // 退出标识
    private volatile boolean exiting = false;

    // 活动列表
    private List<Activity> activities = new ArrayList<Activity>();

    // 客户信息
    private CustomerInfo handler = null;

    private BookingRequest bookingRequest;

    private List<OrgInfo> orgList;

    private List<ExchangeBookingInfo> productList;

    private BookingRecord bookingData;

    /**
     * Unlike the other booking fields this one is volatile, so a value written on one thread is
     * visible to reads on another.
     */
    private volatile OrgInfo selectedOrg;

    private ExchangeBookingInfo selectedProduct;

    /**
     * Public, so it can be assigned directly as well as through setCallback.
     */
    public FrameworkCallbacks.FieldListener callback;

    /**
     * 构造函数
     */
    private AppContext() {
    }

    /**
     * @return singleton单实例
     */
    public static synchronized AppContext getInstance() {
        // Synchronized, so concurrent first calls create only one context.
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public void setSelectedProduct(ExchangeBookingInfo product) {
        selectedProduct = product;
    }

    public BookingRecord getBookingData() {
        return bookingData;
    }

    public void setBookingData(BookingRecord bookingData) {
        this.bookingData = bookingData;
    }

    public OrgInfo getSelectedOrg() {
        return selectedOrg;
    }

    public void setSelectedOrg(OrgInfo selectedOrg) {
        this.selectedOrg = selectedOrg;
    }

    public List<ExchangeBookingInfo> getProductList() {
        return productList;
    }

    public void setProductList(List<ExchangeBookingInfo> productList) {
        this.productList = productList;
    }

    public List<OrgInfo> getOrgList() {
        return orgList;
    }

    public void setOrgList(List<OrgInfo> orgList) {
        this.orgList = orgList;
    }

    public BookingRequest getBookingRequest() {
        return bookingRequest;
    }

    public void setBookingRequest(BookingRequest bookingRequest) {
        this.bookingRequest = bookingRequest;
    }

    /**
     * @return the handler
     */
    public CustomerInfo getHandler() {
        return handler;
    }

    /**
     * @param userInfo the userInfo to set
     */
    public void setHandler(CustomerInfo userInfo) {
        this.handler = userInfo;
    }

    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        // A null or empty token is ignored and the old one kept, so this setter cannot clear the
        // token; setToken("") after setToken("abc") leaves "abc".
        if (!TextUtils.isEmpty(token))
            this.token = token;
    }

    /**
     * @return the loggedIn
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * @param loggedIn the loggedIn to set
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * 登记活动
     *
     * @param activity the activity to add
     */
    public synchronized void addActivity(Activity activity) {
        // Synchronized with doBack, so adding cannot interleave with its iteration; the same
        // activity may be registered more than once.
        activities.add(activity);
    }

    /**
     * 依次关闭所有活动
     */
    public synchronized void doBack() {
        Iterator<Activity> ite = activities.iterator();
        while (ite.hasNext()) {
            Activity activity = ite.next();
            // Null entries and activities already finishing are skipped, so an activity registered
            // twice is finished only once, because isFinishing is true on its second visit.
            if (activity != null && !activity.isFinishing())
                activity.finish();
        }
        // Emptying the list after the loop lets later registrations start from a clean set.
        activities.clear();
    }

    /**
     * @return the exiting
     */
    public boolean isExiting() {
        return exiting;
    }

    /**
     * @param exiting the exiting to set
     */
    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    public FrameworkCallbacks.FieldListener getCallback() {
        return callback;
    }

    public void setCallback(FrameworkCallbacks.FieldListener callback) {
        this.callback = callback;
    }

    public boolean isValidBookingCode(String bookingCode) {
        // Only a 17-character code whose first dash is at index 8 gets past this check, for
        // example 8 characters, a dash and 8 more. Any other length or dash position returns false
        // without calling CardNoFormatter.
        if (bookingCode != null && bookingCode.length() == 17 && bookingCode.indexOf("-") == 8) {
            // The dash position checked above and a split that keeps trailing empty parts
            // guarantee at least two parts, so codes[1] exists.
            String[] codes = bookingCode.split("-", -1);
            // Both parts must pass CardNoFormatter.isValid; if the code holds another dash,
            // codes[1] is only the text up to it, such as "8765" from "12345678-8765-321".
            return CardNoFormatter.isValid(codes[0]) && CardNoFormatter.isValid(codes[1]);
        }
        return false;
    }
}
