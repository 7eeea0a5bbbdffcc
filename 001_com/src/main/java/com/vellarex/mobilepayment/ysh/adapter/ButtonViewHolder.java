/*
 * Caches the icon and label views of one BankAccountListAdapter row. getOwner and setOwner read
 * and write the label view, not the owner field.
 */
package com.vellarex.mobilepayment.ysh.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ButtonViewHolder
{
    final BankAccountListAdapter owner;
    private ImageView icon;
    private TextView label;

    ButtonViewHolder(BankAccountListAdapter owner) {
        this.owner = owner;
    }

    TextView getOwner() {
        return label;
    }

    void setOwner(TextView label) {
        this.label = label;
    }

    ImageView getIcon() {
        return icon;
    }

    void setIcon(ImageView icon) {
        this.icon = icon;
    }
}
