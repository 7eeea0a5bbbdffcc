/*
 * Holds a Context and a View for the afinal b.b.a_2 callback. The interface has two a overloads
 * taking a View and a Bitmap, one of them also taking a d config. The constructor takes the
 * context first.
 */
package com.symetor.shake_everyday.lottery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.edog.ELibrary;

import net.tsz.afinal.b.a.d;

final class ImageLoadCallback
	implements net.tsz.afinal.b.b.a_2
{
	final View view;
	final Context context;

	static {

		ELibrary.getLibrary().i1("MjY4NDM3NTEz");
	}

	ImageLoadCallback(Context context1, View view1)
	{


		this.context = context1;
		this.view = view1;
	}

	public void a(View view, Bitmap bitmap)
	{

	}

	public void a(View view, Bitmap bitmap, d config)
	{

	}
}
