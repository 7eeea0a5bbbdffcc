package com.symetor.mbs.nt_branchmap_v2.business.keyword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symetor.mbs.nt_branchmap_v2.business.map.NewBankBranchMapController;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.symetor.mbs.nt_branchmap_v2.component.model.GeoLocation;
import com.solvodor.framework.util.DistanceUtil;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

/**
 * Adapter for keyword search results. Items may be BranchEntry, GeoLocation, or a String that
 * marks the "more" row.
 */
public class KeywordResultAdapter extends ArrayAdapter<Object> {
	
	private final LayoutInflater inflater;
	
	public KeywordResultAdapter(Context context) {
		super(context, ResourceUtil2.getLayoutId("nt_branchmap_v2_new_queue_list_item"));
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		GeoLocation geoLoc = null;
		final Object item = getItem(position);
		View listItem = null;
		// A String item is the "more" row and gets its own layout with no click handler attached
		// here.
		if (item instanceof String) {
			listItem = inflater.inflate(ResourceUtil2.getLayoutId("nt_branchmap_v2_list_item_more"), null);
		}
		else {
			listItem = inflater.inflate(ResourceUtil2.getLayoutId("nt_branchmap_v2_new_queue_list_item"), null);
			listItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.showMessage("\u6b63\u5728\u901a\u8baf\u83b7\u53d6\u6570\u636e\uff0c\u8bf7\u7a0d\u5019...");
					// Only BranchEntry rows load data on click. GeoLocation and String items show
					// the toast and do nothing else.
					if (item instanceof BranchEntry) {
						NewBankBranchMapController.getInstance().loadData((BranchEntry) item);
					} else if (item instanceof GeoLocation) {
					} else if (item instanceof String) {
					}
				}
			});
		}
		
		if (item instanceof BranchEntry) {
			geoLoc = ((BranchEntry) item).getLocation();
		} else if (item instanceof GeoLocation) {
			geoLoc = (GeoLocation) item;
		}
		
		if (geoLoc != null) {
			final TextView name = (TextView) listItem.findViewById(ResourceUtil2.getId("list_item_name"));
			if (name != null) {
				name.setText(geoLoc.getName());
			}
			
			final TextView addr = (TextView) listItem.findViewById(ResourceUtil2.getId("list_item_address"));
			if (addr != null) {
				addr.setText(geoLoc.getAddress());
			}
			
			final TextView distance = (TextView) listItem.findViewById(ResourceUtil2.getId("list_item_distance"));
			if (distance != null) {
				// A coordinate of zero or below is treated as unknown, so no distance is shown for
				// it.
				if (geoLoc.getLatitude() <= 0 || geoLoc.getLongitude() <= 0) {
					distance.setText("");
				} else {
					int dis = (int) DistanceUtil.getDistance(geoLoc.getGeoPoint());
					String dtext = formatDistance(dis);
					distance.setText(dtext);
				}
				
			}
			
		}
		
		return listItem;
	}
	
	private String formatDistance(int dis) {
		String dstr = "\u7c73";
		// Up to 10000 the distance is given in the first unit. Above that it is divided by 1000
		// and rounded, so 12345 becomes 12 with the second unit.
		if (dis > 10000) {
			dis = (int) (Math.round(dis / 1000d));
			dstr = "\u516c\u91cc";
		}
		return dis + dstr;
	}
	
}
