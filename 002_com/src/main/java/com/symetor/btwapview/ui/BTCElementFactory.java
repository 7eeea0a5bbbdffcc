/*
 * Picks the renderer for one parsed element of a wap page from the element's type string. create
 * compares the type against a fixed chain of literal names with equals, case-sensitively. It
 * builds the matching renderer with the same context, element and controller it was given, so
 * every renderer shares that constructor shape. Each literal appears once, so the order of the
 * branches does not change the result. Types outside the chain, including a null type, get a
 * NoOpDrawer, so the caller receives null only for a null element.
 */
package com.symetor.btwapview.ui;

import android.content.Context;

import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;

/**
 * 该类负责根据元素类型返回对应的渲染器
 * 
 */
public class BTCElementFactory
{

	/**
	 * To support a new element type, add a branch with its exact type string before the final
	 * else; anything not listed falls through to NoOpDrawer.
	 */
	public static ElementRenderer create(Context ctx, ElementNode element, WapViewController controller)
	{

		// A null element gives null rather than a renderer, so callers must check the result.
		if(element == null)
			return null;

		// Calling equals on each literal keeps a null type from throwing; it simply matches
		// nothing and ends at the final else.
		String typeStr = element.getType();
		ElementRenderer renderer = null;

		if("a".equals(typeStr))
		{
			renderer = new LinkRenderer(ctx, element, controller);
		}else if("actionsheet".equals(typeStr)){
		    renderer = new PopupListRenderer(ctx, element, controller);
		}
		else if("anchor".equals(typeStr))
		{
			renderer = new BTCanchor(ctx, element, controller);
		}
		else if("br".equals(typeStr))
		{
			renderer = new EmptyRenderer(ctx, element, controller);
		}
		else if("card".equals(typeStr))
		{

			renderer = new AlertRenderer(ctx, element, controller);
		}
		else if("cell".equals(typeStr))
		{

			renderer = new ActionRenderer(ctx, element, controller);
		}
		else if("close".equals(typeStr))
		{
			renderer = new ButtonElement(ctx, element, controller);
		}
		else if("cpinput".equals(typeStr))
		{
			// Type names and class names do not line up, so look a type up by its string:
			// "cpinput" builds InputFieldDrawer, "input" builds InputFieldDrawer2, and "siminput"
			// and "pagecode" use still other classes.
			renderer = new InputFieldDrawer(ctx, element, controller);
		}
		else if("datacell".equals(typeStr))
		{
			renderer = new DatacellDataDrawer(ctx, element, controller);
		}
		else if("datatable".equals(typeStr))
		{
			renderer = new DatacellListDrawer(ctx, element, controller);
		}
		else if("function".equals(typeStr))
		{
			renderer = new ElementRenderer2(ctx, element, controller);
		}
		else if("go".equals(typeStr))
		{
			renderer = new RequestBuilder(ctx, element, controller);
		}
		else if("img".equals(typeStr))
		{
			renderer = new ImageTagRenderer(ctx, element, controller);
		}
		else if("input".equals(typeStr))
		{
			renderer = new InputFieldDrawer2(ctx, element, controller);
		}
		else if("item".equals(typeStr))
		{
			renderer = new PreferenceSaveDrawer(ctx, element, controller);
		}
		else if("menu".equals(typeStr))
		{
			renderer = new MenuDrawer(ctx, element, controller);
		}
		else if("menuitem".equals(typeStr))
		{
			renderer = new GoItemDrawer(ctx, element, controller);
		}
		else if("nava".equals(typeStr))
		{
			renderer = new PageActionDrawer(ctx, element, controller);
		}
		else if("option".equals(typeStr))
		{
			renderer = new SelectDrawer(ctx, element, controller);
		}
		else if("p".equals(typeStr))
		{
			renderer = new BlockRenderer(ctx, element, controller);
		}
		else if("page".equals(typeStr))
		{
			// "page" maps to TextNodeRenderer, while "textNode" below maps to TextNodeRenderer2;
			// matching is case-sensitive, so "textnode" would fall to NoOpDrawer.
			renderer = new TextNodeRenderer(ctx, element, controller);
		}
		else if("param".equals(typeStr))
		{
			renderer = new PreferenceDrawer(ctx, element, controller);
		}
		else if("postfield".equals(typeStr))
		{
			renderer = new NameValueBuilder(ctx, element, controller);
		}
		else if("pversion".equals(typeStr))
		{
			renderer = new VersionCheckDrawer(ctx, element, controller);
		}
		else if("section".equals(typeStr))
		{
			renderer = new CellViewDrawer(ctx, element, controller);
		}
		else if("sectionheaderview".equals(typeStr))
		{
			renderer = new PageContentRenderer(ctx, element, controller);
		}
		else if("segment".equals(typeStr))
		{
			renderer = new SegmentRenderer(ctx, element, controller);
		}
		else if("segmentcell".equals(typeStr))
		{
			renderer = new SegmentItemRenderer(ctx, element, controller);
		}
		else if("select".equals(typeStr))
		{
			renderer = new SegmentPickerRenderer(ctx, element, controller);
		}
		else if("setinput".equals(typeStr))
		{
			renderer = new SetInputRenderer(ctx, element, controller);
		}
		else if("setvar".equals(typeStr))
		{
			renderer = new InputParamRenderer(ctx, element, controller);
		}
		else if("tableview".equals(typeStr))
		{
			// "tableview", "section", "searchtableview" and "searchsection" each get their own
			// class; the search types are not aliases of the plain ones.
			renderer = new BtwCellListDrawer(ctx, element, controller);
		}
		else if("textNode".equals(typeStr))
		{
			renderer = new TextNodeRenderer2(ctx, element, controller);
		}
		else if("toolbar".equals(typeStr))
		{
			renderer = new ToolbarRenderer(ctx, element, controller);
		}
		else if("version".equals(typeStr))
		{
			renderer = new UpdateNoticeRenderer(ctx, element, controller);
		}
		else if("link".equals(typeStr))
		{
			renderer = new LinkNodeDrawer(ctx, element, controller);
		}
		else if("menufunction".equals(typeStr))
		{
			renderer = new SimpleItemDrawer(ctx, element, controller);
		}
		else if("messageanchor".equals(typeStr))
		{
			renderer = new ResendDrawer(ctx, element, controller);
		}
		else if("searchtableview".equals(typeStr))
		{
			renderer = new SearchBlockRenderer(ctx, element, controller);
		}
		else if("searchsection".equals(typeStr))
		{
			renderer = new SearchListDrawer(ctx, element, controller);
		}
		else if("searchcell".equals(typeStr))
		{
			renderer = new LinkDrawer(ctx, element, controller);
		}
		else if("ishare".equals(typeStr))
		{
			renderer = new ShareButtonDrawer(ctx, element, controller);
		}
		else if("optioncell".equals(typeStr))
		{
			renderer = new AnchorGroupDrawer(ctx, element, controller);
		}
		else if("pagecode".equals(typeStr))
		{
			renderer = new InputRenderer(ctx, element, controller);
		}
		else if("pop".equals(typeStr))
		{
			renderer = new LoginButtonDrawer(ctx, element, controller);
		}
		else if("siminput".equals(typeStr))
		{
			renderer = new InputTagRenderer(ctx, element, controller);
		}
		else if("left".equals(typeStr))
		{
			renderer = new TextNodeDrawer2(ctx, element, controller);
		}
		else if("right".equals(typeStr))
		{
			renderer = new InputGroupDrawer(ctx, element, controller);
		}
		else if("title".equals(typeStr))
		{
			renderer = new NoticeRenderer(ctx, element, controller);
		}
		else if("confirm".equals(typeStr))
		{
			renderer = new SuccessElement(ctx, element, controller);
		}
		else if("webview".equals(typeStr))
		{
			renderer = new WebViewRenderer(ctx, element, controller);
		}
		else if("font".equals(typeStr))
		{
			renderer = new TextNodeDrawer(ctx, element, controller);
		}else if("table".equals(typeStr))
		{
			renderer = new TableRenderer(ctx, element, controller);
		}else if("tr".equals(typeStr))
		{
			renderer = new TableRowRenderer(ctx, element, controller);
		}else if("td".equals(typeStr))
		{
			renderer = new ChildrenRenderer(ctx, element, controller);
		}else if("notification".equals(typeStr))
		{
			renderer = new TransmissionDrawer(ctx, element, controller);
		}else if("marketing".equals(typeStr))
		{
			// BTCMarketingElement's draw acts only when the element's type attribute is "shake";
			// for other marketing types it does nothing.
			renderer = new BTCMarketingElement(ctx, element, controller);
		}
		else if("refresh".equals(typeStr))
		{
			renderer = new RefreshFieldDrawer(ctx, element, controller);
		}
		else
		{

			// Every non-null element therefore gets a renderer object, even for type strings this
			// chain does not list.
			renderer = new NoOpDrawer(ctx, element, controller);
		}
		return renderer;
	}

}
