/*
 * Handles four message-push actions by recording a normalised message type and opening the message
 * centre. onReceive stores the receiving context in a field before anything else, because
 * isAppInBackground reads it. It then maps the msgtype extra and saves it encrypted in the YinXin
 * preferences. If the app is in front, it opens YXMessageCenterActivity through the application's
 * parentGroup. If the app is in the background, or opening fails, it sets the application's
 * pending-jump flag and starts StartActivity in a new task with new_yixin_msg set.
 */
package com.symetor.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CryptoUtil2;
import com.symetor.mbs.main.StartActivity;
import com.symetor.msgcenter.YXMessageCenterActivity;

import java.util.List;
import com.brinolin.main.R;

public class Intentbroadcast extends BroadcastReceiver {

	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if ("action_newflash".equals(intent.getAction())
				|| "action_voiceprint".equals(intent.getAction())
				|| "action_ccbStore".equals(intent.getAction())
				|| "action_ccbCockpit".equals(intent.getAction())) {//接收到的快讯
			String msgtype = intent.getStringExtra("msgtype");
			// Type 011 is ignored entirely. Otherwise an empty type is stored as 2, 002 as 1, and
			// any other value as 0.
			if ("011".equals(msgtype)) {
				return;
			}
			if(TextUtils.isEmpty(msgtype)){
				msgtype = 2+"";
			}else if("002".equals(msgtype)){
				msgtype = 1+"";
			}else{
				msgtype = 0+"";
			}
			saveEncryptedPref(context, "msgtype", msgtype);
			if(isAppInBackground()){
				CcbApplication.getInstance().setPendingMessageJump(true);
				context.startActivity(new Intent(context, StartActivity.class).putExtra("new_yixin_msg", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}else{
				try {
					CcbApplication.getInstance().setPendingMessageJump(false);
					Intent intent2 = new Intent(CcbApplication.getInstance().parentGroup,YXMessageCenterActivity.class);
					CcbApplication.getInstance().parentGroup.showNextPage(intent2,R.anim.translate_btm_to_top);
				} catch (Exception e) {
					Logger.debug("-------启动快讯失败------");
					CcbApplication.getInstance().setPendingMessageJump(true);
					context.startActivity(new Intent(context, StartActivity.class).putExtra("new_yixin_msg", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			}
		} else if ("action_update".equals(intent.getAction())) {
		}
	}



	public boolean isAppInBackground() {
		String packageName = getAppPackage(context);
		String className = getTopActivityClass(context);
		// The app counts as in front only when the top activity's class name starts with one of
		// the four listed package prefixes. A null class name counts as background.
		if(packageName!=null && className!=null && (className.startsWith("com.symetor") || className.startsWith("com.nt") || className.startsWith("com.personalasset") || className.startsWith("com.vellarex"))){
			Logger.debug("---> isRunningForeGround");
			return false;
		}else{
			Logger.debug("---> isRunningBackGround");
			return true;
		}
	}
	
	public String getTopActivityClass(Context context){
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE) ;
		// Only the most recent task is requested, and its top activity is the one checked.
		List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);  
		if (list!=null){
			ActivityManager.RunningTaskInfo rti = list.get(0); 
			return rti.topActivity.getClassName();
		}
		return null;
	}
	
	public String getAppPackage(Context context) {
		return context.getPackageName();
	}
	
	public void saveEncryptedPref(Context context, String key,
			String string) {
		try {
			SharedPreferences sp = context.getSharedPreferences("YinXin",
					Context.MODE_PRIVATE);
			sp.edit().putString(key, CryptoUtil2.encrypt(string)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
