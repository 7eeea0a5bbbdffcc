/*
 * Renders a table node as a TableLayout, drawing each child of type tr into that layout with the
 * renderer from BTCElementFactory and the caller's arguments passed through. A 2-pixel full-width
 * line image is added after a row unless that row is the last child. Children of other types are
 * skipped, and the table is added to parentView even when it has no rows.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.brinolin.main.R;

import java.util.List;

public class TableRenderer implements ElementRenderer {
	private Context context;
	private ElementNode domainNode;
	private WapViewController dataSource;
	// 构造方法
	public TableRenderer(Context context, ElementNode domainNode, WapViewController dataSource) {
		this.context = context;
		this.domainNode = domainNode;
		this.dataSource = dataSource;
	}

	@Override
	public Object draw(String pageType, int viewStyle, View parentView, int textAlign,
			Dialog dialog) {
		// 检查节点和子节点是否为空
		if (domainNode != null && domainNode.getChildren() != null) {
			// 创建垂直布局用于容纳表格行
			TableLayout layout = new TableLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundResource(R.drawable.preference_single_normal_bottom_solid);
			TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			List<ElementNode> list = domainNode.getChildren();
			int size = list.size();
			
			// 遍历子节点并处理表格行
			for (int i = 0; i < size; ++i) {
				// This local shadows the field, so from here on domainNode means the current
				// child, not the table.
				ElementNode domainNode = list.get(i);
				final String trStr = "tr";
				
				// 检查子节点是否为表格行
				if (domainNode != null && trStr.equals(domainNode.getType())) {
					// 创建表格行的渲染器，并将其绘制到表格布局中
					ElementRenderer wapView = BTCElementFactory.create(context, domainNode, dataSource);
					wapView.draw(pageType, viewStyle, layout, textAlign, dialog);
					
					// 如果不是最后一行，添加一个分割线
					if (size > 0 && i != size -1) {
						ImageView mgv = new ImageView(context);
						ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
						mgv.setLayoutParams(lp);
						mgv.setBackgroundResource(R.drawable.bar_full_line);
						layout.addView(mgv);
					}
				}
			}
			
			// 将包含表格行的布局添加到父视图中
			((ViewGroup)parentView).addView(layout, layoutParams);
		}
		return null;
	}
}
