/*
 * Activity that takes the outgoing account's details from the launching Intent, asks the server
 * for the available saving types (NHZD01) in onStartConn, and lets the user pick one from a
 * dropdown. The selected item's JSON fills savingCode, openAccFlag and hintMsg, and the submit
 * button then sends NHZD02 with them. depositCallback picks the next screen from the returned
 * retValue and the selected text, then passes the account fields along in a Bundle. Order matters:
 * the dropdown opens only after a non-empty saving list has arrived, and submitting sends whatever
 * fillSavingInfo last stored.
 */
package com.symetor.transfer.hzd;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡转定、卡转定Activity
 * 
 */
public class TransferHzdCardActivity extends CcbBaseAct {
	private TextView savingDescView;// 储种描述view
	private String curFlag;// 币种
	private String curDesc;// 币种描述
	private String accType;// p 账户类型
	private String accNo;// p 账号
	private String accBBranchCode;// p 账号分行号
	private String accName;// p 账户名称
	private String accCurryType;// p 账户币种
	private String subAccFlag;// p
	private String accBranchCode;// s 签约账户分行号
	/**
	 * Read from the same "curFlag" extra as curFlag; this copy is the currency sent in the NHZD02
	 * request.
	 */
	private String savingCurFlag;// s 储种币种
	private String fixFlag;// 定期标识
	private String subAccCode;// 子账户代号
	private String subAccCash;// 子账户钞汇标志
	private String savingDesc;// 储种描述
	private String savingCode;// 储种代码
	private String openAccFlag;// 开户标志
	private String phone;// 预留手机号

	// 储种信息下拉操作封装
	private TransferSelector savingSelector;

	/**
	 * Set from the selected saving item and forwarded to the next screen under "hintMsg".
	 */
	private String hintMsg;// 风险提示
	private String selectedText;// 选中的下拉选择框的value
	
	/**
	 * Stays -1 until a saving query returns at least one item; it then becomes 1, which is the
	 * only value that lets the dropdown open.
	 */
	private int savingState = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 接收转出账户信息
		 * */
		Bundle bundle = getIntent().getExtras();
		// Without extras every account field stays null and is later put into request bodies and
		// Bundles as null.
		if (bundle != null) {
			curDesc = bundle.getString("curDesc");
			curFlag = bundle.getString("curFlag");
			fixFlag = bundle.getString("fixFlag");
			accType = bundle.getString("accType");
			accNo = bundle.getString("accNo");
			accBBranchCode = bundle.getString("accBBranchCode");
			accName = bundle.getString("accName");
			accCurryType = bundle.getString("accCurryType");
			subAccCash = bundle.getString("subAccCash");
			subAccCode = bundle.getString("subAccCode");
			subAccFlag = bundle.getString("subAccFlag");
			accBranchCode = bundle.getString("accBranchCode");
			savingCurFlag = bundle.getString("curFlag");
		}

		setContentView(R.layout.transfer_hzd_card_main);
		// mContext is later used to show the selector and to build the follow-up Intents.
		mContext = this;
		super.useDefaultTitle(getResources().getString(R.string.transfer_card_default), false, true);

		// 实例化存单存款业务的相关处理
		savingSelector = new TransferSelector(false);

		// This TextView also holds the selection: its text is checked before submitting and
		// compared with string resources to choose the next screen.
		savingDescView = (TextView) this.findViewById(R.id.nextTransform);
		// 储种下拉框选择事件处理
		savingSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

