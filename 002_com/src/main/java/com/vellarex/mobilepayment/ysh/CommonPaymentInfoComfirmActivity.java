/*
 * Shows a bill or recharge-card order for the user to confirm, lets them edit the amount, and then
 * either queries their accounts or starts a payment. onCreate reads the order, queried bill, city,
 * service item, flag and merchant from the launching intent, and fillPage builds a read-only
 * detail list plus, for non-recharge orders, an amount input. Both buttons call validateAmount
 * first, which writes the typed amount into billBackInfo; buildParams later reads it back from
 * there. The agree button runs QueryAccountTask off the main thread and opens
 * BankAccountListActivity with saveToIntent's extras, while the pay button either hands a filled
 * session to PaymentRequestManager or passes a field map to PaymentActivity.
 */
package com.vellarex.mobilepayment.ysh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.log.LogUtil;
import com.symetor.common.ui.region.City;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.business.life.payment.service2.PaymentRequestManager;
import com.solvodor.business.life.payment.flow.PaymentFlow;
import com.solvodor.business.life.payment.flow.PaymentSessionFactory;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.util.Logger;
import com.vellarex.accountpayment.pay.PaymentActivity;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.accountpayment.pay.utils.WorkerThread;
import com.vellarex.mobilepayment.ysh.model.BillInfo;
import com.vellarex.mobilepayment.ysh.model.BillItem;
import com.vellarex.mobilepayment.ysh.model.BillItem2;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.model.PaymentRequest;
import com.vellarex.mobilepayment.ysh.util.BranchUtil;
import com.vellarex.mobilepayment.ysh.util.CardType;
import com.vellarex.mobilepayment.ysh.view.CommonItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.brinolin.main.R;

public class CommonPaymentInfoComfirmActivity extends BaseActivity {

	private City cityInfo;
	private ServiceItem billType;
	private BillInfo billBackInfo;
	private PaymentRequest paymentOrder;
	private OrderInfo merchant;
	private EditText amountEdit;
	/**
	 * Written by QueryAccountTask in the background, then read in its onResult and passed on by
	 * saveToIntent.
	 */
	private ArrayList<NetBankResult.NY0001Model> accountList;
	/**
	 * Rows for the read-only detail list; amountItems holds the single amount input row.
	 */
	private List<BillItem2> infoItems = new ArrayList<BillItem2>();
	private List<BillItem2> amountItems = new ArrayList<BillItem2>();
	/**
	 * Defaults to 0 when the extra is absent; 1048560 marks a recharge-card order and 1048561 only
	 * changes the query channel.
	 */
	private int billFlag;
	/**
	 * Starts at 1 and is replaced by CardType.getCardKind only on the non-recharge path; kind 1
	 * gets a "0.0" default amount, any other kind a blank one.
	 */
	int merchantType = 1;

