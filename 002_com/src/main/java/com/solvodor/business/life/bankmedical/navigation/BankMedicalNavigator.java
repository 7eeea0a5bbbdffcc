/*
 * Singleton that drives the bank medical flows: its open methods build a page or activity and hand
 * it to ActivityManager2 or startActivity, while its query and submit methods show a loading
 * indicator and start a request on MedicalService2 or PaymentRequestManager with a callback
 * holding this navigator and the context. State between steps lives on the one instance:
 * bookingRequest is created by loadBookingInfo and read by queryBooking, queryBookingDetail and
 * queryBookingList; bookingCache comes from getBookingCache and is read by submitOrder and
 * loadUserCard; resultHolder is cleared before a first-page query. Those readers depend on the
 * creating call running first.
 */
package com.solvodor.business.life.bankmedical.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.business.life.bankmedical.claim.ClaimHeader;
import com.solvodor.business.life.bankmedical.claim.MedicalDetail;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.business.life.bankmedical.claim.MedicalRecord;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.business.life.bankmedical.order.MedicalOrder;
import com.solvodor.business.life.bankmedical.order.MedicalSession;
import com.solvodor.business.life.bankmedical.order.BookingContext;
import com.solvodor.business.life.bankmedical.order.QueryRequest;
import com.solvodor.business.life.bankmedical.order.ResponseBody;
import com.solvodor.business.life.bankmedical.service.MedicalService2;
import com.solvodor.business.life.bankmedical.view.BankMedical02IndexActivity;
import com.solvodor.business.life.bankmedical.view.BankMedicalActivity;
import com.solvodor.business.life.bankmedical.view.BankMedicalDetailView;
import com.solvodor.business.life.bankmedical.view.BankMedicalFormView;
import com.solvodor.business.life.bankmedical.view.MedicalPayPage;
import com.solvodor.business.life.bankmedical.view.MessageView;
import com.solvodor.business.life.bankmedical.view.PersonalInfoView;
import com.solvodor.business.life.bankmedical.view.payment.AccountInputPage;
import com.solvodor.business.life.bankmedical.view.booking.BookingQueryView;
import com.solvodor.business.life.bankmedical.view.booking.BookingCancelConfirmView;
import com.solvodor.business.life.bankmedical.view.booking.BookingCancelSuccessView;
import com.solvodor.business.life.bankmedical.view.booking.BookingDateView;
import com.solvodor.business.life.bankmedical.view.booking.BookingDetailView;
import com.solvodor.business.life.bankmedical.view.booking.BookingSubmitView;
import com.solvodor.business.life.bankmedical.view.unsign.UnsignConfirmView;
import com.solvodor.business.life.bankmedical.view.unsign.UnsignFormView;
import com.solvodor.business.life.payment.flow.PaymentFlow;
import com.solvodor.business.life.payment.flow.PaymentSessionFactory;
import com.solvodor.business.life.payment.service2.PaymentRequestManager;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.model.UserInfo;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * This class defines business operations of bank medical module.
 */
public class BankMedicalNavigator {
    /**
     * Log tag for this class; getTag exposes it within the package.
     */
    private static final String TAG = BankMedicalNavigator.class.getSimpleName();
    /**
     * Sole instance, created on the first call to getInstance and never replaced afterwards.
     */
    private static BankMedicalNavigator instance = null;

    /**
     * Lookup from the two-digit status codes "00" to "10" to display labels, filled once in the
     * constructor; getStatusMap returns this same map, so changes made through it affect every
     * user of the singleton.
     */
    private HashMap<String,String> statusMap;

    /**
     * Static switch read by openPaymentOrDetail and openMyBookings: when it equals 1 they first
     * query the payment status through PaymentRequestManager, and any other value takes the direct
     * path.
     */
    public static int paymentMode = 1;
    public static int pendingStatus;
    public static String[] fragmentNames = new String[]{
            "BankMedicalBookingSelectAccountFragment",
            "BankMedicalBookingPaymentAccountFragment",
            "BankMedical02IndexActivity",
            "BankMedicalBookingQuery01Fragment"
    };

    /**
     * Starts false and changes only through setPaymentOpen; while false and paymentMode is 1,
     * openPaymentOrDetail queries the status instead of opening the detail page.
     */
    private boolean paymentOpen;
    private MedicalResult selectedBooking;
    public FrameworkCallbacks.FieldListener accountInfo;

    private MedicalOrder bookingRequest;
    private List<MedicalResult> bookingList;
    private BookingContext bookingCache;
    private PagedResult<MedicalRecord> resultHolder;
    private ResponseBody queryParams;
    private Handler mainHandler;

