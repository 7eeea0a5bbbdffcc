/*
 * Stand-in for the Sumavision smart-SD card library (Sumavision.Library.SmartSDMapUtils): sends
 * one APDU to the secure element in the SD slot and answers a map with "ret" (0 = sent),
 * "sw" (status word) and "outdata" (response data, hex). A Robolectric device has no smart-SD
 * card in its slot, so every call answers ret "1" (no card), as the library does then.
 */
package Sumavision.Library;

import java.util.HashMap;
import java.util.Map;

public class SmartSDMapUtils {

	public static Map<String, String> lookupMap(String apdu) {
		Map<String, String> ret = new HashMap<String, String>();
		ret.put("ret", "1");
		ret.put("sw", "");
		ret.put("outdata", "");
		return ret;
	}
}
