/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), the encrypted SQLite library the app's HCE
 * card store uses; the stand-in hands on to android.database.sqlite (no encryption).
 */
package net.sqlcipher;

public class SQLException extends android.database.SQLException {

	public SQLException(String error, Throwable cause) {
		super(error, cause);
	}
}
