/*
 * Binds each Map in a list to a newly inflated row, pairing fromKeys[i] with the view whose id is
 * toViewIds[i]. getView inflates on every call without reusing convertView, binds each pair
 * through bindValue, tags the row with its position and stores it in viewCache. getItemId and
 * getCachedView both read rows back from viewCache. bindValue chooses its action from the view
 * type and the value type: text or colour for a TextView, and a resource id, stream, bitmap or
 * named icon for an ImageView.
 */
package com.symetor.btwapview.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.brinolin.main.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: MapListAdapter
 * @Description: 每个Map的Key所对应的Value可放本地资源Id、输入流或字符串;
 * 且Map的Key所对应的Value可为空,即为空不显示。
 */
public class MapListAdapter extends BaseAdapter {
  private int layoutResId;
  private List<? extends Map<String, ?>> data;
  private LayoutInflater inflater;
  /**
   * Keyed by list position and filled only by getView, so a later getView for the same position
   * replaces the earlier row.
   */
  private Map<Integer, View> viewCache;     //用于缓存数据内容
  private String[] fromKeys;
  /**
   * Parallel to fromKeys, and its length drives the binding loop, so fromKeys must have at least
   * as many entries.
   */
  private int[] toViewIds;

  public MapListAdapter(Context context,
                        List<? extends Map<String, ?>> data, int resLayoutId,
                        String[] fromKeys, int[] toViewIds) {
    super();
    this.layoutResId = resLayoutId;
    this.data = data;
    this.data = data;
    this.fromKeys = fromKeys;
    this.toViewIds = toViewIds;
    this.inflater = (LayoutInflater) context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    this.viewCache = new HashMap<Integer, View>();
  }

  public MapListAdapter() {
    super();
  }

  @Override
  public int getCount() {
    return data.size();
  }

  @Override
  public Object getItem(int position) {
    return data.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The size check assumes positions 0 to size-1 have all been cached. It returns the cached
    // row's view id, or -1 while no row has been built for that position.
    if (viewCache != null && viewCache.size() > position) {
      return viewCache.get(position).getId();
    } else {
      return Long.parseLong("-1");
    }
  }

  @Override
  public View getView(int listPosition, View arg0, ViewGroup arg1) {
    // A fresh row is inflated with no parent on every call, and the convertView and parent
    // arguments are ignored.
    View view = inflater.inflate(layoutResId, null);

    Map<String, ?> result = data.get(listPosition);
    int layoutLength = toViewIds.length;
    for (int index = 0; index < layoutLength; index++) {
      View viewMember = view.findViewById(toViewIds[index]);
      bindValue(viewMember, result, fromKeys[index]);
    }
    view.setTag(listPosition);
    viewCache.put(listPosition, view);
    return view;
  }

  /**
   * @Description: 获取缓存视图
   * @param position
   * @return View
   */
  public View getCachedView(int position) {
    // Uses the same size-based check as getItemId and returns null for a position that has not
    // been cached yet.
    if (viewCache != null && viewCache.size() > position) {
      return viewCache.get(position);
    } else {
      return null;
    }
  }

  private void bindValue(View viewMember, Map<String, ?> mapData, String keyValue) {
    // A missing key gives null, which a TextView shows as empty text.
    Object obj = mapData.get(keyValue);

    // The "fontcolor" key sets the text colour instead of the text. Its value must be a String;
    // one that Color.parseColor does not accept leaves the colour unchanged.
    if ("fontcolor".equals(keyValue) && viewMember instanceof TextView) {
      if (!BtwapUtils.isEmpty((String) obj)) {
        try {
          ((TextView) viewMember).setTextColor(Color.parseColor((String) obj));
        } catch (IllegalArgumentException e) {
          Logger.error(e.toString());
        }
      }
    } else if (viewMember instanceof TextView) {
      ((TextView) viewMember).setText(obj == null ? "" : obj.toString());
    } else if (viewMember instanceof ImageView && obj instanceof Integer) {
      ((ImageView) viewMember).setBackgroundResource((Integer) obj);
    } else if (viewMember instanceof ImageView
        && obj instanceof InputStream) {
      ((ImageView) viewMember)
          .setImageDrawable(Drawable.createFromResourceStream(CcbApplication.jsonResults().getResources(), null, (InputStream) obj, "src"));
    } else if (viewMember instanceof ImageView && obj instanceof android.graphics.Bitmap) {
      ((ImageView) viewMember).setImageBitmap((android.graphics.Bitmap) obj);
    } else if (viewMember instanceof ImageView && BtwapUtils.isEmpty((String) obj)) {
      ((ImageView) viewMember).setVisibility(View.GONE);
    } else if (viewMember instanceof ImageView
        && !BtwapUtils.isEmpty((String) obj)) {
      ImageView iv = (ImageView) viewMember;
      // Integer, InputStream and Bitmap values are handled before the String casts, so those types
      // never reach them. A string other than the listed names leaves the image from the layout
      // unchanged.
      if ("deletecell".equals((String) obj)) {
        iv.setImageResource(R.drawable.tableview_cell_delete);
      } else if ("addcell".equals((String) obj)) {
        iv.setImageResource(R.drawable.tableview_cell_add);
      } else if ("cell".equals((String) obj) || "go".equals((String) obj)) {
        iv.setImageResource(R.drawable.detail);
      }
    }
  }
}
