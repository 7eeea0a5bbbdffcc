package com.solvodor.framework.util;

/**
 * 地图等模块退出时释放 AppContext 中保存的视图与位置。
 */
public class ResourceManager {

	public static void releaseAll() {
		AppContext context = AppContext.getInstance();
		context.setRootView(null);
		context.setCurrentPoi(null);
		context.setMyLocation(null);
	}
}
