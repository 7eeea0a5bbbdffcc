package CCB.NETBANK.SAFE.callback;

/**
 * Stands in for the security library's result callback interface (not available):
 * code 0 = success, value and extra carry the results.
 */
public interface ResultCallback {

	void onResult(int code, String value, String extra);
}
