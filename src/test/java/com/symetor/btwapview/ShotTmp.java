package com.symetor.btwapview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.symetor.biz.MainActivity;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.bank.BankServer;
import standin.bank.TestBank;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class ShotTmp {
	static void shot(View decor, String name) throws Exception {
		StartRun.await(() -> true);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (OutputStream os = new FileOutputStream(new File("/tmp/" + name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}

	@Test
	public void run() throws Exception {
		BankServer server = TestBank.start();
		try {
			MainActivity main = WapRoute.openPlate("特色服务");
			shot(main.getWindow().getDecorView(), "btw0");
			WapRoute.click(main.getWindow().getDecorView(), "理财收益试算");
			BTCBankActivity page = WapRoute.page(main, "请选择理财产品：");
			WapRoute.type(page, "AMOUNT", "2000");
			shot(main.getWindow().getDecorView(), "btw1");
			WapRoute.click(page.getWindow().getDecorView(), "试算");
			android.app.Dialog d = WapRoute.dialog("起购");
			shot(d.getWindow().getDecorView(), "btw2");
			TestBank.findByText(d, "确定").performClick();
			WapRoute.type(page, "AMOUNT", "");
			WapRoute.click(page.getWindow().getDecorView(), "试算");
			d = WapRoute.dialog("不能为空");
			shot(d.getWindow().getDecorView(), "btw2b");
			TestBank.findByText(d, "确认").performClick();
			WapRoute.type(page, "AMOUNT", "200000");
			WapRoute.click(page.getWindow().getDecorView(), "试算");
			WapRoute.page(main, "预期收益：1,578.08元");
			shot(main.getWindow().getDecorView(), "btw3");
		} finally {
			server.stop();
		}
	}
}
