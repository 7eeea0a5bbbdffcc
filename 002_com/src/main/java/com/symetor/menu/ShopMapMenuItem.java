/*
 * Provides the branch map menu entry as a single shared instance whose name, id and icon key are
 * read once from the MAP_QUERY record through MenuDao. Its tile is built only for IN_FAVOR, and a
 * click starts CCBBranchMapMainActivity from the Activity hosting the clicked view.
 */
package com.symetor.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.mbs.wandianditu.mapquery.CCBBranchMapMainActivity;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

/**
 * 网点查询
 * 
 *
 */
class ShopMapMenuItem extends MenuItem {

	private static ShopMapMenuItem instance;

	private final String displayName;
	private final String menuTitle;
	private final String iconKey;

	private ShopMapMenuItem() {
		// Runs only on the first successful getInstance call; the record must exist, because a
		// null result throws here and leaves instance null, so the next call queries again.
		MenuItem2 item = MenuDao.queryMenuItem("MAP_QUERY");
		this.displayName = item.getName();
		this.menuTitle = item.getId();
		this.iconKey = item.getIconName();
	}

	static ShopMapMenuItem getInstance() {
		if (instance == null)
			instance = new ShopMapMenuItem();
		return instance;
	}

	@Override
	public MenuSource getSource() {
		return MenuSource.Map_query;
	}
	
	@Override
	public String getId() {
		// Returns the id from the database record, not the display name.
		return this.menuTitle;
	}

	@Override
	public View createView(Context context, ItemLocation location) {
		// Locations other than IN_FAVOR get null.
		View view = null;
		if (location == ItemLocation.IN_FAVOR) {
			view = LayoutInflater.from(context).inflate(
					R.layout.favor_fun_item_small, null);

			// 左上角挂件
			ImageView iconV = (ImageView) view
					.findViewById(R.id.iv_local_small);
			iconV.setVisibility(View.INVISIBLE);

			// 菜单名称
			TextView txtV = (TextView) view
					.findViewById(R.id.favor_small_item_title);

			txtV.setText(AppHelper.wrapTextIntoLines(displayName, 7));

			// 图表标识 favor_icon_imgv
			ImageView iccbV = (ImageView) view
					.findViewById(R.id.favor_icon_imgv);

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
				// Throws ClassCastException if the view was inflated with a context that is not an
				// Activity.
				Activity activity = (Activity) v.getContext();
				Intent intent = new Intent(activity,
						CCBBranchMapMainActivity.class);
				activity.startActivity(intent);
			}
		};
	}

	@Override
	public String getLink() {
		return "gray_small_icon_yue_wdcx"; // use the icon for MapQ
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
