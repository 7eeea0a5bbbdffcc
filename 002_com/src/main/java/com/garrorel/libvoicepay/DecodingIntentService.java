/*
 * Decodes recorded chunk files on IntentService's worker threads and broadcasts each outcome back
 * to the Decoder's ResponseReceiver. The first result other than VCBA_ERROR_INVALIDFRAME sets the
 * inherited finished flag and quits the other workers. After that, new start commands and
 * already-queued files are ignored.
 */
package com.garrorel.libvoicepay;

import android.app.Service;
import android.content.Intent;

import com.cybbj.libvoicepay.jniclasses.DecodingService;

import java.util.Date;

public class DecodingIntentService extends IntentService{
	@Override
	public void onCreate(){
		LogUtil.debug(getClass().getName(),"onCreate()");
		super.onCreate();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Once finished, a new request is not queued at all.
		if (finished) {
			return Service.START_NOT_STICKY;
		}
		return super.onStartCommand(intent, flags, startId);
	}
	public DecodingIntentService() {
		super("DecodingIntentService");
	}
	@Override
	public void onDestroy(){
		LogUtil.warn(getClass().getName(),"DecodingIntentService is onDestroy()");
		finished = true;
		super.onDestroy();
	}
	/**
	 * 此方法完成解码动作
	 * @return 解码结果数组，第一项为状态码
	 */
	private String[] decodeFile(String file,boolean updated){
				
		LogUtil.info("DecodingIntentService",  "decoding " + file);
		Date ts = new Date();
		
		DecodingService decoder = new DecodingService();
		String[] results = decoder.Decode(file,true);

		Date te = new Date();
		LogUtil.debug("DecodingIntentService",  file + ":" + results[0] + " Use Time: " + (te.getTime() - ts.getTime()));
		return results;
	}
	
	@Override
	   protected void onHandleIntent(Intent intent, int startId) {
		if(finished){
			LogUtil.debug(getClass().getName(),"DecodingIntentService should be finish");
		}else{
				String filename=intent.getStringExtra("absolutepathtofile");
				String[] pformstrArray;
				pformstrArray = decodeFile(filename,true);
					if(!finished){
						//片段非法时继续等待其他片段，否则结束其余工作线程
						if(!pformstrArray[0].equals("VCBA_ERROR_INVALIDFRAME")){
							finished = true;
							quitWorkersExcept(startId);
						}
					
							// Invalid-frame results are broadcast too, and setPackage keeps the
							// broadcast inside this app.
							Intent mIntent = new Intent();
							mIntent.setAction("com.cybbj.libvoicepay.intent.action.FILE_PROCESSED");
							mIntent.setPackage(getPackageName());
							mIntent.addCategory(Intent.CATEGORY_DEFAULT);
							mIntent.putExtra("stringarray",pformstrArray);
							mIntent.putExtra("absolutepathtofile", filename);
							sendBroadcast(mIntent);
					}else{
						LogUtil.debug(getClass().getName(),"DecodingIntentService should be finish");
					}
			}	
	}
}
