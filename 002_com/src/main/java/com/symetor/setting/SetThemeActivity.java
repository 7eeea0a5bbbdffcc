/*
 * Lets the user pick one of two themes from a grid. A selection is sent to ThemeManager, and an
 * "online_icon_theme" broadcast reports whether icons should be coloured. A background flag is
 * also saved in the "themebackgroud_v2" preferences and applied to the home background. The title
 * bar views are bound to theme attributes once per activity in onResume and unbound in onDestroy.
 */
package com.symetor.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @descrip 设置主题
 * 
 */

public class SetThemeActivity extends CcbBaseAct {
	private GridView gridView;

	/** 资源图标 */
	private int[] themeIcons = {R.drawable.theme_background1,
			R.drawable.theme_background5};

	/** 资源名称 */
	private String[] themeNames = {"默认主题", "缤纷天地"};

	private SelectableListAdapter adapter;
	/**
	 * Index into themeIcons and themeNames; the two arrays must stay the same length because the
	 * adapter and the clamp below use them together.
	 */
	private int selectedIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_theme_background);

		setupTitle();
		gridView = (GridView) findViewById(com.symetor.android.mif.R.id.gridview);
		selectedIndex = ThemeManager.getInstance().getThemeId();
		// An out-of-range stored id falls back to 0; for example, id 3 with two icons becomes
		// index 0.
		selectedIndex = selectedIndex < themeIcons.length ? selectedIndex : 0;
		adapter = new SelectableListAdapter(themeNames, themeIcons, this,
				selectedIndex);
		gridView.setAdapter(adapter);
		gridView.setSelector(com.symetor.common.R.color.transparent);
		if (selectedIndex != 65529) {
			ImageView imageView = (ImageView) adapter.getItemView(selectedIndex)
					.findViewById(R.id.listrow_selected_flag);
			imageView.setVisibility(View.VISIBLE);
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				adapter.setSelectedIndex(position);
				adapter.notifyDataSetInvalidated();
				//设置当前选择的主题
				ThemeManager.getInstance().setTheme(position);
				//点击更新主题图标颜色
				Intent intent2  = new Intent("online_icon_theme");
				// The id is read back after setTheme. 1 sends color=true and 0 sends color=false;
				// any other id sends the broadcast with no "color" extra.
				int theme = ThemeManager.getInstance().getThemeId();
				if (theme == 1) {
					intent2.putExtra("color", true);
				} else if (theme == 0) {
					intent2.putExtra("color", false);
				}
				sendBroadcast(intent2);
				//同时更改主页背景
				PrefsReader  reader = new PrefsReader(SetThemeActivity.this, "themebackgroud_v2", MODE_PRIVATE);
				// Theme 1 maps to flag 4, the same value SetThemeBackGroudActivity stores for its
				// fifth background, so both screens share one flag scheme.
				int backgroundFlag = 0;
				switch (position) {
				case 0://默认主题
					backgroundFlag = 0;
					break;
					
				case 1://缤纷天地
					backgroundFlag = 4;
					break;

				default:
					break;
				}
				
				PrefsEditor editor = reader.openEditor();
				// The flag is stored as a string under the same key that the background screen
				// writes.
				editor.putString("backgroudFlag" , ""+backgroundFlag);	
				editor.commit();
				
				ThemeBackgroundHelper.applyHomeBackground(findViewById(R.id.main_bg), SetThemeActivity.this);
			}
		});
	}

	private void setupTitle() {
		super.useDefaultTitle("设置主题", false, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//检查是否注册了
		if (ThemeManager.getInstance().getBindings(this) == null) {
			List<ThemeBinding> bindings = new ArrayList<ThemeBinding>();
			View titleView;
			//绑定标题的背景
			titleView = findViewById(com.symetor.common.R.id.ccb_title);
			bindings.add(new ThemeBinding(R.attr.ccb_title_bg, "background", titleView));
			//绑定按钮
			View leftBtn = findViewById(com.symetor.common.R.id.ccb_title_left_btn);
			bindings.add(new ThemeBinding(R.attr.ccb_title_left_btn_back, "background", leftBtn));
			//绑定标题文字颜色
			titleView = findViewById(com.symetor.common.R.id.ccb_title_text);
			bindings.add(new ThemeBinding(R.attr.theme_text_color, "textcolor", titleView));
			//绑定
			ThemeManager.getInstance().registerActivity(this, bindings);
			
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//解除绑定
		ThemeManager.getInstance().unregisterActivity(this);
		
	}

}
