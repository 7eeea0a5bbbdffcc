package standin.bank.handlers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Json;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The online service's chat server, which the app reaches through a hidden WebView
 * (onlineservice.connection.ChatBridge): the chat page's DWR scripts in their plainest working form
 * and the calls they make.
 * <ul>
 * <li>GET /dwr/dwr/engine.js (a new page: its scriptSessionId), util.js, interface/MosPhone.js.</li>
 * <li>POST /dwr/dwr/call/plaincall/MosPhone.&lt;method&gt;.dwr (scriptSessionId, c0-methodName, c0-id,
 * c0-param0..): answered dwr.engine._remoteHandleCallback(id, result), result 0 ok, 1 refused, -1 a
 * page the server doesn't know (the app loads the page again). onPageLoad; conRobot (the robot 小微:
 * WelMsgRobot); sendMsg (to the robot: AnsRobot, the knowledge base's answer, code 1, else code 0; to
 * the staff or the manager: IMReceived, the answer or the message echoed); connect / connectDN
 * (JSON: userId required; bizType 22 with agentId a manager of ChatHandler: IMEstablished, else
 * AgentNotExist; otherwise the service staff); releaseIM (IMClosed); msgReceived (the app's
 * acknowledgement).</li>
 * <li>POST /dwr/dwr/call/plainpoll/ReverseAjax.dwr (scriptSessionId): the page's events since the
 * last poll, as callJs8Flash(event, escape(data), escape(jky)) calls.</li>
 * </ul>
 */
public class ChatServerHandler extends AreaHandler {

	private static final String PATH = "/dwr/dwr";

	private static final String[] METHODS = { "onPageLoad", "conRobot", "connect", "connectDN", "sendMsg",
			"msgReceived", "releaseIM" };

	/** the service staff who answer 转人工: id, name */
	private static final String[] STAFF = { "K0001", "客服晓晴" };

	private static final String ROBOT = "robot01";

	/** one chat page (a WebView's script session) */
	private static final class Page {
		String userId;
		/** robot, staff or manager */
		String mode = "";
		String agentId;
		String agentName;
		int seq;
		final List<String> events = new ArrayList<String>();
	}

	private static final Map<BankData, Map<String, Page>> PAGES = new HashMap<BankData, Map<String, Page>>();

	public ChatServerHandler() {
		file(PATH + "/engine.js", (data, fields) -> engine(newPage(data)));
		file(PATH + "/util.js", (data, fields) -> "if (typeof dwr == 'undefined') dwr = {};\ndwr.util = {};\n");
		file(PATH + "/interface/MosPhone.js", (data, fields) -> mosPhone());
		for (String method : METHODS) {
			file(PATH + "/call/plaincall/MosPhone." + method + ".dwr", ChatServerHandler::call);
		}
		file(PATH + "/call/plainpoll/ReverseAjax.dwr", ChatServerHandler::poll);
	}

	private static String newPage(BankData data) {
		Map<String, Page> pages = state(PAGES, data, HashMap::new);
		synchronized (pages) {
			String id = "SS" + (pages.size() + 1) + "x" + Long.toString(System.nanoTime() % 1000000, 36);
			pages.put(id, new Page());
			return id;
		}
	}

	private static Page page(BankData data, Map<String, String> fields) {
		Map<String, Page> pages = state(PAGES, data, HashMap::new);
		synchronized (pages) {
			return pages.get(fields.get("scriptSessionId"));
		}
	}

