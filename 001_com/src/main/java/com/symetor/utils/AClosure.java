/*
 * TextWatcher tied to a CardNumberFormatter and the EditText it watches. AClosure1x1 and
 * AClosure1x2 each keep one of these watchers together with a string. Loading the class calls i1
 * on the shared library object with a fixed string.
 */
package com.symetor.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.edog.ELibrary;

class AClosure
  implements TextWatcher
{
  final CardNumberFormatter formatter;
  final EditText editText;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzM3");
  }

  AClosure(CardNumberFormatter formatter, EditText editText)
  {
    this.formatter = formatter;
    this.editText = editText;
  }

  public void afterTextChanged(Editable editable)
  {
  }

  public void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
  }
}
