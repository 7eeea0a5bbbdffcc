/*
 * Represents one province-level region with its code and name. It also supplies a lazily created
 * shared parser that turns a response's Prov_Grp array into a list of these. Each element's two
 * fields are copied by hand with optString, and the list keeps the array's order.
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
 * 行政省
 */
public class ProvinceRegion extends JsonBean
{
    /** 省分级号 */
    public String Prov_AtnmsRgon_Cd;
    /** 名称 */
    public String Prov_AtnmsRgon_Cd_Name;

    /**
     * Set on the first getParser call and reused after that.
     */
    private static ProvinceListParser parser;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3ODg4");
    }

    public static ProvinceListParser getParser()
    {
        if (parser == null)
        {
            parser = new ProvinceListParser();
        }
        return parser;
    }

    private static class ProvinceListParser implements ResponseParser<List<ProvinceRegion>>
    {
        static
        {
            ELibrary.getLibrary().i1("MjY4NDM3ODg3");
        }

        @Override
        public List<ProvinceRegion> parse(JSONObject response) throws FrameworkException
        {
            List<ProvinceRegion> list = new ArrayList<ProvinceRegion>();
            JSONArray array = response.optJSONArray("Prov_Grp");
            // If Prov_Grp is missing, optJSONArray returns null and the loop never runs, giving an
            // empty list rather than null.
            for (int i = 0; array != null && i < array.length(); i++)
            {
                JSONObject object = array.optJSONObject(i);
                ProvinceRegion region = new ProvinceRegion();
                region.Prov_AtnmsRgon_Cd = object.optString("Prov_AtnmsRgon_Cd");
                region.Prov_AtnmsRgon_Cd_Name = object.optString("Prov_AtnmsRgon_Cd_Name");
                list.add(region);
            }
            return list;
        }
    }
}
