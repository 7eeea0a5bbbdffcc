/*
 * Feeds a list of fixed service fee rows under a single header row, each row pairing an account
 * type with a monthly and a yearly fee. The four fee items are built in the constructor and never
 * change. getCount adds one for the header, and getView shifts positions down by one, so row 1
 * shows the first item.
 */
package com.symetor.customization.sxzhl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import com.brinolin.main.R;

public class ServiceFeeAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<FeeItem> feeItems = new ArrayList<FeeItem>();

    public ServiceFeeAdapter(Context context) {
        this.context = context;

        // Rows appear after the header in this insertion order.
        feeItems.add(new FeeItem("活期账户", "3.00元/月", "30.00元/年"));
        feeItems.add(new FeeItem("储蓄卡账户", "3.50元/月", "30.00元/年"));
        feeItems.add(new FeeItem("准贷记卡", "5.00元/月", "45.00元/年"));
        feeItems.add(new FeeItem("其他卡段", "8.00元/月", "70.00元/年"));
    }

    @Override
    public int getCount() {
        // Four items plus the header at position 0 give a count of 5.
        return feeItems.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return feeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeeViewHolder holder = null;

        // The header is inflated fresh on every call and gets no holder, so it is never taken from
        // convertView.
        if (0 == position) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sxzhl_service_fee_list_header, null);
        } else {
            if (null == convertView) {
                holder = new FeeViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.sxzhl_service_fee_list_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.accountTypeName);
                holder.monthlyView = (TextView) convertView.findViewById(R.id.monthlyFee);
                holder.yearlyView = (TextView) convertView.findViewById(R.id.yearlyFee);
                convertView.setTag(holder);
            } else {
                holder = (FeeViewHolder) convertView.getTag();
                // A recycled header view has no tag, so the cast yields null and the instanceof
                // check fails. A fresh item row is then inflated instead of reusing the header.
                if (!(holder instanceof FeeViewHolder)) {
                    holder = new FeeViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.sxzhl_service_fee_list_item, null);
                    holder.nameView = (TextView) convertView.findViewById(R.id.accountTypeName);
                    holder.monthlyView = (TextView) convertView.findViewById(R.id.monthlyFee);
                    holder.yearlyView = (TextView) convertView.findViewById(R.id.yearlyFee);
                    convertView.setTag(holder);
                }
            }
            // Position 1 maps to index 0, the first account type, and the last row, position 4,
            // maps to index 3.
            FeeItem feeItem = feeItems.get(position - 1);
            holder.nameView.setText(feeItem.name);
            holder.yearlyView.setText(feeItem.yearlyFee);
            holder.monthlyView.setText(feeItem.monthlyFee);
        }

        return convertView;
    }

    private class FeeViewHolder {
        public TextView nameView;
        public TextView yearlyView;
        public TextView monthlyView;
    }

    private class FeeItem {
        public String name;
        public String monthlyFee;
        public String yearlyFee;

        public FeeItem(String name, String monthlyFee, String yearlyFee) {
            this.name = name;
            this.monthlyFee = monthlyFee;
            this.yearlyFee = yearlyFee;
        }
    }
}
