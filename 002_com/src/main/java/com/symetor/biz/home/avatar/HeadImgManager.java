/*
 * Keeps the signed-in user's avatar in step between the device and the server, but only while the
 * config value "whitelist_userheadphoto" is 1. The MD5 stored under "<userName>_img_md5" marks
 * which image version the device holds. checkAndUpdateHeadImg compares it with the server's MD5
 * and then deletes or downloads the image. uploadHeadImg compresses a bitmap, sends it and records
 * its MD5, while syncHeadImg sends a check and clears the record on result "0". When no login user
 * id is set, upload and sync first fetch the head image URL. All results arrive asynchronously
 * through HeadImgCallback.
 */
package com.symetor.biz.home.avatar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.symetor.base.CcbApplication;
import com.symetor.biz.home.bean.CheckResponse;
import com.symetor.biz.home.bean.DownloadResponse;
import com.symetor.biz.home.bean.HeadImgCheckRequest;
import com.symetor.biz.home.bean.HeadImgDownloadRequest;
import com.symetor.biz.home.bean.ImageUploadRequest;
import com.symetor.biz.home.bean.UploadResponse;
import com.symetor.biz.home.bean.UserInfoResponse;
import com.symetor.biz.home.remote.HomeRemoteClient;
import com.symetor.btwapview.crypto.HashUtil;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.shop.common.ShopUtils;
import com.symetor.utils.AppHelper;
import com.symetor.utils.Base64Codec;
import com.symetor.utils.BitmapUtils;
import com.symetor.utils.ConfigManager;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.util.AppContext;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HeadImgManager {
    private CcbApplication app;
    /**
     * Preferences file "local_head_img", holding one MD5 entry per user name.
     */
    private PrefsReader prefs;
    /**
     * Set from the last check response and read later by downloadHeadImg, which stores it as the
     * local MD5 once the download callback runs.
     */
    private String serverMd5 = "";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static HeadImgManager instance;

    private HeadImgManager() {
        this.app = CcbApplication.jsonResults();
        this.prefs = new PrefsReader(this.app.context, "local_head_img", 0);
    }

    /**
     * Each call registers the given activity with AppContext, even when the instance already
     * exists, so the latest caller's activity is the one set.
     */
    public static HeadImgManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new HeadImgManager();
        }
        AppContext.getInstance().setActivity(activity);
        return instance;
    }

    /**
     * When the flag is not 1, no request is made and the callback is never called. It is also not
     * called when the server MD5 equals the local one, or when both are empty.
     */
    public void checkAndUpdateHeadImg(final HeadImgCallback callback) {
        Logger.debug("=checkAndUpdateHeadImg=" + ConfigManager.getInstance().getInt("whitelist_userheadphoto"));
        if (1 == ConfigManager.getInstance().getInt("whitelist_userheadphoto")) {
            HomeRemoteClient.getInstance().requestImageSignForCustomer(new FrameworkCallbacks.ResponseCallback<UserInfoResponse>() {

                @Override
                protected void onSuccess(UserInfoResponse response) {
                    String headImgUrl = response.getHeadImgUrl();
                    HeadImgManager.this.serverMd5 = response.getServerMd5();
                    HeadImgManager.this.app.setHeadImgUrl(headImgUrl);
                    String localMd5 = HeadImgManager.this.prefs.getString(CcbApplication.jsonResults().getUserName() + "_img_md5", "");
                    // Example: server "" with local "ab" deletes both cached PNGs and the MD5
                    // entry. Server "cd" with local "ab" starts a download. Server "cd" with local
                    // "cd" does nothing.
                    if (ShopUtils.isEmpty(HeadImgManager.this.serverMd5) && !ShopUtils.isEmpty(localMd5)) {
                        CcbApplication.jsonResults().deleteFile(CcbApplication.jsonResults().getUserName() + "_userphoto.png");
                        CcbApplication.jsonResults().deleteFile(CcbApplication.jsonResults().getUserName() + "_originUserhead.png");
                        HeadImgManager.this.prefs.openEditor().remove(CcbApplication.jsonResults().getUserName() + "_img_md5").commit();
                        callback.onSuccess();
                    } else if (!ShopUtils.isEmpty(HeadImgManager.this.serverMd5) && !HeadImgManager.this.serverMd5.equals(localMd5)) {
                        HeadImgManager.this.downloadHeadImg(callback);
                    }
                }
            });
        }
    }

    /**
     * Sends the download request and, on reply, writes the image files and the MD5 entry.
     */
    private void downloadHeadImg(final HeadImgCallback callback) {
        HeadImgDownloadRequest img = new HeadImgDownloadRequest();
        // The path is appended from StringTable; the same URL is used for the download, upload and
        // check requests.
        img.setUrl(UrlConfig.getBaseUrl() + StringTable.decode(StringTable.encodedTable2));
        img.setCustNo(this.app.getSessionValue("ECIFCust_No"));
        img.setMode("0");
        img.setFlag("0");
        img.setFlag2("1");
        img.setUserId(this.app.getLoginUserId());
        HomeRemoteClient.getInstance().requestImageDownload(img, new FrameworkCallbacks.ResponseCallback<DownloadResponse>() {

            @Override
            protected void onSuccess(DownloadResponse response) {
                String imageBase64 = response.getImageBase64();
                byte[] decode = null;
                try {
                    decode = Base64Codec.decode(imageBase64);
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
                // A Base64 decode error is only logged and leaves decode null, so no files are
                // written. The code still goes on to store the MD5 and report success.
                if (decode != null && decode.length != 0) {
                    Bitmap decodeByteArray = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    // Saves the full image first, then a circle-cropped copy.
                    AppHelper.saveOriginUserHead(decodeByteArray);
                    AppHelper.saveUserPhotoSilently(BitmapUtils.toCircle(decodeByteArray));
                }
                // Storing serverMd5 here makes the next check find equal MD5s and skip the
                // download.
                HeadImgManager.this.prefs.openEditor().putString(CcbApplication.jsonResults().getUserName() + "_img_md5", HeadImgManager.this.serverMd5).commit();
                callback.onSuccess();
            }
        });
    }

    /**
     * Reports success without uploading when the flag is off, or when no login user id is set and
     * the fetched head image URL is empty. Otherwise it stores any fetched URL and uploads.
     */
    public void uploadHeadImg(final Bitmap bitmap, final HeadImgCallback callback) {
        if (1 != ConfigManager.getInstance().getInt("whitelist_userheadphoto")) {
            callback.onSuccess();
        } else if (ShopUtils.isEmpty(this.app.getLoginUserId())) {
            HomeRemoteClient.getInstance().requestImageSignForCustomer(new FrameworkCallbacks.ResponseCallback<UserInfoResponse>() {
                @Override
                protected void onSuccess(UserInfoResponse response) {
                    String headImgUrl = response.getHeadImgUrl();
                    if (ShopUtils.isEmpty(headImgUrl)) {
                        callback.onSuccess();
                    } else {
                        HeadImgManager.this.app.setHeadImgUrl(headImgUrl);
                        HeadImgManager.this.uploadBitmap(bitmap, callback);
                    }
                }
            });
        } else {
            uploadBitmap(bitmap, callback);
        }
    }

    /**
     * Reports success without a request when the flag is off or no MD5 entry exists for this user.
     * Otherwise it follows the same URL-fetch path as uploadHeadImg before calling verifyHeadImg.
     */
    public void syncHeadImg(final HeadImgCallback callback) {
        if (1 != ConfigManager.getInstance().getInt("whitelist_userheadphoto")) {
            callback.onSuccess();
        } else if (ShopUtils.isEmpty(this.prefs.getString(CcbApplication.jsonResults().getUserName() + "_img_md5", ""))) {
            callback.onSuccess();
        } else if (ShopUtils.isEmpty(this.app.getLoginUserId())) {
            HomeRemoteClient.getInstance().requestImageSignForCustomer(new FrameworkCallbacks.ResponseCallback<UserInfoResponse>() {
                @Override
                protected void onSuccess(UserInfoResponse response) {
                    String headImgUrl = response.getHeadImgUrl();
                    if (ShopUtils.isEmpty(headImgUrl)) {
                        callback.onSuccess();
                    } else {
                        HeadImgManager.this.app.setHeadImgUrl(headImgUrl);
                        HeadImgManager.this.verifyHeadImg(callback);
                    }
                }
            });
        } else {
            verifyHeadImg(callback);
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 80 and then as Base64. The Base64 text must stay below
     * 25600 bytes. Each retry starts again from the original bitmap, not from the previous result.
     */
    private void uploadBitmap(Bitmap bitmap, final HeadImgCallback callback) {
        // Base64 output is about 4/3 the size of its input, so a JPEG near 19200 bytes already
        // reaches the 25600-byte limit.
        Bitmap compressToSize = BitmapUtils.compressToSize(bitmap, 25600);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        compressToSize.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] bitmapByte = baos.toByteArray();
        String referrerUriString = Base64Codec.encode(bitmapByte);
        int byteblock = referrerUriString.getBytes().length;
        String referrerUriString2 = referrerUriString;
        byte[] bitmapByte2 = bitmapByte;
        int byteblock2 = byteblock;
        Logger.debug("===base64.size===" + byteblock2);
        int compress = 3;
        // Shrink the target size step by step until the Base64 text is below 25600 bytes
        while (byteblock2 >= 25600) {
            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
            // Example targets: the first retry uses 25600 - 3*1024 = 22528, the second 19456, the
            // third 16384, each 3072 smaller than the last.
            Bitmap toSize = BitmapUtils.compressToSize(bitmap, 25600 - (compress * 1024));
            toSize.compress(Bitmap.CompressFormat.JPEG, 80, baos2);
            byte[] bitmapByte3 = baos2.toByteArray();
            referrerUriString2 = Base64Codec.encode(bitmapByte3);
            byte[] bytes = referrerUriString2.getBytes();
            Logger.debug("===base64.size===" + bytes.length);
            compress += 3;
            bitmapByte2 = bitmapByte3;
            // The while condition tests byteblock2, which the loop never updates, so this break is
            // the loop's only exit.
            if (bytes.length < 25600) {
                break;
            }
        }
        // The MD5 is taken over the last JPEG bytes, not the Base64 text, because bitmapByte2
        // tracks the same pass that produced referrerUriString2.
        final String md5 = md5Hex(bitmapByte2);
        ImageUploadRequest img = new ImageUploadRequest();
        img.setUrl(UrlConfig.getBaseUrl() + StringTable.decode(StringTable.encodedTable2));
        img.setCustNo(this.app.getSessionValue("ECIFCust_No"));
        img.setImageBase64(referrerUriString2);
        img.setMd5(md5);
        img.setUploadMode("0");
        img.setOwnerType("0");
        img.setSourceType("1");
        img.setUserId(this.app.getLoginUserId());
        // Result "0" stores the MD5 and reports success, and "1" reports failure. An empty or any
        // other code calls neither callback method.
        HomeRemoteClient.getInstance().requestImageUpload(img, new FrameworkCallbacks.ResponseCallback<UploadResponse>() {

            @Override
            protected void onSuccess(UploadResponse response) {
                if (!ShopUtils.isEmpty(response.getResultCode())) {
                    if (response.getResultCode().equals("0")) {
                        HeadImgManager.this.prefs.openEditor().putString(CcbApplication.jsonResults().getUserName() + "_img_md5", md5).commit();
                        callback.onSuccess();
                    } else if (response.getResultCode().equals("1")) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Sends a check with an empty md5. Result "0" removes the stored MD5 entry, so a later sync
     * returns early. Result "1" reports failure, and other codes call nothing.
     */
    private void verifyHeadImg(final HeadImgCallback listener) {
        HeadImgCheckRequest img = new HeadImgCheckRequest();
        img.setUrl(UrlConfig.getBaseUrl() + StringTable.decode(StringTable.encodedTable2));
        img.setCustNo(this.app.getSessionValue("ECIFCust_No"));
        img.setMode("0");
        img.setFlag("0");
        img.setChannel("1");
        img.setUserId(this.app.getLoginUserId());
        img.setMd5("");
        HomeRemoteClient.getInstance().requestSession(img, new FrameworkCallbacks.ResponseCallback<CheckResponse>() {

            @Override
            protected void onSuccess(CheckResponse response) {
                if (!ShopUtils.isEmpty(response.getResultCode())) {
                    if (response.getResultCode().equals("0")) {
                        HeadImgManager.this.prefs.openEditor().remove(CcbApplication.jsonResults().getUserName() + "_img_md5").commit();
                        listener.onSuccess();
                    } else if (response.getResultCode().equals("1")) {
                        listener.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Returns the digest as lowercase hex, two characters per byte, so 32 characters. It returns
     * "" if MD5 is unavailable.
     */
    private static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff mask turns a negative byte such as -1 into 255 ("ff"). Values below
                // 16, such as 0x0a, give one digit and are padded to "0a".
                String h = Integer.toHexString(b & 0xff);
                if (h.length() == 1) {
                    sb.append('0');
                }
                sb.append(h);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.error(e.toString());
            return "";
        }
    }

    /**
     * Asynchronous result of the avatar operations; only one method is called, and in some paths
     * neither is.
     */
    public interface HeadImgCallback {
        void onSuccess();

        void onFailure();
    }

    public interface HeadImgListener extends HeadImgCallback {
    }
}
