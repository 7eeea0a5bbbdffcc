package com.symetor.voicecontrol;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Plain holder of a row's views, with selected starting as true.
 */
class LineTypeAdapter
{
  public ImageView imageView;
  public boolean selected = true;
  public TextView textView;
}
