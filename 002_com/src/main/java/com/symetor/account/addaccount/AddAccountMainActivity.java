/*
 * Lists four account types the user can add and opens the matching add screen when a row is
 * tapped. AccountListAdapter draws the fixed items list, using one ViewHolder per row. Both the
 * title-bar back button and the back key call sendBackRequest, which submits transaction NP0001
 * through RequestQueue. When the reply arrives, accountListRequest stores the returned accList in
 * the application, broadcasts com.symetor.backData with newly=1, and only then finishes the
 * activity. The right title button goes home without this refresh.
 */
package com.symetor.account.addaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.account.eaccount.open.EAccountAddAct;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.R;
import com.symetor.model2.AccountMenuItem;
import com.symetor.setting.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAccountMainActivity extends CcbBaseAct {
    private List<AccountMenuItem> items;
    private AccountListAdapter adapter;
    private ListView listView;
    /**
     * This one RequestInfo is shared: the handler is built around it, and sendBackRequest fills
     * and resubmits it on every back press.
     */
    private RequestInfo requestData = new RequestInfo();
    private EbsBaseHandler accountListRequest = new EbsBaseHandler(requestData) {
        @SuppressWarnings("unchecked")
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException
        {
            // Errors are detected by the text errCode appearing anywhere in the serialized JSON,
            // whether as a key or inside a value.
            if (json.toString().contains("errCode"))
            {
                handleDefaultErr(json);
            }
            else
            {
                List<JSONObject> accInfos = new ArrayList<>();
                // Only the first element of the response array is read; a missing or empty array
                // throws JSONException.
                JSONObject response = (JSONObject) json.getJSONArray("response").get(0);
                JSONObject result = response.getJSONObject("result");

                // Without accList, nothing is stored, no broadcast is sent and the activity stays
                // open.
                if (result.has("accList"))
                {
                    JSONArray accList = result.getJSONArray("accList");
                    for (int i = 0; i < accList.length(); i++) {
                        accInfos.add((JSONObject) accList.get(i));
                    }
                    ((CcbApplication) AddAccountMainActivity.this.getApplicationContext()).setAccountList(accInfos);
                    Intent intent = new Intent("com.symetor.backData");
                    intent.putExtra("newly", "1");
                    AddAccountMainActivity.this.mContext.sendBroadcast(intent);
                    AddAccountMainActivity.this.finish(null);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_type_list);
        // mContext is set after super.onCreate; the response handler later uses it to send the
        // broadcast.
        mContext = this;

        initList();

        items = new ArrayList<>();

        // The order of these four items must match positions 0 to 3 in the onItemClick switch.
        items.add(new AccountMenuItem("", "轻松我的储蓄账户信息"));
        items.add(new AccountMenuItem("", "轻松管理我的信用卡账户信息"));
        items.add(new AccountMenuItem("", "轻松管理我的e账户信息"));
        items.add(new AccountMenuItem("", "7x24小时全天候的公积金查询业务"));

        adapter = new AccountListAdapter(this);
        listView.setAdapter(adapter);
    }

    private void initList() {
        initTitleBar();
        listView = (ListView) findViewById(R.id.account_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                Bundle bundle;
                // Each case except the credit card case passes getId() under an empty key.
                // Position 3 also sets flag to 1, which AddCPFAccountActivity forwards to the
                // branch search.
                switch (position) {
                    case 0:
                        intent.setClass(getApplicationContext(), AddDepositAccountActivity.class);
                        bundle = new Bundle();
                        bundle.putString("", getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(getApplicationContext(), AddCreditCardActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(getApplicationContext(), EAccountAddAct.class);
                        bundle = new Bundle();
                        bundle.putString("", getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(getApplicationContext(), AddCPFAccountActivity.class);
                        bundle = new Bundle();
                        bundle.putString("", getId());
                        bundle.putString("flag", "1");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }
            }
        });

    }

    private final class AccountListAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public AccountListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // Reads items on every call; items is filled before the adapter is attached, so the
            // list is never asked about a null list.
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            AccountMenuItem item = items.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_account_item, null);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.add_account_main_title_text);
                holder.subtitleText = (TextView) convertView.findViewById(R.id.add_account_main_subtitle_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the title text is set on each row.
            holder.titleText.setText(item.getTitle());
            return convertView;
        }
    }

    private void initTitleBar(){
        TextView title = findViewById(R.id.ccb_title_text);
        title.setText("新增账户");
        View back = findViewById(R.id.ccb_title_left_btn);
        back.setBackgroundResource(com.brinolin.main.R.drawable.ccb_title_left_btn_back);
        // A result of -1 keeps the default back background set just above; any other id replaces
        // it with the themed icon.
        int drawableId = ThemeManager.getInstance().resolveAttrId(R.attr.titleLeftBtnIcon, this);
        if(drawableId != -1){
            back.setBackgroundResource(drawableId);
            Log.e("", "success render left back btn in " + this);
        }
        back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                sendBackRequest();
            }
        });
        // The back variable is reused here for the right title button.
        back = findViewById(R.id.ccb_title_right_btn);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((CcbApplication)getApplication()).homeNavigator.goHome();
            }
        });
    }

    private void sendBackRequest(){
        // Parser and handler are reassigned on each call because requestData is a shared instance
        // field.
        requestData.parserClass = CommonOperation.class.getName();
        requestData.handler = accountListRequest;
        HashMap body = new HashMap<>();
        body.put("txCode", "NP0001");
        body.put("type", "0");
        body.put("", "");
        requestData.body = body;
        RequestQueue.getInstance().submit(requestData);
    }

    public boolean handleBack(String action, int requestCode, KeyEvent event)
    {
        // Returns true right after submitting the request; the activity closes later, in the
        // handler, once accList arrives.
        sendBackRequest();
        return true;
    }

    private final class ViewHolder {
        TextView titleText;
        TextView subtitleText;
    }

}
