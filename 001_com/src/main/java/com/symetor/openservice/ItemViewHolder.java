/*
 * Plain holder for two TextView fields, title and subtitle, with no behaviour.
 */
package com.symetor.openservice;

import android.widget.TextView;

class ItemViewHolder {

    TextView title;

    TextView subtitle;

}