    private List<ClaimHeader> itemList;

    private MedicalDetail bookingInfo;
    private QueryRequest payInfo;
    private String cityCode;

    /**
     * Package-level static accessors give classes in this package read or write access to private
     * fields without going through the public getters.
     */
    static MedicalOrder bookingRequestOf(BankMedicalNavigator navigator) {
        return navigator.bookingRequest;
    }

    /**
     * Stores the given holder and returns it unchanged, so a caller can assign and use it in one
     * expression.
     */
    static PagedResult setResultHolder(BankMedicalNavigator navigator, PagedResult resultHolder) {
        navigator.resultHolder = resultHolder;
        return resultHolder;
    }

    static TextView statusViewOf(BankMedicalNavigator navigator) {
        return navigator.statusView;
    }

    static String getTag() {
        return TAG;
    }

    public HashMap<String, String> getStatusMap() {
        return statusMap;
    }

    public MedicalResult getSelectedBooking() {
        return selectedBooking;
    }

    public void setSelectedBooking(MedicalResult selectedBooking) {
        this.selectedBooking = selectedBooking;
    }

    public FrameworkCallbacks.FieldListener getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(FrameworkCallbacks.FieldListener accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * Label shared through getStatusView, setStatusView and statusViewOf; null until it is set.
     */
    private TextView statusView = null;

    /**
     * Private so that only getInstance can create the navigator; the status table is built here
     * once.
     */
    private BankMedicalNavigator() {
        statusMap = new HashMap<>();
        statusMap.put("00", "新增待确认");
        statusMap.put("01", "修改待确认");
        statusMap.put("02", "解约待确认");
        statusMap.put("03", "正常");
        statusMap.put("04", "解约");
        statusMap.put("05", "签约失败");
        statusMap.put("06", "处理中");
        statusMap.put("07", "变更失败");
        statusMap.put("08", "解约失败");
        statusMap.put("09", "处理失败");
        statusMap.put("10", "处理成功");

    }

    /**
     * Synchronized so two threads calling at the same time cannot each create an instance.
     */
    public static synchronized BankMedicalNavigator getInstance() {
        if (instance == null) {
            instance = new BankMedicalNavigator();
        }
        return instance;
    }

    public void openBankMedical(Context context) {
        Intent intent = new Intent(context, BankMedicalActivity.class);
        context.startActivity(intent);
    }

    //银医栏02主页
    public void openBankMedical02Index(Context context) {
        Intent intent = new Intent(context, BankMedical02IndexActivity.class);
        context.startActivity(intent);
    }


    // 支付功能未开通时先查询开通状态，否则直接打开详情页
    public void openPaymentOrDetail(Context context,MedicalResult medicalResult) {
        // The constructor is private, so getInstance() returns this same navigator and both checks
        // read its own state; e.g. paymentMode 1 with paymentOpen false queries first, while
        // paymentOpen true opens BankMedicalDetailView at once.
        if (getInstance().paymentMode == 1 && !getInstance().isPaymentOpen()) {
            ToastUtil.showLoading();
            // The callback receives a handler on the main looper plus the selected result and
            // context, which lets it act on the UI thread when the reply arrives.
            PaymentRequestManager.getInstance().queryPaymentDetail(
                    new PaymentOrDetailCheckCallback(this, new Handler(Looper.getMainLooper()), medicalResult, context), "6");
        } else {
            BankMedicalDetailView bankMedicalDetailView = new BankMedicalDetailView(medicalResult);
            ActivityManager2.getInstance().openPage(context, bankMedicalDetailView);
        }
    }

    public void openBookingListView(Context context, MedicalSession qrySession, List<com.solvodor.business.life.bankmedical.claim.ClaimItem> allClaimElements) {
        BankMedicalFormView formView = new BankMedicalFormView(allClaimElements);
        // The session is handed to the page through onEvent before the page is opened.
        formView.onEvent(qrySession);
        ActivityManager2.getInstance().openPage(context, formView);
    }
//我的信息
    public void openAccountPage(Context context,MedicalSession session){
        PersonalInfoView view = new PersonalInfoView();
        view.onEvent(session);
        ActivityManager2.getInstance().openPage(context,view);
    }

    public void loadBookingInfo(Context context, MedicalResult medicalResult) {
        mainHandler = new Handler(Looper.getMainLooper());
        // Replaces any earlier booking request; queryBooking, queryBookingDetail and
        // queryBookingList read this field, so calling them before this method dereferences null.
        bookingRequest = new MedicalOrder();
        bookingRequest.setPrescription(medicalResult);
        ToastUtil.showLoading();
        ResponseBody params = new ResponseBody();
        params.setRecord(medicalResult);
        params.setStatus("01");
        // The detail query is sent for the selected result, with a callback holding this navigator
        // and the context.
        MedicalService2.getInstance().queryDetail(medicalResult, new DepartmentListResultListener(this, context));

    }

    public void submitBooking(Context context, MedicalSession session) {
        QueryRequest params = new QueryRequest();
        // The account number comes from the session's channel context.
        params.accountNo = session.getChannel().getContext();
        String mobileNo = session.getAccount().getMobileNo();
        // Keeps the last four characters of the mobile number, e.g. "0123456789" gives "6789"; a
        // value shorter than four characters makes substring throw.
        params.phoneSuffix = mobileNo.substring(mobileNo.length() - 4, mobileNo.length());
        params.productCode = "YYQY";
        params.confirmFlag = "1";
        ToastUtil.showLoading();
        // The callback keeps the session and context for the step after the reply.
        MedicalService2.getInstance().queryResult(params, new SigningSmsResultListener(this, session, context));
    }



    public void openInfoPage(Context context,String info) {
        MessageView  messageView = new MessageView(info);
        ActivityManager2.getInstance().openPage(context, messageView);
    }

    public void openBookingInfoPage(Context context,String number) {
        BookingCancelSuccessView view = new BookingCancelSuccessView(number);
        ActivityManager2.getInstance().openPage(context, view);
    }


    public void openDetailPage(MedicalSession session,Context context,String status) {
        MedicalPayPage view = new MedicalPayPage(session, status);
        ActivityManager2.getInstance().openPage(context, view);
    }

    public void openSelectPage(Context context, MedicalForm medicalForm) {
        UnsignFormView unsignFormView = new UnsignFormView();
        unsignFormView.setMedicalForm(medicalForm);
        ActivityManager2.getInstance().openPage(context, unsignFormView);
    }

    public void openConfirmPage(Context context, MedicalForm medicalForm){
        UnsignConfirmView unsignConfirmView = new UnsignConfirmView();
        unsignConfirmView.setMedicalForm(medicalForm);
        ActivityManager2.getInstance().openPage(context, unsignConfirmView);
    }

    public void queryBooking(final Context context){
        ToastUtil.showLoading();
        // Always requests page 1 for the current booking request.
        MedicalService2.getInstance().queryPage(bookingRequest, 1, new DoctorListCallback(this, context));
    }

    public void queryBookingDetail(final Context context){
        ToastUtil.showLoading();
        PaymentSession accountHolder = AccountHolder.getInstance();
        // Customer info must already be on the shared session; its id type, mobile and zip code go
        // into the request together with the current prescription.
        CustomerInfo customer = accountHolder.getCustomerInfo();
        ResponseBody params = new ResponseBody();
        params.setPrescription(bookingRequest.getPrescription());
        params.setStatus("01");
        params.setIdType(customer.getIdType());
        params.setMobile(customer.getMobile());
        params.setZipCode(customer.getZipCode());
        MedicalService2.getInstance().submitResponse(params, new BookingDetailCallback(this, context));
    }

    public void openAboutPage(final Context context) {

        AccountInputPage accountInputPage = new AccountInputPage();
        ActivityManager2.getInstance().openPage(context, accountInputPage);
    }

    public void payBookingFee(final Context context,String account,String last4,String extracode) {
        // Checks run in order and the first failure shows its toast and returns without any
        // request; e.g. a filled account with last4 "123" stops at the second check, and extracode
        // must have exactly five characters.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast("请输入付款账号！");
            return;
        }

        if (TextUtils.isEmpty(last4) || last4.length() != 4) {
            ToastUtil.showToast("请输入手机号码后4位！");
            return;
        }

        if (TextUtils.isEmpty(extracode) || extracode.length() != 5) {
            ToastUtil.showToast("请输入正确的附加码！");
            return;
        }

        PaymentSession session = AccountHolder.getInstance();
        PaymentFlow processor = null;
        try {
            // A FrameworkException from the factory is only logged, leaving processor null so it
            // is handled below like a missing processor.
            processor = PaymentSessionFactory.create(session);
        } catch (FrameworkException e) {
            Logger.error(TAG, "Failed to create PaymentProcessor", e);
        }
        // Without a processor the business is reported as not opened and nothing is sent.
        if (processor == null) {
            ToastUtil.showToast("当前业务尚未开通");
            return;
        }

        // Inputs are saved on the shared session under these keys before payBill is called with
        // the processor built from that session.
        session.setAttribute("account", account);
        session.setAttribute("last4No", last4);
        session.setAttribute("extracode", extracode);
        ToastUtil.showLoading();
        PaymentRequestManager.getInstance().payBill(processor, new PayBookingFeeResultListener(this, account, context));
    }

