/*
 * Stand-in for the app's server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers the requests of both network stacks of the app (taldator.student.network.api.* and
 * taldator.network.impl.*). Requests are routed by their "urlparam" query value; the path is
 * ignored, except /files/<name>, which serves uploaded and seeded pictures back.
 * This file is the HTTP plumbing; Routes holds the handlers and Store the state (seed.json).
 */
package taldator.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Handles one route; returns a Map (sent as JSON, returnCode "0000" unless it says otherwise) or a Raw. */
    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A body sent as it is, for the web pages and the raw app key. */
    record Raw(String type, String body) {
    }

    /** One file part of a multipart request, or a stored file. */
    record Upload(String field, String filename, String type, byte[] data) {
    }

    /** Thrown by handlers to answer with a return code other than "0000". */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();

    private StubServer(int port, Path seed) throws IOException {
        store = new Store(seed);
        new Routes(this, store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on the given port (0 = any free port) with the seed from stubs/server/seed.json. */
    public static StubServer start(int port) {
        return start(port, Path.of(System.getProperty("stubserver.seed", "stubs/server/seed.json")));
    }

    public static StubServer start(int port, Path seed) {
        try {
            return new StubServer(port, seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Usage: StubServer [port, default 8080] [seed file]. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = args.length > 1 ? start(port, Path.of(args[1])) : start(port);
        System.out.println("Stub server listening on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to a phone and not used yet, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.sms.get(phone);
        }
    }

    /** The client logs received so far (clientstatus reports and addlog uploads), oldest first. */
    public List<Map<String, String>> logs() {
        synchronized (store) {
            return List.copyOf(store.logs);
        }
    }

    void route(String urlparam, Handler handler) {
        routes.put(urlparam, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex);
            String path = ex.getRequestURI().getPath();
            Handler handler = routes.get(req.route);
            if (req.route.isEmpty() && path.startsWith("/files/")) {
                Upload file;
                synchronized (store) {
                    file = store.files.get(path.substring("/files/".length()));
                }
                if (file == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, file.type(), file.data());
                }
                return;
            }
            if (handler == null) {
                sendJson(ex, 404, Routes.map("returnCode", Routes.FAIL, "returnMsg", "unknown urlparam: " + req.route));
                return;
            }
            Object out;
            synchronized (store) {
                try {
                    out = handler.handle(req);
                } catch (Fail f) {
                    out = Routes.map("returnCode", f.code, "returnMsg", f.getMessage());
                }
            }
            if (out instanceof Raw raw) {
                send(ex, 200, raw.type(), raw.body().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("returnCode", Routes.OK);
            body.put("returnMsg", "成功");
            if (!req.session().isEmpty()) {
                body.put("PHPSESSID", req.session());
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> fields = (Map<String, Object>) out;
            body.putAll(fields);
            sendJson(ex, 200, body);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, Routes.map("returnCode", Routes.FAIL, "returnMsg", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, int status, Map<String, Object> body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** One request: its route, its params from query, form or multipart, and its files. */
    static final class Req {
        private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
        private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");
        private static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");
        private static final Pattern COOKIE = Pattern.compile("PHPSESSID=([^;\\s]+)");

        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        final String route;
        /** This server's address as the client reached it, for the URLs of files and pages. */
        final String base;
        private final String cookie;

        Req(HttpExchange ex) throws IOException {
            parseForm(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/")) {
                parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            }
            route = params.getOrDefault("urlparam", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            base = host == null ? "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/" : "http://" + host + "/";
            cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
        }

        String str(String name) {
            return params.getOrDefault(name, "").trim();
        }

        int num(String name, int def) {
            try {
                return Integer.parseInt(str(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** PHPSESSID from the params (ParamsInterceptor adds it) or else from a cookie; "" if none. */
        String session() {
            String sid = str("PHPSESSID");
            Matcher m = COOKIE.matcher(cookie);
            return !sid.isEmpty() || !m.find() ? sid : m.group(1);
        }

        private void parseForm(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                // a list field comes as the same name repeated: its values are joined with ","
                params.merge(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8),
                        (first, next) -> first + "," + next);
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            // The first delimiter has no CRLF before it; pretend it has.
            byte[] data = new byte[body.length + 2];
            data[0] = '\r';
            data[1] = '\n';
            System.arraycopy(body, 0, data, 2, body.length);
            int at = indexOf(data, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 >= data.length || data[start] == '-' && data[start + 1] == '-') {
                    break;
                }
                int next = indexOf(data, delimiter, start);
                int headEnd = indexOf(data, blank, start);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(data, headEnd + blank.length, next);
                Matcher name = NAME.matcher(head);
                Matcher filename = FILENAME.matcher(head);
                Matcher type = TYPE.matcher(head);
                if (name.find()) {
                    if (filename.find()) {
                        String contentType = type.find() ? type.group(1).trim() : "application/octet-stream";
                        files.put(name.group(1), new Upload(name.group(1), filename.group(1), contentType, content));
                    } else {
                        params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
                at = next;
            }
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            outer:
            for (int i = from; i <= data.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) {
                    if (data[i + j] != part[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
