/*
 * Builds a demand-to-time-deposit screen whose starting layout depends on the "typeId" intent
 * extra, and lets the user pick a deposit term or a transaction type from a list in a bottom
 * popup. Tapping one of the two choice rows sets mode. createPopup then rebuilds the option list
 * through loadOptions and makes a fresh PopupWindow, and showPopup displays it. The fields mode,
 * list and selectedIndex are shared by the row, item and OK handlers, so createPopup must run
 * before showPopup. The next button forwards selectedIndex to the confirm screen.
 */
package com.symetor.transfer.hzd;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.EditTextHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 活期转定期页面
 */
public class TransferHzdChoiceDateActivity extends CcbBaseAct {

	// 下拉框数据
	private List<HashMap<String, String>> list;

	/**
	 * Selects which option set loadOptions builds and how the item and OK handlers read a row: 0
	 * for deposit terms, 1 for transaction types, and any other value takes the account branch of
	 * the OK handler.
	 */
	private int mode = 0;

	// 下拉框
	private PopupWindow popupWindow;
	// 下拉框选项列表
	private ListView optionList;
	// 下拉框选项列表适配器
	private AccountListAdapter optionAdapter;

	private Button cancelButton;
	private Button okButton;

	/**
	 * Position of the last tapped row in whichever list was open last, or -1 until a row is
	 * tapped. It is kept across popup reopens, so it can point past the end of a shorter list.
	 */
	private int selectedIndex = -1;

	private TextView depositText;
	private TextView typeLabel; 

	private TextView transactionText;
	private TextView inputLabel;

	private EditText inputText;
	private TextView accountText;

	private ImageView imageView;

	private RelativeLayout depositLayout;

	private String deposit;// 存期

	private String transactionType;// 业务类型

	private TextView transferInAccountView;

	private RelativeLayout transactionLayout;
	private RelativeLayout loadeAccountLayout;

