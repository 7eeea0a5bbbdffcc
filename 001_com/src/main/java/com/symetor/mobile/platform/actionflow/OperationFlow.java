/*
 * Keeps two maps from names to Class objects, one for before and one for after, plus the
 * transaction attributes the flow was built from. The constructor stores those attributes first
 * and then calls the overridable iniAction, so a subclass hook can read txAttr. The getters and
 * setters expose the maps for other code to fill or replace.
 */
package com.symetor.mobile.platform.actionflow;

import com.symetor.mobile.platform.bean.SYS_TXATTR;
import com.edog.ELibrary;

import java.util.HashMap;

/**
 * Action业务处理管理类，负责对所有 Action的管理包括业务流程图的业务结构.
 */

public class OperationFlow {

	  // 存放分离前 action Class 类的配置集合.返回Action调用前的Class对象
	  private HashMap<String, Class> actionBefore_Map = new HashMap<String, Class>();

	  /**
	   * Counterpart of actionBefore_Map for the classes that go with the after step.
	   */
	  private HashMap<String, Class> actionAfter_Map = new HashMap<String, Class>();

	  private String actionBefore;

	  private String actionAfter;

	  /**
	   * Set once by the constructor before iniAction runs.
	   */
	  private com.symetor.mobile.platform.bean.SYS_TXATTR txAttr;

	  static{ELibrary.getLibrary().i1("MjY4NDM2OTcw");};

/**
 * txAttr is assigned before iniAction is called, so an overriding iniAction sees it. Fields
 * declared in a subclass are not yet initialized at that point, because Java runs this constructor
 * before the subclass's field initializers.
 */
public OperationFlow(com.symetor.mobile.platform.bean.SYS_TXATTR attr) {
	    this.txAttr = attr;
	    this.iniAction();
	    
	  }
	  protected void iniAction() {}
	  public void excute() {

	  }
	  private Class<?> invokeClass(String name) {
		return null;
	}
	  /**
	   * Returns the live map rather than a copy, so changes a caller makes are seen by this
	   * object.
	   */
	  public HashMap<String,Class> getActionBefore_Map() {
	    return this.actionBefore_Map;
	  }

	  /**
	   * Replaces the whole map reference, and a null argument is stored as is.
	   */
	  public void setActionBefore_Map(HashMap<String,Class> actionBefore_Map) {
	    this.actionBefore_Map = actionBefore_Map;
	  }

	  public HashMap<String,Class> getActionAfter_Map() {
	    return this.actionAfter_Map;
	  }

	  public void setActionAfter_Map(HashMap<String,Class> actionAfter_Map) {
	    this.actionAfter_Map = actionAfter_Map;
	  }

	 
}
