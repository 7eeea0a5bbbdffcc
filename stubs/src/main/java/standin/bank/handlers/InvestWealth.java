package standin.bank.handlers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.bank.BankData;
import standin.bank.InvestData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.bank.WapPage;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Wealth products: N39106 the products of a tab (qryType 2 new products in collection, 3 on sale,
 * 1 open for reservation; retValue 1 when the customer has no debit account), S39102 the purchase
 * page of a product (Flag 2 new, 3 on sale) with the customer's risk level against the product's,
 * SFPB02 reservation (first the confirmation card for bookNum, whose button posts prctCode; then
 * bookNum at least the minimum and in steps; the quota shrinks), SFPR01 the
 * holdings page. Risk questionnaire: SJLC01 the last assessment (subject 1) and the one the sent
 * answers give (subject 2), NQUE02 stores the assessment of the ten answers (A 1 point .. E 5
 * points), S39203 / SC3923 / SA3923 the purchase page after an assessment; the questionnaire page
 * itself is the data file /cmccb/client/NEWUI/invest/financing/questionMenu.wml.
 */
final class InvestWealth {

	private InvestWealth() {
	}

	static final String QUESTIONNAIRE_ID = "RQ2016V2";

	static final String[] QUESTIONS = { "您的年龄是", "您的家庭年收入为", "您可用于投资的资产占家庭总资产的比例", "您的投资经验",
			"您能承受的最大投资损失", "您的投资目的", "您计划的投资期限", "您对理财产品收益波动的态度", "您的主要收入来源", "您目前的投资品种" };

	static void register(InvestHandler h) {
		h.code("N39106", true, InvestWealth::products);
		h.code("S39102", true, InvestWealth::purchasePage);
		h.code("SFPB02", true, InvestWealth::reserve);
		h.code("SFPR01", true, InvestWealth::holdingsPage);
		h.code("SJLC01", true, InvestWealth::assessments);
		h.code("NQUE02", true, InvestWealth::assess);
		h.code("S39203", true, InvestWealth::purchasePage);
		h.code("SC3923", true, InvestWealth::purchasePage);
		h.code("SA3923", true, InvestWealth::purchasePage);
		h.dataFile("/cmccb/client/NEWUI/invest/financing/questionMenu.wml", (bank, fields) -> questionnairePage());
		// 交易查询: the query menu (its entry shows the holdings and reservations, SFPR01)
		h.dataFile("/cmccb/client/NEWUI/invest/financing/queryProductMenu.wml", (bank, fields) -> WapPage.card(
				"queryProductMenu", null, "<p>理财产品交易查询</p><anchor position=\"center\">持有及预约产品查询"
						+ "<go href=\"/cmccb/servlet/ccbNewClient\" method=\"post\"><postfield name=\"TXCODE\" value=\"SFPR01\"/>"
						+ "<postfield name=\"funcNo\" value=\"3\"/></go></anchor>"
						+ "<anchor type=\"close\" position=\"center\">返回</anchor>").xml);
		// the public product lists the product page reads before a login (NP / OSP tabs, PSP tab)
		h.dataFile("/cn/home/news/finance.js", (bank, fields) -> publicProducts(bank));
		h.dataFile("/cn/home/news/financeorder.js", (bank, fields) -> publicProducts(bank));
	}

