/*
 * Fills a caller-supplied GroupListResponse from a response. Tot_Rcrd_Num is copied as a string,
 * and grpResponses is rebuilt from the Sign_Grp array with one bean-parsed GroupDetail per
 * element. The parser writes into and returns the same owner object, so each parse call overwrites
 * that instance's earlier contents.
 */
package com.symetor.ysh.business.socialSecurity.data;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.message.JsonBean;
import com.solvodor.framework.exception.FrameworkException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class EntityParser implements JsonBean.ResponseParser<GroupListResponse>
{
    final GroupListResponse owner;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3ODkx");
    }

    public EntityParser(GroupListResponse owner)
    {
        this.owner = owner;
    }

    @Override
    public GroupListResponse parse(JSONObject response) throws FrameworkException
    {
        owner.Tot_Rcrd_Num = response.optString("Tot_Rcrd_Num");
        owner.grpResponses = new ArrayList<GroupDetail>();
        JSONArray array = response.optJSONArray("Sign_Grp");
        JsonBean.JsonBeanParser<GroupDetail> rowParser = new JsonBean.JsonBeanParser<GroupDetail>(GroupDetail.class);
        // If Sign_Grp is absent, the loop never runs and grpResponses stays empty.
        for (int i = 0; array != null && i < array.length(); i++)
        {
            owner.grpResponses.add(rowParser.parse(array.optJSONObject(i)));
        }
        return owner;
    }
}
