/*
 * Holds a HashMap of tag values and an int type preset to StatusCodes.FLAG_ON, with no methods;
 * TagStore does not extend it.
 */
package com.symetor.mobilepay.dependent.pboc;

import com.symetor.mobilepay.dependent.constants.StatusCodes;
import com.symetor.mobilepay.dependent.emv.tlv.TagValue;

import java.util.HashMap;
import java.util.Map;

public class TagHolder {

    protected Map<String, TagValue> tags;
    protected int type;

    public TagHolder() {
        this.tags = new HashMap<String, TagValue>();
        this.type = StatusCodes.FLAG_ON;
    }

}
