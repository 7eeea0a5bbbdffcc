/*
 * A vertical LinearLayout that renders every row of a MapListAdapter at once, without recycling,
 * with divider views between rows. setAdapter clears all children and calls populateViews, which
 * interleaves rows and dividers and picks a first, middle, last or single background for each row.
 * setAdapterNoBg calls populateShakeViews instead, which adds a divider after every row and gives
 * all rows one background. Each row's id is set to its position, and onClick passes that id to the
 * OnItemClickListener as the position.
 */
package com.symetor.btwapview.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.btwapview.config.LayoutConfig;
import com.brinolin.main.R;

/**
 * @package com.symetor.btwapview.ui.widget
 * @description LinearListForListView默认背景是preference_pressed_style
 */
public class LinearLayoutForListView extends LinearLayout implements View.OnClickListener {
  private MapListAdapter adapter;
  private Context context;
  private AdapterView.OnItemClickListener onItemClickListener = null;
  /**
   * -1 means no divider resource is set, in which case dividers use a fixed fallback colour.
   */
  private int dividerBackground = -1;
  /**
   * 1 selects the inset 4-pixel divider; any other value gives a plain 2-pixel one.
   */
  private int dividerStyle = 0;

  public LinearLayoutForListView(Context context) {
    super(context);
    this.context = context;
    this.setOrientation(LinearLayout.VERTICAL);
  }

  public LinearLayoutForListView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    this.context = context;
    this.setOrientation(LinearLayout.VERTICAL);
  }

  /**
   * Dividers are built only while rows are populated, so this must be called before setAdapter or
   * setAdapterNoBg to take effect.
   */
  public void setDivider(int background, int style) {
    this.dividerBackground = background;
    this.dividerStyle = style;
  }

  public void populateViews() {
    // Needs an adapter to be set. The index arithmetic assumes the layout is empty, which
    // setAdapter ensures by calling removeAllViews first.
    int size = adapter.getCount();

    for (int index = 0; index < size; ++index) {
      View view = adapter.getView(index, null, null);
      // Row i goes at child index 2i and its divider at 2i+1. For example, 3 rows give the order
      // row0, divider, row1, divider, row2 at indices 0 to 4.
      this.addView(view, index * 2);

      //  列之间添加分隔线
      if (index != size - 1) {
        // No divider is added after the last row.
        if (dividerStyle == 1) {        // 添加第二种分隔线
          // Style 1 wraps the 4-pixel line in a container padded by gapE on both sides, so the
          // line is inset from the edges.
          LinearLayout divider = new LinearLayout(context);
          divider.setBackgroundResource(R.drawable.preference_normal);
          divider.setOrientation(LinearLayout.VERTICAL);
          divider.setPadding(LayoutConfig.gapE, 0, LayoutConfig.gapE, 0);
          divider.setLayoutParams(new LinearLayout.LayoutParams(
              LayoutParams.FILL_PARENT, 4));

          TextView dividerView = new TextView(context);
          dividerView.setLayoutParams(new LinearLayout.LayoutParams(
              LayoutParams.FILL_PARENT, 4));
          if (dividerBackground == -1) {
            // Fallback ARGB colour used when setDivider has not supplied a resource.
            dividerView.setBackgroundColor(-2009910477);
          } else {
            dividerView.setBackgroundResource(dividerBackground);
          }
          divider.addView(dividerView);
          this.addView(divider, index * 2 + 1);
        } else {             //添加第一种分隔线
          TextView divider = new TextView(context);
          divider.setLayoutParams(new LinearLayout.LayoutParams(
              LayoutParams.FILL_PARENT, 2));
          if (dividerBackground == -1) {
            divider.setBackgroundColor(-2009910477);
          } else {
            divider.setBackgroundResource(dividerBackground);
          }
          this.addView(divider, index * 2 + 1);
        }
      }

      // 首尾选项图片不同
      if (index == 0) {
        // Later assignments override earlier ones. With one row, index 0 first gets the "first"
        // background and is then switched to "single"; with 3 rows the result is first, middle,
        // last.
        view.setBackgroundResource(R.drawable.preference_first_pressed_style);
      }

      // 如果是一条数据，添加单项背景色
      if (size == 1 && index == 0) {
        view.setBackgroundResource(R.drawable.preference_single_pressed_style);
      }
      if (index > 0 && index < size - 1) {
        view.setBackgroundResource(R.drawable.preference_pressed_style);
      }
      if (index == size - 1 && size > 1) {
        view.setBackgroundResource(R.drawable.preference_last_pressed_style);
      }

      view.setFocusable(false);
      // The row's id becomes its position, replacing any id from its layout, and onClick reads it
      // back as the item position.
      view.setId(index);
      view.setOnClickListener(this);
    }

  }

  public MapListAdapter getAdpater() {
    return this.adapter;
  }

  public void setAdapter(MapListAdapter adapter) {
    this.adapter = adapter;
    this.removeAllViews();
    this.populateViews();
  }

  public int getCount() {
    return this.adapter.getCount();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();

    if (onItemClickListener != null) {
      // The listener receives a null parent and an id of 0, so it can only rely on the view and
      // the position.
      onItemClickListener.onItemClick(null, v, id, 0);
    }
  }

  public AdapterView.OnItemClickListener getOnItemClickListener() {
    return this.onItemClickListener;
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  public void setAdapterNoBg(MapListAdapter adapter) {
    this.adapter = adapter;
    this.removeAllViews();
    this.populateShakeViews();
  }

  /**
   * Unlike populateViews, a divider is also added after the last row, so n rows give 2n children.
   */
  public void populateShakeViews() {
    int size = adapter.getCount();

    for (int index = 0; index < size; index++) {
      View view = adapter.getView(index, null, null);
      this.addView(view, index * 2);

      // 添加分隔符
      if (dividerStyle == 1) {
        TextView divider = new TextView(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, 4));
        if (dividerBackground == -1) {
          divider.setBackgroundColor(-2009910477);
        } else {
          divider.setBackgroundResource(dividerBackground);
        }
        this.addView(divider, index * 2 + 1);
      } else {
        TextView divider = new TextView(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, 2));
        if (dividerBackground == -1) {
          divider.setBackgroundColor(-2009910477);
        } else {
          divider.setBackgroundResource(dividerBackground);
        }
        this.addView(divider, index * 2 + 1);
      }

      // Every row gets the same background, whatever its position.
      view.setBackgroundResource(R.drawable.shake_preference_pressed_style);

      view.setFocusable(false);
      view.setId(index);
      view.setOnClickListener(this);
    }
  }
}
