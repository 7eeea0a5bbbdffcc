package com.vellarex.accountpayment.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.edog.ELibrary;

/**
 * Parcelable creator for PaymentInfo.
 */
final class PaymentInfoCreator
	implements Parcelable.Creator
{

	PaymentInfoCreator()
	{
	}

	@Override
	public Object createFromParcel(Parcel parcel)
	{
		// Returns whatever parseFromParcel gives, null as written, so readers must handle null.
		return parseFromParcel(parcel);
	}

	@Override
	public Object[] newArray(int i)
	{
		// newArray may return null here; callers should not assume an array of length i.
		return newPaymentInfoArray(i);
	}

	public PaymentInfo parseFromParcel(Parcel parcel)
	{
		return null;
	}

	public PaymentInfo[] newPaymentInfoArray(int i)
	{
		return null;
	}

	/**
	 * Runs once on first load of the class.
	 */
	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODE4");
	}
}
