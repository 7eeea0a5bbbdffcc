/*
 * Fills rows of service entries with rounded first and last rows, a default icon per service code,
 * and an icon loader for entries that have an address. It adds theme support. On first
 * construction it reads a JSON asset of themes into static fields that every instance shares.
 * While theme id 1 is active, each row's icon background is replaced by a drawable named in that
 * theme's entry for the service code. That name is resolved to a resource id by reflection on the
 * generated R.drawable class.
 */
package com.vellarex.mobilepayment.ysh.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.net.CommonUtils;
import com.symetor.common.billicon.BillTypeDrawables;
import com.symetor.common.billicon.ContactViewHolder;
import com.symetor.common.billicon.ServiceItem;
import com.symetor.setting.ThemeManager;
import com.brinolin.main.R;
import com.vellarex.mobilepayment.ysh.storage.AppPaths;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 适配器,用于菜单列表展示
 * 
 */
public class LifeServiceAdapter extends BaseAdapter {
	/** 日志工具 */
	private static String logTag = "LifeServiceAdapter";

	// 上下文
	public Context context;
	private List<ServiceItem> items;

	private LayoutInflater inflater;

	/** 布局 */
	private LinearLayout itemLayout = null;

	/** 图片地址 */
	private String imageUrlPrefix = AppPaths.ccbSettingOne;

	/** 主题相关 */
	private static JSONArray themes = null;
	/**
	 * Parsed root object of the themes asset. It is cached so that a later loadThemes call only
	 * re-reads the "themes" array and does not open the asset again.
	 */
	private static JSONObject themesConfig = null;

	/**
	 * Themes are loaded only while the static array is null, so once a load succeeds the asset is
	 * parsed once per process. After a failed load, the next constructor tries again. A cached
	 * config that lacks a "themes" array keeps yielding null.
	 */
	public LifeServiceAdapter(Context context, List<ServiceItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);

		// 加载资产配置
		if (themes == null) {
			themes = loadThemes();
		}

	}

	@Override
	public int getCount() {
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	/**
	 * 功能描述:获取对象
	 * 
	 * @param position
	 * @return
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * 功能描述:获取Id
	 * 
	 * @param position
	 * @return
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		BannerViewHolder viewHolder;
		if (view == null) {
			viewHolder = new BannerViewHolder(this);
			view = inflater.inflate(R.layout.ysh_service_item, null);
			// 布局

			itemLayout = (LinearLayout) view.findViewById(R.id.service_layout);
			viewHolder.image = (ImageView) view.findViewById(R.id.right_icon);
			viewHolder.title = (TextView) view.findViewById(R.id.left_text);
			viewHolder.container = itemLayout;

			view.setTag(viewHolder);
		} else {
			viewHolder = (BannerViewHolder) view.getTag();
		}

		// 设置圆角背景
		if (1 != items.size()) {
			// Same rule as the other service lists: the first row is top-rounded, the last
			// bottom-rounded and middle rows square. A single row takes the else branch and is
			// rounded at both ends.
			if (position == 0) {
				viewHolder.container
						.setBackgroundResource(R.drawable.ysh_listview_top_round);

			} else if (position == items.size() - 1) {
				viewHolder.container
						.setBackgroundResource(R.drawable.ysh_listview_bottom_round);
			} else {
				viewHolder.container
						.setBackgroundResource(R.drawable.ysh_listview_no_round);
			}
		} else {
			viewHolder.container
					.setBackgroundResource(R.drawable.ysh_listview_bottom_and_top_round);
		}

		ServiceItem serviceItem = items.get(position);
		// 获取icon地址
		String iconUrl = serviceItem.getUrl();

		ImageView imageView = viewHolder.image;
		// 服务编码
		String vmName = serviceItem.getCode();
		// 主题id
		int currentTheme = ThemeManager.getInstance().getThemeId();

		// 获取默认图片
		Drawable drawable = BillTypeDrawables.getInstance().getIcon(context,
				items.get(position).getCode());
		// 设置默认图片
		if (null != drawable) {
			imageView.setBackgroundDrawable(drawable);
		}
		if (!TextUtils.isEmpty(iconUrl)) {

			// An address that does not already contain the configured prefix gets the prefix
			// prepended.
			if (!iconUrl.contains(imageUrlPrefix)) {
				// 图片前缀
				imageUrlPrefix = null == imageUrlPrefix ? "" : imageUrlPrefix;
				// 拼接图片地址
				iconUrl = imageUrlPrefix + iconUrl;
			}
			// 初始化图片
			ContactViewHolder.getInstance().loadIcon(context, serviceItem, new LifeServiceIconCallback(this, imageView));

			// Theme overrides apply only when the theme id is 1 and the entry has an address.
			// themes.getJSONObject(1) picks the second element of the array. Its value under the
			// service code is a drawable field name, and getInt on that static field yields the
			// resource id used as the background.
			if (currentTheme == 1) {
				// 查找资源中的图片id
				Class<R.drawable> drawableClass = R.drawable.class;
				Field field;
				try {
					String fieldName = null;
					try {
						// getString throws JSONException when the code has no entry, and a null
						// themes array throws as well. Both cases land in the outer catch, which
						// leaves the default icon in place.
						if (themes.getJSONObject(currentTheme).getString(vmName) != null) {
							try {
								fieldName = themes.getJSONObject(currentTheme)
										.getString(vmName);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								// A field name that R.drawable does not declare throws
								// NoSuchFieldException. The error is printed and the icon set
								// earlier is kept.
								field = drawableClass.getField(fieldName);
								int backgroundImageId = field.getInt(null);
								imageView.setBackgroundResource(backgroundImageId);
							} catch (NoSuchFieldException e) {
								e.printStackTrace();
							}

						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		viewHolder.title.setText(items.get(position).getName());
		return view;
	}

	/**
	 * 功能描述:读取主题列表
	 * 
	 * @return
	 */
	private JSONArray loadThemes() {
		// The asset is read only while no config is cached. The "themes" array is then taken from
		// the cached object, and a missing key gives null after the error is printed.
		if (themesConfig == null) {
			themesConfig = readJsonAsset("themes/themes.json");
		}
		JSONArray array = null;
		try {
			if (themesConfig != null) {
				array = themesConfig.getJSONArray("themes");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * 读取JSON配置文件,读取或解析失败时返回null
	 * 
	 * @return
	 */
	private static JSONObject readJsonAsset(String path) {
		// Gives null when the stream cannot be read or the JSON does not parse. The stream is
		// closed when reading fails or in the parse branch.
		InputStream stream = CommonUtils.openAsset(path);
		String buffer = null;
		try {
			buffer = CommonUtils.readStream(stream, null);
		} catch (IOException e) {
			try {
				stream.close();
			} catch (IOException ex) {
			}
		}

		JSONObject json = null;
		if (buffer != null) {
			try {
				// The finally block closes the stream both when parsing succeeds and when the
				// catch returns null.
				json = new JSONObject(buffer.toString());
			} catch (JSONException e) {
				return null;
			} finally {
				try {
					stream.close();
				} catch (IOException ex) {
				}
			}
		}
		return json;
	}
	
}
