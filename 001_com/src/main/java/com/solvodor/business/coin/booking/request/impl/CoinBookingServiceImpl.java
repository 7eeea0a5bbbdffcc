/*
 * Implements the coin booking service calls over one transaction endpoint. Each public method
 * pairs a request with a ResponseParser and goes through send. send turns the request's annotated
 * fields into parameters, posts them, records the reply's RETURN_MSG in responseMessage, and then
 * lets the parser build the result. Parsers that find no usable value throw FrameworkException
 * with that recorded message, so the message must be set before parse runs, as send does.
 */
package com.solvodor.business.coin.booking.request.impl;

import com.symetor.common.config.UrlConfig;
import com.symetor.common.ui.region.District;
import com.symetor.mbs.net.TransactionRequest;
import com.edog.ELibrary;
import com.solvodor.business.app.model.BookingRecord;
import com.solvodor.business.app.model.ExchangeBookingInfo;
import com.solvodor.business.app.model.OrgInfo;
import com.solvodor.business.app.request.RequestBase;
import com.solvodor.business.app.request.BookingRequest;
import com.solvodor.business.app.request.CoinBookingRequest;
import com.solvodor.business.app.request.CoinBookingService;
import com.solvodor.business.app.request.NameVerifyRequest;
import com.solvodor.business.app.request.OrgQueryRequest;
import com.solvodor.business.app.request.ProductQueryRequest;
import com.solvodor.business.app.request.SmsConfirmRequest;
import com.solvodor.business.app.request.SmsVerifyRequest;
import com.solvodor.framework.data.DataModel;
import com.solvodor.framework.exception.FrameworkException;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinBookingServiceImpl extends TransactionRequest
        implements CoinBookingService {

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzE4");
    }

    /**
     * 最近一次应答的提示信息
     */
    private String responseMessage;

    /**
     * Lets the parser classes read the message of the reply they are parsing.
     */
    static String responseMessageOf(CoinBookingServiceImpl service) {
        return service.responseMessage;
    }

    public CoinBookingServiceImpl() {
        // All calls share this base URL and differ by the TXCODE and parameters of their request.
        this.baseUrl = UrlConfig.getJinianbiUrl() + "/tran/WCCMainPlatV5";
    }

    @Override
    public String verifyName(final NameVerifyRequest request)
            throws FrameworkException {
        // Returns the FLOWID value read by SmsFlowIdParser.
        return (String) send(request, new SmsFlowIdParser(this));
    }

    @Override
    public List<District> queryRegions(final ProductQueryRequest request)
            throws FrameworkException {
        // The cast holds only while CountyListParser returns a list of District or null.
        return (List<District>) send(request, new CountyListParser(this));
    }

    @Override
    public List<OrgInfo> queryCertificateTypes(final SmsVerifyRequest request)
            throws FrameworkException {
        // Returns the coin list that CoinListParser reads from COIN_LIST.
        return (List<OrgInfo>) send(request, new CoinListParser(this));
    }

    @Override
    public List<BookingRecord> queryExchangeCoins(final OrgQueryRequest request)
            throws FrameworkException {
        // Returns the branch records that OrgListParser reads from ORG_LIST.
        return (List<BookingRecord>) send(request, new OrgListParser(this));
    }

    public String submitBooking(final CoinBookingRequest request)
            throws FrameworkException {
        // Returns the url found under DOCUMENT and BODY.
        return (String) send(request, new ExtraCodeUrlParser(this));
    }

    @Override
    public String getBookingNo(final BookingRequest request) throws FrameworkException {
        // Returns the BOOKING_CODE value.
        return (String) send(request, new BookingCodeParser(this));
    }

    @Override
    public List<ExchangeBookingInfo> queryBookings(final SmsConfirmRequest request)
            throws FrameworkException {
        // Returns the BOOKING_LIST entries as ExchangeBookingInfo objects.
        return (List<ExchangeBookingInfo>) send(request, new BookingListParser(this));
    }

    <T> T send(RequestBase request, ResponseParser<T> parser)
            throws FrameworkException {
        // 标注为请求参数的字段依次作为参数发送
        RequestBuilder builder = new RequestBuilder(request.TXCODE);
        // The two app parameters are added first, before the annotated fields.
        builder.addParam("BOOKING_APP_VERSION", request.BOOKING_APP_VERSION);
        builder.addParam("BOOKING_APP_CODE", request.BOOKING_APP_CODE);
        // getFields includes inherited public fields. Only those annotated DataModel.Param are
        // sent, under their field names, and each must hold a String for the cast to succeed.
        for (Field field : request.getClass().getFields()) {
            if (field.isAnnotationPresent(DataModel.Param.class)) {
                try {
                    builder.addParam(field.getName(), (String) field.get(request));
                } catch (IllegalAccessException e) {
                    throw new FrameworkException("系统错误，请联系客服！", e);
                }
            }
        }
        final JSONObject respObj;
        try {
            // A reply that cannot be read as JSON becomes a FrameworkException.
            respObj = sendRequest(builder);
        } catch (JSONException e) {
            throw new FrameworkException("服务响应非法！", e);
        }
        // A missing RETURN_MSG falls back to the generic invalid-response text. The field is
        // overwritten on every call, so the parser reads the message of the reply from this same
        // call.
        responseMessage = respObj.optString("RETURN_MSG", "服务响应非法！");
        return parser.parse(respObj);
    }

    /**
     * Turns one reply into a typed result. The parser classes implement it raw, so each caller
     * casts the result of send.
     */
    interface ResponseParser<T> {
        public T parse(JSONObject responseObj) throws FrameworkException;
    }
}
