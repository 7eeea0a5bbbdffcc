/*
 * Shows the sub-account entries of one account in a list, with the account number above it.
 * onCreate reads the account keys from the launching intent and binds the views. onStartConn then
 * fills the list in one of two ways. If the JSON string passed in the intent as NP0013_RESULT
 * holds subAccList, that data is shown directly. Otherwise it sends an NP0013 request built from
 * the same intent keys. Both paths add each subAccList element to the shared subAccList field and
 * wrap it in a new AccountListAdapter.
 */
package com.symetor.myacc.details;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.myacc.adapter.AccountListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子账户明细
 *
 */
public class DetailsActivity extends CcbBaseAct {

    private ListView listView; // 用于显示子账户明细列表
    private TextView accNumberText;
    private AccountListAdapter adapter;
    private String accType;
    private String accTypeDesc;
    /**
     * Created in onCreate and appended to by both fill paths; the adapter holds this same list,
     * and the field is not reassigned after onCreate.
     */
    private List<JSONObject> subAccList = null;
    private String accNo;
    private String accNumber;
    private String accBBranchCode;
    private String accBranchCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebspay_details_list);
        // Must exist before onStartConn or the response handler adds rows to it.
        subAccList = new ArrayList<JSONObject>();
        // These intent values are used only to build the request body in requestAccountDetails.
        accNo = getIntent().getStringExtra("accNo");
        accBBranchCode = getIntent().getStringExtra("accBBranchCode"); // 总行开户机构
        accBranchCode = getIntent().getStringExtra("accBranchCode"); // 开户机构
        accType = getIntent().getStringExtra("accType");
        accTypeDesc = getIntent().getStringExtra("accTypeDesc");
        initTitleBar();
        // initViews assigns listView and accNumberText, which both fill paths dereference.
        initViews();
    }

    @Override
    public void onStartConn() {
        try {
            // The presence of subAccList picks the path: with it, the intent JSON is shown and no
            // request is sent; without it, requestAccountDetails fetches the data.
            JSONObject object = new JSONObject(getIntent().getStringExtra("NP0013_RESULT"));
            if (object.has("subAccList")) {
                // A missing accNumber throws JSONException here before any row is added, and the
                // catch below only prints it.
                accNumber = object.getString("accNumber");
                accNumberText.setText(accNumber + getResources().getString(R.string.ccb_myacc_no_copy));
                JSONArray jsonArray = object.getJSONArray("subAccList");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // Each element is cast to JSONObject; a non-object element would throw
                    // ClassCastException, which the catch does not cover.
                    JSONObject object1 = (JSONObject) jsonArray.get(i);
                    subAccList.add(object1);
                }
                adapter = new AccountListAdapter(this, subAccList);
                listView.setAdapter(adapter);
                // Only this path calls super.onStartConn; the request path reports its outcome
                // through doAfter200 in the handler instead.
                super.onStartConn();
            } else {
                requestAccountDetails();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
        listView = (ListView) findViewById(R.id.details_list);
        accNumberText = (TextView) findViewById(R.id.acc_detail_accnumber);

    }

    /**
     * 请求网络，账户明细
     */
    private void requestAccountDetails() {
        Logger.info(tag + " ::账户明细");
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                // Any occurrence of the text errCode in the serialized response, as a key or
                // inside a value, sends it to handleDefaultErr and skips filling the list.
                boolean flag = json.toString().contains("errCode");
                if (flag) {
                    handleDefaultErr(json);
                } else {
                    // A success response is read as response[0].result, which must hold both
                    // accNumber and subAccList.
                    JSONObject object = (JSONObject) json.getJSONArray("response").get(0);
                    JSONObject result = object.getJSONObject("result");
                    accNumber = result.getString("accNumber");
                    accNumberText.setText(accNumber + getResources().getString(R.string.ccb_myacc_no_copy));
                    JSONArray jsonArray = result.getJSONArray("subAccList");
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject object1 = (JSONObject) jsonArray.get(i);
                        subAccList.add(object1);
                    }
                    adapter = new AccountListAdapter(DetailsActivity.this, subAccList);
                    listView.setAdapter(adapter);
                }
                // Called on both branches, with true only when no errCode text was found.
                doAfter200(!flag);
            }
        };
        requestInfo.parserClass = CommonOperation.class.getName();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The body carries the NP0013 code plus the five intent values; a missing intent extra
        // puts a null value into the map.
        hashMap.put("txCode", "NP0013");
        hashMap.put("accNo", accNo);
        hashMap.put("accBBranchCode", accBBranchCode);
        hashMap.put("accBranchCode", accBranchCode);
        hashMap.put("accType", accType);
        hashMap.put("accTypeDesc", accTypeDesc);
        hashMap.put("isRepalceNewUrl", "isRepalceNewUrl"); // 新接口标识
        requestInfo.body = hashMap;
        RequestQueue.getInstance().submit((Object) requestInfo);
    }

}
