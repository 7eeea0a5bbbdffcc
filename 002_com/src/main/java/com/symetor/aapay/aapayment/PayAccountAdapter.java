/*
 * Supplies a ListView with one row per AaAccount. Each row shows the account's alias or number, a
 * checked or unchecked mark taken from its selected flag, and a bank icon chosen by the bank-pay
 * mode. Rows are recycled through a holder stored as the view's tag, and the list passed to the
 * constructor is used as given.
 */
package com.symetor.aapay.aapayment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.aapay.model.bean.AaAccount;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.List;

public class PayAccountAdapter
  extends BaseAdapter
{
  private Context context;
  private List<AaAccount> accounts;
  private LayoutInflater inflater;
  /**
   * Defaults to true; ChooseAccountDialog sets it from its builder before attaching the adapter,
   * and rows already drawn pick up a change only when they are bound again.
   */
  private boolean bankPayMode = true;
  
  public PayAccountAdapter(Context context, List<AaAccount> accounts)
  {
    this.context = context;
    this.accounts = accounts;
  }
  
  public void setBankPayMode(boolean bankPayMode)
  {
    this.bankPayMode = bankPayMode;
  }
  
  @Override
  public int getCount()
  {
    // A null list counts as zero rows, so the ListView requests none.
    if (this.accounts != null) {
      return this.accounts.size();
    }
    return 0;
  }
  
  @Override
  public Object getItem(int position)
  {
    if (this.accounts != null) {
      return this.accounts.get(position);
    }
    return null;
  }
  
  @Override
  public long getItemId(int position)
  {
    // Every row reports id 0, so ids cannot tell rows apart.
    return 0L;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Unlike getCount, this reads the list without a null check and relies on the position lying
    // below getCount.
    AaAccount account = this.accounts.get(position);
    AccountItemHolder holder;
    if (convertView == null)
    {
      // The inflater is created on the first new row and reused for every later one.
      if (this.inflater == null) {
        this.inflater = LayoutInflater.from(this.context);
      }
      convertView = this.inflater.inflate(R.layout.activity_aapay_payment_dialog_account_list_item, parent, false);
      holder = new AccountItemHolder(convertView);
      convertView.setTag(holder);
    }
    else
    {
      holder = (AccountItemHolder)convertView.getTag();
    }
    // A recycled view carries the holder set when it was created. If a convertView has no holder
    // in its tag, the row is returned without being filled in.
    if (holder != null)
    {
      // Prefer the account alias, fall back to the account number
      if (!AppHelper.isNullOrEmpty(account.getAlias())) {
        holder.titleText.setText(account.getAlias());
      } else {
        holder.titleText.setText(account.getAccountNo());
      }
      if (account.isSelected()) {
        holder.checkIcon.setImageResource(R.drawable.aa_acct_choice);
      } else {
        holder.checkIcon.setImageResource(R.drawable.aa_acct_unchoice);
      }
      if (this.bankPayMode) {
        holder.bankIcon.setImageResource(R.drawable.aa_bank_pay);
      } else {
        holder.bankIcon.setImageResource(R.drawable.aa_bjf);
      }
    }
    return convertView;
  }
  
  class AccountItemHolder
  {
    ImageView bankIcon;
    /**
     * Looked up in the holder, but getView never writes to it.
     */
    TextView subtitleText;
    TextView titleText;
    ImageView checkIcon;
    
    public AccountItemHolder(View view)
    {
      this.bankIcon = ((ImageView)view.findViewById(R.id.bank_icon));
      this.titleText = ((TextView)view.findViewById(R.id.pay_account_adapter_title_text));
      this.subtitleText = ((TextView)view.findViewById(R.id.pay_account_adapter_subtitle_text));
      this.checkIcon = ((ImageView)view.findViewById(R.id.check_icon));
    }
  }
}
