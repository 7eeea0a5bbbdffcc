/*
 * Lets the user enter how many lots of a held forex position to close, then hands the order to
 * AccForeignRealTimeClosePositionConfirmActivity. The position comes in as JSON text in the cgStr
 * extra; initViews shows its details, sets up a digit-only secure keyboard and wires the cancel,
 * refresh and submit buttons. onStartConn chains two requests: it binds the margin account, then
 * queries the margin accounts and picks a default one, and only after that calls loadPrices.
 * loadPrices chooses a quote service by ForeignAccountManager.accountType and writes the new
 * prices and quote time into fields and views. Several static ForeignAccountManager fields are
 * both read and written here, so other screens see the account chosen in onStartConn.
 */
package com.symetor.accforeign.comprehensiveinquire;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.accforeign.AccForeignActivity;
import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.edittxt.CcbEditText;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class AccForeignRealTimeClosePositionEnterActivity extends CcbBaseAct {

	/**
	 * Set in onCreate and cleared in onDestroy only when it still refers to this instance; it
	 * serves as the Context for the alignment helper and the bind request.
	 */
	private static AccForeignRealTimeClosePositionEnterActivity instance;
	private ForeignAccountService requestHelper = new ForeignAccountService();
	
	private CcbEditText quantityInput;
	private Button cancelButton;
	
	private TextView priceText;
	private TextView quoteTimeText;
	private ImageView refreshButton;
	
	private Button submitButton;
	
	private String cgStr;
	private JSONObject cgJson;
	/**
	 * Stays null until a quote response arrives, so the label built in initViews has no real time
	 * yet; loadPrices fills it in.
	 */
	private String quoteTime;
	
	private TextView directionText;
	
	/**
	 * Makes doAfter200 run only for the first quote response this instance receives, whether that
	 * response succeeded or not.
	 */
	private Boolean firstLoad = true;
	
	private ArrayList<JSONObject> accountList;
	private String customSellPrice;
	private String customBuyPrice;
	private String jump;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_accforeign_real_time_close_position_enter);
		customSellPrice = getIntent().getExtras().getString("custom_buy_price");
		customBuyPrice = getIntent().getExtras().getString("custom_sell_price");
		jump = getIntent().getExtras().getString("jump");
		cgStr = getIntent().getExtras().getString("cgStr");
		try {
			cgJson = new JSONObject(cgStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initTitle();
		initViews();
		
	}
	/**
	 * Requests run strictly in order: the bind response supplies Mrgn_Fnds_AccNo, the account
	 * query needs that number, and loadPrices starts only after the default account has been
	 * chosen.
	 */
	@Override
	public void onStartConn()
	{
		requestHelper.bindFxMarginAccount(instance, ForeignAccountManager.custId, CcbApplication.jsonResults().getUserInfo("USERNAME"), "", "", ForeignAccountManager.productCode, new CcbBaseHandler()
		{
			@Override
			protected void handleRightJson(JSONObject jsonRoot) throws JSONException
			{
				if (jsonRoot.getBoolean("SUCCESS"))
				{
					ForeignAccountManager.marginAccountNo = jsonRoot.getString("Mrgn_Fnds_AccNo");
					
					requestHelper.queryFxMarginAccount(AccForeignRealTimeClosePositionEnterActivity.this, ForeignAccountManager.marginAccountNo, "", "", ForeignAccountManager.productCode, CcbApplication.jsonResults().getUserInfo("CARD_ID"), "", "10", "1", new CcbBaseHandler() {
						@Override
						protected void handleRightJson(JSONObject jsonRoot) throws JSONException {
							if( jsonRoot.getBoolean("SUCCESS"))
							{
								JSONArray infoList = jsonRoot.getJSONArray("MrgnAcc_Group");
								accountList = new ArrayList<JSONObject>();
								for( int index=0; index < infoList.length(); index++) {
									accountList.add(infoList.getJSONObject(index));
								}
								// Takes the first entry whose Txn_Dfalt_Us_Acc_Ind is "1". For
								// example, with flags 0, 1, 0 the loop breaks at k=1 and picks the
								// second account. With flags 0, 0, 0 it reaches k=2 with no match
								// and falls back to index 0. An empty group runs no iterations and
								// leaves the globals unchanged.
								for (int k = 0; k < accountList.size(); k++)
								{
									if (accountList.get(k).getString("Txn_Dfalt_Us_Acc_Ind").equals("1"))
									{
										ForeignAccountManager.defaultMarginAccountId = accountList.get(k).getString("FrCltFnMktMrgn_Acc_ID");
										ForeignAccountManager.currencyCode = accountList.get(k).getString("Ccy_Eng_Cd");
										break;
									}
									// no account is marked as default: fall back to the first one
									if (k == accountList.size()-1)
									{	
										ForeignAccountManager.defaultMarginAccountId = accountList.get(0).getString("FrCltFnMktMrgn_Acc_ID");
										ForeignAccountManager.currencyCode = accountList.get(0).getString("Ccy_Eng_Cd");
									}
								}
								// Called even when the group was empty, so prices are still loaded
								// with the account fields left as they were.
								loadPrices();
							} else {
								handleDefaultErr(jsonRoot);
							}
						}
					});	
				} else {
					handleDefaultErr(jsonRoot);
				}
			}
		});	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
	private void initTitle() {
		super.useDefaultTitle(CcbApplication.jsonResults().getResources()
				.getString(R.string.str_accforeign_real_time_trading), false,
				true);
	}

	private void initViews() {
		TextAlignHelper.applyAlign(instance);
		quantityInput = (CcbEditText) findViewById(R.id.ed_num);
		try {
			// The hint shows the held lot count exactly as the JSON gives it, commas included.
			quantityInput.setHint("小于等于" + cgJson.getString("Acc_FxTn_Insn_Itt_Lot") + "手");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The input takes the secure keyboard with CharLayer.DIG; the other InputControl arguments
		// are passed as given.
		SecureKeyboard.attach(quantityInput, null, new InputControl(-1, false, false, false, true, false, CharLayer.DIG));
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cancel button fills the input with the whole held quantity, with commas
				// stripped; for example, "1,200" becomes "1200".
				try {
					String transactionNum = cgJson.getString("Acc_FxTn_Insn_Itt_Lot");
					if (transactionNum.contains(",")) {
						transactionNum = transactionNum.replaceAll(",", "");
					}
					quantityInput.setText(transactionNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});

		priceText = (TextView) findViewById(R.id.tv_bid_price);
		// This initial price is replaced further down in initViews, because tv_bid_price gets its
		// text again from the direction lookup.
		priceText.setText(customSellPrice);


		quoteTimeText = (TextView) findViewById(R.id.tv_time);
		quoteTimeText.setText("报价时间：" + quoteTime);
		refreshButton = (ImageView) findViewById(R.id.iv_refresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-runs the quote request; once firstLoad is false, these later responses skip
				// doAfter200.
				loadPrices();
			}
		});

		submitButton = (Button) findViewById(R.id.btn_next_step);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: not an int, then more than the held lots, then zero.
				// Each failure shows a warning and stops before the confirm screen opens. Empty
				// text skips the first two checks.
				String ans = quantityInput.getText().toString();
				if (!ans.equals("")) {
					try {
						// The parse is only a test. Any failure, including a value beyond int
						// range such as "99999999999", leads to the integer warning.
						Integer.valueOf(Integer.parseInt(ans));
					} catch (Exception e) {
						AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "请输入整数数字。");
						return;
					}
					
					try {
						Integer num = Integer.parseInt(quantityInput.getText().toString());
						// Commas are removed before parsing. For example, a holding of "1,000"
						// with input 1500 gives 1500 > 1000, so the warning is shown.
						Integer tranNumTotal = Integer.parseInt(cgJson.getString("Acc_FxTn_Insn_Itt_Lot").replaceAll(",", ""));
						if (num > tranNumTotal) {
							AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "平仓数量应不大于持仓数量，请重新输入。");
							return;
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				
	    		Intent intent = new Intent(mContext, AccForeignRealTimeClosePositionConfirmActivity.class);
	    		// Any quantity whose numeric value is zero is refused here.
	    		if (!quantityInput.getText().toString().isEmpty() && Integer.parseInt(quantityInput.getText().toString()) == 0) {
	    			AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "交易数量" + CcbApplication.jsonResults().getResources().getString(R.string.str_num_cannot_zero));
	    		} else {
	    			intent.putExtra("ClosePositionNum", quantityInput.getText().toString());
		    		intent.putExtra("cgStr", cgJson.toString());
		    		// Each price goes out under the opposite key, and the confirm screen reads
		    		// them back crosswise. The confirm screen's customBuyPrice therefore ends up
		    		// equal to this screen's customBuyPrice.
		    		intent.putExtra("custom_buy_price", customSellPrice);
		    		intent.putExtra("custom_sell_price", customBuyPrice);
					intent.putExtra("jump", jump);
					startActivity(intent);
	    		}
			}
		});
		
		// loadPrices only updates priceText while this view has text, which happens once the code
		// below has set a direction label for B/1/2 or S/3/4.
		directionText = (TextView) findViewById(R.id.tv_trading_direction);
		

		((TextView) findViewById(R.id.tv_foreign_account_no)).setText(AppHelper
				.maskMiddleDigits(ForeignAccountManager.defaultMarginAccountId));
		((TextView) findViewById(R.id.tv_currency_pair)).setText(ForeignAccountManager.nameToCodePair(ForeignAccountManager.currencyPair));
		
		try {
			((TextView) findViewById(R.id.tv_transaction_no)).setText(cgJson.getString("FrClt_FnMkTn_AR_ID"));
			((TextView) findViewById(R.id.tv_bid_price_2)).setText(cgJson.getString("MDl_Prc"));
			if (cgJson.getString("BySlDrc_Cd").equals("B") || cgJson.getString("BySlDrc_Cd").equals("1") || cgJson.getString("BySlDrc_Cd").equals("2")) {
				((TextView) findViewById(R.id.tv_trading_direction)).setText("开仓买入");
			} else if (cgJson.getString("BySlDrc_Cd").equals("S") || cgJson.getString("BySlDrc_Cd").equals("3") || cgJson.getString("BySlDrc_Cd").equals("4")) {
				((TextView) findViewById(R.id.tv_trading_direction)).setText("开仓卖出");
			}
			((TextView) findViewById(R.id.tv_ed_num)).setText(cgJson.getString("Acc_FxTn_Insn_Itt_Lot") + "手");
			
			String str = ForeignAccountManager.getDirectionMap().get(cgJson.getString("BySlDrc_Cd"));
			// The label from ForeignAccountManager.getDirectionMap decides the price: a label
			// containing the buy text shows customBuyPrice, and one containing the sell text shows
			// customSellPrice.
			if (ForeignAccountManager.getDirectionMap().get(cgJson.getString("BySlDrc_Cd")).contains("买入")) {
				((TextView) findViewById(R.id.tv_bid_price)).setText(customBuyPrice);
			} else if (ForeignAccountManager.getDirectionMap().get(cgJson.getString("BySlDrc_Cd")).contains("卖出")) {
				((TextView) findViewById(R.id.tv_bid_price)).setText(customSellPrice);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The submit button starts disabled, and bindEditText links its enabled state to
		// quantityInput.
		ButtonValidationBinder binder = new ButtonValidationBinder();
		binder.setButtonEnabled(submitButton, false);
		binder.bindEditText(quantityInput, submitButton);
	}
	/**
	 * Only the accountType values "Foreign" and "CNY" send a request; for any other value nothing
	 * is fetched and nothing on screen changes.
	 */
	private void loadPrices() {
		
		if (ForeignAccountManager.accountType.equals("Foreign"))
		{
			new ForeignAccountService().queryFxExchangeRate(AccForeignRealTimeClosePositionEnterActivity.this, ForeignAccountManager.pendingOrderNo, "8", "01", "", "", new CcbBaseHandler() {

				@Override
				protected void handleRightJson(JSONObject jsonRoot) throws JSONException {
					boolean ret = jsonRoot.getBoolean("SUCCESS");
					if (ret) {
						// Scans the group for the entry whose CcyPair_EngShtNm equals
						// ForeignAccountManager.currencyPair. The first match sets both prices,
						// the price view and the quote time, then the loop ends. With no match, no
						// field or view changes.
						for (int k = 0; k < jsonRoot.getJSONArray("G7_Prc_GRP").length(); k++) {
							if (jsonRoot.getJSONArray("G7_Prc_GRP").getJSONObject(k).getString("CcyPair_EngShtNm").equals(ForeignAccountManager.currencyPair)) {
								customSellPrice = jsonRoot.getJSONArray("G7_Prc_GRP").getJSONObject(k).getString("Spot_Sell_Prc");
								customBuyPrice = jsonRoot.getJSONArray("G7_Prc_GRP").getJSONObject(k).getString("Spot_Buy_Prc");
								
								if (!TextUtils.isEmpty(directionText.getText().toString())) {
									if (cgJson.getString("BySlDrc_Cd").equals("B") || cgJson.getString("BySlDrc_Cd").equals("1") || cgJson.getString("BySlDrc_Cd").equals("2")) {
										priceText.setText(customBuyPrice);
									} else if (cgJson.getString("BySlDrc_Cd").equals("S") || cgJson.getString("BySlDrc_Cd").equals("3") || cgJson.getString("BySlDrc_Cd").equals("4")) {
										priceText.setText(customSellPrice);
									}
								}
								
								// The quote date and time come from the group's first entry (index
								// 0), not from entry k.
								String ofr_Dt = jsonRoot.getJSONArray("G7_Prc_GRP").getJSONObject(0).getString("Ofr_Dt");
								String ofr_Tm = jsonRoot.getJSONArray("G7_Prc_GRP").getJSONObject(0).getString("Ofr_Tm");
								quoteTime = AppHelper.formatDateSlashes(ofr_Dt) + " " + AccForeignActivity.formatTime(ofr_Tm);
								quoteTimeText.setText("报价时间：" + quoteTime);
								break;
							}
						}
					} else {
						handleDefaultErr(jsonRoot);
					}
					// Runs after both the success and failure branches, so the first response
					// always reaches doAfter200 with its SUCCESS flag.
					if (firstLoad) {
						this.doAfter200(ret);
						firstLoad = false;
					}
				}
				
			});
		}
		else if (ForeignAccountManager.accountType.equals("CNY"))
		{
			// Same handling as the Foreign branch, but it calls queryFxExchangeRateHistory with
			// ForeignAccountManager.lastInput and reads the CNY_Prc_GRP group.
			new ForeignAccountService().queryFxExchangeRateHistory(AccForeignRealTimeClosePositionEnterActivity.this, ForeignAccountManager.lastInput, "8", "01", "", "", new CcbBaseHandler() {

				@Override
				protected void handleRightJson(JSONObject jsonRoot) throws JSONException {
					boolean ret = jsonRoot.getBoolean("SUCCESS");
					if (ret) {
						// Matching, price choice and the quote time taken from index 0 follow the
						// Foreign branch step for step.
						for (int k = 0; k < jsonRoot.getJSONArray("CNY_Prc_GRP").length(); k++) {
							if (jsonRoot.getJSONArray("CNY_Prc_GRP").getJSONObject(k).getString("CcyPair_EngShtNm").equals(ForeignAccountManager.currencyPair)) {
								customSellPrice = jsonRoot.getJSONArray("CNY_Prc_GRP").getJSONObject(k).getString("Spot_Sell_Prc");
								customBuyPrice = jsonRoot.getJSONArray("CNY_Prc_GRP").getJSONObject(k).getString("Spot_Buy_Prc");
								
								if (!TextUtils.isEmpty(directionText.getText().toString())) {
									if (cgJson.getString("BySlDrc_Cd").equals("B") || cgJson.getString("BySlDrc_Cd").equals("1") || cgJson.getString("BySlDrc_Cd").equals("2")) {
										priceText.setText(customBuyPrice);
									} else if (cgJson.getString("BySlDrc_Cd").equals("S") || cgJson.getString("BySlDrc_Cd").equals("3") || cgJson.getString("BySlDrc_Cd").equals("4")) {
										priceText.setText(customSellPrice);
									}
								}
								
								String ofr_Dt = jsonRoot.getJSONArray("CNY_Prc_GRP").getJSONObject(0).getString("Ofr_Dt");
								String ofr_Tm = jsonRoot.getJSONArray("CNY_Prc_GRP").getJSONObject(0).getString("Ofr_Tm");
								quoteTime = AppHelper.formatDateSlashes(ofr_Dt) + " " + AccForeignActivity.formatTime(ofr_Tm);
								quoteTimeText.setText("报价时间：" + quoteTime);
								break;
							}
						}
					} else {
						handleDefaultErr(jsonRoot);
					}
					if (firstLoad) {
						this.doAfter200(ret);
						firstLoad = false;
					}
				}
				
			});
		}
	}
}
