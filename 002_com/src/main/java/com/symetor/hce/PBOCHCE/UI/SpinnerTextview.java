/*
 * A TextView styled as a blue button that opens a dialog holding a ListView inflated from the
 * select_popup layout when tapped. All three constructors call setupView, which builds the dialog
 * once per view, and the click listener only shows it. getSelectedItemPosition reports the
 * selection index, which starts at 0.
 */
package com.symetor.hce.PBOCHCE.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.Map;

public class SpinnerTextview extends TextView{
	private ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
	int padding = 16;
	Dialog dialog;
	ListView listView; private int selectedPosition = 0;
	
	public SpinnerTextview(Context context) {
		super(context);
		setupView(context);
	}
	public SpinnerTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}
	public SpinnerTextview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupView(context);
	}
	
	private void setupView(Context context) {
		setBackgroundColor(Color.parseColor("#3eadfe"));
		setTextColor(Color.WHITE);
		setPadding(padding, padding, padding, padding);
		View view = LayoutInflater.from(context).inflate(R.layout.select_popup, null);
		listView = (ListView)view.findViewById(R.id.list);
		
		// The context must be an Activity, because the window manager is read through a cast to
		// Activity; any other Context throws ClassCastException.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width =  displayMetrics.widthPixels ;
		
		// the popup takes four fifths of the screen width
		dialog = new Dialog(context, R.style.SpinnerDialog);
		// For example, a screen 1080 pixels wide gives a list 864 pixels wide, and the height
		// follows the content.
		dialog.addContentView(view, new AbsListView.LayoutParams(width*4/5,AbsListView.LayoutParams.WRAP_CONTENT));
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog!=null)
					dialog.show();
			}
		});
		
	}

	public int getSelectedItemPosition() {
		return selectedPosition;
	}
}
