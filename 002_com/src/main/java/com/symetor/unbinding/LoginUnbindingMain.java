/*
 * Lets a logged-in user manage quick-pay bindings on two tabs: one lists shops signed per account,
 * the other lists accounts with a forbidden sign status. Each tab query first sends an NP0030
 * request built from the user's name, ID and server time. Its resultStr becomes endString, which
 * is sent with either the ZFA004 shop query or the ZFA005 account query, depending on currentTab.
 * Shop rows are grouped by account into collapsible views. The chosen shop or account is kept in
 * shared selection fields, which the action buttons read to start the verification or success
 * screen. A REFRESH_UNBINDING_MAIN broadcast can supply a session key and shop JSON, which
 * rebuilds the shop tab without a request.
 */
package com.symetor.unbinding;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.base.net.SessionOperation;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.tran.PlatUrls;
import com.symetor.tran.TranSender;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The receiver registered in onCreate is unregistered in onDestroy. The first query starts from
 * the onStartConn override, not from onCreate.
 */
public class LoginUnbindingMain extends CcbBaseAct {
    /**
     * Position within shopsByAccount.get(selectedAccountNo). -1 means no shop is picked, and the
     * tap handler in bindShopItem then skips unchecking a previous radio button.
     */
    private int selectedShopIndex;
    /**
     * Shop names longer than this many characters are cut and given "...".
     */
    private int shopNameMaxLength;
    
    private LinearLayout shopListContainer;
    
    /**
     * Maps an account number to its shops, in the order the rows arrived. Filled only by
     * parseShopList.
     */
    private HashMap<String, ArrayList<ShopEntry>> shopsByAccount;
    /**
     * Account type label per account. When several rows share an account, the last row's SIGN_TYPE
     * sets the label.
     */
    private HashMap<String, String> accountTypeByAccount;
    /**
     * Maps an account number to the position of its group view inside shopListContainer.
     * renderShops fills it, and shop taps use it to find the previously checked item.
     */
    private HashMap<String, Integer> groupIndexByAccount;
    /**
     * Session key per account, taken from refresh broadcasts. Unlike the other maps, it is never
     * reset, so keys survive a refresh and decide which screen the action buttons open.
     */
    private HashMap<String, String> skeyByAccount;
    
    /**
     * One expanded flag per shop group, indexed like accountOrder.
     */
    private ArrayList<Boolean> groupExpanded;
    /**
     * Account numbers in the order they were first seen, which fixes the group order on screen.
     */
    private ArrayList<String> accountOrder;
    
    
    /**
     * Shared by both tabs. The shop tab sets it from parseShopList and from shop taps; the account
     * tab sets it in bindAccountView. It holds whichever tab last wrote it.
     */
    private String selectedAccountNo;
    /**
     * resultStr from the NP0030 response, sent as ENDSTRING with both follow-up queries.
     */
    private String endString;
    private Dialog loadingDialog;
    
    private Button leftTabButton;
    private Button rightTabButton;
    private RelativeLayout shopsLayout;
    private Button suspendedActionButton;
    private Button openedActionButton;
    private TextView emptyHintText;
    private RelativeLayout noAccountLayout;
    private Button forbidAccountButton;
    private Button unbindAccountButton;
    private TextView noForbidAccountText;
    private ScrollView accountScrollView;
    private LinearLayout accountContainer;
    /**
     * Rows for the forbidden-account tab. bindAccountView and goToAccountVerify read it by
     * selectedAccountIndex.
     */
    private List<AccountEntry> accountList;
    /**
     * Position in accountList and in accountContainer. bindAccountView sets it to 0 whenever a
     * list is drawn.
     */
    private int selectedAccountIndex;

    private LayoutInflater inflater;


    /**
     * Either "left" (shops) or "right" (accounts). After NP0030 succeeds, checkSignStatus reads it
     * to choose the next query.
     */
    private String currentTab;

    /**
     * userName, cardId and cardType are set as a side effect of buildQueryParams and reused by
     * both follow-up queries. They are only valid after buildQueryParams has run.
     */
    private String userName;
    private String cardId;
    private String cardType;

    private BroadcastReceiver refreshReceiver;


    /**
     * Starts with nothing selected, the shop tab active and a 13-character name limit.
     */
    public LoginUnbindingMain(){
        selectedShopIndex = -1;
        currentTab = "left";
        shopNameMaxLength = 13;
        selectedAccountIndex = -1;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_unbinding_main);

        // Registers this activity with the shared jsonResults store under a descriptive title.
        CcbApplication.jsonResults().addActivity("快捷支付解绑--登录模式", this);

        // The receiver is registered before the views are looked up. Its callback touches the
        // views, but it only runs later on the main thread.
        registerRefreshReceiver();

