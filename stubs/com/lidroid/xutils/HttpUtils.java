// Stand-in for xUtils 2 (com.lidroid.xutils): sends a form with HttpURLConnection on a background
// thread (urlencoded, or multipart when a file was added) and runs the callback on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends each request on a pooled background thread and counts it in inFlight until its success or
 * failure callback runs on the main looper, and reports progress only while a multipart body is
 * written. Unlike xUtils, send returns no handler that could cancel the request, and onStart is
 * never called.
 */
public class HttpUtils {

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /** requests sent whose callback has not run yet */
    private static final AtomicInteger inFlight = new AtomicInteger();
    private static final int CHUNK = 8 * 1024;

    private final int timeout;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        inFlight.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request(method, url, params, callBack);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            inFlight.decrementAndGet();
                            callBack.onSuccess(new ResponseInfo<String>(body));
                        }
                    });
                } catch (final HttpException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            inFlight.decrementAndGet();
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private String request(HttpRequest.HttpMethod method, String url, RequestParams params,
                           final RequestCallBack<String> callBack) throws HttpException {
        HttpURLConnection conn = null;
        try {
            byte[] body = null;
            String contentType = null;
            String boundary = "----xutils" + System.nanoTime();
            boolean multipart = params != null && params.isMultipart();
            if (params != null && !multipart) {
                body = urlEncoded(params).getBytes("UTF-8");
                contentType = "application/x-www-form-urlencoded; charset=UTF-8";
            } else if (multipart) {
                body = multipart(params, boundary);
                contentType = "multipart/form-data; boundary=" + boundary;
            }
            if (method == HttpRequest.HttpMethod.GET && body != null && !multipart) {
                url = url + (url.contains("?") ? "&" : "?") + new String(body, "UTF-8");
                body = null;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                final long total = body.length;
                for (int off = 0; off < body.length; off += CHUNK) {
                    out.write(body, off, Math.min(CHUNK, body.length - off));
                    if (multipart) {
                        final long current = Math.min(off + CHUNK, body.length);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onLoading(total, current, true);
                            }
                        });
                    }
                }
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code + " " + conn.getResponseMessage());
            }
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** How many requests are sent and not yet answered to their callback. */
    public static int inFlight() {
        // The count is not part of xUtils: AppDriver.settle waits for it to reach zero, so no
        // answer reaches the next test.
        return inFlight.get();
    }

    private static String urlEncoded(RequestParams params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (RequestParams.Part part : params.getParts()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(part.name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(part.value, "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] multipart(RequestParams params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (RequestParams.Part part : params.getParts()) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(part.name).append('"');
            if (part.file != null) {
                head.append("; filename=\"").append(part.file.getName()).append("\"\r\n")
                        .append("Content-Type: ").append(part.mimeType).append("\r\n\r\n");
                out.write(head.toString().getBytes("UTF-8"));
                out.write(readAll(new FileInputStream(part.file)));
            } else {
                head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
                out.write(head.toString().getBytes("UTF-8"));
                out.write(part.value.getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[CHUNK];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
