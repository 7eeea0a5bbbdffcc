/*
 * Shared helpers for the exchange screens. They cover lookups between currency and cash-type names
 * and codes, comma splitting, the common fields added to a request map, reading account rows from
 * the local database as JSON, and a one-button result dialog. The three lookup maps are public
 * static and shared by all callers. Each lookup method answers one fixed code itself and otherwise
 * returns the map's entry, or null when there is none. fillCommonRequestParams takes its date and
 * time fields from currentDateTimeParts.
 */
package com.symetor.invest.personalExchange.view.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.common.listener.DatabaseBridge;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogLayoutParams;
import com.symetor.mbs.personalassert.util.SqlBuilder;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结售汇工具类
 */
public class ExchangeUtils {
	/**
	 * 币种数组
	 */
	public static HashMap<String, String> currencyNameByCode = new HashMap<String, String>();
	/**
	 * 币种数组，code
	 */
	public static HashMap<String, String> currencyCodeByName = new HashMap<String, String>();
	/**
	 * 钞汇类字符串数组
	 */
	public static HashMap<String, String> cashCurrencyNameByCode = new HashMap<String, String>();
	/**
	 * 当前币种
	 */
	public static String currentCurrency;

	/**
	 * 获取当前系统时间
	 * 
	 * @return
	 */
	public static String[] currentDateTimeParts() {
		// Builds the date and time with an "a" separator and splits on it. Element 0 is the year,
		// Calendar.MONTH value and day run together without padding. Element 1 is
		// hour:minute:second, so 9, 5 and 7 give "9:5:7".
		Calendar calendar = Calendar.getInstance();
		String timeStr = "";
		String y = calendar.get(Calendar.YEAR) + "";

		String m = calendar.get(Calendar.MONTH) + "";
		String d = calendar.get(Calendar.DAY_OF_MONTH) + "";
		String h = calendar.get(Calendar.HOUR_OF_DAY) + ":";
		String s = calendar.get(Calendar.MINUTE) + ":";
		String ms = calendar.get(Calendar.SECOND) + "";
		timeStr = y + m + d + "a" + h + s + ms;

		return timeStr.split("a");
	}

	/**
	 * 将string分成多个，外汇 另一个地方，空格后紧跟逗号
	 * 
	 * @param value
	 * @return
	 */
	public static String[] splitItems(String value) {
		// Null or empty input returns null, not an empty array, so callers must check before
		// indexing.
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		// Prefers the space-comma separator when it is present. "A ,B" and "A,B" both give
		// ["A","B"], but "A ,B,C" gives ["A","B,C"].
		if (value.contains(" ,"))
			return value.split(" ,");
		else
			return value.split(",");
	}

	/**
	 * 将string分成多个,小写逗号
	 * 
	 * @param value
	 * @return
	 */
	public static String[] splitCsv(String value) {
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		return value.split(",");
	}

	/**
	 * 判断是否含有12,16,14标识账号
	 * 
	 * @param code
	 *            标识码
	 * @return
	 */
	public static Boolean isSpecialType(String code) {
		// This is a substring match, so any code containing 12, 14 or 16 anywhere, such as "212",
		// counts. A null code throws NullPointerException.
		if (code.contains("12") || code.contains("16") || code.contains("14"))
			return true;
		return false;
	}

	/**
	 * 将币种代码转换为名称
	 * 
	 * @param code
	 * @return name
	 */
	public static String currencyCodeToName(String code) {
		// "156" is answered directly, so it needs no entry in currencyNameByCode.
		if ("156".equals(code)) {
			return "人民币";
		} else
			return currencyNameByCode.get(code);
	}

	/**
	 * 将币种名码转换为编码
	 * 
	 * @param name
	 * @return code
	 */
	public static String currencyNameToCode(String name) {
		// "人民币" is answered directly, so it needs no entry in currencyCodeByName.
		if ("人民币".equals(name)) {
			return "156";
		} else
			return currencyCodeByName.get(name);
	}

	/**
	 * 将钞汇类代码转换为名称
	 * 
	 * @param code
	 * @return
	 */
	public static String cashCurrencyToName(String code) {
		// "01" is answered directly; every other code depends on cashCurrencyNameByCode.
		if ("01".equals(code)) {
			return "人民币";
		} else
			return cashCurrencyNameByCode.get(code);
	}

