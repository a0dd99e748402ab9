/*
 * Each request goes through serve. Trailing slashes are cut from the path. The query parameters,
 * then the body parameters, go into one map, and body keys overwrite query keys of the same name.
 * The body is read as multipart when its Content-Type says so, as JSON when its first byte is '{',
 * and as a form otherwise. A Bearer token from the Authorization header fills "token" only when no
 * token parameter was sent. BackendData.call answers first. When it returns null, an /img/ or
 * /poster/ path gets a drawn PNG, and any other path goes to BackendData.file or gets a 404. A
 * RuntimeException becomes a 500 JSON reply.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A stand-in for the app's backend, which cannot be had here: a small HTTP server on this machine
 * that answers every request the current app (com.vellalin.music) makes on its /v3 and /v3.3 paths,
 * doing the work over the data it ships (seed.json, see {@link BackendData}) and keeping changes in
 * memory until it stops. It also serves the pages and pictures its answers point at: /news/ID.html,
 * /share.html and /live.html?classId=, /img/ and /poster/ (a plain picture per name) and /upload/ (avatars).
 * The live classes' chat rooms ({@link ChatRoomServer}) listen on a second free port, which the
 * chatRoomUrl of the open-class replies names.
 * Payment only makes orders that stay unpaid; SMS codes are printed on the console.
 *
 * Start: java stubs.server.BackendServer [port] (default 8360). Tests: BackendServer.start(0),
 * port(), stop().
 */
public final class BackendServer {

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private final HttpServer http;
    private final ExecutorService executor;
    private final BackendData data = new BackendData();
    private final ChatRoomServer chat = new ChatRoomServer(data);

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8360);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + server.port()
                + ", chat rooms on ws://127.0.0.1:" + server.chat.getPort() + "/chat/");
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    private BackendServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "application/json;charset=utf-8",
                            "{\"success\":false,\"message\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        http.start();
        chat.open();
        data.chat = chat;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        chat.close();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Map<String, String> params = new HashMap<>();
        form(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = read(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] file = null;
        if (type.startsWith("multipart/")) {
            file = multipart(body, type, params);
        } else if (body.length > 0 && body[0] == '{') {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(new String(body, StandardCharsets.UTF_8))
                    .getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), params);
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if ((params.get("token") == null || params.get("token").isEmpty()) && auth != null && auth.startsWith("Bearer ")) {
            params.put("token", auth.substring(7).trim());
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        JsonObject reply = data.call(path, params, file, base);
        System.out.println(exchange.getRequestMethod() + " " + path + " " + params + " -> "
                + (reply == null ? "-" : reply.get("success") + " " + reply.get("message")));
        if (reply != null) {
            send(exchange, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/img/") || path.startsWith("/poster/")) {
            send(exchange, 200, "image/png", picture(path));
        } else {
            byte[] page = data.file(path, params);
            if (page == null) {
                send(exchange, 404, "application/json;charset=utf-8",
                        "{\"success\":false,\"message\":\"接口不存在\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, path.endsWith(".html") ? "text/html;charset=utf-8" : "image/jpeg", page);
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void form(String text, Map<String, String> params) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Puts the text parts into params and returns the bytes of the file part (null without one). */
    private static byte[] multipart(byte[] body, String type, Map<String, String> params) {
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = NAME.matcher(head);
            if (head.contains("filename=")) {
                file = content;
            } else if (name.find()) {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
        return file;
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

    /** A plain picture whose colour follows its name, for the posters and avatars the data names. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, 320, 180);
        g.setColor(Color.WHITE);
        g.fillOval(130, 60, 60, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
