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
 * closure classes only through the static access$ methods below.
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
     * with access$6000 and shown with access$6200.
     */
    private List<Map<String, Object>> buildRows(int page, int totalCount, String[] keys, String[] values) {
        return null;
    }
    private Button cancelButton;
    private Button submitButton;
    private ListView listView;
    private int currentPage;
    private int totalCount;
    private String[] values;
    private String[] titles;
    private List<Map<String, Object>> rows;
    ArrayList<String> urls = new ArrayList<>();
    /**
     * Set and read through access$6300 and access$7600. Starts false.
     */
    private boolean loading = false;
    private int pageIndex;
    private ArrayList<AAPayRecord> records;
    /**
     * Returned by access$7700 so that handlers can hold this activity.
     */
    private AACollectionNoticeActivity self = this;
    private ImageView imageView;
    // Hands this class to ELibrary at load time
    static {
        // The static initializer runs once, before first use of the class. Keep the argument
        // string as it stands.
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
     * Stores the page and returns the same value, so a caller can use the assignment as an
     * expression. The other setters below follow the same pattern.
     */
    static int access$3900(AACollectionNoticeActivity activity, int currentPage) {
        activity.currentPage = currentPage;
        return currentPage;
    }

    /**
     * Returns the live records list, not a copy, so callers' changes show up here.
     */
    static ArrayList access$5800(AACollectionNoticeActivity activity) {
        return activity.records;
    }

    /**
     * Lets the closures call the private buildRows with the same arguments.
     */
    static List access$5900(AACollectionNoticeActivity activity, int page, int totalCount, String[] keys,
            String[] values) {
        return activity.buildRows(page, totalCount, keys, values);
    }

    static List access$6000(AACollectionNoticeActivity activity, List rows) {
        activity.rows = rows;
        return rows;
    }

    static JSONArray access$6100(AACollectionNoticeActivity activity, JSONArray itemsJson) {
        activity.itemsJson = itemsJson;
        return itemsJson;
    }

    /**
     * Binds rows to the given list view through the private fillListView.
     */
    static void access$6200(AACollectionNoticeActivity activity, ListView listView, List rows) {
        activity.fillListView(listView, rows);
    }

    /**
     * Sets the loading flag, which access$7600 reads back.
     */
    static boolean access$6300(AACollectionNoticeActivity activity, boolean loading) {
        activity.loading = loading;
        return loading;
    }

    static String[] access$6400(AACollectionNoticeActivity activity, String[] values) {
        activity.values = values;
        return values;
    }

    static int access$6500(AACollectionNoticeActivity activity) {
        return activity.pageIndex;
    }

    static int access$6600(AACollectionNoticeActivity activity, int totalCount) {
        activity.totalCount = totalCount;
        return totalCount;
    }

    static String[] access$6700(AACollectionNoticeActivity activity, String[] titles) {
        activity.titles = titles;
        return titles;
    }

    /**
     * pageIndex and currentPage are separate fields with separate accessors, so updating one does
     * not change the other.
     */
    static int access$6800(AACollectionNoticeActivity activity, int pageIndex) {
        activity.pageIndex = pageIndex;
        return pageIndex;
    }

    static String[] access$6900(AACollectionNoticeActivity activity) {
        return activity.values;
    }

    static int access$7000(AACollectionNoticeActivity activity) {
        return activity.currentPage;
    }

    static int access$7100(AACollectionNoticeActivity activity) {
        return activity.totalCount;
    }

    static String[] access$7200(AACollectionNoticeActivity activity) {
        return activity.titles;
    }

    static List access$7300(AACollectionNoticeActivity activity) {
        return activity.rows;
    }

    static ListView access$7400(AACollectionNoticeActivity activity) {
        return activity.listView;
    }

    static ImageView access$7500(AACollectionNoticeActivity activity) {
        return activity.imageView;
    }

    static boolean access$7600(AACollectionNoticeActivity activity) {
        return activity.loading;
    }

    static AACollectionNoticeActivity access$7700(AACollectionNoticeActivity activity) {
        return activity.self;
    }

    static EbsBaseHandler access$7800(AACollectionNoticeActivity activity) {
        return activity.responseHandler;
    }

    static AAMainActivity access$7900(AACollectionNoticeActivity activity) {
        return activity.mainActivity;
    }

    static JSONArray access$8000(AACollectionNoticeActivity activity) {
        return activity.itemsJson;
    }
}
