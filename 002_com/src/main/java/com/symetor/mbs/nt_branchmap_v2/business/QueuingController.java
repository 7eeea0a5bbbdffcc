/*
 * Keeps one shared queuing session (branch detail, chosen service, ticket record and pending
 * appointment data) and runs the take-a-number flow on it. loadQueueStatus fetches branch detail
 * through BranchQueryExecutor, stores it in queueState and opens a popup chosen by the notice
 * value. fetchQueueData and takeNumber then send that stored state back to the executor, so
 * loadQueueStatus or setQueueState should run first. takeNumber keeps the returned ticket and
 * opens the booking-success popup. Every popup, waiting dialog and toast is requested by posting a
 * coded message to one static main-looper Handler, so callbacks on any thread can drive the UI. A
 * BusinessException triggers an SSO login, and after a successful login the same method is called
 * again.
 */
package com.symetor.mbs.nt_branchmap_v2.business;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.symetor.mbs.nt_branchmap_v2.business.view.BookingSuccessWindow;
import com.symetor.mbs.nt_branchmap_v2.business.view.BusinessTypeSelectWindow;
import com.symetor.mbs.nt_branchmap_v2.business.view.MessageCheckWindow;
import com.symetor.mbs.nt_branchmap_v2.business.view.PeriodSelectWindow;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchAppointment;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchReservation;
import com.symetor.mbs.nt_branchmap_v2.component.model.CustomerContact;
import com.symetor.mbs.nt_branchmap_v2.component.model.QueueRecord;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 排队取号业务控制器
 * <p>
 * 功能：
 * 1、加载网点排队信息首页
 * 2、加载排队业务列表
 * 3、网点排队取号
 */
public class QueuingController {

    /**
     * The constructor is private, so getInstance is the only way to obtain the controller.
     */
    private QueuingController() {
    }

    private static QueuingController instance;

    /**
     * 获取单例
     */
    public static synchronized QueuingController getInstance() {
        // Because the method is synchronized, two threads making the first call together still
        // create only one instance.
        if (null == instance) {
            instance = new QueuingController();
        }
        return instance;
    }

    /**
     * 网点排队状态信息
     */
    private BranchDetail queueState;

    /**
     * queueState is replaced on each successful loadQueueStatus and is read by fetchQueueData,
     * takeNumber and the 883 check in showPopup.
     */
    public BranchDetail getQueueState() {
        return queueState;
    }

    public void setQueueState(BranchDetail queueState) {
        this.queueState = queueState;
    }

    /**
     * 用户选择的业务类型
     */
    private CustomerContact selectedService;

    public CustomerContact getSelectedService() {
        return selectedService;
    }

    public void setSelectedService(CustomerContact selectedService) {
        this.selectedService = selectedService;
    }

    /**
     * 用户的排队票号（也用于预约成功的票号）
     */
    private QueueRecord queueInfo;

    public QueueRecord getQueueInfo() {
        return queueInfo;
    }

    public void setQueueInfo(QueueRecord queueInfo) {
        this.queueInfo = queueInfo;
    }

    /**
     * 取号页面待提交的预约数据
     */
    BranchAppointment pendingData;

    /**
     * A non-null pendingData puts takeNumber in appointment mode, where the ticket must also carry
     * branch code, name and address; loadQueueStatus resets it to null.
     */
    public BranchAppointment getPendingData() {
        return pendingData;
    }

    public void setPendingData(BranchAppointment pendingData) {
        this.pendingData = pendingData;
    }

