/*
 * Serializable branch record (node code, display name, first-letter code) that can travel in
 * Intent extras and sorts by its first-letter code.
 */
package com.symetor.openservice;

import java.io.Serializable;

/**
 * 开户支行信息
 *
 */
public class BranchInfo implements Serializable,Comparable{

	private static final long serialVersionUID = 1L;
	/**
     * 网点编号
     */
	private String nodeCode;
    /**
     * 网点名称
     */
	private String nodeName;
    /**
     * 网点首字母
     */
	private String firstCode;
	

	public String getNodeCode() {
		return nodeCode;
	}

	public void setNodeCode(String nodeCode) {
		this.nodeCode = nodeCode;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getFirstCode() {
		return firstCode;
	}

	public void setFirstCode(String firstCode) {
		this.firstCode = firstCode;
	}

	@Override
	public int compareTo(Object another) {
		return compareByFirstCode((BranchInfo) another);
	}
	
	/**
	 * Plain String comparison of firstCode, so the order is case-sensitive and lexicographic; both
	 * objects need a non-null firstCode, and compareTo casts its argument to BranchInfo.
	 */
	public int  compareByFirstCode(BranchInfo another){
		return this.firstCode.compareTo(another.getFirstCode());
	}
}
