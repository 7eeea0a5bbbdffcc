package standin.bank.handlers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Start-up and home-screen codes:
 * TVCONT start-up version check (techniquVersion = the client's technique version): the current
 * version needs no verification (versionType "P", notVerifyVersion "1"), an older one is a test
 * build to be checked again on the next start (versionType "T", notVerifyVersion "0");
 * whiteCustType is the white-list state ("0" not on the list).
 * FDBK01 takes a feedback text (content, at most 500 characters; contact optional) and answers
 * its number; the texts are kept in {@link #feedbacks()}.
 * Home avatar: PP3000 the hash of the customer's stored avatar (ImgMD5, empty for the default one)
 * and the avatar address (SecStr); PP3002 stores an uploaded picture (ImgBase64, ImgMD5), State "0"
 * or "1" for a picture that is not Base64; PP3003 the stored picture; PP3006 goes back to the
 * default avatar.
 * Start-up skin: the 上海分行's skin campaign (this month and the next) reaches the app's CCB_SKIN
 * table through the "sql" of its customers' login reply ({@link #skinCampaign}); the app shows it
 * at its next start.
 */
public class StartHandler extends AreaHandler {

	/** the technique version of the current client build */
	public static final String CURRENT_TECHNIQUE_VERSION = "3.51003";

	private static final List<String> FEEDBACKS = Collections.synchronizedList(new ArrayList<String>());

	public StartHandler() {
		add("TVCONT", false, StartHandler::versionCheck);
		add("FDBK01", false, StartHandler::feedback);
		add("PP3000", true, StartHandler::avatarSign);
		add("PP3002", true, StartHandler::avatarUpload);
		add("PP3003", true, tx -> {
			Map<String, Object> result = Tx.result();
			result.put("ImgBase64", tx.customer().avatar);
			return result;
		});
		add("PP3006", true, tx -> {
			BankData.Customer c = tx.customer();
			c.avatar = "";
			c.avatarMd5 = "";
			Map<String, Object> result = Tx.result();
			result.put("State", "0");
			return result;
		});
	}

	/** the skin campaign's statements for the login reply of customer c (none outside the 上海分行) */
	public static List<String> skinCampaign(BankData.Customer c) {
		List<String> sql = new ArrayList<String>();
		if (c.branchId.startsWith("310")) {
			LocalDate month = LocalDate.now().withDayOfMonth(1);
			DateTimeFormatter day = DateTimeFormatter.BASIC_ISO_DATE;
			sql.add("delete from CCB_SKIN");
			// the numbers go unquoted: the app keeps quoted values encrypted, and reads these as they are
			sql.add("insert into CCB_SKIN (SKINID,SKINNAME,IMAGE,SHOWTIME,SHOW_BEGIN_DATE,SHOW_END_DATE) values (3101,"
					+ "'申城之春','skin/3101.png',3," + month.format(day) + ","
					+ month.plusMonths(2).minusDays(1).format(day) + ")");
		}
		return sql;
	}

	private static Object versionCheck(Tx tx) throws TxError {
		String version = tx.require("techniquVersion", "版本号不能为空");
		boolean current = CURRENT_TECHNIQUE_VERSION.equals(version);
		Map<String, Object> result = Tx.result();
		result.put("versionType", current ? "P" : "T");
		result.put("notVerifyVersion", current ? "1" : "0");
		result.put("whiteCustType", "0");
		return result;
	}

	private static Object feedback(Tx tx) throws TxError {
		String content = tx.require("content", "请输入您的意见").trim();
		if (content.isEmpty()) {
			throw new TxError("SBX501", "请输入您的意见");
		}
		if (content.length() > 500) {
			throw new TxError("SBX502", "意见内容不能超过500字");
		}
		String contact = tx.param("contact", "");
		String line = content + (contact.isEmpty() ? "" : " (" + contact + ")");
		int number;
		synchronized (FEEDBACKS) {
			FEEDBACKS.add(line);
			number = FEEDBACKS.size();
		}
		Map<String, Object> result = Tx.result();
		result.put("feedbackNo", String.format("FB%06d", number));
		return result;
	}

	private static Object avatarSign(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		Map<String, Object> result = Tx.result();
		result.put("ImgMD5", c.avatarMd5);
		result.put("TimeStamp", String.valueOf(System.currentTimeMillis()));
		result.put("SecStr", "/headimg/" + c.custNo);
		return result;
	}

	private static Object avatarUpload(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		String image = tx.require("ImgBase64", "头像不能为空");
		String md5 = tx.require("ImgMD5", "头像摘要不能为空");
		boolean good;
		try {
			good = Base64.getMimeDecoder().decode(image).length > 0;
		} catch (IllegalArgumentException e) {
			good = false;
		}
		if (good) {
			c.avatar = image;
			c.avatarMd5 = md5;
		}
		Map<String, Object> result = Tx.result();
		result.put("State", good ? "0" : "1");
		return result;
	}

	/** the feedback texts received so far, oldest first */
	public static List<String> feedbacks() {
		synchronized (FEEDBACKS) {
			return new ArrayList<String>(FEEDBACKS);
		}
	}
}
