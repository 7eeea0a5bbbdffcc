package com.vellarex.mobilepayment.ysh.util;

import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.Province;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;

import java.util.HashMap;

/**
 * 缴费单位所属分行号（bran_no，存于 OrderInfo.phone）的整理与判断
 */
public class BranchUtil {

    /** 分行号固定为9位，不足在右侧补0，如 "442" -> "442000000" */
    private static final int BRANCH_CODE_LENGTH = 9;

    /**
     * 去掉空白并补足9位；空值返回空串
     */
    public static String normalizeBranchCode(String branchCode) {
        if (branchCode == null) {
            return "";
        }
        String code = branchCode.trim();
        if (code.length() == 0 || code.length() >= BRANCH_CODE_LENGTH) {
            return code;
        }
        StringBuilder sb = new StringBuilder(code);
        while (sb.length() < BRANCH_CODE_LENGTH) {
            sb.append('0');
        }
        return sb.toString();
    }

    /**
     * 把缴费单位的分行号整理为标准形式
     */
    public static void fixBranch(OrderInfo orderInfo) {
        if (orderInfo != null) {
            orderInfo.setPhone(normalizeBranchCode(orderInfo.getPhone()));
        }
    }

    /**
     * 缴费单位的标准分行号
     */
    public static String resolveBranch(OrderInfo orderInfo) {
        return orderInfo == null ? "" : normalizeBranchCode(orderInfo.getPhone());
    }

    /**
     * 在请求参数中补上分行号：branchid 与 sec_branch
     */
    public static void applyBranch(OrderInfo orderInfo, HashMap<String, String> params) {
        String branch = resolveBranch(orderInfo);
        params.put("branchid", branch);
        params.put("sec_branch", branch);
    }

    public static boolean isShenyang(Province region, City city) {
        return nameContains(region, city, "沈阳");
    }

    public static boolean isWuhan(Province region, City city) {
        return nameContains(region, city, "武汉");
    }

    private static boolean nameContains(Province region, City city, String name) {
        if (city != null && city.getName() != null && city.getName().contains(name)) {
            return true;
        }
        return region != null && region.getName() != null && region.getName().contains(name);
    }
}
