package standin.bank.handlers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The tools' calculators, life-service platform (answered {"DOCUMENT":{"BODY":..}}): KHDYL0 the
 * tax-deferred pension's payouts and tax: the total balance (Tot_AcBa) is paid out at once
 * (Py_Frq_Cd 01) or monthly (02) by a fixed amount (Anuty_Drw_Cyc_Cd 01, Bal), a fixed number of
 * months (02, Anuty_Drw_Prd_Num) or as the bank suggests (03: up to age 80, women 85, from the
 * planned retirement age Pln_Retm_Age_Val); a quarter of each payout is free of tax, the rest
 * taxed at 10%. One row a year (VALUE_GROUP).
 */
public class CalculatorHandler extends AreaHandler {

	private static final BigDecimal TAXED_SHARE = new BigDecimal("0.75");

	private static final BigDecimal TAX_RATE = new BigDecimal("0.10");

	public CalculatorHandler() {
		add("KHDYL0", false, refusedAsPage(CalculatorHandler::pensionTax));
	}

	private static Object pensionTax(Tx tx) throws TxError {
		BigDecimal principal = tx.amount("Prim_AcBa");
		BigDecimal total = tx.amount("Tot_AcBa");
		if (total.compareTo(principal) < 0) {
			throw new TxError("SBX830", "账户总余额不能小于本金账户余额");
		}
		int age = whole(tx.require("Pln_Retm_Age_Val", "请输入计划退休年龄"), "计划退休年龄");
		if (age < 50 || age > 80) {
			throw new TxError("SBX831", "计划退休年龄须在50至80岁之间");
		}
		int months;
		BigDecimal monthly;
		if ("01".equals(tx.require("Py_Frq_Cd", "请选择领取方式"))) {
			months = 1;
			monthly = total;
		} else if ("01".equals(tx.param("Anuty_Drw_Cyc_Cd"))) {
			monthly = tx.amount("Bal").min(total);
			months = total.divide(monthly, 0, RoundingMode.CEILING).intValue();
		} else {
			months = "02".equals(tx.param("Anuty_Drw_Cyc_Cd"))
					? whole(tx.require("Anuty_Drw_Prd_Num", "请输入领取期次"), "领取期次")
					: Math.max(1, ("02".equals(tx.param("Gnd_Cd")) ? 85 : 80) - age) * 12;
			monthly = total.divide(BigDecimal.valueOf(months), 2, RoundingMode.DOWN);
		}
		List<Object> years = new ArrayList<Object>();
		int year = Integer.parseInt(BankData.today().substring(0, 4));
		BigDecimal left = total;
		BigDecimal paid = BigDecimal.ZERO;
		BigDecimal tax = BigDecimal.ZERO;
		for (int month = 0; month < months; month += 12, year++) {
			BigDecimal payout = BigDecimal.ZERO;
			for (int m = month; m < Math.min(months, month + 12); m++) {
				// the last payout takes what is left
				payout = payout.add(m == months - 1 ? left.subtract(payout) : monthly.min(left.subtract(payout)));
			}
			BigDecimal taxable = payout.multiply(TAXED_SHARE).setScale(2, RoundingMode.HALF_UP);
			BigDecimal yearTax = taxable.multiply(TAX_RATE).setScale(2, RoundingMode.HALF_UP);
			left = left.subtract(payout);
			paid = paid.add(payout);
			tax = tax.add(yearTax);
			Map<String, Object> row = Tx.result();
			row.put("Yr_YYYY", String.valueOf(year));
			row.put("Anuty_Drw_Amt", TransferHandler.money(monthly));
			row.put("Acm_Drw_Amt", TransferHandler.money(paid));
			row.put("Taxbl_Amt", TransferHandler.money(taxable));
			row.put("TaxPymt_Amt", TransferHandler.money(yearTax));
			row.put("Bal", TransferHandler.money(left));
			years.add(row);
		}
		Map<String, Object> body = Tx.result();
		body.put("Init_Cptl_Py_Amt", TransferHandler.money(monthly));
		body.put("PyFAmt", TransferHandler.money(paid));
		body.put("Prim_AcBa", TransferHandler.money(principal));
		body.put("TaxPymt_Amt", TransferHandler.money(tax));
		body.put("VALUE_GROUP", years);
		Map<String, Object> document = Tx.result();
		document.put("BODY", body);
		Map<String, Object> reply = Tx.result();
		reply.put("DOCUMENT", document);
		return reply;
	}

	private static int whole(String value, String name) throws TxError {
		try {
			int n = Integer.parseInt(value.trim());
			if (n > 0) {
				return n;
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new TxError("SBX832", name + "须为正整数");
	}
}
