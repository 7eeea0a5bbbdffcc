/*
 * Click listener tied to a BookingCancelSuccessView, which it keeps in successView for use in
 * onClick.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.view.View;

import com.edog.ELibrary;

class FClosure
  implements View.OnClickListener
{
  final BookingCancelSuccessView successView;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTI5");
  }

  FClosure(BookingCancelSuccessView successView) {
    this.successView = successView;
  }
  
  @Override
  public void onClick(View view) {
  }
}
