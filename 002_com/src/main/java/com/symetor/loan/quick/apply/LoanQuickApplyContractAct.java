/*
 * Shows the loan contract for a quick loan application. onCreate takes the application data from
 * the launching intent. The onStartConn hook calls requestContract, which queues a login-wrapped
 * request built from that data. On success the response handler merges the returned fields into
 * the same map and calls showContract. showContract fills an asset text template with map and
 * session values, writing the amount in Chinese capitals through toChineseAmount.
 */
package com.symetor.loan.quick.apply;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanQuickApplyContractAct extends CcbBaseAct {

	/**
	 * Shared by the request builder, the response handler and showContract; the handler adds every
	 * returned key to it before showContract reads it.
	 */
	private ParceableMap dataMap = new ParceableMap();
	private TextView headerView;
	private TextView contractView;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle intentExtra = getIntent().getBundleExtra("extra");
		if (intentExtra != null) {
			dataMap = intentExtra.getParcelable("data_to_send");
			if (dataMap != null) {
				Logger.info("传递过来的数据" + dataMap.toString());
			} else {
				Logger.error("未传递过来的数据1");
			}
		} else {
			Logger.error("未传递过来的数据2");
		}
		setContentView(R.layout.view_quick_loan_contract);
		context = this;
		setupTitle();
		initViews();
	}

	private void setupTitle() {
		super.useDefaultTitle("“快e贷”借款合同", false, true);
	}

	@Override
	public void onStartConn() {
		requestContract();
	}

	private void initViews() {
	}

	private void showContract() {
		headerView = (TextView) findViewById(R.id.header_view);
		contractView = (TextView) findViewById(R.id.contract_view);

		// The whole asset is read into memory through a 1 KB buffer and decoded with the platform
		// default charset.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			is = getAssets()
					.open("loan/loan_contract.txt");
			byte[] readBuffer = new byte[1024];
			int readLen = 0;
			while ((readLen = is.read(readBuffer, 0, readBuffer.length)) != -1) {
				out.write(readBuffer, 0, readLen);
			}
			out.flush();
			String str = new String(out.toByteArray());
			// A ten-character date such as yyyy/MM/dd becomes yyyy年MM月dd日; any other length,
			// including the empty fallback, is used unchanged.
			String beginDate = (dataMap.getValue("BEGINDATE") == null ? ""
					: dataMap.getValue("BEGINDATE"));
			String endDate = (dataMap.getValue("ENDDATE") == null ? ""
					: dataMap.getValue("ENDDATE"));
			if (beginDate.length() == 10) {
				beginDate = beginDate.replaceFirst("\\/",  "年")
						.replaceFirst("\\/",  "月")
						+ "日";
			}
			if (endDate.length() == 10) {
				endDate = endDate.replaceFirst("\\/",  "年")
						.replaceFirst("\\/",  "月")
						+ "日";
			}
			// An empty rate falls back to 100 (50 for FINE_FLOAT); otherwise it is parsed as an
			// integer, so 050 prints as 50, and non-integer text throws into the catch below.
			String EMBER_FLOAT = TextUtils.isEmpty(dataMap
					.getValue("EMBER_FLOAT")) ? "100" : ""
					+ Integer.valueOf(dataMap.getValue("EMBER_FLOAT"));
			String FINE_FLOAT = TextUtils.isEmpty(dataMap
					.getValue("FINE_FLOAT")) ? "50" : ""
					+ Integer.valueOf(dataMap.getValue("FINE_FLOAT"));
			// The fifteen arguments fill the template's format specifiers in this order, so
			// reordering them moves values into other contract fields; a parse failure here also
			// ends in the catch with the contract view left unset.
			String contractTxt = String.format(str, CcbApplication.jsonResults().getSessionValue("USERNAME"),
					"身份证，" + CcbApplication.jsonResults().getSessionValue("CARD_ID"),
					dataMap.getValue("CUSTADDR"),
					dataMap.getValue("CUSTADDR") + "，"
							+ dataMap.getValue("CUSTPOST"),
					dataMap.getValue("CUSTMOBILE") + "，"
							+ dataMap.getValue("CUSTTEL"),
					dataMap.getValue("LOAN_BANKNAME"),
					dataMap.getValue("BANKNAME"),
					dataMap.getValue("BANKADDR") + "，"
							+ dataMap.getValue("BANKPOST"),
					dataMap.getValue("BANKTEL"),
					toChineseAmount(Double.parseDouble(dataMap
							.getValue("MIS_ORIG_CM_AMT"))), beginDate, endDate,
					AppHelper.formatMoney(dataMap.getValue("LOAN_RATE")) + "%",
					EMBER_FLOAT + "%", FINE_FLOAT + "%");
			Logger.debug(contractTxt);
			contractView.setText(contractTxt);
		} catch (Exception e) {
			Logger.error(e.getMessage());
		} finally {
			// Both streams are closed even after a failure, and close errors are only logged.
			try {
				if (is != null)
					is.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
				Logger.error(e.getMessage());
			}
		}
	}

	/**
	 * Nothing is sent here: the request goes to setPendingTransfer inside an AnnuityLoginListener,
	 * and only its doTransfer reads dataMap and calls sendRequest.
	 */
	public void requestContract() {
		AnnuitySmsHelper
				.setPendingTransfer(new AnnuityLoginListener(
						LoanQuickApplyContractAct.this) {

					@Override
					protected void doTransfer() {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("TXCODE", "SJD924");
						params.put("ECREDID",
								dataMap.getValue("CrG_TLmt_ID"));
						params.put("T26_CHAR_BYTE",
								dataMap.getValue("SrcSys_Cst_ID"));
						params.put("T9_CUSTID",
								dataMap.getValue("Loan_Cst_ID"));
						params.put("S_BRANID",
								dataMap.getValue("Lv1_Br_No"));
						params.put("MRG_COND_RVL",
								dataMap.getValue("Blng_Prvc_ID"));
						params.put("CITYNAME",
								dataMap.getValue("Blng_Urbn_ECD"));
						params.put("CONN_ADDR",
								dataMap.getValue("Cst_Adr"));
						params.put("CONTACT_POSTCOD",
								dataMap.getValue("ZipECD"));
						params.put("MBTELNO",
								dataMap.getValue("MblPh_No"));
						AnnuitySmsHelper.sendRequest(
								LoanQuickApplyContractAct.this,
								responseCallback, params, true, AnnuityUrls.url);
					}
				});
	}

	/**
	 * A false SUCCESS goes to the default error handling, and a true one merges each key as a
	 * string (missing as empty) and renders the contract. doAfter200 receives the flag either way,
	 * and a missing SUCCESS makes getBoolean throw.
	 */
	private EbsBaseHandler responseCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject d3) throws JSONException {
			Logger.error(d3.toString());
			Iterator it = d3.keys();
			boolean result = d3.getBoolean("SUCCESS");
			if (!result) {
				handleDefaultErr(d3);
			} else {
				for (; it.hasNext();) {
					String key = (String) it.next();
					dataMap.putValue(key, d3.optString(key, ""));
				}
				showContract();
			}
			doAfter200(result);
		}
	};

	/**
	 * 将金额转换为中文大写
	 */
	public static String toChineseAmount(double num) {
		String[] arrayTmp = { "角", "分" };
		String[] numTmp = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };
		String[][] unitTmp = { { "元", "万", "亿" }, { "", "拾", "佰", "仟" } };
		String unit = (num < 0 ? "负" : "");
		num = Math.abs(num);
		String result = "";
		// Jiao and fen come from the amount rounded to whole cents, and a zero digit's 零角 or 零分 is
		// removed; for 12.5, 1250 gives 伍角 and nothing for fen.
		for (int i = 0; i < arrayTmp.length; i++) {
			result += (numTmp[(int) (Math.round(num * 100.0) / (long) Math.pow(10.0, 1 - i) % 10)] + arrayTmp[i])
					.replaceAll("(零.)+", "");
		}
		result = (result.length() < 1) ? "整" : result;
		int integerPart = (int) Math.floor(num);
		// The integer part is taken four digits at a time for the 元, 万 and 亿 groups, lowest first,
		// each padded with 零 units; for 12.5 this gives 零仟零佰壹拾贰元伍角.
		for (int i = 0; i < unitTmp[0].length && integerPart > 0; i++) {
			String part = "";
			for (int j = 0; j < unitTmp[1].length && num > 0; j++) {
				part = numTmp[integerPart % 10] + unitTmp[1][j] + part;
				integerPart /= 10;
			}
			// Trailing zeros of a group are dropped, and an all-zero group becomes a single 零.
			result = part.replaceAll("(零.)*零$", "")
					.replaceAll("^$", "零")
					+ unitTmp[0][i] + result;
		}
		// The first 零 run is dropped, so 零仟零佰壹拾贰元伍角 becomes 壹拾贰元伍角. Later runs shrink to one 零,
		// zero input ends as 零元整, and negative input gets 负.
		result = unit
				+ result
						.replaceAll("(零.)*零元", "元")
						.replaceFirst("(零.)+", "")
						.replaceAll("(零.)+", "零").replaceAll("^整$", "零元整");
		return result;
	}

}
