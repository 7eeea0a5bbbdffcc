package cn.com.brivotia.netsign.base.util;

/**
 * SM2 helpers of the sign service.
 */
public class Utils {

	/** The user ID GM/T 0009 names for SM2 when the signer has none of its own. */
	private static final String DEFAULT_OSCCA_ID = "1234567812345678";

	/**
	 * The SM2 user ID (pucID) that goes into the ZA digest: mode 1 signs without an ID (null),
	 * mode 2 takes the given ID, or the standard default ID when none is given.
	 */
	public static byte[] getOSCCApucID(int mode, byte[] id) {
		if (mode == 1) {
			return null;
		}
		return id != null ? id : DEFAULT_OSCCA_ID.getBytes();
	}
}
