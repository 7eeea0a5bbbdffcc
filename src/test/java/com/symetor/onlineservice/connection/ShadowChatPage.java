package com.symetor.onlineservice.connection;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test support: the chat page in ChatBridge's hidden WebView does here what its scripts (the chat
 * server's engine.js and MosPhone.js) do, as Robolectric's WebView runs no JavaScript. Loaded, it
 * fetches its scripts from the base URL (engine.js names the page's script session), calls
 * MosPhone.onPageLoad and polls the server for events, handing each to chat.callJs8Flash on the
 * polling thread, as a page's script calls its bridge; the bridge's javascript:MosPhone.cmd(..)
 * commands become the server calls the script makes, their results handed to chat.report.
 */
@Implements(WebView.class)
public class ShadowChatPage extends ShadowWebView {

	private static final Pattern COMMAND = Pattern.compile(
			"javascript:MosPhone\\.(\\w+)\\((.*)function\\(result\\)\\{chat\\.report\\('(\\d+)',result\\);\\}\\)", Pattern.DOTALL);

	private volatile String servlet;

	private volatile String session;

	private int callId;

	private Thread poller;

	@Implementation
	protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		Matcher path = Pattern.compile("MosPhone\\._path=\"([^\"]+)\"").matcher(data);
		if (baseUrl == null || !path.find()) {
			return;
		}
		try {
			Matcher src = Pattern.compile("src=\"([^\"]+)\"").matcher(data);
			while (src.find()) {
				Matcher id = Pattern.compile("_scriptSessionId: \"([^\"]+)\"").matcher(http(baseUrl + src.group(1), null));
				if (id.find()) {
					session = id.group(1);
				}
			}
			servlet = baseUrl + path.group(1);
			Matcher load = Pattern.compile("MosPhone\\.onPageLoad\\(([^)]*)\\)").matcher(data);
			if (load.find()) {
				call("onPageLoad", args(load.group(1)));
			}
		} catch (IOException e) {
			chat().onLoadException(e.toString());
			return;
		}
		poll();
	}

	@Implementation
	protected void loadUrl(String url) {
		super.loadUrl(url);
		Matcher command = COMMAND.matcher(url);
		if (servlet != null && command.matches()) {
			try {
				chat().report(command.group(3), call(command.group(1), args(command.group(2))));
			} catch (IOException e) {
				// no answer: the bridge's timeout reports -99
			}
		}
	}

	private ChatBridge chat() {
		return (ChatBridge) getJavascriptInterface("chat");
	}

	/** dwr.engine.setActiveReverseAjax(true): the page's events, until the server stops it */
	private synchronized void poll() {
		if (poller != null && poller.isAlive()) {
			return;
		}
		poller = new Thread(() -> {
			while (true) {
				String script;
				try {
					script = http(servlet + "/call/plainpoll/ReverseAjax.dwr", "scriptSessionId=" + session);
				} catch (IOException e) {
					return;
				}
				Matcher event = Pattern.compile("callJs8Flash\\(\"([^\"]*)\",\"([^\"]*)\",\"([^\"]*)\"\\)").matcher(script);
				while (event.find()) {
					chat().callJs8Flash(event.group(1), unescape(event.group(2)), unescape(event.group(3)));
				}
				if (script.contains("setActiveReverseAjax(false)")) {
					return;
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "chat-page");
		poller.setDaemon(true);
		poller.start();
	}

	/** MosPhone.method(args): the server's result */
	private String call(String method, List<String> args) throws IOException {
		StringBuilder body = new StringBuilder("scriptSessionId=" + session + "&c0-scriptName=MosPhone&c0-methodName=" + method
				+ "&c0-id=" + (callId++));
		for (int i = 0; i < args.size(); i++) {
			body.append("&c0-param").append(i).append('=').append(URLEncoder.encode(args.get(i), "UTF-8"));
		}
		Matcher result = Pattern.compile("_remoteHandleCallback\\('\\d+','([^']*)'\\)")
				.matcher(http(servlet + "/call/plaincall/MosPhone." + method + ".dwr", body.toString()));
		return result.find() ? result.group(1) : "1";
	}

	/** the single-quoted JavaScript strings in text */
	private static List<String> args(String text) {
		List<String> args = new ArrayList<String>();
		StringBuilder arg = null;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (arg == null) {
				if (c == '\'') {
					arg = new StringBuilder();
				}
			} else if (c == '\\') {
				arg.append(text.charAt(++i));
			} else if (c == '\'') {
				args.add(arg.toString());
				arg = null;
			} else {
				arg.append(c);
			}
		}
		return args;
	}

	/** JavaScript's unescape() */
	private static String unescape(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && s.charAt(i + 1) == 'u') {
				b.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
				i += 5;
			} else if (c == '%') {
				b.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	/** a GET (body null) or a form POST */
	private static String http(String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
