/*
 * Keeps four session values shared between apps that carry the same signing certificates as a
 * fixed package, storing them as a small JSON file in that package's private files directory.
 * handleShare first resolves which app's context to use, then saves, queries or deletes the file
 * according to the mode, and reports the results through ShareCallback. On save each value is cut
 * in half: the first halves go to the file and to sharedData, while the second halves stay only in
 * transferData in memory. Both arrays are static and persist across calls within the process.
 */
package com.symetor.common.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.symetor.common.log.Logger;

/**
 * 共享字典管理类
 */
public class ShareManager {

    /**
     * Created eagerly when the class loads; getInstance2 always returns this same object.
     */
    private static ShareManager instance = new ShareManager();
    public static ShareManager getInstance2 () {
        Logger.debug("EbsShareManager ShareManager getInstance()");
        return instance;
    }

    public interface ShareCallback {
        /**
         * 共享数据回调方法
         * @param mSharedData 共享给其它app的数据
         * @param mTransferData 应用启动后传递的数据
         */
        void onShareResult(String[] mSharedData, String[] mTransferData);
    }

    //EBS应用内SMUBP的包名
    private static final String PACKAGE_NAME = "com.brinolin.main";

    //长生不息
    private static String[] sharedData;//共享给其它app的数据
    //即用即弃
    private static String[] transferData;//应用启动后传递的数据

    /**
     * 调用以实现手机通用网银应用间的字典共享
     * @param context 上下文
     * @param mode 操作方式：增、删、改、查
     * @param encryptedDatas 已加密的session和branchId
     * @param callback 回调结果
     */
    public void handleShare (Context context, int mode, String[] encryptedDatas, ShareCallback callback) {

        // This is null only when the package passed the signature check but could not be opened;
        // then nothing runs and the callback is not invoked.
        Context appContext = getAppContext(context);

        if (appContext != null) {
            Logger.debug("EbsShareManager PackageName = " + context.getPackageName());

            switch (mode) {
                case MODE_SAVE:
                case MODE_UPDATE:
                    // Exactly one value per dictionary key is required, in the order skey, MBS
                    // key, user id, branch id.
                    if (encryptedDatas == null || encryptedDatas.length != dictKeys.length) {
                        Logger.error("EbsShareManager ShareManager handleSMUBShare(), data array is incorrect");
                        break;
                    }

                    Logger.debug("EbsShareManager ShareManager handleSMUBShare() MODE_SAVE OR MODE_UPDATE datas count = " + encryptedDatas.length);

                    //需要后端接口返回的密文通过splitHalves分割成两半,前一半存入sharedData,后一半存入transferData
                    String[] skeyHalves = splitHalves(encryptedDatas[0]);
                    String[] skeyMBSHalves = splitHalves(encryptedDatas[1]);
                    String[] userIdHalves = splitHalves(encryptedDatas[2]);
                    String[] branchIdHalves = splitHalves(encryptedDatas[3]);

                    //将加密的共享数据保存到共享字典
                    saveDict2(appContext, new String[]{skeyHalves[0],skeyMBSHalves[0],userIdHalves[0],branchIdHalves[0]});

                    //设置返回的数据
                    sharedData = new String[]{skeyHalves[0],skeyMBSHalves[0],userIdHalves[0],branchIdHalves[0]};
                    // transferData is set only here, so query and delete calls report whatever the
                    // last save in this process left, or null.
                    transferData = new String[]{skeyHalves[1],skeyMBSHalves[1],userIdHalves[1],branchIdHalves[1]};

                    //读取共享字典以填充mSharedData,mTransferData已经在第一次设置
                    sharedData = queryDict2(appContext);

                    Logger.debug("EbsShareManager ShareManager handleSMUBShare() MODE_SAVE OR MODE_UPDATE mSharedData count = " + (sharedData == null ? 0 : sharedData.length));
                    Logger.debug("EbsShareManager ShareManager handleSMUBShare() MODE_SAVE OR MODE_UPDATE mTransferData count = " + (transferData == null ? 0 : transferData.length));
                    break;
                case MODE_QUERY:
                    // queryDict2 replaces this array and returns null when the file is missing or
                    // is not valid JSON, so the callback may receive null.
                    if (sharedData == null) {
                        sharedData = new String[dictKeys.length];
                    }

                    //读取共享字典以填充mSharedData,mTransferData 不用考虑，since它只在SAVE 和 UPDATE 调用
                    sharedData = queryDict2(appContext);

                    Logger.debug("EbsShareManager ShareManager handleSMUBShare() MODE_QUERY datas count = " + (sharedData == null ? 0 : sharedData.length));
                    break;
                case MODE_DEL:
                    // The contents are read before the file is removed so the callback still sees
                    // the deleted values.
                    if (sharedData == null) {
                        sharedData = new String[dictKeys.length];
                    }

                    //读取共享字典以填充mSharedData
                    sharedData = queryDict2(appContext);
                    //从共享字典删除
                    removeDict2(appContext);
                    break;
            }

            // The callback runs for every mode, including an unrecognised one, which leaves both
            // arrays unchanged.
            if (callback != null){
                callback.onShareResult(sharedData,transferData);
            }
        }
    }


