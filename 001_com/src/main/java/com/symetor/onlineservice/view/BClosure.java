/*
 * Click listener that holds the ServiceItemView it belongs to and that item's ChatContact. Both
 * are fixed at construction so they are at hand when a click arrives.
 */
package com.symetor.onlineservice.view;

import android.view.View;

import com.symetor.onlineservice.model.ChatContact;
import com.edog.ELibrary;

class BClosure implements android.view.View.OnClickListener {

    final ServiceItemView owner;
    final ChatContact contact;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3MzEy");
    }

    BClosure(ServiceItemView serviceitemview, ChatContact chatcontact) {
        owner = serviceitemview;
        contact = chatcontact;
    }

    @Override
    public void onClick(View view) {
    }
}
