/*
 * Plain holder whose one public field keeps a row's JstSlidingDeleteSlideView.
 */
package com.symetor.onlinechat.view;

public class SlideViewHolder {

    public JstSlidingDeleteSlideView slideView;

}
