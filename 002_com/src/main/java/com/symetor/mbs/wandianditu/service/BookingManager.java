/*
 * Process-wide singleton that turns each booking request into a ResultTask bound to the caller's
 * listener and hands it to runTask. Each public method first checks network availability. When
 * offline, it reports a null result with a FrameworkException straight to the listener and starts
 * no task. Otherwise the task's execute calls the matching BookingRemote method on the single
 * BookingServiceImpl, and the ResultTask receives that method's return value or exception.
 */
package com.symetor.mbs.wandianditu.service;

import com.symetor.mbs.wandianditu.data.BookingInfo;
import com.symetor.mbs.wandianditu.data.ReservationDetail;
import com.symetor.mbs.wandianditu.model.QueueBranch;
import com.symetor.mbs.wandianditu.service.json.BookingServiceImpl;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;

public class   BookingManager extends FrameworkCallbacks {

    /**
     * Created lazily by getInstance and never reset afterwards.
     */
    private static BookingManager instance = null;

    private BookingRemote api = null;

    /**
     * Building BookingServiceImpl throws IllegalArgumentException when no server URL is
     * configured. That exception escapes getInstance, instance stays null, and the next call tries
     * again.
     */
    private BookingManager() {
        api = new BookingServiceImpl();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two managers.
     */
    public static synchronized BookingManager getInstance() {
        if (instance == null) {
            instance = new BookingManager();
        }

        return instance;
    }

    /**
     * 提交预约信息到服务器
     * 
     * @param reservationDetail
     * @param fieldListener
     */
    public void queryReservation(final ReservationDetail reservationDetail, final FieldListener fieldListener) {
        // With a null listener, the offline failure is dropped silently.
        if (!AppContext.isNetworkAvailable()) {
            if (fieldListener != null) {
                fieldListener.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
            }

            return;
        }

        runTask(new ResultTask(fieldListener) {
            @Override
            protected Object execute() throws FrameworkException {
                // The captured reservationDetail is the caller's own object, and submitReservation
                // writes the returned reservation id into it.
                return api.submitReservation(reservationDetail);
            }
        });
    }

    /**
     * 根据客户提交的信息预约取号
     * 
     * @param bookingInfo
     * @param fieldListener
     */
    public void reserveQueue(final BookingInfo bookingInfo, final FieldListener fieldListener) {
        if (!AppContext.isNetworkAvailable()) {
            if (fieldListener != null) {
                fieldListener.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
            }

            return;
        }
        runTask(new ResultTask(fieldListener) {
            @Override
            protected Object execute() throws FrameworkException {
                return api.reserveQueue(bookingInfo);
            }
        });
    }

    /**
     * 根据客户提交的信息获取取号信息
     * 
     * @param bookingInfo
     * @param fieldListener
     */
    public void fetchTicket(final BookingInfo bookingInfo, final FieldListener fieldListener) {
        if (!AppContext.isNetworkAvailable()) {
            if (fieldListener != null) {
                fieldListener.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
            }

            return;
        }
        runTask(new ResultTask(fieldListener) {
            @Override
            protected Object execute() throws FrameworkException {
                return api.fetchTicket(bookingInfo);
            }
        });
    }

    /**
     * 加载网点的排队信息
     * 
     * @param outlet
     *            排队网点
     */
    public void loadOutletsQueuingInfo(final QueueBranch outlet,final String date,final String businessType, final FieldListener fieldListener) {
        if (!AppContext.isNetworkAvailable()) {
            if (fieldListener != null) {
                fieldListener.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
            }

            return;
        }
        
        runTask(new ResultTask(fieldListener) {
            @Override
            protected Object execute() throws FrameworkException {
                // Outlet validation happens inside the service, so a null outlet, or one missing
                // its region or name, surfaces as a FrameworkException from the task rather than
                // here.
                return api.loadOutletsQueuingInfo(outlet,date,businessType);
            }
        });
    }
    
}
