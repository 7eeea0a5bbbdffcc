/*
 * Shows the details of one card installment. onCreate reads the card number, trade date and time,
 * status and account type from the intent, and takes the query screen through its static
 * getInstance. The response to the detail request in onStartConn fills the bound text views,
 * turning codes into labels through CodeTables. The card number row shows the alias chosen on the
 * query screen, so that screen must still be alive when this one opens.
 */
package com.symetor.myacc.cardinstallmentquery_new;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.common.R;
import com.symetor.myacc.AccountTxnRequester;
import com.symetor.myacc.codes.CodeTables;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CardInstallmentDetailActivity_new extends CcbBaseAct {
	private TextView cardNoView;
	private TextView dateView;
	private TextView typeView;
	private TextView priceView;
	private TextView feeMethodView;
	private TextView totalFeeView;
	private TextView relAcctView;
	private TextView totalPeriodsView;
	private TextView remainPeriodsView;
	private TextView monthlyAmountView;
	private TextView outstandingView;
	private TextView fundDescView;
	private TextView statusView;
	
	private String cardNo;
	private String tradeDate;
	private String tradeTime;
	private String statusCode;
	private String acctType;
	private CardInstallmentQueryActivity_new queryActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ccb_card_installment_detail_activity_new);

		// getExtras() must be non-null and hold these five keys, which the list screen puts on
		// each row tap; a missing key gives null here.
		cardNo = getIntent().getExtras().getString("cardNo");
		tradeDate = getIntent().getExtras().getString("tradeDate");
		tradeTime = getIntent().getExtras().getString("tradeTime");
		statusCode = getIntent().getExtras().getString("status");
		acctType = getIntent().getExtras().getString("acctType");
		
		// getInstance throws a RuntimeException if no query screen is alive, so this screen can't
		// start without one.
		queryActivity = CardInstallmentQueryActivity_new.getInstance();
		
		initTitle();
		// Views are bound in onCreate so that the fields exist before the response handler writes
		// into them.
		initViews();
	}

	@Override
	public void onStartConn() {
		// The detail is keyed by account type, card number and the trade date and time of the
		// tapped list row; the two leading literals are passed as given.
		new AccountTxnRequester().queryTransDetail(this, "02", "156", acctType, cardNo, tradeDate, tradeTime,
				new CcbBaseHandler() {
					@Override
					protected void handleRightJson(JSONObject json) throws JSONException {
						// A null response returns at once, without error handling and without
						// reaching doAfter200.
						if (json == null) {
							return;
						}

						// getBoolean throws JSONException if SUCCESS is absent; on false only the
						// default error handling runs and the views keep their layout text.
						boolean result = json.getBoolean("SUCCESS");
						if (!result) {
							handleDefaultErr(json);
						} else {
							// Uses the alias from the query screen, not cardNo, so the row shows
							// the same label the user picked there.
							cardNoView.setText(queryActivity.getSelectedAlias());
							dateView.setText(AppHelper.formatDateFromCompact(tradeDate));
							typeView.setText((CharSequence) CodeTables.getBusinessTypes().getKey(json.getString("INSTL-TYPE")));
							priceView.setText(AppHelper.formatMoney(json.getString("ITEM-PRICE")) + "元");
							feeMethodView.setText((CharSequence) CodeTables.getCollectionTypes().getKey(json.getString("FEE-METHOD")));
							totalFeeView.setText(AppHelper.formatMoney(json.getString("FEE-TOT")) + "元");
							// REL-ACCT is optional: optString gives "" when it is absent, and then
							// an empty string is shown instead of masking.
							relAcctView.setText("".equals(json.optString("REL-ACCT")) ? "" : AppHelper.maskMiddleDigits(json.optString("REL-ACCT")));
							// optInt gives 0 for a missing count, which displays as "0期".
							totalPeriodsView.setText(json.optInt("OT") + "期");
							remainPeriodsView.setText(json.optInt("RT") + "期");
							// The monthly amount is parsed and then turned back into a string
							// before formatting, so "1200" reaches formatMoney as "1200.0"; a
							// non-numeric value throws NumberFormatException.
							Double temp = Double.parseDouble(json.getString("MON-INSTL-AMT"));
							Double monthFee = Double.valueOf(Double.parseDouble(json.getString("FEE")));
							monthlyAmountView.setText(AppHelper.formatMoney(String.valueOf(temp)) + "元");
							outstandingView.setText(AppHelper.formatMoney(json.getString("OUTS-PRINCIPAL")) + "元");
							fundDescView.setText(json.getString("FUND-DESC"));
							// For installment type "7" the monthly amount and fund description
							// rows and their separator lines are removed from the layout (GONE),
							// though their text was already set above.
							if(json.getString("INSTL-TYPE").equals("7")) {
								findViewById(R.id.installment_dtl_monthly_amount_seperator_line).setVisibility(View.GONE);
								((LinearLayout)findViewById(R.id.installment_dtl_monthly_amount_layout)).setVisibility(View.GONE);
								findViewById(R.id.installment_dtl_fund_desc_seperator_line).setVisibility(View.GONE);
								((LinearLayout)findViewById(R.id.installment_dtl_fund_desc_layout)).setVisibility(View.GONE);
							}
							// Only the first character of the status passed from the list is used
							// as the lookup key; an empty status throws
							// StringIndexOutOfBoundsException.
							statusView.setText((CharSequence) CodeTables.getAccountStatuses().getKey(statusCode.substring(0, 1)));
						}

						// Reached for both outcomes once the response is non-null.
						doAfter200(result);
					}
				});
	}

	private void initTitle() {
		super.useDefaultTitle(this.getResources().getString(R.string.ccb_myacc_tab_item_installment_query_title), false,
				true);

		// The left title button closes the screen through the base class finish overload.
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(null);
			}
		});
	}

	/**
	 * Caches each detail text view so the response handler can fill it without further lookups.
	 */
	private void initViews() {
		cardNoView = (TextView) findViewById(R.id.installment_dtl_card_no);
		dateView = (TextView) findViewById(R.id.installment_dtl_date);
		typeView = (TextView) findViewById(R.id.installment_dtl_type);
		priceView = (TextView) findViewById(R.id.installment_dtl_item_price);
		feeMethodView = (TextView) findViewById(R.id.installment_dtl_fee_method);
		totalFeeView = (TextView) findViewById(R.id.installment_dtl_total_fee);
		relAcctView = (TextView) findViewById(R.id.installment_dtl_acct);
		totalPeriodsView = (TextView) findViewById(R.id.installment_dtl_total_period);
		remainPeriodsView = (TextView) findViewById(R.id.installment_dtl_unpaid_period);
		monthlyAmountView = (TextView) findViewById(R.id.installment_dtl_monthly_amount);
		outstandingView = (TextView) findViewById(R.id.installment_dtl_unpaid_principal);
		fundDescView = (TextView) findViewById(R.id.installment_dtl_fund_desc);
		statusView = (TextView) findViewById(R.id.installment_dtl_status);
	}
}
