package standin.bank;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The message-service subscriptions (消息服务定制) per customer (a Profile): the SMS financial
 * service signing (fee account, charging type, up to three notice mobiles), and per account the
 * account-change notice (起点金额, income / expense / balance flags, channels bank-push, WeChat,
 * SMS as "REC_CHANL", the mobiles it goes to as "MOB_FLAG"); the market-information notices
 * (FX rates, fund NAVs, metal prices) with their products; the credit-card account messages; the
 * agency-insurance notice; the customer's WeChat binding.
 */
public final class SubscriptionData {

	/** the SMS fee per mobile: monthly (SMS_TRACE_TYPE 0) and yearly (1) */
	public static final String FEE_MONTH = "2.00";

	public static final String FEE_YEAR = "20.00";

	public static final class Notice {
		public volatile String minAmount = "0.00";
		public volatile String inFlag = "0";
		public volatile String outFlag = "0";
		public volatile String balanceFlag = "0";
		/** bank push, WeChat, SMS: '1' on */
		public volatile String channels = "000";
		/** which of the three notice mobiles the SMS goes to */
		public volatile String mobileFlags = "000";
	}

	/**
	 * A market-information notice (金融资讯): fund NAV "F", stock index "G", precious metal "S", FX
	 * rate "W"; its channels as "REC_CHANL", the mobile and fee account of its SMS, its products.
	 */
	public static final class Service {
		public volatile String channels = "000";
		public volatile String mobile = "";
		public volatile String feeAccount = "";
		/** when the notices come: "1" all day, "2" 8:00-20:30 */
		public volatile String recTime = "1";
		public final java.util.List<String> products = new java.util.ArrayList<String>();
		/** a fund NAV notice's settings per fund (notice_value, up_down, prod_max, prod_min) */
		public final Map<String, Map<String, String>> productSettings = new LinkedHashMap<String, Map<String, String>>();
	}

	/** the credit-card account messages (信用卡账户消息通知) */
	public static final class CardNotice {
		/** bank push, WeChat, SMS signed ("1") or not */
		public volatile String push = "1";
		public volatile String weixin = "0";
		public volatile String sms = "0";
		/** "1": no repayment-debit notice, "0": with it */
		public volatile String repaymentFlag = "1";
	}

	public static final class Profile {
		/** SMS financial service signed ("1") or not ("0") */
		public volatile String smsSigned = "0";
		/** the account the SMS fee is taken from, "" before signing */
		public volatile String feeAccount = "";
		/** "0" monthly, "1" yearly, "" before signing */
		public volatile String chargeType = "";
		public final String[] mobiles = { "", "", "" };
		/** account number -> its change notice; accounts without one have none set */
		public final Map<String, Notice> notices = new LinkedHashMap<String, Notice>();
		/** service type (F, G, S, W) -> its market-information notice; types absent have none */
		public final Map<String, Service> services = new LinkedHashMap<String, Service>();
		public final CardNotice card = new CardNotice();
		/** the customer holds insurance policies bought through the bank (代理保险) */
		public volatile boolean agencyInsurance;
		/** the agency-insurance notice's four items, '1' on */
		public volatile String insuranceItems = "0000";
		/** the customer's WeChat (微信金融服务): its id once the customer follows the bank, the accounts bound */
		public volatile String weixinId = "";
		public volatile String weixinDebit = "";
		public volatile String weixinCredit = "";
	}

	private final Map<String, Profile> profiles = new LinkedHashMap<String, Profile>();

	SubscriptionData(BankData bank) {
		BankData.Customer zhang = bank.findCustomer("zhangsan");
		Profile p = of(zhang);
		// 张三 has the SMS service on his salary card, monthly, to his own mobile, and its change
		// notice by bank push and SMS for amounts from 100.00
		p.smsSigned = "1";
		p.feeAccount = zhang.accounts.get(0).accNo;
		p.chargeType = "0";
		p.mobiles[0] = zhang.mobile;
		Notice salary = new Notice();
		salary.minAmount = "100.00";
		salary.inFlag = "1";
		salary.outFlag = "1";
		salary.channels = "101";
		salary.mobileFlags = "100";
		p.notices.put(zhang.accounts.get(0).accNo, salary);
		// a second notice mobile, which the salary card's notice also goes to
		p.mobiles[1] = "13800138001";
		salary.mobileFlags = "110";
		// 张三 bought insurance at the bank (its notice not set)
		p.agencyInsurance = true;
		// 张三 follows the bank in WeChat, his salary card bound there
		p.weixinId = "WX" + zhang.userId;
		p.weixinDebit = zhang.accounts.get(0).accNo;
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
}
