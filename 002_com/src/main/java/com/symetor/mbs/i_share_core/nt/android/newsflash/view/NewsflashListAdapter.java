/*
 * Adapter that renders a mixed list. NewsInfo entries become message rows with a title, a summary
 * and a read mark, and String entries become a load-more row. It keeps the caller's list by
 * reference. The popups that own that list add or remove items and then call notifyDataSetChanged
 * to redraw.
 */
package com.symetor.mbs.i_share_core.nt.android.newsflash.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.mbs.i_share_core.nt.android.newsflash.model.NewsInfo;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.List;

/**
 * @描述 消息列表的adapter
 */
public class NewsflashListAdapter extends BaseAdapter {

    private Context context;

    /**
     * 列表的数据项<br>
     * item 类型为NewsInfo时为列表中非更多选项<br>
     * item 类型为String时为列表中更多选项<br>
     */
    private List<Object> items = null;

    public NewsflashListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids shift whenever items are removed or inserted
        // before a row.
        return arg0;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup parent) {
        // convertView is never reused, and a fresh row is inflated on every call. An item that is
        // neither a String nor a NewsInfo returns the passed convertView unchanged, which Android
        // may pass as null.
        if (getItem(arg0) instanceof String) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(ResourceUtil2
                    .getLayoutId("nt_share_newsflash_more_list_item"), null);
        }
        if (getItem(arg0) instanceof NewsInfo) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(ResourceUtil2
                    .getLayoutId("nt_share_newsflash_share_msg_list_item"), null);
            TextView title = (TextView) convertView.findViewById(ResourceUtil2
                    .getId("share_list_item_title"));
            TextView message = (TextView) convertView.findViewById(ResourceUtil2
                    .getId("share_list_item_outline"));
            ImageView isRead = (ImageView) convertView.findViewById(ResourceUtil2
                    .getId("img_mark"));

            title.setText(((NewsInfo) items.get(arg0)).getTitle());
            message.setText(((NewsInfo) items.get(arg0)).getSummary());
            // img_mark is shown for read items. For unread items it is hidden but still keeps its
            // space.
            if (((NewsInfo) items.get(arg0)).isRead()) {
                isRead.setVisibility(View.VISIBLE);
            } else {
                isRead.setVisibility(View.INVISIBLE);
            }

            // Only the row at the very last position hides its hr divider, so when a load-more
            // marker follows, the last message row keeps it. For example, with 3 messages plus
            // "more", size is 4 and message index 2 is not 3.
            if (arg0 == items.size() - 1) {
                View v = convertView.findViewById(ResourceUtil2
                        .getId("hr"));
                v.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }
}
