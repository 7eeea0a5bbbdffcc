/*
 * Callbacks a pull-down list sends when a pull starts, on refresh and on load-more.
 */
package com.symetor.onlinechat.view;

public interface PullDownListener 
{
	/** 下拉动作开始时触发 **/
	public void onPullDownStart();

    /** 刷新 **/
    public void onRefresh();
    
    /** 加载更多 **/
    public void onLoadMore();
}
