/*
 * Runs the form for starting an AA collection: topic, total amount and head count, a live
 * per-person share, and a choice of receiving account. onStartConn queries customer info through
 * AAMenu with the stored UserToken. UserInfoHandler stores the name, mobile and customer id, then
 * calls queryAccounts (PAA010), whose reply CollectionOrAccountsHandler passes to showAccounts.
 * checkAndConfirm validates the form and builds the PAA009 request in requestCode and requestData;
 * the confirm dialog then calls submitCollection, and the reply opens the collection code page
 * through showCollectionCode. The separate listener and handler classes reach private fields
 * through the static package-level accessors, and other screens reach the activity through
 * getInstance.
 */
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

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.btwapview.config.StringTable;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.shop.common.ShopUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import org.json.JSONObject;

public class AAMainActivity extends CcbBaseAct {
    /**
     * onDestroy clears this only while it still refers to the instance being destroyed, so a newer
     * instance's value is kept.
     */
    private static AAMainActivity instance;
    private Context context;
    private Button nextButton;
    private Button backButton;
    private LinearLayout mainLayout;
    private LinearLayout footerLayout;
    private TextView titleView;
    private ImageView logoView;

    /**
     * Set by checkAndConfirm to the validated total with two decimals. For example, "12.3" becomes
     * "12.30".
     */
    private String amount;
    private String mobile;
    private String cardNo;
    private String custId;
    private String custName;
    private String pendingAction = "";
    private String fromType;
    private String displayType;
    /**
     * The last successful reply stored by CollectionOrAccountsHandler.
     */
    private JSONObject responseJson = null;
    private AAMenu menu;
    /**
     * Filled by showCollectionCode with the started collection's id, topic, total and time.
     * initData replaces it with a new empty object.
     */
    private AaPayInfo payInfo = new AaPayInfo();
    private AfterLoginBroadReceiver loginReceiver;
    private EbsBaseHandler queryHandler;
    private int loadCount = 0;
    /**
     * Stays true until UserInfoHandler gets a successful customer reply. Only after that does
     * onResume re-query accounts while none are loaded.
     */
    private boolean firstLoad = true;

    private ConfirmDialog confirmDialog;
    private ConfirmDialog2 messageDialog;
    private SharedPreferences preferences;

    private EbsBaseHandler submitHandler;

    static {
        ELibrary.getLibrary().i1("MTI1");
    }

    /**
     * Package-level helpers through which the listener and handler classes read or write one
     * private field of the given activity. Each setter returns the value it stored.
     */
    static int setLoadCount(AAMainActivity activity, int count) {
        activity.loadCount = count;
        return count;
    }

    static Context contextOf(AAMainActivity activity) {
        return activity.context;
    }

    static ConfirmDialog2 setMessageDialog(AAMainActivity activity, ConfirmDialog2 dialog) {
        activity.messageDialog = dialog;
        return dialog;
    }

    static String setAmount(AAMainActivity activity, String amount) {
        activity.amount = amount;
        return amount;
    }

    static JSONObject setResponseJson(AAMainActivity activity, JSONObject json) {
        activity.responseJson = json;
        return json;
    }

    static void sendRequest(AAMainActivity activity, Map<String, String> map, boolean loading) {
        activity.sendRequest(map, loading);
    }

    static boolean setFirstLoad(AAMainActivity activity, boolean value) {
        activity.firstLoad = value;
        return value;
    }

    static String amountOf(AAMainActivity activity) {
        return activity.amount;
    }

    static String setMobile(AAMainActivity activity, String mobile) {
        activity.mobile = mobile;
        return mobile;
    }

    static void showConfirmDialog(AAMainActivity activity, int type) {
        activity.showConfirmDialog(type);
    }

    static void showLoading(AAMainActivity activity, boolean loading) {
        activity.showLoading(loading);
    }

    static String custNameOf(AAMainActivity activity) {
        return activity.custName;
    }

    static String setCardNo(AAMainActivity activity, String cardNo) {
        activity.cardNo = cardNo;
        return cardNo;
    }

    static String fromTypeOf(AAMainActivity activity) {
        return activity.fromType;
    }

