package com.vellarex.scan.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.symetor.common.config.UrlConfig;
import com.vellarex.mobilepayment.ysh.exception.PaymentException;
import com.vellarex.mobilepayment.ysh.util.HttpRequester;
import com.vellarex.scan.data.parser.JsonParser;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 电子回单查询的服务调用：取验证码、取验证码图片、按二维码查询回单
 */
public class ScanConfig {

	/** 首次请求后建立 */
	public static ScanConfig sharedInstance = null;

	private static final String TX_CAPTCHA = "NM0009";
	private static final String TX_CAPTCHA_IMAGE = "NM0011";
	private static final String TX_RECEIPT = "NM0010";

	private final String baseUrl = UrlConfig.getIbsUrl() + "/CCBIS/ReceiptMainPlat";

	private static synchronized ScanConfig getInstance() {
		if (sharedInstance == null) {
			sharedInstance = new ScanConfig();
		}
		return sharedInstance;
	}

	private String url(String txCode, String... pairs) {
		StringBuilder sb = new StringBuilder(baseUrl).append("?TXCODE=").append(txCode);
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			sb.append('&').append(pairs[i]).append('=').append(encode(pairs[i + 1]));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * 取验证码编号；网络失败返回 null
	 */
	public static ScanModels.CaptchaResult fetchCaptcha(Context context) {
		try {
			String body = HttpRequester.fetch(getInstance().url(TX_CAPTCHA));
			ScanModels.CaptchaResult result = JsonParser.createSuccessResult(body == null ? null : body.trim());
			if (result == null) {
				result = new ScanModels.CaptchaResult();
				result.success = false;
				result.errorMessage = "获取验证码失败，请重试";
			}
			return result;
		} catch (PaymentException e) {
			return null;
		}
	}

	/**
	 * 验证码图片；取不到时返回 null
	 */
	public static Drawable loadCaptchaImage(Context context, String captchaId) {
		InputStream in = null;
		try {
			in = new URL(getInstance().url(TX_CAPTCHA_IMAGE, "CAPTCHA_ID", captchaId)).openStream();
			return Drawable.createFromStream(in, "captcha");
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	/**
	 * 按回单二维码查询回单，同时设置接收回单的邮箱；网络失败返回 null
	 */
	public static ScanModels.QueryResult requestReceipt(Context context, String email, String password, String billCode, String captcha) {
		try {
			String body = HttpRequester.fetch(getInstance().url(TX_RECEIPT, "EMAIL", email, "PASSWORD", password,
					"BILL_2DCODE", billCode, "PT_CONFIRM_PWD", captcha));
			return JsonParser.parseResponse(body);
		} catch (PaymentException e) {
			return null;
		}
	}
}
