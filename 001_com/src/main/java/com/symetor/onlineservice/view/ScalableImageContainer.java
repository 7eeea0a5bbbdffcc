/*
 * Frame layout that centres a ZoomImageView showing the bitmap, sized from the screen of the
 * Activity it is given. Bitmaps that are landscape or square get the full display width and a
 * height scaled to keep their aspect ratio. Taller bitmaps keep the full display width and a
 * height of the display height less a 60 dip margin. Their width is rescaled only when that margin
 * is zero.
 */
package com.symetor.onlineservice.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.edog.ELibrary;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.TextFormatter;

public class ScalableImageContainer extends FrameLayout {
  static {
    ELibrary.getLibrary().i1("MjY4NDM3MzM2");
  }

  private ZoomImageView imageView;
  private int imageWidth, imageHeight;
  private int displayWidth, displayHeight;

  public ScalableImageContainer(Context context, Bitmap bitmap) {
    super(context);

    // The context must be an Activity, or this cast throws ClassCastException. The bitmap must not
    // be null, because its width and height are read below.
    displayWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    displayHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
    imageView = new ZoomImageView(context, displayWidth, displayHeight);
    imageView.setImageBitmap(bitmap);
    imageWidth = bitmap.getWidth();
    imageHeight = bitmap.getHeight();

    int width = 0, height = 0;
    int delta = TextFormatter.dipToPx(60);

    Logger.debug("ScalableImageContainer", String.format("imgH[%s], imgDisplayH[%s], delta[%s]", imageHeight, displayHeight, delta));

    // Both branches of each conditional give the same value, so width always starts as the display
    // width and height as the display height minus delta, whatever the image size.
    width = imageWidth > displayWidth ? displayWidth : displayWidth;
    height = imageHeight > (displayHeight - delta) ? (displayHeight - delta) : (displayHeight - delta);

    if (imageWidth >= imageHeight) {
      if (width == displayWidth) {
        // Example: a display 1080 wide and a 2000x1000 bitmap give height = 1080 / 2000 * 1000 =
        // 540. The float casts avoid integer division, which would give 0 for any image wider than
        // the display.
        height = (int) (((float) displayWidth / (float) imageWidth) * imageHeight);
      }
    } else {
      // height equals displayHeight only when delta is 0, so with a nonzero margin the width stays
      // at the display width.
      if (height == displayHeight) {
        width = (int) (((float) displayHeight / (float) imageHeight) * imageWidth);
      }
    }

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
    params.gravity =Gravity.CENTER;

    imageView.setLayoutParams(params);
    this.addView(imageView);
  }

  @Override
  public void setOnClickListener(final OnClickListener listener) {
  }
}
