/*
 * Screen for entering an ordinary transfer: the user picks a paying account, types the amount,
 * payee account number, payee name and remark, and picks a bank. onStartConn sends the
 * account-list request; responseCallback, built in initViews, fills the account selector and
 * selects the default account. fillAccountInfo copies the chosen account's fields into intentData,
 * and submitTransfer adds the payee fields and opens the confirm screen, or the activation screen
 * when accCpwFlag is "1". Bank choices and a "clear" command arrive by local broadcast in
 * BackDataReceiver, which is registered in initViews and unregistered in onDestroy. Payee picks
 * and activation results arrive through onResult.
 */
package com.symetor.transfer.ordinary;

import android.app.Dialog;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.biz.transfer.fast.PayeeListActV2;
import com.symetor.biz.transfer.hzh.TransferHzhFirstActive;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.linear.CcbLinearLayout;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.ViewUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.transfer.limit.TransferTimeChecker;
import com.symetor.utils.AppHelper;
import com.symetor.utils.TextUtils2;
import com.symetor.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汇款银行账户录入activity。
 */
public class TransferOrdinaryMainActivity extends CcbBaseAct {
	private BackDataReceiver receiver=null;
	/**
	 * Kept in step with accountList: index i in both lists refers to the same entry of accList,
	 * and both are rebuilt on each successful reply.
	 */
	private List<String> accountAliases=null;
	private List<Object> accountList=null;
	private ScrollView scrollView =null;
	private EditText amountEdit = null;
	private TextView bankText;
	private EditText nameEdit;
	private EditText remarkEdit;

	private String inAccNo;
	private EditText accountSelector;
	private String inAccName;
	private String areaName="";
	private String accCpwFlag="";
	/**
	 * Collects the paying account's fields (fillAccountInfo) and the payee's fields
	 * (submitTransfer), then travels to the next screen as the Serializable extra "intentdata".
	 */
	private HashMap<String,String> intentData=null;
	/**
	 * Assigned in initViews, so queryAccountList only sends a usable callback once onCreate has
	 * run.
	 */
	private EbsBaseHandler responseCallback;
	
	private LinearLayout accountLayout;
	private TextView accountAliasText;
	private TransferSelector accountSelector2;
	private String accountNo;
	/**
	 * The account flagged isDefaultAcc "1" in the last reply, or the first account if none is
	 * flagged; the "clear" broadcast restores the form to it.
	 */
	private JSONObject defaultAccount;
	
