package com.symetor.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.symetor.prefs.PrefsStore;
import com.edog.ELibrary;

/**  <p>Title: BaseActivity</p>
 *  <p>Description: BaseActivity2</p>
 */ 
class BaseActivity2 extends Activity
{
	/** 本页ID */
	protected String _id;
	/**
	 * Taken from the runtime class, so subclasses get their own simple name.
	 */
	protected final String tag = getClass().getSimpleName();

	protected Context mContext = this;

	protected FrameLayout _contentLayout;
	
	/**
	 * Runs once when the class is first loaded, before the subclass's static block.
	 */
	static
	{
		ELibrary.getLibrary().i1("MTc=");
	}
	
	protected BaseGroup parent;
	
	@Override
	protected void onCreate(Bundle icicle)
	{
	}
	
	@Override
	protected void onPause()
	{
	}
	
	PrefsStore locus;

	
	@Override
	protected void onDestroy()
	{	
    }
	
	/**
	 * Always reports touch events as consumed.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent ev)
	{	
		return true;
	}
	
	/**
	 * @param intent
	 */
	public void startActivity_extern_frame(Intent intent)
	{
    }
	
	@Override
	public void startActivity(Intent intent)
	{
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Key events are never consumed here.
		return false;
	}

	/** Use multi flag to control which to do. */
	public boolean handleBack(String currentid, int flag, KeyEvent event)
	{
		return false;
	}

	/**
	 * Empty override that does not call super.finish, so calling finish on this class closes
	 * nothing.
	 */
	@Override
	public void finish()
	{
    }
	
    public void finishWithAnim(Animation enterAnim, Animation exitAnim)
    {
	}
	
	public String getId()
	{
		// No page id is provided here; getId returns null.
		return null;
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
    }
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void upSendAction(final ActionCallback callback,
			final boolean bShowDialog)
	{
	}

	/**
	 * 页面显示事件
	 */
	protected void onPageShow()
	{

	}

	@Override
	protected void onResume()
	{
	}

	protected void calledOnStop()
	{
	
	}
	
	/**
	 * 判断mbank 是否在后台运行中
	 * @return true-在前台，false-在后台
	 */
	public boolean isAppOnForeground()
	{
		// Always reports that the app is in the background.
		return false;
	}
	
	@Override
	protected void onStop()
	{
	}
}
