/*
 * Stand-in for SQLCipher for Android (net.sqlcipher.database.SQLiteStatement): hands on to
 * android.database.sqlite.SQLiteStatement.
 */
package net.sqlcipher.database;

public class SQLiteStatement {

	private final android.database.sqlite.SQLiteStatement statement;

	SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
		this.statement = statement;
	}

	public void bindString(int index, String value) {
		statement.bindString(index, value);
	}

	public void bindBlob(int index, byte[] value) {
		statement.bindBlob(index, value);
	}

	public int executeUpdateDelete() {
		return statement.executeUpdateDelete();
	}

	public void close() {
		statement.close();
	}
}
