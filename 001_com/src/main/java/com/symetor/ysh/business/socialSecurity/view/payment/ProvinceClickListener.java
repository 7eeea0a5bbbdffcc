package com.symetor.ysh.business.socialSecurity.view.payment;

import com.solvodor.framework.service.LoginListener;

/**
 * Click action of SocialSecurityPayment01 (省份选择：点击时查询省份列表，或弹出已缓存的省份); its query callbacks reach the screen through owner.
 */
abstract class ProvinceClickListener extends LoginListener {

    final SocialSecurityPayment01 owner;

    ProvinceClickListener(SocialSecurityPayment01 owner) {
        this.owner = owner;
    }

}
