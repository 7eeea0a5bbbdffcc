/*
 * Lays out a toolbar node's children in one of several arrangements. draw copies position, align
 * and styles from the node's parameters into fields, then calls layoutSegments for type
 * "segtoolbar" or layoutToolbar otherwise; both methods read those fields, so they depend on draw
 * setting them first. Every child is drawn by the renderer BTCElementFactory creates for it, with
 * class name "toolbar". In the non-page layouts the first two anchors go into a horizontal row and
 * all other children into a vertical layout, and each anchor's size value encodes the anchor count
 * and its position.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.btwapview.util.SessionProxy;
import com.brinolin.main.R;

import java.util.HashMap;

/**
 * 
 * 解析Toolbar信息，形如：
 * <toolbar type="segtoolbar" position="top" align="right" styles="page">
 */
public class ToolbarRenderer implements ElementRenderer {
	private Context context;
	private ElementNode node;
	private WapViewController factory;
	/**
	 * These persist between calls: when the node has no parameters, draw leaves them at their
	 * earlier values, which are null on a fresh instance.
	 */
	String position = null;
	String align = null;
	String styles = null;
	public ToolbarRenderer(Context context, ElementNode node, 
			WapViewController factory) {
		this.context = context;
		this.node = node;
		this.factory = factory;
	}

	@Override
	public Object draw(String className, int level, View parent, int size,
			Dialog dialog) {
		// A node without children draws nothing and returns null.
		if(node != null && node.getChildren() != null && node.getChildren().size() > 0) {
			HashMap<String, String> params = node.getParams();
			String toolbarType = null;
			if(params != null && !params.isEmpty()) {
				//取类型和位置参数
				position = params.get("position");
				align = params.get("align");
				styles = params.get("styles");
				toolbarType = params.get("type");
			}
			// A missing or empty type, or any type other than "segtoolbar", goes to layoutToolbar.
			if (BtwapUtils.isEmpty(toolbarType) || !toolbarType.equals("segtoolbar")) {
				layoutToolbar(className, level, parent, size, dialog);
			} else {
				layoutSegments(className, level, parent, size, dialog);
			}
		}
		return null;
	}
	//分段工具栏，直接添加至父组件
	private void layoutSegments(String className, int level, View parent, 
			int size, Dialog dialog) {
		//创建SegmentToolbar外层布局
		LinearLayout segToolbar = new LinearLayout(context);
		// Segment layouts are added straight to the given parent, which must be a ViewGroup,
		// instead of to the session layouts that layoutToolbar uses.
		segToolbar.setOrientation(LinearLayout.HORIZONTAL);
		if ("right".equals(align)) {//对齐方向
			segToolbar.setGravity(Gravity.RIGHT);
		} else {
			segToolbar.setGravity(Gravity.CENTER);
		}
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		((ViewGroup)parent).addView(segToolbar, lp);
		// With styles "page" every child goes into the single horizontal row, and the child count
		// is passed as size.
		if("page".equals(styles)) {//样式
			//设置样式，子统一添加至当前父组件
			int childSize1 = node.getChildren().size();
			for(int i = 0; i < childSize1; i++) {
				ElementNode child = node.getChildren().get(i);
				if(child == null) continue;
				String childType1 = child.getType();
				// The style is put under toolbar_styles in the map returned by the child's
				// getParams(); a map created here for a child without one stays local to this
				// loop.
				if ("anchor".equals(childType1) || "p".equals(childType1)) {
					HashMap<String, String> params = child.getParams();
					if(params == null) params = new HashMap<String, String>();
					params.put("toolbar_styles", styles);
				}
				ElementRenderer renderer = BTCElementFactory.create(
						context, child, factory);
				renderer.draw("toolbar", 
						level, segToolbar, childSize1, dialog);
			}
		} else {
			//添加纵向子LinearLayout
			LinearLayout segment01Layout = new LinearLayout(context);
			// The vertical layout is added after the horizontal row in the parent's child order
			// and reuses the same layout params.
			segment01Layout.setOrientation(LinearLayout.VERTICAL);
			if ("right".equals(align)) {//对齐方向
				segment01Layout.setGravity(Gravity.RIGHT);
			} else {
				segment01Layout.setGravity(Gravity.CENTER);
			}
			((ViewGroup)parent).addView(segment01Layout, lp);
			//统计anchor个数
			int anchorSize = 0;
			int childSize = node.getChildren().size();
			// A first pass counts anchors so that each anchor's size value can include the total.
			for(int i = 0; i < childSize; i++) {
				ElementNode child = node.getChildren().get(i);
				if (child == null) continue;
				anchorSize = "anchor".equals(child.getType()) ? anchorSize + 1 : anchorSize;
			}
			//遍历添加子元素
			int indexAnchor = 0;
			int childSize2 = node.getChildren().size();
			for(int i = 0; i < childSize2; i++) {
				ElementNode child = node.getChildren().get(i);
				if(child == null) continue;
				ElementRenderer renderer = BTCElementFactory.create(
						context, child, factory);
				if ("anchor".equals(child.getType())) {
					indexAnchor ++;
					// The size is the decimal digits of the anchor count followed by this anchor's
					// 1-based index; e.g. three anchors give 31, 32 and 33, and only 31 and 32 go
					// into segToolbar. With ten anchors the first becomes 101.
					int redName = Integer.parseInt(String.valueOf(anchorSize) + String.valueOf(indexAnchor));
					if(indexAnchor <= 2) {//前2个添加至segToolbar
						renderer.draw("toolbar", 
								level, segToolbar, redName, dialog);
					} else {//其余添加至segment01Layout
						renderer.draw("toolbar", 
								level, segment01Layout, redName, dialog);
					}
				} else {
					// Non-anchor children always go into the vertical layout, with the full child
					// count as size.
					renderer.draw("toolbar", 
							level, segment01Layout, childSize2, dialog);
				}
			}
		}
	}
	