    /**
     * 在主线程显示弹框和提示信息
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {

        // Holds the last window shown for each popup code; a new show dismisses the old window
        // of that kind before replacing the reference, so code 991 closes every one still shown.
        private PopupWindow topWindow, centerWindow, bottomWindow, bookingsuccessWindow;

        // Codes 881 to 884 open a popup, 991 closes them all, 771 shows a waiting dialog with the
        // message text, 772 cancels it and 773 shows a toast; any other code is ignored.
        @Override
        public void handleMessage(android.os.Message msg) {
            // These stay null for toast, waiting and dismiss codes, because only the popup codes
            // carry the activity and view.
            Activity activity = null;
            View parentView = null;
            // 弹框消息携带父界面和父控件
            if (881 == msg.what || 882 == msg.what || 883 == msg.what || 884 == msg.what) {
                // For popup codes msg.obj is the map built by showPopup, holding the keys
                // "activity" and "parent".
                HashMap<?, ?> values = (HashMap<?, ?>) msg.obj;
                activity = (Activity) values.get("activity");
                parentView = (View) values.get("parent");
            }
            switch (msg.what) {
                case 881:
                    if (null != topWindow && topWindow.isShowing()) topWindow.dismiss();
                    topWindow = new PeriodSelectWindow(activity);
                    // Every popup, whatever its field name, is shown at the bottom of the parent
                    // view with zero offsets.
                    topWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                    break;
                case 882:
                    if (null != centerWindow && centerWindow.isShowing()) centerWindow.dismiss();
                    centerWindow = new MessageCheckWindow(activity);
                    centerWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                    break;
                case 883:
                    if (null != bottomWindow && bottomWindow.isShowing()) bottomWindow.dismiss();
                    bottomWindow = new BusinessTypeSelectWindow(activity);
                    bottomWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                    break;
                case 884:
                    if (null != bookingsuccessWindow && bookingsuccessWindow.isShowing()) bookingsuccessWindow.dismiss();
                    bookingsuccessWindow = new BookingSuccessWindow(activity);
                    bookingsuccessWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                    break;
                case 991:
                    if (null != topWindow && topWindow.isShowing()) {
                        topWindow.dismiss();
                    }
                    if (null != centerWindow && centerWindow.isShowing()) {
                        centerWindow.dismiss();
                    }
                    if (null != bottomWindow && bottomWindow.isShowing()) {
                        bottomWindow.dismiss();
                    }
                    if (null != bookingsuccessWindow && bookingsuccessWindow.isShowing()) {
                        bookingsuccessWindow.dismiss();
                    }
                    break;
                case 771:
                    // For codes 771 and 773 msg.obj is the String passed by the caller; code 772
                    // carries no object.
                    ToastUtil.showWaiting((String) msg.obj);
                    break;
                case 773:
                    ToastUtil.showToast((String) msg.obj);
                    break;
                case 772:
                    ToastUtil.cancelWaiting();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 加载网点的排队信息
     *
     * @param activity 当前界面
     */
    public void loadQueueStatus(final Activity activity) {
        // 显示通讯对话框
        handler.sendMessage(handler.obtainMessage(771, "正在通讯获取数据，请稍候..."));
        // The executor gets the currently stored queueState and reports back through the callback
        // below.
        BranchQueryExecutor.getInstance().queryBranchDetail(queueState, new BranchQueryExecutor.ResultCallback() {
            @Override
            public void onResult(Object result, FrameworkException exception) {
                // 取消通讯对话框
                handler.sendMessage(handler.obtainMessage(772));
                if (null != exception) {
                    if (exception instanceof BusinessException) {
                        // 重新登录
                        BusinessException ce = (BusinessException) exception;
                        // After the login attempt, isLoggedIn is checked again; on success the
                        // whole load repeats with the same activity and shows a new waiting
                        // dialog.
                        SsoController.getInstance().login(ce.getLoginData(), new SsoController.LoginCallback() {
                            @Override
                            public void onComplete() {
                                if (SsoController.getInstance().isLoggedIn()) {
                                    loadQueueStatus(activity);
                                } else {
                                    showToast("登录失败！");
                                }
                            }
                        });
                    } else {
                        showToast(exception.getMessage());
                    }
                } else if (null != result) {
                    // 提取出本地模型
                    queueState = (BranchDetail) result;
                    pendingData = null;
                    Logger.log("QueuingController", "页面标志=" + queueState.getNotice());
                    // The notice value picks the next screen: FSWD002 presets a service and opens
                    // 882, FSWD001 opens the business list 883, FSWD005 opens 881, and any other
                    // value, null included, shows the error toast.
                    if ("FSWD002".equals(queueState.getNotice())) {
                        // 设置默认业务后弹出对应界面
                        CustomerContact item = new CustomerContact();
                        // The service is filled with fixed values here, so popup 882 opens with a
                        // service already chosen and skips the list.
                        item.setName("M9");
                        item.setPhone("贵宾服务");
                        setSelectedService(item);
                        showPopup(activity, 882);

                    } else if ("FSWD001".equals(queueState.getNotice())) {
                        // 弹出选择业务界面
                        showPopup(activity, 883);

                    } else if ("FSWD005".equals(queueState.getNotice())) {
                        showPopup(activity, 881);
                    } else {
                        showToast("系统错误，请联系客服！");
                    }
                } else {
                    showToast("加载排队信息失败！");
                }
            }
        });
    }

    /**
     * 加载排队业务类型列表
     *
     * @param callback 页面回调
     */
    public void fetchQueueData(BranchQueryExecutor.ResultCallback callback) {
        // 显示通讯对话框
        handler.sendMessage(handler.obtainMessage(771, "正在通讯获取数据，请稍候..."));
        // queueState and pendingData go to the executor together with the caller's callback,
        // unchanged. Nothing in this method cancels the waiting dialog it opens.
        BranchQueryExecutor.getInstance().loadBusinessTypes(queueState, pendingData, callback);
    }

