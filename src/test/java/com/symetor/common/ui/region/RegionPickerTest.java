package com.symetor.common.ui.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.common.R;
import com.symetor.common.ui.calendar.DateGridAdapter;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The region picker of the UI framework (com.symetor.common.ui.region.EbsPListActivity),
 * which nothing in the app opens: started by its own intent, it lists the bank's provinces; a
 * province's city, or a city found by the search, is handed back. Also the month grid of the
 * framework's calendars.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class RegionPickerTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static EbsPListActivity open() {
		EbsPListActivity picker = Robolectric.buildActivity(EbsPListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EbsPListActivity.class)).setup().get();
		ListView provinces = (ListView) picker.findViewById(R.id.roundList);
		assertTrue("the bank's provinces are listed",
				StartRun.await(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() > 0));
		return picker;
	}

	private static RegionDialog picked(Activity picker) {
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		return (RegionDialog) shadowOf(picker).getResultIntent().getSerializableExtra("region");
	}

	@Test
	public void cityPickedThroughItsProvinceOrFoundBySearch() {
		EbsPListActivity picker = open();
		ListView provinces = (ListView) picker.findViewById(R.id.roundList);
		int hubei = -1;
		for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
			Object row = ((CascadeAdapter) provinces.getAdapter()).getRegionAt(i);
			if (row instanceof Province && "湖北".equals(((Province) row).getName())) {
				hubei = i;
			}
		}
		assertTrue("湖北 is among them", hubei >= 0);
		provinces.performItemClick(null, hubei, hubei);
		ListView cities = (ListView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.city_listview);
		assertEquals("宜昌市", ((EbsPListActivity.RegionAdapter) cities.getAdapter()).getRegion(1).getCity());
		cities.performItemClick(null, 1, 1);
		RegionDialog region = picked(picker);
		assertEquals("湖北", region.getProvince());
		assertEquals("宜昌市", region.getCity());

		picker = open();
		((EditText) picker.findViewById(R.id.search_input)).setText("宜昌");
		ListView found = (ListView) picker.findViewById(R.id.city_listview);
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(null, 0, 0);
		assertEquals("宜昌市", picked(picker).getCity());
	}

	/** the month grid of the framework's calendar (DateGridAdapter), made before any day is chosen */
	@Test
	public void monthGridWithNoDayChosenShowsItsMonth() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DateGridAdapter.selectedDateText = "";
		DateGridAdapter.startDateText = null;
		DateGridAdapter grid = new DateGridAdapter(host, host.getResources(),
				new GregorianCalendar(2024, Calendar.FEBRUARY, 10).getTime(), null);
		// 1 February 2024 is a Thursday: four days of January before it
		View first = grid.getView(4, null, new FrameLayout(host));
		assertEquals("1", ((TextView) first.findViewById(R.id.tvtext)).getText().toString());
		assertEquals("2024", grid.getTopHint());
		assertEquals("2", grid.getBottomHint());
		assertEquals(35, grid.getCount());
	}
}
