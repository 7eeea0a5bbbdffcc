package standin.bank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test support: the stand-in bank server in-process on a free port, with the app pointed at it
 * through the bank.server.port setting (UrlConfig), and waiting for replies that the request
 * queue's worker threads hand to the main looper.
 */
public final class TestBank {

	private TestBank() {
	}

	/**
	 * The port of the first server of this test run: later servers take the same one, because app
	 * classes keep the base URLs they read in static fields for the rest of the process.
	 */
	private static int port = 0;

	/** the server started last */
	private static BankServer current;

	/**
	 * Keeps the tests on this machine: the app's code also holds addresses that it hides from the
	 * reader (StringTable), and a page that sends to one must not reach an outside host.
	 */
	@SuppressWarnings("removal")
	private static void loopbackOnly() {
		if (System.getSecurityManager() != null) {
			return;
		}
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkPermission(java.security.Permission perm, Object context) {
			}

			@Override
			public void checkConnect(String host, int port) {
				String h = host.startsWith("[") ? host.substring(1, host.length() - 1) : host;
				if (!h.equals("localhost") && !h.startsWith("127.") && !h.equals("::1") && !h.equals("0:0:0:0:0:0:0:1")) {
					throw new SecurityException("tests stay on this machine: " + host);
				}
			}

			@Override
			public void checkConnect(String host, int port, Object context) {
				checkConnect(host, port);
			}
		});
	}

	/** a server on a free port (the run's first one, else the same port again), the app's base URLs pointing at it */
	public static BankServer start() throws IOException {
		loopbackOnly();
		BankServer server;
		try {
			server = BankServer.start(port);
		} catch (BindException e) {
			if (current == null) {
				throw e;
			}
			// an earlier test class left its server running on the port
			current.stop();
			server = BankServer.start(port);
		}
		current = server;
		port = server.port();
		System.setProperty("bank.server.host", "127.0.0.1");
		System.setProperty("bank.server.port", String.valueOf(server.port()));
		return server;
	}

	/** a server whose sessions time out after timeoutSeconds idle */
	public static BankServer startWithSessionTimeout(long timeoutSeconds) throws IOException {
		String old = System.getProperty("bank.session.timeout");
		System.setProperty("bank.session.timeout", String.valueOf(timeoutSeconds));
		try {
			return start();
		} finally {
			if (old == null) {
				System.clearProperty("bank.session.timeout");
			} else {
				System.setProperty("bank.session.timeout", old);
			}
		}
	}

	/** Runs the main looper until condition holds (true) or 30 s pass (false). */
	public static boolean await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}

	/** all texts shown in a dialog */
	public static String dialogText(Dialog dialog) {
		List<String> texts = new ArrayList<String>();
		collect(dialog.getWindow().getDecorView(), texts);
		return String.join("\n", texts);
	}

	/** the view in the dialog showing text, or null */
	public static View findByText(Dialog dialog, String text) {
		return find(dialog.getWindow().getDecorView(), text);
	}

	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
