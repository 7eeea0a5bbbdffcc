/*
 * An EditText that switches between a hint style and a text style depending on whether it is
 * empty. After every text change it tells an OnReadyListener whether its length has reached
 * min_length. The constructors read the custom attributes once in applyAttributes and apply the
 * style; if use_mbs_keyboard is "true", they also attach a KeyboardPopup. MbsImLinearLayutV3 calls
 * isUseMbsKeyboard to choose between clicking this field and showing the system keyboard.
 */
package com.symetor.common.test;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.symetor.common.log.Logger;
import com.symetor.common.ui.popup.KeyboardPopup;

/**
 *  输入框：根据输入内容切换字体大小和颜色，
 *  输入长度达到最小长度时通知监听器。
 *  可以选择是否调用自定义的键盘输入法。
 */
public class MbsListeneredEditTextV3 extends EditText{

	private final static String tag = MbsListeneredEditTextV3.class.getSimpleName();

	/**
	 * 最小输入长度
	 **/
	private int minLength = 1;

	/**
	 * 输入有误时提示语
	 **/
	private String errorHint = null;
	
	private float textSize;

	private float hintTextSize;

	private int hintColor;

	private int textColor;

	private String inputType;

	private Activity activity;

	private OnReadyListener readyListener;

	private boolean useMbsKeyboard = false;

	public MbsListeneredEditTextV3(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	public MbsListeneredEditTextV3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs);
	}
	
	private void applyAttributes(Context context, AttributeSet attrs) {
		// The context must be an Activity; inflating with any other context, such as the
		// application context, throws ClassCastException here.
		activity = (Activity) context;
		// All custom attributes come from the app's own XML namespace; a missing min_length falls
		// back to 1.
		this.minLength = attrs.getAttributeIntValue("http://com.symetor.main", "min_length", 1);
		this.errorHint = attrs.getAttributeValue("http://com.symetor.main", "error_hint");
		Resources resources = context.getResources();
		
		// A missing resource id reads as 0; the hint fields then keep their default of 0, while
		// the text fields keep the view's own color and size.
		int resIdHintColor = attrs.getAttributeResourceValue("http://com.symetor.main", "hint_color", 0);
		if(resIdHintColor != 0){
			this.hintColor = resources.getColor(resIdHintColor);
		}
		
		int resIdTextColor = attrs.getAttributeResourceValue("http://com.symetor.main", "text_color", 0);
		if(resIdTextColor != 0){
			this.textColor = resources.getColor(resIdTextColor);
		}else{
			this.textColor = getCurrentTextColor();
		}
		
		int resIdTextSize = attrs.getAttributeResourceValue("http://com.symetor.main", "text_size", 0);
		if(resIdTextSize != 0){
			// getDimension returns pixels, as getTextSize does, which is why updateTextStyle sets
			// sizes with COMPLEX_UNIT_PX.
			this.textSize = resources.getDimension(resIdTextSize);
		}else{
			this.textSize = getTextSize();
		}
		
		// The style is applied at construction, with or without a hint size.
		int resIdTextHintSize = attrs.getAttributeResourceValue("http://com.symetor.main", "hint_text_size", 0);
		if(resIdTextHintSize != 0){
			this.hintTextSize = resources.getDimension(resIdTextHintSize);
		}
		// If the superclass constructor already fired onTextChanged, the size fields were still 0
		// then and no style was set; this call applies it once the attributes are known.
		updateTextStyle();//默认设置自定义属性值
		// Only the exact, case-sensitive string true turns on the custom keyboard; an absent
		// attribute gives null, which compares false without an exception.
		useMbsKeyboard  = "true".equals(attrs.getAttributeValue("http://com.symetor.main", "use_mbs_keyboard"));
		// Must come after the line above, because handleMbsKeyboard returns at once unless
		// useMbsKeyboard is already set.
		this.handleMbsKeyboard(context,attrs);
	}
	
	/**
	 * 处理自定义键盘
	 * @param context
	 * @param attrs
	 */
	private void handleMbsKeyboard(Context context,AttributeSet attrs){
		if(this.useMbsKeyboard){
			Logger.verbose(tag+"MbsListeneredEditTextV3::handleUseMbsKeyBoard::use mbs keyboard");
		}else{
			return;//使用系统键盘
		}
		inputType = attrs.getAttributeValue("http://com.symetor.main","inputType");
		Logger.verbose(tag+"inputType="+inputType);
		int resIdAdjust = attrs.getAttributeResourceValue("http://com.symetor.main","adjust_layout_id",0);
		KeyboardPopup key = null;
		// With adjust_layout_id the popup is built from that resource id; otherwise it gets the
		// first child of the activity's content frame, which is null if the frame has no children
		// yet.
		if(resIdAdjust != 0){
			key = new KeyboardPopup(activity,resIdAdjust);
		}else{
			View containerView = ((ViewGroup)activity
			.getWindow().getDecorView().findViewById(android.R.id.content))
			.getChildAt(0);
			key = new KeyboardPopup(activity,containerView);
		}
		key.attach(this, -1, false);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Runs on every change, so the listener receives the result on each keystroke, not only
		// when the length crosses min_length.
		boolean result = updateTextStyle();
		if(readyListener != null){
			readyListener.onReady(result);
		}
	}
	
	/**
	 * 根据内容设置字体大小和颜色，返回输入长度是否达到最小长度
	 */
	public boolean updateTextStyle(){
		CharSequence text = this.getText();
		int length = text.length();
		// Empty text takes the hint style only when hint_text_size was given; otherwise the text
		// style applies, and even that is skipped when textSize is 0.
		if(length == 0 && this.hintTextSize != 0){
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.hintTextSize);
			this.setTextColor(this.hintColor);
		}else if(this.textSize != 0){
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.textSize);
			this.setTextColor(this.textColor);
		}
		// E.g. with min_length 6, five characters give false and six give true; a min_length of 0
		// makes every length, empty included, true.
		return length >= this.minLength; 
	}
	
	/**
	 * Passing null stops notifications, since onTextChanged checks for null before calling.
	 */
	public void setOnReadyListener(OnReadyListener listener){
		this.readyListener = listener;
	}
	
	/**
	 * 是否使用自定义键盘
	 * @return
	 */
	public boolean isUseMbsKeyboard(){
		return this.useMbsKeyboard;
	}
	
	/**
	 * 识别当前内容是否合法
	 *
	 */
	public interface OnReadyListener {
		void onReady(boolean result);
	}
}
