/*
 * Backs an ExpandableListView with provinces as groups and their cities as children, and loads
 * both lazily through BranchService. loadProvinces and loadCities first post a progress message to
 * the main-thread handler, then start the service request. Results come back through
 * onCitiesLoaded: a null area means a province list, which is stored in cityGroups by sequence,
 * and a non-null area receives its cities as children. Every callback hops to the main thread,
 * dismisses progress and refreshes the list. Groups with scale 2 act as leaves with no children
 * and no expand arrow.
 */
package com.symetor.mbs.wandianditu.view;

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

import com.symetor.mbs.wandianditu.BranchService;
import com.symetor.mbs.wandianditu.model.Area;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AreaChooserAdapter extends BaseExpandableListAdapter {
	/**
	 * Static and built from the application context, so every adapter instance shares one
	 * inflater.
	 */
	private final static LayoutInflater inflater = (LayoutInflater) AppContext
			.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	/**
	 * Bound to the main looper so progress can be requested from any thread: what 1000 shows
	 * progress with msg.obj as its text, and -1000 dismisses it.
	 */
	private final static Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1000:
				ToastUtil.dismissProgress();
				break;
			case 1000:
				ToastUtil.showProgress((String) msg.obj);
				break;
			}
		}
	};
	/**
	 * The list's group positions are used directly as keys, so the sequences stored here must
	 * match positions 0..size-1 for the group lookups below to find an Area.
	 */
	private final Map<Integer, Area> cityGroups;
	private AreaChooserWindow window = null;
	
	public AreaChooserAdapter(AreaChooserWindow window) {
		cityGroups = new ConcurrentHashMap<Integer, Area>();
		this.window = window;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Assumes the group's children are already loaded; getChildrenCount reports 0 while they
		// are null, so the list does not ask for children before then.
		return cityGroups.get(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return cityGroups.get(groupPosition).getChildren().get(
				childPosition).getId();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Area obj = cityGroups.get(groupPosition).getChildren().get(childPosition);
		// A new row is inflated on every call and convertView is not reused.
		convertView = inflater.inflate(
				ResourceUtil2.getLayoutId("nt_wangdianditu_city"), parent, false);
		final TextView nameView = (TextView) convertView.findViewById(ResourceUtil2.getId("city_name"));
		nameView.setText(obj.getName());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		final Area group = cityGroups.get(groupPosition);
		int count = 0;
		// Scale-2 groups always report 0 children, and a group whose cities are not loaded yet
		// (null children) also reports 0 until onCitiesLoaded fills them.
		if (group.getScale() != 2) {
			if (group.getChildren() != null) {
				count = group.getChildren().size();
			}
			Logger.debug("AreaChooserAdapter", String.format("cities count[%s]", Integer.valueOf(count)));
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return cityGroups.get(groupPosition);
	}

	@Override
	public synchronized int getGroupCount() {
		return cityGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return cityGroups.get(groupPosition).getId();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final Area cities = cityGroups.get(groupPosition);
		convertView = inflater.inflate(
				ResourceUtil2.getLayoutId("nt_wangdianditu_province"),parent, false);
		final ImageView imgView = (ImageView) convertView.findViewById(ResourceUtil2.getId("btn_extend"));
		// Scale-2 groups hide the arrow; other groups show the down icon when collapsed and the up
		// icon when expanded.
		if (cities.getScale() == 2) {
			imgView.setVisibility(View.GONE);
		} else {
			if (!isExpanded) {
				imgView.setImageResource(ResourceUtil2.getDrawableId("nt_wangdianditu_down"));
			} else {
				imgView.setImageResource(ResourceUtil2.getDrawableId("nt_wangdianditu_up"));
			}
		}
		final TextView provinceNameView = (TextView) convertView
				.findViewById(ResourceUtil2.getId("province_name"));
		provinceNameView
				.setText(cityGroups.get(Integer.valueOf(groupPosition)).getName());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
	}
	
	public void loadProvinces() {
		// Fetches only while the map is empty, so reopening the window reuses the provinces
		// already loaded.
		if (cityGroups.isEmpty()) {
			handler.sendMessage(handler.obtainMessage(1000, "正在通讯获取数据，请稍候..."));
			BranchService.getInstance().loadProvinces(this, cityGroups);			
		}
	}

	public void onCitiesLoaded(final Area area,
			final List<Area> citiesProvice, final FrameworkException error) {
		// The service may call back off the main thread, and the dialogs, the window and
		// notifyDataSetChanged must all be touched on the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.dismissProgress();
				if (error != null) {
					ToastUtil.showToast(error.getMessage());
					// A failed province load leaves nothing to choose from, so the window closes;
					// a failed city load keeps it open with the provinces still shown.
					if (area == null) {
						window.dismiss();
					}
				} else {
					if (area == null) {
						// A successful but empty province list also closes the window, and the
						// method returns before notifyDataSetChanged.
						if (citiesProvice == null || citiesProvice.isEmpty()) {
							window.dismiss();
							return;
						}
						for (Area area: citiesProvice) {
							cityGroups.put(area.getSequence(), area);
						}					
					} else {
						// Children are assigned while holding the map's monitor, so other code
						// that also synchronizes on cityGroups does not see the change halfway
						// through.
						synchronized (cityGroups) {
							area.setChildren(citiesProvice);						
						}
					}
					notifyDataSetChanged();
				}
			}
		});		
	}

	public void loadCities(Area area) {
		if (area != null) {
			// A request is skipped when the area already has cities, so expanding a loaded
			// province again costs no request.
			if (area.getChildren() == null ||
					area.getChildren().isEmpty()) {
				handler.sendMessage(handler.obtainMessage(1000, "正在通讯获取数据，请稍候..."));
				BranchService.getInstance().loadCities(this, area);
			}
		}
	}
}
