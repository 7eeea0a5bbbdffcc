package com.symetor.mbs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.biz.MainActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.biz.home.HomeContainer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Test support for the start chain: starts the app the way the launcher does (the manifest's
 * MAIN/LAUNCHER intent -> StartActivity -> guide pages on the first start, a start-up skin ->
 * MainActivity) and finds the pages that MainActivity's groups show.
 */
public final class StartRun {

	private StartRun() {
	}

	/** the launcher's intent for this app, resolved from the manifest */
	public static Intent launcherIntent() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("the manifest names a MAIN/LAUNCHER activity", intent);
		return intent;
	}

	/**
	 * Starts from the launcher intent and returns MainActivity once its home group shows
	 * HomeActivity.
	 */
	public static MainActivity launch() {
		return launch(launcherIntent());
	}

	/** as launch(), from the given launcher intent (e.g. with the extras another app hands over) */
	public static MainActivity launch(Intent launcher) {
		assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
		Robolectric.buildActivity(StartActivity.class, launcher).setup();

		Intent next = awaitStarted();
		if (ActEntry.class.getName().equals(next.getComponent().getClassName())) {
			// first start of this version: the guide pages, left with their "立即体验" button
			Activity entry = Robolectric.buildActivity(ActEntry.class, next).setup().get();
			entry.findViewById(com.brinolin.main.R.id.entry_continue).performClick();
			next = awaitStarted();
		}
		if (ActSkin.class.getName().equals(next.getComponent().getClassName())) {
			// a skin campaign the bank put in the local table: the skin screen goes on to the home
			Robolectric.buildActivity(ActSkin.class, next).setup();
			next = awaitStarted();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		await(() -> home(main) != null);
		assertNotNull("home page shown in the home group", home(main));
		return main;
	}

	/** the next activity the app started (off the groups), waiting for background threads */
	public static Intent awaitStarted() {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] found = new Intent[1];
		await(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertNotNull("an activity was started", found[0]);
		return found[0];
	}

	/** Runs the main looper until condition holds or 30 s pass. */
	public static boolean await(Supplier<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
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

	/** HomeActivity inside MainActivity's "home_id" group, or null */
	public static HomeActivity home(MainActivity main) {
		Activity group = main.getLocalActivityManager().getActivity("home_id");
		if (!(group instanceof HomeContainer)) {
			return null;
		}
		Activity page = ((HomeContainer) group).getLocalActivityManager().getCurrentActivity();
		return page instanceof HomeActivity ? (HomeActivity) page : null;
	}

	/** the page on top of the group MainActivity shows under id ("home_id" or "other_id") */
	public static Activity topPage(MainActivity main, String id) {
		Activity group = main.getLocalActivityManager().getActivity(id);
		if (!(group instanceof ActivityGroup)) {
			return null;
		}
		return ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
	}

	/** texts of the TextViews (buttons too) that are shown under root, in layout order */
	public static List<String> visibleTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (!text.isEmpty()) {
				texts.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** the shown TextView under root whose text is text, or null */
	public static TextView findText(View root, String text) {
		if (!root.isShown()) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
