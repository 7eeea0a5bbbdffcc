/*
 * Turns terminal type 9F35, the value stored under key "P1" and the cryptogram information data
 * 9F27 into a status level, after setting TSI byte 1 bit 6.
 */
package com.symetor.mobilepay.dependent.emv.tlv;

import com.symetor.mobilepay.dependent.constants.StatusCodes;
import com.symetor.mobilepay.dependent.channel.ApduChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 终端动作过程，获取确认二次交易处理结果
 */
public class TransactionOutcomeChooser {
	private ApduChannel context = null;
	protected Map<String, TagValue> tags = new HashMap<String, TagValue>();

	public TransactionOutcomeChooser(ApduChannel context, Map<String, TagValue> tags) {
		this.context = context;
		this.tags = tags;
	}

	public int decideOutcome() throws Exception {
		int state;
		String tt = EmvTlvUtil.getTagValue("9F35", tags);
		String p1 = EmvTlvUtil.getTagValue("P1", tags);
		String cid = EmvTlvUtil.getTagValue("9F27", tags);

		TvrTsiUpdater.updateTsi(tags, 1, 6);
		if (p1.equals("50")) {

		} else if (p1.equals("90")) {

		}
		// Terminal type 35 with CID 80 starts as LEVEL_NONE, and every other combination starts as
		// LEVEL_HIGH. P1 00 with CID 40 or 80, or P1 80 with CID 40, then overrides to LEVEL_LOW.
		// So terminal type 35, CID 80, P1 00 ends as LEVEL_LOW.
		if (tt.equals("35")) {
			if (cid.equals("80")) {
				state = StatusCodes.LEVEL_NONE;

			} else {
				state = StatusCodes.LEVEL_HIGH;
			}
		} else {
			state = StatusCodes.LEVEL_HIGH;
		}

		if (p1.equals("00")) {
			if (cid.equals("40") || cid.equals("80")) {
				state = StatusCodes.LEVEL_LOW;

			}
		}
		if (p1.equals("80")) {
			if (cid.equals("40")) {
				state = StatusCodes.LEVEL_LOW;
			}
		}
		return state;

	}
}
