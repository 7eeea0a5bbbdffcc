package com.symetor.base;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.symetor.utils.BitmapUtils2;

//一个页面信息
public class PageInfo
{
	/**
	 * Not final, so any caller can reassign this key.
	 */
	public static String ACTIVITY_ID_KEY = "activity_id";
	
	private Intent pageIntent;
	private String pageId;
	private View pageView;
	private Animation enterAnim;
	private Animation exitAnim;
	private boolean cleanBottom;
	
	public PageInfo( String pageId, View pageView, Intent pageIntent, Animation enterAnim, Animation exitAnim, boolean cleanBottom )
	{
		this.pageId = pageId;
		this.pageView = pageView;
		this.pageIntent = pageIntent;
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
		this.cleanBottom = cleanBottom;
	}
	
	/**
	 * cleanBottom is left unchanged, and toString after clear throws because pageIntent is null.
	 */
	public void clear()
	{
	 pageIntent = null;
	 pageId = null;
	 pageView = null;
	 enterAnim = null;
	 exitAnim = null;
	}
	
	public String toString()
	{
		String str = "\n    id = "+pageId;
		str += "\n    activity = "+BitmapUtils2.describeIntent( pageIntent );
		str += "\n    isCleanBtm = "+cleanBottom;
		// A missing extra is shown as "true", so repeat starts count as allowed by default.
		String value = pageIntent.getStringExtra("enable_next_same");
		if ( value == null )
		{
			value = "true";
		}
		str += "\n    允许连续重复启动 = "+value;
		return str;
	}
	
	public Intent getIntent()
	{
		return pageIntent;
	}
	
	public String getId()
	{
		return pageId;
	}
	
	public View getView()
	{
		return pageView;
	}
	
	public Animation getHideAnim()
	{
		return enterAnim;
	}
	
	public Animation getShowAnim()
	{
		return exitAnim;
	}
	
	public boolean isClearBelow()
	{
		return cleanBottom;
	}
}
