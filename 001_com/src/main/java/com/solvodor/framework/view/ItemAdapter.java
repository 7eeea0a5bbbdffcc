package com.solvodor.framework.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * Adapter for NamedValue rows using the nt_slide_item layout.
 */
public class ItemAdapter extends ArrayAdapter<NamedValue>
{
  /**
   * Field initializers run after super(), so getContext() is already set when the inflater is
   * looked up.
   */
  private final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService("layout_inflater");

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzMw");
  }

  public ItemAdapter(Context paramContext)
  {
    // The layout id is resolved by name at runtime instead of through R.
    super(paramContext, ResourceUtil2.getLayoutId("nt_slide_item"));
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    return null;
  }
}
