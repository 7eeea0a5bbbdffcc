package com.symetor.account.eaccount.uploadidcard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.security.Policy;
import java.security.ProtectionDomain;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * ID-card pictures for an e-account (menu e_ezhsfzsc): three pictures picked from the
 * gallery are zipped, encrypted and uploaded with the holder's mobile number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class EAccountUploadIdCardTest {

	private BankServer server;

	private MainActivity main;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreProvider.files.clear();
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// the page checks its file deletes with a SecurityManager, whose checks always pass on
		// Android; on the test JVM the default policy would refuse them
		Policy.setPolicy(new Policy() {
			@Override
			public boolean implies(ProtectionDomain domain, Permission permission) {
				return true;
			}
		});
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private BankData.Account eAccount() {
		return server.data().findAccount(server.data().findCustomer("13600136001"), "6236680010000012345");
	}

	/** the system's media store, as far as the gallery's answers need it: a picture's file by its uri */
	public static class MediaStoreProvider extends ContentProvider {
		static final List<String> files = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { files.get(Integer.parseInt(uri.getLastPathSegment())) });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** a picture as the gallery hands it back: its media store uri */
	private static Uri picture(String name) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.LTGRAY);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		MediaStoreProvider.files.add(file.getAbsolutePath());
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				String.valueOf(MediaStoreProvider.files.size() - 1));
	}

	private EAccountUpLoadIDCardAct openUpload() {
		main = StartRun.launch();
		AccountsRoute.openPlate(main, "e账户");
		AccountsRoute.tap(main, "上传身份证");
		return AccountsRoute.awaitPage(main, EAccountUpLoadIDCardAct.class);
	}

	/** taps the slot, 从相册选择, and the gallery returns the picture */
	private static void pick(EAccountUpLoadIDCardAct page, int slot, Uri picture) {
		page.findViewById(slot).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_gallery).performClick();
		page.onActivityResult(65289, Activity.RESULT_OK, new Intent().setData(picture));
	}

	@Test
	public void picturesReachTheBank() throws IOException {
		EAccountUpLoadIDCardAct page = openUpload();
		pick(page, R.id.top_right_image, picture("front"));
		pick(page, R.id.buttom_right_image, picture("back"));
		pick(page, R.id.middle_right_image, picture("hand"));
		((EditText) page.findViewById(R.id.phone_edit)).setText("13600136001");
		page.findViewById(R.id.submit).performClick();

		EAccountUpLoadIDCardSuccessAct done = AccountsRoute.awaitPage(main, EAccountUpLoadIDCardSuccessAct.class);
		AccountsRoute.assertShown(done, "身份证影像上传成功");
		assertTrue(StartRun.await(() -> eAccount().idImagesUploaded));
	}

	@Test
	public void mobileWithoutEAccountIsRefused() throws IOException {
		EAccountUpLoadIDCardAct page = openUpload();
		pick(page, R.id.top_right_image, picture("front"));
		pick(page, R.id.buttom_right_image, picture("back"));
		pick(page, R.id.middle_right_image, picture("hand"));
		((EditText) page.findViewById(R.id.phone_edit)).setText("13800138000");
		page.findViewById(R.id.submit).performClick();
		AccountsRoute.awaitDialog("该手机号未绑定e账户");
		assertFalse(eAccount().idImagesUploaded);
	}

	@Test
	public void allThreePicturesAreNeeded() throws IOException {
		EAccountUpLoadIDCardAct page = openUpload();
		pick(page, R.id.top_right_image, picture("front"));
		((EditText) page.findViewById(R.id.phone_edit)).setText("13600136001");
		page.findViewById(R.id.submit).performClick();
		AccountsRoute.awaitDialog("请先添加相应的身份证证件照片");
	}
}
