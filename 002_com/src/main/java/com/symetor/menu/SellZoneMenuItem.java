/*
 * Provides a fixed menu entry whose name, id and icon key are hard-coded strings, shared through
 * one lazily created instance. It builds a small favorites tile only for the IN_FAVOR location,
 * starts PrivilegeLauncher from the hosting Activity when clicked, and reports itself as disabled.
 */
package com.symetor.menu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.biz.privilege.PrivilegeLauncher;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

/**
 * 手机商盟
 * 
 */
class SellZoneMenuItem extends MenuItem {

	private static SellZoneMenuItem instance;

	private final String displayName;
	private final String menuTitle;
	private final String iconKey;

	private SellZoneMenuItem() {
		this.displayName = "手机商盟";
		this.menuTitle = "手机商盟";
		this.iconKey = "big_blue_icon_yhzq";
	}

	static SellZoneMenuItem getInstance() {
		if (instance == null)
			instance = new SellZoneMenuItem();
		return instance;
	}

	@Override
	public MenuSource getSource() {
		return MenuSource.Sell_zone;
	}
	
	@Override
	public String getId() {
		return this.menuTitle;
	}

	@Override
	public View createView(Context context, ItemLocation location) {
		// Any location other than IN_FAVOR returns null, so callers must handle a missing view.
		View view = null;
		if (location == ItemLocation.IN_FAVOR) {
			view = LayoutInflater.from(context).inflate(
					R.layout.favor_fun_item_small, null);

			// 左上角挂件
			ImageView iconV = (ImageView) view
					.findViewById(R.id.iv_local_small);
			// INVISIBLE hides the corner badge but, unlike GONE, keeps its space in the layout.
			iconV.setVisibility(View.INVISIBLE);

			// 菜单名称
			TextView txtV = (TextView) view
					.findViewById(R.id.favor_small_item_title);

			txtV.setText(AppHelper.wrapTextIntoLines(displayName, 7));

			// 图表标识 favor_icon_imgv
			ImageView iccbV = (ImageView) view
					.findViewById(R.id.favor_icon_imgv);

			// The drawable resource id is looked up from the icon key through ThemeIconMapping.
			int iconResId = ThemeIconMapping.getImgResIdByName(iconKey);
			iccbV.setBackgroundDrawable(context.getResources().getDrawable(
					iconResId));

		}
		return view;
	}

	@Override
	public View.OnClickListener getOnClickListener(ItemLocation location) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The view's context is cast to Activity, so a tile inflated with any other
				// context throws ClassCastException when clicked.
				PrivilegeLauncher.start((Activity) v.getContext(), null, null);
			}
		};
	}

	@Override
	public String getLink() {
		return "gray_small_icon_yue_yhzq";
	}

	@Override
	public String getName() {
		return this.displayName;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
}
