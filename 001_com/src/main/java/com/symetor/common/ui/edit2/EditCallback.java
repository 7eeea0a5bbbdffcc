/*
 * Listener for an MbsEditText becoming ready and for its focus changing, with the new focus state.
 */
package com.symetor.common.ui.edit2;

public interface EditCallback {

    void onEditReady(MbsEditText edit);
    void onEditFocusChanged(MbsEditText edit, boolean isFocused);

}
