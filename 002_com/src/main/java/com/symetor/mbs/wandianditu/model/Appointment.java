/*
 * A Ticket that also carries an appointment number, date, time and code. All four are kept as
 * plain strings with no parsing or checks, alongside the inherited branch, business, account and
 * status.
 */
package com.symetor.mbs.wandianditu.model;

public class Appointment extends Ticket {

	private static final long serialVersionUID = 911587597445386372L;
	private String appointmentNo;
	private String appointmentDate;
	private String appointmentTime;
	private String appointmentCode;

	public String getAppointmentNo() {
		return appointmentNo;
	}

	public String getAppointmentDate() {
		return appointmentDate;
	}

	public String getAppointmentTime() {
		return appointmentTime;
	}

	public String getAppointmentCode() {
		return appointmentCode;
	}

	public void setAppointmentNo(String appointmentNo) {
		this.appointmentNo = appointmentNo;
	}

	public void setAppointmentDate(String appointmentDate) {
		this.appointmentDate = appointmentDate;
	}

	public void setAppointmentTime(String appointmentTime) {
		this.appointmentTime = appointmentTime;
	}

	public void setAppointmentCode(String appointmentCode) {
		this.appointmentCode = appointmentCode;
	}
}
