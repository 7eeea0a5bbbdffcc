package standin.bank.handlers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Json;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Online customer service (在线客服), JSON gateway:
 * <ul>
 * <li>PP3014 (logged in): the customer's assets (IdCst_AUM_Bal, the sum of the account balances),
 * level (Stm_Evl_Cst_Grd_Cd: 3 from 100,000, else 1) and account managers (EMPID_GRP: managerName,
 * managerId, phone); PP3043 the white-list service managers serving the customer, the same way.</li>
 * <li>PP3004 (logged in): a manager's card (CCB_EMPID): USR_NM, TelNum, TELCTCMOD_MBLPH_NO,
 * CCBINS_CHN_SHRTNM, GND_CD, SpecialDesc, Sign, ImgBase64 (a plain portrait, its colour by gender);
 * PP3042 the same for the card's staff details.</li>
 * <li>PP3044: the service's knowledge base in Content: without a Topic the topics (JSON
 * [{name,desc}]), with a Topic its questions (JSON [..]), with a Question too its answer; the topic
 * 95533 is the hotline page (JSON {title,subtitle,items:[{title,number,place}]}), the topic 视频客服 the video
 * services (items [{title,desc,place}]).</li>
 * </ul>
 */
public class ChatHandler extends AreaHandler {

	/**
	 * manager: id, name, mobile, branch, gender, speciality, motto, whose manager (own: the
	 * customer's account manager, white: a white-list service manager), then the customers' user ids
	 */
	static final String[][] MANAGERS = {
			{ "E0010001", "王晓", "13811112222", "北京分行营业部", "1000330002", "个人理财、贷款规划", "用心服务每一位客户", "own",
					"U20190001" },
			{ "E0010002", "李明", "13822223333", "北京分行营业部", "1000330001", "私人银行服务", "专业创造价值", "white",
					"U20190001" } };

	/** topic, its description, then question / answer pairs */
	static final String[][] TOPICS = {
			{ "账户", "开户、挂失与密码",
					"银行卡丢了怎么办？", "请立即拨打95533或在手机银行“账户管理”中办理临时挂失，再持本人有效身份证件到网点办理正式挂失和补卡。",
					"忘记取款密码怎么办？", "请本人持有效身份证件和银行卡到任一网点办理密码重置。" },
			{ "转账", "转账限额与到账时间",
					"手机银行转账限额是多少？", "使用短信验证码的转账单笔限额5万元、日累计限额5万元；使用网银盾可提高至单笔50万元。",
					"跨行转账多久到账？", "实时到账的跨行转账一般在几分钟内到账，普通到账在下一个工作日到账。" },
			{ "信用卡", "账单、还款与额度",
					"信用卡怎么还款？", "可在手机银行“信用卡—还款”中用本人储蓄卡还款，或设置自动还款。" } };

	/** video services: name, description, place (top: shown first) */
	static final String[][] VIDEO = { { "视频柜员", "开户、挂失等业务的视频办理", "top" }, { "信用卡视频客服", "信用卡业务咨询", "top" },
			{ "手语视频客服", "为听障客户服务", "" } };

	/** hotline services: name, number, place (top: shown first) */
	static final String[][] HOTLINE = { { "个人客户服务", "95533", "top" }, { "信用卡服务", "4008200588", "top" },
			{ "境外服务", "+86-10-67684022", "" }, { "投诉建议", "95533", "" } };

	public ChatHandler() {
		add("PP3014", true, ChatHandler::customer);
		add("PP3043", true, tx -> managers(tx.customer(), "white"));
		add("PP3004", true, ChatHandler::manager);
		add("PP3042", true, ChatHandler::manager);
		add("PP3044", false, ChatHandler::knowledge);
	}

