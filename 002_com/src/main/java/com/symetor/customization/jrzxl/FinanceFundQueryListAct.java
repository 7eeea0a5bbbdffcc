/*
 * Shows a paged fund list for filters passed in through the FUND_CODE, FUND_COMP_CODE and
 * FUND_TYPE intent extras. onStartConn loads the current page, and every later request goes
 * through AnnuitySmsHelper.setPendingTransfer the same way. Each successful reply sets pageNo and
 * totalPage from the server's values and appends matching rows to fundList, which is never
 * cleared. A header pull asks for the next page while pageNo is below totalPage.
 */
package com.symetor.customization.jrzxl;

import android.os.Bundle;
import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**基金登记 列表
 */

public class FinanceFundQueryListAct extends CcbBaseAct implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
    private PullToRefreshView refreshView;
    private ListView listView;
    private JSONArray fundList;
    private int totalPage;
    /**
     * Starts at 1 and is then replaced by the PAGE_JUMP of each successful reply.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(final Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.fund_query_list_layout);
        super.useDefaultTitle("", false, true);
        initViews();
        RequestHelper.getString2(this.getId());
    }

    @Override
    public void onStartConn(){
        loadPage(pageNo);
    }

    private void initViews(){
        refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        listView = (ListView) this.findViewById(android.R.id.list);
        listView.setEmptyView(findViewById(android.R.id.empty));
        // Created once here, so every reply adds to the rows already shown.
        fundList=new JSONArray();
    }

    /**
     * The parameter hides the field; the value captured here is the one sent, even if the field
     * changes before doTransfer runs.
     */
    private void loadPage(final int pageNo) {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

            @Override
            protected void doTransfer() {
                HashMap params = new HashMap();
                params.put("TXCODE", "SJZX06");
                params.put("PAGE_JUMP", "" + pageNo);
                params.put("REC_IN_PAGE", "10");

                // Extras are read each time a request is built; a missing extra puts null into the
                // request parameters.
                params.put("FUND_CODE", FinanceFundQueryListAct.this.getIntent().getStringExtra("FUND_CODE"));
                params.put("FUND_COMP_CODE",FinanceFundQueryListAct.this.getIntent().getStringExtra("FUND_COMP_CODE"));
                params.put("FUND_TYPE", FinanceFundQueryListAct.this.getIntent().getStringExtra("FUND_TYPE"));
                AnnuitySmsHelper.sendRequest(FinanceFundQueryListAct.this, queryCallback, params,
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
                totalPage = resultInfo.getInt("TOTAL_PAGE");
                // pageNo follows the page the server says it returned, not the one that was asked
                // for.
                pageNo= resultInfo.getInt("PAGE_JUMP");
                JSONArray items = resultInfo.getJSONArray("FUND_GROUP");
                int l = items.length();
                // 只保留这几种基金类型
                for (int i = 0; i < l; i++) {
                    String type=items.getJSONObject(i).getString("FUND_TYPE");
                    if("01".equals(type)||"02".equals(type)||"03".equals(type)||"06".equals(type))
                        fundList.put(items.getJSONObject(i));
                }
                FundListAdapter adapter = new FundListAdapter(
                        FinanceFundQueryListAct.this, fundList);
                listView.setAdapter(adapter);
            }
            this.doAfter200(ok);
        }

    };

    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        refreshView.onHeaderRefreshComplete();
        if (pageNo < totalPage) {
            // Pre-increment keeps the field and the request in step: with pageNo 1 and totalPage 2
            // it asks for page 2.
            loadPage(++pageNo);
        }
    }

    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        // The footer pull only closes its indicator and loads nothing.
        refreshView.onFooterRefreshComplete();
    }
}
