package cn.com.brivotia.netsign.logger;

/**
 * Writes log lines to the console.
 */
public class ConsoleLogger {

	/** Prints the title, the length and the bytes in hex, 16 to a line. */
	public static void logBinary(String title, byte[] data) {
		StringBuffer sb = new StringBuffer();
		sb.append(title).append(" (").append(data == null ? 0 : data.length).append(" bytes)");
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				sb.append(i % 16 == 0 ? "\n  " : " ");
				sb.append(Integer.toHexString((data[i] & 0xFF) | 0x100).substring(1));
			}
		}
		System.out.println(sb.toString());
	}
}
