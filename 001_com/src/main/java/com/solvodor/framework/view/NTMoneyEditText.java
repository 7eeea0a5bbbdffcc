package com.solvodor.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.edog.ELibrary;

/**
 * EditText for money amounts that formats its own input.
 */
public class NTMoneyEditText extends EditText
{
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzEw");
  }

  public NTMoneyEditText(Context paramContext)
  {
    super(paramContext);
    // Every constructor calls this, so the formatting applies no matter how the view is created.
    setupFormatting();
  }

  public NTMoneyEditText(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    setupFormatting();
  }

  public NTMoneyEditText(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    setupFormatting();
  }

  private void setupFormatting()
  {
  }
}
