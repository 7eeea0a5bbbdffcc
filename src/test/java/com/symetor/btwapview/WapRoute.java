package com.symetor.btwapview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.biz.transfer.Lvl2MenuListActivity;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.mbs.main.StartRun;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;

import standin.bank.TestBank;

/**
 * Test support for the btwap pages: the user's way in (launcher, a home turnplate menu, its
 * second-level entry), and reading, typing and tapping on the pages and dialogs the renderer draws.
 */
public final class WapRoute {

	private WapRoute() {
	}

	/** Starts the app and opens the home turnplate menu plate (e.g. "特色服务"). */
	public static MainActivity openPlate(String plate) {
		MainActivity main = StartRun.launch();
		HomeActivity home = StartRun.home(main);
		TextView label = StartRun.findText(home.getWindow().getDecorView(), plate);
		assertNotNull(plate + " on the turnplate", label);
		// the plate button takes clicks on its icon, the view next to the label
		((ViewGroup) label.getParent()).getChildAt(0).performClick();
		assertTrue("the second-level menu opens",
				StartRun.await(() -> StartRun.topPage(main, "other_id") instanceof Lvl2MenuListActivity));
		return main;
	}

	/** the btwap page on top of the business group once it shows text */
	public static BTCBankActivity page(MainActivity main, String text) {
		Supplier<Boolean> shown = () -> StartRun.topPage(main, "other_id") instanceof BTCBankActivity
				&& StartRun.findText(StartRun.topPage(main, "other_id").getWindow().getDecorView(), text) != null;
		Activity top = StartRun.topPage(main, "other_id");
		assertTrue("btwap page with " + text + ", top is " + top
				+ (top == null ? "" : ": " + StartRun.visibleTexts(top.getWindow().getDecorView())), StartRun.await(shown));
		return (BTCBankActivity) StartRun.topPage(main, "other_id");
	}

	/** Clicks the view showing text under root (or the nearest ancestor that takes clicks). */
	public static void click(View root, String text) {
		assertTrue(text + " shown: " + StartRun.visibleTexts(root),
				StartRun.await(() -> StartRun.findText(root, text) != null));
		View v = StartRun.findText(root, text);
		while (!v.hasOnClickListeners()) {
			ViewParent parent = v.getParent();
			assertTrue(text + " takes clicks", parent instanceof View);
			v = (View) parent;
		}
		v.performClick();
	}

	/** Types text into the page's input named name (its view id is the name's hash). */
	public static void type(Activity page, String name, String text) {
		EditText edit = (EditText) page.findViewById(Math.abs(name.hashCode()));
		assertNotNull("input " + name, edit);
		edit.setText(text);
	}

	/** Opens the picker showing shown and picks the entry option from its list. */
	public static void pick(Activity page, String shown, String option) {
		click(page.getWindow().getDecorView(), shown);
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("the picker opens", popup);
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (option.equals(((TextView) row.findViewById(R.id.tv_space_balance_item)).getText().toString())) {
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				assertTrue(option + " shown", StartRun.await(() -> StartRun.findText(page.getWindow().getDecorView(), option) != null));
				return;
			}
		}
		throw new AssertionError(option + " not in the picker");
	}

	/** Taps the back button in the page's title bar. */
	public static void back(Activity page) {
		ViewGroup title = (ViewGroup) page.findViewById(R.id.title);
		for (int i = 0; i < title.getChildCount(); i++) {
			if (title.getChildAt(i) instanceof Button) {
				title.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no back button in the title bar");
	}

	/** Waits for a showing dialog whose texts contain text and returns it. */
	public static Dialog dialog(String text) {
		Supplier<Boolean> shown = () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& TestBank.dialogText(ShadowDialog.getLatestDialog()).contains(text);
		assertTrue("dialog with " + text + ": "
				+ (ShadowDialog.getLatestDialog() == null ? "none" : TestBank.dialogText(ShadowDialog.getLatestDialog())),
				StartRun.await(shown));
		return ShadowDialog.getLatestDialog();
	}
}
