package standin.bank.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Messages and news: NG0003 the bank's news flashes (快讯) for the customer's branch (branchCode,
 * "" for the nationwide ones only), newest first, ten a page (page; countPage 0 when there are none);
 * NG0004 one news flash's text (txId).
 */
public class MsgHandler extends AreaHandler {

	/** the news flashes the bank published: txId, branch ("" everywhere), title, text, date */
	private static final String[][] NEWS = {
			{ "1001", "", "手机银行新版上线", "手机银行全新改版，转账、理财、生活缴费一站办理。", "20241101" },
			{ "1002", "", "龙卡信用卡境外消费返现", "即日起至年底，龙卡信用卡境外消费满额享5%返现。", "20241105" },
			{ "1003", "110", "北京地区网点营业时间调整", "北京地区部分网点周末营业时间调整为9:00-17:00。", "20241110" },
			{ "1004", "310", "上海地区理财产品专场", "上海地区网点推出乾元稳健理财专场，欢迎垂询。", "20241112" },
			{ "1005", "", "谨防电信诈骗", "银行工作人员不会向您索要短信验证码，请提高警惕。", "20241120" } };

	static final int PAGE_SIZE = 10;

	public MsgHandler() {
		add("NG0003", false, MsgHandler::newsFlash);
		add("NG0004", false, MsgHandler::newsText);
	}

	private static Object newsText(Tx tx) throws TxError {
		String txId = tx.require("txId", "快讯编号不能为空");
		for (String[] n : NEWS) {
			if (n[0].equals(txId)) {
				Map<String, Object> result = Tx.result();
				result.put("txId", n[0]);
				result.put("txTitle", n[2]);
				result.put("txDesc", n[3]);
				return result;
			}
		}
		throw new TxError("SBX110", "该快讯不存在或已下线");
	}

	private static Object newsFlash(Tx tx) throws TxError {
		String branch = tx.param("branchCode", "");
		int page;
		try {
			page = Integer.parseInt(tx.param("page", "1").trim());
		} catch (NumberFormatException e) {
			throw new TxError("SBX100", "页码不正确");
		}
		if (page <= 0) {
			throw new TxError("SBX100", "页码不正确");
		}
		List<String[]> found = new ArrayList<String[]>();
		for (int i = NEWS.length - 1; i >= 0; i--) {
			String[] n = NEWS[i];
			if (n[1].length() == 0 || (branch.length() > 0 && branch.startsWith(n[1]))) {
				found.add(n);
			}
		}
		int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
			String[] n = found.get(i);
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("txId", n[0]);
			item.put("txTitle", n[2]);
			item.put("content", n[3]);
			item.put("txDate", n[4]);
			list.add(item);
		}
		Map<String, Object> result = Tx.result();
		result.put("countPage", String.valueOf(pages));
		result.put("page", String.valueOf(page));
		result.put("txList", list);
		return result;
	}
}
