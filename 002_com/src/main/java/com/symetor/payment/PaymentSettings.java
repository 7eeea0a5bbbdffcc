/*
 * Holds process-wide payment configuration and state as mutable static fields: server endpoints,
 * session and merchant identifiers, feature and mode flags, Android contexts, and current card and
 * request data. Other classes read and write these fields directly, so the values last for the
 * life of the process. Its helpers cache the card's selected aid across calls to a PbocBsp
 * instance, build six-digit trace numbers, read the app's package version, warn when the network
 * is down, and store or resolve the default payment method.
 */
package com.symetor.payment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.symetor.cache.CardListCache;
import com.symetor.hce.PBOCHCE.BaseActivity.HceManager;
import com.symetor.hce.PBOCHCE.settings.SecurePrefs;
import com.symetor.helper.DialogHelper;
import com.symetor.helper.NetworkChecker;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBsp;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocConfig;
import com.symetor.mobilepay.dependent.common.CardInfo;
import com.symetor.mobilepay.dependent.logging.Logger;

import java.util.Random;

public class PaymentSettings {
	/**
	 * 保存上次选中的卡的存储键
	 */
	public static String recentCardKey = "recentcard";
    public static String internetPosUrl="http://203.0.113.1:8001/app/InternetPosServlet";
    public static String icClientUrl="http://203.0.113.1:8001/app/ICClientServlet";
    /**
     * 协议版本
     */
    public static String protocolVersion="V5";

    /**
     * 默认用户
     */
    public static String userId = "";
    public static String sessionKey="";
    public static String merchantId="1201010000000003";
    public static boolean debugMode = true;
    public static boolean logEnabled = true;
    public static final byte[] emptyBytes = new byte[]{};
    /**
     * 当前上下文
     */
    public static Context appContext = null;
    public static Context baseContext = null;
    public static boolean pbocEnabled = false;
    public static boolean nfcEnabled = false;
    public static boolean hceEnabled = false;
    /**
     * SD卡是否已连接成功过
     */
    public static boolean sdReady = false;
    /**
     * 是否插有SD卡
     */
    public static boolean hasSdcard = false;
    /**
     * 脱机模式：不发联机请求
     */
    public static boolean offlineMode = false;
    /**
     * 最近一次网络检测的结果
     */
    public static boolean networkAvailable = false;
    /**
     * 按过Home键或关过屏幕，回到前台时需重新校验
     */
    public static boolean homeFlag = false;
    /**
     * 行业充值选卡时转发原页面的全部参数
     */
    public static boolean useOriginalExtras = false;
    /**
     * 标题栏右侧按钮是否显示
     */
    public static boolean showRightButton = false;
    /**
     * 上次刷卡AID
     */
    private static String cachedCardAid = "";
    /**
     * 读卡器是否可用
     */
    public static boolean cardReaderEnabled = false;
    public static boolean cardSwiping = false;
    public static boolean keyLoaded = true;
    public static boolean debugOverride = false;
    public static PbocConfig cardChannel = new PbocConfig(0);
    public static PowerManager powerManager = null;
    public static PowerManager.WakeLock wakeLock = null;

    /**
     * 请求序号
     */
    public static String requestIdSeq = "";
    public static String currentCardNo = "";
    public static CardInfo currentCardInfo = null;
    public static String cardStatus = "0";
    public static int lastErrorCode = -1;
    public static String osVersion = Build.VERSION.RELEASE;

    public static String defaultAidCode = "0201000000000A62";
    /**
     * Values longer than two characters are returned from memory without touching the card; an
     * empty or two-character value makes it fetch the instance's default aid and reset the SDK. If
     * that throws, the error is logged and the old value, empty at start, is returned.
     */
    public static String getCachedCardAid(PbocBsp instance) {
        if (cachedCardAid.length() > 2) {
            return cachedCardAid;
        }
        try {
            cachedCardAid = instance.getDefaultAid();
            instance.resetSdk();
        } catch (Exception e) {
            Logger.logInfo(e.toString());
        }
        return cachedCardAid;
    }

    /**
     * 保存卡信息
     */
    public static void setCachedCardAid(String cardAidName, PbocBsp instance) {
        // The cache changes only after sendSelectedData succeeds, so a failed send keeps the
        // previous aid; a failure in resetSdk happens after the cache has already been updated.
        try {
            instance.sendSelectedData(cardAidName);
            cachedCardAid = cardAidName;
            instance.resetSdk();
        } catch (Exception e) {
            Logger.logInfo(e.toString());
        }
    }
    /**
     * 产生6位流水号（时间加随机数的后6位）
     */
    public static String generateTraceNo() {
        // The result is the last three digits of HHmmss followed by a three-digit random part:
        // random 7 is padded to 007, at 14:25:37 the joined string is 142537007, and its last six
        // characters give 537007.
        Random rand = new Random();
        String no = "" + (Math.abs(rand.nextInt()) % 1000);
        if(no.length()==1) {
			no="00"+no;
		}else if(no.length()==2) {
			no="0"+no;
		}
        final String date = new java.text.SimpleDateFormat(
				"HHmmss").format(new java.util.Date());

        return (date+no).substring((date+no).length()-6);
    }


    public static String getAppVersionName() {
        // Needs appContext to be set; if the package lookup fails, the default 1.0.0 is returned.
        String versionName = "1.0.0";
        Context context = PaymentSettings.appContext;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    public static int getAppVersionCode() {
        // Needs appContext to be set; if the package lookup fails, 0 is returned.
        int versionCode = 0;
        Context context = PaymentSettings.appContext;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {

            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }
    /**
     * 检查网络
     */
    public static boolean checkNetworkAvailable(final Activity ctx) {
        // Returns false at once when no network is found, while the dialog stays open; its first
        // button opens the system settings screen and the second only dismisses the dialog.
        if(!  NetworkChecker.isNetworkConnected(ctx) ){

            DialogHelper.showAlert(ctx, "无法检测到可用网络，请进行网络设置", true, false, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_SETTINGS);
                    ctx.startActivity(intent);
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                    }
                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                    }
                }
            }, "设置网络", "取消");
            return false;


        }
        return true;
    }


    /*
     * 获得默认使用的支付方式
     */
    public static String getDefaultPayment(Context context){
        // The checks run in order: with no default HCE pay number the result is SD, then an empty
        // primaryCache gives HCE, and only after that is the stored choice read, defaulting to
        // HCE.
        if(TextUtils.isEmpty(HceManager.instance.getDefaultPayNum())){
            return "SD";
        }
        if(CardListCache.primaryCache.size()<=0)
            return "HCE";
        return SecurePrefs.getSecureString(context,"defaultPayment","HCE");
    }
    /*
     * 设置默认的支付方式
     */
    public static void setDefaultPayment(Context context, String value){
        // Stored under the key that getDefaultPayment reads, but that value is returned only when
        // both of its earlier checks pass.
        SecurePrefs.putSecureString(context, "defaultPayment", value);
    }
}
