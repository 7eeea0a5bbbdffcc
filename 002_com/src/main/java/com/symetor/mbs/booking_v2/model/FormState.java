package com.symetor.mbs.booking_v2.model;

import com.solvodor.framework.model.OptionItem;

/**
 * 结算卡（新开户）预约表单（PY0103）。
 */
public class FormState {

	private String name;
	private String code;
	private String businessCode;
	private String title;
	private OptionItem timeWatcher;
	private OptionItem dateWatcher;
	private OptionItem amountWatcher;
	private OptionItem watcher;
	private SimpleRecord moneyWatcher;
	private SimpleRecord decimalWatcher;
	private String caption;
	private String tip;
	private String hint;
	private String remark;
	private String subtitle;
	private boolean enabled;
	private boolean checked;
	private boolean visible;

	public String getFunctionCode() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBookingNo() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCardType(String title) {
		this.title = title;
	}

	public OptionItem getTimeWatcher() {
		return timeWatcher;
	}

	public OptionItem getMaritalStatus() {
		return timeWatcher;
	}

	public void setTimeWatcher(OptionItem timeWatcher) {
		this.timeWatcher = timeWatcher;
	}

	public void setMarriageStatus(OptionItem timeWatcher) {
		this.timeWatcher = timeWatcher;
	}

	public OptionItem getDateWatcher() {
		return dateWatcher;
	}

	public OptionItem getEducation() {
		return dateWatcher;
	}

	public void setDateWatcher(OptionItem dateWatcher) {
		this.dateWatcher = dateWatcher;
	}

	public void setDegree(OptionItem dateWatcher) {
		this.dateWatcher = dateWatcher;
	}

	public OptionItem getAmountWatcher() {
		return amountWatcher;
	}

	public OptionItem getOccupation() {
		return amountWatcher;
	}

	public void setAmountWatcher(OptionItem amountWatcher) {
		this.amountWatcher = amountWatcher;
	}

	public void setProfession(OptionItem amountWatcher) {
		this.amountWatcher = amountWatcher;
	}

	public OptionItem getWatcher() {
		return watcher;
	}

	public OptionItem getStatementMailFlag() {
		return watcher;
	}

	public void setWatcher(OptionItem watcher) {
		this.watcher = watcher;
	}

	public void setStatementAddress(OptionItem watcher) {
		this.watcher = watcher;
	}

	public SimpleRecord getMoneyWatcher() {
		return moneyWatcher;
	}

	public SimpleRecord getHouseRegion() {
		return moneyWatcher;
	}

	public void setMoneyWatcher(SimpleRecord moneyWatcher) {
		this.moneyWatcher = moneyWatcher;
	}

	public void setHomeRegion(SimpleRecord moneyWatcher) {
		this.moneyWatcher = moneyWatcher;
	}

	public SimpleRecord getDecimalWatcher() {
		return decimalWatcher;
	}

	public SimpleRecord getUnitRegion() {
		return decimalWatcher;
	}

	public void setDecimalWatcher(SimpleRecord decimalWatcher) {
		this.decimalWatcher = decimalWatcher;
	}

	public void setOrganizationRegion(SimpleRecord decimalWatcher) {
		this.decimalWatcher = decimalWatcher;
	}

	public String getCaption() {
		return caption;
	}

	public String getHouseAddress() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setHomeAddressDetail(String caption) {
		this.caption = caption;
	}

	public String getTip() {
		return tip;
	}

	public String getHouseZipCode() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setHomeZipcode(String tip) {
		this.tip = tip;
	}

	public String getHint() {
		return hint;
	}

	public String getUnitAddress() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setOrganizationAddressDetail(String hint) {
		this.hint = hint;
	}

	public String getRemark() {
		return remark;
	}

	public String getUnitZipCode() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setOrganizationZipcode(String remark) {
		this.remark = remark;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
