package standin.bank.handlers;

import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.safe.SafeCodec;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Push-service codes (flat forms from the push client, answered {"RESULT":"00",..}):
 * YXREGS registers a customer for push (ENCRYPT = encrypted "CTF_TP=..|CRDT_NO=..|MBSH_NM=..",
 * answers MBSH_ID) or, with ENCRYPT = encrypted "MBSH_ID=..", unregisters; YXLOGN logs a
 * registered MBSH_ID in and answers the UDP address (127.0.0.1, push.udp.port); YXCALB takes a
 * message / switch report.
 */
public class PushHandler extends AreaHandler {

	public PushHandler() {
		add("YXREGS", false, PushHandler::register);
		add("YXLOGN", false, PushHandler::login);
		add("YXCALB", false, tx -> ok());
	}

	private static Object register(Tx tx) throws TxError {
		String plain;
		try {
			plain = new String(SafeCodec.decode(tx.require("ENCRYPT", "注册信息不能为空")), "UTF-8");
		} catch (TxError e) {
			throw e;
		} catch (Exception e) {
			throw new TxError("SBX401", "注册信息无法解密");
		}
		Map<String, Object> result = ok();
		if (plain.startsWith("MBSH_ID=")) {
			customerOf(tx, plain.substring("MBSH_ID=".length()));
			return result;
		}
		String idNo = null;
		String name = null;
		for (String field : plain.split("\\|")) {
			if (field.startsWith("CRDT_NO=")) {
				idNo = field.substring(8);
			} else if (field.startsWith("MBSH_NM=")) {
				name = field.substring(8);
			}
		}
		for (BankData.Customer c : tx.bank().customers) {
			if (c.idNo.equals(idNo) && c.name.equals(name)) {
				result.put("MBSH_ID", mbshId(c));
				return result;
			}
		}
		throw new TxError("SBX402", "证件号码与姓名不符");
	}

	private static Object login(Tx tx) throws TxError {
		customerOf(tx, tx.require("MBSH_ID", "MBSH_ID不能为空"));
		Map<String, Object> result = ok();
		result.put("UDP_IP", "127.0.0.1");
		result.put("UDP_PORT", System.getProperty("push.udp.port", "18091"));
		result.put("ENCRYPT", SafeCodec.encode(SafeCodec.utf8(tx.param("MBSH_ID"))));
		return result;
	}

	private static BankData.Customer customerOf(Tx tx, String mbshId) throws TxError {
		for (BankData.Customer c : tx.bank().customers) {
			if (mbshId(c).equals(mbshId)) {
				return c;
			}
		}
		throw new TxError("SBX403", "未注册推送服务");
	}

	private static String mbshId(BankData.Customer c) {
		return "MB" + c.userId;
	}

	private static Map<String, Object> ok() {
		Map<String, Object> result = Tx.result();
		result.put("RESULT", "00");
		return result;
	}
}
