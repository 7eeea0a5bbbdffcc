package standin.bank.handlers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.InvestData;
import standin.bank.Json;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.bank.WapPage;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Voice assistant (com.symetor.voicecontrol):
 * the robot's question service ({@link #ROBOT_PATH}, a GET of userId, question, sessionId; no
 * transaction code) answers {"name","text","items"}: the text computed from the bank's data for
 * the topic the question names (deposit rates, branches, wealth products on sale), items the
 * questions it can answer when it knows no answer;
 * PP0001 (语音"推荐", DataDic 1) answers the page of the wealth products on sale, highest expected
 * yield first.
 */
public class VoiceHandler extends AreaHandler {

	/** the robot service's path under the chat server's address */
	public static final String ROBOT_PATH = "/robot-bankccb/ask-question.action";

	static final String ROBOT_NAME = "小微";

	/** the topics the robot knows, offered when it can't answer */
	static final String[] TOPICS = { "存款利率是多少？", "附近有哪些网点？", "有什么理财产品？" };

	public VoiceHandler() {
		file(ROBOT_PATH, VoiceHandler::answer);
		add("PP0001", false, VoiceHandler::recommend);
	}

	private static String answer(BankData data, Map<String, String> fields) {
		String question = fields.get("question") == null ? "" : fields.get("question").trim();
		StringBuilder text = new StringBuilder();
		List<String> items = new ArrayList<String>();
		if (question.isEmpty()) {
			text.append("请输入您的问题");
		} else if (question.contains("利率") || question.contains("利息")) {
			text.append("整存整取年利率：");
			for (int i = 0; i < TransferHandler.TERMS.length; i++) {
				String[] t = TransferHandler.TERMS[i];
				text.append(i == 0 ? "" : "，").append(t[1]).append(new BigDecimal(t[3]).stripTrailingZeros().toPlainString())
						.append("%");
			}
		} else if (question.contains("网点") || question.contains("营业")) {
			text.append("本行网点：");
			for (int i = 0; i < data.branches.size(); i++) {
				BankData.Branch b = data.branches.get(i);
				text.append(i == 0 ? "" : "；").append(b.name).append("，").append(b.address).append("，电话")
						.append(b.phone);
			}
		} else if (question.contains("理财")) {
			List<String> products = new ArrayList<String>();
			for (InvestData.WealthProduct p : onSale(data)) {
				products.add(p.name + "，预期年化收益率" + p.rate.toPlainString() + "%，" + p.minAmount.toPlainString() + "元起购");
			}
			text.append("在售理财产品：").append(String.join("；", products));
		} else {
			text.append("抱歉，").append(ROBOT_NAME).append("还不会回答“").append(question).append("”，您可以这样问我：");
			for (String topic : TOPICS) {
				items.add(topic);
			}
		}
		Map<String, Object> reply = Tx.result();
		reply.put("name", ROBOT_NAME);
		reply.put("text", text.toString());
		reply.put("items", items);
		return Json.write(reply);
	}

	/** the wealth products on sale (third trade flag), highest expected yield first */
	private static List<InvestData.WealthProduct> onSale(BankData data) {
		List<InvestData.WealthProduct> products = new ArrayList<InvestData.WealthProduct>();
		for (InvestData.WealthProduct p : data.invest.wealthProducts) {
			if (p.txFlag.charAt(2) == '1') {
				products.add(p);
			}
		}
		products.sort((a, b) -> b.rate.compareTo(a.rate));
		return products;
	}

	private static Object recommend(Tx tx) throws TxError {
		if (!"1".equals(tx.param("DataDic"))) {
			throw new TxError("SBX780", "推荐类别不正确");
		}
		StringBuilder body = new StringBuilder("<p>为您推荐</p>");
		for (InvestData.WealthProduct p : onSale(tx.bank())) {
			body.append("<p>").append(WapPage.escape(p.name + "：预期年化收益率" + p.rate.toPlainString() + "%，"
					+ p.minAmount.toPlainString() + "元起购")).append("</p>");
		}
		return WapPage.card("recommend", null, body.toString());
	}
}
