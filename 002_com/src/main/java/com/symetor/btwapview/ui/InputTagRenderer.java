/*
 * Builds an EditText for an input element node from its params and adds it, with a button, to the
 * parent view. draw registers the field's id and length rules through a SessionProxy and attaches
 * input filters and a SecureKeyboard chosen by the format's last character. Whenever the field
 * loses focus, its text is written into dataSource.params under the input's name. The button's
 * click listener fills the field with the resolved buttonvalue, so it relies on buttonValue,
 * inputField and textFormatter having been set by draw. The account function uses a different
 * layout that spreads the button and the field over two ancestor views.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.btwapview.util.SessionProxy;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

public class InputTagRenderer implements ElementRenderer {
	private ElementNode domainNode;
	private WapViewController dataSource;
	private Context context;
	private FormDataResolver textFormatter;
	private String buttonValue;
	private String buttonText;
	private EditText inputField;
	private int inputId;
	
	// 构造函数
	public InputTagRenderer(Context context, ElementNode domainNode, WapViewController dataSource) {
		this.context = context;
		this.domainNode = domainNode;
		this.dataSource = dataSource;
	}

	@Override
	public Object draw(String pageType, int viewStyle, View parentView,
			int textAlign, Dialog dialog) {
		
		// 检查输入节点是否有效
		if (domainNode == null || domainNode.getParams() == null || domainNode.getParams().get("name") == null) {
			// A missing name means no view is built, because the name is both the source of the
			// view id and the key under which the typed text is saved.
			return null;
		}
		
		//取出所有属性值
		HashMap<String, String> map = domainNode.getParams();
		final String name = map.get("name");
		String emptyok = map.get("emptyok");
		String maxlength = map.get("maxlength");
		String minlength = map.get("minlength");
		String title = map.get("title");
		buttonValue = map.get("buttonvalue");
		// Defaults to an empty string so the buttons below never get null as their label.
		buttonText = map.get("buttontext") == null ? "" : map.get("buttontext");
		String function = map.get("function");
		String textWidth = map.get("textWidth");
		// 输入格式参数
		String format = map.get("format");
		
		// 创建会话共享器
		SessionProxy sharedPrefs = new SessionProxy(dataSource);
		
		// 创建一个输入框
		inputField = new EditText(context);
		// 去除背景
		inputField.setBackgroundResource(0);
		// 设置字体大小
		inputField.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.microTextSize));
		
		inputField.setPadding(0, 10, 0, 10);
		
		inputField.setHintTextColor(context.getResources().getColor(R.color.c12));
		inputField.setCursorVisible(true);   // 设置输入框中的光标可见
		
		inputField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Empty text shows the hint in colour c12 at the micro size. As soon as there is
				// text, the colour switches to c9 and the size to caption, and clearing the field
				// switches back.
				if (s.length() == 0) {
					inputField.setHintTextColor(context.getResources().getColor(R.color.c12));
					inputField.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.microTextSize));
				} else {
					inputField.setTextColor(context.getResources().getColor(R.color.c9));
					inputField.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.captionTextSize));
				}
			}
		});
		
		inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
                	if (dataSource != null) {
                		// Saving happens only on focus loss, so dataSource.params holds the text
                		// as of the last time the field lost focus, not its live contents.
                		dataSource.params.put(name, ((EditText)view).getText().toString());
                	}
                }
				if (hasFocus) {
					// On gaining focus the cursor is moved to the end of the existing text.
					Selection.setSelection(inputField.getText(), inputField.getText().length());
				}
			}
		});
		// 创建文本格式化器
		textFormatter = new FormDataResolver(context, dataSource);
		// 生成输入组件ID
		inputId = name.hashCode();
		// Negative hash codes are negated so the view id is non-negative; for example a hash of
		// -42 gives id 42. Two names whose hash codes are equal or opposite end up with the same
		// id.
		inputId = inputId > 0 ? inputId : -inputId;
		
		// 设置组件ID和共享参数
		inputField.setId(inputId);
		sharedPrefs.putIntEntry(name, inputId);
		
		// 设置提示文本
		if (title != null && title.length() != 0) {
			inputField.setHint(textFormatter.resolvePlaceholders(title));
		}
		
		// 设置空值标记
		if ("true".equals(emptyok)) {
			// The size value for this id starts as 0 when emptyok is "true" and 1 otherwise, so a
			// field is required unless stated. A minlength below overwrites it: minlength "6"
			// gives 6, and minlength "0" allows empty input even without emptyok.
			sharedPrefs.setSizeValues(inputId, 0);
		} else { // 默认不能为空
			sharedPrefs.setSizeValues(inputId, 1);
		}
		
		// Stays -1 when neither format nor maxlength gives a length. In that case -1 is passed to
		// InputControl while the length filter falls back to 1024.
		int len = -1;
		// 设置最小长度限制
		if (minlength != null && minlength.length() > 0) {
			// parseInt throws NumberFormatException when minlength is not an integer, which ends
			// draw before any view is added.
			sharedPrefs.setSizeValues(inputId, Integer.parseInt(minlength));
		}
		
		// 格式解析
		String special = null;
		String lenExpr = null;
		
		if (!AppHelper.isNullOrEmpty(format)) {
			// The last character of format is the character class and everything before it is the
			// length. For example, "11N" gives length "11" and class "N", while a one-character
			// format gives an empty length part.
			lenExpr = format.substring(0, format.length() - 1);
			special = format.substring(format.length() - 1);
		}
		
		
		InputFilter.LengthFilter lengthFilter = null;
		
		// A length part of "*" counts as no length from format, which leaves maxlength as the only
		// limit.
		if (!AppHelper.isNullOrEmpty(lenExpr) && !"*".equals(lenExpr))
		{
			if (!AppHelper.isNullOrEmpty(maxlength) && maxlength.matches("\\d+")) {
				// With both limits present the smaller one wins; for example, format "11N" with
				// maxlength "8" gives 8. A length part that is neither "*" nor digits makes
				// parseInt throw.
				len = Math.min(Integer.parseInt(lenExpr), Integer.parseInt(maxlength));
				lengthFilter = new InputFilter.LengthFilter(len);
			} else {
				len = Integer.parseInt(lenExpr);
				lengthFilter = new InputFilter.LengthFilter(len);
			}
		} else 
		{
			if (!AppHelper.isNullOrEmpty(maxlength) && maxlength.matches("\\d+"))
			{
				len = Integer.parseInt(maxlength);
				lengthFilter = new InputFilter.LengthFilter(len);
			} else
				{
				// Without any limit, input is still capped at 1024 characters.
				lengthFilter = new InputFilter.LengthFilter(1024);
				}
		}
			
				

		if (special != null) {
			// Only N and n change the system input type (number, and number with a decimal point).
			// The other class characters only choose the SecureKeyboard setup, and an unrecognised
			// class attaches no keyboard.
			if ("N".equals(special)) {
				inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
				SecureKeyboard.attach(inputField, null, new InputControl(len, false, false, false, true, false, CharLayer.DIG));
			} else if ("n".equals(special)) {
				SecureKeyboard.attach(inputField, null, new InputControl(len, false, false, false, true, false, CharLayer.DIG));
				inputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			} else if ("X".equals(special)) {
				SecureKeyboard.attach(inputField, null, new InputControl(len, false, true, false, false, false, CharLayer.CAP));
			} else if ("x".equals(special)) {
				SecureKeyboard.attach(inputField, null, new InputControl(len, false, false, true, false, false, CharLayer.LOW));
			} else if ("A".equals(special)) {
				SecureKeyboard.attach(inputField, null, new InputControl(len, false, true, false, false, true, CharLayer.CAP));
			} else if ("a".equals(special)) {
				SecureKeyboard.attach(inputField, null, new InputControl(len, false, false, true, false, true, CharLayer.LOW));
			} else if ("Z".equals(special)) {
				SecureKeyboard.attach(inputField, null, new InputControl(len, false, true, true, true, true, CharLayer.DIG));
			}
			// Any class character, recognised or not, adds an InputFormatFilter after the length
			// filter. setFilters replaces earlier filters, so both have to be set in this single
			// call.
			inputField.setFilters(new InputFilter[] {lengthFilter, new InputFormatFilter(special,context)});
		} else {
			inputField.setFilters(new InputFilter[] {lengthFilter});
		}
		//如果是账号输入
		if ("account".equals(function)) {
			Button buttonView = new Button(context);
			buttonView.setText(buttonText);
			buttonView.setTextColor(LayoutConfig.noneColor);
			buttonView.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.smallTextSize));
			buttonView.setBackgroundResource(R.drawable.btn_alert_blue_style);
			buttonView.setOnClickListener(buttonClickListener);
			LinearLayout ll = new LinearLayout(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutConfig.panelWidth, LayoutConfig.panelHeight);
			ll.setGravity(Gravity.RIGHT);
			ll.addView(buttonView, lp);
			
			((ViewGroup) parentView).addView(ll);
			LinearLayout lii = new LinearLayout(context);
			if (!BtwapUtils.isEmpty(textWidth)) {
				// textWidth becomes a left padding in pixels and must be an integer string,
				// otherwise valueOf throws.
				lii.setPadding(Integer.valueOf(textWidth), 0, 0, 0);
			}
			LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lii.addView(inputField, ps);
			((ViewGroup) parentView.getParent().getParent()).addView(lii, ps);
		} else {
			LinearLayout layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			// Width 0 with weight 1 lets the field take all the width that the fixed-size button
			// leaves.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			layout.addView(inputField, layoutParams); // 添加输入框到布局
			// 创建并添加按钮
			Button sendButton = new Button(context);
			sendButton.setText(buttonText);
			sendButton.setTextColor(LayoutConfig.noneColor);
			sendButton.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.smallTextSize));
			sendButton.setBackgroundResource(R.drawable.btn_alert_blue_style);
			sendButton.setOnClickListener(buttonClickListener);
			layout.addView(sendButton, new LinearLayout.LayoutParams(LayoutConfig.panelWidth, LayoutConfig.panelHeight));
			// 添加布局到父视图
			((ViewGroup) parentView).addView(layout);
		}
		return null;
	}


	/**
	 * The listener is created with the object but reads buttonValue, textFormatter and inputField
	 * only at click time, and draw sets all three. An empty or missing buttonvalue leaves the
	 * field unchanged.
	 */
	protected View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (buttonValue != null && buttonValue.length() != 0) {
				// setText replaces whatever the user typed, and the afterTextChanged listener then
				// restyles the field.
				inputField.setText(textFormatter.resolvePlaceholders(buttonValue));
			}
		}
	};
}
