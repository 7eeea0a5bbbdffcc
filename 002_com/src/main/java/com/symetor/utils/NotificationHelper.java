/*
 * Posts a system notification that, when tapped, opens an activity, sends a broadcast or starts a
 * service, depending on the jumpType given to the constructor. show decodes the icon resource as
 * the large image. On API 11 and above it builds the notification with Notification.Builder, and
 * below that showLegacy sets the legacy fields. Both paths cancel and then re-post under
 * notificationId, so an existing notification with that id is replaced.
 */
package com.symetor.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.symetor.common.log.Logger;

/**
 * 系统通知工具类（自动区分兼容3.0与2.2版本）
 * 
 * 
 */
@SuppressWarnings("deprecation")
public class NotificationHelper {

    private Context context;
    private NotificationManager notificationManager;
    //跳转类型
    private int jumpType = 0;

    public NotificationHelper(Context context,int jumpType) {
        this.context = context;
        this.notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.jumpType = jumpType;
    }
    
    private PendingIntent createPendingIntent(Intent intent){
        PendingIntent pendingIntent = null;
        // Only -1, -2 and -3 produce a PendingIntent; any other jumpType leaves the content intent
        // null, so the notification has no tap action. All three use request code 200 with
        // FLAG_CANCEL_CURRENT, so an earlier PendingIntent with the same code and an equal intent
        // is cancelled and replaced.
        switch (jumpType) {
        case -1:
            pendingIntent = PendingIntent.getActivity(this.context, 200,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT); 
            break;
        case -2:
            pendingIntent = PendingIntent.getBroadcast(this.context, 200,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT); 
            break;
        case -3:
            pendingIntent = PendingIntent.getService(this.context, 200,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT); 
            break;
        default:
            Logger.debug("--------------未知跳转类型-------------");
            break;
        }
        return pendingIntent;
    }
    
    @SuppressLint("NewApi")
	public void show(int id, String title, String content, Intent intent,int notificationId) {
    	// The same resource id serves as the small icon and, decoded here, as the large icon.
    	Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(),id); 
        int sdkVer = android.os.Build.VERSION.SDK_INT;
        if (sdkVer >= 11) {
            Notification.Builder builder = new Notification.Builder(this.context);
            builder.setContentTitle(title);
            builder.setTicker(title);
            builder.setContentText(content);
            builder.setSmallIcon(id);//小图
            builder.setLargeIcon(bitmap);//较大图
            builder.setLights(0xFF00FF00, 300, 500);//绿灯闪烁
            builder.setAutoCancel(true);//点击消失
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(createPendingIntent(intent));
            builder.setDefaults(Notification.DEFAULT_LIGHTS
                    | Notification.DEFAULT_SOUND
                    | Notification.DEFAULT_VIBRATE);// 使用系统默认声音、震动、灯光
            // 3.0版本
            Notification notificationCompat = null;
           // Builder.build() exists only from API 16. On API 11 to 15 the NoSuchMethodError falls
           // back to getNotification().
           try {
        	   notificationCompat = builder.build();
           } catch (NoSuchMethodError e) {
        	   Logger.debug("-----------通知API不支持----------");
        	   notificationCompat = builder.getNotification();
           }
            // Cancelling before notify removes any notification already shown under this id.
            notificationManager.cancel(notificationId);
            notificationManager.notify(notificationId, notificationCompat);
        } else {// 2.2兼容
            showLegacy(id, title, content, intent,notificationId,bitmap);
        }
    }

    private void showLegacy(int id, String title, String content, Intent intent,int notificationId,Bitmap bitmap) {
        Notification notification = new Notification();
        notification.icon = id;
        notification.when = System.currentTimeMillis();
        notification.defaults |= Notification.DEFAULT_SOUND;// 默认声音
        notification.defaults |= Notification.DEFAULT_VIBRATE;// 默认震动（需添加震动权限）
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.ledARGB = 0xFF00FF00;// 绿灯
        notification.ledOnMS = 300;
        // The legacy path blinks 300 ms on and 1000 ms off, while the builder path uses 300 and
        // 500.
        notification.ledOffMS = 1000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;// flash闪光
        notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击消失
        notification.tickerText = title;
        // setLatestEventInfo sets the title, text and tap target directly on the Notification
        // object, the way it was done before the builder.
        notification.setLatestEventInfo(this.context, title, content,
        		createPendingIntent(intent));
        notificationManager.cancel(notificationId);
        notificationManager.notify(notificationId, notification);
    }

}
