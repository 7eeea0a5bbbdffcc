/*
 * Holds one turnplate button's label, icon resource and click listener, and builds a new view from
 * them each time createView is called. The listener is put on the icon image, and the title takes
 * the theme's text colour when the theme defines one.
 */
package com.symetor.comm.ui.turnplate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.setting.ThemeManager;
import com.brinolin.main.R;

/** 转盘中的按钮视图
 *	@简述	1.需要为转盘按钮提供的数据:按钮对应的图标	
 *			2.为转盘按钮创建对应的按钮视图	*/
public class PlateButton {
	/** 图标资源 */
	private final int iconRes;
	/** 图标下方的文字 */
	private final String title;
	/** 按钮的监听器 */
	private final View.OnClickListener listener;
	/**
	 * @param label 按钮图标下方的文字信息
	 * @param icon 按钮图标
	 * @param listener 按钮的监听器
	 */
	public PlateButton(String label, int icon,View.OnClickListener listener) {
		this.title = label;
		this.iconRes = icon;
		this.listener =listener;
	}

	/** 创建转盘按钮视图 */
	public View createView(Context context){
		// With a null parent, the inflated root has no layout params from a parent, so whoever
		// adds it to a container must supply them.
		View view = LayoutInflater.from(context).inflate(R.layout.turnpalte_inner_view,null);
		ImageView iconImgView = (ImageView)view.findViewById(R.id.icon_img_view);
		iconImgView.setBackgroundResource(iconRes);
		TextView titleView = (TextView)view.findViewById(R.id.plate_button_title_view);
		titleView.setText(this.title);
		//如果按文字色资源属性存在,修改控件中文字的颜色
		int of = ThemeManager.getInstance().getAttrResId(R.attr.textColorTp);	
		if(of!=-1){
			int color = ThemeManager.getInstance().getColorValue(of);
			titleView.setTextColor(color);
		}
		// The listener is set on the icon image, not on the returned root view, so the title text
		// gets no click handling from this class.
		iconImgView.setOnClickListener(listener);
		return view;
	}
}
