/*
 * Keeps page and data files encrypted in the app's private files directory and seeds them from
 * bundled assets. Pages live under files/pages and trading data under files/papergoldTradingData.
 * Writes encrypt with CryptoHelper and create parent folders; reads decrypt the whole file into a
 * string. initialize wipes old pages when a flag asks for it, then, on first run or when the
 * version differs, copies the config XML files and the asset pages and records version values in
 * preferences. getInstance gives a shared instance.
 */
package com.symetor.btwapview.prefs;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.symetor.btwapview.crypto.CryptoHelper;
import com.symetor.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件存储器，负责页面及数据文件的存取
 */
public class PageFileStore {	
	PrefsStore prefs;
	CryptoHelper crypto;
	/**
	 * Created on the first getInstance call and never reset, so the context of that first call
	 * decides the files directory.
	 */
	private static PageFileStore instance = null;
	
	/** 本应用的私有文件目录（设备上即 /data/data/com.brinolin.main/files） */
	private String filesDir;

	/**
	 * Uses the preferences store named "mbsUrl".
	 */
	public PageFileStore(Context context){
		this(context, "mbsUrl");
		crypto = new CryptoHelper();
	}
	public PageFileStore(Context context, String name){
		prefs = new PrefsStore(context, name, 0);
		crypto = new CryptoHelper();
		filesDir = context.getFilesDir().getPath();
	}	
	/** 保存配置文件  */
	public boolean saveSetting(String name, String value, PrefsStore prefs){
		PrefsEditor editor = prefs.getEditor();
		editor.putEncoded(name, value);
		return editor.commit();
	}
	/** 将页面加密后保存到文件中  */
	public boolean writePage(String path, String content, Context context){
		boolean flag = false;		
		
		String encryptString = "";
		//对内存中的页面的内容加密
		try{
			// If encryption throws, the error is logged and encryptString stays empty, and that
			// empty content is still written to the file.
			encryptString = crypto.encrypt(content);
		}catch(Exception e){			
			Logger.error(e.toString());
		}
		
		//创建文件存储目录
		StringBuffer pathBuff = new StringBuffer(filesDir);
		// Paths are kept relative to filesDir under pages: "/a/b.html" becomes "pages/a/b.html".
		if(!path.startsWith("pages")) path = "pages" + path;
		String[] names = path.split("/");
		// Every segment except the file name becomes a folder: for "pages/a/b.html" this creates
		// filesDir/pages/a.
		for(int i=0; i<names.length-1; i++){
			if(!".".equals(names[i])) pathBuff.append("/").append(names[i]);
		}
		File file = new File(pathBuff.toString()); 
		if(!file.isDirectory()) file.mkdirs();		
		
		//将加密后的页面写入到文件中
		try {
			File pagesFile = new File(filesDir + "/" + path);
			FileOutputStream fos = new FileOutputStream(pagesFile);
			// getBytes uses the platform default charset, and readStream decodes with the same
			// default, so text survives the round trip.
			fos.write(encryptString.getBytes());
			fos.close();
			flag = true;	
		} catch (FileNotFoundException e) {
			Logger.error(e.toString());
		} catch (IOException e) {
			Logger.error(e.toString());
		}
		
		return flag;		
	}
	/** 删除页面 */
	public void deletePages(String path, Context context){
		try{
			// Takes a comma-separated list of names relative to files/pages; only regular files
			// are deleted, so folders and missing names are skipped.
			String[] paths = path.split(",");
			for(int i=0; i<paths.length; i++){				
				File file = new File(filesDir + "/pages/" + paths[i]);
				if (file.isFile()) file.delete(); 
			}			
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
	
	/**
	 * 删除文件或整个目录
	 */
	public void deleteRecursive(String path){
		// Children are deleted first because File.delete removes only empty folders; a path that
		// does not exist does nothing.
		try{
			File file = new File(path);
			if (file.isDirectory()) {
		        String [] children = file.list();
		        // list() returns null if the folder cannot be read; the delete of the folder
		        // itself is still attempted.
		        if(children != null){
		        	for (int i=0; i<children.length; i++) {
		                deleteRecursive(path + "/" + children[i]);
		            }		
		        }	        
		        file.delete();		        
		    } else if(file.isFile()) {
		    	file.delete();
		    }
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	};
	/** 读取页面  */
	public String readPage(String path, Context context) {
		String pageContent = "";
		
		try{
			// The path is appended straight after files/pages, so callers pass it with a leading
			// slash, as in "/a/b.html", which matches what writePage stores. Any failure is logged
			// and an empty string is returned.
			File file = new File(filesDir + "/pages" + path);
			FileInputStream is = new FileInputStream(file);			
			pageContent = readStream(is);
			pageContent = crypto.decrypt(pageContent);		
			is.close();
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		
		return pageContent;
	}
	/**  读取数据流的内容  */
	private String readStream(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int x;
		while(true) {
			// Reads one byte at a time until -1, then decodes all bytes with the default charset.
			x = is.read();
			if(x == -1) break;
			bos.write(x);
		}
		String ret = bos.toString();
		bos.close();
		
		return ret;
	}
	/*
	 * 初始化工作，比如第一次安装Asset文件拷贝，删除上一个版本的文件，拷贝配置文件
	 */
	public void initialize(Context ctx){		
		PrefsStore cprefs = new PrefsStore(ctx, "cmw", 0);
		// DeleteFlag defaults to "true", so on the first start the pages folder is wiped; once
		// "false" is committed, this step is skipped on later starts.
		String deleteFlg = cprefs.getDecoded("DeleteFlag", "true");
		if("true".equals(deleteFlg)){	
			//删除原来的页面文件
			deleteRecursive(filesDir + "/pages");			
			PrefsEditor editor = cprefs.getEditor();			
			editor.putEncoded("DeleteFlag", "false");
			editor.commit();			 			
		} 
		
		//判断是否第一次运行或版本号是否有改变，如果是，那么重新拷贝内置的文件，然后更新版本号
		PrefsStore versionStore = new PrefsStore(ctx, "cmw", 0); 
		String currentPageVersion = versionStore.getDecoded("AssetVersion", "1.00");
		String runFirstTime = versionStore.getDecoded("runFirstTime", "yes");
		// Copies when runFirstTime is still "yes" or the stored AssetVersion differs from "1.00";
		// both values are saved after the copy, so the next start skips it.
		if("yes".equals(runFirstTime) || !"1.00".equals(currentPageVersion)){
			//将assets目录下的mbsUrl.xml、cmw.xml文件，拷贝到手机私有数据区shared_prefs目录中
			Logger.info(">>>初始化导入配置文件");			
			// Must run before the version save below, which reads HOST from the freshly copied
			// cmw.xml.
			copyConfigFiles(ctx);
			//将assets/pages/内的文件，拷贝到手机私有数据区files目录中的pages目录
			Logger.info(">>>初始化导入静态页面文件");
			copyAssetPages(ctx);
			//以cmw中配置的HOST为键，将页面版本号保存到pversion配置中
			//MODE_MULTI_PROCESS使内存中的cmw重新读取刚拷贝的cmw.xml，下面的提交不会以旧内容覆盖它
			Logger.info(">>>初始化保存程序版本号到配置文件");
			PrefsStore pageVersionStore = new PrefsStore(ctx, "pversion", 0);
			// If cmw has no HOST, the key "pversion" itself is used.
			saveSetting(new PrefsStore(ctx, "cmw", Context.MODE_MULTI_PROCESS).getDecoded("HOST", "pversion"), "1.00", pageVersionStore);
			saveSetting("runFirstTime", "no", versionStore);	
			saveSetting("AssetVersion", "1.00", versionStore);		
		}
	}
	/**
	 * 复制assets目录下的pages文件内容到手机目录/data/data/.../files/内
	 * @param context 上下文
	 */
	protected void copyAssetPages(Context context){
		Resources res = context.getResources();
		AssetManager am = res.getAssets();
		try {
			// Starts at the asset folder "pages", so an asset "pages/x/y.html" maps directly onto
			// files/pages/x/y.html through writePage.
			copyAssetDir(am, "pages", context);
		} catch (IOException e) {
			Logger.error(">>>从assets导入静态页面时异常");
			Logger.error(e.toString());
		}		
	}
	/**
	 * 递归拷贝目录下的所有文件，包括子目录下的文件，并保存到手机指定的区域.
	 * @param am AssetManger对象
	 * @param dir
	 * @throws IOException
	 */
	protected void copyAssetDir(AssetManager am, String dir, Context context) throws IOException{
		String[] files = am.list(dir);
		if(files != null && files.length>0){
			for(int i=0; i<files.length; i++){
				String file = files[i];
				// An entry whose name contains a dot is treated as a file; any other entry is
				// treated as a folder and copied by recursion.
				if(file.contains(".")){					
					//写到手机目录/files/pages目录内
					String newPath = dir + "/" + file;
					InputStream is = am.open(newPath);
					// Asset text is read as plain text and then encrypted by writePage, so bundled
					// pages are stored in the same encrypted form as any page written through
					// writePage.
					String content = readStream(is);					
					writePage(newPath, content, context);
					is.close();
				} else {
					copyAssetDir(am, dir+"/"+file, context);
				}
			}			
		}			
	}
	
    /**
     * 将assets目录下的mbsUrl.xml、cmw.xml文件拷贝到/data/data/.../shared_prefs目录中
     */
    protected void copyConfigFiles(Context ctx){
    	Resources res = ctx.getResources();
    	AssetManager am = res.getAssets();
    	// Each of the two fixed files is copied in its own try block, so a failure on one does not
    	// stop the other.
    	String[] files = "mbsUrl.xml,cmw.xml".split(",");
    	if(files != null && files.length>0){
			for(int i=0; i<files.length; i++){
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					String file = files[i];
					is = am.open(file);

			    	//写到手机目录/shared_prefs目录内					
			    	File pagesDir = new File("/data/data/com.brinolin.main/shared_prefs");
			    	if(!pagesDir.isDirectory()) pagesDir.mkdirs();		
			    	File pagesFile = new File("/data/data/com.brinolin.main/shared_prefs/" + file);			    	
					fos = new FileOutputStream(pagesFile);
			    	String content = readStream(is);
			    	fos.write(content.getBytes());
	    			fos.close();
	    			is.close();					
				} catch (IOException e) {
					Logger.error(">>>从assets复制文件到私有文件区时发生异常");
					Logger.error(e.toString());
				} finally {
					if(fos != null){
						try {
							fos.close();
						} catch (IOException e) {
							Logger.error(e.toString());
						}
					}
					if(is != null){
						try {
							is.close();
						} catch (IOException e) {
							Logger.error(e.toString());
						}
					}
				}
			}
    	}    	
    }
	
	public boolean pageExists(String path){
		// Same prefix rule as writePage, so the same path argument works for both.
		if(!path.startsWith("pages")) path = "pages" + path;
		File mbsUrlFile = new File(filesDir + "/" + path);
		return mbsUrlFile.exists();
	}
	
	//将纸黄金的数据文件加密后写入本地（/data/data/.../files目录内）。
	public boolean writeGoldFile(String path, String content, Context context){
		boolean flg = false;
		//对文件数据内容进行加密处理
		String encryptString = "";		
		try{
			encryptString = crypto.encrypt(content);
		}catch(Exception e){			
			Logger.error(e.toString());
		}
		
		//创建文件存储目录
		StringBuffer pathBuff = new StringBuffer(filesDir);
		// Names are placed under papergoldTradingData/: "d.txt" becomes
		// "papergoldTradingData/d.txt".
		if(!path.startsWith("papergoldTradingData")) path = "papergoldTradingData/" + path;
		String[] names = path.split("/");
		for(int i=0; i<names.length-1; i++){
			if(!".".equals(names[i])) pathBuff.append("/").append(names[i]);
		}
		File file = new File(pathBuff.toString()); 
		if(!file.isDirectory()) file.mkdirs();	
		
		//将加密后的数据写入到文件中
		try {
			File pagesFile = new File(filesDir + "/" + path);
			FileOutputStream fos = new FileOutputStream(pagesFile);
			fos.write(encryptString.getBytes());
			fos.close();
			flg = true;	
		} catch (FileNotFoundException e) {
			Logger.error(e.toString());
		} catch (IOException e) {
			Logger.error(e.toString());
		}
		
		return flg;
	}	
	
	//读取纸黄金的数据文件（/data/data/.../files目录内），数据是加密存放的，所以读取时需要解密。
	public String readGoldFile(String path, Context context) {
		String pageContent = "";
		FileInputStream is = null;
		
		try{
			// The slash is already in the joined prefix, so callers pass a bare name such as
			// "d.txt", the same form writeGoldFile accepts.
			File file = new File(filesDir + "/papergoldTradingData/" + path);
			is = new FileInputStream(file);	
			pageContent = readStream(is);
			pageContent = crypto.decrypt(pageContent);					
		} catch (Exception e) {
			Logger.error(e.toString());
		} finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					Logger.error(e.toString());
				}				
			}
		}
		
		return pageContent;
	}		
	/**
	 * Builds the instance on the first call with the "mbsUrl" store; later calls return it and
	 * ignore their context.
	 */
	public static PageFileStore getInstance(Context context){
		if(instance == null){
			instance = new PageFileStore(context);
		}
		
		return instance;
	}	     	
}
