package com.symetor.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.symetor.biz.MainActivity;
import com.symetor.biz.common.PackageUtil;
import com.symetor.common.log.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * <p>Title: TaskManager.java</p>
 * <p>Description:任务管理类</p>
 */
public class TaskManager
{
	//按照启动顺序存放的任务集合
	private static final ArrayList<TaskName> taskStack = new ArrayList<TaskName>();

	//存放APP启动的Activity(已启动，正在关闭，已关闭)
	private static final ArrayList<SoftReference<Activity>> activityStack = new ArrayList<SoftReference<Activity>>();

	/**
	 * 任务名
	 */
	public static enum TaskName
	{
		MBANK("mbank"), YUE("yue");

		private String name;

		private TaskName(String name)
		{
			this.name = name;
		}
	}

	/**
	 * 开启任务
	 *
	 * @param taskName 任务名
	 */
	@Deprecated
	public static void startTask(TaskName taskName)
	{
		startTask(taskName, null);
	}

	public static void startTask(TaskName taskName,Intent newIntent)
	{
		if (taskName == null)
		{
			Logger.error("TaskName null");
			return;
		}

		// Only MBANK is left out of taskStack; it is launched but never pushed.
		if(taskName == TaskName.MBANK)
		{ //打开mbank
			startMainActivity(newIntent);
		}
		else
		{
			if(taskName == TaskName.YUE)
			{//打开yue
				// The task is still pushed even when startYueApp returns early because the app is
				// not installed.
				startYueApp(newIntent);
			}
			//其它task，打开本地activity，无需start
			//重新入栈
			taskStack.remove(taskName);
			taskStack.add(taskName);
		}
	}

	/**
	 * 启动默认任务
	 */
	public static void startDefaultTask()
	{
		TaskName topTask = getTopTask();
		// An empty stack falls back to MBANK.
		topTask = topTask == null ? TaskName.MBANK : topTask;
		startTask(topTask);
	}

	public static void startMainActivity(Intent newIntent)
	{
		Context context = CcbApplication.jsonResults();
		if(newIntent == null)
		{
			newIntent = new Intent(context, MainActivity.class);
		}
		// The new-task flag is needed because the activity is started from the application
		// context; it is also added to intents supplied by the caller.
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(newIntent);
	}
	private static  void startYueApp(Intent newIntent)
	{
		if(!PackageUtil.isYshInstalled())
		{
			return;
		}

		if(newIntent == null)
		{
			newIntent = new Intent();
			newIntent.setClassName(
					"com.symetor.mobile.android.ysh",
					"com.symetor.mobile.android.ysh.MainActivity");
			// The flag is only added to the default intent. Intents supplied by the caller are
			// started from the application context as they are.
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		CcbApplication.jsonResults().startActivity(newIntent);

		Logger.info("启动yue成功");
	}


	/**
	 * 获取栈顶任务
	 * @return 栈顶任务，无则null
	 */
	public static TaskName getTopTask()
	{
		int index = taskStack.size() - 1;
		return index >= 0 ? taskStack.get(index) : null;
	}
	public static void addActivity(Activity activity)
	{
		// Child activities hosted in a group are not tracked; only top-level activities are.
		Activity parent = activity.getParent();
		if(parent !=null)
		{
			Logger.info(activity.getClass().getSimpleName()+",has parent");
			return;
		}

		// 当页面重复创建
		// （在一个Activity 中打开同一个Activity)
		// 为避免Activity耗用大量资源
		// 将老的Activity移除堆栈
		int i;
		int size = activityStack.size();
		SoftReference<Activity> sr;
		// An existing entry for the same instance is removed, so re-adding an activity moves it to
		// the end instead of duplicating it.
		for (i = 0; i < size; i++)
		{
			sr = activityStack.get(i);
			if (sr != null)
			{
				if (activity == sr.get())
				{
					activityStack.remove(i);
					Logger.info(activity.getClass().getSimpleName()+",已存在，移除from actList");
					break;
				}
			}
		}
		Logger.info(activity.getClass().getSimpleName()+",添加到 actList");
		sr = new SoftReference<Activity>(activity);
		activityStack.add(sr);
	}

	public static void finishActivities()
	{
        //销毁APP启动的Activity
		Activity act;
		SoftReference<Activity> sr;
		int size = activityStack.size();
		for (int i = 0; i < size; i ++)
		{
			sr = activityStack.get(i);

			// Soft references may already be cleared; those entries are skipped. Every entry is
			// then dropped by clear.
			act = sr.get();
			if (act != null && !act.isFinishing())
			{
				act.finish();
			}
		}
		activityStack.clear();
	}
}
