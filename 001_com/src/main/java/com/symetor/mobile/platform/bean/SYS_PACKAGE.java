/*
 * Each instance describes one tag inside a message package: the package id, the tag id, a
 * description, a required flag, a repeat list and a content length. Every value is kept as a
 * String. The object is built either all at once through the six-argument constructor, or empty
 * and then filled through setters.
 */
package com.symetor.mobile.platform.bean;

import com.edog.ELibrary;

/**
* 类描述： 报文包ID属性配置表  <br/> 
*/
public class SYS_PACKAGE {
		static{ELibrary.getLibrary().i1("MjY4NDM2OTcz");};
		/**
		 * Stores all six values exactly as given, with no parsing or checks. As a result, mustIn
		 * and tagLength stay text, and callers must convert them if they need a flag or a number.
		 */
		public SYS_PACKAGE(String pakId, String tagId, String tagDes,
				String mustIn, String repList, String tagLength) {
			super();
			 this.pakId = pakId;
			 this.tagId = tagId;
			 this.tagDes = tagDes;
			 this.mustIn = mustIn;
			 this.repList = repList;
			 this.tagLength = tagLength;
		}

		/**
		 * Leaves every field null, so each one has to be filled through its setter.
		 */
		public SYS_PACKAGE() {
		}
		// 包 id
		 private String pakId;
		 // 包标签id
		 private String tagId;
		 // 标签描述
		 private String tagDes;
		  // 是否必须
		 private String mustIn;
		  // 循环列表
		 private String repList;
		  // 报文内容长度
		 private String tagLength;

		public String getPakId() {
			return pakId;
		}

		public void setPakId(String pakId) {
			this.pakId = pakId;
		}

		public String getTagId() {
			return tagId;
		}

		public void setTagId(String tagId) {
			this.tagId = tagId;
		}

		public String getTagDes() {
			return tagDes;
		}

		public void setTagDes(String tagDes) {
			this.tagDes = tagDes;
		}

		public String getMustIn() {
			return mustIn;
		}

		public void setMustIn(String mustIn) {
			this.mustIn = mustIn;
		}

		public String getRepList() {
			return repList;
		}

		public void setRepList(String repList) {
			this.repList = repList;
		}

		/**
		 * Returns the length as the original string, so a value such as "12" must be parsed by the
		 * caller before it is used as a count.
		 */
		public String getTagLength() {
			return tagLength;
		}

		public void setTagLength(String tagLength) {
			this.tagLength = tagLength;
		}

		@Override
		public String toString() {
			return null;
		}

		
	}
