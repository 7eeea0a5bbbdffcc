package com.symetor.msgcenter.bean;

import java.io.Serializable;

/**
 * 消息推送开关：名称及状态（"1"开，"0"关）
 */
public class YXMsgSettingBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String switchName = "";// 开关名称
	private String switchState = "";// 开关状态

	public String getSwitchName() {
		return switchName;
	}

	public void setSwitchName(String switchName) {
		this.switchName = switchName;
	}

	public String getSwitchState() {
		return switchState;
	}

	public void setSwitchState(String switchState) {
		this.switchState = switchState;
	}
}
