package com.symetor.nfc;

import com.symetor.helper.HexUtil;
import com.symetor.mobilepay.dependent.logging.Logger;

import java.io.IOException;
import java.util.Map;

import Sumavision.Library.SmartSDMapUtils;

/**
 * Channel to the payment application on a smart SD card, through the Sumavision SD library.
 */
public class SmartSdkClient implements CardChannel {

	/** SELECT 2PAY.SYS.DDF01 */
	private static final String SELECT_PPSE = "00A404000E325041592E5359532E444446303100";

	private boolean connected = false;

	@Override
	public boolean connect() throws Exception {
		Map<String, String> res = SmartSDMapUtils.lookupMap(SELECT_PPSE);
		connected = "0".equals(res.get("ret"));
		Logger.logInfo("SD卡连接：" + connected);
		return connected;
	}

	@Override
	public String transmit(byte[] bytes) throws Exception {
		if (!connected) {
			throw new IOException("SD卡未连接");
		}
		Map<String, String> res = SmartSDMapUtils.lookupMap(HexUtil.bytesToHex(bytes));
		if (!"0".equals(res.get("ret"))) {
			throw new IOException("SD卡指令发送失败");
		}
		String outdata = res.get("outdata") == null ? "" : res.get("outdata");
		return outdata + res.get("sw");
	}

	@Override
	public void close() throws Exception {
		connected = false;
	}
}
