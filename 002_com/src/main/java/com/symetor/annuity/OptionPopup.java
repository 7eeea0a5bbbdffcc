/*
 * Presents a single-choice list in a PopupWindow anchored at the bottom of the screen and reports
 * the confirmed choice. Callers set labels and optional parallel data with setItems, register an
 * OnItemSelectedListener, then call showPopup. showPopup builds the content view once through
 * createView and shows it only when there is at least one label. Tapping a row moves the highlight
 * through setSelectedPosition and the adapter's setSelected, which also writes selectedIndex. The
 * complete button reports the label and data at selectedIndex and closes the popup; two other
 * buttons just close it.
 */
package com.symetor.annuity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

public class OptionPopup {
    private PopupWindow popupWindow = null;
    private Context context = null;
    private View contentView = null;
    private List<String> items = null;
    /**
     * Optional values parallel to items. When this list is non-empty, the entry at the confirmed
     * index goes to the callback, so it needs at least as many entries as items.
     */
    private List<? extends Object> itemData = null; 
    private boolean showTitle = true;
    private String title = null;
    private ListView listView = null;
    private OnItemSelectedListener callback = null;
    private OptionAdapter adapter = null;
    /**
     * Position requested by the caller or by a row tap. It seeds the highlight when the view is
     * first built, and setItems does not reset it.
     */
    private int selectedPosition = 0;
    private boolean showCheckMark = true;
    private int gravity = Gravity.LEFT;
    private Drawable highlightDrawable = null;
    private Drawable normalDrawable = null;
    private Drawable placeholderDrawable = null;
    /**
     * Index the complete button reports. Only OptionAdapter.setSelected writes it, so it follows
     * whichever adapter is current.
     */
    private int selectedIndex = 0;
    
    public OptionPopup() {
    }
    
    public OptionPopup(boolean showTitle) {
        this.showTitle = showTitle;
    }
    
    public int getGravity() {
        return gravity;
    }
    
    /**
     * When no highlight is set, the resource drawable is loaded anew on each call. context comes
     * from createView, so this must not run before it.
     */
    public Drawable getHighlightDrawable() {
        return highlightDrawable == null ? 
                context.getResources().getDrawable(R.drawable.transfer_bottom_pitch_background)
                : highlightDrawable;
    }
    
    /**
     * Unlike the highlight, this fallback is kept in normalDrawable after the first call, so later
     * rows receive the same instance.
     */
    public Drawable getNormalDrawable() {
        Drawable drawable = normalDrawable == null ? 
                context.getResources().getDrawable(R.drawable.transfer_bottom_tranparent_background)
                : normalDrawable;
        normalDrawable = drawable;
        return drawable;
    }
    
    public View createView(Context context) {
        this.context = context;
        // The view is built only once. Later calls just update context and return the cached view,
        // so title and showTitle changes made afterwards do not reach it; setItems replaces the
        // adapter directly.
        if (contentView != null) {
            return contentView;
        }
        
        contentView = LayoutInflater.from(context).inflate(R.layout.option_popup, null);
        
        //btn_title_code_cancel
        contentView.findViewById(R.id.btn_title_code_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        //btn_title_left
        contentView.findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        //title_account_choose_complete
        contentView.findViewById(R.id.title_account_choose_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (callback != null) {
                    // Example: items [A, B], data [x, y] and a tap on row 1 give selectedIndex 1,
                    // so the callback receives (B, y). If data is null or empty, it receives (B,
                    // "").
                    Object value = (itemData != null && itemData.size() > 0) ?
                            itemData.get(selectedIndex) : "";
                    callback.onItemSelected(items.get(selectedIndex), value);
                }
                dismiss();
            }
        });
        
        //title_account_choose_text_view
        TextView tvTitle = (TextView) contentView.findViewById(R.id.title_account_choose_text_view);
        if (showTitle) {
            tvTitle.setVisibility(View.VISIBLE);
            if (title != null) {
                tvTitle.setText(title);
            }
        } else {
            tvTitle.setVisibility(View.INVISIBLE);
        }
        
