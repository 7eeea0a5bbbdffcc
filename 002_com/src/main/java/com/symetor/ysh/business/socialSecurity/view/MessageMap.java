/*
 * Holds one static map, built once from PersonalIdTypeMap, shared by all callers.
 */
package com.symetor.ysh.business.socialSecurity.view;

import java.util.Map;

public class MessageMap {
    public static final Map<String,String> messageMap=new PersonalIdTypeMap();
}
