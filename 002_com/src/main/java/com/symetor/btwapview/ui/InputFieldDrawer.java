/*
 * Builds an editable input field for an input element node, puts it beside an action button in the
 * given container, and records the field's state for the page through SessionProxy. draw reads the
 * attributes, creates a CcbSafePasswordEditText with an id derived from the name, fills it from
 * referrer session data, title and value, then sets length and format filters and a secure
 * keyboard. The text watcher keeps the session header under the calendar key current, and the
 * focus listener copies the text into the controller's params under the name. The shared click
 * listener either shows an alert dialog or stores the field's id, button text, calendar key and
 * type in the session and then draws the node's function and actionsheet children.
 */
package com.symetor.btwapview.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.btwapview.util.SessionProxy;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.brinolin.main.R;

import java.util.HashMap;

public class InputFieldDrawer implements ElementRenderer {

	private ElementNode domainNode;
	private WapViewController pageContext;
	/**
	 * Created in draw and used to resolve placeholders in the title and value attributes.
	 */
	private FormDataResolver textResolver;
	private Context context;
	/**
	 * Set only when the type attribute is "password"; the focus listener and every InputControl
	 * built below read it.
	 */
	private boolean passwordMode = false;
	/**
	 * Set only by the format letter "M"; it decides whether a password field gets the fallback
	 * keyboard.
	 */
	private boolean maskEnabled = false;
	/**
	 * Also handed to the session as the status code when the button is clicked.
	 */
	private int viewId;
	private String styles = null;
	private CcbSafePasswordEditText editText;
	private String alertTitle = null;
	private String content = null;
	/**
	 * Copied from the calendar attribute; it is the session header key written on every text
	 * change.
	 */
	private String bindKey;
	private String calendarType;
	private String currentValue;
	/**
	 * Never null once draw has run, because a missing buttontext becomes "".
	 */
	private String buttonText;

	public InputFieldDrawer(Context context, ElementNode node,
			WapViewController controller) {
		this.context = context;
		this.domainNode = node;
		this.pageContext = controller;
	}

