/*
 * Builds a horizontal page-jump row with a label, a numeric EditText and a submit button, and
 * appends it to convertView. draw reads the node's params, keeps the request returned by the first
 * "go" child, and stores the field's id under the input name in SessionProxy. When the field loses
 * focus, its text is copied into pageContext.params under that name. The button checks the typed
 * number against 1 and maxpage, then hands the go request to DomainActionHandler in MODE_CARD.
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
import android.widget.TextView;

import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.btwapview.util.SessionProxy;
import com.symetor.common.listener.DisplayUtils;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.List;

/**
 * 获取界面输入数据
 */
public class InputRenderer implements ElementRenderer {

	private Context context;
	private WapViewController pageContext;
	private ElementNode node;
	private FormDataResolver formHelper;
	private EditText inputField;
	private Button submitButton;
	private DomainActionHandler submitter;
	/**
	 * Upper bound for the typed page, checked only when a maxpage param is present; a non-numeric
	 * maxpage leaves it at 100.
	 */
	private int maxPage = 100;
	private BTCRequest goRequest = null; // go 子节点生成的请求

	public InputRenderer(Context context, ElementNode node, WapViewController pageContext) {
		this.context = context;
		this.node = node;
		this.pageContext = pageContext;
	}

	/**
	 * 根据节点信息生成对应元素布局
	 */
	@Override
	public Object draw(String templateType, int actionType, View convertView, int clickPosition,
			Dialog flipDialog) {

		// A node without params, or without a non-empty name, draws nothing and returns null.
		if (node == null || node.getParams() == null) {

			return null;
		}

		HashMap<String, String> params = node.getParams();
		final String name_property = params.get("name");
		if (null == name_property || name_property.length() == 0) {
			return null;
		}

		String value_property = params.get("value");
		String display_property = params.get("display");
		String maxlength_property = params.get("maxlength");
		String btntext_property = params.get("btntext");
		String alt_property = params.get("alt");

		// Final so that the click listener can test whether maxpage was given at all, separately
		// from the parsed maxPage.
		final String maxpage_property = params.get("maxpage");
		if (!BtwapUtils.isEmpty(maxpage_property)) {
			try {
				maxPage = Integer.parseInt(maxpage_property);
			} catch (Exception e) {
				maxPage = 100;
			}
		}

		List<ElementNode> childNodes = node.getChildren();
		if (null != childNodes) {
			// Only the first non-null "go" child is drawn, and its result is cast to BTCRequest
			// for the button. With no go child, goRequest stays null and a valid submit does
			// nothing.
			for (ElementNode subNode : childNodes) {
				if (null == subNode) {
					continue;
				}
				if (!"go".equals(subNode.getType())) {
					continue;
				}
				ElementRenderer childRenderer = BTCElementFactory
						.create(context, subNode, pageContext);
				goRequest = (BTCRequest) childRenderer.draw(templateType, actionType, convertView,
						clickPosition, flipDialog);
				break;
			}
		}

		SessionProxy props = new SessionProxy(pageContext);
		submitter = new DomainActionHandler(context, pageContext);
		formHelper = new FormDataResolver(context, pageContext);

		LinearLayout inputArea = new LinearLayout(context);
		inputArea.setPadding(0, 0, 0, 10);
		inputArea.setGravity(Gravity.CENTER_VERTICAL);
		inputArea.setOrientation(LinearLayout.HORIZONTAL);

		TextView label = new TextView(context);
		String labelText = formHelper.resolvePlaceholders(display_property);
		label.setText(labelText);
		label.setTextColor(context.getResources().getColor(LayoutConfig.buttonLayoutId));
		label.setTextSize(DisplayUtils.scaledSize(context, LayoutConfig.captionTextSize
				));
		LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		inputArea.addView(label, labelLayout);

		inputField = new EditText(context);
		inputField.setBackgroundResource(R.drawable.preference_single_normal);
		inputField.setPadding(LayoutConfig.radiusA, LayoutConfig.shadowSizeA, LayoutConfig.radiusB, LayoutConfig.shadowSizeB);

		// The id is the absolute value of the name's hash, e.g. a hash of -123 gives id 123, so
		// the same name always maps to the same id.
		int inputId = name_property.hashCode() > 0 ? name_property.hashCode() : -name_property
				.hashCode();
		props.putIntEntry(name_property, inputId);
		inputField.setId(inputId);
		inputField.setCursorVisible(true);

		inputField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field shows the hint in color T_5 at micro size; once text is typed,
				// the text uses color T_1 at caption size.
				if (s.length() == 0) {
					inputField.setHintTextColor(context.getResources().getColor(R.color.T_5));
					inputField.setTextSize(DisplayUtils.scaledSize(context,
							LayoutConfig.microTextSize
							));
				} else {
					inputField.setTextColor(context.getResources().getColor(R.color.T_1));
					inputField.setTextSize(DisplayUtils.scaledSize(context,
							LayoutConfig.captionTextSize
							));
				}
			}
		});
		inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus stores the current text under the input name, overwriting what the
				// value param put there. Gaining focus moves the cursor to the end of the text.
				if (!hasFocus && null != pageContext) {
					pageContext.params.put(name_property, ((EditText) v).getText().toString());
				}
				if (hasFocus) {
					Selection.setSelection(inputField.getText(), inputField.getText().length());
				}
			}
		});
		if (null != alt_property && alt_property.length() != 0) {
			String alt_formatted = formHelper.resolvePlaceholders(alt_property);
			inputField.setHint(alt_formatted);
		}
		// The value param is not shown in the field; it only sets the entry under the name in
		// pageContext.params.
		if (null != value_property && value_property.length() != 0) {
			String value = formHelper.resolvePlaceholders(value_property);
			pageContext.params.put(name_property, value);
		}
		InputFilter inputFilter;
		if (maxlength_property != null) {

			// A non-numeric maxlength falls back to 1024; when it is absent, input is also capped
			// at 1024 characters.
			int maxLength;
			try {
				maxLength = Integer.parseInt(maxlength_property);
			} catch (NumberFormatException e) {
				maxLength = 1024;
			}

			inputFilter = new InputFilter.LengthFilter(maxLength);

		} else {
			inputFilter = new InputFilter.LengthFilter(1024);
		}
		inputField.setFilters(new InputFilter[] { inputFilter });
		// The field opens a numeric keyboard, which fits the page-number check done on submit.
		inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
		inputField.setTextSize(DisplayUtils.scaledSize(context,
				LayoutConfig.microTextSize
				));
		// Width 0 with weight 1 lets the field take all the width left over by the label and the
		// button.
		LinearLayout.LayoutParams inputLayout = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		inputLayout.setMargins(LayoutConfig.iconPadding, 0, 0, 0);
		inputArea.addView(inputField, inputLayout);

		String btnText = formHelper.resolvePlaceholders(btntext_property);
		// An empty resolved button text falls back to the btn_go string resource.
		if (BtwapUtils.isEmpty(btnText)) {
			btnText = context.getResources().getString(R.string.btn_go);
		}
		submitButton = new Button(context);
		submitButton.setText(btnText);
		submitButton.setTextSize(DisplayUtils.scaledSize(context,
				LayoutConfig.smallTextSize
				));
		submitButton.setTextColor(context.getResources().getColor(R.color.t_4));
		submitButton.setBackgroundResource(R.drawable.btn_go_style);
		submitButton.setPadding(0, 0, 0, 0);
		submitButton.setGravity(Gravity.CENTER);
		submitButton.setFocusable(true);
		LinearLayout.LayoutParams submitLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LayoutConfig.cellSpacing);
		submitLayout.setMargins(LayoutConfig.iconPadding, 0, 0, 0);
		inputArea.addView(submitButton, submitLayout);

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: empty text, then a number that is not positive (text
				// that does not parse becomes 0 and lands here), then a number above maxPage when
				// maxpage was given. With maxpage 10, "12" shows the out-of-range warning and "5"
				// sends goRequest.
				int targetPageNum = 0;
				String targetPageValue = inputField.getText().toString();
				if (!BtwapUtils.isEmpty(targetPageValue)) {
					try {
						targetPageNum = Integer.parseInt(targetPageValue);
					} catch (Exception ex) {
						targetPageNum = 0;
					}
				}
				if (BtwapUtils.isEmpty(targetPageValue)) {
					formHelper.showMessageDialog(context.getResources().getString(
							R.string.warn_page_empty));
				} else if (targetPageNum <= 0) {
					formHelper.showMessageDialog(context.getResources().getString(
							R.string.warn_page_invalid));
				} else if (!BtwapUtils.isEmpty(maxpage_property) && targetPageNum > maxPage) {
					formHelper.showMessageDialog(context.getResources().getString(
							R.string.warn_page_outrange));
				} else if (goRequest != null) {
					submitter.handleResult(goRequest, FormDataResolver.MODE_CARD);
				}
			}
		});

		((ViewGroup) convertView).addView(inputArea);

		return null;
	}

}
