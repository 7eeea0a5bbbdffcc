/*
 * Fills rows of service entries, each with a title and an icon, in a list whose first and last
 * rows get rounded corners. Rows are recycled through a holder stored as the view's tag. Each row
 * first gets a local default icon chosen by the entry's code. When the entry carries an icon
 * address, a shared loader is also asked to fetch the image, and it is given a callback tied to
 * this row's ImageView.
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

import com.symetor.common.billicon.BillTypeDrawables;
import com.symetor.common.billicon.ContactViewHolder;
import com.symetor.common.billicon.ServiceItem;
import com.brinolin.main.R;
import com.vellarex.mobilepayment.ysh.storage.AppPaths;
import com.vellarex.mobilepayment.ysh.util.AppLogger;

import java.util.List;

/**
 * 类说明:电影票适配器
 *
 */
public class CinemaTicketAdapter extends BaseAdapter {
	/** 日志工具 */
	private String logTag = "CinemaTicketAdapter";
	/** 布局 */
	private LinearLayout itemLayout = null;

	// 上下文
	private Context context;

	private List<ServiceItem> items;

	private LayoutInflater inflater;

	/** 图片地址 */
	private String imageUrlPrefix = AppPaths.ccbSettingOne;

	public CinemaTicketAdapter(Context context, List<ServiceItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public ServiceItem getEntry(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ItemViewHolder viewHolder;
		// A holder is built only when a fresh row is inflated. Recycled rows reuse the holder
		// saved in their tag, so both branches must leave the same views bound.
		if (view == null) {
			viewHolder = new ItemViewHolder(this);
			view = inflater.inflate(R.layout.ysh_service_item, null);
			// 布局

			itemLayout = (LinearLayout) view.findViewById(R.id.service_layout);
			viewHolder.image = (ImageView) view.findViewById(R.id.right_icon);
			viewHolder.title = (TextView) view.findViewById(R.id.left_text);
			viewHolder.container = itemLayout;

			view.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) view.getTag();
		}
		// 设置圆角背景
		if (1 != items.size()) {
			// With more than one item, the background depends on position. For 3 items, row 0 gets
			// the top-rounded shape, row 1 the square one and row 2 the bottom-rounded one. A list
			// of one item takes the else branch and is rounded at both ends.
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

		// Any failure while binding data is printed and swallowed, so the row is still returned
		// with whatever was set before the failure.
		try {
			ServiceItem serviceItem = items.get(position);
			// 获取icon地址
			String iconUrl = serviceItem.getUrl();
			AppLogger.debug(logTag, "iconUrl " + iconUrl);

			ImageView imageView = viewHolder.image;
			// 获取默认图片
			Drawable drawable = BillTypeDrawables.getInstance().getIcon(context,
					items.get(position).getCode());
			// 设置默认图片
			if (null != drawable) {
				imageView.setBackgroundDrawable(drawable);
			}

			// When the address is empty, the default icon set above stays in place. Otherwise the
			// loader receives the whole entry, not only the address.
			if (!TextUtils.isEmpty(iconUrl)) {
				// 初始化图片
				ContactViewHolder.getInstance().loadIcon(context, serviceItem, new CinemaTicketIconCallback(this, imageView));

			}

			// 设置标题
			viewHolder.title.setText(items.get(position).getName());
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

}
