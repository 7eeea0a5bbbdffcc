package com.symetor.aapay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.aapay.model.AaPayInfo;
import com.symetor.aapay.view.ConfirmDialog;
import com.symetor.aapay.view.ConfirmDialog2;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the amount, card, customer and display state of this flow. The static access helpers let
 * the separate listener and handler classes read and set its private fields.
 */
public class AAMainActivity extends CcbBaseAct {
    private static AAMainActivity instance;
    private Context context;
    private Button nextButton;
    private Button backButton;
    private LinearLayout mainLayout;
    private LinearLayout footerLayout;
    private TextView titleView;
    private ImageView logoView;

    private String amount;
    private String mobile;
    private String cardNo;
    private String custId;
    private String custName;
    private String pendingAction = "";
    private String fromType;
    private String displayType;
    private JSONObject responseJson = null;
    private AAMenu menu;
    private AaPayInfo payInfo = new AaPayInfo();
    private AfterLoginBroadReceiver loginReceiver;
    private EbsBaseHandler queryHandler;
    private int loadCount = 0;
    private boolean firstLoad = true;

    private ConfirmDialog confirmDialog;
    private ConfirmDialog2 messageDialog;
    private SharedPreferences preferences;

    private EbsBaseHandler submitHandler;

    static {
        // Runs once when the class is loaded, before any instance exists.
        ELibrary.getLibrary().i1("MTI1");
    }

    /**
     * Each setter-style helper stores the value and also returns it, so callers can use the
     * assignment as an expression.
     */
    static int access$3900(AAMainActivity activity, int count) {
        activity.loadCount = count;
        return count;
    }

    static Context access$5800(AAMainActivity activity) {
        return activity.context;
    }

    /**
     * Replaces messageDialog. Any dialog held before is no longer referenced here.
     */
    static ConfirmDialog2 access$5900(AAMainActivity activity, ConfirmDialog2 dialog) {
        activity.messageDialog = dialog;
        return dialog;
    }

    static String access$6000(AAMainActivity activity, String amount) {
        activity.amount = amount;
        return amount;
    }

    static JSONObject access$6100(AAMainActivity activity, JSONObject json) {
        activity.responseJson = json;
        return json;
    }

    /**
     * Forwards to the private sendRequest with the same parameters and loading flag.
     */
    static void access$6200(AAMainActivity activity, Map<String, String> map, boolean loading) {
        activity.sendRequest(map, loading);
    }

    static boolean access$6300(AAMainActivity activity, boolean value) {
        activity.firstLoad = value;
        return value;
    }

    static String access$6400(AAMainActivity activity) {
        return activity.amount;
    }

    static String access$6500(AAMainActivity activity, String mobile) {
        activity.mobile = mobile;
        return mobile;
    }

    static void access$6600(AAMainActivity activity, int type) {
        activity.showConfirmDialog(type);
    }

    static void access$6700(AAMainActivity activity, boolean loading) {
        activity.showLoading(loading);
    }

    static String access$6800(AAMainActivity activity) {
        return activity.custName;
    }

    static String access$6900(AAMainActivity activity, String cardNo) {
        activity.cardNo = cardNo;
        return cardNo;
    }

    static String access$7000(AAMainActivity activity) {
        return activity.fromType;
    }

    static String access$7100(AAMainActivity activity, String custId) {
        activity.custId = custId;
        return custId;
    }

    static String access$7200(AAMainActivity activity) {
        return activity.cardNo;
    }

    static String access$7300(AAMainActivity activity, String custName) {
        activity.custName = custName;
        return custName;
    }

    static String access$7400(AAMainActivity activity) {
        return activity.custId;
    }

    static String access$7500(AAMainActivity activity, String fromType) {
        activity.fromType = fromType;
        return fromType;
    }

    static ConfirmDialog2 access$7600(AAMainActivity activity) {
        return activity.messageDialog;
    }

    static String access$7700(AAMainActivity activity, String displayType) {
        activity.displayType = displayType;
        return displayType;
    }

    static String access$7800(AAMainActivity activity) {
        return activity.displayType;
    }

    static int access$7900(AAMainActivity activity) {
        // Post-increment returns the old count. For example, with loadCount 2 it returns 2 and
        // leaves the field at 3.
        return activity.loadCount++;
    }

    /**
     * Reads the count without changing it, unlike the helper above.
     */
    static int access$8000(AAMainActivity activity) {
        return activity.loadCount;
    }

    static void access$8100(AAMainActivity activity) {
        activity.queryRecords();
    }

    static AaPayInfo access$8200(AAMainActivity activity) {
        return activity.payInfo;
    }

    static SharedPreferences access$8300(AAMainActivity activity) {
        return activity.preferences;
    }

    /**
     * These public accessors return null and the setters store nothing, so callers must not rely
     * on them for the fields above.
     */
    public String getMobile() {
        return null;
    }

    public void setMobile(String mobile) {
    }

    public void setCustName(String custName) {
    }

    public void setFromType(String fromType) {
    }

    public String getAmount() {
        return null;
    }

    public void setAmount(String amount) {
    }

    public String getCardNo() {
        return null;
    }

    public void setCardNo(String cardNo) {
    }

    public String getCustId() {
        return null;
    }

    public void setCustId(String custId) {
    }

    public AAMenu getMenu() {
        return null;
    }

    /**
     * 发起AA的请求由本页面组装（交易码和参数），在选择联系人页面通过 AAMenu 发送
     */
    private String requestCode;
    private Map<String, String> requestData;

    public AAMenu getConnector() {
        return menu;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public Map<String, String> getRequestData() {
        return requestData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStartConn() {
    }

    @Override
    protected void onResume() {
    }

    @Override
    protected void onPause() {
    }

    @Override
    public boolean handleBack(String eventTag, int requestCode, KeyEvent event) {
        return false;
    }

    /**
     * Returns null, which is what AADetailActivity stores in mainActivity.
     */
    public static AAMainActivity getInstance() {
        return null;
    }

    private void initViews() {
    }

    private void initData() {
    }

    public void setDisplayType(String displayType) {
    }

    public String getDisplayType() {
        return null;
    }

    private void registerLoginReceiver() {
    }

    @Override
    protected void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void showLoading(boolean loading) {
    }

    private void sendRequest(Map<String, String> params, boolean loading) {
    }

    private void queryRecords() {
    }

    private void showConfirmDialog(int type) {
    }

    /**
     * Being a non-static inner class, each receiver keeps a reference to the activity that created
     * it.
     */
    public class AfterLoginBroadReceiver extends BroadcastReceiver {
        static {
            // Runs once when the receiver class loads.
            ELibrary.getLibrary().i1("MTI0");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