	private static String engine(String scriptSessionId) {
		return "if (typeof dwr == 'undefined') dwr = {};\n"
				+ "dwr.engine = { _pathToDwrServlet: '" + PATH + "', _scriptSessionId: \"" + scriptSessionId + "\","
				+ " _callId: 0, _callbacks: {}, _polling: false };\n"
				+ "dwr.engine._post = function (url, body, done) {\n"
				+ "  var xhr = new XMLHttpRequest();\n"
				+ "  xhr.open('POST', url, true);\n"
				+ "  xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
				+ "  xhr.onreadystatechange = function () {\n"
				+ "    if (xhr.readyState != 4) return;\n"
				+ "    if (xhr.status == 200) eval(xhr.responseText);\n"
				+ "    if (done) done(xhr.status == 200);\n"
				+ "  };\n"
				+ "  xhr.send(body);\n"
				+ "};\n"
				+ "dwr.engine._execute = function (path, scriptName, methodName, args) {\n"
				+ "  var id = dwr.engine._callId++;\n"
				+ "  var body = 'scriptSessionId=' + dwr.engine._scriptSessionId + '&c0-scriptName=' + scriptName"
				+ " + '&c0-methodName=' + methodName + '&c0-id=' + id;\n"
				+ "  for (var i = 0, n = 0; i < args.length; i++) {\n"
				+ "    if (typeof args[i] == 'function') dwr.engine._callbacks[id] = args[i];\n"
				+ "    else body += '&c0-param' + (n++) + '=' + encodeURIComponent(args[i]);\n"
				+ "  }\n"
				+ "  dwr.engine._post(path + '/call/plaincall/' + scriptName + '.' + methodName + '.dwr', body);\n"
				+ "};\n"
				+ "dwr.engine._remoteHandleCallback = function (id, value) {\n"
				+ "  var cb = dwr.engine._callbacks[id];\n"
				+ "  delete dwr.engine._callbacks[id];\n"
				+ "  if (cb) cb(value);\n"
				+ "};\n"
				+ "dwr.engine._poll = function () {\n"
				+ "  if (!dwr.engine._polling) return;\n"
				+ "  dwr.engine._post(dwr.engine._pathToDwrServlet + '/call/plainpoll/ReverseAjax.dwr',"
				+ " 'scriptSessionId=' + dwr.engine._scriptSessionId, function (ok) {\n"
				+ "    if (ok) setTimeout(dwr.engine._poll, 500); else dwr.engine._polling = false;\n"
				+ "  });\n"
				+ "};\n"
				+ "dwr.engine.setActiveReverseAjax = function (on) {\n"
				+ "  var was = dwr.engine._polling;\n"
				+ "  dwr.engine._polling = on;\n"
				+ "  if (on && !was) dwr.engine._poll();\n"
				+ "};\n"
				+ "dwr.engine.setNotifyServerOnPageUnload = function () {};\n";
	}

	private static String mosPhone() {
		StringBuilder js = new StringBuilder("if (typeof MosPhone == 'undefined') MosPhone = {};\nMosPhone._path = '" + PATH + "';\n");
		for (String method : METHODS) {
			js.append("MosPhone.").append(method).append(" = function () { dwr.engine._execute(MosPhone._path, 'MosPhone', '")
					.append(method).append("', arguments); };\n");
		}
		return js.toString();
	}

	/** the page's events since the last poll; a page the server doesn't know stops polling */
	private static String poll(BankData data, Map<String, String> fields) {
		Page page = page(data, fields);
		if (page == null) {
			return "dwr.engine.setActiveReverseAjax(false);\n";
		}
		synchronized (page) {
			String script = String.join("", page.events);
			page.events.clear();
			return script;
		}
	}

	private static String call(BankData data, Map<String, String> fields) {
		String id = fields.containsKey("c0-id") ? fields.get("c0-id") : "0";
		Page page = page(data, fields);
		String result;
		if (page == null) {
			result = "-1";
		} else {
			synchronized (page) {
				result = answer(page, fields.get("c0-methodName"), params(fields));
			}
		}
		return "dwr.engine._remoteHandleCallback('" + id + "','" + result + "');\n";
	}

	private static List<String> params(Map<String, String> fields) {
		List<String> params = new ArrayList<String>();
		for (int i = 0; fields.containsKey("c0-param" + i); i++) {
			params.add(fields.get("c0-param" + i));
		}
		return params;
	}

	private static String param(List<String> params, int i) {
		return i < params.size() ? params.get(i) : "";
	}

