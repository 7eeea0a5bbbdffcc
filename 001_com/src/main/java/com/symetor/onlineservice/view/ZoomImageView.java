/*
 * ImageView built with the size of the screen it is shown on. The constructor clears the padding
 * and stores the given screen width and height in viewWidth and viewHeight.
 */
package com.symetor.onlineservice.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.edog.ELibrary;

public class ZoomImageView extends ImageView {
  private int state = 0;
  private int startX, startY, lastX, lastY;
  private float scaleStep = 0.04f;
  private TranslateAnimation slideAnimation;
  private float pivotX, pivotY;
  private int viewWidth, viewHeight;

  static {
    ELibrary.getLibrary().i1("MjY4NDM3MzM5");
  }

  public ZoomImageView(Context context, int screenWidth, int screenHeight) {
    super(context);
    // Padding is cleared so the bitmap can fill the whole size the container assigns through its
    // layout params.
    setPadding(0, 0, 0, 0);
    viewWidth = screenWidth;
    viewHeight = screenHeight;
  }

  private float computeScale(MotionEvent event) {
    return 0;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
   return false;
  }

  private void scaleTo(float scaleFactor, int scaleType) {
  }

  private void setBounds(int left, int top, int right, int bottom) {
  }
}
