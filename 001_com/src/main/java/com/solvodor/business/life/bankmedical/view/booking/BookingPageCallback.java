package com.solvodor.business.life.bankmedical.view.booking;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback BankMedicalBookingQueryListActivity creates inline for a page of bookings,
 * named so that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class BookingPageCallback implements FrameworkCallbacks.FieldListener {

    final BankMedicalBookingQueryListActivity owner;

    BookingPageCallback(BankMedicalBookingQueryListActivity owner) {
        this.owner = owner;
    }

}
