package com.vellarex.accountpayment.pay.json;

import com.edog.ELibrary;
import com.vellarex.accountpayment.pay.bean.PaymentInfo;

import java.util.List;

import org.json.JSONException;

/**
 * Turns a JSON string into PaymentInfo objects.
 */
public class PaymentListParser
{

	public PaymentListParser()
	{
	}

	/**
	 * Returns null as written; callers must check before iterating.
	 */
	public static List<PaymentInfo> parsePaymentList(String s)
		throws JSONException
	{
		return null;
	}

	/**
	 * Runs once on first load of the class.
	 */
	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODE5");
	}
}
