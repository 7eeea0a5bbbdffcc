/*
 * Listens for two broadcast actions about sharing to Weixin; any other action is ignored. A
 * response carries an optional serialized `ShareException`. It is handed to the channel found for
 * `ActivityHolder`'s current channel type, which wakes that channel's waiting share. A request
 * instead brings this package's running task back to the front, or launches the package's main
 * activity when no such task is found.
 */
package com.symetor.mbs.i_share_core.nt.android.share.channel.weixin;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.symetor.mbs.i_share_core.nt.android.picture.ActivityHolder;
import com.solvodor.framework.util.Logger;
import com.symetor.mbs.i_share_core.nt.android.share.ShareChannelFactory;
import com.symetor.mbs.i_share_core.nt.android.share.ShareConfig;
import com.symetor.mbs.i_share_core.nt.android.share.api.ShareException;

import java.util.List;

/**
 * 用于响应微信.
 */
public class nt_share_WeixinNotificationReceiver extends BroadcastReceiver {

    private static final String className = "WeixinNotificationReceiver";

    /**
     * 广播监听接收器.
     * 
     * @param context 上下文环境
     * @param intent 意图， ishare.weixin.REQUEST/ishare.weixin.RESPONSE
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(className, "onReceive()...");

        if ("ishare.weixin.REQUEST".equals(intent.getAction())) {// 请求通知
            bringClientToFront(context);
        } else if ("ishare.weixin.RESPONSE".equals(intent
                .getAction())) {// 响应通知
            // A missing "error" extra gives null, which the channel treats as a successful share.
            ShareException error = (ShareException) intent
                    .getSerializableExtra("error");
            handleResponse(error);
        }
    }

    private void handleResponse(final ShareException error) {
        // Both the channel type and the factory result are null-checked. When either is null, the
        // response is dropped and nothing signals the waiting share from here.
        ShareConfig.ShareChannelType channelType = ActivityHolder.getInstance().getChannelType();

        if (channelType != null) {
            // Whatever the factory returns for the current type, whether `WEIXIN` or `WEIXINPY`,
            // is cast to `WeixinShareChannel`.
            WeixinShareChannel channel = (WeixinShareChannel) ShareChannelFactory
                    .getInstance().getChannel(channelType);

            if (channel != null) {
                // set the error
                channel.setError2(error);
            }
        }
    }

    private void bringClientToFront(Context context) {
        Logger.debug(className, "startMobileBankingClient()...");

        // 检查手机银行应用程序是否在运行
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first three running tasks are checked. The first one based in this package
        // whose top activity is not `pkg + ".wxapi.WXEntryActivity"` is chosen; for package "a.b"
        // the excluded name is "a.b.wxapi.WXEntryActivity".
        List<ActivityManager.RunningTaskInfo> appInfos = am.getRunningTasks(3);
        String pkgName = context.getPackageName();
        ComponentName cn = null;
        for (ActivityManager.RunningTaskInfo info : appInfos) {
            if (pkgName.equals(info.baseActivity.getPackageName())) {
                String topActivityName = info.topActivity.getClassName();
                String targetActivityName = pkgName
                        + ".wxapi.WXEntryActivity";
                if (!targetActivityName.equals(topActivityName)) {
                    cn = info.topActivity;
                    break;
                }
            }
        }

        if (cn != null) {
            // 让手机银行运行在最前端
            Intent resumeClientIntent = new Intent();
            resumeClientIntent.setComponent(cn);
            // `FLAG_ACTIVITY_NEW_TASK` is required because a receiver's context is not an
            // `Activity`, and `SINGLE_TOP` reuses the top activity instead of stacking a copy.
            resumeClientIntent
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            context.startActivity(resumeClientIntent);
        } else {
            // 启动手机银行
            launchClient(context);
        }
    }

    private void launchClient(Context context) {
        Logger.debug(className, "startNewClient()...");

        // Restricting `ACTION_MAIN` to this package lets `PackageManager` list its own entry
        // activities. The first result in the returned order is started with the same flags as
        // above.
        Intent appIntent = new Intent(Intent.ACTION_MAIN, null);
        appIntent.setPackage(context.getPackageName());

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> ri = pm.queryIntentActivities(appIntent, 0);
        ResolveInfo curr = ri.iterator().next();
        if (curr != null) {
            String pkgname = curr.activityInfo.packageName;
            String pkgactivityname = curr.activityInfo.name;

            appIntent = new Intent(Intent.ACTION_MAIN);
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            appIntent.setComponent(new ComponentName(pkgname, pkgactivityname));
            context.startActivity(appIntent);
        }
    }
}
