package standin.bank.handlers;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.Tx;
import standin.bank.WapPage;

/**
 * Part of the stand-in bank server (stands in for the bank's online shop server, which can't be
 * had). The shop's requests name their operation by the app's parameter class (TXCODE) and get
 * plain JSON:
 * <ul>
 * <li>GetGlobalInfoParams (deviceType 1 Android, 2 iOS): the app id the shop gives the app
 * (appId); none for another device type.</li>
 * <li>GetShopActivePageUrlParams (isInfow 01 悦生活, 02 悠游购): the address of the channel's
 * promotion page (activePageUrl), a page this server serves with the shops on offer; none for
 * another channel.</li>
 * <li>GetShopApkDownloadUrlParams (isInfow): where the shop's client app is downloaded
 * (apkDownloadUrl).</li>
 * </ul>
 */
public class ShopHandler extends AreaHandler {

	/** the channels by isInfow: their names */
	private static final Map<String, String> CHANNELS = new LinkedHashMap<String, String>();

	static {
		CHANNELS.put("01", "悦生活");
		CHANNELS.put("02", "悠游购");
	}

	public ShopHandler() {
		add("GetGlobalInfoParams", false, ShopHandler::globalInfo);
		add("GetShopActivePageUrlParams", false, tx -> channelUrl(tx, "activePageUrl", "shop/active/"));
		add("GetShopApkDownloadUrlParams", false, tx -> channelUrl(tx, "apkDownloadUrl", "shop/download/"));
		for (final String channel : CHANNELS.keySet()) {
			file("/shop/active/" + channel, (data, fields) -> activePage(channel));
		}
	}

	private static Object globalInfo(Tx tx) {
		Map<String, Object> result = Tx.result();
		String type = tx.param("deviceType", "");
		if ("1".equals(type) || "2".equals(type)) {
			result.put("appId", ("1".equals(type) ? "SRAND" : "SRIOS") + tx.param("osVersion", "").replace(".", ""));
		}
		return result;
	}

	private static Object channelUrl(Tx tx, String key, String path) {
		Map<String, Object> result = Tx.result();
		String channel = tx.param("isInfow", "");
		if (CHANNELS.containsKey(channel)) {
			result.put(key, tx.serverUrl() + path + channel);
		}
		return result;
	}

	/** the channel's promotion page: the shops on offer, each a link to its page in the shop */
	private static String activePage(String channel) {
		StringBuilder body = new StringBuilder("<h3>" + CHANNELS.get(channel) + "</h3>");
		for (Map.Entry<String, ShopPayHandler.Shop> shop : ShopPayHandler.SHOPS.entrySet()) {
			body.append("<p><a href=\"/shop/").append(shop.getKey()).append('_').append(channel).append(".jhtml\">")
					.append(WapPage.escape(shop.getValue().name)).append("</a></p>");
		}
		return "<html><head><meta charset=\"UTF-8\"><title>" + CHANNELS.get(channel) + "</title></head><body>" + body
				+ "</body></html>";
	}
}
