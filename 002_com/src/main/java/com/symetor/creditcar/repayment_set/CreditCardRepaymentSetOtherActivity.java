/*
 * Shows an account's current directed-repayment details taken from the extras the previous screen
 * sent, and offers deleting it or moving on to the setting screen. Labels are derived from the
 * extras: achFlag "9" gives "购汇还款", otherwise billType+"还"+billType; userCode3 "1" gives "全额还款",
 * otherwise "最低还款"; org "169" hides the org row. Delete, after a confirmation dialog, sends an
 * NS0003 request with id "id1", and repayRequest finds the reply by that code and id. Next
 * forwards the account list, alias, bill type, org and account number to
 * CreditCardRepaymentSetActivity.
 */
package com.symetor.creditcar.repayment_set;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡 -- 定向还款设定 -- 删除或修改
 */
public class CreditCardRepaymentSetOtherActivity extends CcbBaseAct {
	/**
	 * Handles the delete reply; on success it shows a success dialog, otherwise the result's
	 * error.
	 */
	private EbsBaseHandler repayRequest;//删除定向还款请求回调
	private TextView cardHolderView = null;//持卡人
	/**
	 * Shows the label derived from the userCode3 extra, "全额还款" or "最低还款".
	 */
	private TextView orgNameView = null;//还款额度
	private TextView achDbNmerView = null;//还款账号
	private TextView repayTypeView = null;//还款方式
	private TextView billTypeView = null;//外围类型
	/**
	 * The row and its bottom line are hidden or shown together, depending on the org extra.
	 */
	private RelativeLayout orgLayout;
	private View orgBottom;
	private Intent sourceIntent = null;//传递值
	private Button delbtn = null;//删除定向还款的按钮
	private Button nextbtn = null;//下一步按钮
	/**
	 * From the billType extra; used in the repay-type label and forwarded by the next button.
	 */
	private String billType = "";//账单类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcarrepaymentsetother);
		sourceIntent = this.getIntent();
		initTitle();
		initViews();		
		TextAlignHelper.apply(this);
	}

	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.creditcar_repayment_setting),false, true);
	}

	private void initViews() {
		repayRequest = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				// The reply is found by transaction code and id, matching the "NS0003" and "id1"
				// values the delete request uses.
				JSONObject response = CommonUtils.findTransactionJson("NS0003", "id1", json.getJSONArray("response"));
				JSONObject result = response.getJSONObject("result");
				if("01".equals(response.getString("status"))){
					DialogUtil.showConfirmDialog(CcbApplication.jsonResults().currentActivity, false, null, getResources().getDrawable(R.drawable.icon_sucess), RequestHelper.getString2(R.string.creditcar_repayment_delete_success), null, null, "确定", new DialogUtil.DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
							// After the success dialog is dismissed only the application's skip
							// flag is reset; this screen stays open.
							CcbApplication.jsonResults().setSkipAdv(false);
						}
					});
				}else{
					RequestHelper.showErrorDialog(result);
				}
			}
		};
		
		
		orgLayout = (RelativeLayout) findViewById(R.id.creditcar_repayment_set_main_orgNameLayout);
		orgBottom = findViewById(R.id.bottom_line5);
		cardHolderView = (TextView) findViewById(R.id.creditcar_repayment_set_main_accountAlias);
		achDbNmerView = (TextView) findViewById(R.id.creditcar_repayment_set_confirm_achDbNmer);
		orgNameView = (TextView) findViewById(R.id.creditcar_repayment_set_confirm_usercode);
		repayTypeView = (TextView) findViewById(R.id.creditcar_repayment_set_confirm_org);
		
		delbtn = (Button) findViewById(R.id.btn_delete);
		nextbtn = (Button) findViewById(R.id.btn_next_step);
		billTypeView = (TextView) findViewById(R.id.creditcar_repayment_set_main_org);
		billTypeView.setText(sourceIntent.getStringExtra("org1"));
		
		String org = sourceIntent.getStringExtra("org");
		if("169".equals(org)){
			orgLayout.setVisibility(View.GONE);
			orgBottom.setVisibility(View.GONE);
		}else{
			orgLayout.setVisibility(View.VISIBLE);
			orgBottom.setVisibility(View.VISIBLE);
		}
		cardHolderView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
		achDbNmerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
		repayTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
		orgNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
		cardHolderView.setText(sourceIntent.getStringExtra("cardHolder"));
		// The account number is shown through AppHelper.maskMiddleDigits, not in full.
		achDbNmerView.setText(AppHelper.maskMiddleDigits(sourceIntent.getStringExtra("achDbNmer")));
		billType = getIntent().getStringExtra("billType");
		String repayType = "";
		if("9".equals(sourceIntent.getStringExtra("achFlag"))){
			repayType = "购汇还款";
		}else{
			// Example: billType "X" gives "X还X"; a missing extra gives "null还null".
			repayType = billType+"还"+billType;
		}
		repayTypeView.setText(repayType);

		String userCode3 = "";
		// Any value other than "1", including a missing extra, gives "最低还款".
		if("1".equals(sourceIntent.getStringExtra("userCode3"))){
			userCode3 = "全额还款";
		}else{
			userCode3 ="最低还款";
		}
		orgNameView.setText(userCode3);

		delbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel button only dismisses the dialog; the confirm button dismisses it and
				// then sends the delete request.
				DialogUtil.showConfirmDialog(CcbApplication.jsonResults().currentActivity, false, null, getResources().getDrawable(com.symetor.android.mif.R.drawable.warning), RequestHelper.getString2(R.string.creditcar_repayment_set_delete_tips), "取消", new DialogUtil.DialogButtonListener() {
										
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
												
						dialog.dismiss();
					}
				}, "确定", new DialogUtil.DialogButtonListener() {
											
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						//调用删除定向还款服务
						Map<String, String> deleteSet = new HashMap<String, String>();
						deleteSet.put("txCode", "NS0003");
						// "id"+1 yields "id1", the id repayRequest looks up in the reply.
						deleteSet.put("id", "id"+1);
						// The account number and org come from the extras, not from the views.
						deleteSet.put("cardHolder", sourceIntent.getStringExtra("accNo"));
						deleteSet.put("org", sourceIntent.getStringExtra("org"));
						deleteSet.put("achDbNmer", "0000000000000000000");
						// Each field is paired with a ...Flag entry set to "Y" or "N".
						deleteSet.put("achDbNmerFlag", "Y");
						deleteSet.put("userCode3", "0");
						deleteSet.put("userCode3Flag", "Y");
						deleteSet.put("achFlag", "0");
						deleteSet.put("achFlagFlag", "Y");
						deleteSet.put("achRtNmer", "");
						deleteSet.put("achRtNmerFlag", "N");
						deleteSet.put("flag", "2");
						RequestHelper.sendRequest(CreditCardRepaymentSetOtherActivity.this,repayRequest,deleteSet);
					}
				});
			}
		});
		
		nextbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("".equals(achDbNmerView.getText().toString())){
					RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.creditcar_repayment_set_other_reserve_tips));
				}else if("".equals(orgNameView.getText().toString())){
					RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.creditcar_repayment_set_other_repay_style_tips));
				}else if(repayTypeView.getVisibility() == 0){
					if("".equals(repayTypeView.getText().toString())){
						RequestHelper.showMessageDialog(null,RequestHelper.getString2(R.string.creditcar_repayment_other_noptions));
					}else{
						//传递原有代号到下一页面
						Intent intent = new Intent();
						intent.setClass(mContext, CreditCardRepaymentSetActivity.class);
						// The account list JSON received as "intent_achDbNmer" is passed on under
						// "achDbNmer", the key the previous screen uses when it opens the setting
						// screen directly.
						intent.putExtra("achDbNmer", sourceIntent.getStringExtra("intent_achDbNmer"));
						intent.putExtra("cardHolder", cardHolderView.getText().toString());
						intent.putExtra("org1", billTypeView.getText().toString());
						intent.putExtra("org", sourceIntent.getStringExtra("org"));
						intent.putExtra("accNo", sourceIntent.getStringExtra("accNo"));
						intent.putExtra("billType", billType);
						startActivity(intent);
					}
				}else{
					//传递原有代号到下一页面
					Intent intent = new Intent();
					intent.setClass(mContext, CreditCardRepaymentSetActivity.class);
					intent.putExtra("achDbNmer", sourceIntent.getStringExtra("intent_achDbNmer"));
					intent.putExtra("cardHolder", cardHolderView.getText().toString());
					intent.putExtra("org1", billTypeView.getText().toString());
					intent.putExtra("org", sourceIntent.getStringExtra("org"));
					intent.putExtra("accNo", sourceIntent.getStringExtra("accNo"));
					intent.putExtra("billType", billType);
					startActivity(intent);
				}
			}
		});
	}

}
