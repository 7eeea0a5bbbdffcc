/*
 * Bill-list row holder keeping name, date and amount TextViews plus the owning BillListAdapter.
 */
package com.vellarex.mobilepayment.ysh.gcard;

import android.widget.TextView;

class CardListHolder {

    CardListHolder(BillListAdapter owner)
    {
        super();
        this.owner = owner;
    }
    
    private TextView nameView;
    private TextView dateView;
    private TextView amountView;
    final BillListAdapter owner;

}
