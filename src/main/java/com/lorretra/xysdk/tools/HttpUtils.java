/*
 * Sends the SDK's HTTP GETs and POSTs through one private request method. That method moves
 * account-host URLs to the backup host while switchHost has toggled it on, applies 15-second
 * timeouts, treats every status but 200 as an IOException and decodes the reply as UTF-8. The form
 * and JSON retry posts funnel into postWithRetry, which repeats request on IOException. httpGet
 * and doGet turn a failure into null, while httpPostJson and postString pass the exception on. The
 * backup flag is static, so one switchHost call changes the host for every later request from any
 * caller.
 */
package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.request.SdkStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Plain HTTP calls of the SDK. The "WithRetry" posts try up to RETRIES times while the connection
 * fails and then give null; an empty reply comes back as "". The others try once.
 */
public final class HttpUtils {
    static final int RETRIES = 3;
    private static final int TIMEOUT_MS = 15000;
    /** Set by switchHost: account-service URLs go to SdkStore.accountBackupUrl instead. */
    private static boolean useBackupHost = false;

    /**
     * Builds key=value pairs joined by '&', with each part URL-encoded as UTF-8; a null value
     * leaves a bare key, so params a="x y" and b=null give "a=x+y&b".
     */
    public static String postFormWithRetry(URI uri, List<? extends RequestParam> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (RequestParam param : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                if (param.getValue() != null) {
                    body.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Gives null, the same result as a post whose retries all fail.
            return null;
        }
        return postWithRetry(uri.toString(), body.toString(), "application/x-www-form-urlencoded; charset=UTF-8");
    }

    public static String postStringWithRetry(URI uri, String json) {
        return postWithRetry(uri.toString(), json, "application/json; charset=UTF-8");
    }

    /** One JSON post; a failed connection throws. */
    public static String httpPostJson(String url, String json) throws IOException {
        return request(url, json, "application/json; charset=UTF-8");
    }

    public static String postString(String url, String body) throws IOException {
        return request(url, body, "application/json; charset=UTF-8");
    }

    /** One GET; null when it fails. */
    public static String httpGet(String url) {
        try {
            return request(url, null, null);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String doGet(String url) {
        return httpGet(url);
    }

    /** After a failed connection the screens switch between the main and the backup account host. */
    public static void switchHost() {
        useBackupHost = !useBackupHost;
    }

    /**
     * Every IOException, a non-200 status included, uses one of the RETRIES attempts, with no
     * pause between them; the host is not switched here.
     */
    private static String postWithRetry(String url, String body, String contentType) {
        for (int i = 0; i < RETRIES; i++) {
            try {
                return request(url, body, contentType);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static String request(String url, String body, String contentType) throws IOException {
        // For example, accountBaseUrl + "/login" becomes accountBackupUrl + "/login"; URLs on any
        // other host are left as they are.
        if (useBackupHost && url.startsWith(SdkStore.accountBaseUrl)) {
            url = SdkStore.accountBackupUrl + url.substring(SdkStore.accountBaseUrl.length());
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            // A null body means a GET with the default method; any non-null body, even "", makes a
            // POST.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            // Other 2xx codes such as 204 also throw, so the retry posts try again on them.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Runs after a thrown exception too, releasing the connection on every path.
            conn.disconnect();
        }
    }
}
