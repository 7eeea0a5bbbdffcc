/*
 * Binds payment records to the rows of PaymentListActivity's list: type, house, cycle, fee, time
 * and date, plus a details button that opens the record through PaymentService. The activity fills
 * the adapter with add and clear. getView reuses recycled rows and wires the button again on each
 * bind.
 */
package com.solvodor.business.life.payment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.R;
import com.solvodor.business.life.payment.service.PaymentService;
import com.solvodor.business.life.payment.model.PaymentRecord;

public class PaymentListAdapter extends ArrayAdapter<PaymentRecord> {

  /**
   * Field initializers run after the super constructor, so getContext already returns the context
   * passed in.
   */
  private final LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
    Context.LAYOUT_INFLATER_SERVICE);

  public PaymentListAdapter(Context context) {
    super(context, R.layout._payment_list_item);
  }

  @Override
  public synchronized View getView(int position, View convertView, ViewGroup parent) {
    final PaymentRecord item = this.getItem(position);
    View view = convertView;
    // A recycled row from convertView is reused, and only a null one is inflated. Inflating with a
    // null parent means the layout params on the row XML's root are not applied.
    if (view == null) {
      view = this.inflater.inflate(R.layout._payment_list_item, null);
    }
    ((TextView) view.findViewById(R.id._payment_list_item_type)).setText(item.getType());
    ((TextView) view.findViewById(R.id._payment_list_item_house)).setText(item.getHouse());
    ((TextView) view.findViewById(R.id._payment_list_item_cycle)).setText(item.getCycle());
    ((TextView) view.findViewById(R.id._payment_list_item_fee)).setText(item.getFee());
    ((TextView) view.findViewById(R.id._payment_list_item_time)).setText(item.getTime());
    ((TextView) view.findViewById(R.id._payment_list_item_date)).setText(item.getDate());
    ((Button) view.findViewById(R.id._payment_list_item_details)).setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PaymentService.getInstance().showFeeRecord(getContext(), item);
        }
      });
    return view;
  }
}