    static String setCustId(AAMainActivity activity, String custId) {
        activity.custId = custId;
        return custId;
    }

    static String cardNoOf(AAMainActivity activity) {
        return activity.cardNo;
    }

    static String setCustName(AAMainActivity activity, String custName) {
        activity.custName = custName;
        return custName;
    }

    static String custIdOf(AAMainActivity activity) {
        return activity.custId;
    }

    static String setFromType(AAMainActivity activity, String fromType) {
        activity.fromType = fromType;
        return fromType;
    }

    static ConfirmDialog2 messageDialogOf(AAMainActivity activity) {
        return activity.messageDialog;
    }

    static String setDisplayType(AAMainActivity activity, String displayType) {
        activity.displayType = displayType;
        return displayType;
    }

    static String displayTypeOf(AAMainActivity activity) {
        return activity.displayType;
    }

    /**
     * Returns the count before the increment: a count of 0 returns 0 and leaves the field at 1.
     */
    static int getAndIncrementLoadCount(AAMainActivity activity) {
        return activity.loadCount++;
    }

    static int loadCountOf(AAMainActivity activity) {
        return activity.loadCount;
    }

    static void queryRecords(AAMainActivity activity) {
        activity.queryRecords();
    }

    static AaPayInfo payInfoOf(AAMainActivity activity) {
        return activity.payInfo;
    }

    static SharedPreferences preferencesOf(AAMainActivity activity) {
        return activity.preferences;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public AAMenu getMenu() {
        return menu;
    }

    /**
     * 发起AA的请求由本页面组装（交易码和参数），在选择联系人页面通过 AAMenu 发送
     */
    private String requestCode;
    /**
     * Null until the first successful checkAndConfirm. showConfirmDialog(1) reads TOT_PAY_NUM from
     * it.
     */
    private Map<String, String> requestData;

    /**
     * Returns the same AAMenu as getMenu.
     */
    public AAMenu getConnector() {
        return menu;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public Map<String, String> getRequestData() {
        return requestData;
    }

    /** 收款账户（PAA010 的 List），第一个为默认账户 */
    private ArrayList<String> accountNos = new ArrayList<String>();
    private EditText topicEdit;
    private EditText amountEdit;
    private EditText numEdit;
    private TextView avgText;
    private TextView accountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aapay_main);
        instance = this;
        context = this;
        mContext = this;
        // The same "keychain" preferences that AADetailActivity reads for UserToken.
        preferences = getSharedPreferences("keychain", Context.MODE_PRIVATE);
        // onStartConn and submitCollection both send through this AAMenu.
        menu = new AAMenu();
        fromType = getIntent().getStringExtra("fromType");
        // Starts on the started list. The join button switches it to join.
        displayType = AADetailActivity.displayTypes[1];
        useDefaultTitle("AA收款", false, true);
        // initViews comes first because initData writes to avgText and accountText, which
        // initViews looks up.
        initViews();
        initData();
        registerLoginReceiver();
    }

