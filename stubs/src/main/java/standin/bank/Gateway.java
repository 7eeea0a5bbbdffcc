package standin.bank;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The request forms the app sends, told apart by the request's content (never by its path).
 */
public enum Gateway {
	/** JSON={"header":..,"request":[{txCode,id,params}]} (+ SKEY/MBSKEY/USERID/BRANCHID) */
	MBS,
	/** net-bank form: ccbParam = encrypted "K=V&..." with TXCODE (+ SYS_CODE, SKEY, ...) */
	EBS,
	/** life service: TXCODE with SERVLET_NAME=WCC... (+ optional ccbParam) */
	LIFE,
	/** flat form with TXCODE (btwap pages, flat MBS calls) */
	FLAT
}
