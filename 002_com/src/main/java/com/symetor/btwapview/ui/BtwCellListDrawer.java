/*
 * Turns one list element node into Android views, deciding first between a list of sections and a
 * list of cells, then among several cell layouts. The choice rests on the first "cell" child's
 * "type" param. Child elements are handed to BTCElementFactory.create(...).draw(...); most
 * renderers add their own views to the container they are given, while "go" and picker cells
 * return a BTCRequest or PageElement that this class uses to build rows and click handlers. draw
 * sets the styleName and engine fields that every private helper reads, so the helpers only work
 * after draw has run. Clicks are sent to DomainActionHandler in MODE_CARD, radio picks fill form
 * values through the engine, and toggle switches write their values into session.params.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.PageElement;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.widget.LinearLayoutForListView;
import com.symetor.btwapview.ui.widget.MapListAdapter;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.mobile.shake.ShakeForMobileBankActivity;
import com.symetor.scan.ScanVolidateBtwActivity;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Renderer for list nodes; it keeps the context, node and session it was built with and reuses
 * them for every child renderer it creates.
 */
public class BtwCellListDrawer implements ElementRenderer{
	private Context context;
	private ElementNode node;
	private WapViewController session;
	/**
	 * List style from the node's "styles" param. It is compared with "dotted" and "right" to pick
	 * backgrounds, dividers and column widths, and it is copied into child params. It stays null,
	 * or keeps an earlier value, when the node has no params.
	 */
	private String styleName;
	/**
	 * Resolver created in draw; drawPickerCells uses it in radio mode to fill form values from the
	 * selected option's request.
	 */
	private FormDataResolver engine;
	/**
	 * Stores references only; nothing is built until draw is called.
	 */
	public BtwCellListDrawer(Context context,ElementNode node,
			WapViewController session){
		this.context = context;
		this.node = node;
		this.session = session;	
	}

	@Override
	public Object draw(String root, int index, View parentLayout, int filterCond, Dialog loadingDialog) {
		if(node == null){
			return null;
		}
		boolean section = false;
		boolean cell = false;
		// A node with no children, or an empty child list, draws nothing and leaves styleName and
		// engine untouched.
		if(node.getChildren() == null || (node.getChildren() != null && node.getChildren().size() <= 0)){
			return null;
		}
		// A fresh resolver is made on each draw, so radio selections fill values through the
		// current context and session.
		engine = new FormDataResolver(context,session);
		HashMap<String,String> params = node.getParams();
		// Without params styleName is not reassigned, so a second draw on the same instance keeps
		// the style from the first.
		if(params != null){
			styleName = params.get("styles");
		}
		// The first recognised child decides whether this is a list of sections or of cells
		List<ElementNode> children = node.getChildren();
		// Null children and unrecognised types are skipped. Example: children [null, "label",
		// "cell", "section"] give a cell list, because the "cell" is met before the "section".
		for (ElementNode child : children) {
			if(child == null){
				continue;
			}
			if("section".equals(child.getType())){
				section = true;
				cell = false;
				break;
			}
			if("cell".equals(child.getType()) || "optioncell".equals(child.getType())){
				cell = true;
				section = false;
				break;
			}
		}
		// The loop sets at most one flag, so a node whose children are neither sections nor cells
		// falls through both branches and draws nothing.
		if(section && !cell){
			drawSections(root, index, parentLayout, filterCond, loadingDialog);
		}else if(!section && cell){
			drawCells(root, index, parentLayout, filterCond, loadingDialog);
		}
		
		return null;
	}
	
