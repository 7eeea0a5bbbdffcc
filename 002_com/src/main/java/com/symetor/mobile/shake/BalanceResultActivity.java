/*
 * Shows the result of an account balance query and may then add a share button. onCreate reads the
 * raw response, account number and alias from the intent extras. It parses the sub-accounts with
 * SubAccountParser and inflates one account_item row per sub-account, hiding the rows whose values
 * are empty or zero. It then submits an asynchronous request (txCode NP0014, itemId 0005), whose
 * reply reaches responseListener. When that reply has showFlag "1" and non-empty text, a button is
 * added that passes the stored text and link to nt_share_ShareAPI.share on click.
 */
package com.symetor.mobile.shake;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareAPI;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareParameters;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareResultListener;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：展示账户余额查询结果，并获取iShare配置信息
 */
public class BalanceResultActivity extends CcbBaseAct {

	private TextView accountNumberView;
	private TextView aliasView;

	/**
	 * Filled in at the end of onCreate; its reply is delivered to responseListener.
	 */
	private RequestInfo request = new RequestInfo();

	/**
	 * Set by handleRightJson from the share-config reply and read later by the button's click
	 * listener, so they stay null until that reply arrives.
	 */
	private String showFlag;
	private String shareType;
	private String shareText;
	private String shareLink;
	private String sharePicture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_query_result);
		setupTitle();

		accountNumberView = (TextView) this.findViewById(R.id.accountNumber);
		aliasView = (TextView) this.findViewById(R.id.alias);

		String connectResult = null;
		String accountNumber = null;
		String accountAlia = null;

		try {
			// If the intent carries no extras, getExtras() returns null and the resulting
			// exception is caught here; any value already read is kept, while connectResult is
			// forced back to null.
			connectResult = getIntent().getExtras().getString("connectResult");
			accountNumber = getIntent().getExtras().getString("accNo");
			accountAlia = getIntent().getExtras().getString("accAlias");

		} catch (Exception e) {
			Logger.error(e.toString());
			connectResult = null;
		}

		accountNumberView.setText(accountNumber);
		aliasView.setText(accountAlia);

		SubAccountParser subAccountParser = new SubAccountParser(this);
		List<HashMap<String, String>> subAccountList = subAccountParser.parseSubAccounts(connectResult);

		LinearLayout subBalaceResultView = (LinearLayout) this.findViewById(R.id.account_query_result);
		/* 遍历，动态添加视图到subBalaceResultView */
		for (int i = 0; i < subAccountList.size(); i++) {

			// Inflated without a parent, so the row gets its layout parameters from the addView
			// call at the end of the loop.
			View v = LayoutInflater.from(this).inflate(R.layout.account_item, null);

			TextView openDate = (TextView) v.findViewById(R.id.subAccount_detail_openDate_textView);
			TextView currTypeDesc = (TextView) v.findViewById(R.id.subAccount_detail_currTypeDesc_textView);
			TextView balance = (TextView) v.findViewById(R.id.subAccount_detail_balance_textView);
			TextView savingCodeDesc = (TextView) v.findViewById(R.id.subAccount_detail_savingCodeDesc_textView);
			TextView usableBalance = (TextView) v.findViewById(R.id.subAccount_detail_usableBalance_textView);
			TextView blockBalance = (TextView) v.findViewById(R.id.subAccount_detail_blockBalance_textView);
			TextView cashTypeDesc = (TextView) v.findViewById(R.id.subAccount_detail_cashTypeDesc_textView);
			TextView periodCodeDesc = (TextView) v.findViewById(R.id.subAccount_detail_periodCodeDesc_textView);
			openDate.setText(subAccountList.get(i).get("openDate"));
			currTypeDesc.setText(subAccountList.get(i).get("currTypeDesc"));
			balance.setText(subAccountList.get(i).get("balance"));
			LinearLayout subAccount_detail_rate_linearLayout = (LinearLayout) v.findViewById(R.id.subAccount_detail_rate_linearLayout);
			// The frozen-balance rows are hidden when blockBalance is missing, "0" or "0.00"; for
			// example "0.00" hides all four views, while "12.50" shows both usable and blocked
			// amounts, so usableBalance is only displayed in that case.
			if (BtwapUtils.isEmpty(subAccountList.get(i).get("blockBalance")) || "0".equals(subAccountList.get(i).get("blockBalance")) || "0.00".equals(subAccountList.get(i).get("blockBalance"))) {
				v.findViewById(R.id.sub_account_block_label).setVisibility(View.GONE);
				v.findViewById(R.id.sub_account_block_balance).setVisibility(View.GONE);
				v.findViewById(R.id.sub_account_block_divider).setVisibility(View.GONE);
				v.findViewById(R.id.sub_account_block_row).setVisibility(View.GONE);
			} else {
				usableBalance.setText(subAccountList.get(i).get("usableBalance"));
				blockBalance.setText(subAccountList.get(i).get("blockBalance"));
			}

			if (!BtwapUtils.isEmpty(subAccountList.get(i).get("savingCodeDesc"))) {
				savingCodeDesc.setText(subAccountList.get(i).get("savingCodeDesc"));
			} else {
				v.findViewById(R.id.sub_account_rate_label).setVisibility(View.GONE);
				v.findViewById(R.id.sub_account_rate_value).setVisibility(View.GONE);
			}

			// Only currType "01" hides this row; any other value, including a missing one, shows
			// cashTypeDesc.
			if (!"01".equals(subAccountList.get(i).get("currType"))) {
				cashTypeDesc.setText(subAccountList.get(i).get("cashTypeDesc"));
			} else {
				v.findViewById(R.id.sub_account_due_label).setVisibility(View.GONE);
				v.findViewById(R.id.sub_account_due_value).setVisibility(View.GONE);
			}

			if (!BtwapUtils.isEmpty(subAccountList.get(i).get("periodCodeDesc"))) {
				periodCodeDesc.setText(subAccountList.get(i).get("periodCodeDesc"));
			} else {
				v.findViewById(R.id.sub_account_term_label).setVisibility(View.GONE);
				v.findViewById(R.id.sub_account_term_value).setVisibility(View.GONE);
			}
			if (!BtwapUtils.isEmpty(subAccountList.get(i).get("rate"))) {
				TextView rate = (TextView) v.findViewById(R.id.subAccount_detail_rate_textView);
				// The percent sign is appended to the raw value, so "1.75" displays as "1.75%"; a
				// missing rate hides both its label and its layout.
				rate.setText(subAccountList.get(i).get("rate") + "%");
			} else {
				v.findViewById(R.id.subAccount_detail_rate_desc_textView).setVisibility(View.GONE);
				subAccount_detail_rate_linearLayout.setVisibility(View.GONE);
			}
			subBalaceResultView.addView(v, ViewLayoutParams.itemParams);
		}

		// 请求Ishare的信息
		String url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3);
		request.url = url;
		// The request runs with no progress dialog; submit returns at once, and the reply is
		// handled later by responseListener.
		request.showDialog = false;
		request.context = mContext;
		request.handler = responseListener;
		request.parserClass = CommonOperation.class.getName();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("txCode", "NP0014");
		params.put("itemId", "0005");
		request.body = params;
		RequestQueue.getInstance().submit((Object) request);
	}

	/**
	 * 设置标题bar
	 */
	private void setupTitle() {
		super.useDefaultTitle(getResources().getString(R.string.subaccountdetail), false, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private EbsBaseHandler responseListener = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject jsonObj) throws JSONException {
			// Any reply whose JSON text contains "errCode" anywhere, even inside a value, is
			// treated as having no share info, so no button is added.
			if (jsonObj.toString().contains("errCode")) {
				Logger.debug("未获取I分享信息");
			} else {
				// The reply must hold a "response" array whose first element has a "result"
				// object; if any of the five keys read below is missing, getString throws
				// JSONException before a button is built.
				JSONArray response = jsonObj.getJSONArray("response");
				JSONObject responseView = (JSONObject) response.get(0);
				JSONObject result = responseView.getJSONObject("result");
				showFlag = result.getString("showFlag");
				shareType = result.getString("shareType");
				shareText = result.getString("text");
				shareLink = result.getString("link");
				sharePicture = result.getString("picture");
				// 挂载分享按钮
				if (!BtwapUtils.isEmpty(showFlag) && "1".equals(showFlag)) {
					if (!BtwapUtils.isEmpty(shareText)) {
						LinearLayout layout = (LinearLayout) findViewById(R.id.li_account_query_result_share);
						Button btnIShare = new Button(BalanceResultActivity.this.mContext);
						btnIShare.setTextSize(LayoutConfig.bodyTextSize);
						btnIShare.setPadding(
								getResources().getDimensionPixelSize(R.dimen.account_detail_query_account_left_margin),
								getResources().getDimensionPixelSize(R.dimen.account_detail_query_account_top_margin),
								getResources().getDimensionPixelSize(R.dimen.account_detail_query_account_right_margin),
								getResources().getDimensionPixelSize(R.dimen.account_detail_query_account_buttom_margin));// 设置按钮的内边距。
						btnIShare.setFocusable(true);
						btnIShare.setTextColor(LayoutConfig.defaultBackgroundColor);
						btnIShare.setBackgroundResource(R.drawable.btn_ishare_style);

						// Each qualifying reply adds one full-width button to the share container.
						layout.addView(btnIShare, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

						// The callbacks only log the outcome, and onConfirm does nothing.
						final nt_share_ShareResultListener shareResultListener = new nt_share_ShareResultListener() {

							@Override
							public void onConfirm() {
							}

							@Override
							public void onSuccess() {
								Logger.debug("分享成功");
							}

							@Override
							public void onFailed(String failedstr) {
								Logger.debug("分享失败" + failedstr);
							}

							@Override
							public void onError(String errorstr) {
								Logger.debug("分享错误" + errorstr);
							}

						};

						// One parameter object is shared by every click on this button; setTexts
						// and setLinks are given fresh maps on each click.
						final nt_share_ShareParameters params = new nt_share_ShareParameters();
						btnIShare.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								MainActivity mainActivity = CcbApplication.jsonResults().mainActivity;
								Map<String, String> texts = new HashMap<String, String>();
								Map<String, String> links = new HashMap<String, String>();
								// shareType is scanned digit by digit: "13" puts the text under
								// t_1 and the link under l_1, while "2" adds nothing. The whole
								// string is then passed as a number, so "13" becomes 13. A
								// non-numeric shareType makes Integer.valueOf throw, and an empty
								// one skips sharing entirely.
								if (!BtwapUtils.isEmpty(shareType)) {
									if (shareType.contains("1")) {
										texts.put("t_1", shareText);
										params.setTexts(texts);
									}
									if (shareType.contains("2")) {
										// 暂不分享图片
									}
									if (shareType.contains("3")) {
										links.put("l_1", shareLink);
										params.setLinks(links);
									}

									nt_share_ShareAPI.share(BalanceResultActivity.this, Integer.valueOf(shareType),
											params, shareResultListener);
								}
							}
						});
					}
				}
			}

		}
	};

}
