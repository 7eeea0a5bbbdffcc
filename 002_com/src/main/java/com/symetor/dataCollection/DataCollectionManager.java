/*
 * Records app usage in a local SQLite database and uploads it to a collection server through two
 * separate pipelines. In the page pipeline, send/addSendDate2 encrypts each page id into table
 * SDB; once the row count reaches countLocalMin and the network condition holds, up to numSendMax
 * rows are decrypted, gzipped and posted, and a response status of "01" deletes that many rows. In
 * the entity pipeline, startup, login and error records go into tables STU, LGI and ERR;
 * uploadCollectedData2 first asks for an app id when none is stored, and otherwise posts the
 * newest rows as JSON and deletes them by CRTD on success. Settings start from setDefaultValue and
 * are then overridden by init (remote parameters) or updateRegularValue, which also downloads the
 * page-id mapping when the server timestamp is newer. Static flags (recordEnabled, hasAppId,
 * registered, onOffSwitch) and the static UrlConfig URLs are shared by all instances and are
 * rewritten whenever an instance is constructed.
 */
package com.symetor.dataCollection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.dataCollection.net.client.NetworkHelper;
import com.symetor.dataCollection.net.client.UrlConfig;
import com.symetor.dataCollection.net.RequestParams;
import com.symetor.dataCollection.util.ArrayParamUtils;
import com.symetor.dataCollection.util.ConfigStore;
import com.symetor.dataCollection.util.DataCipher;
import com.symetor.dataCollection.util.JsonBuilder;
import com.symetor.dataCollection.util.LogUtil;
import com.symetor.dataCollection.model.RegularValueRecord;
import com.symetor.dataCollection.util.TimeUtil;
import com.symetor.dataCollection.entity.BaseEntity;
import com.symetor.dataCollection.entity.ERR;
import com.symetor.dataCollection.entity.LGI;
import com.symetor.dataCollection.entity.LoginType;
import com.symetor.dataCollection.entity.STU;
import com.symetor.dataCollection.entity.db.BaseSQLOpenHelper;
import com.symetor.dataCollection.entity.db.DataBaseHelper;
import com.symetor.dataCollection.entity.db.UpdateRegularValueMapping;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCollectionManager {
    /**
     * Table names come from the entity class names, so queries use the tables "LGI", "STU" and
     * "ERR"; renaming a class silently changes the table it reads and writes.
     */
    private static final String LGI_TABLE = LGI.class.getSimpleName();
    private static final String STU_TABLE = STU.class.getSimpleName();
    private static final String ERR_TABLE = ERR.class.getSimpleName();




    /**
     * Bound as the LIMIT in both selectSendDate and deleteSendData, so one value caps the rows
     * read for upload and the rows removed after a successful upload.
     */
    private String numSendMax;
    /**
     * Both handles come from the same helper; writes and transactions go through the writeable
     * one, counts and selects through the reader.
     */
    private SQLiteDatabase writeableSqLiteDatabase = null;
    private SQLiteDatabase readerSqLiteDatabase = null;
    /**
     * 数据采集1.0总开关
     */
    public static Boolean onOffSwitch = true;

    /** 首次注册（本机还没有标为首次的启动记录） */
    public static boolean firstRegister = true;
    /** 已取得应用号 */
    public static boolean registered = false;
    private boolean firstLaunch = false;

    /**
     * 本地数据条数达到该值后才上传
     */
    private String countLocalMin;

    /**
     * 最多记录启动次数
     */
    private String maxStartRecords = "20";
    /**
     * 最多记录登录次数
     */
    private String maxLoginRecords = "20";
    /**
     * 最多记录错误次数
     */
    private String maxErrorRecords = "10";
    private String onlyWifi;
    /**
     * Compared numerically (as a Double) with the newest UDV TimeStamp in updateRegularValue; it
     * must stay a numeric string.
     */
    private String timeStampServerPageIdMap;
    private String whiteList;
    /**
     * 白名单控制
     */
    private Boolean whiteListControlState;
    private byte[] zippedSendData;

    private BaseSQLOpenHelper sqlOpenHelper = null;
    private Context context = null;
    private NetworkHelper networkHelper = null;
    private DataBaseHelper dataBaseHelper = null;
    private ConfigStore configStore = null;


    /**
     * Order matters: defaults are set first, the databases are opened before
     * UpdateRegularValueMapping is initialised and before isFirstStartup queries STU, and the
     * static flags are then overwritten from persisted state.
     */
    public DataCollectionManager(Context context) {
        this.context = context;
        whiteListControlState = false;
        this.networkHelper = NetworkHelper.getInstance(context);
        this.dataBaseHelper = DataBaseHelper.getInstance(context);
        this.configStore = ConfigStore.getInstance(context);
        sqlOpenHelper = new BaseSQLOpenHelper(context);//数据库帮助类
        // This also resets the static UrlConfig URLs, so creating a new instance discards URLs set
        // earlier through setServerUrl or the remote parameters.
        setDefaultValue();

        String appId = configStore.get("appID");
        writeableSqLiteDatabase = sqlOpenHelper.getWritableDatabase();
        readerSqLiteDatabase = sqlOpenHelper.getReadableDatabase();
        UpdateRegularValueMapping.getInstance(sqlOpenHelper, writeableSqLiteDatabase);

        // An empty or missing stored appID makes uploadCollectedData2 request an id instead of
        // uploading entity data.
        if (TextUtils.isEmpty(appId))
        {
            hasAppId = false;
        }
        else
        {
            hasAppId = true;
        }
        registered = hasAppId;
        firstRegister = isFirstStartup();

        String isRecordData = configStore.get("RD");
        // Only the exact stored string "false" turns recording off; a missing key or any other
        // value leaves it on.
        if (isRecordData != null && "false".equals(isRecordData))
        {
            recordEnabled = false;
        }
        else
        {
            recordEnabled = true;
        }
    }

    /**
     * 设置成默认值
     */
    private void setDefaultValue() {
        // Only the page-pipeline settings and URLs are reset here; the entity-pipeline limits and
        // onOffSwitch keep their values.
        totalSwitch = "true";
        UrlConfig.ruleUrl = "https://mobile.bank.example/dataacq/mbs?TXCODE=C10005";
        UrlConfig.uploadUrl = "https://mobile.bank.example/dataacq/mbs?TXCODE=C10006";

        timeStampServerPageIdMap = "197001010800";
        whiteList = "true";
        onlyWifi = "true";
        countLocalMin = "3";

        numSendMax = "30";
    }

    /**
     * 加载远程参数 DataCollection
     */
    public void loadRemoteParams() {
        try {
            String paramValue = CommonParam.getParamValue("DataCollection");
            Logger.info("通用技术参数2.0ParamValue=" + paramValue);
            if (!TextUtils.isEmpty(paramValue)) {
                JSONObject jsonObject = new JSONObject(paramValue);
                //下载规则的URL
                if (jsonObject.has("Url_Rule")) {
                    UrlConfig.ruleUrl = jsonObject.getString("Url_Rule");
                }
                //上传数据的URL
                if (jsonObject.has("Url_UpLoad")) {
                    UrlConfig.uploadUrl = jsonObject.getString("Url_UpLoad");
                }
                //映射表时间戳
                if (jsonObject.has("TimeStamp_ServerPageIdMap_Android")) {
                    timeStampServerPageIdMap = jsonObject.getString("TimeStamp_ServerPageIdMap_Android");
                }
                // 发送条件配置
                JSONObject onlyWifiJsonObject = jsonObject.getJSONObject("Send");
                //仅wifi下上传
                if (onlyWifiJsonObject.has("OnlyWifi")) {
                    // JSON booleans are stored as the strings "true" or "false", matching the
                    // string comparisons in addSendDate2; for example, {"OnlyWifi":false} gives
                    // onlyWifi "false".
                    onlyWifi = String.valueOf(onlyWifiJsonObject.getBoolean("OnlyWifi"));
                }
                //总开关
                if (jsonObject.has("OnOff")) {
                    totalSwitch = String.valueOf(jsonObject.getBoolean("OnOff"));
                }
                //白名单
                if (jsonObject.has("WhiteList")) {
                    whiteList = String.valueOf(jsonObject.getBoolean("WhiteList"));
                }
                //本地数量下限
                countLocalMin = onlyWifiJsonObject.getString("Count_Local_Min");
                //最大提交数量
                if (onlyWifiJsonObject.has("Num_Send_Max")) {
                    numSendMax =  onlyWifiJsonObject.getString("Num_Send_Max");
                }

            }
        } catch (Exception ex) {
            Logger.info("数据采集通用技术参数初始化异常 Exception=" + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * 加载远程参数 DataCollection_V1
     */
    public void loadRemoteParamsV1() {
        try {
            String paramValue = CommonParam.getParamValue("DataCollection_V1");
            Logger.info("数据采集1.0通用技术参数 DataCollection_V1=" + paramValue);
            if (TextUtils.isEmpty(paramValue)) {
                Logger.info("数据采集1.0通用技术参数DataCollection_V1获取失败，使用默认的通用技术参数");
            } else {
                JSONObject jsonObject = new JSONObject(paramValue);
                //1.0 总开关
                if (jsonObject.has("OnOff")) {
                    onOffSwitch = jsonObject.getBoolean("OnOff");
                }
                JSONObject onlyWifiJsonObject = jsonObject.getJSONObject("Send");
                //1.0 本地保存启动条数
                if (onlyWifiJsonObject.has("Num_Max_Start")) {
                    maxStartRecords = onlyWifiJsonObject.getString("Num_Max_Start");
                }
                //1.0 本地保存登录条数
                if (onlyWifiJsonObject.has("Num_Max_Login")) {
                    maxLoginRecords = onlyWifiJsonObject.getString("Num_Max_Login");
                }
                //1.0 本地保存错误条数
                if (onlyWifiJsonObject.has("Num_Max_Error")) {
                    maxErrorRecords = onlyWifiJsonObject.getString("Num_Max_Error");
                }
                Logger.info("数据采集1.0通用技术参数初始化成功 DataCollection_V1 = " + paramValue);
            }
        } catch (Exception ex) {
            Logger.info("数据采集1.0解析通用技术参数异常 DataCollection_V1 = " + ex.toString());
        }
    }

    public static boolean recordEnabled = true;

    /**
     * The choice is persisted under "RD", so the constructor restores it for the next instance;
     * the static flag applies to all instances at once.
     */
    public void setRecordEnabled(boolean enable) {
        if (enable) {
            configStore.put("RD", "true");
            recordEnabled = true;
        } else {
            configStore.put("RD", "false");
            recordEnabled = false;
        }
    }

    public void logInfo(String message) {
        networkHelper.logInfo(message);
    }

    public void logWarning(String message) {
        networkHelper.logWarning(message);
    }

    /**
     * 获取第一个规则值
     *
     * @param currentpageIndex
     * @return
     */
    public synchronized String getFirstRegularValue(String currentpageIndex) {
        if (TextUtils.isEmpty(currentpageIndex))
        {
            return "";
        }

        String regularValue = "";
        List<RegularValueRecord> resultList = UpdateRegularValueMapping.selectValues(currentpageIndex);

        if (resultList.size() > 0) {
            for (int i = 0; i < resultList.size(); i++) {
                regularValue = resultList.get(i).getValue();
                break;
            }
        } else if (resultList.size() > 1) {
            regularValue = "2";
        }
        return regularValue;
    }

    /**
     * 获取两个规则值
     *
     * @param currentpageIndex
     * @param lastpageIndex
     * @return
     */
    public synchronized String getRegularValueByTwoKeys(String currentpageIndex,
                                                        String lastpageIndex) {

        if (TextUtils.isEmpty(currentpageIndex) || TextUtils.isEmpty(lastpageIndex))
        {
            return "";
        }

        String regularValue = "";
        List<RegularValueRecord> resultList = UpdateRegularValueMapping
                .selectValuesNotOnlyOne(currentpageIndex, lastpageIndex);

        if (resultList.size() > 0) {
            for (int i = 0; i < resultList.size(); i++) {
                regularValue = resultList.get(i).getValue();
                break;
            }
        }
        return regularValue;
    }

    /**
     * Compared with "true": remote parameters store "true" or "false", and any other string also
     * blocks recording in addSendDate2.
     */
    private String totalSwitch = "true";

    /**
     *
     * @param txpageid
     * @param hasUserToken
     * @param permission
     * @param isLoginState
     */
    public synchronized void addSendDate2(String txpageid, Boolean hasUserToken,
                                          int permission, Boolean isLoginState) {
        Logger.info("first line of CcbBaseAct addSendDate(...)");
        try {

            // If the database is missing, the switch is off or the page id is empty, the method
            // returns before any transaction starts, so the finally block has nothing to end.
            if (writeableSqLiteDatabase == null || !"true".equals(totalSwitch) || TextUtils.isEmpty(txpageid))
            {
                LogUtil.debug("addSendDate", "总控开关 = " + totalSwitch);
                return;

            }

            /**
             * 是否使用白名单
             */
            if ("true".equals(whiteList)) {
                LogUtil.debug("addSendDate", "WhiteList = true 开启白名单控制");

                Boolean isControl = whiteControl2(permission, hasUserToken, isLoginState);
                if(!isControl){
                    LogUtil.debug("addSendDate","白名单控制 isControl=" + isControl);
                    return;
                }
                LogUtil.debug("addSendDate","白名单控制 =" + isControl);
            } else
            {
                LogUtil.debug("addSendDate", "WhiteList != true 跳过白名单控制");
            }


            // The insert and the upload decision share one transaction; an exception anywhere
            // below skips setTransactionSuccessful, so endTransaction rolls the new row back.
            writeableSqLiteDatabase.beginTransaction();
            if (writeableSqLiteDatabase != null) {
                ContentValues cv = new ContentValues();

                // A newline is appended before encryption, so selectSendDate's concatenation of
                // decrypted rows yields one page id per line.
                lastSendDate = DataCipher.encrypt("SEND_DATE_KEY_PLACEHOLDER",txpageid + "\n");
                cv.put("userDate", lastSendDate);
                writeableSqLiteDatabase.insert("SDB", null, cv);
                LogUtil.info("addSendDate","添加数据：" + txpageid);

                // Counted after the insert; for example, with Count_Local_Min "3" no upload starts
                // while the count is 2.
                sendDateCount = getSendDateCount();

                // With OnlyWifi off, any network counts as acceptable, and no connectivity check
                // is made at all.
                if ("true".equals(onlyWifi))
                {
                    isWifi = isWifiConnected(context);
                }
                else
                {
                    isWifi = true;
                }

                LogUtil.debug("addSendDate","是否为wifi = " + isWifi);
                LogUtil.debug("addSendDate","存在 SendDateCount= " + sendDateCount);


                int countLocalMinTemp = Integer.valueOf(countLocalMin);

                // 采集的用户信息达到本地数量下限并且满足网络条件才调用数据采集接口
                if (sendDateCount >= countLocalMinTemp && isWifi && !sendInProgress) {
                    LogUtil.debug("addSendDate", "SelectSendDateCount = " + getSendDateCount());
                    // Reads up to numSendMax rows, decrypts and joins them, then gzips the UTF
                    // form of that text into the request body.
                    zippedSendData = zipSendDate2(selectSendDate().getBytes());
                    LogUtil.debug("addSendDate", "zipSendDateService = " + zippedSendData);
                    String request = networkHelper.buildSendRequest();
                    LogUtil.debug("addSendDate", "content = " + request);
                    // Set before posting and cleared in each of the three callbacks, so a
                    // response, a cancel or an error reopens the gate.
                    sendInProgress = true;

                    networkHelper.postData(context, request, zippedSendData,
                            "application/octet-stream", new IListener() {
                                @Override
                                public void onListen(final String message) {
                                    // The response is handled before the flag is cleared, so the
                                    // sent rows are deleted before another upload can read them.
                                    handleSendDataResponse(message);
                                    sendInProgress = false;

                                }

                                @Override
                                public void onCancelled() {
                                    sendInProgress = false;

                                }

                                @Override
                                public void onError(HttpClientUtil.VolleyError ve) {
                                    sendInProgress = false;
                                    LogUtil.info("addSendDate", "updateRegularValue UDV ..");

                                }

                            });
                } else {
                        LogUtil.info("addSendDate","采集数据小于" + sendDateCount + ":" + sendDateCount);
                }
            }
            writeableSqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 提前返回时事务尚未开启
            if (writeableSqLiteDatabase != null && writeableSqLiteDatabase.inTransaction()) {
                writeableSqLiteDatabase.endTransaction();
            }
        }
    }

    /**
     * 判断当前是否为wifi网络
     *
     * @param context
     * @return
     */
    public boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    private int sendDateCount;
    private Boolean isWifi = true;
    private volatile boolean sendInProgress = false;

    /**
     * 获取数据采集count
     *
     * @return
     */
    public int getSendDateCount() {
        int count = 0;
        if (readerSqLiteDatabase != null) {
            // 获取查询结果的数目
            Cursor cur = readerSqLiteDatabase.rawQuery(
                    "select count(*) from SDB", null);
            // count(*) always returns exactly one row, so moveToFirst cannot fail here.
            cur.moveToFirst();
            count = cur.getInt(0); // 获取查询结果
            cur.close();
        }
        return count;
    }

    /**
     * 查询NUM_SEND_MAX条数据
     *
     * @throws Exception
     */

    public synchronized String selectSendDate() throws Exception {
        String resultStr = null;
        Logger.info("first line of SelectSendDate()");
        //查询NUM_SEND_MAX个用户数据
        if (readerSqLiteDatabase != null) {
            String value = "";
            String sql = "select userDate from SDB limit 0, ?";
            Cursor cursor = readerSqLiteDatabase.rawQuery(sql, new String[]{numSendMax});
            while (cursor.moveToNext()) {
                //对称解密
                value += DataCipher.decrypt("SEND_DATE_KEY_PLACEHOLDER",
                        cursor.getString(cursor.getColumnIndex("userDate")));
            }
            cursor.close();
            if (!TextUtils.isEmpty(value)) {
                resultStr = value;
            }
        }
        return resultStr;
    }
    /**
     * 删除数据库中已上传的用户数据
     */
    public synchronized void deleteSendData() {
        Logger.info("first line of DeleteSendData()");
        String deletesql = "";
        writeableSqLiteDatabase.beginTransaction();
        try {
            if (writeableSqLiteDatabase != null) {
                // 数据库的删除数据
                deletesql = "delete from SDB where "
                        + "_id in(select _id from SDB"
                        + " limit 0, ?)";
                writeableSqLiteDatabase.execSQL(deletesql, new Object[]{numSendMax});
                Log.e("add", "SDB表的数据达到要求准备删除数据:");
                writeableSqLiteDatabase.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeableSqLiteDatabase.endTransaction();
        }

        Logger.info("last line of DeleteSendData()");
        Logger.info("SelectSendDateCount = " + getSendDateCount());
    }

    /**
     * static synchronized locks on the class, so concurrent compressions from any instance run one
     * at a time.
     */
    public static synchronized byte[] zipSendDate2(byte[] data) throws Exception {
        byte[] output = null;
        Logger.info("first line of zipSendDate(byte[] data)");
        Logger.info("data = " + new String(data));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(data);

            compress2(bais, baos);

        } catch (Exception e) {
            // Returns null when compress2 throws; compress2 swallows read and write errors, so
            // this happens mainly if finishing the gzip stream fails.
            return output;
        } finally {
            baos.flush();
            baos.close();
            bais.close();
        }
        // ByteArrayOutputStream.close has no effect, so its bytes are still readable after the
        // finally block closes it.
        output = baos.toByteArray();
        Logger.info("output = " + new String(output));

        return output;
    }

    /**
     * Copies the input in 1024-byte chunks into a gzip stream over os; errors while copying are
     * swallowed, so the output may hold only part of the input.
     */
    public static void compress2(InputStream is, OutputStream os)
            throws Exception {
        Logger.info("first line of compress(InputStream is, OutputStream os)");
        GZIPOutputStream gos = null;
        int count;
        byte data[] = new byte[1024];
        try {
            gos = new GZIPOutputStream(os);
            while ((count = is.read(data, 0, 1024)) != -1) {
                gos.write(data, 0, count);
            }
        } catch (Exception e) {
            // 异常不向外抛出，只在下面结束压缩流
        } finally {

            // finish() writes the gzip trailer on every path, so the bytes already in os form a
            // complete gzip stream even when close is skipped.
            gos.finish();
            LogUtil.debug("", "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
            // On API level 19 the gzip stream is finished but not flushed or closed; on every
            // other level it is flushed and closed, which also closes os.
            if(Build.VERSION.SDK_INT != 19) {
                LogUtil.debug("", "Build.VERSION.SDK_INT != 19");
                gos.flush();
                gos.close();
            } else {
                LogUtil.debug("", "Build.VERSION.SDK_INT = 19");
            }

        }

    }



    private String lastSendDate;

    /**
     * Returns whether a page may be recorded. When logged in, permission must be 1. When logged
     * out, the permission stored under "whiltControl" must be "1".
     */
    public Boolean whiteControl2(int permission, Boolean hasUserToken, Boolean isLoginState) {
        Logger.info("first line of whiteControl(...)");
        Logger.info("permission=" + permission + " hasUserToken=" + hasUserToken + " isLoginState=" + isLoginState);

        String whiltControl = "";
        Boolean isControl = false;
        //判断用户是否处于登录状态
        if (isLoginState) {
            // The permission is stored only when the state changes from logged out to logged in;
            // for example, after a logged-in call with 1, a later logged-in call with 0 returns
            // false but leaves "1" stored.
            if (!this.whiteListControlState) {
                this.configStore.put("whiltControl", String.valueOf(permission));
            }
            this.whiteListControlState = true;
            //登录状态下直接按 permission 判断
            if (permission == 1) {
                isControl = true;
            } else {
                isControl = false;
            }
        } else {
            // After logging out, a missing user token resets the stored permission to "0". With a
            // token, "1" is kept, so a user who had permission 1 stays allowed while logged out.
            if (this.whiteListControlState && !hasUserToken) {
                this.configStore.put("whiltControl", "0");
            }
            this.whiteListControlState = false;

            whiltControl = this.configStore.get("whiltControl");
            if ("1".equals(whiltControl)) {
                isControl = true;
            } else {
                isControl = false;
            }

        }

        return isControl;
    }




    /**
     * 更新
     *
     */
    public void updateRegularValue() {
        try {
            String paramValue = CommonParam.getParamValue("DataCollection");
            LogUtil.debug("updateRegularValue","ParamValue = " + paramValue);

            if (TextUtils.isEmpty(paramValue)) {
                Logger.info("数据采集2.0无法使用通用技术参数，使用通用技术参数");
            } else {
                JSONObject jsonObject = new JSONObject(paramValue);
                // getString turns a JSON boolean into "true" or "false", so totalSwitch keeps the
                // same form that loadRemoteParams produces.
                totalSwitch = jsonObject.getString("OnOff");
                configStore.put("OnOff", totalSwitch);

                UrlConfig.ruleUrl = jsonObject.getString("Url_Rule");
                configStore.put("Url_Rule", UrlConfig.ruleUrl);
                UrlConfig.uploadUrl = jsonObject.getString("Url_UpLoad");
                configStore.put("Url_UpLoad", UrlConfig.uploadUrl);
                timeStampServerPageIdMap = jsonObject.getString("TimeStamp_ServerPageIdMap_Android");

                whiteList = jsonObject.getString("WhiteList");
                configStore.put("WhiteList", whiteList);

                JSONObject onlyWifiJsonObject = jsonObject.getJSONObject("Send");
                onlyWifi = onlyWifiJsonObject.getString("OnlyWifi");
                configStore.put("OnlyWifi", onlyWifi);
                countLocalMin = onlyWifiJsonObject.getString("Count_Local_Min");
                numSendMax = onlyWifiJsonObject.getString("Num_Send_Max");
                configStore.put("Count_Local_Min", countLocalMin);
                configStore.put("Num_Send_Max", numSendMax);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The mapping is downloaded when UDV is empty or its newest TimeStamp is lower than the
        // configured one; for example, stored "100" and configured "200" trigger a request.
        if (readerSqLiteDatabase != null) {
            String sql = "select * from UDV order by TimeStamp desc";
            Cursor cursor = readerSqLiteDatabase.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                String TimeStamp = cursor.getString(cursor.getColumnIndex("TimeStamp")); // 最新一条的时间戳

                Logger.info("表中存放时间=" + TimeStamp);
                Logger.info("通用技术时间"+ timeStampServerPageIdMap);

                // This comparison is outside the try, so a non-numeric timestamp on either side
                // throws NumberFormatException to the caller.
                if (Double.valueOf(timeStampServerPageIdMap) > Double
                        .valueOf(TimeStamp)) {
                    requestRegularValue();
                }
            } else {
                requestRegularValue();
            }
            cursor.close();
        }
    }

    /**
     * 获取规则值
     */
    public void requestRegularValue() {
        try {
            String JSON = networkHelper.buildRegularValueRequest();
            RequestParams params = new RequestParams();
            params.put("JSON", JSON);

            networkHelper.postParams(new IListener() {
                @Override
                public void onListen(final String message) {

                    handleRegularValueResponse(message);
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onError(HttpClientUtil.VolleyError ex) {}
            }, params, "cj");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean hasAppId = false;

    /**
     * Stores "1" for a first launch and "0" otherwise; isFirstStartup looks for a stored "1".
     */
    public void addStartupInfo(boolean isFirst) {
        LogUtil.info("addStartupInfo", "RecordData = " + recordEnabled);
        if (recordEnabled) {
            STU stu = new STU();

            stu.setIsFirst(isFirst ? "1" : "0");
            stu.setStartupTime(TimeUtil.getCurrentTime());
            stu.setCreateDate(System.currentTimeMillis());

            long ret = dataBaseHelper.insert(STU_TABLE, null, stu.persistence());
            // A negative row id means the insert failed; on success the log counts every STU row.
            if (ret < 0) {
                Logger.info("startup 添加数据失败");
            } else {
                Logger.info("startupList 添加成功" + queryAllEntities(STU.class, STU_TABLE, "").size());
            }
        }
    }

    /**
     * The channel is stored as the decimal string of its value, along with the time of the call.
     */
    public void addLoginInfo(LoginType channelId, String userId) {
        LogUtil.info("addLoginInfo", "RecordData = " + recordEnabled);
        if (recordEnabled) {
            LGI loginEntity = new LGI();
            loginEntity.setChannelID(channelId.getValue() + "");
            loginEntity.setUserID(userId);
            loginEntity.setLoginTime(TimeUtil.getCurrentTime());
            loginEntity.setCreateDate(System.currentTimeMillis());

            long ret = dataBaseHelper.insert(LGI_TABLE, null, loginEntity.persistence());
            if (ret < 0) {
                Logger.info("login 添加数据失败");
            }
        }
    }

    public void addErrorInfo(String errorNo, String errorDesc) {
        LogUtil.info("addErrorInfo", "RecordData = " + recordEnabled);
        if (recordEnabled) {
            ERR errorEntity = new ERR();
            errorEntity.setErrorNo(errorNo);
            errorEntity.setErrorDesc(errorDesc);
            errorEntity.setHappenTime(TimeUtil.getCurrentTime());
            errorEntity.setCreateDate(System.currentTimeMillis());

            long ret = dataBaseHelper.insert(ERR_TABLE, null, errorEntity.persistence());
            if (ret < 0) {
                Logger.info("errorEntity 添加数据失败");
            }
        }
	}

    /**
     * Sends the header followed by up to maxStartRecords newest startup rows; those rows are not
     * deleted on this path, so they are sent again with the next entity upload.
     */
    public void requestAppId() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject headerJson = JsonBuilder.buildHeader();
        jsonArray.put(headerJson);
        //检查是否有尚未发送的启动数据
        List<STU> startupList = queryEntities(STU.class, STU_TABLE);
        appendStartupEntities(startupList, jsonArray);

        IListener listener = new IListener() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onListen(String info) {

                // The server's reply is parsed by saveAppId; a failed or cancelled request leaves
                // hasAppId false, so the next upload call asks again.
                saveAppId(info);

            }

            @Override
            public void onError(HttpClientUtil.VolleyError ex) {}
        };
        String content = networkHelper.buildContent(jsonArray);
        LogUtil.info("getAppId", "Array Size:" + jsonArray.length());
        LogUtil.info("getAppId", "content:" + content);
        networkHelper.postContent(listener, content);

    }

    /**
     * 获取AppId保留到参数表
     */
    private void saveAppId(String result) {
        JSONArray jsonArray = JsonBuilder.optJSONArray(result, "response", (JSONArray) null);
        saveAcqKey(result);
        if (ArrayParamUtils.isNotNull(jsonArray) && jsonArray.length() > 0) {
            JSONObject json;
            try {
                json = jsonArray.getJSONObject(0).getJSONObject("result");
                String AppID = json.getString("appID");
                configStore.put("appID", AppID);
                LogUtil.info("saveAppId", "AppId:" + AppID);
                hasAppId = true;
                registered = true;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without an app id this call only requests one; pending entity data waits until a later call
     * finds hasAppId true.
     */
    public void uploadCollectedData2() throws JSONException {
        LogUtil.info("DataCollected", "uploadCollectedData() first line");
        if (!hasAppId) {
            requestAppId();
        } else {
            uploadPendingData();
        }
    }

    /**
     * The three lists are final and captured by the listener, so only the rows read here are
     * deleted on success, even if more arrive during the request.
     */
    private void uploadPendingData() throws JSONException {
        if (!onOffSwitch) {
            Logger.info("数据采集1.0 OnOff=false");
        } else {
            Logger.info("数据采集1.0准备上送登录，启动，错误数据信息");
            notifyDataChanged();
            Logger.info("查询数据采集1.0上送前的数据");

            JSONArray jsonArray = new JSONArray();
            //检查是否有尚未发送的登录数据
            final List<LGI> loginList = queryEntities(LGI.class, LGI_TABLE);
            appendLoginEntities(loginList, jsonArray);
            //检查是否有尚未发送的启动数据
            final List<STU> startupList = queryEntities(STU.class, STU_TABLE);
            appendStartupEntities(startupList, jsonArray);
            //检查是否有尚未发送的错误数据
            final List<ERR> errorList = queryEntities(ERR.class, ERR_TABLE);
            appendErrorEntities(errorList, jsonArray);
            LogUtil.info("DataCollection", "Array Size:" + jsonArray.length());

            // Recording is checked after the queries, so turning recording off also stops the
            // upload of rows already stored.
            if (jsonArray.length() > 0 && recordEnabled) {
                String content = networkHelper.buildContent(jsonArray);
                LogUtil.info("DataCollection", "Post content:"
                        + networkHelper.buildContent(jsonArray));
                IListener listener = new IListener() {
                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onListen(String info) {

                        handleCollectedDataResponse(info, loginList, startupList, errorList);

                    }

                    @Override
                    public void onError(HttpClientUtil.VolleyError ex) {}
                };
                networkHelper.postContent(listener, content);
            }
        }
    }

    /**
     * 处理规则值映射表的下载结果
     */
    private void handleRegularValueResponse(String result) {
        if (!result.contains("status")) {
            return;
        }
        // The reply carries resArray as a quoted JSON string; stripping backslashes and the
        // surrounding quotes turns "resArray":"[{\"a\":1}]"} into "resArray":[{"a":1}]}, which
        // parses as a real array.
        result = result.replace("\\", "").replace(":\"[{", ":[{").replace("}]\"}","}]}");


        saveAcqKey(result);
        JSONArray jsonArray = JsonBuilder.optJSONArray(result, "response", (JSONArray) null);
        try {
            if (ArrayParamUtils.isNotNull(jsonArray) && jsonArray.length() > 0) {
                JSONObject json;
                JSONObject array = jsonArray.getJSONObject(0);
                String status = array.getString("status");

                // Only status "01" is processed; any other status leaves the mapping and its
                // stored timestamp unchanged.
                if (!status.equals("01")) {
                    return;
                } else {
                    Log.i("BBBBBBBBBBBBBBB", status);
                }
                JSONObject result1 = array.getJSONObject("result");
                String hasData = result1.getString("hasData");
                LogUtil.info("updateRegularValue", "hasData=" + hasData);
                if ("true".equals(hasData)) {
                    JSONArray jsonArray1 = result1.getJSONArray("resArray");
                    String UdvString = jsonArray1.toString();//映射表数据
                    JSONArray jsonObjectUdv = new JSONArray(UdvString);
                    for (int i = 0; i < jsonObjectUdv.length(); i++) {
                        json = jsonObjectUdv.getJSONObject(i);
                        String TimeStamp = json.getString("TimeStamp");
                        String PageID = json.getString("PageID");
                        String ClientPageIDExt = json.getString("ClientPageIDExt");
                        String ClientPageId = json.getString("ClientPageID");
                        // Each entry's four fields are passed to UpdateRegularValueMapping;
                        // lookups through getFirstRegularValue and getRegularValueByTwoKeys read
                        // from it.
                        UpdateRegularValueMapping.selectRegularValues(TimeStamp, PageID, ClientPageId, ClientPageIDExt);

                    }
                    // The configured timestamp is persisted only after every entry is processed; a
                    // JSON error partway through skips it.
                    configStore.put("TimeStamp_ServerPageIdMap_Android", timeStampServerPageIdMap);
                    Logger.info("updateRegularValue映射表下载成功..");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理上传数据的结果
     */
    private void handleSendDataResponse(String result) {
        saveAcqKey(result);
        JSONArray jsonArray = JsonBuilder.optJSONArray(result, "response", (JSONArray) null);
        try {
            if (ArrayParamUtils.isNotNull(jsonArray) && jsonArray.length() > 0) {
                JSONObject array = jsonArray.getJSONObject(0);
                String status = array.getString("status");
                if (status.equals("01")) {
                    Log.i("BBBBBBBBBBBBBBB", status);
                    deleteSendData();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理数据采集1.0上送结果
     *
     * @param result
     */
    private void handleCollectedDataResponse(String result, List<LGI> loginList,
            List<STU> startupList, List<ERR> errorList) {
        saveAcqKey(result);
        JSONArray jsonArray = JsonBuilder.optJSONArray(result, "response", (JSONArray) null);
        if (ArrayParamUtils.isNotNull(jsonArray) && jsonArray.length() > 0) {
            String status = null;
            try {
                // Any status other than "01" keeps all three sets of rows, so they are sent again
                // on the next upload.
                status = jsonArray.getJSONObject(0).getString("status");
                // On success, only the rows that were sent in this upload are deleted, matched by
                // CRTD.
                if (status.equals("01")) {
                    deleteEntities(loginList, LGI_TABLE);
                    deleteEntities(startupList, STU_TABLE);
                    deleteEntities(errorList, ERR_TABLE);
                    Logger.info("数据采集1.0删除成功，查询删除后的数据条数");
                    notifyDataChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The acqKey from the reply header replaces the stored one; a reply without a header leaves it
     * unchanged.
     */
    private void saveAcqKey(String result) {
        JSONObject json = JsonBuilder.optJSONObject(result, "header", (JSONObject) null);
        if (ArrayParamUtils.isNotNull(json)) {
            try {
                String AcqKey = json.getString("acqKey");
                configStore.put("acqKey", AcqKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One delete per entity, matching its creation time in milliseconds; every row with that same
     * CRTD is removed, including any that were not in the list.
     */
    private void deleteEntities(List<? extends BaseEntity> list, String tableName) {
        if (!list.isEmpty()) {
            for (BaseEntity entity : list) {
                long crtd = entity.getCreateDate();
                dataBaseHelper.delete(tableName,"CRTD = ?", new String[]{crtd + ""});
            }
        }
    }

    /**
     * Entities are appended in list order, which is newest first because queryEntities sorts by
     * CRTD descending.
     */
    private void appendLoginEntities(List<LGI> list, JSONArray jsonArray) throws JSONException {
        if (!list.isEmpty()) {
            for (LGI entity : list) {
                JSONObject loginJson = JsonBuilder.toJson(entity);
                jsonArray.put(loginJson);
            }
        }
    }

    private void appendStartupEntities(List<STU> list, JSONArray jsonArray) throws JSONException {
        if (!list.isEmpty()) {
            for (STU entity : list) {
                JSONObject startupJson = JsonBuilder.toJson(entity);
                jsonArray.put(startupJson);
            }
        }
    }

    private void appendErrorEntities(List<ERR> list, JSONArray jsonArray) throws JSONException {
        if (!list.isEmpty()) {
            for (ERR entity : list) {
                JSONObject errorJson = JsonBuilder.toJson(entity);
                jsonArray.put(errorJson);
            }
        }
    }

    /**
     * 查询用户发送数据
     *
     * @param tableName
     * @return
     */
    private synchronized <T> List<T> queryEntities(Class<T> clz, String tableName) {
        List<T> list = new ArrayList<T>();
        String upload_count = "0";
        if (LGI_TABLE.equals(tableName)) {
            upload_count = maxLoginRecords;
        } else if (STU_TABLE.equals(tableName)) {
            upload_count = maxStartRecords;
        } else if (ERR_TABLE.equals(tableName)) {
            upload_count = maxErrorRecords;
        }
        // The parse round trip rejects a non-numeric limit with NumberFormatException before it
        // reaches the SQL; an unknown table name keeps "0" and returns no rows.
        upload_count = String.valueOf(Integer.parseInt(upload_count));
        Logger.info("查询" + tableName + "表0到" + upload_count + "条");
        Logger.info("select * from " + tableName + "limit 0," + upload_count);

        list = dataBaseHelper.getMoldel(clz, "select * from "
                + tableName + "  order by CRTD desc limit 0," + upload_count, null);
        return list;
    }

    /**
     * Returns every row of the table with no limit or ordering.
     */
    private synchronized <T> List<T> queryAllEntities(Class<T> clz, String tableName, String str) {
        List<T> list = new ArrayList<T>();

        list = dataBaseHelper.getMoldel(clz, "select * from "
                + tableName, null);
        return list;
    }

    public void notifyDataChanged() {
    }

    /**
     * 判断是否第一次启动
     *
     * @return
     */
    public Boolean isFirstStartup() {
        Boolean isFirst = true;

        List<STU> sysList = queryAllEntities(STU.class, STU_TABLE, "");
        for (STU stu : sysList) {
            if ("1".equals(stu.getIsFirst())) {
                isFirst = false;
                break;
            }
        }

        return isFirst;
    }

    // ---------------------------------------------------------------- 调用方使用的入口

    /** 读取通用技术参数中的采集设置 */
    public void init() {
        loadRemoteParamsV1();
        loadRemoteParams();
    }

    /** 采集服务器地址：规则下载与数据上传 */
    public void setServerUrl(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        UrlConfig.ruleUrl = serverUrl + "/dataacq/mbs?TXCODE=C10005";
        UrlConfig.uploadUrl = serverUrl + "/dataacq/mbs?TXCODE=C10006";
    }

    /** 记录本次启动并上送（没有应用号时先申请） */
    public void sendRegistration(boolean isFirst) {
        addStartupInfo(isFirst);
        try {
            uploadCollectedData2();
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Recomputed from the STU table on each call.
     */
    public Boolean isFirstLaunch() {
        return isFirstStartup();
    }

    public void setFirstLaunch(boolean first) {
        this.firstLaunch = first;
    }

    /** 上送本机信息以申请应用号 */
    public void uploadDeviceInfo() throws JSONException {
        requestAppId();
    }

    /** 上送暂存的启动、登录、错误数据 */
    public void sendPending() {
        try {
            uploadCollectedData2();
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
    }

    /**
     * upload, submit and saveCollectedData all run the same app-id-or-upload flow and pass JSON
     * errors to the caller.
     */
    public void upload() throws JSONException {
        uploadCollectedData2();
    }

    public void submit() throws JSONException {
        uploadCollectedData2();
    }

    public void saveCollectedData() throws JSONException {
        uploadCollectedData2();
    }

    /**
     * collect, recordLogin and start each only store a login record; nothing is sent until an
     * upload call.
     */
    public void collect(LoginType channel, String userId) {
        addLoginInfo(channel, userId);
    }

    public void recordLogin(LoginType channel, String userId) {
        addLoginInfo(channel, userId);
    }

    public void start(LoginType channel, String userId) {
        addLoginInfo(channel, userId);
    }

    /**
     * Looks up the mapping by client page id alone; "" means no mapping.
     */
    public String getMappedPageId(String clientPageId) {
        return getFirstRegularValue(clientPageId);
    }

    public String getMappedClientPageId(String clientPageId, String clientPageIdExt) {
        return getRegularValueByTwoKeys(clientPageId, clientPageIdExt);
    }

    /** 记录一条页面采集数据 */
    public void send(String pageData, Boolean hasUserToken, int permission, Boolean isLoginState) {
        addSendDate2(pageData, hasUserToken, permission, isLoginState);
    }
}
