/*
 * Renders the margin entries of the first MarginAccount in the list, one MarginInputParams entry
 * per row. A row whose amount is empty hides its detail rows and shows only inButton, which opens
 * NobleMetalMarginIntoInputAct. A row with an amount shows balance, risk rate and price, plus
 * links to the detail, transfer-in and transfer-out screens. Each screen receives the entry as
 * "intentData" and the account number as "accNO". Rows are recycled through a ViewHolder kept in
 * the view tag, so each branch must reset every visibility and text it touches.
 */
package com.symetor.foreign.twowaytrade.margin;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.List;

public class MarginAccountAdapter extends BaseAdapter {
      
    private List<MarginAccount> accounts;
    private Context context; 
    
    public MarginAccountAdapter(Context context,List<MarginAccount> orders) {
        this.context = context;
        this.accounts = orders;
    }
      
    @Override
    public int getCount() {
        // Counts only the first account's entries, so any further accounts in the list are never
        // shown. An empty accounts list throws IndexOutOfBoundsException here.
        return accounts.get(0).getOrders().size();
    }
  
    @Override
    public Object getItem(int position) {
        return accounts.get(0).getOrders().get(position);
    }
  
    @Override
    public long getItemId(int position) {
        return position;
    }
  
      
    /**
     * Replaces the list by reference and asks the ListView to redraw, so getCount and getView read
     * the new first account from then on.
     */
    public void setAccounts(List<MarginAccount> accounts){
          this.accounts = accounts;
          notifyDataSetChanged();
      }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated and looked up only when there is no recycled row; otherwise the
        // holder stored in the row's tag is reused.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();  
            
            convertView = LayoutInflater.from(context).inflate(R.layout.twowaytrade_margin_account_info, null);
            holder.currencyName = (TextView) convertView.findViewById(R.id.textView_CurrencyName);
            holder.detailText = (TextView) convertView.findViewById(R.id.bail_detail);
            
            holder.amountText = (TextView) convertView.findViewById(R.id.textView_CurrentAccountBalance);
            holder.percentText = (TextView) convertView.findViewById(R.id.textView_RiskRate);
            holder.priceText = (TextView) convertView.findViewById(R.id.textView_CurrentPrice);
            
            holder.inButton = (Button) convertView.findViewById(R.id.plus_button);
            holder.inputButton = (Button) convertView.findViewById(R.id.button_into);
            holder.outButton = (Button) convertView.findViewById(R.id.button_out);
            
            holder.rowOne=(LinearLayout) convertView.findViewById(R.id.linearLayout1);
            holder.rowTwo=(LinearLayout) convertView.findViewById(R.id.linearLayout2);
            holder.rowThree=(LinearLayout) convertView.findViewById(R.id.linearLayout4);
            convertView.setTag(holder);  
        }  
        else{  
             holder = (ViewHolder) convertView.getTag();  
        } 
        
        // The entry is taken by position from the first account. Both are final so the click
        // listeners below can capture them.
        final MarginAccount account = accounts.get(0);
        final MarginInputParams params = account.getOrders().get(position);
        final String currencyCode=params.getCurrencyCode();
        String amount=params.getAmount();
        String rate=params.getRate();
        String price=params.getPrice();
         
        // The price suffix defaults to yuan, and only the two USD codes switch it to dollars.
        String priceUnitLabel = "元";
        // Exact string match on the entry's currency code. For example, S_USD/T gives the label
        // 美元汇 with price suffix 美元, while an unknown code falls back to the 人民币 label with the
        // yuan suffix.
        if("S_USD/C".equals(currencyCode)){
            holder.currencyName.setText("美元钞");
            priceUnitLabel = "美元";
        }else if("S_USD/T".equals(currencyCode)){
            holder.currencyName.setText("美元汇");
            priceUnitLabel = "美元";
        }else if("S_CNY/C".equals(currencyCode)){
            holder.currencyName.setText("人民币");
            priceUnitLabel = "元";
        }else{
            holder.currencyName.setText("人民币");
        }
         
        // With every detail row and the detail link hidden, a recycled row that last showed a
        // funded entry does not leak its values into this one.
        if(AppHelper.isNullOrEmpty(amount)){//没有保证金账户，渲染开户显示布局
            holder.detailText.setVisibility(View.GONE);
            holder.rowOne.setVisibility(View.GONE);
            holder.rowTwo.setVisibility(View.GONE);
            holder.rowThree.setVisibility(View.GONE);
            
            holder.inButton.setVisibility(View.VISIBLE);
            // Opens the same screen with the same two extras as the transfer-in button of a funded
            // row.
            holder.inButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context,NobleMetalMarginIntoInputAct.class);
                    i.putExtra("intentData",params);
                    i.putExtra("accNO",account.getAccNo());
                    context.startActivity(i);
                }
            });
        }else{
            // Funded branch: it hides the open button and shows everything the other branch hid,
            // because the view may have been recycled from an unfunded row.
            holder.inButton.setVisibility(View.GONE);
            holder.detailText.setVisibility(View.VISIBLE);
            holder.rowOne.setVisibility(View.VISIBLE);    
            holder.rowTwo.setVisibility(View.VISIBLE);
            holder.rowThree.setVisibility(View.VISIBLE);
            
            holder.amountText.setText(AppHelper.formatMoneyInteger(amount));
            
            // The rate is a fraction. For example, "0.125" becomes 12.5 via Float.parseFloat times
            // 100, which is then formatted and given a percent sign. A non-numeric rate throws
            // NumberFormatException.
            if(AppHelper.isNullOrEmpty(rate)){
                holder.percentText.setText("--");
            }else{
                String rate_ = String.valueOf(Float.parseFloat(rate)*100);
                holder.percentText.setText(AppHelper.formatMoney(rate_)+"%");
            }
            
            // With an empty price a placeholder is shown, so a recycled row never keeps an
            // earlier row's price.
            if(!AppHelper.isNullOrEmpty(price)){
                holder.priceText.setText(AppHelper.formatMoneyInteger(price)+priceUnitLabel);
            }else{
                holder.priceText.setText("--");
            }
            
            // Listeners are set anew on every bind, so a recycled button opens the entry at its
            // current position, not the one it was first created for.
            holder.detailText.setClickable(true);
            holder.detailText.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context,NobleMetalMarginDetailAct.class);
                    i.putExtra("intentData",params);
                    i.putExtra("accNO",account.getAccNo());
                    context.startActivity(i);
                }
            });
            //转入
            holder.inputButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context,NobleMetalMarginIntoInputAct.class);
                    i.putExtra("intentData",params);
                    i.putExtra("accNO",account.getAccNo());
                    context.startActivity(i);
                }
            });
            //转出
            holder.outButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the target differs from the transfer-in listener; the same two extras
                    // are sent.
                    Intent i = new Intent(context,NobleMetalMarginOutInputAct.class);
                    i.putExtra("intentData",params);
                    i.putExtra("accNO",account.getAccNo());
                    context.startActivity(i);
                }
            }); 
        }         
        return convertView;  
    } 
    
    /**
     * Caches the row's views so findViewById runs once per inflated row. It is stored as the row
     * view's tag.
     */
    static class ViewHolder  
    {  
        TextView currencyName;
        TextView detailText;
        
        TextView amountText;  
        TextView percentText;  
        TextView priceText;  
            
        Button inButton;
        Button inputButton;  
        Button outButton; 
        
        LinearLayout rowOne;
        LinearLayout rowTwo;
        LinearLayout rowThree;        
    }  
}
