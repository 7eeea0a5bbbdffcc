/*
 * Public string fields that start empty; ServerApiClient.login fills an instance from the response
 * by matching JSON keys to these exact field names.
 */
package com.symetor.onlinechat.model;

import com.symetor.onlinechat.network.BaseRequest2;

/**
 * 上传图片
 */
public class ImageUploadRequest extends BaseRequest2 {

    public String ImgBase64 = "";

    public String Sign = "";

    public String TelNum = "";

    public String SpecialDesc = "";

    public String SessionKey = "";

    public String GND_CD = "";

    public String USR_NM = "";

    public String TELCTCMOD_MBLPH_NO = "";

    public String CCBINS_CHN_SHRTNM = "";
}
