/*
 * Decides whether a transfer of a given amount may go ahead at once or must first show the
 * customer a warning dialog. The decision rests on an amount threshold, the weekday, configured
 * lists of extra working days and holidays, and service hours. The single shared instance must get
 * init before checkTransfer, because checkTransfer reads the injected Calendar and the dialog
 * needs the Context. init loads two JSON parameters over the defaults. checkTransfer then either
 * calls the callback's onProceed directly or hands the callback to the dialog's two button
 * listeners.
 */
package com.symetor.transfer.limit;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.android.mif.R;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.ui.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通转账时间检查
 * 转账金额超过阈值且处于人行系统非营业时间时，弹框提示客户
 */
public class TransferTimeChecker {
    /**
     * Created on the first getInstance call and then shared, so configuration loaded by one init
     * is seen by every caller.
     */
    private static TransferTimeChecker instance;
    private Context context;

    //默认配置
    private final int defaultAmountLimit = 50000;
    /**
     * Each switch decides whether its kind of non-service day or time raises a dialog; when off,
     * that case proceeds silently.
     */
    private final boolean defaultWeekendSwitch = true;
    private final boolean defaultHolidaySwitch = true;
    private final boolean defaultWorkingDaySwitch = true;
    /**
     * Service times are four-digit hour-and-minute strings: "0900" splits into hour 9 and minute
     * 0.
     */
    private final String defaultBeforeServiceTime = "0900";
    private final String defaultAfterServiceTime = "1600";
    /**
     * Tip 1 is shown before service hours on a service day. Tip 2 covers after service hours,
     * non-working weekends and holidays.
     */
    private final String defaultTip1 = "尊敬的客户，现在不是人行系统营业时间，您此时提交的金额超过5万元的交易可能需人行系统营业时间才能到账。如继续交易，请点击“确定”；如需修改转账金额，请点击“取消”";
    private final String defaultTip2 = "尊敬的客户，现在不是人行系统营业时间，您此时提交的金额超过5万元的交易可能需下一个人行系统工作日才能到账。如继续交易，请点击“确定”；如需修改转账金额，请点击“取消”";

    //已配置
    private int amountLimit = defaultAmountLimit;
    private boolean weekendSwitch = defaultWeekendSwitch;
    private boolean holidaySwitch = defaultHolidaySwitch;
    private boolean workingDaySwitch = defaultWorkingDaySwitch;
    private String beforeServiceTime = defaultBeforeServiceTime;
    private String afterServiceTime = defaultAfterServiceTime;
    private String alertTip1 = defaultTip1;
    private String alertTip2 = defaultTip2;
    /**
     * Both lists stay null until a configuration with the transfer parameters is parsed; the date
     * checks treat null as "not listed".
     */
    private List<String> holidayList = null;
    private List<String> workingDayList = null;
    private String pendingNote = null;

    /**
     * The moment being judged. checkTransfer never reads the clock itself, so it evaluates
     * whatever time was passed to init.
     */
    private Calendar calendar = null;

    private TransferTimeChecker() {
    }

