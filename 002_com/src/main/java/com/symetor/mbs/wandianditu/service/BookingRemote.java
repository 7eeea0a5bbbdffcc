package com.symetor.mbs.wandianditu.service;

import com.symetor.mbs.wandianditu.data.BookingInfo;
import com.symetor.mbs.wandianditu.data.ReservationDetail;
import com.symetor.mbs.wandianditu.model.QueueBranch;
import com.solvodor.framework.exception.FrameworkException;

import java.util.Map;

/**
 * Remote calls behind BookingManager; they run synchronously and throw FrameworkException on
 * failure.
 */
public interface BookingRemote {
    
    /**
     * 预约取号接口。
     * 
     * @param bookingInfo
     *            预约信息
     * 
     * @return 返回值map
     * @throws FrameworkException
     */
    public Map<String, Object> reserveQueue(BookingInfo bookingInfo) throws FrameworkException;

    /**
     * 提交预约信息
     * 
     * @param reservationDetail
     * @throws FrameworkException
     */
    public Map<String, String> submitReservation(ReservationDetail reservationDetail) throws FrameworkException;

    /**
     * 加载排队网点的排队信息
     * 
     * @param outlet
     * @param date
     * @param businessType
     * @throws FrameworkException
     */
    Map<String, Object> loadOutletsQueuingInfo(QueueBranch outlet,String date,String businessType) throws FrameworkException;

    /**
     * Returns the new queue number and verification code for an existing booking.
     */
    Map<String, Object> fetchTicket(BookingInfo bookingInfo) throws FrameworkException;
}
