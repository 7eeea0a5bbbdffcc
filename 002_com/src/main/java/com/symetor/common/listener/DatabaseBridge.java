/*
 * Routes SQL text to one registered CursorProvider set through setProvider. With none set, query
 * returns null, so callers must check the cursor before using it.
 */
package com.symetor.common.listener;

import android.database.Cursor;

/**
 * 数据库访问联络点。
 */
public class DatabaseBridge {

    private static CursorProvider provider;

    public static void setProvider(CursorProvider p) {
        provider = p;
    }

    /**
     * SQL 执行代理。
     *
     * @param sql SQL语句
     * @return 查询结果的游标，未注册提供者时返回null
     */
    public static Cursor query(String sql) {
        if (provider == null) {
            return null;
        }
        return provider.query(sql);
    }
}
