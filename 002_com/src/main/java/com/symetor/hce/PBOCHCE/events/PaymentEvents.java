/*
 * Declares two nested enums, one for payment modes and one for screen events.
 */
package com.symetor.hce.PBOCHCE.events;

public class PaymentEvents {

    public static enum PaymentModel {
        PAYMODEL_MANUAL,PAYMODEL_SCREEN_ON,PAYMODEL_SCREEN_PRESENDT
    }

    public static enum ScreenEvent {
        SCREEN_ON, SCREEN_OFF, USER_PRESENT
    }
}
