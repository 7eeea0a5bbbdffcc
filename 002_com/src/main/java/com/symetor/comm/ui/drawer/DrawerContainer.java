/*
 * Lays out a two-child frame and animates the content sliding right to reveal the drawer, then
 * back. Child 0 is the drawer, sized to 70% of the container width, and child 1 is the content.
 * open, close, closeAndRun and toggle only set flags and send the first message. The handler then
 * moves the views one slideStep per frame, every 25 ms, until the offset reaches the drawer width,
 * and only then updates opened and clears animating. Calls made while animating are ignored, and
 * layout passes during an animation leave the children where the handler placed them.
 */
package com.symetor.comm.ui.drawer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.utils.AppHelper;

public class DrawerContainer extends FrameLayout {
	private View contentView, drawerView;
	/**
	 * True only after an open animation has finished, and false again once a close animation
	 * finishes.
	 */
	private boolean opened = false;
	// 是否处于动画过程中
	private boolean animating = false;
	// 拉动的偏移量
	private int slideOffset = 0;
	private int drawerWidth, drawerHeight, contentWidth, contentHeight;
	/**
	 * When true, the drawer stays fixed at the left and only the content slides over it. When
	 * false, the drawer slides with the content, its right edge following the content's left edge.
	 */
	private boolean pinned = true;
	private Context context;

	public DrawerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.slideStep = drawerWidth/8;
		this.context = context;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() != 2) {
			// onMeasure reads child 0 as the drawer and child 1 as the content, so any other child
			// count is rejected.
			throw new RuntimeException("DrawerContainer must have 2 child");
		}

		this.layoutChildren();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 获得子布局
		drawerView = this.getChildAt(0);

		// Example: an 800 px wide container asks for a 560 px wide drawer.
		int popWidth = (int) (getMeasuredWidth() * 0.7f);
		LayoutParams lpPop = new LayoutParams(popWidth, LayoutParams.FILL_PARENT);
		drawerView.setLayoutParams(lpPop);
		// 获得宽高
		drawerWidth = drawerView.getMeasuredWidth();
		drawerHeight = drawerView.getMeasuredHeight();

		// 获得布局的第2个布局
		contentView = this.getChildAt(1);
		contentHeight = contentView.getMeasuredHeight();
		contentWidth = contentView.getMeasuredWidth();
		
		// 每次动画移动抽屉宽度的八分之一
		this.slideStep = drawerWidth/8;
	}

	private void layoutChildren() {
		// During an animation that has not yet opened, nothing is placed here. Once opened, only
		// the drawer is placed, so the content keeps the offset the open animation left it at.
		if (animating || opened) {
			if (opened) {
				// Draw menu
				drawerView.layout(0, drawerTop, drawerWidth, drawerHeight);
			}
		} else {
			// Closed state: the content sits at 0, and the drawer is pushed off the left edge
			// unless pinned.
			if(!this.pinned) {
				drawerView.layout(-drawerWidth, drawerTop, 0, drawerHeight);
			} else {
				drawerView.layout(0, drawerTop, drawerWidth, drawerHeight);
			}
			// Draw content
			contentView.layout(0, contentTop, contentWidth, contentHeight);
		}
	}

	private final int anchorTop = 0;
	private int drawerTop = 0; // Top in parent
	private int contentTop = 0; // Top in parent
	private int slideStep = 60;
	public interface HideCallback {
		void onHidden();
	}
	public void open() {
		// Ignored when already open or mid-animation, so a second call cannot start a parallel
		// chain of frames.
		if (opened || animating) {
			return;
		}
		
		animating = true;
		slideOffset = 0;
		
		Message msg = handler.obtainMessage(OPEN_MENU);
		handler.sendMessage(msg);
	}
	
	public boolean isOpen() {
		return opened;
	}

	public void close() {
		closeAndRun(null);
	}
	
	public void closeAndRun(final HideCallback callback) {
		// When the drawer is already closed or mid-animation, no close starts, but the callback is
		// still posted to run on a later pass of the message loop.
		if (!opened || animating) {
			if (callback != null) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						callback.onHidden();
					}
				}, 0);
			}
			return;
		}

		animating = true;
		slideOffset = 0;
		
		Message msg = handler.obtainMessage(CLOSE_MENU);
		handler.sendMessage(msg);

		// Kept for the final close frame, which runs it once and then clears it.
		this.hideCallback = callback;
	}

	public void toggle() {
		if (animating) {
			return;
		}
		if (opened) {
			close();
		} else {
			open();
		}
	}
	
	private static final int CLOSE_MENU = 1;
	private static final int OPEN_MENU = 2;

	private HideCallback hideCallback;
	/**
	 * Handler() binds to the looper of the thread that constructs this view, and each frame posts
	 * the next one 25 ms later.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == CLOSE_MENU) {
				// The close offset falls from drawerWidth to 0. With drawerWidth 560 and step 70,
				// the content is placed at 560, 490, … 0, nine frames in all, before the else
				// branch marks the drawer closed.
				int offset = (drawerWidth - slideOffset);
				if (!pinned) {
					drawerView.layout(offset - drawerWidth, drawerTop, offset, drawerHeight);
				} else {
					drawerView.layout(0, drawerTop, drawerWidth, drawerHeight);
				}
				contentView.layout(offset, contentTop, offset + contentWidth, contentHeight);

				if (slideOffset < drawerWidth) {
					slideOffset += slideStep;
					// The clamp makes the last frame land exactly on drawerWidth even when it is
					// not a multiple of slideStep.
					if (slideOffset > drawerWidth) {
						slideOffset = drawerWidth;
					}

					Message newMsg = handler.obtainMessage(msg.what);
					handler.sendMessageDelayed(newMsg, 25);
				} else {
					opened = false;
					animating = false;
					
					if (hideCallback != null) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								hideCallback.onHidden();
								hideCallback = null;
							}
						}, 0);
					}
				}

			}
			// 拉动菜单
			else if (msg.what == OPEN_MENU) {
				// The open offset rises from 0 to drawerWidth, mirroring the close path.
				int offset = slideOffset;
				contentView.layout(offset, contentTop, offset + contentWidth, contentHeight);
				if (!pinned) {
					drawerView.layout(offset - drawerWidth, drawerTop, offset, drawerHeight);
				} else {
					drawerView.layout(0, drawerTop, drawerWidth, drawerHeight);
				}

				if (drawerView.getVisibility() != View.VISIBLE) {
					drawerView.setVisibility(View.VISIBLE);
				}

				if (slideOffset < drawerWidth) {
					slideOffset += slideStep;
					if (slideOffset > drawerWidth) {
						slideOffset = drawerWidth;
					}

					Message newMsg = handler.obtainMessage(msg.what);
					handler.sendMessageDelayed(newMsg, 25);
				} else {
					// Once fully open, the soft keyboard and the secure keyboard are both
					// dismissed.
					AppHelper.hideKeyboardForView(drawerView);
					SecureKeyboard.dismiss();
					opened = true;
					animating = false;
				}
			}

		}
	};

	/**
	 * Replaces the callback that the next completed close animation will run.
	 */
	public void setActionAfterHide(HideCallback callback) {
		this.hideCallback = callback;
	}
}
