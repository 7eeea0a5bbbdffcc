/*
 * Turns service replies into ScanModels results. parseResponse reads a JSON document in which
 * DOCUMENT.BODY holds the success flag, the counts and the error fields, and DOCUMENT.response
 * holds the TITLE and MEMO string arrays; these become the primary and secondary item lists. When
 * the text is not JSON of that shape, parseErrorHtml scans it as markup for ErrCode and ErrMsg
 * tags instead. createSuccessResult wraps a single non-empty value as a successful captcha result.
 */
package com.vellarex.scan.data.parser;

import android.text.TextUtils;

import com.vellarex.scan.data.ScanModels;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class JsonParser {
    private static String TAG = "JsonParser";

    /**
     * A null or empty value gives null rather than a failed result.
     */
    public static ScanModels.CaptchaResult createSuccessResult(String value) {
        ScanModels.CaptchaResult result = null;
        if (!TextUtils.isEmpty(value)) {
            result = new ScanModels.CaptchaResult();
            result.success = true;
            result.captchaId = value;
        }
        return result;
    }

    public static void parseErrorHtml(String html, ScanModels.QueryResult result) {
        try {
            Document doc = Jsoup.parse(html);
            Elements errCodes = doc.getElementsByTag("ErrCode");
            Elements errMsgs = doc.getElementsByTag("ErrMsg");
            // get(0) throws when either tag is absent, and the catch then leaves result untouched.
            String errCode = errCodes.get(0).text();
            String errMsg = errMsgs.get(0).text();
            // The fields are written only after both texts are read, so result is either fully
            // updated or not changed at all.
            result.success = false;
            result.errorCode = errCode;
            result.errorMessage = errMsg;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for empty input; on failure, the error fields come from ERRCODE and ERRMSG and
     * default to empty strings.
     */
    public static ScanModels.QueryResult parseResponse(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        ScanModels.QueryResult result = null;
        try {
            JSONArray titleArray;
            int size;
            ArrayList<ScanModels.Item> titles;
            ArrayList<ScanModels.Item> memos;
            JSONArray memoArray;
            JSONObject document = new JSONObject(jsonString);
            // getJSONObject throws when a key is missing, which sends control to the catch below.
            JSONObject bodyObj = document.getJSONObject("DOCUMENT").getJSONObject("BODY");
            if (bodyObj != null) {
                result = new ScanModels.QueryResult();
                // A missing SUCCESS key counts as failure.
                result.success = bodyObj.optBoolean("SUCCESS", false);
                if (result.success) {
                    JSONObject responseObj;
                    result.titleNum = bodyObj.optString("TITILE_NUM");
                    result.memoNum = bodyObj.optString("MEMO_NUM");
                    responseObj = document.getJSONObject("DOCUMENT").getJSONObject("response");
                    titleArray = responseObj.getJSONArray("TITLE");
                    // An empty TITLE array gives a null list rather than an empty one.
                    if (titleArray != null && (size = titleArray.length()) > 0) {
                        titles = new ArrayList<ScanModels.Item>(size);
                        for (int k = 0; k < titleArray.length(); ++k) {
                            String title = null;
                            try {
                                title = titleArray.optString(k);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Empty entries are dropped, so the list can end up shorter than the
                            // array, or even empty.
                            if (TextUtils.isEmpty(title)) continue;
                            ScanModels.Item item = new ScanModels.Item();
                            item.value = title;
                            titles.add(item);
                        }
                    } else {
                        titles = null;
                    }
                    result.primaryItems = titles;
                    // A missing MEMO array throws after primaryItems is already set, so the catch
                    // sees a partly filled successful result.
                    memoArray = responseObj.getJSONArray("MEMO");
                    int memoSize = 0;
                    if (titleArray != null && (memoSize = memoArray.length()) > 0) {
                        memos = new ArrayList<ScanModels.Item>(memoSize);
                        for (int k = 0; k < memoArray.length(); ++k) {
                            String memo = null;
                            try {
                                memo = memoArray.optString(k);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (TextUtils.isEmpty(memo)) continue;
                            ScanModels.Item item = new ScanModels.Item();
                            item.value = memo;
                            memos.add(item);
                        }
                    } else {
                        memos = null;
                    }
                    result.secondaryItems = memos;
                } else {
                    result.errorCode = bodyObj.optString("ERRCODE", "");
                    result.errorMessage = bodyObj.optString("ERRMSG", "");
                }
            }
        }
        catch (Exception e) {
            // After a parse failure, error tags in the text are read into result (a new one if it
            // was null); without them, result is returned as it stands.
            ScanModels.QueryResult errorResult = result != null ? result : new ScanModels.QueryResult();
            JsonParser.parseErrorHtml(jsonString, errorResult);
            // For example, the input <ErrCode>12</ErrCode><ErrMsg>x</ErrMsg> is not JSON, so
            // result is still null here; it becomes errorResult, with success false, code 12 and
            // message x.
            if (result == null && !TextUtils.isEmpty(errorResult.errorCode)) {
                result = errorResult;
            }
            e.printStackTrace();
        }
        return result;
    }
}
