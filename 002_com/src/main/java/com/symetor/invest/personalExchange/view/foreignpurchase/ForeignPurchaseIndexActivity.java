/*
 * Runs the entry screen for personal foreign-exchange trades, in either RMB purchase mode or
 * foreign-currency settlement mode, chosen by the "flag" intent extra. onStartConn runs
 * queryAccounts, which checks the card, fills the shared currency maps in ExchangeUtils, and
 * builds parallel label and value lists of eligible signed accounts with the default one first.
 * Choosing an account, or in RMB mode the preselected first one, runs loadSubAccounts. That call
 * either fixes the single RMB sub-account or fills a selector of foreign sub-accounts. The submit
 * button runs queryDepositInfo, whose successful reply sets ExchangeUtils.currentCurrency and
 * calls goToDetail, which checks both selections and opens the detail screen for the mode.
 */
package com.symetor.invest.personalExchange.view.foreignpurchase;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.invest.personalExchange.view.model.AccountInfo;
import com.symetor.invest.personalExchange.view.model.ExchangeUtils;
import com.symetor.invest.personalExchange.view.rmbpurchase.RMBPurchaseDetailActivity;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 个人结售汇内层主页面 */
public class ForeignPurchaseIndexActivity extends CcbBaseAct {
    /**
     * Full account number of the current choice, taken from accountValues. An empty string means
     * no account is chosen yet. RMB mode preselects the first entry, while FPI mode starts empty
     * and waits for the user to pick.
     */
    private String selectedAccountValue = "";// 选择的账号

    /**
     * Composite sub-account string built in loadSubAccounts. It stays empty until a sub-account is
     * fixed or picked, and goToDetail refuses to continue while it is empty.
     */
    private String selectedSubAccount = "";

    /**
     * Eligible accounts in the order the server sent them. This list is not reordered when the
     * default account is moved to the front of the label and value lists, so code matches entries
     * by account number, never by index.
     */
    private List<AccountInfo> accountList = null;// 账号列表

    /**
     * Display text for each account, kept index-aligned with accountValues: either the alias or
     * the masked account number.
     */
    private List<String> accountLabels = null;

    private List<String> accountValues = null;

    /**
     * FPI-mode sub-account display strings, index-aligned with subAccountValues; the two lists are
     * filled and cleared together.
     */
    private List<String> subAccountLabels = null;

    private List<String> subAccountValues = null;

    private String defaultStatus = "1";

    private TextView accountText;

    private TextView subAccountText;

    private ImageView arrowIcon;

    private RelativeLayout subAccountLayout;

    private TransferSelector accountSelector;// 账号选择器

    private TransferSelector subAccountSelector;

    private AccountInfo selectedAccount;// 选择的账号

    private EbsBaseHandler queryHandler;// 查询

    private PrefsReader prefsReader;

    private Dialog dialog;

    /**
     * Maps a masked account number to its alias, and only holds accounts that have a non-empty
     * alias.
     */
    private HashMap<String, String> accountNameMap = null;

    /**
     * Read from the "flag" intent extra. "RMB" and "FPI" select the title, the sub-account filter
     * and which detail screen goToDetail opens.
     */
    private String PurchesType = "RMB";//区分人民币购汇和外币结汇

    private Boolean initFlag = true;

    /**
     * Starts true, becomes false after a sub-account query succeeds, and becomes true again after
     * one fails. Re-picking the same account therefore reloads sub-accounts only when no load has
     * succeeded yet or the last one failed.
     */
    private Boolean flag = true;//区分第一次选择

