/*
 * Shows one main account's bound sub-accounts, its monthly and yearly transfer quotas, and an add
 * button, and lets the user unbind a sub-account. onCreate reads the caller's extras: with flag
 * "1" only the main account number and branch code arrive, and onStartConn sends NA0020 whose
 * handler fills the shared accounts list and the quota fields; with any other flag the list and
 * quotas come ready-made in the extras. Unbinding goes from a row's button, through a confirm
 * dialog that records selectedAccount, to requestUnbind and NA0023, whose handler removes that
 * entry. After each change to accounts, notifyDataSetChanged and refreshView redraw the list, the
 * count text and the add button.
 */
package com.symetor.account.intimate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 亲亲账户（子账户列表）
 */
public class IntimateAccountListActivity extends CcbBaseAct {

	// 主账户账号
	private TextView					accNoLabel;
	// 单月可转账额度
	private EditText					maxPayMonthEdit;
	// 单年可转账额度
	private EditText					maxPayYearEdit;
	// 绑定子账户列表
	private ListView					accountList;
	/**
	 * The adapter is given this same list instance, so it is cleared and refilled in place rather
	 * than reassigned, and every change is followed by notifyDataSetChanged.
	 */
	private List<BoundAccount>			accounts		= new ArrayList<BoundAccount>();
	private BoundAccountAdapter			adapter;
	// 绑定子账户个数
	private TextView					countText;
	// 添加绑定子账户按钮
	private Button						addButton;
	// 没有绑定子账户时显示的布局，替代列表
	private RelativeLayout				emptyLayout;
	// 主账户的账号及分行号
	private String						accNo, accBranchCode;
	// 毕业日期
	private String						graduateDate;
	// 待解绑子账户的账号，用于解绑成功提示
	private String						bindAccName;
	// 单月、单年可转账额度
	private String						maxPayMonth, maxPayYear;
	// 选中解绑的绑定子账户
	private BoundAccount				selectedAccount;
	// 页面来源标识，为“1”时来自选择主账户界面
	private String						flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing flag leaves every field null, and onStartConn then sends nothing.
			flag = bundle.getString("flag");
			if (flag != null) {
				if ("1".equals(flag)) { // 来自选择主账户界面
					accNo = bundle.getString("accNo");
					accBranchCode = bundle.getString("accBranchCode");
				} else {// 其它
					accounts.clear();
					// Clearing and adding keeps the instance the adapter will share, and the cast
					// assumes "datas" holds BoundAccount objects.
					accounts.addAll((List<BoundAccount>) bundle.get("datas"));
					accNo = bundle.getString("accNo");
					maxPayMonth = bundle.getString("maxPayMonth");
					maxPayYear = bundle.getString("maxPayYear");
					graduateDate = bundle.getString("graduateDate");
					accBranchCode = bundle.getString("accBranchCode");
				}
			}
		}
		// Registers this activity in the application-wide map from jsonResults, keyed by the page
		// title.
		CcbApplication.jsonResults().put("亲亲账户", this);

		// The layout must be set before initViews looks up its views, and initViews must run
		// before refreshView, which uses those views and the adapter.
		setContentView(R.layout.account_intimate_list);
		mContext = this;
		setupTitleBar();
		initViews();
		refreshView();
	}

	/** 初始化页面 */
	private void initViews() {
		accNoLabel = (TextView) findViewById(R.id.intimate_acc_no);
		// The main account number is shown through maskMiddleDigits, not in full.
		accNoLabel.setText(AppHelper.maskMiddleDigits(accNo));
		maxPayMonthEdit = (EditText) findViewById(R.id.intimate_acc_month_quota_et);
		maxPayYearEdit = (EditText) findViewById(R.id.intimate_acc_year_quota_et);
		// Quotas are prefilled from extras only for flag "2"; for flag "1" they are set by the
		// NA0020 handler, and each value gets the 元 suffix.
		if (flag != null && "2".equals(flag)) {
			if (maxPayMonth != null) {
				maxPayMonthEdit.setText(maxPayMonth + "元");
			}
			if (maxPayYear != null) {
				maxPayYearEdit.setText(maxPayYear + "元");
			}
		}
		countText = (TextView) findViewById(R.id.intimate_bind_count);
		emptyLayout = (RelativeLayout) findViewById(R.id.account_intimate_void_hint_rl);
		emptyLayout.setVisibility(View.GONE);
		addButton = (Button) findViewById(R.id.btn_add_intimate_acc_bt);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 绑定子账户
				Intent intent = new Intent(mContext, BindIntimateAccountActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("accNo", accNo);
				bundle.putString("accBranchCode", accBranchCode);
				bundle.putString("graduateDate", graduateDate);
				// The flag, graduation date and branch code are forwarded so the bind screen has
				// the same context as this page.
				bundle.putString("flag", flag);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		accountList = (ListView) findViewById(R.id.account_list);
		// The adapter is created here but attached to the ListView in refreshView.
		adapter = new BoundAccountAdapter(mContext, accounts);
	}

	/** 设置标题栏 */
	private void setupTitleBar() {
		super.useDefaultTitle("亲亲账户", false, true);
	}

	/**
	 * NA0023:亲亲账户解绑
	 */
	RequestInfo unbindRequest = new RequestInfo();
	/**
	 * Java runs field initializers in order, so unbindRequest, declared just above, is already
	 * built when it is handed to this handler.
	 */
	private EbsBaseHandler unbindCallback = new EbsBaseHandler(unbindRequest) {

		@Override
		protected void handleRightJson(JSONObject object) throws JSONException {
			// Any occurrence of the text errCode anywhere in the response, as key or value, sends
			// it to handleDefaultErr, and the list is left unchanged.
			if(object.toString().contains("errCode")) {
				// 返回异常
				handleDefaultErr(object);
				return;
			}
			
			// 解绑成功，弹确认窗口
			Drawable drawable = getResources().getDrawable(R.drawable.isok);
			DialogUtil.showDialog(
					MainActivity.getInstance(), false, null, drawable,
					"成功取消亲亲账户" + bindAccName + "的绑定！", null, null, "确定",
					new DialogButtonListener() {

						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
						}
					});
			// BoundAccount does not override equals, so remove matches by identity; this works
			// because selectedAccount was taken from this list.
			accounts.remove(selectedAccount);
			adapter.notifyDataSetChanged();
			refreshView();
			// Cleared only after a success, so a failed request keeps the selection.
			selectedAccount = null;
		}
	};

	/** 解绑子账户请求 */
	private void requestUnbind() {
		// The parser and handler are set again on each call on the same reused RequestInfo, whose
		// body is then replaced.
		unbindRequest.parserClass = CommonOperation.class.getName();
		unbindRequest.handler = unbindCallback;

		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NA0023");
		body.put("id", "idNA0023");
		body.put("accNo", accNo);
		body.put("accBranchCode", accBranchCode);
		// Without a selection the request is sent with only the main account fields.
		if (selectedAccount != null) {
			body.put("bindAccNo", selectedAccount.getAccNo());
			body.put("bindFlag", selectedAccount.getBindFlag());
			body.put("bindAccName", selectedAccount.getAccName());
		}
		unbindRequest.body = body;
		RequestQueue.getInstance().submit((Object) unbindRequest);
	}

	/** 刷新界面展示 */
	private void refreshView() {
		// Zero entries hide the list, show the empty layout and enable the add button; one entry
		// keeps the button enabled; two entries grey it out and make it unclickable, so at most
		// two sub-accounts can be added from here.
		if (accounts != null) {
			if (accounts.size() < 1) {
				accountList.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				countText.setText("0个亲亲账户");
				addButton.setBackgroundResource(R.drawable.add_account);
				addButton.setClickable(true);
			} else {
				emptyLayout.setVisibility(View.GONE);
				accountList.setVisibility(View.VISIBLE);
				if (accounts.size() == 1) {
					addButton.setBackgroundResource(R.drawable.add_account);
					addButton.setClickable(true);
					countText.setText("1个亲亲账户");
				} else if (accounts.size() == 2) {
					countText.setText("2个亲亲账户");
					addButton.setBackgroundResource(R.drawable.add_account_gray);
					addButton.setClickable(false);
				}
			}

			// The adapter is attached again on each refresh, after the visibility and count
			// changes.
			if (adapter != null) {
				accountList.setAdapter(adapter);
			}
		}
	}
	
	/**
	 * NA0020:查询亲亲账户绑定信息
	 */
	RequestInfo queryRequest = new RequestInfo();
	/**
	 * Handles the NA0020 query, which is sent only for flag "1"; unbindRequest-style field order
	 * again gives it a non-null queryRequest.
	 */
	private EbsBaseHandler queryCallback = new EbsBaseHandler(queryRequest) {

		@Override
		protected void handleRightJson(JSONObject object) throws JSONException {
			boolean isQueryFailed = object.toString().contains("errCode");
			if(isQueryFailed) {
				// 返回异常
				handleDefaultErr(object);
			} else {
				// The payload is read from the first element of the "response" array, under its
				// "result" object; a missing key throws JSONException out of this method.
				JSONObject result = ((JSONObject) object.getJSONArray("response")
						.get(0)).getJSONObject("result");
				graduateDate = result.getString("graduateDate");
				String maxPayMonth = result.getString("maxPayMonth");
				if (maxPayMonth != null) {
					maxPayMonthEdit.setText(maxPayMonth + "元");
				}
				String maxPayYear = result.getString("maxPayYear");
				if (maxPayYear != null) {
					maxPayYearEdit.setText(maxPayYear + "元");
				}
				// The value selects which slots exist: "1" gives the first slot (keys without
				// suffix), "2" the second slot (keys ending in 2), and "3" both, in that order.
				// For example, "3" leaves a two-entry list, and refreshView then greys the add
				// button.
				String isHaveQQAcc = result.getString("isHaveQQAcc");
				if (isHaveQQAcc != null) {
					if ("1".equals(isHaveQQAcc)) {
						BoundAccount account = new BoundAccount();
						account.setAccName(result.getString("bindAccName"));
						account.setAccTypeDesc(result.getString("bAccTypeDesc"));
						account.setAccNo(result.getString("bindAccNo"));
						account.setBindFlag(result.getString("bindFlag"));
						accounts.clear();
						accounts.add(account);
					} else if ("2".equals(isHaveQQAcc)) {
						BoundAccount account = new BoundAccount();
						account.setAccName(result.getString("bindAccName2"));
						account.setAccTypeDesc(result.getString("bAccTypeDesc2"));
						account.setAccNo(result.getString("bindAccNo2"));
						account.setBindFlag(result.getString("bindFlag2"));
						accounts.clear();
						accounts.add(account);
					} else if ("3".equals(isHaveQQAcc)) {
						accounts.clear();

						BoundAccount account = new BoundAccount();
						account.setAccName(result.getString("bindAccName"));
						account.setAccTypeDesc(result.getString("bAccTypeDesc"));
						account.setAccNo(result.getString("bindAccNo"));
						account.setBindFlag(result.getString("bindFlag"));
						accounts.add(account);
						
						BoundAccount account2 = new BoundAccount();
						account2.setAccName(result.getString("bindAccName2"));
						account2.setAccTypeDesc(result.getString("bAccTypeDesc2"));
						account2.setAccNo(result.getString("bindAccNo2"));
						account2.setBindFlag(result.getString("bindFlag2"));
						accounts.add(account2);
					} else {
						Logger.info("啥也不干！！！");
					}

					adapter.notifyDataSetChanged();
					refreshView();
				}
			}
			
			// Receives whether the query passed the errCode check, and is reached on both the
			// error and the success path.
			doAfter200(!isQueryFailed);
		}
	};

	@Override
	public void onStartConn() {
		// Only flag "1" builds and sends the query; any other non-null flag defers to the base
		// implementation, because its data already came in the extras.
		if(flag != null){
			if("1".equals(flag)) {
				queryRequest.parserClass = CommonOperation.class.getName();
				queryRequest.handler = queryCallback;
		
				HashMap<String, String> body = new HashMap<String, String>();
				body.put("txCode", "NA0020");
				body.put("id", "idNA0020");
				body.put("accNo", accNo);
				body.put("accBranchCode", accBranchCode);
				queryRequest.body = body;
				RequestQueue.getInstance().submit((Object) queryRequest);
			} else {
				super.onStartConn();
			}
		}
	}

	/** 绑定子账户列表adapter **/
	private final class BoundAccountAdapter extends BaseAdapter {
		LayoutInflater		inflater;
		List<BoundAccount>	accounts;

		public BoundAccountAdapter(Context context, List<BoundAccount> accounts) {
			this.inflater = LayoutInflater.from(context);
			this.accounts = accounts;
		}

		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			BoundViewHolder holder = null;
			// The row's account is read before the view is recycled or inflated, so the bindings
			// below use current data.
			final BoundAccount account = accounts.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.account_intimate_bindaccount_list_item, null);
				holder = new BoundViewHolder();
				holder.accNoText = (TextView) convertView
						.findViewById(R.id.bind_acc_no);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.bind_acc_name);
				holder.typeText = (TextView) convertView
						.findViewById(R.id.tv_accountype);
				holder.unbindButton = (Button) convertView
						.findViewById(R.id.btn_unbind_intimateaccount);
				convertView.setTag(holder);
			} else {
				holder = (BoundViewHolder) convertView.getTag();
			}
			holder.nameText.setText(account.getAccName());
			holder.typeText.setText(account.getAccTypeDesc());			
			holder.accNoText.setText(AppHelper.maskMiddleDigits(account.getAccNo()));
			final String accNo = account.getAccNo();
			
			// A new listener is set on every bind, so a recycled row's button acts on the position
			// it now shows and not the one it showed before.
			holder.unbindButton.setTag(position);
			holder.unbindButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtil.showDialog(
							MainActivity.getInstance(),
							false,
							null,
							MainActivity.getInstance().getResources()
									.getDrawable(R.drawable.jinggao),
							"您是否确认取消亲亲账户"
									+ accNo
									+ "的绑定？", "取消",
							new DialogButtonListener() {

								@Override
								public void onDialogButtonClicked(
										Dialog dialog) {
									dialog.dismiss();
								}
							}, "确定", new DialogButtonListener() {

								@Override
								public void onDialogButtonClicked(
										Dialog dialog) {
									dialog.dismiss();
									// The selection is fetched by position at confirm time and
									// handed to requestUnbind through the selectedAccount field.
									selectedAccount = accounts
											.get(position);
									// The full account number is stored for the success message,
									// while the row itself shows the masked form.
									bindAccName = accNo;

									requestUnbind();
								}
							});
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches a row's child views in the row's tag so getView looks them up once per inflated view.
	 */
	private final class BoundViewHolder {
		TextView	accNoText;
		TextView	nameText;
		TextView	typeText;
		Button		unbindButton;
	}

}
