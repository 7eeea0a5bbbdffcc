/*
 * Opens the platform's SQLite database and turns its configuration tables into Java objects. Each
 * constructor reads the schema version from the INITDB_TX shared preferences, builds a DBHelper
 * with it and opens a writable database at once. initSystemDB then runs the SQL list handed to the
 * first constructor inside one transaction. iniSys_paras and iniSys_txattrs read the SYS_PARAS and
 * SYS_TXATTR tables into maps keyed by code, with later rows replacing earlier ones that share a
 * key.
 */
package com.symetor.mobile.platform.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.mobile.platform.bean.SYS_PACKAGE;
import com.symetor.mobile.platform.bean.SYS_PARAS;
import com.symetor.mobile.platform.bean.SYS_TXATTR;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.edog.ELibrary;
import com.symetor.common.config.UrlConfig;

import java.util.HashMap;
import java.util.List;

/**
* 类名称：DBUtil   <br/> 
* 类描述： 数据库操作，包括系统、交易封装 
*/
public class DBUtil {
	static{ELibrary.getLibrary().i1("MjY4NDM2OTc2");};
	/**
	 * Created in each constructor and kept for the object's lifetime, together with db.
	 */
	private DBHelper dbHelper = null;
	private SQLiteDatabase db = null;
	//初始化SQL
	private List<String> sqlList;
	
	public DBUtil(Context context, List<String> sqlList) {
	super();
	//获取数据版本
	int dbVersion=context.getSharedPreferences("INITDB_TX", Context.MODE_PRIVATE).getInt("PLATFORM_DB_VERSION",1);
	// The version defaults to 1 when PLATFORM_DB_VERSION has never been stored, and it is passed
	// unchanged to DBHelper.
	MbsLogManager.logD("DBUtil(Context context,List<String> sqlListint,int db_version):::"+dbVersion);
	this.dbHelper = new DBHelper(context,dbVersion);
	// Opening a writable database here means constructing a DBUtil does disk work.
	this.db = dbHelper.getWritableDatabase();
	this.sqlList = sqlList;
    }

	public DBUtil(Context context) {
	super();
	//获取数据版本
	int dbVersion=context.getSharedPreferences("INITDB_TX", Context.MODE_PRIVATE).getInt("PLATFORM_DB_VERSION",1);
	MbsLogManager.logD("DBUtil(Context context):::"+dbVersion);
	this.dbHelper = new DBHelper(context,dbVersion);
	this.db = dbHelper.getWritableDatabase();
	}
	
	
	/**
	 * 
	 * 方法描述：PlatForm系统参数配置表
	 * 返回类型为：
	 *       HashMap<String,String> 系统参数配置表
	 */
	public HashMap<String, String> iniSys_paras(){
		// Returns a new map on every call, so callers may change it without affecting other
		// callers.
		HashMap<String, String> paras = new HashMap<String, String>();
		Cursor c = db.rawQuery("SELECT PARACODE, PARAVALUE FROM SYS_PARAS", null);
		while (c.moveToNext()) {
			String value = c.getString(1);
			// 地址参数只配路径，服务器地址取自UrlConfig
			if (value != null && value.startsWith("/")) {
				// A stored value such as "/login.do" becomes the UrlConfig mobile URL followed by
				// "/login.do". Null values and values without a leading slash are kept as they
				// are.
				value = UrlConfig.getMobileUrl() + value;
			}
			// If PARACODE repeats, the row read last overwrites the earlier entry.
			paras.put(c.getString(0), value);
		}
		c.close();
		return paras;
	}
	public  HashMap<String, SYS_PARAS> iniSysParams() {
		return null;
	}

	/**
	 * 
	 * 方法描述：PlatForm系统交易配置表
	 * 返回类型为：
	 *       HashMap<String,SYS_TXATTR> 系统交易配置表
	 */
	private HashMap<String, SYS_TXATTR> iniSys_txattr() {
		return null;
	}
	/**
	 * 
	 * 方法描述：PlatForm系统交易包属性接口
	 * 返回类型为：
	 *       List<SYS_PACKAGE> 系统交易报文配置表
	 */
	private List<SYS_PACKAGE> iniSys_Package() {
		return null;
	}
	
	/**
	 * 
	 * 方法描述：PlatForm系统交易配置表接口
	 * 返回类型为：
	 *       HashMap<String,SYS_TXATTR> 系统交易配置表
	 */
	public HashMap<String,SYS_TXATTR> iniSys_txattrs() {
		HashMap<String, SYS_TXATTR> txattrs = new HashMap<String, SYS_TXATTR>();
		// The getString indexes below follow this column order, so adding or moving a column means
		// shifting every index after it.
		Cursor c = db.rawQuery("SELECT TXCODE, TXNAME, CHANNELTYPE, SUBMITTYPE, CHARACTERENCODING, PAKAGETYPE, URL, SNPAKID, REVPAKID, ACTIONBEFORE, ACTIONAFTER FROM SYS_TXATTR", null);
		while (c.moveToNext()) {
			SYS_TXATTR attr = new SYS_TXATTR();
			attr.setTxcode(c.getString(0));
			attr.setTxName(c.getString(1));
			attr.setChannelType(c.getString(2));
			attr.setSubmitType(c.getString(3));
			attr.setCharacterEncoding(c.getString(4));
			attr.setPakageType(c.getString(5));
			attr.setUrl(c.getString(6));
			attr.setSnPakid(c.getString(7));
			attr.setRevPakid(c.getString(8));
			attr.setActionBefore(c.getString(9));
			attr.setActionAfter(c.getString(10));
			// Keyed by TXCODE; a repeated code keeps only the last row's object.
			txattrs.put(attr.getTxcode(), attr);
		}
		c.close();
		return txattrs;
	}
	

	/**
	 * 
	 * 方法描述：PlatForm系统参数表 初始化参数
	 * 返回类型为：
	 *       boolean
	 */
	public boolean initSystemDB(){
		// Without a statement list nothing is executed and the database is left unchanged.
		if (sqlList == null) {
			return false;
		}
		// All statements run in one transaction, so they are applied together or not at all.
		db.beginTransaction();
		try {
			for (String sql : sqlList) {
				// Blank entries are skipped, and the rest run trimmed. An empty list therefore
				// commits nothing and returns true.
				if (sql.trim().length() > 0) {
					db.execSQL(sql.trim());
				}
			}
			// Reached only if every statement succeeded. The commit happens when endTransaction
			// runs in the finally block, after the return value has been fixed.
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			MbsLogManager.logD("initSystemDB:" + e);
			return false;
		} finally {
			db.endTransaction();
		}
	    }

	/**
	 * 
	 * 描述：校验SQL语句合法性
	 *      返回类型为 int
	 */
	public static int  checkSQL(String coreContent) {
		return 0;
	}

	/**
	 * 
	 * 描述： 加密SQL语句
	 *      返回类型为 String
	 */
	public static String encryptSQL(String sql) {
		return null;
	}
	
}
