/*
 * Serializable queue ticket linking a number and label to the chosen business, its branch, the
 * customer account and a status. Status starts as UNKNOWN, not null, and TicketStatus pairs each
 * state with Chinese display text. Position, the selected flag and the note have setters but no
 * getters in this class.
 */
package com.symetor.mbs.wandianditu.model;

import com.solvodor.framework.model.CustomerInfo;

import java.io.Serializable;

/**
 * 排队票
 */
public class Ticket implements Serializable {
    
    private static final long serialVersionUID = -2523600629947846737L;
    private String number;
	private String position;
	private boolean selected;
	private String label;
	private String note;
	private Business service;
	/**
	 * The default keeps getStatus non-null for a new ticket until setStatus is called with null.
	 */
	private TicketStatus status = TicketStatus.UNKNOWN;
	private QueueBranch queueInfo;
	private CustomerInfo account;

	public Business getService() {
		return service;
	}

	public CustomerInfo getAccount() {
		return account;
	}

	public QueueBranch getQueueInfo() {
		return queueInfo;
	}

	public TicketStatus getStatus() {
		return status;
	}

	public String getNumber() {
		return number;
	}

	public String getLabel() {
		return label;
	}

	public void setService(Business service) {
		this.service = service;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setAccount(CustomerInfo account) {
		this.account = account;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setQueueInfo(QueueBranch queueInfo) {
		this.queueInfo = queueInfo;
	}

	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}
	
	public void setStatus(TicketStatus status) {
		this.status = status;
	}
	
	public void setNumber(String number) {
		this.number = number;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Each constant's display text is fixed when the constant is created and is read through
	 * getText.
	 */
	public enum TicketStatus {
		QUEUING("排号中"), PASSED("已过号"), BOOKED("已预约"), UNKNOWN("未知");
		
		private final String text;
		TicketStatus(String txt) {
			text = txt;
		}
		
		public String getText() {
			return text;
		}
	}
}
