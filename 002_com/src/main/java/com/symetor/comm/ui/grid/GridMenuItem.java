/*
 * Wraps a MenuItem shown in a CcbGridView. createView builds the view for ItemLocation.IN_FAVOR,
 * hides its delete icon, keeps the menu's click listener and tags the view with this item.
 * enterEditMode and exitEditMode show or hide the delete icon and swap that listener for a no-op
 * and back, while startShake wobbles the view. Tapping the delete icon shrinks the view;
 * afterwards the view is removed from the grid and the item from the grid's list. A listener hears
 * when no deletable item remains, and the menu is dropped from AccountManager's favourites, cache
 * and persisted state.
 */
package com.symetor.comm.ui.grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.symetor.menu.AccountManager;
import com.symetor.menu.ItemLocation;
import com.symetor.menu.MenuItem;
import com.brinolin.main.R;

@SuppressLint("HandlerLeak")
public class GridMenuItem {
	private MenuItem menuData;
	private Animation rotateAnimation;
	private Animation scaleAnimation;
	private View itemView;
	private boolean deletable;

	private View.OnClickListener defaultClickListener;

	private ImageView deleteIcon;
	/**
	 * Bound to the thread that builds the item. The view is removed when its message is handled,
	 * which is after the animation callback that sends it has returned.
	 */
	private Handler removeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CcbGridView parent = (CcbGridView) itemView.getParent();
			parent.removeView(itemView);
		}
	};

	public GridMenuItem(MenuItem menu, boolean deletable) {
		this.deletable = deletable;
		menuData = menu;
	}

	public View createView(Context context) {
		itemView = menuData.createView(context, ItemLocation.IN_FAVOR);
		deleteIcon = (ImageView) itemView.findViewById(R.id.delete_icon);
		deleteIcon.setVisibility(View.INVISIBLE);
		defaultClickListener = menuData
				.getOnClickListener(ItemLocation.IN_FAVOR);
		itemView.setOnClickListener(defaultClickListener);
		// A plain tag, read back by CcbGridView's enterEditMode and resetItems.
		itemView.setTag(this);
		return itemView;
	}

	/**
	 * 是否可以删除
	 * 
	 * @return
	 */
	public boolean isDeletable() {
		return deletable;
	}

	public void startShake() {
		if (itemView != null) {
			if (rotateAnimation == null) {
				// Swings between 1 and -1 degrees about the centre every 60 ms, reversing until
				// clearAnimation. It is built once and reused.
				rotateAnimation = new RotateAnimation(1, -1,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(60);
				rotateAnimation.setRepeatMode(Animation.REVERSE);
				rotateAnimation.setRepeatCount(Animation.INFINITE);
			}
			itemView.startAnimation(rotateAnimation);
		}
	}

	/**
	 * 进入编辑模式
	 */
	public void enterEditMode() {
		// No effect for items that are not deletable or before createView.
		if (itemView != null && deletable) {
			deleteIcon.setVisibility(View.VISIBLE);
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			View deleteIcon = itemView
					.findViewById(R.id.delete_icon);
			deleteIcon.setOnClickListener(editClickListener);
		}
	}

	/**
	 * Requires createView first, because itemView is not null-checked here.
	 */
	public void disableClick() {
		itemView.setOnClickListener(null);
	}

	/**
	 * Restores the listener saved by createView and stops any wobble. It can be called even when
	 * the item never entered edit mode.
	 */
	public void exitEditMode() {
		if (itemView != null) {
			deleteIcon.setVisibility(View.INVISIBLE);
			itemView.clearAnimation();
			itemView.setOnClickListener(defaultClickListener);
			itemView.setClickable(true);
		}
	}

	/**
	 * 删除icon的点击监听
	 */
	private View.OnClickListener editClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (itemView != null) {
				// Stops the wobble before shrinking.
				itemView.clearAnimation();
				if (scaleAnimation == null) {
					scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
							ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
							ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(300);
					scaleAnimation.setRepeatMode(0);
					scaleAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									if (itemView != null) {
										CcbGridView grid = (CcbGridView) itemView
												.getParent();
										if (grid != null) {
											// Only the view's removal is queued; the list update
											// and count below happen right away.
											removeHandler.sendEmptyMessage(0);
											// 删除数据项
											grid.removeMenuItem(GridMenuItem.this);
											// The item left the list just above, so deleting the
											// last deletable item gives 0 here and triggers the
											// listener.
											if (grid.getDeletableCount() == 0) {
												CcbGridView.LastChildDeletedListener listener = grid
														.getOnLastChildDeletedListener();
												if (listener != null) {
													listener.onLastChildDeleted();
												}
											}
										}
									}
									// These run even when the view or the grid is already gone.
									AccountManager.getInstance().removeFavorite(menuData);
									AccountManager.getInstance().removeFromCache(menuData);
									AccountManager.getInstance().persistRemoval(menuData);
								}
							});
				}

				itemView.startAnimation(scaleAnimation);
			}
		}
	};
}
