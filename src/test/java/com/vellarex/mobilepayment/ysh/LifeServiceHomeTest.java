package com.vellarex.mobilepayment.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.solvodor.framework.view.EbsPListActivity;
import com.symetor.biz.MainActivity;
import com.symetor.common.ui.region.CascadeAdapter;
import com.symetor.common.ui.region.Province;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The life-payment home (生活缴费): from the home screen's 悦生活 plate to the page listing
 * the payment items the server offers for the city; a city picked in the city list (province, then
 * its city in the dialog) changes the unit collecting a bill; the first visit shows the guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class LifeServiceHomeTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void homePlateOpensTheCitysPaymentItems() {
		MainActivity main = StartRun.launch();
		LifeServiceActivity life = LifeRun.openLifePayments(main);

		assertEquals("生活缴费", ((TextView) life.findViewById(R.id.ysh_life_subtitle_top_life)).getText().toString());
		assertEquals("北京市", ((Button) life.findViewById(R.id.ysh_life_region)).getText().toString());
		// the 生活缴费 group of the server's item script, not the other groups
		for (String name : new String[] { "水费", "电费", "燃气费", "手机充值", "自定义缴费" }) {
			assertNotNull(name, LifeRun.itemNamed(life, name));
		}
		assertNull(LifeRun.itemNamed(life, "游戏点卡"));
	}

	@Test
	public void firstVisitShowsTheGuide() {
		LifeRun.openLifePayments(StartRun.launch());
		LifeGuidActivity guide = LifeRun.startedPage(LifeGuidActivity.class);
		guide.findViewById(R.id.ysh_guide_start).performClick();
		assertTrue("the guide is left", guide.isFinishing());
	}

	@Test
	public void pickedCityChangesTheCollectingUnit() {
		LifeServiceActivity life = LifeRun.openLifePayments(StartRun.launch());
		life.findViewById(R.id.ysh_life_region).performClick();
		EbsPListActivity picker = LifeRun.awaitActivity(EbsPListActivity.class, 10);
		assertNotNull("the city list opens", picker);
		ListView provinces = (ListView) picker.findViewById(R.id.roundList);
		assertTrue("the server's provinces are listed",
				LifeRun.await(10, () -> provinces.getAdapter() != null && provinces.getAdapter().getCount() > 0));
		int hubei = -1;
		for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
			Object row = ((CascadeAdapter) provinces.getAdapter()).getRegionAt(i);
			if (row instanceof Province && "湖北".equals(((Province) row).getName())) {
				hubei = i;
			}
		}
		assertTrue("湖北 is among them", hubei >= 0);
		provinces.performItemClick(null, hubei, hubei);
		// the province's cities in a dialog
		ListView cities = (ListView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.city_listview);
		assertEquals(2, cities.getAdapter().getCount());
		assertEquals("宜昌市", ((EbsPListActivity.CityListAdapter) cities.getAdapter()).getRegion(1).getName());
		cities.performItemClick(null, 0, 0);

		assertTrue("the city button follows the pick", LifeRun.await(10,
				() -> "武汉市".equals(((Button) life.findViewById(R.id.ysh_life_region)).getText().toString())));
		LifeRun.tapItem(life, "水费");
		CommonPaymentActivity pay = LifeRun.awaitActivity(CommonPaymentActivity.class, 10);
		assertNotNull(pay);
		assertTrue("the picked city's unit collects the bill", LifeRun.await(10, () -> "武汉市自来水公司".equals(
				((TextView) pay.findViewById(R.id.real_merchant)).getText().toString())));
	}
}