			@Override
			public void onItemSelected(String text, Object appenInfo) {
				// appenInfo is the JSONObject stored beside each name in savingCallback, so the
				// cast holds for data set there.
				JSONObject jsonObject = (JSONObject) appenInfo;
				fillSavingInfo(jsonObject);
			}
		});

		findViewById(R.id.placeOrderLayout).setOnClickListener(
				new Button.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Taps before a non-empty saving list has arrived are ignored.
						if(savingState == 1){
							savingSelector.show(mContext, savingDescView);
						}
					}
				});

		// 提交按钮
		Button NextOperation = (Button) findViewById(R.id.nextOperation);
		NextOperation.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedText = savingDescView.getText().toString();
				// toString() on the view text does not give null, so in practice only the empty
				// case shows the "choose a saving type" dialog.
				if(selectedText == null || "".equals(selectedText)){
					RequestHelper.showMessageDialog("", getResources().getString(R.string.transfer_choese_have_fix));
				}else{
				
					submitTransfer();
				}
			}
		});
		// 按钮状态绑定
		ButtonValidationBinder binder = new ButtonValidationBinder();
		// The button starts disabled and is bound to savingDescView, the same view that shows the
		// chosen saving type.
		binder.setButtonEnabled(NextOperation, false);
		binder.bindTextView(savingDescView, NextOperation);
	}

	/**
	 * 查询储种信息
	 * */
	private RequestInfo savingRequest = new RequestInfo();
	private EbsBaseHandler savingCallback = new EbsBaseHandler(savingRequest) {

		@Override
		protected void handleRightJson(JSONObject oMessage) throws JSONException {
			// Any occurrence of the text "errCode" in the serialized message is treated as an
			// error response.
			boolean errFlag = oMessage.toString().contains("errCode");
			if (errFlag) {
				handleDefaultErr(oMessage);
			} else {
				// Only the first element of "response" is read; its "result" must hold both
				// mobileNo and savingList, or a JSONException is thrown.
				JSONObject responseJson = (JSONObject) oMessage.getJSONArray("response").get(0);
				JSONObject result = responseJson.getJSONObject("result");

				phone = result.getString("mobileNo");
				JSONArray jsonArray = result.getJSONArray("savingList");
				List<String> savingNames = new ArrayList<String>();
				List<Object> appenInfos = new ArrayList<Object>();
				// Names and their JSON records are added at the same index, so the selector can
				// hand back the record matching the chosen name; two entries in savingList give
				// two names and two records.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject content = (JSONObject) jsonArray.get(i);
					savingNames.add(content.getString("savingDesc"));
					appenInfos.add(content);
				}
				// An empty savingList leaves savingState at -1 and gives the selector no data.
				if (appenInfos.size() > 0) {
					savingState = 1;
					savingSelector.setData(savingNames, appenInfos);
				}
			}
			// Called on both paths, with true only when no error text was found.
			doAfter200(!errFlag);
		}
	};

	/**
	 * 提交定活转账
	 * */
	private RequestInfo depositRequest = new RequestInfo();
	private EbsBaseHandler depositCallback = new EbsBaseHandler(depositRequest) {

		@Override
		protected void handleRightJson(JSONObject oMessage) throws JSONException {
			// Same error test as the saving query, but this handler does not call doAfter200.
			boolean errFlag = oMessage.toString().contains("errCode");
			if (errFlag) {
				handleDefaultErr(oMessage);
			} else {
				JSONObject responseJson = (JSONObject) oMessage.getJSONArray("response").get(0);
				JSONObject result = responseJson.getJSONObject("result");
				String retValue = result.getString("retValue");
				if (retValue != null) {
					// Only retValue "0" carries a period list; it is rebuilt here and also stored
					// on the application object.
					if ("0".equals(retValue)) {
						periodNames = new ArrayList<String>();
						periodList = new ArrayList<Object>();
						JSONArray periodArray = result.getJSONArray("periodList");
						for (int i = 0; i < periodArray.length(); i++) {
							JSONObject content = (JSONObject) periodArray.get(i);
							String periodDesc = content.getString("periodName");
							periodNames.add(periodDesc);
							periodList.add(content);
						}
						((CcbApplication) (getApplication())).setPeriodList(periodList);
					}

					// Keys common to every destination; fixFlag travels under "tagZb".
					Intent intent = null;
					Bundle bundle = new Bundle();// 定义Bundle对象，用户保存参数
					bundle.putString("accBranchCode", accBranchCode);
					bundle.putString("tagZb", fixFlag);
					bundle.putString("curDesc", curDesc);// 币种描述
					bundle.putString("hintMsg", hintMsg);// 风险提示

					bundle.putString("phone", phone);

					Resources res = getResources();

					// Routing: "0" chooses the lump-sum or installment screen by selected text,
					// "1" always opens the will-live screen, and any other value chooses a notice
					// screen by text. For example, retValue "2" with the notification title
					// selected opens TransferHzdNoticeDepositActivity.
					if ("0".equals(retValue)) {

						if (selectedText != null) {
							/**
							 * 选择定期(存单存款)
							 */
							if (res.getString(R.string.transfer_deposit_title).equals(selectedText)) {

								intent = new Intent(mContext, TransferHzdLumpActivity.class);// 定期
								// 存期列表描述
								if (periodNames != null) {
									// The cast holds because periodNames was created as an
									// ArrayList in the "0" branch above.
									bundle.putStringArrayList("cunqiNames", (ArrayList<String>) periodNames);
								}
								// 存单存款有关的参数
								bundle.putString("kaihuBiaoShi", openAccFlag);// 开户标志
								bundle.putString("accType", accType);
								bundle.putString("savingCode", savingCode);
								bundle.putString("curFlag", curFlag);
								bundle.putString("accNo", accNo);
								bundle.putString("accBBranchCode", accBBranchCode);
								bundle.putString("accName", accName);
								bundle.putString("accCurryType", accCurryType);
								bundle.putString("chuzhong", savingDesc);// 储种名称
								bundle.putString("subAccCash", subAccCash);
								bundle.putString("subAccCode", subAccCode);
								bundle.putString("subAccFlag", subAccFlag);// 子账号
							}
							/**
							 * 选择分期(协议分期存入)
							 */
							else if (res.getString(R.string.transfer_installment_title).equals(selectedText)) {

								// Unlike the lump-sum branch, no period names are put in the
								// Bundle here.
								intent = new Intent(mContext, TransferHzdInstallmentActivity.class);// 分期
								// 协议分期存入有关的参数
								bundle.putString("savingCode", savingCode);
								bundle.putString("curFlag", curFlag);
								bundle.putString("accType", accType);
								bundle.putString("subAccFlag", subAccFlag);
								bundle.putString("accNo", accNo);
								bundle.putString("accBBranchCode", accBBranchCode);
								bundle.putString("accType", accType);
								bundle.putString("accName", accName);
								bundle.putString("kaihuBiaoShi", openAccFlag);// 开户标志
								bundle.putString("chuzhong", savingDesc);// 储种名称
								bundle.putString("accCurryType", accCurryType);
								bundle.putString("subAccCash", subAccCash);
								bundle.putString("subAccCode", subAccCode);
							}

						}

					} else if ("1".equals(retValue)) {// 调用定期存入页面
						// Chosen from retValue alone, whatever text is selected.
						intent = new Intent(mContext, TransferHzdWillLiveActivity.class);
						bundle.putString("savingCode", savingCode);
						bundle.putString("curFlag", curFlag);
						bundle.putString("accType", accType);
						bundle.putString("accBBranchCode", accBBranchCode);
						bundle.putString("accNo", accNo);
						bundle.putString("accName", accName);
						bundle.putString("kaihuBiaoShi", openAccFlag);// 开户标志
						bundle.putString("chuzhong", savingDesc);// 储种名称
						bundle.putString("accCurryType", accCurryType);
						bundle.putString("subAccCash", subAccCash);
						bundle.putString("subAccCode", subAccCode);
						bundle.putString("subAccFlag", subAccFlag);
					}

					else if (selectedText != null) {

						/**
						 * 选择通知存款(协议通知存款)
						 */
						if (res.getString(R.string.transfer_sinfinite_title).equals(selectedText) || res.getString(R.string.transfer_instalment_title).equals(selectedText)) {

							// Two different saving titles both lead to the seven-day notice
							// screen.
							intent = new Intent(mContext, TransferHzdNoticeSevenDayActivity.class);
							bundle.putString("savingCode", savingCode);
							bundle.putString("curFlag", curFlag);
							bundle.putString("accType", accType);
							bundle.putString("accBBranchCode", accBBranchCode);
							bundle.putString("accNo", accNo);
							bundle.putString("accName", accName);
							bundle.putString("kaihuBiaoShi", openAccFlag);// 开户标志
							bundle.putString("chuzhong", savingDesc);// 储种名称
							bundle.putString("accCurryType", accCurryType);
							bundle.putString("subAccCash", subAccCash);
							bundle.putString("subAccCode", subAccCode);
							bundle.putString("subAccFlag", subAccFlag);

						} else if (res.getString(R.string.transfer_notification_title).equals(selectedText)) {

							intent = new Intent(mContext, TransferHzdNoticeDepositActivity.class);
							bundle.putString("savingCode", savingCode);
							bundle.putString("curFlag", curFlag);
							bundle.putString("accType", accType);
							bundle.putString("accBBranchCode", accBBranchCode);
							bundle.putString("accNo", accNo);
							bundle.putString("accName", accName);
							bundle.putString("kaihuBiaoShi", openAccFlag);// 开户标志
							bundle.putString("chuzhong", savingDesc);// 储种名称
							bundle.putString("accCurryType", accCurryType);
							bundle.putString("subAccCash", subAccCash);
							bundle.putString("subAccCode", subAccCode);
							bundle.putString("subAccFlag", subAccFlag);
						}

					}

					// 未匹配到储种时不跳转
					if (intent != null) {
						intent.putExtras(bundle);// 将Bundle放入intent
						startActivity(intent);
					}
				}

			}

		}
	};
	/**
	 * Written only by depositCallback on retValue "0"; otherwise earlier values remain.
	 */
	private List<Object> periodList;
	private List<String> periodNames;

	private void submitTransfer() {
		// savingCode and openAccFlag come from the last fillSavingInfo call and the currency from
		// savingCurFlag, so a failed or missing selection sends null or stale values.
		depositRequest.parserClass = CommonOperation.class.getName();
		depositRequest.handler = depositCallback;
		Map<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NHZD02");
		body.put("savingCode", savingCode);
		body.put("curFlag", savingCurFlag);
		body.put("openAccFlag", openAccFlag);

		body.put("id", "idNHZD02");
		depositRequest.body = body;
		RequestQueue.getInstance().submit((Object) depositRequest);
	}

	@Override
	public void onStartConn() {
		// The saving query sends "1" for fixFlag no matter which fixFlag the Intent carried.
		savingRequest.parserClass = CommonOperation.class.getName();
		savingRequest.handler = savingCallback;

		Map<String, String> savingBody = new HashMap<String, String>();
		savingBody.put("txCode", "NHZD01");
		savingBody.put("curFlag", curFlag);
		savingBody.put("fixFlag", "1");
		savingBody.put("id", "idHZD01");
		savingRequest.body = savingBody;
		RequestQueue.getInstance().submit((Object) savingRequest);
	}

	/**
	 * 显示主储种信息
	 * */
	private void fillSavingInfo(JSONObject jsonObject) {
		// getString throws when a key is missing; since savingDesc is shown first, a missing
		// hintMsg leaves the new name displayed while openAccFlag and savingCode keep the previous
		// item's values, and the exception is only logged.
		try {
			savingDesc = jsonObject.getString("savingDesc");
			savingDescView.setText(savingDesc);
			AppHelper.applySmallTextStyle(savingDescView);

			hintMsg = jsonObject.getString("hintMsg");// 风险提示
			openAccFlag = jsonObject.getString("openAccFlag");
			savingCode = jsonObject.getString("savingCode");
		} catch (Exception e) {
			Logger.error(e.toString());
		}

	}

}
