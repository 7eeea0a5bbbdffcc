package cn.com.loader.tdr;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symetor.UKey.CCBUKeyInterface;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the 通用盾 (the bank's signing key the phone talks to) and its vendor's driver, which
 * IbankUtil loads by this name after copying the asset CCBBank_tdr.jar (an empty placeholder here;
 * this class is on the class path). The key plugged in (plug) holds its device number and a secret
 * derived from it under the issuer's master key, which the bank stand-in derives too (sign). CCBSign
 * answers a moment later on the main thread, as the device does: 0 and the key's signature (hex
 * HMAC-SHA1 of the data and the random under its secret). keyTool shows the key's tool with its
 * device number.
 */
public final class CCBBankLoader implements CCBUKeyInterface {

	private static String plugged = "UK0100067890";

	public static CCBBankLoader getInstance(Context context, String driverPath) {
		return new CCBBankLoader();
	}

	/** Plugs in the key of that device number. */
	public static synchronized void plug(String deviceNo) {
		plugged = deviceNo;
	}

	private static synchronized String plugged() {
		return plugged;
	}

	/** the signature of data and random by the key of that device number */
	public static String sign(String deviceNo, String data, String random) {
		try {
			Mac issuer = Mac.getInstance("HmacSHA256");
			issuer.init(new SecretKeySpec("UKEY ISSUER MK 1".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			Mac key = Mac.getInstance("HmacSHA1");
			key.init(new SecretKeySpec(issuer.doFinal(deviceNo.getBytes(StandardCharsets.UTF_8)), "HmacSHA1"));
			StringBuilder hex = new StringBuilder();
			for (byte b : key.doFinal((data + random).getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void getSN(Context context, OnSafeCallback<String> callback) {
		answer(callback, plugged());
	}

	@Override
	public void keyTool(Context context, String request, OnSafeCallback<String> callback) {
		new AlertDialog.Builder(context).setTitle("通用盾工具").setMessage("设备号：" + plugged())
				.setPositiveButton("确定", null).show();
	}

	@Override
	public void CCBSign(Context context, String data, String text, String extra, int keyType, int certType,
			int hashType, OnSafeCallback<String> callback) {
		answer(callback, sign(plugged(), data, extra));
	}

	@Override
	public void setDisplayLanguage(Context context, int langType, OnSafeCallback<String> callback) {
		answer(callback, "");
	}

	@Override
	public String getVersion(Context context) {
		return "1.0";
	}

	private static void answer(final OnSafeCallback<String> callback, final String result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(UKeyException.CCB_OK, result);
			}
		});
	}
}