	/**
	 * The products sold nationwide in the public list's shape: {"finance":[...]} with PROVINCE_ID
	 * listing every first-level branch, TRADE_FLAG the tab flags (PSP, NP, OSP).
	 */
	private static String publicProducts(BankData bank) {
		StringBuilder provinces = new StringBuilder();
		for (int i = 11; i <= 48; i++) {
			provinces.append(provinces.length() == 0 ? "" : "|").append(i).append("0000000");
		}
		List<Object> rows = new ArrayList<Object>();
		synchronized (bank) {
			for (InvestData.WealthProduct p : bank.invest.wealthProducts) {
				Map<String, Object> m = InvestHandler.result();
				m.put("PROVINCE_ID", provinces.toString());
				m.put("TRADE_FLAG", p.txFlag);
				m.put("PRCT_NAME", p.name);
				m.put("ATP_END_DT", p.endDate);
				m.put("BNFT_RATE", p.rate.toPlainString());
				m.put("COLLECT_DT", p.collectBegin + "-" + p.collectEnd);
				m.put("CURR_TYPE", p.curFlag);
				m.put("INDI_MIN_AMT", p.minAmount.toPlainString());
				m.put("INDI_STEP_ATM", p.stepAmount.toPlainString());
				m.put("PRCT_BOOK_URL", "");
				m.put("PRCT_CDE", p.code);
				m.put("PRCT_PRD", String.valueOf(p.termDays));
				m.put("PROD_FLAG", "");
				m.put("PRCT_TYP", p.type);
				m.put("BUY_FEE_RATE", "0");
				m.put("SALE_FEE_RATE", "0");
				m.put("BUY_NETVALUE", "1.0000");
				m.put("NETVALUE_DATE", p.valueDate);
				m.put("BUY_QUANTUM", p.quota.toPlainString());
				rows.add(m);
			}
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("finance", rows);
		return standin.bank.Json.write(result);
	}

	private static boolean inTab(InvestData.WealthProduct p, String qryType) {
		switch (qryType) {
		case "1":
			return p.txFlag.charAt(0) == '1';
		case "2":
			return p.txFlag.charAt(1) == '1';
		case "3":
			return p.txFlag.charAt(2) == '1';
		default:
			return true;
		}
	}

	private static Object products(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		String qryType = tx.param("qryType", "");
		boolean hasDebit = false;
		for (BankData.Account a : c.accounts) {
			hasDebit |= !a.isCredit();
		}
		List<Object> rows = new ArrayList<Object>();
		if (hasDebit) {
			synchronized (tx.bank()) {
				for (InvestData.WealthProduct p : InvestHandler.data(tx).wealthProducts) {
					if (inTab(p, qryType)) {
						rows.add(describe(p, c));
					}
				}
			}
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("retValue", !hasDebit ? "1" : rows.isEmpty() ? "2" : "0");
		result.put("qryType", qryType);
		result.put("branchName", AccountHandler.branchName(tx, c.accounts.get(0).branchCode));
		result.put("productList", rows);
		return result;
	}

	private static Map<String, Object> describe(InvestData.WealthProduct p, BankData.Customer c) {
		Map<String, Object> m = InvestHandler.result();
		m.put("prctCode", p.code);
		m.put("prctName", p.name);
		m.put("prctType", p.type);
		m.put("prctTypeDes", "");
		m.put("curFlag", p.curFlag);
		m.put("curDes", "人民币");
		m.put("provinceId", c.branchId.substring(0, 3) + "000000");
		m.put("indiMinAmt", p.minAmount.toPlainString());
		m.put("inStepAmt", p.stepAmount.toPlainString());
		m.put("indiMinfmt", InvestData.money(p.minAmount));
		m.put("inStepfmt", InvestData.money(p.stepAmount));
		m.put("prctPrd", String.valueOf(p.termDays));
		m.put("bnftRate", p.rate.toPlainString());
		m.put("txFlag", p.txFlag);
		m.put("buyFeeRate", "0");
		m.put("saleFeeRate", "0");
		m.put("bayNetvalue", "1.0000");
		m.put("netValueDate", p.valueDate);
		m.put("netValueDateFmt", p.valueDate);
		m.put("buyQuantum", p.quota.toPlainString());
		m.put("buyQuantumDesc", InvestData.money(p.minAmount) + "元起购");
		m.put("collectBgnDate", p.collectBegin);
		m.put("collectEndDate", p.collectEnd);
		m.put("bnftBgnDt", p.valueDate);
		m.put("bnftBgnDtfmt", p.valueDate);
		m.put("enddate", p.endDate);
		m.put("enddatefmt", p.endDate);
		m.put("prctBookUrl", "");
		m.put("prctBltUrl", "");
		m.put("prodQueId1", "");
		m.put("prodQueId2", "");
		m.put("prodBrand", "乾元");
		m.put("systemId", "");
		// sharing on, to WeChat or to other customers of the bank (the text's user and product keys)
		m.put("isShowIFX", "1");
		m.put("shareType", "1");
		m.put("text", "推荐理财产品“" + p.name + "”|()|userid=" + c.userId + "|()|productid=" + p.code
				+ "|()|productname=" + p.name);
		m.put("link", "");
		m.put("picture", "");
		return m;
	}

	private static InvestData.WealthProduct product(Tx tx) throws TxError {
		String code = tx.require("PrctCode", "请选择理财产品");
		InvestData.WealthProduct p = InvestHandler.data(tx).wealthProduct(code);
		if (p == null) {
			throw new TxError("SBX801", "理财产品" + code + "不存在");
		}
		return p;
	}

	/** risk levels PR1..PR5 against the assessment levels 保守型..进取型 */
	private static int productRisk(InvestData.WealthProduct p) {
		return Integer.parseInt(p.risk.substring(2));
	}

	private static int level(int score) {
		return score <= 15 ? 1 : score <= 25 ? 2 : score <= 35 ? 3 : score <= 45 ? 4 : 5;
	}

	private static final String[] LEVELS = { "", "保守型", "稳健型", "平衡型", "成长型", "进取型" };

	private static Object purchasePage(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		InvestData.WealthProduct p = product(tx);
		InvestData.Wealth w = InvestHandler.data(tx).wealth(c);
		String[] assessment;
		synchronized (tx.bank()) {
			assessment = w.assessment;
		}
		if (assessment == null) {
			throw new TxError("SBX802", "您尚未进行风险评估，请先完成风险评估");
		}
		int customerLevel = level(Integer.parseInt(assessment[0]));
		if (customerLevel < productRisk(p)) {
			throw new TxError("SBX803", "您的风险评级为" + assessment[1] + "，低于本产品风险等级，不能购买");
		}
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] { "产品代码", p.code });
		rows.add(new String[] { "起购金额", InvestData.money(p.minAmount) + "元" });
		rows.add(new String[] { "递增金额", InvestData.money(p.stepAmount) + "元" });
		rows.add(new String[] { "预期年化收益率", p.rate.toPlainString() + "%" });
		rows.add(new String[] { "剩余额度", InvestData.money(p.quota) + "元" });
		rows.add(new String[] { "您的风险评级", assessment[1] });
		for (BankData.Account a : c.accounts) {
			if (!a.isCredit()) {
				rows.add(new String[] { "可用账户", InvestHandler.mask(a.accNo) + " 余额" + InvestData.money(a.usable()) + "元" });
			}
		}
		return InvestHandler.resultPage("financeBuy", "理财产品购买", p.name, rows.toArray(new String[0][]));
	}

