/*
 * Builds and drives a quote list screen grouped under sticky headers. createView inflates the
 * layout, colours it white or black from the "ForeignBuySellHF" skin value, looks up the views and
 * installs the row click listener. setData merges the three quote groups into allItems, creates
 * the adapter on its first call and attaches it to the list. A tapped row passes its quote to the
 * static selectionHandler and opens the screen set by setTargetClass. createView must run before
 * setData, refreshTheme or any click, because only createView fills context, rootView and
 * stickyListView.
 */
package com.symetor.mpcnewtouch.myviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.symetor.common.log.Logger;
import com.symetor.mpcnewtouch.adapter.ForeignMarketAdapter2;
import com.symetor.mpcnewtouch.adapter.listview.StickyListHeadersListView;
import com.symetor.mpcnewtouch.bean.KeyValueRecord;
import com.symetor.mpcnewtouch.bean.QuoteInfo;
import com.symetor.mpcnewtouch.listener.Callback;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.Intent;
import android.widget.AdapterView;

public class MarketViewManager {
    @SuppressLint("SimpleDateFormat")
    protected static SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Filled lazily by getInstance; the constructor is public, so other instances can exist beside
     * this one.
     */
    private static MarketViewManager instance;
    /**
     * Static, so every instance shares it; it receives the quote on each row tap and, from
     * setData, the item at selectedIndex.
     */
    public static Callback selectionHandler;
    public static Listener listener;
    /**
     * Keyed by the strings the click listener reads from a quote's name and type; setData accepts
     * null here, but an empty map stops it from attaching the adapter.
     */
    private HashMap<String, KeyValueRecord> currencyInfoMap;
    private View rootView;
    private ListView waibiListView;
    private ListView waibirmListView;
    /**
     * Four fixed decimals, e.g. 1.23456 prints as 1.2346; it reaches the adapter only when setData
     * first constructs it.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.0000");
    private int precision = 7;
    private boolean enabled = true;
    /**
     * Package-private so ItemClickListener can record the adapter position of the last tapped
     * quote row.
     */
    int selectedPosition = -1;
    private Context context;
    private LinearLayout zixuanLayout;
    private LinearLayout waibiLayout;
    private LinearLayout wbrmLayout;
    private int themeMode;
    private StickyListHeadersListView stickyListView;
    /**
     * An index into allItems, not a list position; -1 means no selection, and createView resets it
     * to that.
     */
    private int selectedIndex = -1;
    private Class targetClass;
    private View lineView;
    /**
     * setData replaces these lists with the caller's own by reference rather than copying them.
     */
    protected List<QuoteInfo> primaryItems = new ArrayList();
    protected List<QuoteInfo> secondaryItems = new ArrayList();
    protected List<QuoteInfo> tertiaryItems = new ArrayList();
    /**
     * The one list setData keeps for itself: it is cleared and refilled in tertiary, primary,
     * secondary order, so index 0 is the first tertiary quote whenever that group is non-empty.
     */
    protected List<QuoteInfo> allItems = new ArrayList();
    protected Map<Integer, String> codeNames = new HashMap();
    protected Map<Integer, String> symbolNames = new HashMap();
    private ForeignMarketAdapter2 adapter;

    public MarketViewManager() {
    }

    public static MarketViewManager getInstance() {
        if (instance == null) {
            instance = new MarketViewManager();
        }

        return instance;
    }

    public View createView(Context context) {
        this.context = context;
        this.rootView = View.inflate(context, R.layout.activity_mainlist_whmm, null);
        this.lineView = this.rootView.findViewById(R.id.line_view);
        SkinManager.getInstance(context);
        this.themeMode = SkinManager.getSkinValue("ForeignBuySellHF");
        // As ARGB ints, -1 is opaque white and -16777216 is opaque black; skin value 0 picks white
        // and any other value picks black.
        this.rootView.setBackgroundColor(this.themeMode == 0 ? -1 : -16777216);
        this.bindViews();
        this.bindListeners();
        this.selectedIndex = -1;
        // Each createView call sets the price mode to 5 (personal FX), which the charts and skins
        // read as the secondary period.
        TradeConfig.setSecondaryPeriod(5);
        return this.rootView;
    }

    public void setTargetClass(Class targetClass) {
        this.targetClass = targetClass;
    }

    public void setData(List<QuoteInfo> primary, List<QuoteInfo> secondary, List<QuoteInfo> tertiary, HashMap<String, KeyValueRecord> currencyInfo) {
        this.allItems.clear();
        this.primaryItems = primary;
        this.secondaryItems = secondary;
        this.tertiaryItems = tertiary;
        this.allItems.addAll(this.tertiaryItems);
        this.allItems.addAll(this.primaryItems);
        this.allItems.addAll(this.secondaryItems);
        this.currencyInfoMap = currencyInfo;
        // The adapter is built only on the first call, with the first lists. Later calls pass
        // their lists through updateData in updateEmptyState, and the currency map goes only to
        // the constructor.
        if (this.adapter == null) {
            this.adapter = new ForeignMarketAdapter2(this.context, this.primaryItems, this.secondaryItems, this.tertiaryItems, this.priceFormat, currencyInfo);
        }

        // An empty map logs the error and leaves the list without this adapter or a refresh; a
        // null map skips the check, so the list is still filled.
        if (currencyInfo != null && currencyInfo.size() == 0) {
            Logger.error("外汇买卖无法获取币种：");
        } else {
            this.stickyListView.setAdapter(this.adapter);
            this.updateEmptyState();
        }

        // Re-sends the stored selection after new data. With selectedIndex at -1, as createView
        // leaves it, nothing is sent; any other value must stay below the merged size, or get
        // throws.
        if (selectionHandler != null && this.allItems != null && this.allItems.size() > 0 && this.selectedIndex >= 0) {
            selectionHandler.onResponse(this.allItems.get(this.selectedIndex));
        }

    }

