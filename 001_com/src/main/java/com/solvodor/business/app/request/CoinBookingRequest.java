/*
 * Request whose constructor fixes the inherited TXCODE field to KHD020.
 */
package com.solvodor.business.app.request;

public class CoinBookingRequest extends RequestBase{
    public CoinBookingRequest() {
        TXCODE="KHD020";
    }
}
