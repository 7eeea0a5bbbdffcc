/*
 * Shows a focusable bottom popup that lists rows, splits each row's text on '&' into up to three
 * columns, and lets the user highlight one row and confirm it. setData stores the row texts and
 * parallel values. show builds a new window around a content view that is inflated once and
 * reused. OK passes the chosen text and value to the ConfirmListener. selectedIndex, lastIndicator
 * and selectedRow are shared between the row click handler and the adapter, so the highlight
 * follows the chosen row across redraws; dismiss only drops the window, so the selection outlives
 * it until setData resets it.
 */
package com.symetor.biz.transfer;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.common.log.Logger;
import com.symetor.common.ui.input.SecureKeyboard;
import com.brinolin.main.R;

import java.util.List;

public class MultiColumnPicker {
    private PopupWindow popupWindow;

    private Context context;
    private View contentView;
    private String title;
    private List<String> texts;
    private List<?> values;
    private View lastIndicator;
    private View selectedRow;

    /**
     * -1 means no row is chosen; setData resets it to this.
     */
    private int selectedIndex = -1;

    private boolean showTitle = true;

    private ConfirmListener confirmListener;


    public interface ConfirmListener {
        void onConfirm(String text, Object value);
    }

    /**
     * Only the first call inflates and wires the layout. Every call still stores the context,
     * which the adapter uses to inflate rows, so rows are built with the context from the latest
     * show.
     */
    public View createContentView(Context context) {
        this.context = context;
        if (contentView != null) {
            return contentView;
        }
        contentView = LayoutInflater.from(context).inflate(R.layout.transfer_space_list, null);

        contentView.findViewById(R.id.close_bottom_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentView.findViewById(R.id.btnCance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // The text and the value at the same index are reported, and the value is null
                    // when no values list was given. A given values list needs an entry at every
                    // index texts has, or get throws.
                    if (selectedIndex != -1) {
                        Object value = values != null ? values.get(selectedIndex) : null;
                        String text = texts.get(selectedIndex);
                        confirmListener.onConfirm(text, value);
                        dismiss();
                    } else {
                        // Without a choice the listener still runs, with both arguments null, and
                        // the popup stays open.
                        confirmListener.onConfirm(null, null);
                    }
                }
            }
        });

        TextView viewTitle = (TextView) contentView.findViewById(R.id.tvTitle);

        if (showTitle) {
            viewTitle.setVisibility(View.VISIBLE);

            if (title != null) {
                viewTitle.setText(title);
            }
        } else {
            viewTitle.setVisibility(View.INVISIBLE);
        }


        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(new ColumnAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are inflated fresh and not recycled; getView restores the highlight when the
                // chosen row is drawn again. The previous row is cleared here because it keeps its background
                // until replaced.
                selectedIndex = position;
                view.setSelected(true);
                if (lastIndicator != null) {
                    lastIndicator.setVisibility(View.GONE);
                }
                lastIndicator = view.findViewById(R.id.ivSelected);
                lastIndicator.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.drawable.transfer_bottom_pitch_background);
                if (selectedRow != null && selectedRow != view) {
                    selectedRow.setBackgroundResource(0);
                }
                selectedRow = view;
            }
        });

        return contentView;
    }

    public void show(Context context, View view) {
        if (SecureKeyboard.shown) {
            SecureKeyboard.dismiss();
        }
        // Each call makes a new window around the same cached content view.
        popupWindow = new PopupWindow(createContentView(context), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    /**
     * This stores the lists and clears the selection; the adapter reads them at draw time, so data must be set before
     * the list is first shown. getCount needs texts to be non-null.
     */
    public void setData(List<String> titles, List<? extends Object> datas) {
        this.texts = titles;
        this.values = datas;
        this.selectedIndex = -1;
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }


    /**
     * Reads texts and values from the outer fields on every call instead of copying them, so the
     * list shows whatever setData last stored when it next draws.
     */
    private class ColumnAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return texts.size();
        }

        @Override
        public Object getItem(int position) {
            return values != null ? values.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // convertView is ignored and a new row is inflated each time, so no highlight from
            // another position can be carried over into this row.
            View rowView = LayoutInflater.from(context).inflate(R.layout.transfer_space_multi_row_item, null);

            String text = texts.get(position);

            // Example: "A&B&C&D" splits into four parts, count is min(4, 3) = 3, and "D" is not
            // shown. "A&B" gives count 2, and the loop below hides tv_item2 with GONE. A trailing
            // "&" adds no part, since split drops trailing empty strings.
            String[] strArray = text.split("&");
            for (int j = 0; j < strArray.length; j++) {
                Logger.info("strArray[" + j + "]=" + strArray[j]);
            }
            TextView[] viewArray = {
                    (TextView) rowView.findViewById(R.id.tv_item0),
                    (TextView) rowView.findViewById(R.id.tv_item1),
                    (TextView) rowView.findViewById(R.id.tv_item2),
            };

            int count = strArray.length < viewArray.length ? strArray.length : viewArray.length;

            for (int k = 0; k < count; k++) {
                viewArray[k].setText(strArray[k]);
            }


            for (int i = count; i < viewArray.length; i++) {
                viewArray[i].setVisibility(View.GONE);
            }

            // Drawing the chosen row again points lastIndicator and selectedRow at this new view,
            // so the next tap clears the copy that is actually on screen.
            if (position == selectedIndex) {
                rowView.setSelected(true);
                lastIndicator = rowView.findViewById(R.id.ivSelected);
                lastIndicator.setVisibility(View.VISIBLE);
                rowView.setBackgroundResource(R.drawable.transfer_bottom_pitch_background);
                selectedRow = rowView;
            }

            return rowView;
        }
    }

}