	private static Map<String, Object> managers(BankData.Customer c, String role) {
		List<Object> list = new ArrayList<Object>();
		for (String[] m : MANAGERS) {
			for (int i = 8; i < m.length; i++) {
				if (m[7].equals(role) && m[i].equals(c.userId)) {
					Map<String, Object> row = Tx.result();
					row.put("managerName", m[1]);
					row.put("managerId", m[0]);
					row.put("phone", m[2]);
					list.add(row);
				}
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("EMPID_GRP", list);
		return result;
	}

	private static Object customer(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		BigDecimal assets = BigDecimal.ZERO;
		for (BankData.Account a : c.accounts) {
			if (a.balance().signum() > 0) {
				assets = assets.add(a.balance());
			}
		}
		Map<String, Object> result = managers(c, "own");
		result.put("IdCst_AUM_Bal", assets.toPlainString());
		result.put("Stm_Evl_Cst_Grd_Cd", assets.compareTo(new BigDecimal("100000")) >= 0 ? "3" : "1");
		return result;
	}

	private static Object manager(Tx tx) throws TxError {
		String id = tx.require("CCB_EMPID", "缺少客户经理编号");
		for (String[] m : MANAGERS) {
			if (m[0].equals(id)) {
				Map<String, Object> result = Tx.result();
				result.put("USR_NM", m[1]);
				result.put("TelNum", m[2]);
				result.put("TELCTCMOD_MBLPH_NO", m[2]);
				result.put("CCBINS_CHN_SHRTNM", m[3]);
				result.put("GND_CD", m[4]);
				result.put("SpecialDesc", m[5]);
				result.put("Sign", m[6]);
				result.put("ImgBase64", portrait(m[4]));
				return result;
			}
		}
		throw new TxError("SBX901", "客户经理不存在");
	}

	/** a plain square PNG, Base64: blue for 男 (1000330001), else pink */
	private static String portrait(String gender) {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(new java.awt.Color("1000330001".equals(gender) ? 0x5B8DEF : 0xF28DB2));
		g.fillRect(0, 0, 48, 48);
		g.dispose();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(image, "png", out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/** a page of services (JSON {title,subtitle,items:[{title,second,place}]}) */
	private static String servicePage(String title, String subtitle, String[][] services, String second) {
		List<Object> items = new ArrayList<Object>();
		for (String[] s : services) {
			Map<String, Object> row = Tx.result();
			row.put("title", s[0]);
			row.put(second, s[1]);
			row.put("place", s[2]);
			items.add(row);
		}
		Map<String, Object> page = Tx.result();
		page.put("title", title);
		page.put("subtitle", subtitle);
		page.put("items", items);
		return Json.write(page);
	}

	private static Object knowledge(Tx tx) throws TxError {
		String topic = tx.param("Topic", "");
		String question = tx.param("Question", "");
		Map<String, Object> result = Tx.result();
		if (topic.isEmpty()) {
			List<Object> topics = new ArrayList<Object>();
			for (String[] t : TOPICS) {
				Map<String, Object> row = Tx.result();
				row.put("name", t[0]);
				row.put("desc", t[1]);
				topics.add(row);
			}
			result.put("Content", Json.write(topics));
			return result;
		}
		if ("95533".equals(topic)) {
			result.put("Content", servicePage("95533 客户服务热线", "7×24小时为您服务", HOTLINE, "number"));
			return result;
		}
		if ("视频客服".equals(topic)) {
			result.put("Content", servicePage("视频客服", "与客服面对面办理业务", VIDEO, "desc"));
			return result;
		}
		for (String[] t : TOPICS) {
			if (t[0].equals(topic)) {
				List<Object> questions = new ArrayList<Object>();
				for (int i = 2; i < t.length; i += 2) {
					if (t[i].equals(question)) {
						result.put("Content", t[i + 1]);
						return result;
					}
					questions.add(t[i]);
				}
				if (!question.isEmpty()) {
					throw new TxError("SBX902", "暂无该问题的答案，请咨询在线客服");
				}
				result.put("Content", Json.write(questions));
				return result;
			}
		}
		throw new TxError("SBX903", "该主题不存在");
	}
}