	@Override
	public Object draw(String parentId, int currentPosition, View topContainerView,
			int layoutHeight,final Dialog picker) {
		
		// Without a name no view id can be derived, so nothing is drawn and null is returned.
		if(domainNode == null || domainNode.getParams() == null || domainNode.getParams().get("name") == null){
			return null;
		}
			
		final HashMap<String, String> attrs = domainNode.getParams();
		final String name = attrs.get("name");
		final String emptyok = attrs.get("emptyok");
		final String format = attrs.get("format");
		final String maxlength = attrs.get("maxlength");
		final String minlength = attrs.get("minlength");
		final String size = attrs.get("size");
		final String title = attrs.get("title");
		final String type = attrs.get("type");
		final String value = attrs.get("value");
		final String editable = attrs.get("editable");
		final String calendarKey = attrs.get("calendar");
		final String calendartype = attrs.get("calendartype");
		buttonText = attrs.get("buttontext");
		if(buttonText == null){
			buttonText = "";
		} 
		final String functionName = attrs.get("function");
		final String fieldLabelWidth = attrs.get("textWidth");
		this.styles = attrs.get("styles");
		alertTitle = attrs.get("alerttitle");
		content = attrs.get("content");
		// Literal backslash-n sequences in the content attribute become real line breaks for the
		// alert dialog.
		if(!BtwapUtils.isEmpty(content)){
			content = content.replace("\\n", "\n");
		}
		editText = new CcbSafePasswordEditText(context);
		editText.setCursorVisible(true);
		editText.setBackgroundResource(0);
		editText.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.microTextSize));
		editText.setPadding(0, 0, 0, 0);
		bindKey = calendarKey;
		calendarType = calendartype;
		// Only the exact string "false" disables editing; any other value or none leaves the field
		// editable.
		if("false".equals(editable)){
			editText.setEnabled(false);
		}
		editText.setHintTextColor(context.getResources().getColor(R.color.index_font_color));
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field shows the hint colour at micro size, and a non-empty one the
				// title colour at caption size. The text is then pushed to the session header
				// under bindKey on every change, including the setText calls made later in draw.
				if(s.length() == 0){
					editText.setHintTextColor(context.getResources().getColor(R.color.index_font_color));
					editText.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.microTextSize));
				}else{
					editText.setTextColor(context.getResources().getColor(R.color.index_title_color));
					editText.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.captionTextSize));
				}
				currentValue = editText.getText().toString();
				SessionProxy sessionProxy = new SessionProxy(pageContext);
				sessionProxy.putHeader(bindKey, currentValue);
			}
		});
		this.textResolver = new FormDataResolver(context, pageContext);
		
		//设置输入框的ID，该ID根据输入框的name生成
		viewId = name.hashCode();
		// A negative hash is negated, so -42 becomes 42, and the same name always maps to the same
		// id.
		viewId = viewId > 0 ? viewId : -viewId;
		editText.setId(viewId);
		SessionProxy proxy = new SessionProxy(pageContext);
		// Records the name-to-id pairing so the view can later be found by its input name.
		proxy.putIntEntry(name, viewId);
		// When the page was reached from a referrer whose session data holds a value under this
		// name, the field is prefilled with it.
		String referrerUrl = proxy.getReferrer();
		if (!BtwapUtils.isEmpty(referrerUrl) && pageContext != null && pageContext.getSessionData() != null) {
			HashMap<String, String> referrerSessionData = pageContext.getSessionData().get(referrerUrl);
			if (referrerSessionData != null) {
				String text = referrerSessionData.get(name);
				if (!BtwapUtils.isEmpty(text)) {
					editText.setText(text);
				}
			}
		}
		
		if (title != null && title.length() != 0) {
			editText.setHint(textResolver.resolvePlaceholders(title));
		}
		
		// Applied after the referrer prefill, so a non-empty value attribute wins over the
		// restored text.
		if (value != null && value.length() != 0) {
			editText.setText(textResolver.resolvePlaceholders(value));
		}
		SessionProxy sessionProxy = new SessionProxy(pageContext);
		// Writes the field's current text; an empty field gets whatever resolvePlaceholders
		// returns for value.
		sessionProxy.putHeader(bindKey, editText.length() > 0 ? editText.getText().toString() : textResolver.resolvePlaceholders(value));
		
		//设置EditText的emptyOk
		if ("true".equals(emptyok)) {
			// Records 0 when the field may be empty and 1 otherwise; a minlength below then
			// overwrites it, so emptyok true with minlength 6 ends at 6.
			proxy.setSizeValues(viewId, 0);
		} else {
			proxy.setSizeValues(viewId, 1);
		}
		
		//设置最小长度
		if (minlength != null && minlength.length() > 0) {
			// minlength must be a decimal integer, because parseInt throws on anything else.
			proxy.setSizeValues(viewId, Integer.parseInt(minlength));
		}
		
		// Must run before the filters and keyboards below, since they read passwordMode.
		if ("password".equals(type)) {
			passwordMode = true;
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			editText.setSafePassword(true);
		}
		
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus copies the text into the controller's params under the name;
				// password fields are read through getVisibilitext instead of getText.
				if (!hasFocus && pageContext != null) {
					if (passwordMode) {
						pageContext.params.put(name, ((CcbSafePasswordEditText)v).getVisibilitext().toString());
					} else {
						pageContext.params.put(name,((EditText)v).getText().toString());
					}
				}
				// Gaining focus moves the cursor to the end of the existing text.
				if(hasFocus) {
					Editable e=editText.getText();
					Selection.setSelection(e, editText.getText().length());
				}
			}
		});
		
		//设置格式
		InputFilter.LengthFilter lengthFilter = null;
		String lengthStr = null;
		String formatStr = null;
		
		// The last character is the format letter and the rest is the length: "6N" gives "6" and
		// "N", and "*x" gives "*" and "x". A one-character format leaves both null.
		if(format != null && format.length() >= 2){
			lengthStr = format.substring(0, format.length() - 1 );
			formatStr = format.substring(format.length() - 1);
		}
		
		// Stays -1 when neither a numeric length nor a numeric maxlength applies, and that -1 is
		// what each InputControl receives.
		int finalMaxLength=-1;
		// The smaller of the format length and maxlength wins: "10N" with maxlength "8" gives 8.
		// "*N" with a non-numeric maxlength falls to a 1024 filter while finalMaxLength stays -1.
		// A non-numeric length part other than "*" makes parseInt throw.
		if (lengthStr != null && !"*".equals(lengthStr)) {
			if (maxlength != null && maxlength.matches("\\d+")) {
				finalMaxLength=Math.min(Integer.parseInt(lengthStr), Integer.parseInt(maxlength));
				lengthFilter = new InputFilter.LengthFilter(finalMaxLength);
			} else {
				finalMaxLength=Integer.parseInt(lengthStr);
				lengthFilter = new InputFilter.LengthFilter(finalMaxLength);
			}
		} else {
			if (maxlength != null && maxlength.matches("\\d+")) {
				finalMaxLength=Integer.parseInt(maxlength);
				lengthFilter = new InputFilter.LengthFilter(finalMaxLength);
			} else {
				lengthFilter = new InputFilter.LengthFilter(1024);
			}
		}
		
		if(formatStr != null){

			// Each format letter attaches the secure keyboard with its own InputControl flags and
			// starting CharLayer. "N" and "n" also set a numeric input type, with "n" allowing
			// decimals. "M" attaches nothing here, and an unknown letter attaches no keyboard but
			// still gets the format filter.
			if ("N".equals(formatStr)) {
				editText.setInputTypeAndSingleLine(InputType.TYPE_CLASS_NUMBER, false);
				SecureKeyboard.attach(editText, null, new InputControl(finalMaxLength, passwordMode,
						false, false, true, false, CharLayer.DIG));
			}

			else if ("n".equals(formatStr)) {
				SecureKeyboard.attach(editText, null, new InputControl(finalMaxLength, passwordMode,
						false, false, true, false, CharLayer.DIG));
				editText.setInputTypeAndSingleLine(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL, false);
			} else if ("X".equals(formatStr)) {
				SecureKeyboard.attach(editText, null, new InputControl(finalMaxLength, passwordMode,
						true, false, false,false, CharLayer.CAP));
			} else if ("x".equals(formatStr)) {
				SecureKeyboard.attach(editText, null, new InputControl(finalMaxLength, passwordMode,
						false, true, false, false, CharLayer.LOW));
			} else if ("A".equals(formatStr)) {
				SecureKeyboard.attach(editText, null, new InputControl(finalMaxLength, passwordMode,
						true, false, false, true, CharLayer.CAP));
			} else if ("a".equals(formatStr)) {
				SecureKeyboard.attach(editText, null, new InputControl(finalMaxLength, passwordMode,
						false, true, false, true, CharLayer.LOW));
			} else if ("Z".equals(formatStr)) {
				SecureKeyboard.attach(editText, null, new InputControl(finalMaxLength, passwordMode,
						true, true,true, true, CharLayer.DIG));
			} else if ("M".equals(formatStr)) {
				maskEnabled = true;
			}		
			// Password fields get only the length filter; all other fields also get an
			// InputFormatFilter for the format letter.
			if (passwordMode) {
				editText.setFilters(new InputFilter[] { lengthFilter });
			} else {
				InputFormatFilter filter = new InputFormatFilter(formatStr,context);
				editText.setFilters(new InputFilter[] { lengthFilter, filter });
			}
		} else {
			editText.setFilters(new InputFilter[] { lengthFilter});
		}
		// A password field whose format is "M" or absent gets a keyboard with all four flags on,
		// starting on the digit layer. Other password formats keep the keyboard attached above.
		if ((maskEnabled || BtwapUtils.isEmpty(format)) && "password".equals(type))
			SecureKeyboard.attach(editText, null, new InputControl(
								finalMaxLength,passwordMode, true, true, true,
								true, CharLayer.DIG));
		
		// A missing size leaves -1, which equals LayoutParams.MATCH_PARENT when used as the field
		// width in the account layout.
		int sizeValue = -1;
		if (size != null && size.length() > 0) {
			sizeValue = Integer.parseInt(size);
		}
		// The account layout adds the button right-aligned directly to topContainerView and puts
		// the field in its own row on the container's grandparent. Both topContainerView and that
		// grandparent must be ViewGroups.
		if("account".equals(functionName)){
			Button btn = new Button(context);
			// The alert style shows only the warning drawable at wrap size, with no text.
			if("alert".equals(styles)){
				btn.setBackgroundResource(R.drawable.btw_warn);
				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}else{
				btn.setText(buttonText);
				btn.setTextColor(LayoutConfig.noneColor);
				btn.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.smallTextSize));
				btn.setBackgroundResource(R.drawable.btn_alert_blue_style);
				btn.setGravity(Gravity.CENTER);
				layoutParams = new LinearLayout.LayoutParams(
						LayoutConfig.panelWidth, LayoutConfig.panelHeight);
			}
			btn.setOnClickListener(clickListener);
			layoutParams.gravity = Gravity.RIGHT;
			((ViewGroup)topContainerView).addView(btn, layoutParams);
			
			LinearLayout topContainer = new LinearLayout(context);
			// textWidth is taken as left padding in pixels so the field starts after its label;
			// Integer.valueOf throws on non-numeric text.
			if(!BtwapUtils.isEmpty(fieldLabelWidth)){
				topContainer.setPadding(Integer.valueOf(fieldLabelWidth), 0, 0, 0);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					sizeValue, LinearLayout.LayoutParams.MATCH_PARENT);
			topContainer.addView(editText, lp);
			((ViewGroup)topContainerView.getParent().getParent()).addView(topContainer, lp);
		}else{
			// In every other layout the field takes the leftover width (width 0, weight 1), and
			// the button sits to its right at the fixed panel size.
			LinearLayout topContainer = new LinearLayout(context);
			topContainer.setGravity(Gravity.CENTER_VERTICAL);
			topContainer.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			topContainer.addView(editText,lp);
			Button btn = new Button(context);
			if("alert".equals(styles)){
				btn.setBackgroundResource(R.drawable.btw_warn);
				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}else{
				btn.setText(buttonText);
				btn.setTextColor(LayoutConfig.noneColor);
				btn.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.smallTextSize));
				btn.setBackgroundResource(R.drawable.btn_alert_blue_style);
				layoutParams = new LinearLayout.LayoutParams(
						LayoutConfig.panelWidth, LayoutConfig.panelHeight);
			}
			btn.setOnClickListener(clickListener);
			topContainer.addView(btn, layoutParams);
			((ViewGroup)topContainerView).addView(topContainer);
		}
		
		return null;
	}
	
	/**
	 * Assigned by draw just before the button is added, so it holds the parameters of the last
	 * button built.
	 */
	private LinearLayout.LayoutParams layoutParams = null;
	 /**
	  * Shared by the buttons; it reads styles, viewId, bindKey, calendarType and buttonText as
	  * left by the last draw.
	  */
	 protected View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("alert".equals(styles)){
					showAlertDialog();
				}else{
					SessionProxy sessionProxy = new SessionProxy(pageContext);
					sessionProxy.setStatusCode(InputFieldDrawer.this.viewId);
					sessionProxy.setLoadingText(buttonText);
					sessionProxy.setUserAgent(InputFieldDrawer.this.bindKey);
					sessionProxy.setCookie(InputFieldDrawer.this.calendarType);
					// Each function or actionsheet child is drawn with MODE_CARD and
					// ACTION_NAVIGATE in place of the parent id and position, with no container,
					// height or picker.
					if(domainNode.getChildren() != null){
						for (ElementNode child : domainNode.getChildren()) {
							if (child != null && ("function".equals(child.getType()) || "actionsheet".equals(child.getType()))) {
								BTCElementFactory.create(context, child, pageContext).draw(
										FormDataResolver.MODE_CARD, FormDataResolver.ACTION_NAVIGATE, null,0,null);
							}
						}
					}
				}
			}
		};	 
		
	/**
	 * Inflates btw_alert with alertTitle and content and shows it over the current activity at 75%
	 * of the visible frame width; a 1080-pixel frame gives 810. The window content is set after
	 * show() because AlertDialog installs its own layout when it is first shown.
	 */
	private void showAlertDialog() {
		// 弹出提示框
		View developdialog;
		LayoutInflater lif = LayoutInflater.from(context);
		developdialog = lif.inflate(R.layout.btw_alert, null);
		TextView tip = (TextView) developdialog.findViewById(com.symetor.common.R.id.tv_title);
		tip.setText(alertTitle);
		TextView text = (TextView) developdialog.findViewById(R.id.alert_develop_txt);
		text.setText(content);
		final Dialog alertDialog = new AlertDialog.Builder(CcbApplication.jsonResults().currentActivity).create();
		Rect rect = new Rect();
		CcbApplication.jsonResults().currentActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
		
		alertDialog.getWindow().setContentView(developdialog);
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		lp.width = (int) (rect.width() * 0.75); 
		alertDialog.onWindowAttributesChanged(lp);
		alertDialog.getWindow().setAttributes(lp);
		
		// A tap anywhere on the content dismisses the dialog, in addition to the back key and
		// touches outside it.
		developdialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			} 
		});
	}
}
