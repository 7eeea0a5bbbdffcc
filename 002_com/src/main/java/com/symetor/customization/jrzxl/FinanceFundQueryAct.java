/*
 * Searches funds by type, company and code, and shows the results in a list that loads more pages
 * on pull. Filter state lives in fundType, fundCompCode and fundCode, and the type picker, company
 * picker and doQuery each reset to page 1 through loadPage. loadPage and onStartConn build their
 * requests inside the doTransfer of an AnnuityLoginListener given to
 * AnnuitySmsHelper.setPendingTransfer. onStartConn first asks for the company list, and its
 * callback fills the company picker, selects entry 0 and loads page 1. queryCallback replaces
 * fundList for page 1, appends for later pages and then rebuilds the adapter.
 */
package com.symetor.customization.jrzxl;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**基金查询
 */

public class FinanceFundQueryAct extends CcbBaseAct implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

    private TextView fundTypeView;
    private TransferSelector fundTypePicker;

    private TextView fundCompanyView;
    private TransferSelector fundCompanyPicker;

    private EditText fundCodeEdit;
    /**
     * Filter values sent with every page request; the initial values are sent unchanged until a
     * picker or doQuery replaces them.
     */
    private String fundCode = "";
    private String fundCompCode = "";
    private String fundType = "";
    private PullToRefreshView refreshView;
    private ListView listView;
    private JSONArray fundList;
    /**
     * TOTAL_PAGE from the latest successful reply; it stays 0 until then, so a header pull before
     * the first reply loads nothing.
     */
    private int totalPage;
    /**
     * Row count before new rows are appended, used to scroll to the first new row.
     */
    private int lastCount;
    /**
     * Page most recently asked for; doTransfer reads it when the request is built, and
     * queryCallback reads it to choose between replace and append.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(final Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.fund_query_layout);
        super.useDefaultTitle("", false, true);
        initViews();
        RequestHelper.getString2(this.getId());
    }
    private void initViews(){
        fundTypeView = (TextView) findViewById(R.id.fund_type);

        fundTypePicker = new TransferSelector(false);
        // types and params are parallel lists: the picker shows types[i] and passes params[i] as
        // the selected value.
        ArrayList<String> types = new ArrayList<String>();
        types.add("");
        types.add("");
        types.add("");
        types.add("");
        types.add("");
        ArrayList<Object> params = new ArrayList<Object>();
        params.add("");
        params.add("01");
        params.add("02");
        params.add("03");
        params.add("06");
        fundTypePicker.setData(types, params);
        // Shows the label of entry 0, whose code equals the initial fundType, so label and filter
        // agree before any selection.
        fundTypeView.setText(types.get(0));
        fundTypePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

            @Override
            public void onItemSelected(final String name, final Object value) {
                // This cast holds because every entry added to params is a String.
                FinanceFundQueryAct.this.fundType = (String) value;
                fundTypeView.setText(name);
                loadPage(1);
            }
        });



        fundCompanyView = (TextView) findViewById(R.id.fund_company);
        fundCompanyPicker = new TransferSelector(false);
        fundCompanyPicker
                .setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                    @Override
                    public void onItemSelected(final String name, Object value) {
                        try {
                            // Value is one of the JSONObjects built in fundCompanyCallback; if the
                            // key is missing, the old fundCompCode is kept but the label still
                            // changes and page 1 still reloads.
                            FinanceFundQueryAct.this.fundCompCode = ((JSONObject) value)
                                    .getString("FUND_COMP_CODE");
                        } catch (JSONException e) {
                            Logger.error(e.toString());
                        }
                        fundCompanyView.setText(name);
                        loadPage(1);
                    }
                });

        fundCodeEdit = (EditText) findViewById(R.id.fund_code);
        SecureKeyboard.attach(fundCodeEdit, null, null);
        initRefresh();
    }

    @Override
    public void onStartConn(){
        // The company list request is built only when the listener's doTransfer runs, and its
        // reply goes to fundCompanyCallback.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

            @Override
            protected void doTransfer() {
                HashMap params = new HashMap();
                params.put("TXCODE", "SJZX05");
                AnnuitySmsHelper.sendRequest(FinanceFundQueryAct.this, fundCompanyCallback, params,
                        true, AnnuityUrls.url);
            }
        });
    }

    private EbsBaseHandler fundCompanyCallback = new CcbBaseHandler() {

        @Override
        protected void handleRightJson(final JSONObject resultInfo)
                throws JSONException {
            boolean ok = resultInfo.getBoolean("SUCCESS");
            // On failure the default error handling runs and the picker is left as before;
            // doAfter200 is called in both cases.
            if (!ok) {
                handleDefaultErr(resultInfo);
            } else {
                JSONArray items = resultInfo.getJSONArray("FUND_COM_GROUP");
                int l = items.length();
                ArrayList<String> names = new ArrayList<String>();
                ArrayList<Object> values = new ArrayList<Object>();
                // An extra entry 0 is put in front of the server's companies, so a reply with 3
                // companies gives the picker 4 entries.
                names.add("");
                JSONObject obj0 = new JSONObject();
                obj0.put("FUND_COMP_CODE", "");
                obj0.put("FUND_COMP", "");
                values.add(obj0);
                for (int i = 0; i < l; i++) {
                    JSONObject obj = items.getJSONObject(i);
                    names.add(obj.getString("FUND_COMP"));
                    values.add(obj);
                }
                fundCompanyPicker.setData(names, values);
                // Each time the list arrives, the company filter and its label go back to entry 0
                // before page 1 is reloaded.
                fundCompCode = ((JSONObject) values.get(0)).getString("FUND_COMP_CODE");
                fundCompanyView.setText(names.get(0));
                loadPage(1);
            }
            this.doAfter200(ok);
        }
    };

    public void doSelectFundType(View view){
        fundTypePicker.show(this, fundTypeView);
    }

    public void doSelectFundCompany(View view){
        fundCompanyPicker.show(this, fundCompanyView);
    }

    public void doQuery(View view){
        fundCode=fundCodeEdit.getText().toString();
        loadPage(1);
    }

    private void loadPage(int pageNo) {
        this.pageNo = pageNo;
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

            @Override
            protected void doTransfer() {
                HashMap params = new HashMap();
                params.put("TXCODE", "SJZX06");
                // Page number comes from the field when the request is built, with 10 rows asked
                // for per page.
                params.put("PAGE_JUMP", "" + FinanceFundQueryAct.this.pageNo);
                params.put("REC_IN_PAGE", "10");

                params.put("FUND_CODE", fundCode);
                params.put("FUND_COMP_CODE",fundCompCode);
                params.put("FUND_TYPE", fundType);
                AnnuitySmsHelper.sendRequest(FinanceFundQueryAct.this, queryCallback, params,
                        true, AnnuityUrls.url);
            }
        });
    }

    private EbsBaseHandler queryCallback = new CcbBaseHandler() {

        @Override
        protected void handleRightJson(final JSONObject resultInfo)
                throws JSONException {
            boolean ok = resultInfo.getBoolean("SUCCESS");
            if (!ok) {
                handleDefaultErr(resultInfo);
            } else {
                // Page 1 starts a new array; a later page keeps the rows already loaded and
                // records how many there were.
                if (FinanceFundQueryAct.this.pageNo == 1) {
                    fundList = new JSONArray();
                } else {
                    lastCount = listView.getCount();
                }
                totalPage = resultInfo.getInt("TOTAL_PAGE");
                JSONArray items = resultInfo.getJSONArray("FUND_GROUP");
                int l = items.length();
                for (int i = 0; i < l; i++) {
                    fundList.put(items.getJSONObject(i));
                }
                // The adapter is rebuilt over the whole array, so the list jumps to the top unless
                // it is moved below.
                FundListAdapter adapter = new FundListAdapter(
                        FinanceFundQueryAct.this, fundList);
                listView.setAdapter(adapter);

                // 加载更多后定位到新数据的起始位置
                if (FinanceFundQueryAct.this.pageNo != 1) {
                    // With 10 rows loaded and page 2 adding 10 more, lastCount is 10, so the list
                    // moves to row 10, the first new one.
                    listView.setSelection(lastCount);
                }
            }
            this.doAfter200(ok);
        }

    };

    private void initRefresh() {
        refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // Uses the platform list and empty ids, so the empty view shows whenever the adapter has
        // no rows.
        listView = (ListView) this.findViewById(android.R.id.list);
        listView.setEmptyView(findViewById(android.R.id.empty));

    }

    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        // The refresh indicator is closed at once, before any request is sent.
        refreshView.onHeaderRefreshComplete();
        // The header pull loads the next page: with pageNo 2 and totalPage 3 it asks for page 3,
        // and at page 3 it does nothing.
        if (pageNo < totalPage) {
            pageNo++;
            loadPage(pageNo);
        }
    }

    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        // The footer pull only closes its indicator and loads nothing.
        refreshView.onFooterRefreshComplete();
    }

}
