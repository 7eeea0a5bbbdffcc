/*
 * Runs a fund screen with three pager pages: a category overview built from an XML response, a
 * searchable fund list and a list of followed funds. Tab buttons switch pages and start the first
 * load for a page, and the sort headers change the sort type on the current page's
 * FundListController and reload it. Each request first stores a load type on its controller, and
 * the matching response handler reads it back to decide whether the new items replace the list or
 * are appended. currentTab ties sort clicks and arrow icons to one controller. A broadcast and
 * every launched flow end in reloadFunds, which clears the search and reloads the search list.
 */
package com.symetor.funds;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.ErrorResponseType;
import com.symetor.base.net.InterfaceType;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.common.R;
import com.symetor.common.listener.AnalyticsRouter;
import com.symetor.common.listener.AnalyticsSink;
import com.symetor.common.ui.DialogUtil;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.setting.RequestHelper;
import com.symetor.tran.TranSender;
import com.symetor.utils.AppHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundMainActivity extends CcbBaseAct implements View.OnClickListener, AdapterView.OnItemClickListener
        , PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * Each map in the list holds one key, a group name, mapped to that group's funds, and
     * fillFundSections reads only the first key of each map.
     */
    List<Map<String, List<FundInfo>>> fundGroups;
    private LayoutInflater inflater;
    private LinearLayout sortPriceLayout;
    private LinearLayout sortNetLayout;
    private TextView sortPriceTitle;
    private ImageView sortPriceImage;
    private TextView sortNetTitle;
    private ImageView sortNetImage;
    private ViewPager viewPager;
    private Button tabFirst;
    private Button tabSecond;
    private Button tabThird;
    private Button btnSearch;
    private List<Button> tabButtons;
    private EditText searchText;
    /**
     * The view whose click started a flow or needed a login, kept so onActivityResult can replay
     * that click once login succeeds.
     */
    private View pendingView;

    /**
     * One controller per page keeps that page's items, paging counters, sort type and load type.
     * The home controller only uses its hasMore flag, to decide whether the fund types still have
     * to be fetched.
     */
    private FundListController homeListState;
    private FundListController searchListState;
    private FundListController concernListState;
    /**
     * 1, 2 or 3 for the first, second or third tab; toggleSort and updateSortArrows pick their
     * controller from it.
     */
    private int currentTab;
    /**
     * Query whose search response was last handled. searchFunds compares new input with it to skip
     * repeated searches, and it is set only in searchFundsHandler and cleared in reloadFunds.
     */
    private String searchKey;
    /**
     * Query sent as search_condition by loadSearchFunds; it is set before the request, so it can
     * differ from searchKey while a search is in flight.
     */
    private String searchQuery = "";
    /**
     * Replaced with a new map on each flow launch in onClick, so values never carry over from one
     * flow to the next.
     */
    private HashMap<String, String> params = null;
    private HashMap<String, String> headers = null;
    private ViewGroup root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_main);
        initViews();
        // initViews runs first because a broadcast calls reloadFunds, which uses views and
        // controllers that initViews creates. The receiver is unregistered in onDestroy.
        registerReceiver(refreshListReceiver, new IntentFilter("fund_detail_broadcast"));
    }

    /**
     * Fires on the "fund_detail_broadcast" action and reloads the search list from scratch.
     */
    private BroadcastReceiver refreshListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadFunds();
        }
    };

    /**
     * Handles the fund type XML for the first tab and builds the category sections from it.
     */
    private CommonHandler fundTypesHandler = new CommonHandler() {

        @Override
        protected void handleText(String responseText) {
            // hasMore is cleared before parsing so later taps on the first tab do not request
            // again, and it is set back to true on an IOException so the next tap retries.
            homeListState.setHasMore(false);
            // The trim drops surrounding whitespace and every bare ampersand is escaped before
            // parsing, so the XML parser gets well-formed entity text. Any "&amp;" already in the
            // response becomes "&amp;amp;".
            byte[] data = responseText.trim().replaceAll("&", "&amp;").getBytes();
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            try {
                fundGroups = FundInfo.parseFundXml(bais);
                fillFundSections();
            } catch (IOException e) {
                e.printStackTrace();
                homeListState.setHasMore(true);
            }
        }

        @Override
        protected void onFinished() {

        }
    };
    /**
     * Handles page responses for the followed funds list. Any status other than "01" leaves the
     * list and its load type unchanged.
     */
    private EbsBaseHandler concernFundsHandler = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject responseBody) throws JSONException {
            JSONArray rspArray = responseBody.getJSONArray("response");
            JSONObject rsp = rspArray.getJSONObject(0);
            JSONObject resultJson = rsp.getJSONObject("result");
            String status = rsp.getString("status");
            if (!"01".equals(status)) {
                return;
            }
            String isEmpty;
            isEmpty = resultJson.getString("isempty");
            // "1" in isempty means nothing is followed: the list is cleared and a dialog opens,
            // and its button switches to the search tab.
            if ("1".equals(isEmpty)) {
                concernListState.reset(false);
                concernListState.notifyAdapter();
                AppHelper.showWarningDialogWithCallback(CcbApplication.jsonResults().currentActivity, "您目前尚未设置关注基金，请先设置。", new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                dialog.dismiss();
                                tabSecond.performClick();
                            }
                        }
                );
                return;
            }
            JSONArray infoArray = resultJson.getJSONArray("stockList");
            List<FundInfo> infoList = new ArrayList<FundInfo>();
            for (int i = 0; i < infoArray.length(); i++) {
                FundInfo fundInfo = FundInfo.fromJson(infoArray.getJSONObject(i));
                infoList.add(fundInfo);
            }
            concernListState.setHasMore(false);
            // Sort and refresh loads replace the list and scroll to the top; a page load
            // (TYPE_LOAD_MORE) appends.
            if (concernListState.getLoadType() == FundListController.LoadType.TYPE_LOAD_SORT) {
                concernListState.reset(false);
                concernListState.addItems(infoList);
                concernListState.scrollTo(0);
            } else if (concernListState.getLoadType() == FundListController.LoadType.TYPE_LOAD_REFRESH) {
                concernListState.reset(false);
                concernListState.addItems(infoList);
                concernListState.scrollTo(0);
            } else {
                concernListState.addItems(infoList);
            }

            updateSortArrows();
            // The load type is set back to paging so that anything that does not set its own type
            // next is treated as a page load.
            concernListState.setLoadType(FundListController.LoadType.TYPE_LOAD_MORE);
            int totalPages = resultJson.getInt("total_page");
            concernListState.setTotalCount(totalPages);
            // currpage becomes the loaded count that the next type 1 load adds one to: a response
            // with currpage 2 makes the next page request ask for page 3.
            int currentCount = resultJson.getInt("currpage");
            concernListState.setLoadedCount(currentCount);

            int pageSize = resultJson.getInt("total_rec");
            concernListState.setPageNumber(pageSize);
        }
    };
    /**
     * Handles search list responses. It follows the same steps as the followed funds handler but
     * also handles a new search, and it records the query once a response is handled.
     */
    private EbsBaseHandler searchFundsHandler = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject responseBody) throws JSONException {
            JSONArray rspArray = responseBody.getJSONArray("response");
            JSONObject rsp = rspArray.getJSONObject(0);
            JSONObject resultJson = rsp.getJSONObject("result");
            String status = rsp.getString("status");
            if (!"01".equals(status)) {
                return;
            }
            int totalPages = resultJson.getInt("total_page");
            // With no pages the query is still stored in searchKey, so entering the same text
            // again sends no request until the text changes.
            if (totalPages == 0) {
                searchKey = searchQuery;
                searchListState.reset(false);
                searchListState.notifyAdapter();
                RequestHelper.showMessageDialog(null, "无符合基金信息，请重新输入。");
                return;
            }
            JSONArray infoArray = resultJson.getJSONArray("stockList");
            List<FundInfo> infoList = new ArrayList<FundInfo>();
            for (int i = 0; i < infoArray.length(); i++) {
                FundInfo fundInfo = FundInfo.fromJson(infoArray.getJSONObject(i));
                infoList.add(fundInfo);
            }
            searchListState.setHasMore(false);
            // A new search resets with true, while sort and refresh reset with false; all three
            // replace the list and scroll to the top.
            if (searchListState.getLoadType() == FundListController.LoadType.TYPE_LOAD_SEARCH) {
                searchListState.reset(true);
                searchListState.addItems(infoList);
                searchListState.scrollTo(0);
            } else if (searchListState.getLoadType() == FundListController.LoadType.TYPE_LOAD_SORT) {
                searchListState.reset(false);
                searchListState.addItems(infoList);
                searchListState.scrollTo(0);
            } else if (searchListState.getLoadType() == FundListController.LoadType.TYPE_LOAD_REFRESH) {
                searchListState.reset(false);
                searchListState.addItems(infoList);
                searchListState.scrollTo(0);
            } else {
                searchListState.addItems(infoList);
            }

            updateSortArrows();
            searchListState.setLoadType(FundListController.LoadType.TYPE_LOAD_MORE);
            totalPages = resultJson.getInt("total_page");
            searchListState.setTotalCount(totalPages);
            int currentCount = resultJson.getInt("currpage");
            searchListState.setLoadedCount(currentCount);
            int pageSize = resultJson.getInt("total_rec");
            searchListState.setPageNumber(pageSize);
            // searchKey is updated only after a successful response, so two taps with the same new
            // text before the reply both send a request.
            searchKey = searchQuery;
        }
    };

    /**
     * The init calls run in order: initPager creates the controllers and the pager, and
     * initSearchBar sets btnSearch. The tabSecond click comes last because onClick uses all of
     * them, and it opens the screen on the search page.
     */
    private void initViews() {
        initTitleBar();
        inflater = LayoutInflater.from(this);
        initTabs();
        initSortClicks();
        initSortViews();
        initSearchBar();
        initPager();
        tabSecond.performClick();
    }

    void initSearchBar() {
        searchText = (EditText) findViewById(R.id.search);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is EditorInfo.IME_ACTION_SEARCH: the keyboard's search key hides the keyboard
                // and acts like the search button. true is returned for every action, so the
                // editor handles no action itself.
                if (actionId == 3) {
                    AppHelper.hideSoftKeyboard(mContext, searchText);
                    btnSearch.performClick();
                }

                return true;
            }
        });
        btnSearch = (Button) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
    }

    /**
     * Runs a search only when the query is new. With no earlier key, an empty query does nothing.
     * With an earlier key, any different text runs a search, including empty text. Example:
     * searchKey "abc" and query "" gives isDiff true, and a search is sent with an empty
     * condition.
     */
    void searchFunds(String query) {
        boolean isSearch = searchKey == null && !TextUtils.isEmpty(query);
        boolean isDiff = searchKey != null && !query.equals(searchKey);
        if (isSearch || isDiff) {
            this.searchQuery = query;
            // Type 2 marks this as a new search, sorted by code ascending, from page 1.
            loadSearchFunds(true, 2);
            AppHelper.hideActivityKeyboard(this);
            // The tab state is set directly rather than through a tab click, because the second
            // tab's click calls back into searchFunds.
            currentTab = 2;
            viewPager.setCurrentItem(1, false);
            selectTab(1);
            updateSortArrows();
        }
    }

    /**
     * The list order (first, second, third) matches the indexes that selectTab highlights.
     */
    void initTabs() {
        tabButtons = new ArrayList<Button>();
        tabFirst = (Button) findViewById(R.id.tab_first);
        tabSecond = (Button) findViewById(R.id.tab_second);
        tabThird = (Button) findViewById(R.id.tab_third);

        tabSecond.setOnClickListener(this);
        tabFirst.setOnClickListener(this);
        tabThird.setOnClickListener(this);
        tabButtons.add(tabFirst);
        tabButtons.add(tabSecond);
        tabButtons.add(tabThird);
    }

    void initSortViews() {
        sortPriceLayout = (LinearLayout) findViewById(R.id.linear_price);
        sortPriceImage = (ImageView) findViewById(R.id.image_price);
        sortPriceTitle = (TextView) findViewById(R.id.textView_price);
        sortNetImage = (ImageView) findViewById(R.id.image_netvalue);
        sortNetTitle = (TextView) findViewById(R.id.textView_netvalue);
        sortNetLayout = (LinearLayout) findViewById(R.id.linear_netvalue);

        sortPriceLayout.setOnClickListener(this);
        sortNetLayout.setOnClickListener(this);
    }

    void initSortClicks() {
        ((LinearLayout) findViewById(R.id.resort)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btn_compare)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.risk_evalue)).setOnClickListener(this);
    }

    /**
     * Builds the three pager pages in order: page 0 is the category view whose fund_root container
     * fillFundSections fills, page 1 the search list and page 2 the followed list. The pull views
     * carry the tags "all" and "concern", which onHeaderRefresh uses to pick the list to reload.
     */
    void initPager() {
        viewPager = (ViewPager) findViewById(R.id.fund_viewpage);
        // 生成3个页面
        View searchViewRaw, concernView;
        View searchViewFull = inflater.inflate(R.layout.activity_finance_all, null);
        root = (ViewGroup) searchViewFull.findViewById(R.id.fund_root);
        searchViewRaw = inflater.inflate(R.layout.finance_market_air_refresh_listview, null);
        PullToRefreshView searchPullView = (PullToRefreshView) searchViewRaw.findViewById(R.id.pull_refresh_view);
        searchPullView.setTag("all");
        searchPullView.setOnHeaderRefreshListener(this);
        searchPullView.setOnFooterRefreshListener(this);
        ListView searchListView = (ListView) searchViewRaw.findViewById(R.id.listView);

        concernView = inflater.inflate(R.layout.finance_market_air_refresh_listview, null);
        PullToRefreshView concernPullView = (PullToRefreshView) concernView.findViewById(R.id.pull_refresh_view);
        concernPullView.setTag("concern");
        concernPullView.setOnHeaderRefreshListener(this);
        concernPullView.setOnFooterRefreshListener(this);
        ListView concernListView = (ListView) concernView.findViewById(R.id.listView);

        // The controllers are built here, so none of the handlers or click branches may run before
        // initPager.
        homeListState = new FundListController();
        searchListState = new FundListController();
        concernListState = new FundListController();

        // Each adapter gets its controller's item list and each controller gets its list view, so
        // the handlers change only the controller and call notifyAdapter or addItems.
        FundListAdapter searchAdapter = new FundListAdapter(mContext, searchListState.getItems());
        FundListAdapter concernAdapter = new FundListAdapter(mContext, concernListState.getItems());
        searchListView.setAdapter(searchAdapter);
        concernListView.setAdapter(concernAdapter);
        searchListView.setOnItemClickListener(this);
        concernListView.setOnItemClickListener(this);
        searchListState.setListView(searchListView);
        concernListState.setListView(concernListView);

        List<View> views = new ArrayList<View>();
        views.add(searchViewFull);
        views.add(searchViewRaw);
        views.add(concernView);
        FundPagerAdapter pagerAdapter = new FundPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Appends to root, for each group, a header, then a divider and a row for each fund, then a
     * blank spacer between groups but not after the last. Example: two groups of three funds give
     * header, three divider and row pairs, spacer, header, three divider and row pairs.
     */
    void fillFundSections() {
        String[] titles = new String[]{"股票型基金", "混合型基金", "债券型基金", "货币型基金", "QDII型基金"};
        for (int i = 0; i < fundGroups.size(); i++) {
            Map<String, List<FundInfo>> fundGroup = fundGroups.get(i);
            // The map key is used only to look up the funds. The shown title comes from titles[i]
            // by position, so the response must list its groups in that order and have at most
            // five of them, or the array index fails.
            String title = (String) fundGroup.keySet().toArray()[0];
            View headView = inflater.inflate(R.layout.finance_market_air_refresh_listview_head, null);
            ((TextView) headView.findViewById(R.id.text)).setText(titles[i]);
            root.addView(headView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            List<FundInfo> funds = fundGroup.get(title);
            int count = funds.size();
            for (int j = 0; j < count; j++) {
                View divider = new View(mContext);
                divider.setBackgroundResource(com.brinolin.main.R.drawable.home_title_more_pop_divider);
                root.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                root.addView(buildFundRow(j, count, root, funds.get(j)), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (i != fundGroups.size() - 1) {
                View blankView = inflater.inflate(R.layout.finance_market_air_refresh_listview_blank, null);
                root.addView(blankView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Holds a row's text views; buildFundRow stores it as the row's tag.
     */
    class FundItemHolder {
        public TextView nameText;
        public TextView netValueText;
        public TextView rateText;
        public TextView codeText;
    }

    /**
     * Inflates one fund row for the category page. A tap opens the details screen with detail set
     * to false, while list taps (onItemClick) pass true.
     */
    public View buildFundRow(int i, int count, ViewGroup parent, final FundInfo fund) {
        View rowView = inflater.inflate(R.layout.finance_market_air_refresh_listview_row, null);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, FundDetailsAct.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("fundData", fund);
                bundle.putBoolean("detail", false);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        FundItemHolder holder = new FundItemHolder();
        holder.nameText = (TextView) rowView.findViewById(R.id.name);
        holder.netValueText = (TextView) rowView.findViewById(R.id.price);
        holder.codeText = (TextView) rowView.findViewById(R.id.code);
        holder.rateText = (TextView) rowView.findViewById(R.id.quotes);
        rowView.setTag(holder);

        // A group with one row and the last row of a larger group both get the rounded bottom
        // shape, and other rows get none. Example: with count 3, rows 0 and 1 use the plain shape
        // and row 2 the rounded one.
        if (count == 1) {
            rowView.setBackgroundResource(com.brinolin.main.R.drawable.shape_rect_round_btm);
        } else if (i == count - 1) {
            rowView.setBackgroundResource(com.brinolin.main.R.drawable.shape_rect_round_btm);
        } else {
            rowView.setBackgroundResource(com.brinolin.main.R.drawable.shape_rect_round_none);
        }

        holder.nameText.setText(fund.getName());
        // An empty net value is shown as "1.0000". Any other value is parsed as a double and
        // formatted to four decimal places; one that is not numeric is shown as it is.
        if (TextUtils.isEmpty(fund.getNetValue())) {
            holder.netValueText.setText("1.0000");
        } else {
            try {
                double netValue = Double.parseDouble(fund.getNetValue());
                holder.netValueText.setText(AppHelper.formatMoneyWithPattern(netValue + "", "#.0000"));
            } catch (NumberFormatException e) {
                holder.netValueText.setText(fund.getNetValue());
            }
        }
        holder.codeText.setText(fund.getCode());
        holder.rateText.setText(fund.getValueDate());
        return rowView;
    }

    void initTitleBar() {
        useDefaultTitle("基金投资", false, true);
    }

    /**
     * Fetches the fund type XML through an interface that needs no verification, with errors
     * expected as HTML.
     */
    void requestFundTypes(boolean showProgress) {
        TranSender.sendRequestFull(this, fundTypesHandler, null, showProgress,
                FundConstants.FUND_TYPES_URL, InterfaceType.TYPE_NO_VERIFY_INTERFACE, false, ErrorResponseType.TYPE_ERR_RESPONSE_HTML);
    }

    /**
     * Type 1 asks for the next page, loaded count plus one, with the current sort. Type 3 (sort)
     * and type 4 (refresh) send the current sort with page 1. Any other type sends page 0 with
     * both sort fields empty. Each request asks for 10 records.
     */
    void loadConcernFunds(boolean cacheFlag, int type) {
        int currentPage = 1;
        String currentStock = "";
        String currentNetDate = "";
        if (type == 1) {
            currentStock = buildSortParam(concernListState, 1);
            currentNetDate = buildSortParam(concernListState, 2);
            concernListState.setLoadType(FundListController.LoadType.TYPE_LOAD_MORE);
            // Example: after a response with currpage 1, currpage is sent as "2".
            currentPage = concernListState.getLoadedCount() + 1;
        } else if (type == 3) {
            currentStock = buildSortParam(concernListState, 1);
            currentNetDate = buildSortParam(concernListState, 2);
            concernListState.setLoadType(FundListController.LoadType.TYPE_LOAD_SORT);
        } else if (type == 4) {
            currentStock = buildSortParam(concernListState, 1);
            currentNetDate = buildSortParam(concernListState, 2);
            concernListState.setLoadType(FundListController.LoadType.TYPE_LOAD_REFRESH);
        } else {
            currentPage = 0;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("txCode", "NXQ003");
        params.put("stock_code_sort", currentStock);  //"stock_code_sort"："1"表示代码升序，"0"表示代码降序，
        params.put("net_date_sort", currentNetDate);  //"net_date_sort"：可传"1"，表示净值日期升序，或传"0"，表示降序
        params.put("currpage", currentPage + "");     //"currpage"：表示第几页
        params.put("rec_in_page", "10");
        RequestHelper.sendRequest(FundMainActivity.this, concernFundsHandler, params, cacheFlag);
    }

    /**
     * Uses the same type codes as loadConcernFunds, plus type 2 for a new search, which sends page
     * 1 sorted by code ascending and does not use the stored sort type. A null query is sent as an
     * empty search condition.
     */
    void loadSearchFunds(boolean cacheFlag, int type) {
        int currentPage = 1;
        String currentStock = "";
        String currentNetDate = "";
        if (type == 1) {
            currentStock = buildSortParam(searchListState, 1);
            currentNetDate = buildSortParam(searchListState, 2);
            searchListState.setLoadType(FundListController.LoadType.TYPE_LOAD_MORE);
            currentPage = searchListState.getLoadedCount() + 1;
        } else if (type == 2) {
            searchListState.setLoadType(FundListController.LoadType.TYPE_LOAD_SEARCH);
            currentStock = "1";
        } else if (type == 3) {
            currentStock = buildSortParam(searchListState, 1);
            currentNetDate = buildSortParam(searchListState, 2);
            searchListState.setLoadType(FundListController.LoadType.TYPE_LOAD_SORT);
        } else if (type == 4) {
            currentStock = buildSortParam(searchListState, 1);
            currentNetDate = buildSortParam(searchListState, 2);
            searchListState.setLoadType(FundListController.LoadType.TYPE_LOAD_REFRESH);
        } else {
            currentPage = 0;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("txCode", "NXQ001");
        params.put("stock_code_sort", currentStock);
        params.put("net_date_sort", currentNetDate);
        params.put("currpage", currentPage + "");
        params.put("rec_in_page", "10");
        params.put("search_condition", (searchQuery == null) ? "" : searchQuery);
        RequestHelper.sendRequest(FundMainActivity.this, searchFundsHandler, params, cacheFlag);
    }

    /**
     * Turns the stored sort type into the value of one request field: fieldIndex 1 gives the code
     * sort and 2 gives the net date sort. Types 1 and 2 give "1" and "0" for code, types 3 and 4
     * give "1" and "0" for net date, so only one field is ever filled. Example: type 4 gives ""
     * for field 1 and "0" for field 2; any other type gives "" for both.
     */
    private String buildSortParam(FundListController listState, int fieldIndex) {
        int sort0 = listState.getSortType();
        String stockSort = "";
        String netSort = "";
        if (sort0 == 1) {
            stockSort = "1";
        } else if (sort0 == 2) {
            stockSort = "0";
        } else if (sort0 == 3) {
            netSort = "1";
        } else if (sort0 == 4) {
            netSort = "0";
        }
        String sort1 = "";
        if (fieldIndex == 1) {
            sort1 = stockSort;
        } else if (fieldIndex == 2) {
            sort1 = netSort;
        }
        return sort1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The first tab clears the search text and hides the sort arrows (currentTab 1). It
            // requests the fund types only while the home controller still has more, so the
            // sections are built once after a successful parse.
            case R.id.tab_first:
                searchText.setText("");
                currentTab = 1;
                selectTab(0);
                updateSortArrows();
                viewPager.setCurrentItem(0, false);
                if (homeListState.isHasMore()) {
                    requestFundTypes(true);
                }

                break;
            case R.id.tab_second:
                currentTab = 2;
                viewPager.setCurrentItem(1, false);
                // If the search list can still page, the next page is loaded. Otherwise the field
                // text, with all whitespace removed, goes through searchFunds, which sends nothing
                // when it matches the last handled query.
                if (searchListState.isHasMore()) {
                    loadSearchFunds(true, 1);
                } else {
                    searchFunds(searchText.getText().toString().replaceAll("\\s", ""));
                }
                selectTab(1);
                updateSortArrows();
                break;
            case R.id.tab_third:
                searchText.setText("");
                currentTab = 3;
                // 需要验证登陆状态
                pendingView = v;
                viewPager.setCurrentItem(2, false);
                if (concernListState.isHasMore()) {
                    loadConcernFunds(true, 1);
                }
                selectTab(2);
                updateSortArrows();
                break;
            case R.id.linear_price:
                // Price header is field 1 (code sort) and net value header is field 2 (net date
                // sort); toggleSort does nothing on the first tab.
                toggleSort(1);
                break;
            case R.id.linear_netvalue:
                toggleSort(2);
                break;
            case R.id.resort:
                pendingView = v;
                // Sends the TXCODE header and the fund id and bond flag held by the application to
                // the flow, and reloads the search list once it completes.
                headers = new HashMap<String, String>();
                headers.put("TXCODE", "NXQ005");
                params = new HashMap<String, String>();
                params.put("FUNDID", CcbApplication.jsonResults().getFundId());//基金代码
                params.put("BONDFLAG", CcbApplication.jsonResults().getBondFlag());
                FundBuyFlow.startFundFlow(this, StringTable.decode(StringTable.encodedTable2), headers, params,
                        false, null, new AnalyticsSink.CompletionCallback() {
                            @Override
                            public void onComplete() {
                                reloadFunds();
                            }
                        });
                break;
            case R.id.risk_evalue:
                pendingView = v;
                params = new HashMap<String, String>();
                params.put("NXQ_FLAG", "1");
                params.put("TITLENAME", "风险评级");
                params.put("MBSKEY", CcbApplication.jsonResults().getMbsKey());
                FundBuyFlow.startFundFlow(this, "/cmccb/client/NEWUI/invest/fund/pingji_begin.wml", null, params,
                        false, null, new AnalyticsSink.CompletionCallback() {
                            @Override
                            public void onComplete() {
                                reloadFunds();
                            }
                        });
                break;
            case R.id.btn_compare:
                // Builds yesterday's date and the date one month before today, both as yyyyMMdd.
                // The day is added back before the month is subtracted, so the second date counts
                // from today, not from yesterday.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                String yesterday = sdf.format(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                calendar.add(Calendar.MONTH, -1);
                String lastMonth = sdf.format(calendar.getTime());
                params = new HashMap<String, String>();
                params.put("NXQ_FLAG", "1");
                params.put("TITLENAME", "基金比较");
                params.put("YESTERDAY", yesterday);
                params.put("FUNDQUERYSTART", lastMonth);
                // This call sends no headers.
                AnalyticsRouter.trackWithCallback(mContext,
                        "/cmccb/client/NEWUI/invest/fund/fund_compare.wml?local=/invest/fund/fund_compare.wml",
                        null, params, new AnalyticsSink.CompletionCallback() {
                            @Override
                            public void onComplete() {
                                reloadFunds();
                            }
                        });
                break;
            case R.id.btn_search:
                // All whitespace, not only leading and trailing, is removed before comparing and
                // sending the query.
                String txt = searchText.getText().toString().replaceAll("\\s", "");
                searchFunds(txt);
                break;
        }
    }

    /**
     * Clears the field and both query fields, so any non-empty text counts as a new search later,
     * empties the search list and moves to the search page. It then requests with type 1, which
     * asks for loaded count plus one with the current sort.
     */
    void reloadFunds() {
        searchText.setText("");
        searchKey = searchQuery = null;
        searchListState.reset(true);
        searchListState.notifyAdapter();
        currentTab = 2;
        viewPager.setCurrentItem(1, false);
        selectTab(1);
        updateSortArrows();
        loadSearchFunds(true, 1);
    }

    /**
     * Picks the current page's controller and changes its sort, then reloads page 1 with type 3.
     * The branches treat isBasicSort() as true for a code-ordered list: tapping the header of the
     * field already in use flips direction through toggleSort, and tapping the other field starts
     * it ascending (type 1 or 3).
     */
    void toggleSort(int sort) {
        FundListController lc = null;
        switch (currentTab) {
            case 1:
                break;
            case 2:
                lc = searchListState;
                break;
            case 3:
                lc = concernListState;
                break;
        }
        if (lc != null) {
            if (sort == 1) {
                if (lc.isBasicSort()) {
                    lc.toggleSort();
                } else {
                    lc.setSortType(1);
                }
            } else {
                if (lc.isBasicSort()) {
                    lc.setSortType(3);
                } else {
                    lc.toggleSort();
                }
            }

            if (lc == searchListState) {
                loadSearchFunds(true, 3);
            } else if (lc == concernListState) {
                loadConcernFunds(true, 3);
            }
        }
    }

    /**
     * Shows the sort arrows for the current page's sort type. Types 1 and 2 point the price arrow
     * up or down and reset the net arrow, types 3 and 4 do the reverse, and the first tab (-1)
     * hides both and shows another net title. Any other value, such as 0, matches no case and
     * leaves the views as they were.
     */
    void updateSortArrows() {
        int sort = 0;
        switch (currentTab) {
            case 1:
                sort = -1;
                break;
            case 2:
                sort = searchListState.getSortType();
                break;
            case 3:
                sort = concernListState.getSortType();
                break;
        }
        switch (sort) {
            case 1: // 基金代码升序
            case 2: // 基金代码降序
                sortNetImage.setVisibility(View.VISIBLE);
                sortPriceImage.setVisibility(View.VISIBLE);
                sortNetImage.setImageResource(com.brinolin.main.R.drawable.invest_arrow_normal);
                sortNetTitle.setText(R.string.fund_sort_date);
                if (sort == 1) {
                    sortPriceImage.setImageResource(com.brinolin.main.R.drawable.invest_arrow_up);
                } else {
                    sortPriceImage.setImageResource(com.brinolin.main.R.drawable.invest_arrow_down);
                }
                break;
            case 3: // 净值日期升序
            case 4: // 净值日期降序
                sortNetImage.setVisibility(View.VISIBLE);
                sortPriceImage.setVisibility(View.VISIBLE);
                sortPriceImage.setImageResource(com.brinolin.main.R.drawable.invest_arrow_normal);
                sortNetTitle.setText(R.string.fund_sort_date);
                if (sort == 3) {
                    sortNetImage.setImageResource(com.brinolin.main.R.drawable.invest_arrow_up);
                } else {
                    sortNetImage.setImageResource(com.brinolin.main.R.drawable.invest_arrow_down);
                }
                break;
            case -1:
                sortNetImage.setVisibility(View.GONE);
                sortPriceImage.setVisibility(View.GONE);
                sortPriceImage.setImageResource(com.brinolin.main.R.drawable.invest_arrow_up);
                sortNetTitle.setText(R.string.queryFund_price_type2);
                break;
        }
    }

    /**
     * The button at index gets the selected background and blue text, and the others the plain
     * background and white text.
     */
    void selectTab(int index) {
        if (tabButtons != null) {
            for (int i = 0; i < tabButtons.size(); i++) {
                if (i == index) {
                    tabButtons.get(i).setBackgroundResource(com.brinolin.main.R.drawable.invest_tab_02);
                    tabButtons.get(i).setTextColor(getResources().getColor(R.color.new_blue));
                } else {
                    tabButtons.get(i).setBackgroundResource(com.brinolin.main.R.drawable.invest_tab_03);
                    tabButtons.get(i).setTextColor(getResources().getColor(R.color.white));
                }
            }
        }
    }

    /**
     * Holds all three page views for the activity's lifetime. instantiateItem adds the stored view
     * and returns it as the key, so isViewFromObject can compare by identity, and destroyItem only
     * detaches it, so a page keeps its content when shown again.
     */
    public class FundPagerAdapter extends PagerAdapter {
        public List<View> pageViews;

        public FundPagerAdapter(List<View> views) {
            pageViews = views;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pulling down on the header reloads the list from page 1. The header is always
        // completed so the spinner stops.
        String tag = (String) view.getTag();
        if ("all".equals(tag)) {
            loadSearchFunds(true, 4);
        } else if ("concern".equals(tag)) {
            loadConcernFunds(true, 4);
        }
        // Only header refresh sends a request; the footer is completed at once and loads nothing.
        view.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        view.onFooterRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, FundDetailsAct.class);
        Bundle bundle = new Bundle();
        // The adapter item is cast to FundInfo, so both list adapters must hold FundInfo items.
        FundInfo fundInfo = (FundInfo) parent.getAdapter().getItem(position);
        bundle.putSerializable("fundData", fundInfo);
        bundle.putBoolean("detail", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 700 with OK continues the pending web view action after login, if the
        // application has a controller for it.
        if (resultCode == RESULT_OK && requestCode == 700) {
            CcbApplication app = (CcbApplication) getApplicationContext();
            if (CcbApplication.loginModule()) {
                WapViewController wvCtrl = app.getWapViewController();
                if (wvCtrl != null) {
                    wvCtrl.dispatchAction();
                }
            }
        }
        // Request code 65280 with OK replays the click saved in pendingView if the login module
        // reports success. For the third tab the followed list is reset first, so the replayed tap
        // starts from an empty list.
        if (resultCode == RESULT_OK && requestCode == 65280) {
            CcbApplication.jsonResults();
            if (CcbApplication.loginModule() && pendingView != null) {
                if (pendingView == tabThird) {
                    concernListState.reset(true);
                }

                pendingView.performClick();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(refreshListReceiver);
    }

    @Override
    public void onResult(Object result) {
        if (result != null && result instanceof FundInfo) {
            FundInfo fundInfo = (FundInfo) result;
            if (FundMainActivity.this.currentTab == 3) {
                if (concernListState.getItems().contains(fundInfo) && "0".equals(fundInfo.getFundFlag())) {
                    concernListState.setHasMore(true);
                    concernListState.reset(true);
                    loadConcernFunds(true, 1);
                }
            } else {
                concernListState.setHasMore(true);
                concernListState.reset(true);
            }

        }
    }
}
