/*
 * Lets the user review the selected order, optionally change its amount or share count, and
 * request a receipt before confirming. onCreate fills the view from the AssetDetail that
 * OrderStore holds as selected and wires an edit field whose meaning depends on the customer-name
 * code: code "02" writes the share count into totalAmount, and other codes write the money amount
 * into fee. The next button sends the order to PersonalAssertService.getReceipt with
 * requestCallback. That callback stores the ReceiptDetail on the order and, from flag characters
 * in the receipt, opens a confirm screen or shows a risk dialog.
 */
package com.symetor.mbs.personalassert.view.buyfund;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.mbs.personalassert.data.OrderStore;
import com.symetor.mbs.personalassert.model.AssetDetail;
import com.symetor.mbs.personalassert.model.ReceiptDetail;
import com.symetor.mbs.personalassert.service.PersonalAssertService;
import com.symetor.mbs.personalassert.util.AssetUtils;
import com.symetor.setting.ThemeManager;
import com.solvodor.framework.service.CcbClientProxy;
import com.solvodor.framework.service.LoginListener;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.HashMap;
import java.util.Map;

public class ExecutionOrderDetailActivity extends BuyfundActivity {

	/**
	 * Set in onCreate and read by every click and callback handler afterwards, which change it in
	 * place through setTotalAmount, setFee and setReceipt.
	 */
	private AssetDetail order;
	/**
	 * Holds the dialog whose button was clicked last; each button handler assigns it just before
	 * running dismissDialogTask, which dismisses whatever this field holds.
	 */
	private Dialog dialog;

