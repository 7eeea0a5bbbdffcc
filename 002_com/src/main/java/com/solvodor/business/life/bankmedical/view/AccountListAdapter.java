/*
 * Binds each MedicalForm to a list row showing its label and value, and makes a tap on the row
 * pass that form to the navigator singleton's select page. Rows are reused when the list supplies
 * one, so every field is set again on each bind.
 */
package com.solvodor.business.life.bankmedical.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinolin.main.R;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;

public class AccountListAdapter extends ArrayAdapter<MedicalForm> {
    private final LayoutInflater inflater;

    public AccountListAdapter(Context context) {
        super(context, R.layout.bankmedical_changebank_item);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {
        final MedicalForm card = getItem(position);
        final View itemView;
        // Reusing convertView skips inflation; both text views are overwritten below, so a reused
        // row never keeps the previous item's text.
        if (convertView == null) {
            itemView = inflater.inflate(R.layout.bankmedical_changebank_item, null);
        } else {
            itemView = convertView;
        }
        TextView banknameView = (TextView) itemView.findViewById(R.id.bankname);
        banknameView.setText(card.getLabel());
        TextView mobileView = (TextView) itemView.findViewById(R.id.mobile_view);
        mobileView.setText(card.getValue());

        // A new listener is set on every bind so that a recycled row opens the form at its current
        // position, not the one it first showed.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankMedicalNavigator.getInstance().openSelectPage(getContext(), card);
            }
        });

        return itemView;
    }

}
