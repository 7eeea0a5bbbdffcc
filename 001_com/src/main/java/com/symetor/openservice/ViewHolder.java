/*
 * Plain holder for one TextView field, label, with no behaviour of its own.
 */
package com.symetor.openservice;

import android.widget.TextView;

class ViewHolder {

    TextView label;

}
