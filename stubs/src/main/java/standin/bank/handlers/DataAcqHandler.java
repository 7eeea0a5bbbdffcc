package standin.bank.handlers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import standin.bank.AreaHandler;
import standin.bank.BankServer;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Data acquisition (the app's usage collector; the header's fields are the params):
 * C10005 the page-id mapping rules newer than the client's: none are kept here (hasData "false");
 * C10006 uploaded rows: a client without an appID is given one, every reply carries the header
 * with the client's appID and its acqKey; page rows come as a gzipped octet-stream body (one row
 * a line, fields joined by "|@|"), kept in BankData.collectedPages and counted in the reply.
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

	private static Object upload(Tx tx) throws TxError {
		String appId = tx.param("appID", "");
		if (appId.isEmpty()) {
			appId = String.format("APP%08d", CLIENTS.incrementAndGet());
		}
		header(tx, appId);
		Map<String, Object> result = Tx.result();
		result.put("appID", appId);
		String octets = tx.fields.get(BankServer.OCTETS);
		if (octets != null) {
			int rows = 0;
			for (String row : gunzip(octets).split("\n")) {
				if (!row.isEmpty()) {
					tx.bank().collectedPages.add(row);
					rows++;
				}
			}
			result.put("rows", String.valueOf(rows));
		}
		return result;
	}

	private static String gunzip(String octets) throws TxError {
		try {
			InputStream in = new GZIPInputStream(new ByteArrayInputStream(octets.getBytes("ISO-8859-1")));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			throw new TxError("DA0001", "上送数据不是gzip格式：" + e.getMessage());
		}
	}

	/** a client without an application number is given no key (and no header to keep one from) */
	private static void header(Tx tx, String appId) {
		if (appId.isEmpty()) {
			return;
		}
		Map<String, Object> header = new LinkedHashMap<String, Object>();
		header.put("appID", appId);
		header.put("acqKey", Integer.toHexString(appId.hashCode()));
		tx.topLevel("header", header);
	}
}
