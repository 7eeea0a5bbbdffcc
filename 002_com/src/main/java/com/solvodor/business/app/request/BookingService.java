/*
 * Singleton front for the coin booking server calls. Each public method wraps one call in a task
 * and passes it to the inherited execute, with the outcome reported through the given
 * FieldListener. The work goes to a CoinBookingServiceImpl created once in the private
 * constructor. verifyName builds its task inline, while the other methods use task classes that
 * receive this service. The static package-level accessors expose the handler and the private
 * loadImage to same-package code.
 */
package com.solvodor.business.app.request;

import android.graphics.drawable.Drawable;

import com.symetor.common.log.Logger;
import com.symetor.mbs.net.NetworkGuardedRequest;
import com.solvodor.business.coin.booking.request.impl.CoinBookingServiceImpl;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

import java.io.InputStream;
import java.net.URL;

/**
 * 纪念币预约相关的请求
 */
public class BookingService extends NetworkGuardedRequest {
    /**
     * Created lazily on the first getInstance call.
     */
    private static BookingService instance = null;

    private CoinBookingService requestHandler = null;

    /**
     * Static bridge that lets same-package code call the private loadImage on a given service.
     */
    static Drawable loadImage(BookingService service, String url) throws FrameworkException {
        return service.loadImage(url);
    }

    static CoinBookingService requestHandlerOf(BookingService service) {
        return service.requestHandler;
    }

    /**
     * @return singleton单实例
     */
    public static synchronized BookingService getInstance() {
        // Synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new BookingService();
        }
        return instance;
    }

    /**
     * 构造函数
     */
    private BookingService() {
        requestHandler = new CoinBookingServiceImpl();
    }

    /**
     * 实名信息校验，结果为短信验证码的流水号
     */
    public void verifyName(final NameVerifyRequest request, FrameworkCallbacks.FieldListener listener) {
        // The anonymous task captures the final request and passes it to the handler when the task
        // runs.
        execute(new ResultTask(listener) {
            @Override
            protected Object execute() throws FrameworkException {
                return requestHandler.verifyName(request);
            }
        });
    }

    /**
     * 验证短信
     */
    public void verifySms(SmsVerifyRequest request, FrameworkCallbacks.FieldListener listener) {
        execute(new SmsVerifyTask(this, listener, request));
    }

    /**
     * 查询产品
     */
    public void queryProducts(ProductQueryRequest request, FrameworkCallbacks.FieldListener listener) {
        execute(new ProductQueryTask(this, listener, request));
    }

    /**
     * 按产品查询机构
     */
    public void queryOrgs(OrgQueryRequest request, FrameworkCallbacks.FieldListener listener) {
        execute(new OrgQueryTask(this, listener, request));
    }

    /**
     * 确认短信
     */
    public void confirmSms(SmsConfirmRequest request, FrameworkCallbacks.FieldListener listener) {
        execute(new SmsConfirmTask(this, listener, request));
    }

    /**
     * 预约申请
     */
    public void submitBooking(BookingRequest request, FrameworkCallbacks.FieldListener listener) {
        execute(new BookingSubmitTask(this, listener, request));
    }

    /**
     * 获取默认预约信息
     */
    public void loadDefault(FrameworkCallbacks.FieldListener listener) {
        // Sends no request object; the task receives only this service and the listener.
        execute(new ExtraCodeImageTask(this, listener));
    }

    /**
     * 从网络或文件获取附加码内容(同步)
     */
    private Drawable loadImage(String url) throws FrameworkException {
        Drawable d;
        try {
            // An invalid URL fails here and goes to the same catch as I/O or decode errors.
            URL u = new URL(url);
            InputStream is = u.openStream();
            try {
                d = Drawable.createFromStream(is, null);
            } finally {
                // The stream is closed whether or not decoding throws.
                is.close();
            }
        } catch (Exception e) {
            // Every failure is logged and then rethrown as a FrameworkException with one fixed
            // message, so callers only ever see that type.
            Logger.debug("image error " + e.toString());
            throw new FrameworkException("获取附加码失败");
        }
        return d;
    }
}
