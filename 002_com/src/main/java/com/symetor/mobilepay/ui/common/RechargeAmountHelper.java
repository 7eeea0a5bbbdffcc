package com.symetor.mobilepay.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值金额记录：按地区保存最近使用的充值金额，可从列表中选回输入框。
 */
public class RechargeAmountHelper {

	private static final String PREFS_NAME = "recharge_amount";
	private static final int MAX_COUNT = 5;

	private Context context;
	private String areaCode;
	private EditText amountEdit;

	public RechargeAmountHelper(Context context, String areaCode, EditText amountEdit) {
		this.context = context;
		this.areaCode = areaCode;
		this.amountEdit = amountEdit;
	}

	/**
	 * 最近使用的金额在前，重复的金额只保留一次，最多保留 5 个
	 */
	public void saveAmount(String amount) {
		if (amount == null || amount.length() == 0) {
			return;
		}
		List<String> amounts = loadAmounts();
		amounts.remove(amount);
		amounts.add(0, amount);
		while (amounts.size() > MAX_COUNT) {
			amounts.remove(amounts.size() - 1);
		}
		StringBuilder sb = new StringBuilder();
		for (String a : amounts) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(a);
		}
		getPrefs().edit().putString(key(), sb.toString()).commit();
	}

	public void showAmountList() {
		final List<String> amounts = loadAmounts();
		if (amounts.isEmpty()) {
			Toast.makeText(context, "暂无充值金额记录", Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(context).setTitle("最近充值金额")
				.setItems(amounts.toArray(new String[amounts.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						amountEdit.setText(amounts.get(which));
						amountEdit.setSelection(amountEdit.getText().length());
					}
				}).show();
	}

	private List<String> loadAmounts() {
		List<String> amounts = new ArrayList<String>();
		String saved = getPrefs().getString(key(), "");
		for (String a : saved.split(",")) {
			if (a.length() > 0) {
				amounts.add(a);
			}
		}
		return amounts;
	}

	private SharedPreferences getPrefs() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private String key() {
		return "amounts_" + areaCode;
	}
}
