/*
 * Builds one expandable row per credit card inside a scrolling container, and wires each row to
 * requests that query and change the card's settings. The constructor takes parallel per-card
 * lists (number, alias, operable flag) and creates matching state lists that share the same
 * position index. refreshViews inflates a row for each card, then bindItem applies that state to
 * the row's widgets and installs its click handlers. Request handlers write results into the state
 * lists and call bindItem again on container.getChildAt(position), so the container's child order
 * must stay identical to card order. Every request casts the context to NewEPayCardMainActivity,
 * so the context must be that activity.
 */
package com.symetor.creditcar.epaycard;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symetor.account.addaccount.AddCreditCardActivity;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.http.HttpResult;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.input.KeyboardDelegate;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.ibank.MbsTransferEditDialogHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡管理页面
 * 负责控制信用卡布局，动态刷新
 */
public class CreditCardListAdapter2 {

	/**
	 * Obtained from the context's layout inflater service in the constructor; getView inflates
	 * every row with it.
	 */
	private LayoutInflater inflater;
	
	// 信用卡卡号列表
	private List<String> cardNumbers;
	// 记录是否显示别名（为true时首次展开需加载信用卡信息）
	private List<Boolean> titleShown = new ArrayList<Boolean>();
	// 控制布局显隐
	private List<Boolean> expanded;
	
	// 账户别名列表
	private List<String> cardTitles;
	
	// 信用卡信息已加载，待刷新界面
	private List<Boolean> cardInfoLoaded = new ArrayList<Boolean>();	
	// CVV2已显示，此时显示完整卡号
	private List<Boolean> cvvShown = new ArrayList<Boolean>();

	// 记录信用卡是否可操作
	private List<Boolean> payEnabled;
	// 信用卡信息
	private List<EPayCardInfo> cardInfos = new ArrayList<EPayCardInfo>();
	
	// 卡信息查询失败标志
	private List<Boolean> cardErrors = new ArrayList<Boolean>();
	
	// 短信验证码对话框
	private MbsTransferEditDialogHelper dialogHelper;
	/**
	 * Holds the value of the most recent pay toggle click ("1" when switched on, "0" when off).
	 * The SMS dialog's confirm callback reads it later as the new permission value, and the field
	 * is shared by all rows.
	 */
	private String selectedSmsFlag;
	/**
	 * One dropdown is shared by all rows; each click on a row's remind layout replaces its
	 * listener, so a selection is applied to the row that opened it.
	 */
	private TransferSelector remindSelector;
	/**
	 * Labels and values are parallel lists: index 0 pairs "所有消费类交易" with "0", and index 1 pairs
	 * "500元(含)以上" with "1". bindItem maps the same values back to the same labels.
	 */
	private List<String> remindLabels;
	private List<String> remindValues;

	/**
	 * Holds exactly one child per card, in card order, because refreshViews adds rows in index
	 * order and handlers locate a row by getChildAt(position).
	 */
	private ViewGroup container;
	private Context context;
	/**
	 * Scrolled by scrollToItem so that an expanded or collapsed row moves to the top.
	 */
	private ScrollView scrollView;
	
	/**
	 * Handlers are kept in fields because the login listener's doTransfer reads them when it runs.
	 * Each new request of the same kind replaces the previous handler.
	 */
	private EbsBaseHandler cardInfoRequest;
	private EbsBaseHandler paymentLimitRequest;
	private EbsBaseHandler payPermissionRequest;
	private EbsBaseHandler smsRemindRequest;
	private EbsBaseHandler cardDetailRequest;

	
	/**
	 * The three incoming lists are stored by reference, not copied. cardTitles and payEnabled need
	 * at least as many entries as cardNumbers, because bindItem reads all of them at the same
	 * position.
	 */
	public CreditCardListAdapter2(Context context, List<String> cardNumbers, List<String> cardTitles, List<Boolean> payEnabled,
			ViewGroup container, ScrollView scrollView) {
		this.cardNumbers = cardNumbers;
		this.cardTitles = cardTitles;
		this.payEnabled = payEnabled;
		this.context = context;
		this.container = container;
		this.scrollView = scrollView;

		// 用来加载布局的对象
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 记录信用卡区域显隐
		expanded = new ArrayList<Boolean>();

		// Obtains the dialog helper through getInstance; it shows the SMS code dialogs for the
		// toggle, limit and details actions.
		dialogHelper = MbsTransferEditDialogHelper.getInstance();

		// Seeds each per-card state list with one entry per card: collapsed, alias still shown
		// (info not yet requested), no info loaded, CVV2 not shown, no error, and a null info
		// slot. With three cards, every list gets three entries.
		for (int i = 0;i < this.cardNumbers.size(); ++i) {
			expanded.add(i, false);
			titleShown.add(i, true);
			cardInfoLoaded.add(i, false);
			cvvShown.add(i, false);
			cardErrors.add(i, false);
			cardInfos.add(i, null);			
		}

		// 短信提醒设置下拉列表
		remindSelector = new TransferSelector(false);
		// The order of these adds must keep labels and values aligned, since the selector pairs
		// them by index.
		remindLabels = new ArrayList<String>();
		remindValues = new ArrayList<String>();
		remindLabels.add("所有消费类交易");
		remindLabels.add("500元(含)以上");
		remindValues.add("0");
		remindValues.add("1");
		remindSelector.setData(remindLabels, remindValues);
	}


