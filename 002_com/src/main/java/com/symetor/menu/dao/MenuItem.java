package com.symetor.menu.dao;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.menu.ItemLocation;
import com.symetor.menu.MenuAction;
import com.symetor.menu.MenuSource;
import com.brinolin.main.R;

import java.io.ByteArrayOutputStream;

/**
 * 悦生活菜单：按地区的缴费项目（类型代码、名称、图标、省市与账单格式）
 */
public class MenuItem extends com.symetor.menu.MenuItem implements IconMenuItem {
	private final String menuId;
	private final String code;
	private final String menuName;
	private final byte[] imgBig;
	private final String provinceId;
	private final String cityId;
	private final String provinceName;
	private final String cityName;
	private final String formatString;

	public MenuItem(String menuId, String code, String menuName, byte[] imgBig, String provinceId, String cityId,
			String provinceName, String cityName, String formatString) {
		this.menuId = menuId;
		this.code = code;
		this.menuName = menuName;
		this.imgBig = imgBig;
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.formatString = formatString;
	}

	/**
	 * 由默认菜单数据生成：类型代码兼作菜单ID，图标存为 PNG
	 */
	public MenuItem(String code, String menuName, Drawable icon, String provinceId, String cityId,
			String provinceName, String cityName, String formatString) {
		this(code, code, menuName, toPng(icon), provinceId, cityId, provinceName, cityName, formatString);
	}

	private static byte[] toPng(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			int w = Math.max(1, drawable.getIntrinsicWidth());
			int h = Math.max(1, drawable.getIntrinsicHeight());
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public String getMenuId() {
		return menuId;
	}

	@Override
	public String getId() {
		return menuId;
	}

	public String getCode() {
		return code;
	}

	public String getMenuName() {
		return menuName;
	}

	@Override
	public String getName() {
		return menuName;
	}

	public byte[] getImageBytes() {
		return imgBig;
	}

	public byte[] getImgBig() {
		return imgBig;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getFormatString() {
		return formatString;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public String getLink() {
		return code;
	}

	@Override
	public MenuSource getSource() {
		return MenuSource.Yue_menu;
	}

	@Override
	public Drawable getIcon() {
		if (imgBig == null || imgBig.length == 0) {
			return null;
		}
		return new BitmapDrawable(BitmapFactory.decodeByteArray(imgBig, 0, imgBig.length));
	}

	@Override
	public View createView(Context context, ItemLocation location) {
		View view = LayoutInflater.from(context).inflate(R.layout.favor_fun_item_small, null);
		ImageView iconView = (ImageView) view.findViewById(R.id.favor_icon_imgv);
		Drawable icon = getIcon();
		if (icon != null) {
			iconView.setBackgroundDrawable(icon);
		}
		((TextView) view.findViewById(R.id.favor_small_item_title)).setText(menuName);
		view.findViewById(R.id.iv_local_small).setVisibility(View.INVISIBLE);
		return view;
	}

	/** 打开该地区的缴费查询 */
	@Override
	public View.OnClickListener getOnClickListener(ItemLocation location) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuAction.openRegionBillQuery((Activity) v.getContext(), null, code, menuName, cityId, cityName,
						provinceId, provinceName, formatString);
			}
		};
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof MenuItem)) {
			return false;
		}
		MenuItem other = (MenuItem) object;
		return menuId == null ? other.menuId == null : menuId.equals(other.menuId);
	}

	@Override
	public int hashCode() {
		return menuId == null ? 0 : menuId.hashCode();
	}
}
