package com.symetor.common.ui.calendar;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.mbs.main.StartRun;

import org.robolectric.shadows.ShadowDialog;

/**
 * Test support for the app's calendars (EbsCalendar, EbsSingleCalendar): a day tapped in the month
 * shown, another month or year picked through the selector its header opens.
 */
public final class CalendarRoute {

	private CalendarRoute() {
	}

	/** Taps the day's cell of the month the calendar shows. */
	public static void pickDay(View calendar, int day) {
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		StartRun.await(() -> grid.getChildCount() > 0);
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView cell = (TextView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0);
			if (cell.getTag() != null && cell.getText().toString().split("\n")[0].trim().equals(String.valueOf(day))) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				StartRun.await(() -> true);
				return;
			}
		}
		throw new AssertionError("day " + day + " not offered");
	}

	/** Picks the month ("3月") of the calendar through its month selector. */
	public static void pickMonth(View calendar, String month) {
		pickFromDialog(calendar.findViewById(R.id.ebs_select_month), month);
	}

	/** Picks the year ("2024年") of the calendar through its year selector. */
	public static void pickYear(View calendar, String year) {
		pickFromDialog(calendar.findViewById(R.id.ebs_select_year), year);
	}

	private static void pickFromDialog(View selector, String item) {
		selector.performClick();
		StartRun.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (item.equals(items.getAdapter().getItem(i))) {
				items.performItemClick(null, i, i);
				StartRun.await(() -> true);
				return;
			}
		}
		throw new AssertionError(item + " not offered");
	}
}