	private static Object reserve(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		String code = tx.param("prctCode", tx.param("PrctCode", ""));
		if (code.isEmpty()) {
			// first step from the product page (bookNum, indiMinAmt): the confirmation card; its
			// button posts the product code from the page variables the product page set
			BigDecimal amount = InvestHandler.number(tx, "bookNum", "预约金额不能为空。");
			String min = tx.param("indiMinAmt", "");
			if (!min.isEmpty() && amount.compareTo(new BigDecimal(min)) < 0) {
				throw new TxError("SBX805", "预约金额不能低于起购金额" + InvestData.money(new BigDecimal(min)) + "元");
			}
			String book = amount.toPlainString();
			return WapPage.card("financeReserveConfirm", null, "<p>请确认预约信息</p><p>预约金额："
					+ InvestData.money(amount) + "元</p>"
					+ "<anchor position=\"center\">确认预约<go href=\"/cmccb/servlet/ccbNewClient\" method=\"post\">"
					+ "<postfield name=\"TXCODE\" value=\"SFPB02\"/><postfield name=\"prctCode\" value=\"$(prctCode)\"/>"
					+ "<postfield name=\"bookNum\" value=\"" + book + "\"/></go></anchor>"
					+ "<anchor type=\"close\" position=\"center\">取消</anchor>");
		}
		InvestData.WealthProduct p = InvestHandler.data(tx).wealthProduct(code);
		if (p == null) {
			throw new TxError("SBX801", "理财产品" + code + "不存在");
		}
		if (p.txFlag.charAt(0) != '1') {
			throw new TxError("SBX804", "该产品不接受预约");
		}
		BigDecimal amount = InvestHandler.number(tx, "bookNum", "预约金额不能为空。");
		if (amount.compareTo(p.minAmount) < 0) {
			throw new TxError("SBX805", "预约金额不能低于起购金额" + InvestData.money(p.minAmount) + "元");
		}
		if (amount.subtract(p.minAmount).remainder(p.stepAmount).signum() != 0) {
			throw new TxError("SBX806", "预约金额须按" + InvestData.money(p.stepAmount) + "元递增");
		}
		InvestData.Wealth w = InvestHandler.data(tx).wealth(c);
		synchronized (tx.bank()) {
			if (amount.compareTo(p.quota) > 0) {
				throw new TxError("SBX807", "预约金额超过产品剩余额度");
			}
			p.quota = p.quota.subtract(amount);
			BigDecimal before = w.reservations.get(p.code);
			w.reservations.put(p.code, before == null ? amount : before.add(amount));
		}
		return InvestHandler.resultPage("financeReserve", "理财产品预约", "预约成功", new String[][] {
				{ "产品名称", p.name }, { "预约金额", InvestData.money(amount) + "元" },
				{ "募集期", p.collectBegin + "-" + p.collectEnd } });
	}

