package com.symetor.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.symetor.prefs.PrefsStore;
import com.edog.ELibrary;

import java.util.List;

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
		super.onCreate(icicle);
		// 组内页面的父组；独立启动时为 null
		if (getParent() instanceof BaseGroup)
		{
			parent = (BaseGroup) getParent();
		}
		_id = getId();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	PrefsStore locus;

	
	@Override
	protected void onDestroy()
	{	
		super.onDestroy();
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
	 * 在页面组之外打开（由最外层组启动）
	 * @param intent
	 */
	public void startActivity_extern_frame(Intent intent)
	{
		if (parent != null)
		{
			parent.forwardStartActivity(intent);
		}
		else
		{
			super.startActivity(intent);
		}
    }
	
	/**
	 * 组内页面（CcbBaseAct）在当前组中打开下一页，其他页面由最外层组启动。
	 */
	@Override
	public void startActivity(Intent intent)
	{
		if (parent == null)
		{
			super.startActivity(intent);
		}
		else if (!isGroupPage(intent))
		{
			parent.forwardStartActivity(intent);
		}
		else if (parent instanceof com.symetor.biz.drawer.CategoryActivity)
		{
			parent.startActivity(intent);
		}
		else if (parent instanceof CcbActGroup)
		{
			((CcbActGroup) parent).showNextPageDefault(intent);
		}
		else
		{
			parent.startChildActivity(intent, null, AnimPresets.slideOutAnim, AnimPresets.slideInAnim);
		}
    }

	/** 目标是本应用的组内页面 */
	private boolean isGroupPage(Intent intent)
	{
		ComponentName component = intent.getComponent();
		if (component == null || !getPackageName().equals(component.getPackageName()))
		{
			return false;
		}
		try
		{
			return CcbBaseAct.class.isAssignableFrom(Class.forName(component.getClassName()));
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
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
	 * 组内页面从所在组中移除，独立页面照常结束。
	 */
	@Override
	public void finish()
	{
		if (parent != null && getId() != null)
		{
			if (!isFinishing())
			{
				parent.removeActivity(getId(), AnimPresets.slideOutAnim, null);
			}
		}
		else
		{
			super.finish();
		}
    }
	
    public void finishWithAnim(Animation enterAnim, Animation exitAnim)
    {
		if (parent != null && getId() != null)
		{
			parent.removeActivity(getId(), exitAnim, enterAnim);
		}
		else
		{
			super.finish();
		}
	}
	
	/** 页面组分配的页面ID */
	public String getId()
	{
		Intent intent = getIntent();
		return intent == null ? null : intent.getStringExtra(PageInfo.ACTIVITY_ID_KEY);
	}
	
	/** 结果只能由最外层组接收，请求交给父组发出 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		if (parent != null)
		{
			parent.startActivityForResult(intent, requestCode);
		}
		else
		{
			super.startActivityForResult(intent, requestCode);
		}
    }
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 动作交给最外层组执行（侧边栏打开时先关闭）；无父组时直接执行。
	 */
	public void upSendAction(final ActionCallback callback,
			final boolean bShowDialog)
	{
		if (parent != null)
		{
			parent.sendUpAction(callback);
		}
		else if (callback != null)
		{
			callback.invoke();
		}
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
		super.onResume();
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
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null)
		{
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes)
		{
			if (process.processName.equals(getPackageName())
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			{
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
}
