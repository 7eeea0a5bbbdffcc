/*
 * A click listener that keeps a SaveAddressRequestHandler and a ViewStub. Both are set at
 * construction, so every click on this instance refers to the same stub and handler.
 */
package com.symetor.shake_everyday.lottery;

import android.view.View;
import android.view.ViewStub;

import com.edog.ELibrary;

class AClosure2x1
	implements android.view.View.OnClickListener
{
	final SaveAddressRequestHandler requestHandler;
	final ViewStub stub;

	static {

		ELibrary.getLibrary().i1("MjY4NDM3NTA5");
	}

	AClosure2x1(SaveAddressRequestHandler requestHandler, ViewStub viewstub)
	{


		this.requestHandler = requestHandler;
		this.stub = viewstub;
	}

	public void onClick(View view)
	{

	}
}