	private static Object holdingsPage(Tx tx) throws TxError {
		InvestData.Wealth w = InvestHandler.data(tx).wealth(tx.customer());
		List<String[]> rows = new ArrayList<String[]>();
		synchronized (tx.bank()) {
			for (Map.Entry<String, BigDecimal> e : w.holdings.entrySet()) {
				InvestData.WealthProduct p = InvestHandler.data(tx).wealthProduct(e.getKey());
				rows.add(new String[] { p.name, InvestData.money(e.getValue()) + "元，到期日" + p.endDate });
			}
			for (Map.Entry<String, BigDecimal> e : w.reservations.entrySet()) {
				InvestData.WealthProduct p = InvestHandler.data(tx).wealthProduct(e.getKey());
				rows.add(new String[] { p.name + "（预约）", InvestData.money(e.getValue()) + "元" });
			}
		}
		if (rows.isEmpty()) {
			rows.add(new String[] { "持有产品", "无" });
		}
		return InvestHandler.resultPage("financeHoldings", "持有产品", "您持有的理财产品", rows.toArray(new String[0][]));
	}

	// ------------------------------------------------------------------ questionnaire

	/** the score of ten answers A..E, or -1 when an answer is missing or not A..E */
	static int score(List<String> answers) {
		if (answers.size() != QUESTIONS.length) {
			return -1;
		}
		int score = 0;
		for (String a : answers) {
			if (a == null || !a.trim().matches("[A-Ea-e]")) {
				return -1;
			}
			score += Character.toUpperCase(a.trim().charAt(0)) - 'A' + 1;
		}
		return score;
	}

