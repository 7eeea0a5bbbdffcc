package com.vellarex.mobilepayment.ysh.gcard;

import java.io.Serializable;

/**
 * 游戏点卡及充值产品
 */
public class GCardItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String amount;
    private String gameCode;
    private String gameInstr;
    private String gameName;
    private String gameShortName;
    private String productCode;
    private String productName;
    private String productPrice;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public void setGameInstr(String gameInstr) {
        this.gameInstr = gameInstr;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameShortName(String gameShortName) {
        this.gameShortName = gameShortName;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

}
