/*
 * Serializable holder of device and app details in public fields. The OS version, platform and
 * model fields are filled from android.os.Build each time an instance is created. The other fields
 * start null until a caller assigns them.
 */
package com.symetor.mobile.platform.bean;

import android.content.Context;
import android.os.Build;

import com.edog.ELibrary;

import java.io.Serializable;

public class AppInfo implements Serializable{
    /**
     * A fixed serialVersionUID keeps the serialized form readable even if the class is recompiled.
     */
    private static final long serialVersionUID = 1L;  
	static{ELibrary.getLibrary().i1("MjY4NDM2OTcx");};
	public String mDeviceId ;//设备号
    public String mAppName;   //App名称 
    public String mPackageName; //包名
    public String mVersionName;//版本名称
    public String mVersionCode;//版本号
    /**
     * Holds the same text as mPlatform, for example "Android 11" on a device whose release string
     * is "11".
     */
    public String mSysVersionName = "Android " +android.os.Build.VERSION.RELEASE;//操作系统版本
    public String mPageVersion = "brinolin";//页面标示 固定为 brinolin
    public String mResolution;//分辨率
    /**
     * Joins model, SDK level and release with commas; for model "X", SDK_INT 30 and release "11"
     * it gives "X,30,11".
     */
    public String mModel = android.os.Build.MODEL+","+android.os.Build.VERSION.SDK_INT+","+android.os.Build.VERSION.RELEASE;//手机型号
    public String mPlatform = "Android "+ android.os.Build.VERSION.RELEASE; // 系统版本
    public String mSignatures; // 签名字符串
    public static final AppInfo getAppInfo(Context context) {
		return null;
	}
    


}
