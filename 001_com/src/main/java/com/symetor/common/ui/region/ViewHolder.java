/*
 * Package-private holder for two TextView references, a title view and a value view.
 */
package com.symetor.common.ui.region;

import android.widget.TextView;

class ViewHolder {

    TextView titleView;
    TextView valueView;
}
