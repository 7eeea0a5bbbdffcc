package com.symetor.mbs.nt_branchmap_v2.business.surrounding;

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

/**
 * Adapter for nearby-search results, rendered the same way as the keyword list but without a toast
 * on click.
 */
public class SurroundingResultAdapter extends ArrayAdapter<Object> {

	private final LayoutInflater inflater;

	public SurroundingResultAdapter(Context context) {
		super(context, ResourceUtil2.getLayoutId("nt_branchmap_v2_new_queue_list_item"));
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		GeoLocation geoLoc = null;
		final Object item = getItem(position);
		View listItem = null;

		// A String item is the "load more" row and gets no click handler here.
		if (item instanceof String) {
			listItem = inflater.inflate(ResourceUtil2.getLayoutId("nt_branchmap_v2_list_item_more"), null);
		}
		else {
			listItem = inflater.inflate(ResourceUtil2.getLayoutId("nt_branchmap_v2_new_queue_list_item"), null);
			listItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item instanceof BranchEntry) {
						NewBankBranchMapController.getInstance().loadData((BranchEntry) item);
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
				// A coordinate of zero or below is taken as missing, and the distance is left
				// blank.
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
		// Values above 10000 are divided by 1000 and rounded, so 15600 becomes 16 with the larger
		// unit. Values up to 10000 keep the base unit.
		if (dis > 10000) {
			dis = (int) (Math.round(dis / 1000d));
			dstr = "\u516c\u91cc";
		}
		return dis + dstr;
	}

}
