/*
 * Ticket with a ticket number, window number and hall name. When the controller holds a record, a
 * returned ticket counts as complete only if these three and the inherited number are all
 * non-null.
 */
package com.symetor.mbs.wandianditu.model;

public class ServiceTicket extends Ticket {

	private static final long serialVersionUID = -1498814278879222126L;
	private String ticketNo;
	private String windowNo;
	private String hallName;

	public String getTicketNo() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public String getWindowNo() {
		return windowNo;
	}

	public void setWindowNo(String windowNo) {
		this.windowNo = windowNo;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

}
