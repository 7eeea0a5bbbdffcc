/*
 * Full-screen popup that lets the user pick a region from an expandable list backed by
 * AreaChooserAdapter, reports the choice to an OnAreaSelectListener and then dismisses itself.
 * Showing the window starts the province load. Tapping a level-1 group loads its cities before the
 * list expands it, and only one group stays expanded at a time.
 */
package com.solvodor.framework.map;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

public class AreaChooserWindow extends PopupWindow {
	private static final String TAG = "AreaChooserWindow";

	private final Context context;
	/**
	 * Selection callback from the constructor; it may be null, and then a pick only dismisses the
	 * window.
	 */
	private final OnAreaSelectListener initialArea;
	private final AreaChooserAdapter adapter;
	/**
	 * Position of the group expanded last, or -1 before any expansion; it lets the expand listener
	 * collapse that group when another opens.
	 */
	private int selectedGroup = -1;

	public interface OnAreaSelectListener {
		public void onAreaSelected(RegionInfo area);
	}

	public AreaChooserWindow(Context context, OnAreaSelectListener areaSelectListener) {
		super(context);
		this.context = context;
		this.initialArea = areaSelectListener;
		this.adapter = new AreaChooserAdapter(this);
		setupViews();
	}

	private void setupViews() {
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setFocusable(true);
		this.setOutsideTouchable(false);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(ResourceUtil2.getLayoutId("nt_area_selector"), null, true);
		this.setContentView(contentView);

		CardNoFormatter.format(contentView);

		Button closeBtn = (Button) contentView.findViewById(ResourceUtil2.getViewId("btn_title_bar_left"));
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AreaChooserWindow.this.dismiss();
			}
		});
		Button rightBtn = (Button) contentView.findViewById(ResourceUtil2.getViewId("btn_title_bar_right"));
		rightBtn.setVisibility(View.INVISIBLE);
		TextView titleText = (TextView) contentView.findViewById(ResourceUtil2.getViewId("lbl_titlebar_title"));
		titleText.setText("选择城市");

		final ExpandableListView listview = (ExpandableListView) contentView.findViewById(ResourceUtil2.getViewId("province_container"));
		listview.setAdapter(adapter);
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View view, int groupPos, int childPos, long id) {
				Logger.debug(TAG, "onChildClick");
				// The adapter's child object is passed as the picked region, then the window
				// closes and the click is consumed.
				if (initialArea != null) {
					initialArea.onAreaSelected((RegionInfo) adapter.getChild(groupPos, childPos));
				}
				AreaChooserWindow.this.dismiss();
				return true;
			}
		});
		// Level-2 groups act as leaves: they are reported and the event is consumed, so no
		// expansion happens. Level-1 groups start a city load and return false, so the list still
		// expands them by default.
		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View view, int groupPos, long id) {
				RegionInfo region = (RegionInfo) adapter.getGroup(groupPos);
				if (region.getLevel() == 2) {
					if (initialArea != null) {
						initialArea.onAreaSelected(region);
					}
					AreaChooserWindow.this.dismiss();
					return true;
				} else if (region.getLevel() == 1) {
					adapter.loadCities(region);
				}
				return false;
			}
		});

		// Keeps a single group open; for example, expanding group 3 while group 1 is open
		// collapses group 1 and records 3.
		listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int groupPos) {
				if (selectedGroup >= 0 && selectedGroup != groupPos) {
					listview.collapseGroup(selectedGroup);
				}
				selectedGroup = groupPos;
				listview.setSelectedGroup(groupPos);
			}
		});
	}

	/**
	 * Provinces are requested only after the popup is on screen, and the adapter skips the query
	 * if it already holds data.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		adapter.loadProvinces();
	}

}