	private void layoutToolbar(String className, int level, View parent, 
			int size, Dialog dialog) {
		// SessionProxy supplies the controller's shared button and body layouts, so this mode
		// draws into those screen areas rather than into parent.
		SessionProxy session = new SessionProxy(factory);
		// Position "top" fills the button layout, making it visible with the top-toolbar
		// background; any other position draws into the body layout, with its gravity taken from
		// align.
		if("top".equals(position)) {//顶部工具栏
			//获取空间
			LinearLayout topToolbar = session.getButtonLayout();
			topToolbar.setVisibility(View.VISIBLE);
			//添加背景
			topToolbar.setBackgroundResource(R.drawable.toolbar_top_background);
			topToolbar.setGravity(Gravity.LEFT | Gravity.CENTER);

			int childSize = node.getChildren().size();
			for(int i = 0; i < childSize; i++) {
				ElementNode child = node.getChildren().get(i);
				if(child == null) {//容错处理
					continue;
				} else {
					String childType = child.getType();
					if ("anchor".equals(childType) || "p".equals(childType)) {
						HashMap<String, String> params = child.getParams();
						if(params == null) params = new HashMap<String, String>();
						params.put("toolbar_styles", styles);
					}
				}
				ElementRenderer renderer = BTCElementFactory.create(context, 
						child, factory);
				// Every child in the top bar gets the child count as size, with no anchor split.
				renderer.draw("toolbar", level, topToolbar, 
						childSize, dialog);
			}
		} else {//所有样式，默认类型
			//添加正文空间
			LinearLayout bodyLayout = session.getBodyLayout();
			if ("right".equals(align)) {//对齐方向
				bodyLayout.setGravity(Gravity.RIGHT);
			} else {
				bodyLayout.setGravity(Gravity.CENTER);
			}
			if("page".equals(styles)) {//样式
				//直接添加到页面
				LinearLayout anchorLayout = new LinearLayout(context);
				anchorLayout.setOrientation(LinearLayout.HORIZONTAL);
				if ("right".equals(align)) {//对齐方向
					anchorLayout.setGravity(Gravity.RIGHT);
				} else {
					anchorLayout.setGravity(Gravity.CENTER);
				}
				LayoutParams lp = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				bodyLayout.addView(anchorLayout, lp);
				//设置样式，子统一添加至当前父组件
				int childSize1 = node.getChildren().size();
				for(int i = 0; i < childSize1; i++) {
					ElementNode child = node.getChildren().get(i);
					if(child == null) continue;
					String childType1 = child.getType();
					if ("anchor".equals(childType1) || "p".equals(childType1)) {
						HashMap<String, String> params = child.getParams();
						if(params == null) params = new HashMap<String, String>();
						params.put("toolbar_styles", styles);
					}
					ElementRenderer renderer = BTCElementFactory.create(
							context, child, factory);
					renderer.draw("toolbar", 
							level, anchorLayout, childSize1, dialog);
				}
			} else {
				// Same two-area split as layoutSegments: anchorLayout1 takes the first two anchors
				// and anchorLayout2 takes the rest.
				LinearLayout anchorLayout1 = new LinearLayout(context);
				anchorLayout1.setOrientation(LinearLayout.HORIZONTAL);
				if ("right".equals(align)) {//对齐方向
					anchorLayout1.setGravity(Gravity.RIGHT);
				} else {
					anchorLayout1.setGravity(Gravity.CENTER);
				}
				LayoutParams lp = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				bodyLayout.addView(anchorLayout1, lp);
				//添加纵向子LinearLayout
				LinearLayout anchorLayout2 = new LinearLayout(context);
				anchorLayout2.setOrientation(LinearLayout.VERTICAL);
				if ("right".equals(align)) {//对齐方向
					anchorLayout2.setGravity(Gravity.RIGHT);
				} else {
					anchorLayout2.setGravity(Gravity.CENTER);
				}
				bodyLayout.addView(anchorLayout2, lp);
				//统计anchor个数
				int anchorSize = 0;
				int childSize = node.getChildren().size();
				for(int i = 0; i < childSize; i++) {
					ElementNode child = node.getChildren().get(i);
					if (child == null) continue;
					anchorSize = "anchor".equals(child.getType()) ? anchorSize + 1 : anchorSize;
				}
				//遍历添加子元素
				int indexAnchor = 0;
				int childSize2 = node.getChildren().size();
				for(int i = 0; i < childSize2; i++) {
					ElementNode child = node.getChildren().get(i);
					if(child == null) continue;
					ElementRenderer renderer = BTCElementFactory.create(
							context, child, factory);
					if ("anchor".equals(child.getType())) {
						indexAnchor ++;
						// Same encoding as in layoutSegments; e.g. with two anchors the sizes are
						// 21 and 22, both land in anchorLayout1, and anchorLayout2 receives only
						// non-anchor children.
						int redName = Integer.parseInt(String.valueOf(anchorSize) + String.valueOf(indexAnchor));
						if(indexAnchor <= 2) {//前2个添加至anchorLayout1
							renderer.draw("toolbar", 
									level, anchorLayout1, redName, dialog);
						} else {//其余添加至anchorLayout2
							renderer.draw("toolbar", 
									level, anchorLayout2, redName, dialog);
						}
					} else {
						renderer.draw("toolbar", 
								level, anchorLayout2, childSize2, dialog);
					}
				}
			}
		}
	}
}
