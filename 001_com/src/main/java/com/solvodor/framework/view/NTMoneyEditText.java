/*
 * EditText subclass whose three constructors each call setupFormatting after the superclass
 * constructor, so whatever it sets up applies whether the field is created in code or inflated
 * from XML.
 */
package com.solvodor.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.edog.ELibrary;

public class NTMoneyEditText extends EditText
{
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzEw");
  }

  public NTMoneyEditText(Context context)
  {
    super(context);
    setupFormatting();
  }

  public NTMoneyEditText(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setupFormatting();
  }

  public NTMoneyEditText(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    setupFormatting();
  }

  private void setupFormatting()
  {
  }
}
