/*
 * Dated list of queue records. getRecords and setRecords are aliases of getTickets and setTickets
 * over the same field. The list is held as given and may be null until it is set.
 */
package com.symetor.mbs.wandianditu.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class QueueSummary implements Serializable {
	private static final long serialVersionUID = -83371340779566557L;
	private Date date;
	private List<QueueRecord> tickets;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public List<QueueRecord> getTickets() {
		return tickets;
	}

	public void setTickets(List<QueueRecord> tickets) {
		this.tickets = tickets;
	}

	public List<QueueRecord> getRecords() {
		return tickets;
	}

	public void setRecords(List<QueueRecord> records) {
		this.tickets = records;
	}
}
