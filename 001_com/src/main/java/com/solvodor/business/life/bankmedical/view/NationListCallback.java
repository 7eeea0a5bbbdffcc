package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.bankmedical.claim.ClaimHeader;
import com.solvodor.framework.FrameworkCallbacks;

import java.util.List;

/**
 * Response callback for a list of ClaimHeader entries; it uses the no-handler superclass
 * constructor.
 */
class NationListCallback
  extends FrameworkCallbacks.ResponseCallback<List<ClaimHeader>>
{
  final BankMedicalFormView view;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NDk1");
  }
  
  NationListCallback(BankMedicalFormView view)
  {
    super();
    this.view = view;
  }
  
  @Override
  protected void onSuccess(List<ClaimHeader> list)
  {
    BankMedicalFormView.setItemList(view, list);
    BankMedicalNavigator.getInstance().setItemList(list);
  }
}
