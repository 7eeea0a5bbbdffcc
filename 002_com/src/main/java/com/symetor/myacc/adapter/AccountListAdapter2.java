/*
 * Builds and drives a vertical list of expandable account cards inside a plain ViewGroup that sits
 * in a ScrollView. buildAllItems inflates one card per account JSON object, and bindItem fills
 * each card from parallel per-position lists: three JSON lists (accounts, balances, accountInfos)
 * and four Boolean flag lists, all sharing the same index. Balance and account-info data arrive
 * later, either through updateItemData or through EbsBaseHandler callbacks on requests submitted
 * to RequestQueue; each writes into those lists and rebinds the affected card. Card buttons
 * rename, set as default, open details, activate or delete an account. A delete animates the card
 * away, then removeHandler drops that index from the container and from every list and rebinds the
 * rest, so all lists must stay the same length and order as the container's children.
 * selectedPosition remembers the last account acted on, so that the public refreshSelectedItem and
 * clearSelectedCpwFlag can update that card later.
 */
package com.symetor.myacc.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.DomainActionHandler;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.btwapview.util.WapCallbacks;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.account.eaccount.MyACCActivity;
import com.symetor.myacc.activate.ActivateActivity;
import com.symetor.myacc.details.DetailsActivity;
import com.symetor.myacc.details.DetailsTwoActivity;
import com.symetor.myacc.fund.MyAccFundActivity;
import com.symetor.myacc.loss.LossActivity;
import com.symetor.utils.AppHelper;
import com.symetor.utils.ConfigManager;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HandlerLeak is suppressed because removeHandler is an anonymous Handler subclass that keeps a
 * reference to this object.
 */
@SuppressLint("HandlerLeak")
public class AccountListAdapter2 {
	/**
	 * Must be a MyACCActivity at run time, because several listeners cast it to call queryBalance,
	 * queryAnnuityBalance and finish.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds exactly one child card per account, in the same order as accounts, so a child index
	 * doubles as a list index throughout.
	 */
	private ViewGroup listContainer;
	/**
	 * Only used by scrollToPosition to bring a card into view.
	 */
	private ScrollView scrollView;

	/**
	 * Replaced in the constructor by the caller's own list, so the put and remove calls made here
	 * change that same list object.
	 */
	private List<JSONObject> accounts = new ArrayList<JSONObject>();
	/**
	 * Starts empty and is replaced as a whole by updateItemData; bindItem skips the balance
	 * section while it is empty, and once filled it is read with get(position), so it needs an
	 * entry (possibly null or empty JSON, meaning no balance) for every account.
	 */
	private List<JSONObject> balances = new ArrayList<JSONObject>();
	/**
	 * Same rules as balances: empty until updateItemData, then one entry per account, where a null
	 * or empty object means the info has not been loaded.
	 */
	private List<JSONObject> accountInfos = new ArrayList<JSONObject>();

	/**
	 * True while a card is shown open; the header click toggles it and updateAccountTitle reads it
	 * to choose between alias and account number.
	 */
	private List<Boolean> expanded = new ArrayList<Boolean>();
	/**
	 * True until a card is first expanded; that first expansion calls queryBalance and clears the
	 * flag, so each card asks for its balance once through this path.
	 */
	private List<Boolean> expandPending = new ArrayList<Boolean>();
	/**
	 * Set by updateItemData and consumed by the next bindItem, which then hides the loading panel
	 * and shows the action row a single time.
	 */
	private List<Boolean> balanceLoaded = new ArrayList<Boolean>();
	/**
	 * Set only after loadAccountOpenInfo succeeds; updateExpandLayout shows the expanded info
	 * panel only when it is true.
	 */
	private List<Boolean> infoLoaded = new ArrayList<Boolean>();

	/**
	 * Makes the automatic expansion of the first card in bindItem happen once, even though
	 * refreshAllItems rebinds every card many times.
	 */
	private boolean firstExpanded; // 首次进入展开选中账户
	/**
	 * -1 means no account is selected; it starts at 0, so the two public refresh methods act on
	 * the first card until something sets or resets it.
	 */
	private int selectedPosition = 0; // 记录最近操作的账户索引

	/**
	 * Placeholder shown wherever a balance, bank name or credit field is missing.
	 */
	private static final String NULL_TEXT = "--";
	/**
	 * Possible transStatus values in the set-default response; each one picks a different message
	 * in setDefaultAccount.
	 */
	private static final String TRANS_STATUS_FAIL = "0";
	private static final String TRANS_STATUS_SUCCESS = "1";
	private static final String TRANS_STATUS_ERROR = "2";

	/**
	 * Possible isLastAcc values returned by the delete pre-check; "2" is compared as a literal in
	 * checkAndDeleteAccount and has no constant here.
	 */
	private static final String LAST_ACC_COMM = "0";
	private static final String LAST_ACC_COMM_INVEST = "1";
	private static final String LAST_ACC_OTHERS = "3";
	private static final String LAST_ACCS_COMM = "4";

	/**
	 * 当前可操作状态
	 */
	private boolean editMode;

	// 动画持续时间
	private final int animationDuration = 500;

	/**
	 * Cards are not built here; the caller must call buildAllItems afterwards.
	 */
	public AccountListAdapter2(Context context, List<JSONObject> accounts,
			ViewGroup listContainer, ScrollView scrollView) {

		this.context = context;
		this.accounts = accounts;
		this.listContainer = listContainer;
		this.scrollView = scrollView;

		// Resolves the inflater from the context once; it is used for every card.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		firstExpanded = false;
		// Seeds every flag list with one entry per account so bindItem can index them; they are
		// only shrunk again in removeHandler, in step with accounts.
		for (int i = 0; i < accounts.size(); i++) {
			// Pending starts true for every account, so the first expansion of any card triggers a
			// balance query.
			expandPending.add(i, true);
			expanded.add(i, false);
			balanceLoaded.add(i, false);
			infoLoaded.add(i, false);
		}
	}

	/**
	 * 更新账户余额和信息
	 */
	public void updateItemData(List<JSONObject> balances,
			List<JSONObject> accountInfos, int index) {
		// Both lists are replaced by reference, not merged, so every card sees the new data on its
		// next bind, not only the card at index.
		this.balances = balances;
		this.accountInfos = accountInfos;
		// Marks that data for this card has arrived, so the bind below swaps the loading panel for
		// the action row if the card is open.
		balanceLoaded.set(index, true);
		// getChildAt returns null for an index outside the current children, so data for a card
		// that does not exist yet is stored but not bound.
		View itemView = listContainer.getChildAt(index);
		if (itemView != null && !accounts.isEmpty() && accounts.size() > 0) {
			bindItem(index, itemView);
		}
	}

	/**
	 * 构建账户列表项
	 */
	public void buildAllItems() {
		// Each call appends new children without clearing the container, so it is meant to run
		// once after construction.
		for (int i = 0; i < accounts.size(); i++) {
			View itemView = createItemView(i, listContainer, null);
			if (itemView != null) {
				listContainer.addView(itemView);
				// Binding right after adding lets the auto-expansion in bindItem fire for index 0
				// as soon as the first card exists.
				bindItem(i, itemView);
			}
		}
	}

	/**
	 * 创建账户列表项View视图
	 */
	@SuppressLint("InflateParams")
	public View createItemView(int position, View convertView, ViewGroup parent) {
		// With a null root, the card gets no layout params until addView supplies the container's
		// defaults; convertView and parent are not used.
		View itemView = inflater.inflate(
				R.layout.h8036a_myacc_list_item_layout, null);

		// The ViewHolder is stored as the card's tag; bindItem and loadAccountOpenInfo read it
		// back from there.
		createViewHolder(itemView);

		return itemView;
	}

