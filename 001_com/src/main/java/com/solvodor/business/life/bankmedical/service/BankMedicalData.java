/*
 * Holds the reply of a medical-card query as public String fields that callers read and write
 * directly, with no checks or conversion. MedicalService.queryCard returns one of these.
 */
package com.solvodor.business.life.bankmedical.service;

import com.solvodor.framework.bean.BaseBean;

import java.util.List;

public class BankMedicalData extends BaseBean{
	private static final String TAG = BankMedicalData.class.getName();
	
	public String TrdPCt_ID_Fst_ID;
	public String TrdPCt_Crdt_TpCd;
	public String TrdPCt_Crdt_No;
	public String Dynmc_Pg_Pblc_Data;
	public String Dynmc_Pg_Cntnt;
	public String AcBa;
	/**
	 * 部门名称
	 */
	public String Dptm_Nm;
	public String TAmt;
	public String Cst_AccNo;
	/**
	 * 客户姓名
	 */
	public String Cst_Nm;
	/**
	 * 手机号码
	 */
	public String MblPh_No;
	/**
	 * 客户性别
	 */
	public String Gnd_Cd;
	/**
	 * 客户地址
	 */
	public String Cst_Adr;
	/**
	 * 备注1
	 */
	public String Rmrk1;
	/**
	 * 备注2
	 */
	public String Rmrk2;
	/**
	 * 备注3
	 */
	public String Rmrk3;
	public String Per_Qot;
	/**
	 * Elements are typed only as Object, so every reader must cast them to the type it expects.
	 */
	public List<Object> items;
}
