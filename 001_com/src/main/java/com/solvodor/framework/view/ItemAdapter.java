/*
 * Single-choice list adapter over NamedValue items. Each row shows the item's name and, when the
 * layout has a check view, ticks it only on the current choice. The current choice is the index
 * set by setCurrentSelected while it is in range, otherwise the first read-only item, so a default
 * can show before the user picks anything. clear() drops the explicit index together with the
 * items.
 */
package com.solvodor.framework.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.ResourceUtil2;

public class ItemAdapter extends ArrayAdapter<NamedValue>
{
  /**
   * Initialized as a field, which runs after the ArrayAdapter constructor has set the context that
   * getContext() returns.
   */
  private final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService("layout_inflater");

  /**
   * Position chosen by the user, or -1 while the read-only (default) item stands.
   */
  private int selectedIndex = -1;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzMw");
  }

  public ItemAdapter(Context context)
  {
    // The row layout id is looked up by name at runtime, here and again in getView.
    super(context, ResourceUtil2.getLayoutId("nt_slide_item"));
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    View row = convertView;
    // A recycled row is reused as is; a new one is inflated only when none is given, with attach
    // false because the list adds it itself.
    if (row == null)
    {
      row = this.inflater.inflate(ResourceUtil2.getLayoutId("nt_slide_item"), parent, false);
    }
    NamedValue item = getItem(position);
    TextView nameView = (TextView)row.findViewById(ResourceUtil2.getId("item_name"));
    nameView.setText(item.getName());
    CompoundButton checkView = (CompoundButton)row.findViewById(ResourceUtil2.getId("item_check"));
    // The check view is optional, so layouts without item_check still bind.
    if (checkView != null)
    {
      // Recomputed on every bind, so a recycled row never keeps a tick from its earlier position.
      checkView.setChecked(position == getCurrentSelectedIndex());
    }
    return row;
  }

  @Override
  public void clear()
  {
    // Reset before clearing so an old index cannot point into items added later.
    this.selectedIndex = -1;
    super.clear();
  }

  /**
   * Marks the row the user picked.
   */
  public void setCurrentSelected(int position)
  {
    this.selectedIndex = position;
    notifyDataSetChanged();
  }

  /**
   * The picked position, else the position of the read-only (default) item, else -1.
   */
  public int getCurrentSelectedIndex()
  {
    // An index left out of range, e.g. 5 after the list shrank to 3 items, falls through to the
    // read-only search.
    if (this.selectedIndex >= 0 && this.selectedIndex < getCount())
    {
      return this.selectedIndex;
    }
    for (int i = 0; i < getCount(); i++)
    {
      if (getItem(i).isReadOnly())
      {
        return i;
      }
    }
    return -1;
  }

  public NamedValue getCurrentSelected()
  {
    int index = getCurrentSelectedIndex();
    // Null when nothing was picked and no item is read-only.
    return index < 0 ? null : getItem(index);
  }
}
