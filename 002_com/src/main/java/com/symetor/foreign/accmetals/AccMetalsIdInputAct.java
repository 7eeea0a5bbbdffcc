/*
 * Collects an ID type and ID number, sends them in an NZHJ01 request, and routes the user
 * according to the reply. onCreate sets the title and calls initIdType, which fills the type
 * selector from the "idTypes" JSON extra and preselects its first entry. Pressing the confirm
 * button validates the number and calls queryIdNumber, whose handler reads TXFLAG to open a
 * notice, fund-account, list or info screen or to show a dialog. The request is sent with code
 * 700, and a RESULT_OK return for that code repeats the query with the stored idNumber and idType.
 */
package com.symetor.foreign.accmetals;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.symetor.funds.FundAccountPwdInputAct;
import com.symetor.funds.open.FundOpenNoticeDetailAct;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccMetalsIdInputAct extends CcbBaseAct implements View.OnClickListener{
    private RelativeLayout idTypeLayout = null;//证件类型下拉框
	private TextView idTypeText = null;// 证件类型
	private EditText idNumberEdit = null;// 证件号输入框
	private TransferSelector idTypeSelector = null;
	private EbsBaseHandler responseHandler = null;
	/**
	 * Read from the edit box only when confirm is pressed, then sent by queryIdNumber and reused
	 * if the query is repeated.
	 */
	private String idNumber = null;// 证件号
	/**
	 * Holds the idCode, not the label: it is set from the first type at startup and replaced on
	 * each selection, and stays null if the types cannot be parsed.
	 */
	private String idType = null;// 证件类型
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.foreign_accmetals_id_input_layout);
        
        setupTitle();
        initIdType();
    }
	
	private void setupTitle(){
	    super.useDefaultTitle(RequestHelper.getString2(R.string.foreign_accmetals_open_title), false, true);
	}
	
	private void initIdType(){
	    final String message = BtwapUtils.getStringExtra(AccMetalsIdInputAct.this, "message");
	    TextView msgText = (TextView)findViewById(R.id.foreign_accmetals_id_input_mes_tv);
	    // The "message" extra is shown as given in the message text view.
	    msgText.setText(message);
	    
		idTypeText = (TextView) findViewById(R.id.foreign_accmetals_id_type_tv);
		idNumberEdit = (EditText) findViewById(R.id.foreign_accmetals_id_number_edt);
		
		// The ID number field takes input through SecureKeyboard with the InputControl settings
		// passed here.
		SecureKeyboard.attach(idNumberEdit, null, new InputControl(-1, false, true, true, true, true, CharLayer.DIG));
		
		idTypeSelector = new TransferSelector(false);
		String idTypes = BtwapUtils.getStringExtra(AccMetalsIdInputAct.this, "idTypes");
		JSONObject jsonObj;
        try {
            // The extra must be a JSON object holding an "idTypes" array whose items carry idDesc
            // and idCode.
            jsonObj = new JSONObject(idTypes);
            JSONArray idTypesArray = jsonObj.getJSONArray("idTypes");
            List<String> strings = new ArrayList<String>();
            List<Object> objs = new ArrayList<Object>();
        	int size = idTypesArray.length();
        	for (int i = 0; i < size; i++){
        		// Each item is cast to JSONObject; an item of another type throws
        		// ClassCastException, which the catch below does not handle.
        		JSONObject idObj = (JSONObject) idTypesArray.get(i);
        		strings.add(idObj.getString("idDesc"));
        		objs.add(idObj);
        	}
        	// Labels and objects are added at matching indexes, so each label is paired with its
        	// own JSON object.
        	idTypeSelector.setData(strings, objs);
        	
        	// With at least one type, the first is preselected: for example, types [A, B] set
        	// idType to A's idCode and show A's idDesc.
        	if(objs.size() > 0){
    		    JSONObject obj = (JSONObject) objs.get(0);
    		    idType = obj.getString("idCode");
    		    idTypeText.setText(obj.getString("idDesc"));
    		}
        	
        } catch (JSONException e) {
            // A JSON error is only logged. If it occurs before setData, the selector stays empty
            // and idType stays null.
            Logger.error(e.toString()); 
        }
		
		idTypeLayout = (RelativeLayout) findViewById(R.id.foreign_accmetals_id_type_layout);
		idTypeLayout.setClickable(true);
		idTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the selector with the current label view passed in.
				idTypeSelector.show(mContext, idTypeText);
			}
		});
		
		idTypeSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			@Override
			public void onItemSelected(String text, Object value) {
				idTypeText.setText(text);
				try {
                    // The selected object's text is parsed again to read its idCode; on failure
                    // idType keeps its previous value.
                    JSONObject title = new JSONObject(value.toString());
                    idType = title.getString("idCode");
                } catch (JSONException e) {
                    Logger.debug(e.toString());
                }
			}
		});
		
		TextAlignHelper.apply(this);
	}

	@Override
	public void onClick(View v) {
	    // Only the confirm button's id is acted on.
	    switch(v.getId()){
        	case R.id.confirm_Btn: {
        		idNumber = idNumberEdit.getText().toString();
        		// Empty input or a lone "." is rejected with a warning dialog and no request is
        		// sent; for example, "." shows the dialog, while "1." goes on to queryIdNumber.
        		if(AppHelper.isNullOrEmpty(idNumber) || ".".equals(idNumber)){
        			DialogUtil.showDialog(
        					CcbApplication.jsonResults().currentActivity, false, null,mContext.getResources().getDrawable(R.drawable.warning),
        					"请输入证件号码", null, null, RequestHelper.getString2(R.string.foreign_ok),
        					new DialogUtil.DialogButtonListener() {
        						@Override
        						public void onDialogButtonClicked(Dialog dialog) {
        							dialog.dismiss();
        						}
        					});
        		}else{
        			queryIdNumber(mContext);
        		}
        		
        		break;
        	}
    	}
	}
	
	private void queryIdNumber(final Context context) {
		// A new handler is built on every query and kept in responseHandler.
		responseHandler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject rightObj) throws JSONException {
				if (rightObj != null) {
					// Only the first element of the "response" array is read; status "01" means
					// success, and any other status shows the error dialog with result.
					JSONObject response = rightObj.getJSONArray("response").getJSONObject(0);
					JSONObject result = response.getJSONObject("result");
					
					// 成功
					if ("01".equals(response.getString("status"))) {
						// The reply's TXFLAG picks the next step; a flag not listed below leaves
						// the user on this screen with no message.
						String txFlag = result.getString("TXFLAG");
						if ("FSFC010_0".equals(txFlag)) {
							// 0.跳转金贵品种签约协议页面
							Intent signIntent = new Intent(context, AccMetalsNoticeAct.class);
							context.startActivity(signIntent);
							// After each forward navigation this activity is passed to
							// AccMetalsRequester.finishAfterDelay.
							AccMetalsRequester.finishAfterDelay(AccMetalsIdInputAct.this);
							
						} else if ("FSFC010_2".equals(txFlag)) {
							// 1.跳转个人绑定基金交易账户页面
							String sFundId = AppHelper.getJsonString(result, "FUNDID");
							// The fund id and branch id go into the shared jsonResults object
							// before the next screen starts.
							CcbApplication.jsonResults().setFundId(sFundId);
							String sFundBranchId = AppHelper.getJsonString(result, "FUNDBRANCHID");
							CcbApplication.jsonResults().setFundBranchId(sFundBranchId);
							
							Intent fundIntent = new Intent(context, FundAccountPwdInputAct.class);
							// FSFC010_2 sends BONDFLAG "0" and FSFC010_3 sends "1"; both branches
							// take the other extras from the reply in the same way.
							fundIntent.putExtra("BONDFLAG", "0");
							fundIntent.putExtra("CARDID", AppHelper.getJsonString(result, "CARDID")); // 客户绑定 基金交易的银行卡号 
							fundIntent.putExtra("IDNO", AppHelper.getJsonString(result, "IDNO"));
							fundIntent.putExtra("IDTYPE", AppHelper.getJsonString(result, "IDTYPE"));
							fundIntent.putExtra("FUNDBRANCHID", sFundBranchId);		
							fundIntent.putExtra("title", context.getResources().getString(R.string.foreign_accmetals_fund_account_title));
							context.startActivity(fundIntent);
							AccMetalsRequester.finishAfterDelay(AccMetalsIdInputAct.this);
						} else if ("FSFC010_3".equals(txFlag)) {
							// 2.跳转个人绑定基金交易账户页面
							String sFundId = AppHelper.getJsonString(result, "FUNDID");
							CcbApplication.jsonResults().setFundId(sFundId);
							String sFundBranchId = AppHelper.getJsonString(result, "FUNDBRANCHID");
							CcbApplication.jsonResults().setFundBranchId(sFundBranchId);
							
							Intent fundIntent = new Intent(context, FundAccountPwdInputAct.class);
							fundIntent.putExtra("BONDFLAG", "1");
							fundIntent.putExtra("CARDID", AppHelper.getJsonString(result, "CARDID")); // 客户绑定 基金交易的银行卡
							fundIntent.putExtra("IDNO", AppHelper.getJsonString(result, "IDNO"));
							fundIntent.putExtra("IDTYPE", AppHelper.getJsonString(result, "IDTYPE"));
							fundIntent.putExtra("FUNDBRANCHID", sFundBranchId);		
							fundIntent.putExtra("title", context.getResources().getString(R.string.foreign_accmetals_fund_account_title));
							
							context.startActivity(fundIntent);
							AccMetalsRequester.finishAfterDelay(AccMetalsIdInputAct.this);
						}else if("FSFC010_1".equals(txFlag) || "FSFC010_4".equals(txFlag) || "FSFC010_6".equals(txFlag)){
						    String message = AppHelper.getJsonString(result, "MESSAGE");
	                        // For these three flags only the reply's MESSAGE text is shown, and
	                        // the user stays here.
	                        RequestHelper.showMessageDialog(
	                                CcbApplication.jsonResults().currentActivity, null,
	                                message);
						} else if ("FSFC010_5".equals(txFlag)) {
							// The first button listener only dismisses the dialog; the second
							// dismisses it, opens FundOpenNoticeDetailAct and passes this activity
							// to finishAfterDelay.
							DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, true,null,
											context.getResources().getDrawable(R.drawable.warning),
											RequestHelper.getString2(R.string.operation_info),
											RequestHelper.getString2(R.string.foreign_accmetals_hint1),
											new DialogUtil.DialogButtonListener() {
												@Override
												public void onDialogButtonClicked(
														Dialog dialog) {
													dialog.dismiss();
												}
											},
											RequestHelper.getString2(R.string.foreign_accmetals_know), 
											new DialogUtil.DialogButtonListener() {
												@Override
												public void onDialogButtonClicked(
														Dialog dialog) {
													// 跳转开立个人基金账户时的协议页面
													dialog.dismiss();
													Intent fundInfoIntent = new Intent(
															context, FundOpenNoticeDetailAct.class);
													context.startActivity(fundInfoIntent);
													AccMetalsRequester.finishAfterDelay(AccMetalsIdInputAct.this);
												}
											});
						} else if ("FSFC010".equals(txFlag)) {
							// 保存账户信息后进入列表页
							String sFundId = AppHelper.getJsonString(result, "FUNDID");
							// On the plain FSFC010 flag, eight reply fields are copied into
							// jsonResults before AccMetalsListAct opens.
							CcbApplication.jsonResults().setFundId(sFundId);
							String sBranchCode = AppHelper.getJsonString(result, "BRANCHCODE");
							CcbApplication.jsonResults().setBranchCode(sBranchCode);
							String sBONDFLAG = AppHelper.getJsonString(result, "BONDFLAG");
							CcbApplication.jsonResults().setBondFlag(sBONDFLAG);
							String sToday = AppHelper.getJsonString(result, "TODAY");
							CcbApplication.jsonResults().setToday(sToday);
							String sMonthOne = AppHelper.getJsonString(result, "MONTHONE");
							CcbApplication.jsonResults().setMonthOne(sMonthOne);
							String sYesterday = AppHelper.getJsonString(result, "YESTERDAY");
							CcbApplication.jsonResults().setYesterday(sYesterday);
							String sFundStart = AppHelper.getJsonString(result, "FUNDQUERYSTART");
							CcbApplication.jsonResults().setFundQueryStart(sFundStart);
							String sFundViewFlag = AppHelper.getJsonString(result, "fundViewFlag");
							CcbApplication.jsonResults().setFundViewFlag(sFundViewFlag);
									
							Intent signIntent = new Intent(context, AccMetalsListAct.class);
							context.startActivity(signIntent);
							AccMetalsRequester.finishAfterDelay(AccMetalsIdInputAct.this);
						}
					} else { // 失败
					    RequestHelper.showErrorDialog(result);
					}
				}
			}
		};
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("txCode", "NZHJ01");
		paramsMap.put("doFlag", "2");
		paramsMap.put("FLAG", "S");
		paramsMap.put("TYPE", "1");
		// idNumber and idType come from the fields set earlier; the other parameters are fixed for
		// this request.
		paramsMap.put("idNumber", idNumber);// 证件号
		paramsMap.put("idType", idType);// 证件类型
		paramsMap.put("NEXTPAGE", "FSFC010");
		
		// The context is cast to CcbBaseAct, so callers must pass an activity of that type; 700 is
		// the request code that onActivityResult checks.
		RequestHelper.sendRequest((CcbBaseAct)context, responseHandler, paramsMap, 700);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 700:
				// Repeats the query with the idNumber and idType already stored, without reading
				// the edit box again.
				queryIdNumber(mContext);
				break;
			default:
				break;
			}
		}
	}
}