	private int typeId;
	private Button confirmLoadeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_hzd_choice_ccbcnchdue_query);
		mContext = this;

		super.useDefaultTitle("活期转定期", false, true);
		confirmLoadeButton = (Button) findViewById(R.id.nextButton);
		depositText = (TextView) this.findViewById(R.id.toDeposit);
		typeLabel = (TextView) this.findViewById(R.id.typeLabel);
		transactionText = (TextView) this.findViewById(R.id.toTransaction);
		transferInAccountView = (TextView) this
				.findViewById(R.id.transferInAccount);

		// The extra arrives as a string, and a non-numeric value makes Integer.valueOf throw
		// NumberFormatException. An empty or missing value leaves every layout as the XML declares
		// it and mode at 0.
		String str = getIntent().getStringExtra("typeId");
		depositLayout = (RelativeLayout) findViewById(R.id.layout_choice_account_target);
		transactionLayout = (RelativeLayout) findViewById(R.id.layout_choice_account_transaction);
		loadeAccountLayout = (RelativeLayout) findViewById(R.id.layout_choice_source_account);
		if (!BtwapUtils.isEmpty(str)) {
			typeId = Integer.valueOf(str);
			switch (typeId) {
			case 0:
				mode = 0;
				depositLayout.setVisibility(View.VISIBLE);
				transactionLayout.setVisibility(View.GONE);
				this.findViewById(R.id.account_view).setVisibility(View.VISIBLE);

				break;
			case 1:
				mode = 1;
				depositLayout.setVisibility(View.GONE);
				findViewById(R.id.booking_menu_divider).setVisibility(View.VISIBLE);
				transactionLayout.setVisibility(View.VISIBLE);
				break;
			// Case 2 does not assign mode, so it keeps its initial 0. A typeId outside 0 to 2
			// matches no case and changes nothing.
			case 2:
				depositLayout.setVisibility(View.GONE);
				transactionLayout.setVisibility(View.GONE);
				transferInAccountView.setVisibility(View.VISIBLE);
				loadeAccountLayout.setVisibility(View.GONE);
			}
		}

		confirmLoadeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						TransferHzdConfirmActivity.class);
				// Sent as text, so with no row tapped the confirm screen receives "-1". The value
				// is a row position, not an id from the option maps.
				intent.putExtra("typeId", selectedIndex + "");
				startActivity(intent);
			}
		});

		depositLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mode has to be set before createPopup, because loadOptions and the adapter both
				// read it to pick the option set.
				mode = 0;
				createPopup();
				showPopup();
			}
		});

		transactionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mode = 1;
				createPopup();
				showPopup();
			}
		});

		inputLabel = (TextView) this.findViewById(R.id.inputLabel);
		inputText = (EditText) this.findViewById(R.id.input);
		EditTextHelper.setup(inputText, mContext);
		inputLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppHelper.enableFocus(inputText);
			}
		});

		accountText = (TextView) this.findViewById(R.id.selectedAccount);
		// 账户help
		imageView = (ImageView) findViewById(R.id.accountHelp);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppHelper
						.createMessageDialog(
								getResources().getString(R.string.account_help),
								getResources()
										.getString(R.string.account_help_info));
			}
		});

	}

	/**
	 * 创建PopupWindow
	 */
	private void createPopup() {
		// Rebuilds list from scratch on every open, so the adapter and handlers below see the rows
		// for the current mode.
		loadOptions();
		/* 加载弹出框布局 */
		LayoutInflater layoutInflater = getLayoutInflater();
		final View popupView = layoutInflater
				.inflate(R.layout.dialog_list_for_account, null);
		optionList = (ListView) popupView.findViewById(R.id.optionList);
		// selectedIndex is handed to the adapter at creation; a tap updates it and the adapter's own
		// index.
		optionAdapter = new AccountListAdapter(mContext, list, selectedIndex,
				mode);
		optionList.setAdapter(optionAdapter);
		optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mode == 0) {
					HashMap<String, String> obj = (HashMap<String, String>) optionList
							.getItemAtPosition(position);
					// Only the label is kept here and shown later by the OK handler. A term tapped
					// in an earlier popup stays in deposit until another term is tapped.
					deposit = obj.get("deposit");

				} else if (mode == 1) {
					HashMap<String, String> obj = (HashMap<String, String>) optionList
							.getItemAtPosition(position);
					transactionType = obj.get("transactionType");

				}
				selectedIndex = position;
				optionAdapter.setSelectedIndex(position);
				// Marks the rows invalid so the ListView redraws them with the new highlighted
				// index.
				optionAdapter.notifyDataSetInvalidated();

			}
		});

		cancelButton = (Button) popupView
				.findViewById(R.id.cancelButtonInDialog);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});

		okButton = (Button) popupView.findViewById(R.id.okButtonInDialog);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mode == 0) {
					depositText.setTextColor(getResources().getColor(
							R.color.ebank_blue));
					depositText.setTextSize(15);
					depositText.setText(deposit);
				} else if (mode == 1) {
					// Reads the row tapped last (selectedIndex); with no row of this list tapped
					// yet the popup stays open.
					if (selectedIndex < 0 || selectedIndex >= list.size()) {
						// For example, tapping row 4 in the five-term list leaves selectedIndex at
						// 4, which is past the end of the two-row transaction list.
						return;
					}
					// codeType is the label shown on the screen, and the transactionId of the same
					// row decides whether the type label changes.
					String codeType = list.get(selectedIndex).get(
							"transactionType");
					String id = list.get(selectedIndex).get("transactionId");
					if (!BtwapUtils.isEmpty(id)) {
						// Both branches reveal the deposit-term row. Any id other than 1, which in
						// loadOptions is only the second row with id "2", also renames typeLabel
						// to 子账户.
						if (Integer.valueOf(id) == 1) {
							depositLayout.setVisibility(View.VISIBLE);
						} else {
							typeLabel.setText("子账户");

							depositLayout.setVisibility(View.VISIBLE);
						}

					}
					transactionText.setTextColor(getResources().getColor(
							R.color.ebank_blue));
					transactionText.setTextSize(15);
					transactionText.setText(codeType);

				} else {
					// Reached when mode is neither 0 nor 1; it takes accountName from the row at
					// selectedIndex and shows it in the deposit text.
					String label = list.get(selectedIndex).get("accountName");
					depositText.setTextColor(getResources().getColor(
							R.color.ebank_blue));
					depositText.setTextSize(15);
					depositText.setText(label);
				}
				dismissPopup();
			}
		});

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The popup is half the screen height and the full width; for example, a display 1920
		// pixels tall gives 960.
		int canvasHeight = metrics.heightPixels / 2;
		if (popupWindow != null) {
		}
		popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.FILL_PARENT, canvasHeight, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点击菜单上方区域时关闭弹出框
				int height = popupView.findViewById(R.id.pulldown_menu)
						.getTop();

				// Only an ACTION_UP above the top of pulldown_menu, measured in popup-view
				// coordinates, closes the popup. Returning true consumes every touch on the
				// popup's root view.
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismissPopup();
					}
				}
				return true;
			}
		});

	}

	/**
	 * 加载下拉框选项
	 */
	private void loadOptions() {

		// A new list is built on every call, so a position only means something for the list that
		// is current. Mode 0 gives five rows, mode 1 gives two and mode 2 gives five.
		list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map;
		switch (mode) {
		case 0: {
			map = new HashMap<String, String>();
			// depositId is stored, but the handlers read only the deposit label.
			map.put("depositId", "1");
			map.put("deposit", "三个月");
			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("depositId", "2");
			map2.put("deposit", "六个月");
			HashMap<String, String> map3 = new HashMap<String, String>();
			map3.put("depositId", "3");
			map3.put("deposit", "一年");
			HashMap<String, String> map4 = new HashMap<String, String>();
			map4.put("depositId", "4");
			map4.put("deposit", "两年");
			HashMap<String, String> map5 = new HashMap<String, String>();
			map5.put("depositId", "5");
			map5.put("deposit", "三年");
			list.add(map);
			list.add(map2);
			list.add(map3);
			list.add(map4);
			list.add(map5);
			break;
		}
		case 1: {
			map = new HashMap<String, String>();
			// The OK handler reads transactionId: "1" keeps the type label and "2" renames it.
			map.put("transactionId", "1");
			map.put("transactionType", "开户");
			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("transactionId", "2");
			map2.put("transactionType", "续存");
			list.add(map);
			list.add(map2);
			break;
		}
		case 2: {
			map = new HashMap<String, String>();
			// The five account rows are identical, so only their position tells them apart.
			map.put("accountNo", "6227***1234");
			map.put(
					"accountName",
					"人民币，零存整取，一年，钞，开户日期:20131015，笔号：1，开户金额：100.00");
			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("accountNo", "6227***1234");
			map2.put(
					"accountName",
					"人民币，零存整取，一年，钞，开户日期:20131015，笔号：1，开户金额：100.00");
			HashMap<String, String> map3 = new HashMap<String, String>();
			map3.put("accountNo", "6227***1234");
			map3.put(
					"accountName",
					"人民币，零存整取，一年，钞，开户日期:20131015，笔号：1，开户金额：100.00");
			HashMap<String, String> map4 = new HashMap<String, String>();
			map4.put("accountNo", "6227***1234");
			map4.put(
					"accountName",
					"人民币，零存整取，一年，钞，开户日期:20131015，笔号：1，开户金额：100.00");
			HashMap<String, String> map5 = new HashMap<String, String>();
			map5.put("accountNo", "6227***1234");
			map5.put(
					"accountName",
					"人民币，零存整取，一年，钞，开户日期:20131015，笔号：1，开户金额：100.00");
			list.add(map);
			list.add(map2);
			list.add(map3);
			list.add(map4);
			list.add(map5);
			break;
		}
		}
	}

	/**
	 * 显示popupWindw
	 */
	public void showPopup() {
		// 设置popupWindow的显示和消失动画
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

		// 在底部显示
		popupWindow.showAtLocation(depositLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 销毁弹出框
	 */
	public void dismissPopup() {
		// Called from the cancel button, the OK handler and the touch handler, all of which
		// createPopup creates after it has set popupWindow.
		popupWindow.dismiss();
	}

}
