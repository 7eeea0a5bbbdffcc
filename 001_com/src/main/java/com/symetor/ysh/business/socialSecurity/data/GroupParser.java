/*
 * Fills a caller-supplied SocialInsuranceQuery from a response, storing TrdPCt_ID and rebuilding
 * socIns from the SocIns_Grp array. Each element becomes a KeyValue whose name is the
 * SocIns_Cvr_Cd code and whose value is the Cvr_Nm name, kept in array order.
 */
package com.symetor.ysh.business.socialSecurity.data;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.message.JsonBean;
import com.solvodor.framework.exception.FrameworkException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class GroupParser implements JsonBean.ResponseParser<SocialInsuranceQuery>
{
    final SocialInsuranceQuery owner;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3ODky");
    }

    public GroupParser(SocialInsuranceQuery owner)
    {
        this.owner = owner;
    }

    @Override
    public SocialInsuranceQuery parse(JSONObject response) throws FrameworkException
    {
        owner.TrdPCt_ID = response.optString("TrdPCt_ID");
        // A fresh list is made on every call, so repeated parses into the same owner do not pile
        // up entries. A missing array leaves the list empty.
        owner.socIns = new ArrayList<KeyValue>();
        JSONArray array = response.optJSONArray("SocIns_Grp");
        for (int i = 0; array != null && i < array.length(); i++)
        {
            JSONObject object = array.optJSONObject(i);
            KeyValue grade = new KeyValue();
            grade.setName(object.optString("SocIns_Cvr_Cd"));
            grade.setValue(object.optString("Cvr_Nm"));
            owner.socIns.add(grade);
        }
        return owner;
    }
}
