/*
 * Builds a titled section of menu items for a page. The title row is hidden when empty, items are
 * stacked with dividers between them, and each item gets a background chosen by its position. The
 * view is built once and cached in rootView, so later calls return the same view whatever context
 * is passed. A tap first tells the shared DrawerManager, keeping flags and tips in step with the
 * drawer, then runs the item's page click listener through the activity's upSendAction.
 */
package com.symetor.comm.ui.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.base.ActionCallback;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.comm.ui.drawer.DrawerManager;
import com.symetor.menu.ItemLocation;
import com.symetor.menu.MenuItem2;
import com.brinolin.main.R;

import java.util.List;

public class SectionView {
	private CcbBaseAct activity;
	private final String title;
	private final List<MenuItem2> items;
	
	public SectionView(String title, List<MenuItem2> items, CcbBaseAct activity) {
		this.title = title;
		this.items = items;
		this.activity = activity;
	}

	private View rootView;
	private LayoutInflater inflater;
	
	public View buildView(final Context context) {
		if (rootView != null) {
			return rootView;
		}
		inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.a_section, null);
		final TextView titleView = (TextView) rootView.findViewById(R.id.title);
		if (title == null || "".equals(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		
		ViewGroup container = (ViewGroup) rootView.findViewById(R.id.pub_section_body);
		int size = items.size();
		int diff;
		for (diff = 0; diff < size; diff++) {
			final MenuItem2 item = items.get(diff);
			// Dividers go only between items, so n items get n − 1 dividers.
			if (diff > 0) {
				ImageView divider = new ImageView(context);
				divider.setBackgroundResource(R.drawable.theme_list_divider);
				container.addView(divider, ViewLayoutParams.rowParams);
			}
			final View itemView = item.createView(context, ItemLocation.IN_PAGE);
			
			applyBackground(itemView, diff, size);
			
			// An item view may come back already attached elsewhere, and addView rejects a view
			// that has a parent, so it is detached first.
			ViewGroup parent = (ViewGroup) itemView.getParent();
			if (parent != null) {
				parent.removeView(itemView);
			}
			container.addView(itemView, ViewLayoutParams.rowParams);
			final ActionCallback action = new ActionCallback() {
				@Override
				public void invoke() {
					View.OnClickListener actionListener = item.getOnClickListener(ItemLocation.IN_PAGE);
					if (actionListener != null) {
						actionListener.onClick(itemView);
					}
				}
			};
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DrawerManager.getInstance().onMenuItemClicked(item);
					
					item.setFlagged(false);
					activity.upSendAction(action, false);
				}
			});
		}
		return rootView;
	}

	/**
	 * Example: three items get round_top, round_none and round_btm, while a single item gets
	 * round_all so all its corners are rounded.
	 */
	private static void applyBackground(final View view, int diff, int size) {
		if (size == 1) {
			view.setBackgroundResource(R.drawable.shape_rect_round_all);
			return;
		}
		if (diff == 0) {
			view.setBackgroundResource(R.drawable.shape_rect_round_top);
		} else if (diff == size - 1) {
			view.setBackgroundResource(R.drawable.shape_rect_round_btm);
		} else {
			view.setBackgroundResource(R.drawable.shape_rect_round_none);
		}
	}
}
