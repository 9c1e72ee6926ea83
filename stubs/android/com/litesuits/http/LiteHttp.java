/*
 * Stand-in for LiteHttp (see HttpConfig): sends a request on a worker thread with the JDK's
 * HttpURLConnection and reports to its listener on the main thread.
 */
package com.litesuits.http;

import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LiteHttp {
    private final HttpConfig config;

    private LiteHttp(HttpConfig config) {
        this.config = config;
    }

    public static LiteHttp newApacheHttpClient(HttpConfig config) {
        return new LiteHttp(config);
    }

    @SuppressWarnings("unchecked")
    public void executeAsync(final StringRequest request) {
        // This stub starts a new thread for each request, whereas LiteHttp runs requests on its
        // own executor. The listener is always called on the main thread, whatever runOnUiThread
        // value its constructor was given.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response<String> response = new Response<>(request);
                HttpException error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri()).openConnection();
                    connection.setConnectTimeout(config.connectTimeout);
                    connection.setReadTimeout(config.socketTimeout);
                    connection.setRequestMethod(request.getMethod().name().toUpperCase());
                    if (config.userAgent != null) {
                        connection.setRequestProperty("User-Agent", config.userAgent);
                    }
                    if (request.getHttpBody() != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", request.getHttpBody().getContentType());
                        try (OutputStream out = connection.getOutputStream()) {
                            request.getHttpBody().writeTo(out);
                        }
                    }
                    // Any status from 400 up becomes an HttpException in this stub, but the error
                    // body is still read into response.result.
                    response.code = connection.getResponseCode();
                    InputStream in = response.code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (in != null) {
                        in.transferTo(body);
                        in.close();
                    }
                    response.result = body.toString(StandardCharsets.UTF_8.name());
                    if (response.code >= 400) {
                        error = new HttpException("HTTP " + response.code);
                    }
                } catch (Exception e) {
                    error = new HttpException(e.getMessage());
                }
                final HttpException failure = error;
                final HttpListener<String> listener = request.getHttpListener();
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (failure == null) {
                                listener.onSuccess(response.result, response);
                            } else {
                                listener.onFailure(failure, response);
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
