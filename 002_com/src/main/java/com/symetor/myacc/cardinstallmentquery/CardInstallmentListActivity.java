/*
 * Lists one card's installment records for a chosen installment type and opens the detail screen
 * for a tapped row. onCreate reads the card account number and the type code from the extras.
 * onStartConn requests the list, keeps the response's account type, and copies each element of
 * ARRAY_SJ5003 into recordDetails while building one display map per record. populateList installs
 * a SimpleAdapter whose row clicks pass the card number, that record's TRAN_DATE, TRAN_TIME and
 * STATUS, and the account type to CardInstallmentDetailActivity. A row's position indexes
 * recordDetails, so the maps and recordDetails must be kept in the same order.
 */
package com.symetor.myacc.cardinstallmentquery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.common.R;
import com.symetor.myacc.AccountTxnRequester;
import com.symetor.myacc.codes.CodeTables;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardInstallmentListActivity extends CcbBaseAct {
    private String cardAccNo;
    private String instlType;
    /**
     * acctType is taken from the list response rather than from the extras. It is passed on to the
     * detail screen.
     */
    private String acctType;
    private ListView listView;
    /**
     * records holds the raw array entries. recordDetails holds the same entries in row order and
     * is read by the click handler.
     */
    private List<JSONObject> records = new ArrayList<JSONObject>();
    private List<JSONObject> recordDetails = new ArrayList<JSONObject>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account_card_installment_list);
        cardAccNo = getIntent().getExtras().getString("accNoCard");
        instlType = getIntent().getExtras().getString("instlType");
        initTitle();
        initViews();
    }

    @Override
    public void onStartConn() {
        AccountTxnRequester requester = new AccountTxnRequester();
        // instlType is the code the query screen got from the chosen business type label.
        requester.queryInstallmentList(this, "0205", "169", null, cardAccNo, instlType, "NEW", "0", null, new CcbBaseHandler()
        {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json != null) {
                    boolean success = json.getBoolean("SUCCESS");
                    if (!success) {
                        handleDefaultErr(json);
                        // On failure an empty list is installed, so any rows shown before are
                        // removed.
                        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        populateList(list);
                    } else {
                        acctType = json.getString("ACCT_TYPE");
                        JSONArray array = json.getJSONArray("ARRAY_SJ5003");

                        // Both lists are cleared before refilling, so a repeated response replaces
                        // the rows rather than adding to them.
                        records.clear();
                        for (int i = 0; i < array.length(); i++) {
                            records.add(array.getJSONObject(i));
                        }
                        recordDetails.clear();
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < records.size(); i++) {
                            JSONObject rec = records.get(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            // Every row shows the same masked card number, because all records
                            // belong to cardAccNo.
                            map.put("credNo", AppHelper.maskMiddleDigits(cardAccNo));
                            map.put("tradeDate", AppHelper.formatDateFromCompact(rec.getString("TRAN_DATE")));
                            // The IT code is turned back into its business type label for display.
                            map.put("instType", CodeTables.getBusinessTypes().getKey(rec.getString("IT")));
                            map.put("instAmt", AppHelper.formatMoney(rec.getString("ITEM_PRICE"))+"元");
                            list.add(map);
                            // This add happens in the same iteration as list.add, which keeps row
                            // i and recordDetails.get(i) on the same record.
                            recordDetails.add(rec);
                        }
                        populateList(list);
                    }
                    doAfter200(success);
                }
            }
        });
    }

    private void initTitle() {
        super.useDefaultTitle(this.getResources().getString(R.string.instllmentDetailsTitle), false, true);
        View backBtn = this.findViewById(R.id.ccb_title_left_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardInstallmentListActivity.this.finish(null);
            }
        });
    }
    private void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
    }

    /**
     * The from keys and to ids are matched by position: credNo goes to credNoTextView, and so on
     * through instAmt to instAmtTextView.
     */
    private void populateList(List<Map<String, Object>> list) {
        try {
            SimpleAdapter adapter = new SimpleAdapter(
                    this,
                    list,
                    R.layout.item_my_account_card_installment_list,
                    new String[] {"credNo", "tradeDate", "instType", "instAmt"},
                    new int[] {R.id.credNoTextView, R.id.tradeDateTextView, R.id.instTypeTextView, R.id.instAmtTextView}
            ) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    LinearLayout rowLayout = (LinearLayout) row.findViewById(R.id.listViewItemLayout);
                    // The listener is set again on every getView call. Recycled row views are
                    // therefore always bound to the position they currently show.
                    rowLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CardInstallmentListActivity.this, CardInstallmentDetailActivity.class);
                            intent.putExtra("cardNo", cardAccNo);
                            // If a record lacks one of these keys, the exception is printed and
                            // the detail screen still starts, missing that extra and any after it.
                            try {
                                intent.putExtra("tradeDate", recordDetails.get(position).getString("TRAN_DATE"));
                                intent.putExtra("tradeTime", recordDetails.get(position).getString("TRAN_TIME"));
                                intent.putExtra("status", recordDetails.get(position).getString("STATUS"));
                                intent.putExtra("acctType", acctType);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            startActivity(intent);
                        }
                    });
                    return row;
                }
            };
            listView.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
