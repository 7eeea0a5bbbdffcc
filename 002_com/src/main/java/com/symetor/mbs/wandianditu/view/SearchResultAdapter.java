/*
 * Lists mixed search results. A String item gets a "more" row, while BaseEntity2 and Branch items
 * get a normal row with code, name and distance. Every call inflates a new row and ignores
 * convertView. Distances over 10000 are shown rounded in kilometres, others in metres.
 */
package com.symetor.mbs.wandianditu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symetor.mbs.wandianditu.model.BaseEntity2;
import com.symetor.mbs.wandianditu.model.Branch;
import com.solvodor.framework.util.DistanceUtil;
import com.solvodor.framework.util.ResourceUtil2;

public class SearchResultAdapter extends ArrayAdapter<Object> {

    private final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    public SearchResultAdapter(Context context) {
        super(context, ResourceUtil2.getLayoutId("nt_wangdianditu_list_item"));
    }

    @Override
    synchronized public View getView(int position, View convertView, ViewGroup parent) {
        Branch place = null;
        Object item = getItem(position);
        View view = null;
        // A String leaves place null, so its row is returned with no text set by this adapter.
        if(item instanceof String) {
            view = inflater.inflate(ResourceUtil2.getLayoutId("nt_wangdianditu_list_item_more"), null);
        } else {
            view = inflater.inflate(ResourceUtil2.getLayoutId("nt_wangdianditu_list_item"), null);
        }
        // A BaseEntity2 is shown through its location Branch, so both item kinds fill the same
        // fields.
        if(item instanceof BaseEntity2) {
            place = ((BaseEntity2) item).getLocation();
        } else if (item instanceof Branch) {
            place = (Branch) item;
        }
        if(place != null) {
            TextView locationName = (TextView) view.findViewById(ResourceUtil2.getViewId("list_item_name"));
            // Each text view is optional; ones missing from the layout are skipped.
            if (locationName != null) {
                locationName.setText(place.getCode());
            }
            TextView locationAddr = (TextView) view.findViewById(ResourceUtil2.getViewId("list_item_address"));
            if (locationAddr != null) {
                locationAddr.setText(place.getName());
            }
            TextView locationDistance = (TextView) view.findViewById(ResourceUtil2.getViewId("list_item_distance"));
            if (locationDistance != null) {
                // A latitude or longitude of zero or below is treated as no position, and the
                // distance is left blank.
                if((place.getLatitude() <= 0) || (place.getLongitude() <= 0)) {
                    locationDistance.setText("");
                } else {
                    // The int cast drops the fractional part before formatting.
                    locationDistance.setText(formatDistance((int) DistanceUtil.distanceTo(place.getGeoPoint())));
                }
            }
        }
        return view;
    }

    private String formatDistance(int distance) {
        String unit = "米";
        // Strictly above 10000: 10000 stays "10000米", while 12345 becomes round(12.345) = 12 and
        // shows "12公里".
        if (distance > 10000) {
            distance = (int) Math.round(distance / 1000.0);
            unit = "公里";
        }
        return distance + unit;
    }



}