    public static TransferTimeChecker getInstance() {
        if (instance == null) {
            instance = new TransferTimeChecker();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context, Calendar calendar) {
        // Every init reloads configuration. Values missing from the new configuration keep those
        // from earlier loads, since fields are not reset to the defaults, but the two date lists
        // are rebuilt from scratch.
        this.context = context;
        this.calendar = calendar;
        loadConfig();
    }

    /**
     * 读取配置参数
     */
    private void loadConfig() {
        // A JSONException stops loading at that point and keeps whatever was already applied. For
        // example, a missing "ordinary_transfer_params" object also skips reading the alert tips.
        try {
            //读取原始配置
            String configStr = CommonParam.getParamValue("cross_bank_transfer_params");
            if (configStr != null && !"".equals(configStr)) {
                JSONObject paramsObj = new JSONObject(configStr);
                JSONObject normalConfigObj = paramsObj.getJSONObject("ordinary_transfer_params");

                //金额阈值
                int amountLimit = normalConfigObj.optInt("amountLimit");
                // optInt yields 0 when the key is missing or not numeric, so 0 means "keep the
                // current limit" and a limit of zero cannot be configured.
                if (amountLimit != 0) {
                    this.amountLimit = amountLimit;
                }

                //周末、节假日、工作日开关
                JSONObject onOffObj = normalConfigObj.optJSONObject("onOff");
                // optJSONObject returns null when "onOff" is absent, and the switches then keep
                // their values. An empty object "{}" passes this check and sets all three
                // switches to true.
                if (onOffObj != null && !TextUtils.isEmpty(onOffObj.toString())) {
                    this.weekendSwitch = onOffObj.optBoolean("weekend", true);
                    this.holidaySwitch = onOffObj.optBoolean("holiday", true);
                    this.workingDaySwitch = onOffObj.optBoolean("workingDay", true);
                }

                //节假日列表
                holidayList = Collections.synchronizedList(new LinkedList<String>());
                // A missing array returns null here and leaves the list empty.
                // Blank entries are skipped.
                JSONArray holidayArray = normalConfigObj.optJSONArray("holidayList");
                for (int i = 0; holidayArray != null && i < holidayArray.length(); i++) {
                    if (!TextUtils.isEmpty(holidayArray.optString(i))) {
                        holidayList.add(holidayArray.optString(i));
                    }
                }

                //工作日列表
                workingDayList = Collections.synchronizedList(new LinkedList<String>());
                JSONArray workingDayArray = normalConfigObj.optJSONArray("workingDayList");
                for (int i = 0; workingDayArray != null && i < workingDayArray.length(); i++) {
                    if (!TextUtils.isEmpty(workingDayArray.optString(i))) {
                        workingDayList.add(workingDayArray.optString(i));
                    }
                }

                //工作日营业开始、结束时间
                JSONObject workingTimeObj = normalConfigObj.optJSONObject("workingDayServiceHours");
                // If "beforeService" or "afterService" is missing, the current value is kept.
                if (workingTimeObj != null && !TextUtils.isEmpty(workingTimeObj.toString())) {
                    this.beforeServiceTime = workingTimeObj.optString("beforeService", this.beforeServiceTime);
                    this.afterServiceTime = workingTimeObj.optString("afterService", this.afterServiceTime);
                }
            }

            //读取提示语
            String alertStr = CommonParam.getParamValue("ordinary_bank_transfer_alert");
            if (alertStr != null && !"".equals(alertStr)) {
                // getJSONObject and getString throw when a key is missing, so a missing
                // "alert_tip1" also leaves tip 2 unread. Empty strings keep the current tips.
                JSONObject alertObj = new JSONObject(alertStr).getJSONObject("alert_tips");
                String alertTip1Str = alertObj.getString("alert_tip1");
                if (!"".equals(alertTip1Str)) {
                    alertTip1 = alertTip1Str;
                }
                String alertTip2Str = alertObj.getString("alert_tip2");
                if (!"".equals(alertTip2Str)) {
                    alertTip2 = alertTip2Str;
                }
            }
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
    }

    /**
     * 检查转账交易
     */
    public void checkTransfer(String amountStr, final TransferCallback callback) {
        // amountStr must be a decimal number; anything else throws NumberFormatException out of
        // this method. The limit itself counts as small: with the default limit, "50000" proceeds
        // and "50000.01" goes on to the date checks.
        Float amountFloat = new Float(amountStr);
        if (amountFloat <= amountLimit) {
            Logger.debug("small amount");
            callback.onProceed();
        } else if (isWeekend()) {
            Logger.debug("weekend");
            if (isWorkingDay()) {
                Logger.debug("workday");
                // workingDaySwitch gates both hour checks, so with it off every time of day on a
                // service day proceeds.
                if (isBeforeServiceHours() && workingDaySwitch) {
                    Logger.debug("weekend but workday,  before workTime, workingDay switch is on, tip1");
                    showBeforeServiceTip(callback);
                } else if (isAfterServiceHours() && workingDaySwitch) {
                    Logger.debug("weekend but workday,  after workTime, workingDay switch is on, tip2");
                    showAfterServiceTip(callback);
                } else {
                    Logger.debug("weekend but workday,  workTime, as usual");
                    callback.onProceed();
                }
            } else {
                Logger.debug("not workday");
                if (weekendSwitch) {
                    Logger.debug("weekend not workday,  weekend switch is on, tip2");
                    showAfterServiceTip(callback);
                } else {
                    Logger.debug("weekend not workday,  weekend switch is off, as usual");
                    callback.onProceed();
                }
            }
        } else {
            Logger.debug("workday");
            // A listed holiday overrides service hours entirely, so a weekday holiday never shows
            // tip 1.
            if (isHoliday()) {
                Logger.debug("holiday");
                if (holidaySwitch) {
                    Logger.debug("workday but holiday, holiday switch is on, tip2");
                    showAfterServiceTip(callback);
                } else {
                    Logger.debug("workday but holiday, holiday switch is off, as usual");
                    callback.onProceed();
                }
            } else {
                Logger.debug("not holiday");
                // With the default hours, 08:30 shows tip 1, 12:00 proceeds and 16:30 shows tip 2.
                if (isBeforeServiceHours() && workingDaySwitch) {
                    Logger.debug("workday not holiday,  before workTime, workingDay switch is on, tip1");
                    showBeforeServiceTip(callback);
                } else if (isAfterServiceHours() && workingDaySwitch) {
                    Logger.debug("workday not holiday,  after workTime, workingDay switch is on, tip2");
                    showAfterServiceTip(callback);
                } else {
                    Logger.debug("workday not holiday,  workTime, as usual");
                    callback.onProceed();
                }
            }
        }
    }

    /**
     * 判断是否周末
     */
    private boolean isWeekend() {
        return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }

    /**
     * 判断是否周末工作日（人行系统营业）
     */
    private boolean isWorkingDay() {
        // Entries must be eight digits of year, month and day with no separators to match. The
        // formatter uses the JVM's default time zone.
        String curDate = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
        if (workingDayList != null) {
            return workingDayList.contains(curDate);
        } else {
            return false;
        }
    }

    /**
     * 判断是否法定节假日（人行系统非营业）
     */
    private boolean isHoliday() {
        String curDate = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
        if (holidayList != null) {
            return holidayList.contains(curDate);
        } else {
            return false;
        }
    }

    /**
     * 判断是否营业开始前
     */
    private boolean isBeforeServiceHours() {
        // A value shorter than two characters or with non-digits throws here, so a bad configured
        // time fails only when checkTransfer reaches this check.
        int beforeServiceHour = Integer.parseInt(beforeServiceTime.substring(0, 2));
        int beforeServiceMinute = Integer.parseInt(beforeServiceTime.substring(2));
        Calendar beforeServiceCalendar = Calendar.getInstance();
        // Copying the full time keeps the date, seconds and milliseconds; only hour and minute are
        // replaced.
        beforeServiceCalendar.setTime(calendar.getTime());
        beforeServiceCalendar.set(Calendar.HOUR_OF_DAY, beforeServiceHour);
        beforeServiceCalendar.set(Calendar.MINUTE, beforeServiceMinute);
        // Strict comparison: at 09:00 with any seconds the copy equals the checked time, so that
        // moment is no longer "before".
        return calendar.before(beforeServiceCalendar);
    }

    /**
     * 判断是否营业结束后
     */
    private boolean isAfterServiceHours() {
        int afterServiceHour = Integer.parseInt(afterServiceTime.substring(0, 2));
        int afterServiceMinute = Integer.parseInt(afterServiceTime.substring(2));
        Calendar afterServiceCalendar = Calendar.getInstance();
        // Seconds and milliseconds are copied from the checked time, so at 16:00:45 the boundary
        // is also 16:00:45 and after() is false. Tip 2 starts only from 16:01.
        afterServiceCalendar.setTime(calendar.getTime());
        afterServiceCalendar.set(Calendar.HOUR_OF_DAY, afterServiceHour);
        afterServiceCalendar.set(Calendar.MINUTE, afterServiceMinute);
        return calendar.after(afterServiceCalendar);
    }

    /**
     * 显示营业开始前弹窗提示
     */
    private void showBeforeServiceTip(final TransferCallback callback) {
        // Uses alertTip1, the configured or default text.
        showAlert(alertTip1, callback);
    }

    /**
     * 显示营业结束后弹窗提示
     */
    private void showAfterServiceTip(final TransferCallback callback) {
        // Uses alertTip2, the configured or default text.
        showAlert(alertTip2, callback);
    }

    /**
     * 弹窗提示
     */
    private void showAlert(String message, final TransferCallback callback) {
        // The callback is not invoked here. It goes to the cancel and proceed listeners together
        // with this checker, so the result is reported only when the user presses a button.
        DialogUtil.show(context, context, false, null, context.getResources().getDrawable(R.drawable.warning), message,
                "取消", new TimeTipCancelListener(this, callback),"确定", new TimeTipProceedListener(this, callback));
    }

    /**
     * 检查结果回调
     */
    public interface TransferCallback {
        /**
         * checkTransfer calls this directly whenever no warning applies.
         */
        public void onProceed();
        /**
         * Nothing in this class calls onCancel directly; it is reachable only through the objects
         * the dialog is given.
         */
        public void onCancel();
    }
}