	/**
	 * 绑定控件
	 */
	private void bindItem(final int position, final View itemView) {
		// Rewrites every field and listener of one card from the shared lists; it runs again after
		// each data change, and setOnClickListener replaces the previous listener rather than
		// adding one. Listeners read the current index from view tags set here, though some still
		// use the captured position.
		final ViewHolder holder = (ViewHolder) itemView.getTag();
		// Each clickable child carries the card's current index as its tag; after a removal,
		// refreshAllItems rebinds so these tags follow the shifted indices.
		holder.editPanel.setTag(position);
		holder.detailButton.setTag(position);
		holder.setDefaultButton.setTag(position);
		holder.confirmAliasButton.setTag(position);
		holder.activateButton.setTag(position);
		holder.bottomRow.setTag(position);
		holder.accountInfoText.setTag(position);
		holder.expandPanel.setTag(position);

		// A JSONException from any missing key skips the rest of the data section, but the
		// listener wiring after the catch still runs.
		try {
			// 账户类型与账号
			updateAccountTitle(holder, position);

			// 余额
			if (!balances.isEmpty() && balances.size() > 0) {
				// When the card is open and updateItemData has just delivered data, the loading
				// panel is hidden, the action row shown and the header re-enabled; clearing the
				// flag limits this to one bind per update.
				if (expanded.get(position) == true
						&& balanceLoaded.get(position) == true) {
					balanceLoaded.set(position, false);
					holder.editPanel.setVisibility(View.GONE);
					holder.actionLayout.setVisibility(View.VISIBLE);
					holder.headerLayout.setEnabled(true);
				}
				// A null or empty JSON object means no balance is known for this account, which
				// the else branch shows as "--".
				if (balances.get(position) != null
						&& balances.get(position).length() > 0) {
					holder.noBalanceText.setVisibility(View.GONE);

					// Type "30" shows usableBalance, types "31" and "32" show no amount, and every
					// other type shows balance.
					if ("30".equals(accounts.get(position).getString("accType"))) {

						holder.balanceText.setText(AppHelper
								.formatMoney(balances.get(position).getString(
										"usableBalance")));
						// Formatted amounts under 13 characters get the size from spToPx(context,
						// 27); longer ones get spToPx(context, 22). For example, a 12-character
						// string gets the first size and a 13-character one the second.
						if (holder.balanceText.getText().toString().length() < 13) {
							holder.balanceText.setTextSize(DisplayUtils.spToPx(
									context, 27));
						} else {
							holder.balanceText.setTextSize(DisplayUtils.spToPx(
									context, 22));
						}
					} else if ("31".equals(accounts.get(position).getString(
							"accType"))
							|| "32".equals(accounts.get(position).getString(
									"accType"))) {
						holder.balanceText.setText("");
					} else {
						holder.balanceText.setText(AppHelper
								.formatMoney(balances.get(position).getString(
										"balance")));
						if (holder.balanceText.getText().toString().length() < 13) {
							holder.balanceText.setTextSize(DisplayUtils.spToPx(
									context, 27));
						} else {
							holder.balanceText.setTextSize(DisplayUtils.spToPx(
									context, 22));
						}
					}

					// currTypeDesc must be present in the balance object, or the JSONException
					// ends the data section here.
					holder.balanceCurrency.setText(balances.get(position)
							.getString("currTypeDesc"));
				} else {
					holder.noBalanceText.setVisibility(View.VISIBLE);
					holder.balanceText.setText("");
					holder.balanceCurrency.setText(NULL_TEXT);
				}
			}

			// The info section runs only after updateItemData has supplied accountInfos.
			if (!accountInfos.isEmpty() && accountInfos.size() > 0) {
				if (accountInfos.get(position) != null
						&& accountInfos.get(position).length() > 0) {
					holder.refreshButton.setVisibility(View.GONE);
					holder.retryButton.setVisibility(View.GONE);

					// For isPassAcc "0", only the bank row is shown, and only when netBankName
					// differs from MyACCActivity.EMPTY_BANK_NAME; otherwise all four info rows are
					// hidden.
					if ("0".equals(accounts.get(position).getString(
							"isPassAcc"))) {
						if (!MyACCActivity.EMPTY_BANK_NAME.equals(accountInfos.get(position)
								.getString("netBankName"))) {
							holder.creditRow1.setVisibility(View.GONE);
							holder.creditRow2.setVisibility(View.GONE);
							holder.creditRow3.setVisibility(View.GONE);
							holder.creditRow4.setVisibility(View.VISIBLE);
							holder.bankNameText.setText(accountInfos.get(
									position).getString("netBankName"));
						} else {
							holder.creditRow1.setVisibility(View.GONE);
							holder.creditRow2.setVisibility(View.GONE);
							holder.creditRow3.setVisibility(View.GONE);
							holder.creditRow4.setVisibility(View.GONE);
						}
					} else {
						// Any isPassAcc value other than "0" shows all four rows: name, rank,
						// credit amount in red and bank name.
						holder.creditRow1.setVisibility(View.VISIBLE);
						holder.creditRow2.setVisibility(View.VISIBLE);
						holder.creditRow3.setVisibility(View.VISIBLE);
						holder.creditRow4.setVisibility(View.VISIBLE);
						holder.creditName.setText(accountInfos.get(position)
								.getString("accName"));
						holder.creditRank.setText(accountInfos.get(position)
								.getString("cuatRank"));
						holder.creditAmount.setTextColor(Color
								.parseColor("#be0000"));
						holder.creditAmount
								.setText(accountInfos.get(position).getString(
										"creditAmt"));
						holder.bankNameText.setText(accountInfos.get(position)
								.getString("netBankName"));
					}

				} else {
					// With no info loaded, isPassAcc "0" types 30, 31 and 32 show nothing, while
					// other isPassAcc "0" accounts show "--" as bank name and a retry button.
					if ("0".equals(accounts.get(position).getString(
							"isPassAcc"))) {
						if ("30".equals(accounts.get(position)
								.getString("accType"))
								|| "31".equals(accounts.get(position).getString(
										"accType"))
								|| "32".equals(accounts.get(position).getString(
										"accType"))) {
							holder.creditRow1.setVisibility(View.GONE);
							holder.creditRow2.setVisibility(View.GONE);
							holder.creditRow3.setVisibility(View.GONE);
							holder.creditRow4.setVisibility(View.GONE);
						} else {
							holder.creditRow1.setVisibility(View.GONE);
							holder.creditRow2.setVisibility(View.GONE);
							holder.creditRow3.setVisibility(View.GONE);
							holder.creditRow4.setVisibility(View.VISIBLE);
							holder.bankNameText.setText(NULL_TEXT);
							holder.retryButton.setVisibility(View.VISIBLE);
							// Retry shows the loading panel and asks the activity to query the
							// balance again; the header is disabled only if its tag still matches
							// the position captured when this listener was made.
							holder.retryButton
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											holder.actionLayout
													.setVisibility(View.GONE);
											holder.editPanel
													.setVisibility(View.VISIBLE);
											if (position == Integer
													.valueOf(holder.headerLayout
															.getTag()
															.toString())) {
												holder.headerLayout
														.setEnabled(false);
											}
											((MyACCActivity) context)
													.queryBalance(position);
										}
									});
						}
					} else {
						// Accounts whose isPassAcc is not "0" show all rows filled with "--", a
						// grey credit amount and a refresh button that does the same as retry.
						holder.creditRow1.setVisibility(View.VISIBLE);
						holder.creditRow2.setVisibility(View.VISIBLE);
						holder.creditRow3.setVisibility(View.VISIBLE);
						holder.creditRow4.setVisibility(View.VISIBLE);
						holder.creditName.setText(NULL_TEXT);
						holder.creditRank.setText(NULL_TEXT);
						holder.creditAmount.setText(NULL_TEXT);
						holder.creditAmount
								.setTextColor(Color.parseColor("#555555"));
						holder.bankNameText.setText(NULL_TEXT);
						holder.refreshButton.setVisibility(View.VISIBLE);
						holder.refreshButton
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										holder.actionLayout
												.setVisibility(View.GONE);
										holder.editPanel
												.setVisibility(View.VISIBLE);
										if (position == Integer
												.valueOf(holder.headerLayout
														.getTag().toString())) {
											holder.headerLayout
													.setEnabled(false);
										}
										((MyACCActivity) context)
												.queryBalance(position);
									}
								});

					}
				}
			}

			// The edit field and the read-only text both start from the stored alias, so any
			// unsaved edit is dropped by the next bind.
			holder.aliasEdit.setText(accounts.get(position).getString(
					"accAlias"));
			holder.aliasText.setText(accounts.get(position)
					.getString("accAlias"));

			// Sign status "N" hides the activate button. For "C", the button shows only when
			// accCpwFlag is "1" and the type is one of 11, 12, 13, 14, 61, 16 or 22; flag "0"
			// hides it. Any other status or flag leaves its visibility as it was, except type
			// "17", which hides it.
			if ("N".equals(accounts.get(position).getString("accSignStatus"))) {
				holder.signStatusText.setText(context.getResources().getString(
						R.string.myacc_no_sign_text));
				holder.activateButton.setVisibility(View.INVISIBLE);
			} else if ("C".equals(accounts.get(position).getString(
					"accSignStatus"))) {
				holder.signStatusText.setText(context.getResources().getString(
						R.string.myacc_signed_text));
				if ("1".equals(accounts.get(position).getString("accCpwFlag"))) {
					holder.activateButton.setVisibility(View.VISIBLE);
					if ("11".equals(accounts.get(position).getString("accType"))
							|| "12".equals(accounts.get(position).getString(
									"accType"))
							|| "13".equals(accounts.get(position).getString(
									"accType"))
							|| "14".equals(accounts.get(position).getString(
									"accType"))
							|| "61".equals(accounts.get(position).getString(
									"accType"))
							|| "16".equals(accounts.get(position).getString(
									"accType"))
							|| "22".equals(accounts.get(position).getString(
									"accType"))) {
						holder.activateButton.setVisibility(View.VISIBLE);
					} else {
						holder.activateButton.setVisibility(View.INVISIBLE);
					}
				} else if ("0".equals(accounts.get(position).getString(
						"accCpwFlag"))) {
					holder.activateButton.setVisibility(View.INVISIBLE);
				} else if ("17".equals(accounts.get(position).getString(
						"accType"))) {
					holder.activateButton.setVisibility(View.INVISIBLE);
				}
			}

			// A non-default account gets the not-default label, and the set-default button only
			// for types 11, 12, 13, 14, 61, 17 and 16; a default account hides the button.
			if ("0".equals(accounts.get(position).getString("isDefaultAcc"))) {
				holder.setDefaultButton.setVisibility(View.VISIBLE);
				holder.defaultLabel.setText(context.getResources().getString(
						R.string.myacc_no_default_account));
				if ("11".equals(accounts.get(position).getString("accType"))
						|| "12".equals(accounts.get(position).getString(
								"accType"))
						|| "13".equals(accounts.get(position).getString(
								"accType"))
						|| "14".equals(accounts.get(position).getString(
								"accType"))
						|| "61".equals(accounts.get(position).getString(
								"accType"))
						|| "17".equals(accounts.get(position).getString(
								"accType"))
						|| "16".equals(accounts.get(position).getString(
								"accType"))) {
					holder.setDefaultButton.setVisibility(View.VISIBLE);
				} else {
					holder.setDefaultButton.setVisibility(View.INVISIBLE);
				}
			} else if ("1".equals(accounts.get(position).getString(
					"isDefaultAcc"))) {
				holder.setDefaultButton.setVisibility(View.INVISIBLE);
				holder.defaultLabel.setText(context.getResources().getString(
						R.string.myacc_default_account));
			}

			// Types 30, 31 and 32 take their status from the account object and show the detail
			// button only when it equals the normal-status string; 31 and 32 then hide it in every
			// case.
			if ("30".equals(accounts.get(position).getString("accType"))
					|| "31".equals(accounts.get(position).getString("accType"))
					|| "32".equals(accounts.get(position).getString("accType"))) {
				holder.statusText.setText(accounts.get(position).getString(
						"accStatus"));
				// 账户状态为正常
				if (context.getResources()
						.getString(R.string.account_normal_status)
						.equals(accounts.get(position).getString("accStatus"))) {
					holder.detailButton.setVisibility(View.VISIBLE);
				} else {
					holder.detailButton.setVisibility(View.INVISIBLE);
				}
				if ("31".equals(accounts.get(position).getString("accType"))
						|| "32".equals(accounts.get(position).getString(
								"accType"))) {
					holder.detailButton.setVisibility(View.INVISIBLE);
				}
			} else if ("17".equals(accounts.get(position).getString("accType"))) {
				holder.detailButton.setVisibility(View.INVISIBLE);
				if (!balances.isEmpty() && balances.size() > 0) {
					if (balances.get(position) != null
							&& balances.get(position).length() > 0) {
						holder.statusText
								.setText(balances.get(position).getString(
										"accStatus"));
					} else {
						holder.statusText.setText(NULL_TEXT);
					}
				}
			} else {
				// All other types read status from the balance object; when balances is still
				// empty, neither the status text nor the detail button is touched.
				if (!balances.isEmpty() && balances.size() > 0) {
					if (balances.get(position) != null
							&& balances.get(position).length() > 0) {
						holder.statusText
								.setText(balances.get(position).getString(
										"accStatus"));
						// 账户状态为正常
						if (context.getResources().getString(
								R.string.account_normal_status)
								.equals(balances.get(position).getString(
										"accStatus"))) {
							holder.detailButton.setVisibility(View.VISIBLE);
						} else {
							holder.detailButton.setVisibility(View.INVISIBLE);
						}
					} else {
						holder.statusText.setText(NULL_TEXT);
					}
				}
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		}

		// Set after the data section so the retry and refresh listeners above read the current
		// position when they are clicked, not when they are created.
		holder.headerLayout.setTag(position);

		// Auto-expands the first card once: it marks it open, switches the title to the account
		// number, shows the loading panel and queries its balance, just as a first header click
		// would.
		if (!firstExpanded && (position == 0) && expandPending.get(position)) {
			firstExpanded = true;
			expanded.set(position, true);
			expandPending.set(position, false);
			updateAccountTitle(holder, position);
			holder.expandButton.setBackgroundResource(R.drawable.btn_up);
			updateExpandLayout(holder, position);
			holder.editPanel.setVisibility(View.VISIBLE);
			if (position == Integer.valueOf(holder.headerLayout.getTag()
					.toString())) {
				holder.headerLayout.setEnabled(false);
			}
			((MyACCActivity) context).queryBalance(position);
		}

		// Toggles the card. Opening it sets the up arrow, updates the panel and title, and either
		// queries the balance (first time) or shows the action row directly, then scrolls to the
		// card. Closing it reverts the arrow, background, action row and title.
		holder.headerLayout.setOnClickListener(new OnClickListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public void onClick(View v) {
				int tag = Integer.valueOf(holder.headerLayout.getTag()
						.toString());
				// The open/closed state is read with the header's tag index, while the pending
				// flag and layout updates use the captured position; they agree as long as the
				// card has been rebound since its last index change.
				if (!expanded.get(tag)) {
					expanded.set(tag, true);
					holder.expandButton.setBackgroundResource(R.drawable.btn_up);
					updateExpandLayout(holder, position);
					updateAccountTitle(holder, position);
					if (expandPending.get(position)) {
						holder.editPanel.setVisibility(View.VISIBLE);
						if (position == Integer.valueOf(holder.headerLayout
								.getTag().toString())) {
							holder.headerLayout.setEnabled(false);
						}
						((MyACCActivity) context).queryBalance(position);
						expandPending.set(position, false);
					} else {
						holder.editPanel.setVisibility(View.GONE);
						holder.actionLayout.setVisibility(View.VISIBLE);
					}
					scrollToPosition(tag);
				} else {
					expanded.set(tag, false);
					holder.expandButton.setBackgroundResource(R.drawable.btn_dwn);
					holder.itemContainer
							.setBackgroundResource(R.drawable.layout_hide_bg);
					holder.actionLayout.setVisibility(View.GONE);
					updateAccountTitle(holder, position);
				}
			}
		});

		holder.aliasEdit.setTag(position);
		// Caps the alias at 20 length units, where each Chinese character counts as two; an
		// insertion that would pass the cap is rejected whole.
		InputFilter[] inputfilters = {new ChineseLengthFilter(20)};
		holder.aliasEdit.setFilters(inputfilters);
		holder.aliasEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = Integer.valueOf(holder.aliasEdit.getTag().toString());
				// On the last card, focus is withheld while the scroll runs and restored after
				// animationDuration (500 ms); other cards only scroll.
				if (tag == accounts.size() - 1) {
					holder.aliasEdit.setFocusable(false);
					holder.aliasEdit.setFocusableInTouchMode(false);
					scrollToPosition(tag);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							holder.aliasEdit.setFocusable(true);
							holder.aliasEdit.setFocusableInTouchMode(true);
							holder.aliasEdit.requestFocus();
						}
					}, animationDuration);
				} else {
					scrollToPosition(tag);
				}
			}
		});
		// Switches the card into alias editing: it hides the confirm button and static alias,
		// shows the edit field, focuses it, opens the soft keyboard and puts the cursor at the
		// end. The last card also calls performClick, which runs the delayed-focus path of the
		// edit field's listener.
		holder.confirmAliasButton.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				sendBackBroadcast();
				int tag = Integer.valueOf(holder.confirmAliasButton.getTag()
						.toString());
				scrollToPosition(tag);
				holder.confirmAliasButton.setVisibility(View.GONE);
				holder.aliasText.setVisibility(View.GONE);
				holder.aliasEdit.setVisibility(View.VISIBLE);

				if (tag == accounts.size() - 1) {
					holder.aliasEdit.setFocusable(true);
					holder.aliasEdit.setFocusableInTouchMode(true);
					holder.aliasEdit.requestFocus();
					InputMethodManager imm = (InputMethodManager) holder.aliasEdit
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(holder.aliasEdit, 0);
					int selEndIndex = holder.aliasEdit.getText().length();
					if (selEndIndex >= 0) {
						holder.aliasEdit.setSelection(selEndIndex);
					}
					holder.aliasEdit.performClick();
				} else {
					holder.aliasEdit.setFocusable(true);
					holder.aliasEdit.setFocusableInTouchMode(true);
					holder.aliasEdit.requestFocus();
					InputMethodManager imm = (InputMethodManager) holder.aliasEdit
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(holder.aliasEdit, 0);
					int selEndIndex = holder.aliasEdit.getText().length();
					if (selEndIndex >= 0) {
						holder.aliasEdit.setSelection(selEndIndex);
					}
				}
			}
		});

		holder.itemContainer.setTag(position);
		// Tapping the card while the confirm button is hidden (so while editing) commits the edit:
		// it closes the keyboard, restores the static alias view and sends renameAccount with the
		// typed text. Taps made while not editing do nothing.
		holder.itemContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.confirmAliasButton.getVisibility() != View.VISIBLE) {
					int tag = Integer.valueOf(holder.itemContainer.getTag()
							.toString());
					String newalias = holder.aliasEdit.getText().toString();
					AppHelper.hideSoftKeyboard(context, holder.aliasEdit);
					holder.aliasEdit.setFocusable(false);
					holder.aliasEdit.setFocusableInTouchMode(false);
					holder.confirmAliasButton.setVisibility(View.VISIBLE);
					holder.itemContainer.requestFocus();
					holder.aliasText.setVisibility(View.VISIBLE);
					holder.aliasEdit.setVisibility(View.GONE);

					try {
						renameAccount(accounts.get(tag).getString("accNo"),
								accounts.get(tag).getString("accBranchCode"),
								newalias, tag, itemView);
					} catch (JSONException e) {
						Logger.error(e.toString());
					}
				}
			}
		});

		holder.deleteButton.setTag(position);
		// The delete button follows editMode, which setEditMode changes and then applies by
		// rebinding every card.
		if (editMode) {
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			holder.deleteButton.setVisibility(View.INVISIBLE);
		}

		// Picks the confirmation message by type: 31 and 32 use the second suffix and go to
		// deleteFundAccount; 11, 12, 13, 61 and 16 use the third suffix and go to
		// checkAndDeleteAccount; any other type uses the second suffix and also goes to
		// checkAndDeleteAccount. Account fields are read with the tag index, but the removal index
		// passed on is the captured position.
		holder.deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = Integer.valueOf(holder.deleteButton.getTag().toString());
				try {
					final String accNo = accounts.get(tag).getString("accNo");
					final String accBranchCode = accounts.get(tag).getString(
							"accBranchCode");
					final String accBBranchCode = accounts.get(tag).getString(
							"accBBranchCode");
					final String accType = accounts.get(tag).getString(
							"accType");
					final String accTypeDesc = accounts.get(tag).getString(
							"accTypeDesc");
					// 公积金账户
					if (("31".equals(accType)) || ("32".equals(accType))) {
						DialogUtil
								.showDialog(
										MainActivity.getInstance(),
										false,
										null,
										context.getResources().getDrawable(
												R.drawable.jinggao),
										context.getResources()
												.getString(
														R.string.myacc_pre_delete_account_cancel)
												+ accTypeDesc
												+ accNo
												+ context
														.getResources()
														.getString(
																R.string.myacc_pre_delete_account_cancel2),
										context.getResources().getString(
												R.string.details_cancel_text),
										new DialogButtonListener() {

											@Override
											public void onDialogButtonClicked(
													Dialog dialog) {
												dialog.dismiss();
											}
										},
										context.getResources().getString(
												R.string.details_confirm_text),
										new DialogButtonListener() {
											@Override
											public void onDialogButtonClicked(
													Dialog dialog) {
												dialog.dismiss();
												deleteFundAccount(accNo, accBranchCode,
														holder.deleteButton,
														holder.itemContainer,
														itemView, position);
											}
										});
					} else if (("11".equals(accType)) || ("12".equals(accType))
							|| ("13".equals(accType)) || "61".equals(accType)
							|| "16".equals(accType)) {
						DialogUtil
								.showDialog(
										MainActivity.getInstance(),
										false,
										null,
										context.getResources().getDrawable(
												R.drawable.jinggao),
										context.getResources()
												.getString(
														R.string.myacc_pre_delete_account_cancel)
												+ accTypeDesc
												+ accNo
												+ context
														.getResources()
														.getString(
																R.string.myacc_pre_delete_account_cancel3),
										context.getResources().getString(
												R.string.details_cancel_text),
										new DialogButtonListener() {

											@Override
											public void onDialogButtonClicked(
													Dialog dialog) {
												dialog.dismiss();
											}
										},
										context.getResources().getString(
												R.string.details_confirm_text),
										new DialogButtonListener() {

											@Override
											public void onDialogButtonClicked(
													Dialog dialog) {
												dialog.dismiss();
												checkAndDeleteAccount(accNo,
														accType, accBranchCode,
														accBBranchCode,
														holder.deleteButton,
														holder.itemContainer,
														itemView, position);
											}
										});
					} else {
						DialogUtil
								.showDialog(
										MainActivity.getInstance(),
										false,
										null,
										context.getResources().getDrawable(
												R.drawable.jinggao),
										context.getResources()
												.getString(
														R.string.myacc_pre_delete_account_cancel)
												+ accTypeDesc
												+ accNo
												+ context
														.getResources()
														.getString(
																R.string.myacc_pre_delete_account_cancel2),
										context.getResources().getString(
												R.string.details_cancel_text),
										new DialogButtonListener() {

											@Override
											public void onDialogButtonClicked(
													Dialog dialog) {
												dialog.dismiss();
											}
										},
										context.getResources().getString(
												R.string.details_confirm_text),
										new DialogButtonListener() {
											@Override
											public void onDialogButtonClicked(
													Dialog dialog) {
												dialog.dismiss();
												checkAndDeleteAccount(accNo,
														accType, accBranchCode,
														accBBranchCode,
														holder.deleteButton,
														holder.itemContainer,
														itemView, position);
											}
										});
					}
				} catch (JSONException e) {
					Logger.error(e.toString());
				}
			}
		});

		// Asks for confirmation with the account number in the message, then calls
		// setDefaultAccount with the tag index and this card.
		holder.setDefaultButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendBackBroadcast();
				final int tag = Integer.valueOf(holder.setDefaultButton
						.getTag().toString());
				try {
					final String accNo = accounts.get(tag).getString("accNo");
					DialogUtil
							.showDialog(
									MainActivity.getInstance(),
									false,
									null,
									context.getResources().getDrawable(
											R.drawable.jinggao),
									context.getResources().getString(
											R.string.myacc_pre_set_default)
											+ accNo
											+ context
													.getResources()
													.getString(
															R.string.myacc_pre_set_default2),
									context.getResources().getString(
											R.string.details_cancel_text),
									new DialogButtonListener() {
										@Override
										public void onDialogButtonClicked(
												Dialog dialog) {
											dialog.dismiss();
										}
									},
									context.getResources().getString(
											R.string.details_confirm_text),
									new DialogButtonListener() {

										@Override
										public void onDialogButtonClicked(
												Dialog dialog) {
											dialog.dismiss();
											setDefaultAccount(accNo, tag,
													itemView);
										}
									});

				} catch (JSONException e) {
					Logger.error(e.toString());
				}
			}

		});

		// Records this card as selected so that refreshSelectedItem can later mark it cancelled.
		// Type "30" opens a web-view flow; every other type starts LossActivity with the account
		// fields as extras.
		holder.detailButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendBackBroadcast();
				int tag = Integer.valueOf(holder.detailButton.getTag()
						.toString());
				setSelectedPosition(tag);
				try {
					String accNo = accounts.get(tag).getString("accNo");
					String accTypeDesc = accounts.get(tag).getString(
							"accTypeDesc");
					String accNewalias = accounts.get(tag).getString("accAlias");
					String accType = accounts.get(tag).getString("accType");

					if (("30".equals(accType))) {
						// Scans the returned map for the key "result" and stops at the first one;
						// only the value "suc" updates this card's status, using the position and
						// view captured at bind time.
						WapCallbacks.setListener(new WapCallbacks.Listener() {
							@Override
							public void onEvent(Map<String, String> data) {
								if (data != null && data.size() > 0) {
									for (Map.Entry<String, String> entry : data
											.entrySet()) {
										String key = entry.getKey();
										if (key != null) {
											if ("result".equals(key)) {
												if ("suc".equals(entry
														.getValue())) {
													updateAccountStatus(
															position, itemView);
												}
												break;
											}
										}
									}
								}
							}
						});
						// The controller keeps history and caching, and is stored on the
						// application's shared jsonResults() object before the request is handled.
						WapViewController controller = new WapViewController(
								context);
						controller.setCacheEnabled(true);
						controller.setKeepHistory(true);
						controller.setLongTimeout(false);
						CcbApplication.jsonResults().setWapViewController(
								controller);
						BTCRequest request = new BTCRequest();
						request.setUrl(StringTable.getAppKey()
								+ StringTable
										.decode(StringTable.encodedTable2));
						HashMap<String, String> param = new HashMap<String, String>();
						// ACC_TYPE goes into the controller's own params, while TXCODE and ACC_NO
						// go into the request params.
						param.put("TXCODE", "SCCL01");
						param.put("ACC_NO", accNo);
						controller.putParam("ACC_TYPE", accType);
						request.setParams(param);
						@SuppressWarnings("resource")
						DomainActionHandler handle = new DomainActionHandler(
								context, controller);
						handle.handleResult(request,
								FormDataResolver.MODE_CARD);
					} else {
						Intent intent = new Intent(context, LossActivity.class);
						intent.putExtra("accNo", accNo);
						intent.putExtra("accTypeDesc", accTypeDesc);
						intent.putExtra("accType", accType);
						intent.putExtra("accAlias", accNewalias);
						context.startActivity(intent);
					}
				} catch (JSONException e) {
					Logger.error(e.toString());
				}
			}

		});
		// Activation works by index: the tag is passed to activateAccount, which also records it
		// as selected.
		holder.activateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendBackBroadcast();
				int tag = Integer.valueOf(holder.activateButton.getTag()
						.toString());
				activateAccount(tag);
			}

		});
		holder.detailsRow.setTag(position);
		// Type "30" opens DetailsTwoActivity and types 31 and 32 open MyAccFundActivity with the
		// open date; other types open DetailsActivity with the balance JSON passed as a string.
		// balances needs an entry at tag here, because get is called without the emptiness check
		// used in the bind.
		holder.detailsRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendBackBroadcast();
				int tag = Integer.valueOf(holder.detailsRow.getTag()
						.toString());
				try {
					final String accNo = accounts.get(tag).getString("accNo");
					final String accBBranchCode = accounts.get(tag).getString(
							"accBBranchCode");
					final String accType = accounts.get(tag)
							.getString("accType");
					String accTypeDesc = accounts.get(tag).getString(
							"accTypeDesc");
					String accBranchCode = accounts.get(tag).getString(
							"accBranchCode");
					String openDate = accounts.get(tag).getString("openDate");
					if ("30".equals(accType)) {
						if (balances.get(tag) != null
								&& balances.get(tag).length() > 0) {
							Intent intent = new Intent(context,
									DetailsTwoActivity.class);
							intent.putExtra("accNo", accNo);
							intent.putExtra("accBranchCode", accBranchCode);
							context.startActivity(intent);
						} else {

							// When no balance is known yet, this only loads it and rebinds the
							// card; it does not open the details screen, so the user has to tap
							// again.
							loadAccountBalance(accNo, accBBranchCode,
									accBranchCode, accType, accTypeDesc,
									tag, itemView);
						}
					} else if ("31".equals(accType) || "32".equals(accType)) {
						Intent intent = new Intent(context,
								MyAccFundActivity.class);
						intent.putExtra("accNo", accNo);
						intent.putExtra("accBranchCode", accBranchCode);
						intent.putExtra("openDate", openDate);
						context.startActivity(intent);
					} else {

						if (balances.get(tag) != null
								&& balances.get(tag).length() > 0) {
							Intent intent = new Intent(context,
									DetailsActivity.class);
							intent.putExtra("accNo", accNo);
							intent.putExtra("accBBranchCode", accBBranchCode);
							intent.putExtra("accBranchCode", accBranchCode);
							intent.putExtra("accType", accType);
							intent.putExtra("accTypeDesc", accTypeDesc);
							intent.putExtra("NP0013_RESULT", balances.get(tag)
									.toString());
							context.startActivity(intent);
						} else {
							loadAccountBalance(accNo, accBBranchCode,
									accBranchCode, accType, accTypeDesc,
									tag, itemView);
						}
					}
				} catch (JSONException e) {
					Logger.error(e.toString());
				}
			}
		});
		// Requests the account's opening info; the response fills accountInfos and expands the
		// info panel of this card.
		holder.accountInfoText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = Integer.valueOf(holder.accountInfoText.getTag()
						.toString());
				try {
					String accNo = accounts.get(tag).getString("accNo");
					String accType = accounts.get(tag).getString("accType");
					loadAccountOpenInfo(accNo, accType, tag, itemView);
				} catch (JSONException e) {
					Logger.error(e.toString());
				}
			}
		});
	}

	/**
	 * 发送返回标识
	 */
	private void sendBackBroadcast() {
		// Any receiver registered for this action is told, through the extra change set to "1",
		// that the user acted on the list.
		Intent intent = new Intent("com.symetor.backData");
		intent.putExtra("change", "1");
		// 发送广播数据
		context.sendBroadcast(intent);
	}

	/**
	 * 此类用于对以 EditText 属性设置长度不支持中文双字节的解决方案
	 */
	private class ChineseLengthFilter implements InputFilter {

		/**
		 * Upper bound in length units, where a matched Chinese character counts twice: once for
		 * its length and once in countChineseChars.
		 */
		int maxLength = 0;
		/**
		 * Matches one character in the CJK ideograph range U+4E00 to U+9FA5; other characters
		 * count as one unit.
		 */
		String chinesePattern = "[\\u4e00-\\u9fa5]";

		public ChineseLengthFilter(int maxLength) {
			this.maxLength = maxLength;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			// dest is counted without the range dstart..dend being replaced. If the total would
			// exceed maxLength, the entire insertion is rejected, not truncated. For example, with
			// maxLength 20, dest "ab中" (3 + 1 = 4) plus source "中文字" (3 + 3 = 6) gives 10, which
			// is accepted.
			int sourceSum = source.toString().length()
					+ countChineseChars(source.toString());
			// Text outside the replaced range is kept. For example, dest "abcd" with "bc" being
			// replaced (dstart 1, dend 3) keeps "ad", which is 2 units before the source is added.
			String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
			int destSum = kept.length()
					+ countChineseChars(kept);

			if (sourceSum + destSum > maxLength) {
				// An empty result rejects the whole insertion; returning source accepts it
				// unchanged.
				return "";
			}
			return source;
		}

		/**
		 * The pattern has no groups, so groupCount is 0 and the inner loop adds exactly one per
		 * match; "ab中文" therefore yields 2. The pattern is compiled again on every call.
		 */
		private int countChineseChars(String str) {
			int count = 0;

			Pattern p = Pattern.compile(chinesePattern);
			Matcher m = p.matcher(str);

			while (m.find()) {
				for (int i = 0; i <= m.groupCount(); i++) {
					count = count + 1;
				}
			}
			return count;
		}
	}

	/**
	 * 切换编辑模式
	 */
	public void setEditMode(Boolean editMode) {
		// Unboxes the Boolean argument, so passing null would throw NullPointerException;
		// rebinding every card is what shows or hides the delete buttons.
		this.editMode = editMode;
		refreshAllItems();
	}

	/**
	 * 刷新所有项
	 */
	private void refreshAllItems() {
		// Iterates over the container's children, not over accounts, so the two must be the same
		// length; the sizes are logged at error level on every pass.
		for (int i = 0; i < listContainer.getChildCount(); i++) {
			Logger.error("=====listsize=======" + accounts.size() + "==========");
			Logger.error("=====listview=======" + listContainer.getChildCount() + "==========");
			bindItem(i, listContainer.getChildAt(i));
		}
	}

	/**
	 * 更新账号列表并删除被删除的账号项
	 */
	private void collapseAndRemove(View itemView, final int index) {
		// Shrinks the card's height to zero over animationDuration, then hands the index to
		// removeHandler, so data and view removal waits for the animation to end.
		animateViewHeight(itemView, new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The index travels as the message's what field.
				removeHandler.sendEmptyMessage(index);
			}
		}, 0, false, animationDuration);
	}

	/**
	 * view视图高度动画
	 * 
	 * @param view
	 *            视图
	 * @param listener
	 *            动画监听器
	 * @param height
	 *            动画高度
	 * @param visible
	 *            最终视图的可见性
	 * @param duration
	 *            动画持续时间
	 */
	public static void animateViewHeight(final View view,
			AnimationListener listener, int height, final boolean visible,
			int duration) {
		// A height of 0 means use the view's measured height. For a 300 px card being hidden,
		// interpolatedTime 0.5 gives 300 - 150 = 150 px; when shown, 0.5 gives 150 px as well.
		final int targetHeight = (height != 0 ? height : view
				.getMeasuredHeight());
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// At the final frame the visibility is set instead of a height, so a collapsed
				// view ends GONE and an expanded one VISIBLE.
				if (interpolatedTime == 1) {
					view.setVisibility(visible ? View.VISIBLE : View.GONE);
				} else {
					int newHeight = visible ? (int) (targetHeight * interpolatedTime)
							: targetHeight
									- (int) (targetHeight * interpolatedTime);
					// Needs the view to have layout params already, which it has once it is added
					// to a parent.
					view.getLayoutParams().height = newHeight;
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				// Returning true tells the animation framework that this animation changes the
				// view's size.
				return true;
			}
		};
		if (listener != null) {
			animation.setAnimationListener(listener);
		}
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	// 删除动画结束后移除列表项
	private Handler removeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 移除列表视图
			int index = msg.what;
			// Removes the same index from the container and all seven lists, so every later index
			// shifts down by one. balances and accountInfos must hold that index too, or remove
			// throws. Rebinding then rewrites the tags, so removing index 1 of 4 turns old cards 2
			// and 3 into 1 and 2.
			listContainer.removeViewAt(index);
			accounts.remove(index);
			balances.remove(index);
			accountInfos.remove(index);
			expanded.remove(index);
			expandPending.remove(index);
			balanceLoaded.remove(index);
			infoLoaded.remove(index);
			refreshAllItems();
		}

	};

	/**
	 * 创建View视图持有者
	 */
	private void createViewHolder(View itemView) {
		// One holder per inflated card, stored in the card's tag so later binds reuse the
		// looked-up views instead of searching the tree again.
		ViewHolder holder = new ViewHolder();
		bindViews(itemView, holder);
		itemView.setTag(holder);
	}

	/**
	 * 绑定视图
	 */
	private void bindViews(View itemView, ViewHolder holder) {
		 // AutoLinefeedTextView reports overflow through a callback, which updateAccountTitle uses
		 // to split the title onto two lines.
		 holder.accountTitle = (AutoLinefeedTextView) itemView
		 .findViewById(R.id.accountTitleText);
		holder.balanceCurrency = (TextView) itemView
				.findViewById(R.id.currencyText);
		holder.defaultLabel = (TextView) itemView
				.findViewById(R.id.defaultLabelText);
		holder.aliasEdit = (EditText) itemView.findViewById(R.id.aliasEditText);
		holder.aliasText = (TextView) itemView.findViewById(R.id.aliasText);
		holder.statusText = (TextView) itemView
				.findViewById(R.id.accountStatusText);
		holder.signStatusText = (TextView) itemView
				.findViewById(R.id.signStatusText);
		holder.subtitleText = (TextView) itemView
				.findViewById(R.id.accountSubtitleText);
		holder.balanceText = (TextView) itemView
				.findViewById(R.id.balanceAmountText);
		holder.balanceHintText = (TextView) itemView
				.findViewById(R.id.balanceHintText);
		holder.noBalanceText = (TextView) itemView.findViewById(R.id.noBalText);
		holder.expandButton = (Button) itemView
				.findViewById(R.id.expandToggleButton);
		holder.headerLayout = (LinearLayout) itemView
				.findViewById(R.id.listHeaderLayout);
		holder.actionLayout = (LinearLayout) itemView
				.findViewById(R.id.actionLayout);

		holder.expandPanel = (RelativeLayout) itemView
				.findViewById(R.id.accountInfoContainer);
		holder.creditRow1 = (RelativeLayout) itemView
				.findViewById(R.id.creditRow1);
		holder.creditRow2 = (RelativeLayout) itemView
				.findViewById(R.id.creditRow2);
		holder.creditRow3 = (RelativeLayout) itemView
				.findViewById(R.id.creditRow3);
		holder.creditRow4 = (LinearLayout) itemView
				.findViewById(R.id.creditRow4);
		holder.bottomRow = (RelativeLayout) itemView
				.findViewById(R.id.bottomRow);
		holder.accountInfoText = (TextView) itemView
				.findViewById(R.id.accountInfoText);
		holder.creditName = (TextView) itemView.findViewById(R.id.creditMan);
		holder.creditRank = (TextView) itemView.findViewById(R.id.creditMiddle);
		holder.creditAmount = (TextView) itemView
				.findViewById(R.id.creditAmount);
		holder.bankNameText = (TextView) itemView
				.findViewById(R.id.creditBank);

		holder.setDefaultButton = (Button) itemView
				.findViewById(R.id.setDefaultButton);
		holder.confirmAliasButton = (Button) itemView
				.findViewById(R.id.confirmAliasButton);
		holder.detailButton = (Button) itemView.findViewById(R.id.detailButton);
		holder.activateButton = (Button) itemView
				.findViewById(R.id.activateBtn);

		holder.itemContainer = (LinearLayout) itemView
				.findViewById(R.id.itemContainer);
		holder.editPanel = (RelativeLayout) itemView
				.findViewById(R.id.editPanel);
		holder.deleteButton = (ImageButton) itemView
				.findViewById(R.id.accountDeleteButton);
		holder.detailsRow = (RelativeLayout) itemView
				.findViewById(R.id.detailsRow);
		holder.refreshButton = (Button) itemView
				.findViewById(R.id.refreshButton);
		holder.retryButton = (Button) itemView.findViewById(R.id.retryButton);
	}

	/**
	 * 更新账户状态
	 */
	public void updateAccountStatus(int position, View itemView) {
		// Writes the cancelled-status text to the same place bindItem reads status from: the
		// account object for types 30, 31 and 32, and the balance object for every other type. It
		// then rebinds the card and clears the selection.
		try {
			if ("30".equals(accounts.get(position).getString("accType"))
					|| "31".equals(accounts.get(position).getString("accType"))
					|| "32".equals(accounts.get(position).getString("accType"))) {
				accounts.get(position).put(
						"accStatus",
						context.getResources().getString(
								R.string.detail_cancel_status_text));
			} else {
				balances.get(position).put(
						"accStatus",
						context.getResources().getString(
								R.string.detail_cancel_status_text));
			}
			bindItem(position, itemView);
			resetSelectedPosition();
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
	}

	public void refreshSelectedItem() {
		// Uses the child at selectedPosition as the card to rebind; the -1 sentinel set by
		// resetSelectedPosition stops a second call from acting again.
		if (-1 != selectedPosition) {
			View itemView = listContainer.getChildAt(selectedPosition);
			updateAccountStatus(selectedPosition, itemView);
		}
	}

	/**
	 * 清除临时密码标志
	 */
	public void clearCpwFlag(int position, View itemView) {
		// A "0" flag makes bindItem hide the activate button for signed accounts on the next bind.
		try {
			accounts.get(position).put("accCpwFlag", "0");
			bindItem(position, itemView);
			resetSelectedPosition();
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
	}

	/**
	 * Same selection rule as refreshSelectedItem, for the temporary-password flag.
	 */
	public void clearSelectedCpwFlag() {
		if (-1 != selectedPosition) {
			View itemView = listContainer.getChildAt(selectedPosition);
			clearCpwFlag(selectedPosition, itemView);
		}
	}

	/**
	 * 设为默认账号
	 */
	private void setDefaultAccount(final String accNo, final int position,
			final View itemView) {
		// Submits the set-default request; the handler picks a message by transStatus and then
		// marks only this position as default in accounts. The card's label changes only when the
		// dialog's OK button runs refreshAllItems.
		Logger.info(" ::" + "首选账户");

		RequestInfo ri = new RequestInfo();

		EbsBaseHandler handler = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject responsejson)
					throws JSONException {

				// Any occurrence of "errCode" in the whole response text, even inside a value,
				// sends it to handleDefaultErr.
				if (responsejson.toString().contains("errCode")) {
					handleDefaultErr(responsejson);
				} else {

					JSONArray responses = responsejson
							.getJSONArray("response");
					JSONObject jsonObject = (JSONObject) responses.get(0);
					JSONObject result = jsonObject.getJSONObject("result");
					if (null != result) {
						// All four keys must be present; a missing one makes getString throw
						// JSONException, which handleRightJson passes on before the default flags
						// are updated.
						final String transStatus = result
								.getString("transStatus");
						String transUserName = result
								.getString("transUserName");
						String amount = result.getString("amount");
						String failReason = result.getString("failReason");
						if (TRANS_STATUS_FAIL.equals(transStatus)) {
							showMessageDialog(context.getResources().getString(
									R.string.myacc_set_default_nodeposit)
									+ failReason, itemView, position);
						} else if (TRANS_STATUS_SUCCESS.equals(transStatus)) {
							showMessageDialog(context.getResources().getString(
									R.string.myacc_set_default_success_pre)
									+ transUserName
									+ context
											.getResources()
											.getString(
													R.string.myacc_set_default_success_mid)
									+ amount
									+ context
											.getResources()
											.getString(
													R.string.myacc_set_default_success_after),
									itemView, position);
						} else if (TRANS_STATUS_ERROR.equals(transStatus)) {
							showMessageDialog(context.getResources().getString(
									R.string.myacc_set_default_error),
									itemView, position);
						}
						// 更新所有账户是否首选标识
						for (int i = 0; i < accounts.size(); i++) {
							if (i == position) {
								accounts.get(i).put("isDefaultAcc", "1");
							} else {
								accounts.get(i).put("isDefaultAcc", "0");
							}
						}
					}
				}
			}
		};
		ri.parserClass = CommonOperation.class.getName();
		ri.handler = handler;
		Map<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NA0007");
		body.put("accNo", accNo);
		ri.body = body;
		// 提交服务器
		RequestQueue.getInstance().submit(ri);

	}

	/**
	 * 修改别名
	 */
	private void renameAccount(final String accNo,
			final String accBranchCode, final String accAlias,
			final int position, final View itemView) {
		// Submits the new alias; on success the returned alias is stored and the returned sql
		// value is handed to BtwapUtils.openUrl. The card is rebound in both branches, so after an
		// error it shows the previous alias again.
		Logger.info(" ::" + "修改别名");

		RequestInfo ri = new RequestInfo();

		EbsBaseHandler handler = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject responsejson)
					throws JSONException {
				if (responsejson.toString().contains("errCode")) {
					handleDefaultErr(responsejson);
				} else {
					JSONArray responses = responsejson.getJSONArray("response");
					JSONObject jsonObject = (JSONObject) responses.get(0);
					JSONObject result = jsonObject.getJSONObject("result");
					String newAlias = result.getString("accAlias");
					String sql = result.getString("sql");
					BtwapUtils.openUrl(sql, context);
					// The stored alias comes from the response, not from the text the user typed.
					accounts.get(position).put("accAlias", newAlias);
				}
				bindItem(position, itemView);
			}
		};
		ri.parserClass = CommonOperation.class.getName();
		ri.handler = handler;
		Map<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NA0003");
		body.put("accNo", accNo);
		body.put("accBranchCode", accBranchCode);
		body.put("accAlias", accAlias);
		body.put("accOrder", "0");
		ri.body = body;
		// 提交服务器
		RequestQueue.getInstance().submit(ri);
	}

	/**
	 * 删除公积金账户
	 */
	private void deleteFundAccount(final String accNo,
			final String accBranchCode, final ImageButton deleteButton,
			final LinearLayout itemContainer, final View itemView,
			final int index) {

		// On success, hides the delete button, fades the card with my_alpha_action, collapses and
		// removes it, and shows the plain result dialog, since LAST_ACC_COMM does not trigger the
		// logout path.
		Logger.info(" ::" + "删除公积金账号");
		RequestInfo ri = new RequestInfo();

		EbsBaseHandler handler = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject responsejson)
					throws JSONException {
				if (responsejson.toString().contains("errCode")) {
					handleDefaultErr(responsejson);
				} else {
					deleteButton.setVisibility(View.GONE);
					Animation rmview = AnimationUtils.loadAnimation(context,
							R.anim.my_alpha_action);
					itemContainer.startAnimation(rmview);
					collapseAndRemove(itemView, index);
					showResultDialog(LAST_ACC_COMM,
							context.getResources().getString(
									R.string.details_disassociate_toast_text));
				}
			}
		};
		ri.parserClass = CommonOperation.class.getName();
		ri.handler = handler;
		Map<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NA0005");
		body.put("accNo", accNo);
		body.put("accBranchCode", accBranchCode);
		body.put("actionFlag", "1");
		ri.body = body;
		// 提交服务器
		RequestQueue.getInstance().submit(ri);

	}

	/**
	 * 删除账户前检查
	 */
	private void checkAndDeleteAccount(final String accNo,
			final String accType, final String accBranchCode,
			final String accBBranchCode, final ImageButton deleteButton,
			final LinearLayout itemContainer, final View itemView,
			final int index) {
		// Pre-check before deletion; isLastAcc from the response picks the success message and
		// whether the user must confirm again. The final delete is done by confirmDeleteAccount.
		Logger.info(" ::" + "删除储蓄卡、信用卡账户");
		RequestInfo ri = new RequestInfo();

		EbsBaseHandler handler = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject responsejson)
					throws JSONException {
				if (responsejson.toString().contains("errCode")) {
					handleDefaultErr(responsejson);
				} else {
					JSONArray responses = responsejson.getJSONArray("response");
					JSONObject jsonObject = (JSONObject) responses.get(0);
					JSONObject result = jsonObject.getJSONObject("result");
					final String isLastAcc = result.getString("isLastAcc");
					String alterMsg = result.getString("alterMsg");
					String fontmsg = null;
					// "0" replaces the server's message with a single space, which makes the check
					// below skip the second dialog and delete at once. "1", "2", "3" and "4" keep
					// the server's message for a confirmation dialog. Any other value sets both
					// messages to null, and the dialog still opens.
					if (LAST_ACC_COMM.equals(isLastAcc)) {
						alterMsg = " ";
						fontmsg = context.getResources().getString(
								R.string.details_disassociate_toast_text);
					} else if (LAST_ACC_COMM_INVEST.equals(isLastAcc)) {
						fontmsg = context.getResources().getString(
								R.string.details_disassociate_net_job_text);
					} else if ("2".equals(isLastAcc)) {
						fontmsg = context.getResources().getString(
								R.string.details_disassociate_toast_text);
					} else if (LAST_ACC_OTHERS.equals(isLastAcc)) {
						fontmsg = context.getResources().getString(
								R.string.transfer_disassociate_account);
					} else if (LAST_ACCS_COMM.equals(isLastAcc)) {
						fontmsg = context.getResources().getString(
								R.string.transfer_disassociate_account);
					} else {
						alterMsg = null;
					}
					// A server alterMsg that is exactly one space also skips the second
					// confirmation, whatever isLastAcc is.
					if (" ".equals(alterMsg)) {
						confirmDeleteAccount(accNo, accType, accBranchCode,
								accBBranchCode, isLastAcc, deleteButton,
								itemContainer, itemView, index, fontmsg);

					} else {
						// Copied into a final local so the anonymous listener can capture it.
						final String dialogfont = fontmsg;
						DialogUtil
								.showDialog(
										MainActivity.getInstance(),
										false,
										null,
										context.getResources().getDrawable(
												R.drawable.jinggao),
										alterMsg,
										context.getResources().getString(
												R.string.details_cancel_text),
										new DialogButtonListener() {
											@Override
											public void onDialogButtonClicked(
													Dialog dialog) {
												dialog.dismiss();
											}
										},
										context.getResources().getString(
												R.string.details_confirm_text),
										new DialogButtonListener() {
											@Override
											public void onDialogButtonClicked(
													Dialog dialog) {
												dialog.dismiss();
												confirmDeleteAccount(accNo,
														accType, accBranchCode,
														accBBranchCode,
														isLastAcc, deleteButton,
														itemContainer,
														itemView, index,
														dialogfont);
											}
										});
					}
				}
			}
		};
		ri.parserClass = CommonOperation.class.getName();
		ri.handler = handler;
		Map<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NA0006");
		body.put("accNo", accNo);
		ri.body = body;
		// 提交服务器
		RequestQueue.getInstance().submit(ri);
	}

	/**
	 * 删除账户
	 */
	private void confirmDeleteAccount(final String accNo,
			final String accType, final String accBranchCode,
			final String accBBranchCode, final String isLastAcc,
			final ImageButton deleteButton, final LinearLayout itemContainer,
			final View itemView, final int index, final String msg) {

		// Performs the deletion, echoing isLastAcc back to the server. On success it removes the
		// card with the same animation as a fund-account delete, shows the result dialog (which
		// logs out for isLastAcc "1") and opens the returned sql value.
		Logger.info(" ::" + "删除储蓄卡、信用卡账户");
		RequestInfo ri = new RequestInfo();

		EbsBaseHandler handler = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject responsejson)
					throws JSONException {
				if (responsejson.toString().contains("errCode")) {
					handleDefaultErr(responsejson);
				} else {
					JSONArray responses = responsejson.getJSONArray("response");
					JSONObject jsonObject = (JSONObject) responses.get(0);
					JSONObject result = jsonObject.getJSONObject("result");
					String sql = result.getString("sql");
					deleteButton.setVisibility(View.GONE);
					Animation rmview = AnimationUtils.loadAnimation(context,
							R.anim.my_alpha_action);
					itemContainer.startAnimation(rmview);
					collapseAndRemove(itemView, index);
					showResultDialog(isLastAcc, msg);
					BtwapUtils.openUrl(sql, context);

				}

			}
		};
		ri.parserClass = CommonOperation.class.getName();
		ri.handler = handler;
		Map<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NA0004");
		body.put("accNo", accNo);
		body.put("accType", accType);
		body.put("accBranchCode", accBranchCode);
		body.put("accBBranchCode", accBBranchCode);
		body.put("isLastAcc", isLastAcc);
		ri.body = body;
		// 提交服务器
		RequestQueue.getInstance().submit(ri);
	}

	/**
	 * 激活账号
	 */
	private void activateAccount(final int position) {
		// The request body carries no account fields; the account number, type description and
		// alias for the next screen are read from accounts at response time.
		Logger.info(" ::" + "激活账号");
		// Selected before the request so that clearSelectedCpwFlag can target this card later.
		setSelectedPosition(position);
		RequestInfo ri = new RequestInfo();

		EbsBaseHandler handler = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject responsejson)
					throws JSONException {
				if (responsejson.toString().contains("errCode")) {
					handleDefaultErr(responsejson);
				} else {

					JSONArray responses = responsejson.getJSONArray("response");
					JSONObject jsonObject = (JSONObject) responses.get(0);
					JSONObject result = jsonObject.getJSONObject("result");
					String msgIndex = result.getString("msgIndex");
					String timeStr = result.getString("timeStr");
					String num = result.getString("num");
					String tip = result.getString("tip");
					String valFlag = result.getString("needFlag");
					String smsFlowNo = result.getString("smsFlowNo");
					String accNo = accounts.get(position).getString("accNo");
					String accTypeDesc = accounts.get(position).getString(
							"accTypeDesc");
					String accNewalias = accounts.get(position).getString(
							"accAlias");

					Intent intent = new Intent(context, ActivateActivity.class);
					intent.putExtra("msgIndex", msgIndex);
					intent.putExtra("timeStr", timeStr);
					intent.putExtra("num", num);
					intent.putExtra("tip", tip);
					intent.putExtra("valFlag", valFlag);
					intent.putExtra("smsFlowNo", smsFlowNo);
					intent.putExtra("accNo", accNo);
					intent.putExtra("accTypeDesc", accTypeDesc);
					intent.putExtra("accAlias", accNewalias);
					context.startActivity(intent);
				}
			}
		};
		ri.parserClass = CommonOperation.class.getName();
		ri.handler = handler;
		Map<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NP0010");
		body.put("modelId", "addAccountDeposit");
		ri.body = body;
		// 提交服务器
		RequestQueue.getInstance().submit(ri);
	}

	/**
	 * 重新请求账户余额信息
	 */
	private void loadAccountBalance(final String accNo,
			final String accBBranchCode, final String accBranchCode,
			final String accType, final String accTypeDesc,
			final int index, final View itemView) {
		// One handler serves both balance request kinds: the response's txCode decides how the
		// result is stored, and the card is rebound afterwards. A txCode that matches neither
		// leaves balances unchanged.
		Logger.info(" ::重试请求  ->" + index);
		RequestInfo ri = new RequestInfo();
		EbsBaseHandler handler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject responsejson)
					throws JSONException {
				if (responsejson.toString().contains("errCode")) {
					handleDefaultErr(responsejson);
				} else {
					JSONArray responses = responsejson.getJSONArray("response");
					JSONObject jsonObject = (JSONObject) responses.get(0);
					String txCode = jsonObject.getString("txCode");

					if ("NA0024".equals(txCode)) {
						JSONObject result = jsonObject.getJSONObject("result");
						String curDesc = result.getString("curDesc");
						String surBalance = result.getString("subAccBalance");
						// Builds an object with the currTypeDesc and usableBalance keys that
						// bindItem reads for type "30".
						JSONObject surAccObject = new JSONObject();
						surAccObject.put("currTypeDesc", curDesc);
						surAccObject.put("usableBalance", surBalance);
						balances.set(index, surAccObject);
					} else if ("NP0013".equals(txCode)) {
						JSONObject result = jsonObject.getJSONObject("result");
						balances.set(index, result);
					}
					bindItem(index, itemView);
				}
			}
		};
		// Type "30" uses NA0024. Types 11, 12 and 16 go to the activity's queryAnnuityBalance when
		// the config value whitelist_balance is 1, and this handler is not used; otherwise, like
		// every other type, they use NP0013.
		if ("30".equals(accType)) {
			ri = new RequestInfo();
			ri.handler = handler;
			ri.parserClass = CommonOperation.class.getName();
			Map<String, String> body = new HashMap<String, String>();
			body.put("txCode", "NA0024");
			body.put("accNo", accNo);
			ri.body = body;
			RequestQueue.getInstance().submit(ri);
		} else if ("11".equals(accType) || "12".equals(accType)
				|| "16".equals(accType)) {
			try {
				JSONObject sendAcc = new JSONObject();
				sendAcc.put("accNo", accNo);
				sendAcc.put("accType", accType);
				if (ConfigManager.getInstance().getInt("whitelist_balance") == 1) {
					((MyACCActivity)context).queryAnnuityBalance(sendAcc, index, true);
				} else {
					ri = new RequestInfo();
					ri.handler = handler;
					ri.parserClass = CommonOperation.class.getName();
					Map<String, String> body = new HashMap<String, String>();
					body.put("txCode", "NP0013");
					body.put("accNo", accNo);
					body.put("accBBranchCode", accBBranchCode);
					body.put("accBranchCode", accBranchCode);
					body.put("accType", accType);
					body.put("accTypeDesc", accTypeDesc);
					body.put("isRepalceNewUrl", "isRepalceNewUrl");
					ri.body = body;
					RequestQueue.getInstance().submit(ri);
				}
			} catch (Exception e) {
				Logger.info(e.toString());
			}
		} else {
			ri = new RequestInfo();
			ri.handler = handler;
			ri.parserClass = CommonOperation.class.getName();
			Map<String, String> body = new HashMap<String, String>();
			body.put("txCode", "NP0013");
			body.put("accNo", accNo);
			body.put("accBBranchCode", accBBranchCode);
			body.put("accBranchCode", accBranchCode);
			body.put("accType", accType);
			body.put("accTypeDesc", accTypeDesc);
			body.put("isRepalceNewUrl", "isRepalceNewUrl");
			ri.body = body;
			RequestQueue.getInstance().submit(ri);
		}
	}

	
	/*******************************************
	 * view构建和响应
	 *********************************************/

	private static class ViewHolder {
		/**
		 * Fields are filled once by bindViews; some, such as subtitleText and balanceHintText, are
		 * never read after that.
		 */
		private AutoLinefeedTextView accountTitle;

		private TextView balanceCurrency;
		private TextView defaultLabel;
		private EditText aliasEdit;
		private TextView aliasText;
		private TextView statusText;
		private TextView signStatusText;
		private TextView subtitleText;
		private TextView balanceText;
		private TextView balanceHintText;
		private TextView noBalanceText;

		private Button expandButton;
		private LinearLayout headerLayout;
		private LinearLayout actionLayout;

		private RelativeLayout expandPanel;
		private RelativeLayout creditRow1;
		private RelativeLayout creditRow2;
		private RelativeLayout creditRow3;
		private LinearLayout creditRow4;
		private RelativeLayout bottomRow;
		private TextView accountInfoText;
		private TextView creditName;
		private TextView creditRank;
		private TextView creditAmount;
		private TextView bankNameText;

		private Button setDefaultButton;
		private Button confirmAliasButton;
		private Button detailButton;
		private Button activateButton;

		private LinearLayout itemContainer;
		private RelativeLayout editPanel;
		private ImageButton deleteButton;
		private RelativeLayout detailsRow;
		private Button refreshButton;
		private Button retryButton;

	}

	/**
	 * isLastAcc "1" turns OK into a logout: the UserToken entry is removed from the "keychain"
	 * preferences, the session is cleared, the logout flag is set and the activity is finished.
	 * Any other value only closes the dialog.
	 */
	private void showResultDialog(final String isLastAcc, String msg) {
		if (LAST_ACC_COMM_INVEST.equals(isLastAcc)) {
			DialogUtil.showDialog(MainActivity.getInstance(), false, null,
					context.getResources().getDrawable(R.drawable.isok), msg,
					null, null,
					context.getResources().getString(R.string.details_confirm_text),
					new DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
							MyACCActivity mActivity = ((MyACCActivity) context);
							mActivity.getSharedPreferences("keychain",
									Context.MODE_PRIVATE).edit()
									.remove("UserToken").apply();
							CcbApplication.jsonResults().clearSession();
							CcbApplication.setLogoutFlag(true);
							mActivity.finish(null);
						}
					});

		} else {
			DialogUtil.showDialog(MainActivity.getInstance(), false, null,
					context.getResources().getDrawable(R.drawable.isok), msg,
					null, null,
					context.getResources().getString(R.string.details_confirm_text),
					new DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();

						}
					});
		}
	}

	/**
	 * OK rebinds every card, which is how a changed default account shows up in the list.
	 */
	private void showMessageDialog(String message, View itemView,
			final int position) {
		DialogUtil.showDialog(MainActivity.getInstance(), false, null,
				context.getResources().getDrawable(R.drawable.isok), message,
				null, null,
				context.getResources().getString(R.string.details_confirm_text),
				new DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						refreshAllItems();
					}
				});
	}

	/**
	 * 设置选中项
	 */
	private void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/**
	 * 重置选择索引
	 */
	private void resetSelectedPosition() {
		// -1 is the no-selection value tested by refreshSelectedItem and clearSelectedCpwFlag.
		selectedPosition = -1;
	}

	/**
	 * Scrolls to the sum of the current heights of all cards above position; for heights 200 and
	 * 320, position 2 scrolls to 520. A card that is mid-animation adds whatever height it has at
	 * that moment.
	 */
	private void scrollToPosition(int position) {

		int scrollY = 0;
		int hight = 0;

		for (int i = 0; i < position; i++) {
			View view = listContainer.getChildAt(i);
			hight = view.getHeight();
			scrollY = scrollY + hight;
		}
		final int mscrollY = scrollY;
		// Posting delays the scroll until the ScrollView's queue reaches it, after any work
		// already queued there.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.smoothScrollTo(0, mscrollY);
			}
		});
	}

	/**************************************************************
	 * 
	 * 展开区域的显示与刷新
	 * 
	 **************************************************************/
	private void updateExpandLayout(ViewHolder holder, int position) {
		// isPassAcc "0" types 30, 31 and 32 never show the info panel and also hide bottomRow.
		// Every other account shows the panel only once infoLoaded is true, with background
		// layout_show_1 for isPassAcc "0" and layout_show_4 otherwise; until then it uses
		// layout_bg.
		try {
			if ("0".equals(accounts.get(position).getString(
					"isPassAcc"))) {
				if ("30".equals(accounts.get(position).getString("accType"))
						|| "31".equals(accounts.get(position).getString(
								"accType"))
						|| "32".equals(accounts.get(position).getString(
								"accType"))) {
					holder.expandPanel.setVisibility(View.GONE);
					holder.itemContainer
							.setBackgroundResource(R.drawable.layout_bg);
					holder.bottomRow.setVisibility(View.GONE);
				} else {
					if (infoLoaded.get(position)) {
						holder.expandPanel.setVisibility(View.VISIBLE);
						holder.itemContainer
								.setBackgroundResource(R.drawable.layout_show_1);
					} else {
						holder.expandPanel.setVisibility(View.GONE);
						holder.itemContainer
								.setBackgroundResource(R.drawable.layout_bg);
					}
				}
			} else {
				if (infoLoaded.get(position)) {
					holder.expandPanel.setVisibility(View.VISIBLE);
					holder.itemContainer
					.setBackgroundResource(R.drawable.layout_show_4);
				} else {
					holder.expandPanel.setVisibility(View.GONE);
					holder.itemContainer
							.setBackgroundResource(R.drawable.layout_bg);
				} 
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		}

	}

	/**
	 * Closed cards show type and alias, open cards show type and account number, each separated by
	 * two spaces. A new overflow callback replaces the old one on every call, and when the title
	 * overflows it rewrites it with a line break in place of the spaces.
	 */
	private void updateAccountTitle(final ViewHolder holder, final int position) {
		if (!expanded.get(position)) {
			// 显示别名 账户类型
			try {
				holder.accountTitle.setText(accounts.get(position).getString(
						"accTypeDesc")
						+ "  "
						+ accounts.get(position).getString("accAlias"));
				holder.accountTitle
						.setCallback(new AutoLinefeedTextView.OverflowCallback() {
							@Override
							public void onOverflowChanged(boolean hasOverflowed) {
								if (hasOverflowed) {
									// 将账户类型和别名显示在两行，第二行显示别名
									try {
										holder.accountTitle
												.setText(accounts
														.get(position)
														.getString(
																"accTypeDesc")
														+ "\n"
														+ accounts
																.get(position)
																.getString(
																		"accAlias"));
									} catch (JSONException e) {
										Logger.error(e.toString());
									}
								}
							}
						});
			} catch (JSONException e) {
				Logger.error(e.toString());
			}
		} else {
			try {
				// 显示账号 账户类型
				holder.accountTitle.setText(accounts.get(position).getString(
						"accTypeDesc")
						+ "  "
						+ accounts.get(position).getString("accNo"));
				holder.accountTitle
						.setCallback(new AutoLinefeedTextView.OverflowCallback() {
							@Override
							public void onOverflowChanged(boolean hasOverflowed) {
								if (hasOverflowed) {
									// 将账户类型和账号显示在两行，第二行显示账号
									try {
										holder.accountTitle
												.setText(accounts
														.get(position)
														.getString(
																"accTypeDesc")
														+ "\n"
														+ accounts
																.get(position)
																.getString(
																		"accNo"));
									} catch (JSONException e) {
										Logger.error(e.toString());
									}
								}
							}
						});
			} catch (JSONException e) {
				Logger.error(e.toString());
			}
		}

	}

	/**
	 * 获取账户开户信息
	 */
	private void loadAccountOpenInfo(final String accNo, final String accType,
			final int idPosition, final View itemView) {
		// Loads opening info with a progress dialog. On success it stores the result at
		// idPosition, which must already exist in accountInfos because set is used, marks it
		// loaded, rebinds the card, refreshes the expanded panel and hides bottomRow.
		Logger.info("获取开户信息");
		EbsBaseHandler handler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject responsejson)
					throws JSONException {
				if (responsejson.toString().contains("errCode")) {
					handleDefaultErr(responsejson);
				} else {
					JSONArray responses = responsejson.getJSONArray("response");
					JSONObject jsonObject = (JSONObject) responses.get(0);
					JSONObject result = jsonObject.getJSONObject("result");
					accountInfos.set(idPosition, result);
					infoLoaded.set(idPosition, true);
					bindItem(idPosition, itemView);
					// Called after the bind because bindItem does not update the expanded panel
					// itself; only this call shows it now that infoLoaded is true.
					updateExpandLayout(((ViewHolder) itemView.getTag()),
							idPosition);
					
					((ViewHolder) itemView.getTag()).bottomRow
					.setVisibility(View.GONE);
				}
			}
		};
		Map<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NA0001");
		body.put("accNo", accNo);
		body.put("accType", accType);
		// The id is the letter i followed by the card index, for example "i3" for the fourth card.
		body.put("id", "i" + idPosition);
		RequestInfo ri = new RequestInfo();
		ri.showDialog = true;
		ri.handler = handler;
		ri.parserClass = CommonOperation.class.getName();
		ri.body = body;
		RequestQueue.getInstance().submit(ri);
	}
}