	private static String answer(Page page, String method, List<String> params) {
		if ("onPageLoad".equals(method)) {
			event(page, "PageLoaded", "", "");
		} else if ("conRobot".equals(method)) {
			if (param(params, 1).isEmpty()) {
				return "1";
			}
			page.userId = param(params, 1);
			page.mode = "robot";
			event(page, "WelMsgRobot", "您好，我是智能客服小微，请问有什么可以帮您？", ROBOT);
		} else if ("connect".equals(method) || "connectDN".equals(method)) {
			return connect(page, param(params, 0));
		} else if ("sendMsg".equals(method)) {
			String text = unescapeHtml(param(params, 0)).trim();
			if (text.isEmpty() || page.mode.isEmpty()) {
				return "1";
			}
			reply(page, text);
		} else if ("releaseIM".equals(method)) {
			if (!"robot".equals(page.mode) && !page.mode.isEmpty()) {
				page.mode = "robot";
				event(page, "IMClosed", "00", "");
			}
		} else if (!"msgReceived".equals(method)) {
			return "1";
		}
		return "0";
	}

	private static String connect(Page page, String json) {
		Map<String, Object> p;
		try {
			p = Json.parseObject(json);
		} catch (IllegalArgumentException e) {
			return "1";
		}
		String userId = p.get("userId") == null ? "" : p.get("userId").toString();
		if (userId.isEmpty()) {
			event(page, "ConnectError", "", "");
			return "0";
		}
		page.userId = userId;
		String agentId = p.get("agentId") == null ? "" : p.get("agentId").toString();
		String biz = p.get("bizType") == null ? "21" : p.get("bizType").toString();
		if ("22".equals(biz)) {
			String[] manager = null;
			for (String[] m : ChatHandler.MANAGERS) {
				if (m[0].equals(agentId)) {
					manager = m;
				}
			}
			if (manager == null) {
				event(page, "AgentNotExist", "", "");
				return "0";
			}
			page.mode = "manager";
			page.agentId = manager[0];
			page.agentName = manager[1];
		} else {
			page.mode = "staff";
			page.agentId = STAFF[0];
			page.agentName = STAFF[1];
		}
		String greeting = "您好，我是" + page.agentName + "，很高兴为您服务。";
		event(page, "IMEstablished", String.join("#", greeting, "IM" + (++page.seq), userId, page.agentId,
				page.agentName, biz, page.agentId), "");
		return "0";
	}

	/** the robot's, the staff's or the manager's answer to text */
	private static void reply(Page page, String text) {
		String answer = knowledge(text);
		if ("robot".equals(page.mode)) {
			event(page, "AnsRobot", answer != null ? answer : "小微暂时还不会回答“" + text + "”。", answer != null ? "1" : "0");
			return;
		}
		if (answer == null) {
			answer = "已收到您的消息“" + text + "”，" + page.agentName + "正在为您查询，请稍候。";
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		event(page, "IMReceived", (++page.seq) + "#" + time, escapeHtml(answer));
	}

	/** the knowledge base's answer to the question the text asks, or null */
	private static String knowledge(String text) {
		String asked = text.replaceAll("[？?。\\s]", "");
		for (String[] t : ChatHandler.TOPICS) {
			for (int i = 2; i < t.length; i += 2) {
				String q = t[i].replaceAll("[？?。\\s]", "");
				if (!asked.isEmpty() && (q.contains(asked) || asked.contains(q))) {
					return t[i + 1];
				}
			}
		}
		return null;
	}

	private static void event(Page page, String name, String data, String jky) {
		page.events.add("callJs8Flash(\"" + name + "\",\"" + escape(data) + "\",\"" + escape(jky) + "\");\n");
	}

	/** JavaScript's escape(), which the page's callJs8Flash undoes with unescape() */
	private static String escape(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c < 128 && (Character.isLetterOrDigit(c) || "@*_+-./".indexOf(c) >= 0)) {
				b.append(c);
			} else if (c < 256) {
				b.append(String.format("%%%02X", (int) c));
			} else {
				b.append(String.format("%%u%04X", (int) c));
			}
		}
		return b.toString();
	}

	/** a sent message arrives HTML-escaped (ChatBridge), and a received one goes out so */
	private static String unescapeHtml(String s) {
		return s.replace("<br>", "\n").replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", " ")
				.replace("&#92;", "\\").replace("&#39;", "'").replace("&quot;", "\"").replace("&amp;", "&");
	}

	private static String escapeHtml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;").replace("\n", "<br>");
	}
}
