/*
 * Lists the sub-query types offered for one branch and opens a detail screen for the entry the
 * user taps. onCreate reads the branch code, account number and open date from the launching
 * intent, sets the title and binds the ListView to an adapter backed by queryItems. onStartConn
 * posts a request carrying the branch code, and its handler appends each entry of
 * result.subQueryType to queryItems and refreshes the adapter. A tap reads accQueryType and
 * accQueryDesc from the tapped entry and forwards them, with the three intent values, to
 * MyAccFundNextActivity.
 */
package com.symetor.myacc.fund;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccFundActivity extends CcbBaseAct {
    /**
     * Filled by the response handler, rendered by the adapter and read by the click listener by
     * list position; the adapter has no list of its own, so all three see the same entries.
     */
    private List<JSONObject> queryItems = new ArrayList<JSONObject>();
    private FundListAdapter adapter;
    private ListView listView;
    /**
     * Read from intent extras in onCreate and passed on unchanged to the next screen; queryType
     * and queryDesc are set only when a row is tapped.
     */
    private String branchCode;
    private String queryType;
    private String queryDesc;
    private String accNo;
    private String openDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myacc_fund_layout_query);
        branchCode = getIntent().getStringExtra("accBranchCode");
        accNo = getIntent().getStringExtra("accNo");
        openDate = getIntent().getStringExtra("openDate");
        initTitle();
        initListView();
    }
    @Override
    public void onStartConn() {
        RequestInfo requestInfo = new RequestInfo();
        EbsBaseHandler handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                // A reply counts as failed when its serialized text contains errCode anywhere, not
                // only as a top-level key; the default error handling then runs and the list is
                // left as it was.
                boolean isError = json.toString().contains("errCode");
                if (isError) {
                    handleDefaultErr(json);
                } else {
                    // Only the first element of response is read; a missing key or an empty array
                    // throws JSONException out of this method, so doAfter200 is not reached.
                    JSONArray responseArray = json.getJSONArray("response");
                    JSONObject jo = (JSONObject) responseArray.get(0);
                    JSONObject result = jo.getJSONObject("result");
                    JSONArray queryList = result.getJSONArray("subQueryType");
                    int arrayLength = queryList.length();
                    // Entries are appended in server order; notifyDataSetChanged then makes the
                    // ListView ask the adapter again for its count and rows.
                    for (int i = 0; i < arrayLength; i++) {
                        JSONObject info = (JSONObject) queryList.get(i);
                        queryItems.add(info);
                    }
                    adapter.notifyDataSetChanged();
                }
                // The flag is the negation of the errCode check, so this runs after both a good
                // reply and an error reply.
                doAfter200(!isError);
            }
        };
        requestInfo.handler = handler;
        requestInfo.parserClass = CommonOperation.class.getName();
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("txCode", "NA0030");
        reqMap.put("accBranchCode", branchCode);
        requestInfo.body = reqMap;
        RequestQueue.getInstance().submit(requestInfo);
    }
    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);
        adapter = new FundListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MyAccFundNextActivity.class);
                try {
                    // position indexes queryItems directly; this lines up with the rows because
                    // getCount and getItem read the same list.
                    queryType = queryItems.get(position).getString("accQueryType");
                    queryDesc = queryItems.get(position).getString("accQueryDesc");
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
                intent.putExtra("openDate", openDate);
                intent.putExtra("accNo", accNo);
                intent.putExtra("accBranchCode", branchCode);
                intent.putExtra("accQueryType", queryType);
                intent.putExtra("accQueryDesc", queryDesc);
                startActivity(intent);
            }
        });
    }
    private void initTitle() {
        Resources resources = getResources();
        String incomeStr = resources.getString(R.string.myacc_fund);
        super.useDefaultTitle(incomeStr, false, true);
    }
    private final class ViewHolder {
        TextView textView;
    }
    /**
     * 列表listview适配器
     * 
     */
    private final class FundListAdapter extends BaseAdapter {
        LayoutInflater inflater;
        public FundListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return queryItems.size();
        }
        @Override
        public Object getItem(int position) {
            return queryItems.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The row id is its position, since the entries carry no id field.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its TextView cached in a ViewHolder tag only when no recycled
            // view is offered; otherwise the cached TextView is reused without another
            // findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.myacc_fund_query_textview, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // If accQueryDesc is absent, the error is only logged and setText is skipped.
                holder.textView.setText(queryItems.get(position).getString("accQueryDesc"));
            } catch (JSONException e) {
                Logger.error(e.toString());
            }
            return convertView;
        }
    }
}
