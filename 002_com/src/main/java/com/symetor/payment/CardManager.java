/*
 * Keeps one shared PbocBsp card instance and answers card questions from the in-memory card
 * caches: which card is current, which cache key and label belong to an aid, and which cards go
 * into a payment-method list. The list builders walk primaryCache, optionally add nicknames from
 * the card database, and filter by substrings of the map key. They then move one card to the front
 * and reset the SDK. readCard and queryCardSdInfo turn an aid into its cache key before driving
 * the card. Lookups scan keys in HashMap order and take the first match, so with duplicate aids
 * the entry picked depends on iteration order.
 */
package com.symetor.payment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.symetor.app.AppContext;
import com.symetor.cache.CardListCache;
import com.symetor.helper.AmountFormat;
import com.symetor.hce.PBOCHCE.settings.SecurePrefs;
import com.symetor.mobilepay.database.CardDatabase;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBsp;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBspFactory;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocConfig;
import com.symetor.mobilepay.dependent.common.CardInfo;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.model.AccountInfo;

import CCB.NETBANK.SAFE.SafeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CardManager {
	/**
	 * Shared card SDK handle used by the card calls in this class; it stays null unless the static
	 * block below creates it.
	 */
	static PbocBsp currentCard = null;
	/**
	 * Cache-map key of the card the SDK reported at class load; collectAccounts uses it to mark
	 * the current card, and nothing in this class updates it afterwards.
	 */
	public static String currentCardLabel=null;
    static {
        // Runs once, when CardManager is first used, so cardReaderEnabled must already be true by
        // then; turning the flag on later never creates the card instance.
        if( PaymentSettings.cardReaderEnabled ){
            PbocConfig config = new PbocConfig(0);
            currentCard = PbocBspFactory.create(config);
            currentCardLabel = PaymentSettings.getCachedCardAid(currentCard);

        }
    }

	/**
	 * 获得当前卡的aid
	 */
	public static String getSelectedAid() {
		// The cached value is a cache-map key; it is matched against primaryCache keys to pick
		// that entry's aid, and with no matching key the method returns the empty string.
		String label = PaymentSettings.getCachedCardAid(currentCard);
		HashMap<String, CardEntry> map = CardListCache.primaryCache;
		String temp = "";
		Iterator<String> iter = map.keySet().iterator();
		while(iter.hasNext()){
			String key = iter.next();
			if(label.equals(key)){
				temp=map.get(key).aid;
				return temp;
			}
			
		}
        return "";
    }
	
	/**
	 * 设置当前卡的aid
	 * @param aid
	 */
	public static void setSelectedAid(String aid) {
        // Saved under the same key that moveCurrentToFront reads, so the next list built by
        // fillAccountList puts this card first.
        SecurePrefs.putSecureString(AppContext.appContext, PaymentSettings.recentCardKey, aid);
	}

	/**
	 * 通过map获得卡的标签和aid，并将aid存入List中，以供支付方式Activity使用
	 * @param list
	 * @param type   1：芯片借记卡 ， 2：电子现金 ， 3：全部
	 */
    public static void fillAccountList(Activity act, ArrayList<String> list, String type, SafeManager safeManager, boolean flag) {
        // Returns before opening the database or resetting the SDK when the cache is null or
        // empty, leaving the list untouched.
        HashMap<String, CardEntry> map = CardListCache.primaryCache;
        if(map==null || map.size()==0){
        	return;
        }
        CardDatabase cardDb = new CardDatabase(act, safeManager);
		for (Map.Entry<String, CardEntry> entry : map.entrySet()) {
			CardEntry cardEntry = entry.getValue();
			if (cardEntry != null) {
				// Each card is shown as its formatted aid; when flag is set, its decrypted
				// nickname is appended in brackets if one is stored and non-empty.
				String	cardNo =AmountFormat.formatCardNumber(cardEntry.aid);
				if(flag){
					Cursor cursor = null;
					try {
						// The database lookup uses the aid with spaces removed; a failing query or
						// decrypt is only printed, and the card is still added without a nickname.
						cursor = cardDb.queryCard(cardEntry.aid.replaceAll(" ", ""));
						if (cursor != null && cursor.moveToNext()) {
							String nickName = cardDb.decryptValue(cursor.getString(cursor.getColumnIndex("nickname")));
							if(!"".equals(nickName)){
								cardNo += "("+nickName+")";
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				String key = entry.getKey();
				if (list != null) {
					// The filter reads the cache key: type 2 keeps keys containing 010102, type 1
					// keeps keys containing 010101, type 3 keeps all, and any other type adds
					// nothing.
					if ("2".equals(type) && key.contains("010102")) {
						list.add(cardNo);
					} else if ("1".equals(type) && key.contains("010101")) {
						list.add(cardNo);
					}else if("3".equals(type)){
						 list.add(cardNo);
					}
				}
			}
		}
        cardDb.close();
        // HashMap order leaves the rest of the list unordered; only the recently chosen card is
        // pinned to index 0.
        moveCurrentToFront(list) ;
		try {
			// The SDK is reset after the list is built; a failure there is printed and ignored.
			currentCard.resetSdk();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public static void moveCurrentToFront(ArrayList<String> list) {
        // Reads the aid saved by setSelectedAid; with none saved, the list order is left as built.
        String selectedAid = SecurePrefs.getSecureString(AppContext.appContext, PaymentSettings.recentCardKey, "");
        if (selectedAid == null || selectedAid.length() <= 0) {
			return;
		}
        // Items are display strings, so each one is compared with its spaces removed and by
        // containment, e.g. saved 62170000 matches item "6217 0000(Pay)" because that strips to
        // "62170000(Pay)".
        for (String aid : list) {
			if(aid.replaceAll(" ", "").contains(selectedAid)){
				selectedAid = aid;
				break;
			}
		}
        // The matched display string is moved to index 0; if no item matched, remove is tried with
        // the raw saved aid, and the order changes only when the list holds exactly that string.
        if (list.remove(selectedAid)) {
			list.add(0, selectedAid);
		}
    }

	/**
	 * 通过map获得卡的标签和aid，并将aid存入List中，以供支付方式Activity使用
	 * @param list
	 * @param type   1：芯片借记卡 ， 2：电子现金 ， 3：全部
	 */
	public static void fillAccountListSorted(Activity act, ArrayList<String> list, String type, SafeManager safeManager, boolean flag) {
		// Builds the same list as fillAccountList; the front item is the card whose key the SDK
		// reports as current, not the one saved in preferences.
		HashMap<String, CardEntry> map = CardListCache.primaryCache;
		if(map==null || map.size()==0){
			return;
		}
		CardDatabase cardDb = new CardDatabase(act, safeManager);
		for (Map.Entry<String, CardEntry> entry : map.entrySet()) {
			CardEntry cardEntry = entry.getValue();
			if (cardEntry != null) {
				String	cardNo =AmountFormat.formatCardNumber(cardEntry.aid);
				if(flag){
					Cursor cursor = null;
					try {
						cursor = cardDb.queryCard(cardEntry.aid.replaceAll(" ", ""));
						if (cursor != null && cursor.moveToNext()) {
							String nickName = cardDb.decryptValue(cursor.getString(cursor.getColumnIndex("nickname")));
							if(!"".equals(nickName)){
								cardNo += "("+nickName+")";
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				String key = entry.getKey();
				if (list != null) {
					if ("2".equals(type) && key.contains("010102")) {
						list.add(cardNo);
					} else if ("1".equals(type) && key.contains("010101")) {
						list.add(cardNo);
					}else if("3".equals(type)){
						list.add(cardNo);
					}
				}
			}
		}
		cardDb.close();
		// 移动至当前卡
		moveCardToFront(list);
		try {
			currentCard.resetSdk();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将当前卡片显示在卡片列表最上方
	 */
	private static void moveCardToFront(ArrayList<String> list) {
		// The current card's cache key comes from the cached value in PaymentSettings and is
		// turned into its aid through primaryCache.
		String label = PaymentSettings.getCachedCardAid(currentCard);;
		String selectedAid = "";
		HashMap<String, CardEntry> map = CardListCache.primaryCache;
		Iterator<String> iter = map.keySet().iterator();
		while(iter.hasNext()){
			String key = iter.next();
			if(label.equals(key)){
				selectedAid=map.get(key).aid;
				break;
			}
			
		}

		// If the key was not found, selectedAid stays empty, every item contains the empty string,
		// and the first item is removed and put back at index 0, so the order does not change.
		for (String aid : list) {
			if(aid.replaceAll(" ", "").contains(selectedAid)){
				selectedAid = aid;
				break;
			}
		}
		if (list.remove(selectedAid)) {
			list.add(0, selectedAid);
		}
	}
	/**
	 * 获得卡片对应的AID
	 */
	public static String getLabelForAid(String aid){
		// Returns the cache key, not the label, of the entry whose aid equals the given one;
		// readCard passes this key to the SDK as its aid argument.
		Iterator<String> iter = null;
		HashMap<String, CardEntry> map  = CardListCache.primaryCache;
		String vdLabel = "";
		String vvLabel = "";
		
		iter = map.keySet().iterator();
		while(iter.hasNext()){
			String key = iter.next();
			if(aid.equals(map.get(key).aid)){
				vdLabel=key;
				break;
			}
		}
		
		// Starting from the primary result lets it stand when secondaryCache has no match; a
		// secondaryCache match overrides it, and with no match anywhere the result is empty.
		vvLabel = vdLabel;
        map  = CardListCache.secondaryCache;
        iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			if (aid.equals(map.get(key).aid)) {
				vvLabel = key;
				break;
			}
		}
		Logger.logInfo("AID为： "+vvLabel);
        return vvLabel;
	}
	/**
	 * 根据map中的内容返回aid对应的标签
	 */
	public static String getLabelForAidOrEmpty(String aid){
		Iterator<String> iter = null;
		HashMap<String, CardEntry> map  = CardListCache.primaryCache;
		// Returns the entry's label field, which saveNickname overwrites; as in getLabelForAid, a
		// secondaryCache match replaces a primary one and no match gives the empty string.
		String label = "";
		
		iter = map.keySet().iterator();
		while(iter.hasNext()){
			String key = iter.next();
			if(aid.equals(map.get(key).aid)){
				label=map.get(key).label;
				break;
			}
		}
		
        map  = CardListCache.secondaryCache;
        iter = map.keySet().iterator();
		while(iter.hasNext()){
			String key = iter.next();
			if(aid.equals(map.get(key).aid)){
				label=map.get(key).label;
				break;
			}
		
		}
		return label;
	}
	/**
	 * 读卡
	 * @param aid
	 * @param amount
	 * @param transTime  交易日期时间
	 * @return CardInfo
	 */
	public static CardInfo readCard(Context act,  String aid, String amount, String transTime) {
            // Clearing the previous result first means the CardInfo returned below holds only what
            // this transaction sets.
            currentCard.cardInfo = new CardInfo();

			String selectedLabel = getLabelForAidOrEmpty(aid); // 卡标签
			String aidStr = getLabelForAid(aid);// aid

			// An all-zero amount is sent as is; any other amount is formatted, stripped of dots
			// and commas and left-padded with zeros to 12 digits, e.g. a formatted 1,234.50
			// becomes 123450 and then 000000123450, while a value already 12 or more digits long
			// gets no padding.
			if(!"000000000000".equals(amount)){
				String tmpAmount = AmountFormat.formatAmount(amount);
				tmpAmount = tmpAmount.replaceAll("\\.", "").replaceAll(",", "");
				StringBuilder amountBuilder = new StringBuilder();
				for (int i = 0; i < (12 - tmpAmount.length()); i++) {
					amountBuilder.append("0");
				}
				amount = amountBuilder.append(tmpAmount).toString();
			}

			Logger.logInfo("开始交易");
            // A failure to write the key and amount is only logged, and preProcess still runs.
            try {
                currentCard.writeData(aidStr, 0, amount);
            } catch (Exception e) {
                Logger.logInfo(e.toString());
            }
            currentCard.preProcess(amount,transTime);
            CardInfo cardInfo = currentCard.cardInfo;

			// The returned CardInfo gets the display label and is bound to the cache key, not the
			// raw aid.
			if (cardInfo != null) {
				cardInfo.label = selectedLabel;
				CardInfo.bindAid(aidStr, cardInfo);
			}
			return cardInfo;
	}


	/**
	 * 查询卡片信息
	 */
    public static String queryCardSdInfo(Context act,  String aid) {
        Iterator<String> mapKey = null;
        // Finds the primaryCache key for the aid, which stays empty when none matches, has the SDK
        // query with it, then returns the SDK's SD information string.
        HashMap<String, CardEntry> map  = CardListCache.primaryCache;
        String str= "";
        String label= "";

        mapKey = map.keySet().iterator();
        while(mapKey.hasNext()){
            String key = mapKey.next();
            if(aid.equals(map.get(key).aid)){
                str = key;
                label=map.get(key).label;
                break;
            }
        }
		currentCard.queryTlv(str);
        return currentCard.getSdInfo();
    }
	
	/**
	 * 读取账户中的卡信息
	 */
	public static ArrayList<AccountInfo> getAccounts(String type, Context act) {
		// Primary entries come first with selected true, then secondary entries with selected
		// false, and both pass the same type filter.
		ArrayList<AccountInfo> list = new ArrayList<AccountInfo>();
		HashMap<String, CardEntry> map = CardListCache.primaryCache;
		collectAccounts(map, type, list, true, act);
		map = CardListCache.secondaryCache;
		collectAccounts(map, type, list, false, act);
		return list;
	}
	/**
	 * 遍历数据并找出对应的标签添加至list中
	 */
	private static void collectAccounts(HashMap<String, CardEntry> map, String type,
			ArrayList<AccountInfo>  list, boolean selected, Context act) {
		// Each call opens and closes its own database, so getAccounts does this twice.
		CardDatabase cardDb = new CardDatabase(act,new SafeManager(act));
		Iterator<String> mapKey = null;
		HashMap<String, CardEntry> vvmap  = CardListCache.primaryCache;

		String label = "";
		String key ="";

		// The current card's aid is found through currentCardLabel, the key captured at class
		// load, and stays empty when that key is not in primaryCache.
		mapKey = vvmap.keySet().iterator();
		while(mapKey.hasNext()){
			String tmpKey = mapKey.next();
			if(currentCardLabel.equals(tmpKey)){
				label=vvmap.get(tmpKey).aid;
				break;
			}
		}

        for (Map.Entry<String, CardEntry> entry : map.entrySet()) {
			CardEntry cardEntry = entry.getValue();

			if (cardEntry != null) {
				key = entry.getKey();
				if (list != null) {
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.setCurrencyName(cardEntry.aid);
					accountInfo.setSelected(selected);
					Cursor cursor = null;
					try {
						// 查询卡备注名称
						cursor = cardDb.queryCard(cardEntry.aid);
						// The stored nickname is placed in the card number field of the account.
						if (cursor != null && cursor.moveToNext()) {
							String nickName = cardDb.decryptValue(cursor.getString(cursor.getColumnIndex("nickname")));
							accountInfo.setCardNo(nickName);
						}
						// Count marks the current card: 1 when this aid matches the current aid
						// with spaces removed, 0 otherwise; if the query throws, count is never
						// set.
						if(label.replaceAll(" ", "").equals(accountInfo.getCurrencyName().replaceAll(" ", ""))) {
							accountInfo.setCount(1);
						} else {
							accountInfo.setCount(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
					// The account type code comes from the key, tested in this order: 010102 gives
					// 2, 010101 gives 1, 010106 gives 6, and anything else gives 0.
					if(key.contains("010102")) {
						accountInfo.setAccountNo("2");// 电子现金账户
					}else if(key.contains("010101")){
						accountInfo.setAccountNo("1");// 借记卡
					}else if(key.contains("010106")){
						accountInfo.setAccountNo("6");
					}else {
						accountInfo.setAccountNo("0");
					}
					// Type 3 keeps every entry, including those coded 0; the other types keep only
					// keys with their code, and an unknown type keeps nothing.
					if ("2".equals(type) && key.contains("010102")) {
						list.add(accountInfo);
					} else if ("1".equals(type) && key.contains("010101")) {
						list.add(accountInfo);
					} else if("6".equals(type) && key.contains("010106")){
						list.add(accountInfo);
					} else if ("3".equals(type))  {//不判断类型
						list.add(accountInfo);
					}
				}
			}
		}

        cardDb.close();
	}
	/**
	 * 保存卡片的机构号
	 */
	public static void saveBranchNo(Context act, String cardNo, String branchNo) {
		CardDatabase cardDb = new CardDatabase(act, new SafeManager(act));
		cardDb.saveBranchId(cardNo, branchNo);
		cardDb.close();
	}

	/**
	 * 保存刷卡的卡备注名称到内存Map和数据库
	 */
	public static void saveNickname(Context act,String aid,String nickName){
		Iterator<String> mapKey = null;
		// Only the first primaryCache entry with this aid is updated, both its in-memory label and
		// its database row; when no entry matches, nothing is saved, and secondaryCache is never
		// changed.
		HashMap<String, CardEntry> vvmap  = CardListCache.primaryCache;
        CardDatabase cardDb = new CardDatabase();

		mapKey = vvmap.keySet().iterator();
		while(mapKey.hasNext()){
			String tmpKey = mapKey.next();
			if(aid.equals(vvmap.get(tmpKey).aid)){
				vvmap.get(tmpKey).label = nickName;
                cardDb.saveNickname(aid, nickName);
				break;
			}
		}
		cardDb.close();
	}

    public static boolean hasDebitCard() {
        // Unlike the list builders, this tests the entry's type field rather than the map key for
        // 010101.
        if (!PaymentSettings.cardReaderEnabled) {
            return false;
        }
        if (CardListCache.primaryCache == null || CardListCache.primaryCache.size() == 0) {
			return false;
		}
        String key;
        Iterator<String> iter = CardListCache.primaryCache.keySet().iterator();
        while (iter.hasNext()) {
			key = iter.next();
			if (CardListCache.primaryCache.get(key).type.contains("010101")) {
				return true;
			}
		}
        return false;
    }
}