    public void openBookingIndex(final Context context){

        BookingSubmitView bookingSubmitView = new BookingSubmitView();
        ActivityManager2.getInstance().openPage(context, bookingSubmitView);
    }

    public void openBookingQuery(final Context context) {
        BookingDateView bookingDateView = new BookingDateView();
        ActivityManager2.getInstance().openPage(context, bookingDateView);
    }

    public void queryBookingList(final Context context){
        ToastUtil.showLoading();
        // Uses the booking request set by loadBookingInfo.
        MedicalService2.getInstance().submitServiceReply(bookingRequest, new BookingSlotListCallback(this, context));
    }

    public void submitOrder (final Context context, final MedicalRecord record){
        ToastUtil.showLoading();
        // Reads bookingCache directly, so getBookingCache must have created it before this call.
        MedicalService2.getInstance().submitPayment(bookingCache, record, new SubmitOrderResultListener(this, context));

    }

    // 支付模式下先查询开通状态，否则直接使用当前会话中的列表
    public void openMyBookings(final Context context) {
        if (getInstance().paymentMode == 1){
            ToastUtil.showLoading();
            PaymentRequestManager.getInstance().queryPaymentDetail(
                    new MyBookingsCheckCallback(this, new Handler(Looper.getMainLooper()), context), "6");
        }else {
            // Outside payment mode the list already held by the session is shown as is, with no
            // request.
            List items = AccountHolder.getInstance().getItems();
            BookingQueryView bookingQueryView = new BookingQueryView(items);
            ActivityManager2.getInstance().openPage(context, bookingQueryView);
        }
    }

