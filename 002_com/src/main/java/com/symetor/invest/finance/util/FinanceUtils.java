/*
 * Formats money, rates and dates for display and runs local database queries whose rows come back
 * as a JSONObject. queryToJsonObject passes the SQL through SqlBuilder.encryptQuotedValues,
 * queries via DatabaseBridge, decrypts each cell and builds {'data':[rows],'count':n}, which
 * FinanceProductParser reads through its data key. The formatting methods each work on a single
 * value and keep no state.
 */
package com.symetor.invest.finance.util;

import android.database.Cursor;

import com.symetor.common.listener.DatabaseBridge;
import com.symetor.common.log.Logger;
import com.symetor.mbs.personalassert.util.SqlBuilder;
import com.solvodor.framework.exception.FrameworkException;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class FinanceUtils {

    private static boolean isBlank(String str) {
        return (str == null) || (str.trim().equals(""));
    }

    /**
     * Strings count as empty when null or whitespace only; any other non-null object is never
     * empty.
     */
    public static boolean isEmpty(Object vlaue){
        if (vlaue instanceof String){
            return isBlank((String)vlaue);
        }
        return (vlaue == null);
    }

    /**
     * 将money格式化为xx,xxx,xxx.xx类型
     */
    public static String formatMoney(double money){
        // 1234567.891 formats as 1,234,567.89 and 0 as 0.00: digits are grouped in threes and
        // exactly two decimals are shown.
        DecimalFormat df=new DecimalFormat("###,##0.00");
        return df.format(money);
    }

    public static String formatMoneyString(String money){
        String moneyStr = "";
        // Blank input gives an empty string, but text that does not parse is logged and formatted
        // as 0.00.
        if (isEmpty(money)){
            return "";
        }
        double d = 0.0D;
        try{
            d = Double.parseDouble(money);
        }catch(Exception e){
            com.solvodor.framework.util.Logger.error("FinanceUtils", e.getMessage(), new FrameworkException(e));
        }
        moneyStr = formatMoney(d);
        return moneyStr;
    }

    public static String formatRate(double rate){
        // No grouping separator here: 1234.5 gives 1234.50.
        DecimalFormat df=new DecimalFormat("##0.00");
        return df.format(rate);
    }

    public static String formatRatio(double d){
        // Always five decimals, e.g. 0.5 gives 0.50000.
        DecimalFormat df = new DecimalFormat("0.00000");
        return df.format(d);
    }

    public static String formatDate(String orgDateStr){
        if (orgDateStr == null || orgDateStr.length() < 1){
            return "";
        }
        String tempDateStr;
        String formatDateStr;
        // Slashes are removed first, so 2016/03/23 and 20160323 both give 2016/03/23; after
        // removal the string needs at least six characters, or the insert at 7 throws.
        tempDateStr = orgDateStr.replace("/", "");
        StringBuffer sbuff = new StringBuffer(tempDateStr);
        sbuff.insert(4, "/");
        sbuff.insert(7, "/");
        formatDateStr = sbuff.toString();
        return formatDateStr;
    }

    /**
     * 对日期区间格式化，例如：20160323-20160419
     */
    public static String formatDateRange(String dateFromatStr){
        if (dateFromatStr == null || dateFromatStr.length() < 1){
            return "";
        }
        // 20160323-20160419 gives 2016/03/23-2016/04/19; a single date gives 2016/03/23- with a
        // trailing dash, and input of dashes only splits to nothing and is returned unchanged.
        String[] dateStr = dateFromatStr.split("-");
        if (dateStr.length <= 0){
            return dateFromatStr;
        }
        StringBuffer resultBuffer = new StringBuffer();
        resultBuffer.append(formatDate(dateStr[0].trim()));
        resultBuffer.append("-");

        if (dateStr.length > 1){
            resultBuffer.append(formatDate(dateStr[1].trim()));
        }
        return resultBuffer.toString();
    }


    /**
     * 查询表达式，返回JSONObject
     */
    public static JSONObject queryToJsonObject(String dbStementEcp) throws JSONException {

        // Rows are assembled as single-quoted pseudo-JSON that the org.json parser accepts; quotes
        // and backslashes in a value are escaped so they do not end the string.
        String columnName = "'%s':'%s'";
        String otherTemp = ",";
        // Zero rows yield {'data':[],'count':0}, so a non-null result carries a data array even
        // when nothing matched.
        String format = "{'data':[%s],'count':%d}";
        JSONObject result;
        Cursor cursor = null;
        try {
            SqlBuilder sqlBuilder = new SqlBuilder();
            String dbStement = sqlBuilder.encryptQuotedValues(dbStementEcp);
            // A null cursor or any exception leads to a null result; parseProductsByTab copes with
            // this by catching the failure when it reads data.
            cursor = DatabaseBridge.query(dbStement);
            if (cursor == null) {
                Logger.error("没有查询到相关数据");
                result = null;
            }else {
                cursor.moveToFirst();
                String[] columnNames = cursor.getColumnNames();
                int rows = cursor.getCount();
                String arr = "";

                for (int i = 0; i < rows; ++i) {
                    cursor.moveToPosition(i);
                    arr = arr + "{";
                    int j;
                    for (j = 0; j < columnNames.length; ++j) {
                        // Each cell is decrypted and trimmed before escaping.
                        String columnValue = sqlBuilder.decrypt(cursor.getString(j)).trim();
                        // Backslashes are doubled before quotes are escaped; in the reverse order
                        // the backslash added before a quote would itself be doubled, turning it's
                        // into it\\'s and leaving the quote unescaped.
                        columnValue = columnValue.replace("\\", "\\\\").replace("'", "\\'");
                        String _columnName = columnNames[j];
                        // Commas follow every column but the last and every row but the last, so a
                        // row with ACC_NO and BRANCH_CODE becomes
                        // {'ACC_NO':'v1','BRANCH_CODE':'v2'}.
                        if (j == columnNames.length - 1)
                            arr = arr + String.format(columnName, new Object[] { _columnName, columnValue });
                        else {
                            arr = arr + String.format(columnName + otherTemp, new Object[] { _columnName, columnValue });
                        }

                    }
                    if (i == rows - 1)
                        arr = arr + "}";
                    else {
                        arr = arr + "}" + otherTemp;
                    }

                }

                result = new JSONObject(String.format(format, new Object[] { arr, Integer.valueOf(rows) }));

            }
        }catch (Exception e){
            Logger.error(e.toString());
            result = null;
        }finally {
            // Closing in finally releases the cursor on success and on failure alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;

    }



}
