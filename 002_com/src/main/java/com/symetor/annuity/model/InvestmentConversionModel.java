package com.symetor.annuity.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 投资组合转换：一个投资组合的当前比例与客户指定的目标比例
 */
public class InvestmentConversionModel implements Parcelable {

	/** 投资组合名称 */
	private String name;
	/** 投资组合ID */
	private String portfolioId;
	/** 当前投资比例 */
	private String currentRatio;
	/** 指定目标比例（客户输入） */
	private String targetRatio;

	public InvestmentConversionModel() {
	}

	private InvestmentConversionModel(Parcel in) {
		name = in.readString();
		portfolioId = in.readString();
		currentRatio = in.readString();
		targetRatio = in.readString();
	}

	public String getName() {
		return name;
	}

	public void setPortfolioName(String name) {
		this.name = name;
	}

	public String getPortfolioId() {
		return portfolioId;
	}

	public void setPortfolioId(String portfolioId) {
		this.portfolioId = portfolioId;
	}

	public String getCurrentRatio() {
		return currentRatio;
	}

	public void setInvestmentPct(String currentRatio) {
		this.currentRatio = currentRatio;
	}

	public String getTargetRatio() {
		return targetRatio;
	}

	public void setTargetRatio(String targetRatio) {
		this.targetRatio = targetRatio;
	}

	/** 参与比例合计的值：目标比例 */
	public String getAmount() {
		return targetRatio;
	}

	@Override
	public String toString() {
		return "InvestmentConversionModel [name=" + name + ", portfolioId=" + portfolioId + ", currentRatio="
				+ currentRatio + ", targetRatio=" + targetRatio + "]";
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
	}

	public static final Parcelable.Creator<InvestmentConversionModel> CREATOR = new Parcelable.Creator<InvestmentConversionModel>() {
		@Override
		public InvestmentConversionModel createFromParcel(Parcel in) {
			return new InvestmentConversionModel(in);
		}

		@Override
		public InvestmentConversionModel[] newArray(int size) {
			return new InvestmentConversionModel[size];
		}
	};
}
