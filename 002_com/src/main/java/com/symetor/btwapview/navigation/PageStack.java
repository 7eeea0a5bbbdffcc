/*
 * Keeps the open pages as a stack of PageState, with the top page as the last element, and closes
 * their activities. finishTop, finishTopWithResult and finishAll close pages starting from the
 * top. Closing can also be split into two steps through pagesToFinish: push and ensureRoot collect
 * pages, and activate later finishes them. The short methods at the end map navigation calls onto
 * these primitives.
 */
package com.symetor.btwapview.navigation;

import android.app.Activity;

import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.domain.PageState;

import java.util.Stack;

/**
 * 页面堆栈管理
 */
public class PageStack {
	
	/**
	 * Public and replaceable, so most methods check for null before use.
	 */
	public Stack<PageState>	pages;
	/**
	 * Filled from the top down by collectPagesAbove and drained by finishCollectedPages.
	 */
	public Stack<PageState>	pagesToFinish;
	
	public PageStack() {
		pages = new Stack<PageState>();
		pagesToFinish = new Stack<PageState>();
	}

	/**
	 * The code is handed to CcbBaseAct.finish; finishTop does the same with -1.
	 */
	public void finishTopWithResult(int code) {
		if (pages == null || pages.size() <= 0) {
			return;
		}
		
		// If the top page has no activity, nothing is removed. finishAll drops such a page itself,
		// so its size still drops.
		PageState page = pages.lastElement();
		Activity activity = page.getActivity();
		if (activity != null) {
			if (activity instanceof CcbBaseAct) {
				((CcbBaseAct)activity).finish(null, code);
			} else {
				activity.finish();
			}
			pages.remove(page);
		}
	}
	/**
	 * 顶部activity finish
	 */
	public void finishTop() {
		if (pages == null || pages.size() <= 0) {
			return;
		}
		
		PageState page = pages.lastElement();
		Activity activity = page.getActivity();
		if (activity != null) {
			if (activity instanceof CcbBaseAct) {
				((CcbBaseAct)activity).finish(null, -1);
			} else {
				activity.finish();
			}
			pages.remove(page);
		}
	}
	
	/**
	 * 移除顶部activity
	 */
	public void removeTop() {
		// Drops the top page without finishing its activity. A top page whose activity is null is
		// left in place.
		if (pages == null || pages.size() <= 0) {
			return;
		}
		
		PageState page = pages.lastElement();
		Activity activity = page.getActivity();
		if (activity != null) {
			pages.remove(page);
		}
	}
	
	/**
	 * 是不是只有1个page
	 * @return 是不是只有1个page
	 */
	public boolean hasSinglePage() {
		// Returns false for a null stack and for any size other than 1.
		if (pages != null) {
			return pages.size() == 1;
		}
		return false;
	}
	
	/**
	 * 返回顶部activity
	 * @return activity
	 */
	public Activity topActivity() {
		if (pages == null || pages.size() <= 0) {
			return null;
		}
		
		PageState page = pages.lastElement();
		return page.getActivity();
	}
	/**
	 * 返回顶部 pagestate
	 */
	public PageState topPage() {
		if (pages == null || pages.size() <= 0) {
			return null;
		}
		
		return pages.lastElement();
	}
	/**
	 * 添加一个 PageState
	 */
	public void pushPage(PageState page) {
		if (pages == null) {
			pages = new Stack<PageState>();
		}
		
		pages.add(page);
	}

	
	/**
	 * 全部finish
	 */
	public void finishAll() {
		if (pages == null) {
			return;
		}
		// The loop always ends, because each pass either pops a page with no activity or calls
		// finishTop, which removes a page that has one.
		while (pages.size() > 0) {
			if (topActivity() == null) {
				pages.pop();
			} else {
				finishTop();
			}
		}
	}
	
	/**
	 * 清空所有pages
	 */
	public void clearPages() {
		if (pages == null || pages.size() <= 0) {
			return;
		}
		
		pages.clear();
	}

