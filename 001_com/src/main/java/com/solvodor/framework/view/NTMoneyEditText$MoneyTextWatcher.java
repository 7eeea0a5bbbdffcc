/*
 * TextWatcher attached to one NTMoneyEditText, kept in a final field; it receives the three
 * text-change callbacks, before, during and after each edit, with the text and the changed range.
 */
package com.solvodor.framework.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.edog.ELibrary;

 class NTMoneyEditText$MoneyTextWatcher
  implements TextWatcher
{
  final NTMoneyEditText editText;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzA5");
  }

  NTMoneyEditText$MoneyTextWatcher(NTMoneyEditText paramNTMoneyEditText)
  {
    this.editText = paramNTMoneyEditText;
  }

  public void afterTextChanged(Editable paramEditable)
  {
  }

  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
