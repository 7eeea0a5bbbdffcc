/*
 * Shows a focusable bottom popup with a single-choice list of texts and reports the chosen text
 * with its matching value. A row tap or OK sets a confirmed flag and closes the window. The
 * window's dismiss listener then passes the highlighted row to the ItemSelectedListener, or calls
 * the DismissCallback when nothing was confirmed. The content view is inflated once and reused,
 * while a new window is built for each show, and only when there is at least one text.
 */
package com.symetor.biz.transfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferSelector {
    private PopupWindow popupWindow;
    private View contentView;
    private ListView listView;
    private Context context;
    private String title;
    private ItemAdapter adapter;
    private List<String> texts;
    private List<? extends Object> values;
    /**
     * Written only through ItemAdapter.setSelectedIndex, so it matches the highlighted row; the
     * dismiss listener uses it to pick the reported text and value.
     */
    private int selectedIndex = 0;
    private boolean showTitle = true;
    /**
     * Set by OK or a row tap just before dismiss. The dismiss listener reads and clears it to
     * choose between reporting a selection and calling dismissCallback.
     */
    private boolean confirmed;

    private ItemSelectedListener itemSelectedListener;
    private DismissCallback dismissCallback;
    private CancelCallback cancelCallback;

    public interface CancelCallback {
        void onClose();
    }

    public interface ItemSelectedListener {
        void onItemSelected(String text, Object value);
    }

    public interface DismissCallback {
        void onDismissed();
    }


    public TransferSelector() {

    }

    public TransferSelector(boolean showTitle) {
        this.showTitle = showTitle;

    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only the first call inflates and wires the layout; later calls store the context and return
     * the cached view. The title and its visibility are applied only then, so setTitle after the
     * first call has no visible effect.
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
                if (cancelCallback != null) {
                    cancelCallback.onClose();
                } else {
                    dismiss();
                }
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
                confirmed = true;
                dismiss();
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


        listView = (ListView) contentView.findViewById(R.id.listView);

        List<Map<String, String>> items = null;

        if (buildItems() == null || buildItems().size() <= 0) {
            items = new ArrayList<Map<String, String>>();
        } else {
            items = buildItems();
        }

        adapter = new ItemAdapter(items, context);
        listView.setAdapter(adapter);
        // The highlight starts at position, which is 0 unless setPosition or selectPosition ran
        // before the view was first built.
        adapter.setSelectedIndex(getPosition());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap records the row, confirms and closes in one step, so the dismiss listener
                // reports the choice without OK being pressed.
                setPosition(position);
                confirmed = true;
                dismiss();
            }
        });

        return contentView;
    }

    /**
     * Row to highlight, kept here so a choice made before the adapter exists is applied when
     * createContentView builds it.
     */
    private int position = 0;

    public int getPosition() {
        return position;
    }

    /**
     * Moves the highlight without calling the listener; notifyDataSetInvalidated makes the list
     * redraw its rows with the new background and icon.
     */
    public void setPosition(int pos) {
        this.position = pos;
        if (adapter != null) {
            adapter.setSelectedIndex(pos);
            adapter.notifyDataSetInvalidated();
        }

    }

    /**
     * 选中某一项
     */
    public void selectPosition(int position) {
        this.position = position;
        if (adapter != null) {
            adapter.setSelectedIndex(position);
            adapter.notifyDataSetInvalidated();
        }

        // Unlike setPosition, this reports straight away. An index past the end of texts sends an
        // empty string, and one past the end of values sends null, instead of throwing.
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(
                    texts != null && texts.size() > position ? texts.get(position) : "",
                    values != null && values.size() > position ? values.get(position) : null);
        }
    }


    public void show(Context context, View view) {
        AppHelper.hideKeyboardForView(view);
        if (SecureKeyboard.shown) {
            SecureKeyboard.dismiss();
        }
        // With no texts, nothing is shown beyond hiding the keyboards. The second
        // createContentView call returns the view cached by the first.
        if (createContentView(context) != null && buildItems().size() > 0) {

            popupWindow = new PopupWindow(createContentView(context), ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            // Runs for every way the window closes; confirmed is what tells a chosen row apart
            // from a plain close.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (confirmed) {
                        confirmed = false;
                        if (itemSelectedListener != null) {
                            // With no values list, the value sent here is an empty string, whereas
                            // selectPosition sends null in the same case.
                            Object value = values != null ? values.get(selectedIndex) : "";
                            itemSelectedListener.onItemSelected(texts.get(selectedIndex), value);
                        }
                    } else {
                        if (dismissCallback != null) {
                            dismissCallback.onDismissed();
                        }
                    }
                }
            });
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    /**
     * Once the list exists, new data builds a new adapter and resets the highlight and
     * selectedIndex to 0, but leaves position unchanged. Before that, createContentView picks the
     * texts up when it first runs.
     */
    public void setData(List<String> texts, List<? extends Object> values) {
        this.texts = texts;
        this.values = values;
        if (listView != null) {
            adapter = new ItemAdapter(buildItems(), context);
            listView.setAdapter(adapter);
            adapter.setSelectedIndex(0);
        }
    }

    /**
     * Wraps each text in a one-entry map under "text_view_item", the key getView reads back. With
     * no texts it returns an empty list, never null.
     */
    private List<Map<String, String>> buildItems() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (texts != null && texts.size() > 0) {
            for (String str : texts) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("text_view_item", str);
                list.add(map);
            }
        }
        return list;
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setOnDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }


    private class ItemAdapter extends BaseAdapter {
        private List<Map<String, String>> items;
        private Context context;

        private int selectedIndex;

        public ItemAdapter(List<Map<String, String>> items, Context context) {
            this.items = items;
            this.context = context;

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        public void setSelectedIndex(int i) {
            selectedIndex = i;
            TransferSelector.this.selectedIndex = selectedIndex;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.transfer_space_list_item, null);
                // Rows are inflated with a null parent, which drops the layout's own size
                // parameters, so width and height are set here.
                AbsListView.LayoutParams llp = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(llp);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_space_balance_item);
                holder.iconView = (ImageView) convertView.findViewById(R.id.ivSelected);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            Map<String, String> data = items.get(position);
            holder.textView.setText(data.get("text_view_item"));

            // A recycled row may still carry another row's highlight, so both branches set the
            // background and the icon.
            if (selectedIndex == position) {
                convertView.setBackgroundResource(R.drawable.transfer_bottom_pitch_background);
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                convertView.setBackgroundResource(R.drawable.transfer_bottom_tranparent_background);
                holder.iconView.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class ItemViewHolder {
            private TextView textView;
            private ImageView iconView;
        }

    }

}
