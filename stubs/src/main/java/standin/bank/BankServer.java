package standin.bank;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import standin.safe.SafeCodec;
import standin.safe.UploadCodec;

/**
 * Stands in for the bank's servers (mobile-banking JSON gateway, net-bank ccbParam gateway,
 * life-service TXCODE gateway, btwap page server), which can't be had: one small HTTP server on
 * loopback. It dispatches on the request's content (txCode / TXCODE), never on its path, to the
 * area handlers listed in Handlers, which compute replies from the seeded BankData. The data files
 * the app GETs without a transaction code (static scripts and lists) are answered by their path.
 * <p>
 * Start: {@code java -cp target/classes standin.bank.BankServer [port]}; the port defaults to
 * bank.server.port from the system properties or src/main/assets/server.properties, else 18080.
 * Tests: {@code BankServer s = BankServer.start(0); ... s.port() ... s.stop();}
 */
public final class BankServer {

	/** the default port when no setting names one */
	public static final int DEFAULT_PORT = 18080;

	/** JSON gateway codes refused with 701 after this idle time (bank.session.timeout, seconds) */
	private final long sessionTimeoutMillis = Long.getLong("bank.session.timeout", 600) * 1000L;

	private final HttpServer http;

	private final BankData data = new BankData();

	private final Map<String, AreaHandler.Code> codes = new HashMap<String, AreaHandler.Code>();

	/** data files (static scripts and lists the app GETs by their path, no transaction code) */
	private final Map<String, AreaHandler.FileAction> files = new HashMap<String, AreaHandler.FileAction>();

	private final List<Session> sessions = new ArrayList<Session>();

