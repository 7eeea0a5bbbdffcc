package com.symetor.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.edog.ELibrary;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base for the pages that live inside a group; most lifecycle and navigation hooks are empty
 * bodies here.
 */
public class CcbBaseAct extends BaseActivity2
{
	protected HashMap<String, String> pageHash;
	/**
	 * Runs once when the class is first loaded, before any instance exists.
	 */
	static
	{
		ELibrary.getLibrary().i1("MTg=");
	}

	/**
	 * Nothing shown assigns this field, so getCmdId returns 0.
	 */
	private int cmdId = 0;
	protected boolean isAutoChangeBg = true;
	private boolean isTitleShowDrawerIcon = false;
	private JSONObject etJSONObject = null;// 存放输入框的所有信息
	private JSONArray etJsonarray = null;
	private JSONArray txtJsonarray = null;
	private JSONObject checkJSONObject = null;
	private JSONArray singleJsonarray = null;
	private JSONArray checkJsonarray = null;
	private JSONObject btnJSONObject = null;
	private JSONArray btnJsonarray = null;

	/**
	 * The body is empty and does not call super.onCreate.
	 */
	@Override
	protected void onCreate(Bundle icicle)
	{
	}

	protected void useDefaultTitle(String title, boolean dismissKeyboard, boolean isHome)
	{

	}

	public void setTitleLeftDrawer()
	{

	}

	public void updateTitleReddot()
	{

	}

	public void setTitleLeftBack()
	{

	}

	@Deprecated
	protected void checkFlowView(View flowView)
	{

	}

	/**
	 * 右侧部分也是主页按钮
	 */
	protected void setTitleRightHome()
	{

	}

	/**
	 * 动态设置标题
	 * 
	 * @param title
	 */
	protected void setTitle(String title)
	{
	}

	/**
	 * The body is empty and does not call super.onResume.
	 */
	@Override
	protected void onResume()
	{

	}
	
	public void startActivity(Intent intent, int animId)
	{
	}



	/**
	 * @param value
	 */
	public void finish(Object value)
	{
		
	}
	
	/**
	 * Returns false, meaning the back event is not consumed here.
	 */
	@Override
	public boolean handleBack(String currentid, int flag, KeyEvent event)
	{

		return false;
	}

	public void finish(Object value, int animType)
	{
		
	}

	/**
	 * @param value
	 */
	public void onResult(Object value)
	{
		
	}

	public int getCmdId()
	{

		return cmdId;
	}

	void calledOnCreate()
	{

	}

	public void onStartConn()
	{

	}

	private void requestLoadContentView()
	{

	}

	protected void startGuide()
	{

	}

	public void onUpdateResume()
	{

	}

	private void requestDestroySelf()
	{

	}


	/**
	 * The body is empty and does not call super.onPause.
	 */
	@Override
	protected void onPause()
	{

	}

	void beginshouji()
	{

	}

	/**
	 * The body is empty and does not call super.onDestroy.
	 */
	@Override
	protected void onDestroy()
	{

	}

	@SuppressWarnings("unused")
	public void onConnOver(boolean bsuccess)
	{

	}

	private void getPageDatas(ViewGroup view)
	{
		
	}
	
	

}
