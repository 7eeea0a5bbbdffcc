/*
 * Loads foreign-exchange quotes and shows them as a sticky-header list with three sections:
 * followed pairs, pairs whose second currency is not CNY, and pairs quoted against CNY. Tapping a
 * row opens the pair detail screen. loadData runs a chain of nested network requests. Branch
 * products are split by the code after the slash and joined into static ForeignAccountManager
 * strings, which drive two rate queries. When CcbApplication.loginModule() returns true, further
 * requests bind a margin account, pick a default one and fetch the followed list. parseRates fills
 * g7Prices, cnyPrices and refreshTime, which showList and its click handler later read.
 */
package com.symetor.accforeign;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.accforeign.cashdepositmanage.AccForeignCashDepositManageListActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignComprehensiveInquireActivity;
import com.symetor.accforeign.signmanage.AccForeignSignBasicInfoActivity;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.ui.widget.listview.StickyListHeadersAdapter;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * onScrollChanged is required by ScrollListener and does nothing here, so scrolling has no effect
 * on the screen's state.
 */
public class AccForeignMbsActivity extends CcbBaseAct implements ScrollListener {
    /**
     * Set in onCreate and passed as the context to every request; inside the anonymous handlers,
     * this would refer to the handler rather than the activity.
     */
    private AccForeignMbsActivity instance;
    /**
     * Holds the HbdSel_Group array from the most recent product response; it is rebuilt on every
     * load.
     */
    private JSONArray groupArray;
    /**
     * Kept in a field so the innermost callback can parse the spot response after the second rate
     * query has returned.
     */
    private JSONObject spotResponse;
    private JSONObject cnyResponse;

    /**
     * allPairs receives every product entry. cnyPairs receives entries whose code after the slash
     * is exactly CNY. nonCnyPairs receives the rest.
     */
    private List<JSONObject> allPairs = new ArrayList<JSONObject>();
    private List<JSONObject> cnyPairs = new ArrayList<JSONObject>();
    private List<JSONObject> nonCnyPairs = new ArrayList<JSONObject>();
    private ForeignAccountService requester = new ForeignAccountService();
    /**
     * Followed pair names, parsed from the Rmrk field by splitting on the pipe character; cleared
     * before each parse.
     */
    private List<String> followedPairList = new ArrayList<String>();
    /**
     * Row maps keyed tv_currency_pair_name, tv_custom_buy_price and tv_custom_sell_price. Rows the
     * user follows are moved out of foreignRates and cnyRates into followedItems before the list
     * is shown.
     */
    List<Map<String, Object>> foreignRates = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> cnyRates = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> followedItems = new ArrayList<Map<String, Object>>();
    private ListView listView;
    private Button refreshButton;
    private TextView timeText;
    private TextView countdownText;
    /**
     * Indexed by the adapter's header id 0, 1 or 2, in section order.
     */
    private String[] sectionTitles = {"自选货币对", "外币货币对", "外币/人民币货币对"};
    /**
     * Filled by parseRates. foreignRates and cnyRates are built with addAll, so removing followed
     * rows from them leaves these lists whole. The click handler relies on that to tell whether a
     * followed row is a foreign or a CNY pair.
     */
    private List<Map<String, Object>> g7Prices = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> cnyPrices = new ArrayList<Map<String, Object>>();
    /**
     * The raw Rmrk string, passed unchanged to the detail screen as followedCurrencyPairs.
     */
    private String followedPairs;
    /**
     * Built only when a response carries G7_Prc_GRP, from that group's first row; a CNY-only
     * response leaves the previous value.
     */
    private String refreshTime;
    /**
     * Margin accounts from the last successful account query; its default entry sets
     * ForeignAccountManager.defaultMarginAccountId and currencyCode.
     */
    private ArrayList<JSONObject> mrgnAccounts;
    private LinearLayout cashDepositLayout;        //现汇业务
    private LinearLayout comprehensiveInquireLayout;    //综合查询
    private LinearLayout signLayout;        //申请/签退
    int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance must be set before any request runs, because loadData passes it as the context.
        instance = this;
        setContentView(R.layout.activity_acc_forgn_pair_select);

