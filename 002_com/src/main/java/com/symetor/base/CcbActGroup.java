package com.symetor.base;

import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.symetor.common.log.Logger;

import java.util.List;

public abstract class CcbActGroup  extends  BaseGroup
{
	/**
	 * 销毁指定页面
	 * @param activities	子Activity的getId值集合
	 * @param willAnim	是否有动画
	 */
	public void destroyActivities(List<String> activities, boolean willAnim)
	{
		// Null or empty input only logs a warning and returns without removing anything.
		if(activities==null||activities.size()==0)
		{
			Logger.warn("destroyActivity:null or zero size of ids ");
			return ;
		}
		int len = activities.size();
		for(int i=0;i<len;i++)
		{
			// Every id is removed with the shared slide-out preset and no callback; willAnim does
			// not change the animation here.
			this.removeActivity(activities.get(i), AnimPresets.slideOutAnim,null);
		}
	}

	/**
	 * 销毁指定页面
	 * @param activityId	子Activity的getId值
	 * @param willAnim	是否有动画
	 */
	public void destroyActivity(String activityId, boolean willAnim)
	{
		// Like the batch form, this always uses the slide-out preset whatever willAnim says.
		this.removeActivity(activityId, AnimPresets.slideOutAnim,null);
	}
	
	/**
	 * 打开下一个页面
	 * @param _intent 
	 * @param transition	页面切换动画。正数为动画id,0或负数无动画
	 */
	public void showNextPage(Intent _intent, int transition)
	{
		Animation anim = null;
		// Only positive values are treated as animation resource ids; zero or negative gives a
		// null enter animation.
		if( transition > 0 )
		{
			anim = AnimationUtils.loadAnimation(context, transition);	
		}
		showNextPageWithAnim(_intent, anim);
	}
	private void showNextPageWithAnim(Intent _intent, Animation enterAnim)
	{
		// Subclasses can veto the start through canShowNextPage; when it returns false nothing is
		// started and nothing is logged.
		if (this.canShowNextPage(_intent))
		{
			Logger.debug(tag+",::showNextPage");
			this.startChildActivity(_intent, null, null, enterAnim);	
		}
	}
	/**
	 * 打开下一个页面 使用默认Next 动画
	 * @param _intent
	 */
	public void showNextPageDefault(Intent _intent)
	{
		// Uses the shared preset, which is null until AnimPresets.initAnimations has run.
		showNextPageWithAnim(_intent, AnimPresets.slideInAnim);		
	}
	/**
	 * 外部可以重写这个方法 实现根据Intent判断是否要打开
	 * @param _intent
	 * @return
	 */
	protected boolean canShowNextPage(Intent _intent)
	{
		// Default allows every intent.
		return true;
	}
	
	
	/**
	 * 打开上一个页面
	 * @param obj
	 * @param transition 页面切换动画。0-默认动画, 正数动画id,负数无动画
	 */
	public void showPreviousPage(Object obj,  int transition)
	{
		// Zero reaches showPreviousPageWithAnim with null, which swaps in the slide-out preset, so
		// zero means the default animation and not no animation.
		if(transition==0)
		{
			showPreviousPageWithAnim(obj, null);
			return;
		}
		else if( transition > 0 )
		{
			Animation anim = AnimationUtils.loadAnimation(context, transition);
			showPreviousPageWithAnim( obj, anim );
		}
		else if (transition < 0)
		{
			// Only negative values finish without an exit animation.
			showPreviousPageWithoutAnim(obj);
		}	
	}
	/**
	 * 打开上一个页面,无动画效果
	 * @param obj
	 */
	public void showPreviousPageWithoutAnim(Object obj)
	{
		Logger.debug("CcbActGroup::showPeriousPageWithoutAnim");
		this.finishWithResult(obj, null, null);
	}
	/**
	 * 打开上一个页面，动画效果为exitAnim
	 * @param obj			结束时设置的obj
	 * @param exitAnim		结束时的动画
	 */
	public void showPreviousPageWithAnim(Object obj, Animation exitAnim)
	{
		Logger.debug("CcbActGroup::showPeriousPage");
		// A null exit animation falls back to slide-out, so this method can never finish without
		// one.
		if (exitAnim == null )
		{
			exitAnim = AnimPresets.slideOutAnim;
		}	
		this.finishWithResult(obj, exitAnim, null);
	}
	/**
	 * 打开上一个页面  Previous 使用默认动画
	 * @param obj
	 */
	public void showPreviousPageDefault(Object obj)
	{
		showPreviousPageWithAnim(obj,AnimPresets.slideOutAnim);
	}

	/**
	 * 回到首页
	 */
	public void returnToHome()
	{
		com.symetor.biz.MainActivity.getInstance().returnToHomeIfNeeded();
	}





	/**
	 * 当前页面由侧边栏打开（侧边栏打开的页面带 enable_next_same=false）
	 */
	public boolean isFromSidebar()
	{
		PageInfo top = peekBackEntry();
		return top != null && top.getIntent() != null
				&& "false".equals(top.getIntent().getStringExtra("enable_next_same"));
	}

	public boolean isFromSideBar()
	{
		return isFromSidebar();
	}

	public boolean isSideBarEntry()
	{
		return isFromSidebar();
	}

	public boolean isSidebarOpen()
	{
		return isFromSidebar();
	}

	/**
	 * 关闭组内第一页以上的页面
	 */
	public void backToRoot()
	{
		while (backStack != null && backStack.size() > 1)
		{
			removeActivity(backStack.peek().getId(), null, null);
		}
	}

	/** 打开侧边栏；有侧边栏的组覆盖此方法 */
	public void openSidebar()
	{
	}

	/** 回到第一页并打开侧边栏 */
	public void returnToSidebar()
	{
		backToRoot();
		openSidebar();
	}

	public void returnToSideBar()
	{
		returnToSidebar();
	}

	public void closeSideBar()
	{
		returnToSidebar();
	}

	public void onSideBarEntry()
	{
		returnToSidebar();
	}

	/** 页面超时：关闭该页 */
	public void notifyTimeout(String activityId, Animation hideAnim, Animation showAnim)
	{
		removeActivity(activityId, hideAnim, showAnim);
	}

	public void goBack(String activityId, Animation hideAnim, Animation showAnim)
	{
		removeActivity(activityId, hideAnim, showAnim);
	}
}
