/*
 * Declares what a UKey implementation must provide: certificate and serial-number queries, display
 * language, PIN change, signing, and energy and link status. Most queries return results
 * asynchronously through OnSafeCallback. sign, onlySign, getVersion, isUsedOTG and oriPassCheck
 * answer directly, and sign and onlySign each have an Async twin taking the same arguments plus a
 * callback. The interface holds no state and enforces no call order.
 */
package com.symetor.ibank;

import android.content.Context;

/**
 * UKey操作统一接口定义
 */
public interface IUKeyInterface {

    /**
     * Carries an int code with a typed result; the meaning of code values is left to
     * implementations.
     */
    public interface OnSafeCallback<T> {
        void onResult(int code, T results);
    }

    public void audiosetCheck(OnSafeCallback<String> callback);

    public void keyTool(Context context);

    /**
     * 获得证书
     */
    public void getCertInfo(OnSafeCallback<String[]> callback);

    /**
     * 获得证书有效期
     */
    public void getCertEndDate(OnSafeCallback<String> callback);

    /**
     * 设置显示语言
     */
    public void setDisplayLanguage(int choose,OnSafeCallback<String> callback);

    /**
     * 异步 获得序列号
     */
    public void getSN(OnSafeCallback<String> callback);
    /**
     * Takes the same callback shape as getSN; the result format is not fixed here.
     */
    public void getSNEncrypt(OnSafeCallback<String>  callback);

    /** 签名 */
    public String sign(Context context, String outData, String inData, String hash, String pass);

    /**
     * 异步签名
     */
    public void signAsync(Context context, String outData, String inData, String hash, String pass,OnSafeCallback<String> callback);

    /** 仅签名 */
    public String onlySign(Context context,String outData, String inData, String hash, String pass);

    /**
     * 异步仅签名
     */
    public void onlySignAsync(Context context,String outData, String inData, String hash, String pass,OnSafeCallback<String> callback);

    /**
     * 修改PIN码
     */
    public void ChangePin(String old_pin, String new_pin,OnSafeCallback<String> callback);

    /**
     * 获取版本号
     */
    public String getVersion();

    /**
     * 获取能量值
     */
    public void getEnergyState(OnSafeCallback<String> callback);

    /**
     * 获取连接状态
     */
    public void getLinkState(OnSafeCallback<String> callback);

    /**
     * 设置随机数
     */
    public void SetUKeyIDRandom(String rndID);
    
    /**
     * 是否用OTG连接
     */
    public boolean isUsedOTG();
    
    /**
     * Synchronous boolean query that, unlike the status methods, takes no callback.
     */
    public boolean oriPassCheck();
    
    public void sysDetector(Context context);
    
    public void setLinkAction(String action);
}
