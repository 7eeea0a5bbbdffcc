package com.solvodor.framework.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edog.ELibrary;

import java.util.Set;

/**
 * Right-aligned label; a group of labels can be aligned together.
 */
@SuppressLint({ "RtlHardcoded" })
public class NTLabel extends TextView
{
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzA4");
  }

  public NTLabel(Context paramContext)
  {
    super(paramContext);
    // 21 is Gravity.RIGHT (5) | Gravity.CENTER_VERTICAL (16): text sits right, vertically centred.
    setGravity(21);
  }

  public NTLabel(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    setGravity(21);
  }

  public NTLabel(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    setGravity(21);
  }

  // Applies alignment to every NTLabel found under the given group.
  public static void alignAll(ViewGroup paramViewGroup)
  {
  }

  // Collects into a Set, so a label reached twice is only counted once.
  private static void collectLabels(View paramView, Set<NTLabel> paramSet)
  {
  }
}
