package com.solvodor.business.life.bankmedical.view;

import android.widget.CompoundButton;

import com.edog.ELibrary;

/**
 * Reacts to checked-state changes of a CompoundButton on the form screen.
 */
class AgreementCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final BankMedicalFormView view;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NDkz");
  }
  
  AgreementCheckListener(BankMedicalFormView view)
  {
    this.view = view;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // 下一步 only with the agreement accepted
    BankMedicalFormView.submitButtonOf(view).setEnabled(isChecked);
  }
}
