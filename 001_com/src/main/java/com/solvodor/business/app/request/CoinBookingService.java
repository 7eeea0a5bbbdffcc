/*
 * Declares the booking back-end operations, each taking a request object and returning a string or
 * a list, or throwing FrameworkException. The task classes in this package call methods with these
 * names and argument types through the handler that BookingService.requestHandlerOf returns, one
 * operation per task.
 */
package com.solvodor.business.app.request;

import com.symetor.common.ui.region.District;
import com.solvodor.business.app.model.BookingRecord;
import com.solvodor.business.app.model.ExchangeBookingInfo;
import com.solvodor.business.app.model.OrgInfo;
import com.solvodor.framework.exception.FrameworkException;
import java.util.List;

public interface CoinBookingService {

    /**
     * BookingSubmitTask passes its stored request here and delivers the returned string as its
     * task result.
     */
    public  String getBookingNo(BookingRequest bookingRequest) throws FrameworkException ;

    /**
     * 预约兑换纪念币
     * @throws FrameworkException
     */
    public  String submitBooking(CoinBookingRequest bookingRequest) throws FrameworkException ;

    /**
     * 查询预约信息
     * @throws FrameworkException
     */
    public List<ExchangeBookingInfo> queryBookings(SmsConfirmRequest smsConfirmRequest) throws FrameworkException ;

    /**
     * @throws FrameworkException
     */
    public List<OrgInfo> queryCertificateTypes(SmsVerifyRequest smsVerifyRequest) throws FrameworkException;

    /**
     * 查询所有地区
     * @throws FrameworkException
     */
    public List<District> queryRegions(ProductQueryRequest productQueryRequest) throws FrameworkException;

    /**
     * @throws FrameworkException
     */
    public List<BookingRecord> queryExchangeCoins(OrgQueryRequest orgQueryRequest) throws FrameworkException;

    /**
     * 实名验证
     * @throws FrameworkException
     */
    public String verifyName(NameVerifyRequest nameVerifyRequest) throws FrameworkException;
}
