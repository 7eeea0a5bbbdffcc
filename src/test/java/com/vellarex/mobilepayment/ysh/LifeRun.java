package com.vellarex.mobilepayment.ysh;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.mbs.main.StartRun;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;

/**
 * Test support for the life-payment jobs: the route from the program's start to the life-payment
 * home (home screen, 悦生活 plate, 生活缴费) and the item lists it shows.
 */
public final class LifeRun {

	private LifeRun() {
	}

	/**
	 * Runs the main looper until condition holds or seconds pass; the looper's clock moves on with
	 * the real one, so delayed posts come due.
	 */
	public static boolean await(int seconds, Supplier<Boolean> condition) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			if (Boolean.TRUE.equals(condition.get())) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/**
	 * From the launcher to the life-payment home: the home screen's 悦生活 plate, its 生活缴费 button,
	 * and the page's bill items, loaded for the city it settles on (the location times out after
	 * 15 s on a first start, then the saved city is used).
	 */
	public static LifeServiceActivity openLifePayments(MainActivity main) {
		return openLifePlate(main, "生活缴费", "水费");
	}

	/** as openLifePayments, from the 悦生活 plate's button named plate, once the group's item is shown */
	public static LifeServiceActivity openLifePlate(MainActivity main, String plate, String item) {
		HomeActivity home = StartRun.home(main);
		((RadioButton) home.findViewById(R.id.radio_two)).setChecked(true);
		TextView label = StartRun.findText(home.getWindow().getDecorView(), plate);
		assertNotNull(plate + " on the 悦生活 plate", label);
		((ViewGroup) label.getParent()).getChildAt(0).performClick();
		assertTrue("the life-payment home opens in the business group",
				await(20, () -> StartRun.topPage(main, "other_id") instanceof LifeServiceActivity));
		LifeServiceActivity life = (LifeServiceActivity) StartRun.topPage(main, "other_id");
		assertTrue("the bill items are shown", await(25, () -> itemNamed(life, item) != null));
		return life;
	}

	/**
	 * On the life-payment home, picks the city: the city button, the province in the city list,
	 * then the city in its dialog; waits for the home to show it.
	 */
	public static void pickCity(LifeServiceActivity life, String province, String city) {
		life.findViewById(R.id.ysh_life_region).performClick();
		com.solvodor.framework.view.EbsPListActivity picker = awaitActivity(
				com.solvodor.framework.view.EbsPListActivity.class, 10);
		assertNotNull("the city list opens", picker);
		ListView provinces = (ListView) picker.findViewById(R.id.roundList);
		assertTrue("the server's provinces are listed",
				await(10, () -> provinces.getAdapter() != null && provinces.getAdapter().getCount() > 0));
		int row = -1;
		for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
			Object region = ((com.symetor.common.ui.region.CascadeAdapter) provinces.getAdapter()).getRegionAt(i);
			if (region instanceof com.symetor.common.ui.region.Province
					&& province.equals(((com.symetor.common.ui.region.Province) region).getName())) {
				row = i;
			}
		}
		assertTrue(province + " among the provinces", row >= 0);
		provinces.performItemClick(null, row, row);
		ListView cities = (ListView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.city_listview);
		for (int i = 0; i < cities.getAdapter().getCount(); i++) {
			if (city.equals(((com.solvodor.framework.view.EbsPListActivity.CityListAdapter) cities.getAdapter())
					.getRegion(i).getName())) {
				cities.performItemClick(null, i, i);
				break;
			}
		}
		assertTrue("the city button follows the pick", await(10, () -> city.equals(
				((TextView) life.findViewById(R.id.ysh_life_region)).getText().toString())));
	}

	/** the position of the item named name in one of the page's item lists, with its list; or null */
	public static Object[] itemNamed(Activity page, String name) {
		for (int id : new int[] { R.id.ysh_life_location, R.id.ysh_life_bill, R.id.ysh_life_favor,
				R.id.ysh_life_viewGroup }) {
			ListView list = (ListView) page.findViewById(id);
			if (list == null || list.getVisibility() != View.VISIBLE || list.getAdapter() == null) {
				continue;
			}
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof com.symetor.common.billicon.ServiceItem
						&& name.equals(((com.symetor.common.billicon.ServiceItem) item).getName())) {
					return new Object[] { list, i };
				}
			}
		}
		return null;
	}

	/** Taps the item named name on the life-payment home, once the items (of the city picked) are listed. */
	public static void tapItem(Activity page, String name) {
		assertTrue(name + " in the item lists", await(20, () -> itemNamed(page, name) != null));
		Object[] found = itemNamed(page, name);
		AdapterView<?> list = (AdapterView<?>) found[0];
		int position = (Integer) found[1];
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	/** the newest started activity of the app, once it is of type, else null after seconds */
	public static <T extends Activity> T awaitActivity(Class<T> type, int seconds) {
		Object[] found = new Object[1];
		await(seconds, () -> {
			Activity current = com.symetor.base.CcbApplication.jsonResults().currentActivity;
			Activity top = MainActivity.getInstance() == null ? null
					: StartRun.topPage(MainActivity.getInstance(), "other_id");
			for (Activity a : new Activity[] { top, current }) {
				if (type.isInstance(a) && !a.isFinishing()) {
					found[0] = a;
					return true;
				}
			}
			return false;
		});
		return type.cast(found[0]);
	}

	/** the page of type the app started as an activity of its own (out of the page groups), built and shown */
	public static <T extends Activity> T startedPage(Class<T> type) {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		android.content.Intent[] started = new android.content.Intent[1];
		// intents started before it are passed over
		assertTrue(type.getSimpleName() + " is started", await(10, () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
				&& started[0].getComponent() != null && started[0].getComponent().getClassName().equals(type.getName())));
		return org.robolectric.Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/**
	 * Logs in on the login screen the app opened for a result, and hands the result back to the
	 * page that asked.
	 */
	public static void logIn(Activity asking, String name, String password) {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		android.content.Intent[] started = new android.content.Intent[1];
		// intents started before it (other pages the route opened) are passed over
		assertTrue("the login screen is opened", await(10, () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
				&& started[0].getComponent() != null && started[0].getComponent().getClassName()
						.equals(com.symetor.login.FirstLoginActivity.class.getName())));
		Activity login = org.robolectric.Robolectric.buildActivity(
				com.symetor.login.FirstLoginActivity.class, started[0]).setup().get();
		((android.widget.EditText) login.findViewById(R.id.login_page_name)).setText(name);
		((android.widget.EditText) login.findViewById(R.id.login_page_password)).setText(password);
		login.findViewById(R.id.login_page_submit).performClick();
		assertTrue("logged in", await(15, login::isFinishing));
		Activity requester = asking.getParent() != null ? asking.getParent() : asking;
		shadowOf(requester).receiveResult(started[0], shadowOf(login).getResultCode(),
				shadowOf(login).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the showing dialog whose texts contain text, or null */
	public static Dialog dialogWith(String text) {
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && standin.bank.TestBank.dialogText(d).contains(text)) {
				return d;
			}
		}
		return null;
	}

	/** the texts of the latest dialog, or "" */
	public static String latestDialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? "" : standin.bank.TestBank.dialogText(dialog);
	}
}
