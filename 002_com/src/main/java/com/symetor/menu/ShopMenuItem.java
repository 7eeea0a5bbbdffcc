/*
 * Provides the shop menu entry as one shared instance whose name, id and icon key come from the
 * CCBSHOP2 record through MenuDao on first use. It builds a favorites tile only for IN_FAVOR and,
 * when clicked, asks ActivePageLauncher for the active page using the code "02".
 */
package com.symetor.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.shop.active_page.ActivePageLauncher;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

class ShopMenuItem extends MenuItem {

	private static ShopMenuItem instance;

	private final String displayName;
	private final String menuTitle;
	private final String iconKey;

	private ShopMenuItem() {
		// A missing record throws here on the first getInstance call and leaves instance null, so
		// the next call queries again.
		MenuItem2 item = MenuDao.queryMenuItem("CCBSHOP2");
		this.displayName = item.getName();
		this.menuTitle = item.getId();
		this.iconKey = item.getIconName();
	}

	static ShopMenuItem getInstance() {
		if (instance == null)
			instance = new ShopMenuItem();
		return instance;
	}

	@Override
	public View createView(Context context, ItemLocation location) {
		// Returns null for every location other than IN_FAVOR.
		View view = null;
		if (location == ItemLocation.IN_FAVOR) {
			view = LayoutInflater.from(context).inflate(
					R.layout.favor_fun_item_small, null);

			// 左上角挂件
			ImageView iconV = (ImageView) view
					.findViewById(R.id.iv_local_small);
			iconV.setVisibility(View.INVISIBLE);

			// 专享商城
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
				// A new launcher is built on each click from the view's context; unlike the other
				// items, this path needs no Activity cast.
				ActivePageLauncher launcher = new ActivePageLauncher(
						v.getContext(), "02");
				launcher.requestActivePage();
			}
		};
	}

	@Override
	public String getLink() {
		// Unlike the other items' links, this one is a file name with a .png suffix.
		return "f_ccbshop_myfav.png";
	}

	@Override
	public String getId() {
		return this.menuTitle;
	}

	@Override
	public String getName() {
		return this.displayName;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public MenuSource getSource() {
		return MenuSource.Map_query;
	}
}
