/*
 * Fetches privilege data as an HttpResult. When ignoreCache is set, it waits two seconds and reads
 * the bundled privilege/priv.txt asset; otherwise it requests the given URL with session headers
 * and the body as parameters.
 */
package com.symetor.base.net;

import java.io.InputStream;
import java.util.HashMap;

import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;
import com.symetor.common.log.Logger;

public class PrivilegeOperation implements Operation {

    @Override
    public Object execute(RequestInfo requestInfo) throws Exception {

        HttpResult ret = loadPrivilege(requestInfo);

        return ret;
    }

    private HttpResult loadPrivilege(RequestInfo requestInfo) throws Exception {
        HttpResult ret;
        // The mock result is a 200 whose stream holds the asset text re-encoded as UTF-8; a
        // missing asset throws RuntimeException.
        if (requestInfo.ignoreCache) {
            Thread.sleep(2000);
            String file = "privilege/priv.txt";
            Logger.verbose("模拟数据=asset/" + file);
            InputStream in = CommonUtils.openAsset(file);
            if (in == null) {
                throw new RuntimeException("模拟数据 " + file + " 不存在");
            }
            String json = CommonUtils.readStream(in, null);
            Logger.verbose("模拟数据=\n" + json);
            ret = new HttpResult(true);
            ret.setResponseCode(200);
            ret.setStream(CommonUtils.stringToStream(json, null));
        } else {
            HashMap<String, String> params = null;
            // Only a HashMap body is used as parameters. Any other body is logged, and the request
            // is still sent with null parameters.
            if (requestInfo.body instanceof HashMap<?, ?>) {
                try {
                    params = (HashMap<String, String>) requestInfo.body;
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }
            if (params == null) {
                Logger.error("CommonOperationOld:: " + "empty HashMap");
            }

            HttpRequest req = new HttpRequest(true, requestInfo.context);
            req.setUrl(requestInfo.url);
            req.setHeaders(CommonUtils.buildSessionHeaders(null));
            req.setParams(params);

            ret = req.execute();
        }
        return ret;
    }

}
