package com.symetor.ysh.business.socialSecurity.view.payment;

import com.solvodor.framework.service.LoginListener;

/**
 * Click action of SocialSecurityPayment01 (城市选择：按已选省份查询城市列表); its query callbacks reach the screen through owner.
 */
abstract class CityClickListener extends LoginListener {

    final SocialSecurityPayment01 owner;

    CityClickListener(SocialSecurityPayment01 owner) {
        this.owner = owner;
    }

}
