/*
 * Sends request objects to the mobile gateway and unwraps its JSON reply. send copies every public
 * field annotated with Field2 into a ParamBuilder, URL-encoding a value first when the
 * annotation's label names a charset. executeRequest then posts the form built by buildBytes with
 * the user-agent header, and parseResponse returns the first response item's result when its
 * status is "01". The listener overload runs the same synchronous send inside a ResultTask on a
 * static executor. JSON, network and HTTP failures all surface as FrameworkException, with codes
 * 701 and 702 kept in an ErrorCodeException.
 */
package com.symetor.onlinechat.network;

import android.text.TextUtils;

import com.symetor.base.net.CommonUtils;
import com.symetor.common.config.UrlConfig;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.ErrorCodeException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.HttpUtils;
import com.solvodor.framework.util.Logger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest extends BaseRequest {

    /**
     * Static, so every ApiRequest and subclass submits its background sends to this one executor.
     */
    protected static final TaskExecutor taskExecutor = new TaskExecutor();
    /**
     * Read once per instance; executeRequest appends the servlet path to it only while url is
     * empty.
     */
    private String serverUrl = UrlConfig.getMobileCcbUrl();
    private final Map<String, String> headers = new HashMap();
    public String txCode = "";

    public ApiRequest() {
    }

    private JSONObject parseResponse(String json) throws FrameworkException {
        try {
            // Expects {"response":[{"status":..,"result":{..}}]}; a missing array, item or key
            // throws JSONException, which is reported below as an invalid response.
            JSONObject item = (new JSONObject(json)).getJSONArray("response").getJSONObject(0);
            JSONObject result = item.getJSONObject("result");
            if ("01".equals(item.getString("status"))) {
                return result;
            } else {
                // The error text is errCode, a line break, then errMessage: errCode E1 with
                // errMessage Busy gives E1, a line break and Busy, with E1 also kept as the
                // exception's code.
                String errCode = result.optString("errCode");
                StringBuilder e = new StringBuilder();
                e.append(errCode).append("\n");
                e.append(result.optString("errMessage"));
                throw new FrameworkException(errCode, e.toString(), (Throwable) null);
            }
        } catch (JSONException ex) {
            throw new FrameworkException("服务响应非法！");
        }
    }

    public <T> T send(ResponseParser<T> parser) throws FrameworkException {
        this.headers.put("MBC-User-Agent", AppContext.getInstance().getUserAgent());
        ApiRequest.ParamBuilder builder = new ApiRequest.ParamBuilder();
        builder.setTxCode(this.txCode);
        // getFields returns public fields only, inherited ones included, so non-public annotated
        // fields are never sent.
        Field[] fields = this.getClass().getFields();
        if (fields != null && fields.length > 0) {
            Field[] value = fields;
            int label = fields.length;

            for (int name = 0; name < label; ++name) {
                Field field = value[name];
                Field2 param = field.getAnnotation(Field2.class);
                if (param != null) {
                    try {
                        field.setAccessible(true);
                        String ex = param.name();
                        if (TextUtils.isEmpty(ex)) {
                            ex = field.getName();
                        }

                        Object value1 = field.get(this);
                        // Null values are left out of the request rather than sent as null.
                        if (value1 != null) {
                            String text;
                            if (value1 instanceof String) {
                                text = (String) value1;
                            } else {
                                text = value1.toString();
                            }

                            String charset = param.label();
                            // A non-blank label is used as a charset to URL-encode the value here;
                            // buildBytes later encodes the whole JSON field in UTF-8 again.
                            if (charset != null && charset.trim().length() > 0) {
                                text = URLEncoder.encode(text, charset.trim());
                            }

                            builder.addField(ex, text);
                        }
                    } catch (Exception e) {
                        Logger.warn(className, "Failed to get parameter [" + field.getName() + "]", e);
                    }
                }
            }
        }

        JSONObject json = this.executeRequest(builder);
        // With a null parser the reply is still checked for errors, but null is returned.
        return parser != null ? parser.parse(json) : null;
    }

    private JSONObject executeRequest(ApiRequest.ParamBuilder builder) throws FrameworkException {
        try {
            if (TextUtils.isEmpty(this.url)) {
                this.url = this.serverUrl + "/cmccb/servlet/ccbNewClient";
            }

            String e = HttpUtils.post(this.url, this.headers, builder.buildBytes());
            return this.parseResponse(e);
        } catch (IOException ex) {
            throw new FrameworkException("您的网络环境不给力，请重试！", ex);
        } catch (HttpUtils.HttpException ex) {
            String code = ex.getCode();
            // Only HTTP codes 701 and 702 keep their code in an ErrorCodeException; any other code
            // becomes the generic system error.
            if (!"701".equals(code) && !"702".equals(code)) {
                throw new FrameworkException("系统错误，请联系客服！", ex);
            } else {
                throw new ErrorCodeException(code, ex.getMessage(), ex);
            }
        } catch (FrameworkException ex) {
            // Caught before Throwable so that errors from parseResponse keep their own code and
            // message instead of being wrapped as a system error.
            throw ex;
        } catch (Throwable ex) {
            throw new FrameworkException("系统错误，请联系客服！", ex);
        }
    }

    /**
     * Returns at once; the ResultTask built with the listener runs the synchronous send through
     * perform on the shared executor.
     */
    public <T> void send(final ResponseParser<T> parser, FrameworkCallbacks.FieldListener listener) {
        taskExecutor.execute(new ResultTask(listener) {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3MTkz");
            }

            protected Object perform() throws FrameworkException {
                return ApiRequest.this.send(parser);
            }
        });
    }

    protected static class TaskExecutor extends FrameworkCallbacks {

        static {
            ELibrary.getLibrary().i1("MjY4NDM3MTk1");
        }

        protected TaskExecutor() {
        }

        @Override
        public void execute(ResultTask task) {
            super.execute(task);
        }
    }

    /**
     * Collects named fields and the transaction code; buildString writes params and name, and
     * buildBytes wraps that JSON in the form body.
     */
    public class ParamBuilder {

        private final JSONObject params = new JSONObject();
        private final JSONObject headerParams = new JSONObject();
        private final JSONObject bodyParams = new JSONObject();
        private final JSONObject fileParams = new JSONObject();
        private final Map<String, String> headers = new HashMap();
        private String name = null;
        private String value = null;

        static {
            ELibrary.getLibrary().i1("MjY4NDM3MTk0");
        }

        public ParamBuilder() {
            this.reset();
        }

        private void reset() {
            this.name = null;
            this.value = null;
            this.headers.clear();
        }

        public ApiRequest.ParamBuilder addParam(String name, String value) {
            return null;
        }

        public ApiRequest.ParamBuilder addName(String name) {
            return null;
        }

        /**
         * A later field with the same name replaces the earlier one; a JSONException, for example
         * from a null name, is only logged and the builder is still returned.
         */
        public ApiRequest.ParamBuilder addField(String name, String value) {
            try {
                this.params.put(name, value);
            } catch (JSONException e) {
                Logger.warn(className, "Failed to add field [" + name + "]", e);
            }
            return this;
        }

        public ApiRequest.ParamBuilder addFileName(String name) {
            return null;
        }

        private ApiRequest.ParamBuilder addHeader(String name, String value) {
            return null;
        }

        public ApiRequest.ParamBuilder setTxCode(String txCode) {
            // Stored in name, which buildString writes as the item's txCode.
            this.name = txCode;
            return this;
        }

        public ApiRequest.ParamBuilder setSign(String sign) {
            return null;
        }

        /**
         * The JSON gateway's JSON field: {"header":..,"request":[{"txCode":..,"id":"id1","params":..}]}.
         */
        public String buildString() throws FrameworkException {
            try {
                JSONObject item = new JSONObject();
                item.put("txCode", this.name);
                // The single item always uses id "id1"; parseResponse reads only element 0 of the
                // response array.
                item.put("id", "id1");
                item.put("params", this.params);
                JSONObject json = new JSONObject();
                json.put("header", CommonUtils.buildDeviceJson());
                json.put("request", new JSONArray().put(item));
                return json.toString();
            } catch (JSONException e) {
                throw new FrameworkException("系统错误，请联系客服！", e);
            }
        }

        /**
         * The posted form: the session's parameters and the JSON field.
         */
        public byte[] buildBytes() throws FrameworkException {
            Map<String, String> form = CommonUtils.buildSessionParams();
            // Added to the session parameter map, replacing any session entry already named JSON.
            form.put("JSON", buildString());
            StringBuilder body = new StringBuilder();
            try {
                for (Map.Entry<String, String> entry : form.entrySet()) {
                    // Null values are skipped; keys and values are URL-encoded in UTF-8 and the
                    // pairs are joined by &, so an entry a with value 1 b and JSON with value {}
                    // give a=1+b and JSON=%7B%7D.
                    if (entry.getValue() != null) {
                        body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                }
                return body.toString().getBytes("UTF-8");
            } catch (IOException e) {
                throw new FrameworkException("系统错误，请联系客服！", e);
            }
        }
    }
}
