/*
 * Click handler for the query button: it reads the typed text and starts the fine query through
 * NetBankService. FineQueryCallback gets the reply, along with this listener's view and activity.
 */
package com.symetor.ysh.business.bindcard;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.symetor.ysh.business.bindcard.service.NetBankService;
import com.edog.ELibrary;
import com.solvodor.framework.util.ToastUtil;

class FineQueryClickListener
  implements View.OnClickListener
{
  final BindCardView bindCardView;
  final EditText input;
  final Activity activity;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzY2");
  }

  FineQueryClickListener(BindCardView bindCardView, EditText input, Activity activity)
  {
    this.bindCardView = bindCardView;
    this.input = input;
    this.activity = activity;
  }

  /**
   * Asks for the fines of the vehicle bound to the mobile number typed in.
   */
  @Override
  public void onClick(View view)
  {
    ToastUtil.showLoading();
    // Leading and trailing spaces are trimmed, so " 1 " is sent as "1"; an empty field is still
    // sent.
    NetBankService.getInstance().queryWithKey(this.input.getText().toString().trim(), new FineQueryCallback(this));
  }
}
