/*
 * Turns a booking parameter string into a BookingInfo, plus a ReservationDetail for withdrawals,
 * then opens the branch map and reacts to map and service callbacks as a MapEventListener.
 * startBooking must run first: it replaces bookingInfo, picks the business type and registers this
 * object with MapStateHolder, and onClick, onMapReady, submitBooking and the result handlers all
 * read that state. currentResult is shared by these steps and holds whatever object the latest
 * step stored, read through getResult. Service answers are moved to the main thread before any UI
 * work.
 */
package com.symetor.mbs.wandianditu.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.symetor.mbs.wandianditu.MapEventListener;
import com.symetor.mbs.wandianditu.data.BookingInfo;
import com.symetor.mbs.wandianditu.data.ReservationDetail;
import com.symetor.mbs.wandianditu.model.QueueBranch;
import com.symetor.mbs.wandianditu.model.QueueRecord;
import com.symetor.mbs.wandianditu.model.QueueSummary;
import com.symetor.mbs.wandianditu.mapquery.CCBBranchMapMainActivity;
import com.symetor.mbs.wandianditu.service.BookingManager;
import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.symetor.mbs.wandianditu.view.booking.BookingQueuingConfirmActivity;
import com.symetor.mbs.wandianditu.view.booking.BookingQueuingSuccessActivity;
import com.symetor.mbs.wandianditu.view.booking.BookingWithdrawalConfirmActivity;
import com.symetor.mbs.wandianditu.view.booking.BookingWithdrawalSuccessActivity;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.model.LoginState;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.sso.BtwStore;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class BookingPreprocessingController implements MapEventListener {
    private static BookingPreprocessingController instance = null;

    /**
     * Its type depends on which step ran last: withdrawalInfo, bookingInfo, or the raw map from
     * fetchData.
     */
    private Object currentResult;
    /**
     * Only created in startBooking when the business is M2.
     */
    private ReservationDetail withdrawalInfo = null;
    private BookingInfo bookingInfo = null;
    /**
     * volatile, so a value written by startBooking is visible to callbacks running on other
     * threads.
     */
    private volatile Business business = null;

    /**
     * Bound to the main looper, so fetchData's callback can do UI work whatever thread the service
     * answers on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BookingPreprocessingController() {
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized BookingPreprocessingController getInstance() {
        if (instance == null) {
            instance = new BookingPreprocessingController();
        }
        return instance;
    }

    /**
     * synchronized on the singleton, so two overlapping calls cannot interleave their writes to
     * bookingInfo and business.
     */
    public synchronized void startBooking(Context context, String bookingParams) {

        Logger.info("BookingPreprocessingController", String.format("Booking parameters [%s]", bookingParams));

        MapStateHolder.getInstance().setController(this);
        bookingInfo = new BookingInfo();

        Map<String, String> allMap = new HashMap<String, String>();
        // StringTokenizer treats each of the characters |, (, * and ) as a separate delimiter and
        // skips empty tokens, so 'a=1|(*)|b=2' yields 'a=1' and 'b=2'.
        StringTokenizer token = new StringTokenizer(bookingParams, "|(*)|");

        while (token.hasMoreTokens()) {
            String key = token.nextToken();
            if ((key != null) && (key.lastIndexOf("=") > -1)) {
                String[] str = key.split("=");
                // 字段中的"="不做处理
                if (str.length == 2 && str[0].trim().length() > 0) {
                    // A pair is kept only when split gives exactly two parts and the key is not
                    // blank. 'k=v=w' and '=v' are dropped, and so is 'k=', because split drops the
                    // trailing empty string. A repeated key keeps its last value.
                    allMap.put(str[0].trim(), str[1].trim());
                }
            }
        }
        SsoController.getInstance().updateLoginInfoFromStore();
        String branchNo = allMap.get("Rsrvtn_Dt");
        if (branchNo != null) {
            // Slashes are removed, so 'a/b/c' is stored as 'abc'.
            bookingInfo.setBranchNo(branchNo.replaceAll("/", ""));
        }

        String netFlag = allMap.get("netFlag");
        try {
            // valueOf needs netFlag to be exactly M1 or M2. A missing or different value lands in
            // the catch, and the method returns without opening the map, although bookingInfo has
            // already been replaced.
            business = Business.valueOf(netFlag);
            bookingInfo.setBusiCode(netFlag);
        } catch (Throwable e) {
            Logger.error("BookingPreprocessingController", "Invalid business[" + netFlag + "]", e);
            return;
        }

        Logger.info("BookingPreprocessingController", "bookingQueue -> business[" + business + "]");
        String bizCode = allMap.get("BizCode");
        bookingInfo.getBusinessType().setCode(bizCode);
        String bizName = allMap.get("BizName");
        bookingInfo.getBusinessType().setName(bizName);
        String preFilledFormNo = allMap.get("PrdFlBil_ID");
        if (preFilledFormNo != null) {
            bookingInfo.setPreFilledFormNo(preFilledFormNo);
        }
        String type = allMap.get("OP_TYPE");
        if (type != null) {
            // OP_TYPE becomes the mode that submitBooking switches on: 1 reserves a queue and 2
            // fetches a ticket.
            bookingInfo.setMode(Integer.valueOf(type));
        }
        String ticketNo = allMap.get("ticket_no");
        bookingInfo.setTicketNo(ticketNo);
        String oldBranchNo = allMap.get("old_branch_no");
        bookingInfo.setOldBranchNo(oldBranchNo);
        String ecifCustNo = allMap.get("ecif_cust_no");
        bookingInfo.setEcifCustNo(ecifCustNo);
        String destBusiDate = allMap.get("BusinessName");
        bookingInfo.setDestBusiDate(destBusiDate);
        // FLOW_FLAG is checked in onClick: for M2, only "1" leads to branch details instead of the
        // withdrawal confirmation.
        String ticketFlag = allMap.get("FLOW_FLAG");
        bookingInfo.setTicketFlag(ticketFlag == null ? "0" : ticketFlag);    // 默认为 0

        String rsrvtnDt = allMap.get("Rsrvtn_Dt");
        if (rsrvtnDt != null) {
            // Later sources overwrite earlier ones. srcBusiDate comes from this argument, then
            // from the BTW Rsrvtn_Dt for M2, and last from old_Rsrvtn_Dt, which keeps its slashes.
            bookingInfo.setBranchNo(rsrvtnDt.replaceAll("/", ""));
            bookingInfo.setSrcBusiDate(rsrvtnDt.replaceAll("/", ""));
            Logger.debug("BookingPreprocessingController", "'Rsrvtn_Dt' come from api arguments");
        }

        if (business == Business.M2) {
            // Withdrawal details come partly from the parsed arguments and partly from BtwStore.
            // Each value is applied only when present, except the two SUB_ACCT_TYPE fields below,
            // which are set even when null.
            withdrawalInfo = new ReservationDetail();
            withdrawalInfo.setAccNo(allMap.get("AccNo"));
            // Copies the mode already parsed from OP_TYPE, so that parsing must stay above this
            // point.
            withdrawalInfo.setOpType(bookingInfo.getMode());

            // 从BTW中获取参数
            Logger.info("BookingPreprocessingController", "Get var from BTW...");
            String subAcct = BtwStore.getValue("SUB_ACCT_TYPE");
            Logger.info("BookingPreprocessingController", "Get SUB_ACCT from BTW [" + subAcct + "]");
            if (subAcct != null) {
                withdrawalInfo.setSubAcct(subAcct);
            }
            String rsrvtnDtBTW = BtwStore.getValue("Rsrvtn_Dt");
            Logger.info("BookingPreprocessingController", "Get Rsrvtn_Dt from BTW [" + rsrvtnDtBTW + "]");
            if (rsrvtnDtBTW != null) {
                withdrawalInfo.setRsrvtnDt(rsrvtnDtBTW.replaceAll("/", ""));
                bookingInfo.setBranchNo(rsrvtnDtBTW.replaceAll("/", ""));
                bookingInfo.setSrcBusiDate(rsrvtnDtBTW.replaceAll("/", ""));
            }
            String txnAmtBTW = BtwStore.getValue("TxnAmt");
            Logger.info("BookingPreprocessingController", "Get TxnAmt from BTW [" + txnAmtBTW + "]");
            if (txnAmtBTW != null) {
                withdrawalInfo.setTxnAmt(txnAmtBTW);
            }
            String ccyCdBTW = BtwStore.getValue("CcyCd");
            Logger.info("BookingPreprocessingController", "Get CcyCd from BTW [" + ccyCdBTW + "]");
            if (ccyCdBTW != null) {
                withdrawalInfo.setCcyCd(ccyCdBTW);
            }

            String prdFlBilId = allMap.get("PrdFlBil_ID");
            if (prdFlBilId != null) {
                withdrawalInfo.setPrdFlBilId(prdFlBilId);
            }
            String funcCode = allMap.get("Fcn_Cd");
            if (funcCode != null) {
                withdrawalInfo.setFcnCd(funcCode);
            }

            String strartTime = BtwStore.getValue("Rsrvtn_StTm");
            Logger.info("BookingPreprocessingController", "Get Rsrvtn_StTm from BTW [" + strartTime + "]");
            if (strartTime != null) {
                withdrawalInfo.setRsrvtnStTm(strartTime);
            }
            String endTime = BtwStore.getValue("Rsrvtn_EdTm");
            Logger.info("BookingPreprocessingController", "Get Rsrvtn_EdTm from BTW [" + endTime + "]");
            if (endTime != null) {
                withdrawalInfo.setRsrvtnEdTm(endTime);
            }

            // SUB_ACCT_TYPE feeds both subAcct above and subAcctType here.
            String subAcctType = BtwStore.getValue("SUB_ACCT_TYPE");
            Logger.info("BookingPreprocessingController", "Get SUB_ACCT_TYPE from BTW [" + subAcctType + "]");
            withdrawalInfo.setSubAcctType(subAcctType);
            String subAcctTypeDesc = BtwStore.getValue("SUB_ACCT_TYPE_DESC");
            Logger.info("BookingPreprocessingController", "Get SUB_ACCT_TYPE_DESC from BTW [" + subAcctTypeDesc + "]");
            withdrawalInfo.setSubAcctTypeDesc(subAcctTypeDesc);
        }
        String oldBook = allMap.get("old_Rsrvtn_Dt");
        if (oldBook != null) {
            // Applied last, so it overrides any srcBusiDate set above.
            bookingInfo.setSrcBusiDate(oldBook);
        }

        // This object was registered with MapStateHolder at the start of the method, before the
        // map activity is opened here.
        Intent intent = new Intent(context, CCBBranchMapMainActivity.class);
        intent.putExtra("caller", "BookingPreprocessingApi");
        context.startActivity(intent);
    }

    @Override
    public void onClick(QueueBranch branch) {
        Logger.info("BookingPreprocessingController", new StringBuilder().append("onClick -> business[").append(business).append("] business == Business.M2 ? [").append(business == Business.M2).append("]").toString());

        // The tapped branch is stored first on both paths, so showBranchMap and later steps see
        // it.
        bookingInfo.setOutlet(branch);
        // With the default flag "0", every M2 booking goes to the withdrawal confirmation. M1
        // bookings, and M2 bookings flagged "1", show branch details instead.
        if (business == Business.M2 && !"1".equals(bookingInfo.getTicketFlag())) {
            // withdrawalInfo is non-null here because startBooking creates it for every M2.
            withdrawalInfo.setNetId(String.valueOf(branch.getId()));
            withdrawalInfo.setNetName(branch.getName());
            withdrawalInfo.setBranchNo(branch.getRegion());

            // currentResult is set before the confirmation activity is started.
            currentResult = withdrawalInfo;

            Activity activity = AppContext.getInstance().getCurrentActivity();
            activity.startActivity(new Intent(activity, BookingWithdrawalConfirmActivity.class));
            Logger.info("BookingPreprocessingController", "Show bookingWithdrawalConfirmWindow ...");

        } else {
            // show branch info
            BankBranchMapController.getInstance().showBranch(branch);
            Logger.info("BookingPreprocessingController", "Show Branch ...");
        }
    }

    @Override
    public void onMapReady(Activity activity, QueueBranch branch) {
        // Records the branch the map opened with, then loads its queuing data. The confirmation
        // screen is opened only after that load succeeds.
        bookingInfo.setOutlet(branch);
        fetchData(activity);
    }

    /**
     * fill user info from BookingParams
     */
    public void fillUserInfo(Map<String, Object> map) {
        // Each value is cast to String, and absent keys leave the field null.
        CustomerInfo customer = bookingInfo.getCustomerInfo();
        {
            customer.setUserId((String) map.get("userId"));
            customer.setVipFlag((String) map.get("cqsmVipFlag"));
            customer.setVipLevel((String) map.get("cqsmVipLevel"));
            customer.setAum((String) map.get("customerAum"));
            customer.setEcifLevel((String) map.get("ecifLevel"));
            customer.setEcifSpecialFlag((String) map.get("ecifSpecialFlag"));
            customer.setIdNumber((String) map.get("idNumber"));

            // userType "1" selects VIP; anything else, including an absent key, selects NORMAL.
            customer.setUserType("1".equals(map.get("userType")) ? CustomerInfo.UserType.VIP : CustomerInfo.UserType.NORMAL);
            customer.setMobileNo((String) map.get("mobileNo"));
        }

        LoginState account = bookingInfo.getAccountInfo();
        {
            account.setAccountNo((String) map.get("account"));
            account.setAccBranchCode((String) map.get("accBranchCode"));
        }
    }

    public void onWithdrawalResult(Activity activity, Map<String, String> py0203Result) {
        Logger.info("555555555", "py0203Result[" + py0203Result + "]");
        // The returned form and customer numbers go into bookingInfo, while currentResult is set
        // to withdrawalInfo before the success activity starts.
        bookingInfo.setPreFilledFormNo(py0203Result.get("PrdFlBil_ID"));
        bookingInfo.setEcifCustNo(py0203Result.get("ecif_cust_no"));

        currentResult = withdrawalInfo;

        activity.startActivity(new Intent(activity, BookingWithdrawalSuccessActivity.class));
    }

    public void showBranchMap() {
        // Reuses the outlet stored by onClick or onMapReady.
        BankBranchMapController.getInstance().showBranch(bookingInfo.getOutlet());
    }

    public void onQueuingResult(Activity activity, Map<String, Object> result) {
        // verifyCode goes into the ticket status and queueNo into the account field, then
        // bookingInfo becomes the current result.
        bookingInfo.setTicketStatus((String) result.get("verifyCode"));
        bookingInfo.setAccount((String) result.get("queueNo"));

        currentResult = bookingInfo;

        activity.startActivity(new Intent(activity, BookingQueuingSuccessActivity.class));
    }

    public void submitBooking(QueueSummary queueDay, QueueRecord record, FrameworkCallbacks.FieldListener listener) {
        bookingInfo.setQueueDay(queueDay);
        bookingInfo.setTimeSlot(record);

        // Any mode other than 1 or 2 submits nothing, and the listener is not called here.
        if (bookingInfo.getMode() == 1) {
            BookingManager.getInstance().reserveQueue(bookingInfo, listener);
        } else if (bookingInfo.getMode() == 2) {
            BookingManager.getInstance().fetchTicket(bookingInfo, listener);
        }
    }

    public Object getResult() {
        return this.currentResult;
    }

    public void setResult(Object result) {
        this.currentResult = result;
    }

    public BookingInfo getBookingInfo(){
        return this.bookingInfo;
    }

    /**
     * fetch data
     */
    private void fetchData(final Activity activity) {
        // The loading indicator is dismissed first on every path of the posted callback.
        ToastUtil.showLoading("正在通讯获取数据，请稍候...");
        BookingManager.getInstance().loadOutletsQueuingInfo(bookingInfo.getOutlet(), bookingInfo.getBranchNo(), bookingInfo.getBusiCode(), new FrameworkCallbacks.FieldListener() {
            @Override
            public void onResult(final Object result, final FrameworkException error) {
                // The listener may run off the main thread, so all handling is posted to
                // mainHandler.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.dismissLoading();

                        if (error != null) {
                            // A BusinessException starts an SSO login with its code. After login
                            // completes, fetchData runs again only if the user is now logged in;
                            // otherwise the flow stops silently.
                            if (error instanceof BusinessException) {
                                // do login
                                BusinessException ex = (BusinessException) error;

                                AppContext.getInstance().setCurrentActivity((NTActivity) MapStateHolder.getInstance().getActivity());
                                SsoController.getInstance().login(ex.getCode(), new SsoController.LoginCallback() {
                                    @Override
                                    public void onComplete() {
                                        if (SsoController.getInstance().isLoggedIn()) {
                                            // continue to fetch data
                                            fetchData(activity);
                                        }
                                    }
                                });

                            } else {
                                // Any other error is logged and its message shown as a toast, with
                                // no retry.
                                Logger.error("BookingPreprocessingController", error.getMessage(), error);
                                ToastUtil.show(error.getMessage());
                            }
                        } else {
                            // On success the result is treated as a Map: its fields fill the
                            // customer and account info before the map itself becomes
                            // currentResult.
                            BookingPreprocessingController.getInstance().fillUserInfo((Map<String, Object>) result);
                            currentResult = result;
                            // jump to BookingQueuingConfirmActivity
                            activity.startActivity(new Intent(activity, BookingQueuingConfirmActivity.class));
                        }
                    }
                });
            }
        });
    }

    /**
     * Compared by identity in onClick; only M2 gets its own withdrawal handling.
     */
    private enum Business {
        M1/*预约*/, M2/*取款*/
    }
}
