/*
 * A LinearLayout for a snack bar that keeps a ViewDragHelper, a content layout, a vertical marquee
 * text, a text view, an icon, a dismiss listener, a current index and a time offset defaulting to
 * 65. Static package-private accessors let other classes in this package read and set that private
 * state without public getters. Both constructors run init after the superclass constructor.
 */
package com.symetor.ui.widget.snackbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edog.ELibrary;

public class SnackBarViewContainer extends LinearLayout {

	private ViewDragHelper dragHelper=null;
	private LinearLayout contentLayout = null;
	private VerticalMarqueeTextView marqueeText=null;
	private TextView snackText = null;
	private ImageView snackIcon = null;
	private SnackDismissListener dismissListener;
	/**
	 * Read and written by package helpers through currentIndexOf and setCurrentIndex.
	 */
	private int currentIndex;
	/**
	 * Defaults to 65. getTimeOffset returns it, and timeOffsetOf passes it to package helpers.
	 */
	private long timeOffset = 65;

	static{
		ELibrary.getLibrary().i1("MjY4NDM3NzI1");
	}

	/**
	 * Each static accessor takes the container as an argument and reads or writes one private
	 * member for classes in this package.
	 */
	static SnackDismissListener dismissListenerOf(SnackBarViewContainer container) {
		return container.dismissListener;
	}

	static void scheduleDismiss(SnackBarViewContainer container, int what) {
		container.scheduleDismiss(what);
	}

	/**
	 * Returns the stored value, so a caller can assign and use the index in one expression.
	 */
	static int setCurrentIndex(SnackBarViewContainer container, int index) {
		container.currentIndex = index;
		return index;
	}

	static LinearLayout contentLayoutOf(SnackBarViewContainer container) {
		return container.contentLayout;
	}

	static int currentIndexOf(SnackBarViewContainer container) {
		return container.currentIndex;
	}

	static long timeOffsetOf(SnackBarViewContainer container) {
		return container.timeOffset;
	}

	public SnackBarViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(11)
	public SnackBarViewContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private LinearLayout createContentLayout(){
		return null;
	}

	public void setSnackText(String text) {
	}

	public void setSnackTextSize(float size) {
	}

	LinearLayout getContent() {
		return null;
	}

	public void setSnackTextColor(int color) {
	}

	public TextView getSnackTextView() {
		return null;
	}

	public void setSnackIcon(int icon) {
	}

	public void setSnackIcon(Drawable icon) {
	}

	public ImageView getSnackIcon() {
		return null;
	}

	public void setActionText(String str) {
	}

	public void setActionTextSize(float size) {
	}

	public TextView getActionTextView() {
		return null;
	}

	public void setActionTextColor(int color) {
	}

	public void setActionClickLisenter(OnClickListener clickListener) {
	}

	public void setSnackBackgroud(int resId) {
	}

	public void setSnackBackgroud(Drawable drawable) {
	}

	public long getTimeOffset() {
		return timeOffset;
	}

	public void setTimeOffset(long timeOffset) {
	}

	private void init() {
	}

	/**
	 * Created during field initialization, before the constructor body runs, so it binds to the
	 * Looper of the thread constructing the view.
	 */
	private Handler mHandler = new Handler(){
		static {
			ELibrary.getLibrary().i1("MjY4NDM3NzI0");
		}

		@Override
		public void handleMessage(Message msg) {
		}

	};

	@Override
	public void computeScroll() {
	}

	private void scheduleDismiss(int what) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}


	@Override
	protected void onAttachedToWindow() {
	
	}

	/**
	 * Callbacks for the snack bar being dismissed and for clicks on it, including the clicked
	 * view.
	 */
	interface SnackDismissListener{
		void onDismissed();
		void onSnackClick(View view);
	}

	public void setSnackdissmissLisenter(SnackDismissListener dismisslisenter) {

	}
}
