package com.solvodor.business.life.bankmedical.view;

import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;
import com.brinolin.main.R;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.business.life.bankmedical.order.MedicalSession;

/**
 * Option listener for the medical-card popup of the detail screen, kept apart so each popup has
 * its own handler.
 */
class MedicalCardSelectListener
  implements OptionPopupWindow.OptionSelectListener
{
  final BankMedicalDetailView view;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NDcx");
  }
  
  MedicalCardSelectListener(BankMedicalDetailView view)
  {
    this.view = view;
  }
  
  /**
   * The card picked, with the account it is signed with.
   */
  public void onItemSelected(NamedValue selected) {
    MedicalForm form = (MedicalForm) selected.getValue();
    MedicalSession.Channel account = new MedicalSession.Channel();
    account.setContext(form.getAccount());
    BankMedicalDetailView.presenterOf(view).setChannel(account);
    BankMedicalDetailView.presenterOf(view).setRequestId(form.getTradeCardNo());
    ((TextView) BankMedicalDetailView.activityOf(view).findViewById(R.id.ysh_yy_detail_card)).setText(selected.getName());
  }
}
