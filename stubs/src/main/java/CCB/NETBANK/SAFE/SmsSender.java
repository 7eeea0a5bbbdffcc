package CCB.NETBANK.SAFE;

import android.content.Context;

/**
 * Stands in for the security library's environment checker that SafeManager creates
 * (not available). SafeManager only constructs it.
 */
public class SmsSender {

	private final Context context;

	public SmsSender(Context context) {
		this.context = context;
	}
}
