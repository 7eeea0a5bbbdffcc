package CCB.NETBANK.SAFE;

/**
 * Stands in for the security library's network helper (not available): its version, sent by the
 * app in device information strings.
 */
public class Net {

	public static String getVersion() {
		return SafeUtils.getVersion();
	}
}
