/*
 * Shows a list of credit-card entries for one account. onCreate registers the activity with
 * CcbApplication.jsonResults under a page-name string. It then reads accNo and accBranchCode from
 * the intent and binds the list view. onStartConn sends an NA0024 request keyed by accNo. Its
 * handler fills accList from the response's creCardList and hands it, with accNo and
 * accBranchCode, to a new CardLimitAdapter.
 */
package com.symetor.myacc.details;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.R;
import com.symetor.myacc.adapter.CardLimitAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的信用卡 信用卡额度信息
 *
 */
public class DetailsTwoActivity extends CcbBaseAct {

    private ListView listView; // 用于显示信用卡卡信息
    private CardLimitAdapter adapter;

    /**
     * Filled only by the response handler and never cleared, so each successful response appends
     * its cards to those already held.
     */
    private List<JSONObject> accList = new ArrayList<JSONObject>();
    private String accNo;
    private String accBranchCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebspay_my_creditcard_limit_list);
        CcbApplication.jsonResults().addActivity(getResources().getString(R.string.ccb_my_detail_page_str),
                this);
        // Serves as the request key and is later overwritten by the value the response returns.
        accNo = getIntent().getStringExtra("accNo");
        accBranchCode = getIntent().getStringExtra("accBranchCode");
        initTitleBar();
        initViews();
    }

    @Override
    public void onStartConn() {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.handler = new EbsBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                // Any errCode text anywhere in the serialized response routes it to
                // handleDefaultErr and leaves the list untouched.
                boolean flag = json.toString().contains("errCode");
                if (flag) {
                    handleDefaultErr(json);
                } else {
                    JSONObject object = (JSONObject) json.getJSONArray("response").get(0);
                    JSONObject result = object.getJSONObject("result");
                    // The adapter receives this accNo from the response, not the one from the
                    // intent; accBranchCode still comes from the intent.
                    accNo = result.getString("accNo");
                    JSONArray jsonArray = result.getJSONArray("creCardList");
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject object1 = (JSONObject) jsonArray.get(i);
                        accList.add(object1);
                    }
                    adapter = new CardLimitAdapter(DetailsTwoActivity.this, accList, accNo,
                            accBranchCode);
                    listView.setAdapter(adapter);
                }
                // Runs on both branches, with true only when no errCode text was found.
                doAfter200(!flag);
            }
        };
        requestInfo.parserClass = CommonOperation.class.getName();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("txCode", "NA0024");
        // Only accNo is sent; accBranchCode is kept locally for the adapter.
        hashMap.put("accNo", accNo);
        requestInfo.body = hashMap;
        RequestQueue.getInstance().submit((Object) requestInfo);
    }

    // 标题栏
    private void initTitleBar() {
        super.useDefaultTitle(getResources().getString(R.string.ccb_myacc_detail_button), false,
                true);
        findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish(null);
            }
        });
    }


    private void initViews() {
        listView = (ListView) findViewById(R.id.details_two_list_view);
    }
}
