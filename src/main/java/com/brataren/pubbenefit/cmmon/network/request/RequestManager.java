/*
 * A singleton holding one Volley queue sends JSON requests to the API server and multipart JPEG
 * uploads. sendRequest turns the params into JSON with Gson, puts them in the query string for GET
 * and DELETE or in the body otherwise, and builds the headers for each request when it is
 * dispatched. The extraHeaders field is shared state: setExtraHeaders, getRequest or deleteRequest
 * set it, and the next sendRequest takes and clears it. A reply with respCode 3 calls
 * refreshAccessToken instead of the callback, and onRefresh reports a successful refresh. Every
 * request gets a 30-second timeout and no retries.
 */
package com.brataren.pubbenefit.cmmon.network.request;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brataren.pubbenefit.approot.AppDef;
import com.brataren.pubbenefit.approot.MyApplication;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;
import com.brataren.pubbenefit.cmmon.util.InputValidator;
import com.brataren.pubbenefit.cmmon.util.Logger;
import com.brataren.pubbenefit.login.vo.UserAccountVO;
import com.brataren.pubbenefit.register.vc.RegisterActivity;
import com.brataren.pubbenefit.register.vo.RefreshTokenRespose;
import com.brataren.pubbenefit.register.vo.RefreshTokenVO;
import com.brataren.pubbenefit.util.StringUtil;
import com.brataren.pubbenefit.util.UserInfo;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {

    /**
     * Created on the first call to getInstance, which also creates the shared request queue from
     * the application context.
     */
    private static RequestManager instance;
    /**
     * Held only until the next sendRequest takes it; uploadBitmaps and refreshAccessToken never
     * read it.
     */
    private Map<String, String> extraHeaders;

    private RequestQueue requestQueue;
    private Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
            instance.logger = Logger.getLogger(instance.getClass().getName());
            instance.requestQueue = Volley.newRequestQueue(MyApplication.getAppContext());
        }
        return instance;
    }

    /**
     * These headers go with the next request sent, and are then cleared.
     */
    public void setExtraHeaders(Map<String, String> extraHeaders) {
        this.extraHeaders = extraHeaders;
    }

    /**
     * The params become the JSON body, and any extra headers set earlier go with this request.
     */
    public Object postRequest(String uri, RequestParams params, final Callback callback) {
        return sendRequest(Request.Method.POST, uri, params, callback, Request.Priority.NORMAL);
    }

    public Object putRequest(String uri, RequestParams params, final Callback callback) {
        return sendRequest(Request.Method.PUT, uri, params, callback, Request.Priority.NORMAL);
    }

    public Object getRequest(String uri, Map<String, String> headers,RequestParams params, final Callback callback) {
        // This replaces any headers set through setExtraHeaders, even when headers is null.
        extraHeaders = headers;
        return sendRequest(Request.Method.GET, uri, params, callback, Request.Priority.NORMAL);
    }

    /**
     * As in getRequest, this replaces any pending extra headers, and the params go into the query
     * string.
     */
    public Object deleteRequest(String uri, RequestParams params,Map<String, String> headers, final Callback callback) {
        extraHeaders = headers;
        return sendRequest(Request.Method.DELETE, uri, params, callback, Request.Priority.NORMAL);
    }

    /**
     * @return 返回当前request的tag, 在需要取消的时候调用cancelByTag(Object tag)
     */
    private Object sendRequest(int method, String path, RequestParams data, final Callback callback, Request.Priority priority) {

        // The same Gson instance is used later in the listener to read respCode from the reply.
        final Gson gson = new Gson();
        JSONObject json = null;

        // If the params cannot become a JSONObject, json stays null, and the request is sent with
        // no body and no query params.
        try {
            if (data != null) {
                String jsonData = gson.toJson(data);
                if (!TextUtils.isEmpty(jsonData)) {
                    json = new JSONObject(jsonData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For GET and DELETE, appendParams adds each JSON key to the URL with its value
        // URL-encoded; for example, a value "a b" is added as "a+b". Other methods get the URL
        // unchanged.
        final String url = appendParams(method, InputValidator.buildUrl(AppDef.getAPIServerAddress(), path), json);
        // The extra headers belong to this request: they are taken now, not when a dispatcher
        // thread builds the headers, so a request queued next cannot take or replace them.
        final Map<String, String> requestHeaders = extraHeaders;
        extraHeaders = null;
        // The params are already in the URL, so GET and DELETE send no body.
        if (method == Request.Method.GET || method == Request.Method.DELETE) {
            json = null;
        }

        JsonBodyRequest request = new JsonBodyRequest(method, url, json, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty reply skips the token check and goes straight to the callback.
                if (StringUtil.isNotEmpty(response)) {
                    ResponseResult r = null;
                    try {
                        r = gson.fromJson(response, ResponseResult.class);
                    } catch (JsonSyntaxException e) {
                        // not JSON: the callback gets it as it is and reports the failure
                        e.printStackTrace();
                    }
                    // respCode 3: the access token has expired, refresh it
                    if (r != null && r.respCode == 3 && !url.contains("oauth2/logout")) {
                        RequestManager.this.refreshAccessToken(callback);
                        return;
                    }
                    if (callback != null) {
                        callback.onResponse(response);
                    }
                } else {
                    if (callback != null) {
                        callback.onResponse(response);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // A failure with an HTTP reply passes that reply on. A failure without one,
                    // such as a timeout, gets a made-up status of 1000 with no data or headers.
                    // The log line runs after the callback, and any exception it throws is caught.
                    if (error.networkResponse != null) {
                        callback.onErrorResponse(error.networkResponse);
                        try {
                            logger.log("NET RESPONSE ERROR <<<<<<: url: " + url + " statusCode:" + error.networkResponse.statusCode + new String(error.networkResponse.data));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        callback.onErrorResponse(new NetworkResponse(1000, null, null, false));
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Called by Volley when the request is dispatched. It uses the headers taken when
                // the request was sent, so later changes to extraHeaders do not affect it.
                return buildHeaders(requestHeaders);
            }
        };

        request.setPriority(priority);
        request.setRetryPolicy(createRetryPolicy());

        requestQueue.add(request);

        // The tag is the request's hashCode. Callers pass it to cancelByTag to cancel this
        // request.
        request.setTag(request.hashCode());
        return request.getTag();
    }


    /**
     * Each bitmap becomes a JPEG at quality 80, added as a part named "file" with the bitmap's
     * hashCode as its file name. The callback gets a JSONObject, or status 1000 if the reply is
     * not a JSON object. The bitmaps list must not be null, and no extra headers are sent.
     */
    public void uploadBitmaps(String path, Map<String, String> params, List<Bitmap> bitmaps, final Callback callback) {
        String url = InputValidator.buildUrl(AppDef.getAPIServerAddress(), path);

        StringBodyRequest request = new StringBodyRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logger.log("response: " + response);
                if (callback != null) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A reply that is not a JSON object is reported as a failure with the made-up
                    // status 1000.
                    if (json != null) {
                        callback.onResponse(json);
                    } else {
                        callback.onErrorResponse(new NetworkResponse(1000, null, null, false));
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return buildHeaders(null);
            }
        };

        MultiPartBody body = request.getRequestBody();
        if (params != null) {
            for (String key : params.keySet()) {
                body.addParam(key, params.get(key));
            }
        }

        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            ByteArrayOutputStream out = null;
            try {
                out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                byte[] data = out.toByteArray();
                body.addFile("file", bitmap.hashCode() + ".jpg", data);
            } catch (Exception e) {
                // a bitmap that cannot be added is skipped
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                }
            }
        }

        request.setRetryPolicy(createRetryPolicy());
        requestQueue.add(request);
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(MyApplication.getAppContext());
        }
        return requestQueue;
    }

    /**
     * Only GET and DELETE are changed. optString turns each value into text, so 1 becomes "1" and
     * a nested object becomes its JSON text. A key whose value cannot be encoded is skipped, and
     * the other keys are still added.
     */
    private String appendParams(int method, String url, JSONObject params) {
        if (method == Request.Method.GET || method == Request.Method.DELETE) {
            if (params != null) {
                Iterator<String> iter = params.keys();
                while (iter.hasNext()) {
                    try {
                        String key = iter.next();
                        url = InputValidator.appendQueryParam(url, key, URLEncoder.encode(params.optString(key),"utf-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return url;
    }

    /**
     * 取消指定tag的request
     *
     * @param tag
     */
    public void cancelByTag(Object tag) {
        requestQueue.cancelAll(tag);
    }

    public void cancelAll() {
        // The filter accepts every request, so every request in the queue is cancelled.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    private RetryPolicy createRetryPolicy() {
        // A new policy is made for each request because the policy keeps that request's retry
        // count.
        return new LimitedRetryPolicy();
    }

    /**
     * Headers for all request
     *
     * @return Http headers
     */
    private Map<String, String> buildHeaders(Map<String, String> extraHeaders) {
        // The Accept and MobileApp values are fixed. Authorization is added only for a logged-in
        // user, and is left out if the login check throws. The extra headers are applied last, so
        // one with the same name replaces a default; for example, an extra "Accept" replaces
        // application/json.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("MobileApp", "YES");

        // The token, clientType and mobileUuid values are read from a new RequestParams each time
        // the headers are built.
        RequestParams params = new RequestParams();
        try {
            if (UserAccountVO.sharedInstance().isLogin()) {
                headers.put("Authorization", "Token " + params.token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        headers.put("source", params.clientType);
        headers.put("deviceId", params.mobileUuid);
        if (extraHeaders != null) {
            for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }

        return headers;
    }


    /**
     * Sends the stored refresh token to the token endpoint. A reply with respCode 0 and data saves
     * both new tokens and calls onRefresh. A reply with respCode 2 deletes the user info and opens
     * RegisterActivity without calling the callback. Any other reply reports an error with status
     * 200 and no data.
     */
    private Object refreshAccessToken(final Callback callback) {
        RefreshTokenVO refreshTokenVO = new RefreshTokenVO();
        refreshTokenVO.refreshToken = UserInfo.getRefreshToken(MyApplication.getAppContext());

        JSONObject json = null;
        try {
            String jsonData = new Gson().toJson(refreshTokenVO);
            if (!TextUtils.isEmpty(jsonData)) {
                json = new JSONObject(jsonData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // POST leaves the URL unchanged in appendParams, so the refresh token goes only in the
        // body.
        final String url = appendParams(Request.Method.POST, InputValidator.buildUrl(AppDef.getAPIServerAddress(), "/api-oauth/oauth2/tokenRefresh"),json);
        JsonBodyRequest request = new JsonBodyRequest(Request.Method.POST, url, json, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                RefreshTokenRespose refreshTokenRespose = null;
                try {
                    refreshTokenRespose = new Gson().fromJson(response, RefreshTokenRespose.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (refreshTokenRespose != null && refreshTokenRespose.respCode == 0 && refreshTokenRespose.respData != null) {
                    UserInfo.setRefreshToken(MyApplication.getAppContext(), refreshTokenRespose.respData.refreshToken);
                    UserInfo.setToken(MyApplication.getAppContext(), refreshTokenRespose.respData.accessToken);
                    if (callback != null) {
                        callback.onRefresh();
                    }
                } else if (refreshTokenRespose != null && refreshTokenRespose.respCode == 2) {
                    UserInfo.deleteUserInfo(MyApplication.getAppContext());
                    RegisterActivity.start(MyApplication.getAppContext());
                } else if (callback != null) {
                    // an empty, unreadable or other reply: the held-back request fails
                    callback.onErrorResponse(new NetworkResponse(200, null, null, false));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    if (error.networkResponse != null) {
                        callback.onErrorResponse(error.networkResponse);
                        try {
                            logger.log("NET RESPONSE ERROR <<<<<<: url: " + url + " statusCode:" + error.networkResponse.statusCode + new String(error.networkResponse.data));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        callback.onErrorResponse(new NetworkResponse(1000, null, null, false));
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return buildHeaders(null);
            }
        };

        request.setPriority(Request.Priority.NORMAL);
        request.setRetryPolicy(createRetryPolicy());

        requestQueue.add(request);

        request.setTag(request.hashCode());
        return request.getTag();
    }

    /**
     * retry is called after a failed attempt: retryCount becomes 1, which is greater than 0, so
     * the error is thrown at once. Each request is therefore tried only once, with a 30-second
     * timeout.
     */
    private class LimitedRetryPolicy implements RetryPolicy {

        /**
         * override the retry policy of default.
         */
        private static final int TIMEOUT_MS = 30000;
        private static final int MAX_RETRIES = 0;
        /**
         * The number of retries done so far.
         */
        private int retryCount = 0;
        /**
         * The maximum number of retries.
         */
        private int maxRetries = MAX_RETRIES;

        @Override
        public int getCurrentTimeout() {
            return TIMEOUT_MS;
        }

        @Override
        public int getCurrentRetryCount() {
            return retryCount;
        }

        @Override
        public void retry(VolleyError error) throws VolleyError {
            retryCount++;
            if (retryCount > maxRetries) {
                throw error;
            }
        }
    }

    /**
     * onResponse(String) receives replies from sendRequest, and onResponse(JSONObject) receives
     * replies from uploadBitmaps. onErrorResponse receives the server's reply or a made-up one
     * with status 1000 or 200. onRefresh follows a successful token refresh.
     */
    public static interface Callback {
        void onResponse(JSONObject response);

        void onResponse(String response);

        void onErrorResponse(NetworkResponse response);

        void onRefresh();
    }
}
