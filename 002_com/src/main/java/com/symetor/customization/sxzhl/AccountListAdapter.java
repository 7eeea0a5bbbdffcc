/*
 * Turns the ACCT_ARRAY of a JSON response into a list of account items and shows each one as a row
 * with its number masked by AppHelper.maskMiddleDigits. The constructor parses the whole response
 * up front, so the list does not change for the life of the adapter. getCount and getView read the
 * list by position, and getView reuses recycled rows through a view holder stored in the view's
 * tag.
 */
package com.symetor.customization.sxzhl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AccountItem> accounts = new ArrayList<AccountItem>();

    /**
     * A parse failure is only logged. Items parsed before the failing element stay in the list, so
     * a bad third element still gives a two-row adapter.
     */
    public AccountListAdapter(Context context, JSONObject sjms02Response) {
        this.context = context;

        try {
            parseAccounts(sjms02Response);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.debug("===" + e.toString());
        }

        Logger.debug("===" + accounts.size());
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder;
        // A new row is inflated only when no recycled view is passed in. The holder kept in its
        // tag saves repeated findViewById calls.
        if (null == convertView) {
            holder = new AccountViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sxzhl_account_list_item, null);
            holder.accountView = (TextView) convertView.findViewById(R.id.accountNo);
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }

        AccountItem st = accounts.get(position);
        holder.accountView.setText(AppHelper.maskMiddleDigits(st.accountNo));

        return convertView;
    }

    /**
     * A null response leaves the list empty. Each array element must have both ACCT_TYPE and
     * ACCT_NO, or getString throws and parsing stops at that element.
     */
    private void parseAccounts(JSONObject sjms02Response) throws JSONException {
        if (null != sjms02Response) {
            JSONArray array = sjms02Response.getJSONArray("ACCT_ARRAY");
            if (null == array || 0 == array.length()) {
                return;
            }

            for (int i=0; i<array.length(); i++) {
                String accountType = array.getJSONObject(i).getString("ACCT_TYPE");
                String accountNo = array.getJSONObject(i).getString("ACCT_NO");
                AccountItem st = new AccountItem(accountType, accountNo);
                accounts.add(st);
            }
        }
    }

    private class AccountViewHolder {
        public TextView accountView;
    }

    private class AccountItem {
        public String accountType;
        public String accountNo;

        public AccountItem(String accountType, String accountNo) {
            this.accountType = accountType;
            this.accountNo = accountNo;
        }
    }
}
