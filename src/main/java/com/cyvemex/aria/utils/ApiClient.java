/*
 * Network helpers called statically: isOnline asks the ConnectivityManager for a connected active
 * network, and getResponse reads a whole GET response body into memory as UTF-8 text.
 */
package com.cyvemex.aria.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApiClient {
    private final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    /** Whether the device has a connected network. */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no network, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** HTTP GET: the response body, or null when the request fails. */
    public static String getResponse(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // HttpURLConnection also throws an IOException here for HTTP error statuses such as
            // 400, so those return null just as failed connections do.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            // Decoding once at the end keeps a multibyte character split across two 4096-byte
            // reads intact.
            return body.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // Runs after both the normal return and the null return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
