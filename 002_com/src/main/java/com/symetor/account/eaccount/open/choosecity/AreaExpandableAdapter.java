/*
 * Presents the shared map of CityChoice groups as an expandable list. Group positions double as
 * map keys, and child rows come from each group's children list. Group rows show an arrow that is
 * hidden for scale 3 and otherwise points down when collapsed and up when expanded. Every row is
 * freshly inflated, so any change the activity makes to the map appears after
 * notifyDataSetChanged.
 */
package com.symetor.account.eaccount.open.choosecity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.main.R;

import java.util.List;
import java.util.Map;

//地区选择适配器
public class AreaExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Same instance the activity fills; it must contain every key from 0 to size-1, because
     * getGroupCount returns its size and positions are used as keys.
     */
    private Map<Integer, CityChoice> areas;
    private LayoutInflater inflater;
    private Context context;

    public AreaExpandableAdapter(Context context, Map<Integer, CityChoice> areas)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.areas = areas;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // The list asks only for positions below getChildrenCount, which is 0 while children is
        // null, so null lists are not reached here.
        return this.areas.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return this.areas.get(groupPosition).getChildren().get(childPosition).getAreaId();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        CityChoice area = this.areas.get(groupPosition).getChildren().get(childPosition);
        // A new row is inflated on each call and convertView is ignored.
        convertView = inflater.inflate(R.layout.merchant_item_area_child, parent, false);
        TextView tv = (TextView) convertView.findViewById(R.id.areas_item_child_textview);
        tv.setText(area.getAreaName());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Scale-3 groups report no children even if a list is set, matching the activity, which
        // finishes instead of expanding them; a null list also gives 0.
        CityChoice area = this.areas.get(groupPosition);
        int count = 0;
        if (area.getScale() != 3)
        {
            List<?> dis = area.getChildren();
            if ((dis != null))
            {
                count = dis.size();
            }
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return this.areas.get(groupPosition);
    }

    @Override
    public synchronized int getGroupCount()
    {
        return this.areas.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Area ids serve as row ids, and hasStableIds below returns true for them.
        return this.areas.get(groupPosition).getAreaId();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        CityChoice area = this.areas.get(groupPosition);
        convertView = inflater.inflate(R.layout.merchant_item_area_group, parent, false);
        ImageView arrowView = (ImageView) convertView.findViewById(R.id.areas_item_member_arrow);
        if (area.getScale() == 3)
        {
            arrowView.setVisibility(View.GONE);
        }
        else if (!isExpanded)
        {
            arrowView.setImageResource(R.drawable.down);
        }
        else
        {
            arrowView.setImageResource(R.drawable.up);
        }
        TextView _tv = (TextView) convertView.findViewById(R.id.areas_item_group_textview);
        // Integer.valueOf yields the same key that autoboxing gives elsewhere, so this finds the
        // same entry as area.
        _tv.setText(this.areas.get(Integer.valueOf(groupPosition)).getAreaName());
        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }
}
