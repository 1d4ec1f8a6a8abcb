/*
 * Sends a POST whose body is the given JSON text, encoded as UTF-8, and lets GsonRequest parse the
 * reply into clazz. The headers go to the superclass, and the body and its JSON content type come
 * from the overrides here.
 */
package com.talrevel.pzhdoctor.net.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * POST一段JSON文本，返回结果用Gson解析为clazz
 */
public class GsonPostRequest<T> extends GsonRequest<T> {
	private final String postBody;

	public GsonPostRequest(String url, String postBody, Class<T> clazz, Map<String, String> params,
			Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, clazz, headers, listener, errorListener);
		this.postBody = postBody;
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		try {
			// A null postBody sends no body at all.
			return postBody == null ? null : postBody.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