    /**
     * 将字符串分割成前后两半
     */
    public String[] splitHalves(String word){
        String[] halves;
        // Null or empty input yields two empty strings. Otherwise the cut is at length/2, so an
        // odd length puts the extra character in the second half: "abcde" becomes "ab" and "cde".
        if ( TextUtils.isEmpty(word)) {
            halves = new String[]{"",""};
        }else{
            int length = word.length();
            halves = new String[]{word.substring(0,length/2), word.substring(length/2)};
        }
        return  halves;
    }

    /**
     * 将加密的共享数据保存到共享字典
     * @param datas 需要保存的四个共享字典数据
     */
    private void saveDict2(Context context, String[] datas) {

        // Builds the JSON by hand with keys in dictKeys order, for example {"KEY_SKEY":"ab",...},
        // inserting each value between quotes as given.
        StringBuilder sb = new StringBuilder();//存储共享数据
        sb.append("{");
        int keyLength = dictKeys.length;
        for(int i = 0; i < keyLength; i++){
            sb.append("\"").append(dictKeys[i]).append("\":");
            sb.append("\"").append(datas[i]).append("\"");
            if(i != keyLength - 1){
                sb.append(",");
            }
        }
        sb.append("}");
        String dict = sb.toString();
        Logger.debug("EbsShareManager saveDict() dict length = " + dict.length());
        try{
            // The old file is removed and recreated. openFileOutput with MODE_PRIVATE then writes
            // into the files directory of the given context, which belongs to the other package
            // when that context came from createPackageContext.
            File file = new File(context.getFilesDir(), SHARE_FILE);
            if (file != null && file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fileOputStream = context.openFileOutput(SHARE_FILE, Context.MODE_PRIVATE);
            try {
                byte[] bytes = dict.getBytes("UTF-8");
                fileOputStream.write(bytes, 0, bytes.length);
            } finally {
                fileOputStream.close();
            }
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从共享字典中查询共享数据
     */
    private String[] queryDict2(Context context){
        FileInputStream fileInputStream;
        String dict = null;
        String[] datas = null;
        int keyLength = dictKeys.length;
        File file = new File(context.getFilesDir(), SHARE_FILE);
        try {
            fileInputStream = new FileInputStream(file);
            try {
                byte[] bytes = new byte[fileInputStream.available()];
                fileInputStream.read(bytes);
                dict = EncodingUtils.getString(bytes, "UTF-8");
            } finally {
                fileInputStream.close();
            }
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Parsing sits in finally, so it also runs after a read failure, but only on text
            // already read. A key absent from the JSON becomes an empty string rather than null.
            if(!TextUtils.isEmpty(dict)){
                try {
                    JSONObject jsonObject = new JSONObject(dict);
                    datas = new String[keyLength];
                    for(int i=0;i<keyLength;i++){
                        datas[i] = jsonObject.optString(dictKeys[i], ""); //key 不存在，默认值""
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Logger.debug("EbsShareManager queryDict() count = " + (datas == null ? 0 : datas.length));
        }
        return datas;
    }

    /**
     * 从共享字典中删除共享
     */
    private boolean removeDict2(Context context){
        boolean isDelete = false;
        File file = new File(context.getFilesDir(), SHARE_FILE);
        if (file != null && file.exists()) {
            // Returns true only when the file existed and was deleted.
            isDelete = file.delete();
        }
        Logger.debug("EbsShareManager removeDict() " + file.getPath() + ",File is deleted ? " + isDelete);
        return isDelete;
    }

    /**
     * 获取手机通用网银应用的上下文
     * @param context 上下文
     */
    private Context getAppContext(Context context) {
        String packageName = context.getPackageName();
        Context appContext = context;

        // The shared package itself uses its own context directly.
        if (packageName.equals(PACKAGE_NAME)) { //本地SESSION
             appContext = context;
        } else {
            boolean isPass = false;
            // Another app gets that package's context only when both carry identical signature
            // sets. If the check fails, appContext stays the caller's own context, so the file is
            // then read and written in the caller's own files directory.
            isPass = SignatureChecker.checkPackage(context, PACKAGE_NAME);

            if (isPass) {
                try {
                    appContext = context.createPackageContext(PACKAGE_NAME, Context.CONTEXT_INCLUDE_CODE);
                } catch (PackageManager.NameNotFoundException e) {
                    appContext = null;
                    e.printStackTrace();
                }
            }
        }

        return appContext;
    }

    //用于盛装session数据的键值
    private static final String[] dictKeys = {"KEY_SKEY","KEY_MBSKEY","KEY_USERID","KEY_BRANCHID"};
    //增
    private static final int MODE_SAVE = 1;
    //删
    private static final int MODE_DEL = 2;
    //改
    private static final int MODE_UPDATE = 3;
    //查
    private static final int MODE_QUERY = 0;
    //共享文件名称
    private static final String SHARE_FILE = "CCB_ShareManager.dict";
}
