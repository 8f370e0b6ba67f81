/*
 * Sends a JSON object as a UTF-8 request body through Volley's string request, and returns the
 * reply as a string. The JSON is serialized once, in the constructor, and encoded to bytes each
 * time the queue asks for the body. Priority is NORMAL unless it is changed before the request is
 * queued, and replies are never cached.
 */
package com.brataren.pubbenefit.cmmon.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ParseError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

public class JsonBodyRequest extends StringRequest {

    protected static final String PROTOCOL_CHARSET = "utf-8";
    private static final String CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    private String body;
    /**
     * The queue reads this through getPriority to order waiting requests, so it must be set before
     * the request is added.
     */
    private Priority priority = Priority.NORMAL;

    public JsonBodyRequest(int method, String url, JSONObject body,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // With caching off, Volley never serves this request from its cache; every call reaches
        // the server.
        setShouldCache(false);
        // A null body leaves the field null, so getBody returns null and no body is sent.
        if (body != null) {
            this.body = body.toString();
        }
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            // If encoding fails, null is returned instead of throwing, and the request goes out
            // without a body.
            return body == null ? null : body.getBytes(PROTOCOL_CHARSET);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {

        // A reply with no data still succeeds, with a fixed JSON message in place of the body.
        if (response.data == null) {
            return Response.success("{\"message\":\"ok\"}", HttpHeaderParser.parseCacheHeaders(response));
        }

        String jsonString;
        try {
            // The charset comes from the reply's Content-Type header, or utf-8 when the header
            // names none.
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
        // A null cache entry means this reply is not stored in Volley's cache.
        return Response.success(jsonString, null);
    }
}