    /**
     * 执行取号操作
     *
     * @param activity 父界面
     */
    public void takeNumber(final Activity activity) {
        // 显示通讯对话框
        handler.sendMessage(handler.obtainMessage(771, "正在取号，请稍候..."));

        // The request carries the branch state, the chosen service and any pending appointment
        // data, all read from the fields at call time.
        BranchQueryExecutor.getInstance().queryNearby(queueState, selectedService, pendingData, new BranchQueryExecutor.ResultCallback() {
            @Override
            public void onResult(Object result, FrameworkException exception) {
                // 取消通讯对话框
                handler.sendMessage(handler.obtainMessage(772));
                if (null != exception) {
                    if (exception instanceof BusinessException) {
                        // 重新登录
                        BusinessException ce = (BusinessException) exception;
                        SsoController.getInstance().login(ce.getLoginData(), new SsoController.LoginCallback() {
                            @Override
                            public void onComplete() {
                                if (SsoController.getInstance().isLoggedIn()) {
                                    takeNumber(activity);
                                } else {
                                    showToast("登录失败！");
                                }
                            }
                        });
                    } else if (exception instanceof FrameworkException) {

                        // These four error codes all map to one fixed message about the branch
                        // being unable to handle the business. Any other framework error shows its
                        // own message.
                        if ("0030W9910005".equals(exception.getErrorCode())
                                || "0030B0510002".equals(exception.getErrorCode())
                                || "0030B0104005".equals(exception.getErrorCode())
                                || "0030B0104004".equals(exception.getErrorCode())
                                ) {
                            showToast(
                                    "该网点暂时无法办理此业务，请稍后再试或选择其它网点。");
                        } else {
                            showToast(exception.getMessage());
                        }
                    } else {
                        showToast(exception.getMessage());
                    }
                } else if (null != result && isTicketInfoComplete(result)) {
                    // 记录排队票号数据
                    setQueueInfo((QueueRecord) result);
                    showPopup(activity, 884);
                } else {
                    showToast("取号失败！");
                }
            }

            // Returns true only for a QueueRecord whose customer phone, time, detail branch number
            // and payload id number are all present. With pendingData set, the branch code, name
            // and address must also be present. A null or non-QueueRecord value gives false.
            private boolean isTicketInfoComplete(Object data) {
                boolean result = true;
                if (null != data) {
                    QueueRecord ticket;
                    try {
                        // The cast sits in a try block, so a result of another type is logged and
                        // rejected rather than thrown out of the callback.
                        ticket = (QueueRecord) data;
                    } catch (Exception ex) {
                        Logger.log("QueuingController", ex.getMessage());
                        return false;
                    }
                    // A record missing the customer, detail or payload object counts as
                    // incomplete and returns false.
                    if (null == ticket.getCustomer() || null == ticket.getDetail() || null == ticket.getPayload()
                            || null == ticket.getCustomer().getPhone() || null == ticket.getTime()
                            || null == ticket.getDetail().getBranchNo()
                            || null == ticket.getPayload().getIdNumber()) {
                        result = false;
                    } else {
                        if (null != pendingData) {
                            // 预约排队模式必须包含预约信息
                            BranchReservation qi = (BranchReservation) ticket;
                            if (null == qi.getBranchCode() || null == qi.getBranchCode() ||
                                    null == qi.getBranchName() || null == qi.getBranchAddress()) {
                                result = false;
                            }
                        }
                    }
                    // The outcome is logged for each non-null ticket, but not when the data is
                    // null.
                    Logger.log("QueuingController", "票号信息是否完整：" + result);
                } else {
                    result = false;
                }
                return result;
            }
        });
    }

    //----------------------分割界面和流程--------------------------//

    /**
     * 显示弹框页面
     *
     * @param option 弹框标志
     */
    public void showPopup(Activity activity, int option) {
        Message msg = null;
        // The activity must not be null, since its decor view is read here and used as the anchor
        // for every popup.
        View parentView = activity.getWindow().getDecorView();
        // The activity and view travel in the message so the handler can build and show the window
        // on the main thread.
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("activity", activity);
        values.put("parent", parentView);

        /**
         *选择时间弹框窗口
         */
        if (881 == option) {
            msg = handler.obtainMessage(881, values);
            // 设置业务
        } else if (882 == option) {

            msg = handler.obtainMessage(882, values);

            // 选择业务
        } else if (883 == option) {
            // With queueState null, code 883 is refused with the same toast as an empty list.
            if (null != queueState) {
                List<CustomerContact> services = queueState.getCustomers();
                // For example, a customer list of size 0 shows the empty-list toast and returns,
                // so no message is sent.
                if (null != services && services.size() > 0) {
                    msg = handler.obtainMessage(883, values);
                } else {
                    showToast("业务列表为空！");

                    return;
                }
            } else {
                showToast("业务列表为空！");
                return;
            }
        }
        // 预约成功界面
        else if (884 == option) {
            msg = handler.obtainMessage(884, values);
        } else {
            // Any other option, 991 included, sends nothing; dismissPopups is the way to close
            // windows.
            return;
        }
        handler.sendMessage(msg);
    }


    /**
     * 关闭弹出框
     */
    public void dismissPopups() {
        // Because handler messages run in the order they were sent, a popup requested earlier is
        // shown first and then closed by this message.
        handler.sendMessage(handler.obtainMessage(991));
    }

    /**
     * 业务管理器统一的提示信息
     *
     * @param message 提示信息
     */
    public void showToast(String message) {
        // 显示提示信息
        handler.sendMessage(handler.obtainMessage(773, message));
    }
}
