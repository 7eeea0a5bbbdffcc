/*
 * Draws a two-part toggle from two TextViews and flips a boolean on each click, swapping their
 * text styles and backgrounds and then reporting the new value to an optional listener. setCheck
 * reuses the same click path, so it restyles and notifies as well.
 */
package com.symetor.mobilepay.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;

public class SwitchIPhone extends LinearLayout{
	Context context;
	/**
	 * Starts true; the views show whatever the layout defines until the first click restyles them.
	 */
	private boolean checked = true;
	LayoutInflater inflater;
	TextView leftText;
	TextView rightText;
	public interface OnCheckChangeListener{
		public void onChecked(boolean checked);
	}
	OnCheckChangeListener checkListener;
	public SwitchIPhone(Context context) {
		super(context);
		init(context);
	}
	public SwitchIPhone(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	@SuppressLint("NewApi")
	public SwitchIPhone(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	/**
	 * Sets checked to the opposite value and then clicks, which flips it back; e.g. setCheck(true)
	 * makes checked false, the click styles left blue and right white, sets checked true and calls
	 * onChecked(true).
	 */
	public void setCheck(boolean flag){
		this.checked=!flag;
		this.performClick();
	}
	public boolean getCheck(){
		return this.checked;
	}
	public void setOnCheckChangeListener(OnCheckChangeListener listener){
		this.checkListener=listener;
	}
	private void init(Context context){
		this.context=context;
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.switchiphone,this);
		leftText = (TextView)findViewById(R.id.left_switch_text);
		rightText=(TextView)findViewById(R.id.right_switch_text);
		// Styles are chosen from the value before the flip: true gives a white left and blue
		// right, false gives a blue left and white right.
		this.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(checked){
					leftText.setTextAppearance(context, R.style.iphoneswitchtextviewleftwhite);
					@SuppressWarnings("deprecation")
					Drawable left_drawable=getResources().getDrawable(R.drawable.textviewleftbgwhite);
					leftText.setBackgroundDrawable(left_drawable);
					rightText.setTextAppearance(context, R.style.iphoneswitchtextviewrightblue);
					@SuppressWarnings("deprecation")
					Drawable right_drawable=getResources().getDrawable(R.drawable.textviewrightbgblue);
					rightText.setBackgroundDrawable(right_drawable);
				}else{
					leftText.setTextAppearance(context, R.style.iphoneswitchtextviewleftblue);
					@SuppressWarnings("deprecation")
					Drawable left_drawable=getResources().getDrawable(R.drawable.textviewleftbgblue);
					leftText.setBackgroundDrawable(left_drawable);
					rightText.setTextAppearance(context, R.style.iphoneswitchtextviewrightwhite);
					@SuppressWarnings("deprecation")
					Drawable right_drawable=getResources().getDrawable(R.drawable.textviewrightbgwhite);
					rightText.setBackgroundDrawable(right_drawable);
				}
				// Flipped after restyling, so the listener always gets the new state.
				checked=!checked;
				if(checkListener!=null){
					checkListener.onChecked(checked);
				}
			}
		});
	}
}
