/*
 * Looks up a single menu entry by name in a local SQLite table whose column values are stored
 * encrypted, and rebuilds it as a MenuItem2. A static initializer creates the shared database
 * helper and codec once when the class loads, and both static methods use them. findMenu first
 * checks that the table exists, then encrypts the name to match the stored form. It decrypts every
 * column of the first matching row, and closes the cursor and database before returning.
 */
package com.symetor.voicecontrol;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.crypto.CryptoHelper;
import com.symetor.btwapview.database.MenuDbHelper;
import com.symetor.common.log.Logger;
import com.symetor.database.TableHelper;
import com.symetor.menu.MenuItem2;

/**
 * 从本地 sqlite 菜单表读取菜单项，字段值以加密形式存储
 */
public class MenuDao
{
    /**
     * Shared by every call and created once in the static block below, together with the codec.
     */
    private static MenuDbHelper dbHelper;
    private static CryptoHelper codec;

    static
    {
        Logger.info("DAOCcbMenu initialization::");
        dbHelper = new MenuDbHelper(CcbApplication.jsonResults());
        codec = new CryptoHelper();
    }

    public MenuDao()
    {
    }

    /**
     * Lets findMenu return null instead of querying a table that does not exist.
     */
    static boolean hasMenuTable()
    {
        return TableHelper.tableExists(dbHelper, "MBS_LVL2_MENU2");
    }

    /**
     * Returns null when the table is absent, no row matches, or any step throws. When several rows
     * match, only the first is used.
     */
    static MenuItem2 findMenu(String findMenuName)
    {
        MenuItem2 item = null;
        if (!hasMenuTable())
        {
            return item;
        }
        else
        {
            String sql = " select * " +
                         " from MBS_LVL2_MENU2" +
                         " where MENU_NAME=?";

            SQLiteDatabase sqlitedb = dbHelper.getWritableDatabase();
            Cursor cursor = null;

            try
            {
                // The search value is encrypted because MENU_NAME is stored encrypted, so a row
                // matches only when its stored value equals this encrypted name.
                cursor = sqlitedb.rawQuery(sql, new String[]{codec.encrypt(findMenuName)});
                if (cursor.moveToFirst())
                {
                    MenuItem2 menuItem = new MenuItem2();
                    menuItem.setRoot(codec.decrypt(cursor.getString(cursor.getColumnIndex("MENU_ROOT"))));
                    menuItem.setSeq(codec.decrypt(cursor.getString(cursor.getColumnIndex("MENU_SEQ"))));
                    // Index, type, status and the two flag columns are parsed as integers. A
                    // non-numeric decrypted value throws NumberFormatException, which the generic
                    // catch logs, and the method then returns null.
                    menuItem.setIndex(Integer.parseInt(codec.decrypt(cursor.getString(cursor.getColumnIndex("MENU_INDEX")))));
                    menuItem.setName(codec.decrypt(cursor.getString(cursor.getColumnIndex("MENU_NAME"))));
                    menuItem.setType(Integer.parseInt(codec.decrypt(cursor.getString(cursor.getColumnIndex("MENU_TYPE")))));
                    menuItem.setLinkUrl(codec.decrypt(cursor.getString(cursor.getColumnIndex("LINK_URL"))));
                    menuItem.setTitle(codec.decrypt(cursor.getString(cursor.getColumnIndex("TITLE"))));
                    menuItem.setTreaty(codec.decrypt(cursor.getString(cursor.getColumnIndex("TREATY"))));
                    menuItem.setStatus(Integer.parseInt(codec.decrypt(cursor.getString(cursor.getColumnIndex("STATUS")))));
                    menuItem.setSetvarPara(codec.decrypt(cursor.getString(cursor.getColumnIndex("SETVAR_PARA"))));
                    menuItem.setSetvarValue(codec.decrypt(cursor.getString(cursor.getColumnIndex("SETVAR_VALUE"))));
                    menuItem.setPostPara(codec.decrypt(cursor.getString(cursor.getColumnIndex("POST_PARA"))));
                    menuItem.setPostValue(codec.decrypt(cursor.getString(cursor.getColumnIndex("POST_VALUE"))));
                    menuItem.setPicName(codec.decrypt(cursor.getString(cursor.getColumnIndex("PIC_NAME"))));
                    menuItem.setPicUrl(codec.decrypt(cursor.getString(cursor.getColumnIndex("PIC_URL"))));
                    menuItem.setAddFavesFlag(Integer.parseInt(codec.decrypt(cursor.getString(cursor.getColumnIndex("ADDFAVESFLAG")))));
                    menuItem.setMenuFlag(Integer.parseInt(codec.decrypt(cursor.getString(cursor.getColumnIndex("MENUFLAG")))));
                    menuItem.setBranchSwitch(codec.decrypt(cursor.getString(cursor.getColumnIndex("BRANCH_SWICTH"))));
                    menuItem.setDnWhiteList(codec.decrypt(cursor.getString(cursor.getColumnIndex("DN_WHITE_LIST"))));
                    menuItem.setFavesPic(codec.decrypt(cursor.getString(cursor.getColumnIndex("FAVES_PIC"))));
                    menuItem.setWebTitle(codec.decrypt(cursor.getString(cursor.getColumnIndex("WEB_TITLE"))));

                    // item is set only after every column has been read, so a failure part-way
                    // through never returns a half-filled object.
                    item = menuItem;
                    // Returning here still runs the finally block, so the cursor and database are
                    // closed on this path too.
                    return item;
                }
            }
            catch (SQLiteException e)
            {
                Logger.error("sql 执行错误 " + sql + "\n" + e.toString());
            }
            catch (Exception e)
            {
                Logger.error(e.toString());
            }
            finally
            {
                // Close errors are logged and swallowed so they cannot replace the value being
                // returned.
                try
                {
                    if (cursor != null && !cursor.isClosed())
                    {
                        cursor.close();
                    }
                    sqlitedb.close();
                }
                catch (Exception e)
                {
                    Logger.error(e.toString());
                }
            }

            return item;
        }
    }
}
