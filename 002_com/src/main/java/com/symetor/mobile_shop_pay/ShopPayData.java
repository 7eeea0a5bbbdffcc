/*
 * Serializable carrier that moves account and order data between the shop-pay screens in an Intent
 * bundle under "tmp_object". Every field starts null and each setter stores the reference it is
 * given without copying, so a screen sets only the fields the next one reads.
 */
package com.symetor.mobile_shop_pay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopPayData  implements Serializable{
	/**
	 * 实现序列化
	 */
	private static final long serialVersionUID = -8590096475683845441L;
	// 账户信息
	private ArrayList<List<String>> accountRows = null;
	// 引导信息
	private Map<String, String> depositInfo = null;
	// 订单信息
	private Map<String, String> otherInfo = null;
	// 所有账户信息
	private ArrayList<Map<String, String>> accountList = null;
	/**
	 * The account chosen on the selection screen, one entry taken from accountList.
	 */
	private Map<String, String> selectedAcc =null;	
	public ArrayList<List<String>> getAccountRows() {
		return accountRows;
	}
	public void setAccountRows(ArrayList<List<String>> accountRows) {
		this.accountRows = accountRows;
	}
	public Map<String, String> getDepositInfo() {
		return depositInfo;
	}
	public void setDepositInfo(Map<String, String> depositInfo) {
		this.depositInfo = depositInfo;
	}
	public Map<String, String> getOtherInfo() {
		return otherInfo;
	}
	public void setOtherInfo(Map<String, String> otherInfo) {
		this.otherInfo = otherInfo;
	}
	public ArrayList<Map<String, String>> getAccountList() {
		return accountList;
	}
	public void setAccountList(ArrayList<Map<String, String>> accountList) {
		this.accountList = accountList;
	}
	public Map<String, String> getSelectedAcc() {
		return selectedAcc;
	}
	public void setSelectedAcc(Map<String, String> selectedAcc) {
		this.selectedAcc = selectedAcc;
	}
	
}
