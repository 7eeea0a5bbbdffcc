/*
 * Shows the pages of a MyScrollLayout with one indicator ImageView per page, kept in step both
 * ways: tapping an indicator scrolls to its page, and page changes reported by the layout move the
 * selected indicator. The selected indicator is disabled and uses a separate drawable, and
 * selectPage is the one place that changes which one it is. Touches on two areas feed a
 * GestureDetector, whose horizontal flings toggle the sidebar of the parent CategoryActivity.
 */
package com.symetor.sweep;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.common.log.Logger;
import com.brinolin.main.R;

public class SweepActivtiy extends CcbBaseAct implements GestureDetector.OnGestureListener,
		View.OnClickListener,PageChangeListener{
	/**
	 * Both start true, so the first fling in either direction toggles; after that, a second fling
	 * in the same direction is ignored until one in the opposite direction.
	 */
	private boolean nextAllowed=true;
	private boolean prevAllowed=true;

	private GestureDetector gestureDetector;
	private MyScrollLayout scrollLayout;
	/**
	 * Indexed like the pages; each view's tag holds its index as an Integer, which onClick reads
	 * back.
	 */
	private ImageView[] indicators;
	private int pageCount;
	private int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CcbApplication.jsonResults().addActivity("客户端二维码", this);

		setContentView(R.layout.act_sweep);

		this.initTitle();
		gestureDetector = new GestureDetector(this, this);
		scrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		LinearLayout pageControl = (LinearLayout) findViewById(R.id.ll_page);
		LinearLayout scanll = (LinearLayout) findViewById(R.id.ll_scan);
		LinearLayout cardll = (LinearLayout) findViewById(R.id.ll_creditcard);
		// Because onDown returns false, the detector leaves ACTION_DOWN unhandled; long-clickable
		// views consume it in their own onTouchEvent and so keep receiving the move and up events
		// the detector needs to see a fling.
		scanll.setLongClickable(true);
		cardll.setLongClickable(true);
		scanll.setFocusable(true);
		cardll.setFocusable(true);

		// pageControl must have at least this many ImageView children, and at least one page is
		// needed, since the first indicator is selected below.
		pageCount = scrollLayout.getChildCount();
		indicators = new ImageView[pageCount];

		for (int i = 0; i < pageCount; i++) {
			indicators[i] = (ImageView) pageControl.getChildAt(i);
			indicators[i].setEnabled(true);
			indicators[i].setOnClickListener(this);
			indicators[i].setTag(i);
		}

		currentPage = 0;
		indicators[currentPage].setEnabled(false);
		indicators[currentPage].setImageDrawable(getResources().getDrawable(R.drawable.xuanzhongd));
		
		scrollLayout.setPageChangeListener(this);

		// Both areas forward their events to the same detector, so a swipe on either one reaches
		// onFling.
		scanll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		cardll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}
	
	private void initTitle() {
		super.useDefaultTitle("客户端二维码", true, true);
	}
	
	public void toggleSidebar(){
		Logger.info("启动/关闭 侧边栏");
		// Requires this activity to be hosted inside a CategoryActivity; any other parent makes
		// this cast fail.
		CategoryActivity tabActivity = (CategoryActivity) SweepActivtiy.this.getParent();
		tabActivity.onTopEntryLoaded();
	}
	
	private void selectPage(int page) {
		// Indices outside the page range and the page already shown are ignored. With two pages
		// and currentPage 0, selectPage(1) re-enables indicator 0, disables indicator 1, swaps
		// their drawables and sets currentPage to 1; selectPage(2) changes nothing.
		if(page>=0 && page<=pageCount - 1&&currentPage!=page){
			indicators[currentPage].setEnabled(true);
			indicators[page].setEnabled(false);
			indicators[currentPage].setImageDrawable(getResources().getDrawable(R.drawable.weixuanzhongd));
			indicators[page].setImageDrawable(getResources().getDrawable(R.drawable.xuanzhongd));
			currentPage = page;
		}		
	}
	


	@Override
	public void onPageChanged(int page) {
		selectPage(page);
	}

	@Override
	public void onClick(View v) {
		// An exact class match, so only plain ImageView instances, such as the indicators, pass
		// and not subclasses.
		if (v.getClass() == ImageView.class) {
			int pos = (Integer) v.getTag();
			selectPage(pos);
			// If the layout then reports this page through onPageChanged, selectPage finds it is
			// already current and does nothing.
			scrollLayout.scrollToPage(pos);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	// Left and right swipes alternate, each toggling the sidebar once
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// A start X greater than the end X is a right-to-left fling. For the sequence left, left,
		// right, the first and third toggle and the second is ignored; a fling with equal X does
		// nothing.
		if(e1.getX()>e2.getX()){
			if(nextAllowed){
				toggleSidebar();
				nextAllowed=false;
				prevAllowed=true;
			}
		}else if(e1.getX()<e2.getX()){
			if(prevAllowed){
				toggleSidebar();
				prevAllowed=false;
				nextAllowed=true;
			}
		}
		// The fling is reported as consumed whether or not it toggled the sidebar.
		return true;
	}
}
