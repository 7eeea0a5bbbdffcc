/*
 * Holds a static, mutable list of activity simple names that is filled once when the class loads;
 * other code can read or change it through the public field.
 */
package com.symetor.base;

import java.util.ArrayList;
import java.util.List;

public class KeepActivityList {
    public static List<String> keepActivityNames = new ArrayList<String>();

    static {
        keepActivityNames.add("DrawerLeft");
        keepActivityNames.add("Lvl2MenuListActivity");
        keepActivityNames.add("GoldDepositMainActivity");
        keepActivityNames.add("MyDepositInfoMainActivity");
        keepActivityNames.add("AccountCommodityActivity");
        keepActivityNames.add("QueryMainActivity");
        keepActivityNames.add("ContractQueryMainActivity");
    }
}
