/*
 * Signs a '#'-separated link with a hardware key driver picked per vendor id. doStartLink shows a
 * confirm dialog, and on "continue" it reads the device number from the link and picks the "hdzb"
 * or "tdr" driver through loadVenderLibrary. It then runs strdecode, getLinkParams and link, which
 * calls CCBSign. The driver comes from an asset jar and reflection, and getUKeyObj caches it per
 * vendor id. Static fields carry state between the steps: keyInterface must be loaded before link
 * or openKeyTool use it, and isSign blocks new sign requests while one is pending.
 */
package com.symetor.ibank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.symetor.UKey.CCBUKeyInterface;
import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.login.LoginLauncher;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public abstract class IbankUtil {

	/**
	 * Holds the driver most recently returned to loadVenderLibrary; link and keyTool call through
	 * it, so a successful load must come first.
	 */
	public static CCBUKeyInterface keyInterface = null;
	/**
	 * Becomes true once CCBSign has been issued and is cleared by its callback or by
	 * errorCodeHandler; while it is true, doStartLink does nothing and never calls its callback.
	 */
	public static boolean isSign = false;
	private static final String SPLIT_RLUE = "#";
	/**
	 * Starts as the application context; doStartLink and openKeyTool replace it, and dialogs,
	 * driver loading, signing and keyboard hiding all use whichever value was set last.
	 */
	private static Context mContext = CcbApplication.jsonResults().context;
	/**
	 * Loaded drivers keyed by vendor id; getUKeyObj creates the map on its first call.
	 */
	public static Map<String, CCBUKeyInterface> uKeyMap;

	/**
	 * Every message clears isSign; codes 0 and 8195 are only logged, and any other code shows a
	 * dialog with the text VoiceResultError returns for it.
	 */
	private static Handler errorCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isSign = false;
			if (msg.what == 0) {
				Logger.debug("------------>>>验签成功");
			} else if (msg.what == 8195) {

				Logger.debug("------------>>>用户取消操作");
			} else {
				RequestHelper.showMessageDialog(mContext, null, VoiceResultError.getErrorMsg(msg.what));
			}
		}
	};

	private static String signOri = "";

	private static String ukeyID = "";

	private static String random = "";

	/**
	 * Reports failure as false instead of throwing; if the load throws, keyInterface keeps its
	 * previous value, while a null result overwrites it with null.
	 */
	public static boolean loadVenderLibrary(Context context, String ukeyOrigID){
		boolean isload = false;
		try {
			keyInterface = getUKeyInstance(context, ukeyOrigID);
			if (null == keyInterface) {// 加载驱动库失败
				Logger.error("keyInterface==null");
			} else {
				isload = true;
			}
		} catch (Exception e) {
			Logger.error("加载通用盾接口失败,err"+e.toString());
		}
		return isload;
	}

	public static CCBUKeyInterface getUKeyInstance(Context context, String ukeyOrigID)
			throws Exception{
		return getUKeyObj(context, ukeyOrigID);
	}

	/**
	 * 安装动态库
	 *
	 * @param ctx 上下文
	 * @param ukeyOrigId 动态库的后缀名，原始厂商Id
	 * @return String 动态库文件路径
	 */
	private static String install(Context ctx, String ukeyOrigId)
			throws Exception {
		// Copies the asset "CCBBank_<id>.jar" into the app files dir, overwriting any earlier
		// copy, and returns its absolute path.
		InputStream in = null;
		FileOutputStream outstream = null;
		try {
			final String libName = "CCBBank_" + ukeyOrigId
					+ ".jar";
			in = ctx.getResources().getAssets().open(libName);
			File downFile = new File(ctx.getFilesDir() + File.separator
					+ libName);
			outstream = new FileOutputStream(downFile);
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = in.read(buffer)) > 0) {
				outstream.write(buffer, 0, count);
			}
			return downFile.getAbsolutePath();

		} catch (Exception err) {
			Logger.error("安装动态库失败，厂商缩写Id："+ukeyOrigId+",err:"+err.toString());
			throw new Exception("安装动态库失败，厂商缩写Id："
					+ ukeyOrigId);
		}finally{
			if(outstream!=null){
				outstream.flush();
				outstream.close();
			}
			if(in!=null){
				in.close();
			}
		}
	}

	/**
	 *
	 * @param ctx 上下文
	 * @param ukeyOrigId 动态库的后缀名，原始厂商Id
	 */
	private static CCBUKeyInterface getUKeyObj(Context ctx,
                                               String ukeyOrigId) throws Exception {
		// Only non-null drivers get cached, so after a failed load the next call repeats the
		// install and the reflection.
		if (uKeyMap != null) {
			if (uKeyMap.containsKey(ukeyOrigId)) {
				return uKeyMap.get(ukeyOrigId);
			}
		} else {
			uKeyMap = new HashMap<String, CCBUKeyInterface>();
		}
		// Class.forName resolves the loader class through this class's own loader; the installed
		// file path only reaches the driver as the String argument of getInstance.
		String soPath = install(ctx, ukeyOrigId);
		Class<?> oBankLoaderClass = Class.forName("cn.com.loader."
				+ ukeyOrigId + ".CCBBankLoader");
		Method getInstanceMethod = oBankLoaderClass.getMethod("getInstance",
				Context.class, String.class);
		// getInstance is invoked as a static method, hence the null receiver.
		CCBUKeyInterface oBankLoader = (CCBUKeyInterface) getInstanceMethod
				.invoke(null, ctx, soPath);
		if (oBankLoader != null) {
			uKeyMap.put(ukeyOrigId, oBankLoader);
		}
		return oBankLoader;
	}

	public static void startLink(String signOri , LinkCallBack linkCallBack){
		doStartLink(null , signOri , linkCallBack);
	}

	public static void startLink(Context context ,String signOri , LinkCallBack linkCallBack){
		doStartLink(context , signOri , linkCallBack);
	}

	public static void doStartLink(Context context , final String signOri_in ,final LinkCallBack linkCallBack) {
		if(!isSign) {
			// A null context, or one that is the main activity, falls back to the application
			// context; any other context is cast to Activity first.
			mContext = context == null || AppHelper.isInMainActivity((Activity) context) ? CcbApplication.jsonResults().context : context;
			DialogUtil.showDialog(
					mContext,
					true,
					null,
					mContext.getResources().getDrawable(R.drawable.warning),
					"尊敬的通用盾用户，为了您的资金安全，您当前进行的交易需要使用通用盾，请确认已经插入正确的通用盾。",
					null,
					null,
					"继续",
					new DialogUtil.DialogButtonListener() {

						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
							String deviceNo = "";
							// Decoding "TEXT#A12#R9" splits it into TEXT, A12 and R9, and A12
							// picks the driver below; a link without '#' makes index 1 throw, so
							// deviceNo stays empty.
							try {
								// 截取设备号
								deviceNo = getLinkParams(URLDecoder.decode(signOri_in, "UTF-8"))[1];
							} catch (UnsupportedEncodingException e) {
								Logger.debug(e.toString());
							} catch (ArrayIndexOutOfBoundsException e) {
								Logger.debug("--------设备号是空的-------");
								deviceNo = "";
							}

							boolean isLoad = false;
							// A first letter of 'a' in either case loads "hdzb", and anything
							// else, including an empty device number, loads "tdr"; openKeyTool
							// applies the same rule.
							if (deviceNo.toLowerCase().startsWith("a")) {
								isLoad = loadVenderLibrary(mContext, "hdzb");
							} else {
								isLoad = loadVenderLibrary(mContext, "tdr");
							}

							if (isLoad) {
								// 将链接转码
								strdecode(signOri_in, linkCallBack);
							} else {
								// Load failure reaches the caller in the same "code,message" form
								// as a sign result, with code -1.
								linkCallBack.linkResult("-1"+","+"驱动加载失败");
								Logger.debug("------------>>>驱动加载失败");
							}
						}
					});

		}
	}

	/**
	 * URL解码
	 *
	 * @param link
	 */
	private static void strdecode(String link , LinkCallBack linkCallBack) {
		String decodeStr = link;
		try {
			// If decoding throws, the undecoded link is split as is.
			decodeStr = URLDecoder.decode(link, "UTF-8");
			Logger.debug("解码结果------------------>>>"+decodeStr);
		} catch (UnsupportedEncodingException e) {
			Logger.debug(e.toString());
		}
		String[] id = getLinkParams(decodeStr);
		// 调用link 验证过程
		link(id , linkCallBack);
	}

	/**
	 * 按 # 拆分链接参数
	 */
	private static String[] getLinkParams(String estr) {

		String[] idString = null;

		// split treats "#" as a literal here and drops trailing empty parts, so "T#K#" yields two
		// parts and link then sets random to "".
		idString = estr.split(SPLIT_RLUE);

		return idString;
	}

	private static void link(String[] id , final LinkCallBack linkCallBack) {

		// The first part is the text to sign; a missing key id or random becomes "" instead of
		// aborting.
		signOri = id[0];

		try {
			ukeyID = id[1];
		} catch (ArrayIndexOutOfBoundsException e) {
			ukeyID = "";
			Logger.debug("第二个参数为空，下标越界处理");
		}

		try {
			random = id[2];
		} catch (ArrayIndexOutOfBoundsException e) {
			random = "";
			Logger.debug("第三个参数为空，下标越界处理");
		}
		Logger.error("ukeyID=="+ukeyID);
		keyInterface.CCBSign(
				mContext,
				signOri,
				ukeyID,
				random,
				0,
				0,
				257,
				new CCBUKeyInterface.OnSafeCallback<String>() {

					@Override
					public void onResult(int what, String msg) {
						isSign = false;
						// The callback receives the driver's code and message joined by a comma,
						// for example "0,ok".
						linkCallBack.linkResult(what+","+msg);
						AppHelper.hideKeyboardForView(((Activity)mContext).getCurrentFocus());
					}
				});
		// The flag is set after the call is issued; the onResult callback clears it again.
		isSign = true;
	}

	public static void openKeyTool(Activity context){
		mContext = AppHelper.isInMainActivity(context) ? CcbApplication.jsonResults().context : context;
		String ukeyNo = new YinPinInfoUtil(mContext).getString("ukeyNo");

		// A user who is not logged in gets the login prompt with request code 800, and the method
		// returns before any driver is touched.
		if(!CcbApplication.jsonResults().loginModule()){
			Logger.error("调用登陆");
			LoginLauncher loginLauncher = new LoginLauncher(context, 800);
			loginLauncher.promptLogin(context, false);
			return ;
		}
		if(ukeyNo == null || "".equals(ukeyNo)){
			Logger.error("非通用盾客户");
			RequestHelper.showMessageDialog(mContext, "",
					"非通用盾客户无法使用该功能。");
			return ;
		}
		boolean isload;
		// The stored key number picks the vendor with the same first-letter rule as doStartLink.
		if (ukeyNo.toLowerCase().startsWith("a")) {
			isload = IbankUtil.loadVenderLibrary(mContext, "hdzb");
		} else {
			isload = IbankUtil.loadVenderLibrary(mContext, "tdr");
		}

		if (isload) {
			Logger.error("加载库："+(isload?"成功":"失败"));
			IbankUtil.keyInterface.keyTool(mContext, ukeyNo, null);
		}else{
			Logger.error("isload failed");
		}
	}
}
