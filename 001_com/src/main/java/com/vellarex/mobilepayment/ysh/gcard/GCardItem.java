package com.vellarex.mobilepayment.ysh.gcard;

import java.io.Serializable;

/**
 * 游戏点卡（游戏及其充值产品）
 */
public class GCardItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String gameCode;
    private String gameInstr;
    private String gameName;
    private String gameShortName;
    private String amount;
    private String productCode;
    private String productName;
    private String productPrice;

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getGameInstr() {
        return gameInstr;
    }

    public void setGameInstr(String gameInstr) {
        this.gameInstr = gameInstr;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameShortName() {
        return gameShortName;
    }

    public void setGameShortName(String gameShortName) {
        this.gameShortName = gameShortName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

}
