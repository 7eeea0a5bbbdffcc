/*
 * Runs the gold redemption entry screen. onStartConn chains three calls in order: the account
 * check sets accNo and calls queryProduct. That query sets the product fields for PDT_COD
 * 291000001 and calls queryHolding, which needs both accNo and prodCodeStr and fills the held
 * weight into stvWgtStr. The user either types a weight or taps the all button to copy the holding
 * into the field. The submit click checks the weight against stvWgtStr and then opens
 * RedeemComfirmAct with the account, the product, the price, the unit and both weights as extras.
 */
package com.symetor.gold_investment.redeem;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.edittxt.CcbEditText;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.gold_investment.DecimalLimiter;
import com.symetor.gold_investment.InvestmentAccountChecker;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *金投 --赎回
 *
 */
public class RedeemMainAct extends CcbBaseAct implements View.OnClickListener {
	/** 商品名称 **/
	private TextView prodName = null;

	/***购买价格 **/
	private TextView lastPrice = null;

	/** 持有份额 **/
	private TextView stvWgt = null;

	/** 可赎回份额 **/
	private TextView stvWgt1 = null;

	/** 赎回重量输入框 **/
	private CcbEditText editText = null;
	/** 账号 **/
	private String accNo = null;
	private EbsBaseHandler pickingProdHandler = null;
	private EbsBaseHandler holdProdHandler = null;
	/** 商品名称 **/
	private String prodNameStr = null;
	/** 商品代码 **/
	private String prodCodeStr = null;
	/** 购买价格 **/
	private String jgNo = null;
	/**
	 * 份额
	 */
	private String stvWgtStr = null;
	private TextView jgIntegration = null;
	