	private static Map<String, Object> subject(String code, String score, String level, String date, String answers) {
		Map<String, Object> m = InvestHandler.result();
		m.put("Chnl_LrgClss_Cd", code);
		m.put("CsRs_Scor", score);
		m.put("Rsk_Evlt_Rslt_Dsc", level);
		m.put("Cst_Rsk_Tlrnc_Cpy_Cd", "0" + java.util.Arrays.asList(LEVELS).indexOf(level));
		m.put("CstPD_Cnfry_Cd", "");
		m.put("Rsk_Evlt_Dt", date);
		m.put("EmpeFmlPrblm_Aswr_Dsc", answers);
		return m;
	}

	private static Object assessments(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		String idNo = tx.param("Id_Crdt_No", "");
		if (!idNo.isEmpty() && !"null".equals(idNo) && !idNo.equals(c.idNo)) {
			throw new TxError("SBX810", "证件信息与客户信息不符");
		}
		InvestData.Wealth w = InvestHandler.data(tx).wealth(c);
		List<Object> rows = new ArrayList<Object>();
		synchronized (tx.bank()) {
			if (w.assessment != null) {
				rows.add(subject("1", w.assessment[0], w.assessment[1], w.assessment[2], w.assessment[3]));
			}
		}
		String answers = tx.param("EmpeFmlPrblm_Aswr", "");
		int score = score(java.util.Arrays.asList(answers.split(";", -1)));
		if (score >= 0) {
			rows.add(subject("2", String.valueOf(score), LEVELS[level(score)], InvestData.compact(BankData.today()),
					answers));
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("Array_PMT", rows);
		return result;
	}

	private static Object assess(Tx tx) throws TxError {
		List<String> answers = new ArrayList<String>();
		for (int i = 1; i <= QUESTIONS.length; i++) {
			answers.add(tx.param("newAnswer" + i));
		}
		int score = score(answers);
		if (score < 0) {
			throw new TxError("SBX811", "请回答全部问题");
		}
		String level = LEVELS[level(score)];
		String today = BankData.today();
		InvestData.Wealth w = InvestHandler.data(tx).wealth(tx.customer());
		synchronized (tx.bank()) {
			w.assessment = new String[] { String.valueOf(score), level, InvestData.compact(today),
					String.join(";", answers) };
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("score", String.valueOf(score));
		result.put("levDate", today);
		result.put("levResult", level);
		return result;
	}

	/** the questionnaire as a btwap page reply */
	static WapPage assessmentPage() {
		return new WapPage(questionnairePage());
	}

	/** the ten questions, each a select of answers A..E, and the button that opens the confirmation */
	private static String questionnairePage() {
		StringBuilder body = new StringBuilder();
		body.append("<setvar name=\"questionId\" value=\"").append(QUESTIONNAIRE_ID).append("\"/>");
		body.append("<setvar name=\"enterFlag\" value=\"0\"/>");
		for (int i = 0; i < QUESTIONS.length; i++) {
			body.append("<p>").append(i + 1).append(". ").append(WapPage.escape(QUESTIONS[i])).append("</p>");
			body.append("<select name=\"answer").append(i + 1).append("\">");
			String[] options = { "很低", "较低", "中等", "较高", "很高" };
			for (int k = 0; k < options.length; k++) {
				char letter = (char) ('A' + k);
				body.append("<option value=\"").append(letter).append("\">").append(letter).append(". ")
						.append(options[k]).append("</option>");
			}
			body.append("</select>");
		}
		// the native "questionnaire" function copies these into the page's parameters, which the
		// assessment screen reads; $(answerN) is the option picked in select answerN
		body.append("<anchor type=\"native\" function=\"questionnaire\" position=\"center\">提交<go href=\"#\">");
		body.append("<setvar name=\"questionId\" value=\"").append(QUESTIONNAIRE_ID).append("\"/>");
		for (int i = 1; i <= QUESTIONS.length; i++) {
			body.append("<setvar name=\"answer").append(i).append("\" value=\"$(answer").append(i).append(")\"/>");
		}
		body.append("</go></anchor>");
		return WapPage.card("questionMenu", null, body.toString()).xml;
	}
}
