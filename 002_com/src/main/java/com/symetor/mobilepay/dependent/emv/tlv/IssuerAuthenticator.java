/*
 * Runs issuer authentication against the card. authenticateIssuer marks a TSI bit, then sends
 * EXTERNAL AUTHENTICATE (CLA 00, INS 82) built from tag 91 over the APDU channel. On failure it
 * sets a TVR bit and records message 8001, returning STAGE_DONE; on success it returns
 * STAGE_RUNNING.
 */
package com.symetor.mobilepay.dependent.emv.tlv;

import com.symetor.mobilepay.dependent.constants.StatusCodes;
import com.symetor.mobilepay.dependent.channel.ApduChannel;
import com.symetor.mobilepay.dependent.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 发卡行认证
 */
public class IssuerAuthenticator {

	private ApduChannel context = null;
	protected Map<String, TagValue> tags = new HashMap<String, TagValue>();

	public IssuerAuthenticator(ApduChannel context, Map<String, TagValue> tags) {
		this.context = context;
		this.tags = tags;
	}

	public int authenticateIssuer() throws Exception {
		int temp = 0;
		TvrTsiUpdater.updateTsi(tags, 1, 5);

        if (!this.externalAuthenticate()) {
			TvrTsiUpdater.updateTvr(tags, 5, 7);
			ErrorCodeProjection.getInstance().putMessage("8001", "发卡行认证失败");
			temp = StatusCodes.STAGE_DONE;
        } else {
			temp = StatusCodes.STAGE_RUNNING;
        }

		return temp;
	}

	private boolean externalAuthenticate() {
		// Whatever getTagType returns for 91 sits in the Lc position of the command, directly
		// before the tag-91 value bytes.
		String cmd = "00820000" + EmvTlvUtil.getTagType("91", tags)
				+ EmvTlvUtil.getTagValue("91", tags);
		Logger.logInfo("发卡行认证 ， " + "  externalAuthenticate请求=[" + cmd + "]");
		boolean flag = false;
		try {
			String s1 = context.runScript(cmd);
			// Only a response ending in status word 9000 counts as success; an exception from
			// runScript is logged and leaves flag false, so it is treated as a failure.
			if (s1.endsWith("9000"))
				flag = true;
			else {
				flag = false;
			}
			Logger.logInfo("发卡行认证 ， " + "  externalAuthenticate响应=[" + flag + "]");
		} catch (Exception t) {
			Logger.logInfo(t.toString());
		}

		return flag;

	}

}
