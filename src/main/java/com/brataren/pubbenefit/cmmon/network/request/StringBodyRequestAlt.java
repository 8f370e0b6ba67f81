/*
 * Same POST flow as StringBodyRequest. The caller fills a MultiPartBody and a header map before
 * queueing, Volley pulls the content type, headers and serialized body from the overrides, and the
 * reply bytes become a String for the listener.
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

public class StringBodyRequestAlt extends Request
{

	private final Response.Listener<String> listener;
	MultiPartBody requestBody = new MultiPartBody();
	Map<String, String> headers = new HashMap<String, String>();

	@Override
	protected void deliverResponse(Object response)
	{
		notifyListener((String) response);
	}

	public StringBodyRequestAlt(String url, Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		super(Method.POST, url, errorListener);

		this.listener = listener;
		// Caching is off, so a repeated send never returns a stored reply.
		setShouldCache(false);
	}

	public StringBodyRequestAlt(String url, Response.Listener<String> listener)
	{
		// This constructor leaves no error listener, so failures are not reported back to the
		// caller.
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
			// A write error is logged and the partial stream is still returned as the body.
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
			// Decodes with the charset from the response headers, or ISO-8859-1 when none is
			// given.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		}
		catch (UnsupportedEncodingException e)
		{
			parsed = new String(response.data);
		}

		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	protected void notifyListener(String response)
	{

		if (listener != null)
		{
			// The cast in deliverResponse is sound because parseNetworkResponse always yields a
			// String.
			listener.onResponse(response);
		}
	}
}
