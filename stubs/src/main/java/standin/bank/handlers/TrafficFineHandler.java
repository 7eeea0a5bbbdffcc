package standin.bank.handlers;

import java.math.BigDecimal;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Traffic fines of the life payments, life-service gateway (TXCODE, no login): JF1106 (a code of
 * the stand-in's) the unpaid fines of the vehicle bound to a mobile number (MOBILE_NO), with the
 * number of the contract that pays them all; once the cashier has paid that contract (a life payment
 * of the owner's under its number) none is left.
 */
public class TrafficFineHandler extends AreaHandler {

	/** vehicle: plate, plate type, owner, mobile, driving licence number, contract number of its fines */
	static final String[][] VEHICLES = {
			{ "鄂A12345", "02", "张三", "13800138000", "110101199001011234", "F2024110001" } };

	/** fine: plate, record number, time, place, behaviour, amount, score */
	static final String[][] FINES = {
			{ "鄂A12345", "4201000012345", "2024-10-08 08:12", "武汉市中山大道与江汉路交叉口", "闯红灯", "200.00", "6" },
			{ "鄂A12345", "4201000012388", "2024-11-02 18:40", "武汉市解放大道", "违反禁止标线指示", "150.00", "3" } };

	public TrafficFineHandler() {
		add("JF1106", false, TrafficFineHandler::finesByMobile);
	}

	/** JF1106: the vehicle bound to the mobile number and its fines still to pay */
	private static Object finesByMobile(Tx tx) throws TxError {
		String mobile = tx.require("MOBILE_NO", "请输入手机号码");
		if (!mobile.matches("1\\d{10}")) {
			throw new TxError("SBX101", "手机号码格式不正确");
		}
		String[] vehicle = null;
		for (String[] v : VEHICLES) {
			if (v[3].equals(mobile)) {
				vehicle = v;
			}
		}
		if (vehicle == null) {
			throw new TxError("SBX102", "该手机号码未绑定车辆");
		}
		int count = 0;
		BigDecimal amount = BigDecimal.ZERO.setScale(2);
		if (!paid(tx.bank(), vehicle[5])) {
			for (String[] f : FINES) {
				if (f[0].equals(vehicle[0])) {
					count++;
					amount = amount.add(new BigDecimal(f[5]));
				}
			}
		}
		Map<String, Object> reply = Tx.result();
		reply.put("MOBILE_NO", mobile);
		reply.put("LICENSE_NO", vehicle[0]);
		reply.put("OWNER_NAME", vehicle[2]);
		reply.put("FINE_NUM", String.valueOf(count));
		reply.put("AMOUNT", amount.toPlainString());
		reply.put("CONTRACT_NO", vehicle[5]);
		return reply;
	}

	/** whether a customer has made a life payment under the contract number */
	static boolean paid(BankData bank, String contractNo) {
		synchronized (bank) {
			for (BankData.Customer c : bank.customers) {
				for (BankData.LifePayment p : c.lifePayments) {
					if (contractNo.equals(p.billNo)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
