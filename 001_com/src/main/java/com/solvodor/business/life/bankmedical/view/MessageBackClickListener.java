package com.solvodor.business.life.bankmedical.view;

import android.view.View;
import android.app.Activity;

import com.edog.ELibrary;

/**
 * Click listener tied to one MessageView.
 */
class MessageBackClickListener
  implements View.OnClickListener
{
  final MessageView view;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NTg2");
  }
  
  MessageBackClickListener(MessageView view)
  {
    this.view = view;
  }
  
  @Override
  public void onClick(View clicked) {
    ((Activity) clicked.getContext()).finish();
  }
}
