package com.bj.basi.shop.network.volley;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.volley.AuthFailureError;
import com.volley.NetworkResponse;
import com.volley.Request;
import com.volley.i;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Response前置处理类
 *
 */
public class VolleyJsonRequest extends Request<VolleyResponse> {

	public i.b<VolleyResponse> listener;
	public Map<String, Object> params;

	public VolleyJsonRequest(int method, String url,
                             Map<String, Object> params, i.b<VolleyResponse> listener,
                             i.a_2 errorListener) {
		super(method, url, errorListener);
		this.params = params;
		this.listener = listener; // 指定处理response的格式
	}

	// request headers
	@Override
	public Map<String, String> a() throws AuthFailureError {
		// Every request carries these two headers; hwModel is always "android".
		Map<String, String> map = new HashMap<String, String>();
		map.put("hwModel", "android");
		map.put("osVersion", Build.VERSION.SDK_INT+"");
		return map;
	}
	private String parseBody(VolleyResponse volleyResponse,byte[] response) {
		// Bytes are decoded with the platform default charset.
		String jsonStr = new String(response);
		// A JSON array body skips code extraction and is returned unchanged.
		if (jsonStr.startsWith("[")) {
			return jsonStr;
		} else {
			try {
				JSONObject json = JSON.parseObject(jsonStr);
				Set<String> keySet = json.keySet();
				for (String key : keySet) {
					// Only the first "code" key is read; without one, the response's error code
					// and message stay unset.
					if (key.equals("code")) {
						// A non-numeric or null code throws NumberFormatException, which the
						// JSONException catch below does not handle.
						Integer errorCode = Integer.parseInt(json.getString(key));
						volleyResponse.setErrorCode(errorCode);
						volleyResponse.setErrorMessage(json.getString("message"));
						break;
					}
				}
			} catch (JSONException e) {
				// Malformed JSON is passed on as the raw text.
				return new String(response);
			}
		}
		return jsonStr;
	}

	// parses the raw network response into a VolleyResponse
	@Override
	protected i<VolleyResponse> a(NetworkResponse response) {
		VolleyResponse volleyResponse = new VolleyResponse();
		String parseBody = parseBody(volleyResponse, response.data);
		return i.a((VolleyResponse) JSON.parseObject(
				parseBody, VolleyResponse.class), null);
	}

	// delivers the parsed response to the listener
	@Override
	protected void a(VolleyResponse response) {
		listener.a(response);
	}

	// request body params
	@Override
	protected Map<String, Object> b() throws AuthFailureError {
		return params;
	}
}
