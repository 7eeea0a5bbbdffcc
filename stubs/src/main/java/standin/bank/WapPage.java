package standin.bank;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * A btwap page reply: a handler returns one of these instead of a map to answer with
 * server-driven XML (&lt;?xml ..?&gt;&lt;wml&gt;&lt;card ..&gt;..&lt;/card&gt;&lt;/wml&gt;).
 */
public final class WapPage {

	public final String xml;

	public WapPage(String xml) {
		this.xml = xml;
	}

	/** a one-card page: card@id, optional card@type (e.g. "alert"), inner WML */
	public static WapPage card(String id, String type, String body) {
		return new WapPage("<?xml version=\"1.0\" encoding=\"UTF-8\"?><wml><card id=\"" + escape(id) + "\""
				+ (type == null ? "" : " type=\"" + escape(type) + "\"") + ">" + body + "</card></wml>");
	}

	/** an alert card showing text (a paragraph per line), with a button that closes it */
	public static WapPage alert(String text) {
		StringBuilder body = new StringBuilder();
		for (String line : text.split("\n")) {
			body.append("<p>").append(escape(line)).append("</p>");
		}
		return card("alert", "alert", body + "<anchor type=\"button\">确定</anchor>");
	}

	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
