/*
 * Keeps per-card key records in the HCE_LUK_LIST table of the same database CardRecord uses. Each
 * key is XOR-masked byte by byte when written and unmasked when read. Records arrive one at a time
 * from CardRecord.insertCard, or from BankCard lists in a batch transaction that schedules
 * UpdateKeyService when it succeeds. hasValidLuk and findByAtc compare ATCs by hex value, and
 * markUsed sets Usage_Flag so unused keys can be counted. EX_DATE strings in yyMMddHH form drive
 * both the validity check and the refill decision.
 */
package com.symetor.hce.PBOCHCE.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.symetor.hce.PBOCHCE.BaseActivity.HceManager;
import com.symetor.hce.PBOCHCE.model.BankCard;
import com.symetor.hce.PBOCHCE.service.UpdateKeyService;
import com.symetor.hce.apdu.HexUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * - 保存和管理LUK及其相关信息
 * luk list
 */
public class LukRecord {
    /**
     * Row _id. fromLukItem sets 0 and toValues never writes it, so the table assigns the value.
     */
    public int id;
    public String cardNo;//卡号
    /**
     * Hex text, compared by numeric value, so "0A" and "a" are equal.
     */
    public String atc;
    /**
     * Held unmasked in memory; the LUK column stores the xorBytes result.
     */
    public byte[] luk;
    public String lukDispersionParam;
    /**
     * yyMMddHH text, parsed by hasValidLuk, hasEnoughLuk and getLatestExpiry.
     */
    public String expiryDate;

    @Override
    public String toString() {
        // luk prints as the array's identity string, not its bytes.
        return "HCE_LUKModel [_id=" + id + ", HCE_CARD_NUM=" + cardNo + ", ATC=" + atc + ", LUK=" + luk + ", LUK_DISPERSION_PARAM=" + lukDispersionParam + ", EX_DATE=" + expiryDate + "]";
    }


    /**
     * Maps the BankCard getters as follows: alias to cardNo, holder to atc, hex-decoded number to
     * luk, issuer to lukDispersionParam, and createTime as text to expiryDate.
     */
    public final static LukRecord fromLukItem(BankCard keyModel) {
        LukRecord lukRecord = new LukRecord();
        lukRecord.id = 0;
        lukRecord.cardNo = keyModel.getCardAlias();
        lukRecord.atc = keyModel.getCardHolder();
        lukRecord.luk = HexUtil.hexToBytes(keyModel.getCardNumber());
        lukRecord.lukDispersionParam = keyModel.getIssuer();
        lukRecord.expiryDate = "" + keyModel.getCreateTime();
        return lukRecord;
    }

    private final static SQLiteDatabase getDatabase(Context context) {
        return HceManager.instance.getPaymentInfoStore().database;
    }

    /**
     * Masks luk through xorBytes before storing it; null fields are left out.
     */
    private static final ContentValues toValues(LukRecord hce_luk_model) {
        ContentValues contentValues = new ContentValues();
        if (hce_luk_model.cardNo != null)
            contentValues.put("HCE_CARD_NUM", hce_luk_model.cardNo);
        if (hce_luk_model.atc != null)
            contentValues.put("ATC", hce_luk_model.atc);
        if (hce_luk_model.luk != null)
            contentValues.put("LUK", xorBytes(hce_luk_model.luk));
        if (hce_luk_model.lukDispersionParam != null)
            contentValues.put("LUK_DISPERSION_PARAM", hce_luk_model.lukDispersionParam);
        if (hce_luk_model.expiryDate != null)
            contentValues.put("EX_DATE", hce_luk_model.expiryDate);
        return contentValues;
    }

    /**
     * Expects select * to return the columns in the order _id, HCE_CARD_NUM, ATC, LUK,
     * LUK_DISPERSION_PARAM, EX_DATE. Unmasks LUK on the way in.
     */
    public static final LukRecord fromCursor(Cursor cursor) {
        LukRecord lukRecord = new LukRecord();
        lukRecord.id = cursor.getInt(0);
        lukRecord.cardNo = cursor.getString(1);
        lukRecord.atc = cursor.getString(2);
        lukRecord.luk = xorBytes(cursor.getBlob(3));
        lukRecord.lukDispersionParam = cursor.getString(4);
        lukRecord.expiryDate = cursor.getString(5);
        return lukRecord;
    }

