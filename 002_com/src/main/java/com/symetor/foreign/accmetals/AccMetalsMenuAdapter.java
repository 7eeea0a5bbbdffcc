/*
 * Renders account precious-metal menu entries as rounded rows, each with a leading icon, a title
 * and a trailing arrow, and turns a row tap into navigation. getView binds each row and sets a
 * click handler that passes the entry to an installed MenuItemClickListener or calls
 * dispatchMenuAction directly. dispatchMenuAction opens an activity, a web page or a web view from
 * the entry's fields. A listener receives the adapter's context just before each callback.
 */
package com.symetor.foreign.accmetals;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.menu.MenuAction;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.brinolin.main.R;

import java.util.List;

/**
 * 账户贵金属菜单列表适配器
 */
public class AccMetalsMenuAdapter extends BaseAdapter {
    /**
     * Context of the screen that created this adapter; used to inflate rows and run menu actions.
     */
    private Context appContext;
    /**
     * Backing list from the caller; getCount, getItem and the first/last row styling all read its
     * current size.
     */
    private List<AccMetalsListMenuMoudel> menuItems;
    /**
     * Nothing here assigns it, so while it is null a tap runs dispatchMenuAction with the
     * adapter's context.
     */
    private MenuItemClickListener clickListener = null;

    public AccMetalsMenuAdapter(Context context, List<AccMetalsListMenuMoudel> items) {
        appContext = context;
        menuItems = items;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up child views only for a fresh row; a recycled row carries its holder
        // in its tag.
        if (row == null) {
            row = LayoutInflater.from(appContext).inflate(R.layout.item_menu, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) row.findViewById(R.id.itemMenuTitle);
            holder.dividerView = row.findViewById(R.id.dividerView);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // Reset first because a recycled row may have been the last one and had its divider
        // hidden.
        holder.dividerView.setVisibility(View.VISIBLE);
        // A one-item list matches position 0 first, so it gets the top shape and keeps its
        // divider; with three items, row 1 has no rounding and row 2 gets the bottom shape without
        // a divider.
        if (position == 0) {
            row.setBackgroundResource(R.drawable.shape_rect_round_top);
        } else if (position == menuItems.size() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
            row.setBackgroundResource(R.drawable.shape_rect_round_btm);
        } else {
            row.setBackgroundResource(R.drawable.shape_rect_round_none);
        }
        final AccMetalsListMenuMoudel menuItem = menuItems.get(position);
        // The value from getType is used as the drawable resource id for the left icon.
        Drawable drawable = appContext.getResources().getDrawable(menuItem.getType());
        Drawable arrowDrawable = appContext.getResources().getDrawable(R.drawable.arrow);
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, arrowDrawable, null);
        holder.titleView.setText(menuItem.getTitle());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null) {
                    dispatchMenuAction(appContext, menuItem);
                    return;
                }
                // Set before the callback because the default performMenuAction dispatches with
                // this context.
                clickListener.context = appContext;
                clickListener.onMenuItemClick(menuItem);
            }
        });
        return row;
    }

    private static void dispatchMenuAction(Context context, AccMetalsListMenuMoudel menuItem) {
        // The value from getIconRes picks the action; any value other than 1, 2 or 3 does nothing.
        switch (menuItem.getIconRes()) {
            case 1:
                Intent intent = new Intent(context, menuItem.getTargetActivity());
                intent.putExtra("type", menuItem.getSubTitle());
                context.startActivity(intent);
                break;
            case 2:
                MenuAction.openWebPage(context, menuItem.getFlag(), menuItem.getRequestParams(), menuItem.getExtraParams());
                break;
            case 3:
                WebViewLauncher launcher = new WebViewLauncher(context);
                launcher.setTitle(menuItem.getPageName());
                launcher.open(menuItem.getFlag(), true, true);
                break;
        }
    }

    /**
     * A subclass can override onMenuItemClick and still call performMenuAction to keep the default
     * routing.
     */
    public static abstract class MenuItemClickListener {
        private Context context;

        public void onMenuItemClick(AccMetalsListMenuMoudel menuItem) {
            performMenuAction(menuItem);
        }

        public void performMenuAction(AccMetalsListMenuMoudel menuItem) {
            dispatchMenuAction(context, menuItem);
        }
    }

    class ViewHolder {
        private TextView titleView;
        private View dividerView;
    }
}
