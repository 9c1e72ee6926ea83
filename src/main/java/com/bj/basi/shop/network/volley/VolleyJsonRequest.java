/*
 * Builds a Volley request whose body is either form fields from params or a raw JSON string, and
 * which adds two fixed headers. On a reply, parseBody reads the code and message from a JSON
 * object body. parseNetworkResponse then maps the body onto a VolleyResponse with fastjson and
 * copies that code and message onto it. A body that starts with '[' is stored whole as the data
 * string instead. deliverResponse hands the result to the listener.
 */
package com.bj.basi.shop.network.volley;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Response前置处理类
 *
 */
public class VolleyJsonRequest extends Request<VolleyResponse> {

	public Response.Listener<VolleyResponse> listener;
	/**
	 * Form fields for the body. A null map means getParams supplies no fields.
	 */
	public Map<String, Object> params;
	/**
	 * When non-null, this replaces the form body and switches the content type to JSON.
	 */
	private String jsonBody;

	public VolleyJsonRequest(int method, String url,
                             Map<String, Object> params, Response.Listener<VolleyResponse> listener,
                             Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.params = params;
		this.listener = listener; // 指定处理response的格式
	}

	// the body is this JSON text
	public VolleyJsonRequest(int method, String url, String jsonBody,
                             Response.Listener<VolleyResponse> listener, Response.ErrorListener errorListener) {
		// The cast selects the map constructor, because a bare null would match both constructors.
		this(method, url, (Map<String, Object>) null, listener, errorListener);
		this.jsonBody = jsonBody;
	}

	@Override
	public String getBodyContentType() {
		return jsonBody == null ? super.getBodyContentType() : "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		return jsonBody == null ? super.getBody() : jsonBody.getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	// request headers
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Only these two headers are returned; the map is not merged with the base class headers.
		Map<String, String> map = new HashMap<String, String>();
		map.put("hwModel", "android");
		map.put("osVersion", Build.VERSION.SDK_INT+"");
		return map;
	}
	private String parseBody(VolleyResponse volleyResponse,byte[] response) {
		// Decodes with the platform default charset and ignores any charset in the response
		// headers.
		String jsonStr = new String(response);
		// A JSON array has no code field, so it is returned unparsed.
		if (jsonStr.startsWith("[")) {
			return jsonStr;
		} else {
			try {
				JSONObject json = JSON.parseObject(jsonStr);
				Set<String> keySet = json.keySet();
				for (String key : keySet) {
					// For {"code":"7","message":"x"}, errorCode becomes 7 and errorMessage becomes
					// "x". With no code key, the code stays at its default of 0.
					if (key.equals("code")) {
						Integer errorCode = Integer.parseInt(json.getString(key));
						volleyResponse.setErrorCode(errorCode);
						volleyResponse.setErrorMessage(json.getString("message"));
						break;
					}
				}
			} catch (JSONException e) {
				// Text that is not JSON is returned unchanged, and the code keeps its default.
				return new String(response);
			}
		}
		return jsonStr;
	}

	// parses the raw network response into a VolleyResponse
	@Override
	protected Response<VolleyResponse> parseNetworkResponse(NetworkResponse response) {
		VolleyResponse volleyResponse = new VolleyResponse();
		String parseBody = parseBody(volleyResponse, response.data);
		// A JSON array body is the data itself; an object body keeps the code and message read above.
		if (parseBody.startsWith("[")) {
			volleyResponse.setData(parseBody);
			// Passing a null cache entry means Volley keeps no cached copy of this reply.
			return Response.success(volleyResponse, null);
		}
		// fastjson fills a new VolleyResponse from the JSON keys by property name.
		VolleyResponse parsed = JSON.parseObject(parseBody, VolleyResponse.class);
		// Copies back the values parseBody read, so they override anything the mapping set.
		parsed.setErrorCode(volleyResponse.getErrorCode());
		parsed.setErrorMessage(volleyResponse.getErrorMessage());
		return Response.success(parsed, null);
	}

	// delivers the parsed response to the listener
	@Override
	protected void deliverResponse(VolleyResponse response) {
		listener.onResponse(response);
	}

	// request body params
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		if (params == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			map.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return map;
	}
}
