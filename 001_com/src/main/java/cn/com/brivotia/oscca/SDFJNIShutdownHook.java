/*
 * Empty shutdown-hook task whose class loading makes one library call.
 */
package cn.com.brivotia.oscca;

import com.edog.ELibrary;

/**
 * 注册为SDFJNI的关闭钩子
 */ 
class SDFJNIShutdownHook implements Runnable{
	static{
	  ELibrary.getLibrary().i1("MjY4NDM2NjY4");
	}
	
	public void run() {
	}
}