	/**
	 * Ignores position, convertView and parent and always inflates a fresh row. The ViewHolder
	 * attached as the row's tag is what bindItem reads back.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// 布局优化，规范控件大小
		View view = inflater.inflate(R.layout.epay_credit_card_list_item2, null);
		// Adjusts the new row's text layout before its widgets are looked up.
		TextAlignHelper.adjust(view, true);
		initHolder(view);

		return view;
	}
	
	/**
	 * 创建ViewHolder并保存到视图的tag中
	 */
	private void initHolder(View convertView) {
		// Each inflated row gets its own holder, so a row's handlers only touch that row's
		// widgets.
		ViewHolder holder = new ViewHolder();
		findViews(convertView, holder);
		convertView.setTag(holder);
	}
	
	
	/**
	 * Caches one row's widgets. bindItem, the click handlers and queryCardDetail all reach a row's
	 * widgets through this holder.
	 */
	private static class ViewHolder {
		private LinearLayout headerBackground;
		private LinearLayout expandHeader;
		private TextView cardNameText;
		private Button expandButton;
		private Button addCardButton;
		private LinearLayout expandContent;
		private TextView cardTitleText;
		private ToggleButton payToggle;
		private RelativeLayout toggleLeftLayout;
		private TextView creditLimitText;
		private RelativeLayout toggleRightLayout;
		private TextView tradeLimitText;
		private EditText tradeLimitEdit;
		private Button alterTradeLimitButton;
		private RelativeLayout remindLayout;
		private TextView remindText;
		private RelativeLayout detailsLayout;
		private TextView detailsButton;
		private RelativeLayout detailsContent;
		private TextView cvvText;
		private RelativeLayout expireDateLayout;
		private TextView expireDateText;
		// 加载信用卡信息布局
		private RelativeLayout loadingLayout;
		// 以下为信用卡信息加载失败时显示的控件
		private TextView failText1;
		private TextView failText2;
		private TextView failText3;
		private TextView failText4;
		private TextView failText5;
		private TextView reloadButton;
	}
	
	/**
	 * 利用ViewHolder技术加载控件对象并记录
	 */
	private void findViews(View convertView, ViewHolder holder) {
    	// Each id must exist in the row layout. A missing id leaves its field null, and bindItem's
    	// exception handler would then stop binding partway through the row.
    	holder.headerBackground = (LinearLayout) convertView.findViewById(R.id.header_background_view);
    	holder.expandHeader = (LinearLayout) convertView.findViewById(R.id.expand_layout_header);
    	holder.cardNameText = (TextView) convertView.findViewById(R.id.expan_debit_name);
    	holder.expandButton = (Button) convertView.findViewById(R.id.expan_open);
    	holder.addCardButton = (Button) convertView.findViewById(R.id.expan_open2);
    	holder.expandContent = (LinearLayout) convertView.findViewById(R.id.expand_content);
    	
    	holder.cardTitleText = (TextView) convertView.findViewById(R.id.expan_debit_type_text);
    	holder.payToggle = (ToggleButton) convertView.findViewById(R.id.toggle_btn);		     
    	holder.toggleLeftLayout = (RelativeLayout) convertView.findViewById(R.id.toggle_left_rl);
    	holder.creditLimitText = (TextView) convertView.findViewById(R.id.last_trade_amount_item);
    	holder.toggleRightLayout = (RelativeLayout) convertView.findViewById(R.id.toggle_right_rl);
    	holder.tradeLimitText = (TextView) convertView.findViewById(R.id.last_trade_amount_more_item);
    	holder.tradeLimitEdit = (EditText) convertView.findViewById(R.id.alterTradeAmountEditText);
    	holder.alterTradeLimitButton = (Button) convertView.findViewById(R.id.alterTradeAmountButton);
    	holder.remindLayout = (RelativeLayout) convertView.findViewById(R.id.least_rl);
    	holder.remindText = (TextView) convertView.findViewById(R.id.least_trade_money_item);
    	holder.detailsLayout = (RelativeLayout) convertView.findViewById(R.id.view_details_rl);
    	holder.detailsButton = (TextView) convertView.findViewById(R.id.view_details_btn);
    	holder.detailsContent = (RelativeLayout) convertView.findViewById(R.id.view_details_detail);
    	holder.cvvText = (TextView) convertView.findViewById(R.id.detail_cvv_item);
    	holder.expireDateLayout = (RelativeLayout) convertView.findViewById(R.id.expire_date_rl);
    	holder.expireDateText = (TextView) convertView.findViewById(R.id.expire_date_item);
    	
    	holder.loadingLayout = (RelativeLayout) convertView.findViewById(R.id.loading_rl);
    	holder.failText1 = (TextView) convertView.findViewById(R.id.load_fail_text1);
    	holder.failText2 = (TextView) convertView.findViewById(R.id.load_fail_text2);
    	holder.failText3 = (TextView) convertView.findViewById(R.id.load_fail_text3);
    	holder.failText4 = (TextView) convertView.findViewById(R.id.load_fail_text4);
    	holder.failText5 = (TextView) convertView.findViewById(R.id.load_fail_text5);
    	holder.reloadButton = (TextView) convertView.findViewById(R.id.reload_btn);
	}
	

