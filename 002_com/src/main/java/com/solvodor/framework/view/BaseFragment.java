/*
 * Base class for screen fragments that stores a layout, given by resource name or by id, and a
 * tag, and offers lifecycle, message, event and back-key hooks for subclasses to override. Page
 * data passed to setData reaches subclasses through onEvent, and mainHandler lets them post work
 * to the UI thread.
 */
package com.solvodor.framework.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.brinolin.main.R;

/**
 * Fragment基类
 */
public abstract class BaseFragment {
	private String layoutName;
	private int layoutId;
	private String tag;

	/**
	 * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
	 * posts it.
	 */
	protected Handler mainHandler = new Handler(Looper.getMainLooper());
	
	public String getLayoutName() {
		return layoutName;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * 初始化方法，供子类覆盖
	 */
	public void onCreate(Activity context) {
		Logger.info("NTFragment", "onCreate...");
	}
	
	/**
	 * 供子类覆盖
	 */
	public void onResume(Activity context) {
	}

	/**
	 * 处理传递的数据对象
	 */
	public void onMessage(Object data) {
	}

	public void onDestroy(Activity context) {
	}

	/**
	 * 用户定制fragment布局
	 * @param layoutName
	 * 			通过ResourceUtil2.getLayoutId(String)获取Layout的Id
	 */
	public void setLayoutName(String layoutName) {
		this.layoutName = layoutName;
		// The id is resolved from the name when it is set; a later setLayoutId changes only the id
		// and leaves layoutName as it was.
		this.layoutId = ResourceUtil2.getLayoutId(layoutName);
	}
	

	/**
	 * 用户定制fragment布局
	 * @param layoutId
	 *            R.layout.id, 固定的常数
	 * 			通过R.layout.id获取LayoutId的常数
	 */
	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setLayoutIdRaw(int layoutId){
		this.layoutId = layoutId;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	/**
	 * 事件回调
	 * @param event
	 */
	public void onEvent(Object event) {
		
	}

	/**
	 * 传入页面数据（打开页面前调用），交给 onEvent 处理
	 * @param data
	 */
	public void setData(Object data) {
		onEvent(data);
	}
	/**
	 * 返回按键的处理方法
	 * @param context
	 * @return true, 事件已经处理; false, 系统进行默认处理
	 */
	public boolean onBackKey(Activity context){
		return false;
	}
	
	protected void focusFirstField(Activity context){
		// Makes the title text view focusable in touch mode too, so requestFocus works while the
		// user is touching; nothing happens if the current layout has no such view.
		View field = context.findViewById(R.id.base_fragment_title_text);
		if(field != null){
			field.setFocusable(true);
			field.setFocusableInTouchMode(true);
			field.requestFocus();
		}
	}
}
