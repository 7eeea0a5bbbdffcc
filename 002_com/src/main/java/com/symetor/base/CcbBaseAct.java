package com.symetor.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.edog.ELibrary;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.setting.ThemeManager;
import com.symetor.utils.PageDataUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base for the pages that live inside a group: title bar, navigation inside the group and the
 * first-request handshake (onStartConn / onConnOver).
 */
public class CcbBaseAct extends BaseActivity2
{
	protected HashMap<String, String> pageHash;
	/**
	 * Runs once when the class is first loaded, before any instance exists.
	 */
	static
	{
		ELibrary.getLibrary().i1("MTg=");
	}

	/**
	 * Nothing shown assigns this field, so getCmdId returns 0.
	 */
	private int cmdId = 0;
	protected boolean isAutoChangeBg = true;
	private boolean isTitleShowDrawerIcon = false;
	private JSONObject etJSONObject = null;// 存放输入框的所有信息
	private JSONArray etJsonarray = null;
	private JSONArray txtJsonarray = null;
	private JSONObject checkJSONObject = null;
	private JSONArray singleJsonarray = null;
	private JSONArray checkJsonarray = null;
	private JSONObject btnJSONObject = null;
	private JSONArray btnJsonarray = null;

	@Override
	protected void onCreate(Bundle icicle)
	{
		// The theme has to be set before super.onCreate so it applies to the window.
		try
		{
			setTheme(ThemeManager.getInstance().getThemeStyleRes());
		}
		catch (Exception e)
		{
			Logger.error(e.toString());
		}
		super.onCreate(icicle);
		pageHash = new HashMap<String, String>();
		pageHash.put("pageid", getClass().getName());
		CcbApplication.jsonResults().currentActivity = this;
	}

	/**
	 * 默认标题栏：标题、左侧按钮（组内首页为侧边栏按钮，其余为返回）、右侧主页按钮
	 * @param title	标题
	 * @param dismissKeyboard	点标题栏时收起键盘与弹出框
	 * @param isHome	右侧显示主页按钮
	 */
	protected void useDefaultTitle(String title, boolean dismissKeyboard, boolean isHome)
	{
		if (!ensureTitleBar())
		{
			return;
		}
		setTitle(title);
		if (isGroupRoot())
		{
			setTitleLeftDrawer();
		}
		else
		{
			setTitleLeftBack();
		}
		if (dismissKeyboard)
		{
			findViewById(R.id.ccb_title_text).setOnClickListener(new DismissPopupsClickListener(this));
		}
		if (isHome)
		{
			setTitleRightHome();
		}
		else
		{
			View right = findViewById(R.id.ccb_title_right_btn);
			if (right != null)
			{
				right.setVisibility(View.GONE);
			}
		}
	}

	/** 页面布局中没有标题栏时，把默认标题栏加在页面上方 */
	private boolean ensureTitleBar()
	{
		if (findViewById(R.id.ccb_title_text) != null)
		{
			return true;
		}
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		if (content == null)
		{
			return false;
		}
		View titleBar = LayoutInflater.from(this).inflate(R.layout.ccb_comm_layout_title, content, false);
		LinearLayout box = new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		box.addView(titleBar);
		while (content.getChildCount() > 0)
		{
			View page = content.getChildAt(0);
			content.removeViewAt(0);
			box.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		content.addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return true;
	}

	/** 本页是所在组（带侧边栏的业务组）的第一页 */
	private boolean isGroupRoot()
	{
		Activity group = getParent();
		if (!(group instanceof CategoryActivity) || !((CategoryActivity) group).logBackStack())
		{
			return false;
		}
		PageInfo top = ((BaseGroup) group).peekBackEntry();
		return top == null || (getId() != null && getId().equals(top.getId()) && ((BaseGroup) group).backStack.size() == 1);
	}

	private int titleDrawable(int attrId)
	{
		return ThemeManager.getInstance().resolveAttrId(attrId, this);
	}

	public void setTitleLeftDrawer()
	{
		Button left = (Button) findViewById(R.id.ccb_title_left_btn);
		if (left == null)
		{
			return;
		}
		isTitleShowDrawerIcon = true;
		int bg = titleDrawable(R.attr.ccb_title_left_btn_list);
		if (bg > 0)
		{
			left.setBackgroundResource(bg);
		}
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new DrawerClickListener(this));
		updateTitleReddot();
	}

	public void updateTitleReddot()
	{

	}

