/*
 * List item click handler that writes the chosen option's text into a TextView, then dismisses the
 * dialog that holds the list.
 */
package com.symetor.common.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.edog.ELibrary;

import java.util.List;

final class DialogItemClickListener implements AdapterView.OnItemClickListener {

    static {
        ELibrary.getLibrary().i1("MjY4NDM2Nzg5");
    }

    final TextView textView;
    final List options;
    final Dialog dialog;

    DialogItemClickListener(TextView textView, List options, Dialog dialog) {
        this.textView = textView;
        this.options = options;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes options directly, so the list must follow the adapter's order.
        // String.valueOf turns a null entry into the text "null", e.g. options [null, "A"] with
        // position 0 shows "null".
        textView.setText(String.valueOf(options.get(position)));
        dialog.dismiss();
    }
}
