/*
 * Plain holder pairing one text view with one icon view.
 */
package com.symetor.atms;

import android.widget.ImageView;
import android.widget.TextView;

class ProgressViews
{
  public TextView textView;
  public ImageView iconView;
}
