/*
 * Maps the codes 0, 1, 2 and 4 to Chinese labels for kinds of personal ID. Code 3 has no entry.
 */
package com.symetor.ysh.business.socialSecurity.view;

import java.util.HashMap;

final class PersonalIdTypeMap extends HashMap<String, String> {

    PersonalIdTypeMap() {
        put("0", "身份证");
        put("1", "个人社保编号");
        put("2", "缴费号码");
        put("4", "社保卡电脑号");
    }
}
