/*
 * Lets the user choose one of five home-screen backgrounds from a grid. The current choice comes
 * from ThemeBackgroundHelper, which also paints the root layout at start-up and on every resume. A
 * tap decodes the matching raw image, sets it on the root layout at once, and saves the grid
 * position as the "backgroudFlag" string in the "themebackgroud_v2" preferences.
 */
package com.symetor.setting;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;
import com.brinolin.main.R;

/**
 * @descrip 设置主页背景
 * 
 */

public class SetThemeBackGroudActivity extends CcbBaseAct {
	private GridView gridView;

	/** 资源图标 */
	private int[] backgroundIcons = {R.drawable.theme_background1,
			R.drawable.theme_background2, R.drawable.theme_background3,
			R.drawable.theme_background4, R.drawable.theme_background5};

	/** 资源名称 */
	private String[] backgroundNames = {
			CcbApplication
					.jsonResults().appContext.getResources().getString(
							R.string.theme_bg_1),
			CcbApplication
					.jsonResults().appContext.getResources().getString(
							R.string.theme_bg_2),
			CcbApplication
					.jsonResults().appContext.getResources().getString(
							R.string.theme_bg_3),
			CcbApplication
					.jsonResults().appContext.getResources().getString(
							R.string.theme_bg_4),
			CcbApplication
					.jsonResults().appContext.getResources().getString(
							R.string.theme_bg_5)};

	private SelectableListAdapter adapter;
	private int selectedIndex;
	private LinearLayout rootLayout;
	/**
	 * Keeps the last decoded image; a position outside 0 to 4 leaves it unchanged, so the previous
	 * background is re-applied.
	 */
	private BitmapDrawable background = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_theme_background);
		setupTitle();
		gridView = (GridView) findViewById(com.symetor.android.mif.R.id.gridview);
		rootLayout = (LinearLayout) findViewById(R.id.main_bg);
		// The helper's return value is used as the saved background index; values from 5 up are
		// shown as index 0.
		selectedIndex = ThemeBackgroundHelper.applyHomeBackground(rootLayout, this);
		selectedIndex = selectedIndex < backgroundIcons.length ? selectedIndex : 0;
		adapter = new SelectableListAdapter(backgroundNames, backgroundIcons,
				this, selectedIndex);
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
				// 保存所选背景的backgroudFlag
				PrefsReader  reader = new PrefsReader(SetThemeBackGroudActivity.this, "themebackgroud_v2", MODE_PRIVATE);
				adapter.setSelectedIndex(position);
				adapter.notifyDataSetInvalidated();
				switch (position) {
				case 0:
					background = decodeBackground(R.drawable.bg1);
					break;
				case 1:
					background = decodeBackground(R.drawable.bg2);
					break;
				case 2:
					background = decodeBackground(R.drawable.bg3);
					break;

				case 3:
					background = decodeBackground(R.drawable.bg4);
					break;
				case 4:
					background = decodeBackground(R.drawable.bg5);
					break;

				default:
					break;
				}
				rootLayout.setBackgroundDrawable(background);
				
				PrefsEditor editor = reader.openEditor();
				// The position itself is the flag, so position 2 stores "2"; SetThemeActivity
				// writes 0 or 4 under this same key.
				editor.putString("backgroudFlag" , ""+position);	
				editor.commit();
			}
		});
	}

	private void setupTitle() {
		super.useDefaultTitle(getResources().getString(R.string.theme_bg_title), false, false);
	}

	/**
	 * The raw resource stream is read into a BitmapDrawable and closed in the finally block even
	 * if decoding throws. A failure while closing is ignored so that it cannot hide the decoded
	 * image.
	 */
	private BitmapDrawable decodeBackground(int resId) {
		InputStream in = getResources().openRawResource(resId);
		try {
			return new BitmapDrawable(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the saved background on each resume, so changes made on the theme screen
		// appear when returning here.
		ThemeBackgroundHelper.applyHomeBackground(rootLayout, this);
	}

}
