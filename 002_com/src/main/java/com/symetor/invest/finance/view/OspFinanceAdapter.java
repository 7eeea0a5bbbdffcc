/*
 * Binds a list of FundProduct entries to rows of a list layout showing name, starting amount, term
 * and a subtype label. Products arrive through setProducts, which only stores the list, or
 * refreshProducts, which also calls notifyDataSetChanged so the list redraws. getView inflates a
 * fresh row for each position, fills it from that product, and attaches a click that opens
 * FinanceDetailActivity with the product and the tab marker TAB_OSP.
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

public class OspFinanceAdapter extends BaseAdapter {

    private Context context;

    /**
     * Stored by reference and may be null; getCount then reports 0 and getView returns an unfilled
     * row.
     */
    private List<FundProduct> products;

    public void setProducts(List<FundProduct> products) {
        this.products = products;
    }

    public OspFinanceAdapter(Context context) {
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
        // Returns the boxed Integer 0 when no list is set, so the result is only a FundProduct
        // once products is non-null.
        return products != null ? products.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow slots rather than products.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The convertView argument is replaced by a freshly inflated row on each call, so rows are
        // never recycled here.
        convertView = LayoutInflater.from(context).inflate(R.layout.layout_investment_model_osp_item, null);
        OspViewHolder holder = new OspViewHolder();
        holder.icon = (ImageView) convertView.findViewById(R.id.imgIcon);
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.amount = (TextView) convertView.findViewById(R.id.amount);
        holder.days = (TextView) convertView.findViewById(R.id.days);
        holder.status = (TextView) convertView.findViewById(R.id.status);
        convertView.setTag(holder);

        if (products != null && products.size() > 0) {
            final FundProduct product =products.get(position);

            // Every bound row prints the product's toString to standard output.
            System.out.println("osp outer:" + product);

            String dtfName=product.getFundName();
            holder.title.setText(dtfName);

            double orderValue=product.getStartAmount();
            // getSubType must be non-null here since equals is called on it; only subtype "01"
            // appends 元 to the formatMoney result.
            if(product.getSubType().equals("01")){
                holder.amount.setText(FinanceUtils.formatMoney(orderValue)+"元");
            }else{
                holder.amount.setText(FinanceUtils.formatMoney(orderValue));
            }

            int daysValue = product.getTerm();
            // A term of 0 shows "--"; a term of 30 shows "30天".
            if (daysValue == 0) {
                holder.days.setText("--");
            } else {
                holder.days.setText(daysValue + "天");
            }

            String subType = product.getSubType();
            // The label is looked up in ProductDictionary.currencyNames by the raw subtype string.
            holder.status.setText(ProductDictionary.currencyNames.get(subType));

            try {
                // The click captures the final product, so each row opens the detail screen for
                // the product it was built from.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FinanceDetailActivity.class);
                        intent.putExtra("CUR_TAB", "TAB_OSP");
                        intent.putExtra("CUR_FINANCEPRODCT", product);
                        context.startActivity(intent);
                    }
                });
            }catch (Exception e){
                // If attaching the listener throws, a toast is shown and null is returned instead
                // of the row.
                ToastUtil.show("订单数量或订单金额格式化错误！");
                convertView = null;
            }


        }
        return convertView;
    }

    class OspViewHolder {
        ImageView icon;
        TextView title;
        TextView amount;
        TextView days;
        TextView status;

    }

}
