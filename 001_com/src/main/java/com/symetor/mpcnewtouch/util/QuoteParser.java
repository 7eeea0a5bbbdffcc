/*
 * Turns quote text into Candle lists: parseItems reads comma-separated lines, and bindViews reads
 * a JSON minute reply, writes its summary prices into six TextViews, and fills dateList. getCodes
 * hands dateList out as the HH:mm label list for the last bindViews call.
 */
package com.symetor.mpcnewtouch.util;

import android.widget.TextView;

import com.symetor.mpcnewtouch.model.Candle;
import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.symetor.mpcnewtouch.model.SecurityDetail;
import com.symetor.mpcnewtouch.model.SecurityInfo;
import com.edog.ELibrary;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuoteParser {
    private String title = null;
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    private String symbol;
    private ArrayList<String> dateList = new ArrayList<>();
    private ArrayList<String> valueList = new ArrayList<>();

    static {
        ELibrary.getLibrary().i1("MjY4NDM3MDg0");
    }

    private String getJsonString(JSONObject obj, String key) {
        // optString yields "" for a missing key and a null object also gives "", so parsePrice
        // turns both into null.
        return obj == null ? "" : obj.optString(key);
    }

    public Double parsePrice(String text) {
        // Text that is not a number throws NumberFormatException, an IllegalArgumentException.
        return text == null || text.length() == 0 ? null : Double.valueOf(text);
    }

    private JSONObject getJsonObject(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONObject(key);
    }

    /** a trend file: one candle a line, date,open,high,low,close */
    public ArrayList<Candle> parseItems(String csv) {
        ArrayList<Candle> items = new ArrayList<>();
        for (String line : csv.split("\n")) {
            // Lines are trimmed, so "\r\n" endings work; a line with fewer than five fields is
            // skipped. "1,10.0,10.5,9.8,10.2" gives time 1, open 10.0, high 10.5, low 9.8, close
            // 10.2.
            String[] fields = line.trim().split(",");
            if (fields.length < 5) {
                continue;
            }
            Candle item = new Candle();
            // A non-numeric time throws out of the method; an empty price field becomes a null
            // price.
            item.setTime(Long.parseLong(fields[0]));
            item.setOpen(parsePrice(fields[1]));
            item.setHigh(parsePrice(fields[2]));
            item.setLow(parsePrice(fields[3]));
            item.setClose(parsePrice(fields[4]));
            items.add(item);
        }
        return items;
    }

    /**
     * The minute reply {sec_code, quote: {preClose, open, high, low, close, upDownRate}, data:
     * [{time yyyyMMddHHmm, price}]}: fills the title views, keeps the time labels for getCodes
     * and returns the minute points; null when the text is no reply.
     */
    public ArrayList<Candle> bindViews(String csv, TextView codeView, TextView nameView,
                                       TextView priceView, TextView volumeView,
                                       TextView changeView, TextView rateView) {
        try {
            JSONObject reply = new JSONObject(csv);
            JSONObject quote = getJsonObject(reply, "quote");
            Double preClose = parsePrice(getJsonString(quote, "preClose"));
            // A missing or empty quote field reaches format as null, which DecimalFormat rejects
            // with IllegalArgumentException. The catch then returns null, though views set before
            // the failure keep their new text.
            codeView.setText(priceFormat.format(preClose));
            nameView.setText(priceFormat.format(parsePrice(getJsonString(quote, "open"))));
            priceView.setText(priceFormat.format(parsePrice(getJsonString(quote, "high"))));
            volumeView.setText(priceFormat.format(parsePrice(getJsonString(quote, "low"))));
            changeView.setText(priceFormat.format(parsePrice(getJsonString(quote, "close"))));
            // Rate "1.5" shows as "1.50%".
            rateView.setText(priceFormat.format(parsePrice(getJsonString(quote, "upDownRate"))) + "%");
            ArrayList<Candle> items = new ArrayList<>();
            // Cleared before parsing, so after a failure the list holds only the points read so
            // far.
            dateList.clear();
            JSONArray data = reply.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                String time = getJsonString(data.getJSONObject(i), "time");
                Candle item = new Candle();
                item.setTime(Long.parseLong(time));
                item.setClose(parsePrice(getJsonString(data.getJSONObject(i), "price")));
                item.setPreClose(preClose);
                items.add(item);
                // Characters 8–9 are the hour and the rest the minute: a 12-digit time ending in
                // 1435 gives "14:35". A time shorter than 10 characters throws
                // StringIndexOutOfBoundsException, which the catch does not cover.
                dateList.add(time.substring(8, 10) + ":" + time.substring(10));
            }
            return items;
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    public String getLastUpdate() {
        return null;
    }

    public ArrayList<DataSnapshot> buildTradeRecords(ArrayList<String> records, String title,
                                                  ArrayList<String> rates, ArrayList<SecurityDetail> details) {
        return null;
    }

    public ArrayList<DataSnapshot> buildPositionRecords(ArrayList<String> records, String title,
                                                     ArrayList<String> rates, ArrayList<SecurityInfo> details) {
        return null;
    }

    public ArrayList<String> getNames() {
        return null;
    }

    public ArrayList<String> getCodes() {
        // Returns the live list, so the next bindViews clears and refills what an earlier caller
        // holds.
        return dateList;
    }
}
