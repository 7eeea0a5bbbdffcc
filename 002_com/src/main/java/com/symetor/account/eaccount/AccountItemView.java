/*
 * Builds one row view for an account menu from a resource pair given at construction. createView
 * inflates the row layout, hides its indicator image, shows the title string wrapped through
 * AppHelper.wrapTextIntoLines with a width of 7, and sets the icon as the image's background. The
 * click listener is only stored and returned by its accessors.
 */
package com.symetor.account.eaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

public class AccountItemView {
	private int iconRes;
	private int titleRes;
	private View.OnClickListener clickListener;
	
	public AccountItemView(int iconRes, int titleRes) {
		this.iconRes = iconRes;
		this.titleRes = titleRes;
	}
	
	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public View createView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.myacc_item_indicator, null);
		ImageView indicator = (ImageView)view.findViewById(R.id.myacc_indicator);
		indicator.setVisibility(View.INVISIBLE);
		TextView title = (TextView)view.findViewById(R.id.myacc_indicator_title);
		title.setText(AppHelper.wrapTextIntoLines(context.getResources().getString(titleRes), 7));
		
		ImageView icon = (ImageView) view.findViewById(R.id.myacc_indicator_icon);
		icon.setBackgroundDrawable(context.getResources().getDrawable(iconRes));
		
		// The title resource id is tagged onto the view so a caller holding only the view can tell
		// which item it is.
		view.setTag(R.id.myacc_account_type_desc, Integer.valueOf(titleRes));
		return view;
	}

}