	private BankServer(HttpServer http) {
		this.http = http;
		for (AreaHandler handler : Handlers.all()) {
			for (AreaHandler.Code code : handler.codes()) {
				if (codes.put(code.code, code) != null) {
					throw new IllegalStateException("transaction code registered twice: " + code.code);
				}
			}
			files.putAll(handler.files());
		}
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port). */
	public static BankServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final BankServer server = new BankServer(http);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				server.serve(exchange);
			}
		});
		ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "bank-server");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public BankData data() {
		return data;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
		BankServer server = start(port);
		log("stand-in bank server on http://127.0.0.1:" + server.port() + " (" + server.codes.size()
				+ " transaction codes)");
	}

	/** bank.server.port from the system properties, else from src/main/assets/server.properties */
	static int configuredPort() {
		String value = System.getProperty("bank.server.port");
		if (value == null) {
			File file = new File("src/main/assets/server.properties");
			if (file.isFile()) {
				Properties p = new Properties();
				try {
					InputStream in = new FileInputStream(file);
					p.load(in);
					in.close();
				} catch (IOException e) {
					log("cannot read " + file + ": " + e);
				}
				value = p.getProperty("bank.server.port");
			}
		}
		return value == null ? DEFAULT_PORT : Integer.parseInt(value.trim());
	}

	static void log(String line) {
		System.out.println("[bank] " + line);
	}

	// ------------------------------------------------------------------ sessions

	synchronized Session newSession(BankData.Customer customer) {
		for (Session s : sessions) {
			if (s.customer == customer) {
				s.replaced = true;
			}
		}
		Session session = new Session(customer);
		sessions.add(session);
		return session;
	}

	private synchronized Session findSession(Map<String, String> fields) {
		for (String name : new String[] { "MBSKEY", "SKEY", "GLOBAL_SKEY", "ECTIP_SKEY" }) {
			String key = fields.get(name);
			for (Session s : sessions) {
				if (s.hasKey(key)) {
					return s;
				}
			}
		}
		return null;
	}

	private synchronized void endSession(Session session) {
		sessions.remove(session);
	}

	// ------------------------------------------------------------------ requests

	private void serve(HttpExchange exchange) throws IOException {
		try {
			Map<String, String> fields = readFields(exchange);
			AreaHandler.FileAction file = fields.containsKey("TXCODE") || fields.containsKey("JSON") && !namesNoCode(fields) ? null
					: files.get(exchange.getRequestURI().getPath());
			if (file != null) {
				// this server's address, for pages and data that name a URL the app fetches
				fields.put("server.url", "http://127.0.0.1:" + port() + "/");
				Object content = file.content(data, fields.containsKey("ccbParam") ? decryptCcbParam(fields) : fields);
				Reply reply;
				if (content instanceof byte[]) {
					reply = new Reply(200, "image/png", "");
					reply.data = (byte[]) content;
				} else if (((String) content).startsWith("<html")) {
					reply = new Reply(200, "text/html;charset=UTF-8", (String) content);
				} else {
					reply = Reply.text(200, (String) content);
				}
				respond(exchange, reply);
			} else if ("GET".equals(exchange.getRequestMethod()) && fields.isEmpty()) {
				// a page or data file the server doesn't have (e.g. a report not yet made)
				respond(exchange, Reply.text(404, "not found: " + exchange.getRequestURI().getPath()));
			} else {
				respond(exchange, dispatch(fields));
			}
		} catch (BadRequest e) {
			respond(exchange, Reply.text(400, e.getMessage()));
		} catch (RuntimeException e) {
			log("error: " + e);
			respond(exchange, Reply.text(500, "stand-in server error: " + e));
		} finally {
			exchange.close();
		}
	}

	/** a reply: status, content type, body, extra headers */
	static final class Reply {
		final int status;
		final String contentType;
		final String body;
		/** a binary body (an image) instead of the text one, or null */
		byte[] data;
		final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();

		Reply(int status, String contentType, String body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		static Reply json(Object value) {
			return new Reply(200, "application/json;charset=UTF-8", Json.write(value));
		}

		static Reply text(int status, String text) {
			return new Reply(status, "text/plain;charset=UTF-8", text);
		}

		void header(String name, String value) {
			List<String> values = headers.get(name);
			if (values == null) {
				values = new ArrayList<String>();
				headers.put(name, values);
			}
			values.add(value);
		}
	}

	static final class BadRequest extends Exception {
		BadRequest(String message) {
			super(message);
		}
	}

	private static void respond(HttpExchange exchange, Reply reply) throws IOException {
		byte[] body = reply.data != null ? reply.data : reply.body.getBytes("UTF-8");
		Headers headers = exchange.getResponseHeaders();
		headers.set("Content-Type", reply.contentType);
		for (Map.Entry<String, List<String>> entry : reply.headers.entrySet()) {
			for (String value : entry.getValue()) {
				headers.add(entry.getKey(), value);
			}
		}
		exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	/** the field holding an application/octet-stream body, its bytes as ISO-8859-1 chars */
	public static final String OCTETS = "octets";

	/** query and form fields (url-encoded or multipart text parts), later ones winning */
	private static Map<String, String> readFields(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String charset = "UTF-8";
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					charset = part.substring(8).trim();
				}
			}
		}
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			parseUrlEncoded(query, charset, fields);
		}
		byte[] body = readAll(exchange.getRequestBody());
		if (body.length > 0) {
			if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, contentType, charset, fields);
			} else if (contentType != null && contentType.toLowerCase().startsWith("application/octet-stream")) {
				// a binary body (the usage collector's gzipped page rows), kept whole
				fields.put(OCTETS, new String(body, "ISO-8859-1"));
			} else {
				parseUrlEncoded(new String(body, "ISO-8859-1"), charset, fields);
			}
		}
		return fields;
	}

	private static void parseUrlEncoded(String text, String charset, Map<String, String> fields) throws IOException {
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
		}
	}

	private static void parseMultipart(byte[] body, String contentType, String charset, Map<String, String> fields)
			throws IOException {
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).trim();
		String text = new String(body, "ISO-8859-1");
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0 || part.substring(0, headerEnd).contains("filename=")) {
				continue;
			}
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (m.find()) {
				String value = part.substring(headerEnd + 4);
				if (value.endsWith("\r\n")) {
					value = value.substring(0, value.length() - 2);
				}
				fields.put(m.group(1), new String(value.getBytes("ISO-8859-1"), charset));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Tells the gateway from the content and answers. */
	Reply dispatch(Map<String, String> fields) throws BadRequest {
		if (fields.containsKey("TXCODES") && fields.containsKey("SIGN") && fields.containsKey("JSON")) {
			fields = decryptForm(fields);
		}
		if (fields.containsKey("JSON")) {
			return mbs(fields);
		}
		if (fields.containsKey("ccbParam")) {
			fields = decryptCcbParam(fields);
		}
		String code = fields.containsKey("TXCODE") ? fields.get("TXCODE") : fields.get("TxCode");
		if (code == null || code.length() == 0) {
			throw new BadRequest("no transaction code (JSON, ccbParam or TXCODE) in the request");
		}
		String servlet = fields.get("SERVLET_NAME");
		Gateway gateway = servlet != null && servlet.startsWith("WCC") ? Gateway.LIFE
				: fields.containsKey("ccbParam") || isNetBankServlet(servlet) ? Gateway.EBS : Gateway.FLAT;
		return single(gateway, code, fields);
	}

	/** the net-bank servlets, whose replies are net-bank JSON also when the fields are sent in clear */
	private static boolean isNetBankServlet(String servlet) {
		return servlet != null && servlet.endsWith("ClientPlat");
	}

	/** {JSON: encrypted Gson text of the whole form, SIGN, TXCODES}: check and open */
	private Map<String, String> decryptForm(Map<String, String> fields) throws BadRequest {
		String plain;
		try {
			plain = new String(SafeCodec.decode(fields.get("JSON")), "UTF-8");
		} catch (Exception e) {
			throw new BadRequest("encrypted JSON field cannot be decrypted: " + e.getMessage());
		}
		if (!SafeCodec.sign(plain).equals(fields.get("SIGN"))) {
			throw new BadRequest("SIGN does not match the encrypted JSON field");
		}
		Map<String, String> open = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Object> entry : Json.parseObject(plain).entrySet()) {
			open.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
		}
		log("decrypted request for " + fields.get("TXCODES"));
		return open;
	}

	/** ccbParam = encrypted "K=V&K=V" (CJK values %-encoded in GBK): merge into the fields */
	private Map<String, String> decryptCcbParam(Map<String, String> fields) throws BadRequest {
		String plain;
		try {
			String cipher = fields.get("ccbParam");
			// the upload form (FormOperation) encrypts its parameters with the app's upload cipher
			plain = SafeCodec.isEncoded(cipher) ? new String(SafeCodec.decode(cipher), "UTF-8")
					: UploadCodec.decryptString(cipher);
		} catch (Exception e) {
			throw new BadRequest("ccbParam cannot be decrypted: " + e.getMessage());
		}
		Map<String, String> merged = new LinkedHashMap<String, String>(fields);
		for (String pair : plain.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String value = pair.substring(eq + 1);
			if (value.indexOf('%') != -1) {
				try {
					value = URLDecoder.decode(value, "GBK");
				} catch (Exception e) {
					// kept as sent
				}
			}
			merged.put(pair.substring(0, eq), value);
		}
		// the whole text too, for codes whose parameter lists repeat a name
		merged.put("ccbParam.plain", plain);
		return merged;
	}

	// ------------------------------------------------------------------ JSON gateway

	@SuppressWarnings("unchecked")
	private Reply mbs(Map<String, String> fields) throws BadRequest {
		List<Object> items;
		Object header;
		try {
			Map<String, Object> json = Json.parseObject(fields.get("JSON"));
			Object request = json.get("request");
			items = request instanceof List ? (List<Object>) request : null;
			header = json.get("header");
		} catch (IllegalArgumentException e) {
			throw new BadRequest("JSON field is not JSON: " + e.getMessage());
		}
		String batchCode = fields.get("TXCODE");
		if (batchCode != null && batchCode.length() > 0 && header instanceof Map
				&& (items == null || withoutItemCodes(items))) {
			return dataAcquisition(batchCode, (Map<String, Object>) header, fields);
		}
		if (items == null || items.isEmpty()) {
			throw new BadRequest("JSON field has no request items");
		}
		// the session check covers the whole batch
		Session session = findSession(fields);
		for (Object item : items) {
			AreaHandler.Code code = codes.get(itemCode((Map<String, Object>) item));
			if (code != null && code.needsLogin) {
				Reply refusal = checkSession(Gateway.MBS, session);
				if (refusal != null) {
					return refusal;
				}
			}
		}
		List<Object> response = new ArrayList<Object>();
		Map<String, Object> topLevel = new LinkedHashMap<String, Object>();
		Tx last = null;
		for (Object o : items) {
			Map<String, Object> item = (Map<String, Object>) o;
			String txCode = itemCode(item);
			String id = item.get("id") == null ? "" : item.get("id").toString();
			Map<String, String> params = new LinkedHashMap<String, String>();
			Object p = item.get("params");
			if (p instanceof Map) {
				for (Map.Entry<String, Object> entry : ((Map<String, Object>) p).entrySet()) {
					Object v = entry.getValue();
					params.put(entry.getKey(), v == null ? "" : v instanceof String ? (String) v : Json.write(v));
				}
			}
			Tx tx = new Tx(this, Gateway.MBS, txCode, id, params, fields, last != null ? last.session() : session);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("id", id);
			answer.put("txCode", txCode);
			try {
				Object result = run(tx);
				answer.put("status", "01");
				answer.put("result", result);
			} catch (TxError e) {
				Map<String, Object> err = new LinkedHashMap<String, Object>();
				err.put("errCode", e.code);
				err.put("errMessage", e.getMessage());
				answer.put("status", "00");
				answer.put("result", err);
			}
			response.add(answer);
			topLevel.putAll(tx.topLevel);
			last = tx;
		}
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("response", response);
		// the batch's status, as pages that check the reply's header read it
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		status.put("status", response.stream().allMatch(r -> "01".equals(((Map<?, ?>) r).get("status"))) ? "01" : "00");
		body.put("header", status);
		body.putAll(topLevel);
		Reply reply = Reply.json(body);
		sessionHeaders(reply, last.session(), last);
		return reply;
	}

	/**
	 * Data acquisition (TXCODE with JSON = {"header":{appID,acqKey,..},"request":[rows]} or
	 * {"header":..,"type":"rule"}, no row carrying a transaction code): one transaction for the
	 * batch, its params the header's fields;
	 * answered {"header":{..},"response":[{status,result}]}.
	 */
	private Reply dataAcquisition(String txCode, Map<String, Object> header, Map<String, String> fields) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Object> entry : header.entrySet()) {
			params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
		}
		Tx tx = new Tx(this, Gateway.MBS, txCode, "", params, fields, findSession(fields));
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		try {
			answer.put("status", "01");
			answer.put("result", run(tx));
		} catch (TxError e) {
			Map<String, Object> err = new LinkedHashMap<String, Object>();
			err.put("errCode", e.code);
			err.put("errMessage", e.getMessage());
			answer.put("status", "00");
			answer.put("result", err);
		}
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.putAll(tx.topLevel);
		body.put("response", java.util.Collections.singletonList(answer));
		return Reply.json(body);
	}

	/** an MBS form (JSON) whose items name no transaction: posted to a data file's path, it gets the file */
	@SuppressWarnings("unchecked")
	private static boolean namesNoCode(Map<String, String> fields) {
		try {
			Object request = Json.parseObject(fields.get("JSON")).get("request");
			return request instanceof List && withoutItemCodes((List<Object>) request);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	private static boolean withoutItemCodes(List<Object> items) {
		for (Object item : items) {
			if (!(item instanceof Map) || itemCode((Map<String, Object>) item).length() > 0) {
				return false;
			}
		}
		return true;
	}

	private static String itemCode(Map<String, Object> item) {
		Object code = item.get("txCode");
		if (code == null && item.get("params") instanceof Map) {
			code = ((Map<?, ?>) item.get("params")).get("TXCODE");
		}
		return code == null ? "" : code.toString();
	}

	// ------------------------------------------------------------------ form gateways

	@SuppressWarnings("unchecked")
	private Reply single(Gateway gateway, String txCode, Map<String, String> fields) {
		Session session = findSession(fields);
		AreaHandler.Code code = codes.get(txCode);
		if (code != null && code.needsLogin) {
			Reply refusal = checkSession(gateway, session);
			if (refusal != null) {
				return refusal;
			}
		}
		Tx tx = new Tx(this, gateway, txCode, null, new LinkedHashMap<String, String>(), fields, session);
		Reply reply;
		try {
			Object result = run(tx);
			if (result instanceof WapPage) {
				reply = new Reply(200, "text/xml;charset=UTF-8", ((WapPage) result).xml);
			} else if (result instanceof CharSequence) {
				reply = Reply.text(200, result.toString());
			} else if (result instanceof byte[]) {
				reply = new Reply(200, "image/png", "");
				reply.data = (byte[]) result;
			} else if (gateway == Gateway.EBS) {
				Map<String, Object> body = new LinkedHashMap<String, Object>();
				body.put("SUCCESS", Boolean.TRUE);
				body.putAll((Map<String, Object>) result);
				reply = Reply.json(body);
			} else {
				reply = Reply.json(result);
			}
		} catch (TxError e) {
			reply = refusal(gateway, e.code, e.getMessage());
		}
		sessionHeaders(reply, tx.session(), tx);
		return reply;
	}

	/** a business refusal in the gateway's own form */
	private static Reply refusal(Gateway gateway, String code, String message) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		switch (gateway) {
		case EBS:
			body.put("SUCCESS", Boolean.FALSE);
			body.put("ERRORCODE", code);
			body.put("ERRORMSG", message);
			return Reply.json(body);
		case LIFE:
			body.put("ErrCode", code);
			body.put("ErrMsg", message);
			return Reply.json(body);
		case FLAT:
			return new Reply(200, "text/xml;charset=UTF-8", WapPage.alert(code + "\n" + message).xml);
		default:
			Map<String, Object> err = new LinkedHashMap<String, Object>();
			err.put("errCode", code);
			err.put("errMessage", message);
			body.put("error", err);
			return Reply.json(body);
		}
	}

	/**
	 * null when the session may go on; else the refusal: JSON gateway and btwap 702 (not logged
	 * in) / 701 (timed out) / top-level error 0760I3000002 (logged in elsewhere); net-bank
	 * ERRORCODE 0130Z1108006 / 0130Z1108912; life service 0060Z1108006.
	 */
	private Reply checkSession(Gateway gateway, Session session) {
		boolean timedOut = session != null && session.idleLongerThan(sessionTimeoutMillis);
		if (session != null && !timedOut && !session.replaced) {
			session.touch();
			return null;
		}
		if (timedOut) {
			endSession(session);
		}
		if (session != null && session.replaced && !timedOut) {
			endSession(session);
			return refusal(gateway == Gateway.FLAT ? Gateway.MBS : gateway,
					gateway == Gateway.EBS ? "0130Z1108006" : "0760I3000002", "您的账号已在其他设备登录，请重新登录");
		}
		switch (gateway) {
		case EBS:
			return refusal(gateway, timedOut ? "0130Z1108912" : "0130Z1108006",
					timedOut ? "会话超时，请重新登录" : "请先登录");
		case LIFE:
			return refusal(gateway, "0060Z1108006", timedOut ? "会话超时，请重新登录" : "请先登录");
		default:
			return Reply.text(timedOut ? 701 : 702, timedOut ? "session timed out" : "not logged in");
		}
	}

	private Object run(Tx tx) throws TxError {
		AreaHandler.Code code = codes.get(tx.code);
		if (code == null) {
			log(tx.gateway + " " + tx.code + ": not implemented");
			throw new TxError("SBX000", "交易" + tx.code + "暂不支持");
		}
		Object result = code.action.handle(tx);
		log(tx.gateway + " " + tx.code + ": ok");
		return result == null ? new LinkedHashMap<String, Object>() : result;
	}

	/** HEAD_* session headers and cookies for the client to keep */
	private static void sessionHeaders(Reply reply, Session session, Tx tx) {
		if (session != null) {
			reply.header("HEAD_SKEY", session.skey);
			reply.header("HEAD_MBSKEY", session.mbskey);
			reply.header("HEAD_USERID", session.customer.userId);
			reply.header("HEAD_BRANCHID", session.customer.branchId);
		}
		for (String cookie : tx.cookies) {
			reply.header("Set-Cookie", cookie);
		}
	}

}