    /** 先按本机 UserToken 查询客户信息（PAA001），再查询收款账户（PAA010） */
    @Override
    public void onStartConn() {
        // A missing token is sent as an empty string. The reply goes to UserInfoHandler, which
        // continues with the account query.
        String userToken = preferences.getString("UserToken", "");
        queryHandler = new UserInfoHandler(this);
        menu.queryUserInfo(this, userToken, queryHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        // 会话过期时账户查询会先要求登录，登录后回到本页再查
        if (!firstLoad && accountNos.isEmpty()) {
            queryAccounts();
        }
    }

    /** 收款账户（PAA010） */
    void queryAccounts() {
        // Sent through sendRequest, whose handler treats the reply as the account List and hands
        // it to showAccounts.
        Map<String, String> params = new HashMap<String, String>();
        params.put("txCode", "PAA010");
        params.put("MOBILE", mobile);
        params.put("CUST_NM", custName);
        params.put("CUST_ID", custId);
        params.put("FLAG", "0");
        sendRequest(params, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            // Set to null so a later pause does not dismiss the same dialog again.
            confirmDialog = null;
        }
    }

    /** 已输入收款信息时返回先确认放弃 */
    @Override
    public boolean handleBack(String eventTag, int requestCode, KeyEvent event) {
        // The form counts as started when the topic or the amount holds text; a head count alone
        // does not. The null check covers a back press before initViews has run.
        if (topicEdit != null && (topicEdit.getText().length() > 0 || amountEdit.getText().length() > 0)) {
            showConfirmDialog(2);
        } else {
            finish(null);
        }
        return true;
    }

    /**
     * The instance last created, which AADetailActivity and the contact screens read.
     */
    public static AAMainActivity getInstance() {
        return instance;
    }

    private void initViews() {
        mainLayout = (LinearLayout) findViewById(R.id.aapay_main_layout);
        footerLayout = (LinearLayout) findViewById(R.id.aapay_main_footer);
        titleView = (TextView) findViewById(R.id.ccb_title_text);
        topicEdit = (EditText) findViewById(R.id.aapay_main_topic);
        amountEdit = (EditText) findViewById(R.id.aapay_main_amount);
        numEdit = (EditText) findViewById(R.id.aapay_main_num);
        avgText = (TextView) findViewById(R.id.aapay_main_avg);
        accountText = (TextView) findViewById(R.id.aapay_main_account);
        nextButton = (Button) findViewById(R.id.aapay_main_next);
        backButton = (Button) findViewById(R.id.aapay_main_join);

        // Each listener holds this activity and calls back into it.
        nextButton.setOnClickListener(new NextClickListener(this));
        findViewById(R.id.aapay_main_records).setOnClickListener(new RecordsClickListener(this));
        findViewById(R.id.aapay_main_account_row).setOnClickListener(new AccountRowClickListener(this));
        // 参与别人发起的AA：输入收款码付款
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is stored so other screens can read it through getDisplayType.
                displayType = AADetailActivity.displayTypes[0];
                startActivity(new Intent(AAMainActivity.this, AAEnterCipherActivity.class));
            }
        });
        // One watcher, attached to both the amount and count fields, recomputes the share after
        // every edit.
        TextWatcher shareWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showShare();
            }
        };
        amountEdit.addTextChangedListener(shareWatcher);
        numEdit.addTextChangedListener(shareWatcher);
    }

    private void initData() {
        payInfo = new AaPayInfo();
        loadCount = 0;
        firstLoad = true;
        pendingAction = "";
        avgText.setText("");
        accountText.setText("");
    }

    /** 每人应付 = 收款总额 / 参与人数（含本人），保留两位小数 */
    private void showShare() {
        // Shows the share as a plain number followed by 元, or blank when share() returns null.
        BigDecimal share = share();
        avgText.setText(share == null ? "" : share.toPlainString() + "元");
    }

    /**
     * Returns null for a non-number, a total of zero or less, or fewer than two people. Otherwise
     * it rounds half up to two places: 100 / 3 gives 33.33, and 10 / 4 gives 2.50.
     */
    private BigDecimal share() {
        try {
            BigDecimal total = new BigDecimal(amountEdit.getText().toString().trim());
            int num = Integer.parseInt(numEdit.getText().toString().trim());
            if (total.signum() <= 0 || num < 2) {
                return null;
            }
            return total.divide(new BigDecimal(num), 2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        } catch (ArithmeticException e) {
            return null;
        }
    }

    /**
     * 校验输入并组装发起请求（PAA009，按收款码参与），确认后发送；不合规时提示原因
     */
    void checkAndConfirm() {
        String topic = topicEdit.getText().toString().trim();
        String total = amountEdit.getText().toString().trim();
        String num = numEdit.getText().toString().trim();
        // The checks run in order, and the first failure shows its warning and returns without
        // building a request.
        if (ShopUtils.isEmpty(custId)) {
            AppHelper.showWarningDialog(dialogContext(), "未查询到您的客户信息，请重新登录后再试");
            return;
        }
        if (topic.length() == 0) {
            AppHelper.showWarningDialog(dialogContext(), "请输入收款主题");
            return;
        }
        if (topic.length() > 20) {
            AppHelper.showWarningDialog(dialogContext(), "收款主题不能超过20个字");
            return;
        }
        BigDecimal totalAmount;
        try {
            totalAmount = new BigDecimal(total);
        } catch (NumberFormatException e) {
            totalAmount = null;
        }
        // A total with more than two decimals is rejected: "12.345" fails, while "12.3" passes.
        if (totalAmount == null || totalAmount.signum() <= 0 || totalAmount.scale() > 2) {
            AppHelper.showWarningDialog(dialogContext(), "请输入正确的收款总额");
            return;
        }
        int payNum;
        try {
            payNum = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            payNum = 0;
        }
        // Accepts 2 to 50 inclusive. A non-numeric count becomes 0 and fails here.
        if (payNum < 2 || payNum > 50) {
            AppHelper.showWarningDialog(dialogContext(), "参与人数（含本人）应为2至50人");
            return;
        }
        // cardNo is set by selectAccount, either with the first PAA010 account or with the one
        // picked in the chooser.
        if (ShopUtils.isEmpty(cardNo)) {
            AppHelper.showWarningDialog(dialogContext(), "请选择收款账户");
            return;
        }
        // setScale(2) with no rounding mode cannot throw here, because the scale was already
        // checked to be at most 2.
        amount = totalAmount.setScale(2).toPlainString();
        requestCode = "PAA009";
        requestData = new HashMap<String, String>();
        requestData.put("CUST_NM", custName);
        requestData.put("MOBILE", mobile);
        requestData.put("CUST_ID", custId);
        requestData.put("LGT", "");
        requestData.put("LTT", "");
        requestData.put("TOPC_AVY_NM", topic);
        requestData.put("TOT_PAY_NUM", String.valueOf(payNum));
        requestData.put("TOT_PYMT_AMT", amount);
        requestData.put("TOT_RANDOM_AMT", "0");
        // 1 按收款码参与
        requestData.put("AA_TYPE", "1");
        requestData.put("PAY_NM_LIST", "");
        requestData.put("PAY_CUST_MOBILE_LIST", "");
        // The receiving customer number is the same custId the request uses for CUST_ID.
        requestData.put("REV_ECIFCUST_NO", custId);
        // The request is only stored at this point. It is sent when the confirm dialog's listener
        // calls submitCollection.
        showConfirmDialog(1);
    }

    /** 发送组装好的发起请求 */
    void submitCollection() {
        // The true flag routes the reply to showCollectionCode. menu.connect receives the chosen
        // card number along with the code and data.
        submitHandler = new CollectionOrAccountsHandler(this, true);
        menu.connect(this, requestCode, cardNo, requestData, submitHandler);
    }

    /** PAA010 的收款账户，默认账户在前 */
    void showAccounts(JSONArray list) throws JSONException {
        // Clearing first lets a repeated query replace the list rather than extend it. getString
        // throws JSONException for an item without PAY_ACCNO.
        accountNos.clear();
        for (int i = 0; i < list.length(); i++) {
            accountNos.add(list.getJSONObject(i).getString("PAY_ACCNO"));
        }
        // The first account is chosen only when none is selected yet, so an account the user
        // picked survives a re-query.
        if (accountNos.size() > 0 && ShopUtils.isEmpty(cardNo)) {
            selectAccount(accountNos.get(0));
        }
    }

    private void selectAccount(String accNo) {
        cardNo = accNo;
        // The label shows a masked number while cardNo keeps the full one for the request.
        accountText.setText(AppHelper.maskMiddleDigits(accNo));
    }

    /** 选择收款账户 */
    void chooseAccount() {
        // The warning shows when no account reply has arrived yet or the reply listed none.
        if (accountNos.isEmpty()) {
            AppHelper.showWarningDialog(dialogContext(), "暂无可用的收款账户");
            return;
        }
        Intent intent = new Intent(this, AACollectionEnterActivity.class);
        intent.putStringArrayListExtra("accounts", accountNos);
        // indexOf returns -1 for a card that is not in the list, and max turns that into position
        // 0.
        intent.putExtra("selectedPosition", Math.max(0, accountNos.indexOf(cardNo)));
        // The request code 0x4101 is matched in onActivityResult.
        startActivityForResult(intent, 0x4101);
    }

    /** 发起成功：打开收款码页面 */
    void showCollectionCode(JSONObject result) {
        payInfo.setAaId(result.optString("AA_ID"));
        payInfo.setTopicName(result.optString("TOPC_AVY_NM"));
        payInfo.setTotalPayAmount(result.optString("TOT_PYMT_AMT"));
        payInfo.setInitTime(result.optString("ITT_TM"));
        // Clearing the form means a later back press finishes at once, because handleBack finds no
        // topic or amount.
        topicEdit.setText("");
        amountEdit.setText("");
        numEdit.setText("");
        Intent intent = new Intent(this, AACollecitonCodeActivity.class);
        intent.putExtra("AA_ID", result.optString("AA_ID"));
        intent.putExtra("SECRET_CODE", result.optString("SECRET_CODE"));
        intent.putExtra("mobile", mobile);
        intent.putExtra("cust_id", custId);
        intent.putExtra("cust_nm", custName);
        startActivity(intent);
    }

    private Context dialogContext() {
        // Dialogs use the parent activity when this one is hosted inside another, and this
        // activity otherwise.
        return getParent() != null ? getParent() : this;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getDisplayType() {
        return displayType;
    }

    /** 登录在进入本页前完成（首页 AA收款 入口），本页不再等待登录广播 */
    private void registerLoginReceiver() {
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data for this request code updates the selection. The "accNo"
        // extra becomes cardNo and the masked label.
        if (requestCode == 0x4101 && resultCode == RESULT_OK && data != null) {
            selectAccount(data.getStringExtra("accNo"));
        }
    }

    /**
     * Disables the next button while a request is out. CollectionOrAccountsHandler calls this with
     * false at the start of every reply, errors included.
     */
    private void showLoading(boolean loading) {
        if (nextButton != null) {
            nextButton.setEnabled(!loading);
        }
    }

    /** 查询收款账户（PAA010） */
    private void sendRequest(Map<String, String> params, boolean loading) {
        // Every reply through here is read as an account list because the handler's flag is false.
        showLoading(loading);
        RequestHelper.sendRequest(this, new CollectionOrAccountsHandler(this, false), params, loading,
                StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2));
    }

    /** 我发起的AA收款记录 */
    private void queryRecords() {
        // Opens the detail page on the started list with fromType "1", so any PAA004 request there
        // identifies the customer by id and name.
        Intent intent = new Intent(this, AADetailActivity.class);
        intent.putExtra("displayType", AADetailActivity.displayTypes[1]);
        intent.putExtra("fromType", "1");
        intent.putExtra("mobile", mobile);
        intent.putExtra("cust_id", custId);
        intent.putExtra("cust_nm", custName);
        startActivity(intent);
    }

    /** 1 确认发起，2 放弃发起 */
    private void showConfirmDialog(int type) {
        // For type 1, the friend count is TOT_PAY_NUM minus one and the share is recomputed from
        // the fields. For example, 4 people and 100 gives 向3位好友发起AA收款，每人应付25.00元. Any other type
        // shows the abandon prompt.
        confirmDialog = new ConfirmDialog(dialogContext());
        if (type == 1) {
            BigDecimal share = share();
            confirmDialog.setMessage("向" + (Integer.parseInt(requestData.get("TOT_PAY_NUM")) - 1) + "位好友发起AA收款，每人应付"
                    + share.toPlainString() + "元，确认发起？");
            confirmDialog.setCancelText("取消");
            confirmDialog.setConfirmText("确认发起");
            confirmDialog.setListener(new StartCollectionConfirmListener(this));
        } else {
            confirmDialog.setMessage("放弃本次AA收款？");
            confirmDialog.setCancelText("取消");
            confirmDialog.setConfirmText("确定");
            confirmDialog.setListener(new AbandonCollectionConfirmListener(this));
        }
        confirmDialog.show();
    }

    /**
     * On any broadcast it receives, it repeats the customer info query from onStartConn.
     */
    public class AfterLoginBroadReceiver extends BroadcastReceiver {
        static {
            ELibrary.getLibrary().i1("MTI0");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            onStartConn();
        }
    }
}
