package standin.bank.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Json;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.bank.WapPage;

/**
 * Part of the stand-in bank server (stands in for the bank's servers and its ad server, which
 * can't be had). Targeted offers (千人千面 / 优惠消息):
 * <ul>
 * <li>EBD001 (logged in): the customer's tags, at the reply's top level beside "response"
 * (userId, custTag [{tag_id}]): T_CREDIT or T_NOCREDIT by whether the customer holds the bank's
 * credit card, T_DEBIT for a debit card.</li>
 * <li>/ad/show (the ad server, its address the common parameter thousandAd names): for a known ad
 * slot (c) the offers of the tags (tag_id, comma-separated) as {"array":[{content, picurl,
 * subtype}]}, subtype the offer page's button (1 quick loan, 3 auto repayment, 4 card application,
 * 6 cash instalment); /ad/offer/{subtype} is the offer's page.</li>
 * <li>S31560 (btwap): the credit-card application page an offer's 立即申请 opens (SXYK01 posts it,
 * see WapHandler).</li>
 * </ul>
 */
public class OfferHandler extends AreaHandler {

	/** the ad slots by adId */
	private static final String[] SLOTS = { "AD0301" };

	/** the offers: tag, subtype, text */
	private static final String[][] OFFERS = { { "T_NOCREDIT", "4", "龙卡信用卡新客专享，申请即享首刷礼" },
			{ "T_CREDIT", "3", "开通信用卡自动还款，还款日不再操心" }, { "T_CREDIT", "6", "信用卡现金分期，最长可分24期" },
			{ "T_DEBIT", "1", "快贷线上申请，随借随还" } };

	public OfferHandler() {
		add("EBD001", true, OfferHandler::tags);
		file("/ad/show", (data, fields) -> offers(fields));
		for (final String[] offer : OFFERS) {
			file("/ad/offer/" + offer[1], (data, fields) -> "<html><head><meta charset=\"UTF-8\"><title>优惠消息</title></head>"
					+ "<body><h3>" + WapPage.escape(offer[2]) + "</h3></body></html>");
		}
		add("S31560", false, tx -> new WapPage(WapHandler.cardPage(tx.bank(), tx.params)));
	}

	private static Object tags(Tx tx) throws TxError {
		BankData.Customer customer = tx.customer();
		boolean credit = false;
		boolean debit = false;
		for (BankData.Account a : customer.accounts) {
			credit |= a.isCredit();
			debit |= a.accType.startsWith("1");
		}
		List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
		tags.add(tag(credit ? "T_CREDIT" : "T_NOCREDIT"));
		if (debit) {
			tags.add(tag("T_DEBIT"));
		}
		tx.topLevel("userId", customer.userId);
		tx.topLevel("custTag", tags);
		return Tx.result();
	}

	private static Map<String, Object> tag(String id) {
		Map<String, Object> tag = new LinkedHashMap<String, Object>();
		tag.put("tag_id", id);
		return tag;
	}

	private static String offers(Map<String, String> fields) {
		List<Map<String, Object>> array = new ArrayList<Map<String, Object>>();
		boolean known = false;
		for (String slot : SLOTS) {
			known |= slot.equals(fields.get("c"));
		}
		String tags = "," + fields.getOrDefault("tag_id", "") + ",";
		for (String[] offer : OFFERS) {
			if (known && tags.contains("," + offer[0] + ",")) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("content", offer[2]);
				item.put("picurl", fields.get("server.url") + "ad/offer/" + offer[1]);
				item.put("subtype", offer[1]);
				array.add(item);
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("array", array);
		return Json.write(reply);
	}
}
