package com.symetor.ysh.business.bindcard.service;

/**
 * 手机号码绑定车辆的交通违法待缴罚款（JsonBeanParser 按同名键填入）
 */
public class NetBankResponse {
  /** 手机号码 */
  public String MOBILE_NO;
  /** 车牌号码 */
  public String LICENSE_NO;
  /** 车主 */
  public String OWNER_NAME;
  /** 待缴笔数 */
  public String FINE_NUM;
  /** 待缴金额 */
  public String AMOUNT;
  /** 缴款单号 */
  public String CONTRACT_NO;
}
