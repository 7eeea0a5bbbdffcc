package standin.bank.handlers;

import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.SecurityData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Fingerprint settings: PZW001 sets what the customer (chanl_cust_no, the logged-in one's
 * customer number) uses the fingerprint for (set_flag 0 none, 1 login, 2 payment, 3 both;
 * oper_result 1 done), which the login reply then gives as fingerLogin; PC0004 registers
 * (Type 2, ParamValue) or deregisters (Type 3) a device switch (ParamName, e.g.
 * MobileFingerprintSwitch) of the device DeviceId: Result 1 done.
 */
public class FingerprintHandler extends AreaHandler {

	public FingerprintHandler() {
		add("PZW001", true, FingerprintHandler::fingerUse);
		add("PC0004", true, FingerprintHandler::deviceSwitch);
	}

	private static Object fingerUse(Tx tx) throws TxError {
		if (!tx.customer().custNo.equals(tx.param("chanl_cust_no"))) {
			throw new TxError("SBX780", "客户号与登录客户不符");
		}
		String flag = tx.require("set_flag", "设置标志不能为空");
		if (!flag.matches("[0-3]")) {
			throw new TxError("SBX781", "设置标志不正确");
		}
		tx.bank().security.of(tx.customer()).fingerFlag = flag;
		Map<String, Object> result = Tx.result();
		result.put("oper_result", "1");
		result.put("set_flag", flag);
		return result;
	}

	private static Object deviceSwitch(Tx tx) throws TxError {
		SecurityData.Profile p = tx.bank().security.of(tx.customer());
		String type = tx.require("Type", "类型不能为空");
		String key = tx.require("DeviceId", "设备标识不能为空") + "/" + tx.require("ParamName", "参数名不能为空");
		Map<String, Object> result = Tx.result();
		if ("2".equals(type)) {
			p.deviceSwitches.put(key, tx.require("ParamValue", "开关值不能为空"));
		} else if ("3".equals(type)) {
			if (p.deviceSwitches.remove(key) == null) {
				throw new TxError("SBX782", "该设备未开启此功能");
			}
		} else {
			throw new TxError("SBX783", "类型不正确");
		}
		result.put("Result", "1");
		result.put("Type", type);
		result.put("errMsg", "");
		return result;
	}
}
