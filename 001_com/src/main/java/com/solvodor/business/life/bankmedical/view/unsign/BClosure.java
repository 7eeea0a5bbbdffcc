package com.solvodor.business.life.bankmedical.view.unsign;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

/**
 * Click listener that holds both the confirm view and the activity it was bound in.
 */
class BClosure
  implements View.OnClickListener
{
  final UnsignConfirmView confirmView;
  final Activity activity;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTA0");
  }

  BClosure(UnsignConfirmView confirmView, Activity activity) {
    this.confirmView = confirmView;
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {}
}
