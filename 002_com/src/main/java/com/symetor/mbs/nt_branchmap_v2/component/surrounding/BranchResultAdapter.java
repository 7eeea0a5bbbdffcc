/*
 * Builds list rows for a mixed list of branches and points of interest, choosing the row layout
 * and click behaviour by each item's runtime type. Branch rows send their two icons to
 * MapController's updateRoute and showRoute. A point-of-interest row stores the point as the
 * controller's location and then posts message 3060 to the controller's surrounding-query handler.
 * Distances are measured from the current position through DistanceUtil and turned into text by
 * formatDistance.
 */
package com.symetor.mbs.nt_branchmap_v2.component.surrounding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.mbs.nt_branchmap_v2.component.controller.MapController;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.symetor.mbs.nt_branchmap_v2.component.model.GeoLocation;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.DistanceUtil;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * 网点列表适配器
 * 
 * 
 */
public class BranchResultAdapter extends ArrayAdapter<Object> {
    /**
     * 布局填充器
     */
    private final LayoutInflater inflater;

    /**
     * 构造器
     * 
     * @param context 当前Ui所在上下文环境
     */
    public BranchResultAdapter(Context context) {
        super(context, ResourceUtil2.getLayoutId("nt_branchmap_v2_new_list_item"));
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 绘制每一个Item
     */
    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {
    	
    	final Object item = getItem(position);
		// Each BranchEntry or GeoLocation row is inflated anew, so the recycled convertView is not
		// reused for them. An item of any other type gets the incoming convertView back unchanged.
		if (item instanceof BranchEntry) {
			convertView = inflater.inflate(ResourceUtil2.getLayoutId("nt_branchmap_v2_new_list_item"), null);
			convertView.findViewById(R.id.img_direction).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener captures this position's item, so a tap acts on the entry shown
					// in this row.
					MapController.getInstance().updateRoute((BranchEntry)item);
				}
			});
			
			convertView.findViewById(R.id.img_open_url).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MapController.getInstance().showRoute((BranchEntry)item);
				}
			});
		} else if (item instanceof GeoLocation) {
			convertView = inflater.inflate(ResourceUtil2.getLayoutId("nt_branchmap_v2_new_poi_item"), null);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The location is stored before the message is posted, so whatever handles
					// 3060 can read the tapped point from the controller.
					MapController.getInstance().setLocation((GeoLocation) item);
					MapController.getInstance().getSurroundingQuery()
							.sendMessage(MapController.getInstance().getSurroundingQuery().obtainMessage(3060));
				}
			});
		}
		

        if (item instanceof BranchEntry) {
            final BranchEntry branch = (BranchEntry) item;
            GeoLocation simpleInfo = branch.getLocation();

            if (simpleInfo != null) {
                TextView branchName = (TextView) convertView.findViewById(ResourceUtil2.getId("list_item_name"));
                if (branchName != null) {
                    branchName.setText(simpleInfo.getName());
                }

                TextView branchAddress = (TextView) convertView.findViewById(ResourceUtil2.getId("list_item_address"));
                if (branchAddress != null) {
                    branchAddress.setText(simpleInfo.getAddress());
                }

                TextView branchDistance = (TextView) convertView.findViewById(ResourceUtil2.getId("list_item_distance"));
                if (branchDistance != null) {
                    // A zero or negative latitude or longitude counts as no position and leaves
                    // the distance blank; for example, a branch stored at 0,0 shows no distance.
                    if ((simpleInfo.getLatitude() <= 0) || (simpleInfo.getLongitude() <= 0)) {
                        branchDistance.setText("");
                    } else {
                        // 设置距离
                        int dis = (int) DistanceUtil.getDistanceToCurrent(simpleInfo.getGeoPoint());
                        // The int cast above truncates to whole metres, so 850.9 m is shown as
                        // 850米.
                        branchDistance.setText(formatDistance(dis));
                    }
                }
            }
        } else if (item instanceof GeoLocation) {
            final GeoLocation simpleInfo = (GeoLocation) item;

            if (simpleInfo != null) {
                TextView poiName = (TextView) convertView.findViewById(ResourceUtil2.getId("poi_name"));
                if (poiName != null) {
                    poiName.setText(simpleInfo.getName());
                }

                TextView poiAddress = (TextView) convertView.findViewById(ResourceUtil2.getId("poi_address"));
                if (poiAddress != null) {
                    poiAddress.setText(simpleInfo.getAddress());
                }

                TextView poiDistance = (TextView) convertView.findViewById(ResourceUtil2.getId("poi_distance"));
                if (poiDistance != null) {
                    // Unlike branch rows, a point row also requires a current location, and it
                    // shows "--" rather than a blank when any check fails.
                    if ((simpleInfo.getLatitude() <= 0) || (simpleInfo.getLongitude() <= 0)  || (AppContext.getInstance().getCurrentLocation() == null)) {
                        poiDistance.setText("--");
                    } else {
                        // 设置距离
                        int dis = (int) DistanceUtil.getDistanceToCurrent(simpleInfo.getGeoPoint());
                        poiDistance.setText(formatDistance(dis));
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * 指定距离处理函数
     * 
     * @param distance 距离，单位：米
     * @return 格式化后的距离
     */
    private String formatDistance(int distance) {
        String unit;
        // Only distances above 10000 m switch to kilometres, rounded to the nearest whole one:
        // 10000 gives 10000米, 12345 gives 12公里 (12.345 rounded down), and 10600 gives 11公里.
        if (distance > 10000) {
            distance = (int) Math.round(distance / 1000.0);
            unit = "公里";
        } else {
            unit = "米";
        }

        return distance + unit;
    }

}
