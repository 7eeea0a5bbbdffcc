package com.symetor.voicecontrol;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Plain holder of a chat row's views, with fromRobot starting as true.
 */
class LineTypeAdapter
{
  public ImageView avatar;
  public boolean fromRobot = true;
  public TextView text;
}