    // 未登录时先登录，否则查询第一页记录
    public void loadUserCard(final Context context) {
        CustomerInfo customerInfo = AccountHolder.getInstance().getCustomerInfo();
        if (customerInfo == null) {
            // With no customer yet, login runs instead and no record query is sent on this call.
            SsoController.getInstance().login("000", new LoadUserCardLoginCallback(this, context));
        } else {
            ToastUtil.showLoading();
            // Clearing the holder before asking for page 1 means getResultHolder returns null
            // until it is set again.
            resultHolder = null;
            // The logged-in customer is copied into the booking cache for the query; bookingCache
            // must already exist, since the field is read directly here.
            bookingCache.user = new UserInfo(customerInfo);
            MedicalService2.getInstance().submitPaymentWithCount(bookingCache, 1, new UserCardResultListener(this, context));
        }
    }


    public void openOrderDetail(final Context context, final MedicalRecord item){
        BookingDetailView detailView = new BookingDetailView(item);
        ActivityManager2.getInstance().openPage(context, detailView);

    }

    public void openOrderEdit(final Context context, final MedicalRecord item){
        BookingCancelConfirmView confirmView = new BookingCancelConfirmView(item);
        ActivityManager2.getInstance().openPage(context, confirmView);
    }
    // Getter and setter.

    public MedicalOrder getBookingRequest() {
        return bookingRequest;
    }

    public BookingContext getBookingCache() {
        // Created lazily on first access and then reused, so every caller shares the same booking
        // context.
        if(bookingCache == null){
            bookingCache = new BookingContext();
        }
        return bookingCache;
    }

    public PagedResult<MedicalRecord> getResultHolder() {
        // May be null, before any query or right after loadUserCard clears it.
        return resultHolder;
    }

    public List<MedicalResult> getBookingList() {
        return bookingList;
    }

    public void setBookingList(List<MedicalResult> bookingList) {
        this.bookingList = bookingList;
    }

    public boolean isPaymentOpen() {
        return paymentOpen;
    }

    public void setPaymentOpen(boolean paymentOpen) {
        this.paymentOpen = paymentOpen;
    }

    public MedicalDetail getBookingInfo() {
        return bookingInfo;
    }

    public void setBookingInfo(MedicalDetail bookingInfo) {
        this.bookingInfo = bookingInfo;
    }

    public QueryRequest getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(QueryRequest payInfo) {
        this.payInfo = payInfo;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public List<ClaimHeader> getItemList() {
        return itemList;
    }

    public void setItemList(List<ClaimHeader> itemList) {
        this.itemList = itemList;
    }

    public TextView getStatusView() {
        return statusView;
    }

    public void setStatusView(TextView statusView) {
        this.statusView = statusView;
    }
}
