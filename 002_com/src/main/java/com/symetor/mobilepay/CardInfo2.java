package com.symetor.mobilepay;

/**
 * One row of the card's transaction log: date, kind and amount.
 */
public class CardInfo2 {

	private String date;
	private String cardName;
	private String cardNumber;

	public CardInfo2(String date, String cardName, String cardNumber) {
		this.date = date;
		this.cardName = cardName;
		this.cardNumber = cardNumber;
	}

	public String getDate() {
		return date;
	}

	public String getCardName() {
		return cardName;
	}

	public String getCardNumber() {
		return cardNumber;
	}
}
