/*
 * Per-row holder pairing a balance TextView with the CardPanel that created it.
 */
package com.vellarex.mobilepayment.ysh.gcard;

import android.widget.TextView;

class CardHolder {

    final CardPanel owner;

    CardHolder(CardPanel owner)
    {
        super();
        this.owner = owner;
    }

    private TextView balanceView;
}
