package com.symetor.mpcnewtouch.util;

import android.widget.TextView;

import com.symetor.mpcnewtouch.model.Candle;
import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.symetor.mpcnewtouch.model.SecurityDetail;
import com.symetor.mpcnewtouch.model.SecurityInfo;
import com.edog.ELibrary;

import java.text.DecimalFormat;
import java.util.ArrayList;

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
        return null;
    }

    public Double parsePrice(String text) {
        return null;
    }

    private JSONObject getJsonObject(JSONObject obj, String key) {
        return null;
    }

    public ArrayList<Candle> parseItems(String csv) {
        return null;
    }

    public ArrayList<Candle> bindViews(String csv, TextView codeView, TextView nameView,
                                       TextView priceView, TextView volumeView,
                                       TextView changeView, TextView rateView) {
        return null;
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
        return null;
    }
}
