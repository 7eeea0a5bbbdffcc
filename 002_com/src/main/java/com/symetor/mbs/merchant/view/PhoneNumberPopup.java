/*
 * A full-screen transparent popup that lists buttons the caller adds at run time, styled as top,
 * middle or bottom entries, plus a fixed button that only closes it. Each add call appends to the
 * same vertical layout, so buttons appear in call order. Closing for any reason clears the added
 * buttons and also closes the parent popup, so buttons must be added again before each show.
 */
package com.symetor.mbs.merchant.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;

public class PhoneNumberPopup extends PopupWindow{
	private Context context;
	private PopupWindow parentWindow;
	private LinearLayout buttonsLayout;
	private Button thirdButton;
	/**
	 * One dp in pixels, rounded by adding 0.5 before truncating; used as the gap above middle and
	 * bottom buttons.
	 */
	private final int itemSpacing = ((int)(CardNoFormatter.dipToPx(1)+0.5));
	public PhoneNumberPopup(Context context, PopupWindow popup){
		super(context);
		this.context = context;
		this.parentWindow = popup;
		setupView();
	}
	private void setupView() {
		// 背景和参数
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		int pwStyle = ResourceUtil2.getStyleId("nt_merchant_share_animation");
		setAnimationStyle(pwStyle);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setFocusable(true);
		setOutsideTouchable(false);
		LayoutInflater inflate = LayoutInflater.from(AppContext.getInstance().getContext());
		View view = inflate.inflate(ResourceUtil2.getLayoutId("nt_merchant_select_phone_number"), null);
		setContentView(view);
		buttonsLayout = (LinearLayout) view.findViewById(ResourceUtil2.getId("buttons_layout"));
		thirdButton = (Button) view.findViewById(ResourceUtil2.getId("button3"));
		// The fixed button only closes the popup, and closing runs the dismiss listener below.
		thirdButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Clearing here keeps a later reuse of this popup from showing the previous buttons twice.
		// Closing the parent hides both popups together.
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				buttonsLayout.removeAllViews();
				if(parentWindow!=null){
					parentWindow.dismiss();
				}
			}
		});
	}
	
	// 动态增加顶部的btn
	public void addTopButton(String btnText, View.OnClickListener clickListener){
		// The top button gets no top margin, so it sits flush at the start of the list.
		Button btn1 = new Button(context);
		styleButton(btn1);
		btn1.setText(btnText);
		btn1.setOnClickListener(clickListener);
		btn1.setBackgroundResource(ResourceUtil2.getDrawableId("nt_merchant_top_btn_popupwindow"));
		buttonsLayout.addView(btn1);
	}
	// 动态增加中间的btn
	public void addMiddleButton(String btnText, View.OnClickListener clickListener){
		Button btn2 = new Button(context);
		styleButton(btn2);
		// The cast is safe only because styleButton has just set LinearLayout params. A new Button
		// has none until then.
		LinearLayout.LayoutParams layoutparams2 = ((LinearLayout.LayoutParams) btn2.getLayoutParams());
		layoutparams2.topMargin = itemSpacing;
		btn2.setLayoutParams(layoutparams2);
		btn2.setText(btnText);
		btn2.setOnClickListener(clickListener);
		btn2.setBackgroundResource(ResourceUtil2.getDrawableId("nt_merchant_middle_btn_popupwindow"));
		buttonsLayout.addView(btn2);
	}
	// 动态增加底部下方的btn
	public void addBottomButton(String btnText, View.OnClickListener clickListener){
		Button btn3 = new Button(context);
		styleButton(btn3);
		// Same spacing as a middle button; only the background drawable differs.
		LinearLayout.LayoutParams layoutparams = ((LinearLayout.LayoutParams) btn3.getLayoutParams());
		layoutparams.topMargin = itemSpacing;
		System.out.println("间隔="+layoutparams.topMargin+"像素");
		btn3.setLayoutParams(layoutparams);
		btn3.setText(btnText);
		btn3.setOnClickListener(clickListener);
		btn3.setBackgroundResource(ResourceUtil2.getDrawableId("nt_merchant_bottom_btn_popupwindow"));
		buttonsLayout.addView(btn3);
	}
	
	/**
	 * Every added button gets the same styling: full width, height from a dimension resource, an
	 * opaque ARGB text colour and 15 dp text.
	 */
	private void styleButton(Button btn) {
		// button params
		LinearLayout.LayoutParams lytParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				context.getResources().getDimensionPixelSize(ResourceUtil2.getDimenId("nt_merchant_attent_btn_height")));
		btn.setLayoutParams(lytParams);
		btn.setTextColor(0xFF1B7ACF);
		int textSize = CardNoFormatter.dipToPx(15);
		// The dp-to-pixel result is passed in pixel units, so it is not scaled again by
		// screen density.
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize );
		
	}
}