	// 是否有金额是否编辑
	private boolean amountEdited = false;

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeManager.getInstance().getThemeStyleRes());
		setContentView(ResourceUtil2.getLayout("nt_personalassert_executionorderdetail"));
		super.onCreate(savedInstanceState);

		TextView ordernum = (TextView) findViewById(ResourceUtil2
				.getId("ordernum"));
		TextView product = (TextView) findViewById(ResourceUtil2
				.getId("product"));
		TextView ordertype = (TextView) findViewById(ResourceUtil2
				.getId("ordertype"));
		TextView moneytext = (TextView) findViewById(ResourceUtil2
				.getId("money"));
		TextView moneylable = (TextView) findViewById(ResourceUtil2
				.getId("moneyLable"));
		final EditText orderAmountEdit = (EditText) findViewById(R.id.moneyEdit);
		
		// Focusing the share field clears its default hint and sets amountEdited. From then on an
		// empty field means the user erased the value, so it is rejected instead of being replaced
		// by the default.
		orderAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					orderAmountEdit.setFocusable(true);
					orderAmountEdit.setHint("");
					amountEdited = true;
				}
			}
		});
		
		TextView timetext = (TextView) findViewById(ResourceUtil2
				.getId("time"));
		TextView statustext = (TextView) findViewById(ResourceUtil2
				.getId("status"));
		final EditText money = (EditText) findViewById(R.id.orderAmount);
		
		// The same rule applies to the money field used by codes other than "02"; both fields
		// share the one amountEdited flag.
		money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					money.setFocusable(true);
					money.setHint("");
					amountEdited = true;
				}
			}
		});
		
		order = OrderStore.getInstance().getSelectedOrder();
		ordernum.setText(order.getUserId());
		product.setText(order.getProductName());
		ordertype.setText(order.lookupProductName(order.getCustomerName()));
		timetext.setText(Integer.toString(order.getTerm()));
		statustext.setText(order.lookupBranchName(order.getBranchId()));
		Button button = (Button) findViewById(R.id.nextbutton);
		// Share-count orders show the rate value as the default count with the 份 suffix and hide
		// both money rows and their images.
		if (order.getCustomerName().equals("02")) {
			moneylable.setText("订单数量 : ");
			moneytext.setText(AssetUtils.formatAmount(order.getRate()) + "份");
			moneytext.setTextColor(getResources().getColor(R.color.color_text_default));
			orderAmountEdit.setHint(AssetUtils.formatAmount(order.getRate()) + "份");
			ImageView absoluteLayout = (ImageView) findViewById(R.id.layout2);
			absoluteLayout.setVisibility(View.GONE);
			LinearLayout moneyLayout = (LinearLayout) findViewById(R.id.moneyLayout);
			moneyLayout.setVisibility(View.GONE);
			ImageView absoluteLayout2 = (ImageView) findViewById(R.id.layout3);
			absoluteLayout2.setVisibility(View.GONE);
			LinearLayout moneyLayout2 = (LinearLayout) findViewById(R.id.moneyLayout2);
			moneyLayout2.setVisibility(View.GONE);
		} else {
			moneytext.setText(AssetUtils.formatAmount(order.getAmount()) + "元");
			money.setHint(AssetUtils.formatAmount(order.getAmount()) + "元");
			TextView yueer = (TextView) findViewById(ResourceUtil2
					.getId("yueer"));
	
			// Balance flag "0" shows the available balance; any other value, including null, shows
			// the total.
			if("0".equals(order.getAssetItem().getBalanceFlag())){
				yueer.setText(AssetUtils.formatAmount(order.getAssetItem().getAvailableBalance()) + "元");
			}else{
				yueer.setText(AssetUtils.formatAmount(order.getAssetItem().getTotal()) + "元");
			}

			// Only the button wording changes here: code "01" reads 同意并预约, product "03" with code
			// "03" reads 同意并购买, and every other order reads 下一步. The click handler is the same in
			// every case.
			if (order.getCustomerName().equals("01")) {
				button.setText("同意并预约");
			} else if (order.getProductCode().equals("03")
					&& order.getCustomerName().equals("03")) {
				button.setText("同意并购买");
			} else {
				button.setText("下一步");
			}

			ImageView absoluteLayout = (ImageView) findViewById(R.id.absolute_layout);
			absoluteLayout.setVisibility(View.GONE);
			LinearLayout moneyLayout = (LinearLayout) findViewById(R.id.money_layout);
			moneyLayout.setVisibility(View.GONE);
		}
		TextView account = (TextView) findViewById(R.id.account);
		if (order.getProductCode().equals("02")) {
			account.setText("证券账户 : ");
		} else if (order.getProductCode().equals("03")) {
			account.setText("交易账户 : ");
		}
		TextView accountType = (TextView) findViewById(R.id.accountType);
		// The account code is shown only in masked form, through AssetUtils.maskAccount.
		accountType.setText(AssetUtils.maskAccount(order.getAssetItem().getCode()));
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each branch has three cases. An empty field that was never focused uses the
				// default: the rate for shares, the amount for money. An empty field after focus
				// shows an error and sends nothing. Otherwise the text is parsed with
				// Double.valueOf. For example, "abc" shows the error and returns before any
				// request, while "1500" stores 1500.0 and sends.
				if (order.getCustomerName().equals("02")) {
					//如果没有输入正确的份额的话，则使用默认份额，即：字符串是“”
					if((orderAmountEdit.getText().toString().trim().equals("")) && (!amountEdited)){
						//注意totalAmount 代表的是份数
						order.setTotalAmount(order.getRate());
						ToastUtil.show("正在通讯...");
						PersonalAssertService.getInstance().getReceipt(order,
									requestCallback);
					}
					//如果输入了份额，则执行输入的份额
					else if(orderAmountEdit.getText().toString().trim().equals("")){
						ToastUtil.showError("请输入执行的份额");
					}else{
						//注意totalAmount 代表的是份数
						try {
							// For code "02" orders totalAmount carries the share count, so the
							// parsed text goes there and not into fee.
							order.setTotalAmount(Double
												.valueOf(orderAmountEdit
																.getText()
																.toString()));
						} catch (NumberFormatException e) {
							ToastUtil.showError("请输入执行的份额");
							return;
						}
						ToastUtil.show("正在通讯...");
						PersonalAssertService.getInstance().getReceipt(order,	
								requestCallback);
					}
				} else {
					//如果没有输入金额的话，则使用系统默认金额，即：字符串是“”
					if((money.getText().toString().trim().equals("")) && (!amountEdited)){
						// fee是执行金额
						order.setFee(order.getAmount());
						ToastUtil.show("正在通讯...");
						PersonalAssertService.getInstance().getReceipt(order,requestCallback);
					}else if(money.getText().toString().trim().equals("")){
						ToastUtil.showError("请输入执行的金额");
					}else{
						try {
							// The untrimmed text is parsed here; Double.valueOf ignores
							// surrounding whitespace, and any text it cannot parse ends the click
							// before the request is sent.
							order.setFee(Double.valueOf(money.getText()
								.toString()));
						} catch (NumberFormatException e) {
							ToastUtil.showError("请输入执行的金额");
							return;
						}
						ToastUtil.show("正在通讯...");
						PersonalAssertService.getInstance().getReceipt(order,
								requestCallback);
					}
				}
			}
		});

		// The agreement, rights and risk-statement links are wired only for product "03" orders
		// whose code is not "02". Otherwise the panel keeps its layout visibility and gets no
		// listeners.
		LinearLayout huijuBottomTip = (LinearLayout) findViewById(R.id.hijubottomtip);
		if (order.getProductCode().equals("03")
				&& !order.getCustomerName().equals("02")) {
			huijuBottomTip.setVisibility(View.VISIBLE);
			
			// 打开协议流程
			RelativeLayout xieyi = (RelativeLayout) findViewById(R.id.xieyi);
			xieyi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens a server page through CcbClientProxy, with no parameters.
					CcbClientProxy.launch(ExecutionOrderDetailActivity.this,
							"/cmccb/client/NEWUI/invest/financing/finacSubCusAgree.wml",
							null, null);
				}
			});

			RelativeLayout bottomTips = (RelativeLayout) findViewById(R.id.bottomTips);
			bottomTips.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CcbClientProxy.launch(ExecutionOrderDetailActivity.this,
							"/cmccb/client/NEWUI/invest/financing/finacSubCusRight.wml",
							null, null);
				}
			});

			RelativeLayout postscriptTip = (RelativeLayout) findViewById(R.id.postscriptTip);
			postscriptTip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The start-date field is used as the URL of the risk statement; a null or
					// empty value shows an error instead of opening a page.
					if (order.getStartDate() != null
							&& !order.getStartDate().equals("")) {
						intent.putExtra("url", order.getStartDate());
						// The web view activity is named by an explicit package and class, so the
						// intent resolves only to that component.
						intent.setClassName("com.brinolin.main",
								"com.symetor.mobile_ccbwebview.CCBWebviewActivity");
						startActivity(intent);
					} else {
						ToastUtil
								.showError("该订单没有示范金融集团理财产品风险揭示及说明书");
					}
				}
			});

		}
	}

	/**
	 * doLogin repeats getReceipt with the current order and this same listener. onLoginSucceeded
	 * casts the result to ReceiptDetail, stores it on the order and then picks the next screen.
	 * Any exception inside, such as a wrong result type or a flag string that is too short, ends
	 * as an error toast.
	 */
	protected LoginListener requestCallback = new LoginListener() {

		@Override
		protected void doLogin() {
			ToastUtil.show("正在通讯...");
			PersonalAssertService.getInstance().getReceipt(order,requestCallback);
		}

		@Override
		protected void onLoginSucceeded(Object result) {
			try {
				ReceiptDetail receiptDetail = (ReceiptDetail) result;
				order.setReceipt(receiptDetail);
				
				// Share-count orders skip every risk check and go straight to confirmation.
				if (order.getCustomerName().equals("02")) {
					Intent intent = new Intent(
							ExecutionOrderDetailActivity.this,
							ExecutionOrderConfirmActivity.class);
					startActivity(intent);
				} else if (order.getProductCode().equals("02")) {
					// Only the first character of the balance field is read as the risk flag. "0"
					// asks whether to continue, "2" asks for a new assessment, and anything else
					// goes to confirmation. An empty string makes substring throw, and the catch
					// below handles it.
					String digit6 = receiptDetail.getBalance()
							.substring(0, 1);// 记录风险等级标志
					if (digit6.equals("0")) {
						DialogUtil.show(CcbApplication.jsonResults().context, false,
								null, getResources().getDrawable(R.drawable.warning),
								"该基金的风险等级超过了您的风险承受能力，请确认是否继续交易。", "继续交易",
								new DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								// The clicked dialog is stored first because dismissDialogTask
								// reads the field, not a parameter.
								ExecutionOrderDetailActivity.this.dialog = dialog;
								ExecutionOrderDetailActivity.this.runOnUiThread(dismissDialogTask);
								Intent intent = new Intent(
										ExecutionOrderDetailActivity.this,
										ExecutionOrderConfirmActivity.class);
								startActivity(intent);
							}
						}, "取消交易", new DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								ExecutionOrderDetailActivity.this.dialog = dialog;
								ExecutionOrderDetailActivity.this.runOnUiThread(dismissDialogTask);
								// Cancelling leaves this flow by calling OrderStore.openOrderList.
								OrderStore.getInstance().openOrderList();
							}
						});
					} else if (digit6.equals("2")) {// 2过期
						DialogUtil.show(CcbApplication.jsonResults().context, false,
								null, getResources().getDrawable(R.drawable.warning),
								"您未进行风险承受能力评估或评估已过期，该基金风险可能高于您的承受能力，请重新评估。",
								"立即评估", new DialogButtonListener() {
									@Override
									public void onDialogButtonClicked(Dialog dialog) {
										ExecutionOrderDetailActivity.this.dialog = dialog;
										ExecutionOrderDetailActivity.this.runOnUiThread(dismissDialogTask);
										// The assessment page is launched from a Runnable handed
										// to post rather than directly inside the click handler.
										post(new Runnable() {
									@Override
									public void run() {
										CcbClientProxy.launch(
												ExecutionOrderDetailActivity.this,
												"/cmccb/client/NEWUI/invest/investorder/pingji_all.wml",
												null, null);
									}
								});
									}
								}, "取消交易", new DialogButtonListener() {
									@Override
									public void onDialogButtonClicked(Dialog dialog) {
										ExecutionOrderDetailActivity.this.dialog = dialog;
										ExecutionOrderDetailActivity.this.runOnUiThread(dismissDialogTask);
										OrderStore.getInstance().openOrderList();
									}
								});
					} else {
						Intent intent = new Intent(
								ExecutionOrderDetailActivity.this,
								ExecutionOrderConfirmActivity.class);
						startActivity(intent);
					}
				} else if (order.getProductCode().equals("03")) {
					// The first character of the account-number field is checked first. "0" sends
					// PP1013 straight to the servlet, "2" and "3" show a risk dialog carrying the
					// PP1013 parameters, and any other value falls through to the second
					// character. For example, "14" passes this check and is then judged by its
					// "4".
					String CCBPassId = receiptDetail.getAcctNo().substring(0, 1);
					Map<String, String> params = new HashMap<String, String>();
					// Session values are read from the CcbClientProxy cache, and resId comes from
					// the receipt's mobile field.
					params.put("TXCODE", "PP1013");
					params.put("BRANCHID", CcbClientProxy.getCachedValue("BRANCHID"));
					params.put("USERID", CcbClientProxy.getCachedValue("USERID"));
					params.put("MBSKEY", CcbClientProxy.getCachedValue("MBSKEY"));
					params.put("SKEY", CcbClientProxy.getCachedValue("SKEY"));
					params.put("resId", receiptDetail.getMobile());
					if (CCBPassId.equals("0")) {
						postToServlet(params);
					} else if (CCBPassId.equals("2")) {
						String CfmMsg = "您的风险承受能力评估结果与产品风险等级不匹配，不能购买该产品！";
						showRiskDialog(CfmMsg, params);
					} else if (CCBPassId.equals("3")) {// 重新评估
						String CfmMsg = "您的风险承受能力评估结果已过期，请重新评估！";
						showRiskDialog(CfmMsg, params);
					} else {
						// The second character decides next. "0", "1" and "3" show a risk dialog
						// with PP1015 parameters. Any other value opens the agreement confirm
						// screen for code "03" and the plain confirm screen otherwise. For
						// example, "13" shows the expired-assessment message, while "14" reaches
						// the confirm screens.
						CCBPassId = receiptDetail.getAcctNo().substring(1, 2);// 记录适合标志
						Map<String, String> params1 = new HashMap<String, String>();
						params1.put("TXCODE", "PP1015");
						params1.put("BRANCHID", CcbClientProxy.getCachedValue("BRANCHID"));
						params1.put("USERID", CcbClientProxy.getCachedValue("USERID"));
						params1.put("MBSKEY", CcbClientProxy.getCachedValue("MBSKEY"));
						params1.put("SKEY", CcbClientProxy.getCachedValue("SKEY"));
						params1.put("resId", receiptDetail.getMobile());
						if (CCBPassId.equals("0")) {// 无适合度评估
							String CfmMsg = "无适合度调查，不能购买该产品！";
							showRiskDialog(CfmMsg, params1);
						} else if (CCBPassId.equals("1")) {// 不适合
							String CfmMsg = "您的产品适合度评估结果与产品不匹配，不能购买该产品!";
							showRiskDialog(CfmMsg, params1);
						} else if (CCBPassId.equals("3")) {// 适合度已过期，重新评估
							String CfmMsg = "您的产品适合度评估结果已过期，请重新评估！";
							showRiskDialog(CfmMsg, params1);
						} else {
							if (order.getCustomerName().equals("03")) {
								Intent intent = new Intent(
										ExecutionOrderDetailActivity.this,
										ExecutionOrderXieyiConfirmActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(
										ExecutionOrderDetailActivity.this,
										ExecutionOrderConfirmActivity.class);
								startActivity(intent);
							}
						}
					}
				}
			} catch (Exception e) {
				// Failures from the cast or the substring calls end here, and only the exception
				// message reaches the user.
				ToastUtil.showError(e.getMessage());
			}
		}
	};
	
	/**
	 * Dismisses whatever the dialog field holds, so the field must be assigned first.
	 * runOnUiThread runs this at once when called on the UI thread and queues it otherwise.
	 */
	Runnable dismissDialogTask = new Runnable() {
		@Override
		public void run() {
			dialog.dismiss();
		}
	};

	/**
	 * Sends the given transaction parameters to the client servlet path through
	 * CcbClientProxy.launch.
	 */
	private void postToServlet(Map<String, String> params) {
		CcbClientProxy.launch(ExecutionOrderDetailActivity.this,
				"/cmccb/servlet/ccbNewClient", params, null);
	}

	/**
	 * Builds a risk dialog with the cancel button first. Cancel calls OrderStore.openOrderList.
	 * 立即评估 sends the given parameters to the servlet, the same call made directly when the first
	 * flag is "0". Both buttons dismiss the dialog through the shared field.
	 */
	private void showRiskDialog(String message, final Map<String, String> params) {
		DialogUtil.show(CcbApplication.jsonResults().context, false,
				null, getResources().getDrawable(R.drawable.warning),
				message, "取消交易", new DialogButtonListener() {
			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				ExecutionOrderDetailActivity.this.dialog = dialog;
				ExecutionOrderDetailActivity.this.runOnUiThread(dismissDialogTask);
				OrderStore.getInstance().openOrderList();
			}
		}, "立即评估", new DialogButtonListener() {
			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				ExecutionOrderDetailActivity.this.dialog = dialog;
				ExecutionOrderDetailActivity.this.runOnUiThread(dismissDialogTask);
				postToServlet(params);
			}
		});
	}
}
