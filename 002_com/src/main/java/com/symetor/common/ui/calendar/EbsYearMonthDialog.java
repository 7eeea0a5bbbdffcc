package com.symetor.common.ui.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * 年份/月份选择框：选中后写入年份（"2024年"）或月份（"3月"）标签，并刷新所在日历
 */
public class EbsYearMonthDialog {

    private final Context context;
    private final Handler handler;
    private final int endYear;
    private final int startYear;
    private AlertDialog dialog;

    /**
     * 创建后即显示；yearView、monthView 只传其一
     */
    public EbsYearMonthDialog(Context context, TextView yearView, TextView monthView, Handler handler,
            int endYear, int startYear) {
        this.context = context;
        this.handler = handler;
        this.endYear = endYear;
        this.startYear = startYear;
        show(yearView, monthView);
    }

    public void show(final TextView yearView, final TextView monthView) {
        final TextView target = yearView != null ? yearView : monthView;
        if (target == null) {
            return;
        }
        final String unit = yearView != null ? "年" : "月";
        final String[] items;
        if (yearView != null) {
            int from = Math.min(startYear, endYear);
            int to = Math.max(startYear, endYear);
            items = new String[to - from + 1];
            for (int i = 0; i < items.length; i++) {
                items[i] = (from + i) + unit;
            }
        } else {
            items = new String[12];
            for (int i = 0; i < 12; i++) {
                items[i] = (i + 1) + unit;
            }
        }
        int checked = -1;
        String current = target.getText().toString();
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(current)) {
                checked = i;
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        target.setText(items[which]);
                        refreshCalendar(target);
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }).create();
        dialog.show();
    }

    /**
     * 刷新标签所在的日历
     */
    private void refreshCalendar(View view) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof EbsCalendar) {
                ((EbsCalendar) parent).updateSelection();
                return;
            }
            if (parent instanceof EbsSingleCalendar) {
                ((EbsSingleCalendar) parent).updateSelection();
                return;
            }
            parent = parent.getParent();
        }
    }
}