	/* 更新信用卡界面 */
	public void refreshViews() {		
		// 清空
		container.removeAllViews();

		// Rebuilds every row from scratch after clearing the container, so child i always belongs
		// to card i.
		for (int i = 0; i < cardNumbers.size(); ++i) {	
			// The arguments are ignored by getView; only the inflated row with its holder tag
			// matters.
			View view = getView(i, container, null);			
			if (view != null) {
				container.addView(view);
			} else {
				continue;
			}
			
			// Binding runs after addView so that handlers started during binding, such as the
			// first card's automatic query, can find the row by getChildAt.
			bindItem(i, view);
		}

	}
	
	/**
	 * 绑定item
	 */
	private void bindItem(int position, View view) {
		// Runs on first build and again after each response, against the same view. Every pass
		// resets visibility from the state lists and installs fresh listeners that replace the
		// earlier ones.
		final ViewHolder holder = (ViewHolder) view.getTag();
		
		// 设置标志
		holder.loadingLayout.setTag(position);
		// Tags the header with the row's position; the expand handler and the first-card branch
		// read it back and compare it with position.
		holder.expandHeader.setTag(position);
		holder.payToggle.setTag(position);
		holder.alterTradeLimitButton.setTag(position);
		holder.remindText.setTag(position);
		holder.detailsButton.setTag(position);
		holder.reloadButton.setTag(position);
		holder.remindLayout.setTag(position);
		
		
		// 显示别名，无别名时显示卡号
		try {
			// The alias appears only until the first expansion, while titleShown is still true. An
			// empty alias falls back to the card number with its middle digits masked.
			if (titleShown.get(position)) {
				holder.cardNameText.setText("".equals(cardTitles.get(position)) ? AppHelper.maskMiddleDigits(cardNumbers.get(position)) : cardTitles.get(position));
			}

			
			// 查询失败，显示备用信息
			if (cardErrors.get(position)) {
				// A failed query shows the five fallback texts and the reload button and hides the
				// data widgets. The else branch reverses every one of these, so a successful
				// reload restores the normal layout.
				holder.failText1.setVisibility(View.VISIBLE);
				holder.failText2.setVisibility(View.VISIBLE);
				holder.failText3.setVisibility(View.VISIBLE);
				holder.failText4.setVisibility(View.VISIBLE);
				holder.failText5.setVisibility(View.VISIBLE);
				holder.reloadButton.setVisibility(View.VISIBLE);
				holder.cardTitleText.setVisibility(View.GONE);
				holder.payToggle.setVisibility(View.GONE);
				holder.creditLimitText.setVisibility(View.GONE);
				holder.tradeLimitText.setVisibility(View.GONE);
				holder.alterTradeLimitButton.setVisibility(View.GONE);
				holder.remindText.setVisibility(View.GONE);
			} else {							
				holder.failText1.setVisibility(View.GONE);
				holder.failText2.setVisibility(View.GONE);
				holder.failText3.setVisibility(View.GONE);
				holder.failText4.setVisibility(View.GONE);
				holder.failText5.setVisibility(View.GONE);
				holder.reloadButton.setVisibility(View.GONE);
				holder.cardTitleText.setVisibility(View.VISIBLE);
				holder.payToggle.setVisibility(View.VISIBLE);
				holder.creditLimitText.setVisibility(View.VISIBLE);
				holder.tradeLimitText.setVisibility(View.VISIBLE);
				holder.alterTradeLimitButton.setVisibility(View.VISIBLE);
				holder.remindText.setVisibility(View.VISIBLE);
			}
			
			// 第一号信用卡默认展开
			if (position == 0 && titleShown.get(position) && payEnabled.get(position)) {
				// On the first bind of an operable first card, the row expands itself and
				// titleShown is cleared. Later rebinds therefore skip this branch and do not send
				// the query again.
				expanded.set(position, true);
				titleShown.set(position, false);

				holder.expandButton.setBackgroundResource(R.drawable.btn_up);
				holder.headerBackground.setBackgroundResource(R.drawable.layout_epay_bg);
				// 显示加载信用卡信息界面
				holder.loadingLayout.setVisibility(View.VISIBLE);
				// 隐藏别名
				holder.cardNameText.setText(AppHelper.maskMiddleDigits(cardNumbers.get(position)));
				// The header tag was set to position above, so this comparison holds and the
				// header stays disabled until the info response arrives.
				if (position == (Integer) holder.expandHeader.getTag()) {
					holder.expandHeader.setEnabled(false);
				}
				// 加载信用卡信息
				queryCardInfo(position, false);
			}

			// 信用卡不可操作，显示添加按钮
			if (!payEnabled.get(position)) {
				// A card that is not operable shows the add-card button instead of the expand
				// button; the header's click handler also ignores it.
				holder.expandButton.setVisibility(View.GONE);
				holder.addCardButton.setVisibility(View.VISIBLE);
			}

			// 信用卡信息已加载
			if (expanded.get(position) && cardInfoLoaded.get(position)) {
				// The loaded flag is consumed here, so only the bind right after a response swaps
				// the loading layout for the content and re-enables the header. If the row is
				// collapsed, the flag stays set until it is expanded and rebound.
				cardInfoLoaded.set(position, false);
				holder.loadingLayout.setVisibility(View.GONE);
				holder.expandContent.setVisibility(View.VISIBLE);

				holder.expandHeader.setEnabled(true);
			}

			// A null slot means no successful query has filled this card's info yet, so the data
			// widgets keep their layout defaults.
			if (!cardInfos.isEmpty() && cardInfos.get(position) != null) {
				EPayCardInfo info = cardInfos.get(position);

				holder.cardTitleText.setText(cardTitles.get(position));
				// Limits are shown as received with "元" appended; the credit limit was already
				// normalized by queryCardInfo.
				holder.creditLimitText.setText(info.getCreditLimit() + "元");
				holder.tradeLimitText.setText(info.getTradeLimit() + "元");
				// Maps the remind flag back to the dropdown labels. A value other than "1" or "0"
				// leaves the current text unchanged.
				if ("1".equals(info.getSmsRemind())) {
					holder.remindText.setText("500元(含)以上");
				} else if ("0".equals(info.getSmsRemind())) {
					holder.remindText.setText("所有消费类交易");
				}

				// Only "1" counts as permitted. Any other value, including an empty one, hides
				// both side layouts and unchecks the toggle.
				if ("1".equals(info.getPayPermission())) {
					// 已开通 - 显示相关布局，开关打开
					holder.toggleLeftLayout.setVisibility(View.VISIBLE);
					holder.toggleRightLayout.setVisibility(View.VISIBLE);
					holder.payToggle.setChecked(true);
				} else {
					// 未开通 - 隐藏相关布局，开关关闭
					holder.toggleLeftLayout.setVisibility(View.GONE);
					holder.toggleRightLayout.setVisibility(View.GONE);
					holder.payToggle.setChecked(false);
				}

			} 

			// 点击展开/隐藏信用卡对应的布局
			holder.expandHeader.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag holds the position set during binding; it decides whether the header
					// is disabled while loading.
					int tag = (Integer) holder.expandHeader.getTag();
					
					// 信用卡可操作方可展开
					if (payEnabled.get(position)) {
						// 控制开合状态
						if (!expanded.get(position)) { 				// 未展开

							// The first expansion sends the info query and keeps the header
							// disabled until the response. Later expansions reuse the cached
							// content and only switch visibility.
							expanded.set(position, true);
							holder.expandButton.setBackgroundResource(R.drawable.btn_up);
							holder.headerBackground.setBackgroundResource(R.drawable.layout_epay_bg);

							if (titleShown.get(position)) {			// 首次展开，加载信用卡信息

								//将加载信用卡信息布局设为可见
								holder.loadingLayout.setVisibility(View.VISIBLE);
								// Disabling the header blocks repeated taps while the loading
								// layout is visible; the bind after the response enables it again.
								if (position == tag) {
									holder.expandHeader.setEnabled(false);
								}

								// 加载信用卡信息
								queryCardInfo(position, false);

								// 修改状态
								titleShown.set(position, false);
							} else {								// 显示信用卡信息
								// 隐藏加载信用卡信息界面
								holder.loadingLayout.setVisibility(View.GONE);
								// 显示信用卡信息布局
								holder.expandContent.setVisibility(View.VISIBLE);
							}

							// 已查看CVV2时显示完整卡号
							if (cvvShown.get(position)) {
								// After CVV2 has been viewed, the expanded header shows the full
								// number; otherwise it shows the masked number.
								holder.cardNameText.setText(cardNumbers.get(position));
							} else {
								holder.cardNameText.setText(AppHelper.maskMiddleDigits(cardNumbers.get(position)));
							}
							
							// 自动滚屏
							scrollToItem(position);

						} else { 									// 隐藏							

							// Collapsing hides the content and restores the alias, or the number
							// when the alias is empty. The number is full if CVV2 was viewed and
							// masked otherwise.
							holder.expandButton.setBackgroundResource(R.drawable.btn_dwn);
							holder.headerBackground.setBackgroundResource(R.drawable.layout_hide_bg);
							// 信用卡信息
							holder.expandContent.setVisibility(View.GONE);

							// 已查看CVV2时显示完整卡号
							if (cvvShown.get(position)) {
								// Same rule as the first bind: an empty alias falls back to the
								// number, but here unmasked because CVV2 has been shown.
								holder.cardNameText.setText("".equals(cardTitles.get(position)) ? cardNumbers.get(position) : cardTitles.get(position));
							} else {
								holder.cardNameText.setText("".equals(cardTitles.get(position)) ? AppHelper.maskMiddleDigits(cardNumbers.get(position)) : cardTitles.get(position));
							}

							// 标志
							expanded.set(position, false);
							
							// 自动滚屏
							scrollToItem(position);
						}

					}

				}
			});

			// 开启/关闭 是否允许支付
			holder.payToggle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// By the time onClick runs, isChecked already reflects the new state.
					// Switching on needs an SMS code and cancelling the dialog unchecks the
					// toggle; switching off sends the request with no code.
					if (holder.payToggle.isChecked()) { // 打开
						selectedSmsFlag = "1";

						dialogHelper.showEbsSmscodeDialog("请输入短信验证码", "SJXE84", new MbsTransferEditDialogHelper.TransferEditDialogLisenter() {

							@Override
							public void onConfirmResult(String password) {

								// The permission request's handler rebinds the row on success,
								// failure and network error, so the toggle ends up matching the
								// cached permission.
								setPayPermission(position, selectedSmsFlag, password);
							}

							@Override
							public void onCancleResult(String message) {
								// 取消开关
								holder.payToggle.setChecked(false);
							}

						});
					} else { 				   // 关闭
						selectedSmsFlag = "0";						
						// A null password makes setPayPermission send checkFalg "1" and omit
						// smsCode.
						setPayPermission(position, selectedSmsFlag, null);
					}
				}
			});

			// 修改交易限额
			holder.alterTradeLimitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 隐藏交易限额-更改按钮，显示限额输入框
					holder.alterTradeLimitButton.setVisibility(View.GONE);
					holder.tradeLimitText.setVisibility(View.GONE);
					holder.tradeLimitEdit.setVisibility(View.VISIBLE);
					// Enters edit mode: the hidden change button acts as the editing flag that the
					// headerBackground handler tests, and the input starts empty.
					holder.tradeLimitEdit.setText("");
					// 输入框获取焦点
					holder.tradeLimitEdit.setFocusable(true);
					holder.tradeLimitEdit.setFocusableInTouchMode(true);
					holder.tradeLimitEdit.requestFocus();

					// 安全输入框
					SecureKeyboard.attach(holder.tradeLimitEdit, new KeyboardDelegate() {

						@Override
						public void onComplete() {
							// Finishing on the secure keyboard clicks the header background, which
							// runs the same commit path as tapping it.
							holder.headerBackground.performClick();
						}

						@Override
						public void doClose() {
						}
					}, null);
				}
			});

			// 查看详细信息（CVV2及有效期）
			holder.detailsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 发起查询信用卡详细信息请求
					dialogHelper.showEbsSmscodeDialog("请输入短信验证码", "SJXE89", new MbsTransferEditDialogHelper.TransferEditDialogLisenter() {

						@Override
						public void onConfirmResult(String password) {
							// An empty code is rejected with a message and no request is sent.
							if (password == null || "".equals(password)) {
								RequestHelper.showMessageDialog("", "请输入短信验证码");
								return;
							}
							// On success, queryCardDetail fills the CVV2 and expiry fields
							// directly on this row's holder.
							queryCardDetail(position, password);
						}
					});				
				}

			});

			// 输入框隐藏
			holder.headerBackground.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 未在修改交易限额或查询失败时不处理
					if (holder.alterTradeLimitButton.getVisibility() == View.VISIBLE || cardErrors.get(position)) {
						// The handler acts only while a limit is being edited (change button
						// hidden) and the card info did not fail.
						return;
					}
					// The input is read before the edit box is hidden; an empty entry just
					// restores the display without any request.
					String s = holder.tradeLimitEdit.getText().toString().trim();

					// 关闭输入法
					AppHelper.hideSoftKeyboard(context, holder.tradeLimitEdit);								

					// 输入框失去焦点
					holder.tradeLimitEdit.setFocusable(false);
					holder.tradeLimitEdit.setFocusableInTouchMode(false);
					holder.headerBackground.requestFocus();

					// 恢复交易限额
					holder.tradeLimitEdit.setVisibility(View.GONE);
					holder.tradeLimitText.setVisibility(View.VISIBLE);
					holder.alterTradeLimitButton.setVisibility(View.VISIBLE);

					// 记录交易限额
					if (!"".equals(s)) {
						// 检查是否超过信用额度
						try {
							// Compares as doubles: with a credit limit of "5000", entering "3000"
							// opens the SMS dialog, while "6000" shows the message. A non-numeric
							// entry, or a null info slot, throws into the catch and shows the same
							// message.
							if (Double.valueOf(s) <= Double.valueOf(cardInfos.get(position).getCreditLimit())) { // 检查

								dialogHelper.showEbsSmscodeDialog("请输入短信验证码", "SJXE84", new MbsTransferEditDialogHelper.TransferEditDialogLisenter() {

									@Override
									public void onConfirmResult(String password) {									

										// On success setPaymentLimit stores the amount in the
										// cached info and rebinds, so the text shows the new
										// limit.
										setPaymentLimit(position, s, password);
									}
								});
							} else {
								RequestHelper.showMessageDialog("", "交易限额不能超过信用额度，请重新输入。");
							}
						} catch (Exception e) {
							RequestHelper.showMessageDialog("", "交易限额不能超过信用额度，请重新输入。");
						}
					}
				}
			});

			// 短信提醒设置
			holder.remindLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is replaced on every click, so the shared selector reports to
					// the row that was tapped last.
					remindSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

						@Override
						public void onItemSelected(String chooseData, Object value) {
							// 设置textview							
							holder.remindText.setText(chooseData);
							setSmsRemind(position, (String) value);
						}
					});
					remindSelector.show(context, holder.remindText);				
				}
			});

			// 信用卡不可操作，去添加信用卡页面
			holder.addCardButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 去添加信用卡
					// 需传递是否为ePay的标志
					// 需传递卡卡号
					Intent intent = new Intent(context, AddCreditCardActivity.class);
					// Passes the flag and the card number that the add-card screen receives for
					// this card.
					intent.putExtra("FLAG_FROM_EPAYCARD", true);
					intent.putExtra("CARD_NO_FROM_EPAYCARD", cardNumbers.get(position));


					context.startActivity(intent);
				}
			});

			// 加载信用卡信息失败，重新加载
			holder.reloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A reload passes true for isLoadingCircle, while the first load passes false
					// and relies on the row's own loading layout.
					queryCardInfo(position, true);
				}
			});

		} catch (Exception e) {
			Logger.debug(e.toString());
		}		
	}

	/**
	 * 查询卡信息
	 */
	private void queryCardInfo(final int position, final boolean isLoadingCircle) {

		// Each query replaces the handler field, and the handler captures position so the response
		// updates the right slot.
		cardInfoRequest = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				// getBoolean throws JSONException when SUCCESS is missing or not a boolean.
				boolean success = json.getBoolean("SUCCESS");

				if (!success) {							// 查询失败
					handleDefaultErr(json);
					// 显示备用信息
					cardErrors.set(position, true);
				} else {								// 查询成功

					// optString yields an empty string for a missing key, so every field of the
					// info object is non-null.
					String org = json.optString("ORG");				// 编号
					String cardNo = json.optString("CrCrd_CardNo");	// 卡号
					String totalLimit = json.optString("Crd_CrTerm_Cnsmp_Qot");// 信用额度
					String tradeLimit = json.optString("CrCrd_Per_Txn_Qot");// 消费交易限额
					String payPermission = json.optString("Vrtl_Crd_Prmt_Ahn_Ind"); // 是否允许支付
					String tradeType = json.optString("CARD-TYPE-CATEGORY");
					String smsRemind = json.optString("Warn_Ind"); // 交易短信提醒标志

					// Integer.valueOf turns the credit limit into plain digits; for example,
					// "05000" becomes "5000". A non-integer or empty value is kept as received.
					cardInfos.set(position, new EPayCardInfo(org, cardNo, 
							normalizeLimit(totalLimit), tradeLimit, payPermission, tradeType, smsRemind));

					// Clears an earlier failure so that a successful reload brings the data
					// widgets back.
					cardErrors.set(position, false);
				}

				// Set on both success and failure, so the rebind hides the loading layout either
				// way and shows data or fallback texts.
				cardInfoLoaded.set(position, true);
				// Relies on container child order matching card order, as kept by refreshViews.
				View view = container.getChildAt(position);
				// 刷新局布
				bindItem(position, view);

				doAfter200(success);
			}

			@Override
			protected void handleConnException(HttpResult result) {
				// A connection failure follows the same path as a failed query: fallback texts,
				// loaded flag set, and a rebind.
				super.handleConnException(result);
				Logger.debug("KLM------>查询卡片资料：网络连接问题");

				// 显示备用信息
				cardErrors.set(position, true);
				cardInfoLoaded.set(position, true);
				View view = container.getChildAt(position);
				// 刷新局布
				bindItem(position, view);
			}
		};

		// The request is built and sent from doTransfer, which the login helper invokes.
		AnnuitySmsHelper.runWithLogin(new AnnuityLoginListener(context) {

			@Override
			protected void doTransfer() {
				HashMap<String, String> m = new HashMap<String, String>();
				// The request carries transaction code SJXE85 and the card number only.
				m.put("TXCODE", "SJXE85");
				m.put("CrCrd_CardNo", cardNumbers.get(position));

				// Casts the context to NewEPayCardMainActivity; a context of any other type throws
				// ClassCastException here.
				AnnuitySmsHelper.sendRequest((NewEPayCardMainActivity) context, cardInfoRequest, m, isLoadingCircle, AnnuityUrls.url);
			}
		});
	}

	/**
	 * 滚动至Item
	 */
	private void scrollToItem(final int position) {
		// Sums the heights of the rows above this one: with rows of 120 and 80 pixels, position 2
		// scrolls to y = 200, and position 0 scrolls to the top.
		int y = 0;
		for (int i = 0;i < position; ++i) {
			y += container.getChildAt(i).getHeight();
		}
		final int ny = y;
		// Posting defers the smooth scroll to the UI thread's message queue instead of running it
		// inside the click.
		scrollView.post(new Runnable() {

			@Override
			public void run() {
				scrollView.smoothScrollTo(0, ny);
			}
		});
	}

	/**
	 * 设置交易限额
	 */
	private void setPaymentLimit(final int position, final String amount, final String password) {

		// On success the cached limit is updated and the row rebound; on failure only the default
		// error handling runs.
		paymentLimitRequest = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean success = json.getBoolean("SUCCESS");		

				if (!success) {								// 修改失败
					handleDefaultErr(json);
				} else {									// 修改成功
					// The info slot is non-null here, because the commit path only reaches this
					// request after comparing against that info's credit limit.
					cardInfos.get(position).setTradeLimit(amount);
					View view = container.getChildAt(position);
					//刷新局布
					bindItem(position, view);
				}

				doAfter200(success);
			}

		};

		AnnuitySmsHelper.runWithLogin(new AnnuityLoginListener(context) {

			@Override
			protected void doTransfer() {
				HashMap<String, String> m = new HashMap<String, String>();
				m.put("TXCODE", "SJXE84");
				m.put("CrCrd_CardNo", cardNumbers.get(position));
				m.put("CrCrd_Per_Txn_Qot", amount);
				m.put("smsCode", password);
				// Requests sent with an SMS code use checkFalg "0".
				m.put("checkFalg", "0");

				AnnuitySmsHelper.sendRequest((NewEPayCardMainActivity) context, paymentLimitRequest, m, true, AnnuityUrls.url);
			}
		});	 

	}

	/**
	 * 设置是否允许用于支付
	 */
	private void setPayPermission(final int position, final String payPermission, final String password) {

		// Rebinds on success, failure and connection error, so a rejected change puts the toggle
		// back to the cached permission.
		payPermissionRequest = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {

				boolean success = json.getBoolean("SUCCESS");

				if (!success) {								// 修改失败
					handleDefaultErr(json);	
				} else {									// 修改成功
					// Only a successful response updates the cached permission that the rebind
					// reads.
					cardInfos.get(position).setPayPermission(payPermission);
				}

				View view = container.getChildAt(position);
				//刷新局布
				bindItem(position, view);
			}

			@Override
			protected void handleConnException(HttpResult result) {
				super.handleConnException(result);
				Logger.debug("KLM------>设置是否允许支付：网络连接问题");

				View view = container.getChildAt(position);
				//刷新局布
				bindItem(position, view);
			}

		};

		AnnuitySmsHelper.runWithLogin(new AnnuityLoginListener(context) {

			@Override
			protected void doTransfer() {
				HashMap<String, String> m = new HashMap<String, String>();
				m.put("TXCODE", "SJXE84");
				m.put("CrCrd_CardNo", cardNumbers.get(position));
				m.put("crdPrmtAhnInd", payPermission);
				// With a code, smsCode and checkFalg "0" are sent; without one, checkFalg "1" is
				// sent.
				if (password != null) {
					m.put("smsCode", password);
					m.put("checkFalg", "0");
				} else {
					m.put("checkFalg", "1");
				}

				AnnuitySmsHelper.sendRequest((NewEPayCardMainActivity) context, payPermissionRequest, m, true, AnnuityUrls.url);
			}
		});

	}

	/**
	 * 设置短信提醒
	 */
	private void setSmsRemind(final int position, final String smsRemind) {

		// Success only updates the cache, since the label was already changed on selection;
		// failure and connection errors rebind to restore the previous label.
		smsRemindRequest = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean success = json.getBoolean("SUCCESS");

				if (!success) { 							// 修改失败
					handleDefaultErr(json);
					View view = container.getChildAt(position);
					//刷新局布
					bindItem(position, view);
				} else {									// 修改成功
					// Keeps the cache in line with the label so that later rebinds show the chosen
					// setting.
					cardInfos.get(position).setSmsRemind(smsRemind);
				}
			}

			@Override
			protected void handleConnException(HttpResult result) {
				super.handleConnException(result);
				Logger.debug("KLM------>设置短信提醒：网络连接问题");

				View view = container.getChildAt(position);
				//刷新局布
				bindItem(position, view);
			}
		};

		AnnuitySmsHelper.runWithLogin(new AnnuityLoginListener(context) {

			@Override
			protected void doTransfer() {
				HashMap<String, String> m = new HashMap<String, String>();
				m.put("TXCODE", "SJXE84");
				m.put("CrCrd_CardNo", cardNumbers.get(position));
				m.put("Warn_Ind", smsRemind);
				// This request sends no SMS code and uses checkFalg "1".
				m.put("checkFalg", "1");

				AnnuitySmsHelper.sendRequest((NewEPayCardMainActivity) context, smsRemindRequest, m, true, AnnuityUrls.url);
			}
		});

	}

	/**
	 * Sends the detail query with the SMS code entered in the dialog. On success it writes
	 * straight to the row's holder instead of calling bindItem, and sets cvvShown so that later
	 * expand and collapse clicks show the full number.
	 */
	private void queryCardDetail(final int position, final String password) {		

		cardDetailRequest = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean success = json.getBoolean("SUCCESS");

				if (!success) { 							// 查询失败
					handleDefaultErr(json);
				} else {									// 查询成功
					// The row is found by position, relying on the container's child order.
					ViewHolder hd = (ViewHolder) container.getChildAt(position).getTag();
					hd.detailsLayout.setVisibility(View.GONE);
					hd.detailsContent.setVisibility(View.VISIBLE);
					hd.expireDateLayout.setVisibility(View.VISIBLE);					

					// 显示完整卡号
					hd.cardNameText.setText(cardNumbers.get(position));
					
					// 显示CVV2
					hd.cvvText.setText(json.getString("CVV2_Val"));
					// 显示有效期
					hd.expireDateText.setText(formatValidDate(json.getString("CrCrd_Crd_Vld_Dt")) + "(月/年)");
					
					// Recording the flag makes the header handler show the unmasked number from
					// now on.
					cvvShown.set(position, true);
				}

				doAfter200(success);
			}
		};	

		AnnuitySmsHelper.runWithLogin(new AnnuityLoginListener(context) {

			@Override
			protected void doTransfer() {
				HashMap<String, String> m = new HashMap<String, String>();
				m.put("TXCODE", "SJXE89");
				m.put("CrCrd_CardNo", cardNumbers.get(position));
				// The request sends transaction code SJXE89, Svc_ID "3", the card number, the SMS
				// code and checkFalg "0".
				m.put("Svc_ID", "3");
				m.put("smsCode", password);
				m.put("checkFalg", "0");

				AnnuitySmsHelper.sendRequest((NewEPayCardMainActivity) context, cardDetailRequest, m, true, AnnuityUrls.url);
			}

		});

	}
	
	/**
	 * 格式化有效期
	 */
	private String formatValidDate(String d) {
		// Moves the first two characters after a slash: "2712" becomes "12/27". The input needs at
		// least two characters, otherwise substring throws.
		return d.substring(2, d.length()) + "/" + d.substring(0, 2);
	}

	/**
	 * Returns the integer form of s when it parses: "05000" gives "5000" and "+5" gives "5".
	 * Decimals, empty text and values outside the int range throw NumberFormatException and are
	 * returned unchanged.
	 */
	private String normalizeLimit(String s) {
		try {
			return "" + Integer.valueOf(s);
		} catch (NumberFormatException e) {
			return s;
		}
	}
}
