/*
 * Sends one form-encoded POST per request to the lock-screen API and hands the outcome to the
 * handler on the main thread. request builds the address from the manifest's base URL and the
 * action's path, then starts a new thread that runs post. Whether post returns a body or throws,
 * exactly one of onResponse or onFailure is posted to the main looper. post encodes the
 * parameters, writes them, rejects any status but 200 and reads the whole body as UTF-8.
 */
package com.igaworks.adpopcorn.pluslock.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.adpopcorn.pluslock.util.DeviceInfo;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Posts a request to the lock-screen API on a background thread and hands the reply, or the
 * failure, to the handler on the main thread. The API's address is the app manifest's
 * "pluslock_api_url" meta-data.
 */
public class ApiClient {

    private final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    /** action: 0 turns the lock screen on or off, 6 asks for the reward history. */
    public void request(final int action, final List<NameValuePair> params, final boolean useCache,
            final ApiResponseHandler handler) {
        // path runs here, on the caller's thread, so an unknown action throws
        // IllegalArgumentException from request itself and the handler is never called. Nothing is
        // inserted between the base and the path, so a base ending in "api/" gives
        // "api/activation".
        final String url = DeviceInfo.getMetaData(context, "pluslock_api_url") + path(action);
        // Made on the calling thread but bound to the main looper, so replies reach the main
        // thread whichever thread called request.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Exactly one of these ends up set. A null reply is what routes the outcome to
                // onFailure, and the final copies exist so the inner Runnable can capture them.
                String reply = null;
                String error = null;
                try {
                    reply = post(url, params, useCache);
                } catch (Exception e) {
                    // Any exception becomes failure text through toString: the non-200 one below,
                    // and encoding and I/O errors too.
                    error = e.toString();
                }
                final String finalReply = reply;
                final String finalError = error;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // A normal return from post always gives a non-null string, so an empty
                        // body still counts as a response and arrives as "".
                        if (finalReply != null) {
                            handler.onResponse(finalReply);
                        } else {
                            handler.onFailure(finalError);
                        }
                    }
                });
            }
        }).start();
    }

    private static String path(int action) {
        switch (action) {
            case 0: return "activation";
            case 6: return "reward_history";
            default: throw new IllegalArgumentException("unknown action " + action);
        }
    }

    private static String post(String url, List<NameValuePair> params, boolean useCache) throws Exception {
        // Joins name=value pairs with '&' and URL-encodes each side as UTF-8, so the pairs (usn,
        // "user 1") and (a, "b&c") become usn=user+1&a=b%26c. An empty list sends an empty body.
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : params) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setUseCaches(useCache);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 is a failure, including other 2xx codes. The thrown
            // message carries the code, as in "HTTP 404".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream, holding
            // the whole body in memory.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on every path, including the non-200 throw and read errors.
            connection.disconnect();
        }
    }
}
