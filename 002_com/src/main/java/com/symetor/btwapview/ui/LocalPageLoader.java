/*
 * Saves a page body to local storage. The first "wml" node's "local" parameter names the page, and
 * PageFileStore writes the body only when no page of that name exists, so an existing copy is
 * never overwritten.
 */
package com.symetor.btwapview.ui;

import android.content.Context;

import com.symetor.btwapview.prefs.PageFileStore;
import com.symetor.btwapview.domain.ElementNode;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 解析文件路径，并写入文件信息
 */
public class LocalPageLoader {
	private Context context;
	private PageFileStore loader;
	public LocalPageLoader(PageFileStore loader, Context context) {
		this.loader = loader;
		this.context = context;
	}

	public void openLocalPage(List<ElementNode> nodes, String body) {
	    if(nodes == null) return;
		for (ElementNode node : nodes) {
	        // The loop breaks after the first wml node even when it has no local parameter.
	        if (!"wml".equals(node.getType())) continue;
	        HashMap<String, String> params = node.getParams();
	        if(params != null && params.get("local") != null) {
	        	String local = params.get("local");
	        	if (!loader.pageExists(local)) {
	        		loader.writePage(local, body, context);
	            }
	        }
	        // 只处理第一个wml节点
	        break;
	    }
	}
    
}
