/*
 * Network helpers for the data logs and the real-name reports: connection type, carrier name, MD5
 * hex digests and a blocking HTTP request. ChenMiTask and Welvaren send through openUrl. openUrl
 * encodes the parameters once, puts them in the query for GET or in the body for POST, and applies
 * the caller's headers. It returns the body text only for a 2xx answer and turns any other status
 * or I/O error into a WelvarenException.
 */
package com.welvaren.datalog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class WelvarenHttpUtil {

    /**
     * Null when the connectivity service is missing or no network is active.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    // "wifi", "mobile", or "none" without a network: never null
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return "none";
        }
        // Any active network that is not Wi-Fi, such as Ethernet, is reported as mobile. A network
        // that is active but not yet connected still counts.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * Returns empty rather than null when there is no telephony service or no operator name.
     */
    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperatorName();
        return operator == null ? "" : operator;
    }

    /**
     * A null context counts as offline instead of throwing. The result is true only for an active
     * network that is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = context == null ? null : getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Lowercase hex of the MD5 of the UTF-8 bytes, always 32 characters, because %02x pads each
     * byte: byte 0x0a becomes 0a, and a negative byte prints as its unsigned value.
     */
    public static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // GET parameters go in the query, POST ones in the body; returns the answer's text
    public static String openUrl(Context context, String url, String method, WelvarenParameters params,
                                 Map<String, String> headers) throws WelvarenException {
        // A null params object sends nothing. The same encoded text serves as either query or
        // body.
        String query = params == null ? "" : params.encodeUrl();
        // Any method other than the exact string POST puts the parameters in the URL.
        boolean post = "POST".equals(method);
        try {
            // A ? is added only when there is something to send: GET with a=1 to url u opens
            // u?a=1, while POST opens u unchanged.
            HttpURLConnection conn = (HttpURLConnection) new URL(post || query.isEmpty() ? url : url + "?" + query).openConnection();
            // Ten-second limits on connecting and on each read stop a dead server from blocking
            // the calling thread for good.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(method);
            // Caller headers go on before the POST content type, so for POST a caller's
            // Content-Type is replaced.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The try block closes the body stream before the status is read.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // Any status outside 200 to 299 fails, and the error body is not read.
            if (code < 200 || code >= 300) {
                throw new WelvarenException("HTTP " + code + " from " + url, null);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // Copies 4 KB chunks until read reports the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    answer.write(buf, 0, n);
                }
            }
            // The body is decoded as UTF-8, whatever charset the server declares.
            return answer.toString("UTF-8");
        } catch (IOException e) {
            // Timeouts, refused connections and malformed URLs are all IOExceptions, so callers
            // catch a single type that carries the url.
            throw new WelvarenException("request to " + url + " failed", e);
        }
    }
}