    private void updateEmptyState() {
        // Passes the current lists first so the adapter's rows match the sizes tested below. E.g.
        // 3 primary, 0 secondary and 2 tertiary quotes make 4 + 0 + 3 = 7 rows and show the line;
        // only three empty groups make 0.
        this.adapter.updateData(this.primaryItems, this.secondaryItems, this.tertiaryItems);
        // Each non-empty group takes its rows plus one header row; hide the divider when there are none
        if ((this.primaryItems.size() > 0 ? this.primaryItems.size() + 1 : 0)
                + (this.secondaryItems.size() > 0 ? this.secondaryItems.size() + 1 : 0)
                + (this.tertiaryItems.size() > 0 ? this.tertiaryItems.size() + 1 : 0) == 0) {
            this.lineView.setVisibility(View.GONE);
        } else {
            this.lineView.setVisibility(View.VISIBLE);
        }
        // Runs after the visibility change in both branches, so an emptied list also redraws.
        this.adapter.notifyDataSetChanged();
    }

    private void bindViews() {
        this.stickyListView = (StickyListHeadersListView)this.rootView.findViewById(R.id.ListView);
        // A cache colour hint of 0 (transparent) keeps the list from painting a solid colour over
        // the skin background while it scrolls.
        this.stickyListView.setCacheColorHint(0);
        this.waibiListView = (ListView)this.rootView.findViewById(R.id.waibiListView);
        this.waibirmListView = (ListView)this.rootView.findViewById(R.id.waibirmListView);
        this.zixuanLayout = (LinearLayout)this.rootView.findViewById(R.id.zixuanlayout);
        this.waibiLayout = (LinearLayout)this.rootView.findViewById(R.id.waibilayout);
        this.wbrmLayout = (LinearLayout)this.rootView.findViewById(R.id.wbrmlayout);
        // Only this inner layout is repainted here and in refreshTheme; rootView gets its colour
        // in createView.
        this.rootView.findViewById(R.id.zixuanlayout).setBackgroundColor(this.themeMode == 0 ? -1 : -16777216);
    }

    private void bindListeners() {
        this.stickyListView.setOnItemClickListener(new ItemClickListener(this));
    }

    public ForeignMarketAdapter2 getAdapter() {
        return this.adapter;
    }

    /**
     * Re-reads the skin value and repaints only zixuanlayout, so the root view keeps the colour
     * chosen in createView; it needs rootView, which createView sets.
     */
    public void refreshTheme() {
        SkinManager.getInstance(this.context);
        this.themeMode = SkinManager.getSkinValue("ForeignBuySellHF");
        this.rootView.findViewById(R.id.zixuanlayout).setBackgroundColor(this.themeMode == 0 ? -1 : -16777216);
    }

    /**
     * A tapped quote row goes to the selection handler and opens the screen set by
     * setTargetClass; header rows are ignored.
     */
    private static class ItemClickListener implements AdapterView.OnItemClickListener {
        private final MarketViewManager manager;

        ItemClickListener(MarketViewManager manager) {
            this.manager = manager;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            if (!(item instanceof QuoteInfo)) {
                return;
            }
            manager.selectedPosition = position;
            if (selectionHandler != null) {
                selectionHandler.onResponse((QuoteInfo) item);
            }
            if (manager.targetClass != null) {
                // The detail screen reads the quote and the pair's names, Chinese (CN) and
                // English (EN), as the list shows them.
                QuoteInfo quote = (QuoteInfo) item;
                Intent intent = new Intent(manager.context, manager.targetClass);
                intent.putExtra("foreign", quote);
                // The lookups use the quote's name and type as keys. Both must hit; otherwise both
                // extras fall back to market/currency, so CN then equals EN.
                KeyValueRecord buy = manager.currencyInfoMap == null ? null : manager.currencyInfoMap.get(quote.getName());
                KeyValueRecord sell = manager.currencyInfoMap == null ? null : manager.currencyInfoMap.get(quote.getType());
                if (buy != null && sell != null) {
                    intent.putExtra("CN", buy.getId() + "/" + sell.getId());
                    intent.putExtra("EN", buy.getTitle() + "/" + sell.getTitle());
                } else {
                    intent.putExtra("CN", quote.getMarket() + "/" + quote.getCurrency());
                    intent.putExtra("EN", quote.getMarket() + "/" + quote.getCurrency());
                }
                manager.context.startActivity(intent);
            }
        }
    }
}