	// Context accessor for code outside this class
	static Context contextOf(CommonPaymentInfoComfirmActivity activity) {
		return activity.mContext;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityStack.add(this);
		setContentView(R.layout.bill_detail);
		// If any step throws, the stack trace is printed and the remaining steps are skipped, so
		// the page may be only partly filled.
		try{
		// These keys must match the ones the launching screen puts into the intent.
		paymentOrder = (PaymentRequest) getIntent().getSerializableExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA);
		billBackInfo = (BillInfo) getIntent().getSerializableExtra("billBackShow");
		cityInfo = (City) getIntent().getSerializableExtra("city");
		billType = (ServiceItem) getIntent().getSerializableExtra("billtype");
		billFlag = getIntent().getIntExtra("billFlag", 0);
		merchant = (OrderInfo) getIntent().getSerializableExtra("billMerchant");

		initTitleBar(paymentOrder.getRequestId(), null);
		fillPage();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a display item; returns null when the name is empty.
	 */
	private BillItem2 createItem(String name, String value, int displayType, String code) {
		if (null != name && !name.equals("")) {
			return new BillItem2(name, value, displayType, code);
		}
		return null;

	}

	@SuppressWarnings("unchecked")
	private void fillPage() {
		// recharge card order
		if(billFlag == 1048560){
			// Recharge-card orders show three rows from the order extras and no amount input, so
			// amountEdit stays null and validateAmount skips its check.
			infoItems.add(createItem("充值卡类型:", paymentOrder.getExtras().get("productName"), 3843, null));
			infoItems.add(createItem("充值卡面值:", paymentOrder.getExtras().get("productPrice"), 3843, null));
			infoItems.add(createItem("现价:", paymentOrder.getExtras().get("amount"), 3843, null));
			View view = CommonItemView.buildDetailList(this, infoItems);
			LinearLayout detailLayout = (LinearLayout) findViewById(R.id.bill_detail_info_layout);
			detailLayout.addView(view);
		}else{
			merchantType = CardType.getCardKind(merchant);
			// The area shown is the postal code when it is non-empty, else the city name.
			String areaCode = cityInfo.getName();
			if(!TextUtils.isEmpty(cityInfo.getPostalCode())){
				areaCode = cityInfo.getPostalCode();
			}
			HashMap<String, String> data = paymentOrder.getExtras();
			String pre = "";
			// The English name is prefixed only when it differs from the area, e.g. name "A",
			// empty postal code and English name "B" give "BA", while English name "A" gives just
			// "A".
			if(!(cityInfo.getEnglishName().equals(areaCode))){
				pre = cityInfo.getEnglishName();
			}
			
			infoItems.add(createItem("缴费地区:", pre + areaCode, 3841, null));
			infoItems.add(createItem("缴费单位:", merchant.getDisplayName(), 3842, null));
			infoItems.add(createItem(merchant.getPayType() + ":", paymentOrder.getExtras().get("bill_name"), 3843, null));
			// Optional remark rows appear only when the order carries them, labelled by the
			// merchant's product code and subject.
			if(!TextUtils.isEmpty(data.get("remark1"))){
				infoItems.add(createItem(merchant.getProductCode() + ":", data.get("remark1"), 3848, null));
			}
			if(!TextUtils.isEmpty(data.get("remark2"))){
				infoItems.add(createItem(merchant.getSubject() + ":", data.get("remark2"), 3849, null));
			}
			
			if (null != billBackInfo) {
				if (!TextUtils.isEmpty(billBackInfo.getPeriod()))
					infoItems.add(createItem("缴费期次:", billBackInfo.getPeriod(), 61456, null));
				// Each bill item can add up to two rows, code with name and value with unit;
				// size() is called on both lists, so the bill must return non-null lists.
				List<BillItem> items = billBackInfo.getItems();
				if (items.size() > 0) {
					for (BillItem item : items) {
						if (!TextUtils.isEmpty(item.getItemCode()))
							infoItems.add(createItem(item.getItemCode() + ":", item.getItemName(), 61457, null));
						if (!TextUtils.isEmpty(item.getItemValue()))
							infoItems.add(createItem(item.getItemValue() + ":", item.getItemUnit(), 61458, null));
					}
				}
				items = billBackInfo.getExtraItems();
				if (items.size() > 0) {
					for (BillItem item : items) {
						if (!TextUtils.isEmpty(item.getItemCode()))
							infoItems.add(createItem(item.getItemCode() + ":", item.getItemName(), 61457, null));
						if (!TextUtils.isEmpty(item.getItemValue()))
							infoItems.add(createItem(item.getItemValue() + ":", item.getItemUnit(), 61458, null));
					}
				}
			}
			View view = CommonItemView.buildDetailList(this, infoItems);
			LinearLayout detailLayout = (LinearLayout) findViewById(R.id.bill_detail_info_layout);
			detailLayout.addView(view);
			
			String amount;
			View inputView;
			if(merchantType == 1)
			{
				// Without a queried bill, kind 1 starts at "0.0" and other kinds at " ", which
				// trims to empty so the setText below is skipped.
				if(null == billBackInfo){
					amount = "0.0";
				}else{
					amount = billBackInfo.getAmount();
				}
				amountItems.add(createItem("缴费金额 ",amount, 3845, "-1"));

				inputView = CommonItemView.buildInputList(this, amountItems);
				// The field is looked up by 3845, the same value passed as the row's display type.
				amountEdit = (EditText) inputView.findViewById(3845);
			}
			else{
				if(null == billBackInfo){
					amount = " ";
				}else{
					amount = billBackInfo.getAmount();
				}
				amountItems.add(createItem("缴费金额 ",amount, 3845, "-1"));
				inputView = CommonItemView.buildInputList(this, amountItems);
				amountEdit = (EditText) inputView.findViewById(3845);
				// Only non-1 kinds get the keyboard type set when the page is built.
				new EditTextHelper().setKeyboardType(amountEdit, -1);
			}
			if(!amount.trim().isEmpty())
				amountEdit.setText(amount);
			// With a strict card kind of 4 or 2 the amount can be edited; any other kind locks the
			// field to the pre-filled amount.
			if (null != merchant) {
				int cardKind = CardType.getCardKindStrict(merchant);
				if (cardKind == 4 || cardKind == 2) {
					amountEdit.setEnabled(true);
				} else {
					amountEdit.setEnabled(false);
				}
			}
			LinearLayout inputLayout = (LinearLayout) findViewById(R.id.input_layout);
			inputLayout.addView(inputView);
			// Clicking reapplies the enabled state and keyboard type for kinds 4 and 2, so those
			// fields stay editable.
			amountEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != merchant) {
						int cardKind = CardType.getCardKindStrict(merchant);
						if (cardKind == 4 || cardKind == 2) {
							amountEdit.setEnabled(true);
							new EditTextHelper().setKeyboardType(amountEdit, -1);
						}
					}
				}
			});
		}

	}
 
	/**
	 * Gathers request fields from the city, merchant and order; bill keys are only set when
	 * billBackInfo exists, otherwise lookups such as params.get("amount") return null.
	 */
	private HashMap<String, String> buildParams() {
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("prov_code", cityInfo.getAbbreviation()); // 省编码
		datas.put("bank_code", cityInfo.getId()); // 市、区编码
		datas.put("bill_item", merchant.getOrderId()); // 缴费品种编码
		datas.put("title", paymentOrder.getRequestId());
		if (null != billBackInfo) {
			datas.put("amount", billBackInfo.getAmount());
			datas.put("billItemDesc", billBackInfo.getBillItemDesc());
			datas.put("date", billBackInfo.getPeriod()); // 缴费期次
			datas.put("chargeName", billBackInfo.getChargeName());
		}
		datas.put("bill_merchant", merchant.getAmount()); // 缴费单位编码
		datas.put("productName", paymentOrder.getExtras().get("productName")); // 充值卡种类
		datas.put("tsRemark1", merchant.getChannel());
		datas.put("tsRemark2", merchant.getCardNo());
		datas.put("bill_comm", merchant.getCreateTime()); // 缴费类型编码
		datas.put("bill_flag", merchant.getStatus()); // 业务标识
		datas.put("contact_no", paymentOrder.getExtras().get("bill_name")); // 缴费编号
		datas.put("bran_no", merchant.getPhone()); // 主柜编码
		datas.put("bill_code", merchant.getTitle()); // 缴费品种编码
		datas.put("PAY_TYPE", merchant.getAddress()); // 缴费统筹码
		datas.put("DETAIL_FLAG", merchant.getCurrency());
		// Runs last, so it sees every key set above.
		BranchUtil.applyBranch(merchant, datas);
		return datas;
	}

	private boolean validateAmount() {
		boolean validateFlag = true;
		// Recharge-card orders have no amount input and always pass.
		if(billFlag != 1048560){
			try {
				String amountStr = amountEdit.getText().toString().trim();
				if (null != amountStr && !"".equals(amountStr)) {
					// Parsing only checks the text is a number: "12.5" passes, while "abc" throws,
					// is caught below and shows the "enter a correct amount" toast; empty text
					// shows the "enter an amount" toast instead.
					float amount = Float.parseFloat(amountStr);
					// The typed amount is stored on the queried bill, or on a new BillInfo when no
					// bill exists, so period, item description and charge name are kept. The
					// trimmed text is stored exactly as typed.
					if (null == billBackInfo) {
						billBackInfo = new BillInfo();
					}
					billBackInfo.setAmount(amountStr);
				} else {
					validateFlag = false;
					Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				validateFlag = false;
				Toast.makeText(this, "请正确输入金额", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

		return validateFlag;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// With a valid session the account query starts at once; otherwise checkSessionThenRun is
		// called and onSessionValid below starts the same query.
		if(v.getId() == R.id.result_agree){
			if(validateAmount()){
				if(JumpUtils.isSessionValid()){
					Log.d("Test",merchant.toString()+"");
					new QueryAccountTask(this).execute2();
				} else {
					checkSessionThenRun();
				}
			}
		}else if(v.getId() == R.id.btn_pay){
			if(validateAmount()){
				// A merchant note of "03" selects the session-based payment flow; any other value
				// goes through PaymentActivity.
				String payType=merchant.getNote();
				HashMap<String, String> params=buildParams();
				HashMap<String, String> billData = new HashMap<String, String>();
				billData.put("title", paymentOrder.getRequestId());// 缴费记录编号
				// The amount comes from the BillInfo that validateAmount just updated, so it is
				// the typed amount.
				billData.put("amount", params.get("amount"));// 缴费记录金额
				billData.put("date", params.get("date"));
				
				if(payType.equals("03")) {
					// This local ServiceItem with code 010005 shadows the field and is given to
					// the session as its device info.
					ServiceItem billType = new ServiceItem();
					billType.setCode("010005");
					// The shared session is filled in completely before createFlow receives it, so
					// the flow is built from this order's values.
					PaymentSession paySession = AccountHolder.getInstance();
					paySession.setPaymentInfo(merchant);
					paymentOrder.setAmount(amountEdit.getText().toString().trim());
					paySession.setAmount(amountEdit.getText().toString().trim());
					paySession.setOrderId(paymentOrder.getExtras().get("bill_name"));
					paySession.setCallbackUrl("E");
					paySession.setAttribute("paymentInfo", paymentOrder);
					paySession.setDeviceInfo(billType);
					String branch = params.get("bran_no");
					paySession.setAttribute("branchid", BranchUtil.normalizeBranchCode(branch));
					paySession.setPayMode(PaymentSession.PayMode.ACCOUNT);
					paySession.setToken(paymentOrder.getRequestId());
					PaymentFlow flow = null;
					try {
						flow = PaymentSessionFactory.createFlow(paySession);
					} catch (FrameworkException e) {
						// On failure the flow stays null and the user gets the "service not yet
						// available" toast instead.
						Logger.error("", "Failed to create PaymentProcessor", e);
					}
					if(flow == null)
						ToastUtil.showMessage("当前业务尚未开通");
					else {
						ToastUtil.showLoading();
						PaymentRequestManager.getInstance().payBill(flow, new PayBillCallback(CommonPaymentInfoComfirmActivity.this) {
							
							@Override
							public void onResult(Object result, FrameworkException exception) {
								// The callback's result is posted to the main looper, so
								// PayBillResultRunnable runs on the UI thread.
								Handler handler = new Handler(Looper.getMainLooper());
								handler.post(new PayBillResultRunnable(this, exception));
							}
						});
					}
				} else {
				// The province/city label is the English name, a space, then the postal code or
				// city name, matching the area choice in fillPage.
				String cityName = cityInfo.getName();
				if(!TextUtils.isEmpty(cityInfo.getPostalCode())){
					cityName = cityInfo.getPostalCode();
				}
				billData.put("procity", cityInfo.getEnglishName()+" "+cityName);// 缴费的地市和省或缴费的省
				billData.put("unit", merchant.getDisplayName());// 缴费的单位名称
				billData.put("productName",params.get("productName"));// 充值卡种类
				String branch = params.get("bran_no");
				// The normalized branch code is computed once and reused for branchid, merbranch
				// and branchcode.
				branch = BranchUtil.normalizeBranchCode(branch);
				billData.put("txflag", "3");
				billData.put("levytype", "1");
				billData.put("branchid", branch);
				billData.put("busn_flag", params.get("bill_flag"));
				billData.put("func_code", params.get("bill_code"));
				billData.put("ph_mer_flag", "2");
				billData.put("merbranch", branch);
				billData.put("merchantid", "");
				billData.put("orderid", "123456");
				billData.put("bill_item", params.get("bill_item"));
				billData.put("bill_code", params.get("bill_merchant"));
				billData.put("netuser_id","");
				billData.put("func_code", params.get("bill_code"));
				billData.put("contact_no", params.get("contact_no"));
				billData.put("remark1", params.get("tsRemark1"));
				billData.put("remark2", params.get("tsRemark2"));
				billData.put("flowno", "");
				billData.put("branchcode", branch);
				billData.put("sec_branch", params.get("sec_branch"));
				
				billData.put("productPrice",paymentOrder.getExtras().get("productPrice"));
				billData.put("productCode", paymentOrder.getExtras().get("productCode"));
				billData.put("gameName", paymentOrder.getExtras().get("gameName"));
				// The assembled map is handed to PaymentActivity with this screen's context.
				PaymentActivity.getInstance(mContext, billData);
				}
			}
		}
	}

	/**
	 * The order amount is taken from billBackInfo when it exists; recharge-card orders may have
	 * none. The account list from the query is passed on to the next screen.
	 */
	public void saveToIntent(Intent intent) {
		// The amount is set before the order is added, so the next screen receives the order with
		// the bill's amount.
		if (null != billBackInfo)
			paymentOrder.setAmount(billBackInfo.getAmount());
		intent.putExtra("city", cityInfo);
		intent.putExtra("billtype", billType);
		intent.putExtra("billMerchant", merchant);
		intent.putExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA, paymentOrder);
		intent.putParcelableArrayListExtra("mAccList", accountList);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only calls super, so a new intent does not reread the extras or rebuild the page.
		super.onNewIntent(intent);
	}

	/**
	 * Fetches the account list on a worker thread and opens the account list screen or a failure
	 * dialog from onResult.
	 */
	private class QueryAccountTask extends WorkerThread {

		public QueryAccountTask(Activity activity) {
			super(activity);
		}

		@Override
		protected Object runInBackground(Object... params) throws FrameworkException {
			// Device info is stored in NetbankInterface's static field before the account request
			// is made.
			NetbankInterface.extraResult = NetBankResult.DeviceInfo.fromContext(CommonPaymentInfoComfirmActivity.this.getBaseContext());

			// Channel choice: billFlag 1048560 gives "3", 1048561 gives "5", and anything else,
			// e.g. 0, gives "1".
			String channel = billFlag == 1048560?"3":"1";
			channel = billFlag == 1048561?"5":channel;
			accountList = NetbankInterface.requestNY0001(getBaseContext(), channel, "");
			LogUtil.debug(accountList.toString());
			return null;
		}

		@Override
		protected void onProgress(String msg) {
			// A progress message leads to a session check rather than being shown.
			checkSessionThenRun();
		}

		@Override
		protected void onResult(Object result) {
			// A null or empty result shows the "query failed, no matching data" dialog and stays
			// on this screen.
			if (null == accountList || accountList.isEmpty()) {
				showMessageDialog("查询失败，没有找到相关数据", false);
			} else {
				openAccountList();
			}
		}
	}

	@Override
	protected void onSessionValid() {
		super.onSessionValid();
		// The session is checked again before the query is restarted.
		if (JumpUtils.isSessionValid()) {
			new QueryAccountTask(this).execute2();
		}
	}

	private void openAccountList() {
		// The intent is filled by saveToIntent before starting, so the list screen gets the city,
		// merchant, order and accounts.
		Intent tmpIntent = new Intent(mContext, BankAccountListActivity.class);
		saveToIntent(tmpIntent);
		startActivity(tmpIntent);
		applyForwardTransition();
	}
}
