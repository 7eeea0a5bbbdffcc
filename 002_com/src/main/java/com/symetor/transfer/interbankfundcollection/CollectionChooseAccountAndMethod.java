/*
 * Lets the customer pick which other-bank account is collected into the repayment account passed
 * in by the intent. onStartConn chains two requests: queryAccounts loads the customer's accounts
 * into accountList and accountIds, then queryProtocols matches each account against the records in
 * A0332R772_GRP and sets its pay and check flags and its Ahn_Py_Bsn_Ctlg_ECD value. It then hands
 * the lists to the TransferSelector. The first or picked account becomes selectedAccount and is
 * shown by showAccount. The next button forwards it to CollectionModel only when both flags are
 * set and that value is accepted.
 */
package com.symetor.transfer.interbankfundcollection;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.creditcar.cash_installments.CashInstallmentApi;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择他行归集账户页面
 */
public class CollectionChooseAccountAndMethod extends CcbBaseAct implements View.OnClickListener{

   private TextView repayAccountText;
     private TextView payAccountText;
    private TextView payAccountNameText;
    private TextView depositBankText;
    private LinearLayout payAccountLayout;
    

    private Button nextButton;
    /**
     * Account picker: setData in queryProtocols fills it, and the listener registered in initViews
     * writes the chosen entry back into selectedAccount.
     */
    private TransferSelector transferHelper = new TransferSelector(false);
    CashInstallmentApi installmentService = new CashInstallmentApi();
    private String payAccount;
    private String payAccountName;
    private String repayAccount;
    private String repayAccountName;
    private EbsBaseHandler queryCallback;
    /**
     * The account that is displayed and used by the next button; it stays null until
     * queryProtocols preselects one or the user picks one, and onClick treats null like an account
     * with no usable flags.
     */
    private JSONObject selectedAccount;
    private String custNo;                    //客户号
    private String accType;
    private String openBranch;
    /**
     * accountList and accountIds are appended in the same loop, so accountIds.get(i) is the masked
     * number of accountList.get(i); selectedAccountList is later filled in the same order, so the
     * two lists handed to the picker stay index-aligned.
     */
    private List<Object> accountList = new ArrayList<Object>();
    private List<Object> selectedAccountList = new ArrayList<Object>();
    private List<String> accountIds= new ArrayList<String>();
    private View checkDivider;
    private LinearLayout checkLayout;
    private View payDivider;
    private LinearLayout payLayout;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	repayAccount = getIntent().getStringExtra("main_acc");           //还款账号
	repayAccountName = getIntent().getStringExtra("main_acc_name"); //还款账户名称 
	custNo = getIntent().getStringExtra("cust_no");                    //客户号
	accType = getIntent().getStringExtra("acc_type");
	setContentView(R.layout.collection_choose_acc_and_method);
	initTitle();
	initViews();
    }
    
    @Override
    public void onStartConn() {
	// Network work starts here, not in onCreate: queryAccounts runs first, and queryProtocols
	// starts only from its success callback, because matching needs accountList filled.
	queryAccounts();
    }
    
    private void initViews() {
	TextAlignHelper.alignLabels(this);
	repayAccountText = (TextView) findViewById(R.id.repay_account);//还款账户
	payAccountText = (TextView) findViewById(R.id.account);//归集账户
	payAccountNameText = (TextView) findViewById(R.id.account_name);//归集账户名
	depositBankText = (TextView) findViewById(R.id.deposit_bank);//开户行
    payAccountLayout = (LinearLayout) findViewById(R.id.ll_account_info);

	nextButton = (Button) findViewById(R.id.button_next);//下一步按钮
	nextButton.setOnClickListener(this);
    payAccountLayout.setOnClickListener(this);
	repayAccountText.setText(AppHelper.maskMiddleDigits(repayAccount));
	checkDivider = findViewById(R.id.divider_check);
	checkLayout = (LinearLayout) findViewById(R.id.divider_check_layout);
	payDivider = findViewById(R.id.divider_pay);
	payLayout = (LinearLayout) findViewById(R.id.divider_pay_layout);
	// The item is one of the JSONObjects from selectedAccountList, so the cast holds, and that
	// same object, flags included, becomes the current selection.
	transferHelper.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {      //将选择的银行账户显示在下面
        @Override
        public void onItemSelected(String bankName, Object item) {
		selectedAccount = (JSONObject) item;
        showAccount(selectedAccount);
	    }
	});
    }
    
    private void initTitle() {
    super.useDefaultTitle(RequestHelper.getString2(R.string.jt_interbank_auto_transfer_titile), false, true);

    }

    @Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.button_next:
			    // Forwarding needs an account whose pay and check flags were both set in
			    // queryProtocols; a null selection or a false flag shows the 无追加的他行账户 warning
			    // instead.
			    if(selectedAccount!=null&&selectedAccount.optBoolean("pay")&&selectedAccount.optBoolean("check" )){
			    	// Ahn_Py_Bsn_Ctlg_ECD is put on the account only when a record containing 01
			    	// matched it; otherwise optString gives an empty string, which fails both
			    	// comparisons and leads to the 无相应授权 warning.
			    	if(selectedAccount.optString("Ahn_Py_Bsn_Ctlg_ECD").equals("0")||selectedAccount.optString("Ahn_Py_Bsn_Ctlg_ECD").equals("09001") ){
				            Intent intent = new Intent(mContext, CollectionModel.class);
            intent.putExtra("pay_acc", payAccount);
            intent.putExtra("pay_acc_name", payAccountName);
            intent.putExtra("repay_acc", repayAccount);
            intent.putExtra("repay_acc_name", repayAccountName);
            // deposit_bank is taken from the on-screen text, so it carries whatever showAccount
            // last wrote into depositBankText.
            intent.putExtra("deposit_bank", depositBankText.getText().toString());
			intent.putExtra("cust_no", custNo);
			intent.putExtra("acc_type", accType);
			intent.putExtra("open_bran", openBranch);
			// protocol_no comes from the selected account object itself; if that object has no
			// Py_Enqr_Ahn_TpCd key, optString sends an empty string.
			intent.putExtra("protocol_no", selectedAccount.optString("Py_Enqr_Ahn_TpCd"));     //关键字段
			startActivity(intent);
			    	}else{
			    		//无相应的协议
			    		 showWarningDialog(null, "无相应授权", getResources().getDrawable(R.drawable.warning));
			    	}
			    }else{
			    	//没有合适的协议
			    	  showWarningDialog(null, "无追加的他行账户", getResources().getDrawable(R.drawable.warning));
	    	}

				break;
			case R.id.ll_account_info:
				transferHelper.show(mContext, payAccountText);
				break;
			default:
				break;
		}
	}
    
    /*
     * 查询客户账户，成功后查询授权
     */
    private void queryAccounts() {
        queryCallback = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json != null) {
                    if (!json.optBoolean("SUCCESS")) {
                        handleDefaultErr(json);
                        Logger.error(json.toString());
                        // On a failed response the chain stops here: no protocol query runs and
                        // the picker is never filled.
                        doAfter200(false);
                    } else {
                        if (!json.isNull("SJTH01_GRP")) {
                            JSONArray accounts = json.getJSONArray("SJTH01_GRP");
                            for (int i = 0; i < accounts.length(); i++) {
                                JSONObject account = accounts.getJSONObject(i);
                                // Both flags start false for every account, so the later
                                // getBoolean reads in queryProtocols find the keys; getBoolean
                                // throws JSONException on a missing key.
                                account.put("pay", false);
                                account.put("check", false);
                                accountList.add(account);
                                accountIds.add(AppHelper.maskMiddleDigits(account.optString("acct_no")));
                            }
                            
                            //查询账户所支持的权限
                    		 queryProtocols();

                        } else {
                        	doAfter200(false);
                        }
                    }
                }
            }
        };
         installmentService.queryCustomerStatus(this, custNo, queryCallback);
    }
    
    
    /*****
     * 查询归集支持的方式
     */
    private void queryProtocols() {
        CcbBaseHandler queryCallback = new CcbBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json != null) {
                    if (!json.optBoolean("SUCCESS")) {
                        handleDefaultErr(json);
                        Logger.error(json.toString());
                        doAfter200(false);
                    } else {
                        // doAfter200(true) is called as soon as the response succeeds, whether or
                        // not A0332R772_GRP is present.
                        doAfter200(true);
                        // When A0332R772_GRP is absent, only the warning in the else branch is
                        // shown; the picker gets no data and selectedAccount stays null.
                        if (!json.isNull("A0332R772_GRP")) {
                            JSONArray array = json.getJSONArray("A0332R772_GRP");
                            // Every account is compared with every record whose Py_Psn_AccNo
                            // equals its acct_no. The tests use contains, so a Py_Enqr_Ahn_TpCd of
                            // 0102 sets both pay and check, 01 sets only pay, and 02 sets only
                            // check.
                            for (int i = 0; i < accountList.size(); i++) {
                                JSONObject account = (JSONObject) accountList.get(i);
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject json2 = (JSONObject) array.get(j);
                                    if(account.getString("acct_no").equals(json2.getString("Py_Psn_AccNo")) ){   //过滤其他无用的
                                    	if(json2.getString("Py_Enqr_Ahn_TpCd").contains("01")){
                                    		// The guard keeps the Ahn_Py_Bsn_Ctlg_ECD of the first
                                    		// matching 01 record; later 01 records for the same
                                    		// account do not overwrite it.
                                    		if(!account.getBoolean("pay")){           //只保存一次
                                        		account.put("pay", true);
                                        		account.put("Ahn_Py_Bsn_Ctlg_ECD", json2.optString("Ahn_Py_Bsn_Ctlg_ECD"));
                                        	}
                                    	}
                                    	if(json2.getString("Py_Enqr_Ahn_TpCd").contains("02")){
                                    		if(!account.getBoolean("check")){
                                        		account.put("check", true);
                                        	}
                                    	}
                                    }

                                }
                                // Each account is added whether or not any record matched, so the
                                // picker lists all accounts, and unmatched ones carry false flags.
                                selectedAccountList.add(account);
                            }

			    transferHelper.setData(accountIds, selectedAccountList);
			    if(selectedAccountList.size()>0){
				selectedAccount = (JSONObject) selectedAccountList.get(0);
				showAccount(selectedAccount);
			    }

                        } else {
                            //无追加的他行账户
                        	 showWarningDialog(null, "无追加的他行账户", getResources().getDrawable(R.drawable.warning));
                        }
                    }
                }
            }
        };
        // The query is made with the repayment account, an empty string and the constant 01331 as
        // arguments.
        installmentService.submitHandlingCharge(this, custNo, "", repayAccount, "01331", queryCallback);
    }
    
    /**
     * 显示警告对话框
     * @param title
     * @param content
     * @param icon
     */
    private void showWarningDialog(String title,String content,Drawable icon){    
	DialogUtil.showDialog(MainActivity.getInstance(), false, title, icon, content, null, null, "确定",
		new DialogUtil.DialogButtonListener() {
		    @Override
		    public void onDialogButtonClicked(Dialog dialog) {
			dialog.dismiss();
		    }
	});
    }

private void showAccount(JSONObject account) {
	    // Display fields get the masked number, while payAccount and payAccountName keep the raw
	    // values that the next button sends on.
	    payAccountText.setText(AppHelper.maskMiddleDigits(account.optString("acct_no")));
	    payAccount = account.optString("acct_no");
	    payAccountNameText.setText(account.optString("acct_name"));
	    payAccountName = account.optString("acct_name");
	    depositBankText.setText(account.optString("open_bran_name"));
	    openBranch = account.optString("open_bran");
	    // This second write leaves depositBankText holding the open_bran value rather than
	    // open_bran_name, and that text is what onClick forwards as deposit_bank.
	    depositBankText.setText(openBranch);

	    if(account.optBoolean("pay")){
		payDivider.setVisibility(View.VISIBLE);
		payLayout.setVisibility(View.VISIBLE);
	    }else{
		payDivider.setVisibility(View.GONE);
		payLayout.setVisibility(View.GONE);
	    }
	    if(account.optBoolean("check")){
		checkDivider.setVisibility(View.VISIBLE);
		checkLayout.setVisibility(View.VISIBLE);
	    }else{
		checkDivider.setVisibility(View.GONE);
		checkLayout.setVisibility(View.GONE);
	    }
	}
}
