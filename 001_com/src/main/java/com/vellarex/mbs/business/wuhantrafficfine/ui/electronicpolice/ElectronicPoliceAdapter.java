/*
 * List adapter over FineRecord items that builds one row per fine, showing its time, place,
 * offence and payable amount beside a toggle for whether it is to be paid. The toggle starts from
 * the record's selected flag. Each row gets a FineToggleClickListener that writes the toggle back
 * to that record, so the records themselves hold the user's choices.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.edog.ELibrary;
import com.solvodor.framework.util.ResourceUtil2;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineRecord;
import com.brinolin.main.R;

//电子警察规罚信息列表
public class ElectronicPoliceAdapter extends ArrayAdapter<FineRecord> {
  private final LayoutInflater inflater;
  /**
   * Kept so other classes in this package can reach it through contextOf.
   */
  private Context context = null;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODc5");


  }

  static Context contextOf(ElectronicPoliceAdapter adapter) {
    return adapter.context;
  }

  public ElectronicPoliceAdapter(Context context) {
    super(context, ResourceUtil2.getLayoutId(
        "ysh_wuhan_traffic_fine_electronic_police_item"));
    this.context = context;
    this.inflater = (LayoutInflater) getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * A fine's time, place, offence and amount, ticked to be paid.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Each call inflates a new row and ignores convertView, so the row's views and listener always
    // match the record at this position.
    View view = inflater.inflate(ResourceUtil2.getLayoutId("ysh_wuhan_traffic_fine_electronic_police_item"), null);
    FineRecord record = getItem(position);
    ((TextView) view.findViewById(R.id.ep_item_time)).setText(record.getNote());
    ((TextView) view.findViewById(R.id.ep_item_place)).setText(record.getLocation());
    ((TextView) view.findViewById(R.id.ep_item_offence)).setText(record.getRemark());
    ((TextView) view.findViewById(R.id.ep_item_amount)).setText(String.format("%.2f元", record.getPayable()));
    ToggleButton toggle = (ToggleButton) view.findViewById(R.id.ep_item_selected);
    toggle.setChecked(record.isSelected());
    toggle.setOnClickListener(new FineToggleClickListener(this, record, view, toggle));
    return view;
  }
}
