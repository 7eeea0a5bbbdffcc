package com.symetor.mbs.booking_v2.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 预约记录列表（一页）。
 */
public class BookingList {

	private String customerId;
	private List<BookingBrief> bookingBriefs = new ArrayList<BookingBrief>();
	private int totalPages;
	private int totalRecords;
	private int currentTotalPages;
	private int currentTotalRecords;
	private String traceId;
	private boolean hasNext;
	private boolean hasPrevious;

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public List<BookingBrief> getItems() {
		return bookingBriefs;
	}

	public void setBookingBriefs(List<BookingBrief> bookingBriefs) {
		this.bookingBriefs = bookingBriefs;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	public void setCurrentTotalPages(int currentTotalPages) {
		this.currentTotalPages = currentTotalPages;
	}

	public void setCurrentTotalRecords(int currentTotalRecords) {
		this.currentTotalRecords = currentTotalRecords;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public void setHasPrevious(boolean hasPrevious) {
		this.hasPrevious = hasPrevious;
	}

	/**
	 * 预约记录摘要。
	 */
	public static class BookingBrief {

		private String bookingNo;
		private String businessTypeCode;
		private String businessTypeName;
		private String statusCode;
		private String statusFlag;
		private String statusDesc;
		private String insId1;
		private String insShortName1;
		private Date createDate;
		private Date requestTime;
		private Date processDate;
		private Date processTime;
		private Date reservationDate;
		private Date reservationStartTime;
		private Date reservationEndTime;
		private Date dealDate;
		private Date submitTime;
		private Date latestDate;
		private boolean cancelable;

		public String getBookingNo() {
			return bookingNo;
		}

		public void setBookingNo(String bookingNo) {
			this.bookingNo = bookingNo;
		}

		public String getBusinessCode() {
			return businessTypeCode;
		}

		public void setBusinessTypeCode(String businessTypeCode) {
			this.businessTypeCode = businessTypeCode;
		}

		public String getBusinessName() {
			return businessTypeName;
		}

		public void setBusinessTypeName(String businessTypeName) {
			this.businessTypeName = businessTypeName;
		}

		public String getStatusCode() {
			return statusCode;
		}

		public void setStatusCode(String statusCode) {
			this.statusCode = statusCode;
		}

		public void setStatusFlag(String statusFlag) {
			this.statusFlag = statusFlag;
		}

		public String getDetail() {
			return statusDesc;
		}

		public void setStatusDesc(String statusDesc) {
			this.statusDesc = statusDesc;
		}

		public String getAccount() {
			return insId1;
		}

		public void setInsId1(String insId1) {
			this.insId1 = insId1;
		}

		public String getExtra() {
			return insShortName1;
		}

		public void setInsShortName1(String insShortName1) {
			this.insShortName1 = insShortName1;
		}

		public Date getStartDate() {
			return createDate;
		}

		public void setCreateDate(Date createDate) {
			this.createDate = createDate;
		}

		public void setRequestTime(Date requestTime) {
			this.requestTime = requestTime;
		}

		public void setProcessDate(Date processDate) {
			this.processDate = processDate;
		}

		public void setProcessTime(Date processTime) {
			this.processTime = processTime;
		}

		public Date getBizDate() {
			return reservationDate;
		}

		public boolean hasBizDate() {
			return reservationDate != null;
		}

		public void setReservationDate(Date reservationDate) {
			this.reservationDate = reservationDate;
		}

		public void setReservationStartTime(Date reservationStartTime) {
			this.reservationStartTime = reservationStartTime;
		}

		public void setReservationEndTime(Date reservationEndTime) {
			this.reservationEndTime = reservationEndTime;
		}

		public Date getTradeDate() {
			return dealDate;
		}

		public void setDealDate(Date dealDate) {
			this.dealDate = dealDate;
		}

		public void setSubmitTime(Date submitTime) {
			this.submitTime = submitTime;
		}

		public Date getExpireDate() {
			return latestDate;
		}

		public Date getEndDate() {
			return latestDate;
		}

		public void setLatestDate(Date latestDate) {
			this.latestDate = latestDate;
		}

		public void setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
		}
	}
}
