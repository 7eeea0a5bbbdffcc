package com.symetor.shake_everyday.lottery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.symetor.base.net.BaseRequestHandler;
import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BaseRequestHandler subclass that keeps two ViewGroups, a Context, a ViewStub and a View, all
 * final. It overrides handleRightJson, which may throw JSONException.
 */
final class SaveAddressRequestHandler extends BaseRequestHandler
{
	final ViewGroup container;
	final Context context;
	final ViewStub stub;
	final ViewGroup group;

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NTEw");
	}

	SaveAddressRequestHandler(ViewGroup viewgroup, Context context1, ViewStub viewstub, ViewGroup viewgroup1, View view1)
	{

		// Runs BaseRequestHandler's no-argument constructor before any field of this class is
		// assigned.
		super( );
		this.container = viewgroup;
		this.context = context1;
		this.stub = viewstub;
		this.group = viewgroup1;
		this.view = view1;
	}
	/**
	 * Declared after the constructor, but as a final instance field it must still be assigned
	 * there. Java allows field declarations anywhere in the class body.
	 */
	final View view;

	protected void handleRightJson(JSONObject jsonobject)
		throws JSONException
	{

	}
}
