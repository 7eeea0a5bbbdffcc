/*
 * Represents one city-level district with its code and display name. It also supplies a lazily
 * created shared parser that turns a response's Urbn_Grp array into a list of these. Each field is
 * copied by hand from its element instead of going through the bean parser.
 */
package com.symetor.ysh.business.socialSecurity.data;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.message.JsonBean;
import com.solvodor.framework.exception.FrameworkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行政市
 */
public class DistrictRegion extends JsonBean
{
    /** 市分级号 */
    public String Urbn_AtnmsDstc_Cd;
    /** 名称 */
    public String Urbn_AtnmsDstc_Cd_Name;

    /**
     * Built on the first getParser call and reused after that.
     */
    private static DistrictListParser parser;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3ODkw");
    }

    public static DistrictListParser getParser()
    {
        if (parser == null)
        {
            parser = new DistrictListParser();
        }
        return parser;
    }

    /**
     * 解析行政市列表
     */
    private static class DistrictListParser implements ResponseParser<List<DistrictRegion>>
    {
        static
        {
            ELibrary.getLibrary().i1("MjY4NDM3ODg5");
        }

        public List<DistrictRegion> parse(JSONObject response) throws FrameworkException
        {
            List<DistrictRegion> list = new ArrayList<DistrictRegion>();
            JSONArray array = response.optJSONArray("Urbn_Grp");
            // A missing Urbn_Grp gives null, and the result is an empty list. Keys absent from an
            // element come back from optString as empty strings. For example,
            // {"Urbn_AtnmsDstc_Cd":"01"} gives a region with code 01 and an empty name.
            for (int i = 0; array != null && i < array.length(); i++)
            {
                JSONObject object = array.optJSONObject(i);
                DistrictRegion region = new DistrictRegion();
                region.Urbn_AtnmsDstc_Cd = object.optString("Urbn_AtnmsDstc_Cd");
                region.Urbn_AtnmsDstc_Cd_Name = object.optString("Urbn_AtnmsDstc_Cd_Name");
                list.add(region);
            }
            return list;
        }
    }
}