	/**
	 * The area and branch fields start as "" and bankCode and bankName start as null, and
	 * submitTransfer copies whatever they hold at that moment.
	 */
	private String areaCode="";//地区编码、
	private String bankCode;
	private String bankName;
	private String netCode="";
	private String netName="";
	private String pendingText ="";//待摘要
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CcbApplication.jsonResults().addActivity(RequestHelper.getString2(R.string.TRANS_TRANSFER_CCBZHTRANSFER), this);
		setContentView(R.layout.transfer_ordinary_detail);
		// Created before initViews, so the response handler and the selector listener can write
		// into it through fillAccountInfo.
		intentData=new HashMap<String, String>();
		initTitle();
		initViews();
	}
	/**初始化标题*/
	private void initTitle() {
		String title=RequestHelper.getString2(R.string.TRANS_TRANSFER_CCBZHTRANSFER);
		super.useDefaultTitle(title,false,true);
	}
	@Override
	public void onStartConn() {
		// Asks again for the paying accounts; the reply is handled by responseCallback.
		queryAccountList();
	}

	private void queryAccountList() {
		HashMap<String, String> msgMap = new HashMap<String, String>();
		msgMap.put("txCode", "NP0001");
		msgMap.put("type", "4");
		msgMap.put("id", "id1");
		// The request fields are fixed values, and the reply goes to responseCallback.
		RequestHelper.sendRequest(TransferOrdinaryMainActivity.this, responseCallback, msgMap);
	}

	/**初始化视图*/
	@SuppressLint("CutPasteId")
	private void initViews() {
		responseCallback = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				// Refreshes TimeHelper, whose getServerTime is read by submitTransfer for the
				// transfer-time check.
				TimeHelper.getInstance().updateTime();
				if(json!=null){
				// Only the first element of "response" is used; status "01" takes the success
				// path, and any other status shows an error built from the result object.
				JSONArray response = json.getJSONArray("response");
				JSONObject pageData = response.getJSONObject(0);
				JSONObject pageInfo = pageData.getJSONObject("result");
				String status = pageData.getString("status");
				if("01".equals(status)){
					Logger.info(pageData.toString());
					// 查询结果
					if (pageInfo.length() == 0 || pageInfo.getJSONArray("accList").length() == 0) {
						 RequestHelper.showMessageDialog("", RequestHelper.getString2(R.string.hello_world));
						return;
					} else {
						JSONArray accList = pageInfo.getJSONArray("accList");
						accountAliases = new ArrayList<String>();
						accountList = new ArrayList<Object>();
						int les = accList.length();
						defaultAccount = null;
						// Example: with three accounts where the one at index 1 has isDefaultAcc
						// "1", defaultAccount becomes that one and the selector starts at position
						// 1; if several are flagged, the last one wins.
						for (int i = 0; i < les; i++) {
							JSONObject pageData2 = (JSONObject) accList.get(i);
							String accAlias = pageData2.getString("accAlias");
							String ib = pageData2.getString("isDefaultAcc");
							if ("1".equals(ib)) {
								defaultAccount = pageData2;
								accountSelector2.setPosition(i);
							}
							accountAliases.add(accAlias);
							accountList.add(pageData2);
						}
						accountSelector2.setData(accountAliases,accountList);
						// With no flagged account, the first account is used instead.
						if(defaultAccount==null&&accountList.size()>=0){
							defaultAccount= (JSONObject) accountList.get(0);
						}
						accountNo= defaultAccount.getString("accNo");
						intentData.put("accNo", accountNo);
						fillAccountInfo(defaultAccount);
						accountAliasText.setText(defaultAccount.getString("accAlias"));
						// The success path calls doAfter200(true) after the form is filled; the
						// error path below calls doAfter200(false) before its dialog.
						doAfter200(true);
					}
				}else{
					doAfter200(false);
					RequestHelper.showErrorDialog(pageInfo);
				}
				}
			}
		};
		
		TextAlignHelper.alignLabels(this);
		ViewUtil.bindLabel(findViewById(R.id.transferToText),findViewById(R.id.accountSelector2));
		ViewUtil.bindLabel(findViewById(R.id.amountText),findViewById(R.id.bankText));
		accountLayout=(LinearLayout) findViewById(R.id.accountLay);
		accountLayout.setClickable(true);
		accountAliasText=(TextView) findViewById(R.id.accountAliasText);
		// Built before any request is sent, because the response handler calls setPosition and
		// setData on it.
		accountSelector2 = new TransferSelector(false);
		accountSelector2.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			
			@Override
			public void onItemSelected(String alisa, Object obj) {
				accountAliasText.setText(alisa);
				try {
					// The selected object is parsed again from its string form, then its fields
					// replace the current account in accountNo and intentData.
					JSONObject jo= new JSONObject(obj.toString());
					accountNo=jo.getString("accNo");
					fillAccountInfo(jo);
				} catch (JSONException e) {
					Logger.error(e.toString());
				}
			}
		});
		accountLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accountSelector2.show(mContext, accountAliasText);
			}
		});
		amountEdit = (EditText) findViewById(R.id.amount_edit);
		EditText amountEdit2=amountEdit;
		// The amount field accepts at most 15 characters on the digit layer of the secure
		// keyboard.
		final InputControl ic = new InputControl(15, false, false, false, true, false,CharLayer.DIG);
		SecureKeyboard.attach(amountEdit2,null,ic);
		// This EditText holds the payee account number; it is a different object from
		// accountSelector2, which picks the paying account.
		accountSelector = (EditText) findViewById(R.id.accountSelector2);
		Button chooseAccntBtn=(Button) findViewById(R.id.chooseAccntBtn);
		chooseAccntBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent i=new Intent(TransferOrdinaryMainActivity.this,PayeeListActV2.class);
				// onResult expects a payee reply as an Intent carrying a "json" extra.
				i.putExtra("tranType", "2");
				TransferOrdinaryMainActivity.this.startActivity(i);
			}
		});
		
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		remarkEdit = (EditText) findViewById(R.id.remarkEdit);
		scrollView =(ScrollView) findViewById(R.id.scrollview);
		
		bankText = (TextView) findViewById(R.id.bankText);
		bankText.setClickable(true);
		bankText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bank and branch data are read back in BackDataReceiver, not here.
				Intent i=new Intent(TransferOrdinaryMainActivity.this,TransferOrdinaryChooseBankActivity.class);
				TransferOrdinaryMainActivity.this.startActivity(i);
			}
		});
		
		// 附言：输入不合法或超过30（汉字按2计）时撤销本次输入
		remarkEdit.addTextChangedListener(new TextWatcher() {
			// prenum is the text length before the edit, cursor is the selection start, and fred
			// is the net number of characters the edit added.
			int prenum =0;
			int cursor=0;
			int fred=0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				cursor=remarkEdit.getSelectionStart();
				fred=count-before;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				prenum=s.length();
				cursor=remarkEdit.getSelectionStart();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
					if(!TextUtils2.isEmpty(s.toString())){
						if(cursor >prenum){
							s.delete(prenum, cursor);
						}else if(cursor > cursor-fred){
							s.delete(cursor-fred, cursor);
						}
					}

				// The weighted length is the text length plus one more for each character in the
				// CJK range U+4E00–U+9FA5, so each such character counts as two.
				int sum=0;
				int i=s.length();
				String pat="[\u4E00-\u9FA5]";
					Pattern p=Pattern.compile(pat);
					for(int j=0;j<s.length();j++){
						if(j==0){sum=0;};
						String s1=s.charAt(j)+"";
						Matcher m=p.matcher(s1);
						boolean ismatche=m.matches();
						if(ismatche){
							sum=sum+1;
						}
					}
				
				// Example: 14 CJK characters and 3 letters give a length of 17 and a sum of 14, so
				// 31 > 30 and the text added by the latest edit is deleted again.
				if(sum+i>30){
					if(cursor >prenum){
						s.delete(prenum, cursor);
					}else if(cursor > cursor-fred){
						s.delete(cursor-fred, cursor);
					}
				}
			}
		});
		final Button nextButton = (Button) findViewById(R.id.nextButton);
		nextButton.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View view) {
				// The checks run in order, and the first empty field shows its message and stops
				// the submit; the remark is optional.
				if("".equals(accountAliasText.getText().toString())){
					RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.selectaccount));
				}else if("".equals(amountEdit.getText().toString())){
					RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.enteramount));
				}else if("".equals(accountSelector.getText().toString())){
					RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.attachcount));
				}else if("".equals(nameEdit.getText().toString())){
					RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.entername));
				}else if("".equals(bankText.getText().toString())){
					RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.choosebank));
				}else{
					
				// A payee number outside 16–19 characters does not block the transfer: the
				// dialog's "重新输入" button only closes the dialog, and "继续交易" goes on to
				// submitTransfer. Example: 15 digits shows the dialog, while 16 submits directly.
				if(accountSelector.getText().toString().length()<16//账号长度16 到 19位。
				 || accountSelector.getText().toString().length()>19){
					DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,true,null,CcbApplication
							.jsonResults().currentActivity.getResources().getDrawable(R.drawable.warning),
							"您输入的账号为"+accountSelector.getText().toString()+"，请确认后提交。",
							"重新输入",new DialogUtil.DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
								}
							},"继续交易",new DialogUtil.DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
									submitTransfer();
								}
							});
				}else{
					submitTransfer();
				}
				}
			}
		});
		
		// -------------获取金额焦点,
		final TextView accountText = (TextView) findViewById(R.id.mTextView1);
		accountText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the label moves focus to the amount field; the next two blocks do the
				// same for the payee account and name fields.
				EditText text = (EditText) findViewById(R.id.amount_edit);
				AppHelper.enableFocus(text);
			}
		});
		
		//获取对方账户焦点------
		EditText editac=(EditText) findViewById(R.id.accountSelector2);
		// Typing allows up to 30 digits, even though the next-button check treats only 16–19 as a
		// normal length.
		final InputControl ic1 = new InputControl(30, false, false, false, true, false,CharLayer.DIG);
		SecureKeyboard.attach(editac,null,ic1);
		final TextView towhatText = (TextView) findViewById(R.id.transferToText);
		towhatText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editText2 = (EditText) findViewById(R.id.accountSelector2);
				AppHelper.enableFocus(editText2);
			}
		});
		
		// ------------获取对方账户焦点---------------
		
		/**获取收款人焦点----*/
		final TextView nameText = (TextView) findViewById(R.id.nameText);
		nameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editto = (EditText) findViewById(R.id.nameEdit);
				AppHelper.enableFocus(editto);
			}
		});
		// ------------获取收款人焦点--------------
		
		//获取开户银行字段的焦点
		final CcbLinearLayout linearLayout= (CcbLinearLayout) findViewById(R.id.bankLay);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole bank row forwards its tap to bankText, so both open the bank chooser.
				bankText.performClick();
			}
		});
		// ------------获取开户银行焦点--------------
		
		//接收广播
		receiver= new BackDataReceiver();
		// This action string must match the one used by the sender, or BackDataReceiver never
		// runs.
		IntentFilter filter =new IntentFilter("com.symetor.backdata");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,filter);
		
		//金额、账号、收款人、开户银行均已填写时才可点下一步。
		ButtonValidationBinder binder = new ButtonValidationBinder();
		// These four fields are watched by the binder, but the paying-account alias is not, so
		// onClick still checks it.
		binder.setButtonEnabled(nextButton, false);
		binder.bindEditText(amountEdit, nextButton);
		binder.bindEditText(accountSelector, nextButton);
		binder.bindEditText(nameEdit, nextButton);
		binder.bindTextView(bankText, nextButton);
		
		//到账说明
		TextView description=(TextView) findViewById(R.id.description);
		String remarkValue="";
		try {
			// The parameter is expected to be a JSON object whose "result" array holds one line
			// per entry. A null or empty value leaves the layout's text, and a parse error is only
			// logged.
			String str = CommonParam.getParamValue("ordinary_transfer_daozhangshuoming");
			if(str != null && !"".equals(str)){
				JSONArray remarkArray=new JSONObject(str).getJSONArray("result");
				StringBuilder sb=new StringBuilder();
				for(int index=0;index<remarkArray.length();index++){
					sb.append(remarkArray.getString(index)).append("\n");
				}
				remarkValue=sb.toString();
				description.setText(remarkValue);
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		
	}
	/**
	 * 按下一步后的处理方法：检查转账时间，通过后进入确认页，需要激活的账户先进入激活页。
	 */
	private void submitTransfer() {
				// The checker is set up with the current activity and the server time before
				// checkTransfer gets the amount. onProceed builds the data and moves on, and
				// onCancel does nothing, so the form stays open.
				TransferTimeChecker checker = TransferTimeChecker.getInstance();
				Calendar calendar = TimeHelper.getInstance().getServerTime();
				checker.init(CcbApplication.jsonResults().currentActivity,calendar);
				checker.checkTransfer(amountEdit.getText().toString(),new TransferTimeChecker.TransferCallback() {
					@Override
					public void onProceed() {
						Intent intent=new Intent();
						Bundle extras=new Bundle();
						// The payee fields overwrite the values of any earlier submit, and "\r\n"
						// pairs are removed from the remark.
						intentData.put("inAccNo", accountSelector.getText().toString());
						intentData.put("inAccName", nameEdit.getText().toString());
						intentData.put("areaCode", areaCode);
						intentData.put("bankCode", bankCode);
						intentData.put("bankName", bankName);
						intentData.put("netCode", netCode);
						intentData.put("areaName", areaName);
						
						intentData.put("amount", amountEdit.getText().toString());
						intentData.put("fuyan", remarkEdit.getText().toString().replaceAll("\r\n", ""));
						extras.putSerializable("intentdata", intentData);
						intent.putExtra("extra", extras);
						// accCpwFlag comes from the selected account. When it is "1", the
						// activation screen gets the confirm screen's class name under
						// act_after_active_succ, together with intentData and the paying account
						// number.
						if("1".equals(accCpwFlag)){//需要跳激活页面
							Bundle bundle = new Bundle();
							ParceableMap incomming = new ParceableMap();
							bundle.putParcelable("data_to_send", incomming);
							bundle.putSerializable("intentdata", intentData);
							Intent intent22=new Intent(mContext,TransferHzhFirstActive.class);
							incomming.putValue("act_after_active_succ",TransferOrdinaryConfirmActivity.class.getName());
							incomming.putValue("modelId","addAccountDeposit");
							incomming.putValue("accNo", accountNo);
							intent22.putExtra("extra", bundle);
							Logger.info("传递数据:\n"+incomming.toString());
							TransferOrdinaryMainActivity.this.startActivity(intent22);
						}else{
							intent.setClass(TransferOrdinaryMainActivity.this,TransferOrdinaryConfirmActivity.class);
							TransferOrdinaryMainActivity.this.startActivity(intent);
						}
					}
					@Override
					public void onCancel() {
					}
				});
			
	}
	
	

	/**
	 * The paying account's fields are copied into intentData. getString throws on a missing key,
	 * so the copy stops at the first missing key and the later keys keep their values from the
	 * account chosen before.
	 */
	private void fillAccountInfo(JSONObject account) {
		try {
			accCpwFlag=account.getString("accCpwFlag");
			intentData.put("isDefaultAcc", account.getString("isDefaultAcc"));
			intentData.put("accTypeDesc", account.getString("accTypeDesc"));
			intentData.put("accSignStatus", account.getString("accSignStatus"));
			intentData.put("accType", account.getString("accType"));
			intentData.put("accAlias", account.getString("accAlias"));
			intentData.put("accBranchCode", account.getString("accBranchCode"));
			intentData.put("num", account.getString("num"));
			intentData.put("accNo", account.getString("accNo"));
			intentData.put("accStatus", account.getString("accStatus"));
			intentData.put("accName", account.getString("accName"));
			intentData.put("accCpwFlag", account.getString("accCpwFlag"));
			intentData.put("accBBranchCode", account.getString("accBBranchCode"));
			intentData.put("accNo434", account.getString("accNo434"));
			intentData.put("openDate", account.getString("openDate"));
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		//取消广播注册。
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * Takes the bank, area and branch codes from the broadcast extras; the "backdata" extra is
	 * both the bank name and the "clear" command.
	 */
	private class BackDataReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				bankCode=intent.getStringExtra("backdatabankCode");
				areaCode=intent.getStringExtra("backdataareaCode");
				bankName=intent.getStringExtra("backdata");
				netCode= intent.getStringExtra("backdatanetCode");
				areaName=intent.getStringExtra("backdataareaName");
			}
			// A "clear" broadcast scrolls to the top, restores the default account and empties
			// every input field.
			if("clear".equals(intent.getStringExtra("backdata"))){
				scrollView.scrollTo(0, 0);
				try {
					accountNo=defaultAccount.getString("accNo");
					intentData.put("accNo", accountNo);
					accountAliasText.setText(defaultAccount.getString("accAlias"));
				} catch (JSONException e) {
					Logger.debug(e.toString());
				}
				amountEdit.setText(null);
				accountSelector.setText(null);
				nameEdit.setText(null);
				bankText.setText(null);
				remarkEdit.setText(null);
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension returning pixels.
			bankText.setTextSize(0, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_index));
			}else {
			// A chosen bank is shown in the smaller size and black.
			bankText.setTextSize(0, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));//比index稍小
			bankText.setTextColor(getResources().getColor(R.color.black));
			bankText.setText(bankName);
			}
		}
	}
	
	
	
	@Override
	public void onResult(Object obj) {
		if(obj!=null){
			// An Intent carries the chosen payee as a JSON string, and a Boolean reports the
			// activation outcome.
			if(obj instanceof Intent){//查询收款人。
				String result=((Intent)obj).getStringExtra("json");
				if(result!=null){
					Logger.debug("TransferFastInput::onResult" + result);
					try {
						JSONObject json2=new JSONObject(result);
						inAccNo=json2.getString("inAccNo");
						accountSelector.setText(inAccNo);
						inAccName=json2.getString("inAccName");
						nameEdit.setText(inAccName);
						// bankCode and netCode both take the reply's "bankCode", bankName and
						// netName both take "netName", and the area fields keep their earlier
						// values.
						bankCode=json2.getString("bankCode");
						bankName=json2.getString("netName");
						
						netCode= json2.getString("bankCode");
						netName=json2.getString("netName");
						
						bankText.setText(netName);
						bankText.setTextSize(0, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));//比index稍小
						bankText.setTextColor(getResources().getColor(R.color.black));
					} catch (JSONException e) {
						Logger.debug(e.toString());
					}
				}
			}else if(obj instanceof Boolean){
				boolean isSuccess = false;
				isSuccess=(Boolean)obj;
				if(isSuccess){//成功激活
					// After a successful activation the accounts are queried again, so accCpwFlag
					// and the other account fields come from the new reply.
					queryAccountList();
				}
			}
		}
	}
}
