/*
 * Ties one view to a theme attribute and one property name. apply asks ThemeManager for the
 * attribute's current resource and sets it as the view's background, text colour or image.
 */
package com.symetor.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ThemeBinding
{
  public int attrId;
  public String attrName;
  public View view;
  
  public ThemeBinding(int attrId, String attrName, View view)
  {
    this.attrId = attrId;
    this.attrName = attrName;
    this.view = view;
  }
  
  public void apply()
  {
    try {
      int resId = ThemeManager.getInstance().getAttrResId(attrId);
      // Nothing happens when the attribute has no resource (-1) or the view is null; an
      // unrecognised attrName also does nothing.
      if ((resId != -1) &&
        (view != null)) {
        if ("background".equals(attrName)) {
          view.setBackgroundResource(resId);
        } else if ("textcolor".equals(attrName)) {
          ((TextView)view).setTextColor(ThemeManager.getInstance().getColorStateList2(resId));
        } else if ("src".equals(attrName)) {
          ((ImageView)view).setImageResource(resId);
        }
      }
    }
    catch (Exception e) {
      // A cast failure, such as textcolor on a view that is not a TextView, is caught and printed
      // here.
      e.printStackTrace();
    }
  }
}
