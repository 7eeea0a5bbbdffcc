/*
 * Reads a filePath extra from the broadcast. If that path is an existing regular file, asks the
 * system to open it as an Android package, in a new task because a receiver's context has no
 * activity task.
 */
package com.symetor.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class CcbDownloadNotifiClickBroadCast extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String filePath = intent.getStringExtra("filePath");
		File file = new File(filePath);
		if(file .isFile() && file.exists()){
		    Intent i = new Intent("android.intent.action.VIEW");
		    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
		    i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");   
		    context.startActivity(i);   
		}
	}

}
