/*
 * Array adapter that turns fine records into list rows showing the record number, the remark and
 * the payable amount, plus a toggle bound to each record's selected flag. Toggle clicks go to
 * DecisionToggleClickListener, which writes the toggle state back into the record. Selection
 * therefore lives in the records and not in the row views, and a row built from a record always
 * reflects it.
 */
package com.vellarex.mbs.business.wuhantrafficfine.decision;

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

public class DecisionItemAdapter extends ArrayAdapter<FineRecord> {
  
  static { ELibrary.getLibrary().i1("MjY4NDM4OTE4"); }
  
	private Context context;
  
	private final LayoutInflater inflater;
	
	// Accessor used by the click listener classes
	static Context contextOf(DecisionItemAdapter adapter) {
		return adapter.context;
	}
	
	public DecisionItemAdapter(Context context) {
		super(context, ResourceUtil2.getLayoutId("ysh_wuhan_traffic_fine_written_decision_item"));
		this.context = context;
		this.inflater = (LayoutInflater)
						this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	/**
	 * A decision's number, offence and amount, ticked to be paid.
	 */
	public View getView(final int position, View convertView, ViewGroup parent)
  {
		// A new row is inflated on every call without a parent, so its fields are always filled
		// from the record at this position.
		View view = inflater.inflate(ResourceUtil2.getLayoutId("ysh_wuhan_traffic_fine_written_decision_item"), null);
		FineRecord record = getItem(position);
		((TextView) view.findViewById(R.id.wd_item_no)).setText(record.getRecordNo());
		((TextView) view.findViewById(R.id.wd_item_offence)).setText(record.getRemark());
		((TextView) view.findViewById(R.id.wd_item_amount)).setText(String.format("%.2f元", record.getPayable()));
		ToggleButton toggle = (ToggleButton) view.findViewById(R.id.wd_item_selected);
		// The checked state is read from the record, so a row rebuilt after scrolling shows the
		// selection that the toggle listener last wrote.
		toggle.setChecked(record.isSelected());
		toggle.setOnClickListener(new DecisionToggleClickListener(this, record, toggle));
		return view;
	}
	
}
