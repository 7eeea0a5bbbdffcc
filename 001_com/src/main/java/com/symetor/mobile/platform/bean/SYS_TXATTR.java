/*
 * One transaction's settings: code, name, channel, submit type, encoding, package type, URL, ids
 * of the send and receive packages, lists of SYS_PACKAGE tags for each direction, and names of
 * before and after handlers. DBUtil.iniSys_txattrs builds instances from SYS_TXATTR table rows
 * through the setters, filling every scalar field but neither package list. OperationFlow takes an
 * instance in its constructor.
 */
package com.symetor.mobile.platform.bean;

import com.edog.ELibrary;

import java.util.HashMap;
import java.util.List;

/**
* 交易属性配置表  <br/> 
*/
public class SYS_TXATTR {
	static{ELibrary.getLibrary().i1("MjY4NDM2OTc1");};
	//交易码 
    private String txcode;
    
    //交易名称
    private String txName;
    
    //请求渠道
    private String channelType;
    
    // 提交方式
    private String submitType;
    
    // 字符集 
    private String characterEncoding;
  
    //包类型
    private String pakageType;
 
    //访问服务器的URL
    private String url;
    
    //上送包Id
    private String snPakid;
    
    //应答报文包id
    private String revPakid;


    //上送报文
    private List<SYS_PACKAGE> snpaks;
    
    //接收报文
    private List<SYS_PACKAGE> revpaks;
   	
	//访问前，自定义处理类
	private String actionBefore;
	
    //访问后，自定义处理类
	private String actionAfter;

	/**
	 * DBUtil uses this value as the map key, so two rows with the same code leave only the later
	 * one in its map.
	 */
	public  String  getTxcode() {
		return txcode;
	}

	public  void setTxcode(String txcode) {
		this.txcode = txcode;
	}

	public String getTxName() {
		return txName;
	}

	public void setTxName(String txName) {
		this.txName = txName;
	}

	public  String getChannelType() {
		return channelType;
	}

	public  void setChannelType(String channelType) {
		this.channelType = channelType;
	}
	 public String getSubmitType() {
		return submitType;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

	public String getCharacterEncoding() {
		return characterEncoding;
	}


	public void setCharacterEncoding(String characterEncoding) {
		this.characterEncoding = characterEncoding;
	}

	public String getPakageType() {
		return pakageType;
	}

	public void setPakageType(String pakageType) {
		this.pakageType = pakageType;
	}

	/**
	 * Holds the URL string exactly as read. Unlike values in iniSys_paras, it gets no UrlConfig
	 * prefix in DBUtil.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
    /**
     * Only the id of the send package is stored here; the tags themselves belong in snpaks.
     */
    public String getSnPakid() {
		return snPakid;
	}

	public void setSnPakid(String snPakid) {
		this.snPakid = snPakid;
	}

	public String getRevPakid() {
		return revPakid;
	}

	public void setRevPakid(String revPakid) {
		this.revPakid = revPakid;
	}

	

	/**
	 * Stays null on instances built by DBUtil.iniSys_txattrs, because that method never sets the
	 * package lists.
	 */
	public List<SYS_PACKAGE> getSnpaks() {
		return snpaks;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through this getter.
	 */
	public void setSnpaks(List<SYS_PACKAGE> snpaks) {
		this.snpaks = snpaks;
	}

	public List<SYS_PACKAGE> getRevpaks() {
		return revpaks;
	}

	public void setRevpaks(List<SYS_PACKAGE> revpaks) {
		this.revpaks = revpaks;
	}


	/**
	 * Holds a class name as text, read from the ACTIONBEFORE column. OperationFlow's maps hold
	 * Class objects instead.
	 */
	public String getActionBefore() {
		return actionBefore;
	}

	public void setActionBefore(String actionBefore) {
		this.actionBefore = actionBefore;
	}

	public String getActionAfter() {
		return actionAfter;
	}

	public void setActionAfter(String actionAfter) {
		this.actionAfter = actionAfter;
	}
	
	public String getRequestUrl(String url, HashMap<String, String> maps) {
		return null;
	}
	
	@Override
	public String toString() {
		return null;
	}

	
}
