package com.symetor.account_commodity.swap;

/**
 * One automatic-swap record of the swap query (Array_MCT509): the product and the variety swapped
 * out and in, with the swap type, state ("0" waiting, "1" done) and date.
 */
public class SwapItem {

	private String productCode;
	private String productName;
	private String outVarietyCode;
	private String outVarietyName;
	private String inVarietyCode;
	private String inVarietyName;
	private String swapType;
	private String swapState;
	private String swapDate;

	public SwapItem(String productCode, String productName, String outVarietyCode,
			String outVarietyName, String inVarietyCode, String inVarietyName, String swapType,
			String swapState, String swapDate) {
		this.productCode = productCode;
		this.productName = productName;
		this.outVarietyCode = outVarietyCode;
		this.outVarietyName = outVarietyName;
		this.inVarietyCode = inVarietyCode;
		this.inVarietyName = inVarietyName;
		this.swapType = swapType;
		this.swapState = swapState;
		this.swapDate = swapDate;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getProductName() {
		return productName;
	}

	public String getOutVarietyCode() {
		return outVarietyCode;
	}

	public String getOutVarietyName() {
		return outVarietyName;
	}

	public String getInVarietyCode() {
		return inVarietyCode;
	}

	public String getInVarietyName() {
		return inVarietyName;
	}

	public String getSwapType() {
		return swapType;
	}

	public String getSwapState() {
		return swapState;
	}

	public String getSwapDate() {
		return swapDate;
	}
}
