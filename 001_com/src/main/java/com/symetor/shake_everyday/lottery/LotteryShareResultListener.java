package com.symetor.shake_everyday.lottery;

import android.app.Activity;

import com.symetor.base.net.BaseRequestHandler;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareResultListener;
import com.edog.ELibrary;

import java.util.HashMap;

/**
 * Handles the four outcomes of a share: onConfirm, onSuccess, onFailed with a code, and onError
 * with a message. It keeps an Activity, a HashMap, a BaseRequestHandler and a boolean flag. All
 * four are final and set at construction, so every callback on one instance sees the same objects.
 */
final class LotteryShareResultListener implements nt_share_ShareResultListener
{
	final Activity activity;
	/**
	 * A raw HashMap, so its keys and values are unchecked Objects.
	 */
	final HashMap map;
	final BaseRequestHandler handler;
	final boolean flag;

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NTE3");
	}

	LotteryShareResultListener(Activity activity1, HashMap hashmap, BaseRequestHandler requestHandler, boolean flag)
	{


		this.activity = activity1;
		this.map = hashmap;
		this.handler = requestHandler;
		this.flag = flag;
	}

	public void onConfirm()
	{

	}

	public void onError(String message)
	{

	}

	public void onFailed(String code)
	{

	}

	public void onSuccess()
	{

	}
}
