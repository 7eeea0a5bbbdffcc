package com.vellarex.accountpayment.pay.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.edog.ELibrary;

/**
 * Parcelable creator for NetBankResult.NY0007Model.
 */
final class NY0007ModelCreator
	implements Parcelable.Creator
{

	NY0007ModelCreator()
	{
	}

	@Override
	public Object createFromParcel(Parcel parcel)
	{
		// Returns what parseFromParcel gives, null as written, so readers must handle null.
		return parseFromParcel(parcel);
	}

	@Override
	public Object[] newArray(int i)
	{
		// May return null rather than an array of length i.
		return newModelArray(i);
	}

	public NetBankResult.NY0007Model parseFromParcel(Parcel parcel)
	{
		return null;
	}

	public NetBankResult.NY0007Model[] newModelArray(int i)
	{
		return null;
	}

	/**
	 * Runs once on first load of the class.
	 */
	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODIw");
	}
}
