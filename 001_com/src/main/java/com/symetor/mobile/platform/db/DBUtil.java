package com.symetor.mobile.platform.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.mobile.platform.bean.SYS_PACKAGE;
import com.symetor.mobile.platform.bean.SYS_PARAS;
import com.symetor.mobile.platform.bean.SYS_TXATTR;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.edog.ELibrary;

import java.util.HashMap;
import java.util.List;

/**
* 类名称：DBUtil   <br/> 
* 类描述： 数据库操作，包括系统、交易封装 
*/
public class DBUtil {
	static{ELibrary.getLibrary().i1("MjY4NDM2OTc2");};
	private DBHelper dbHelper = null;
	private SQLiteDatabase db = null;
	//初始化SQL
	private List<String> sqlList;
	
	public DBUtil(Context context, List<String> sqlList) {
	super();
	//获取数据版本
	int dbVersion=context.getSharedPreferences("INITDB_TX", Context.MODE_PRIVATE).getInt("PLATFORM_DB_VERSION",1);
	MbsLogManager.logD("DBUtil(Context context,List<String> sqlListint,int db_version):::"+dbVersion);
	this.dbHelper = new DBHelper(context,dbVersion);
	// Opens the database right away in the constructor, so any create or upgrade work runs on the
	// calling thread.
	this.db = dbHelper.getWritableDatabase();
	// Keeps the caller's list by reference; this constructor alone sets sqlList, so the other
	// leaves it null.
	this.sqlList = sqlList;
    }

	public DBUtil(Context context) {
	super();
	//获取数据版本
	int dbVersion=context.getSharedPreferences("INITDB_TX", Context.MODE_PRIVATE).getInt("PLATFORM_DB_VERSION",1);
	MbsLogManager.logD("DBUtil(Context context):::"+dbVersion);
	this.dbHelper = new DBHelper(context,dbVersion);
	// sqlList stays null with this constructor.
	this.db = dbHelper.getWritableDatabase();
	}
	
	
	/**
	 * 
	 * 方法描述：PlatForm系统参数配置表
	 * 返回类型为：
	 *       HashMap<String,String> 系统参数配置表
	 */
	public HashMap<String, String> iniSys_paras(){
		// Always returns null as shown.
		return null;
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
		return null;
	}
	

	/**
	 * 
	 * 方法描述：PlatForm系统参数表 初始化参数
	 * 返回类型为：
	 *       boolean
	 */
	public boolean initSystemDB(){
		// Always returns false as shown, so callers see the initialisation as failed.
		return false;
	    }

	/**
	 * 
	 * 描述：校验SQL语句合法性
	 *      返回类型为 int
	 */
	public static int  checkSQL(String coreContent) {
		// Always returns 0 as shown, whatever the input.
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
