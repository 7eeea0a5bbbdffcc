/*
 * Wraps the SafeUtils helpers behind a gate: checkEnvironment must run first and succeed, because
 * it sets the static verified flag that many other methods check before doing any work. When the
 * check fails, a dialog that cannot be cancelled is shown on the main thread, and its only button
 * opens the home screen and kills the process. Once verified, the methods sign, encrypt, decrypt
 * and digest data through SafeUtils, turning its sentinel results, such as "-1000" or a leading
 * '0', into "fail", null, numeric callback codes or SendTimeoutException codes. encryptText leaves
 * two random offsets in instance fields that callers read back with the getters and later pass to
 * decryptText, and saveSafeId and loadSafeId keep a string in a private file named safeid.
 */
package CCB.NETBANK.SAFE;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import CCB.NETBANK.SAFE.callback.ResultCallback;

public class SafeManager {	
	final String mapLocationAction = "MAP_LOCATION_ACTIOIN";	
	private SmsSender safeChecker = null;
	/**
	 * Static, so one successful checkEnvironment on any instance enables every SafeManager in the
	 * process, and a failed check disables them all.
	 */
	private static boolean verified = false;
	private Context context;
	/**
	 * Static cache for encryptText. It is filled lazily, holds "fail" when the package lookup
	 * failed, and each constructor resets it to "".
	 */
	private static String appSignature ="";
	/**
	 * Offsets chosen by the last encryptText call. Each call overwrites both, so a caller must
	 * read them through the getters before encrypting again.
	 */
	private int encryptoffsetG1 = 0 ;
	private int encryptoffsetG2 =0 ;
	
	private String packageName = "com.brinolin.main";
	private static final String certificate = "308202ff30820268a00302010202044e857128300d06092a864886f70d01010505003081c2310b300906035504061302434e3112301006035504080c09e58c97e4baace5b8823112301006035504070c09e58c97e4baace5b882312d302b060355040a0c24e4b8ade59bbde5bbbae8aebee993b6e8a18ce882a1e4bbbde69c89e99990e585ace58fb8312d302b060355040b0c24e4b8ade59bbde5bbbae8aebee993b6e8a18ce882a1e4bbbde69c89e99990e585ace58fb8312d302b06035504030c24e4b8ade59bbde5bbbae8aebee993b6e8a18ce882a1e4bbbde69c89e99990e585ace58fb83020170d3131303933303037333530345a180f33303131303133313037333530345a3081c2310b300906035504061302434e3112301006035504080c09e58c97e4baace5b8823112301006035504070c09e58c97e4baace5b882312d302b060355040a0c24e4b8ade59bbde5bbbae8aebee993b6e8a18ce882a1e4bbbde69c89e99990e585ace58fb8312d302b060355040b0c24e4b8ade59bbde5bbbae8aebee993b6e8a18ce882a1e4bbbde69c89e99990e585ace58fb8312d302b06035504030c24e4b8ade59bbde5bbbae8aebee993b6e8a18ce882a1e4bbbde69c89e99990e585ace58fb830819f300d06092a864886f70d010101050003818d003081890281810089fde8d6ee3026594e176827fc56cd2d89161f384e4230921af6838294eccb7592827e9d04a809b13734ebc15cf853bb42c442be4fcf8a66a0b5fee6af2cbe9dc058dccc7a6bed85ac6e7cf5d6a5dcb52b131686fa53237fde07bb2bdab6bc6e50050eeae16edaaf21bbfac7bb1212f616e0e3a49e8aaaaa13b065ba71f519a70203010001300d06092a864886f70d01010505000381810024d00a65ec9336cd8d5a1848d794039bb69c0e9cec1251432ff518fbb17efae8a9eaab71e91080ccaf1642b72b8ee263678368f2fc1302f5c0f2c48f92fe40f7b4f6fc0b12d75ed698e4e1b4c09fe0b710b26143299f1dec74f503ab9b281bda1137687efeccd2ee8523c1f70d919946a33eed41740cbbf1535fc96a3750a794";