    /** 关闭提示框 */
    Runnable dismissDialogRunnable = new Runnable() {
        @Override
        public void run() {
            // The dialog field is set only by the notices' 不再提示 buttons, so it is still null until
            // one of those has been pressed.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_foreignpurchase_menu);
        accountList = new ArrayList<AccountInfo>();
        // Holds the FPIA and RMBP flags, which, once set to true, stop the trade notices from
        // showing again.
        prefsReader = new PrefsReader(mContext, "systeminfo_v2", Context.MODE_PRIVATE);
        initViews();
        accountNameMap = new HashMap<String, String>();
        // When this screen is hosted in CategoryActivity and its logBackStack returns true, a
        // "close_slider_menu" broadcast is sent.
        if (parent != null && parent instanceof CategoryActivity) {
            if (((CategoryActivity) parent).logBackStack()) {
                Intent intent = new Intent("close_slider_menu");
                mContext.sendBroadcast(intent);
            }
        }
    }

    /** 初始化视图 */
    private void initViews() {

        // Must be read before the title branch below. A value other than "RMB" or "FPI" leaves the
        // title and the account label unset.
        PurchesType = getIntent().getStringExtra("flag");

        // 初始化账号控件
        accountText = (TextView) findViewById(R.id.text_info_2);
        arrowIcon = (ImageView) findViewById(R.id.arraw_icon);
        subAccountText = (TextView) findViewById(R.id.text_info_3);
        subAccountLayout = (RelativeLayout) findViewById(R.id.item_3);
        // Hidden until loadSubAccounts has a usable sub-account to show.
        subAccountLayout.setVisibility(View.GONE);
        accountSelector = new TransferSelector();
        accountLabels = new ArrayList<String>();
        accountValues = new ArrayList<String>();
        accountSelector.setTitle("");
        subAccountSelector = new TransferSelector();
        subAccountLabels = new ArrayList<String>();
        subAccountValues = new ArrayList<String>();
        subAccountSelector.setTitle("");

        TextView tRight = (TextView) findViewById(R.id.text_info_1);

        // RMB mode uses the RMB-purchase title for both the screen and the application-wide title;
        // FPI mode uses the personal-foreign title from initTitle and a separate application
        // title.
        if ("RMB".equals(PurchesType)) {
            super.useDefaultTitle(RequestHelper.getString2(R.string.main_inter_rmb_purchased), false, true);
            tRight.setText("购汇账户");
            CcbApplication.jsonResults().setTitle(RequestHelper.getString2(R.string.main_inter_rmb_purchased), this);
        } else if ("FPI".equals(PurchesType)) {
            initTitle();
            tRight.setText("结汇账户");
            CcbApplication.jsonResults().setTitle(RequestHelper.getString2(R.string.main_inter_foreign), this);
        }

    }

    /** 连接前处理 */
    @Override
    public void onStartConn() {
        // Account loading starts here, so every later step depends on the reply handled below.
        queryAccounts();
    }

    /** 查询是否绑定账户 */
    public void queryAccounts() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("txCode", "NP0001");
        params.put("type", "0");

        // The handler is kept in a field. The order inside it matters: card check first, then the
        // currency maps, then account parsing, because later sub-account labels need the maps
        // filled.
        queryHandler = new EbsBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject obj) throws JSONException {
                String values = obj.toString();
                // Errors are detected by searching the whole serialized reply for the text
                // "errCode", so that key anywhere in the reply counts as a failure.
                if (values.contains("errCode")) {
                    handleDefaultErr(obj);
                    doAfter200(false);
                } else {
                    // A true result means the card is not allowed; checkCardInfo has already shown
                    // its own warning, so only the status is reported here.
                    if (checkCardInfo()) {
                        doAfter200(false);
                        return;
                    }
                    // loadCurrencyTypes returns false when the currency list cannot be parsed.
                    if (!loadCurrencyTypes()) {
                        showWarning("无法获取通用技术参数,请重启应用。。。");
                        doAfter200(false);
                        return;
                    }

                    ExchangeUtils.cashCurrencyNameByCode.size();

                    // The expected reply shape is response[0].result.accList; a missing key throws
                    // JSONException out of this handler.
                    JSONArray array = obj.getJSONArray("response");
                    JSONObject result = ((JSONObject) array.get(0)).getJSONObject("result");

                    JSONArray resultArray = result.getJSONArray("accList");
                    // All four collections are cleared, so a repeat query replaces the previous
                    // accounts instead of appending duplicates.
                    accountList.clear();
                    accountLabels.clear();
                    accountValues.clear();
                    accountNameMap.clear();
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject objSub = resultArray.getJSONObject(i);
                        String accSignStatus = objSub.getString("accSignStatus");
                        String accTypeDesc = objSub.getString("accTypeDesc");
                        String accType = objSub.getString("accType");

                        // Only accounts whose accSignStatus is "C" and whose type passes
                        // ExchangeUtils.isSpecialType are kept; all others are skipped silently.
                        if ("C".equals(accSignStatus) && ExchangeUtils.isSpecialType(accType)) {

                            AccountInfo accountInfo = new AccountInfo();
                            accountInfo.setAccountNo(objSub.getString("accNo"));
                            accountInfo.setTypeCode(accType);
                            accountInfo.setProductCode(objSub.getString("accTypeDesc"));
                            accountInfo.setBankBookNo(objSub.getString("accBBranchCode"));
                            accountInfo.setBranchNo(objSub.getString("accBranchCode"));
                            String alias = objSub.getString("accAlias");
                            // The alias is stored through setCurrency and isDefaultAcc through
                            // setAmount, so these AccountInfo fields carry those values rather
                            // than what their names suggest.
                            accountInfo.setCurrency(alias);
                            String isDefaultAcc = objSub.getString("isDefaultAcc");
                            accountInfo.setAmount(isDefaultAcc);

                            // 默认账户放在列表首位
                            if (!TextUtils.isEmpty(objSub.getString("accAlias"))) {
                                // Worked example: if A (alias "Wage", not default) comes before B
                                // (no alias, default), labels end as [masked B, "Wage"] and values
                                // as [B's number, A's number], while accountList stays [A, B].
                                if ("1".equals(isDefaultAcc)) {
                                    accountLabels.add(0, objSub.getString("accAlias"));
                                    accountValues.add(0, accountInfo.getAccountNo());
                                } else {
                                    accountLabels.add(objSub.getString("accAlias"));
                                    accountValues.add(accountInfo.getAccountNo());
                                }
                                // The key is the masked number, not the alias label added to the
                                // lists.
                                accountNameMap.put(AppHelper.maskMiddleDigits(objSub.getString("accNo")), alias);
                            } else {
                                if ("1".equals(isDefaultAcc)) {
                                    accountLabels.add(0, AppHelper.maskMiddleDigits(objSub.getString("accNo")));
                                    accountValues.add(0, accountInfo.getAccountNo());
                                } else {
                                    accountLabels.add(AppHelper.maskMiddleDigits(objSub.getString("accNo")));
                                    accountValues.add(accountInfo.getAccountNo());
                                }
                            }
                            accountList.add(accountInfo);
                        }
                    }

                    // With no eligible account, the else branch shows the no-eligible-account
                    // warning.
                    if (accountList.size() > 0) {

                        try {
                            // Index 0 holds the default account when the reply marks one;
                            // otherwise it holds the first eligible account.
                            String accountNo = accountLabels.get(0);

                            // If the label is a key in accountNameMap, the mapped alias is shown;
                            // otherwise the label itself is shown.
                            if (PurchesType.contains("RMB")) {
                                if (accountNameMap.get(accountNo) == null) {
                                    accountText.setText(accountLabels.get(0));
                                } else {
                                    accountText.setText(accountNameMap.get(accountNo));
                                }
                                selectedAccountValue = accountValues.get(0);
                                // When the RMB notice was already dismissed for good, sub-accounts
                                // load at once. Otherwise both notice buttons call loadSubAccounts
                                // once the dialog is closed.
                                if (prefsReader.getBoolean("RMBP", false)) {
                                    loadSubAccounts();
                                } else {
                                    showRmbNotice();
                                    doAfter200(true);

                                }
                            } else {
                                // FPI mode preselects nothing, so the user must open the selector;
                                // picking any account then differs from the empty value and
                                // triggers loadSubAccounts.
                                selectedAccountValue = "";
                                accountText.setHint("请选择");
                                findViewById(R.id.purchase_account_arrow).setVisibility(View.VISIBLE);
                                accountSelector.setData(accountLabels, accountValues);

                                showFpiNotice();
                                doAfter200(true);
                            }

                            // Runs in both modes, so the selector opens on the first (default)
                            // entry.
                            accountSelector.setPosition(0);
                            accountSelector.setData(accountLabels, accountValues);
                        } catch (Exception e) {
                            doAfter200(false);
                            showWarning("尊敬的客户，您名下没有已签约的龙卡通，理财卡，活期储蓄一折（卡）通，结算通（借记卡类型）账户，无法办理结售汇业务，由此带来的不便，敬请谅解。");
                        }

                    } else {
                        /**
                         * 对于accountList.size()=0的情况
                         */
                        showWarning("尊敬的客户，您名下没有已签约的龙卡通，理财卡，活期储蓄一折（卡）通，结算通（借记卡类型）账户，无法办理结售汇业务，由此带来的不便，敬请谅解。");
                        doAfter200(false);
                    }
                }
            }
        };

        // The reply is handled asynchronously by queryHandler above.
        RequestHelper.sendRequest(this, queryHandler, params);

    }

    /** 获取货币类型 **/
    public Boolean loadCurrencyTypes() {
        // Falls back to the built-in JSON list when the common parameter is empty.
        String currencyInfo = CommonParam.getParamValue("PersonalPurchasingCurrType");
        if (TextUtils.isEmpty(currencyInfo)) {
            currencyInfo =
                    "[{\"curDes\":\"美元\",\"curType\":\"840\",\"curFlag\":\"14\"},{\"curDes\":\"港币\",\"curType\":\"344\",\"curFlag\":\"13\"},{\"curDes\":\"加拿大元\",\"curType\":\"124\",\"curFlag\":\"28\"},{\"curDes\":\"日元\",\"curType\":\"392\",\"curFlag\":\"27\"},{\"curDes\":\"澳大利亚元\",\"curType\":\"036\",\"curFlag\":\"29\"},{\"curDes\":\"瑞士法郎\",\"curType\":\"756\",\"curFlag\":\"15\"},{\"curDes\":\"英镑\",\"curType\":\"826\",\"curFlag\":\"12\"},{\"curDes\":\"新加坡元\",\"curType\":\"702\",\"curFlag\":\"18\"},{\"curDes\":\"新西兰元\",\"curType\":\"554\",\"curFlag\":\"87\"},{\"curDes\":\"澳门元\",\"curType\":\"446\",\"curFlag\":\"81\"},{\"curDes\":\"韩元\",\"curType\":\"410\",\"curFlag\":\"72\"},{\"curDes\":\"欧元\",\"curType\":\"978\",\"curFlag\":\"33\"},{\"curDes\":\"人民币\",\"curType\":\"156\",\"curFlag\":\"01\"}]";
        }
        try {
            // Each entry must have curDes, curType and curFlag as strings; a missing key or bad
            // JSON ends parsing in the catch.
            JSONArray curJsonArray = new JSONArray(currencyInfo);
            for (int i = 0; i < curJsonArray.length(); i++) {
                JSONObject curJsonObj = (JSONObject) curJsonArray.get(i);
                String slfcd = curJsonObj.getString("curDes");
                String curType = curJsonObj.getString("curType");
                String curFlag = curJsonObj.getString("curFlag");

                // 过滤人民币
                if (!"156".equals(curType)) {
                    // Worked example: {curDes 美元, curType 840, curFlag 14} gives
                    // currencyNameByCode["840"]=美元, currencyCodeByName["美元"]=840 and
                    // cashCurrencyNameByCode["14"]=美元. These static maps are never cleared here,
                    // so repeat calls overwrite the same keys.
                    ExchangeUtils.currencyNameByCode.put(curType, slfcd);
                    ExchangeUtils.currencyCodeByName.put(slfcd, curType);
                    ExchangeUtils.cashCurrencyNameByCode.put(curFlag, slfcd);
                }

            }
        } catch (Exception e) {
            // Entries put before the failing one remain in the shared maps; the caller shows a
            // restart warning on false.
            Logger.info("获取币种异常=" + e.toString());
            return false;
        }
        // True only when parsing succeeded.
        return true;
    }

    /**
     * 点击处理
     * 
     * @param v
     */
    public void showNext(View v) {
        // Dispatches on the clicked view's id: item_2 picks the account, item_3 picks the
        // sub-account, and btn submits.
        switch (v.getId()) {
        case R.id.item_2:

            // A fresh listener replaces the previous one on every open, so it always reads the
            // current selection state.
            accountSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                @Override
                public void onItemSelected(String item, Object value) {
                    // The new value is read by the selector's position from accountValues, which
                    // is index-aligned with the labels the selector shows.
                    if (!(selectedAccountValue.equals(accountValues.get(accountSelector.getPosition())))
                            || (flag)) {
                        if (accountNameMap.get(item) == null) {
                            accountText.setText(item);
                        } else {
                            accountText.setText(accountNameMap.get(item));
                        }
                        // The old sub-account is cleared before reloading, so a stale choice from
                        // the previous account cannot reach goToDetail.
                        subAccountText.setText("");
                        subAccountText.setHint("子账户");
                        selectedSubAccount = "";
                        selectedAccountValue =accountValues.get(accountSelector.getPosition());
                        loadSubAccounts();
                    }

                }
            });

            accountSelector.show(mContext, accountText);

            break;

        case R.id.item_3:
            subAccountSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                @Override
                public void onItemSelected(String item, Object value) {
                    // Stores the full composite value, not the shorter label shown in
                    // subAccountText.
                    selectedSubAccount = subAccountValues.get(subAccountSelector.getPosition());
                    subAccountText.setText(item);

                }
            });
            subAccountSelector.show(mContext, subAccountText);
            break;
        case R.id.btn:
            // Submitting goes through the deposit query first; goToDetail only runs after that
            // query succeeds.
            queryDepositInfo();
            break;
        default:
            break;
        }
    }

    /** 跳到详细页面 */
    public void goToDetail() {
        // Both the account and the sub-account must be non-empty. In RMB mode the sub-account is
        // filled automatically by loadSubAccounts.
        if (TextUtils.isEmpty(selectedAccountValue)) {
            showWarning("请选择账户");
            return;
        } else {
            if (TextUtils.isEmpty(selectedSubAccount)) {
                showWarning("该账户无可用于结汇的外币，请选择其他账户。");
            } else {
                Intent intent = null;
                // The mode picks RMBPurchaseDetailActivity or ForeignPurchaseDetailActivity.
                if ("RMB".equals(PurchesType)) {
                    intent = new Intent(ForeignPurchaseIndexActivity.this, RMBPurchaseDetailActivity.class);
                } else if ("FPI".equals(PurchesType)) {
                    intent = new Intent(ForeignPurchaseIndexActivity.this, ForeignPurchaseDetailActivity.class);
                }

                // The AccountInfo whose number equals the selected value is passed as the
                // serializable extra "ACCTYPE".
                for (int i = 0; i < accountList.size(); i++) {
                    selectedAccount = accountList.get(i);
                    if (selectedAccountValue.equals(selectedAccount.getAccountNo())) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ACCTYPE", selectedAccount);
                        intent.putExtras(bundle);
                    }
                }
                // The composite sub-account string from loadSubAccounts is passed unchanged as
                // "twoLocation".
                intent.putExtra("twoLocation", selectedSubAccount);
                startActivity(intent);
            }

        }
    }

    /**
     * 根据选中账号找对应的存单信息
     */
    private void queryDepositInfo() {
        // The deposit query is placed in doTransfer of the listener handed to setPendingTransfer,
        // not sent directly.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                // The request is built only for the account whose number matches the selection;
                // with no selection nothing matches and no request is sent.
                for (int i = 0; i < accountList.size(); i++) {
                    selectedAccount = accountList.get(i);
                    if (selectedAccountValue.equals(selectedAccount.getAccountNo())) {

                        Map<String, String> params = new HashMap<String, String>();
                        ExchangeUtils.fillCommonRequestParams((HashMap<String, String>) params);
                        params.put("TXCODE", "SJH015");
                        params.put("Cst_AccNo", selectedAccount.getAccountNo());
                        // Currency, cash flag and deposit sequence are sent empty, so the query is
                        // not narrowed to one sub-account.
                        params.put("CcyCd", "");// 币种
                        params.put("CshEx_Cd", "");// 钞汇标识
                        params.put("Trm_DepSeqNo", "");
                        // 第一个通信包上送空值
                        params.put("ORG_TX_ID", "");
                        params.put("PAGE_UP_DOWN", "");
                        // 逻辑域属性
                        params.put("COMMUNICATE_STATUS", "000");
                        params.put("FLOW_STATUS", "000");
                        params.put("OPTIONAL_LL", "000");
                        params.put("ENTITY_LL", "000");
                        params.put("ENTITY_TOT_LL", "000");
                        // 专有域属性
                        params.put("INMO_FIELD_MAP", "000");
                        // 后端属性集
                        params.put("PAGE_STA_KEY", "");
                        params.put("PAGE_END_KEY", "");
                        params.put("COMMUNICATION_ITI_ID", "");
                        params.put("COMMUNICATION_PSN", "");
                        params.put("FLOW_ITI_ID", "");
                        params.put("FLOW_PSN", "");
                        params.put("TIMESTAMP", "");
                        params.put("EVT_TRACE_ID_EC", "");
                        params.put("SND_SERIAL_NO_EC", "");

                        params.put("REC_IN_PAGE", "");
                        params.put("PAGE_JUMP", "");

                        CcbBaseHandler depositHandler = new CcbBaseHandler() {

                            @Override
                            protected void handleRightJson(JSONObject object) throws JSONException {

                                // A null reply ends the flow with a failure status and no warning.
                                if (object == null) {
                                    doAfter200(false);
                                    return;
                                }

                                // A missing SUCCESS key counts as false, so it goes to the default
                                // error handling.
                                if (!object.optBoolean("SUCCESS")) {
                                    handleDefaultErr(object);
                                    Logger.error(object.toString());
                                    doAfter200(false);
                                } else {
                                    // Only the first CCBS_RSP_INFO entry is read. Its DpBkInNo
                                    // value becomes ExchangeUtils.currentCurrency before
                                    // goToDetail runs; an empty value stops without a warning.
                                    JSONArray array = object.getJSONArray("CCBS_RSP_INFO");
                                    JSONObject bankInfo = (JSONObject) array.get(0);
                                    String bankNo = bankInfo.optString("DpBkInNo");
                                    if (!TextUtils.isEmpty(bankNo)) {
                                        ExchangeUtils.currentCurrency = bankNo;
                                        goToDetail();
                                    } else {
                                        doAfter200(false);
                                    }

                                }
                            }
                        };

                        // The request goes to AnnuityUrls.url with a delay argument of 0.
                        AnnuitySmsHelper.sendDelayedRequest(mContext, params, 0, depositHandler,
                                true, AnnuityUrls.url);
                    }
                }

            }
        });

    }

    /** 查询子账户 */
    public void loadSubAccounts() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sub-account parameters come from the AccountInfo whose number equals
        // selectedAccountValue, including branch codes saved in queryAccounts.
        for (int i = 0; i < accountList.size(); i++) {
            selectedAccount = accountList.get(i);
            if (selectedAccountValue.equals(selectedAccount.getAccountNo())) {
                params.put("txCode", "NP0013");
                params.put("accNo", selectedAccount.getAccountNo());  // 签约账号
                params.put("accBranchCode", selectedAccount.getBranchNo()); // 签约账号分行号
                params.put("accBBranchCode", selectedAccount.getBankBookNo()); // 签约账号联行号

                params.put("accType", selectedAccount.getTypeCode());
                params.put("accTypeDesc", selectedAccount.getProductCode());
            }
        }

        EbsBaseHandler handler = new EbsBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject obj) throws JSONException {
                String values = obj.toString();
                // A failed query sets flag back to true, so re-picking the same account retries
                // the load.
                if (values.contains("errCode")) {
                    handleDefaultErr(obj);
                    doAfter200(false);
                    flag = true;
                } else {
                    flag = false;
                    JSONArray array = obj.getJSONArray("response");
                    JSONObject result = ((JSONObject) array.get(0)).getJSONObject("result");
                    // The expected reply shape is response[0].result.subAccList.
                    JSONArray resultArray = result.getJSONArray("subAccList");

                    subAccountLabels.clear();
                    subAccountValues.clear();

                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject subobj = resultArray.getJSONObject(i);
                        // 币种 = 人民币/港币/美元/欧元/日元/澳大利亚元/加拿大元
                        String currTypeDesc = subobj.getString("currTypeDesc");
                        // 现金账户账别 = 基本户/一般户/专用账户/临时导入账户/保证金账户/贵金属账户/
                        // 信用卡/理财卡/多币种账户/意外伤害保险卡/银行保证
                        String savingCodeDesc = subobj.getString("SavingCodeDesc");
                        // 钞汇标识 = 01人民币现钞 04外币现钞 98人民币现汇 99非人民币现汇
                        String cashTypeDesc = subobj.getString("cashTypeDesc");
                        // 币种 = 156/344/840/978/392/036/124
                        String currType = subobj.getString("currType");
                        // 可用余额 = 999999999.99
                        String usableBalance = subobj.getString("usableBalance");

                        String bankBookNo = subobj.getString("bankBookNo");
                        String cashType = subobj.getString("cashType");
                        String isCurrentFlag = subobj.getString("isCurrentFlag");

                        // Only sub-accounts whose isCurrentFlag is "0" are considered in either
                        // mode.
                        if ("0".equals(isCurrentFlag)) {
                            if ("RMB".equals(PurchesType)) {
                                // RMB mode takes the first RMB sub-account and returns at once,
                                // skipping the selector. The arrow is hidden because there is
                                // nothing to choose.
                                if (currTypeDesc.equals("人民币")) {
                                    String shouString = ExchangeUtils.cashCurrencyToName(currType)
                                            + " ," + savingCodeDesc + " ," + usableBalance;//币种 ，账别，可用余额
                                    subAccountText.setText(shouString);
                                    selectedSubAccount = shouString;
                                    arrowIcon.setVisibility(View.INVISIBLE);
                                    subAccountLayout.setVisibility(View.VISIBLE);
                                    doAfter200(true);
                                    return;
                                }

                            } else if ("FPI".equals(PurchesType)) {
                                // FPI mode keeps non-RMB sub-accounts whose currency code gives a
                                // non-empty name from cashCurrencyToName.
                                if (!currTypeDesc.equals("人民币") && !TextUtils.isEmpty(ExchangeUtils.cashCurrencyToName(currType))) {
                                    // 币种 ，账别 ，可用余额 ，钞汇标识
                                    subAccountLabels.add(ExchangeUtils.cashCurrencyToName(currType) + " ,"
                                            + savingCodeDesc + " ," + usableBalance + " ," + cashTypeDesc);
                                    // Worked example: with name N, saving type S, cash description
                                    // D, balance 100.00, code 840, book number B and cash type T,
                                    // the label is "N ,S ,100.00 ,D" and the value is "N ,S ,D
                                    // ,100.00 ,840 ,B ,T"; balance and cash description swap
                                    // places.
                                    subAccountValues.add(ExchangeUtils.cashCurrencyToName(currType) + " ,"
                                            + savingCodeDesc + " ," + cashTypeDesc + " ," + usableBalance + " ," + currType + " ," + bankBookNo + " ," + cashType);
                                }
                            }
                        }
                    }
                    // In RMB mode this is reached only when no RMB sub-account was found, and
                    // since RMB mode never fills these lists it always takes the else branch.
                    if (subAccountValues.size() > 0) {
                        subAccountSelector.setData(subAccountLabels, subAccountValues);
                        subAccountSelector.setPosition(0);
                        // The selector starts at the first entry, but nothing counts as chosen
                        // until the user picks one.
                        selectedSubAccount = "";
                        subAccountText.setHint("请选择");
                        arrowIcon.setVisibility(View.VISIBLE);
                        subAccountLayout.setVisibility(View.VISIBLE);
                        doAfter200(true);
                    } else {
                        // The row is hidden again and the user is told to choose a different
                        // account.
                        subAccountLayout.setVisibility(View.GONE);
                        doAfter200(false);
                        showWarning("该账户无可用于结汇的外币，请选择其他账户。");
                    }
                }
            }
        };

        RequestHelper.sendRequest(this, handler, params);
    }

    /** 初始化标题 */
    private void initTitle() {

        // Used only in FPI mode.
        super.useDefaultTitle(RequestHelper.getString2(R.string.main_inter_personal_foreign), false, true);
    }

    /** 显示警告 */
    public void showWarning(String warning) {
        // Shows a dialog with the warning icon and a single 确定 button that only closes it, on the
        // activity CcbApplication reports as current.
        DialogUtil.showDialog(MainActivity.getInstance(), CcbApplication.jsonResults().currentActivity, true,
                null, getResources().getDrawable(R.drawable.warning),
                warning, null, null, "确定", new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 检查用户卡的信息，判断是否允许办理
     * 
     * @return 是否是无效卡
     */
    public Boolean checkCardInfo() {

        // Returns true when the card is not allowed. The card type check runs first; the ID length
        // check runs only when the type is "01".
        Boolean errType = false;

        if (!CcbApplication.jsonResults().getAppValue("CARD_TYPE").equals("01")) {
            String warning = CcbApplication.jsonResults().currentActivity.getResources().getString(R.string.onlySmbMsg);
            showWarning(warning);
            errType = true;

            Logger.info("账户类型：" + CcbApplication.jsonResults().getAppValue("CARD_TYPE"));

        } else if (CcbApplication.jsonResults().getAppValue("CARD_ID").length() == 15) {
            String warning = CcbApplication.jsonResults().currentActivity.getResources().getString(R.string.onlyIdSmbMsg);
            showWarning(warning);
            errType = true;
            Logger.info("省份证位数="
                    + CcbApplication.jsonResults().getAppValue("CARD_ID").length());

        }

        return errType;
    }

    /** 显示外汇注意事项 */
    public void showFpiNotice() {
        // The notice is skipped entirely once FPIA has been saved as true.
        if (!prefsReader.getBoolean("FPIA", false)) {
            DialogUtil.showChoiceDialog(CcbApplication.jsonResults().currentActivity, false, "交易提示", null,
                    "尊敬的客户：\n"
                            + "        为了保护您的合法权益，请您在使用手机银行结售渠道办理个人结售汇业务前认真阅读以下内容：\n\n"
                            + "1.以18位身份证开户,并在我行进行了手机银行签约的客户方可通过我行手机银行办理个人结售汇业务。\n\n"
                            + "2.我行手机银行渠道支持澳大利亚元、加拿大元、港币、日元、瑞士法郎、英镑、美元、欧元、新加坡元、韩元、澳元、新西兰元等币种的个人结售汇业务。\n\n"
                            + "3.通过手机银行渠道办理的个人结汇及购汇应符合国家外汇管理局年度总额管理规定，个人结汇及购汇的年度总额分别为每人每年等值5万美元。\n\n"
                            + "4.您应当遵守结售汇年度总额管理规定，不得以分拆结售汇等方式逃避年度总额的监管。国家外汇管理局将根据有关外汇管理规定，定期筛查涉嫌分拆结售汇业务的客户名单，进行“负面清单”管理。如果您被纳入关注名单，国家外汇管理局有权调整您的结售汇年度总额。\n\n"
                            + "5.如果您需要提取外币现钞，建议先电话咨询400-000-0000确认提钞网点，并与提钞网点联系约款和提钞事宜，以便顺利办理。  \n\n"
                            + "          您在我行手机银行办理个人结售汇交易业务时，应遵守国家外汇管理政策和我行相关规定。目前我行手机银行结售汇系统尚处于试运行阶段，如遇异常情况，敬请谅解，如有疑问，可详询我行客服电话400-000-0000。",
                    "不再提示", new DialogUtil.DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(Dialog dialog) {
                            // The dialog is kept in the field so that dismissDialogRunnable can
                            // close it.
                            ForeignPurchaseIndexActivity.this.dialog = dialog;
                            prefsReader.openEditor().putBoolean("FPIA", true)
                                    .commit();
                            ForeignPurchaseIndexActivity.this.dialog.dismiss();

                        }
                    }, "确定", new DialogUtil.DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(Dialog dialog) {
                            // 确定 only closes the dialog, so the notice appears again on the next
                            // account load.
                            dialog.dismiss();

                        }
                    });
        }
    }


    /** 显示人民币注意事项 */
    public void showRmbNotice() {
        // Also checked by the caller; when RMBP is already true the caller loads sub-accounts
        // itself and this method does nothing.
        if (!prefsReader.getBoolean("RMBP", false)) {
            DialogUtil
            .showChoiceDialog(
                    CcbApplication.jsonResults().currentActivity,
                false,
                    "交易提示",
                    null,
                    "尊敬的客户：\n"
                    + "        为了保护您的合法权益，请您在使用手机银行结售渠道办理个人结售汇业务前认真阅读以下内容：\n\n"
                    + "1.以18位身份证开户,并在我行进行了手机银行签约的客户方可通过我行手机银行办理个人结售汇业务。\n\n"
                    + "2.我行手机银行渠道支持澳大利亚元、加拿大元、港币、日元、瑞士法郎、英镑、美元、欧元、新加坡元、韩元、澳元、新西兰元等币种的个人结售汇业务。\n\n"
                    + "3.通过手机银行渠道办理的个人结汇及购汇应符合国家外汇管理局年度总额管理规定，个人结汇及购汇的年度总额分别为每人每年等值5万美元。\n\n"
                    + "4.您应当遵守结售汇年度总额管理规定，不得以分拆结售汇等方式逃避年度总额的监管。国家外汇管理局将根据有关外汇管理规定，定期筛查涉嫌分拆结售汇业务的客户名单，进行“负面清单”管理。如果您被纳入关注名单，国家外汇管理局有权调整您的结售汇年度总额。\n\n"
                    + "5.如果您需要提取外币现钞，建议先电话咨询400-000-0000确认提钞网点，并与提钞网点联系约款和提钞事宜，以便顺利办理。  \n\n"
                    + "          您在我行手机银行办理个人结售汇交易业务时，应遵守国家外汇管理政策和我行相关规定。目前我行手机银行结售汇系统尚处于试运行阶段，如遇异常情况，敬请谅解，如有疑问，可详询我行客服电话400-000-0000。",
                            "不再提示", new DialogUtil.DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(Dialog dialog) {
                            ForeignPurchaseIndexActivity.this.dialog = dialog;
                            prefsReader.openEditor().putBoolean("RMBP", true)
                            .commit();
                            ForeignPurchaseIndexActivity.this.dialog.dismiss();
                    // The RMB sub-account query starts only after the notice is closed; both
                    // buttons do this.
                    loadSubAccounts();

                }
            }, "确定", new DialogUtil.DialogButtonListener() {
                @Override
                public void onDialogButtonClicked(Dialog dialog) {
                    dialog.dismiss();
                    // Unlike 不再提示, this button does not save RMBP, so the notice shows again next
                    // time.
                    loadSubAccounts();
                }
            });
        }
    }

}
