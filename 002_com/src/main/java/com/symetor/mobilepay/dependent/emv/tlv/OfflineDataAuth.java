/*
 * Runs dynamic offline data authentication as three checks on one OfflineDataVerifier, sharing the
 * caller's tag map with it. Before the checks it sets "off_lineauthen" to "2" and updates the TSI.
 * The checks run in fixed order, steps 0, 1, then 2, each given 2 as its second argument. A later
 * check runs only if the earlier ones passed; the first failure updates the TVR and returns an
 * empty string, and success returns "0000".
 */
package com.symetor.mobilepay.dependent.emv.tlv;

import com.symetor.mobilepay.dependent.channel.ApduChannel;
import com.symetor.mobilepay.dependent.logging.Logger;
import java.util.Map;

public class OfflineDataAuth {
	private EmvTagTable cryptoHelper = new EmvTagTable();
	protected Map<String, TagValue> tagValues = null;
	protected ApduChannel apduChannel = null;

	public OfflineDataAuth(ApduChannel apduChannel,
			Map<String, TagValue> tagValues) {
		this.apduChannel = apduChannel;
		this.tagValues = tagValues;
	}

	public String authenticate() throws Exception {
		String authRet = "0000";

		tagValues.put("off_lineauthen", new TagValue("", Integer
				.toString(2), ""));
		OfflineDataVerifier offlineDataVerifier = new OfflineDataVerifier(
				apduChannel, tagValues);

		Logger.logInfo("DDA     应用生效日期 =["
				+ EmvTlvUtil.getTagValue("5F25", tagValues) + "]");

		// 进行DDA认证
		TvrTsiUpdater.updateTsi(tagValues,1,8);	

		Logger.logInfo("DDA    begin  发卡行证书处理");
		// A failed step stops the sequence at once, so the later steps are never attempted after
		// an earlier one fails.
		if (!offlineDataVerifier.verifyCardData(
				Integer.valueOf(0),
				Integer.valueOf(2))) {
			TvrTsiUpdater.updateTvr(tagValues,1,4);
			authRet = "";
			return authRet;
		}
		Logger.logInfo("DDA    end  发卡行证书处理");

		Logger.logInfo("DDA    begin  IC卡证书处理");
		if (!offlineDataVerifier.verifyCardData(
				Integer.valueOf(1),
				Integer.valueOf(2))) {
			TvrTsiUpdater.updateTvr(tagValues,1,4);
			authRet = "";
			return authRet;
		}
		Logger.logInfo("DDA    end  IC卡证书处理");

		Logger.logInfo("DDA    bengin  动态签名处理");
		if (!offlineDataVerifier.verifyCardData(
				Integer.valueOf(2),
				Integer.valueOf(2))) {
			TvrTsiUpdater.updateTvr(tagValues,1,4);
			authRet = "";
			return authRet;
		}
		Logger.logInfo("DDA    end  动态签名处理");

		return authRet;
	}
}
