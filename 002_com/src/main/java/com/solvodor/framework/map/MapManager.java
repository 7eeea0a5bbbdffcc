/*
 * Lazily creates one BMapManager for the whole app from the AppContext context. It initialises the
 * manager with a listener that ignores network and permission events, then starts it.
 */
package com.solvodor.framework.map;

import android.content.Context;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;

public class MapManager extends BMapManager{

	private static MapManager instance=null;
	
	private MapManager(Context context) {
		super(context);
	}
	
	public synchronized static MapManager getInstance(){
		if(instance==null){
			init();
		}
		
		return instance;
	}
	
	public static MapManager getBMapManager(){
		return getInstance();
	}
	
	/**
	 * A failed init is only logged: start() still runs and the instance is kept, so later
	 * getInstance calls do not retry.
	 */
	private static void init(){
		instance= new MapManager(AppContext.getInstance().getContext());
		if(!instance.init(new MKGeneralListener() {
			@Override
			public void onGetNetworkState(int netWorkError) {
			}

			@Override
			public void onGetPermissionState(int permissionError) {
			}
		})){
			Logger.error("NTMapManager", "百度地图Manager初始化失败.");
		}
		
		instance.start();
	}

}
