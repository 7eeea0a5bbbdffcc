package standin.bank;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The security area's data, per customer (a Profile): the reserved anti-phishing message, the
 * U-key and its confirmation limits, the binding security question, the devices bound to the
 * customer's mobile banking, the fingerprint and voiceprint switches; and the random codes a
 * bound device shows for binding another one.
 */
public final class SecurityData {

	/** the bank's ceilings for U-key confirmation amounts (single / per day) */
	public static final String UKEY_MAX_SINGLE = "50000.00";

	public static final String UKEY_MAX_TOTAL = "200000.00";

	public static final class Profile {
		/** reserved message shown at login, "" when not set */
		public volatile String reservedMessage = "";
		/** the customer's U-key number, "" without a key */
		public volatile String ukeyNo = "";
		/** confirmation limits, "" when not set */
		public volatile String ukeySingleLimit = "";
		public volatile String ukeyTotalLimit = "";
		/** binding security question and answer, "" when not set */
		public volatile String question = "";
		volatile String answer = "";
		/** device ids (the client's UserToken) this customer's mobile banking is bound to */
		public final java.util.Set<String> devices = new java.util.LinkedHashSet<String>();

		public boolean answerMatches(String candidate) {
			return answer.length() > 0 && answer.equals(candidate);
		}

		public void setQuestion(String question, String answer) {
			this.question = question;
			this.answer = answer;
		}
	}

	private final Map<String, Profile> profiles = new LinkedHashMap<String, Profile>();

	SecurityData(BankData bank) {
		Profile zhang = of(bank.findCustomer("zhangsan"));
		zhang.ukeyNo = "UK0100012345";
	}

	/** the customer's profile, made on first use */
	public synchronized Profile of(BankData.Customer customer) {
		Profile p = profiles.get(customer.userId);
		if (p == null) {
			p = new Profile();
			profiles.put(customer.userId, p);
		}
		return p;
	}

	/**
	 * Fields of the login reply (NP1000) that come from the profile: the U-key the client keeps
	 * (ukeyNo, ukeyStatus, verifyType; empty without a key).
	 */
	public synchronized Map<String, Object> loginFields(BankData.Customer customer) {
		Profile p = of(customer);
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		fields.put("ukeyNo", p.ukeyNo);
		fields.put("ukeyStatus", p.ukeyNo.isEmpty() ? "" : "1");
		fields.put("verifyType", p.ukeyNo.isEmpty() ? "0" : "2");
		// the second-level 安全中心 menu offers 设置私密问题 (the question binds new devices)
		fields.put("setQuestionFlag", "1");
		return fields;
	}
}
