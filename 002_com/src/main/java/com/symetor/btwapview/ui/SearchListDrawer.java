/*
 * Renders a list of "searchcell" children in one of two ways, chosen by the "type" param of the
 * first searchcell. For "link", each searchcell is drawn into its own vertical layout inside one
 * bordered container, with divider lines between entries, and null is returned. For any other
 * type, each searchcell's renderer returns a PageElement. These are collected into the
 * ElementGroup, which is named from the resolved "title" param and returned without drawing. The
 * ElementGroup is created once per drawer and reused by every call.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.domain.ElementGroup;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.PageElement;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchListDrawer implements ElementRenderer {

	private Context context;
	private ElementNode node;
	private FormDataResolver textResolver;
	private WapViewController pageContext = null;
	private ElementGroup cellList ;

	public SearchListDrawer(Context context, ElementNode node, WapViewController pageContext) {
		this.context = context;
		this.node = node;
		this.pageContext = pageContext;
		cellList = new ElementGroup();
	}


	@Override
	public Object draw(String message, int deep, View viewHolder, int paddingleft, Dialog dialog) {

		// Without children there is nothing to list, even when a title is set.
		if (node == null || node.getChildren() == null) {
			return null;
		}

		HashMap<String, String> param = node.getParams();
		String title = null;
		if (param != null) {
			title = param.get("title");
		}
		if (title != null) {
			textResolver = new FormDataResolver(context, pageContext);
			cellList.setName(textResolver.resolvePlaceholders(title));
		}

		// 取第一个searchcell的参数
		HashMap<String, String> cellParam = null;
		List<ElementNode> elements = node.getChildren();
		for (ElementNode child : elements) {
			if (child != null && "searchcell".equals(child.getType())) {
				cellParam = child.getParams();
				break;
			}
		}

		if (cellParam == null) {
			return null;
		}

		if ("link".equals(cellParam.get("type"))) {
			drawSearchCells(message, deep, viewHolder, paddingleft, dialog);
		}else{
			List<PageElement> resultList = collectSearchCells(message, deep, viewHolder, paddingleft, dialog);
			if(!(resultList == null)){
				// An empty list is still set and returned when every cell yields null.
				cellList.setElements(resultList);
				return cellList;
			}
		}
		return null;
	}

	private void drawSearchCells(String message, int deep, View viewHolder, int paddingleft, Dialog dialog) {
		List<ElementNode> elementList = node.getChildren();
		int size = elementList.size();

		// The container carries one background, so all cells share a single border.
		LinearLayout groupBorder = new LinearLayout(context);
		groupBorder.setOrientation(LinearLayout.VERTICAL);
		groupBorder.setBackgroundResource(R.drawable.preference_single_normal_bottom_solid);

		for (int i = 0; i < size; i++) {
			ElementNode searchCell = elementList.get(i);
			if (searchCell != null && "searchcell".equals(searchCell.getType())) {
				LinearLayout searchCellLayout = new LinearLayout(context);
				searchCellLayout.setOrientation(LinearLayout.VERTICAL);
				ElementRenderer drawCell = BTCElementFactory.create(context, searchCell, pageContext);
				drawCell.draw(message, deep, searchCellLayout, paddingleft, dialog);
				groupBorder.addView(searchCellLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}

			// A divider follows every index except the last, counted over all children and not
			// only searchcells. With 3 children, lines follow indices 0 and 1, even if child 1 is
			// not a searchcell.
			if(size > 0 && i != size - 1){
				ImageView line = new ImageView(context);
				line.setBackgroundResource(R.drawable.bar_full_line);
				// The divider height of 2 is in pixels, as LayoutParams sizes are.
				groupBorder.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
			}
		}
		((ViewGroup) viewHolder).addView(groupBorder);
	}


	/**
	 * Each cell's draw result is cast to PageElement, and null results are dropped, so the list
	 * can be shorter than the number of searchcells.
	 */
	public List<PageElement> collectSearchCells(String message, int deep, View viewHolder, int paddingleft, Dialog dialog) {
		List<PageElement> resultList = new ArrayList<PageElement>();
		List<ElementNode> elementList = node.getChildren();
		for (ElementNode searchCell : elementList) {
			if (searchCell != null && "searchcell".equals(searchCell.getType())) {
				ElementRenderer drawCell = BTCElementFactory.create(context, searchCell, pageContext);
				PageElement group = (PageElement) drawCell.draw(message, deep, viewHolder, paddingleft, dialog);
				if(group != null){
					resultList.add(group);
				}
			}
		}
		return resultList;
	}
}