	private String sessionId = "";
	private String userId = "";
	private String sessionToken = "";

	/** 本应用发布签名的证书（十六进制） */
	public static String getCertificate() {
		return certificate;
	}

	public static String getVersion() {
		return SafeUtils.getVersion();
	}

	public boolean checkEnvironment() {
		boolean bool = false;
		// Only a return value of exactly 1 counts as a pass. Any other value takes the failure
		// path.
		int retValue = SafeUtils.initByteNoFp(context);
		if (retValue != 1) {
			// The flag is cleared before the dialog appears, so gated calls made while the warning
			// is on screen already fail.
			verified = false;
			// The warning is posted to the main thread when called off it, and built directly
			// when called on it.
			if (!isMainThread()) {
				new Handler(context.getMainLooper()).post(new Runnable() {
						public void run() {
							showSecurityWarning();
						}
				});
			} else {
				showSecurityWarning();
			}
		} else {
			verified = true;
			bool = true;
		}
		return bool;
	}

	private void showSecurityWarning() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("提示");

		dialog.setPositiveButton("关闭",	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface paramAnonymousDialogInterface,int paramAnonymousInt) {
						goHome();
					}
				});
		// Without cancel, the back key cannot dismiss the warning, so the close button and its
		// goHome call are the only way out.
		dialog.setCancelable(false);

		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setMessage("尊敬的客户，经检测您正在使用的客户端存在安全风险，请立即关闭");
		dialog.show();
	}

	/**
	 * 64 is PackageManager.GET_SIGNATURES. The method returns the first signer's certificate as a
	 * char string, or "fail" if this package cannot be found.
	 */
	private String getAppSignature(Context paramContext) {
		String str = "fail";
		PackageManager localPackageManager = null;
		PackageInfo localPackageInfo;
		try {
			localPackageManager = paramContext.getPackageManager();
			localPackageInfo = localPackageManager.getPackageInfo(
					paramContext.getPackageName(), 64);
		} catch (NameNotFoundException localNameNotFoundException) {
			return str;
		}
		str = localPackageInfo.signatures[0].toCharsString();
		return str;
	}

	static HashMap signatureCache = new HashMap();

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the home intent start from a non-Activity context. The process
	 * is then killed, so nothing after this call runs.
	 */
	private void goHome() {
		Intent localIntent = new Intent("android.intent.action.MAIN");
		localIntent.addCategory("android.intent.category.HOME");
		localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(localIntent);
		Process.killProcess(Process.myPid());
	}

	/**
	 * Compares the current thread's id with the id of the thread that owns the application's main
	 * looper.
	 */
	private boolean isMainThread() {
		long l1 = Thread.currentThread().getId();
		long l2 = context.getApplicationContext().getMainLooper().getThread()
				.getId();
		return l1 == l2;
	}

	/**
	 * Needs no verification. The sentinel "-1000" from SafeUtils becomes "fail", and any other
	 * result passes through unchanged.
	 */
	public static String toSafeString(byte[] paramArrayOfByte) {
		String str = "fail";
		String str2 = SafeUtils.encrypt(paramArrayOfByte, 0);
		if (!str2.equals("-1000"))
			str = str2;
		return str;
	}

	public String sign(String paramString) {
		String str = "fail";
		// Null and empty input are both refused with "fail", the same value returned when
		// unverified.
		if ((!verified) || (TextUtils.isEmpty(paramString)))
			return str;
		String str2 = SafeUtils.sign(paramString);

		str = str2;
		return str;
	}

	public String encryptText(String paramString1) {
		String str = "fail";
		if (!verified)
			return str;
		str = "fail";
		try {
			if (appSignature.equals(""))
				appSignature = getAppSignature(context);
			String str1 = appSignature;
			if (!str1.equals("fail")) {
				// nextInt needs a positive bound, so the signature must be longer than 25 chars.
				// For a length of 100, G1 falls in 0..74 and G2 in 0..90. A length of 25 or less
				// makes nextInt throw, and the catch below leaves "fail".
				int i = str1.length();
				SecureRandom localSecureRandom = new SecureRandom();
				encryptoffsetG1 = localSecureRandom.nextInt(i - 25);
				encryptoffsetG2 = localSecureRandom.nextInt(i - 9);
				str = new String(SafeUtils.CCEncrypt(
						paramString1.getBytes("UTF-8"), encryptoffsetG1,
						encryptoffsetG2));
			} else {
				// This distinct value separates a failed signature lookup from the generic "fail".
				return "app_no_install";
			}
		} catch (Exception localException) {
		}
		return str;
	}

	/**
	 * paramInt1 and paramInt2 must be the offsets read from the getters after the matching
	 * encryptText. The input is turned into bytes in the platform charset, the output is decoded
	 * as UTF-8 and trimmed, and any exception gives "fail".
	 */
	public String decryptText(String paramString, int paramInt1, int paramInt2) {
		String str = "fail";
		if (!verified)
			return str;
		str = "fail";
		try {
			str = new String(SafeUtils.CCDecrypt(paramString.getBytes(),
					paramInt1, paramInt2), "utf-8").trim();
		} catch (Exception localException) {

		}
		return str;
	}

	public int getEncryptOffset1() {
		return encryptoffsetG1;
	}

	public int getEncryptOffset2() {
		return encryptoffsetG2;
	}

	public String encryptAesText(byte[] paramArrayOfByte) {
		String str = null;
		if (!verified)
			return str;
		str = null;
		byte[] arrayOfByte = SafeUtils.encryptByAESByte(paramArrayOfByte);

		// a leading '0' marks success; the rest is the encrypted text
		if (arrayOfByte[0] == 48) {
			byte[] arrayOfByte2 = new byte[arrayOfByte.length - 1];
			// Copies byte i+1 into slot i until i reaches length-1, dropping the marker, so the
			// bytes "0xyz" give "xyz". A result without a leading '0' falls through to null.
			for (int i = 0;; i++) {
				if (i >= -1 + arrayOfByte.length)
					return new String(arrayOfByte2);
				arrayOfByte2[i] = arrayOfByte[(i + 1)];
			}
		}
		return 	str;
	}

	public byte[] signBlocks(byte[][] target) {
		byte arrayOfByte[] = null;

		// An empty array or a missing verification gives null. Otherwise the combined result of
		// SafeUtils.decryptSleCombination is returned.
		if ((target.length == 0) || (!verified)) {
			return arrayOfByte;
		}
		arrayOfByte = SafeUtils.decryptSleCombination(target);
		return arrayOfByte;
	}

	/**
	 * Every outcome goes to the callback, never a return value. The codes are 1 unverified, 3 null
	 * data, 4 empty data, 8, 6, 7 and 9 for a null, "-1", "-2" or empty encryptPassword result, 5
	 * for an unparsable timestamp, 15 and 10 to 14 for a null or "-1" to "-5" digest, and 0 for
	 * success.
	 */
	public void processSignedData(byte[] paramArrayOfByte,
			String paramString1, boolean paramBoolean,
			ResultCallback paramResultCallback) {
		if (!verified) {
			paramResultCallback.onResult(1, "", "");
			return;
		}

		if (paramArrayOfByte == null) {
			paramResultCallback.onResult(3, "", "");
			return;
		}

		if (paramArrayOfByte.length == 0) {
			paramResultCallback.onResult(4, "", "");
			return;
		}

		String str1 = "";

		String str3 = SafeUtils.encryptPassword(paramArrayOfByte);
		if (str3 == null) {
			paramResultCallback.onResult(8, "", "");
			return;
		}

		if (str3.equals("-1")) {
			paramResultCallback.onResult(6, "", "");
			return;
		}

		if (str3.equals("-2")) {
			paramResultCallback.onResult(7, "", "");
			return;
		}

		if (str3.equals("")) {
			paramResultCallback.onResult(9, "", "");
			return;
		}

		SecureRandom localSecureRandom = new SecureRandom();
		StringBuffer localStringBuffer = new StringBuffer();
		int i = 0;
		// The first 15 passes each append one random digit. On the pass where i reaches 15, the
		// real work runs and the method returns from inside it.
		while (true) {

			if (i >= 15) {
				// A null or empty timestamp becomes "null" in both fields. Otherwise it must parse
				// as yyyyMMddHHmmssSSS, and str1 becomes that timestamp followed by the 15 random
				// digits.
				if ((paramString1 == null) || ("".equals(paramString1))) {
					paramString1 = "null";
					str1 = "null";
				} else {
					SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
							"yyyyMMddHHmmssSSS");
					try {
						localSimpleDateFormat.parse(paramString1);
					} catch (ParseException localParseException) {
						paramResultCallback.onResult(5, "", "");
						return;
					}
					String str2 = paramString1 + localStringBuffer;

					str1 = str2;
				}
				String str4 = "1.0.0.1|" + str3 + "|" + paramString1 + "|"
						+ str1;
				String str5 = digest(str4.getBytes());
				if (str5 == null) {
					paramResultCallback.onResult(15, "", "");
					return;
				}
				if (str5.equals("-1")) {
					paramResultCallback.onResult(10, "", "");
					return;
				}
				if (str5.equals("-2")) {
					paramResultCallback.onResult(11, "", "");
					return;
				}
				if (str5.equals("-3")) {
					paramResultCallback.onResult(12, "", "");
					return;
				}
				if (str5.equals("-4")) {
					paramResultCallback.onResult(13, "", "");
					return;
				}
				if (str5.equals("-5")) {
					paramResultCallback.onResult(14, "", "");
					return;
				}
				// With paramBoolean false, the third callback value is null and no second token is
				// built.
				if (!paramBoolean) {
					paramResultCallback.onResult(0, str5, null);
					return;
				}
				StringBuffer localStringBuffer2 = new StringBuffer();
				// Four random digits are collected. The double MD5 of the raw data, a '|', and
				// those digits are then AES-encrypted to form the third callback value.
				for (int j = 0;; j++) {
					if (j >= 4) {
						String str6 = SafeUtils.encryptByAESString(SafeUtils.md5Hash(SafeUtils.md5Hash(paramArrayOfByte)
								.getBytes())
								+ "|"
								+ localStringBuffer2);

						paramResultCallback.onResult(0, str5, str6);
						return;
					}
					int k = localSecureRandom.nextInt(10);
					localStringBuffer2.append(String.valueOf(k));
				}
			}
			int ii = localSecureRandom.nextInt(10);
			localStringBuffer.append(String.valueOf(ii));
			++i;
		}
	}

	/**
	 * Returns -1 when unverified, 0 when the first '|'-separated fields of the two decrypted
	 * strings match, and 1 otherwise. The brackets make '|' a literal rather than regex
	 * alternation.
	 */
	public int compareSigns(String paramString1, String paramString2) {
		if (!verified)
			return -1;

		String str1 = SafeUtils.decryptByAESString(paramString1);
		String str2 = SafeUtils.decryptByAESString(paramString2);
		String[] arrayOfString1 = str1.split("[|]");
		String[] arrayOfString2 = str2.split("[|]");

		if (!arrayOfString1[0].equals(arrayOfString2[0]))
			return 1;

		return 0;
	}

	/**
	 * Needs no verification. The sentinel "-1000" becomes "fail". processSignedData checks this
	 * result for "-1" to "-5".
	 */
	public String digest(byte[] paramArrayOfByte) {
		String str = "fail";
		String str2 = SafeUtils.decryptKeyboard(paramArrayOfByte, 0);

		return str2.equals("-1000") ? str : str2;
	}

	/**
	 * The first array holds a package name in the platform charset. That package must be
	 * installed, or the lookup throws and the result is false, and SafeUtils.clientVerify must
	 * then return 1.
	 */
	public boolean verifyClient(byte[] paramArrayOfByte1,
			byte[] paramArrayOfByte2, Context paramContext) {
		if (!verified)
			return false;
		String str = new String(paramArrayOfByte1);
		PackageManager localPackageManager = paramContext.getPackageManager();
		try {
			localPackageManager.getPackageInfo(str, 64);

			if (SafeUtils.clientVerify(paramArrayOfByte1, paramArrayOfByte2,
					paramContext) != 1)
				return false;
		} catch (NameNotFoundException localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
			return false;
		}
		return true;
	}

	public String encryptAes(String key, String strSrc, byte[] iv)
			throws SendTimeoutException {
		if (!verified)
			return null;
		String resultGCM = SafeUtils.AESByteEncryptC(key, strSrc, iv);// 加密后
		byte[] resultGCMByte = resultGCM.getBytes();
		// A leading '0' (byte 48) marks success and is stripped. Any other result throws code
		// 1048612, with the full result in the message.
		if (resultGCMByte[0] == 48) {
			return resultGCM.substring(1);
		} else {
		throw new SendTimeoutException("加密失败，加密错误码为："+new String(resultGCMByte), 1048612L);
		}
	}

	/**
	 * Throws code 1048609 when unverified and 1048615 when the file cannot be created. Mode 0 is
	 * MODE_PRIVATE, which truncates, so each call replaces the stored id rather than appending to
	 * it.
	 */
	public void saveSafeId(String paramString) throws SendTimeoutException, IOException 
	{
		FileOutputStream localFileOutputStream = null;
		
		if(!verified){
			throw new SendTimeoutException("未通过自校验", 1048609L);
		}
		
		String str1 = File.separator;
		String str2 = context.getFilesDir().getAbsolutePath();
		String str3 = "safeid";
		String str4 = str2 + str1 + str3;
		File localFile = new File(str4);
		if(!localFile.exists() && !localFile.createNewFile())
		{
			throw new SendTimeoutException("创建文件失败", 1048615L);
		}
		String str = "safeid";
		int i = 0;
		localFileOutputStream = this.context.openFileOutput(str, i);
		byte[] arrayOfByte = paramString.getBytes();
		localFileOutputStream.write(arrayOfByte);
		if (localFileOutputStream != null)
			localFileOutputStream.close();
	}

	/**
	 * Needs no verification. A missing file throws 1048609, the same code saveSafeId uses when
	 * unverified. The contents are read in 8-byte chunks, and each chunk is decoded separately in
	 * the platform charset.
	 */
	public String loadSafeId() throws SendTimeoutException, IOException {
		FileInputStream localFileInputStream = null;
		String str1 = File.separator;
		String str2 = context.getFilesDir().getAbsolutePath();
		String str3 = "safeid";
		String str4 = str2 + str1 + str3;
		File localFile = new File(str4);
		if (!localFile.exists()) {
			throw new SendTimeoutException("不存在id", 1048609L);
		}
		String str = "safeid";
		localFileInputStream = this.context.openFileInput(str);
		byte[] arrayOfByte = new byte[8];
		StringBuffer localStringBuffer = new StringBuffer();
		localFileInputStream.available();
		for (int i = localFileInputStream.read(arrayOfByte);; i = localFileInputStream.read(arrayOfByte)) {
			if (i == -1)
				break;
			localStringBuffer.append(new String(arrayOfByte, 0, i));
		}
		if (localFileInputStream != null)
			localFileInputStream.close();
		return localStringBuffer.toString();
	}

	/**
	 * Resets the static signature cache so the next encryptText reads it again through this
	 * context. The verified flag is left unchanged.
	 */
	public SafeManager(Context paramContext) {
		context = paramContext;
		appSignature = "";
		safeChecker = new SmsSender(paramContext);
		return;
	}

	/**
	 * 安全库操作失败, code为错误码
	 */
	public static class SendTimeoutException extends Exception {
		private final long code;

		public SendTimeoutException(String message, long code) {
			super(message);
			this.code = code;
		}

		public long getCode() {
			return code;
		}
	}

}
