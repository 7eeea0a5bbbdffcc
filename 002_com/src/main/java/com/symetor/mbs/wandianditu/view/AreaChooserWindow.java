/*
 * Full-screen popup for picking a province or city from the adapter's expandable list. Showing the
 * window triggers province loading. A group click on a scale-2 area reports it right away and
 * closes. A group click on a scale-1 area asks the adapter for its cities and lets the list expand
 * normally. A child click reports that city and closes. The expand listener tracks selectedGroup
 * so only one group stays open at a time.
 */
package com.symetor.mbs.wandianditu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.symetor.mbs.wandianditu.model.Area;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * 省市选择提示框
 */
public class AreaChooserWindow extends PopupWindow {
	public interface OnAreaSelectedListener {
		void onAreaSelected(Area area);
	}

	private final Context context;
	private final OnAreaSelectedListener listener;
	private final AreaChooserAdapter adapter;
	/**
	 * Position of the currently expanded group; -1 until the first expansion.
	 */
	private int selectedGroup = -1;

	public AreaChooserWindow(Context context, final OnAreaSelectedListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		// The adapter keeps this window so it can dismiss it when province loading fails or
		// returns nothing.
		this.adapter = new AreaChooserAdapter(this);
		initViews();
	}

	private void initViews() {
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置窗口背景透明
		setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		/* 设置PopupView显示时得到键盘输入 */
		setFocusable(true);
		/* 点击窗口以外区域不消失 */
		setOutsideTouchable(false);

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(ResourceUtil2.getLayoutId("nt_wangdianditu_area_selector"), null, true);
		setContentView(view);
		CardNoFormatter.format(view);
		final Button backBtn = (Button) view.findViewById(ResourceUtil2.getId("btn_back"));
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AreaChooserWindow.this.dismiss();
			}
		});

		// 城市展开列表
		final ExpandableListView listView = (ExpandableListView) view
				.findViewById(ResourceUtil2.getId("province_container"));
		listView.setAdapter(adapter);

		// 子组件点击事件
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Logger.debug("AreaChooserWindow", "onChildClick");
				if (listener != null) {
					listener.onAreaSelected((Area)adapter.getChild(groupPosition, childPosition));
				}
				dismiss();
				// Returning true consumes the click, since the window is already dismissing.
				return true;
			}
		});

		// 展开组件点击事件
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Stays false except for scale-2 areas, letting the ExpandableListView expand or
				// collapse the group as usual.
				boolean ret = false;
				final Area city = (Area) adapter.getGroup(groupPosition);
				if (city.getScale() == 2) {
					if (listener != null) {
						listener.onAreaSelected(city);
					}
					ret = true;
					dismiss();
				} else if (city.getScale() == 1) {
					adapter.loadCities(city);
				}

				return ret;
			}
		});
		
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {	
			@Override
			public void onGroupExpand(int groupPosition) {
				// When a different group opens, the previously open one is collapsed; for example,
				// with group 2 open, expanding group 5 collapses 2 and sets selectedGroup to 5.
				if (selectedGroup<0 || selectedGroup==groupPosition){
    			}
    			else{ //收起上次展开项
    				listView.collapseGroup(selectedGroup);
    			}
				selectedGroup = groupPosition;
				// Scrolls the list so the newly expanded group is in view.
				listView.setSelectedGroup(groupPosition);

			}
		});


	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Provinces are requested on every show; the adapter itself skips the request once it
		// holds data.
		adapter.loadProvinces();
	}
}