	/**
	 * Draws each "section" child through its own renderer. A spacer of height
	 * LayoutConfig.innerPaddingA goes above every section without a "sectionheaderview" child, and
	 * one more goes below the list.
	 */
	private void drawSections(String root, int index, View parentLayout, int filterCond, Dialog loadingDialog){
		// i counts every child, including nulls and non-sections, so it stays equal to the child's
		// index in node.getChildren().
		int i = 0;
		for (ElementNode child : node.getChildren()) {
			if(child != null && "section".equals(child.getType())){
				Map<String,String> styles;
				// A non-empty list style is handed to each section under the "line" key before the
				// section is drawn.
				if(!BtwapUtils.isEmpty(styleName)){
					styles = child.getParams();
					if(styles == null)
						styles = new HashMap<String,String>();
					
					styles.put("line", styleName);
				}
				// A section counts as having a header only if one of its direct children has type
				// "sectionheaderview".
				boolean isHeadView = false;
				List<ElementNode> epChild = child.getChildren();
				// A section without children has no header of its own.
				if(epChild != null)
				for (ElementNode section : epChild) {
					if("sectionheaderview".equals(section.getType())){
						isHeadView = true;
						break;
					}
				}
				// Sections without their own header get a spacer above them
				if(!isHeadView){
					View view = new View(context);
					view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutConfig.innerPaddingA));
					((ViewGroup)parentLayout).addView(view);
				}
				// The section renderer adds its views to parentLayout itself; its return value is
				// not used.
				BTCElementFactory.create(context, child, session).draw(root, index, parentLayout, filterCond, loadingDialog);
				// The closing spacer is added only when the last child in the list is a section.
				// Example: children [section, section, label] add no closing spacer, because the
				// label holds the last index.
				if(i == node.getChildren().size() -1){
					View view = new View(context);
					view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutConfig.innerPaddingA));
					((ViewGroup)parentLayout).addView(view);
				}
			}
			i++;
		}
	}
	/**
	 * Wraps the chosen cell layout between two spacers of height innerPaddingA. Both spacers are
	 * added even when no layout is picked.
	 */
	private void drawCells(String root, int index, View parentLayout, int filterCond, Dialog loadingDialog){
		boolean common = false;
		boolean check = false;
		Map<String,String> styles = null;
		// This top spacer is added before any child is examined, so it appears even if the cell
		// layout draws nothing.
		View viewTemp = new View(context);
		viewTemp.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutConfig.innerPaddingA));
		((ViewGroup)parentLayout).addView(viewTemp);
		for (ElementNode child : node.getChildren()) {
			if(child == null){
				continue;
			}
			// Only the first "cell" child's params are kept, and its "type" chooses one layout for
			// all cells. Later cells with a different type are still drawn in that layout.
			if("cell".equals(child.getType())){
				common = true;
				check = false;
				styles = child.getParams();
				break;
			}
			
			if("optioncell".equals(child.getType())){
				check = true;
				common = false;
				break;
			}
		}

		// Type "view" gives stacked rows, "link" gives arrow rows, "onclick" and "normal" give
		// clickable rows, and any other value, including a missing type, gives the picker list. If
		// the first cell has no params, only the two spacers are drawn.
		if(common && !check){
			if(styles != null){
				String cellType = styles.get("type");	
				if("view".equals(cellType)){
					drawStackedCells(root, index, parentLayout, filterCond, loadingDialog);
				}else if("link".equals(cellType)){
					drawLinkCells(root, index, parentLayout, filterCond, loadingDialog);
				}else if("onclick".equals(cellType)){
					drawOnClickCells(root, index, parentLayout, filterCond, loadingDialog);
				}else if("normal".equals(cellType)){
					drawNormalCells(root, index, parentLayout, filterCond, loadingDialog);
				}else{
					drawPickerCells(root, index, parentLayout, filterCond, loadingDialog);
				}
			}		
		}else if(check && !common){
			drawToggleCells(root, index, parentLayout, filterCond, loadingDialog);
		}
		// This bottom spacer is added after whichever layout ran, including the case where none
		// ran.
		View viewTemp2 = new View(context);
		viewTemp2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutConfig.innerPaddingA));
		((ViewGroup)parentLayout).addView(viewTemp2);
	}
	
	/**
	 * Builds one background container with a vertical row for each "cell". A "left" child is laid
	 * out beside a directly following "right" child; other children are drawn straight into the
	 * row. Separator lines go between rows, and text alignment is applied to the whole container
	 * at the end.
	 */
	private void drawStackedCells(String root, int index, View parentLayout, int filterCond, Dialog loadingDialog){
		List<ElementNode> children = node.getChildren();
		int size = children.size();
		LinearLayout bgLayout = new LinearLayout(context);
		bgLayout.setOrientation(LinearLayout.VERTICAL);		
		
		if("dotted".equals(styleName)){
			bgLayout.setBackgroundResource(R.drawable.preference_single_normal_bottom_dotted);
		}else{
			bgLayout.setBackgroundResource(R.drawable.preference_single_normal_bottom_solid);
		}
		
		// A single LayoutParams instance is shared by every content row and every left row added
		// below.
		LinearLayout.LayoutParams main_rl_lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// function is declared outside the loop and only reassigned when a cell has params.
		// Example: cell 1 has function "message" and cell 2 has no params, so cell 2 is also
		// treated as "message".
		String function = null;
		for (int i = 0; i < size; i++) {
			ElementNode child = children.get(i);
			if(child == null){
				continue;
			}
			if("cell".equals(child.getType())){
				Map<String,String> params = child.getParams();
				if(params != null)
					function = params.get("function");
				LinearLayout contentLayout = new LinearLayout(context);
				contentLayout.setOrientation(LinearLayout.VERTICAL);
				contentLayout.setGravity(Gravity.CENTER_VERTICAL);
				
				// The dotted style drops horizontal padding and keeps gapD above and below; the
				// solid style pads gapD on all sides.
				if("dotted".equals(styleName)){
					contentLayout.setPadding(0, LayoutConfig.gapD, 0, LayoutConfig.gapD);
				}else{
					contentLayout.setPadding(LayoutConfig.gapD, LayoutConfig.gapD, LayoutConfig.gapD, LayoutConfig.gapD);
				}
				
				contentLayout.setMinimumHeight(LayoutConfig.thumbWidth);
				
				bgLayout.addView(contentLayout, main_rl_lp);
				List<ElementNode> childs = child.getChildren();
				if(childs != null){
					int param_size = childs.size();
					for(int j = 0;j < param_size; j++){
						ElementNode param_child = childs.get(j);
						if(param_child == null){
							continue;
						}
						if("left".equals(param_child.getType())){
							LinearLayout leftLayout = new LinearLayout(context);
							leftLayout.setOrientation(LinearLayout.HORIZONTAL);
							contentLayout.addView(leftLayout,main_rl_lp);
							LinearLayout leftView = new LinearLayout(context);
							Map<String,String> childParam = param_child.getParams();
							if(childParam != null){
								String alignStr = childParam.get("align");
								if(alignStr != null && "top".equals(alignStr))
									 leftView.setGravity(Gravity.TOP);
								else
									leftView.setGravity(Gravity.CENTER_VERTICAL);
							}
							else
								leftView.setGravity(Gravity.CENTER_VERTICAL);
							leftView.setOrientation(LinearLayout.VERTICAL);
							// With the "right" style the left column has zero width and weight 1,
							// so it takes what the fixed-width right column (thumbHeight) leaves.
							// Otherwise the left column wraps its content and the right column
							// fills the rest.
							leftLayout.addView(leftView,"right".equals(styleName) ? new LinearLayout.LayoutParams(0,LayoutParams.FILL_PARENT,1f) : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
							// The left element's params receive the list style and, for "message"
							// cells, the function before its renderer runs.
							Map<String, String> finalParam = param_child.getParams();
							if(finalParam == null)
								finalParam = new HashMap<String,String>();
							finalParam.put("styles", styleName);
							if("message".equals(function))
								finalParam.put("function", function);
							BTCElementFactory.create(context, param_child, session).draw(root, index, leftView, filterCond, loadingDialog);						
							// A "left" element may be followed by its matching "right" element
							if((j + 1) < param_size){
								ElementNode view_child = childs.get(j+1);
								if(view_child != null && "right".equals(view_child.getType())){
									LinearLayout rightView = new LinearLayout(context);
									rightView.setOrientation(LinearLayout.VERTICAL);
									rightView.setPadding(LayoutConfig.gapD, 0, 0, 0);
									LinearLayout.LayoutParams lp = null;	
									if("right".equals(styleName)){
										rightView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
										lp = new LinearLayout.LayoutParams(LayoutConfig.thumbHeight, LayoutParams.FILL_PARENT);
									}else{
										rightView.setGravity(Gravity.CENTER_VERTICAL);
										lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
									}					
									leftLayout.addView(rightView, lp);
									// For "account" cells the function is also written into the
									// right element's params before it is drawn.
									if("account".equals(function)){
										Map<String, String> viewParam = view_child.getParams();
										if(viewParam == null)
											viewParam = new HashMap<String,String>();
										viewParam.put("function", function);
									}
									
									BTCElementFactory.create(context, view_child, session).draw(root, index, rightView, filterCond, loadingDialog);
								}	
							}						
						}else if(!"right".equals(param_child.getType())){
							// A "right" child is drawn only as the partner of the "left" directly
							// before it. A "right" that does not follow a "left" is not drawn at
							// all.
							BTCElementFactory.create(context, param_child, session).draw(root, index, contentLayout, filterCond, loadingDialog);
						}
						
					}
				}
				
				// A separator follows every cell except the one at the last child index. Because i
				// counts all children, in [cell, cell, label] the second cell still gets a
				// trailing line.
				if(size > 0 && i != (size - 1) ){
					ImageView lineView = new ImageView(context);
					if("dotted".equals(styleName)){
						lineView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 4));				
						lineView.setBackgroundResource(R.drawable.bar_dotted_line);
					}else{
						lineView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 2));				
						lineView.setBackgroundResource(R.drawable.bar_full_line);
					}
					
					bgLayout.addView(lineView);
				}
			}
		}
		
		((ViewGroup)parentLayout).addView(bgLayout);
		// Alignment runs once, after every row and separator is in the container.
		TextAlignHelper.alignTexts(bgLayout);
	}
			
	/**
	 * Draws each "cell" whole into a left column, with a right column that holds a "detail" arrow
	 * image. No click listener is attached in this layout. Separators follow the same index rule
	 * as the stacked layout.
	 */
	private void drawLinkCells(String root, int index, View parentLayout, int filterCond, Dialog loadingDialog){
		List<ElementNode> children = node.getChildren();
		int size = children.size();
		LinearLayout bgLayout = new LinearLayout(context);
		bgLayout.setOrientation(LinearLayout.VERTICAL);		
		
		if("dotted".equals(styleName)){
			bgLayout.setBackgroundResource(R.drawable.preference_single_normal_bottom_dotted);
		}else{
			bgLayout.setBackgroundResource(R.drawable.preference_single_normal_bottom_solid);
		}
		for (int i = 0; i < size; i++) {
			ElementNode child = children.get(i);
			if(child == null){
				continue;
			}
			if("cell".equals(child.getType())){
				
				LinearLayout contentLayout = new LinearLayout(context);
				contentLayout.setOrientation(LinearLayout.HORIZONTAL);
				// Only the non-dotted style gets the 10/5 px padding.
				if(!"dotted".equals(styleName)){
					contentLayout.setPadding(10, 5, 10, 5);
				}
				contentLayout.setMinimumHeight(LayoutConfig.thumbWidth);
				bgLayout.addView(contentLayout,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				
				LinearLayout left_layout = new LinearLayout(context);
				left_layout.setOrientation(LinearLayout.VERTICAL);
				left_layout.setGravity(Gravity.CENTER_VERTICAL);
				// Zero width with weight 1 lets the left column take all the width the arrow
				// column does not use.
				contentLayout.addView(left_layout, new LinearLayout.LayoutParams(0,LayoutParams.FILL_PARENT,1));
				LinearLayout right_layout = new LinearLayout(context);
				right_layout.setGravity(Gravity.CENTER);
				contentLayout.addView(right_layout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT));
				ImageView arrowView = new ImageView(context);
				arrowView.setBackgroundResource(R.drawable.detail);
				right_layout.addView(arrowView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				BTCElementFactory.create(context, child, session).draw(root, index, left_layout, filterCond, loadingDialog);
				
				if(size > 0 && i != (size - 1) ){
					ImageView lineView = new ImageView(context);
					if("dotted".equals(styleName)){
						lineView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 4));				
						lineView.setBackgroundResource(R.drawable.bar_dotted_line);
					}else{
						lineView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 2));				
						lineView.setBackgroundResource(R.drawable.bar_full_line);
					}
					
					bgLayout.addView(lineView);
				}
			}
		}
		((ViewGroup)parentLayout).addView(bgLayout);
	}
	
	
	/**
	 * Works in two passes. First it collects the cells and the requests their "go" children
	 * return, then it builds one clickable row per cell, with rounded first/middle/last
	 * backgrounds and an arrow on the right.
	 */
	private void drawOnClickCells(String root, int index, View parentLayout, int filterCond, Dialog loadingDialog){
		List<ElementNode> cellList = new ArrayList<ElementNode>();
		List<ElementNode> children = node.getChildren();
		List<BTCRequest> requestList = new ArrayList<BTCRequest>();
		
		// Collect the cells and the requests of their "go" children
		for (ElementNode cellNode : children) {
			if(cellNode == null){
				continue;
			}
			if("cell".equals(cellNode.getType())){
				cellList.add(cellNode);
				List<ElementNode> cellChildNodes = cellNode.getChildren();
				// A cell with a null child list stops the whole method. No rows are added, even
				// for cells collected before it.
				if(cellChildNodes == null)
					return;
				for (ElementNode go : cellChildNodes) {
					if(go == null){
						continue;
					}
					if("go".equals(go.getType())){
						// The "go" renderer is called with parentLayout, and its return value is
						// cast to BTCRequest.
						BTCRequest request = (BTCRequest) BTCElementFactory.create(context, go, session).draw(root, index, parentLayout, filterCond, loadingDialog);
						if(request != null)
							requestList.add(request);
					}
		       }
				// Padding keeps requestList the same length as cellList. Example: cell A yields rA
				// and cell B yields nothing, giving [rA, null]. If one cell yields two requests,
				// every later cell's request moves down one position, so the match holds only for
				// one request per cell.
				while(requestList.size() < cellList.size())
					requestList.add(null);
			}
		}
		
		int size = cellList.size();
		LinearLayout root_layout = new LinearLayout(context);
		root_layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams main_lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// As in the stacked layout, function carries over to later cells that have no params.
		String function = null;
		for (int i = 0; i < size; i++) {
			final ElementNode cellNode = cellList.get(i);
			
			Map<String,String> styles = cellNode.getParams();
			if(styles != null){
				 function = styles.get("function");	
			}
			LinearLayout cellView = new LinearLayout(context);
			cellView.setPadding(10, 5, 10, 5);
			cellView.setOrientation(LinearLayout.HORIZONTAL);
			// The row background depends on the row's position among the cells, not among all
			// children.
			applyRowBackground(cellView, size, i);
			cellView.setMinimumHeight(LayoutConfig.thumbWidth);
			root_layout.addView(cellView,main_lp);
			// Only rows with a non-null request at the same index get a click listener.
			if(requestList != null && requestList.size() > i && requestList.get(i) != null){
				// Requests are matched to cells by position; a cell whose "go" child yields no
				// request holds a null entry and is not made clickable.
				final BTCRequest request = requestList.get(i);
				cellView.setClickable(true);
				cellView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(request != null){
							// A new handler is made on each click and handles the request in
							// MODE_CARD.
							DomainActionHandler handler = new DomainActionHandler(context, session);
							handler.handleAction(request, FormDataResolver.MODE_CARD);
						}
					}
				});
			}
			LinearLayout left_layout = new LinearLayout(context);
			left_layout.setOrientation(LinearLayout.VERTICAL);
			left_layout.setGravity(Gravity.CENTER_VERTICAL);
			cellView.addView(left_layout, new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT,1));
	
			LinearLayout right_layout = new LinearLayout(context);
			right_layout.setOrientation(LinearLayout.VERTICAL);
			right_layout.setGravity(Gravity.CENTER_VERTICAL);
			cellView.addView(right_layout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			
			// The arrow is shown on every row, clickable or not.
			ImageView arrowView = new ImageView(context);
			arrowView.setBackgroundResource(R.drawable.detail);
			right_layout.addView(arrowView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			
			List<ElementNode> contentNode = cellNode.getChildren();
			if(contentNode != null){
				int content_size = contentNode.size();
				for (int j = 0; j < content_size; j++) {
					ElementNode childNode = contentNode.get(j);
					if(childNode == null){
						continue;
					}
					if("left".equals(childNode.getType())){
						LinearLayout childLayout = new LinearLayout(context);
						childLayout.setOrientation(LinearLayout.HORIZONTAL);
						left_layout.addView(childLayout,main_lp);
						LinearLayout leftView = new LinearLayout(context);
						Map<String,String> alignParam = childNode.getParams();
						if(alignParam != null){
							String alignStr = alignParam.get("align");
							if(alignStr != null && "top".equals(alignStr))
								 leftView.setGravity(Gravity.TOP);
							else
								leftView.setGravity(Gravity.CENTER_VERTICAL);
						}
						else
							leftView.setGravity(Gravity.CENTER_VERTICAL);
						leftView.setOrientation(LinearLayout.VERTICAL);
						childLayout.addView(leftView,"right".equals(styleName) ? new LinearLayout.LayoutParams(0,LayoutParams.FILL_PARENT,1f) : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
						Map<String, String> finalParam = childNode.getParams();
						if(finalParam == null)
							finalParam = new HashMap<String,String>();
						finalParam.put("styles", styleName);
						if("message".equals(function))
							finalParam.put("function", function);
						BTCElementFactory.create(context, childNode, session).draw(root, index, leftView, filterCond, loadingDialog);
					
						// A paired "right" is drawn here. On the next iteration it reaches the
						// break branch below, so in this layout nothing after a left/right pair is
						// drawn.
						if((j + 1) < content_size){
							ElementNode view_child = contentNode.get(j+1);
							if(view_child != null && "right".equals(view_child.getType())){
								LinearLayout rightView = new LinearLayout(context);
								rightView.setOrientation(LinearLayout.VERTICAL);
								rightView.setPadding(LayoutConfig.gapD, 0, 0, 0);
								LinearLayout.LayoutParams lp = null;	
								if("right".equals(styleName)){
									rightView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
									lp = new LinearLayout.LayoutParams(LayoutConfig.thumbHeight, LayoutParams.FILL_PARENT);
								}else{
									rightView.setGravity(Gravity.CENTER_VERTICAL);
									lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
								}					
								childLayout.addView(rightView, lp);
								if("account".equals(function)){
									Map<String, String> viewParam = view_child.getParams();
									if(viewParam == null)
										viewParam = new HashMap<String,String>();
									viewParam.put("function", function);
								}
								
								BTCElementFactory.create(context, view_child, session).draw(root, index, rightView, filterCond, loadingDialog);
							}	
						}						
						
					}else if("right".equals(childNode.getType()) || "go".equals(childNode.getType())){
						// Nothing after a standalone "right" or "go" element is drawn
						break;
					}else{
						BTCElementFactory.create(context, childNode, session).draw(root, index, left_layout, filterCond, loadingDialog);
					}
				}
			}
		
			// Separators go between collected cells only, since size and i here count cells.
			if(size > 0 && i != (size - 1) ){
				if("dotted".equals(styleName)){
					ImageView lineView = new ImageView(context);
					LinearLayout tempLayout = new LinearLayout(context);
					tempLayout.setBackgroundResource(R.drawable.preference_normal);
					tempLayout.setOrientation(LinearLayout.VERTICAL);
					// The dotted separator sits inside a 4 px container with a preference_normal
					// background and gapE side padding, so the line is inset from the row edges.
					// The container and the line share tempLp.
					tempLayout.setPadding(LayoutConfig.gapE, 0, LayoutConfig.gapE, 0);
					LinearLayout.LayoutParams tempLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 4);
					root_layout.addView(tempLayout,tempLp);
					
					lineView.setBackgroundResource(R.drawable.bar_dotted_line);
					tempLayout.addView(lineView,tempLp);
				}else{
					ImageView lineView = new ImageView(context);
					lineView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 2));				
					lineView.setBackgroundResource(R.drawable.bar_full_line);
					root_layout.addView(lineView);
				}			
			}
		}
		((ViewGroup)parentLayout).addView(root_layout);
		TextAlignHelper.alignTexts(root_layout);
	}
	

	/**
	 * Chooses a pressed-style background by row position. Later checks override earlier ones: with
	 * size 1 and i 0 the "first" style is replaced by "single", and the "last" style needs size >
	 * 1. Example: size 3 gives first, middle, last.
	 */
	private void applyRowBackground(LinearLayout layout, int size, int i) {
		if(i == 0)
			layout.setBackgroundResource(R.drawable.preference_first_pressed_style);
		if(size == 1 && i == 0)
			layout.setBackgroundResource(R.drawable.preference_single_pressed_style);
		if(i > 0 && i < size -1)
			layout.setBackgroundResource(R.drawable.preference_pressed_style);
		if(size > 1 && i == size - 1)
			layout.setBackgroundResource(R.drawable.preference_last_pressed_style);
	}
	/**
	 * Draws each "cell" through its renderer, which returns a PageElement, and turns each element
	 * into a map for a MapListAdapter. The list mode (go, radio or plain) and whether a
	 * description column is shown decide the item layout. Go items start an activity or a request
	 * when tapped; radio items keep one "selected" option and fill form values from its request.
	 */
	private void drawPickerCells(String root, int index, View parentLayout, int filterCond, Dialog loadingDialog){
		final List<PageElement> viewList = new ArrayList<PageElement>();
		for (ElementNode childNode : node.getChildren()) {
			if(childNode == null){
				continue;
			}
			if(childNode.getType().equals("cell")){
				// Cell renderers here receive parentLayout too, but only their returned
				// PageElement feeds the list. Null results are skipped, so list positions match
				// viewList positions.
				PageElement pageElement = (PageElement) BTCElementFactory.create(context, childNode, this.session).draw(root, index, parentLayout, filterCond, loadingDialog);
				if(pageElement != null)
					viewList.add(pageElement);
			}
		}
		
		if(viewList != null){
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			int display_size = viewList.size();
			for (int i = 0; i < display_size; i++) {
				HashMap<String,Object> map = new HashMap<String,Object>();
				map.put("display", viewList.get(i).getType());
				map.put("des", viewList.get(i).getStyle());
				String title = viewList.get(i).getTitle();
				String label = viewList.get(i).getLabel();
				// onpick is "" when the title is empty, otherwise the label if it is non-empty,
				// otherwise the title. Example: title "go" and label "" give "go"; title "go" and
				// label "x" give "x".
				if(BtwapUtils.isEmpty(title)){
					map.put("onpick", "");
				}else if(!BtwapUtils.isEmpty(label)){
					map.put("onpick", label);
				}else{
					map.put("onpick", title);
				}
				
				// Example: "card.png" is looked up as drawable "card". A value with no dot, or
				// with nothing before the dot such as ".png", gets no "src" entry, and a name
				// getDrawableId cannot find (id 0) gets default_icon.
				String imgName = viewList.get(i).getValue();
				
				if(!BtwapUtils.isEmpty(imgName)){
					int index1 = imgName.lastIndexOf(".");
					
					// The icon is looked up by the file name without its extension
					if(index1 != -1){
						imgName = imgName.substring(0, index1);
						
						if(!BtwapUtils.isEmpty(imgName)){
							int imgId = BtwapUtils.getDrawableId(context, imgName);
							
							if(imgId != 0){
								map.put("src", imgId);
							}else{
								map.put("src", R.drawable.default_icon);
							}
						}
					}
				}
				// fontcolor is bound to the same text view id as display.
				String content = viewList.get(i).getContent();
				if(!BtwapUtils.isEmpty(content)){
					map.put("fontcolor", content);
				}
				list.add(map);
			}
			
			// The first element whose title is "go" or "radio" decides the mode for the whole
			// list; with neither, the list is plain and gets no click handling.
			boolean isgo = false;
			boolean isRadio = false;
			for (PageElement pageElement : viewList) {
				if("go".equals(pageElement.getTitle())){
					isgo = true;
					isRadio = false;
					break;
				}
				if("radio".equals(pageElement.getTitle())){
					isgo = false;
					isRadio = true;
					break;
				}
			}
			// Any element with a non-null style switches every row to the layouts that include the
			// "des" column.
			boolean isAdapter = false;
			for (PageElement pageElement : viewList) {
				if(pageElement.getStyle() != null){
					isAdapter = true;
					break;
				}
			}
			MapListAdapter adapter = null;
			// Only go layouts bind the onpick key.
			if(isgo){
				if(isAdapter){
					adapter = new MapListAdapter(context, list,
							LayoutConfig.iconResF,
							new String[]{"src","display","des","onpick","fontcolor"},
							new int[]{R.id.adapter_list_content_image,
									  R.id.adapter_list_content_txt,
									  R.id.adapter_list_content_des,
									  R.id.adapter_list_onpick,
									  R.id.adapter_list_content_txt});
				}else{
					adapter = new MapListAdapter(context, list,
							LayoutConfig.iconResE,
							new String[]{"src","display","onpick","fontcolor"},
							new int[]{R.id.adapter_list_content_image,
									  R.id.adapter_list_content_txt,
									  R.id.adapter_list_onpick,
									  R.id.adapter_list_content_txt});
				}
				
			}else if(isRadio){
				if(isAdapter){
					adapter = new MapListAdapter(context, list, 
							LayoutConfig.iconResJ, 
							new String[]{"src","display","des","fontcolor"}, 
							new int[]{R.id.adapter_list_content_image,
							          R.id.adapter_list_content_txt,
							          R.id.adapter_list_content_des,
							          R.id.adapter_list_content_txt});
				}else{
					adapter = new MapListAdapter(context, list, 
							LayoutConfig.iconResK, 
							new String[]{"src","display","fontcolor"}, 
							new int[]{R.id.adapter_list_content_image,
							          R.id.adapter_list_content_txt,
							          R.id.adapter_list_content_txt});
				}	
			}else{
				if(isAdapter){
					adapter = new MapListAdapter(context, list,
							LayoutConfig.iconResC,
							new String[]{"src","display","des","fontcolor"},
							new int[]{R.id.adapter_list_content_image,
									  R.id.adapter_list_content_txt,
									  R.id.adapter_list_content_des,
									  R.id.adapter_list_content_txt});
				}else{
					adapter = new MapListAdapter(context, list,
							LayoutConfig.iconResD,
							new String[]{"src","display","fontcolor"},
							new int[]{R.id.adapter_list_content_image,
									  R.id.adapter_list_content_txt,
									  R.id.adapter_list_content_txt});
				}
			}

			if(adapter != null){
				LinearLayoutForListView listView = new LinearLayoutForListView(context);
				// Scrolling is turned off on the embedded list.
				listView.setScrollContainer(false);
				listView.setVerticalScrollBarEnabled(false);
				// Dotted lists use bar_dotted_line with a second argument of 1; other lists use
				// bar_full_line with 0.
				if("dotted".equals(styleName)){
					listView.setDivider(R.drawable.bar_dotted_line, 1);
				}else{
					listView.setDivider(R.drawable.bar_full_line, 0);
				}			
				listView.setAdapter(adapter);
				
				if(isgo){
					listView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Tapped positions index viewList directly, because list was built
							// from it in the same order.
							PageElement pageElement = viewList.get(position);
							BTCRequest request = pageElement.getRequest() ;
							// For "rockaccount" and "scan" hints the session is stored on the
							// application object, which must be a CcbApplication for the cast to
							// succeed, and then the activity is started. The scan activity also
							// gets the element's format under the "scan" extra. Any other hint
							// runs the element's request, if it has one.
							if(!BtwapUtils.isEmpty(pageElement.getHint()) && "rockaccount".equals(pageElement.getHint())){
								((CcbApplication)context.getApplicationContext()).setWapViewController(session);
								Intent intent = new Intent(context, ShakeForMobileBankActivity.class);
								context.startActivity(intent);
							}else if(!BtwapUtils.isEmpty(pageElement.getHint()) && "scan".equals(pageElement.getHint())){
								((CcbApplication)context.getApplicationContext()).setWapViewController(session);
								Intent intent = new Intent(context, ScanVolidateBtwActivity.class);
								intent.putExtra("scan", pageElement.getFormat());
								context.startActivity(intent);
							}else{
								if(request != null){
									DomainActionHandler handler = new DomainActionHandler(context, session);
									handler.handleAction(request, FormDataResolver.MODE_CARD);
								}
							}
						}
					});
				}else if(isRadio){
					// Setup before any tap: with more than one option, the first option scripted
					// "selected" shows its onpick image and has its request's variables filled in.
					// A single option always has its request filled, and its image is left alone.
					// An empty list does nothing.
					int ls = viewList.size();
					int position = -1;
					// Show the preselected option and apply its request data
					if(ls != 1){
						for(int i = 0; i< ls; i++){
							PageElement pageElement = viewList.get(i);
							if("selected".equals(pageElement.getScript())){
								position = i;
								break;
							}
						}	
					
						if(position != -1){
							// The onpick view is looked up in the adapter's cached row view for
							// that position.
							View pickerView = adapter.getCachedView(position);
							ImageView iv = (ImageView) pickerView.findViewById(R.id.adapter_list_onpick);
							iv.setVisibility(View.VISIBLE);
							
							BTCRequest request = viewList.get(position).getRequest();
							if(request != null){
								engine.fillFormValues(request.getVarMap(),FormDataResolver.MODE_CARD);
							}
							
						}
					}else{
						// The request of a single option is applied whatever its script value.
						BTCRequest request = viewList.get(0).getRequest();
						if(request != null){
							engine.fillFormValues(request.getVarMap(),FormDataResolver.MODE_CARD);
						}
					}
					// This final copy is what the anonymous listener captures.
					final MapListAdapter tempAdapter = adapter;
					listView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// temp is the index currently scripted "selected", or -1 if there is
							// none.
							int temp = -1;
							int ls = viewList.size();
							for(int i = 0; i< ls; i++){
								PageElement pageElement = viewList.get(i);
								if("selected".equals(pageElement.getScript())){
									temp = i;
									break;
								}
							}
							
							// The loop acts only when i equals the tapped position and is not
							// temp. Tapping the option that is already selected changes nothing.
							// Example: option 1 selected, tap 3: option 1 is cleared and its image
							// hidden, then option 3 is marked, shown and its request filled.
							for(int i = 0; i< ls; i++){
								if(i == temp)
									continue;
								if(i != position)
									continue;
								if(temp != -1){
									PageElement pageElement = viewList.get(temp);
									pageElement.setScript(null);
									View pickerView = tempAdapter.getCachedView(temp);
									ImageView iv = (ImageView) pickerView.findViewById(R.id.adapter_list_onpick);
									iv.setVisibility(View.INVISIBLE);
								}
								PageElement pageElement = viewList.get(position);
								pageElement.setScript("selected");
								View pickerView = tempAdapter.getCachedView(position);
								ImageView iv = (ImageView) pickerView.findViewById(R.id.adapter_list_onpick);
								iv.setVisibility(View.VISIBLE);
								
								BTCRequest request = viewList.get(position).getRequest();
								if(request != null){
									engine.fillFormValues(request.getVarMap(),FormDataResolver.MODE_CARD);
								}
								break;
							}
						}
					});
				}
				
				((ViewGroup)parentLayout).addView(listView);
			}	
		}
	}	
	
	/**
	 * Draws each "optioncell" as a row with its content on the left and a ToggleButton on the
	 * right. The toggle's initial state and every change write the cell's selected or unselected
	 * value into session.params under the cell's resolved name.
	 */
	private void drawToggleCells(String root, int index, View parentLayout, int filterCond, Dialog loadingDialog){
		List<ElementNode> children = node.getChildren();
		int size = children.size();
		LinearLayout bgLayout = new LinearLayout(context);
		bgLayout.setOrientation(LinearLayout.VERTICAL);
		
		if("dotted".equals(styleName)){
			bgLayout.setBackgroundResource(R.drawable.preference_single_normal_bottom_dotted);
		}else{
			bgLayout.setBackgroundResource(R.drawable.preference_single_normal_bottom_solid);
		}
		for (int i = 0; i < size; i++) {
			ElementNode child = children.get(i);
			if(child == null){
				continue;
			}
			if("optioncell".equals(child.getType())){
				LinearLayout contentLayout = new LinearLayout(context);
				contentLayout.setOrientation(LinearLayout.HORIZONTAL);
				contentLayout.setPadding(5, 5, 5, 5);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				bgLayout.addView(contentLayout,lp);
				
				LinearLayout left_layout = new LinearLayout(context);
				left_layout.setOrientation(LinearLayout.VERTICAL);
				left_layout.setGravity(Gravity.CENTER_VERTICAL);
				// The option cell is drawn into left_layout before left_layout is added to the
				// row.
				BTCElementFactory.create(context, child, this.session).draw(root, index, left_layout, filterCond, loadingDialog);
				
				
				// Weights are 5 for the content column and 1 for the toggle column.
				contentLayout.addView(left_layout,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,5));
				LinearLayout rightLayout = new LinearLayout(context);	
				rightLayout.setOrientation(LinearLayout.VERTICAL);
				rightLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				rightLayout.setPadding(3, 5, 0, 5);
				contentLayout.addView(rightLayout,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1));
				// With empty on and off texts the toggle shows only its open or close background
				// drawable.
				final ToggleButton toggleBtn = new ToggleButton(context);
				// The toggle is added with the same LayoutParams object that was used for the row.
				toggleBtn.setTextOn("");
				toggleBtn.setTextOff("");
				rightLayout.addView(toggleBtn,lp);
				
				HashMap<String,String> params = child.getParams();
				if(params != null){
					// This local resolver hides the engine field, and a new one is made for each
					// option cell.
					FormDataResolver engine = new FormDataResolver(context, session);
					String state = engine.resolvePlaceholders(params.get("state"));
					final String name = engine.resolvePlaceholders(params.get("name"));
					final String selected_val = engine.resolvePlaceholders(params.get("selected_value"));
					final String no_selected_val = engine.resolvePlaceholders(params.get("no_selected_value"));
					
					// Only the exact value "yes" starts the toggle checked; null or any other
					// value starts it unchecked. A cell without params gets a toggle with no
					// listener, no state background and no session entry.
					if(!BtwapUtils.isEmpty(state) && "yes".equals(state)){
						toggleBtn.setChecked(true);
						toggleBtn.setBackgroundResource(R.drawable.toggle_button_open);
						
						if(session != null)
							session.params.put(name, selected_val);
					}else{
						toggleBtn.setChecked(false);
						toggleBtn.setBackgroundResource(R.drawable.toggle_button_close);
						
						if(session != null)
							session.params.put(name, no_selected_val);
					}
					
					// ToggleButton flips its own checked state before onClick runs, so isChecked
					// here is the new state. The listener then syncs the background and the
					// session value to it.
					toggleBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(toggleBtn.isChecked()){
								toggleBtn.setChecked(true);
								toggleBtn.setBackgroundResource(R.drawable.toggle_button_open);
								
								if(session != null)
									session.params.put(name, selected_val);
							}else{
								toggleBtn.setChecked(false);
								toggleBtn.setBackgroundResource(R.drawable.toggle_button_close);
								
								if(session != null)
									session.params.put(name, no_selected_val);
							}
						}
					});
				}
				
				// Separators follow the same child-index rule as the other layouts, so trailing
				// non-optioncell children leave a line after the last toggle.
				if(size > 0 && i != (size - 1) ){
					ImageView lineView = new ImageView(context);
					if("dotted".equals(styleName)){
						lineView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 4));				
						lineView.setBackgroundResource(R.drawable.bar_dotted_line);
					}else{
						lineView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 2));				
						lineView.setBackgroundResource(R.drawable.bar_full_line);
					}
					
					bgLayout.addView(lineView);
				}
			}
		}
		((ViewGroup)parentLayout).addView(bgLayout);
	}
	/**
	 * Builds clickable rows the same way as drawOnClickCells, with the same two-pass request
	 * matching. Rows are padded by gapD, the arrow image depends on the cell's "pattern", and
	 * left/right pairs split the row 55/45. Standalone "right" and "go" children are skipped, and
	 * drawing continues after them.
	 */
	private void drawNormalCells(String root, int index, View parentLayout, int filterCond, Dialog loadingDialog){
		List<ElementNode> cellList = new ArrayList<ElementNode>();
		List<ElementNode> children = node.getChildren();
		List<BTCRequest> requestList = new ArrayList<BTCRequest>();
		
		// Collect the cells and the requests of their "go" children
		for (ElementNode cellNode : children) {
			if(cellNode == null){
				continue;
			}
			if("cell".equals(cellNode.getType())){
				cellList.add(cellNode);
				List<ElementNode> cellChildNodes = cellNode.getChildren();
				if(cellChildNodes == null)
					return;
				for (ElementNode go : cellChildNodes) {
					if(go == null){
						continue;
					}
					if("go".equals(go.getType())){
						BTCRequest request = (BTCRequest) BTCElementFactory.create(context, go, session).draw(root, index, parentLayout, filterCond, loadingDialog);
						if(request != null)
							requestList.add(request);
					}
		       }
				// Keeps request indices in line with cells, with the same one-request-per-cell
				// limit as in drawOnClickCells.
				while(requestList.size() < cellList.size())
					requestList.add(null);
			}
		}
		
		int size = cellList.size();
		LinearLayout root_layout = new LinearLayout(context);
		root_layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams main_lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// pattern is reassigned only for cells with params, so a cell without params reuses the
		// previous cell's arrow choice.
		String pattern = null;
		for (int i = 0; i < size; i++) {
			final ElementNode cellNode = cellList.get(i);
			
			Map<String,String> styles = cellNode.getParams();
			if(styles != null){
				String function = styles.get("function");
				pattern = styles.get("pattern");
			}
			
			LinearLayout cellView = new LinearLayout(context);
			cellView.setOrientation(LinearLayout.HORIZONTAL);
			// Backgrounds are chosen by the cell's position among collected cells.
			applyRowBackground(cellView, size, i);
			
			cellView.setPadding(LayoutConfig.gapD, LayoutConfig.gapD, LayoutConfig.gapD, LayoutConfig.gapD);
			cellView.setMinimumHeight(LayoutConfig.thumbWidth);
			
			root_layout.addView(cellView,main_lp);
			if(requestList != null && requestList.size() > i && requestList.get(i) != null){
				// Requests are matched to cells by position; a cell whose "go" child yields no
				// request holds a null entry and is not made clickable.
				final BTCRequest request = requestList.get(i);
				cellView.setClickable(true);
				cellView.setOnClickListener(new OnClickListener() {
				
					@Override
					public void onClick(View v) {
						if(request != null){
							DomainActionHandler handler = new DomainActionHandler(context, session);
							handler.handleAction(request, FormDataResolver.MODE_CARD);
						}
						
					}
				});
			}
			
			LinearLayout left_layout = new LinearLayout(context);
			left_layout.setOrientation(LinearLayout.VERTICAL);
			left_layout.setGravity(Gravity.CENTER_VERTICAL);
			cellView.addView(left_layout, new LinearLayout.LayoutParams(0,LayoutParams.FILL_PARENT,1));
			
			LinearLayout right_layout = new LinearLayout(context);
			right_layout.setOrientation(LinearLayout.VERTICAL);
			right_layout.setGravity(Gravity.CENTER_VERTICAL);
			cellView.addView(right_layout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			ImageView arrowView = new ImageView(context);
			// "detailsarrow" picks the btw_detailsarrow image; any other pattern, including null,
			// gets the plain detail image.
			if("detailsarrow".equals(pattern)){
				arrowView.setBackgroundResource(R.drawable.btw_detailsarrow);
			}else{
				arrowView.setBackgroundResource(R.drawable.detail);
			}
			
			right_layout.addView(arrowView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			List<ElementNode> contentNode = cellNode.getChildren();
			if(contentNode != null){
				int content_size = contentNode.size();
				for (int j = 0; j < content_size; j++) {
					ElementNode childNode = contentNode.get(j);
					if(childNode == null){
						continue;
					}
					if("left".equals(childNode.getType())){
						LinearLayout childLayout = new LinearLayout(context);
						// weightSum 10 with zero-width children weighted 5.5 and 4.5 gives the
						// left part 55% and the right part 45% of the row width.
						childLayout.setWeightSum(10f);
						childLayout.setOrientation(LinearLayout.HORIZONTAL);
						left_layout.addView(childLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1));
						LinearLayout leftView = new LinearLayout(context);
						childNode.getParams();
						leftView.setOrientation(LinearLayout.VERTICAL);
						childLayout.addView(leftView,new LinearLayout.LayoutParams(0,LayoutParams.FILL_PARENT,5.5f));
						Map<String, String> finalParam = childNode.getParams();
						if(finalParam == null)
							finalParam = new HashMap<String,String>();
						// Both halves of a pair get "type"="normal" in their params before they
						// are drawn.
						finalParam.put("type", "normal");
						BTCElementFactory.create(context, childNode, session).draw(root, index, leftView, filterCond, loadingDialog);
					
						if((j + 1) < content_size){
							ElementNode view_child = contentNode.get(j+1);
							if(view_child != null && "right".equals(view_child.getType())){
								LinearLayout rightView = new LinearLayout(context);
								rightView.setOrientation(LinearLayout.VERTICAL);
								rightView.setPadding(5, 0, 0, 0);
								childLayout.addView(rightView, new LinearLayout.LayoutParams(0,LayoutParams.FILL_PARENT,4.5f));
								
								Map<String, String> viewParam = view_child.getParams();
								if(viewParam == null)
									viewParam = new HashMap<String,String>();
								viewParam.put("type", "normal");
								
								BTCElementFactory.create(context, view_child, session).draw(root, index, rightView, filterCond, loadingDialog);
							}	
						}						
						
					}else if(!"right".equals(childNode.getType()) && !"go".equals(childNode.getType())){
						// Any child other than "left", "right" and "go" goes straight into the
						// left column. Example: [left, right, label] draws the pair, skips the
						// right at the next step, then draws the label.
						BTCElementFactory.create(context, childNode, session).draw(root, index, left_layout, filterCond, loadingDialog);
					}
				}
			}
		
			// Separator logic is the same as in drawOnClickCells, but this layout adds the
			// container without running text alignment.
			if(size > 0 && i != (size - 1) ){
				if("dotted".equals(styleName)){
					ImageView lineView = new ImageView(context);
					LinearLayout tempLayout = new LinearLayout(context);
					tempLayout.setBackgroundResource(R.drawable.preference_normal);
					tempLayout.setOrientation(LinearLayout.VERTICAL);
					tempLayout.setPadding(LayoutConfig.gapE, 0, LayoutConfig.gapE, 0);
					LinearLayout.LayoutParams tempLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 4);
					root_layout.addView(tempLayout,tempLp);
					
					lineView.setBackgroundResource(R.drawable.bar_dotted_line);
					tempLayout.addView(lineView,tempLp);
				}else{
					ImageView lineView = new ImageView(context);
					lineView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 2));				
					lineView.setBackgroundResource(R.drawable.bar_full_line);
					root_layout.addView(lineView);
				}			
			}
		}
		((ViewGroup)parentLayout).addView(root_layout);
	}
}
