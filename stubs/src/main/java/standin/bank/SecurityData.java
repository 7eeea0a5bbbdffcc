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
		/**
		 * the second factor a transfer's commit asks for (the reply's safe node): "" none,
		 * VERIFY_FIRST the paying account's password, AUDIO_SIGN the signature of the 通用盾 (ukeyNo)
		 */
		public volatile String transferSafe = "";
		/** the random the bank last gave the 通用盾 to sign with a transfer's data, "" when none or used */
		public volatile String signRandom = "";
		/** confirmation limits, "" when not set */
		public volatile String ukeySingleLimit = "";
		public volatile String ukeyTotalLimit = "";
		/** binding security question and answer, "" when not set */
		public volatile String question = "";
		volatile String answer = "";
		/** the customer's online banking has a login of its own, not yet joined to this one (登录整合) */
		public volatile boolean netBankLoginApart;
		/** the login password is due for change: the login reply sends the client to change it */
		public volatile boolean passwordDue;
		/** the 18-digit ID card number a 15-digit one was upgraded to (NP1003), "" when not upgraded */
		public volatile String upgradedIdNo = "";
		/** an upgrade application was filed (NP1003 without OneClick) */
		public volatile boolean idUpgradeApplied;
		/** fingerprint use set by PZW001: 0 none, 1 login, 2 payment, 3 both */
		public volatile String fingerFlag = "0";
		/** switches a device registered with PC0004 (Type 2), by "device id/parameter name" */
		public final Map<String, String> deviceSwitches = new java.util.concurrent.ConcurrentHashMap<String, String>();
		/** the voiceprint number NVP001 issued, "" when none, its five texts and how many are recorded (NVP002) */
		public volatile String voiceprintId = "";
		public volatile String[] voiceprintTexts = new String[0];
		public volatile int voiceprintRecorded;
		/** the customer's voiceprint parameters set by PC0002 (MobileVoiceprintSwitch, VoiceprintEverUse) */
		public final Map<String, String> voiceprintParams = new java.util.concurrent.ConcurrentHashMap<String, String>();
		/** the random code NB0088 gave the bound device for binding another one, "" when none or used */
		public volatile String randomChar = "";
		public volatile long randomCharIssuedAt;
		/** the device whose NB0099 took the random code, "" when none */
		public volatile String randomCharDevice = "";
		/** the security code of the bind check a login on an unbound device was sent to, "" when none */
		public volatile String secCode = "";
		/** device ids (MBC-User-Info's device id) this customer's mobile banking is bound to */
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

	private final BankData bank;

	SecurityData(BankData bank) {
		this.bank = bank;
		Profile zhang = of(bank.findCustomer("zhangsan"));
		zhang.ukeyNo = "UK0100012345";
		of(bank.findCustomer("zhaoliu")).passwordDue = true;
		of(bank.findCustomer("zhouba")).transferSafe = "VERIFY_FIRST";
		of(bank.findCustomer("zhouba")).netBankLoginApart = true;
		Profile wu = of(bank.findCustomer("wujiu"));
		wu.ukeyNo = "UK0100067890";
		wu.transferSafe = "AUDIO_SIGN";
		// the 15-to-18-digit ID card upgrade at login, for every customer whose ID card has 15 digits
		bank.commonParams.put("whitelist_15to18", "{\"strategyvalue\":\"0\"}");
		// the voiceprint service: on, the phones it supports, the largest recording taken (KB)
		bank.commonParams.put("MobileVoiceprintServerSwitch", "1");
		bank.commonParams.put("MobileVoiceprintSupportedDevice", "MI 8,HUAWEI P20,SM-G9600,vivo X21");
		bank.commonParams.put("MobilePackgeMaxLength", "200");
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
		fields.put("fingerLogin", p.fingerFlag);
		if (p.netBankLoginApart) {
			// platformFlag 1, platformFlag2 0: the client offers to join the two logins
			fields.put("platformFlag", "1");
			fields.put("platformFlag2", "0");
			fields.put("eSmsFlag", "0");
			fields.put("platformCust_No", customer.custNo);
		}
		if (p.passwordDue) {
			// passUpFlag 0: the password must be changed (with an SMS code of this flow) before going on
			String mobile = customer.maskedMobile();
			fields.put("passUpFlag", "0");
			fields.put("passUpMessage", "尊敬的客户：您的登录密码已长期未修改，为保障账户安全，请修改登录密码后继续使用。");
			fields.put("smsFlowNo", bank.reserveSmsFlow());
			fields.put("msgIndex", "1");
			fields.put("timeStr", String.valueOf(BankData.SMS_RESEND_SECONDS));
			fields.put("num", String.valueOf(BankData.SMS_MAX_SENDS));
			fields.put("needFlag", "1");
			fields.put("tip", "短信验证码将发送至" + mobile + "，" + BankData.SMS_VALID_MINUTES + "分钟内有效");
		}
		// the ID card number is 15 digits: the client offers its upgrade to 18 digits (NP1001)
		boolean shortId = customer.idNo.length() == 15 && p.upgradedIdNo.isEmpty();
		fields.put("IDCARD15TO18", shortId && !p.idUpgradeApplied ? "1" : "0");
		if (!p.upgradedIdNo.isEmpty()) {
			fields.put("CARD_ID", p.upgradedIdNo);
		}
		return fields;
	}
}