        setupTitle();
        // bindViews needs the layout from setContentView above, since it looks up every view by
        // id. Data is not loaded here; loading starts from onStartConn.
        bindViews();
    }

    @Override
    public void onStartConn() {
        super.onStartConn();
        // First load of the chain; the refresh button calls loadData with false instead.
        loadData(true);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void calledOnStop() {

    }

    /**
     * Each request starts only after the previous one reports SUCCESS true. On false,
     * handleDefaultErr receives that response and the chain stops at that step. The order is
     * products, spot rates, CNY rates, and then, when logged in, margin binding, the account
     * check, the margin account list and the followed pairs. The list is built only at the end of
     * a path. Without login it is built right after the CNY rates, with an empty followed section.
     */
    private void loadData(final Boolean isFirstLogin) {
        requester.queryFxBranchProducts(instance, ForeignAccountManager.productCode, new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject jsonObject) throws JSONException {
                // getBoolean throws JSONException when SUCCESS is missing, and handleRightJson
                // declares it.
                boolean success = jsonObject.getBoolean("SUCCESS");
                if (!success) {
                    handleDefaultErr(jsonObject);
                } else {
                    // Both strings are built with +=, so they must be emptied first; otherwise a
                    // refresh would append the new list to the old one.
                    ForeignAccountManager.pendingOrderNo = "";  //清空类宏定义变量
                    ForeignAccountManager.lastInput = "";       //清空类宏定义变量
                    groupArray = jsonObject.getJSONArray("HbdSel_Group");
                    //清空列表
                    allPairs.clear();
                    cnyPairs.clear();
                    nonCnyPairs.clear();
                    //初始化列表
                    for (int i = 0; i < groupArray.length(); i++) {
                        // Added before the split is tried, so an entry whose name cannot be split
                        // still ends up in allPairs.
                        allPairs.add(groupArray.getJSONObject(i));
                        try {
                            // Example: USD/CNY splits into USD and CNY, index 1 is CNY, so the
                            // entry goes to cnyPairs; EUR/USD gives USD and goes to nonCnyPairs. A
                            // name without a slash throws ArrayIndexOutOfBoundsException at
                            // tmpsp[1], the catch handles it, and the entry joins neither list.
                            String tmp = groupArray.getJSONObject(i).getString("CcyPair_EngShtNm");
                            String[] tmpsp = tmp.split("/");
                            String ccypaircode = tmpsp[1];
                            if (ccypaircode.equals("CNY")) {
                                cnyPairs.add(groupArray.getJSONObject(i));
                            } else if (!groupArray.getJSONObject(i).getString("CcyPair_EngShtNm").split("/")[1].equals("CNY")) {
                                nonCnyPairs.add(groupArray.getJSONObject(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Joins names with commas and no trailing comma; for EUR/USD and GBP/USD the
                    // result is EUR/USD,GBP/USD. An empty list leaves the string empty.
                    for (int i = 0; i < nonCnyPairs.size(); i++) {
                        if (i == nonCnyPairs.size() - 1) {
                            ForeignAccountManager.pendingOrderNo += nonCnyPairs.get(i).getString("CcyPair_EngShtNm");
                        } else {
                            ForeignAccountManager.pendingOrderNo += nonCnyPairs.get(i).getString("CcyPair_EngShtNm") + ",";
                        }
                    }
                    // Same join for the CNY pairs, stored in ForeignAccountManager.lastInput for
                    // the CNY rate query.
                    for (int i = 0; i < cnyPairs.size(); i++) {
                        if (i == cnyPairs.size() - 1) {
                            ForeignAccountManager.lastInput += cnyPairs.get(i).getString("CcyPair_EngShtNm");
                        } else {
                            ForeignAccountManager.lastInput += cnyPairs.get(i).getString("CcyPair_EngShtNm") + ",";
                        }
                    }
                    // The spot query takes the comma-joined non-CNY list; the literal arguments
                    // are passed through as given.
                    requester.queryFxExchangeRate(instance, ForeignAccountManager.pendingOrderNo, "8", "01", "", "", new CcbBaseHandler() {
                        @Override
                        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
                            boolean success = jsonObject.getBoolean("SUCCESS");
                            // Stored before SUCCESS is checked, so the field holds the latest
                            // response even when that response failed.
                            spotResponse = jsonObject;

                            if (!success) {
                                handleDefaultErr(jsonObject);
                            } else {
                                // Nested inside the spot callback, so both responses exist when
                                // the CNY callback parses them.
                                requester.queryFxExchangeRateHistory(instance, ForeignAccountManager.lastInput, "8", "01", "", "", new CcbBaseHandler() {
                                    @Override
                                    protected void handleRightJson(JSONObject jsonObject) throws JSONException {
                                        boolean success = jsonObject.getBoolean("SUCCESS");
                                        cnyResponse = jsonObject;

                                        if (!success) {
                                            handleDefaultErr(jsonObject);
                                        } else {
                                            //后台数据请求成功后更新listview 添加 foreignRates,cnyRates
                                            foreignRates.clear();
                                            // Cleared so a refresh replaces the rows instead of
                                            // adding to them.
                                            cnyRates.clear();
                                            // parseRates picks its group by which key is present,
                                            // checking G7_Prc_GRP first, not by which query
                                            // produced the response. It returns null when neither
                                            // group exists or JSON parsing fails, and the null
                                            // checks below then leave the list empty.
                                            List<Map<String, Object>> spotRates = parseRates(spotResponse);
                                            List<Map<String, Object>> cnyRateRows = parseRates(cnyResponse);
                                            if (spotRates != null) {
                                                foreignRates.addAll(spotRates);
                                            }
                                            if (cnyRateRows != null) {
                                                cnyRates.addAll(cnyRateRows);
                                            }
                                            //零蓄户交互处理
                                            if (CcbApplication.loginModule()) {
                                                // Binds a margin account for the logged-in card;
                                                // CARD_ID and USERNAME come from the login info.
                                                requester.bindFxMarginAccount(instance, CcbApplication.jsonResults().getLoginInfo("CARD_ID"),
                                                        CcbApplication.jsonResults().getLoginInfo("USERNAME"), "", "", ForeignAccountManager.productCode, new CcbBaseHandler() {
                                                            @Override
                                                            protected void handleRightJson(JSONObject jsonObject) throws JSONException {
                                                                boolean success = jsonObject.getBoolean("SUCCESS");
                                                                if (!success) {
                                                                    handleDefaultErr(jsonObject);
                                                                } else {
                                                                    // The account number is stored statically so the
                                                                    // account list query can read it from
                                                                    // ForeignAccountManager.
                                                                    final String marginAccNo = jsonObject.getString("Mrgn_Fnds_AccNo");
                                                                    ForeignAccountManager.marginAccountNo = marginAccNo;
                                                                    // The rest of the chain runs from onChecked, so it
                                                                    // happens only if checkAccountAndProceed calls that
                                                                    // callback.
                                                                    ForeignAccountManager.checkAccountAndProceed(instance,
                                                                            null, new ForeignAccountManager.SignCheckCallback() {
                                                                                @Override
                                                                                public void onChecked() {
                                                                                    //获取客户名下零蓄户列表
                                                                                    requester.queryFxMarginAccount(instance, ForeignAccountManager.marginAccountNo, "", "", ForeignAccountManager.productCode,
                                                                                            CcbApplication.jsonResults().getLoginInfo("CARD_ID"), "", "10", "1", new CcbBaseHandler() {
                                                                                                @Override
                                                                                                protected void handleRightJson(JSONObject jsonObject) throws JSONException {
                                                                                                    // Unlike the other steps, a failure here is handled
                                                                                                    // in the else branch at the end of this callback.
                                                                                                    boolean success = jsonObject.getBoolean("SUCCESS");
                                                                                                    if (success) {
                                                                                                        JSONArray marginAccountArray = jsonObject.getJSONArray("MrgnAcc_Group");
                                                                                                        // A new list is built per response, so accounts from
                                                                                                        // an earlier load are not kept.
                                                                                                        mrgnAccounts = new ArrayList<JSONObject>();
                                                                                                        for (int i = 0; i < marginAccountArray.length(); i++) {
                                                                                                            mrgnAccounts.add(marginAccountArray.getJSONObject(i));
                                                                                                        }
                                                                                                        // The first account whose Txn_Dfalt_Us_Acc_Ind is 1
                                                                                                        // wins, and the loop breaks. Flags 0,1,0 choose
                                                                                                        // index 1 at i=1. Flags 0,0,0 fall back to index 0
                                                                                                        // when i reaches the last index, 2. An empty array
                                                                                                        // skips the loop, and the static defaults keep their
                                                                                                        // earlier values.
                                                                                                        for (int i = 0; i < mrgnAccounts.size(); i++) {
                                                                                                            if (mrgnAccounts.get(i).getString("Txn_Dfalt_Us_Acc_Ind").equals("1")) {
                                                                                                                ForeignAccountManager.defaultMarginAccountId = mrgnAccounts.get(i).getString("FrCltFnMktMrgn_Acc_ID");
                                                                                                                ForeignAccountManager.currencyCode = mrgnAccounts.get(i).getString("Ccy_Eng_Cd");
                                                                                                                break;
                                                                                                            } else {
                                                                                                                if (i == mrgnAccounts.size() - 1) {
                                                                                                                    ForeignAccountManager.defaultMarginAccountId = mrgnAccounts.get(0).getString("FrCltFnMktMrgn_Acc_ID");
                                                                                                                    ForeignAccountManager.currencyCode = mrgnAccounts.get(0).getString("Ccy_Eng_Cd");
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                        //查询关注的货币对列表
                                                                                                        requester.queryFxProductStatus(instance, CcbApplication.jsonResults().getLoginInfo("CARD_ID"),
                                                                                                                ForeignAccountManager.defaultMarginAccountId, ForeignAccountManager.productCode, new CcbBaseHandler() {
                                                                                                                    @Override
                                                                                                                    protected void handleRightJson(JSONObject jsonObject) throws JSONException {
                                                                                                                        boolean success = jsonObject.getBoolean("SUCCESS");
                                                                                                                        //关注对象
                                                                                                                        if (!success) {
                                                                                                                            handleDefaultErr(jsonObject);
                                                                                                                        } else {
                                                                                                                            try {
                                                                                                                                // Rmrk holds the followed pair names separated by a
                                                                                                                                // pipe; the split pattern escapes it because a bare
                                                                                                                                // pipe is regex alternation. A|B gives two entries.
                                                                                                                                followedPairs = jsonObject.getString("Rmrk");
                                                                                                                                followedPairList.clear();
                                                                                                                                // The empty check matters because splitting an empty
                                                                                                                                // string yields one empty entry, which would then be
                                                                                                                                // compared against every row.
                                                                                                                                if (!followedPairs.equals("")) {
                                                                                                                                    String[] pair = followedPairs.split("\\|");
                                                                                                                                    for (int i = 0; i < pair.length; i++) {
                                                                                                                                        followedPairList.add(pair[i]);
                                                                                                                                    }
                                                                                                                                }
                                                                                                                                followedItems.clear();
                                                                                                                                List<Map<String, Object>> removeForeignItems = new ArrayList<Map<String, Object>>();
                                                                                                                                List<Map<String, Object>> removeCnyItems = new ArrayList<Map<String, Object>>();
                                                                                                                                // Each followed name is converted with
                                                                                                                                // nameToCodePair before comparing, because
                                                                                                                                // parseRates stored tv_currency_pair_name through
                                                                                                                                // that same conversion. Matched foreign rows come
                                                                                                                                // first, then CNY rows, each in rate order rather
                                                                                                                                // than in Rmrk order.
                                                                                                                                for (int i = 0; i < foreignRates.size(); i++) {
                                                                                                                                    for (int j = 0; j < followedPairList.size(); j++) {
                                                                                                                                        String followedTmp = followedPairList.get(j);
                                                                                                                                        String foreignTmp = foreignRates.get(i).get("tv_currency_pair_name").toString();
                                                                                                                                        String followedCode = followedPairList.get(j);
                                                                                                                                        String followedName = ForeignAccountManager.nameToCodePair(followedPairList.get(j));
                                                                                                                                        if (ForeignAccountManager.nameToCodePair(followedPairList.get(j)).equals(foreignRates.get(i).get("tv_currency_pair_name"))) {
                                                                                                                                            followedItems.add(foreignRates.get(i));
                                                                                                                                            removeForeignItems.add(foreignRates.get(i));
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                                for (int i = 0; i < cnyRates.size(); i++) {
                                                                                                                                    for (int j = 0; j < followedPairList.size(); j++) {
                                                                                                                                        if (ForeignAccountManager.nameToCodePair(followedPairList.get(j)).equals(cnyRates.get(i).get("tv_currency_pair_name"))) {
                                                                                                                                            followedItems.add(cnyRates.get(i));
                                                                                                                                            removeCnyItems.add(cnyRates.get(i));
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                                // Removal is deferred until both loops end, so
                                                                                                                                // indexes stay valid while the lists are scanned.
                                                                                                                                // removeAll compares maps by content.
                                                                                                                                foreignRates.removeAll(removeForeignItems);
                                                                                                                                cnyRates.removeAll(removeCnyItems);
                                                                                                                                // Sections in list order: followed rows, the
                                                                                                                                // remaining foreign rows, the remaining CNY rows.
                                                                                                                                showList(listView, followedItems, foreignRates, cnyRates);
                                                                                                                            } catch (Exception e) {
                                                                                                                                // Any exception while parsing or matching falls back
                                                                                                                                // to a list with an empty followed section and the
                                                                                                                                // rate lists as they stand.
                                                                                                                                Logger.debug("加载关注列表出错！");
                                                                                                                                showList(listView, new ArrayList<Map<String, Object>>(), foreignRates, cnyRates);
                                                                                                                            }
                                                                                                                        }
                                                                                                                        // Called with this response's success flag whether
                                                                                                                        // or not the list was built.
                                                                                                                        doAfter200(success);
                                                                                                                    }
                                                                                                                });
                                                                                                    } else {
                                                                                                        handleDefaultErr(jsonObject);
                                                                                                    }
                                                                                                }
                                                                                            });

                                                                                }
                                                                            });
                                                                }
                                                            }
                                                        });

                                            } else {
                                                // Without login, no followed pairs are fetched and
                                                // the rates are shown under the two rate sections
                                                // only.
                                                showList(listView, new ArrayList<Map<String, Object>>(), foreignRates, cnyRates);
                                                doAfter200(success);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
                if (isFirstLogin) {
                }
            }
        });

    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

    }


    /**
     * Maps a flat position onto three lists laid end to end. In showList, the first constructor
     * argument is the followed rows. With sizes 2, 3 and 4, position 4 is the second list's index
     * 2 and position 6 is the third list's index 1.
     */
    private class PairListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        List<Map<String, Object>> foreignRates;
        List<Map<String, Object>> otherRates;
        List<Map<String, Object>> cnyRates;

        public PairListAdapter(List<Map<String, Object>> foreignRates, List<Map<String, Object>> otherRates, List<Map<String, Object>> cnyRates) {
            this.foreignRates = foreignRates;
            this.otherRates = otherRates;
            this.cnyRates = cnyRates;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // The header's TextView is cached in a ViewHolder tag, so a reused convertView skips
            // the inflate and lookup.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_header, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.header);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Uses the same ranges as getHeaderId; a position past all three lists hides the
            // title.
            if (position < foreignRates.size()) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(sectionTitles[0]);
            } else if (position >= foreignRates.size() && position < foreignRates.size() + otherRates.size()) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(sectionTitles[1]);
            } else if (position >= foreignRates.size() + otherRates.size() && position < foreignRates.size() + otherRates.size() + cnyRates.size()) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(sectionTitles[2]);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }


            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Returns 0, 1 or 2 for the section holding the position, matching the sectionTitles
            // index; positions beyond the total keep -1.
            long sectionId = -1;
            if (position < foreignRates.size()) {
                sectionId = 0;
            } else if (position >= foreignRates.size() && position < foreignRates.size() + otherRates.size()) {
                sectionId = 1;
            } else if (position >= foreignRates.size() + otherRates.size() && position < foreignRates.size() + otherRates.size() + cnyRates.size()) {
                sectionId = 2;
            }
            return sectionId;
        }

        @Override
        public int getCount() {
            // The sum of the three sizes; the position ranges in the other methods depend on it.
            return foreignRates.size() + otherRates.size() + cnyRates.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns null for a position past the last section.
            if (arg0 < foreignRates.size()) {
                return foreignRates.get(arg0);
            } else if (arg0 >= foreignRates.size() && arg0 < foreignRates.size() + otherRates.size()) {
                return otherRates.get(arg0 - foreignRates.size());
            } else if (arg0 >= foreignRates.size() + otherRates.size() && arg0 < foreignRates.size() + otherRates.size() + cnyRates.size()) {
                return cnyRates.get(arg0 - foreignRates.size() - otherRates.size());
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the id.
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call, and convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.acc_currency_pair_list_item, null);

            notifyDataSetChanged();
            // Each map holds all three keys, because parseRates adds a map only after its three
            // puts succeed.
            if (position < foreignRates.size()) {
                ((TextView) view.findViewById(R.id.tv_currency_pair_name)).setText(foreignRates.get(position).get("tv_currency_pair_name").toString());
                ((TextView) view.findViewById(R.id.tv_forn_custom_buy_price)).setText(foreignRates.get(position).get("tv_custom_buy_price").toString());
                ((TextView) view.findViewById(R.id.tv_forn_custom_sell_price)).setText(foreignRates.get(position).get("tv_custom_sell_price").toString());
            } else if (position >= foreignRates.size() && position < foreignRates.size() + otherRates.size()) {
                ((TextView) view.findViewById(R.id.tv_currency_pair_name)).setText(otherRates.get(position - foreignRates.size()).get("tv_currency_pair_name").toString());
                ((TextView) view.findViewById(R.id.tv_forn_custom_buy_price)).setText(otherRates.get(position - foreignRates.size()).get("tv_custom_buy_price").toString());
                ((TextView) view.findViewById(R.id.tv_forn_custom_sell_price)).setText(otherRates.get(position - foreignRates.size()).get("tv_custom_sell_price").toString());
            } else if (position >= foreignRates.size() + otherRates.size() && position < foreignRates.size() + otherRates.size() + cnyRates.size()) {
                ((TextView) view.findViewById(R.id.tv_currency_pair_name)).setText(cnyRates.get(position - foreignRates.size() - otherRates.size()).get("tv_currency_pair_name").toString());
                ((TextView) view.findViewById(R.id.tv_forn_custom_buy_price)).setText(cnyRates.get(position - foreignRates.size() - otherRates.size()).get("tv_custom_buy_price").toString());
                ((TextView) view.findViewById(R.id.tv_forn_custom_sell_price)).setText(cnyRates.get(position - foreignRates.size() - otherRates.size()).get("tv_custom_sell_price").toString());
            }

            return view;
        }

    }

    /**
     * Holds the header title view between calls to getHeaderView.
     */
    private class ViewHolder {

        private TextView titleView;
    }

    //列表显示 栏位名称 买入 卖出价格信息
    private void showList(ListView listView, final List<Map<String, Object>> followedItems, final List<Map<String, Object>> foreignRates,
                          final List<Map<String, Object>> cnyRates) {
        // Label texts are rewritten on every rebuild; the countdown shows requestTimeout divided
        // by 1000, followed by the seconds suffix.
        timeText.setText(mContext.getResources().getString(R.string.acc_refresh_time) + refreshTime);
        countdownText.setText(mContext.getResources()
                .getString(R.string.acc_countdown_time_left) + ForeignAccountManager.requestTimeout / 1000 + "秒");
        // A new adapter is created for each call, with the followed rows as its first section.
        listView.setAdapter(new PairListAdapter(followedItems, foreignRates, cnyRates));
        // Click positions use the same order as the adapter: followed, then foreign, then CNY.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Logger.debug("序号：" + position);
                Intent intent = new Intent(mContext, AccForeignCurrencyPairMbsActivity.class);

                // A followed row is looked up by name in g7Prices and then in cnyPrices, and
                // either match opens the detail screen. The break only leaves its own loop, so a
                // name present in both would start the screen twice. Followed rows set
                // accountType to "Foreign" when found in g7Prices and "CNY" when found in cnyPrices.
                if (position < followedItems.size()) {
                    for (int i = 0; i < g7Prices.size(); i++) {
                        if (g7Prices.get(i).get("tv_currency_pair_name").equals(followedItems.get(position).get("tv_currency_pair_name"))) {
                            intent.putExtra("tv_custom_buy_price", followedItems.get(position).get("tv_custom_buy_price").toString());
                            intent.putExtra("tv_custom_sell_price", followedItems.get(position).get("tv_custom_sell_price").toString());
                            // startActivity sits outside the try, so the screen still opens if
                            // codeToNamePair throws; the extras after that call are then missing
                            // and accountType keeps its previous value.
                            try {
                                ForeignAccountManager.currencyPair = ForeignAccountManager.codeToNamePair(followedItems.get(position).get("tv_currency_pair_name").toString());
                                intent.putExtra("refresh_time", refreshTime);
                                ForeignAccountManager.accountType = "Foreign";

                                intent.putExtra("followedCurrencyPairs", followedPairs);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            startActivity(intent);
                            break;

                        }

                    }
                    for (int i = 0; i < cnyPrices.size(); i++) {
                        if (cnyPrices.get(i).get("tv_currency_pair_name").equals(followedItems.get(position).get("tv_currency_pair_name"))) {
                            intent.putExtra("tv_custom_buy_price", followedItems.get(position).get("tv_custom_buy_price").toString());
                            intent.putExtra("tv_custom_sell_price", followedItems.get(position).get("tv_custom_sell_price").toString());
                            try {
                                ForeignAccountManager.currencyPair = ForeignAccountManager.codeToNamePair(followedItems.get(position).get("tv_currency_pair_name").toString());
                                intent.putExtra("refresh_time", refreshTime);
                                ForeignAccountManager.accountType = "CNY";

                                intent.putExtra("followedCurrencyPairs", followedPairs);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            startActivity(intent);
                            break;
                        }
                    }
                } else if (position < followedItems.size() + foreignRates.size() && position >= followedItems.size()) {
                    intent.putExtra("tv_custom_buy_price", foreignRates.get(position - followedItems.size()).get("tv_custom_buy_price").toString());
                    intent.putExtra("tv_custom_sell_price", foreignRates.get(position - followedItems.size()).get("tv_custom_sell_price").toString());
                    try {
                        ForeignAccountManager.currencyPair = ForeignAccountManager.codeToNamePair(foreignRates.get(position - followedItems.size()).get("tv_currency_pair_name").toString());
                        intent.putExtra("refresh_time", refreshTime);
                        ForeignAccountManager.accountType = "Foreign";

                        intent.putExtra("followedCurrencyPairs", followedPairs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                } else {
                    // Any position after the first two sections falls here; with sizes 2 and 3,
                    // position 6 gives index 6-3-2 = 1.
                    intent.putExtra("tv_custom_buy_price", cnyRates.get(position - foreignRates.size() - followedItems.size()).get("tv_custom_buy_price").toString());
                    intent.putExtra("tv_custom_sell_price", cnyRates.get(position - foreignRates.size() - followedItems.size()).get("tv_custom_sell_price").toString());
                    try {
                        ForeignAccountManager.currencyPair = ForeignAccountManager.codeToNamePair(cnyRates.get(position - foreignRates.size() - followedItems.size()).get("tv_currency_pair_name").toString());
                        intent.putExtra("refresh_time", refreshTime);
                        ForeignAccountManager.accountType = "CNY";

                        intent.putExtra("followedCurrencyPairs", followedPairs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Reads one group per response: G7_Prc_GRP fills g7Prices and refreshTime, otherwise
     * CNY_Prc_GRP fills cnyPrices. It returns the field list itself, which callers copy with
     * addAll. An empty G7 array makes getJSONObject(0) throw; the outer catch returns null after
     * g7Prices has already been replaced with an empty list.
     */
    private List<Map<String, Object>> parseRates(JSONObject rateJson) {
        try {
            if (!rateJson.isNull("G7_Prc_GRP")) {
                JSONArray g7PrcJson = rateJson.getJSONArray("G7_Prc_GRP");
                g7Prices.clear();
                g7Prices = new ArrayList<Map<String, Object>>();
                String Ofr_Dt = g7PrcJson.getJSONObject(0).getString("Ofr_Dt");
                String Ofr_Tm = g7PrcJson.getJSONObject(0).getString("Ofr_Tm");
                // Only the first row supplies the time. formatDateSlashes formats the date, and
                // formatTime inserts colons into the time.
                refreshTime = AppHelper.formatDateSlashes(Ofr_Dt) + " " + formatTime(Ofr_Tm);
                for (int i = 0; i < g7PrcJson.length(); i++) {
                    Map<String, Object> rate = new HashMap<String, Object>();
                    try {
                        // The customer's buy column takes Spot_Sell_Prc and the sell column takes
                        // Spot_Buy_Prc. If a field is missing, the row is skipped.
                        rate.put("tv_currency_pair_name", ForeignAccountManager.nameToCodePair(g7PrcJson.getJSONObject(i).getString("CcyPair_EngShtNm")));
                        rate.put("tv_custom_buy_price", g7PrcJson.getJSONObject(i).getString("Spot_Sell_Prc"));
                        rate.put("tv_custom_sell_price", g7PrcJson.getJSONObject(i).getString("Spot_Buy_Prc"));
                        g7Prices.add(rate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return g7Prices;
            } else if (!rateJson.isNull("CNY_Prc_GRP")) {
                JSONArray cnyPrcJson = rateJson.getJSONArray("CNY_Prc_GRP");
                cnyPrices.clear();
                cnyPrices = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < cnyPrcJson.length(); i++) {
                    Map<String, Object> rate = new HashMap<String, Object>();
                    try {
                        rate.put("tv_currency_pair_name", ForeignAccountManager.nameToCodePair(cnyPrcJson.getJSONObject(i).getString("CcyPair_EngShtNm")));
                        rate.put("tv_custom_buy_price", cnyPrcJson.getJSONObject(i).getString("Spot_Sell_Prc"));
                        rate.put("tv_custom_sell_price", cnyPrcJson.getJSONObject(i).getString("Spot_Buy_Prc"));
                        cnyPrices.add(rate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The inner catch drops a single bad row, while the outer catch covers a missing
                // or malformed group.
                return cnyPrices;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes any colons, then inserts them after characters 2 and 4: 093015 becomes 09:30:15, and
     * 09:30:15 gives the same result. Input shorter than four characters after removal makes the
     * second insert throw StringIndexOutOfBoundsException.
     */
    public static String formatTime(String timeStr) {
        String str = "";
        // A null or empty input returns an empty string before any insert.
        if (timeStr == null || timeStr.length() < 1) {
            return str;
        } else {
            timeStr = timeStr.replace(":", "");
            StringBuffer sb = new StringBuffer(timeStr);
            sb.insert(2, ":");
            sb.insert(5, ":");
            return sb.toString();
        }
    }

    private void setupTitle() {
        // The title text comes from the acc_forgn_my_account string resource.
        super.useDefaultTitle(CcbApplication.jsonResults().getResources().
                getString(R.string.acc_forgn_my_account), false, true);
    }

    /**
     * Wires three navigation entries and the refresh button. It must run after setContentView, and
     * before showList, which writes to timeText and countdownText.
     */
    private void bindViews() {
        listView = (ListView) findViewById(R.id.list_foreign_pair);

        //现汇业务
        cashDepositLayout = (LinearLayout) findViewById(R.id.ll_cash_deposit);
        cashDepositLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至现汇业务页面
                Intent intent = new Intent(mContext, AccForeignCashDepositManageListActivity.class);
                startActivity(intent);
            }
        });
        //综合查询
        comprehensiveInquireLayout = (LinearLayout) findViewById(R.id.ll_comprehensive_inquire);
        comprehensiveInquireLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至综合查询页面
                Intent intent = new Intent(mContext, AccForeignComprehensiveInquireActivity.class);
                startActivity(intent);
            }
        });

        //申请/签退
        signLayout = (LinearLayout) findViewById(R.id.ll_sign);
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty Bundle is passed under the extra key.
                Bundle bundle = new Bundle();
                //跳转到申请页面
                Intent intent = new Intent(mContext, AccForeignSignBasicInfoActivity.class);
                intent.putExtra("extra", bundle);
                startActivity(intent);

            }
        });

        // timeText and countdownText are first written by showList, which runs only from network
        // callbacks after this binding.
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        timeText = (TextView) findViewById(R.id.tv_time);
        countdownText = (TextView) findViewById(R.id.tv_countdown_time);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reruns the whole request chain; the list is replaced when the chain reaches
                // showList.
                loadData(false);
                countdownText.setText(mContext.getResources()
                        .getString(R.string.acc_refresh_time));
                // This second setText replaces the first, so the label ends up showing the full
                // timeout before the new data arrives.
                countdownText.setText(mContext.getResources()
                        .getString(R.string.acc_countdown_time_left) + ForeignAccountManager.requestTimeout / 1000 + "秒");
            }
        });

    }

}
