/*
 * Stands in for the app's backend, which cannot be had here: a small HTTP server on 127.0.0.1
 * that serves the acts of the app's protocol (/aby/user, /aby/travelnotes, /aby/orders,
 * /aby/payment, /aby/sysdict, /aby/vantages, /aby/test) from the in-memory Store, and serves
 * uploaded files and share pages back by GET. start() sets the system property aby.server,
 * from which BaseHttpServiceProxy takes its base address.
 */
package com.cyrimex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AbyServer {

    private static HttpServer server;
    private static String base;
    private static final Store store = new Store();

    private AbyServer() {
    }

    /** Starts the server once per JVM on a free port of 127.0.0.1, sets aby.server, returns the base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                s.createContext("/", AbyServer::serve);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "aby-server");
                    t.setDaemon(true);
                    return t;
                }));
                // the dispatcher thread takes the daemon flag of the thread that starts it
                Thread starter = new Thread(s::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                base = "http://127.0.0.1:" + s.getAddress().getPort();
                server = s;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        System.setProperty("aby.server", base);
        return base;
    }

    /** "http://127.0.0.1:port", or null before start(). */
    public static synchronized String baseUrl() {
        return base;
    }

    /** The server's state; lock it (synchronized (store)) while reading or changing it. */
    public static Store store() {
        return store;
    }

    /**
     * Answers one request in-process as the server would: path as "/aby/user", fields the form
     * fields (the JSON in "data"), files the file parts by name. Returns the JSON answer.
     */
    public static String handle(String path, Map<String, String> fields, Map<String, byte[]> files) {
        start();
        synchronized (store) {
            return Acts.answer(store, path,
                    fields == null ? Collections.<String, String>emptyMap() : fields,
                    files == null ? Collections.<String, byte[]>emptyMap() : files).toString();
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] out;
            String type = "application/json; charset=utf-8";
            int status = 200;
            if ("POST".equals(ex.getRequestMethod())) {
                Map<String, String> fields = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] body = readAll(ex.getRequestBody());
                Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct == null ? "" : ct);
                if (ct != null && ct.toLowerCase().startsWith("multipart/") && b.find()) {
                    parseMultipart(body, b.group(1), fields, files);
                } else {
                    // WeChat Pay posts its payment notices as an XML body, which this form parsing
                    // does not read, so a notice must arrive here as form fields.
                    parseUrlencoded(new String(body, StandardCharsets.UTF_8), fields);
                    if (ex.getRequestURI().getRawQuery() != null) {
                        parseUrlencoded(ex.getRequestURI().getRawQuery(), fields);
                    }
                }
                out = handle(path, fields, files).getBytes(StandardCharsets.UTF_8);
            } else {
                synchronized (store) {
                    out = store.file(path);
                    if (out != null) {
                        type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                    } else {
                        String page = Acts.sharePage(store, path);
                        if (page != null) {
                            out = page.getBytes(StandardCharsets.UTF_8);
                            type = "text/html; charset=utf-8";
                        }
                    }
                }
                if (out == null) {
                    status = 404;
                    out = "not found".getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.flush();
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void parseUrlencoded(String body, Map<String, String> fields) throws UnsupportedEncodingException {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\\s;]+)");

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int head = indexOf(body, crlf2, start);
            int next = head < 0 ? -1 : indexOf(body, delim, head + 4);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 1 && body[end - 1] == '\n') {
                end--;
            }
            if (end >= 1 && body[end - 1] == '\r') {
                end--;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, end));
            Matcher n = NAME.matcher(headers);
            if (n.find()) {
                Matcher type = PART_TYPE.matcher(headers);
                if (FILENAME.matcher(headers).find() || type.find() && type.group(1).toLowerCase().matches("image/.*|application/octet-stream")) {
                    files.put(n.group(1), content);
                } else {
                    fields.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (a[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
