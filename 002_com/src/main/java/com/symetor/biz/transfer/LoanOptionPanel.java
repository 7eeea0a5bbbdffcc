/*
 * Builds a vertical list of tappable text rows, one per label, with a divider image between
 * neighbouring rows. createView reads the labels set through setLabels, or a built-in default list
 * if none were set. Each tap hands the row view and its label to the listener registered through
 * setOnOptionClickListener. The labels and the listener are instance fields, so both should be set
 * on the same panel before or after createView as described on each setter.
 */
package com.symetor.biz.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.comm.ui.ViewLayoutParams;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;

public class LoanOptionPanel {

    public View createView(Context ctx) {
        // Labels are only filled in lazily here, so a later setLabels call does not change views
        // already created.
        if (labels == null) {
            labels = defaultLabels();
        }
        LayoutInflater inflator = LayoutInflater.from(ctx);
        // The frame is inflated without a parent and each row is appended to it, so the caller
        // decides where the returned view goes.
        ViewGroup parent = (ViewGroup) inflator.inflate(R.layout.loan_option_frame, null);
        int len = labels.size();
        for (int i = 0; i < len; ++i) {
            View view = inflator.inflate(R.layout.loan_option_entry, null);
            String label = labels.get(i);
            TextView textView = (TextView) view.findViewById(R.id.pub_txt);
            textView.setText(label);
            // The label is also stored as the view's tag, so code holding only the row view can
            // still read which option it is.
            view.setTag(label);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener registered after
                    // createView still receives clicks; with none set, taps are ignored.
                    if (listener != null) {
                        listener.onClick(v, label);
                    }
                }
            });
            parent.addView(view, ViewLayoutParams.ROW_PARAMS);
            // Dividers go only between rows: three labels give row, divider, row, divider, row.
            if (i < len - 1) {
                ImageView divider = new ImageView(ctx);
                divider.setBackgroundResource(R.drawable.theme_list_divider);
                parent.addView(divider, ViewLayoutParams.ROW_PARAMS);
            }
        }
        return parent;
    }

    /**
     * Takes effect only for views created afterwards; passing null makes the next createView fall
     * back to the default labels.
     */
    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    private List<String> labels = null;

    @Deprecated
    private static final List<String> defaultLabels() {
        List<String> labels = new ArrayList<String>();
        labels.add("还款");
        labels.add("借款");
        labels.add("贷款");
        labels.add("租金");
        labels.add("缴费");
        labels.add("礼金");
        labels.add("仅提示对方查收");
        return labels;
    }

    private OnOptionClickListener listener;

    public interface OnOptionClickListener {

        void onClick(View v, String tag);
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }
}
