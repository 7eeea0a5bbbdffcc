package CCB.NETBANK.SAFE;

import android.content.Context;

/**
 * Stands in for the security library's scene authentication helper (not available). The app
 * creates it at start-up and starts it; the stand-in collects nothing.
 */
public class SceneAuthHelper {

	private final Context context;

	private boolean started;

	public SceneAuthHelper(Context context) {
		this.context = context;
	}

	public void start() {
		started = true;
	}
}
