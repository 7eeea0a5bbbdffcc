/*
 * Collects an identity document type and number, asks the server for the user's fund account
 * status, and routes to the next step from the returned TXFLAG. initViews reads the ID types,
 * target url, buy flag, both variable maps and the fund from the launching intent. onClick checks
 * the number and calls queryFundAccount with those fields. The response handler does one of these:
 * opens the password input page, shows a server message, offers an account-opening notice, or
 * stores fund values in setVarMap and moves on to the buy page or a web page. Pages that replace
 * this one close it half a second later through finishDelayed.
 */
package com.symetor.funds;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.funds.open.FundOpenNoticeDetailAct;
import com.symetor.menu.MenuAction;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证件号输入页面
 */
public class FundIdInputAct extends CcbBaseAct implements OnClickListener {
	/** 证件类型布局*/
	private RelativeLayout idTypeLayout = null;
	/** 证件类型*/
	private TextView idTypeText = null;
	/** 证件号码*/
	private EditText idInput = null;
	/** 证件选择控件*/
	private TransferSelector idTypePicker = null;
	/** 用于提交的证件类型*/
	private String idCode;
	/**
	 * Post fields from the intent. On the default branch, FUNDID and BRANCHID are written into it
	 * before the web page opens. It may be null, and the handler checks for that.
	 */
	private HashMap<String, String> postfieldMap = null;
	/**
	 * Variables from the intent. FundBuyFlow.putParam fills them with values from the account
	 * response before the next page opens.
	 */
	private HashMap<String, String> setVarMap = null;
	/**
	 * Web page address opened on the default branch when isBuy is false.
	 */
	private String url = null;
	/**
	 * On the default branch, true opens FundBuyInputAct and false opens the web page at url.
	 */
	private boolean isBuy = false;
	/**
	 * Fund handed on to FundBuyInputAct as its fundData extra when isBuy is true.
	 */
	private FundInfo fundData = null;
	/**
	 * Handler of the latest account request. Each press of next replaces it with a new one.
	 */
	private EbsBaseHandler accountRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gq_funds_id_input);
		setupTitle();
		initViews();
	}

	private void setupTitle() {
		String title = RequestHelper.getString2(R.string.gq_funds_buy_title);
		super.useDefaultTitle(title, false, true);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		idTypeText = (TextView) findViewById(R.id.text_id_type);
		idInput = (EditText) findViewById(R.id.input_id_code);
		SecureKeyboard.attach(idInput, null, new InputControl(-1, false, true, true, true, true, CharLayer.DIG));
		idTypePicker = new TransferSelector(false);
		// The idTypes extra is a JSON string whose idTypes array holds objects with idDesc (shown)
		// and idCode (sent). displayList and objectList are filled in the same order so the picker
		// can hand back the object behind a label.
		String typeData = BtwapUtils.getStringExtra(FundIdInputAct.this, "idTypes");
		try {
			JSONObject json = new JSONObject(typeData);
			JSONArray jsonTypeArray = json.getJSONArray("idTypes");
			List<String> displayList = new ArrayList<String>();
			List<JSONObject> objectList = new ArrayList<JSONObject>();
			int size = jsonTypeArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject tmp = (JSONObject) jsonTypeArray.get(i);
				displayList.add(tmp.getString("idDesc"));
				objectList.add(tmp);
			}
			idTypePicker.setData(displayList, objectList);
			// The first type is preselected so idCode is set before any pick. With an empty array
			// or a parse error, idCode stays null.
			if (objectList.size() > 0) {
				JSONObject tmp = objectList.get(0);
				idCode = tmp.getString("idCode");
				idTypeText.setText(tmp.getString("idDesc"));
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		url = BtwapUtils.getStringExtra(FundIdInputAct.this, "url");
		isBuy = BtwapUtils.getBooleanExtra(FundIdInputAct.this, "isBuy");
		// A missing extra leaves the matching field null.
		postfieldMap = (HashMap<String, String>) getIntent().getSerializableExtra("postfieldMap");
		setVarMap = (HashMap<String, String>) getIntent().getSerializableExtra("setVarMap");
		fundData = (FundInfo) getIntent().getSerializableExtra("fundData");
		idTypeLayout = (RelativeLayout) findViewById(R.id.layout_id_type);
		idTypeLayout.setClickable(true);
		idTypeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				idTypePicker.show(mContext, idTypeText);
			}
		});
		idTypePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			@Override
			public void onItemSelected(String text, Object obj) {
				idTypeText.setText(text);
				try {
					// The picker hands back the stored object as Object, and its text form is
					// parsed again to read idCode. If that fails, the old idCode is kept even
					// though the label already shows the new text.
					JSONObject tmp = new JSONObject(obj.toString());
					idCode = tmp.getString("idCode");
				} catch (JSONException e) {
					Logger.debug(e.toString());
				}
			}
		});
		//处理字体
		TextAlignHelper.apply(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_next:
			// 下一步
			String num = idInput.getText().toString();
			// Only an empty value or a lone "." is rejected here. Any other text goes to the
			// server unchecked.
			if (AppHelper.isNullOrEmpty(num) || ".".equals(num)) {
				DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null,
						mContext.getResources().getDrawable(R.drawable.warning),
						"请输入证件号码", null, null,
						RequestHelper.getString2(R.string.quxiao), new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
							}
						});
			} else {
				// The fields are passed as arguments so the anonymous handler can capture them as
				// finals.
				queryFundAccount(mContext, url, postfieldMap, setVarMap, isBuy, fundData);
			}
			break;
		}
	}

	/**
	 * 请求基金开户状态
	 */
	private void queryFundAccount(final Context context, final String url, final HashMap<String, String> postfieldMap,
			final HashMap<String, String> setVarMap, final boolean isBuy, final FundInfo fundData) {
		accountRequest = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				// response[0] carries status and result. Status "01" leads to the TXFLAG branches;
				// any other status shows result through showErrorDialog.
				if (null != json) {
					JSONArray responseArray = json.getJSONArray("response");
					JSONObject bto1 = responseArray.getJSONObject(0);
					JSONObject result = bto1.getJSONObject("result");
					String status = bto1.getString("status");
					if ("01".equals(status)) {
						Logger.info(bto1.toString());
						String txFlag = result.getString("TXFLAG");
						// FSFC010_2 and FSFC010_3 differ only in the BONDFLAG given to
						// FundAccountPwdInputAct: "0" here and "1" below. Both also pass the card,
						// ID and branch values from result.
						if ("FSFC010_2".equals(txFlag)) {
							FundBuyFlow.putParam(setVarMap, "FUNDID", result.getString("FUNDID"));
							FundBuyFlow.putParam(setVarMap, "FUNDBRANCHID", result.getString("FUNDBRANCHID"));
							String CARDID = result.getString("CARDID");
							String IDNO = result.getString("IDNO");
							String IDTYPE = result.getString("IDTYPE");
							Intent gq_funds_open_account = new Intent(context, FundAccountPwdInputAct.class);
							gq_funds_open_account.putExtra("BONDFLAG", "0");
							gq_funds_open_account.putExtra("CARDID", CARDID);
							gq_funds_open_account.putExtra("IDNO", IDNO);
							gq_funds_open_account.putExtra("IDTYPE", IDTYPE);
							gq_funds_open_account.putExtra("FUNDBRANCHID", result.getString("FUNDBRANCHID"));
							context.startActivity(gq_funds_open_account);
							// The password page is started first, and this page closes 500 ms
							// later.
							finishDelayed();
						} else if ("FSFC010_3".equals(txFlag)) {
							FundBuyFlow.putParam(setVarMap, "FUNDID", result.getString("FUNDID"));
							FundBuyFlow.putParam(setVarMap, "FUNDBRANCHID", result.getString("FUNDBRANCHID"));
							String CARDID = result.getString("CARDID");
							String IDNO = result.getString("IDNO");
							String IDTYPE = result.getString("IDTYPE");
							Intent gq_funds_open_account = new Intent(context, FundAccountPwdInputAct.class);
							gq_funds_open_account.putExtra("BONDFLAG", "1");
							gq_funds_open_account.putExtra("CARDID", CARDID);
							gq_funds_open_account.putExtra("IDNO", IDNO);
							gq_funds_open_account.putExtra("IDTYPE", IDTYPE);
							gq_funds_open_account.putExtra("FUNDBRANCHID", result.getString("FUNDBRANCHID"));
							context.startActivity(gq_funds_open_account);
							finishDelayed();
						} else if ("FSFC010_1".equals(txFlag)) {
							// FSFC010_1, _4 and _6 only show the server MESSAGE and leave this
							// page open so the number can be changed.
							String MESSAGE1 = result.getString("MESSAGE");
							RequestHelper.showMessageDialog(CcbApplication.jsonResults().currentActivity, null, MESSAGE1);
						}else if ("FSFC010_4".equals(txFlag)) {
							String MESSAGE1 = result.getString("MESSAGE");
							RequestHelper.showMessageDialog(CcbApplication.jsonResults().currentActivity, null, MESSAGE1);
						} else if ("FSFC010_5".equals(txFlag)) {
							// FSFC010_5 asks for confirmation. Cancel only dismisses the dialog;
							// confirm opens FundOpenNoticeDetailAct and closes this page.
							DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, true, null,
									context.getResources().getDrawable(R.drawable.warning), 
									 RequestHelper.getString2(R.string.gpcjzhgzxjk),
									 RequestHelper.getString2(R.string.qx),new DialogUtil.DialogButtonListener() {
										@Override
										public void onDialogButtonClicked(Dialog dialog) {
											dialog.dismiss();
										}
									},RequestHelper.getString2(R.string.queding), new DialogUtil.DialogButtonListener() {
										@Override
										public void onDialogButtonClicked(Dialog dialog) {
											dialog.dismiss();
											Intent intent = new Intent(context, FundOpenNoticeDetailAct.class);
											context.startActivity(intent);
											finishDelayed();
										}
									});
						} else if ("FSFC010_6".equals(txFlag)) {
							String MESSAGE1 = result.getString("MESSAGE");
							RequestHelper.showMessageDialog(CcbApplication.jsonResults().currentActivity, null, MESSAGE1);
						} else {
							// Any other flag, an unknown one included, is treated as an existing
							// account. The fund values go into setVarMap, and the next page opens
							// without this one being closed.
							FundBuyFlow.putParam(setVarMap, "FUNDID", result.getString("FUNDID"));
							FundBuyFlow.putParam(setVarMap, "BRANCHCODE", result.getString("BRANCHCODE"));
							FundBuyFlow.putParam(setVarMap, "BONDFLAG", result.getString("BONDFLAG"));
							FundBuyFlow.putParam(setVarMap, "TODAY", result.getString("TODAY"));
							FundBuyFlow.putParam(setVarMap, "MONTHONE", result.getString("MONTHONE"));
							FundBuyFlow.putParam(setVarMap, "YESTERDAY", result.getString("YESTERDAY"));
							FundBuyFlow.putParam(setVarMap, "FUNDQUERYSTART", result.getString("FUNDQUERYSTART"));
							FundBuyFlow.putParam(setVarMap, "fundViewFlag", result.getString("fundViewFlag"));
							// Only the web page branch passes postfieldMap on, so these two
							// entries matter only when isBuy is false.
							if (postfieldMap != null) {
								postfieldMap.put("FUNDID", result.getString("FUNDID"));
								postfieldMap.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
							}
							if (isBuy) {
								Intent intent = new Intent(context, FundBuyInputAct.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("fundData", fundData);
								intent.putExtras(bundle);
								context.startActivity(intent);
							} else {
								MenuAction.openWebPage(context, url, postfieldMap, setVarMap);
							}
						}
					} else {
						RequestHelper.showErrorDialog(result);
					}
				}
			}

		};
		// The parameters are built at press time. idNumber is the field's current text and idType
		// is the current pick.
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("txCode", "NZJZH1");
		parameter.put("doFlag", "2");
		parameter.put("idNumber", idInput.getText().toString());// 证件号
		parameter.put("idType", idCode);// 证件类型
		parameter.put("NEXTPAGE", "FSFC013");// 下页
		// BRANCHID is filled from getBranchId().
		parameter.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
		// The reply is delivered to handleRightJson of accountRequest above.
		RequestHelper.sendRequest(this, accountRequest, parameter);
	}

	/**
	 * 延时关闭界面
	 */
	private void finishDelayed() {
		// Posting on the decor view runs finish on the UI thread 500 ms later, after startActivity
		// has already been called.
		getWindow().getDecorView().postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 500);
	}
}
