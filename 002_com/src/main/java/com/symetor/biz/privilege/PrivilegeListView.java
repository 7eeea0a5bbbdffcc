/*
 * Builds a titled list of PrivilegeItem rows with rounded corners for an activity. createView
 * inflates the list layout once, hides the title when it is null or empty, and adds each item's
 * row with a divider before every row but the first. A click on a row goes through the activity's
 * upSendAction with a callback that runs the item's click listener on that row. Later calls return
 * the cached root after detaching it from its parent.
 */
package com.symetor.biz.privilege;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.ActionCallback;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.common.log.Logger;
import com.brinolin.main.R;

import java.util.List;

public class PrivilegeListView {

	/**
	 * The caller's list as passed, read only in createView.
	 */
	private final List<PrivilegeItem> items;

	private final String header;
	private View rootView;
	private CcbBaseAct activity;
	private LayoutInflater inflater;

	public PrivilegeListView(String title, List<PrivilegeItem> items,
			CcbBaseAct currAct) {
		super();
		this.header = title;
		this.items = items;
		this.activity = currAct;
		// The check runs after the fields are set, but the throw still aborts construction, so no
		// instance has a null activity.
		if (currAct == null) {
			throw new NullPointerException(
					"PrivListView constructor currAct==null");
		}
	}

	public View createView(Context context) {

		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}

		inflater = LayoutInflater.from(context);

		rootView = inflater.inflate(R.layout.theme_lay_list, null);
		TextView title = (TextView) rootView
				.findViewById(R.id.theme_subtitle_txtv);
		if (header == null || "".equals(header)) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(header);
		}

		ViewGroup listLayout = (ViewGroup) rootView
				.findViewById(R.id.theme_listview_layout);

		final int size = items.size();
		for (int i = 0; i < size; i++) {

			// Dividers go only between rows, so n items get n - 1 dividers; 3 items give row,
			// divider, row, divider, row.
			if (i > 0) {
				ImageView divider = new ImageView(context);
				divider.setBackgroundResource(R.drawable.theme_list_divider);
				listLayout.addView(divider, ViewLayoutParams.ITEM_PARAMS);
			}

			final PrivilegeItem item = items.get(i);
			// PrivilegeItem caches its own row and detaches it from any earlier parent before it
			// is added here.
			final View itemView = item.createView(context);
			setItemBackground(itemView, i, size);
			listLayout.addView(itemView, ViewLayoutParams.ITEM_PARAMS);

			// Each run asks the item for a new listener and hands it this row as the clicked view.
			final ActionCallback callback = new ActionCallback() {

				@Override
				public void invoke() {
					View.OnClickListener itemOnClickListener = item
							.getClickListener();
					if (itemOnClickListener != null) {
						itemOnClickListener.onClick(itemView);
					}
				}
			};

			// set listener on item
			itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Logger.info("点击事件处理 parent !=null");
					// The click is not handled here; the activity's upSendAction decides when the
					// callback runs, with false as the second argument.
					activity.upSendAction(callback, false);
				}
			});
		}

		return rootView;
	}

	/**
	 * A lone row is rounded all round, the first of several on top, the last at the bottom, and
	 * middle rows not at all; for a total of 3 this gives top, none, bottom.
	 */
	private static void setItemBackground(View listItem, int curIdx, int total) {

		if (total == 1) {
			listItem.setBackgroundResource(R.drawable.shape_rect_round_all);
		} else if (curIdx == 0) {
			listItem.setBackgroundResource(R.drawable.shape_rect_round_top);
		} else if (curIdx == total - 1) {
			listItem.setBackgroundResource(R.drawable.shape_rect_round_btm);
		} else {
			listItem.setBackgroundResource(R.drawable.shape_rect_round_none);
		}
	}

}
