package com.symetor.base;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.symetor.comm.Rotate3dAnimation;
import com.symetor.utils.DeviceInfo;

/**
 * Shared animation instances. Every field stays null until initAnimations has run.
 */
public class AnimPresets
{
	public static Animation slideInAnim;
	public static Animation slideOutAnim;
	/** 关闭页面用的动画，与 slideOutAnim 为同一实例（initAnimations 中赋值） */
	public static Animation CLOSE_ANIM;
	public static Animation backInAnim;
	public static Animation backOutAnim;
	public static Animation menuInAnim;

	public static Animation fadeInAnim;
	public static Animation fadeOutAnim;

	public static Animation dropInAnim;
	public static Animation dropOutAnim;

	public static Animation popInAnim;
	public static Animation popOutAnim;

	public static Animation noAnim;

	public static Animation fadeAnim;

	public static Rotate3dAnimation flipOutLeft;
	public static Rotate3dAnimation flipInRight;
	public static Rotate3dAnimation flipInLeft;
	public static Rotate3dAnimation flipOutRight;

	public static void initAnimations()
	{
		// Resource ids are fixed integers rather than R constants, so they only hold while the
		// resource table is unchanged.
		slideInAnim = loadAnimation(R.anim.push_right_in);
		slideOutAnim = loadAnimation(R.anim.push_right_out);
		CLOSE_ANIM = slideOutAnim;
		backInAnim = loadAnimation(R.anim.alpha_0_to_1_home);
		backOutAnim = loadAnimation(R.anim.alpha_0_to_1_home_short);

		menuInAnim = loadAnimation(R.anim.alpha_1_to_0_home);

		dropInAnim = loadAnimation(R.anim.alpha_0_to_1);
		dropOutAnim = loadAnimation(R.anim.alpha_1_to_0);

		// Anonymous subclass with nothing overridden, used as a do-nothing animation.
		noAnim = new Animation()
		{

		};

		fadeInAnim = loadAnimation(R.anim.translate_btm_to_top);
		fadeOutAnim = loadAnimation(R.anim.translate_top_to_btm);

		// The pop animations load the same resources as the fade animations but are separate
		// instances.
		popInAnim = loadAnimation(R.anim.translate_btm_to_top);
		popOutAnim = loadAnimation(R.anim.translate_top_to_btm);

		fadeAnim = loadAnimation(R.anim.translate_keep);


		// Flips rotate about the horizontal screen centre. For example, a 1080-pixel-wide display
		// gives a pivot x of 540, and each flip lasts 1000 ms.
		int centerX = DeviceInfo.getDisplayMetrics().widthPixels / 2;
		flipOutLeft = new Rotate3dAnimation(0, -90, 0, 0, centerX, 0);
		// setFillAfter keeps the final rotated state after the flip ends.
		flipOutLeft.setFillAfter(true);
		flipOutLeft.setDuration(1000);
		flipInRight = new Rotate3dAnimation(90, 0, 0, 0, centerX, 0);
		flipInRight.setFillAfter(true);
		flipInRight.setDuration(1000);
		flipInLeft = new Rotate3dAnimation(-90, 0, 0, 0, centerX, 0);
		flipInLeft.setFillAfter(true);
		flipInLeft.setDuration(1000);
		flipOutRight = new Rotate3dAnimation(0, 90, 0, 0, centerX, 0);
		flipOutRight.setFillAfter(true);
		flipOutRight.setDuration(1000);
	}

	private static Animation loadAnimation(int id)
	{
		return AnimationUtils.loadAnimation(CcbApplication.jsonResults(), id);
	}
}
