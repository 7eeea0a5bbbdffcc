package com.symetor.comm.ui.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.menu.AccountManager;
import com.symetor.menu.ItemLocation;
import com.symetor.menu.MenuItem;
import com.symetor.menu.MenuItem2;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽屉栏的一个一级菜单：标题行（图标、名称、新标记）与展开后的二级菜单
 */
public class DrawerMenuGroup {
	private final String id;
	private final String title;
	private final int iconRes;
	private DrawerManager listener;
	private List<MenuItem> children;
	private View rootView;
	private View tipView;
	private ViewGroup childContainer;
	private boolean expanded = false;

	public DrawerMenuGroup(String id, String title, int iconRes) {
		this.id = id;
		this.title = title;
		this.iconRes = iconRes;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return title;
	}

	public void setListener(DrawerManager listener) {
		this.listener = listener;
	}

	/** 该根菜单下的二级菜单 */
	public List<MenuItem> getChildren() {
		if (children == null) {
			children = new ArrayList<MenuItem>();
			List<MenuItem2> menus = AccountManager.getInstance().getMenus(id);
			if (menus != null) {
				children.addAll(menus);
			}
		}
		return children;
	}

	public View createView(Context context) {
		rootView = LayoutInflater.from(context).inflate(R.layout.drawer_level_one_unit, null);
		((ImageView) rootView.findViewById(R.id.drawer_group_icon)).setImageResource(iconRes);
		((TextView) rootView.findViewById(R.id.drawer_group_title)).setText(title);
		tipView = rootView.findViewById(R.id.drawer_group_tip);
		childContainer = (ViewGroup) rootView.findViewById(R.id.drawer_group_children);
		rootView.findViewById(R.id.drawer_group_head).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onGroupClicked(DrawerMenuGroup.this);
				}
			}
		});
		return rootView;
	}

	public void expand() {
		if (childContainer == null) {
			return;
		}
		childContainer.removeAllViews();
		Context context = childContainer.getContext();
		for (final MenuItem item : getChildren()) {
			View itemView = item.createView(context, ItemLocation.IN_DRAWER);
			if (itemView == null) {
				continue;
			}
			if (itemView.getParent() != null) {
				((ViewGroup) itemView.getParent()).removeView(itemView);
			}
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onActionClicked(item);
					}
				}
			});
			childContainer.addView(itemView, ViewLayoutParams.rowParams);
		}
		childContainer.setVisibility(View.VISIBLE);
		expanded = true;
	}

	public void collapse() {
		if (childContainer != null) {
			childContainer.setVisibility(View.GONE);
		}
		expanded = false;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isShowingTip() {
		return tipView != null && tipView.getVisibility() == View.VISIBLE;
	}

	public void setTipVisible(boolean visible) {
		if (tipView != null) {
			tipView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/** 带新标记的二级菜单数 */
	public int countFlagged() {
		int count = 0;
		for (MenuItem item : getChildren()) {
			if (item instanceof MenuItem2 && ((MenuItem2) item).isBadgeVisible()) {
				count++;
			}
		}
		return count;
	}

	/** 有新菜单（更新数据中标为新的菜单号在本组中）时显示新标记 */
	public void refreshSelection(List<UpdateData> updates) {
		boolean fresh = false;
		if (updates != null) {
			for (UpdateData ud : updates) {
				if (!ud.isFreshNew()) {
					continue;
				}
				for (MenuItem item : getChildren()) {
					if (item.getId() != null && item.getId().equals(ud.getValue())) {
						fresh = true;
					}
				}
			}
		}
		setTipVisible(fresh);
	}

	public int getTopOffset() {
		return rootView == null ? 0 : rootView.getTop();
	}
}
