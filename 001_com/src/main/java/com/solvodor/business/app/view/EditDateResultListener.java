/*
 * Receives the date picked in the calendar. A null result is ignored and leaves the dialog open;
 * otherwise the dialog is dismissed and the string is shown in the date view.
 */
package com.solvodor.business.app.view;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class EditDateResultListener implements FrameworkCallbacks.ResultListener {
    final EditDateClickListener clickListener;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzM5");
    }

    EditDateResultListener(EditDateClickListener closure) {
        this.clickListener = closure;
    }

    @Override
    public void onResult(Object result, FrameworkException exception) {
        if (result == null) {
            return;
        }
        clickListener.dialog.dismiss();
        clickListener.textView.setText((String) result);
    }
}
