/*
 * Binds DoctorInfo items to rows of the ysh_yy_booking_doctor_item layout. The ArrayAdapter base
 * holds the items and does the position lookup, and getView fills each row's name, title and fee
 * text views. The inflater is fetched once in the constructor, so every row inflation reuses it.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.DoctorInfo;

/**
 * 医生适配器
 */
public class BookingDoctorAdapter extends ArrayAdapter<DoctorInfo>
{
    private final LayoutInflater inflater;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4NTcx");
    }
    
    public BookingDoctorAdapter(Context context)
    {
        super(context, R.layout.ysh_yy_booking_doctor_item);
        inflater = (LayoutInflater)getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * A doctor's name, title and registration fee.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as it is, so all three text views are overwritten below and
        // none keeps the previous doctor's values.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.ysh_yy_booking_doctor_item, null);
        // The fee is placed in the 挂号费…元 template, so a fee of "5" shows as 挂号费5元.
        DoctorInfo doctor = getItem(position);
        ((TextView) view.findViewById(R.id.doctor_name)).setText(doctor.getName());
        ((TextView) view.findViewById(R.id.doctor_title)).setText(doctor.getTitle());
        ((TextView) view.findViewById(R.id.doctor_fee)).setText(String.format("挂号费%s元", doctor.getFee()));
        return view;
    }
}
