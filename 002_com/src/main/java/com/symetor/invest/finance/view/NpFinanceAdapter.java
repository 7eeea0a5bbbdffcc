/*
 * Binds a list of FundProduct entries to list rows for an Android AdapterView. The owner swaps the
 * list through setProducts or refreshProducts; only refreshProducts calls notifyDataSetChanged, so
 * after setProducts the list redraws only when something else triggers it. getCount sizes the list
 * from the stored reference. getView inflates a fresh row for each position, fills its text views
 * from that product, and wires a click that opens FinanceDetailActivity with the product and the
 * tab marker TAB_NP.
 */
package com.symetor.invest.finance.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.invest.finance.dictionary.FundProduct;
import com.symetor.invest.finance.dictionary.ProductDictionary;
import com.symetor.invest.finance.util.FinanceUtils;
import com.solvodor.framework.util.ToastUtil;

import java.util.List;

/**
 * 理财产品列表adapter
 */
public class NpFinanceAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference, not copied, and may be null; with null, getCount reports 0 and getView
     * returns an unfilled row.
     */
    private List<FundProduct> products;

    public void setProducts(List<FundProduct> products) {
        this.products = products;
    }

    public NpFinanceAdapter(Context context) {
        this.context = context;
    }

    public void refreshProducts(List<FundProduct> products) {
        this.products = products;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With no list this returns the boxed Integer 0 rather than a FundProduct, so a caller
        // casting the result to FundProduct needs a list set first.
        return products != null ? products.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the product, when the
        // list changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and the passed convertView is overwritten, so no row
        // view is reused; the holder tagged below is only read within this call.
        convertView = LayoutInflater.from(context).inflate(R.layout.layout_investment_model_niuping_item, null);
        NpViewHolder holder = new NpViewHolder();
        holder.icon = (ImageView) convertView.findViewById(R.id.imgIcon);
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.amount = (TextView) convertView.findViewById(R.id.amount);
        holder.days = (TextView) convertView.findViewById(R.id.days);
        holder.rate = (TextView) convertView.findViewById(R.id.rate);
        holder.status = (TextView) convertView.findViewById(R.id.status);
        holder.period = (TextView) convertView.findViewById(R.id.start_date_value);
        holder.date = (TextView) convertView.findViewById(R.id.date);

        convertView.setTag(holder);

        if (products != null && products.size() > 0) {
            final FundProduct product = products.get(position);

            String fundName = product.getFundName();
            holder.title.setText(fundName);

            String orderValue = FinanceUtils.formatMoney(product.getStartAmount());
            // getSubType must be non-null here because equals is called on it; only the subtype
            // "01" gets the 元 suffix after the formatMoney result.
            if(product.getSubType().equals("01")){
                holder.amount.setText(orderValue+"元");
            }else{
                holder.amount.setText(orderValue);
            }

            int daysValue = product.getTerm();
            // A term of 0 counts as unknown and shows "--"; a term of 90 shows "90天".
            if (daysValue == 0) {
                holder.days.setText("--");
            } else {
                holder.days.setText(daysValue + "天");
            }

            double rateValue = product.getYieldRate();
            // A rate of exactly 0 counts as absent and shows "--"; any other value goes through
            // formatRate and gets a "%" suffix.
            if (rateValue != 0) {
                String netval = FinanceUtils.formatRate(rateValue);
                holder.rate.setText(netval + "%");
            } else {
                holder.rate.setText("--");
            }

            String subType = product.getSubType();
            holder.status.setText(ProductDictionary.currencyNames.get(subType));

            // Only a category that FinanceUtils.isEmpty rejects falls back to "--"; otherwise
            // category and issuer are joined with a hyphen, e.g. "A" and "B" give "A-B", and that
            // string goes to formatDateRange.
            if(!FinanceUtils.isEmpty((Object) product.getCategory())){
                String dateString = product.getCategory() + "-"
                        + product.getIssuer();
                holder.period.setText(FinanceUtils.formatDateRange(dateString));
            }else{
                holder.period.setText("--");
            }

            // The lock period string is passed through formatDate into the date view, with no
            // empty check of its own.
            String dateString = product.getLockPeriod();
            holder.date.setText(FinanceUtils.formatDate(dateString));

            try {
                // The listener captures the final product, so each row opens the detail screen for
                // the product it was bound to, even after the list is later replaced.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FinanceDetailActivity.class);
                        intent.putExtra("CUR_TAB", "TAB_NP");
                        intent.putExtra("CUR_FINANCEPRODCT", product);

                        context.startActivity(intent);
                    }
                });
            }catch (Exception e){
                // If attaching the listener throws, a toast is shown and null is returned in place
                // of the row.
                ToastUtil.show("订单数量或订单金额格式化错误");
                convertView = null;
            }


        }
        return convertView;
    }

    class NpViewHolder {
        ImageView icon;
        TextView title;
        TextView amount;
        TextView days;
        TextView rate;
        TextView status;
        TextView period;
        TextView date;

    }

}
