/*
 * Runs a phone-number transfer form. It loads the user's outgoing accounts with an NP0001 request,
 * collects the account, payee phone, payee name and amount, then sends an NM0001 pre-check and
 * opens the confirm screen with the returned fields. onCreate builds both response handlers and
 * wires the views in initViews, and onStartConn then fires the account query. That query's handler
 * fills the selector and sets accountNo and cpwFlag, which the next button reads: accounts flagged
 * "1" go to an activation screen, and the others go to checkBeforeTransfer. A "com.startnm0001"
 * broadcast reruns the pre-check with comeFirst set, and onPause then reloads the account list
 * without a dialog.
 */
package com.symetor.transfer.phonetophone;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.ButtonPopup;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.biz.transfer.fast.PayeeListActV2;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.contacts.ContactPicker;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.LabelLinker;
import com.symetor.common.ui.edit2.MbsEditText;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号转账首页 TransferPhoneToPhoneMainActivity
 * <p>
 * NM0001 	手机号转账前置验证
 */
public class TransferPhoneToPhoneMainActivity extends CcbBaseAct {
    // --核心数据--
    private JSONObject defaultAccount;// 选中的转出账户
    /**
     * Created once in onCreate and never cleared, so each pre-check adds to or overwrites the same
     * map. A key set only for one inMobileStatus, such as amountLimitType for "3", stays in the
     * map on later submissions; goToConfirm adds the form values before passing the whole map on.
     */
    private HashMap<String, String> transferParams;// 转账所需参数

    /**
     * Tapping any of these labels moves focus to its matching input field.
     */
    private TextView phoneLabel, amountLabel, nameLabel;
    private EditText amountEdit, payeeNameEdit;
    /**
     * Filled by typing, by a picked phone contact in onActivityResult, or from a chosen payee's
     * inAccNo in onResult.
     */
    private MbsEditText phoneEdit;// 手机号
    /**
     * Built in setupPhoneBookButton and reused for every tap on the contact button.
     */
    private ButtonPopup actionDialog = null;// 联系人、常用收款人选择框
    /**
     * accountListCallback handles NP0001 and checkCallback handles NM0001; both are assigned in
     * initViews, which onCreate runs before onStartConn can send either request.
     */
    private EbsBaseHandler accountListCallback, checkCallback = null;

    // 账户选择器 及其 模拟帐户选择器的 文本框、布局
    private RelativeLayout accountLayout;
    private TextView accountAliasText;
    /**
     * Holds the aliases and the account JSON objects as parallel lists, so the same index refers
     * to one account in both.
     */
    private TransferSelector accountSelector;
    /**
     * Rebuilt from scratch on each successful account query, together with accountList.
     */
    private List<String> accountAliases = null;
    private List<Object> accountList = null;
    /**
     * Empty until an account is loaded or picked; a value of "1" sends the next button to the
     * activation screen instead of the pre-check.
     */
    private String cpwFlag = "";
    /**
     * Sent as accNo in the NM0001 request and copied into transferParams in goToConfirm.
     */
    private String accountNo;// 获取交易用参数

    // -- 完善绑定关系，完成转账 --
    private StartReceiver receiver = null;
    // -- 初次转账与否 --
    private boolean comeFirst = false;
    // -- 大额预警提示参数 --
    private String repeat = null;
    /**
     * Warning text shown when the NM0001 response sets repeat to "1"; both values are also copied
     * into transferParams for the confirm screen.
     */
    private String repeatTip = null;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        CcbApplication.jsonResults().setTitle(RequestHelper.getString2(R.string.ttsj0000000000025), this);

        // The layout must be set before initViews, because initViews looks up every control with
        // findViewById.
        setContentView(R.layout.activity_transferalipayalliance_main);
        transferParams = new HashMap<String, String>();