        setupTitle();
        initData();
        initViews();
    }

    private void setupTitle(){
        super.useDefaultTitle("管理快捷支付", false, true);
    }

    private void initData(){
        shopsByAccount = new HashMap<String, ArrayList<ShopEntry>>();
        accountTypeByAccount = new HashMap<String, String>();
        groupIndexByAccount = new HashMap<String,Integer>();
        skeyByAccount = new HashMap<String,String>();

        groupExpanded = new ArrayList<Boolean>();
        accountOrder = new ArrayList<String>();
        accountList = new ArrayList<AccountEntry>();
    }

    private void initViews(){
        leftTabButton = (Button)findViewById(R.id.quickpay_main_button_shop);
        rightTabButton = (Button)findViewById(R.id.quickpay_main_button_account);
        leftTabButton.setOnClickListener(buttonClickListener);
        rightTabButton.setOnClickListener(buttonClickListener);

        shopsLayout = (RelativeLayout)findViewById(R.id.quickpay_main_shop_layout);
        shopListContainer = (LinearLayout)findViewById(R.id.shop_list);

        suspendedActionButton = (Button)findViewById(R.id.quickpay_main_suspend_button);
        openedActionButton = (Button)findViewById(R.id.quickpay_main_open_button);
        emptyHintText = (TextView)findViewById(R.id.quickpay_main_shop_empty_warning);

        suspendedActionButton.setOnClickListener(buttonClickListener);
        openedActionButton.setOnClickListener(buttonClickListener);

        noAccountLayout = (RelativeLayout)findViewById(R.id.quickpay_main_no_account_layout);
        forbidAccountButton = (Button)findViewById(R.id.quickpay_main_forbid_button);
        unbindAccountButton = (Button)findViewById(R.id.quickpay_main_unbind_button);

        accountScrollView = (ScrollView)findViewById(R.id.quickpay_main_account_list);
        accountContainer = (LinearLayout)findViewById(R.id.accounts_list);
        noForbidAccountText = (TextView)findViewById(R.id.quickpay_main_no_account_warning);

        forbidAccountButton.setOnClickListener(buttonClickListener);
        unbindAccountButton.setOnClickListener(buttonClickListener);

        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds and registers the refresh receiver. The broadcast carries SK, ACC_NO and JSON; JSON
     * must have the same DOCUMENT.BODY.ACCOUNT_GROUP shape as a ZFA004 reply.
     */
    private void registerRefreshReceiver(){
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if("REFRESH_UNBINDING_MAIN".equals(action)){
                    Logger.debug("==============Rrefresh in RegisterRefreshBroadCast==============");
                    String skey = intent.getStringExtra("SK");
                    String accNo = intent.getStringExtra("ACC_NO");
                    String refreshJson = intent.getStringExtra("JSON");  //用来刷新的json
                    // The key is stored before the reset below, and skeyByAccount is not part of
                    // that reset, so it stays valid for the rebuilt list.
                    skeyByAccount.put(accNo, skey);

                    // Fresh collections drop every shop and account from the previous load.
                    // groupIndexByAccount is refilled only when parseShopList renders a non-empty
                    // list.
                    shopsByAccount = new HashMap<String, ArrayList<ShopEntry>>();
                    accountTypeByAccount = new HashMap<String, String>();
                    groupIndexByAccount = new HashMap<String,Integer>();

                    accountOrder = new ArrayList<String>();
                    groupExpanded = new ArrayList<Boolean>();

                    accountList = new ArrayList<AccountEntry>();

                    // Both shop action buttons are greyed out because no shop is selected in the
                    // data about to be parsed.
                    suspendedActionButton.setClickable(false);
                    suspendedActionButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
                    openedActionButton.setClickable(false);
                    openedActionButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
                    switchTab("left");
                    try {
                        // A malformed JSON extra is only printed. The collections then stay empty
                        // while the old views remain on screen.
                        JSONObject dataJson = new JSONObject(refreshJson);
                        parseShopList(dataJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("REFRESH_UNBINDING_MAIN");
        // From API 33 a receiver must state whether it is exported. RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, filter);
        }
    }


    /**
     * The tab buttons highlight their tab first, then rerun the full NP0030 chain.
     * buildQueryParams can throw only for an unsupported encoding, which UTF-8 always is.
     */
    private OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.quickpay_main_button_shop:
                    switchTab("left");
                    try {
                        checkSignStatus(buildQueryParams());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.quickpay_main_button_account:
                    switchTab("right");
                    try {
                        checkSignStatus(buildQueryParams());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                // The open and suspend buttons both lead to goToShopVerify. updateShopButtons
                // decides which of them is clickable for the chosen shop's status.
                case R.id.quickpay_main_open_button:
                    Logger.debug("the selected account--------->"+selectedAccountNo);
                    Logger.debug("the selected shop index--------->"+selectedShopIndex);
                    goToShopVerify();
                    break;
                case R.id.quickpay_main_suspend_button:
                    Logger.debug("the selected account--------->"+selectedAccountNo);
                    Logger.debug("the selected shop index--------->"+selectedShopIndex);
                    goToShopVerify();
                    break;
                case R.id.quickpay_main_forbid_button:
                    openForbidQuickPay();
                    break;
                case R.id.quickpay_main_unbind_button:
                    goToAccountVerify();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens BankUserVerifyActivity when the selected account has no stored session key (null or
     * empty). Otherwise opens LoginUnbindingSuccess with that key. Both receive the chosen shop's
     * number, name, status code, status label and the account type. It expects selectedShopIndex
     * to point into the selected account's shop list, which holds once a shop has been tapped.
     */
    private void goToShopVerify() {
        Intent intent = new Intent();
        if(skeyByAccount.get(selectedAccountNo)==null||"".equals(skeyByAccount.get(selectedAccountNo))){
            intent.setClass(this, BankUserVerifyActivity.class);
        }else{
            intent.setClass(this,LoginUnbindingSuccess.class);
            intent.putExtra("SK", skeyByAccount.get(selectedAccountNo));
            Logger.debug("=========skey in main--------------->(present)==============");
        }
        intent.putExtra("ACC_NO", selectedAccountNo);
        intent.putExtra("SHOP_NO", shopsByAccount.get(selectedAccountNo).get(selectedShopIndex).getShopNo());
        intent.putExtra("SHOP_NAME", shopsByAccount.get(selectedAccountNo).get(selectedShopIndex).getShopName());
        intent.putExtra("SIGN_STS", shopsByAccount.get(selectedAccountNo).get(selectedShopIndex).getSignSts());
        intent.putExtra("SIGN_STS_DESC", shopsByAccount.get(selectedAccountNo).get(selectedShopIndex).getSignStsDesc());
        intent.putExtra("ACC_TYPE", accountTypeByAccount.get(selectedAccountNo));

        startActivity(intent);
    }

    /**
     * Same screen choice as goToShopVerify, but for a whole account on the forbidden-account tab.
     * The status and type come from accountList at selectedAccountIndex, not from the shop maps.
     */
    private void goToAccountVerify() {
        Intent intent = new Intent();
        if(skeyByAccount.get(selectedAccountNo)==null||"".equals(skeyByAccount.get(selectedAccountNo))){
            intent.setClass(this, BankUserVerifyActivity.class);
        }else{
            intent.setClass(this,LoginUnbindingSuccess.class);
            intent.putExtra("SK", skeyByAccount.get(selectedAccountNo));
            Logger.debug("=========skey in main--------------->(present)==============");
        }
        intent.putExtra("ACC_NO", selectedAccountNo);
        //取消绑定账户时，直接在银行端传* 字符串
        intent.putExtra("SHOP_NO","*");
        intent.putExtra("SHOP_NAME","*");
        intent.putExtra("SIGN_STS",accountList.get(selectedAccountIndex).getSignSts());
        intent.putExtra("SIGN_STS_DESC", accountList.get(selectedAccountIndex).getSignStsDesc());
        intent.putExtra("ACC_TYPE", accountList.get(selectedAccountIndex).getAccountType());

        startActivity(intent);
    }

    /**
     * Opens the forbid-quick-pay screen. No selection is needed.
     */
    private void openForbidQuickPay() {
        Intent intent = new Intent(this, ForbidQuickPayActivity.class);
        startActivity(intent);
    }


    /**
     * Shows a loading dialog on the shared current context and starts the background load. The
     * dialog is dismissed in the handler once the server time is refreshed. Any failure here is
     * only printed.
     */
    @Override
    public void onStartConn() {
        try {
            loadingDialog = DialogUtil.createLoadingDialog(CcbApplication.jsonResults().currentContext);
            loadingDialog.show();
            startBackgroundLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Refreshes the server time off the main thread, then posts what=1. The handler then builds
     * the query, which embeds that time.
     */
    private void startBackgroundLoad(){
        new Thread(){
            @Override
            public void run() {
                SessionOperation.refreshServerTime(LoginUnbindingMain.this);
                handler.sendEmptyMessage(1);
            }
        }.start();
    }


    /**
     * Created during construction on the main thread, so handleMessage runs on the main looper and
     * can touch views. Any positive what counts; the background thread sends 1.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what > 0){
                try {
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    checkSignStatus(buildQueryParams());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Submits the NP0030 request with the given sourceStr. A successful reply chains into the
     * tab's own query. If the reply contains errCode, it flips the tab highlight to the other tab,
     * undoing the switch made by the tapped tab button, and hands the JSON to handleDefaultErr.
     */
    private void checkSignStatus(String sourceStr){
        EbsBaseHandler zfa002Handler = new EbsBaseHandler(){

            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                String result = json.toString();
                // The check runs on the whole serialized JSON text, so errCode anywhere in it, as
                // a key or a value, counts as an error.
                if(result.contains("errCode")){
                    if("left".equals(currentTab)){
                        switchTab("right");
                    }else if("right".equals(currentTab)){
                        switchTab("left");
                    }
                    handleDefaultErr(json);
                }else{
                    // Expected shape: response is an array whose first element holds
                    // result.resultStr.
                    JSONArray docArr =  json.getJSONArray("response");
                    JSONObject body = ((JSONObject) docArr.get(0)).getJSONObject("result");
                    endString = body.getString("resultStr");

                    if("left".equals(currentTab)){
                        queryShopList();
                    }else if("right".equals(currentTab)){
                        queryForbidAccounts();
                    }
                }
            }

        };

        RequestInfo reqInfo = new RequestInfo();
        reqInfo.handler = zfa002Handler;

        HashMap<String,String> map = new HashMap<String,String>();
        map.put("txCode", "NP0030");
        map.put("sourceStr", sourceStr);
        reqInfo.body = map;
        RequestQueue.getInstance().submit((Object) reqInfo);
    }

    /**
     * Builds sourceStr as four fields joined by "|@|": the URL-encoded user name, the card ID, the
     * card type code mapped by CodeTable.lookupCode, and the server time. For example, a name "a
     * b" encodes to "a+b", giving "a+b|@|<id>|@|<type>|@|<time>". Only the name is encoded. It
     * also caches userName, cardId and cardType for the later queries.
     */
    private String buildQueryParams() throws UnsupportedEncodingException {
        userName = CcbApplication.jsonResults().getValue("USERNAME");
        Logger.debug("=====================" + userName + "===================");
        cardId = CcbApplication.jsonResults().getValue("CARD_ID");
        String cardTypeFromJson = CcbApplication.jsonResults().getValue("CARD_TYPE");
        cardType = CodeTable.lookupCode(cardTypeFromJson);
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(URLEncoder.encode(userName, "UTF-8"));
        sBuilder.append("|@|");
        sBuilder.append(cardId);
        sBuilder.append("|@|");
        sBuilder.append(cardType);
        sBuilder.append("|@|");
        sBuilder.append(SessionOperation.getServerTime(LoginUnbindingMain.this));
        return sBuilder.toString();
    }

    /**
     * Asks for the customer's accounts with QUERY_TYPE 2, reusing the identity fields and
     * endString from the preceding NP0030 step.
     */
    private void queryForbidAccounts(){
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("TXCODE", "ZFA005");
        map.put("CUST_NAME", userName);
        map.put("ID_NUMBER", cardId);
        map.put("ID_TYPE", cardType);
        map.put("ENDSTRING",endString);
        map.put("QUERY_TYPE","2");
        TranSender.sendRequest(this,forbidListCallback,map,true,PlatUrls.getTranUrl());
    }

    /**
     * Turns the ZFA005 reply into accountList and shows either the list or the no-account hint.
     * When the base handler calls onFinished, the left tab is highlighted.
     */
    private CommonHandler forbidListCallback = new CommonHandler() {

        @Override
        protected void handleRightJson(JSONObject resultJson) throws JSONException {
                JSONObject body = resultJson.getJSONObject("DOCUMENT").getJSONObject("BODY");
                // ACCOUNT_GROUP is read as a string and parsed again, so the server sends the
                // array as JSON text.
                JSONArray accounts = new JSONArray(body.getString("ACCOUNT_GROUP"));
                // The list is cleared even when the reply is empty, so a stale selection cannot
                // point at old rows.
                accountList.clear();
                if(accounts.length()==0){
                    showStateView("NO_FORBIDEN_ACC");
                }else{
                    for(int i=0;i<accounts.length();i++){
                        Logger.info("=============================================\n");
                        Logger.info("ACCT_NO:"+accounts.getJSONObject(i).getString("ACCT_NO")+"\n"
                                +"SIGN_STS:"+ accounts.getJSONObject(i).getString("SIGN_STS")+"\n"
                                +"SIGN_TYPE:"+ accounts.getJSONObject(i).getString("SIGN_TYPE")+"\n");

                        String accNo = accounts.getJSONObject(i).getString("ACCT_NO");
                        String stsVal = accounts.getJSONObject(i).getString("SIGN_STS");
                        String accountTypeVal = "";
                        // SIGN_TYPE 04 gets the credit-card label, an empty SIGN_TYPE gets no
                        // label, and any other value gets the savings label.
                        if("04".equals(accounts.getJSONObject(i).getString("SIGN_TYPE"))){
                            accountTypeVal = "信用卡账户";
                        }else if("".equals(accounts.getJSONObject(i).getString("SIGN_TYPE"))){
                            accountTypeVal = "";
                        }else{
                            accountTypeVal = "储蓄账户";
                        }
                        String statusVal = "";
                        // Only status 02 gets a description (forbidden). Any other status is shown
                        // with an empty label.
                        if("02".equals(stsVal)){
                            statusVal = "已禁止开通";
                        }
                        accountList.add(new AccountEntry(accNo, accountTypeVal, stsVal, statusVal));
                    }
                    showForbidAccounts(accountList);
                    showStateView("HAVE_FORBIDEN_ACC");
                }
            doAfter200(true);
        }
        @Override
        protected void onFinished() {
            switchTab("left");
        }
    };

    /**
     * bindAccountView reads the accountList field, not this parameter, so callers must pass that
     * same list, as forbidListCallback does.
     */
    protected void showForbidAccounts(List<AccountEntry> accountList) {
        accountContainer.removeAllViews();
        for(int i=0;i<accountList.size();i++){
            View accountView = createAccountView();
            if(accountView!=null){
                accountContainer.addView(accountView);
                bindAccountView(i, accountView);
            }
        }
    }

    /**
     * Inflates one account row and caches its child views in an AccountHolder tag, so binding and
     * later taps skip findViewById.
     */
    private View createAccountView() {
        View view = inflater.inflate(R.layout.forbiden_account_item, null);
        AccountHolder accountHolder = new AccountHolder();
        accountHolder.container = (LinearLayout)view.findViewById(R.id.forbid_account_item);
        accountHolder.radioButton = (RadioButton)view.findViewById(R.id.forbid_account_item_radio);
        accountHolder.nameText = (TextView)view.findViewById(R.id.forbid_account_item_name);
        accountHolder.typeText = (TextView)view.findViewById(R.id.forbid_account_item_type);
        accountHolder.statusText = (TextView)view.findViewById(R.id.forbid_account_item_status);
        accountHolder.divider = view.findViewById(R.id.item_divider);
        view.setTag(accountHolder);
        return view;
    }

    /**
     * Fills one row and wires its tap. A tap unchecks the row at the old selectedAccountIndex,
     * then records and checks this one. Row 0 is preselected on every redraw, which keeps
     * selectedAccountIndex valid before the first tap. The last row hides its divider with GONE.
     */
    private void bindAccountView(final int index, View accountView) {
        final AccountHolder accountHolder = (AccountHolder)accountView.getTag();
        accountHolder.nameText.setText(AppHelper.maskMiddleDigits(accountList.get(index).getAccountNo()));
        accountHolder.typeText.setText("账户类型："+accountList.get(index).getAccountType());
        accountHolder.statusText.setText("状态："+accountList.get(index).getSignStsDesc());

        accountHolder.container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountHolder selectHolder = (AccountHolder)accountContainer.getChildAt(selectedAccountIndex).getTag();
                selectHolder.radioButton.setChecked(false);
                selectedAccountIndex = index;
                selectedAccountNo = accountList.get(index).getAccountNo();
                accountHolder.radioButton.setChecked(true);
            }
        });
        if(index==0){
            selectedAccountIndex = 0;
            selectedAccountNo = accountList.get(0).getAccountNo();
            accountHolder.radioButton.setChecked(true);
        }else{
            accountHolder.radioButton.setChecked(false);
        }
        if(accountList.size()-1==index){
            accountHolder.divider.setVisibility(View.GONE);
        }
    }

    /**
     * Same identity fields and endString as the account query, sent without QUERY_TYPE. The reply
     * is handled by shopListCallback.
     */
    private void queryShopList(){
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("TXCODE", "ZFA004");
        map.put("CUST_NAME", userName);
        map.put("ID_NUMBER", cardId);
        map.put("ID_TYPE", cardType);
        map.put("ENDSTRING",endString);
        TranSender.sendRequest(this,shopListCallback,map,true,PlatUrls.getTranUrl());
    }

    /**
     * Parses the ZFA004 reply into the shop tab. When the base handler calls onFinished, the right
     * tab is highlighted.
     */
    private CommonHandler shopListCallback = new CommonHandler() {

        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            parseShopList(json);
            doAfter200(true);
        }
        @Override
        protected void onFinished() {
            switchTab("right");
        }
    };



    /**
     * Rebuilds all shop state from DOCUMENT.BODY.ACCOUNT_GROUP. Rows are grouped by ACCT_NO in
     * first-seen order. For example, rows A/s1, B/s2, A/s3 give accountOrder [A, B], A to [s1, s3]
     * and B to [s2], and groupExpanded becomes [true, false]. An empty array only switches to the
     * empty view and leaves selectedAccountNo unchanged.
     */
    private void parseShopList(JSONObject json) throws JSONException {
        Logger.debug("==============parseZFA004Json start==============");
        JSONObject body = json.getJSONObject("DOCUMENT").getJSONObject("BODY");
        JSONArray accounts = new JSONArray(body.getString("ACCOUNT_GROUP"));
        accountTypeByAccount.clear();
        shopsByAccount.clear();
        groupExpanded.clear();
        accountOrder.clear();
        groupIndexByAccount.clear();
        if(accounts.length()==0){
            showStateView("SHOP_DATA_IS_EMPTY");
        }else{
            for(int i=0;i<accounts.length();i++){
                Logger.info("=============================================\n");
                Logger.info("SHOP_NAME:"+accounts.getJSONObject(i).getString("SHOP_NAME")+"\n"
                        +"SHOP_NO:"+ accounts.getJSONObject(i).getString("SHOP_NO")+"\n"
                        +"ACCT_NO:"+ accounts.getJSONObject(i).getString("ACCT_NO")+"\n"
                        +"SIGN_STS:"+ accounts.getJSONObject(i).getString("SIGN_STS")+"\n"
                        +"SIGN_TYPE:"+ accounts.getJSONObject(i).getString("SIGN_TYPE")+"\n");

                String accNo = accounts.getJSONObject(i).getString("ACCT_NO");
                String accountType;
                if("04".equals(accounts.getJSONObject(i).getString("SIGN_TYPE"))){
                    accountType = "信用卡账户";
                }else{
                    accountType = "储蓄账户";
                }
                String shopName = accounts.getJSONObject(i).getString("SHOP_NAME");
                String shopNo = accounts.getJSONObject(i).getString("SHOP_NO");
                String signSts = accounts.getJSONObject(i).getString("SIGN_STS");
                String signStsDesc;
                // 00 is labelled opened, 01 suspended, and any other code forbidden.
                // updateShopButtons uses the raw code, not this label.
                if("00".equals(signSts)){
                    signStsDesc = "已开通";
                }else if("01".equals(signSts)){
                    signStsDesc = "已中止";
                }else{
                    signStsDesc = "已禁止";
                }
                accountTypeByAccount.put(accNo, accountType);
                if(shopsByAccount.containsKey(accNo)){
                    shopsByAccount.get(accNo).add(new ShopEntry(shopName, shopNo, signSts, signStsDesc));

                }else{
                    ArrayList<ShopEntry> shopsEntryList = new ArrayList<ShopEntry>();
                    shopsEntryList.add(new ShopEntry(shopName, shopNo, signSts, signStsDesc));
                    shopsByAccount.put(accNo, shopsEntryList);
                    // groupExpanded and accountOrder grow only when an account is first seen,
                    // which keeps them index-aligned with the group views.
                    groupExpanded.add(false);
                    accountOrder.add(accNo);
                }
            }
            // The first group starts expanded, matching how buildShopGroup draws group 0. No shop
            // is selected yet, so both action buttons stay disabled until a tap.
            groupExpanded.set(0,true);
            selectedAccountNo = accountOrder.get(0);
            selectedShopIndex = -1;
            renderShops(shopsByAccount);
            showStateView("SHOP_DATA_IS_NORMAL");
            Logger.debug("==============parseZFA004Json end==============");
        }
    }

    /**
     * 解析完毕上述json串后，渲染出所有view
     * @param shopsByAccounts  解析出的账户-门店信息
     */
    private void renderShops(HashMap<String, ArrayList<ShopEntry>> shopsByAccounts){
        // Group views are added in accountOrder order, so position i in shopListContainer matches
        // groupIndexByAccount and groupExpanded index i. A null group view would be skipped and
        // break that match, but buildShopGroup always returns a view.
        shopListContainer.removeAllViews();
        for(int i=0;i<accountOrder.size();i++){
            String account = accountOrder.get(i);
            View shopItemView = buildShopGroup(account, shopsByAccounts.get(account), i);  //门店列表view
            groupIndexByAccount.put(account, i);
            if(shopItemView!=null){
                shopListContainer.addView(shopItemView);
            }
        }
    }

    /**
     * Builds one collapsible account header with its shop rows. Group 0 is forced open with the up
     * arrow; other groups keep the visibility they were inflated with. A header tap flips
     * groupExpanded[groupIndex] and swaps the arrow, list and divider visibility to match.
     */
    private View buildShopGroup(final String accNo, ArrayList<ShopEntry> shopEntries, final int groupIndex){
        View itemsGroupView = inflater.inflate(R.layout.shop_group_item,null);
        final ShopGroupHolder shopGroupHolder = new ShopGroupHolder();
        shopGroupHolder.titleText = (TextView)itemsGroupView.findViewById(R.id.shop_group_item_account_name);
        shopGroupHolder.arrowText = (TextView)itemsGroupView.findViewById(R.id.shop_group_item_type);
        shopGroupHolder.childContainer = (LinearLayout)itemsGroupView.findViewById(R.id.shop_group_item_list);
        shopGroupHolder.headerLayout = (RelativeLayout)itemsGroupView.findViewById(R.id.shop_group_item_header);
        shopGroupHolder.divider = itemsGroupView.findViewById(R.id.bottom_divider);
        
        shopGroupHolder.titleText.setText(AppHelper.maskMiddleDigits(accNo));
        shopGroupHolder.arrowText.setText(accountTypeByAccount.get(accNo));
        if(groupIndex==0){
            Drawable drawableDown = getResources().getDrawable(R.drawable.btn_up);
            // A drawable needs bounds before setCompoundDrawables will draw it, so its minimum
            // size is used.
            drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
            shopGroupHolder.arrowText.setCompoundDrawables(null, null, drawableDown, null);
            shopGroupHolder.childContainer.setVisibility(View.VISIBLE);
            shopGroupHolder.divider.setVisibility(View.VISIBLE);
        }
        shopGroupHolder.headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(groupExpanded.get(groupIndex)){
                    groupExpanded.set(groupIndex, false);
                    Drawable drawableDown = getResources().getDrawable(R.drawable.btn_dwn);
                    drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
                    shopGroupHolder.arrowText.setCompoundDrawables(null, null, drawableDown, null);
                    shopGroupHolder.childContainer.setVisibility(View.GONE);
                    shopGroupHolder.divider.setVisibility(View.GONE);
                }else{
                    groupExpanded.set(groupIndex, true);
                    Drawable drawableDown = getResources().getDrawable(R.drawable.btn_up);
                    drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
                    shopGroupHolder.arrowText.setCompoundDrawables(null, null, drawableDown, null);
                    shopGroupHolder.childContainer.setVisibility(View.VISIBLE);
                    shopGroupHolder.divider.setVisibility(View.VISIBLE);
                }
            }
        });
        // Each shop row is bound with its position and the group size, so it knows both its own
        // index and whether it is the last row.
        for(int i=0;i<shopEntries.size();i++){
            View shopItemView = createShopItemView();
            if(shopItemView!=null){
                shopGroupHolder.childContainer.addView(shopItemView);
                bindShopItem(i, shopItemView, shopEntries.get(i), shopEntries.size(), accNo, shopGroupHolder.childContainer);
            }
        }
        itemsGroupView.setTag(shopGroupHolder);
        return itemsGroupView;
    }

    /**
     * Inflates one shop row and caches its views in a ShopItemHolder tag. The tap handler uses
     * that tag to reach another row's radio button.
     */
    private View createShopItemView(){
        View view = inflater.inflate(R.layout.shop_item, null);
        ShopItemHolder shopItemHolder = new ShopItemHolder();
        shopItemHolder.container = (LinearLayout)view.findViewById(R.id.shop_item);
        shopItemHolder.radioButton = (RadioButton)view.findViewById(R.id.shop_item_radio);
        shopItemHolder.nameText = (TextView)view.findViewById(R.id.shop_item_name);
        shopItemHolder.statusText = (TextView)view.findViewById(R.id.shop_item_status);
        shopItemHolder.divider = view.findViewById(R.id.item_divider);
        view.setTag(shopItemHolder);
        return view;
    }

    /**
     * Shows the name cut to shopNameMaxLength characters. A 20-character name shows its first 13
     * characters plus "...", while a 13-character name is shown whole. The last row's divider is
     * set INVISIBLE, so it keeps its space.
     */
    private void bindShopItem(final int shopIndex, final View shopItemView,final ShopEntry shopEntry,final int itemAmount,
                              final String accountNo,final LinearLayout accountHolder){
        final ShopItemHolder shopItemHolder = (ShopItemHolder)shopItemView.getTag();
        String tmpName = shopEntry.getShopName();
        if(shopNameMaxLength<tmpName.length()){
            shopItemHolder.nameText.setText(tmpName.substring(0, shopNameMaxLength) + "...");
        }else{
            shopItemHolder.nameText.setText(tmpName);
        }
        shopItemHolder.statusText.setText(shopEntry.getSignStsDesc());
        //scrollview下的radiobutton下不放控制，只能控制container
        shopItemHolder.radioButton.setFocusable(false);
        shopItemHolder.radioButton.setFocusableInTouchMode(false);
        shopItemHolder.radioButton.setClickable(false);
        // To uncheck the previous choice, it finds the group at
        // groupIndexByAccount[selectedAccountNo] and the row at selectedShopIndex inside it. This
        // works because parseShopList resets selectedShopIndex to -1 whenever the views are
        // rebuilt. The new selection then updates the action buttons.
        shopItemHolder.container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("=======selectShopIndex--------->"+shopIndex);
                Logger.debug("=======accIndexHashMap--------->"+groupIndexByAccount.get(accountNo));
                if(selectedShopIndex!=-1){
                    Logger.debug("dev============accIndexHashMap--------->"+groupIndexByAccount.get(selectedAccountNo));
                    View shopsItemView = shopListContainer.getChildAt(groupIndexByAccount.get(selectedAccountNo));

                    Logger.debug("dev=========shopsItemView------------->"+(shopsItemView==null));
                    ShopGroupHolder shopsItemVh = (ShopGroupHolder)shopsItemView.getTag();
                    Logger.debug("dev=========shopsItemVh------------->"+(shopsItemVh==null));
                    View itemView = shopsItemVh.childContainer.getChildAt(selectedShopIndex);
                    Logger.debug("dev=========itemView------------->"+(itemView==null));
                    ShopItemHolder viewholder = (ShopItemHolder)itemView.getTag();
                    Logger.debug("dev=========viewholder------------->"+(viewholder ==null));
                    viewholder.radioButton.setChecked(false);                }
                selectedShopIndex = shopIndex;
                selectedAccountNo = accountNo;
                shopItemHolder.radioButton.setChecked(true);
                updateShopButtons();
            }
        });
        if(shopIndex == itemAmount-1){
            shopItemHolder.divider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Enables only the button that fits the chosen shop's status: 00 enables the open button, 01
     * the suspend button, and 02 disables both. Any other code leaves the buttons as they were.
     */
    private void updateShopButtons(){
        if("00".equals(shopsByAccount.get(selectedAccountNo).get(selectedShopIndex).getSignSts())){
            openedActionButton.setClickable(true);
            openedActionButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
            suspendedActionButton.setClickable(false);
            suspendedActionButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
        }else if("01".equals(shopsByAccount.get(selectedAccountNo).get(selectedShopIndex).getSignSts())){
            suspendedActionButton.setClickable(true);
            suspendedActionButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
            openedActionButton.setClickable(false);
            openedActionButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
        }else if("02".equals(shopsByAccount.get(selectedAccountNo).get(selectedShopIndex).getSignSts())){
            suspendedActionButton.setClickable(false);
            suspendedActionButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
            openedActionButton.setClickable(false);
            openedActionButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
        }
    }

    /**
     * Changes only the tab colours and currentTab. The panels themselves are swapped by
     * showStateView once a reply arrives. An unknown value does nothing.
     */
    private void switchTab(String tab){
        if("left".equals(tab)){
            leftTabButton.setBackgroundResource(R.drawable.myfavor_tab_02);
            leftTabButton.setTextColor(Color.BLACK);
            rightTabButton.setBackgroundResource(R.drawable.myfavor_tab_03);
            rightTabButton.setTextColor(Color.WHITE);
            currentTab = "left";
        }else if("right".equals(tab)){
            leftTabButton.setBackgroundResource(R.drawable.myfavor_tab_03);
            leftTabButton.setTextColor(Color.WHITE);
            rightTabButton.setBackgroundResource(R.drawable.myfavor_tab_02);
            rightTabButton.setTextColor(Color.BLACK);
            currentTab = "right";
        }
    }

     /**
      * Switches panels for one of four state codes; any other code does nothing. The shop states
      * hide the account panel, and the account states hide the shop panel and empty hint. The
      * normal shop state also disables both shop actions until a shop is tapped.
      */
     private void showStateView(String code){
        if("SHOP_DATA_IS_EMPTY".equals(code)){
            shopsLayout.setVisibility(View.GONE);
            noAccountLayout.setVisibility(View.GONE);
            emptyHintText.setVisibility(View.VISIBLE);
        }else if("SHOP_DATA_IS_NORMAL".equals(code)){
            shopsLayout.setVisibility(View.VISIBLE);
            noAccountLayout.setVisibility(View.GONE);
            emptyHintText.setVisibility(View.GONE);
            suspendedActionButton.setClickable(false);
            suspendedActionButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
            openedActionButton.setClickable(false);
            openedActionButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
        }else if("NO_FORBIDEN_ACC".equals(code)){
            accountScrollView.setVisibility(View.GONE);
            noForbidAccountText.setVisibility(View.VISIBLE);
            // With no forbidden accounts, only the forbid button works, because unbinding needs a
            // selected row.
            forbidAccountButton.setClickable(true);
            forbidAccountButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
            unbindAccountButton.setClickable(false);
            unbindAccountButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
            emptyHintText.setVisibility(View.GONE);
            shopsLayout.setVisibility(View.GONE);
            noAccountLayout.setVisibility(View.VISIBLE);
        }else if("HAVE_FORBIDEN_ACC".equals(code)){
            accountScrollView.setVisibility(View.VISIBLE);
            noForbidAccountText.setVisibility(View.GONE);
            forbidAccountButton.setClickable(true);
            forbidAccountButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
            unbindAccountButton.setClickable(true);
            unbindAccountButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
            emptyHintText.setVisibility(View.GONE);
            shopsLayout.setVisibility(View.GONE);
            noAccountLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * View holders stored as tags on inflated views. The click handlers use them to reach views
     * again without searching.
     */
    private class ShopGroupHolder{
        private TextView titleText;
        private TextView arrowText;
        private LinearLayout childContainer;
        private RelativeLayout headerLayout;
        private View divider;
    }

    private class ShopItemHolder{
        private LinearLayout container;
        private RadioButton radioButton;
        private TextView nameText;
        private TextView statusText;
        private View divider;
    }

    private class AccountHolder{
        private LinearLayout container;
        private RadioButton radioButton;
        private TextView nameText;
        private TextView typeText;
        private TextView statusText;
        private View divider;
    }


    /**
     * Unregisters the receiver registered in onCreate, so broadcasts stop reaching this destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }
}
