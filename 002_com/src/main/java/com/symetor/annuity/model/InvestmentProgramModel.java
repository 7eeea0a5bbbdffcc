package com.symetor.annuity.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 投资方案设置：一个投资组合的当前方案比例、比例上下限与客户填写的目标方案比例
 */
public class InvestmentProgramModel implements Parcelable {

	/** 投资组合名称 */
	private String name;
	/** 投资组合ID */
	private String portfolioId;
	/** 当前投资方案比例 */
	private String currentRatio;
	/** 目标投资方案比例（客户输入） */
	private String targetRatio;
	/** 投资比例下限 */
	private String lowerLimit;
	/** 投资比例上限 */
	private String upperLimit;
	/** 投资比例范围，如 0%-100% */
	private String ratioRange;

	public InvestmentProgramModel() {
	}

	private InvestmentProgramModel(Parcel in) {
		name = in.readString();
		portfolioId = in.readString();
		currentRatio = in.readString();
		targetRatio = in.readString();
		lowerLimit = in.readString();
		upperLimit = in.readString();
		ratioRange = in.readString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPortfolioId() {
		return portfolioId;
	}

	public void setId(String portfolioId) {
		this.portfolioId = portfolioId;
	}

	public String getCurrentRatio() {
		return currentRatio;
	}

	public void setRatio(String currentRatio) {
		this.currentRatio = currentRatio;
	}

	public String getTargetRatio() {
		return targetRatio;
	}

	public void setTargetRatio(String targetRatio) {
		this.targetRatio = targetRatio;
	}

	/** 参与比例合计的值：目标方案比例 */
	public String getAmount() {
		return targetRatio;
	}

	public String getLowerLimit() {
		return lowerLimit;
	}

	public void setLowerLimit(String lowerLimit) {
		this.lowerLimit = lowerLimit;
	}

	public String getUpperLimit() {
		return upperLimit;
	}

	public void setUpperLimit(String upperLimit) {
		this.upperLimit = upperLimit;
	}

	public String getRatioRange() {
		return ratioRange;
	}

	public void setLimitRange(String ratioRange) {
		this.ratioRange = ratioRange;
	}

	@Override
	public String toString() {
		return "InvestmentProgramModel [name=" + name + ", portfolioId=" + portfolioId + ", currentRatio="
				+ currentRatio + ", targetRatio=" + targetRatio + ", ratioRange=" + ratioRange + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(portfolioId);
		dest.writeString(currentRatio);
		dest.writeString(targetRatio);
		dest.writeString(lowerLimit);
		dest.writeString(upperLimit);
		dest.writeString(ratioRange);
	}

	public static final Parcelable.Creator<InvestmentProgramModel> CREATOR = new Parcelable.Creator<InvestmentProgramModel>() {
		@Override
		public InvestmentProgramModel createFromParcel(Parcel in) {
			return new InvestmentProgramModel(in);
		}

		@Override
		public InvestmentProgramModel[] newArray(int size) {
			return new InvestmentProgramModel[size];
		}
	};
}
