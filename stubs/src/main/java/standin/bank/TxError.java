package standin.bank;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * A business refusal: the server answers it in the gateway's own error form (JSON gateway:
 * status "00" with result.errCode/errMessage; net-bank: SUCCESS false, ERRORCODE, ERRORMSG;
 * life service: ErrCode, ErrMsg, its tran pages' codes an HTML page (AreaHandler.refusedAsPage);
 * btwap: an alert card).
 */
public class TxError extends Exception {

	public final String code;

	public TxError(String code, String message) {
		super(message);
		this.code = code;
	}
}
