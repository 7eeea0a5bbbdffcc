package standin.bank;

import java.util.UUID;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * One logged-in session: its keys (sent back in HEAD_SKEY / HEAD_MBSKEY and then carried by
 * every request as SKEY / MBSKEY / GLOBAL_SKEY), its customer and its idle clock.
 */
public final class Session {

	public final String skey = "SK" + UUID.randomUUID().toString().replace("-", "");

	public final String mbskey = "MK" + UUID.randomUUID().toString().replace("-", "");

	/** the net-bank session key handed out by SJ1001 */
	public final String ebsKey = "EK" + UUID.randomUUID().toString().replace("-", "");

	public final BankData.Customer customer;

	private volatile long lastActive = System.currentTimeMillis();

	/** set when the same customer logged in again elsewhere */
	volatile boolean replaced;

	Session(BankData.Customer customer) {
		this.customer = customer;
	}

	public void touch() {
		lastActive = System.currentTimeMillis();
	}

	public boolean idleLongerThan(long millis) {
		return System.currentTimeMillis() - lastActive > millis;
	}

	boolean hasKey(String key) {
		return key != null && key.length() > 0 && (key.equals(skey) || key.equals(mbskey) || key.equals(ebsKey));
	}
}
