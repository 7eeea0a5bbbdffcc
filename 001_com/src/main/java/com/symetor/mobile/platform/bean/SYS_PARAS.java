/*
 * One system parameter row held as four strings: code, value, description and channel type. The
 * object is built either through the full constructor or empty and then filled through setters.
 */
package com.symetor.mobile.platform.bean;

import com.edog.ELibrary;

/**
* 类描述： 系统参数配置表 
*/
	public class SYS_PARAS {
		static{ELibrary.getLibrary().i1("MjY4NDM2OTc0");};
		/**
		 * Copies the four values without checks. Nulls and empty strings are kept as they are.
		 */
		public SYS_PARAS(String paraCode, String paraValue, String paraDesc,
				String channelType) {
			super();
			this.paraCode = paraCode;
			this.paraValue = paraValue;
			this.paraDesc = paraDesc;
			this.channelType = channelType;
		}

		/**
		 * All fields stay null until the setters are called.
		 */
		public SYS_PARAS() {
		}
		// 系统参数编码
		private String paraCode;
		// 系统参数值
		private String paraValue;
		// 系统参数描述
		private String paraDesc;
		// 渠道类型
		private String channelType;
		public String getParaCode() {
			return paraCode;
		}
		public void setParaCode(String paraCode) {
			this.paraCode = paraCode;
		}
		/**
		 * DBUtil.iniSys_paras reads the same PARACODE and PARAVALUE columns into a plain map
		 * instead of into this type.
		 */
		public String getParaValue() {
			return paraValue;
		}
		public void setParaValue(String paraValue) {
			this.paraValue = paraValue;
		}
		public String getParaDesc() {
			return paraDesc;
		}
		public void setParaDesc(String paraDesc) {
			this.paraDesc = paraDesc;
		}
		public String getChannelType() {
			return channelType;
		}
		public void setChannelType(String channelType) {
			this.channelType = channelType;
		}
		@Override
		public String toString() {
			return null;
		}

	}
