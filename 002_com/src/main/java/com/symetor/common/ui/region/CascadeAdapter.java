/*
 * A region adapter whose sections and titles can be swapped after construction, with counts read
 * straight from the nested lists.
 */
package com.symetor.common.ui.region;

import android.content.Context;

import java.util.List;

public class CascadeAdapter extends RoundRegionAdapter {

    public CascadeAdapter(List<List<Object>> sections, Context context, List<String> titles) {
        super(sections, context, titles);
    }

    public void setData(List<List<Object>> sections, List<String> titles) {
        this.sections = sections;
        this.titles = titles;
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getSectionSize(int section) {
        // Throws IndexOutOfBoundsException for a section outside the outer list.
        return sections.get(section).size();
    }

    public Object getItemAt(int position) {
        return getChildItem(position);
    }

    /**
     * Same lookup as getItemAt, so both return the same object.
     */
    public Object getRegionAt(int position) {
        return getChildItem(position);
    }
}
