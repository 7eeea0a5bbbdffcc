/*
 * Performs the processing-restrictions step on the card's tag data. It compares application
 * version numbers, checks the application usage control against transaction type and country, and
 * checks the effective and expiry dates, setting a TVR bit in byte 2 for each failure.
 * checkRestrictions returns "40" when all checks pass and otherwise a code for the failed check. A
 * version mismatch skips every other check, and when several later checks fail the code written
 * last wins.
 */
package com.symetor.mobilepay.dependent.emv.tlv;

import com.symetor.mobilepay.dependent.channel.ApduChannel;
import com.symetor.mobilepay.dependent.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * EMV交易处理流程，处理限制过程
 */
public class RestrictionChecker {

	protected Map<String, TagValue> tags = new HashMap<String, TagValue>();
	protected ApduChannel context = null;

	public RestrictionChecker(ApduChannel context, Map<String, TagValue> tags) {
		this.context = context;
		this.tags = tags;
	}

	public String checkRestrictions() throws Exception {
		String result = "40";

		// Any non-zero result sets TVR byte 2 bit 8 and returns "4001" without running the
		// remaining checks; this includes either version tag being empty.
		int tag = checkAppVersion();
		if (tag != 0) {
			TvrTsiUpdater.updateTvr(tags, 2, 8);
			result = "4001";
		} else {

			boolean flag = checkUsageControl();
			if (!flag) {
				TvrTsiUpdater.updateTvr(tags, 2, 5);
				result = "4002";
			}

			// The expiry date is checked only when the effective date passes, so "4003" and "4004"
			// never both apply. Either one overwrites an earlier "4002".
			boolean bl = checkEffectiveDate();
			if (!bl) {
				TvrTsiUpdater.updateTvr(tags, 2, 6);
				result = "4003";
			} else {
				boolean b2 = checkExpiryDate();
				if (!b2) {
					TvrTsiUpdater.updateTvr(tags, 2, 7);
					result = "4004";
				}
			}
		}

		return result;
	}

	private int checkAppVersion() {
		// Returns 0 only when 9F09 and 9F08 are both non-empty and equal, otherwise -1. Message
		// 4001 with both versions is put into ErrorCodeProjection on every call, whatever the
		// result.
		int temp = -1;

		String terminalVer = EmvTlvUtil.getTagValue("9F09", tags);
		String cardVer = EmvTlvUtil.getTagValue("9F08", tags);

		if (!terminalVer.equals("") && !cardVer.equals("")
				&& cardVer.equals(terminalVer)) {
			temp = 0;
			Logger.logInfo("处理限制过程=[HandleRestriction,   应用版本号检查成功，终端与卡片应用版本一致！] ");

		}

		ErrorCodeProjection.getInstance().putMessage("4001", "处理限制过程=[HandleRestriction, 应用版本号检查失败！]  " + "检查参数<终端版本号，卡片版本号>="
					+ "<" + terminalVer + "," + cardVer + ">");

		return temp;

	}

	private boolean checkUsageControl() throws Exception {

		// Returns false at the first AUC bit that rules the transaction out. An empty AUC skips
		// every test and passes.
		boolean flag = false;

		String AUC = EmvTlvUtil.getTagValue("9F07", tags);
		String transType = EmvTlvUtil.getTagValue("9C", tags);
		String issuerCountry = EmvTlvUtil.getTagValue("5F28", tags);
		String terminalCountry = EmvTlvUtil.getTagValue("9F1A", tags);

		if (!AUC.equals("")) {

			if (EmvTlvUtil.bitAt(AUC, 1, 1) != 1) {

				Logger.logInfo("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败, " + "非ATM标志位不为1！] ");
				return flag;
			}
		}

		// Country checks need both the issuer country and AUC. The issuer country 5F28 is compared
		// as a string with terminal country 9F1A to choose the domestic or international bits. For
		// example, type 00 with equal countries needs byte 1 bits 6 and 4 both set. Transaction
		// types other than 01, 00 and 20 pass once the first bit check has passed.
		if (!issuerCountry.equals("") && !AUC.equals("")) {

			if (transType.equals("01")) {

				if (issuerCountry.equals(terminalCountry)) {

					if (EmvTlvUtil.bitAt(AUC, 1, 8) != 1) {
						Logger.logInfo("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国内现金交易标识位不为1] ");
						return flag;

					}

				} else {

					if (EmvTlvUtil.bitAt(AUC, 1, 7) != 1) {
						Logger.logInfo("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国际现金交易标识位不为1] ");
						return flag;

					}
				}

			} else if (transType.equals("00")) {

				if (issuerCountry.equals(terminalCountry)) {

					if (EmvTlvUtil.bitAt(AUC, 1, 6) != 1
							|| EmvTlvUtil.bitAt(AUC, 1, 4) != 1) {

						Logger.logInfo("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国内消费交易标识位不为1] ");
						return flag;
					}

				} else {

					if (EmvTlvUtil.bitAt(AUC, 1, 5) != 1
							|| EmvTlvUtil.bitAt(AUC, 1, 3) != 1) {
						Logger.logInfo("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国际消费交易标识位不为1] ");
						return flag;
					}
				}

			} else if (transType.equals("20")) {

				if (issuerCountry.equals(terminalCountry)) {

					if (EmvTlvUtil.bitAt(AUC, 2, 8) != 1) {
						Logger.logInfo("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国内返现交易标识位不为1] ");
						return flag;

					}

				} else {

					if (EmvTlvUtil.bitAt(AUC, 2, 7) != 1) {
						Logger.logInfo("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国际返现交易标识位不为1] ");
						return flag;

					}
				}
			}
		}
		flag = true;

		return flag;
	}

	private boolean checkEffectiveDate() throws Exception {

		boolean flag = true;

		String effectiveDate = EmvTlvUtil.getTagValue("5F25", tags);

		// Fails only when 5F25 is present and compareWithToday returns 2; an absent effective date
		// passes.
		if (!effectiveDate.equals("")
				&& EmvTlvUtil.compareWithToday(effectiveDate) == 2) {

			flag = false;

			ErrorCodeProjection.getInstance().putMessage("4003", "处理限制过程=[HandleRestriction, 应用生效日期检查失败！]  " + "检查参数<生效日期>="
					+ "<" + effectiveDate + ">");

			Logger.logInfo("处理限制过程=[HandleRestriction,  检查应用生效日期， " + "应用未生效！] ");

		}

		return flag;
	}

	private boolean checkExpiryDate() throws Exception {
		boolean flag = true;

		String expiryDate = EmvTlvUtil.getTagValue("5F24", tags);

		// Fails only when 5F24 is present and compareWithToday returns 1; an absent expiry date
		// passes.
		if (!expiryDate.equals("")
				&& EmvTlvUtil.compareWithToday(expiryDate) == 1) {

			flag = false;
			Logger.logInfo("处理限制过程=[handlefiniteCheck,   检查应用失效日期，卡片已失效！] ");
			ErrorCodeProjection.getInstance().putMessage("4004", "处理限制过程=[HandleRestriction, 应用失效日期检查失败！]  " + "检查参数<失效日期>="
					+ "<" + expiryDate + ">");

		}

		return flag;
	}

}