	/**
	 * 返回指定url的位置
	 */
	private int indexOfPage(String url) {
		// The search runs from the bottom, so with duplicate urls the lowest match wins. Pages
		// with a null url are skipped.
		for (int i=0, size=pages.size(); i<size; ++i) {
			PageState page = pages.get(i);
			String pageUrl = page.getUrl();
			if (pageUrl != null && url.equals(pageUrl)) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * 将指定 url 的上方的 page 都找出来（包含指定 url 对应的 page）放到 finish 队列中
	 */
	public void collectPagesAbove(String url) {
		if (pages == null || pages.size() <= 0) {
			return;
		}
		
		int position = indexOfPage(url);
		if (position != -1) {
			// Example: with pages [A,B,C,D] and B at position 1, the method adds D, C, B, so B
			// ends up as the last element.
			for (int i=pages.size()-1; i>=position; --i) {
				pagesToFinish.add(pages.get(i));
			}
		}
	}
	
	/**
	 * 逐个结束掉队列中的 page
	 */
	public void finishCollectedPages() {
		if (pagesToFinish == null) {
			return;
		}
		
		// The last element is finished first, which is the lowest collected page. A page with a
		// null activity is removed without a finish call.
		while (pagesToFinish.size() > 0) {
			PageState page = pagesToFinish.lastElement();
			Activity activity = page.getActivity();
			if (activity != null) {
				if (activity instanceof CcbBaseAct) {
					((CcbBaseAct)activity).finishWithAnim(null, null);
				} else {
					activity.finish();
				}
			}
			// Removes the page from both stacks even when it had no activity to finish.
			pagesToFinish.remove(page);
			pages.remove(page);
		}
	}
	
	/**
	 * 将指定 url 的上方的 page 都找出来（不包含指定 url 对应的 page）且立即结束掉
	 */
	public void finishPagesAbove(String url) {
		if (pages == null || pages.size() <= 0) {
			return;
		}
		
		int position = indexOfPage(url);
		if (position != -1) {
			// Example: with pages [A,B,C,D] and url B, the loop calls finishTop twice and leaves
			// [A,B]. If a top page has a null activity, finishTop removes nothing and the next
			// call hits the same page.
			for (int i=pages.size()-1; i>position; --i) {
				finishTop();
			}
		}
	}

	/** 顶部页面的 activity */
	public Activity getCurrentView() {
		return topActivity();
	}

	public Activity getTopPage() {
		return topActivity();
	}

	/** 是否只有1个page */
	public boolean isAtFirstPage() {
		return hasSinglePage();
	}

	public boolean canOpenLoginPage() {
		return hasSinglePage();
	}

	/** 回退一页 */
	public void goBack() {
		finishTop();
	}

	public void goBack(int code) {
		finishTopWithResult(code);
	}

	public void showLoginPage() {
		finishTop();
	}

	/** 结束全部页面 */
	public void clear() {
		finishAll();
	}

	public void clearEntries() {
		finishAll();
	}

	public void popToRoot() {
		finishAll();
	}

	public void reload() {
		finishAll();
	}

	/** 开始新的导航链：清空页面记录 */
	public void reset() {
		clearPages();
	}

	/** 进入 id 对应的页面：该页及其上方的页面在新页面显示后结束 */
	public void push(String id) {
		// Pages from id upward are only collected here; they close when activate runs.
		collectPagesAbove(id);
	}

	/** 当前页面在新页面显示后结束 */
	public void ensureRoot() {
		PageState page = topPage();
		if (page != null && page.getUrl() != null) {
			// When the top url is unique, this collects just the top page; otherwise it collects
			// from the lowest page with that url upward.
			collectPagesAbove(page.getUrl());
		}
	}

	/** 页面显示时结束等待结束的页面 */
	public void activate() {
		finishCollectedPages();
	}

	/** 返回键：移除顶部页面 */
	public void onBackKey() {
		// Only removes the record; the activity itself is not finished here.
		removeTop();
	}
}
