package com.symetor.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.setting.ThemeManager;
import com.symetor.utils.AppHelper;
import com.symetor.utils.PageDataUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CcbCommBaseAct  extends Activity{
	protected HashMap<String, String> pageHash;
	private JSONObject etJSONObject = null;// 存放输入框的所有信息
	private JSONArray etJsonarray = null;
	private JSONArray txtJsonarray = null;
	private JSONObject checkJSONObject = null;
	private JSONArray singleJsonarray = null;
	private JSONArray checkJsonarray = null;
	private JSONObject btnJSONObject = null;
	private JSONArray btnJsonarray = null;

	@Override
	protected void onCreate(Bundle icicle) {
		// The theme has to be set before super.onCreate so it applies to the window.
		setTheme(ThemeManager.getInstance().getThemeStyleRes());
		super.onCreate(icicle);
		if(CcbApplication.jsonResults().shouldTrackActivity()){
			CcbApplication.jsonResults().trackActivity(this);
		}
		pageHash = new HashMap<String, String>();
		// Every page record is keyed by the concrete class name.
		pageHash.put("pageid", getClass().getName());
	}
	@Override
	protected void onStop() {
		AppHelper.hideSoftKeyboardFromFocus(this);
		super.onStop();
	}
	@Override
	protected void onPause() {
		// The collectors are rebuilt on each pause so earlier snapshots do not accumulate. Any
		// failure is only logged, so super.onPause still runs.
		try{
			etJSONObject = new JSONObject();// 存放输入框的所有信息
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
			// This needs a view with id ccb_title_text; without it the exception is caught and no
			// record is made.
			PageDataUtils.recordPageData(pageHash, ((TextView)findViewById(R.id.ccb_title_text)).getText().toString(), etJSONObject.toString(), checkJSONObject.toString(),
					btnJSONObject.toString());
		}catch(Exception e){
			Logger.error(e.toString());
		}
		super.onPause();
	}

	private void getPageDatas(ViewGroup view) {
		if(view == null) return ;
		try {
			int sum = view.getChildCount();
			for (int i = 0; i < sum; i++) {
				// Groups are walked recursively before the type checks run.
				View childView = view.getChildAt(i);
				if (childView instanceof ViewGroup) {
					getPageDatas((ViewGroup) childView);
				}
				// Each branch ends with break, so once a matching widget is found the rest of its
				// siblings are skipped.
				if (childView instanceof EditText) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("value", ((EditText) childView).getText().toString());
					etJsonarray.put(jsonObject);
					break;
				}
				// RadioButton and CheckBox are Button subclasses, so they land here and their own
				// branches below are never reached.
				if (childView instanceof Button) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("value", ((Button) childView).getText().toString());
					btnJsonarray.put(jsonObject);
					break;
				}
				if (childView instanceof RadioButton) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("value", ((RadioButton) childView).getText().toString());
					singleJsonarray.put(jsonObject);
					break;
				}
				if (childView instanceof CheckBox) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("value", ((CheckBox) childView).getText().toString());
					checkJsonarray.put(jsonObject);
					break;
				}
				// Plain TextViews are checked last because every control above is also a TextView.
				if (childView instanceof TextView) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("value", ((TextView) childView).getText().toString());
					txtJsonarray.put(jsonObject);
					break;
				}
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
	
	
}
