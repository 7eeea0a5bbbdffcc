/*
 * BaseAdapter that shows ForeignDetailItem records as two text lines per row, fields joined by
 * tab, pipe, tab. It keeps the caller's list by reference, so count and rows follow that list.
 * With currentMode "1", status, payee bank and date sit over currency, amount, time and balance.
 * Any other mode shows summary, payee bank and date over currency, amount and fee.
 */
package com.symetor.foreign.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.common.R;
import com.symetor.common.log.Logger;

import java.util.ArrayList;

public class InquiryListAdapter extends BaseAdapter {
    private Context context;

    /**
     * Replaced by the constructor argument; a null mode throws when getView calls equals on it.
     */
    private String currentMode = "0";
    private ArrayList<ForeignDetailItem> items;

    public InquiryListAdapter(Context context, ArrayList<ForeignDetailItem> items, String currentMode) {
        super();
        this.context = context;
        this.items = items;
        this.currentMode = currentMode;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A new row is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.account_trans_detalis_item, null);
        TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        ImageView img_state = (ImageView) view.findViewById(R.id.img_local_state);

        ForeignDetailItem item = items.get(position);
        Logger.info("data====" + item.getCurrency());
        StringBuffer sb = new StringBuffer();
        StringBuffer bt = new StringBuffer();

        // The comparison is always true, so the state image is hidden here; both branches below
        // then make it visible.
        if (items.size() == items.size()) {
            img_state.setVisibility(View.GONE);
        }

        // Concatenation with "" turns a null field into the text "null" instead of throwing.
        // Example in non-"1" mode: currency USD, amount 100.00 and fee 1.00 appear as USD, 100.00
        // and 1.00 joined by the separator.
        sb.append("" + item.getCurrency());//币种
        sb.append("\t|\t");
        sb.append("" + item.getAmount());//金额
        sb.append("\t|\t");

        if (currentMode.equals("1")) {
            // Only the part of the status before its first space is shown.
            tv_type.setText(bt.append(item.getTxnStatus().split(" ")[0] + "\t|\t" + "" + item.getPayeeBank() + "\t|\t" + "" + item.getTradeDate()).toString());//交易状态 交易对方开户行 交易日期
            sb.append(item.getTxnDateTime() + "\t|\t" + item.getBalance());//交易时间 可用余额
            img_state.setVisibility(View.VISIBLE);
            tv_price.setText(sb.toString());
        } else {
            tv_type.setText(bt.append(item.getSummary() + "\t|\t" + "" + item.getPayeeBank() + "\t|\t" + "" + item.getTradeDate()).toString());//摘要 交易对方开户行 交易日期
            tv_price.setText(sb.append(item.getFee()).toString());
            img_state.setVisibility(View.VISIBLE);
        }
        Logger.info(item.getPayeeBank() + "====" + item.getTradeDate());
        return view;
    }


}
