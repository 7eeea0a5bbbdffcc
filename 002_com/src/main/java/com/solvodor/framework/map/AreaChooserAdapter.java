/*
 * Backs an expandable province and city list with regions fetched through RegionService, which the
 * list reads for its groups and children. loadProvinces and loadCities show a progress toast and
 * start a query with this adapter as the callback. onResult then merges the regions on the main
 * thread and calls notifyDataSetChanged. The selectedArea field links the two halves: null marks a
 * province load, which replaces the map, while a parent region keeps existing entries.
 */
package com.solvodor.framework.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.service.RegionService;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AreaChooserAdapter extends BaseExpandableListAdapter implements FrameworkCallbacks.FieldListener {

	private static final String TAG = "AreaChooserAdapter";

	/**
	 * Fetched once when the class loads, so AppContext must already hold a context by then.
	 */
	private static final LayoutInflater inflater = (LayoutInflater) (AppContext.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));

	/**
	 * A single main-looper handler shared by all instances, so sendMessage works from any thread;
	 * what 1000 shows obj as a short toast, and other codes are ignored.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				Toast.makeText(AppContext.getInstance().getContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Filled only by onResult, keyed by region id, and cleared only there when a province load
	 * returns.
	 */
	private final Map<Integer, RegionInfo> areaMap = new ConcurrentHashMap<Integer, RegionInfo>();
	private AreaChooserWindow window = null;

	/**
	 * Null while provinces load and set to the tapped parent while its cities load; onResult reads
	 * it to decide whether to clear the map.
	 */
	private transient RegionInfo selectedArea = null;

	public AreaChooserAdapter(AreaChooserWindow window) {
		this.window = window;
	}

	public Object getChild(int index, int childIndex) {
		return areaMap.get(index).getChildren().get(childIndex);
	}

	public long getChildId(int groupIndex, int childIndex) {
		return areaMap.get(groupIndex).getChildren().get(childIndex).getIndex();
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parentView) {
		RegionInfo city = areaMap.get(groupPosition).getChildren().get(childPosition);
		View cityView = inflater.inflate(ResourceUtil2.getLayoutId("nt_city"), parentView, false);
		TextView cityTextView = (TextView) cityView.findViewById(ResourceUtil2.getViewId("city_name"));
		cityTextView.setText(city.getName());
		return cityView;
	}

	/**
	 * Level-2 regions report no children, so they never expand; a null child list also counts as
	 * zero.
	 */
	public int getChildrenCount(int index) {
		int count = 0;
		RegionInfo parent = areaMap.get(index);
		if (parent.getLevel() != 2) {
			if (parent.getChildren() != null) {
				count = parent.getChildren().size();
			}

			Logger.debug(TAG, String.format("cities count[%s]", count));
		}
		return count;
	}

	public Object getGroup(int groupIndex) {
		return areaMap.get(groupIndex);
	}

	public synchronized int getGroupCount() {
		return areaMap.size();
	}

	public long getGroupId(int index) {
		return areaMap.get(index).getIndex();
	}

	/**
	 * A new view is inflated on every call and convertView is not reused. Level-2 groups hide the
	 * arrow; other groups show the down icon when collapsed and the up icon when expanded.
	 */
	public View getGroupView(int groupIndex, boolean expand, View convertView, ViewGroup parentView) {
		RegionInfo parent = areaMap.get(groupIndex);
		View provinceView = inflater.inflate(ResourceUtil2.getLayoutId("nt_province"), parentView, false);
		ImageView extendImg = (ImageView) provinceView.findViewById(ResourceUtil2.getViewId("btn_extend"));
		if (parent.getLevel() == 2) {
			extendImg.setVisibility(View.GONE);
		} else if (!expand) {
			extendImg.setImageResource(ResourceUtil2.getDrawableId("nt_down"));
		} else {
			extendImg.setImageResource(ResourceUtil2.getDrawableId("nt_up"));
		}

		TextView provinceNameText = (TextView) provinceView.findViewById(ResourceUtil2.getViewId("province_name"));
		provinceNameText.setText(areaMap.get(groupIndex).getName());

		return provinceView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Queries only while nothing is loaded, so reopening the window after a load makes no new
	 * request.
	 */
	public void loadProvinces() {
		if (areaMap.isEmpty()) {
			selectedArea = null;
			handler.sendMessage(handler.obtainMessage(1000, "正在通讯"));
			RegionService.getInstance().queryProvinces(this);
		}
	}

	/**
	 * Skips a null parent and any parent whose children are already filled.
	 */
	public void loadCities(RegionInfo parent) {
		if (parent != null && (parent.getChildren() == null || parent.getChildren().isEmpty())) {
			selectedArea = parent;
			handler.sendMessage(handler.obtainMessage(1000, "正在通讯"));
			RegionService.getInstance().queryCities(parent, this);
		}
	}

	/**
	 * Map changes and the refresh are posted to the main handler whatever thread calls this. An
	 * error toasts its key and leaves the map untouched. A null or empty list shows a fixed toast
	 * but still refreshes. Ids already present are skipped, so a repeated region keeps its first
	 * instance.
	 */
	@Override
	public void onResult(Object obj, final FrameworkException e) {
		@SuppressWarnings("unchecked")
		final List<RegionInfo> regions = (List<RegionInfo>) obj;
		handler.post(new Runnable() {
			public void run() {
				if (e != null) {
					Toast.makeText(AppContext.getInstance().getContext(), e.getErrorKey(), Toast.LENGTH_SHORT).show();
					return;
				}

				if (selectedArea == null) {
					areaMap.clear();
				}

				if (regions == null || regions.isEmpty()) {
					Toast.makeText(AppContext.getInstance().getContext(), "未找到数据", Toast.LENGTH_SHORT).show();
				} else {
					for (RegionInfo newRegion : regions) {
						if (!areaMap.containsKey(newRegion.getId())) {
							areaMap.put(newRegion.getId(), newRegion);
						}
					}
				}
				notifyDataSetChanged();
			}
		});
	}

}
