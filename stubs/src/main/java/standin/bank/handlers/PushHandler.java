package standin.bank.handlers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.push.PushServer;
import standin.safe.SafeCodec;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Push-service codes (flat forms from the push client, answered {"RESULT":"00",..}):
 * YXREGS registers a customer for push (ENCRYPT = encrypted "CTF_TP=..|CRDT_NO=..|MBSH_NM=..",
 * answers MBSH_ID) or, with ENCRYPT = encrypted "MBSH_ID=..", unregisters; YXLOGN logs a
 * registered MBSH_ID in and answers the UDP address of the push server (standin.push.PushServer,
 * started then), the ENCRYPT its downloads carry and the member's binding state (BIND_IND 1,
 * registered); YXCALB takes a message / switch report.
 * The messages the bank sends a customer (send) wait for the customer's download: Y90000 (XML,
 * MBSH_ID and its ENCRYPT) answers those not yet confirmed, Y11000 confirms them by MSG_SEQ.
 * Y13001 (XML) queries (FUNC_CODE 1) a member's push switches, SWTC_ST a digit each (全部消息,
 * 账户消息, 周边优惠; at first 110), or sets them (FUNC_CODE 0).
 */
public class PushHandler extends AreaHandler {

	/** a message for a member: its number (MSG_SEQ), type, JSON content and time */
	static final class Message {
		final String seq;
		final String type;
		final String content;
		final String time;
		volatile boolean confirmed;

		Message(String seq, String type, String content) {
			this.seq = seq;
			this.type = type;
			this.content = content;
			this.time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		}
	}

	/** the messages of each bank's members, oldest first, and the push server the bank's members log in to */
	static final class Book {
		final Map<String, List<Message>> messages = new LinkedHashMap<String, List<Message>>();
		/** each member's switches (SWTC_ST) */
		final Map<String, String> switches = new LinkedHashMap<String, String>();
		PushServer server;
	}

	private static final Map<BankData, Book> BOOKS = new WeakHashMap<BankData, Book>();

	static Book book(BankData bank) {
		return state(BOOKS, bank, Book::new);
	}

	public PushHandler() {
		add("YXREGS", false, PushHandler::register);
		add("YXLOGN", false, PushHandler::login);
		add("YXCALB", false, tx -> ok());
		add("Y90000", false, PushHandler::download);
		add("Y11000", false, PushHandler::confirm);
		add("Y13001", false, PushHandler::switches);
	}

	/** the push switches' names, in SWTC_ST's order */
	private static final String[] SWITCHES = { "全部消息", "账户消息", "周边优惠" };

	/** Y13001: a member's switches, queried (FUNC_CODE 1) or set (0) */
	private static Object switches(Tx tx) {
		String member = tx.param("MBSH_ID", "");
		try {
			customerOf(tx, member);
		} catch (TxError e) {
			return "<TX><RETURN_CODE>" + e.code + "</RETURN_CODE><RETURN_MSG>" + e.getMessage() + "</RETURN_MSG></TX>";
		}
		Book book = book(tx.bank());
		if ("0".equals(tx.param("FUNC_CODE"))) {
			String state = tx.param("SWTC_ST", "");
			if (!state.matches("[01]{" + SWITCHES.length + "}")) {
				return "<TX><RETURN_CODE>YX1301</RETURN_CODE><RETURN_MSG>开关状态不正确</RETURN_MSG></TX>";
			}
			synchronized (book) {
				book.switches.put(member, state);
			}
			return "<TX><SUCCESS>true</SUCCESS></TX>";
		}
		String state;
		synchronized (book) {
			state = book.switches.containsKey(member) ? book.switches.get(member) : "110";
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><TX><SWTC_ST>").append(state)
				.append("</SWTC_ST><TX_INFO>");
		for (String name : SWITCHES) {
			xml.append("<QUERYORDER><SWTC_NM>").append(name).append("</SWTC_NM></QUERYORDER>");
		}
		return xml.append("</TX_INFO></TX>").toString();
	}

	/**
	 * The bank sends the customer a message (type 001 account, 002 offers, ...): kept for the
	 * customer's download, the customer's push service told at once when it is online.
	 */
	public static void send(BankData bank, BankData.Customer c, String type, String content) {
		Book book = book(bank);
		String member = mbshId(c);
		PushServer server;
		String seq;
		synchronized (book) {
			List<Message> list = book.messages.get(member);
			if (list == null) {
				list = new ArrayList<Message>();
				book.messages.put(member, list);
			}
			seq = bank.nextSerial();
			list.add(new Message(seq, type, content));
			server = book.server;
		}
		if (server != null) {
			server.queued(member, seq);
		}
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
		Book book = book(tx.bank());
		synchronized (book) {
			if (book.server == null) {
				try {
					book.server = PushServer.start(tx.param("CLNTEND_ID", "04"));
				} catch (IOException e) {
					throw new TxError("SBX404", "推送服务暂不可用");
				}
			}
		}
		Map<String, Object> result = ok();
		result.put("UDP_IP", "127.0.0.1");
		result.put("UDP_PORT", String.valueOf(book.server.port()));
		result.put("ENCRYPT", SafeCodec.encode(SafeCodec.utf8(tx.param("MBSH_ID"))));
		result.put("BIND_IND", "1");
		return result;
	}

	/** Y90000: the member's messages not yet confirmed, as the push client's XML */
	private static Object download(Tx tx) {
		String member = tx.param("MBSH_ID", "");
		String encrypt = tx.param("ENCRYPT", "");
		String opened;
		try {
			opened = new String(SafeCodec.decode(encrypt), "UTF-8");
		} catch (Exception e) {
			opened = null;
		}
		if (!member.equals(opened)) {
			return "<TX><RETURN_CODE>YX0001</RETURN_CODE><RETURN_MSG>会话已失效，请重新登录推送服务</RETURN_MSG></TX>";
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><TX><TX_INFO>");
		Book book = book(tx.bank());
		synchronized (book) {
			List<Message> list = book.messages.get(member);
			for (Message m : list == null ? new ArrayList<Message>() : list) {
				if (!m.confirmed) {
					xml.append("<QUERYORDER><MSG_SEQ>").append(m.seq).append("</MSG_SEQ><MSG_TP>").append(m.type)
							.append("</MSG_TP><MSG_CNTNT>").append(escape(m.content)).append("</MSG_CNTNT><MSG_TMS>")
							.append(m.time).append("</MSG_TMS></QUERYORDER>");
				}
			}
		}
		return xml.append("</TX_INFO></TX>").toString();
	}

	/** Y11000: the messages received (LoopN carries MSG_SEQ=..) are confirmed */
	private static Object confirm(Tx tx) {
		Book book = book(tx.bank());
		synchronized (book) {
			for (Map.Entry<String, String> field : tx.fields.entrySet()) {
				Matcher seq = Pattern.compile("MSG_SEQ=([^,}]+)").matcher(field.getValue());
				if (field.getKey().startsWith("Loop") && seq.find()) {
					for (List<Message> list : book.messages.values()) {
						for (Message m : list) {
							m.confirmed |= m.seq.equals(seq.group(1).trim());
						}
					}
				}
			}
		}
		return "<TX><SUCCESS>true</SUCCESS></TX>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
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
