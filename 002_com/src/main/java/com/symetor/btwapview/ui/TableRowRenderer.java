/*
 * Builds one TableRow from a "tr" node. Each "td" child is drawn into the row by the renderer
 * BTCElementFactory creates for it, thin divider images go between cells, and the finished row is
 * added to the parent, which must be a ViewGroup; null is returned in every case.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;

import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.brinolin.main.R;

import java.util.List;

/**
 * 
 * 解析表格信息，形如：
 * <tr>    
 * 		<td></td>
 * 		<td></td>
 * </tr>
 */
public class TableRowRenderer implements ElementRenderer {
	private Context context;
	private ElementNode node;
	private WapViewController factory;
	public TableRowRenderer(Context context, ElementNode node, 
			WapViewController factory) {
		this.context = context;
		this.node = node;
		this.factory = factory;
	}

	@Override
	public Object draw(String className, int level, View parent, int size,
			Dialog dialog) {
		// 创建row
		if(node == null || node.getChildren() == null) {
			// A missing node or child list adds nothing to the parent.
			return null;
		}
		TableRow row = new TableRow(context);
		row.setGravity(Gravity.CENTER);
		TableRow.LayoutParams rowParam = new TableRow.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT, 
				TableRow.LayoutParams.FILL_PARENT);
		// 添加前遍历子属性-找td

		// 加入组件
		List<ElementNode> children = node.getChildren();
		int childSize = children.size();
		for (int i = 0; i < childSize; i++) {
			ElementNode child = children.get(i);
			// Null and non-td children are skipped before the divider step, so they add no divider
			// of their own.
			if(child == null || !"td".equals(child.getType())) continue;
			ElementRenderer tdRenderer = BTCElementFactory.create(context, child, factory);
			tdRenderer.draw(className, level, row, size, dialog);
			// 设置分割线
			if (childSize > 0 && i != childSize - 1) {
				// A divider follows each td that is not the last entry of the child list; e.g.
				// three td children give td, divider, td, divider, td. If the last entry is not a
				// td, the final td still gets a trailing divider.
				ImageView divider = new ImageView(context);
				divider.setBackgroundResource(R.drawable.bar_full_line);
				// This addView overload takes width and height, so the divider is 2 pixels wide
				// and as tall as the row.
				row.addView(divider, 2, TableRow.LayoutParams.FILL_PARENT);
			}
		}
		((ViewGroup)parent).addView(row, rowParam);
		return null;
	}
}
