package com.solvodor.business.life.bankmedical.view;

import android.app.Activity;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.BankMedicalConstants;
import com.solvodor.framework.view.BaseFragment;

/**
 * Screen that shows a single message string passed in at construction.
 */
public class MessageView
  extends BaseFragment
{
  private String message;
  
  static
  {
    // native library hook for this class
    ELibrary.getLibrary().i1("MjY4NDM4NTg3");
  }
  
  /**
   * The message is stored as given, null included.
   */
  public MessageView(String message) {
	this.message = message;
	this.setTag(BankMedicalConstants.MY_BANK_MEDICAL_TEXT);
	this.setLayoutId(R.layout.ysh_yy_07);
  }
  
  @Override
  public void onCreate(Activity activity)
  {
    ((TextView) activity.findViewById(R.id.ysh_yy_message)).setText(this.message);
    activity.findViewById(R.id.ysh_yy_message_back).setOnClickListener(new MessageBackClickListener(this));
  }
}
