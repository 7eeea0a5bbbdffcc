/*
 * Listener for the confirm button of the unsign page. It shows the loading toast and calls
 * MedicalService2's unsign with the page's MedicalForm and MedicalResult, passing an
 * UnsignResultListener that reports back through the page's handler.
 */
package com.solvodor.business.life.bankmedical.view.unsign;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.service.MedicalService2;
import com.solvodor.framework.util.ToastUtil;

class UnsignClickListener
  implements View.OnClickListener
{
  final UnsignConfirmView confirmView;
  final Activity activity;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTA0");
  }

  UnsignClickListener(UnsignConfirmView confirmView, Activity activity) {
    this.confirmView = confirmView;
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    ToastUtil.showLoading();
    // Both arguments are read from the page when the button is clicked; the MedicalResult is set
    // in onCreate, the same method that creates this listener.
    MedicalService2.getInstance().unsign(UnsignConfirmView.medicalFormOf(this.confirmView),
        UnsignConfirmView.medicalOrderOf(this.confirmView), new UnsignResultListener(this));
  }
}
