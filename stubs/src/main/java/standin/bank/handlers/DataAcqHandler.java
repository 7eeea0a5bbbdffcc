package standin.bank.handlers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.bank.AreaHandler;
import standin.bank.Tx;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Data acquisition (the app's usage collector; the header's fields are the params):
 * C10005 the page-id mapping rules newer than the client's: none are kept here (hasData "false");
 * C10006 uploaded rows: a client without an appID is given one, every reply carries the header
 * with the client's appID and its acqKey.
 */
public class DataAcqHandler extends AreaHandler {

	private static final AtomicInteger CLIENTS = new AtomicInteger();

	public DataAcqHandler() {
		add("C10005", false, DataAcqHandler::rules);
		add("C10006", false, DataAcqHandler::upload);
	}

	private static Object rules(Tx tx) {
		header(tx, tx.param("appID", ""));
		Map<String, Object> result = Tx.result();
		result.put("hasData", "false");
		return result;
	}

	private static Object upload(Tx tx) {
		String appId = tx.param("appID", "");
		if (appId.isEmpty()) {
			appId = String.format("APP%08d", CLIENTS.incrementAndGet());
		}
		header(tx, appId);
		Map<String, Object> result = Tx.result();
		result.put("appID", appId);
		return result;
	}

	private static void header(Tx tx, String appId) {
		Map<String, Object> header = new LinkedHashMap<String, Object>();
		header.put("appID", appId);
		header.put("acqKey", appId.isEmpty() ? "" : Integer.toHexString(appId.hashCode()));
		tx.topLevel("header", header);
	}
}