	public void setTitleLeftBack()
	{
		Button left = (Button) findViewById(R.id.ccb_title_left_btn);
		if (left == null)
		{
			return;
		}
		isTitleShowDrawerIcon = false;
		int bg = titleDrawable(R.attr.ccb_title_left_btn_back);
		if (bg > 0)
		{
			left.setBackgroundResource(bg);
		}
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new TitleBackClickListener(this));
	}

	@Deprecated
	protected void checkFlowView(View flowView)
	{

	}

	/**
	 * 右侧部分也是主页按钮
	 */
	protected void setTitleRightHome()
	{
		Button right = (Button) findViewById(R.id.ccb_title_right_btn);
		if (right == null)
		{
			return;
		}
		int bg = titleDrawable(R.attr.ccb_title_right_tohome);
		if (bg > 0)
		{
			right.setBackgroundResource(bg);
		}
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CcbApplication.jsonResults().backToHome();
			}
		});
	}

	/**
	 * 动态设置标题
	 * 
	 * @param title
	 */
	protected void setTitle(String title)
	{
		TextView titleText = (TextView) findViewById(R.id.ccb_title_text);
		if (titleText != null)
		{
			titleText.setText(title);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		CcbApplication.jsonResults().currentActivity = this;
	}
	
	/**
	 * 打开下一个页面
	 * @param animId 进入动画，0或负数无动画
	 */
	public void startActivity(Intent intent, int animId)
	{
		if (getParent() instanceof CcbActGroup)
		{
			((CcbActGroup) getParent()).showNextPage(intent, animId);
		}
		else
		{
			startActivity(intent);
		}
	}



	/**
	 * 结束本页，结果交给下面的页面（onResult），默认动画
	 * @param value
	 */
	public void finish(Object value)
	{
		finish(value, 0);
	}
	
	/**
	 * 返回键：回到上一页
	 */
	@Override
	public boolean handleBack(String currentid, int flag, KeyEvent event)
	{
		finish(null);
		return true;
	}

	/**
	 * @param animType 0-默认动画, 正数动画id, 负数无动画
	 */
	public void finish(Object value, int animType)
	{
		if (getParent() instanceof CcbActGroup)
		{
			((CcbActGroup) getParent()).showPreviousPage(value, animType);
		}
		else
		{
			super.finish();
		}
	}

	/**
	 * @param value
	 */
	public void onResult(Object value)
	{
		
	}

	public int getCmdId()
	{

		return cmdId;
	}

	/**
	 * 组内创建后由父组调用：发出首个请求（onStartConn），显示本页。
	 * 覆盖了 onStartConn 的页面在首个请求结束（onConnOver）前挂在 activityStack 上，请求失败时移除本页。
	 */
	void calledOnCreate()
	{
		if (overridesStartConn())
		{
			CcbApplication.jsonResults().activityStack.push(this);
		}
		onStartConn();
		requestLoadContentView();
	}

	/** 由系统独立启动（不在页面组内）的页面：创建完成后自己发出首个请求 */
	@Override
	protected void onPostCreate(Bundle icicle)
	{
		super.onPostCreate(icicle);
		if (getParent() == null)
		{
			calledOnCreate();
		}
	}

	private boolean overridesStartConn()
	{
		try
		{
			return getClass().getMethod("onStartConn").getDeclaringClass() != CcbBaseAct.class;
		}
		catch (NoSuchMethodException e)
		{
			return false;
		}
	}

	public void onStartConn()
	{

	}

	private void requestLoadContentView()
	{
		if (getParent() instanceof BaseGroup && getId() != null)
		{
			((BaseGroup) getParent()).showActivity(getId());
		}
	}

	protected void startGuide()
	{

	}

	public void onUpdateResume()
	{

	}

	private void requestDestroySelf()
	{
		if (getParent() instanceof BaseGroup && getId() != null)
		{
			((BaseGroup) getParent()).removeActivity(getId(), null, null);
		}
		else
		{
			super.finish();
		}
	}


	/**
	 * 记录页面上的输入与按钮（数据采集）
	 */
	@Override
	protected void onPause()
	{
		try
		{
			etJSONObject = new JSONObject();
			etJsonarray = new JSONArray();
			txtJsonarray = new JSONArray();
			checkJSONObject = new JSONObject();
			singleJsonarray = new JSONArray();
			checkJsonarray = new JSONArray();
			btnJSONObject = new JSONObject();
			btnJsonarray = new JSONArray();

			View view = getWindow().getDecorView();
			ViewGroup viewGroup = (ViewGroup) view.findViewById(android.R.id.content);
			getPageDatas(viewGroup);

			etJSONObject.put("txtBox", txtJsonarray);
			etJSONObject.put("etBox", etJsonarray);
			checkJSONObject.put("singleBox", singleJsonarray);
			checkJSONObject.put("checkBox", checkJsonarray);
			btnJSONObject.put("btnBox", btnJsonarray);
			TextView titleText = (TextView) findViewById(R.id.ccb_title_text);
			if (titleText != null)
			{
				PageDataUtils.recordPageData(pageHash, titleText.getText().toString(), etJSONObject.toString(),
						checkJSONObject.toString(), btnJSONObject.toString());
			}
		}
		catch (Exception e)
		{
			Logger.error(e.toString());
		}
		super.onPause();
	}

	void beginshouji()
	{

	}

	@Override
	protected void onDestroy()
	{
		CcbApplication.jsonResults().activityStack.remove(this);
		super.onDestroy();
	}

	/**
	 * 首个请求结束：成功时本页保留，失败时移除本页
	 */
	@SuppressWarnings("unused")
	public void onConnOver(boolean bsuccess)
	{
		boolean pending = CcbApplication.jsonResults().activityStack.remove(this);
		if (pending && !bsuccess)
		{
			requestDestroySelf();
		}
	}

	private void getPageDatas(ViewGroup view)
	{
		if (view == null)
		{
			return;
		}
		try
		{
			int sum = view.getChildCount();
			for (int i = 0; i < sum; i++)
			{
				View childView = view.getChildAt(i);
				if (childView instanceof ViewGroup)
				{
					getPageDatas((ViewGroup) childView);
				}
				if (childView instanceof EditText)
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("value", ((EditText) childView).getText().toString());
					etJsonarray.put(jsonObject);
					break;
				}
				if (childView instanceof Button)
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("value", ((Button) childView).getText().toString());
					btnJsonarray.put(jsonObject);
					break;
				}
				if (childView instanceof RadioButton)
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("value", ((RadioButton) childView).getText().toString());
					singleJsonarray.put(jsonObject);
					break;
				}
				if (childView instanceof CheckBox)
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("value", ((CheckBox) childView).getText().toString());
					checkJsonarray.put(jsonObject);
					break;
				}
				if (childView instanceof TextView)
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("value", ((TextView) childView).getText().toString());
					txtJsonarray.put(jsonObject);
					break;
				}
			}
		}
		catch (Exception e)
		{
			Logger.error(e.toString());
		}
	}
	
	

}
