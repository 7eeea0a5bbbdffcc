/*
 * Backs a nine-cell grid that draws a gesture pattern, with one drawable per cell in locusImages.
 * highlightLocusPath switches cells to the clicked drawable and resetLocus switches all of them
 * back. Each one then calls notifyDataSetChanged so the grid rebinds every cell through getView.
 * Highlighted cells stay highlighted until resetLocus runs.
 */
package com.symetor.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brinolin.main.R;

public class LocusGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Indexed by 0-based grid position, and each entry starts as the normal drawable.
     */
    private int[] locusImages = {
            R.drawable.locus_normal, R.drawable.locus_normal,
            R.drawable.locus_normal, R.drawable.locus_normal,
            R.drawable.locus_normal, R.drawable.locus_normal,
            R.drawable.locus_normal, R.drawable.locus_normal,
            R.drawable.locus_normal };
    public LocusGridAdapter(Context context) {
        this.context = context;
    }
    public int getCount() {
        return locusImages.length;
    }
    public Object getItem(int position) {
        // The position serves as both item and id, because no cell carries data beyond its
        // drawable.
        return position;
    }
    public long getItemId(int position) {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemIconHolder holder;
        if (convertView == null) {
            holder = new ItemIconHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ui_item_gesture29, null);
            // A freshly inflated view gets a new holder as its tag, and recycled views reuse the
            // holder they already carry.
            convertView.setTag(holder);
            convertView.setPadding(3, 3, 3, 3);
        } else {
            holder = (ItemIconHolder)  convertView.getTag();
        }
        holder.icon = (ImageView) convertView.findViewById(R.id.locus);
        holder.icon.setBackgroundResource(locusImages[position]);
        return convertView;
    }
    // path is a comma-separated list of 1-based cell numbers
    public void highlightLocusPath(String path) {
        if (!GeometryUtil.isBlank(path)) {
            String[] pathIds = path.split(",");
            int[] idInts = new int[pathIds.length];
            for (int i = 0; i < pathIds.length; i++) {
                // A non-numeric entry makes parseInt throw before the second loop runs, so a bad
                // path leaves locusImages untouched.
                idInts[i] = Integer.parseInt(pathIds[i]);
            }
            for (int n : idInts) {
                // Cell numbers are 1-based, so the path "1,5,9" highlights positions 0, 4 and 8.
                locusImages[n-1] = R.drawable.locus_click;
            }
            notifyDataSetChanged();
        }
    }
    public void resetLocus() {
        for (int i = 0; i < locusImages.length; i++) {
            locusImages[i] = R.drawable.locus_normal;
        }
        notifyDataSetChanged();
    }
}
