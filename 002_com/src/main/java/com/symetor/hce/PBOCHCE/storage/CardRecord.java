/*
 * Stores payment-card data in the HCE_CARD table of the SQLCipher database held by HceManager, and
 * maps table rows to and from public fields that hold EMV tag values. insertCard decodes a hex TLV
 * string into tag values and replaces any existing row for the same card number. It then writes
 * the card row and one LukRecord together in a single transaction. The readers fill the fields by
 * column position through fromCursor, then parse the stored PDOL into tagMap and pdolLength with
 * parseTlvMap. parseTlvMap returns its length total through the shared static parseOffset. The
 * remaining methods update the sequence counter, the ATC, the status, or one byte of the issuer
 * application data for one card.
 */
package com.symetor.hce.PBOCHCE.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.symetor.hce.PBOCHCE.BaseActivity.HceManager;
import com.symetor.hce.PBOCHCE.model.ApduResponse;
import com.symetor.hce.PBOCHCE.settings.HexUtil;
import com.symetor.hce.PBOCHCE.settings.Logger;
import com.symetor.hce.PBOCHCE.settings.TlvParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class CardRecord {
    public String cardNo;//5A 卡号
    public String isActive;
    public String maCardNo;
    public String cardKind;
    public String expiryDate;//5F24卡有效期
    public String validTime;
    /**
     * Hex text. insertCard stores "0000" and updateAtc replaces it later.
     */
    public String atc;//9F36 应用交易计数器
    public byte[] cvmList;//8E
    public byte[] currencyCode;//9F51交易货币代码
    public byte[] transQualifier;//9F6C
    public byte[] addProcess;//9F68 PBOC附加处理
    /**
     * -1 means unset: toValues then skips STATUS, so the column keeps its table default.
     * insertCard sets it to 0.
     */
    public int status = -1;
    public byte[] aid;//4F
    /**
     * Hex text. insertCard starts it at "0", and incrementSeqCounter writes back four lower-case
     * hex digits.
     */
    public String seqCounter;//SEQ_COUNTER
    public String cardAda;//9F52
    public byte[] fci;//BF0C
    public byte[] productFlag;//9F63
    public byte[] track2;//57 磁道
    public byte[] cardholderName;//5F20 持卡人姓名
    public byte[] panSequenceNumber;//5F34 主账号序列号
    public byte[] pdol;//9F38 处理选项数据对象(终端交易所需参数的tlv数据)
    public byte[] aip;//82 AIP - Application interchange profile
    public byte[] appLabel;//50 APP Lable
    public byte[] issuerAppData;//9F10
    public String issuerCountryCode;//5F28发卡国家代码
    public byte[] altCountryCode;//第二发卡国家代码
    public byte[] availableOfflineAmount;//Available_OffSpendingAmount_9F5D 银行卡脱机可用金额
    public String ctq;//CTQ
    public String accNickName;//卡昵称
    public String accAmount;//金额
    public String englishName;//卡英文名
    public String processId;//流程id
    public byte[] extraData;
    public byte[] cvmLimit;//9F6B
    /**
     * Keyed by upper-cased tag label. Only findByCardNo and listAll fill it; insertCard leaves it
     * null.
     */
    public Map<String, ApduResponse> tagMap;//PDOL 解析结果
    /**
     * Sum of getLength over every parsed PDOL item, copied from parseOffset right after parsing.
     */
    public int pdolLength;//PDOL 各项长度之和

    /**
     * Reads by column index, so it relies on select * returning the HCE_CARD columns in exactly
     * this order. Adding or reordering a table column shifts every later field.
     */
    private static final CardRecord fromCursor(Cursor cursor) {
        CardRecord hceCardModel = new CardRecord();
        hceCardModel.cardNo = cursor.getString(0);
        hceCardModel.isActive = cursor.getString(1);
        hceCardModel.maCardNo = cursor.getString(2);
        hceCardModel.cardKind = cursor.getString(3);
        hceCardModel.expiryDate = cursor.getString(4);
        hceCardModel.atc = cursor.getString(5);
        hceCardModel.aid = cursor.getBlob(6);
        hceCardModel.cvmList = cursor.getBlob(7);
        hceCardModel.status = cursor.getInt(8);
        String paddedString = ("0000" + cursor.getString(9));
        paddedString = paddedString.substring(paddedString.length() - 4);
        hceCardModel.seqCounter = cursor.getString(9);
        hceCardModel.track2 = cursor.getBlob(10);
        hceCardModel.panSequenceNumber = cursor.getBlob(11);
        hceCardModel.ctq = cursor.getString(12);
        hceCardModel.issuerAppData = cursor.getBlob(13);
        hceCardModel.issuerCountryCode = cursor.getString(14);
        hceCardModel.pdol = cursor.getBlob(15);
        hceCardModel.aip = cursor.getBlob(16);
        hceCardModel.appLabel = cursor.getBlob(17);
        hceCardModel.transQualifier = cursor.getBlob(18);
        hceCardModel.addProcess = cursor.getBlob(19);
        hceCardModel.currencyCode = cursor.getBlob(20);
        hceCardModel.cardholderName = cursor.getBlob(21);
        hceCardModel.validTime = cursor.getString(22);
        hceCardModel.cardAda = cursor.getString(23);
        hceCardModel.availableOfflineAmount = cursor.getBlob(24);
        hceCardModel.fci = cursor.getBlob(25);
        hceCardModel.productFlag = cursor.getBlob(26);
        hceCardModel.accNickName = cursor.getString(27);
        hceCardModel.accAmount = cursor.getString(28);
        hceCardModel.englishName = cursor.getString(29);
        hceCardModel.processId = cursor.getString(30);
        hceCardModel.cvmLimit = cursor.getBlob(31);
        // A null or empty 9F6B column falls back to a fixed six-byte value, so records read here
        // always have a non-null cvmLimit.
        if(hceCardModel.cvmLimit==null || hceCardModel.cvmLimit.length==0){
            hceCardModel.cvmLimit =  new byte[]{0x00, 0x00, 0x00, (byte)0x99, (byte)0x99, (byte)0x99};
        }
        return hceCardModel;
    }

    /**
     * Puts only non-null fields, and status only when it is not -1, so an insert leaves the other
     * columns to their table defaults. The capacity of 5 is only an initial size; ContentValues
     * grows past it.
     */
    private static final ContentValues toValues(CardRecord hceCardModel) {
        ContentValues contentValues = new ContentValues(5);
        if (hceCardModel.cardNo != null)
            contentValues.put("CARDNO_5A", hceCardModel.cardNo);
        if (hceCardModel.isActive != null)
            contentValues.put("ISACTIVE", hceCardModel.isActive);
        if (hceCardModel.maCardNo != null)
            contentValues.put("MACARDNO", hceCardModel.maCardNo);
        if (hceCardModel.cardKind != null)
            contentValues.put("CARDKIND", hceCardModel.cardKind);
        if (hceCardModel.expiryDate != null)
            contentValues.put("EXPRDATE_5F24", hceCardModel.expiryDate);
        if (hceCardModel.atc != null)
            contentValues.put("ATC_9F36", hceCardModel.atc);
        if (hceCardModel.aid != null)
            contentValues.put("AID_4F", hceCardModel.aid);
        if (hceCardModel.cvmList != null)
            contentValues.put("CVM_8E", hceCardModel.cvmList);
        if (hceCardModel.status != -1)
            contentValues.put("STATUS", hceCardModel.status);
        if (hceCardModel.seqCounter != null)
            contentValues.put("SEQ_COUNTER", hceCardModel.seqCounter);
        if (hceCardModel.track2 != null)
            contentValues.put("TRACK2_57", hceCardModel.track2);
        if (hceCardModel.panSequenceNumber != null)
            contentValues.put("PSN_5F34", hceCardModel.panSequenceNumber);
        if (hceCardModel.ctq != null)
            contentValues.put("CTQ", hceCardModel.ctq);
        if (hceCardModel.issuerAppData != null)
            contentValues.put("ISSUER_APP_DATA_9F10", hceCardModel.issuerAppData);
        if (hceCardModel.issuerCountryCode != null)
            contentValues.put("ISSUER_COUNTRY_CODE_5F28", hceCardModel.issuerCountryCode);
        if (hceCardModel.pdol != null)
            contentValues.put("PDOL_9F38", hceCardModel.pdol);
        if (hceCardModel.aip != null)
            contentValues.put("AIP_82", hceCardModel.aip);
        if (hceCardModel.appLabel != null)
            contentValues.put("APP_LABLE_50", hceCardModel.appLabel);
        if (hceCardModel.transQualifier != null)
            contentValues.put("Card_Trans_Quali_9F6C", hceCardModel.transQualifier);
        if (hceCardModel.addProcess != null)
            contentValues.put("Card_Add_Process_9F68", hceCardModel.addProcess);
        if (hceCardModel.currencyCode != null)
            contentValues.put("APP_Currency_Code_9F51", hceCardModel.currencyCode);
        if (hceCardModel.cardholderName != null)
            contentValues.put("CardHolder_Name_5F20", hceCardModel.cardholderName);
        if (hceCardModel.validTime != null)
            contentValues.put("CardValidTime_5F25", hceCardModel.validTime);
        if (hceCardModel.cardAda != null)
            contentValues.put("Card_ADA_9F52", hceCardModel.cardAda);
        if (hceCardModel.availableOfflineAmount != null)
            contentValues.put("Available_OffSpendingAmount_9F5D", hceCardModel.availableOfflineAmount);
        if (hceCardModel.fci != null)
            contentValues.put("FCI_BF0C", hceCardModel.fci);
        if (hceCardModel.productFlag != null)
            contentValues.put("Product_Flag_9F63", hceCardModel.productFlag);
        if (hceCardModel.accNickName != null)
            contentValues.put("Acc_NickName", hceCardModel.accNickName);
        if (hceCardModel.accAmount != null)
            contentValues.put("Acc_Amount", hceCardModel.accAmount);
        if (hceCardModel.englishName != null)
            contentValues.put("ENGLISH_NAME", hceCardModel.englishName);
        if (hceCardModel.processId != null)
            contentValues.put("processId", hceCardModel.processId);
        if (hceCardModel.cvmLimit != null)
            contentValues.put("CVM_Limit_9F6B", hceCardModel.cvmLimit);
        return contentValues;
    }

    /**
     * Returns null when no row matches; otherwise it returns the first matching row with its PDOL
     * parsed. pdolLength has to be copied straight after parseTlvMap, because the next parse
     * overwrites parseOffset.
     */
    public static final CardRecord findByCardNo(Context context, String str) {
        SQLiteDatabase sQLiteDatabase = HceManager.instance.getPaymentInfoStore().database;
        Cursor rawQuery = sQLiteDatabase.rawQuery("select * from HCE_CARD where CARDNO_5A=?", new String[]{str});
        CardRecord fromCursor = null;
        if (rawQuery.moveToNext()) {
            fromCursor = fromCursor(rawQuery);
            fromCursor.tagMap = parseTlvMap(fromCursor.pdol);
            fromCursor.pdolLength = parseOffset;
        }
        rawQuery.close();
        return fromCursor;
    }

    /**
     * Shared by all calls: parseTlvMap resets it and adds to it, and callers copy it into
     * pdolLength immediately afterwards.
     */
    private static int parseOffset = 0;

    /**
     * Builds a map from tag label to parsed item. If a label repeats, the map keeps the last item,
     * but every item's length still adds to parseOffset. Any exception is swallowed, and the
     * entries gathered before it are returned.
     */
    public static Map<String, ApduResponse> parseTlvMap(byte[] pdol) {
        Map<String, ApduResponse> tlvMap = new HashMap<String, ApduResponse>();
        try {
            List<ApduResponse> list = TlvParser.parseTlvWithOffsets(pdol);
            parseOffset = 0;
            for (int i = 0; i < list.size(); i++) {
                ApduResponse apduResponse = list.get(i);
                // Locale.ENGLISH upper-casing puts "9f38" and "9F38" on the same key whatever the
                // device locale is.
                tlvMap.put(apduResponse.getLabel().toUpperCase(Locale.ENGLISH), list.get(i));
                parseOffset += apduResponse.getLength();
            }
        } catch (Exception e) {

        }
        return tlvMap;
    }

    /**
     * Reads every card row and parses each PDOL the same way findByCardNo does. Returns an empty
     * list when the table has no rows.
     */
    public final static List<CardRecord> listAll(Context context) {
        SQLiteDatabase sQLiteDatabase = HceManager.instance.getPaymentInfoStore().database;
        List<CardRecord> arrayList = new ArrayList<CardRecord>();
        Cursor rawQuery = sQLiteDatabase.rawQuery("select * from HCE_CARD", null);
        while (rawQuery.moveToNext()) {
            CardRecord fromCursor = fromCursor(rawQuery);
            fromCursor.tagMap = parseTlvMap(fromCursor.pdol);
            fromCursor.pdolLength = parseOffset;
            arrayList.add(fromCursor);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * True when at least one row has this card number. String.valueOf turns a null cardNo into the
     * text "null" rather than binding SQL NULL.
     */
    public final static boolean exists(Context context, String cardNo) {
        SQLiteDatabase sQLiteDatabase = HceManager.instance.getPaymentInfoStore().database;
        Cursor rawQuery = sQLiteDatabase.rawQuery("select CARDNO_5A from HCE_CARD where CARDNO_5A=?", new String[]{String.valueOf(cardNo)});
        boolean moveToNext = rawQuery.moveToNext();
        rawQuery.close();
        return moveToNext;
    }

    /**
     * Same check, but CARDKIND must also match.
     */
    public final static boolean exists(Context context, String cardNo, String cardKind) {
        SQLiteDatabase sQLiteDatabase = HceManager.instance.getPaymentInfoStore().database;
        Cursor rawQuery = sQLiteDatabase.rawQuery("select CARDNO_5A from HCE_CARD where CARDNO_5A=? and CARDKIND=?", new String[]{String.valueOf(cardNo), cardKind});
        boolean moveToNext = rawQuery.moveToNext();
        rawQuery.close();
        return moveToNext;
    }

    /**
     * Deletes the card row and its LUK rows in one transaction on the same database, and also
     * calls TransVerifyLog.deleteByPan. If a step throws, setTransactionSuccessful is skipped,
     * endTransaction rolls back and the exception reaches the caller. Otherwise it returns true
     * whether or not a row existed.
     */
    public static final boolean deleteCard(Context context, String str) {
        SQLiteDatabase sQLiteDatabase = HceManager.instance.getPaymentInfoStore().database;
        sQLiteDatabase.beginTransaction();
        try {
            sQLiteDatabase.delete("HCE_CARD", "CARDNO_5A=?", new String[]{String.valueOf(str)});
            LukRecord.deleteByCardNo(context, str);
            TransVerifyLog.deleteByPan(context, str);
            sQLiteDatabase.setTransactionSuccessful();
        } finally {
            sQLiteDatabase.endTransaction();
        }
        return true;
    }

    /**
     * Decodes large_field_55 as hex TLV and stores a new card with fixed starting values. Every
     * tag read below is required except 5F25. A missing tag, a parse error or a failed insert
     * makes it return false instead of throwing.
     */
    public final static boolean insertCard(Context context, String large_field_55,
                                           String currentAtc, String maCardNo, String cardKind, String processId) {
        SQLiteDatabase sQLiteDatabase;
        String cvmlimit;

        try {
            sQLiteDatabase = HceManager.instance.getPaymentInfoStore().database;
            List<ApduResponse> arrayList = TlvParser.parseTlv(HexUtil.hexToBytes(large_field_55));
            // Labels are used as the parser returns them, with no upper-casing, so the lookups
            // below must match their case exactly.
            Map<String, ApduResponse> hashMap = new HashMap(arrayList.size());
            for (ApduResponse aRTlv : arrayList) {
                hashMap.put(aRTlv.getLabel(), aRTlv);
            }
            String track2 = getTagValue(hashMap, "57");
            String cardHolder = getTagValue(hashMap, "5F20");
            String expiryDate = getTagValue(hashMap, "5F24");
            // 5F25 is optional; without it validTime takes the expiry date's value.
            String validTime = hashMap.containsKey("5F25") ? getTagValue(hashMap, "5F25") : expiryDate;
            // Removes every F from the card number hex, for example "1234567890123456789F" becomes
            // "1234567890123456789". bytesToHex emits upper case, so this catches the padding
            // nibble.
            String cardNo = getTagValue(hashMap, "5A").replace("F", "");
            // 格式: 卡号#ATC#LUK#LUK分散参数#有效期
            String lukAtcOfDate = cardNo + "#" + currentAtc;
            String cvmList = getTagValue(hashMap, "8E");
            String PSN = getTagValue(hashMap, "5F34");
            String countryCode = getTagValue(hashMap, "5F28");
            String appCurrencyCode = getTagValue(hashMap, "9F51");
            String ADA = getTagValue(hashMap, "9F52");
            String transQulifier = getTagValue(hashMap, "9F6C");
            String addProcess = getTagValue(hashMap, "9F68");
            String availableOfflineAmount = getTagValue(hashMap, "9F5D");
            String aid = getTagValue(hashMap, "4F");
            String aip = getTagValue(hashMap, "82");
            String appLabel = getTagValue(hashMap, "50");
            String issuerAppData = getTagValue(hashMap, "9F10");
            String pdol = getTagValue(hashMap, "9F38");
            cvmlimit = getTagValue(hashMap, "9F6B");
            Logger.print("9F6B tag Value is " + cvmlimit);
            // Replacement step: an existing row for this number is removed through deleteCard.
            // deleteCard commits in its own transaction, separate from the insert transaction
            // below.
            if (exists(context, cardNo)) {
                deleteCard(context, cardNo);
            }
            CardRecord hceCardModel = new CardRecord();
            hceCardModel.track2 = HexUtil.hexToBytes(track2);
            hceCardModel.cardholderName = HexUtil.hexToBytes(cardHolder);
            hceCardModel.expiryDate = expiryDate;
            hceCardModel.validTime = validTime;
            hceCardModel.cardNo = cardNo;
            hceCardModel.cvmList = HexUtil.hexToBytes(cvmList);
            hceCardModel.panSequenceNumber = HexUtil.hexToBytes(PSN);
            hceCardModel.issuerCountryCode = countryCode;
            hceCardModel.currencyCode = HexUtil.hexToBytes(appCurrencyCode);
            hceCardModel.cardAda = ADA;
            hceCardModel.transQualifier = HexUtil.hexToBytes(transQulifier);
            hceCardModel.addProcess = HexUtil.hexToBytes(addProcess);
            hceCardModel.availableOfflineAmount = HexUtil.hexToBytes(availableOfflineAmount);
            hceCardModel.aid = HexUtil.hexToBytes(aid);
            hceCardModel.aip = HexUtil.hexToBytes(aip);
            hceCardModel.appLabel = HexUtil.hexToBytes(appLabel);
            hceCardModel.issuerAppData = HexUtil.hexToBytes(issuerAppData);
            hceCardModel.pdol = HexUtil.hexToBytes(pdol);
            hceCardModel.cvmLimit = HexUtil.hexToBytes(cvmlimit);
            // Starting values for a new card: active flag "1", status 0, sequence counter "0", ATC
            // "0000" and account amount "5000".
            hceCardModel.isActive = "1";
            hceCardModel.maCardNo = maCardNo;
            hceCardModel.cardKind = cardKind;
            hceCardModel.status = 0;
            hceCardModel.seqCounter = "0";
            hceCardModel.ctq = "0";
            hceCardModel.atc = "0000";
            hceCardModel.accAmount = "5000";
            hceCardModel.processId = processId;
            // The split needs five #-separated parts: card number, ATC, LUK hex, dispersion
            // parameter and expiry. currentAtc must therefore carry the last four parts itself.
            // With fewer parts the array index throws, and the outer catch returns false.
            String[] split = lukAtcOfDate.split("#");
            LukRecord hce_luk_model = new LukRecord();
            hce_luk_model.cardNo = split[0];
            hce_luk_model.atc = split[1];
            hce_luk_model.luk = HexUtil.hexToBytes(split[2]);
            hce_luk_model.lukDispersionParam = split[3];
            hce_luk_model.expiryDate = split[4];
            // The card row and the LUK row go through the same database. Returning false before
            // setTransactionSuccessful makes endTransaction in finally roll both back.
            sQLiteDatabase.beginTransaction();
            try {
                long insert = sQLiteDatabase.insert("HCE_CARD", null, CardRecord.toValues(hceCardModel));
                boolean insert2 = LukRecord.insert2(context, hce_luk_model);
                if (insert == -1 || !insert2) {
                    return false;
                }
                sQLiteDatabase.setTransactionSuccessful();
                return true;
            } finally {
                sQLiteDatabase.endTransaction();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads SEQ_COUNTER as hex, adds one and writes back four lower-case hex digits. Returns false
     * when the card is missing, the stored value is not hex, or no row is updated.
     */
    public final static boolean incrementSeqCounter(Context context, String cardNo) {
        SQLiteStatement compileStatement = null;
        SQLiteDatabase sQLiteDatabase = HceManager.instance.getPaymentInfoStore().database;
        String str = null;
        Cursor rawQuery = null;
        try {
            rawQuery = sQLiteDatabase.rawQuery("select SEQ_COUNTER from HCE_CARD where CARDNO_5A=?", new String[]{String.valueOf(cardNo)});
            if (rawQuery.moveToNext()) {
                // For example "0009" gives 10, then "a", then "0000a", then "000a". "ffff" gives
                // "10000", whose last four digits are "0000", so the counter wraps after four
                // digits.
                String paddedString = "0000" + Integer.toHexString(Integer.parseInt(rawQuery.getString(0), 16) + 1);
                str = paddedString.substring(paddedString.length() - 4);
            }
            if (rawQuery != null) {
                rawQuery.close();
            }
            if (str != null) {
                long j;
                try {
                    compileStatement = sQLiteDatabase.compileStatement("update HCE_CARD set SEQ_COUNTER='" + str + "' where CARDNO_5A=?");
                    compileStatement.bindString(1, String.valueOf(cardNo));
                    j = (long) compileStatement.executeUpdateDelete();
                } finally {
                    if (compileStatement != null) {
                        compileStatement.close();
                    }
                }
                if (j == 0) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            if (rawQuery != null) {
                rawQuery.close();
            }
        } catch (Throwable th) {
            if (rawQuery != null) {
                rawQuery.close();
            }
            throw th;
        }
        return false;
    }

    /**
     * Returns true whenever execSQL does not throw, even if no row has this card number, because
     * execSQL reports no row count.
     */
    public final static boolean updateAtc(Context context, String cardNo, String atc) {
        SQLiteDatabase sQLiteDatabase = HceManager.instance.getPaymentInfoStore().database;
        try {
            sQLiteDatabase.execSQL("update HCE_CARD set ATC_9F36=? where CARDNO_5A=?", new Object[]{String.valueOf(atc), String.valueOf(cardNo)});
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The int status is written into the SQL text and the card number is bound. As in updateAtc,
     * true only means no exception occurred.
     */
    public static final boolean updateStatus(Context context, String cardNo, int i) {
        SQLiteDatabase sQLiteDatabase = HceManager.instance.getPaymentInfoStore().database;
        try {
            sQLiteDatabase.execSQL("update HCE_CARD set STATUS='" + i + "' where CARDNO_5A=?", new Object[]{String.valueOf(cardNo)});
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Overwrites byte index 1 of the stored 9F10 blob with the value of a two-character hex
     * string; for example "3C" sets blob[1] to 0x3C. Returns false for null or wrong-length input,
     * a missing card, a blob shorter than two bytes, or no updated row.
     */
    public final static boolean updateIssuerAppData(Context context, String cardNo, String offlineAmountHexString) {
        SQLiteStatement compileStatement = null;
        SQLiteDatabase sQLiteDatabase = HceManager.instance.getPaymentInfoStore().database;
        if (offlineAmountHexString == null) {
            return false;
        }
        if (offlineAmountHexString.length() != 2) {
            return false;
        }
        Cursor rawQuery = sQLiteDatabase.rawQuery("select ISSUER_APP_DATA_9F10 from HCE_CARD where CARDNO_5A=?", new String[]{String.valueOf(cardNo)});
        byte[] blob = null;
        if (rawQuery.moveToNext()) {
            blob = rawQuery.getBlob(0);
        }
        rawQuery.close();
        if (blob == null || blob.length < 2) {
            return false;
        }
        byte[] ArrayList = blob;
        // Parsing happens before the try, so a non-hex pair such as "ZZ" throws
        // NumberFormatException to the caller.
        ArrayList[1] = (byte) Integer.parseInt(offlineAmountHexString, 16);
        boolean z = false;
        long j;
        try {
            compileStatement = sQLiteDatabase.compileStatement("update HCE_CARD set ISSUER_APP_DATA_9F10=? where CARDNO_5A=?");
            compileStatement.bindBlob(1, ArrayList);
            compileStatement.bindString(2, String.valueOf(cardNo));
            j = (long) compileStatement.executeUpdateDelete();
            if (j != 0) {
                z = true;
            }
            return z;
        } catch (Exception e) {
            return false;
        } finally {
            compileStatement.close();
        }
    }

    /**
     * Emits two upper-case digits per byte, for example {0x5A, 0x0F} becomes "5A0F". An empty
     * array gives an empty string and null gives null.
     */
    private static String bytesToHex(byte[] bArr) {
        if (bArr == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bArr) {
            stringBuilder.append(String.format("%02X", b));
        }
        return stringBuilder.toString();
    }

    /**
     * Looks up the exact label and returns its payload as hex. A missing tag or a null payload
     * throws, which insertCard turns into a false result.
     */
    private static String getTagValue(Map<String, ApduResponse> map, String str) throws Exception {
        byte[] value = null;
        ApduResponse aRTlv = map.get(str);
        if (aRTlv != null) {
            value = aRTlv.getPayload();
        }
        if (value != null) {
            return bytesToHex(value);
        }

        throw new Exception("tag" + str + "为空");
    }
}
