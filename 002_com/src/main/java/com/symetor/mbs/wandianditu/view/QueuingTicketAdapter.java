/*
 * Lists queue tickets and fills every row with the branch name, the number with its status text,
 * and the business type. Appointments show the waiting and take-time lines. Any other ticket, cast
 * to ServiceTicket, shows the two booking lines instead. Tapping the row or its detail button
 * reports the ticket to the optional TicketClickListener. The last row hides its dashed separator.
 */
package com.symetor.mbs.wandianditu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.mbs.wandianditu.model.Appointment;
import com.symetor.mbs.wandianditu.model.ServiceTicket;
import com.symetor.mbs.wandianditu.model.Ticket;
import com.solvodor.framework.util.ResourceUtil2;

public class QueuingTicketAdapter extends ArrayAdapter<Ticket> {

    /**
     * Set once in the constructor, after super has stored the context that getContext() returns.
     */
    private LayoutInflater inflater = null;
    private final TicketClickListener listener;

    public QueuingTicketAdapter(Context context, TicketClickListener listener) {
        super(context, ResourceUtil2.getLayoutId("nt_wangdianditu_queuing_ticket_item"));
        this.listener = listener;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row inflated each call, so no visibility change
        // carries over between positions. That is why the dashed line is only ever hidden, never
        // reset.
        View view = inflater.inflate(ResourceUtil2.getLayoutId("nt_wangdianditu_queuing_ticket_item"), null);
        // getQueueInfo() is used without a null check, while a null status or service is shown as
        // empty text.
        final Ticket ticket = getItem(position);
        ((TextView) view.findViewById(ResourceUtil2.getViewId("lbl_branch_name"))).setText(String.format("网点名称：%s", ticket.getQueueInfo().getBranchName()));
        ((TextView) view.findViewById(ResourceUtil2.getViewId("lbl_queuing_status"))).setText(String.format("我的排号：%s（%s）", ticket.getNumber(), ticket.getStatus() == null ? "" : ticket.getStatus().getText()));
        ((TextView) view.findViewById(ResourceUtil2.getViewId("lbl_bussness_type"))).setText(String.format("业务类型：%s", ticket.getService() == null ? "" : ticket.getService().getBusinessType()));
        TextView lblTakeTicketTime = (TextView) view.findViewById(ResourceUtil2.getViewId("lbl_take_ticket_time"));
        TextView lblWaitingCount = (TextView) view.findViewById(ResourceUtil2.getViewId("lbl_waiting_count"));
        TextView lblBookingDate = (TextView) view.findViewById(ResourceUtil2.getViewId("lbl_booking_date"));
        TextView lblBookingTime = (TextView) view.findViewById(ResourceUtil2.getViewId("lbl_booking_time"));
        // Every ticket that is not an Appointment is cast to ServiceTicket, so any other Ticket
        // subtype would throw here.
        if (ticket instanceof Appointment) {
            Appointment appointment = (Appointment) ticket;
            // PASSED appointments hide the waiting line; the others show it filled with the
            // appointment code.
            if (ticket.getStatus() == Ticket.TicketStatus.PASSED) {
                lblWaitingCount.setVisibility(View.GONE);
            } else {
                lblWaitingCount.setVisibility(View.VISIBLE);
                lblWaitingCount.setText(String.format("前面等候：%s", appointment.getAppointmentCode()));
            }
            lblTakeTicketTime.setVisibility(View.VISIBLE);
            lblTakeTicketTime.setText(String.format("取号时间：%s", appointment.getAppointmentDate()));
            // Appointments hide both booking lines; the ServiceTicket branch does the reverse.
            lblBookingDate.setVisibility(View.GONE);
            lblBookingTime.setVisibility(View.GONE);
        } else {
            ServiceTicket serviceTicket = (ServiceTicket) ticket;
            lblBookingDate.setText(String.format("预约日期：%s", serviceTicket.getTicketNo()));
            // The time line joins window number and hall name with a hyphen, e.g. window 3 and
            // hall A give "3-A".
            lblBookingTime.setText(String.format("预约时间：%s-%s", serviceTicket.getWindowNo(), serviceTicket.getHallName()));
            lblBookingDate.setVisibility(View.VISIBLE);
            lblBookingTime.setVisibility(View.VISIBLE);
            lblWaitingCount.setVisibility(View.GONE);
            lblTakeTicketTime.setVisibility(View.GONE);
        }
        LinearLayout dashedLine = (LinearLayout) view.findViewById(ResourceUtil2.getViewId("dashed_line"));
        // E.g. with 3 tickets only position 2 hides the line.
        if (position == getCount() - 1) {
            dashedLine.setVisibility(View.GONE);
        }
        ((Button) view.findViewById(ResourceUtil2.getViewId("btn_ticket_detail"))).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail button and the whole row report the same ticket; with a null listener
                // both taps do nothing.
                if (listener != null) {
                    listener.onClick(ticket);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ticket);
                }
            }
        });
        return view;
    }

    /**
     * Receives the ticket bound to the tapped row or button.
     */
    public interface TicketClickListener {
        void onClick(Ticket ticket);
    }

}
