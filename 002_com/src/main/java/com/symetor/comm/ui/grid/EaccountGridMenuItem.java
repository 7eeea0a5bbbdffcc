/*
 * Wraps an AccountItemView for CcbGridViewForEaccount. createView builds the view, hides its
 * delete icon, installs the account's own click listener and tags the view with this item under
 * R.id.eaccount_grid_item_tag. In edit mode the view wobbles, deletable items show the delete icon
 * and ignore taps, and tapping the icon shrinks the view toward nothing about its centre.
 * createView must run before enterEditMode or disableClick, which act on its view.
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

import com.symetor.account.eaccount.AccountItemView;
import com.brinolin.main.R;

@SuppressLint("HandlerLeak")
public class EaccountGridMenuItem {
	private AccountItemView eaccountItem;
	private Animation rotateAnimation;
	private Animation scaleAnimation;
	private View itemView;
	/**
	 * Fixed at construction; it decides whether enterEditMode shows the delete icon.
	 */
	private boolean deletable;

	private View.OnClickListener defaultClickListener;
	
	private ImageView deleteIcon;
	private Handler removeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CcbGridViewForEaccount parent = (CcbGridViewForEaccount) itemView.getParent();
			parent.removeView(itemView);
		}
	};

	public EaccountGridMenuItem(AccountItemView eaccount, boolean deletable) {
		this.deletable = deletable;
		eaccountItem = eaccount;
	}

	public View createView(Context context) {
		itemView = eaccountItem.createView(context);
		deleteIcon = (ImageView) itemView.findViewById(R.id.delete_icon);
		// Hidden until enterEditMode; INVISIBLE keeps the icon's space in the layout.
		deleteIcon.setVisibility(View.INVISIBLE);
		defaultClickListener = eaccountItem.getClickListener();
		itemView.setOnClickListener(defaultClickListener);
		itemView.setTag(R.id.eaccount_grid_item_tag, this);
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
				// Swings between 3 and -3 degrees about the centre every 60 ms, reversing until
				// clearAnimation. It is built once and reused.
				rotateAnimation = new RotateAnimation(3, -3,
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
			// An empty listener rather than null, so taps on the item body do nothing while
			// editing.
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

	public void disableClick() {
		// Requires createView first, because itemView is not null-checked here.
		itemView.setOnClickListener(null);
	}

	/**
	 * 删除icon的点击监听
	 */
	private View.OnClickListener editClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (itemView != null) {
				// Stops the wobble so the shrink runs on its own.
				itemView.clearAnimation();
				if (scaleAnimation == null) {
					// Scales from full size to zero about the centre over 300 ms; it is created
					// once and reused on later taps.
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
								}
							});
				}

				itemView.startAnimation(scaleAnimation);
			}
		}
	};
}
