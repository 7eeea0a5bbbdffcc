/*
 * Click listener that keeps the Dialog it is built with; loading the class calls i1 on the shared
 * library object.
 */
package com.symetor.utils;

import android.app.Dialog;
import android.view.View;

import com.edog.ELibrary;

final class QClosure
  implements View.OnClickListener
{
  final Dialog dialog;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzQx");
  }

  QClosure(Dialog dialog)
  {
    this.dialog = dialog;
  }

  public void onClick(View view)
  {
  }
}
