package com.vellarex.accountpayment.pay.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.main.R;

import java.util.List;

/**
 * Adapter for a list of plain strings, each drawn as one row with a check icon on the selected
 * row.
 */
public class CreditTypeAdapter extends BaseAdapter {

   List<String> items;
   Context context;
   /**
    * Static, so the selection is shared by every instance; setting it on one adapter changes the
    * icon shown by all of them.
    */
   private static int selectedPosition = 0;
   
   public CreditTypeAdapter(Context context, List<String> items) {
      super();
      this.context = context;
      this.items = items;
   }

   @Override
   public int getCount() {
      // A null list counts as empty, so the list view asks for no rows.
      return items != null ? items.size() : 0;
   }

   @Override
   public Object getItem(int position) {
      // Throws if the list is null or the position is out of range; getCount keeps the list view
      // inside the range.
      return items.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // A new row is inflated on every call and convertView is not reused, so each call costs a
      // full inflate.
      ViewHolder holder = new ViewHolder();
         convertView = LayoutInflater.from(context).inflate(R.layout.ebs_credit_pop_lv_item, null);
         holder.typeNameView = (TextView) convertView.findViewById(R.id.tv_typename);
         holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
         holder.iconView = (ImageView) convertView.findViewById(R.id.imageView1);
         // Only the row whose position equals selectedPosition shows the icon; all others are GONE
         // so they take no space.
         if (selectedPosition == position) {
            holder.iconView.setVisibility(View.VISIBLE);
         }else {
            holder.iconView.setVisibility(View.GONE);
         }
         holder.numberView.setVisibility(View.GONE);
         holder.typeNameView.setText(getItem(position).toString());
      return convertView;
   }
   
   /**
    * notifyDataSetChanged redraws the rows so the icon moves at once.
    */
   public void setSelectedPosition(int position) {
      selectedPosition = position;
      this.notifyDataSetChanged();
   }
   
   private class ViewHolder {
      private TextView typeNameView,numberView;
      private ImageView iconView;
   }
}
