/*
 * Shows a merchant order for payment from the phone and lets the user pay in one of two modes. In
 * account mode, the default, a card from the saved history or a newly typed card is checked
 * against the last four digits of the phone and ID number (SJ6011). The other mode, entered
 * through switchToNewCardMode after a net-bank login, lets the user pick one of their own
 * server-listed accounts. onStartConn decrypts the order (SJ6010) into payParams. The login path
 * runs checkNetBankLogin, then prepareUserInfo (possibly a background SU7010 request answered
 * through resultHandler), then queryAccountGroup (SJ6012), then one or two SJ6013 limit queries,
 * and ends in switchToNewCardMode. accountPayMode, accountNo and the parallel showList/dataList
 * lists are the state that click handlers and network callbacks share.
 */
package com.symetor.netbankphonepay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.http.RequestUtils;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.http.CookieJar;
import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;
import com.symetor.common.log.Logger;
import com.symetor.common.xml.XmlNode;
import com.symetor.common.xml.XmlReader;
import com.symetor.common.xml.XmlTreeBuilder;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.login.LoginLauncher;
import com.symetor.mobile.security.UserTokenChecker;
import com.symetor.netbankphonepay.util.BindStateChecker;
import com.symetor.netbankphonepay.util.CardTypes;
import com.symetor.touchID.fingerprintManager.settings.FingerprintSupport;
import com.symetor.utils.AppHelper;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoAct extends CcbBaseAct {
    private final double amountLimit;
    /**
     * Text of the "white" element in the SU7010 XML reply, set by parseResponseXml and passed
     * unchanged to PaymentDialogAct.
     */
    private String white;
    /**
     * PARAM_VALUE of the MBANK_PAY_LIMIT query, kept as the server's string and handed to
     * PaymentDialogAct without parsing.
     */
    private String largeAmountLimit;
    /**
     * Position in the server account list of the first account that passes
     * CardTypes.isCheckRequired, or -1 until queryAccountGroup finds one. The selector listener
     * jumps back to it when the user picks an account that fails the check.
     */
    private int selectedIndex;
    private String merchantId;
    /**
     * SET_FLAG from the SJ6012 reply; queryLargeAmountLimit passes it to
     * FingerprintSupport.isPayAllowed to decide whether the fingerprint limit is queried.
     */
    private String setFlag;
    /**
     * PARAM_VALUE of the MBANK_TOUCHPAY_LIMIT query, compared as a double against the order's
     * PAYMENT.
     */
    private String fingerprintLimit;
    /**
     * True only when the payment fits under fingerprintLimit and
     * FingerprintSupport.isLoginOnlyAllowed agrees. It goes to PaymentDialogAct as isFPPay.
     */
    private boolean fingerprintPay;
    /**
     * Holds the bind-state string that BindStateChecker reports to checkNetBankLogin, later given
     * to FingerprintSupport.isLoginOnlyAllowed.
     */
    private String fingerprintToken;
    /**
     * Written by parseResponseXml and read by requestUserToken, both on the worker thread started
     * in prepareUserInfo; true makes the handler take the failure branch.
     */
    private boolean requestFailed;
    /**
     * Newline-joined text of the reply's p elements. On success resultHandler reads line index 1
     * as the user id and index 2 as the mobile number.
     */
    private String noticeText;
    private String userId;
    private String userMobile;
    private Dialog loadingDialog;
    /**
     * The what codes resultHandler tells apart: 0 for failure and 1 for success, which
     * requestUserToken sends as literals.
     */
    private final int msgFail;
    private final int msgSuccess;
    /**
     * Created in the constructor with no Looper argument, so it binds to the thread building the
     * activity. That lets the worker thread in prepareUserInfo hand its result back to that
     * thread.
     */
    private Handler resultHandler;
    private TextView titleText;
    private LinearLayout certificateLayout;
    private EditText certificateEdit;
    private EditText phoneEdit;
    private TextView helperText;
    private EditText newCardEdit;
    private TextView cardShowText;
    private ImageView spotImage;
    private TransferSelector accountSelector;
    /**
     * Length of the card field after the previous edit, so afterTextChanged can tell typing
     * forward from deleting.
     */
    private int cardTextLength;
    private String accountNo;
    private String lastFourNum;
    private String certificateNo;
    /**
     * Raw JSON array string read from the history_pay_acc preference.
     */
    private String historyJson;
    private JSONArray historyArray;
    /**
     * showList and dataList are parallel: showList.get(i) is the label shown for the account
     * object dataList.get(i).
     */
    private List<String> showList;
    private List<JSONObject> dataList;
    /**
     * True in account mode, where a card is verified by phone and ID digits. switchToNewCardMode
     * sets it false, which changes what the selector, the helper text and the submit button do.
     */
    private boolean accountPayMode;
    /**
     * Read from the is_account_pay preference, default true. When false, onStartConn starts the
     * login check without a tap.
     */
    private boolean preferAccountPay;
    /**
     * Set only when the user taps the helper text. It makes handleLoginFailure open the login
     * screen once instead of falling back to account mode, and is cleared when that happens.
     */
    private boolean loginRequested;
    /**
     * Every field of the decrypted order as strings. It stays null until SJ6010 succeeds, and the
     * submit, exit and verification paths read from it.
     */
    private ParceableMap payParams;
    private PrefsReader prefs;
    private String phonePayAccMsg;
    /**
     * SKEY from the SJ6012 reply, passed to PaymentDialogAct as netBankSkey.
     */
    private String netBankSkey;
    /**
     * Counts SJ6011 status-2 replies while a typed card is used; reaching 3 ends the attempt with
     * a session reset.
     */
    private int certErrorCount;

    public OrderInfoAct() {
        this.titleText = null;
        this.certificateLayout = null;
        this.certificateEdit = null;
        this.phoneEdit = null;
        this.helperText = null;
        this.newCardEdit = null;
        this.cardShowText = null;
        this.spotImage = null;
        this.accountSelector = null;
        this.cardTextLength = 0;
        this.accountNo = null;
        this.lastFourNum = null;
        this.certificateNo = null;
        this.historyJson = null;
        this.historyArray = null;
        this.showList = null;
        this.dataList = null;
        this.accountPayMode = true;
        this.preferAccountPay = true;
        this.loginRequested = false;
        this.amountLimit = 5000.0D;
        this.payParams = null;
        this.prefs = null;
        this.phonePayAccMsg = null;
        this.netBankSkey = null;
        this.selectedIndex = -1;
        this.merchantId = "";
        this.setFlag = "";
        this.fingerprintLimit = "";
        this.fingerprintPay = false;
        this.fingerprintToken = "";
        this.requestFailed = false;
        this.noticeText = "";
        this.userId = "";
        this.userMobile = "";
        this.loadingDialog = null;
        this.msgFail = 0;
        this.msgSuccess = 1;
        // Runs on the thread the handler is bound to, after the worker thread has finished
        // requestUserToken.
        this.resultHandler = new Handler() {
            public void handleMessage(Message msg) {
                // The loading dialog shown by prepareUserInfo is closed before either outcome is
                // handled.
                if(OrderInfoAct.this.loadingDialog != null) {
                    OrderInfoAct.this.loadingDialog.dismiss();
                    OrderInfoAct.this.loadingDialog.cancel();
                }

                if(1 == msg.what) {
                    // For example, noticeText "Notice\nU001\n13800000000\n" splits into ["Notice",
                    // "U001", "13800000000"], so the user id is U001 and the mobile is
                    // 13800000000. Fewer than three lines would throw
                    // ArrayIndexOutOfBoundsException here.
                    String[] strArray = OrderInfoAct.this.noticeText.split("\n");
                    OrderInfoAct.this.userId = strArray[1];
                    CcbApplication.jsonResults().setUserId(OrderInfoAct.this.userId);
                    OrderInfoAct.this.userMobile = strArray[2];
                    CcbApplication.jsonResults().setUserMobile(OrderInfoAct.this.userMobile);
                    // The cached id and mobile let later queries run without another token
                    // request; queryAccountGroup reads the mobile back from the same shared
                    // object.
                    OrderInfoAct.this.queryAccountGroup();
                } else {
                    // On failure a warning dialog is shown, and its button sends the screen back
                    // to account mode.
                    DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, OrderInfoAct.this.mContext.getResources().getDrawable(R.drawable.warning), "", null, null, "", new DialogUtil.DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                            OrderInfoAct.this.resetToAccountMode();
                        }
                    });
                }

            }
        };
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mif_netbankphonepay_orderinfoact);
        // Hides the title's left button, so the page offers no back button of its own.
        this.findViewById(com.symetor.common.R.id.ccb_title_left_btn).setVisibility(View.GONE);
        this.initViews();
    }

    private void initViews() {
        this.showList = new ArrayList();
        this.dataList = new ArrayList();
        this.titleText = (TextView)this.findViewById(com.symetor.common.R.id.ccb_title_text);
        this.spotImage = (ImageView)this.findViewById(R.id.mif_netbankphonepay_single_spot);
        this.certificateLayout = (LinearLayout)this.findViewById(R.id.mif_netbankphonepay_linearlayout_certificate);
        this.helperText = (TextView)this.findViewById(R.id.mif_netbankphonepay_orderinfoact_account_helper);
        // Preference file holding is_account_pay and the saved card history under history_pay_acc.
        this.prefs = new PrefsReader(this, "netbank_phone_pay", 0);
        this.preferAccountPay = this.prefs.getBoolean("is_account_pay", true);
        this.cardShowText = (TextView)this.findViewById(R.id.mif_netbankphonepay_new_card_show);
        this.newCardEdit = (EditText)this.findViewById(R.id.mif_netbankphonepay_edit_new_card);
        // Card numbers are typed through the secure keyboard on its digit layer.
        SecureKeyboard.attach(this.newCardEdit, null, new InputControl(-1, false, true, true, true, false, CharLayer.DIG), "");
        this.newCardEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // while typing forward, group the card number in blocks of four digits
                if(OrderInfoAct.this.cardTextLength < s.length() && (s.length() + 1) % 5 == 0) {
                    s.append(" ");
                }

                // Recorded after any append so the next call compares against the grouped length.
                OrderInfoAct.this.cardTextLength = s.length();
            }
        });
        this.certificateEdit = (EditText)this.findViewById(R.id.mif_netbankphonepay_edit_certificate);
        // The certificate field uses the secure keyboard with no input control.
        SecureKeyboard.attach(this.certificateEdit, null, null);
        this.phoneEdit = (EditText)this.findViewById(R.id.mif_netbankphonepay_edit_phone);
        SecureKeyboard.attach(this.phoneEdit, null, new InputControl(4, false, true, true, true, false, CharLayer.DIG), "");
        this.accountSelector = new TransferSelector(false);
        // The item's data object has different keys per mode: saved history entries carry pay_acc
        // and last_four_num, while server accounts from SJ6012 carry ACCT_TYPE, ACCT_NO and
        // TRANSTATUS.
        this.accountSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String showName, Object dataObj) {
                OrderInfoAct.this.cardShowText.setVisibility(View.VISIBLE);
                JSONObject acc = (JSONObject)dataObj;
                if(OrderInfoAct.this.accountPayMode) {
                    try {
                        OrderInfoAct.this.cardShowText.setText(showName);
                        OrderInfoAct.this.accountNo = acc.getString("pay_acc");
                        OrderInfoAct.this.lastFourNum = acc.getString("last_four_num");
                        // Fills the phone field with the last four digits stored with the saved
                        // card, so onClick reads them back from there.
                        OrderInfoAct.this.phoneEdit.setText(OrderInfoAct.this.lastFourNum);
                    } catch (JSONException ex) {
                        Logger.error(ex.toString());
                    }
                } else {
                    try {
                        // Only accounts passing CardTypes.isCheckRequired are accepted. For any
                        // other account the user sees a helper message and the selector returns to
                        // selectedIndex, leaving accountNo unchanged.
                        if(CardTypes.isCheckRequired(acc.getString("ACCT_TYPE"), acc.getString("ACCT_NO"), acc.getString("TRANSTATUS"))) {
                            OrderInfoAct.this.cardShowText.setText(showName);
                            OrderInfoAct.this.accountNo = acc.getString("ACCT_NO");
                            OrderInfoAct.this.phonePayAccMsg = acc.toString();
                        } else {
                            DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, OrderInfoAct.this.mContext.getString(R.string.mif_netbankphonepay_orderinfoact_phone_helper));
                            if(-1 != OrderInfoAct.this.selectedIndex) {
                                OrderInfoAct.this.accountSelector.selectPosition(OrderInfoAct.this.selectedIndex);
                            }
                        }
                    } catch (JSONException ex) {
                        Logger.error(ex.toString());
                    }
                }

                // Any pick hides and clears the typed-card field, so onClick takes accountNo from
                // the selection and not from typed text.
                OrderInfoAct.this.newCardEdit.setText((CharSequence)null);
                OrderInfoAct.this.newCardEdit.setVisibility(View.GONE);
            }
        });
        // The screen always starts in account mode, which also loads the saved card history.
        this.resetToAccountMode();
    }

    public void onStartConn() {
        // Decrypts the order passed in the intent. On failure an error dialog ends the session; on
        // success the order fields fill the header views.
        this.requestEncryptParams(new CcbBaseHandler() {
            protected void handleRightJson(JSONObject json) throws JSONException {
                boolean success = json.getBoolean("SUCCESS");
                if(!success) {
                    OrderInfoAct.this.showErrorDialog(json);
                } else {
                    OrderInfoAct.this.payParams = new ParceableMap();
                    // Every key of the reply, SUCCESS included, is copied into payParams as a
                    // string.
                    Iterator it = json.keys();
                    while(it.hasNext()) {
                        String key = (String)it.next();
                        String value = json.getString(key);
                        OrderInfoAct.this.payParams.putValue(key, value);
                    }

                    Logger.debug("params -----> " + OrderInfoAct.this.payParams.toString());
                    OrderInfoAct.this.merchantId = OrderInfoAct.this.payParams.getValue("MERCHANTID");
                    String proInfo = OrderInfoAct.this.payParams.getValue("PROINFO");
                    // The product-info row is hidden when PROINFO is missing or empty.
                    if(TextUtils.isEmpty(proInfo)) {
                        OrderInfoAct.this.findViewById(R.id.mif_netbankphonepay_order_info_title_layout).setVisibility(View.GONE);
                    } else {
                        ((TextView)OrderInfoAct.this.findViewById(R.id.mif_netbankphonepay_linearlayout_order_info_title)).setText(proInfo);
                    }

                    ((TextView)OrderInfoAct.this.findViewById(R.id.mif_netbankphonepay_textview_order_info_mertherName)).setText(OrderInfoAct.this.payParams.getValue("MERCHANTNAME"));
                    ((TextView)OrderInfoAct.this.findViewById(R.id.mif_netbankphonepay_order_info_linearlayout_order_id)).setText(Html.fromHtml("" + OrderInfoAct.this.payParams.getValue("ORDERID") + ""));
                    ((TextView)OrderInfoAct.this.findViewById(R.id.order_account)).setText("" + OrderInfoAct.this.payParams.getValue("PAYMENT"));
                    // When the preference prefers the logged-in account mode, the login check
                    // starts at once. loginRequested is still false here, so a failed check
                    // quietly stays in account mode instead of opening login.
                    if(!OrderInfoAct.this.preferAccountPay) {
                        OrderInfoAct.this.checkNetBankLogin();
                    }
                }

                doAfter200(success);
            }
        });
    }

    protected void onPageShow() {
        Logger.debug("onPageShow");
        // Resets the shared session state and registers this page whenever it is shown.
        CcbApplication.jsonResults().resetSession();
        CcbApplication.jsonResults().registerPage(this);
    }

    /**
     * Sends SJ6010 with the encrypted "payParam" intent extra. All SJ60xx requests in this class
     * go to the same IBS URL built from the string table.
     */
    private void requestEncryptParams(EbsBaseHandler handler) {
        Map<String, String> params = new HashMap();
        params.put("TXCODE", "SJ6010");
        params.put("ENCRY_PARAM", this.getIntent().getStringExtra("payParam"));
        AnnuitySmsHelper.sendRequest(this, handler, params, true, UrlConfig.getIbsUrl() + StringTable.decode(StringTable.encodedTable1));
    }

    public void onClick(View view) {
        switch(view.getId()) {
            // The dot icon and, outside account mode, the card label both open the account
            // selector over the card field.
            case R.id.mif_netbankphonepay_single_spot:
                this.accountSelector.show(this, this.newCardEdit);
                break;
            case R.id.mif_netbankphonepay_orderinfoact_account_helper:
                // The helper text toggles modes: in account mode it starts the login check and
                // opens login on failure; in the other mode it returns to account mode.
                if(this.accountPayMode) {
                    this.loginRequested = true;
                    this.checkNetBankLogin();
                } else {
                    this.resetToAccountMode();
                }
                break;
            case R.id.mif_netbankphonepay_order_info_linearlayout_cancel:
                if(this.accountPayMode) {
                    // The ID digits are required only in account mode. The phone digits are taken
                    // from the field as typed, which may be the value prefilled from history.
                    this.certificateNo = this.certificateEdit.getText().toString();
                    if(TextUtils.isEmpty(this.certificateNo)) {
                        DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "请输入证件号码后四位");
                        return;
                    }

                    this.lastFourNum = this.phoneEdit.getText().toString();
                }

                // A visibility of 0 is View.VISIBLE. A typed card wins over any selection, with
                // grouping spaces removed, so "1234 5678 9012 3456" becomes "1234567890123456".
                if(this.newCardEdit.getVisibility() == 0) {
                    this.accountNo = this.newCardEdit.getText().toString().replaceAll(" ", "");
                }

                if(TextUtils.isEmpty(this.accountNo)) {
                    DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "请输入付款卡号");
                    return;
                }

                // Account mode must pass server verification first; the other mode goes straight
                // to the payment dialog with the chosen account and the limits collected during
                // login.
                if(this.accountPayMode) {
                    this.verifyCardInfo();
                } else {
                    Intent intent = new Intent(this, PaymentDialogAct.class);
                    intent.putExtra("netBankSkey", this.netBankSkey);
                    intent.putExtra("params", this.payParams);
                    intent.putExtra("payAcc", this.accountNo);
                    intent.putExtra("isAccountPay", this.accountPayMode);
                    intent.putExtra("phonePayAccMsg", this.phonePayAccMsg);
                    intent.putExtra("white", this.white);
                    intent.putExtra("largeAmountLimit", this.largeAmountLimit);
                    intent.putExtra("isFPPay", this.fingerprintPay);
                    this.startActivity(intent, -1);
                }
                break;
            case com.symetor.common.R.id.ccb_title_right_btn:
                // Leaves the payment and returns to the calling app using the order's
                // THIRDAPPINFO.
                PayExitHelper.exitPayWithThirdApp(this.payParams.getValue("THIRDAPPINFO"), "");
                break;
            case R.id.mif_netbankphonepay_new_card_show:
                // In account mode, tapping the shown card clears the card, phone and ID fields and
                // switches to typing a new card.
                if(this.accountPayMode) {
                    this.cardShowText.setText((CharSequence)null);
                    this.phoneEdit.setText((CharSequence)null);
                    this.certificateEdit.setText((CharSequence)null);
                    this.cardShowText.setVisibility(View.GONE);
                    this.newCardEdit.setVisibility(View.VISIBLE);
                    this.newCardEdit.requestFocus();
                } else {
                    this.accountSelector.show(this, this.newCardEdit);
                }
        }

    }

    /**
     * Verifies the card in account mode with SJ6011, sending the order id, amount, merchant and
     * counter fields from payParams plus the phone and ID digits. STATUS and OPEN_FLAG in the
     * reply choose the next screen.
     */
    private void verifyCardInfo() {
        Map<String, String> params = new HashMap();
        PayErrorHandler handler = new PayErrorHandler() {
            protected void handleRightJson(JSONObject json) throws JSONException {
                boolean success = json.getBoolean("SUCCESS");
                if(!success) {
                    handleDefaultErr(json);
                } else {
                    // Judging by the messages, STATUS 0 means the card checked out, 1 means the
                    // phone digits did not match and 2 means the ID digits did not match. Any
                    // other status is ignored.
                    int status = json.getInt("STATUS");
                    if(status == 0) {
                        int openFlag = json.getInt("OPEN_FLAG");
                        Intent intent = new Intent();
                        intent.putExtra("isAccountPay", OrderInfoAct.this.accountPayMode);
                        intent.putExtra("last_four_num", OrderInfoAct.this.lastFourNum);
                        intent.putExtra("accountPayAccMsg", json.toString());
                        intent.putExtra("params", OrderInfoAct.this.payParams);
                        intent.putExtra("payAcc", OrderInfoAct.this.accountNo);
                        // OPEN_FLAG 1 or 3 goes straight to PaymentDialogAct. 0 opens
                        // AccountPayOpenServiceAct, and any other value shows a message that the
                        // opening status is wrong.
                        if(1 != openFlag && 3 != openFlag) {
                            if(openFlag == 0) {
                                intent.setClass(OrderInfoAct.this, AccountPayOpenServiceAct.class);
                                // An ACCT_TYPE of 30 adds isCreditType to the intent for the
                                // opening screen.
                                if(30 == json.getInt("ACCT_TYPE")) {
                                    intent.putExtra("isCreditType", true);
                                }

                                OrderInfoAct.this.startActivity(intent);
                            } else {
                                DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "支付开通状态返回不正确");
                            }
                        } else {
                            intent.setClass(OrderInfoAct.this, PaymentDialogAct.class);
                            OrderInfoAct.this.startActivity(intent, -1);
                        }
                    } else if(1 == status) {
                        DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "手机号码校验不过，请重新输入手机号码后四位");
                        OrderInfoAct.this.phoneEdit.setText((CharSequence)null);
                    } else if(2 == status) {
                        // The error count grows only while a typed card is used; on the third
                        // mismatch a dialog resets the session once it is dismissed.
                        if(OrderInfoAct.this.newCardEdit.getVisibility() == 0) {
                            if(3 == ++OrderInfoAct.this.certErrorCount) {
                                DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, OrderInfoAct.this.getResources().getDrawable(R.drawable.warning), "您的证件号码已输错三次，请重新支付", null, null, "", new DialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                        CcbApplication.jsonResults().resetSession();
                                    }
                                });
                            } else {
                                DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "证件号码校验不过，请重新输入证件号码后四位");
                                OrderInfoAct.this.certificateEdit.setText((CharSequence)null);
                            }
                        } else {
                            // For a saved card, the ID field is cleared and the history is
                            // reloaded without this account. Because delOrderAcc is non-empty, the
                            // shortened history is also written back to preferences.
                            DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "");
                            OrderInfoAct.this.certificateEdit.setText((CharSequence)null);
                            OrderInfoAct.this.loadHistoryAccounts(OrderInfoAct.this.accountNo);
                        }
                    }
                }

            }
        };
        params.put("TXCODE", "SJ6011");
        params.put("ORDERID", this.payParams.getValue("ORDERID"));
        params.put("ACCT_NO", this.accountNo);
        params.put("AMOUNT", this.payParams.getValue("PAYMENT"));
        params.put("", "01");
        params.put("CURR_IDEN", "0");
        params.put("MERCHANT_CODE", this.payParams.getValue("MERCHANTID"));
        params.put("CUNT_NO", this.payParams.getValue("POSID"));
        params.put("ASS_ACCT_BRAN", this.payParams.getValue("MERBRANCH"));
        params.put("", "0");
        params.put("SUB_MOBILE", this.lastFourNum);
        params.put("SUB_CERT_ID", this.certificateNo);
        AnnuitySmsHelper.sendRequest(this, handler, params, true, UrlConfig.getIbsUrl() + StringTable.decode(StringTable.encodedTable1));
    }

    /**
     * Checks the stored login token first; only a valid token leads to the asynchronous bind-state
     * query.
     */
    private void checkNetBankLogin() {
        UserTokenChecker tokenChecker = new UserTokenChecker(this.mContext);
        if(!tokenChecker.isLoginValid()) {
            this.handleLoginFailure();
        } else {
            BindStateChecker.getInstance().checkBindState(this.mContext, new BindStateChecker.BindStateCallback() {
                @Override
                public void onResult(String bindState) {
                    // The bind state is stored whatever its value, for the later fingerprint
                    // check.
                    OrderInfoAct.this.setFingerprintToken(bindState);
                    // States "1" and "2" both continue to load user details, "3" shows a
                    // frozen-login warning and leaves the mode unchanged, and any other value
                    // counts as a login failure.
                    if("1".equals(bindState)) {
                        OrderInfoAct.this.prepareUserInfo();
                    } else if("2".equals(bindState)) {
                        OrderInfoAct.this.prepareUserInfo();
                    } else if("3".equals(bindState)) {
                        AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, OrderInfoAct.this.mContext.getString(R.string.mif_netbankphonepay_finger_login_frozen));
                    } else {
                        OrderInfoAct.this.handleLoginFailure();
                    }

                }
            });
        }
    }

    private void handleLoginFailure() {
        // A user-requested login opens the login screen once; onActivityResult picks up from there
        // when it returns OK.
        if(this.loginRequested) {
            this.loginRequested = false;
            LoginLauncher.startLogin(this);
        } else {
            this.resetToAccountMode();
        }

    }

    /**
     * Takes the user id and mobile cached in the shared session if both are present. Otherwise it
     * reads UserToken from the "keychain" preferences and fetches them with SU7010 on a new thread
     * while a loading dialog shows.
     */
    private void prepareUserInfo() {
        this.userId = CcbApplication.jsonResults().getLoginUserId();
        this.userMobile = CcbApplication.jsonResults().getUserMobile();
        if(!TextUtils.isEmpty(this.userId) && !TextUtils.isEmpty(this.userMobile)) {
            this.queryAccountGroup();
        } else {
            SharedPreferences mSharedPreferences = this.mContext.getSharedPreferences("keychain", Context.MODE_PRIVATE);
            final String userToken = mSharedPreferences.getString("UserToken", null);
            this.loadingDialog = DialogUtil.showLoadingDialog(CcbApplication.jsonResults().currentActivity);
            (new Thread(new Runnable() {
                public void run() {
                    // Looper.prepare gives the worker thread a looper before the request runs, and
                    // Looper.loop then runs that looper on the thread.
                    Looper.prepare();
                    OrderInfoAct.this.requestUserToken(userToken);
                    Looper.loop();
                }
            })).start();
        }

    }

    /**
     * Leaves account mode: hides the ID row, clears inputs, hides the typed-card field and shows
     * the label for the account chosen in queryAccountGroup.
     */
    private void switchToNewCardMode() {
        this.titleText.setText(this.getResources().getString(R.string.mif_netbankphonepay_orderinfoact_title_new_card));
        this.certificateEdit.setText((CharSequence)null);
        this.phoneEdit.setText((CharSequence)null);
        this.certificateLayout.setVisibility(View.GONE);
        this.newCardEdit.setText((CharSequence)null);
        this.newCardEdit.setVisibility(View.GONE);
        this.cardShowText.setVisibility(View.VISIBLE);
        this.helperText.setText(Html.fromHtml(this.getResources().getString(R.string.mif_netbankphonepay_orderinfoact_new_card_helper)));
        this.accountPayMode = false;
    }

    /**
     * Returns to account mode and clears accountNo and the selector. Lists already loaded are
     * reused only if both are non-empty; otherwise the saved history is read again with nothing
     * removed.
     */
    private void resetToAccountMode() {
        this.titleText.setText(this.getResources().getString(R.string.mif_netbankphonepay_orderinfoact_title_account));
        this.certificateLayout.setVisibility(View.VISIBLE);
        this.certificateEdit.setText((CharSequence)null);
        this.phoneEdit.setText((CharSequence)null);
        this.accountNo = null;
        this.helperText.setText(Html.fromHtml(this.getResources().getString(R.string.mif_netbankphonepay_orderinfoact_account_helper)));
        this.accountPayMode = true;
        this.accountSelector.setData((List)null, (List)null);
        if(this.showList.size() != 0 && this.dataList.size() != 0) {
            this.spotImage.setVisibility(View.VISIBLE);
            this.showLastAccount(this.showList, this.dataList);
            this.accountSelector.setData(this.showList, this.dataList);
        } else {
            this.loadHistoryAccounts((String)null);
        }

    }

    /**
     * Shows the last element of the parallel lists as the current card and sets accountNo,
     * lastFourNum and the selector position to it. For three entries that is index 2. Both callers
     * pass non-empty lists, so size - 1 is never -1.
     */
    private void showLastAccount(List<String> selectAccont, List<JSONObject> selectData) {
        try {
            this.cardShowText.setVisibility(View.VISIBLE);
            this.newCardEdit.setText((CharSequence)null);
            this.newCardEdit.setVisibility(View.GONE);
            int size = selectAccont.size();
            this.cardShowText.setText((CharSequence)selectAccont.get(size - 1));
            this.accountNo = selectData.get(size - 1).getString("pay_acc");
            this.lastFourNum = selectData.get(size - 1).getString("last_four_num");
            this.phoneEdit.setText(this.lastFourNum);
            this.accountSelector.setPosition(size - 1);
        } catch (JSONException ex) {
            Logger.error(ex.toString());
        }

    }

    /**
     * Rebuilds showList and dataList from the history_pay_acc preference, skipping the entry whose
     * pay_acc equals delOrderAcc. A null delOrderAcc skips nothing. When no entry is left, the
     * typed-card field is shown instead.
     */
    private void loadHistoryAccounts(String delOrderAcc) {
        this.historyJson = this.prefs.getString("history_pay_acc", "");
        if(!TextUtils.isEmpty(this.historyJson)) {
            try {
                this.historyArray = new JSONArray(this.historyJson);
                int length = this.historyArray.length();
                if(length > 0) {
                    JSONArray jsonArray = new JSONArray();
                    this.showList.clear();
                    this.dataList.clear();

                    String accNO;
                    String showNo;
                    for(int i = 0; i < length; ++i) {
                        JSONObject account = this.historyArray.getJSONObject(i);
                        accNO = account.getString("pay_acc");
                        if(!accNO.equals(delOrderAcc)) {
                            showNo = account.optString("pay_acc_show");
                            if(TextUtils.isEmpty(showNo)) {
                                // Without a stored label, a masked one is made from the last four
                                // digits: "6222000011112222" becomes "**** **** **** 2222".
                                showNo = "**** **** **** " + accNO.substring(accNO.length() - 4);
                            }

                            this.showList.add(showNo);
                            this.dataList.add(account);
                            jsonArray.put(account);
                        }
                    }

                    // jsonArray has the same length as the two lists, so a positive length makes
                    // showLastAccount safe.
                    if(jsonArray.length() > 0) {
                        this.spotImage.setVisibility(View.VISIBLE);
                        this.showLastAccount(this.showList, this.dataList);
                        this.accountSelector.setData(this.showList, this.dataList);
                    } else {
                        this.accountNo = null;
                        this.newCardEdit.setVisibility(View.VISIBLE);
                        this.newCardEdit.setText((CharSequence)null);
                        this.cardShowText.setVisibility(View.GONE);
                        this.cardShowText.setText((CharSequence)null);
                        this.spotImage.setVisibility(View.GONE);
                    }

                    // The filtered history is saved back only when an account was asked to be
                    // removed; a plain load never writes.
                    if(!TextUtils.isEmpty(delOrderAcc)) {
                        PrefsEditor prefsEditor = this.prefs.openEditor();
                        prefsEditor.putString("history_pay_acc", jsonArray.toString());
                        prefsEditor.commit();
                    }
                } else {
                    this.accountNo = null;
                    this.newCardEdit.setVisibility(View.VISIBLE);
                    this.newCardEdit.setText((CharSequence)null);
                    this.cardShowText.setVisibility(View.GONE);
                    this.cardShowText.setText((CharSequence)null);
                    this.spotImage.setVisibility(View.GONE);
                }
            } catch (JSONException ex) {
                Logger.error(ex.toString());
            }
        } else {
            this.accountNo = null;
            this.newCardEdit.setVisibility(View.VISIBLE);
            this.newCardEdit.setText((CharSequence)null);
            this.cardShowText.setVisibility(View.GONE);
            this.cardShowText.setText((CharSequence)null);
            this.spotImage.setVisibility(View.GONE);
        }

    }

    /**
     * Returns true for every error code, resource id and key event.
     */
    public boolean handleBack(String errorCode, int resouceId, KeyEvent event) {
        return true;
    }

    /**
     * Runs on the worker thread from prepareUserInfo. It posts SU7010 with the token read from
     * preferences, plus headers built by RequestUtils, then turns the outcome into message 1
     * (result code "Y") or 0 for resultHandler.
     */
    public void requestUserToken(String tok) {
        HttpRequest request = new HttpRequest(true, this.mContext);
        HashMap<String, String> params = new HashMap();
        HashMap<String, String> headers = new HashMap();
        headers.put("MBC-User-Agent", RequestUtils.buildUserAgent(this.mContext, request));
        String userToken = RequestUtils.getUserToken(this.mContext);
        headers.put("UserToken", userToken);
        headers.put("DN", CcbApplication.jsonResults().getUserMobile());
        String mbcUserInfo = RequestUtils.getUserInfo();
        headers.put("MBC-User-Info", mbcUserInfo);
        params.put("TXCODE", "SU7010");
        params.put("UserToken", tok);
        params = RequestUtils.addMustParams(params, this.mContext);
        request.setUrl(StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2));
        request.setParams(params);
        request.setHeaders(headers);
        request.setMethod("POST");
        String errorCode = "";

        try {
            errorCode = this.parseResponseXml(request, this.mContext);
        } catch (Exception ex) {
            Logger.error(ex.toString());
            this.requestFailed = true;
        }

        // A thrown exception or a parse that set requestFailed wins over any result code. Only "Y"
        // counts as success.
        if(this.requestFailed) {
            this.resultHandler.sendEmptyMessage(0);
        } else if("Y".equals(errorCode)) {
            this.resultHandler.sendEmptyMessage(1);
        } else {
            this.resultHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Parses the SU7010 XML reply and returns the first attribute of the first "result" child of
     * the root. Along the way it fills noticeText from p elements, stores param items in
     * SharedPreferences and sets white. requestFailed is left true for a non-200 or failed
     * request, an empty body, or a root without a result element.
     */
    private String parseResponseXml(HttpRequest request, Context context) throws Exception {
        String errorcode = "";

        HttpResult result = request.execute();
        if(result.getException() == null && result.getResponseCode() == 200) {
            String stringBuffer = result.getBody();
            // Any text before the "<?xml" declaration is cut off so the parser starts at the
            // document.
            int inputStream = stringBuffer.indexOf("<?xml");
            if(inputStream > -1) {
                stringBuffer = stringBuffer.substring(inputStream);
            }

            if(!"".equals(stringBuffer) && stringBuffer != null) {
                ByteArrayInputStream inputStream1 = new ByteArrayInputStream(stringBuffer.getBytes("UTF-8"));
                XmlReader xmlReader = new XmlReader();
                xmlReader.setInput(inputStream1, "UTF-8");
                XmlTreeBuilder builder = new XmlTreeBuilder();
                builder.parse(xmlReader);
                StringBuffer noticeBuffer = new StringBuffer();
                XmlNode plistNode = builder.getRoot();
                int childCount = plistNode.getChildCount();

                for(int i = 0; i < childCount; ++i) {
                    XmlNode dictNode = plistNode.getElement(i);
                    if(dictNode != null) {
                        if("result".equals(dictNode.getName())) {
                            // A null or empty attribute becomes "", which requestUserToken treats
                            // as failure.
                            errorcode = dictNode.getAttributeValue(0);
                            if(errorcode == null || "".equals(errorcode)) {
                                errorcode = "";
                            }

                            int dictNodeCount = dictNode.getChildCount();

                            for(int j = 0; j < dictNodeCount; ++j) {
                                XmlNode node = dictNode.getElement(j);
                                if(node != null) {
                                    if("p".equals(node.getName())) {
                                        // Only a first child of type 4 is read, and blank text is
                                        // skipped.
                                        if(node.getType(0) == 4) {
                                            String str = node.getText(0);
                                            if(str != null && !"".equals(str.trim())) {
                                                noticeBuffer.append(str.trim()).append("\n");
                                            }
                                        }
                                    } else if("param".equals(node.getName())) {
                                        String type = "";
                                        String plist = "";

                                        for(int keyNodeCount = 0; keyNodeCount < node.getAttributeCount(); ++keyNodeCount) {
                                            if("type".equals(node.getAttributeName(keyNodeCount))) {
                                                type = node.getAttributeValue(keyNodeCount);
                                            } else if("plist".equals(node.getAttributeName(keyNodeCount))) {
                                                plist = node.getAttributeValue(keyNodeCount);
                                            }
                                        }

                                        SharedPreferences editor;
                                        // Items of a param typed "security" go to the "keychain"
                                        // preferences, which prepareUserInfo reads UserToken from;
                                        // other params go to the file named by their plist
                                        // attribute.
                                        if("security".equals(type)) {
                                            editor = this.getSharedPreferences("keychain", Context.MODE_PRIVATE);
                                        } else {
                                            editor = this.getSharedPreferences(plist, Context.MODE_PRIVATE);
                                        }

                                        for(int k = 0; k < node.getChildCount(); ++k) {
                                            XmlNode item = node.getElement(k);
                                            if(item != null && "item".equals(item.getName())) {
                                                String keyName = "";
                                                String keyValue = "";

                                                for(int l = 0; l < item.getAttributeCount(); ++l) {
                                                    if("name".equals(item.getAttributeName(l))) {
                                                        keyName = item.getAttributeValue(l);
                                                    } else if("value".equals(item.getAttributeName(l))) {
                                                        keyValue = item.getAttributeValue(l);
                                                    }
                                                }

                                                // Each item is committed on its own, with missing
                                                // name or value attributes stored as "".
                                                SharedPreferences.Editor editor1 = editor.edit();
                                                editor1.putString(keyName, keyValue);
                                                editor1.commit();
                                            }
                                        }
                                    } else if("white".equals(node.getName()) && node.getType(0) == 4) {
                                        this.white = node.getText(0);
                                    }
                                }
                            }

                            // Example: root children [head, result] make head set requestFailed
                            // true, then result sets it false and the loop stops. A root with no
                            // result child ends with requestFailed true.
                            this.requestFailed = false;
                            break;
                        }

                        this.requestFailed = true;
                    }
                }

                // noticeText is set even when no result element was found.
                this.noticeText = noticeBuffer.toString();
                return errorcode;
            }

            this.requestFailed = true;
        } else {
            this.requestFailed = true;
            return errorcode;
        }

        return errorcode;
    }

    /**
     * Fetches the user's accounts with SJ6012 by mobile number. It keeps ACCT_TYPE values 11 to
     * 16, 61 and 70, labels them with CardTypes.describeCard, and picks the first that passes
     * isCheckRequired. Only then does it fill the selector and query the large-amount limit.
     */
    private void queryAccountGroup() {
        Map<String, String> params = new HashMap();
        PayErrorHandler handler = new PayErrorHandler() {
            protected void handleRightJson(JSONObject json) throws JSONException {
                boolean success = json.getBoolean("SUCCESS");
                if(!success) {
                    handleDefaultErr(json);
                } else {
                    OrderInfoAct.this.netBankSkey = json.getString("SKEY");
                    OrderInfoAct.this.setFlag = json.getString("SET_FLAG");
                    JSONArray jsonArray = json.getJSONArray("ACCT_GROUP");
                    ArrayList accountShowInfos = new ArrayList();
                    ArrayList accounts = new ArrayList();
                    int arrayLen = jsonArray.length();

                    for(int i = 0; i < arrayLen; ++i) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int acctType = Integer.parseInt(jsonObject.getString("ACCT_TYPE"));
                        String accNO = jsonObject.getString("ACCT_NO");
                        if(11 == acctType || 12 == acctType || 13 == acctType || 14 == acctType || 15 == acctType || 16 == acctType || 61 == acctType || 70 == acctType) {
                            String showInfo = CardTypes.describeCard(acctType, accNO);
                            accountShowInfos.add(showInfo);
                            accounts.add(jsonObject);
                        }
                    }

                    // Breaking at the first match makes selectedIndex the lowest passing position
                    // among the kept accounts.
                    for(int i = 0; i < accounts.size(); ++i) {
                        if(CardTypes.isCheckRequired(((JSONObject)accounts.get(i)).getString("ACCT_TYPE"), ((JSONObject)accounts.get(i)).getString("ACCT_NO"), ((JSONObject)accounts.get(i)).getString("TRANSTATUS"))) {
                            OrderInfoAct.this.selectedIndex = i;
                            break;
                        }
                    }

                    // With no passing account the selector is left unset and a "no account usable
                    // for mobile banking payment" message is shown, so the flow stops here.
                    if(accountShowInfos.size() > 0 && -1 != OrderInfoAct.this.selectedIndex) {
                        OrderInfoAct.this.spotImage.setVisibility(View.VISIBLE);
                        OrderInfoAct.this.accountSelector.setData(accountShowInfos, accounts);
                        OrderInfoAct.this.accountSelector.selectPosition(OrderInfoAct.this.selectedIndex);
                        OrderInfoAct.this.cardShowText.setText((CharSequence)accountShowInfos.get(OrderInfoAct.this.selectedIndex));
                        OrderInfoAct.this.accountNo = ((JSONObject)accounts.get(OrderInfoAct.this.selectedIndex)).getString("ACCT_NO");
                        OrderInfoAct.this.phonePayAccMsg = ((JSONObject)accounts.get(OrderInfoAct.this.selectedIndex)).toString();
                        OrderInfoAct.this.queryLargeAmountLimit();
                    } else {
                        DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "没有可用于手机银行支付的账号");
                    }
                }

            }
        };
        params.put("TXCODE", "SJ6012");
        params.put("MOBIL_NO", CcbApplication.jsonResults().getUserMobile());
        AnnuitySmsHelper.sendRequest(this, handler, params, true, UrlConfig.getIbsUrl() + StringTable.decode(StringTable.encodedTable1));
    }

    /**
     * Queries the merchant's MBANK_PAY_LIMIT with SJ6013. If FingerprintSupport.isPayAllowed
     * accepts setFlag it goes on to the fingerprint limit; otherwise it switches modes directly.
     */
    private void queryLargeAmountLimit() {
        PayErrorHandler handler = new PayErrorHandler() {
            protected void handleRightJson(JSONObject json) throws JSONException {
                boolean success = json.getBoolean("SUCCESS");
                if(success) {
                    OrderInfoAct.this.largeAmountLimit = json.getString("PARAM_VALUE");
                    Logger.debug("短信额度 largeAmountLimit : " + OrderInfoAct.this.largeAmountLimit);
                    if(FingerprintSupport.isPayAllowed(OrderInfoAct.this.mContext, OrderInfoAct.this.setFlag)) {
                        OrderInfoAct.this.queryFingerprintLimit();
                    } else {
                        OrderInfoAct.this.switchToNewCardMode();
                    }
                } else {
                    handleDefaultErr(json);
                }

            }
        };
        Map<String, String> params = new HashMap();
        params.put("TXCODE", "SJ6013");
        params.put("TABLE_TYPE", "2");
        params.put("PARAM_NAME", "MBANK_PAY_LIMIT");
        params.put("MERCHANT_CODE", this.merchantId);
        AnnuitySmsHelper.sendRequest(this, handler, params, true, UrlConfig.getIbsUrl() + StringTable.decode(StringTable.encodedTable1));
    }

    private void queryFingerprintLimit() {
        PayErrorHandler handler = new PayErrorHandler() {
            protected void handleRightJson(JSONObject json) throws JSONException {
                boolean success = json.getBoolean("SUCCESS");
                if(success) {
                    OrderInfoAct.this.fingerprintLimit = json.getString("PARAM_VALUE");
                    Logger.debug("指纹额度 fPPayAmountLimit : " + OrderInfoAct.this.fingerprintLimit);

                    try {
                        // Example: PAYMENT "120.50" and a limit of "500" give 120.5 <= 500, so
                        // fingerprintPay comes from the bind-state check. A larger payment leaves
                        // fingerprintPay as it was, and a parse failure forces it to false.
                        if(Double.parseDouble(OrderInfoAct.this.payParams.getValue("PAYMENT")) <= Double.parseDouble(OrderInfoAct.this.fingerprintLimit)) {
                            OrderInfoAct.this.fingerprintPay = FingerprintSupport.isLoginOnlyAllowed(OrderInfoAct.this.mContext, OrderInfoAct.this.getFingerprintToken());
                        }
                    } catch (Exception ex) {
                        OrderInfoAct.this.fingerprintPay = false;
                    }

                    Logger.debug("" + OrderInfoAct.this.fingerprintPay);
                    // The mode switch happens whether or not fingerprint payment was allowed.
                    OrderInfoAct.this.switchToNewCardMode();
                } else {
                    handleDefaultErr(json);
                }

            }
        };
        Map<String, String> params = new HashMap();
        params.put("TXCODE", "SJ6013");
        params.put("TABLE_TYPE", "2");
        params.put("PARAM_NAME", "MBANK_TOUCHPAY_LIMIT");
        params.put("MERCHANT_CODE", this.merchantId);
        AnnuitySmsHelper.sendRequest(this, handler, params, true, UrlConfig.getIbsUrl() + StringTable.decode(StringTable.encodedTable1));
    }

    /**
     * A resultCode of -1 is Activity.RESULT_OK; requestCode is not checked. After a successful
     * login, cookies in the shared CookieJar let the account query run directly; otherwise the
     * order is decrypted again first.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == -1) {
            CookieJar jar = CookieJar.getInstance();
            Map cookies = jar.getCookies();
            if(cookies != null && cookies.size() != 0) {
                this.queryAccountGroup();
            } else {
                this.requestEncryptParams(new CcbBaseHandler() {
                    protected void handleRightJson(JSONObject json) throws JSONException {
                        boolean success = json.getBoolean("SUCCESS");
                        if(!success) {
                            OrderInfoAct.this.showErrorDialog(json);
                        } else {
                            OrderInfoAct.this.queryAccountGroup();
                        }
                    }
                });
            }
        }

    }

    /**
     * Expects a reply with SUCCESS false and shows "ERRORCODE\nERRORMSG", using "" for a missing
     * field. Its button resets the session. A null reply throws NullPointerException and a
     * successful one throws IllegalStateException.
     */
    private void showErrorDialog(JSONObject json) throws JSONException {
        if(json == null) {
            throw new NullPointerException("AnnuityHandler::handleDefaultErr，json is null");
        } else {
            boolean succ = json.getBoolean("SUCCESS");
            if(succ) {
                throw new IllegalStateException("AnnuityHandler::handleDefaultErr，无error节点");
            } else {
                String errorCode = json.has("ERRORCODE") ? json.getString("ERRORCODE") : "";
                String errorMsg = json.has("ERRORMSG") ? json.getString("ERRORMSG") : "";
                StringBuffer sb = new StringBuffer();
                sb.append(errorCode + "\n").append(errorMsg);
                DialogUtil.showDialogWithCallback(CcbApplication.jsonResults().currentActivity, sb.toString(), new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        CcbApplication.jsonResults().resetSession();
                    }
                });
            }
        }
    }

    /**
     * Only a Boolean true received in account mode reveals the card-number row and clears the
     * phone digits; anything else is ignored.
     */
    public void onResult(Object t) {
        if(this.accountPayMode && t instanceof Boolean && ((Boolean)t).booleanValue()) {
            this.findViewById(R.id.mif_netbankphonepay_order_info_ll_card_no).setVisibility(View.VISIBLE);
            this.phoneEdit.setText((CharSequence)null);
        }

    }

    public String getFingerprintToken() {
        return this.fingerprintToken;
    }

    /**
     * Called from checkNetBankLogin with the bind state, before that state is acted on.
     */
    public void setFingerprintToken(String fingerprintToken) {
        this.fingerprintToken = fingerprintToken;
    }
}
