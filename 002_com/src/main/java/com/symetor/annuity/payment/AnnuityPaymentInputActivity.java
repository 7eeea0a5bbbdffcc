/*
 * Collects the amount for a personal pension contribution and submits it as a pending transfer.
 * onCreate builds the views, shows payee details from the "intentdata" map passed in by the
 * previous screen, and shows today's date. onStartConn then requests the user's account list, and
 * its callback fills the account selector and picks a default account. The amount field is cut to
 * two decimals as the user types. Next validates the amount and calls submitPayment; on a
 * successful reply, transferCallback adds the reply values, account, amount and date to the same
 * map and opens the confirmation screen.
 */
package com.symetor.annuity.payment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费金额登记页
 *
 */
public class AnnuityPaymentInputActivity extends CcbBaseAct implements View.OnClickListener{
	
	private RelativeLayout accountLayout = null;
	private TextView accountAliasView = null;
	private TextView payeeNameView = null;
	private TextView payeeAccountView = null;
	private TextView bankNameView = null;
	private TextView partyNameView = null;
	private TextView dateView = null;
	private EditText amountEdit = null;
	/**
	 * Sent as CardNo. It is set from the default account when the list loads, and replaced
	 * whenever the user picks another selector entry.
	 */
	private String accountNo;
	/**
	 * Map received from the previous screen. It is read for display and for request fields, then
	 * extended with the transfer reply and forwarded to the confirmation screen.
	 */
	private ParceableMap paymentData = null;
	private List<String> accountAliases = null;
	private List<Object> accountList = null;
	private JSONObject defaultAccount;
	private TransferSelector accountSelector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.annuity_payment_input);
		initTitle();
		initViews();
	}

	@Override
	public void onStartConn() {
		// Sends the account-list request when the connection phase starts; accountListCallback has
		// already been assigned by initViews during onCreate.
		queryAccounts();
		super.onStartConn();
	}
	
	private void initTitle(){
		super.useDefaultTitle(RequestHelper.getString2(R.string.annuity_payment), false, true);
	}
	
	private void initViews(){
		accountAliasView = (TextView)findViewById(R.id.account_alias_text);
		payeeNameView = (TextView)findViewById(R.id.payee_name_text);
		payeeAccountView = (TextView)findViewById(R.id.payee_account_text);
		bankNameView = (TextView)findViewById(R.id.payee_bank_text);
		partyNameView = (TextView)findViewById(R.id.third_party_text);
		dateView = (TextView)findViewById(R.id.date_text);
		amountEdit = (EditText)findViewById(R.id.payment_amount_edit);
		
		//设置键盘
		SecureKeyboard.attach(amountEdit,null,
				new InputControl(-1, false, false, false,true, false, CharLayer.DIG));

		amountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: "12.345" has its dot at index 2 and length 6, so 6-1-2=3 decimals
				// follow. It is cut to subSequence(0,5) = "12.34" and the cursor moves to the end.
				// setText fires this watcher again, but "12.34" has only two decimals, so it does
				// not loop.
				if(s.toString().contains(".")) {
					if(s.length() - 1 - s.toString().indexOf(".")>2) {		//小数位数超过两位时截断
						s = s.toString().subSequence(0,
								s.toString().indexOf(".")+3);
						amountEdit.setText(s);
						amountEdit.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor at index 2, after both characters; the
				// watcher pass caused by setText sees "0." and changes nothing.
				if(s.toString().trim().substring(0).equals(".")) {		//第一位输入的是若是小数点，则在前面补0
					s = "0"+s;
					amountEdit.setText(s);
					amountEdit.setSelection(2);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
							   int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {


			}
		});
		
		// The previous screen stores a ParceableMap under "intentdata"; the payee fields below are
		// read from it by key.
		paymentData = (ParceableMap)this.getIntent().getParcelableExtra("intentdata");
		if(paymentData == null){
			new NullPointerException("The intent data is null");
		}
		
		payeeNameView.setText(AnnuitySmsHelper.getMapValue(paymentData,"RcvPymt_AccNm"));
		payeeAccountView.setText(AnnuitySmsHelper.getMapValue(paymentData,"Rcpt_Acc_No"));
		bankNameView.setText(AnnuitySmsHelper.getMapValue(paymentData,"RcvPrt_DpBkNm"));
		partyNameView.setText(AnnuitySmsHelper.getMapValue(paymentData,"IttParty_WbtPrCtNm"));
		// The displayed yyyy/MM/dd text is what submitPayment sends as TXN_DT and what the
		// confirmation screen receives.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		dateView.setText(sdf.format(System.currentTimeMillis()));
		
        accountSelector= new TransferSelector(false);
        // Selector values are the account JSON objects, so value.toString() gives their JSON text,
        // which is parsed again to read accNo. If parsing fails, the alias text changes but
        // accountNo keeps its previous value.
        accountSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener(){
        	@Override
        	public void onItemSelected(String alias,Object value){
        		accountAliasView.setText(alias);
        		try {
					JSONObject accountMsg = new JSONObject(value.toString());
					accountNo = accountMsg.getString("accNo");
				} catch (JSONException e) {
					Logger.debug(e.toString());
				}
        	}
        });
        
        accountLayout = (RelativeLayout)findViewById(R.id.from_account_layout);
        accountLayout.setClickable(true);
        accountLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selector's items come from accountListCallback, which calls setData after a
				// successful, non-empty reply.
				accountSelector.show(mContext,accountAliasView);
			}
		});
        TextAlignHelper.apply(this, true);

		// Expects a reply of the form response[0] holding "status" and "result"; status "01" means
		// the query succeeded.
		accountListCallback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject jo) throws JSONException {
				if (jo == null) {return;}
				JSONArray ja = jo.getJSONArray("response");
				JSONObject json = ja.getJSONObject(0);
				JSONObject jsonobj = json.getJSONObject("result");
				String status = json.getString("status");// 成功标志

				if ("01".equals(status)) {// 成功
					Logger.info(json.toString());

					//判断账户列表是否为空
					if (jsonobj.length() == 0 || jsonobj.getJSONArray("accList").length() == 0) {
						String message="";
						//查询账户列表为空，提示设置默认卡
						RequestHelper.showMessageDialog(message,
								RequestHelper.getString2(R.string.annuity_empty_account));
						doAfter200(false);
					} else {
						//查询账户列表不为空
						JSONArray jaccountlist = jsonobj.getJSONArray("accList");
						accountAliases = new ArrayList<String>();
						accountList = new ArrayList<Object>();
						defaultAccount = null;
						// Every account is added in reply order. If several are flagged
						// isDefaultAcc "1", the last one sets both defaultAccount and the selector
						// position.
						for (int i = 0; i < jaccountlist.length(); i++) {
							JSONObject jaccountinfo = (JSONObject) jaccountlist.get(i);
							String name = jaccountinfo.getString("accAlias");
							//若有默认卡，获取默认卡
							if ("1".equals(jaccountinfo.getString("isDefaultAcc"))) {
								defaultAccount = jaccountinfo;
								accountSelector.setPosition(i);
							}
							accountAliases.add(name);
							accountList.add(jaccountinfo);
						}

						//设置账户列表到账户选择器
						accountSelector.setData(accountAliases, accountList);

						// With no flagged account, the first in the list becomes the default.
						// Example: three accounts, none flagged, gives index 0.
						if (defaultAccount == null && accountList.size() > 0) {
							defaultAccount = (JSONObject) accountList.get(0);
						}

						accountNo = defaultAccount.getString("accNo");
						accountAliasView.setText(defaultAccount.getString("accAlias"));
						doAfter200(true);
					}
				} else {
					//账户列表查询失败
					doAfter200(false);
					// On a non-"01" status, the error dialog is built from the result object.
					RequestHelper.showErrorDialog(jsonobj);
				}
			}
		};
	}

	private EbsBaseHandler accountListCallback;


	//查询账户列表
	private void queryAccounts() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("txCode", "NP0001");// 接口名
		params.put("type", "6");
		RequestHelper.sendRequest(this, accountListCallback, params);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.next_button:
			String amount = amountEdit.getText().toString();// 金额的字符串
			// An empty text or a lone "." is rejected before parsing, since Float.parseFloat(".")
			// throws NumberFormatException.
			if(AppHelper.isNullOrEmpty(amount) || ".".equals(amount)){
				DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, 
				mContext.getResources().getDrawable(R.drawable.warning), "请输入缴费金额", 
				null, null, RequestHelper.getString2(R.string.confirm), new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
				return;
			}
			
			float f = Float.parseFloat(amount);
			// Amounts such as "0" or "0.00" get the must-be-positive warning; any positive value
			// goes on to submitPayment.
			if(Float.valueOf(f) <= 0){
				DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, 
				mContext.getResources().getDrawable(R.drawable.warning), "缴费金额须大于零，请重新输入", 
				null, null, RequestHelper.getString2(R.string.confirm), new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
			}else {
				submitPayment();
			}
			
			break;

		default:
			break;
		}
	}
	
	//提交个人缴费
	private void submitPayment() {		
		// The request is built inside doTransfer of the listener registered as the pending
		// transfer. It reads accountNo, the amount text and the date text at the moment doTransfer
		// runs.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			
			@Override
			protected void doTransfer() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("TXCODE", "SJYL13");
				
				map.put("Chnl_TpCd", "0006");
				
				map.put("Acc_Cst_No", CcbApplication.jsonResults().getAccCstNo());
				
				map.put("BsPl_ID", AnnuitySmsHelper.getMapValue(paymentData,"BsPl_ID"));
				map.put("Anuty_EpA_Pln_Nm", AnnuitySmsHelper.getMapValue(paymentData,"Anuty_EpA_Pln_Nm"));
				map.put("Entp_ECD", AnnuitySmsHelper.getMapValue(paymentData,"Entp_ECD"));
				map.put("CardNo", accountNo);
				// The amount is sent as typed, e.g. "12.5", not as the parsed float.
				map.put("TxnAmt", amountEdit.getText().toString());
				map.put("TXN_DT", dateView.getText().toString());
				map.put("HdCg", "-9999");
				map.put("SMSCODE", "");
				
				AnnuitySmsHelper.sendRequest(AnnuityPaymentInputActivity.this, transferCallback, map, true, AnnuityUrls.url);
			}
		});
	}
	
	
	/**
	 * If SUCCESS is false, handleDefaultErr handles the reply. Otherwise TxnSrlNo and HdCg from
	 * the reply, plus the chosen account, amount and date, are stored under the keys the
	 * confirmation screen reads from "intentdata".
	 */
	private EbsBaseHandler transferCallback = new CcbBaseHandler() {
		
		@Override
		protected void handleRightJson(JSONObject jo) throws JSONException {
			boolean success = jo.getBoolean("SUCCESS");
			
			if (!success) {
				handleDefaultErr(jo);
			} else {
			    String TxnSrlNo = jo.getString("TxnSrlNo");
			    String HdCg = jo.getString("HdCg");
				Intent intent = new Intent(AnnuityPaymentInputActivity.this,AnnuityPaymentComfirmActivity.class);						
			    paymentData.putValue("TxnSrlNo", TxnSrlNo);
			    paymentData.putValue("HdCg", HdCg);
				paymentData.putValue("payment_acc", accountNo);
				paymentData.putValue("payment_monney", amountEdit.getText().toString());
				paymentData.putValue("TXN_DT", dateView.getText().toString());
				intent.putExtra("intentdata", paymentData);
				startActivity(intent);
			}
		}
	};

}
