/*
 * Binds a list of FundProduct entries to rows showing name, starting amount, term, a subtype label
 * and a period built from category and issuer. setProducts stores the list and calls
 * notifyDataSetChanged. refreshProducts only stores it, so a caller using refreshProducts must
 * notify the adapter itself for the list to redraw. getView inflates a fresh row for each
 * position, fills it from that product, and attaches a click that opens FinanceDetailActivity with
 * the product and the tab marker TAB_PSP.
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
public class PspFinanceAdapter extends BaseAdapter {

    private Context context;

    /**
     * Stored by reference and may be null, in which case getCount reports 0 and rows stay
     * unfilled.
     */
    private List<FundProduct> products;

    public void setProducts(List<FundProduct> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    public void refreshProducts(List<FundProduct> products) {
        this.products = products;
    }

    public PspFinanceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed Integer 0 when no list is set, not a FundProduct.
        return products != null ? products.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and discards the passed convertView, so rows are never
        // recycled.
        convertView = LayoutInflater.from(context).inflate(R.layout.layout_investment_model_phgj_item, null);
        PspViewHolder holder = new PspViewHolder();
        holder.icon = (ImageView) convertView.findViewById(R.id.imgIcon);
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.amount = (TextView) convertView.findViewById(R.id.amount);
        holder.days = (TextView) convertView.findViewById(R.id.days);
        holder.status = (TextView) convertView.findViewById(R.id.status);
        holder.period = (TextView) convertView.findViewById(R.id.start_date_value);
        convertView.setTag(holder);
        // getTag returns the holder set on the line above, so holderCn and holder are the same
        // object.
        PspViewHolder holderCn = (PspViewHolder) convertView.getTag();

        if (products != null && products.size() > 0) {
            final FundProduct product = products.get(position);

            String fundName = product.getFundName();
            holderCn.title.setText(fundName);

            double orderValue = product.getStartAmount();

            // getSubType must be non-null here; only subtype "01" gets the 元 suffix after
            // formatMoney.
            if(product.getSubType().equals("01")){
                holderCn.amount.setText(FinanceUtils.formatMoney(orderValue)+"元");
            }else{
                holderCn.amount.setText(FinanceUtils.formatMoney(orderValue));
            }

            int daysValue = product.getTerm();
            // A term of 0 shows "--"; a term of 180 shows "180天".
            if (daysValue == 0) {
                holderCn.days.setText("--");
            } else {
                holderCn.days.setText(daysValue + "天");
            }

            String subType = product.getSubType();
            holderCn.status.setText(ProductDictionary.currencyNames.get(subType));

            String category = product.getCategory();
            String issuer = product.getIssuer();
            // The period is always built, with no empty check; string concatenation turns a null
            // category or issuer into the text "null", e.g. null and "B" give "null-B" before
            // formatDateRange.
            String dateString = category + "-" + issuer;
            holderCn.period.setText(FinanceUtils.formatDateRange(dateString));

            try {
                // The listener captures the final product, so each row opens the detail screen for
                // its own product.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FinanceDetailActivity.class);
                        intent.putExtra("CUR_TAB", "TAB_PSP");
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

    class PspViewHolder {
        ImageView icon;
        TextView title;
        TextView amount;
        TextView days;
        TextView status;
        TextView period;

    }

}
