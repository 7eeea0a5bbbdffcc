/*
 * Decides after the online step whether issuer authentication should run. When the flow state
 * equals MODE_ON it returns LEVEL_HIGH at once. Otherwise it parses the online response into tags.
 * It returns STAGE_INIT only when tag 91 is non-empty and AIP bit (byte 1, bit 3) is set, and
 * LEVEL_HIGH in every other case.
 */
package com.symetor.mobilepay.dependent.emv.tlv;

import com.symetor.mobilepay.dependent.constants.StatusCodes;
import com.symetor.mobilepay.dependent.channel.ApduChannel;
import com.symetor.mobilepay.dependent.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 发卡行认证决策过程
 * 
 */
public class IssuerAuthDecider {
	private ApduChannel context = null;
	protected Map<String, TagValue> tags = new HashMap<String, TagValue>();

	public IssuerAuthDecider(ApduChannel context, Map<String, TagValue> tags) {
		this.context = context;
		this.tags = tags;
	}

	public int chooseIssuerAuthAction(int transFlowState, String onlineResponse) {
		int state;

		if (transFlowState == StatusCodes.MODE_ON) {
			state = StatusCodes.LEVEL_HIGH;

		} else {

			// Parsing has to come before the two lookups below, because tags 82 and 91 are read
			// from the same map it fills.
			EmvTlvUtil.parseOnlineResponse(tags, onlineResponse);
			String AIP = EmvTlvUtil.getTagValue("82", tags);
			String issuedData = EmvTlvUtil.getTagValue("91", tags);
			Logger.logInfo("AIP= " + AIP);
			Logger.logInfo("issuedData= " + issuedData);
			if (!issuedData.equals("")) {

				if (EmvTlvUtil.bitAt(AIP, 1, 3) == 1) {
					Logger.logInfo("准备执卡发卡认证");

					state = StatusCodes.STAGE_INIT;
				} else {
					Logger.logInfo("准备执行结束交易处理");
					state = StatusCodes.LEVEL_HIGH;
				}
			} else {
				Logger.logInfo("准备执行结束交易处理");
				state = StatusCodes.LEVEL_HIGH;
			}
		}

		return state;
	}
}
