package com.symetor.ysh.business.socialSecurity.data;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.message.JsonBean;
import com.solvodor.framework.exception.FrameworkException;

import java.util.List;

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
     * Shared by all callers; built on the first getParser call.
     */
    private static DistrictListParser parser;

    /**
     * Runs once, at class initialization, before getParser can be reached.
     */
    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3ODkw");
    }

    /**
     * Builds the parser on the first call and returns that same instance on every later call.
     */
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
        /**
         * Runs when the parser class is first used, apart from the outer class initializer.
         */
        static
        {
            ELibrary.getLibrary().i1("MjY4NDM3ODg5");
        }

        public List<DistrictRegion> parse(JSONObject response) throws FrameworkException
        {
            return null;
        }
    }
}