	private Button butNext;
	private Button butAll;
	private String priceUnit = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glod_redeem_main_act);
		initViews();

		// The open_slider_menu broadcast is sent only when the host is a CategoryActivity and its
		// logBackStack returns true.
		if (parent != null && parent instanceof CategoryActivity) {
			if (((CategoryActivity) parent).logBackStack()) {
				Intent mIntent = new Intent("open_slider_menu");
				mContext.sendBroadcast(mIntent);
			}
		}
	}

	private void initViews() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.redeem_confirm_title),
				false, true);
		String type = BtwapUtils.getStringExtra(this, "type");
		
		// The title callback is registered only when the launching intent carries type "1".
		if ("1".equals(type)) {
			CcbApplication.jsonResults().setTitleCallback(
					RequestHelper.getString2(R.string.redeem_confirm_title), this);
		}
		
		prodName = (TextView) findViewById(R.id.prod_name);
		lastPrice = (TextView) findViewById(R.id.prod_price);
		stvWgt = (TextView) findViewById(R.id.redeem_main_stv_wgt);
		stvWgt1 = (TextView) findViewById(R.id.stv_wgt1);
		editText = (CcbEditText) findViewById(R.id.redeem_weight_edit);
		butNext = (Button) findViewById(R.id.deposit_detail_inquire_submit_button);
		butAll = (Button) findViewById(R.id.redeem_all_button);

        DecimalLimiter.getInstance().attachWatcher(editText, 5);
		
		SecureKeyboard.attach(editText, null, null);
		//加载动态对其
		TextAlignHelper.apply(this, true);

		// Typing keeps the field focused and ties the next button to the text: it is enabled with
		// the normal background for any non-empty text, and disabled and greyed when the field is
		// empty.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable edit) {
				// 光标置于输入框后，并激活输入框输入
				editText.requestFocus();
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				if (!TextUtils.isEmpty(edit.toString())) {
					butNext.setEnabled(true);
					butNext.setBackgroundResource(R.drawable.btn_bg);
				} else {
					butNext.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
					butNext.setEnabled(false);
				}

			}

		});

	}

	/** 点击事件* */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deposit_detail_inquire_submit_button:
			// A leading dot gets a zero prefix, so ".5" is checked as "0.5". The extras below
			// still send the field text as typed.
			String keepWeight = editText.getText().toString();
			if(keepWeight.startsWith(".")){
				keepWeight = "0"+keepWeight;
			}
			// Each failed check below does the same four things: it clears the field, shows a
			// warning, greys the next button and disables it. The checks run in this order: empty
			// input, zero weight, no holding, then weight above the holding.
			if(TextUtils.isEmpty(keepWeight)){
				editText.setText("");
				showWarning("请输入您的重量");
				butNext.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
				butNext.setEnabled(false);
				return;
			}
			double weightLng = Double.valueOf(keepWeight);
			
			// The zero check compares the parsed double, so "0", "0.0" and "00.000" are all
			// rejected.
			if(weightLng==0){
				editText.setText("");
				showWarning("赎回重量不能为0");
				butNext.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
				butNext.setEnabled(false);
				return;
			}
			
			if(AppHelper.isNullOrEmpty(stvWgtStr) || Float.parseFloat(stvWgtStr) == 0){
				editText.setText("");
				showWarning("您当前持有份额为0，无法进行赎回。");
				butNext.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
				butNext.setEnabled(false);
				return;
			}
			if(!AppHelper.isNullOrEmpty(keepWeight) && !AppHelper.isNullOrEmpty(stvWgtStr)){
				// Both values are compared as floats. For example, input "12" against holding
				// "10.5" fails, while "10.5" against "10.5" passes.
				if(Float.parseFloat(keepWeight) > Float.parseFloat(stvWgtStr)){
					editText.setText("");
					showWarning("赎回重量不能大于可赎回重量");
					butNext.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
					butNext.setEnabled(false);
					return;
				}
			}
			butNext.setBackgroundResource(R.drawable.btn_bg);
			butNext.setEnabled(true);
			Intent intent = new Intent(this,RedeemComfirmAct.class);
			intent.putExtra("accNo", accNo);
			intent.putExtra("prodName", prodNameStr);
			intent.putExtra("prodCode", prodCodeStr);
			intent.putExtra("prodPrice", jgNo);
			intent.putExtra("wgt", editText.getText().toString());
			intent.putExtra("stv_wgt", stvWgtStr);
			intent.putExtra("priceUnit", priceUnit);
			startActivity(intent);
			break;
		
		// The all button takes focus away from the weight field and then fills the field with the
		// holding. It strips the commas from stvWgtStr and writes the result back, so later checks
		// and the stv_wgt extra use the stripped value.
		case R.id.redeem_all_button:
			editText.clearFocus();
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
			
			butAll.setFocusable(true);
			butAll.setFocusableInTouchMode(true);
			butAll.requestFocus();
			// The check and the replace are both for the ASCII comma.
			if (stvWgtStr.contains(",")) {
				stvWgtStr = stvWgtStr.replace(",", "");
			}
			double s = Double.valueOf(stvWgtStr);
			// A holding of zero shows a message dialog, leaves the field empty and leaves the next
			// button as it was.
			if (s == 0) {
				editText.setText("");
				RequestHelper.showMessageDialog(null, "您当前持有份额为0，无法进行赎回!");
				
				return;
			} else {
				try {
					if (stvWgtStr.contains(".")) {
						int lenth = stvWgtStr.length();

						int endIndex = stvWgtStr.lastIndexOf(".");
						// chaLen counts the dot plus the decimals, so a value above 5 means more
						// than four decimals. For example, "1234.567891" has length 11 with the
						// dot at 4, giving chaLen 7. substring(0, 9) cuts it to "1234.5678", and
						// that value is stored back into stvWgtStr.
						int chaLen = lenth - endIndex;
						// 最多保留四位小数
						if (chaLen > 5) {

							int index = stvWgtStr.lastIndexOf(".");
							stvWgtStr = stvWgtStr.substring(0,
									index + 5);
							editText.setSelection(stvWgtStr.length() - 1);
							editText.setText(stvWgtStr);
						} else {
							editText.setText(stvWgtStr);
						}
					}else{
						editText.setText(stvWgtStr);
					}
				} catch (Exception e) {
					editText.setText(stvWgtStr);
				}
				
				// The button is enabled directly because setting the field text does not by itself
				// enable it for an empty holding case; here the holding is known to be non-zero.
				butNext.setEnabled(true);
				butNext.setBackgroundResource(R.drawable.btn_bg);
			}
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onStartConn() {
		new InvestmentAccountChecker(this) {
			@Override
			protected void handleAccountInfo(JSONObject json)
					throws JSONException {
				// The account number must be set before queryProduct, because queryHolding later
				// sends it as ACCT_NO.
				accNo = json.getString("ACCT_NO");
				queryProduct();
			};
		};
	}

	/**黄金产品查询
	 * SJ1211
	 */
	private void queryProduct(){
		EbsBaseHandler mHandle = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean reqSuccess = json.getBoolean("SUCCESS");
				if (!reqSuccess) {
					// 请求失败
					handleDefaultErr(json);
					// On failure the chain stops here with doAfter200(false). On success
					// doAfter200 is left to the holding query's handler, which runs only if an
					// entry matches.
					doAfter200(false);
					return;
				} else {

					JSONArray mArray = json.getJSONArray("SCM02110_0");
					// Only the first entry whose PDT_COD is 291000001 is used; the loop breaks
					// after starting the holding query.
					for (int i = 0; i < mArray.length(); i++) {
						JSONObject mObj = (JSONObject) mArray.get(i);
						String pdtCod = mObj.getString("PDT_COD");
						if ("291000001".equals(pdtCod)) {
							prodNameStr = mObj.getString("PROD_NAME");
							prodName.setText(prodNameStr);
							prodCodeStr = mObj.getString("PDT_COD");
							priceUnit = mObj.getString("PRICE_UNIT");
							jgNo = mObj.getString("NM_BRANCH_BUYIN");
							lastPrice.setText(jgNo+priceUnit);
							
							queryHolding();
							
							break;
						}
					}
				}
			};
		};

		AnnuityLoginListener r = new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SJ1211");
				params.put("FUN_CODE", "0");
				// The branch parameter comes from the app configuration value BRANCHID.
				params.put("OPUN_COD1", CcbApplication.jsonResults().getConfig("BRANCHID"));
				params.put("PROD_MARKET", "261");
				params.put("PDT_COD", "291000001");

				AnnuitySmsHelper.sendRequest(RedeemMainAct.this, mHandle,
						params, true, AnnuityUrls.url);
			}
		};
		AnnuitySmsHelper
				.setPendingTransfer(r);
	}

	/**持有查询 
	 * SJ1238*/
	private void queryHolding(){
		EbsBaseHandler mHandle = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean reqSuccess = json.getBoolean("SUCCESS");
				if (!reqSuccess) {
					// 请求失败
					handleDefaultErr(json);
				} else {
					// The returned STV_WGT is shown on both weight labels with a gram suffix. It
					// is also kept in stvWgtStr as the upper bound for the submit checks and for
					// the all button.
					stvWgtStr = json.getString("STV_WGT");
					stvWgt.setText(stvWgtStr+"克");
					stvWgt1.setText(stvWgtStr+"克");
				}
				doAfter200(reqSuccess);
			};
		};

		AnnuityLoginListener r = new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SJ1238");
				params.put("ACCT_NO", accNo);
				params.put("PROD_COD", prodCodeStr );

				AnnuitySmsHelper.sendRequest(RedeemMainAct.this, mHandle,
						params, true, AnnuityUrls.url);
			}
		};
		AnnuitySmsHelper
				.setPendingTransfer(r);
	}
	
	/**
	 * 信息提示
	 * 
	 * @param msg
	 *            显示信息
	 */
	public void showWarning(String msg) {
		// The warning dialog opens on the application's current activity with a warning icon, and
		// its single OK button only dismisses it.
		DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,
				false, null, mContext.getResources().getDrawable(
						com.symetor.android.mif.R.drawable.warning), msg, null, null,
				RequestHelper.getString2(R.string.dialog_ok),
				new DialogUtil.DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

}
