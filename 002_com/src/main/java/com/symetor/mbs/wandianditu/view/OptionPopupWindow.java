/*
 * Drop-down popup listing options in an OptionListView. Choosing an option first dismisses the
 * window, then forwards the option to the caller's listener, which may be null. Showing it through
 * either showAsDropDown overload sizes it to the anchor's width, replacing the MATCH_PARENT set in
 * the constructor.
 */
package com.symetor.mbs.wandianditu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.symetor.mbs.wandianditu.model.NamedValue;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.List;

public class OptionPopupWindow extends PopupWindow {

    private OptionListView optionList = null;

    public OptionPopupWindow(Context context, List<NamedValue> options, final OptionListView.OptionSelectListener listener) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(false);
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) mLayoutInflater.inflate(ResourceUtil2.getLayoutId("nt_wangdianditu_choose_window"), null, false);
        setContentView(layout);
        // option_container must be an OptionListView in the layout, or the cast throws.
        optionList = (OptionListView) layout.findViewById(ResourceUtil2.getViewId("option_container"));
        // The wrapper closes the popup on every selection, even when the caller passes no
        // listener.
        optionList.setListener(new OptionListView.OptionSelectListener() {

            @Override
            public void onSelect(NamedValue option) {
                dismiss();
                if (listener != null) {
                    listener.onSelect(option);
                }
            }
        });
        optionList.setOptions(options);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Width is set before the window is shown; a PopupWindow that is already showing only
        // applies a new width on its next show or on update().
        setWidth(anchor.getWidth());
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor) {
        setWidth(anchor.getWidth());
        super.showAsDropDown(anchor);
    }

    /**
     * Passes the index straight to the list, which decides how it is marked.
     */
    public void selectOption(int index) {
        optionList.setSelectedIndex(index);
    }
}