	/**
	 * 接口请求基本参数设定
	 */
	public static void fillCommonRequestParams(HashMap<String, String> Params) {
		// 获取系统时间
		String[] dateArr = currentDateTimeParts();
		if (dateArr == null)
			return;
		String date = dateArr[0];
		String time = dateArr[1];
		// Overwrites any same keys already in Params. TXN_INSID comes from the session's SGN_INST
		// value.
		Params.put("TXN_INSID",
				CcbApplication.jsonResults().getValue("SGN_INST"));
		Params.put("TXN_ITT_CHNL_ID", "00060700000000000000000");// 交易渠道号
		Params.put("TXN_ITT_CHNL_CGY", "10030006"); // 渠道类别
		Params.put("TXN_DT", date); // 交易日期
		Params.put("TXN_TM", time); // 交易时间
		Params.put("TXN_STFF_ID", "000000"); // 交易员工号
		Params.put("MULTI_TENANCY_ID", "CN000"); // 租户号
		Params.put("LNG_ID", "zh-cn"); // LNG_ID 语言ID
		Params.put("STATE", "CHN"); // STATE
		Params.put("CHNLCODE", "010400");
	}

	
	/**
	 * 查询需要的信息
	 */
	public static JSONObject queryAccountsAsJson(String sql)
			throws JSONException {
		Cursor cursor = null;
		try {
			SqlBuilder builder = new SqlBuilder();
			// The sql argument goes through SqlBuilder.encryptQuotedValues before it is run.
			String query = builder.encryptQuotedValues(sql);
			// A null cursor is logged and returns null. Any exception while reading or parsing is
			// also logged and returns null, and the finally block closes the cursor in every case.
			cursor = DatabaseBridge.query(query);
			if (cursor == null) {
				Logger.error("结售汇无法获取到账号列表数据");
				return null;
			}
			cursor.moveToFirst();
			String[] fields = cursor.getColumnNames();
			int rows = cursor.getCount();
			String dataStr = "";
			for (int i = 0; i < rows; i++) {
				cursor.moveToPosition(i);
				dataStr += "{";
				for (int n = 0; n < fields.length; n++) {
					String value = cursor.getString(n);
					value = builder.decrypt(value).trim();
					// Each cell is decrypted and trimmed, then backslashes and single quotes are
					// escaped, because the text is assembled as single-quoted JSON.
					value = value.replace("\\", "\\\\").replace("'", "\\'");
					String key = fields[n];
					if (n == fields.length - 1) {
						dataStr += "'" + key + "'" + ":'" + value + "'";
					} else {
						dataStr += "'" + key + "'" + ":'" + value + "',";
					}
				}
				if (i == rows - 1) {
					dataStr += "}";
				} else {
					dataStr += "},";
				}
			}
			// For one row whose columns A and B hold x and y, the text is
			// {'data':[{'A':'x','B':'y'}],'count':1}. With zero rows it is {'data':[],'count':0}.
			// org.json accepts the single quotes.
			dataStr = "{'data':[" + dataStr + "],'count':" + rows + "}";

			return new JSONObject(dataStr);
		} catch (Exception e) {
			Logger.error(e.toString());
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	


	/**
	 * 交易结果成功弹出框
	 */
	public static void showResultDialog(final Context parentContext,
			Context context,String str,String title,String text) {
		// The dialog is built from parentContext, but its layout is inflated with context. With
		// setCancelable(false), back and outside touches do not close it, so only its single
		// button, labelled str, dismisses it.
		final Dialog dlg_mofidy_pwd = new AlertDialog.Builder(parentContext)
				.create();
		// show is called first, so the window size and content set below are applied to a dialog
		// already on screen.
		dlg_mofidy_pwd.show();
		LayoutInflater flater = LayoutInflater.from(context);
		View v = flater.inflate(R.layout.invest_personalexchange_dlg_with_checkbox, null);
		dlg_mofidy_pwd.setCancelable(false);
		dlg_mofidy_pwd.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DialogLayoutParams.defaultParams);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		dlg_mofidy_pwd.getWindow().setContentView(v, params);
		v.findViewById(R.id.v_dlg_line).setVisibility(View.GONE);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_dlg_title);
		TextView tv_content = (TextView) v.findViewById(R.id.tv_dlg_content);
		tv_content.setText(text);
		tv_title.setText(title);
		// Hides the left button and divider so only the right button remains.
		v.findViewById(R.id.dlg_left_btn).setVisibility(View.GONE);
		Button ok_btn = (Button)v.findViewById(R.id.dlb_right_btn);
		ok_btn
			.setText(str);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg_mofidy_pwd.dismiss();
			}
		});

	}
  
}
