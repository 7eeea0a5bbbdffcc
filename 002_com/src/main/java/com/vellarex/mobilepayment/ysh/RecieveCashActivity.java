/*
 * Drives the first cashier screen, where the user picks a business type, then payment content and
 * period from pop-up lists, and fills in phone and bill number fields. onClick maps each tapped
 * row to its option list and a type code. showOptionDialog shows that list, and the item listener
 * records the pick in the shared selectedOption field. The dialog's OK button writes the pick to
 * the row and calls applySelection, which shows or hides the dependent rows. The next button
 * forwards the business type plus the values of the visible rows, as extras, to
 * RecieveFillInfoActivity.
 */
package com.vellarex.mobilepayment.ysh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.common.ui.PopupDialog;
import com.brinolin.main.R;
import com.vellarex.mobilepayment.ysh.adapter.BankAccountListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银台首页 1、缴费项目信息
 * 
 */
public class RecieveCashActivity extends BaseActivity {

	/**
	 * Rows whose visibility applySelection toggles; the next button checks their visibility to
	 * decide which inputs to forward.
	 */
	private RelativeLayout sumRow, periodRow, typeRow, contentRow, phoneRow;
	private TextView periodValueView, typeValueView, contentValueView;
	private EditText phoneInput,cardInput;
	private ListView optionListView;
	/**
	 * Fixed choices built in initOptions; applySelection compares picks against exact strings from
	 * these lists, so editing an entry here changes which rows appear.
	 */
	private List<Object> typeOptions, contentOptions, periodOptions;
	/**
	 * Last item tapped in the open dialog, stored as a String; onClick resets it to an empty
	 * string before each dialog opens, and the OK button treats that empty value as no pick.
	 */
	private Object selectedOption;
	/**
	 * Replaced on every showOptionDialog call; the item listener reads this field, so it refers to
	 * the adapter of the newest dialog.
	 */
	private BankAccountListAdapter optionAdapter;
	private Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recieve_cash);
		// Setup errors are printed and swallowed, leaving the screen open with whatever views were
		// bound before the failure.
		try {
			initTitleBar("收银台", null);
			bindViews();
            initOptions();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * In applySelection only "示例商户" and "4--公共月期次" get their own branch; the other type and
     * content entries share the else branch, and period picks change no rows.
     */
    private void initOptions(){
        typeOptions = new ArrayList<Object>();
        typeOptions.add("电信ASDL宽带充值");
        typeOptions.add("电信固话充值");
        typeOptions.add("电信小灵通");
        typeOptions.add("示例商户");

        contentOptions = new ArrayList<Object>();
        contentOptions.add("3--公共1");
        contentOptions.add("4--公共月期次");
        contentOptions.add("5--不指定客户指定金额");
        contentOptions.add("6--不指定客户不指定金额");

        periodOptions = new ArrayList<Object>();
        periodOptions.add("04期");
        periodOptions.add("05期");
        periodOptions.add("06期");
        periodOptions.add("07期");
    }

	private void bindViews() {
		typeRow = (RelativeLayout) findViewById(R.id.ysh_recieve_cash_business_type_row);
		typeValueView = (TextView) findViewById(R.id.ysh_recieve_cash_business_type_value);
        phoneRow = (RelativeLayout) findViewById(R.id.ysh_recieve_cash_phone_row);
        phoneInput = (EditText) findViewById(R.id.ysh_account_info_from_account_value_edit);
        contentRow = (RelativeLayout) findViewById(R.id.ysh_recieve_cash_phone_row_content_row);
        contentValueView = (TextView) findViewById(R.id.ysh_account_info_to_account_value_view);
        sumRow = (RelativeLayout) findViewById(R.id.ysh_recieve_cash_phone_row_sum_row);
		cardInput = (EditText) findViewById(R.id.ysh_account_info_cash_card_edit);
        periodRow = (RelativeLayout) findViewById(R.id.ysh_recieve_cash_phone_row_period_row);
        periodValueView = (TextView) findViewById(R.id.ysh_account_info_cash_period_value_view);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		View optionRow = null;
		TextView optionValueView = null;
		List<Object> options = null;
		// Type codes 273, 274 and 275 tag the type, content and period lists; applySelection acts
		// on the first two only.
		int type = 0;
		// After the reset, pressing OK without tapping any item keeps the current choice.
		selectedOption = "";
		if (v.getId() == R.id.ysh_recieve_cash_business_type_row
				|| v.getId() == R.id.ysh_recieve_cash_business_type_value_tip) {
			optionRow = typeRow;
			optionValueView = typeValueView;
			options = typeOptions;
			type = 273;

			showOptionDialog(optionRow, optionValueView, options, type);
		} else if (v.getId() == R.id.ysh_recieve_cash_phone_row_content_row_value_view
				|| v.getId() == R.id.ysh_recieve_cash_phone_row_content_row) {
			optionRow = contentRow;
			optionValueView = contentValueView;
			options = contentOptions;
			type = 274;

			showOptionDialog(optionRow, optionValueView, options, type);
		}else if (v.getId() == R.id.ysh_recieve_cash_phone_row_period_row_value_view
                || v.getId() == R.id.ysh_recieve_cash_phone_row_period_row) {
            optionRow = periodRow;
            optionValueView = periodValueView;
            options = periodOptions;
            type = 275;

            showOptionDialog(optionRow, optionValueView, options, type);
        }

		if (v.getId() == R.id.ysh_recieve_cash_next_btn) {// 确认按钮的处理
			Intent intent = new Intent(context,
					RecieveFillInfoActivity.class);
			// 所选业务与显示着的输入交给下一页
			intent.putExtra("businessType", typeValueView.getText().toString());
			// Hidden rows send an empty string; e.g. after picking "示例商户" the phone row is gone,
			// so payer is "" whatever was typed earlier.
			intent.putExtra("payer", phoneRow.getVisibility() == View.VISIBLE ? phoneInput.getText().toString().trim() : "");
			intent.putExtra("content", contentRow.getVisibility() == View.VISIBLE ? contentValueView.getText().toString() : "");
			intent.putExtra("barTimes", periodRow.getVisibility() == View.VISIBLE ? periodValueView.getText().toString() : "");
			intent.putExtra("barNumber", sumRow.getVisibility() == View.VISIBLE ? cardInput.getText().toString().trim() : "");
			startActivity(intent);
		}
	}

	private void setRowBackground(View rowView, int backgroundId) {
		rowView.setBackgroundResource(backgroundId);
	}

	/**
	 * 点击某个业务类型打开的选项对话框
	 * 
	 * @param optionRow
	 * @param optionValueView
	 * @param options
	 * @param type
	 */
	private void showOptionDialog(View optionRow, TextView optionValueView,
			List<Object> options, int type) {
		// A fresh list layout, adapter and PopupDialog are built on each call, so nothing carries
		// over from an earlier dialog except through selectedOption, which onClick has already
		// cleared.
		View view = LayoutInflater.from(this).inflate(R.layout.ysh_account_option,
				null);
		optionListView = (ListView) view
				.findViewById(R.id.ysh_account_option_list_view);
		// Copied into final locals so the anonymous OK listener can still use them after this
		// method returns.
		final int optionType = type;
		final PopupDialog dialog = new PopupDialog();
		optionAdapter = new BankAccountListAdapter(context, options);
		
		setOptionListViewListner();
		optionListView.setAdapter(optionAdapter);
		
		final TextView valueView = optionValueView;
		
		final View row = optionRow;
		((Button) view.findViewById(R.id.ysh_account_option_cancel_btn))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		((Button) view.findViewById(R.id.ysh_account_option_ok_btn))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						// The dialog closes before the check, so OK with no tapped item just
						// dismisses and leaves the row text and layout unchanged.
						if ("".equals(selectedOption)) {
							return;
						}
						valueView.setText(selectedOption
								.toString());
						// The text is set before applySelection runs, so the row shows the pick
						// even for type 275, which the switch ignores.
						applySelection(selectedOption, optionType);
					}
				});

		dialog.show(row, view);
	}

	private void setOptionListViewListner() {
		// Tapping an item only marks its position in the adapter and records its text; nothing is
		// applied until OK.
		optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				optionAdapter.setSelectedPosition(position);

				selectedOption = optionAdapter.getItem(position).toString();
			}
		});
	}

	@SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
	private void applySelection(Object value, int type) {
		String optionStr = value.toString();
		// typeRow is given the center background on every selection, whichever list the pick came
		// from.
		setRowBackground(typeRow, R.drawable.ysh_item_center_bg);
		//每一次选择事件发生，“电话输入”、“缴费内容”、“缴费期数”、“缴费号码”的显示必须保持初始状态。
		if(phoneRow.getVisibility()==View.GONE){
			phoneInput.setText("");
			phoneInput.setHint("请输入电话号码");
		}
		if(contentRow.getVisibility()==View.GONE){
			contentValueView.setText("请选择缴费内容");
		}
		if(periodRow.getVisibility()==View.GONE){
			periodValueView.setText("请选择缴费期次");
			cardInput.setText("");
			cardInput.setHint("请输入缴费号码");
		}
		/*
		 * 判断选择的业务类型。
		 */
		switch (type) {
			case 273:
				// The sample merchant uses the content picker instead of a phone number: picking
				// it shows contentRow with the bottom background and hides phoneRow, while any
				// other type shows phoneRow as the last row.
				if (optionStr.equals("示例商户")) {
					contentRow.setVisibility(View.VISIBLE);
					setRowBackground(contentRow,R.drawable.ysh_item_bottom_bg);
					phoneRow.setVisibility(View.GONE);
				}else{
					contentRow.setVisibility(View.GONE);
					setRowBackground(phoneRow,R.drawable.ysh_item_bottom_bg);
					phoneRow.setVisibility(View.VISIBLE);//显示电话号码输入框
				}
				// A new type hides the sum and period rows and resets the content text in both
				// branches, so content must be chosen again.
				sumRow.setVisibility(View.GONE);
				periodRow.setVisibility(View.GONE);
				contentValueView.setText("请选择缴费内容");
				break;
				//判断选择的缴费内容
			case 274:
				// The monthly-period content needs both a period and a bill number, so both rows
				// appear; any other content shows only the sum row. contentRow goes back to the
				// center background because rows now follow it.
				if (optionStr.equals("4--公共月期次")) {
					periodRow.setVisibility(View.VISIBLE);
					sumRow.setVisibility(View.VISIBLE);
					setRowBackground(contentRow,R.drawable.ysh_item_center_bg);//以前被设为了底部背景，现还原
				}else{
					periodRow.setVisibility(View.GONE);
					setRowBackground(contentRow,R.drawable.ysh_item_center_bg);
					sumRow.setVisibility(View.VISIBLE);
				}
				break;
		}
	}
}
