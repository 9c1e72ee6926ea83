/*
 * Owns the single Volley RequestQueue, built on HurlStack with the application context. init must
 * run before getInstance, which throws otherwise. add puts requests on that queue. The context
 * object passed to init, not its application context, is kept for the network check in
 * VolleyRequestSender.
 */
package com.bj.basi.shop.network.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

public class VolleyManager {
	private RequestQueue requestQueue;
	private Context context;

	private static VolleyManager instance;

	private VolleyManager(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack());
	}

	public static synchronized void init(Context context) {
		// A null context is ignored, and so is every call after the first successful one.
		if (context != null && instance == null) {
			instance = new VolleyManager(context);
			instance.context = context;
		}
	}

	public static VolleyManager getInstance() {
		if (instance == null) {
			throw new RuntimeException("no init!");
		}
		return instance;
	}

	private RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public Context getContext() {
		return context;
	}

	public <T> void add(Request<T> req) {
		getRequestQueue().add(req);
	}
}
