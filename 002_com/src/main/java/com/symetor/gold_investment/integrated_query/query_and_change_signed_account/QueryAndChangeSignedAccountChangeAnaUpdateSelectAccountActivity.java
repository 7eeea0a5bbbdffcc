/*
 * Lets the user pick the account for a signed-account change (flag "1") or update (flag "2").
 * onCreate sets the layout, then initData reads the intent and binds views, and then initTitle
 * adapts the screen to the mode. onStartConn requests the user's accounts. The handler collects
 * the accounts with sign status C into two parallel lists, and updateAccountViews preselects the
 * first one. onClick either opens a selector over those lists or forwards the chosen account. In
 * change mode it goes to the confirm screen, and in update mode it goes straight to the success
 * screen.
 */
package com.symetor.gold_investment.integrated_query.query_and_change_signed_account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryAndChangeSignedAccountChangeAnaUpdateSelectAccountActivity
		extends CcbBaseAct {
	// 标识符，1为签约账户变更，2为签约账户更新
	private String mode = "1";
	// 签约的账户
	private String selectedAccNo = "";

	// 变更为的账户
	private TextView accountNameView;
	/**
	 * Looked up only in update mode; in change mode the submit button keeps its layout text.
	 */
	private Button confirmButton;
	private String oldAcctNo;
	private TextView userNameView;
	private ImageView arrowImage;
	private TransferSelector selectDialog = null;
	private List<String> accountList;
	/**
	 * Display names, index-aligned with accNos: entry i of each list belongs to the same account.
	 */
	private List<String> aliases;
	private List<String> accNos;
	/**
	 * After the response loop this holds the last accList read, not a merge of all of them.
	 */
	private JSONArray accJsonArray;
	private CcbApplication app;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_queryandchangesignedaccountchangeupdateselectaccount);
		TextAlignHelper.setAlignment(this, true);
		initData();
		initTitle();
	}

	private void initTitle() {
		// initData runs first, so mode here is the intent's flag value; a missing flag makes mode
		// null, which takes this else branch.
		if ("1".equals(mode)) {
			super.useDefaultTitle(
					"签约账户变更",
					false, true);
		} else {
			super.useDefaultTitle(
					"签约账户更新",
					false, true);
			// Update mode hides the change tip and the second table and relabels the name row.
			findViewById(R.id.sign_account_change_tip).setVisibility(View.GONE);
			findViewById(R.id.tableLayout2).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_name)).setText("签约账户");

			confirmButton = (Button) findViewById(R.id.deposit_detail_inquire_submit_button);
			confirmButton.setText("确定");

		}
	}

	private void initData() {
		context = this;
		app = CcbApplication.jsonResults();
		mode = getIntent().getStringExtra("flag");
		oldAcctNo = getIntent().getStringExtra("oldmACCT_NO");
		accountNameView = (TextView) findViewById(R.id.account_text);
		userNameView = (TextView) findViewById(R.id.tv_username);
		TextView oldaccToshow = (TextView) findViewById(R.id.oldacc_toshow);
		TextView type = (TextView) findViewById(R.id.update_select_account_type);
		// oldAcctNo comes only from the intent, so the masked old account shows as soon as the
		// screen opens.
		oldaccToshow.setText(AppHelper.maskMiddleDigits(oldAcctNo));
		if ("1".equals(mode)) {
			type.setText(getResources().getString(R.string.gold_exchange_fund));
		} else {
			type.setText(getResources().getString(R.string.gold_accInfo));
		}

		arrowImage = (ImageView) findViewById(R.id.arrowimage);
		aliases = new ArrayList<String>();
		selectDialog = new TransferSelector(false);
		accNos = new ArrayList<String>();
		accountList = new ArrayList<String>();

	}

	@Override
	public void onStartConn() {
		// The lists are appended to and never cleared, so each handled response adds its accounts
		// after any already there.
		requestAccounts();

	}

	/** ~ 查询账户的响应处理类~ **/
	private EbsBaseHandler responseHandler = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject responseJson)
				throws JSONException {
			boolean bSucess = false;
			// Success is judged only by whether the reply text contains errCode; otherwise the
			// default error handling runs.
			if (!responseJson.toString().contains("errCode")) {
				bSucess = true;
				userNameView.setText(app.getSessionValue("USERNAME"));
				JSONArray resArray = responseJson.getJSONArray("response");
				for (int i = 0; i < resArray.length(); i++) {
					JSONObject object = ((JSONObject) resArray.get(i))
							.getJSONObject("result");
					// A result without an account list is skipped; the remaining results are
					// still read.
					if (!object.has("accList"))
						continue;
					accJsonArray = object.getJSONArray("accList");
					for (int j = 0; j < accJsonArray.length(); j++) {
						JSONObject accObject = (JSONObject) accJsonArray.get(j);
						// Only accounts with status C are offered; for example, an accList with
						// statuses C, N and C gives two entries.
						if (accObject.getString("accSignStatus").equals("C")) {
							if (!TextUtils.isEmpty(accObject
									.getString("accAlias")))
								aliases.add(accObject.getString("accAlias"));
							else
								aliases.add(AppHelper.maskMiddleDigits(accObject
										.getString("accNo")));
							// The raw accNo is always stored, even when the display name is a
							// masked form of it.
							accNos.add(accObject.getString("accNo"));
						}
					}
				}
				// The views are updated even if no result had an accList; the lists are then empty
				// and the no-account dialog appears.
				updateAccountViews();
			} else {
				handleDefaultErr(responseJson);
			}
			// The connection is closed in both branches, after the views or the error handling.
			doAfter200(bSucess);
		}
	};

	/** ~ 发送查询账户的请求~ **/
	private void requestAccounts() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("txCode", "NP0001");
		data.put("type", "1");
		RequestHelper.sendRequest(this, responseHandler, data);
	}

	/** ~ 账户列表已获取，更新账户相关的显示控件~ **/
	private void updateAccountViews() {
		// The first account is preselected. The arrow and the selector data appear only when there
		// are at least two accounts, so a single account cannot be changed.
		if (accNos != null && !accNos.isEmpty()) {
			selectedAccNo = accNos.get(0).toString();
			accountNameView.setText(aliases.get(0).toString());
			if (aliases.size() > 1) {
				selectDialog.setData(aliases, accNos);
				arrowImage.setVisibility(View.VISIBLE);
			} else {
				arrowImage.setVisibility(View.GONE);
			}
		} else {
			// Uses the application context, not this activity, as the dialog's context.
			showNoAccountDialog(app.appContext);
		}
	}

	private void showNoAccountDialog(Context context) {
		DialogUtil
				.showDialog(
						context,
						true,
						null,
						context.getResources().getDrawable(
								R.drawable.warning),
						"无符合条件账户",
						RequestHelper.getString2(R.string.gold_no_accounts),
						new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
							}
						}, null, null);
	}

	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {

		case R.id.deposit_detail_inquire_submit_button:
			// Nothing happens until an account is selected, which is the case when the list came
			// back empty.
			if (!TextUtils.isEmpty(selectedAccNo)) {
				Logger.error("签约的标记 flag" + mode);
				// Only change mode passes the user name as vName. Both branches pass the displayed
				// alias, which is what the success screen shows.
				if ("1".equals(mode)) {
					it = new Intent(
							this,
							queryandchangesignedaccountchangeandupdateconfire.class);
					it.putExtra("oldmACCT_NO", oldAcctNo);
					it.putExtra("ACCT_NO", selectedAccNo);
					it.putExtra("flag", mode);
					it.putExtra("vName", userNameView.getText().toString()
							.trim());
					it.putExtra("accAlias", accountNameView.getText()
							.toString().trim());
					startActivity(it);
				} else {

					// SJ1230 直接提交
					it = new Intent(
							this,
							queryandchangesignedaccountchangeandupdateSuccessActivity.class);
					it.putExtra("oldmACCT_NO", oldAcctNo);
					it.putExtra("ACCT_NO", selectedAccNo);
					it.putExtra("flag", mode);
					it.putExtra("accAlias", accountNameView.getText()
							.toString().trim());
					startActivity(it);

				}
			}
			break;
		case R.id.sign_account_row:
			/** ^ 只有多个账户时才弹出账号选择框 **/
			if (aliases.size() > 1) {
				// The chosen alias replaces the shown name, and the paired object's text becomes
				// the account to submit.
				selectDialog.show(context, accountNameView);
				selectDialog
						.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
							@Override
							public void onItemSelected(String aliase,
									Object obj) {
								accountNameView.setText(aliase);
								selectedAccNo = obj.toString();
							}
						});
			}
			break;
		}

	}
}
