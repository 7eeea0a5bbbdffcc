/*
 * Static helpers for the commodity screens: they turn status, direction and variety codes into
 * Chinese labels, cut fixed positions out of contract codes, format or truncate amount strings
 * through BigDecimal, and show warning dialogs on the application's current activity.
 * getCurrencyPair joins getCurrencyCode and getSuffixCode. showConfirmDialog uses that pair to
 * build the MarginInfo extra that the margin detail screen reads back under "marginInfoData"
 * together with "accNo".
 */
package com.symetor.account_commodity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.symetor.account_commodity.margin.MarginInfo;
import com.symetor.account_commodity.signment.AccCommoditySignFirstAgreeActivity;
import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 综合金融服务平台工具类
 */

public class CommodityFormatter {

	/**
	 * Evaluated once when the class is loaded, so later changes to UrlConfig are not picked up. It
	 * is the IBS URL followed by a path decoded from the string table, and the margin main screen
	 * sends its query here.
	 */
	public static final String basePath = buildBasePath();

	private static String buildBasePath() {
		return UrlConfig.getIbsUrl()
				+ StringTable.decode(StringTable.encodedTable1);
	}

	/**
	 * 点击交易提示风险揭示书的弹出框
	 */
	public static void showSignAgreementDialog(final Context context) {
		// The dialog is attached to the application's current activity, while the agreement screen
		// is started from the context passed in.
		DialogUtil
				.showDialog(
						CcbApplication.jsonResults().currentActivity,
						true,
						null,
						context.getResources().getDrawable(R.drawable.warning),
						RequestHelper.getString2(R.string.zhjrfw03),
						RequestHelper.getString2(R.string.cancel),
						new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
							}
						},
						RequestHelper.getString2(R.string.confirm),
						new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
								Intent intent = new Intent(
										context, AccCommoditySignFirstAgreeActivity.class);
								context.startActivity(intent);
							}
						});
	}


	/**
	 * 获取盈亏类型（获利/止损）
	 */
	public static String getProfitLossText(String type) {
		if (AppHelper.isNullOrEmpty(type)) {
			return "";
		}
		// Any non-empty code other than "P" counts as a stop loss, so "X" also gives 止损.
		return "P".equals(type) ? "获利" : "止损";
	}

	/**
	 * 获取持仓方向（多头开仓/平仓 空头开仓/平仓)
	 */
	public static String getPositionDirectionText(String direction,
			String openClose) {
		if (AppHelper.isNullOrEmpty(direction)
				|| AppHelper.isNullOrEmpty(openClose)) {
			return "";
		}
		// Each flag is tested against one value only: direction "L" gives 多头 and anything else
		// gives 空头, while openClose "O" gives 开仓 and anything else gives 平仓. For example, ("S",
		// "C") gives 空头平仓.
		return ("L".equals(direction) ? "多头" : "空头")
				+ ("O".equals(openClose) ? "开仓" : "平仓");
	}

	/**
	 * 委托状态码转换成中文 1 已委托 2 成交中 3 已成交 4 已撤销 5 主单成交本单撤销(双向单)
	 * 6 主单撤销本单撤销(追加单)，未知状态码原样返回
	 */
	public static String getOrderStatusText(String status) {
		if (AppHelper.isNullOrEmpty(status)) {
			return "";
		}

		String statusString = status;
		// The code is parsed as an int, so "03" maps like "3" to 已成交. A number with no case, such
		// as "11", is returned unchanged, and a non-numeric code throws NumberFormatException.
		switch (Integer.parseInt(status)) {
		case 1:
			statusString = "已委托";
			break;

		case 2:
			statusString = "成交中";
			break;

		case 3:
			statusString = "已成交";
			break;

		case 4:
			statusString = "已撤销";
			break;

		case 5:
			statusString = "主单成交本单撤销(双向单)";
			break;

		case 6:
			statusString = "主单撤销本单撤销(追加单)";
			break;

		case 7:
			statusString = "追加待委托";
			break;

		case 8:
			statusString = "已过期";
			break;

		case 9:
			statusString = "追加单委托失败";
			break;

		case 10:
			statusString = "平仓失败待撤销";
			break;
		}

		return statusString;
	}

	/**
	 * 取品种代码的前三位（大类）
	 */
	public static String getVarietyPrefix(String variety) {
		if (AppHelper.isNullOrEmpty(variety)) {
			return "";
		}
		// Needs at least three characters; a shorter non-empty string throws
		// StringIndexOutOfBoundsException.
		return variety.substring(0, 3);
	}

	/**
	 * 根据大类获得单位
	 */
	public static String getUnitName(String variety) {
		String unitName = "";
		// Compares the whole argument to a sector code, so callers pass the three-letter prefix,
		// for example from getVarietyPrefix. An unmatched code gives an empty unit, and a null
		// argument throws.
		if (variety.equals(CommodityCodes.sectorCodes[0])) {
			unitName = "桶";
		} else if (variety.equals(CommodityCodes.sectorCodes[1])) {
			unitName = "磅";
		} else if (variety.equals(CommodityCodes.sectorCodes[2])) {
			unitName = "蒲式耳";
		}
		return unitName;
	}

	/**
	 * 根据品种取合约大类对应的最小变动价位
	 */
	public static String getMinPriceStep(String variety) {
		if (AppHelper.isNullOrEmpty(variety)) {
			return "";
		}
		// Only the first three characters decide the result: an oil prefix gives a step of 0.1 and
		// every other prefix gives 1.
		String sector = variety.substring(0, 3);
		if (sector.equals(CommodityCodes.sectorCodes[0])) { // 石油类
			return "0.1";
		} else { // 其他
			return "1";
		}
	}

	/**
	 * 根据品种编号 判断是否石油类合约
	 */
	public static int isOilVariety(String variety) {
		// Returns 1 for an oil-prefixed variety and 0 otherwise, including for null or empty
		// input.
		if (!AppHelper.isNullOrEmpty(variety)) {
			String sector = variety.substring(0, 3);
			if (sector.equals(CommodityCodes.sectorCodes[0])) { // 石油类
				return 1;
			}
		}

		return 0;
	}

	/**
	 * 取合约代码第9到11位的币种代码
	 */
	public static String getCurrencyCode(String contract) {
		if (AppHelper.isNullOrEmpty(contract)) {
			return "";
		}
		// Takes the characters at indexes 8 to 10, so the contract must be at least 11 characters
		// long; getCurrencyUnitOf reads the same three characters.
		return contract.substring(8, 11);
	}

	/**
	 * 取合约代码第13位的子类代码
	 */
	public static String getSuffixCode(String contract) {
		if (AppHelper.isNullOrEmpty(contract)) {
			return "";
		}
		return contract.substring(12, 13);
	}

	/**
	 * 由合约代码拼出"币种/子类"格式的品种（如USD/T）
	 */
	public static String getCurrencyPair(String contract) {
		if (AppHelper.isNullOrEmpty(contract)) {
			return "";
		}
		// A contract with "USD" at indexes 8 to 10 and "T" at index 12 gives "USD/T", the form
		// listed in CommodityCodes.currencyContracts. getSuffixCode needs at least 13 characters.
		return getCurrencyCode(contract) + "/" + getSuffixCode(contract);
	}

	/**
	 * 根据合约取币种单位（人民币显示成元，其他币种显示美元）
	 */
	public static String getCurrencyUnitOf(String contract) {
		if (AppHelper.isNullOrEmpty(contract)) {
			return "";
		}
		return "CNY".equals(contract.substring(8, 11)) ? "元" : "美元";
	}

	/**
	 * 根据货币编号取货币单位（人民币显示成元，其他币种显示美元）
	 */
	public static String getCurrencyUnit(String currency) {
		if (AppHelper.isNullOrEmpty(currency)) {
			return "";
		}
		return "CNY".equals(currency) ? "元" : "美元";
	}

	/**
	 * 格式化金额显示, 如20,899,983.00
	 */
	public static String formatMoney(String moneyStr) {
		String result = "";
		if (moneyStr != null && moneyStr.length() >= 1) {
			// Thousands separators are stripped first, so an already formatted value can be
			// formatted again. A non-numeric string throws NumberFormatException.
			String value = moneyStr.replaceAll(",", "");
			BigDecimal bigDecimal = new BigDecimal(value);
			// The pattern rounds half-even to two places and puts no digit before the point, so
			// 20899983 becomes "20,899,983.00" but values below one come out without a leading
			// zero.
			NumberFormat decimalFormat = new DecimalFormat("#,###.00");

			result = decimalFormat.format(bigDecimal);
			// For example, 0.5 gives ".50", which becomes "0.50", and -0.5 gives "-.50", which
			// becomes "-0.50".
			if (result.startsWith(".")) {
				result = "0" + result;
			} else if (result.startsWith("-.")) {
				result = "-0"
						+ result.substring(1, result.length());
			} else {
				result = decimalFormat.format(bigDecimal);// 这句好像多余
			}
		}
		return result;
	}

	/**
	 * 截取到小数点后一位，不四舍五入
	 */
	public static String formatTwoDecimals(String moneyStr) {
		String result = "";
		if (moneyStr != null && moneyStr.length() >= 1) {
			String value = moneyStr.replaceAll(",", "");
			result = new BigDecimal(value).toString();

			if (result.startsWith(".")) {
				result = "0" + result;
			} else if (result.startsWith("-.")) {
				result = "-0"
						+ result.substring(1, result.length());
			} else {
				if (result.contains(".")) {
					// Keeps one digit after the point without rounding, so values are truncated
					// toward zero: "1,234.567" becomes "1234.5" and "-1.99" becomes "-1.9". A
					// value with no point is returned as it is.
					result = result.substring(0, result.indexOf(".", 0) + 2);// 截取到一位小数，不四舍五入
				}
			}
		}

		return result;
	}

	/**
	 * 截取到指定位数的小数，不四舍五入
	 */
	public static String formatDecimals(String value, int decimal) {
		String result = "";
		if (value != null && value.length() >= 1) {
			String temp = value.replaceAll(",", "");
			result = new BigDecimal(temp).toString();

			if (result.startsWith(".")) {
				result = "0" + result;
			} else if (result.startsWith("-.")) {
				result = "-0"
						+ result.substring(1, result.length());
			} else {
				if (result.contains(".")) {
					// Cuts only when at least decimal digits follow the point, and never pads.
					// "3.14159" with 2 becomes "3.14" and "3.1" with 2 stays "3.1". With 0, "3.7"
					// becomes "3." because the point is kept.
					if (result.length() - result.indexOf(".", 0) >= decimal + 1) {
						result = result.substring(0, result.indexOf(".", 0) + decimal + 1);// 截取到指定位数，不四舍五入
					}
				}
			}
		}

		return result;
	}

	/**
	 * 乘法计算返回精度显示数值
	 * 
	 * @param multiplier 被乘数
	 * @param number 乘数
	 * @return 返回字符串的乘积
	 */
	public static String multiplyValues(String multiplier, String number) {
		if (TextUtils.isEmpty(multiplier) || TextUtils.isEmpty(number)) {
			return "";
		}

		BigDecimal n1 = new BigDecimal(multiplier);
		BigDecimal n2 = new BigDecimal(number);
		// The product's scale is the sum of both scales, so "1.5" times "2.00" gives "3.000" with
		// no rounding.
		BigDecimal result = n1.multiply(n2);
		return result.toString();
	}

	/**
	 * 显示错误提示框
	 */
	public static void showErrorDialog(String errMsg) {
		// Shows a single OK button that only dismisses the dialog; the icon is loaded from the
		// current activity's resources.
		DialogUtil
				.showDialog(
						CcbApplication.jsonResults().currentActivity,
						false,
						null,
						CcbApplication.jsonResults().currentActivity
								.getResources().getDrawable(R.drawable.warning),
						errMsg,
						null,
						null,
						RequestHelper.getString2(R.string.ok),
						new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
							}
						});
	}

	/**
	 * 确认弹出框，确认后带保证金信息跳转到指定页面
	 */
	public static void showConfirmDialog(String title, String message, String okText,
			final Context context, final Class<?> c, final String varietyCode) {
		DialogUtil
				.showDialog(
						CcbApplication.jsonResults().currentActivity,
						false,
						null,
						CcbApplication.jsonResults().currentActivity
								.getResources().getDrawable(R.drawable.warning),
						title,
						message,
						new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
							}
						},
						okText,
						new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								// Only the variety is set on the new MarginInfo, in the
								// currency/suffix form that the detail screen switches on. The
								// account number is taken from the application at the moment of
								// the click.
								String varietyCodeName = getCurrencyPair(varietyCode);
								MarginInfo marginInfo = new MarginInfo();
								marginInfo.setVariety(varietyCodeName);
								Intent intent = new Intent(context, c);
								intent.putExtra("marginInfoData", marginInfo);
								intent.putExtra("accNo", CcbApplication.jsonResults().getCurrentAccNo());
								context.startActivity(intent);
								dialog.dismiss();

							}
						});
	}

}