        initTitle();
        // Also creates the two response handlers that queryAccountList and checkBeforeTransfer
        // hand to RequestHelper.
        initViews();
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.ttsj0000000000025), false, true);
    }

    @Override
    public void onStartConn() {
        // First account load, shown with a loading dialog; later reloads come from onResult and
        // onPause.
        queryAccountList(true);
    }

    /**
     * 查询转出账户列表（赋予默认账号，设置监听更新）
     * <p>
     * NP0001 动态下拉框数据查询接口
     */
    private void queryAccountList(boolean showdialog) {
        // The fixed txCode, type and id values tell the server which dropdown data to return; the
        // reply is parsed by accountListCallback.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("txCode", "NP0001");
        params.put("type", "6");
        params.put("id", "id1");

        RequestHelper.sendRequest(this, accountListCallback, params, showdialog);
    }

    /**
     * 界面初始化
     */
    private void initViews() {
        accountListCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json != null) {
                    // Only the first element of the response array is read; status "01" marks
                    // success and anything else goes to the error branch.
                    JSONObject jsonObj = json.getJSONArray("response").getJSONObject(0);
                    JSONObject resultObj = jsonObj.getJSONObject("result");
                    if ("01".equals(jsonObj.getString("status"))) {
                        Logger.info(jsonObj.toString());

                        // An empty result object or an empty accList shows a message and calls
                        // doAfter200(false), so none of the account fields are changed.
                        if (resultObj.length() == 0 || resultObj.getJSONArray("accList").length() == 0) {
                            RequestHelper.showMessageDialog("", RequestHelper.getString2(R.string.ttsj0000000000291));
                            doAfter200(false);
                        } else {
                            JSONArray account = resultObj.getJSONArray("accList");
                            JSONObject innerJson = null;

                            // The lists and the default are reset before the loop so that a reload
                            // replaces the old accounts instead of appending duplicates or keeping
                            // a stale default.
                            accountAliases = new ArrayList<String>();
                            accountList = new ArrayList<Object>();

                            defaultAccount = null;
                            int length = account.length();
                            for (int i = 0; i < length; i++) {
                                innerJson = (JSONObject) account.get(i);
                                String alias = innerJson.getString("accAlias");

                                // Each entry whose isDefaultAcc is "1" becomes the default and has
                                // its index preselected, so if several entries carry the flag, the
                                // last one wins.
                                if ("1".equals(innerJson.getString("isDefaultAcc"))) {
                                    defaultAccount = innerJson;
                                    accountSelector.setPosition(i);
                                }

                                accountAliases.add(alias);
                                accountList.add(innerJson);
                            }

                            // Handed over after the loop so the selector receives the complete,
                            // index-aligned lists.
                            accountSelector.setData(accountAliases, accountList);

                            // The empty-result and empty-list cases are handled above, so accList
                            // holds at least one entry here.
                            if (defaultAccount == null && accountList.size() >= 0) {
                                // When no entry is flagged, for example three accounts all with
                                // isDefaultAcc "0", the first account becomes the default; the
                                // selector position is not set in this case.
                                defaultAccount = (JSONObject) accountList.get(0);
                            }

                            // 获取交易用输入参数
                            accountNo = defaultAccount.getString("accNo");
                            // Overwritten from the default on every successful reload, so a reload
                            // from onPause replaces an account the user had picked by hand.
                            cpwFlag = defaultAccount.getString("accCpwFlag"); // 账户类型标志
                            accountAliasText.setText(defaultAccount.getString("accAlias"));
                            doAfter200(true);
                        }

                    } else {
                        // Any status other than "01" reports doAfter200(false) and shows the
                        // server's error result.
                        doAfter200(false);

                        // 更新异常
                        RequestHelper.showErrorDialog(resultObj);
                    }
                }
            }
        };

        // Parses the NM0001 pre-check reply and, on status "01", copies the fields the confirm
        // screen needs into transferParams before navigating.
        checkCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json != null) {
                    // Created here and captured by the dialog listener, so the same instance
                    // reaches goToConfirm on both the direct path and the warning path.
                    Intent intent = new Intent();
                    JSONObject jsonObj = json.getJSONArray("response").getJSONObject(0);
                    JSONObject resultObj = jsonObj.getJSONObject("result");

                    if ("01".equals(jsonObj.getString("status"))) {
                        // inMobileStatus decides which extra fields are read. "3" reads
                        // amountLimitType and timeLimit with getString, which throws JSONException
                        // if a key is missing; "2" reads timeLimit through
                        // BtwapUtils.getJsonString.
                        String inMobileStatus = resultObj.getString("inMobileStatus");// 用于区分我行转账
                        transferParams.put("inMobileStatus", inMobileStatus);

                        // 传递必要字段
                        transferParams.put("currencyName", resultObj.getString("currencyName"));
                        transferParams.put("subAccSign", resultObj.getString("subAccSign"));
                        transferParams.put("inName", resultObj.getString("inName"));
                        // Stored as the text "true" or "false", taken from the flag that
                        // checkBeforeTransfer set for this request.
                        transferParams.put("iscomefirst", "" + comeFirst);
                        // These keys are read with getString, so a reply missing any of them
                        // throws before transferParams is complete and before any navigation
                        // happens.
                        transferParams.put("secFlag", resultObj.getString("secFlag"));
                        transferParams.put("secCodeMaxNum", resultObj.getString("secCodeMaxNum"));
                        transferParams.put("secCodeTimeInterval", resultObj.getString("secCodeTimeInterval"));
                        transferParams.put("secCodeTip", resultObj.getString("secCodeTip"));
                        transferParams.put("secCodeNo", resultObj.getString("secCodeNo"));
                        transferParams.put("secFlow", resultObj.getString("secFlow"));
                        if ("3".equals(inMobileStatus)) {
                            transferParams.put("amountLimitType", resultObj.getString("amountLimitType"));
                            transferParams.put("timeLimit", resultObj.getString("timeLimit"));
                        } else if ("2".equals(inMobileStatus)) {
                            transferParams.put("timeLimit", BtwapUtils.getJsonString(resultObj, "timeLimit"));
                        }
                        transferParams.put("inAccNo", BtwapUtils.getJsonString(resultObj, "inAccNo"));
                        transferParams.put("fee", BtwapUtils.getJsonString(resultObj, "fee"));
                        transferParams.put("interfaceType", BtwapUtils.getJsonString(resultObj, "interfaceType"));
                        transferParams.put("inBranchCode", BtwapUtils.getJsonString(resultObj, "inBranchCode"));
                        transferParams.put("private", BtwapUtils.getJsonString(resultObj, "private"));
                        transferParams.put("reserved", BtwapUtils.getJsonString(resultObj, "reserved"));
                        transferParams.put("serialNo", BtwapUtils.getJsonString(resultObj, "serialNo"));
                        repeatTip = BtwapUtils.getJsonString(resultObj, "repeatTip");
                        transferParams.put("repeatTip", repeatTip);

                        repeat = BtwapUtils.getJsonString(resultObj, "repeat");
                        transferParams.put("repeat", repeat);

                        transferParams.put("percent", BtwapUtils.getJsonString(resultObj, "percent"));
                        transferParams.put("safeType", resultObj.getString("safeType"));

                        // When repeat is "1", a warning dialog shows repeatTip. Cancel only closes
                        // the dialog and leaves the form as it is; continue closes it and goes on
                        // to goToConfirm.
                        if ("1".equals(repeat)) {
                            DialogUtil.showDialog(CcbApplication.jsonResults().mainActivity, true, null, CcbApplication.jsonResults().mainActivity
                                            .getResources().getDrawable(R.drawable.warning), repeatTip,

                                    "取消", new DialogUtil.DialogButtonListener() {
                                        @Override
                                        public void onDialogButtonClicked(Dialog dialog) {
                                            // 弹框消失
                                            dialog.dismiss();
                                        }
                                    },

                                    "继续", new DialogUtil.DialogButtonListener() {
                                        @Override
                                        public void onDialogButtonClicked(Dialog dialog) {
                                            dialog.dismiss();
                                            goToConfirm(inMobileStatus, intent);
                                        }
                                    });

                        } else {
                            goToConfirm(inMobileStatus, intent);
                        }

                    } else {
                        // On failure, errCode and errMessage are joined with a newline. They are
                        // read with optString, so missing keys do not throw here.
                        DialogUtil.showDialog(CcbApplication.jsonResults().mainActivity, false, null, CcbApplication.jsonResults().mainActivity
                                        .getResources().getDrawable(R.drawable.warning), resultObj.optString("errCode") + "\n" + resultObj.optString("errMessage"),

                                null, null, "确定", new DialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog d) {
                                        d.dismiss();
                                    }
                                });
                    }
                }
            }
        };

        // --获取页面控件，并初始化--
        // 选择账户 布局
        accountLayout = (RelativeLayout) findViewById(R.id.allianceaccount_account);
        // Made clickable so that a tap on the row opens the account selector registered below.
        accountLayout.setClickable(true);
        accountAliasText = (TextView) findViewById(R.id.allianceaccount_text);
        // 账户选择器的弹出、初始数值
        accountSelector = new TransferSelector(false);
        // A manual pick updates the alias text, accountNo and cpwFlag. The object is re-parsed
        // from its string form; if parsing fails, the error is only logged and accountNo and
        // cpwFlag keep their previous values.
        accountSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String aliasText, Object json) {
                accountAliasText.setText(aliasText);
                try {
                    JSONObject jsonObj = new JSONObject(json.toString()) ;
                    accountNo = jsonObj.getString("accNo");
                    cpwFlag = jsonObj.getString("accCpwFlag");
                } catch (JSONException e) {
                    Logger.debug(e.toString());
                }
            }
        });

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                accountSelector.show(mContext, accountAliasText);
            }
        });

        // 查询手机号按钮（通讯录获取系统联系人号码，或从常用收款人中获取常用号码）
        Button phoneContactButton = (Button) findViewById(R.id.allianceaccount_contact);
        // Attaches the popup that offers either a phone contact or a frequent payee.
        setupPhoneBookButton(phoneContactButton);

        // 转账金额（键盘类型--数字键盘，设置键盘监听）
        amountEdit = (EditText) findViewById(R.id.allianceaccount_amount_edit);
        // The amount field uses the secure keyboard on its digit layer.
        SecureKeyboard.attach(amountEdit, null, new InputControl(15, false, false, false, true, false, CharLayer.DIG));

        // 手机号
        phoneEdit = (MbsEditText) findViewById(R.id.alliance_phone_edit);
        // The phone field uses the secure keyboard with no input control passed.
        SecureKeyboard.attach(phoneEdit, null, null);

        // 收款人姓名
        payeeNameEdit = (EditText) findViewById(R.id.allianceaccount_payeename_edit);

        // --底部按钮--
        Button nextButton = (Button) findViewById(R.id.allianceaccount_give);
        // Checks the account, phone, amount and name in that order; the first empty one shows its
        // own message and stops the submit.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(accountAliasText.getText().toString())) {
                    RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.ttsj0000000000257));
                    return;
                }

                if ("".equals(phoneEdit.getText().toString())) {
                    RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.ttsj0000000000160));
                    return;
                }

                if ("".equals(amountEdit.getText().toString())) {
                    RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.ttsj0000000000159));
                    return;
                }

                if ("".equals(payeeNameEdit.getText().toString())) {
                    RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.ttsj0000000000161));
                    return;
                }

                // Accounts flagged "1" are sent to the activation screen with this activity's
                // class name as act_after_active_succ and the selected accNo; no pre-check is sent
                // on this path.
                if ("1".equals(cpwFlag)) {// 电子卡
                    Bundle bundle = new Bundle();
                    ParceableMap data = new ParceableMap();
                    bundle.putParcelable("data_to_send", data);
                    Intent intent = new Intent(mContext,
                            com.symetor.biz.transfer.hzh.TransferHzhFirstActive.class);
                    data.putValue("act_after_active_succ", TransferPhoneToPhoneMainActivity.class.getName());
                    data.putValue("modelId", "addAccountDeposit");
                    data.putValue("accNo", accountNo);
                    intent.putExtra("extra", bundle);
                    Logger.info("传递数据:\n" + data.toString());
                    startActivity(intent);

                } else {
                    // Passing false clears comeFirst, which also stops the account reloads in
                    // onPause.
                    checkBeforeTransfer(false);
                }
            }
        });

        // --控件焦点事件--
        // 手机号框获得点击事件
        phoneLabel = (TextView) findViewById(R.id.tv_phone);
        phoneLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.enableFocus(phoneEdit);
            }
        });
        // 转账金额框获得焦点
        amountLabel = (TextView) findViewById(R.id.allianceaccount_amount);
        amountLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.enableFocus(amountEdit);
            }
        });
        // 收款人框获得焦点
        nameLabel = (TextView) findViewById(R.id.allianceaccount_pay_name);
        nameLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.enableFocus(payeeNameEdit);
            }
        });

        // --监听按钮状态--
        // 根据输入内容控制按钮状态，默认不可用
        ButtonValidationBinder validator = new ButtonValidationBinder();
        // The button starts disabled, and the binder ties its state to the three edit fields and
        // the account alias text.
        validator.setButtonEnabled(nextButton, false);
        validator.bindEditText(payeeNameEdit, nextButton);
        validator.bindEditText(phoneEdit, nextButton);
        validator.bindEditText(amountEdit, nextButton);
        validator.bindTextView(accountAliasText, nextButton);

        // 文本对齐初始化
        TextAlignHelper.applyTextAlign(this);

        // 点击外框即获取焦点
        LabelLinker.linkLabel(phoneLabel, phoneEdit);

        // -- 完善绑定关系，完成转账 --
        receiver = new StartReceiver();
        // Listens for the "com.startnm0001" action, which triggers the pre-check flow again
        // through StartReceiver.
        IntentFilter filter = new IntentFilter("com.startnm0001");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later the receiver is registered as not exported, so only broadcasts
            // from inside the app reach it; older versions register without the flag. onDestroy
            // undoes the registration.
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 向服务器端提交数据 并校验参数
     * <p>
     * NM0001 手机号转账前置验证
     */
    private void checkBeforeTransfer(boolean iscomefirst) {
        // Stored before the request is sent, so that checkCallback and onPause see which path
        // started this pre-check.
        this.comeFirst = iscomefirst;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("txCode", "NM0001");

        params.put("accNo", accountNo);
        // The field values are read when the request is sent; goToConfirm reads them again later,
        // after the reply arrives.
        params.put("mobile", phoneEdit.getText().toString());
        params.put("amount", amountEdit.getText().toString());
        params.put("inName", payeeNameEdit.getText().toString());
        // These two flags are sent with fixed value "1" on every pre-check.
        params.put("checkInNameFlag", "1");
        params.put("versionFlag", "1");

        RequestHelper.sendRequest(this, checkCallback, params);
    }

    /**
     * 跳转到确认转账页面
     */
    private void goToConfirm(String inMobileStatus, Intent intent) {
        // 跳转到确认转账页面
        intent.setClass(TransferPhoneToPhoneMainActivity.this, TransferPhoneToPhoneConfirmActivity.class);

        // 传递必要字段
        transferParams.put("accNo", accountNo);
        // Taken from the fields at navigation time. "inname" is a separate key from the "inName"
        // that checkCallback copies from the reply, so both end up in the map.
        transferParams.put("mobile", phoneEdit.getText().toString());
        transferParams.put("amount", amountEdit.getText().toString());
        transferParams.put("inname", payeeNameEdit.getText().toString());

        // The whole HashMap travels as a Serializable extra under "intentdata".
        intent.putExtra("intentdata", transferParams);
        startActivity(intent);
    }

    /**
     * 选择联系人
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        Logger.debug(tag + "::onActivityResult::requestCode=" + requestCode
                + ",responseCode" + responseCode);

        // 43605 matches the request code that setupPhoneBookButton passes to
        // ContactPicker.startPicker, and only an OK result is handled.
        if (requestCode == 43605
                && responseCode == Activity.RESULT_OK) {

            ContactPicker.Contact contact = ContactPicker.readContact((Activity) mContext, intent);

            MainActivity activity = CcbApplication.jsonResults().mainActivity;
            if (contact == null) {
                // A contact that cannot be read shows a warning, and both fields are left
                // unchanged.
                AppHelper.showWarningDialog(activity, this.getResources().getString(R.string.ttsj0000000000212));
            } else {
                final List<String> contacts = contact.phoneNumbers;
                final String displayName = contact.displayName;
                final int size = contacts.size();
                // No numbers shows a toast; exactly one fills both the phone and the name; several
                // open a chooser that writes the chosen number into phoneEdit.
                if (size == 0) {
                    Toast.makeText(mContext, this.getResources().getString(R.string.ttsj0000000000213),
                            Toast.LENGTH_LONG).show();
                } else if (size == 1) {
                    phoneEdit.setText(contacts.get(0));
                    payeeNameEdit.setText(displayName);
                } else {
                    Dialog dialog = DialogUtil.showPhoneDialog(
                            contacts, activity, phoneEdit);
                    // After the chooser closes, the name is filled only if phoneEdit now matches
                    // one of the contact's numbers. Dismissing without a choice therefore leaves
                    // the name alone unless the field already held one of those numbers.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            for (int i = 0; i < contacts.size(); i++) {
                                if (contacts.get(i) != null
                                        && contacts.get(i).equals(phoneEdit.getText().toString())) {
                                    payeeNameEdit.setText(displayName);
                                    break;
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 选择收款人
     */
    private void setupPhoneBookButton(final View button) {
        // The positive button opens the phone contact picker, whose result comes back through
        // onActivityResult; the neutral button opens the payee list with tranType "6".
        actionDialog = new ButtonPopup();
        actionDialog.setPositiveButton(RequestHelper.getString2(R.string.ttsj0000000000163),
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionDialog.dismiss();
                        ContactPicker.startPicker((Activity) mContext, 43605);
                    }
                }
        );

        actionDialog.setNeutralButton(RequestHelper.getString2(R.string.ttsj0000000000114),
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionDialog.dismiss();
                        Intent intent = new Intent(
                                TransferPhoneToPhoneMainActivity.this,
                                PayeeListActV2.class);
                        intent.putExtra("tranType", "6");
                        startActivity(intent);
                    }
                }
        );

        // Each tap shows the same popup, anchored at the tapped button.
        button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDialog.show(TransferPhoneToPhoneMainActivity.this.mContext, button);
            }
        });
    }

    /**
     * 设置常用收款人数据
     */
    @Override
    public void onResult(Object arg) {
        // An Intent carrying a "json" extra fills the form from a chosen payee: inAccNo goes into
        // the phone field and inAccName into the name field. A Boolean true reloads the account
        // list with a dialog.
        if (arg != null) {
            if (arg instanceof Intent) {
                String s = ((Intent) arg).getStringExtra("json");
                if (s != null) {
                    Logger.debug("TransferFastInput::onResult" + s);
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(s);
                        String acno = jsonObj.getString("inAccNo") ;
                        String inacname = jsonObj.getString("inAccName");
                        phoneEdit.setText(acno);
                        // The phone field is restyled to a small text size and the list title
                        // color when it is filled from a payee.
                        phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
                        phoneEdit.setTextColor(getResources().getColor(com.symetor.common.R.color.ccb_list_title));
                        payeeNameEdit.setText(inacname);
                    } catch (JSONException e) {
                        Logger.debug(e.toString());
                    }
                }
            }

            if (arg instanceof Boolean) {
                if ((Boolean) arg) {
                    queryAccountList(true);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 完善绑定关系，完成转账 返回
        if (comeFirst) {
            // 更新转出账户列表
            queryAccountList(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the single registration made in initViews during onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    // -- 完善绑定关系，完成转账 --
    private class StartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reruns the pre-check with the current field values and marks it as the
            // first-transfer path, which affects iscomefirst and the reloads in onPause.
            checkBeforeTransfer(true);
        }
    }
}
