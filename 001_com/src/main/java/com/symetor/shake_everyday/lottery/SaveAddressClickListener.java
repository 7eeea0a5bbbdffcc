/*
 * A click listener that captures five TextViews, a ShakePrizeModel, a Context and a
 * BaseRequestHandler. All of them are final and set at construction, so a click always works with
 * that exact set of views and that one prize and handler.
 */
package com.symetor.shake_everyday.lottery;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.net.BaseRequestHandler;
import com.symetor.shake_everyday.mode.ShakePrizeModel;
import com.edog.ELibrary;

final class SaveAddressClickListener
	implements android.view.View.OnClickListener
{
	/**
	 * The five text views are stored in argument order, so textview through textview4 land in
	 * textView1 through textView5. Each field number is one above its parameter number, and
	 * swapping arguments at the call site would mix up the views.
	 */
	final TextView textView1;
	final TextView textView2;
	final TextView textView3;
	final TextView textView4;
	final TextView textView5;
	final ShakePrizeModel prize;
	final Context context;
	final BaseRequestHandler handler;

	static {

		ELibrary.getLibrary().i1("MjY4NDM3NTEx");
	}

	SaveAddressClickListener(TextView textview, TextView textview1, TextView textview2, TextView textview3, TextView textview4, ShakePrizeModel shakeprizemodel, Context context1, BaseRequestHandler requestHandler)
	{


		this.textView1 = textview;
		this.textView2 = textview1;
		this.textView3 = textview2;
		this.textView4 = textview3;
		this.textView5 = textview4;
		this.prize = shakeprizemodel;
		this.context = context1;
		this.handler = requestHandler;
	}

	public void onClick(View view)
	{

	}
}
