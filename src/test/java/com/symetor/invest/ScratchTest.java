package com.symetor.invest;

import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.StartRun;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.bank.TestBank;

public class ScratchTest extends InvestTestBase {
	@Test
	public void explore() throws Exception {
		String entry = System.getProperty("entry", "基金投资");
		MainActivity main = InvestRoute.open(System.getProperty("plate", "投资理财"), entry);
		for (int i = 0; i < 4; i++) {
			long end = System.currentTimeMillis() + 1500; StartRun.await(() -> System.currentTimeMillis() > end);
			System.out.println("== top: " + StartRun.topPage(main, "other_id"));
			System.out.println("== texts: " + StartRun.visibleTexts(main.getWindow().getDecorView()));
			if (ShadowDialog.getLatestDialog() != null) System.out.println("== dialog: " + TestBank.dialogText(ShadowDialog.getLatestDialog()) + ShadowDialog.getLatestDialog().isShowing());
			android.content.Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			System.out.println("== started: " + next);
			android.app.Activity top = StartRun.topPage(main, "other_id");
			System.out.println("== all: " + InvestRoute.allTexts(top.getWindow().getDecorView()));
			listViews(top.getWindow().getDecorView());
			if (ShadowDialog.getLatestDialog() != null) System.out.println("== dialog class: " + ShadowDialog.getLatestDialog().getClass() + " " + InvestRoute.allTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().contains("Login")) {
				InvestRoute.logInForPage(main);
			}
		}
	}

	static void listViews(android.view.View v) {
		if (v instanceof android.widget.AdapterView) {
			android.widget.AdapterView<?> a = (android.widget.AdapterView<?>) v;
			System.out.println("== list " + v.getResources().getResourceEntryName(v.getId()) + " count=" + (a.getAdapter() == null ? -1 : a.getAdapter().getCount()) + " children=" + a.getChildCount() + " shown=" + v.isShown() + " h=" + v.getHeight());
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) listViews(((android.view.ViewGroup) v).getChildAt(i));
		}
	}
}
