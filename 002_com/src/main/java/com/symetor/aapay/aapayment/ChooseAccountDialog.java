/*
 * Builds an account-picker dialog. The nested builder collects an action label and listener, an
 * account list with its item click listener, a cancelable flag and a bank-pay mode, and create()
 * inflates the layout and wires them in. Accounts are shown through a PayAccountAdapter, which
 * receives the bank-pay mode before it is attached to the ListView. Every setter returns the
 * builder so calls can be chained. Nothing is read until create() runs, so the order of setter
 * calls does not matter.
 */
package com.symetor.aapay.aapayment;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.aapay.model.bean.AaAccount;
import com.symetor.common.R;

import java.util.List;

public class ChooseAccountDialog
  extends Dialog
{
  public ChooseAccountDialog(Context context, int theme)
  {
    super(context, theme);
  }
  
  public static class ChooseAccountDialogBuilder
  {
    private Context context;
    private ListView listView;
    private TextView titleText;
    private TextView actionText;
    private String actionLabel;
    private View.OnClickListener actionListener;
    private List<AaAccount> accounts;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Unless the setters change them before create(), the dialog is not cancelable and the adapter
     * runs in bank-pay mode.
     */
    private boolean cancelable = false;
    private boolean bankPayMode = true;
    
    public ChooseAccountDialogBuilder(Context context)
    {
      this.context = context;
    }
    
    public ChooseAccountDialogBuilder setAction(String actionLabel, View.OnClickListener actionListener)
    {
      this.actionLabel = actionLabel;
      this.actionListener = actionListener;
      return this;
    }
    
    public ChooseAccountDialogBuilder setAccounts(List<AaAccount> accounts, AdapterView.OnItemClickListener itemClickListener)
    {
      this.accounts = accounts;
      this.itemClickListener = itemClickListener;
      return this;
    }
    
    public ChooseAccountDialogBuilder setCancelable(boolean cancelable)
    {
      this.cancelable = cancelable;
      return this;
    }
    
    public ChooseAccountDialogBuilder setBankPayMode(boolean bankPayMode)
    {
      this.bankPayMode = bankPayMode;
      return this;
    }
    
    public ChooseAccountDialog create()
    {
      // Both system services come from the builder's Context, so that context must be able to
      // supply a layout inflater and a window manager.
      LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
      ChooseAccountDialog dialog = new ChooseAccountDialog(this.context, R.style.commonDialog);
      View view = inflater.inflate(R.layout.activity_aapay_payment_dialog_account_list_dialog, null);
      dialog.setContentView(view);
      // The dialog width is four fifths of the default display width, using integer math: a
      // 1080-pixel display gives 1080*4/5 = 864. The height of -2 is WRAP_CONTENT, so it follows
      // the content.
      int width = ((WindowManager)this.context.getSystemService("window")).getDefaultDisplay().getWidth();
      dialog.getWindow().setLayout(width * 4 / 5, -2);
      dialog.setCancelable(this.cancelable);
      this.titleText = ((TextView)view.findViewById(R.id.tv_title));
      // The title is always set to this fixed text; the builder has no setter for it.
      this.titleText.setText("更换账号");
      // With a null list the ListView gets no adapter and no item listener, so the list area stays
      // empty. An empty list that is not null still gets an adapter, which reports zero rows.
      if (this.accounts != null)
      {
        this.listView = ((ListView)view.findViewById(R.id.choose_account_dialog_list_view));
        PayAccountAdapter adapter = new PayAccountAdapter(this.context, this.accounts);
        adapter.setBankPayMode(this.bankPayMode);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
      }
      // A null or empty label hides the action view. A label with a null listener shows its text,
      // but no click listener is attached.
      if (!TextUtils.isEmpty(this.actionLabel))
      {
        this.actionText = ((TextView)view.findViewById(R.id.action_text));
        this.actionText.setText(this.actionLabel);
        if (this.actionListener != null) {
          this.actionText.setOnClickListener(this.actionListener);
        }
        // Both paths return the same dialog; this early return only skips hiding the action view.
        return dialog;
      }
      view.findViewById(R.id.action_text).setVisibility(View.GONE);
      return dialog;
    }
  }
}
