package standin.bank.handlers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.InvestData;
import standin.bank.Json;

/**
 * Part of the stand-in bank server (stands in for the bank's trend-chart server, which can't be had).
 * The 易存金 chart at UrlConfig.getTrendChartUrl(), of sec_code 291000001_BUY (the gold product at the
 * price the bank buys it back at), whose price now is the bank's gold price:
 * /webtran/static/trendchart/getAccountData.gsp (dateType timeSharing, sec_code) the last 240 minutes,
 * from the previous close to the price now, as {"sec_code", "quote": {preClose, open, high, low, close,
 * upDownRate (%)}, "data": [{time yyyyMMddHHmm, price}]}, a message text for another product;
 * /waihui/trendchart/{day,week,month}/291000001_BUY.js the candles of the weekdays of about two years
 * (today's made of the minutes), or of their weeks or months, one a line: yyyyMMdd,open,high,low,close.
 */
public class GoldChartHandler extends AreaHandler {

	private static final String SEC_CODE = InvestData.GOLD_PRODUCT + "_BUY";

	private static final int MINUTES = 240;

	private static final int DAYS = 520;

	public GoldChartHandler() {
		file("/webtran/static/trendchart/getAccountData.gsp", (data, fields) -> minutes(fields));
		for (String period : new String[] { "day", "week", "month" }) {
			file("/waihui/trendchart/" + period + "/" + SEC_CODE + ".js", (data, fields) -> trend(period));
		}
	}

	/** the close i weekdays ago (0 today: the bank's price now) */
	private static double close(int i) {
		return InvestData.GOLD_BUY_PRICE.doubleValue() - 0.05 * i + 6 * Math.sin(i / 9.0);
	}

	/** today's minute prices, oldest first: from the previous close to the price now */
	private static double[] minutePrices() {
		double[] prices = new double[MINUTES];
		for (int k = 0; k < MINUTES; k++) {
			prices[k] = close(1) + (close(0) - close(1)) * k / (MINUTES - 1)
					+ 1.2 * Math.sin(3 * Math.PI * k / (MINUTES - 1));
		}
		return prices;
	}

	private static BigDecimal money(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
	}

	private static String minutes(Map<String, String> fields) {
		if (!"timeSharing".equals(fields.get("dateType")) || !SEC_CODE.equals(fields.get("sec_code"))) {
			return "no " + fields.get("dateType") + " chart of " + fields.get("sec_code");
		}
		double[] prices = minutePrices();
		double high = prices[0];
		double low = prices[0];
		SimpleDateFormat key = new SimpleDateFormat("yyyyMMddHHmm");
		long last = System.currentTimeMillis() / 60000L * 60000L;
		List<Object> points = new ArrayList<Object>();
		for (int k = 0; k < MINUTES; k++) {
			high = Math.max(high, prices[k]);
			low = Math.min(low, prices[k]);
			Map<String, Object> point = new LinkedHashMap<String, Object>();
			point.put("time", key.format(new Date(last - (MINUTES - 1 - k) * 60000L)));
			point.put("price", money(prices[k]).toPlainString());
			points.add(point);
		}
		BigDecimal preClose = money(close(1));
		BigDecimal now = money(close(0));
		Map<String, Object> quote = new LinkedHashMap<String, Object>();
		quote.put("preClose", preClose.toPlainString());
		quote.put("open", money(prices[0]).toPlainString());
		quote.put("high", money(high).toPlainString());
		quote.put("low", money(low).toPlainString());
		quote.put("close", now.toPlainString());
		quote.put("upDownRate", now.subtract(preClose).multiply(new BigDecimal(100))
				.divide(preClose, 2, RoundingMode.HALF_UP).toPlainString());
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("sec_code", SEC_CODE);
		reply.put("quote", quote);
		reply.put("data", points);
		return Json.write(reply);
	}

	/** the day candles, or those of their weeks or months, oldest first */
	private static String trend(String period) {
		List<LocalDate> dates = new ArrayList<LocalDate>();
		for (LocalDate d = LocalDate.now(); dates.size() < DAYS; d = d.minusDays(1)) {
			if (dates.isEmpty() || d.getDayOfWeek().getValue() < 6) {
				dates.add(d);
			}
		}
		double[] minutes = minutePrices();
		StringBuilder text = new StringBuilder();
		Object group = null;
		String date = null;
		double[] bar = null;
		for (int i = dates.size() - 1; i >= 0; i--) {
			LocalDate d = dates.get(i);
			Object key = "week".equals(period) ? d.with(DayOfWeek.MONDAY) : "month".equals(period) ? d.withDayOfMonth(1) : d;
			double high = Math.max(close(i + 1), close(i)) + 0.4 + i % 5 * 0.2;
			double low = Math.min(close(i + 1), close(i)) - 0.3 - i % 4 * 0.2;
			for (int k = 0; i == 0 && k < MINUTES; k++) {
				high = k == 0 ? minutes[k] : Math.max(high, minutes[k]);
				low = k == 0 ? minutes[k] : Math.min(low, minutes[k]);
			}
			if (!key.equals(group)) {
				line(text, date, bar);
				group = key;
				date = d.format(DateTimeFormatter.BASIC_ISO_DATE);
				bar = new double[] { close(i + 1), high, low, 0 };
			}
			bar[1] = Math.max(bar[1], high);
			bar[2] = Math.min(bar[2], low);
			bar[3] = close(i);
		}
		line(text, date, bar);
		return text.toString();
	}

	/** date,open,high,low,close */
	private static void line(StringBuilder text, String date, double[] bar) {
		if (date != null) {
			text.append(date);
			for (double price : bar) {
				text.append(',').append(money(price));
			}
			text.append('\n');
		}
	}
}
