/*
 * Runs the fast transfer input screen as an Activity. It loads the user's signed payer accounts
 * and collects the payer account, payee account, payee name, receiving bank, amount and remark,
 * then packs them into a ParceableMap and opens either the confirm screen or an account activation
 * screen. onStartConn submits the NP0001 and NT0508 transactions, and connCallback parses the
 * NP0001 account list through handleAccountListResponse and fillAccount, which set the payer
 * fields that submitTransfer later reads. The receiving bank arrives through the picker listener,
 * a local broadcast or onResult, and onResult also takes saved payee data or an activation notice.
 */
package com.symetor.biz.transfer.fast;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.biz.transfer.hzh.TransferHzhFirstActive;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.ViewUtil;
import com.symetor.common.ui.edit2.MbsEditText;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.transfer.ordinary.TransferOrdinaryChooseBankActivity;
import com.symetor.utils.AppHelper;
import com.symetor.utils.TextUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferFastInput extends CcbBaseAct {

    /**
     * The account JSON last passed to fillAccount; submitTransfer stops with a warning while this
     * is still null, which is the case until the account list has loaded with at least one
     * account.
     */
    private JSONObject selectedAccount;
    private TextView accAliasView;
    private TransferSelector accountPicker;
    private MbsEditText payeeNameEdit;
    private Button nextButton;
    private ScrollView scrollView = null;

    //转账所需字段
    private String accName;			// 付款人账户名
    private String accNo;			// 付款人账号
    private String accType;			// 付款人账户类型
    private String accBranchCode;	// 付款人账户机构码
    private String inAccName;		// 收款人账户名
    private String bankCode;		// 收款银行机构码
    private String bankName;		// 收款银行行名
    /**
     * Sent as transType by submitTransfer; the payee list screen is opened with the same code
     * under the key tranType.
     */
    private final String transType = "7";			// 交易类型(7，表示快速转账)
    private String payeeAccNo;		// 收款账号
    private final String currencyType = "人民币";
    private String fuyan; 		// 转账附言

    /**
     * Never changed here; forwarded as sLShowTip.
     */
    private String showTipFlag = "2";

    private EditText payeeAccountEdit;
    private EditText remarkEdit;
    private TextView bankNameView;
    private TransferSelector bankPicker;
    private BackDataReceiver backDataReceiver = null;
    /**
     * amount holds the parsed value from amountEdit.getValue(), while money holds the field's
     * trimmed display text; both are forwarded.
     */
    private String amount;
    private String money;
    private MbsEditText amountEdit;

    /**
     * A single request object is reused: its context backs every warning dialog, and onStartConn
     * fills in its handler, parser and body.
     */
    private RequestInfo request = new RequestInfo();
    /**
     * accAliases and accounts are parallel lists, with entry i of one matching entry i of the
     * other, handed to accountPicker; both stay null until an account list with entries arrives,
     * and markAccountActivated searches accounts.
     */
    private List<String> accAliases = null;
    private List<Object> accounts = null;

    private List<String> placeholderNames = null;
    private List<Object> placeholderObjects = null;

    /**
     * The account chosen at load time; a "clear" broadcast takes accNo and the alias from it.
     */
    private JSONObject defaultAccount;
    /**
     * A value of "0" (compared ignoring case) means the account is activated; submitTransfer picks
     * the next screen by it.
     */
    private String accCpwFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getResources().getString(R.string.transfer_type_fast);
        CcbApplication.jsonResults().register(title, this);
        setContentView(R.layout.transfer_fast_input_layout);
        super.useDefaultTitle(title, false, true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts focus on the container view each time the screen resumes, so an input field does
        // not hold focus when the user returns.
        findViewById(R.id.linearlayout_focus_container).requestFocus();
    }

    private void initView() {
        amountEdit = (MbsEditText) findViewById(R.id.amount);
        payeeNameEdit = (MbsEditText) findViewById(R.id.payee_name);
        payeeAccountEdit = (EditText) findViewById(R.id.tx_payee_account);
        remarkEdit = (EditText)findViewById(R.id.remark);
        TextAlignHelper.apply(this);
        ViewUtil.bindEditFocus(findViewById(R.id.ll_payee_account), payeeAccountEdit);

        // The payee account field gets the secure keyboard on its digit layer (CharLayer.DIG).
        SecureKeyboard.attach(payeeAccountEdit, null, new InputControl(-1, false, false, false, true, false, CharLayer.DIG));

        accAliasView = (TextView)findViewById(R.id.tx_collection_account_info_decimal);

        accountPicker = new TransferSelector(false);
        accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

            @Override
            public void onItemSelected(String title, Object value) {
                // value is one of the JSON objects given to accountPicker.setData in
                // handleAccountListResponse, so the cast holds.
                JSONObject o = (JSONObject)value;
                fillAccount(o);
            }
        });
        findViewById(R.id.rl_collection_account).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                accountPicker.show(mContext, accAliasView);
            }
        });

        // 从已有收款人点击进入
        ((Button)findViewById(R.id.button_payee_account)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	Intent it = new Intent(mContext, PayeeListActV2.class);
            	it.putExtra("title", "收款人名册");
            	it.putExtra("tranType", "7");
            	startActivity(it);
            }
        });

        remarkEdit.addTextChangedListener(new TextWatcher() {

        	// State shared across the three callbacks: beforeLength is the text length before the
        	// edit, cursor is the selection start, and delta is the net number of characters added
        	// (count - before).
        	int beforeLength = 0;
			int cursor = 0;
			int delta = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				cursor = remarkEdit.getSelectionStart();
                delta = count - before;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeLength = s.length();
                cursor = remarkEdit.getSelectionStart();
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (!TextUtils2.isEmpty(s.toString()) && s.length() > 30) {

                    Editable editable = remarkEdit.getText();
                    // When the cursor sits past the old length, the characters typed in this
                    // change (from the old end up to the cursor) are deleted again, so an edit
                    // that makes the text longer than 30 characters is undone right after it is made.
                    if (cursor > beforeLength) {
                        s.delete(beforeLength, cursor);
                    } else {
                        // Example: typing 2 characters at position 10 into a 29-character remark
                        // gives beforeLength 29, cursor 12 and delta 2; the cursor is not past 29,
                        // so delete(10, 12) removes exactly the typed characters.
                        if (cursor > cursor - delta) {
                            s.delete(cursor - delta, cursor);
                        }
                    }
                }
				// A second limit runs on the text left after the first check, counting each
				// Chinese character twice; deleting from s inside afterTextChanged fires this
				// watcher again for the deletion.
				int length = s.length();
				int geshu = 0;
				int num = 0;

				// 判断中文个数
				String regxChinese = "[\\u4e00-\\u9fa5]";// 中文
				for (int i = 0; i < length; i++) {
					if (i == 0) {
						geshu = 0;
					}
					String sub = s.subSequence(i, i + 1).toString();
					Pattern pat = Pattern.compile(regxChinese);
					Matcher matcher = pat.matcher(sub);
					if (matcher.matches()) {
						num = ++geshu;
					}
				}
				// 中文按两个字符计算，总长度超过30时撤销本次输入
				int sum = length + num;
				// Example: 25 characters, 6 of them Chinese, give sum 31, so the last insertion is
				// removed even though the plain length is under 30; 20 characters with 6 Chinese
				// give 26 and are kept.
				if (sum > 30) {
					if (cursor > beforeLength) {
						s.delete(beforeLength, cursor);
					} else {
						if (cursor > cursor - delta) {
							s.delete(cursor - delta, cursor);
						}
					}
				}

			}
        });

        //下一步
        nextButton = (Button)findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The amount has to pass the field's own validation before any other check runs.
                if(!amountEdit.isValid()){
					amountEdit.showError();//提示错误
					return;
				}else{
					amount = amountEdit.getValue().toString();
				}

                money = amountEdit.getText().toString().trim();

                payeeAccNo = payeeAccountEdit.getText().toString();
                // getText().toString() does not return null, so in practice this catches an empty
                // field.
                if(payeeAccNo == null || payeeAccNo.length() == 0){
                    AppHelper.showWarningDialog(request.context, "请输入收款人账号");
                    return;
                }
                // Accepted lengths are 16 to 19 inclusive. A length outside this range, such as 15
                // or 20 digits, does not block the transfer; it opens a confirm dialog where
                // "重新输入" clears the field and "继续交易" runs the same payee name check and submission
                // as the normal path.
                if(payeeAccNo.length() < 16 || payeeAccNo.length()>19) { //用户输入不正确
                    DialogUtil.DialogButtonListener leftListenr = new DialogUtil.DialogButtonListener() {

						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
							payeeAccountEdit.setText("");
						}
					};

					DialogUtil.DialogButtonListener rightListenr = new DialogUtil.DialogButtonListener() {

						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();

							// This duplicates the normal path below, so a change to either path
							// needs to be made in both.
							if(!payeeNameEdit.isValid()){
				                payeeNameEdit.showError();//提示错误
				                return ;
				            }

				            inAccName = payeeNameEdit.getText().toString();
				            // Only "\r\n" pairs are removed; a lone "\n" stays in the remark.
				            fuyan = remarkEdit.getText().toString().replaceAll("\r\n", "");
				            submitTransfer();
						}
					};


					Drawable iconW = mContext.getResources().getDrawable(R.drawable.warning);
					String bodyStr = "您输入的账号为" + payeeAccNo +",请确认提交";
					DialogUtil.showConfirmDialog(request.context, false, null, iconW, bodyStr, "重新输入", leftListenr, "继续交易", rightListenr);
					// Returning here means this branch submits only from the dialog's continue
					// button.
					return;
                }

                if(!payeeNameEdit.isValid()){
	                payeeNameEdit.showError();//提示错误
	                return ;
	            }

	            inAccName = payeeNameEdit.getText().toString();
	            fuyan = remarkEdit.getText().toString().replaceAll("\r\n", "");
	            submitTransfer();
            }
        });

        scrollView = (ScrollView)findViewById(R.id.scroll_container);

        bankNameView = (TextView)findViewById(R.id.bank_name);
        bankPicker = new TransferSelector(false);
        bankPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

            @Override
            public void onItemSelected(String title, Object value) {
                // The picked item's title is shown, and its bankCode and bankName fields are read;
                // if a key is missing, the error is logged and the earlier bank values remain.
                bankNameView.setText(title);
                AppHelper.applySmallTextStyle(bankNameView);
                try {
                    JSONObject o = (JSONObject)value;
                    bankCode = o.getString("bankCode");
                    bankName = o.getString("bankName");
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
            }
        });

        // 跳转选择收款行
        bankNameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 快速转账进入
                Intent intent = new Intent(TransferFastInput.this, TransferOrdinaryChooseBankActivity.class);
                intent.putExtra("isFastTransfer", true);
                startActivity(intent);
            }
        });

        backDataReceiver = new BackDataReceiver();
        IntentFilter intentFilter = new IntentFilter("com.symetor.fast.backdata");
        // Registered with the app's local broadcast manager, so on every API level only broadcasts
        // from this app reach it; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(backDataReceiver, intentFilter);

        ButtonValidationBinder btvBinder = new ButtonValidationBinder();
        // The button starts disabled, and enabling is tied to the amount, payee account and payee
        // name edits and the bank name view.
        btvBinder.setButtonEnabled(nextButton, false);
        btvBinder.bindEditText(amountEdit, nextButton);
        btvBinder.bindEditText(payeeAccountEdit, nextButton);
        btvBinder.bindEditText(payeeNameEdit, nextButton);
        btvBinder.bindTextView(bankNameView, nextButton);
        try {
            // The parameter is expected to be JSON shaped as {"fast_transfer_tips": {"input_page":
            // text}}. A null or empty value, or an empty text, leaves the layout's tip as it is,
            // and a parse error is logged without changing it.
            String value = CommonParam.getParamValue("fast_bank_transfer_tips");
            if(value == null || "".equals(value)) {

            }else {
                JSONObject fastObject = new JSONObject(value);
                JSONObject transferJson = fastObject.getJSONObject("fast_transfer_tips");
                String transferTips = transferJson.getString("input_page");

                if (!"".equals(transferTips)) {
                    TextView tipsTextView = (TextView) findViewById(R.id.fastTransferTips);
                    tipsTextView.setText(transferTips);
                }
            }
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Each broadcast overwrites bankCode and bankName with its extras, which become null if the
     * extras are absent. When backData is "clear", the form resets: the view scrolls to the top
     * and accNo plus the alias are restored from defaultAccount, while accType, accName and the
     * other payer fields keep the last picked account's values.
     */
    private class BackDataReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                bankCode = intent.getStringExtra("backDataBankCode");
                bankName = intent.getStringExtra("backDataBankName");
            }
            if("clear".equals(intent.getStringExtra("backData"))){
                scrollView.scrollTo(0, 0);
                try {
                    accNo = defaultAccount.getString("accNo");
                    accAliasView.setText(defaultAccount.getString("accAlias"));
                } catch (JSONException e) {
                    Logger.debug(e.toString());
                }
                amountEdit.setText(null);
                payeeNameEdit.setText(null);
                bankNameView.setText(null);
                remarkEdit.setText(null);
                // Gives the bank name the same small, grey-blue style that onResult uses after a
                // payee is filled in.
                bankNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
                bankNameView.setTextColor(getResources().getColor(R.color.ccb_grey_blue));
            }else {
                bankNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
                bankNameView.setTextColor(getResources().getColor(R.color.ccb_grey_blue));
                bankNameView.setText(bankName);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug( getClass().getName() + "::onActivityResult::requestCode=" + requestCode + ",responseCode" + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Removes the same receiver instance that initView registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(backDataReceiver);
        super.onDestroy();
    }

    @Override
    public void onResult(Object o) {
    	Logger.info("onResult");
    	if(o!=null){
    		if("active_success".equals(o)) {
                // 激活成功回传
                try {
                    markAccountActivated();
                } catch (JSONException exp) {
                    Logger.error(exp.toString());
                }
            } else {
                Intent it = (Intent) o;
                String resultStr = it.getStringExtra("json");
                if(resultStr != null){
                    Logger.debug("TransferFastInput::onResult" + resultStr);
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        // Each getString throws on a missing key, so fields set before that key
                        // keep their new values; for example, a missing bankCode leaves the payee
                        // name and account filled in but the bank unchanged.
                        payeeAccNo = jsonObject.getString("inAccNo");
                        inAccName = jsonObject.getString("inAccName");
                        payeeNameEdit.setText(inAccName);
                        payeeAccountEdit.setText(payeeAccNo);

                        bankCode = jsonObject.getString("bankCode");
                        bankName = jsonObject.getString("bankName");
                        bankNameView.setText(bankName);
                        bankNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
                        bankNameView.setTextColor(getResources().getColor(R.color.ccb_grey_blue));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.debug(e.toString());
                    }
                }
            }
    	}
    }

    @Override
    public void finish(Object obj) {
    	super.finish(obj);
    }

    /**
     * Parses the account list and passes the resulting flag to doAfter200.
     */
    EbsBaseHandler connCallback = new EbsBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject response) throws JSONException {
            boolean success = handleAccountListResponse(response);
            doAfter200(success);
        }
    };

    @Override
    public void onStartConn() {
        // Both transactions go out in one request body; handleAccountListResponse reads only the
        // NP0001 entry of the response.
        request.handler = connCallback;
        request.parserClass = CommonOperation.class.getName();
        List<Map<String, Object>> body = new ArrayList<Map<String,Object>>();

        // 查询登录用户的签约账户列表
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("txCode", "NP0001");
        map.put("id", "idNP0001");
        map.put("type", "5");
        body.add(map);

        //获取快捷转账提示文字
        HashMap<String, Object> shortCutMap = new HashMap<>();
        shortCutMap.put("txCode", "NT0508");
        shortCutMap.put("id", "idNT0508");
        shortCutMap.put("modelId", "shortCutTip");
        body.add(shortCutMap);

        request.body = body;
        RequestQueue.getInstance().submit((Object) request);
    }

    /**
     * Returns true only when the NP0001 entry has no error and lists at least one account; on
     * success it also fills the picker and selects the initial account.
     */
    private boolean handleAccountListResponse(JSONObject json) throws JSONException {
        Logger.info("handleNP0001＝＝开始");
        final String txID = "NP0001";
        JSONArray jsonArr = json.getJSONArray("response");
        JSONObject transactionJson = CommonUtils.findTransactionJson(txID, null, jsonArr);

        boolean success = false;
        // 查询是否有可用的账户
        boolean noActivedAccount = false;
        // An error is detected by the text "errCode" appearing anywhere in the entry's JSON,
        // nested values included.
        if(transactionJson.toString().contains("errCode")) {
            connCallback.handleDefaultErr(json); // 这里已经提示相应的错误信息，无需再次提示
        } else {
            success = true;

            // 账户有签约
            JSONObject resultJson =  transactionJson.getJSONObject("result");
            JSONArray accListArr = null;
            if(!resultJson.has("accList")){
                noActivedAccount = true;
            } else {
                accListArr = resultJson.getJSONArray("accList");
                if(accListArr.length() == 0) {
                    noActivedAccount = true;
                }
            }
            if(noActivedAccount) {
                AppHelper.showWarningDialog(request.context, "您没有可用于转账的签约储蓄账户，请先到柜台签约或者通过示例网银进行渠道互动签约。");
            } else {
                // 元素定义
                accAliases = new ArrayList<String>();
                accounts = new ArrayList<Object>();

                int count = accListArr.length();
                boolean defaultFound = false;
                for(int i = 0; i < count; i++) {
                    JSONObject o = (JSONObject)accListArr.get(i);

                    accAliases.add(o.getString("accAlias"));
                    accounts.add(o);

                    // 先选中第一个账户，之后遇到默认账户时改选默认账户
                    if (!defaultFound) {
                        // Example: for accounts A (isDefaultAcc "0"), B ("1") and C ("1"), i=0
                        // fills A, i=1 finds the default and fills B, and C is then skipped
                        // because defaultFound stays true; with no default account, A stays
                        // selected.
                        defaultFound = "1".equals(o.getString("isDefaultAcc"));
                        if (i == 0) {
                            fillAccount(o);
                            defaultAccount = o;
                        } else if (defaultFound) {
                            fillAccount(o);
                            defaultAccount = o;
                        }
                    }
                }

                accountPicker.setData(accAliases, accounts);

            }
        }

        // Equivalent to success && !noActivedAccount, so both an error response and an empty
        // account list give false.
        return !(success == false || noActivedAccount == true);

    }


    /**
     * Keys are read in order and getString throws on a missing key. In that case the fields
     * assigned before it keep their new values, selectedAccount is not updated, and the error is
     * only logged.
     */
    private void fillAccount(JSONObject o) {
        try {
            accAliasView.setText(o.getString("accAlias"));
            accNo = o.getString("accNo");
            accType = o.getString("accType");
            accBranchCode = o.getString("accBranchCode");
            accCpwFlag = o.getString("accCpwFlag");
            accName = o.getString("accName");// 付款人账户名

            // 记录选定的账户实体
            selectedAccount = o;
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
    }

	//跳转转账确认页面
	private void submitTransfer() {
		// selectedAccount is null when no account list with entries has loaded.
		if (selectedAccount == null) {
			AppHelper.showWarningDialog(request.context, "您没有可用于转账的签约储蓄账户，请先到柜台签约或者通过示例网银进行渠道互动签约。");
			return;
		}
		Bundle bundle = new Bundle();
        // The bundle keeps a reference to the map, so the values added below are still carried
        // when the intent starts.
        ParceableMap map = new ParceableMap();
        bundle.putParcelable("data_to_send", map);
		Intent it;
		if ("0".equalsIgnoreCase(accCpwFlag)) {// 已激活
			Logger.info("流程===已激活");
			it = new Intent(mContext, TransferFastConfirm.class);
		} else { // 跳转账户激活页面
			Logger.info("流程===未激活:TODO未处理");
			// An account that is not activated goes to activation first; act_after_active_succ
			// names the confirm screen, and selectPayAcc carries the chosen account's JSON text.
			it = new Intent(mContext, TransferHzhFirstActive.class);
			map.putValue("act_after_active_succ",TransferFastConfirm.class.getName());
			map.putValue("selectPayAcc",selectedAccount.toString());
			map.putValue("modelId", "addAccountDeposit");
		}
		//  绑定
		map.putValue("continueTransfer", TransferFastInput.class.getName());
		map.putValue("accName", accName);
		map.putValue("accNo", accNo);
		// The payer account number goes under both accNo and outAccNo, and the bank name under
		// both bankName and inBank.
		map.putValue("outAccNo", accNo);
		map.putValue("accType", accType);
		map.putValue("inAccNo", payeeAccNo);
		map.putValue("transType", transType);
		map.putValue("inAccName", inAccName);
		map.putValue("accBranchCode", accBranchCode);
		map.putValue("amount", amount);
		map.putValue("money", money);

		map.putValue("sLShowTip", showTipFlag);
		map.putValue("bankCode", bankCode);
		map.putValue("bankName", bankName);
		map.putValue("inBank", bankName);
		map.putValue("curType", currencyType);
		map.putValue("fuyan", fuyan);

        it.putExtra("extra", bundle);
        Logger.info("传递数据:\n" + map.toString());
        startActivity(it);

	}


    /**
     * Sets the current flag to "0" and rewrites the first entry in accounts whose accNo matches,
     * so picking that account again through fillAccount keeps it activated. accounts must already
     * be loaded. remove followed by accumulate leaves a single "0" value under the key.
     */
    private void markAccountActivated() throws JSONException {
        this.accCpwFlag = "0";
        int size = this.accounts.size();

        for(int i = 0; i < size; ++i) {
            JSONObject o = (JSONObject)this.accounts.get(i);
            if(this.accNo.equals(o.getString("accNo"))) {
                o.remove("accCpwFlag");
                o.accumulate("accCpwFlag", "0");
                return;
            }
        }

    }


}
