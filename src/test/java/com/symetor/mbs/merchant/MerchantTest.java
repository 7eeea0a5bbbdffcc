package com.symetor.mbs.merchant;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.business_appointment.BookingRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.menu.MenuAction;
import com.symetor.setting.SecurityRoute;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * 周边商户 (menu code t_yhsh, 信用卡's 优惠商户): the merchants with card offers within the
 * chosen radius (1000 m at first) of where the phone is, nearest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class MerchantTest {

	private static BankServer server;

	@BeforeClass
	public static void startBank() throws Exception {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopBank() {
		server.stop();
	}

	@Test
	public void nearbyMerchantsAreListed() {
		MainActivity main = SecurityRoute.openDrawer();
		SecurityRoute.drawerEntry(main, "信用卡", "优惠商户");
		NTMerchantActivity page = AccountsRoute.awaitPage(main, NTMerchantActivity.class);
		AccountsRoute.assertShown(page, "您当前位置：北京市-东城区");
		BookingRoute.assertRow(page, R.id.result_list, "东方咖啡馆");
		BookingRoute.assertRow(page, R.id.result_list, "王府井百货");
		AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.result_list);
		assertFalse("西单 is 2.6 km away: " + BookingRoute.rows(list), BookingRoute.rows(list).contains("西单洗车行"));
	}

	@Test
	public void aMerchantsOfferIsShown() {
		MainActivity main = StartRun.launch();
		MenuAction.startAction(StartRun.home(main), "t_yhsh", null);
		NTMerchantActivity page = AccountsRoute.awaitPage(main, NTMerchantActivity.class);
		com.symetor.creditcar.CardRoute.clickRow(page, R.id.result_list, "王府井百货");
		NTMerchantDetailActivity detail = AccountsRoute.awaitPage(main, NTMerchantDetailActivity.class);
		AccountsRoute.assertShown(detail, "王府井百货");
		AccountsRoute.assertShown(detail, "北京市东城区王府井大街255号");
		AccountsRoute.assertShown(detail, "010-65550102");
		java.time.LocalDate from = java.time.LocalDate.now().withDayOfMonth(1);
		java.time.format.DateTimeFormatter day = java.time.format.DateTimeFormatter.ofPattern("yyyy年MM月dd日");
		AccountsRoute.assertShown(detail, "优惠日期：" + from.format(day) + "至" + from.plusMonths(3).minusDays(1).format(day)
				+ "\r\n本行信用卡购物满500元减50元");
	}

	/** the merchant's detail, then the merchant on the map */
	@Test
	public void aMerchantIsShownOnTheMap() {
		MainActivity main = StartRun.launch();
		MenuAction.startAction(StartRun.home(main), "t_yhsh", null);
		NTMerchantActivity page = AccountsRoute.awaitPage(main, NTMerchantActivity.class);
		com.symetor.creditcar.CardRoute.clickRow(page, R.id.result_list, "东方咖啡馆");
		NTMerchantDetailActivity detail = AccountsRoute.awaitPage(main, NTMerchantDetailActivity.class);
		AccountsRoute.assertShown(detail, "北京市东城区东长安街10号");
		detail.findViewById(R.id.btn_locate).performClick();
		NTMerchantDetailMapActivity map = com.vellarex.mobilepayment.ysh.LifeRun.awaitActivity(NTMerchantDetailMapActivity.class, 15);
		org.junit.Assert.assertNotNull("the merchant on the map", map);
		AccountsRoute.assertShown(map, "商户详情");
		com.baidu.mapapi.map.MapView mapView = (com.baidu.mapapi.map.MapView) map.findViewById(R.id.result_map);
		assertTrue("the merchant's marker", com.vellarex.mobilepayment.ysh.LifeRun.await(10, () -> !mapView.getOverlays().isEmpty()
				&& mapView.getMapCenter().getLatitudeE6() == 39913000 && mapView.getMapCenter().getLongitudeE6() == 116407000));
	}
}
