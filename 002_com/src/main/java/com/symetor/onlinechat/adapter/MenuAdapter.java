/*
 * Builds a menu of toggle buttons, one row for each LoginResult, each with a badge. An item's
 * token becomes the button text, status a top drawable resource id, and success the checked state.
 * errorCode picks the badge: a count, a dot or nothing. Taps go to a MenuItemClickListener built
 * from this adapter and the row's item. The SelectionListener set through setListener is exposed
 * to other classes in the package through the static listenerOf accessor.
 */
package com.symetor.onlinechat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symetor.onlinechat.model.LoginResult;
import com.brinolin.main.R;

/**
 * 按钮列表适配器
 */
public class MenuAdapter extends ArrayAdapter<LoginResult> {

	private SelectionListener listener;

	private Context context;

	private LayoutInflater inflater;

	static SelectionListener listenerOf(MenuAdapter adapter) {
		return adapter.listener;
	}

	public MenuAdapter(Context context) {
		super(context, R.layout.jst_item_main_menu);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView may be a recycled row, so every branch below sets the visibility of both
		// badge views to clear whatever the previous item left.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.jst_item_main_menu, parent, false);
		}
		ToggleButton orderButton = (ToggleButton) convertView.findViewById(R.id.menu_btn_arrange);
		TextView countText = (TextView) convertView.findViewById(R.id.queue_tv_count);
		TextView pointText = (TextView) convertView.findViewById(R.id.queue_tv_point);
		LoginResult result = getItem(position);
		if (result != null) {
			orderButton.setTextOff(result.token);
			orderButton.setTextOn(result.token);
			Drawable drawable = context.getResources().getDrawable(result.status);
			// setCompoundDrawables draws only within the drawable's bounds, so the bounds are
			// first set to its minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			orderButton.setCompoundDrawables(null, drawable, null, null);
			orderButton.setChecked(result.success);
			// A new listener is made on every bind so it always refers to this row's current item.
			orderButton.setOnClickListener(new MenuItemClickListener(this, result));
			// For example, 5 shows "5" and 150 shows "99+". A value of -1 shows the dot instead,
			// and 0 or any other negative hides both.
			if (result.errorCode > 0) {
			    pointText.setVisibility(View.GONE);
			    countText.setVisibility(View.VISIBLE);
			    countText.setText(result.errorCode > 99 ? "99+" : (result.errorCode + ""));
			} else if (result.errorCode == -1) {
			    countText.setVisibility(View.GONE);
			    pointText.setVisibility(View.VISIBLE);
			    countText.setText("");
			} else {
			    countText.setVisibility(View.GONE);
			    pointText.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public interface SelectionListener {
		public void onSelect(String id);
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

}
