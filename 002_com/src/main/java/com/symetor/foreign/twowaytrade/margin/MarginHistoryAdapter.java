/*
 * Shows a list of MarginTradeRecord items, one recycled row per record. getView copies five record
 * values into the second set of text views in the row layout, turning one of them into a
 * transfer-in or transfer-out prefix. setItems swaps the whole list by reference and triggers a
 * redraw.
 */
package com.symetor.foreign.twowaytrade.margin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.List;

public class MarginHistoryAdapter extends BaseAdapter {
      
    /**
     * Held by reference. A null list makes getCount throw, so a list must be supplied before the
     * ListView asks for rows.
     */
    private List<MarginTradeRecord> items = null; 
    private Context context;
    public MarginHistoryAdapter(Context context,List<MarginTradeRecord> items) {
        this.context = context;
        this.items = items;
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
  
    public void setItems(List<MarginTradeRecord> items){
          this.items = items;
          notifyDataSetChanged();
      }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and lookups happen only for a new row; a recycled row brings its holder in the
        // tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder=new ViewHolder();  
            
            convertView = LayoutInflater.from(context).inflate(R.layout.twowaytrade_margin_transaction_query_list_item, null);
             
            holder.firstText=(TextView)convertView.findViewById(R.id.valueOne);
            holder.secondText=(TextView)convertView.findViewById(R.id.valueTwo);
            holder.directionText=(TextView)convertView.findViewById(R.id.valuefour);
            holder.thirdText=(TextView)convertView.findViewById(R.id.valueThree);
            
            holder.dateText=(TextView)convertView.findViewById(R.id.valueOne_14);
            holder.priceText=(TextView)convertView.findViewById(R.id.valueTwo_14);
            holder.amountText=(TextView)convertView.findViewById(R.id.valuefour_14);
            holder.remarkText=(TextView)convertView.findViewById(R.id.valueThree_14);  
            convertView.setTag(holder);  
        }  
        else{  
             holder = (ViewHolder) convertView.getTag();  
        } 
        MarginTradeRecord item = items.get(position);
        // A null value becomes an empty string so replace can run. Each hyphen then becomes a
        // slash, so "a-b-c" is shown as "a/b/c".
        String dateTemp = item.getAmount() == null ? "" : item.getAmount();        
        holder.dateText.setText(dateTemp.replace("-", "/"));
        holder.priceText.setText(item.getBalance());
        // Only the exact string "1" gives the transfer-in prefix. Any other value, including null,
        // gives transfer-out.
        holder.directionText.setText("1".equals(item.getAccountName())?"转入：":"转出：");
        holder.amountText.setText(AppHelper.formatMoney(item.getAccountCode()));
        holder.remarkText.setText(item.getTypeName());
        return convertView;  
    } 
    
    /**
     * Holds the row's text views, found once per inflated row and kept in the view tag.
     */
    static class ViewHolder  
    {  
        TextView firstText;  
        TextView secondText;  
        TextView directionText;  
        TextView thirdText;  
          
        TextView dateText;  
        TextView priceText;  
        TextView amountText;  
        TextView remarkText;  
    }  
}
