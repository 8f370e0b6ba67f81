/*
 * Volley POST request whose body is a MultiPartBody. Callers fill the body through getRequestBody
 * and headers through addHeader before queueing, and Volley reads the content type, headers and
 * body from the overrides. The reply bytes are decoded to a String and handed to the listener.
 */
package com.brataren.pubbenefit.cmmon.network.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class StringBodyRequest extends Request
{

	private final Response.Listener<String> listener;
	MultiPartBody requestBody = new MultiPartBody();
	Map<String, String> headers = new HashMap<String, String>();

	@Override
	protected void deliverResponse(Object response)
	{
		notifyListener((String) response);
	}

	public StringBodyRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		super(Method.POST, url, errorListener);

		this.listener = listener;
		// Replies are not stored in Volley's cache, so each send goes to the network.
		setShouldCache(false);
	}

	public StringBodyRequest(String url, Response.Listener<String> listener)
	{
		// With a null error listener, Volley has nowhere to deliver errors for this request.
		this(url, listener, null);
	}

	public MultiPartBody getRequestBody()
	{
		return requestBody;
	}

	@Override
	public String getBodyContentType()
	{
		return requestBody.getContentType().getValue();
	}

	public void addHeader(String name, String value)
	{
		headers.put(name, value);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError
	{
		return headers;
	}

	@Override
	public byte[] getBody()
	{

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try
		{
			requestBody.writeTo(bos);
		}
		catch (IOException e)
		{
			// The failure is only logged, and whatever bytes were written so far are sent,
			// possibly none.
			Log.e("", "IOException writing to ByteArrayOutputStream");
		}

		return bos.toByteArray();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response)
	{
		String parsed;
		try
		{
			// parseCharset uses the charset in Content-Type and otherwise falls back to
			// ISO-8859-1.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		}
		catch (UnsupportedEncodingException e)
		{
			// A charset name the platform does not know falls back to the default charset.
			parsed = new String(response.data);
		}

		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	protected void notifyListener(String response)
	{

		if (listener != null)
		{
			listener.onResponse(response);
		}
	}
}