    /**
     * 对每个字节与0x12进行异或
     *
     * @return 返回异或后的值
     */
    private static final byte[] xorBytes(byte[] bytes) {
        byte[] bytes2;

        if (bytes == null) {
            bytes2 = null;
        } else {
            bytes2 = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                // Applying the mask twice restores the input, for example 0x34 becomes 0x26 and
                // then 0x34 again, which is why toValues and fromCursor both use it.
                bytes2[i] = (byte) (bytes[i] ^ 0x12);
            }
        }
        return bytes2;
    }

    /**
     * Passes "_id" as the null-column hack. Returns true unless insert reports -1.
     */
    public static final boolean insert2(Context context, LukRecord hce_luk_model) {
        long insert = getDatabase(context).insert("HCE_LUK_LIST", "_id", toValues(hce_luk_model));
        if (insert == -1) {
            return false;
        }
        return true;
    }

    public final static boolean insertAll(Context context, List<BankCard> lukList) {

        ArrayList<LukRecord> arrayList = new ArrayList<LukRecord>(lukList.size());
        for (BankCard keyModel : lukList) {
            arrayList.add(fromLukItem(keyModel));
        }
        return insertAllTransactional(context, arrayList);
    }

    /**
     * insertOrThrow makes any failing row end the loop; the catch then returns false and
     * endTransaction rolls back every row. scheduleUpdate runs after setTransactionSuccessful but
     * before the commit in finally.
     */
    public static final boolean insertAllTransactional(Context context, List<LukRecord> lukList) {
        SQLiteDatabase database = getDatabase(context);
        database.beginTransaction();
        try {
            for (LukRecord hce_luk_model : lukList) {
                database.insertOrThrow("HCE_LUK_LIST", "_id", toValues(hce_luk_model));
            }
            database.setTransactionSuccessful();
            UpdateKeyService.scheduleUpdate(context);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * True only if at least one row was removed.
     */
    public final static boolean deleteByCardNo(Context context, String cardNum) {
        SQLiteDatabase database = getDatabase(context);
        return database.delete("HCE_LUK_LIST", "HCE_CARD_NUM=?", new String[]{String.valueOf(cardNum)}) != 0;
    }

    /**
     * 判断是否还有符合要求的luk
     */
    public final static boolean hasValidLuk(Context context, String cardNo, int atc) {

        // Counts only unused rows whose ATC equals atc by hex value. Returns true if any such row
        // has an EX_DATE at or after the current hour, with both compared as yyMMddHH numbers.
        SQLiteDatabase database = getDatabase(context);
        Cursor rawQuery = database.rawQuery("select ATC,LUK_DISPERSION_PARAM,EX_DATE from HCE_LUK_LIST where HCE_CARD_NUM=? and Usage_Flag=0", new String[]{String.valueOf(cardNo)});
        boolean hasValid = false;
        long currenttime = Long.parseLong(new SimpleDateFormat("yyMMddHH", Locale.getDefault()).format(new Date()));
        while (rawQuery.moveToNext()) {
            String str = rawQuery.getString(0);
            try {
                // Rows whose ATC is not hex text are skipped.
                if (Integer.parseInt(str, 16) != atc)
                    continue;
            } catch (Exception e1) {
                continue;
            }
            // An unparsable EX_DATE stays 0, so that row never counts as valid.
            long lukExtime = 0;
            String lukEx_date = rawQuery.getString(2);
            try {
                lukExtime = Long.parseLong(lukEx_date);//如果是Int, 在超过21亿后，程序会出错。
            } catch (Exception e) {
            }
            if (currenttime <= lukExtime) {
                hasValid = true;
            }
        }
        rawQuery.close();
        return hasValid;
    }

    public static final LukRecord findByAtc(Context context, String cardNo, String sAtc, boolean isNoOffsetOrder) {
        LukRecord hce_luk_model = null;
        SQLiteDatabase database = getDatabase(context);
        // Scans every row of the card, used or not, and keeps the last one whose ATC equals sAtc
        // by hex value. Returns null when none matches.
        Cursor cursor = database.rawQuery("select * from HCE_LUK_LIST where HCE_CARD_NUM=?", new String[]{String.valueOf(cardNo)});
        while (cursor.moveToNext()) {
            String str = cursor.getString(cursor.getColumnIndex("ATC"));
            try {
                if (Integer.parseInt(str, 16) != Integer.parseInt(sAtc, 16))
                    continue;
            } catch (Exception e1) {
                continue;
            }
            cursor.getInt(6);
            hce_luk_model = fromCursor(cursor);
        }
        cursor.close();
        return hce_luk_model;
    }

    /**
     * Sets Usage_Flag to 1 for the row with this id, so the unused-only queries skip it from then
     * on. Returns true if a row changed.
     */
    public final static boolean markUsed(Context context, int id) {
        SQLiteDatabase database = getDatabase(context);
        ContentValues contentValue = new ContentValues();
        contentValue.put("Usage_Flag", 1);
        return database.update("HCE_LUK_LIST", contentValue, "_id='" + id + "'", null) != 0;
    }

    /**
     * 判断LUK已使用比较多或LUK快过期了，需要从服务器获取LUK更新保证LUK池不为空
     */
    public static final boolean hasEnoughLuk(Context context, String str) {
        // Returns true when fewer than three unused keys are still unexpired, or when the soonest
        // expiry is less than two whole hours away.
        SQLiteDatabase database = getDatabase(context);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHH", Locale.getDefault());

        long currentTime = System.currentTimeMillis();
        Cursor cursor = database.rawQuery("select EX_DATE from HCE_LUK_LIST where HCE_CARD_NUM=? and Usage_Flag=0", new String[]{String.valueOf(str)});
        int lukNumLeft = 0;
        long minDiff = Long.MAX_VALUE;
        while (cursor.moveToNext()) {
            String endDate = cursor.getString(0);
            long lukExTime = 0;
            try {
                // On ParseException lukExTime stays 0, so that row is not counted.
                lukExTime = simpleDateFormat.parse(endDate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (currentTime < lukExTime) {
                lukNumLeft += 1;
                minDiff = Math.min(minDiff, lukExTime - currentTime);
            }
        }
        cursor.close();
        // Integer division truncates: 90 minutes is 5,400,000 ms, which gives 1 hour, below 2, so
        // the method returns true. With no unexpired rows minDiff stays Long.MAX_VALUE, but the
        // count of 0 already yields true.
        long hrIntervalSchedule = minDiff / 1000 / 3600;
        if (lukNumLeft < 3 || hrIntervalSchedule < 2/*小于两小时即请求LUK*/) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads one EX_DATE row of the default pay card and returns it minus one hour in epoch
     * milliseconds. The query has no ORDER BY, so the row follows SQLite's order. Returns 0 when
     * the card has no rows.
     */
    public static final long getLatestExpiry(Context context) {
        SQLiteDatabase database = getDatabase(context);

        long latestExpiry = 0;
        Cursor cursor = database.rawQuery("select EX_DATE from HCE_LUK_LIST where HCE_CARD_NUM=? limit 1 offset 0", new String[]{String.valueOf(HceManager.instance.getDefaultPayNum())});//取第一条LUK
        if (cursor.moveToNext()) {
            String endDate = cursor.getString(0);
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHH", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(sdf.parse(endDate));
            } catch (ParseException e) {
                // If parsing fails, the calendar keeps the current time, so the result becomes one
                // hour before now.
                e.printStackTrace();
            }
            calendar.add(Calendar.HOUR_OF_DAY, -1);
            latestExpiry = calendar.getTimeInMillis();
        }
        cursor.close();
        return latestExpiry;
    }
}
