package com.symetor.mbs.wandianditu;

import android.app.Activity;

import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.StartRun;
import com.symetor.menu.MenuAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.bank.TestBank;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = { com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority.class, com.symetor.mbs.main.ShadowGroupChildActivity.class, com.symetor.mbs.main.ShadowGroupActivityGroup.class })
public class BranchProbeTest {
	static void dump(MainActivity main, String tag) {
		StartRun.await(() -> false);
		for (String g : new String[] { "home_id", "other_id" }) {
			Activity top = StartRun.topPage(main, g);
			System.out.println("PROBE " + tag + " " + g + "=" + top);
			if (top != null) System.out.println("PROBE texts " + StartRun.visibleTexts(top.getWindow().getDecorView()));
		}
		android.content.Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("PROBE started " + next);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) System.out.println("PROBE dialog " + TestBank.dialogText(d));
	}

	@Test
	public void probe() throws Exception {
		if (System.getProperty("probe.log") != null) ShadowLog.stream = System.out;
		TestBank.start();
		MainActivity main = StartRun.launch();
		for (String step : System.getProperty("probe.steps", "code:map_query").split(",")) {
			try {
				if (step.startsWith("code:")) {
					MenuAction.startAction(StartRun.home(main), step.substring(5), null);
				} else if (step.startsWith("tap:")) {
					Activity top = StartRun.topPage(main, "other_id");
					if (top == null || !top.getWindow().getDecorView().isShown()) top = StartRun.topPage(main, "home_id");
					com.symetor.creditcar.CardRoute.click(top.getWindow().getDecorView(), step.substring(4));
				} else if (step.startsWith("short:")) {
					int pos = Integer.parseInt(step.substring(6));
					java.lang.reflect.Field f = com.symetor.biz.home.HomeActivity.class.getDeclaredField("shortcutMenu");
					f.setAccessible(true);
					Object menu = f.get(StartRun.home(main));
					java.lang.reflect.Field l = menu.getClass().getDeclaredField("menuItemClickListener");
					l.setAccessible(true);
					((com.symetor.comm.ui.ShortcutMenu.ItemClickListener) l.get(menu)).onClick(null, pos);
				}
			} catch (Throwable t) {
				t.printStackTrace(System.out);
			}
			dump(main, step);
		}
	}
}