        listView = (ListView) contentView.findViewById(R.id.list_view_account_choose);
        // buildItemMaps never returns null and builds a new list on each call. The result is a
        // fresh list of one-entry maps, empty when no items are set.
        List<Map<String, String>> lstItems = (buildItemMaps() != null && buildItemMaps().size() > 0) ? 
                buildItemMaps() : new ArrayList<Map<String,String>>();
        adapter = new OptionAdapter(lstItems, context);
        listView.setAdapter(adapter);
        adapter.setSelected(getSelectedPosition());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedPosition(position);
            }
        });
        
        return contentView;
    }
    
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        if (adapter != null) {
            adapter.setSelected(selectedPosition);
            // Notifying a change makes the list rebind every row, so the highlight moves to the new
            // position.
            adapter.notifyDataSetChanged();
        }
    }
    
    public void showPopup(Context context, View parentView) {
        AppHelper.hideKeyboardForView(parentView);
        if (SecureKeyboard.shown) {
            SecureKeyboard.dismiss();
        }
        // With no labels nothing is shown, which also keeps the complete button from reading items
        // at an invalid index.
        if (createView(context) == null || buildItemMaps().size() <= 0) {
            return;
        }
        
        // createView returns the cached view here. The popup spans the full width, wraps its
        // height and is focusable, so it takes key and touch input while open.
        popupWindow = new PopupWindow(createView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background is what lets a focusable PopupWindow close on an outside touch or
        // a back press on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimationPreview);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Clearing the reference means repeated dismiss calls, or a call before showPopup, do
            // nothing.
            popupWindow = null;
        }
    }
    
    public void setItems(List<String> items, List<? extends Object> data) {
        this.items = items;
        this.itemData = data;
        // Before createView there is no list yet, so the new labels are picked up when the view is
        // built. Afterwards the adapter is replaced and the highlight and selectedIndex return to
        // 0, while selectedPosition keeps its old value.
        if (listView != null) {
            adapter = new OptionAdapter(buildItemMaps(), context);
            listView.setAdapter(adapter);
            adapter.setSelected(0);
        }
    }

    private List<Map<String, String>> buildItemMaps() {
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        if (items != null && items.size() > 0) {
            for (String item : items) {
                Map<String, String> map = new HashMap<String, String>();
                // Each label becomes a one-entry map under text_view_item, the key
                // OptionAdapter.getView reads back.
                map.put("text_view_item", item);
                data.add(map);
            }
        }
        return data;
    }

    public void setCallback(OnItemSelectedListener callback) {
        this.callback = callback;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(String label, Object data);
    }
    
    private class OptionAdapter extends BaseAdapter {

        private List<Map<String, String>> items = null;
        private Context context = null;
        /**
         * Highlighted row position. setSelected mirrors it into the outer selectedIndex, so the
         * complete button reads the same row.
         */
        private int selected;

        public OptionAdapter(List<Map<String, String>> data, Context context) {
            this.items = data;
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
        
        public void setSelected(int position) {
            this.selected = position;
            OptionPopup.this.selectedIndex = selected;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.bank_select_item, null);
                // Inflating with a null parent drops the root's layout params, so full-width list
                // params are set here by hand.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.titleView = (TextView) convertView.findViewById(R.id.bank_item_tv_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.bank_item_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.titleView.setText(items.get(position).get("text_view_item"));
            holder.titleView.setGravity(OptionPopup.this.getGravity());
            // Each branch sets both the background and the icon visibility, because a recycled row
            // may still carry the state of the row it showed before.
            if (selected == position) {
                convertView.setBackgroundDrawable(OptionPopup.this.getHighlightDrawable());
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                convertView.setBackgroundDrawable(OptionPopup.this.getNormalDrawable());
                holder.iconView.setVisibility(View.GONE);
            }
            // With showCheckMark false the icon stays hidden even on the highlighted row, which
            // still gets the highlight background.
            if (! showCheckMark) {
                holder.iconView.setVisibility(View.GONE);
            }
            return convertView;
        }
        
        private class ViewHolder {
            private TextView titleView;
            private ImageView iconView;
        }
        
    }
}
