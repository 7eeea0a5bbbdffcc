package com.symetor.common.listener;

import android.database.Cursor;

/**
 * 数据库访问提供者接口。
 */
public interface CursorProvider {
        /** 执行SQL查询，返回游标 */
        Cursor query(String sql);
    }
