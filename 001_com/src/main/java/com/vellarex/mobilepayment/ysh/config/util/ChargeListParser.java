package com.vellarex.mobilepayment.ysh.config.util;

import com.edog.ELibrary;
import com.vellarex.mobilepayment.ysh.model.CardInfo2;

import java.util.List;

import org.json.JSONException;

public class ChargeListParser {
	
    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTQx");
    }


	public static List<CardInfo2> parseItems(String result) throws JSONException{
		return null;
	}


}
