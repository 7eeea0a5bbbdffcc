/*
 * Holds the state of a paged list screen: page counters, a total count, title and value arrays,
 * built rows, a JSON item array, two handlers and the views. Helper classes in this package use
 * this state through static methods. Each static setter writes one field and returns the value it
 * wrote, and each static reader returns its field as it is, with no check or copy. The static
 * buildRows and fillListView pass their arguments unchanged to the private instance methods of the
 * same names, so a helper can build rows for a page and then show them in a list view.
 */
package com.symetor.aapay;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.symetor.aapay.data.model.AAPayRecord;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Screen listing collection-notice records page by page. Its private state is reached by the
 * closure classes only through the static accessor methods below.
 */
public class AACollectionNoticeActivity extends CcbBaseAct {
    @Override
    protected void onCreate(Bundle bndl) {}
    @Override
    public void onStartConn() {}
    private void initData() {}
    private void initViews() {}
    private void fillListView(ListView listView, List<Map<String, Object>> rows) {}
    /**
     * Builds list rows for one page from parallel key and value arrays. The result can be stored
     * with setRows and shown with fillListView.
     */
    private List<Map<String, Object>> buildRows(int page, int totalCount, String[] keys, String[] values) {
        return null;
    }
    private Button cancelButton;
    private Button submitButton;
    private ListView listView;
    /**
     * Set by setCurrentPage and read by currentPageOf. It is separate from pageIndex, and neither
     * accessor keeps the two in step.
     */
    private int currentPage;
    private int totalCount;
    /**
     * Set by setValues and read by valuesOf. The array reference is stored as given, so later
     * writes to the caller's array show up here.
     */
    private String[] values;
    private String[] titles;
    /**
     * Set by setRows and read by rowsOf. Whatever list is passed is stored, including null,
     * because setRows does not check it.
     */
    private List<Map<String, Object>> rows;
    /**
     * Starts as an empty list, so it is not null unless it is reassigned.
     */
    ArrayList<String> urls = new ArrayList<>();
    /**
     * Set and read through setLoading and loadingOf. Starts false.
     */
    private boolean loading = false;
    /**
     * Holds the int default 0 until setPageIndex stores another value.
     */
    private int pageIndex;
    /**
     * Unlike most fields here it has no static setter, and recordsOf returns the list itself, so a
     * caller that adds to the result changes this activity's list.
     */
    private ArrayList<AAPayRecord> records;
    /**
     * Returned by selfOf so that handlers can hold this activity.
     */
    private AACollectionNoticeActivity self = this;
    private ImageView imageView;
    // Hands this class to ELibrary at load time
    static {
        // Runs once, when the class is first initialized, which happens before the first instance
        // is created or a static accessor runs.
        ELibrary.getLibrary().i1("NTk=");
    }
    public static Bitmap loadBitmap(String url) {
        return null;
    }
    private String title;
    private Button confirmButton;
    private JSONArray itemsJson;
    private AAMainActivity mainActivity;
    private EbsBaseHandler requestTask;
    private EbsBaseHandler responseHandler;

    /**
     * Returns the stored value so that a caller can assign and use it in one expression. For
     * example, setCurrentPage(a, n + 1) stores and yields n + 1.
     */
    static int setCurrentPage(AACollectionNoticeActivity activity, int currentPage) {
        activity.currentPage = currentPage;
        return currentPage;
    }

    static ArrayList recordsOf(AACollectionNoticeActivity activity) {
        return activity.records;
    }

    /**
     * Lets code outside the activity reach the private instance buildRows. It takes a raw List
     * result type so that callers can pass the rows straight to setRows.
     */
    static List buildRows(AACollectionNoticeActivity activity, int page, int totalCount, String[] keys,
            String[] values) {
        return activity.buildRows(page, totalCount, keys, values);
    }

    static List setRows(AACollectionNoticeActivity activity, List rows) {
        activity.rows = rows;
        return rows;
    }

    static JSONArray setItemsJson(AACollectionNoticeActivity activity, JSONArray itemsJson) {
        activity.itemsJson = itemsJson;
        return itemsJson;
    }

    /**
     * Forwards to the private instance method. Calling it with rows before setRows leaves the rows
     * field unchanged.
     */
    static void fillListView(AACollectionNoticeActivity activity, ListView listView, List rows) {
        activity.fillListView(listView, rows);
    }

    /**
     * Sets the loading flag, which loadingOf reads back.
     */
    static boolean setLoading(AACollectionNoticeActivity activity, boolean loading) {
        activity.loading = loading;
        return loading;
    }

    static String[] setValues(AACollectionNoticeActivity activity, String[] values) {
        activity.values = values;
        return values;
    }

    static int pageIndexOf(AACollectionNoticeActivity activity) {
        return activity.pageIndex;
    }

    static int setTotalCount(AACollectionNoticeActivity activity, int totalCount) {
        activity.totalCount = totalCount;
        return totalCount;
    }

    static String[] setTitles(AACollectionNoticeActivity activity, String[] titles) {
        activity.titles = titles;
        return titles;
    }

    static int setPageIndex(AACollectionNoticeActivity activity, int pageIndex) {
        activity.pageIndex = pageIndex;
        return pageIndex;
    }

    static String[] valuesOf(AACollectionNoticeActivity activity) {
        return activity.values;
    }

    static int currentPageOf(AACollectionNoticeActivity activity) {
        return activity.currentPage;
    }

    static int totalCountOf(AACollectionNoticeActivity activity) {
        return activity.totalCount;
    }

    static String[] titlesOf(AACollectionNoticeActivity activity) {
        return activity.titles;
    }

    static List rowsOf(AACollectionNoticeActivity activity) {
        return activity.rows;
    }

    static ListView listViewOf(AACollectionNoticeActivity activity) {
        return activity.listView;
    }

    static ImageView imageViewOf(AACollectionNoticeActivity activity) {
        return activity.imageView;
    }

    static boolean loadingOf(AACollectionNoticeActivity activity) {
        return activity.loading;
    }

    /**
     * self is set to this and no statement in this class reassigns it, so selfOf(a) returns a
     * itself.
     */
    static AACollectionNoticeActivity selfOf(AACollectionNoticeActivity activity) {
        return activity.self;
    }

    static EbsBaseHandler responseHandlerOf(AACollectionNoticeActivity activity) {
        return activity.responseHandler;
    }

    static AAMainActivity mainActivityOf(AACollectionNoticeActivity activity) {
        return activity.mainActivity;
    }

    static JSONArray itemsJsonOf(AACollectionNoticeActivity activity) {
        return activity.itemsJson;
    }
}
