/*
 * Shows the selected entry's "type" text in a styled TextView and, when tapped, opens a dialog
 * listing every entry; tapping an entry shows its text, stores its index and closes the dialog.
 * init builds the dialog before loading three default entries, because setDataSource hands an
 * adapter to the dialog's ListView. The context must be an Activity, as setupDropDown reads the
 * screen width through it.
 */
package com.symetor.mobilepay.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpinnerTextview extends TextView{
	private int selectedPosition=0;
	private Dialog dropDialog;
	private List<Map<String,String>> dataSource;
	private ListView listView;
	/**
	 * Padding in pixels for both the field and each dialog row.
	 */
	private int basePadding=16;
	private Context context;
	public SpinnerTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public SpinnerTextview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public int getSelectedItemPosition(){
		return selectedPosition;
	}
	/**
	 * Returns the "id" of the selected entry; with an empty data source this throws
	 * IndexOutOfBoundsException.
	 */
	public String getSelectedItemId(){
		return this.dataSource.get(selectedPosition).get("id");
	}
	private void init(Context context){
		this.context=context;
		// Order matters: setupDropDown creates listView, which setDataSource inside
		// loadDefaultData needs.
		setupDropDown();
		loadDefaultData();
		setupClick();
	}
	@SuppressLint("NewApi")
	private void setupDropDown(){
		this.setBackground(getResources().getDrawable(R.drawable.idtypestyle));
		this.setTextColor(Color.WHITE);
		this.setPadding(basePadding,basePadding,basePadding,basePadding);
		this.setGravity(Gravity.RIGHT);
		Drawable dw = getResources().getDrawable(R.drawable.home_icon_wdown);
		dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
		this.setCompoundDrawables(null, null, dw, null);
		this.setCompoundDrawablePadding(10);
		
		// The dialog's list is sized to four fifths of the screen width, e.g. 864 px on a 1080 px
		// screen, with its height wrapped to content.
		View dropView = LayoutInflater.from(context).inflate(R.layout.spinnertextview, null);
		listView = (ListView)dropView.findViewById(R.id.droplist);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		dropDialog = new Dialog(context,R.style.dialog);
		dropDialog.addContentView(dropView, new AbsListView.LayoutParams(width*4/5, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	private void setupClick(){
		this.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(dropDialog!=null)
					dropDialog.show();
			}
		});
	}
	/**
	 * Loads three fixed entries with ids "01", "02" and "03"; the first becomes the shown text.
	 */
	private void loadDefaultData(){
		List<Map<String,String>> dataSource = new ArrayList<Map<String,String>>();
		Map<String,String> map0 = new HashMap<String, String>();
		map0.put("type", "身份证");
		map0.put("id", "01");
		dataSource.add(map0);
		Map<String,String> map1 = new HashMap<String, String>();
		map1.put("type", "军官证");
		map1.put("id", "02");
		dataSource.add(map1);
		Map<String,String> map2 = new HashMap<String, String>();
		map2.put("type", "护照　");
		map2.put("id", "03");
		dataSource.add(map2);
		this.setDataSource(dataSource);
	}
	/**
	 * A non-empty list replaces the data, resets the selection to 0 and shows the first entry's
	 * "type".
	 */
	public void setDataSource(List<Map<String,String>> dataSource){
		if(dataSource!=null&&dataSource.size()>0){
			this.dataSource=dataSource;
			this.selectedPosition=0;
			this.setText(dataSource.get(0).get("type"));
		}else{
			this.dataSource = new ArrayList<Map<String,String>>();
		}
		DataSourceAdapter adapter = new DataSourceAdapter(this.dataSource, context);
		this.listView.setAdapter(adapter);
	}
	private class DataSourceAdapter extends BaseAdapter{
		private List<Map<String,String>> items;
		private Context context;
		public DataSourceAdapter(List<Map<String,String>> items,Context context){
			if(items!=null){
				this.items=items;
			}else{
				this.items = new ArrayList<Map<String,String>>();
			}
			this.context=context;
		}
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Builds a fresh row view on every call instead of reusing convertView.
			TextView textView = new TextView(context);
			textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setBackgroundColor(Color.WHITE);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(15f);
			textView.setText(items.get(position).get("type"));
			textView.setPadding(basePadding,basePadding,basePadding,basePadding);
			// Tapping a row updates the field text and stored position and closes the dialog; no
			// listener is notified.
			textView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					setText(items.get(position).get("type"));
					selectedPosition=position;
					if(dropDialog!=null)
						dropDialog.dismiss();
				}
			});
			return textView;
		}
		
	}
}
