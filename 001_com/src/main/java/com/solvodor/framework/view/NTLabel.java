/*
 * Form label: a TextView that is always right-aligned and vertically centered. alignAll sizes a
 * whole group of these together, first walking the view tree to collect every NTLabel, then
 * measuring each label's text before applying a common width.
 */
package com.solvodor.framework.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edog.ELibrary;

import java.util.HashSet;
import java.util.Set;
import android.view.Gravity;

@SuppressLint({ "RtlHardcoded" })
public class NTLabel extends TextView
{
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzA4");
  }

  public NTLabel(Context context)
  {
    super(context);
    // Each of the three constructors sets the same gravity, so a label ends at its right edge
    // whether it is built in code or inflated.
    setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
  }

  public NTLabel(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
  }

  public NTLabel(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
  }

  // Applies alignment to every NTLabel found under the given group.
  // All labels get the width of the widest text, so a column of labels ends on one line.
  public static void alignAll(ViewGroup parent)
  {
    Set<NTLabel> labels = new HashSet<NTLabel>();
    collectLabels(parent, labels);
    int maxWidth = 0;
    for (NTLabel label : labels)
    {
      CharSequence text = label.getText();
      // Text width measured with the label's own paint, rounded up, plus horizontal padding; e.g.
      // text of 57.3 px with padding 8 and 8 gives 58 + 16 = 74.
      int width = (int) Math.ceil(label.getPaint().measureText(text == null ? "" : text.toString()))
          + label.getPaddingLeft() + label.getPaddingRight();
      maxWidth = Math.max(maxWidth, width);
    }
    // When no labels are found both loops are skipped, so a width of 0 is never applied.
    for (NTLabel label : labels)
      label.setWidth(maxWidth);
  }

  private static void collectLabels(View view, Set<NTLabel> labels)
  {
    if (view instanceof NTLabel)
    {
      labels.add((NTLabel) view);
    }
    else if (view instanceof ViewGroup)
    {
      ViewGroup group = (ViewGroup) view;
      // Depth-first recursion reaches labels at any nesting depth; a label's own children are not
      // searched.
      for (int i = 0; i < group.getChildCount(); i++)
        collectLabels(group.getChildAt(i), labels);
    }
  }
}
