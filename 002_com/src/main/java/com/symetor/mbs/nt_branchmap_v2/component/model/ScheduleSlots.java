/*
 * Serializable list of appointment slots for one date; BranchDetail keeps one for open slots and
 * one for closed slots. getAppointments returns the same list object as getSlots.
 */
package com.symetor.mbs.nt_branchmap_v2.component.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ScheduleSlots implements Serializable {
    private static final long serialVersionUID = -83371340779566557L;
    private Date date;
    private List<BranchAppointment> slots;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<BranchAppointment> getSlots() {
        return slots;
    }

    public void setSlots(List<BranchAppointment> slots) {
        this.slots = slots;
    }

    public List<BranchAppointment> getAppointments() {
        return getSlots();
    }
}
