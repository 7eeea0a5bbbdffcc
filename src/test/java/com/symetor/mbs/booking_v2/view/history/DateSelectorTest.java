package com.symetor.mbs.booking_v2.view.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/**
 * The bookings' date selector (booking history), which nothing in the app opens: started
 * by its own intent, a day tapped in its calendar and 确定 hand the date back.
 */
@RunWith(RobolectricTestRunner.class)
public class DateSelectorTest {

	@Test
	public void aDayPickedIsHandedBack() {
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), DateSelector.class.getName());
		DateSelector page = Robolectric.buildActivity(DateSelector.class, intent).setup().get();
		AdapterView<?> days = (AdapterView<?>) page.findViewById(R.id.gridview);
		days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		days.layout(0, 0, 1080, 1920);
		String day = String.valueOf(LocalDate.now().getDayOfMonth() == 15 ? 16 : 15);
		int position = -1;
		for (int i = 0; i < days.getChildCount(); i++) {
			TextView cell = (TextView) ((LinearLayout) days.getChildAt(i)).getChildAt(0);
			if (cell.getTag() != null && cell.getText().toString().trim().startsWith(day)) {
				position = i;
				break;
			}
		}
		assertTrue("the day " + day + " in the calendar", position >= 0);
		days.performItemClick(days.getChildAt(position), position, position);
		page.findViewById(R.id.btn_ok).performClick();

		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals(LocalDate.now().withDayOfMonth(Integer.parseInt(day)).toString(),
				shadowOf(page).getResultIntent().getStringExtra("selectedDate"));
	}
}
