/*
 * Shows the accounts passed in the launching intent as a tappable list of aliases, and a tap sends
 * a query for the chosen account. The reply's retValue decides the next step. "0" stores the
 * account number, display text and YESTERDAY value on the application instance, then hands the
 * stored type string to PpMetalsAccountQuery.navigateByType. "1" opens PPMetalsInfoAct with
 * retResult, and "2" shows retResult in a dialog. The fields context and selectedType are set
 * during onCreate and read later by the asynchronous reply handler.
 */
package com.symetor.foreign.ppmetals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.ui.widget.LinearLayoutForListView;
import com.symetor.btwapview.ui.widget.MapListAdapter;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.symetor.foreign.details.AccountItem;

/**
 * 代理贵金属账户选择界面
 */
public class PPMetalsAccListAct extends CcbBaseAct {
    /**
     * Set to this activity in initAccountList; the reply handler uses it to build
     * PpMetalsAccountQuery and to start PPMetalsInfoAct.
     */
    private Context context = null;
    /**
     * Holds the "type" extra, forwarded unchanged to navigateByType when the query returns
     * retValue "0".
     */
    private String selectedType = null;
    /**
     * Replaced by a new handler on every queryAccount call, so only the latest tap's handler is
     * held here.
     */
    private EbsBaseHandler accountQueryCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initAccountList runs, because that method looks up views
        // by id.
        setContentView(R.layout.ccb_pp_acclist);
        initTitle();
        initAccountList();
    }

    /**
     * 初始化标题。
     */
    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.ccb1103), false,
                true);
    }


    private void initAccountList() {
        context = this;
        // Read here so the value is ready before any list item can be tapped.
        selectedType = BtwapUtils.getStringExtra(this, "type");
        BtwapUtils.getStringExtra(this, "retResult");
        TextView alert = (TextView) findViewById(R.id.mbank_text_content);
        // The prompt is set even when no accounts arrive, in which case it is all the screen
        // shows.
        alert.setText("请选择已开通代理贵金属业务的账户：");
        //账户
        List<AccountItem> accounts = (List<AccountItem>) getIntent()
                .getSerializableExtra("accList");
        // A null or empty list builds no rows and no click listener.
        if (accounts != null && accounts.size() > 0) {
            // One map per account with the single key accAlias, added in the same order as
            // accounts, so a row position also indexes into accounts.
            List<Map<String, Object>> infoList = new ArrayList<Map<String, Object>>();
            for (AccountItem account : accounts) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("accAlias", account.getAccAlias());
                infoList.add(map);
            }
            // 账户列表
            LinearLayoutForListView listView = new LinearLayoutForListView(
                    context);
            // The list does not act as its own scroll container and hides its vertical scrollbar.
            listView.setScrollContainer(false);
            listView.setVerticalScrollBarEnabled(false);
            listView.setDivider(R.drawable.bar_full_line, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ((LinearLayout) findViewById(R.id.menuLayout)).addView(listView,
                    params);
            // The adapter binds the map key "accAlias" to the view R.id.accAlias in each
            // ccb_pp_acclist_item row.
            MapListAdapter adapter = new MapListAdapter(context, infoList,
                    R.layout.ccb_pp_acclist_item, new String[]{"accAlias"},
                    new int[]{R.id.accAlias});
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    //查询所选账户
                    AccountItem account = accounts.get(position);
                    queryAccount(account);
                }
            });
        }

    }


    // 查询账户
    private void queryAccount(AccountItem account) {

        // A null reply is ignored. Otherwise the handler reads the first element of the response
        // array, and status "01" takes the result path while any other status shows the error
        // dialog. On the "01" path each getString throws JSONException if its key is absent, so
        // all six keys must be present even when retValue is not "0".
        accountQueryCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (null != json) {
                    JSONObject json2 = 	json.getJSONArray("response")
                            .getJSONObject(0);
                    JSONObject result = json2
                            .getJSONObject("result");
                    String status = json2.getString("status");
                    if ("01".equals(status)) {

                        String retValue = result.getString("retValue");
                        String retResult = result.getString("retResult");
                        String yesterday = result.getString("YESTERDAY");
                        result.getString("desc");
                        String accNo = result.getString("accNo");
                        String accDisplay = result.getString("accDisplay");
                        // A retValue other than "0", "1" or "2" produces no visible action.
                        if ("0".equals(retValue)) {
                            // 1.账户信息
                            CcbApplication.getInstance().setAccNo(accNo);
                            CcbApplication.getInstance().setAccountDisplay(accDisplay);
                            CcbApplication.getInstance().setYesterdayValue(yesterday);
                            PpMetalsAccountQuery q = new PpMetalsAccountQuery(
                                    context);
                            q.navigateByType(selectedType);
                        } else if ("1".equals(retValue)) {
                            // 显示提示信息界面
                            Intent intent = new Intent(context,
                                    PPMetalsInfoAct.class);
                            intent.putExtra("retResult", retResult);
                            context.startActivity(intent);
                        } else if ("2".equals(retValue)) {
                            // No owner context is passed here, only the server text.
                            RequestHelper.showMessageDialog(null, retResult);
                        }

                    } else {
                        RequestHelper.showErrorDialog(result);
                    }

                }

            }

        };
        // The body carries txCode NQYX02, the session key from the application and the selected
        // account's fields.
        HashMap<String, Object> requestBody = new HashMap<String, Object>();
        requestBody.put("txCode", "NQYX02");
        requestBody.put("MBSKEY", CcbApplication.getInstance().getMbsKey());
        requestBody.put("ACC_NO", account.getAccNo());
        requestBody.put("ACC_TYPE", account.getAccType());
        requestBody.put("ACC_BRANCHID", account.getBranchId());
        requestBody.put("ACC_BBBRANCHID", account.getAccBbBranchId());
        // BRANCHID and ACC_BRANCHID both take getBranchId().
        requestBody.put("BRANCHID", account.getBranchId());
        requestBody.put("CPW_FLAG", account.getCpwFlag());
        requestBody.put("ACC_ALIAS", account.getAccAlias());
        requestBody.put("AGREE_TYPE", account.getAgreeType());
        requestBody.put("ACC_NAME", account.getAccName());
        // The params map repeats only the account number, separately from the body.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ACC_NO", account.getAccNo());
        RequestInfo ri = new RequestInfo();
        ri.handler = accountQueryCallback;
        ri.params = params;
        // The parser class is given by name as a string.
        ri.parserClass = CommonOperation.class.getName();
        ri.body = requestBody;
        // The request is queued here; its reply arrives later in accountQueryCallback.
        RequestQueue.getInstance().submit(ri);
    }

}
