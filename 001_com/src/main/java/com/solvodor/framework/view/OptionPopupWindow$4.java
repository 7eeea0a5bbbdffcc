/*
 * Item-click listener bound to an OptionPopupWindow and a Button, both fixed at construction;
 * onItemClick gets the list, the clicked row view, its position and its row id.
 */
package com.solvodor.framework.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.edog.ELibrary;

 class OptionPopupWindow$4
  implements AdapterView.OnItemClickListener
{
  final OptionPopupWindow popup;
  final Button button;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzI5");
  }

  OptionPopupWindow$4(OptionPopupWindow paramOptionPopupWindow, Button paramButton)
  {
    this.popup = paramOptionPopupWindow;
    this.button = paramButton;
  }

  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
  }
}
