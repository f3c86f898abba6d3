// Stand-in for the app's own server (verify.php, upload.php, uploads/) and the game's skin look-up by user name (skins/<name>).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class StandInServer {
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    private final HttpServer server;
    private final File dataDir;
    private final File uploadDir;
    private final Properties settings = new Properties();

    private StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        try (InputStream in = new FileInputStream(new File(dataDir, "settings.properties"))) {
            settings.load(in);
        }
        uploadDir = Files.createTempDirectory("standin-uploads").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static StandInServer start(int port, File dataDir) throws IOException {
        StandInServer s = new StandInServer(port, dataDir);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("listening on " + s.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (method.equals("POST") && path.equals("/verify.php")) {
                verify(ex);
            } else if (method.equals("POST") && path.equals("/upload.php")) {
                upload(ex);
            } else if (method.equals("GET") && path.startsWith("/uploads/")) {
                sendPng(ex, uploadDir, path.substring("/uploads/".length()));
            } else if (method.equals("GET") && path.startsWith("/skins/")) {
                sendPng(ex, new File(dataDir, "skins"), path.substring("/skins/".length()) + ".png");
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void verify(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        boolean success = settings.getProperty("package").equals(form.get("package"));
        sendJson(ex, "{\"settings\":{\"success\":" + success
                + ",\"adscount\":" + Integer.parseInt(settings.getProperty("adscount").trim())
                + ",\"pojo\":" + Boolean.parseBoolean(settings.getProperty("pojo").trim()) + "}}");
    }

    private void upload(HttpExchange ex) throws IOException {
        byte[] image = null;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b >= 0) {
            String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
            image = multipartPart(ex.getRequestBody().readAllBytes(), boundary, "image");
        }
        if (image != null && startsWithPng(image)) {
            String name = UUID.randomUUID() + ".png";
            Files.write(new File(uploadDir, name).toPath(), image);
            sendJson(ex, "{\"settings\":{\"success\":true},\"data\":[{\"image_url\":\"" + baseUrl() + "uploads/" + name + "\"}]}");
        } else {
            sendJson(ex, "{\"settings\":{\"success\":false,\"errormessage\":\"no PNG image uploaded\"}}");
        }
    }

    /** The bytes of the part named {@code name}, or null. Latin-1 keeps one char per byte. */
    private static byte[] multipartPart(byte[] body, String boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, start);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            String headers = text.substring(start, headersEnd);
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:") && line.contains("name=\"" + name + "\"")) {
                    return text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            pos = next + 2;
        }
        return null;
    }

    private static boolean startsWithPng(byte[] data) {
        if (data.length < PNG_SIGNATURE.length) {
            return false;
        }
        for (int i = 0; i < PNG_SIGNATURE.length; i++) {
            if (data[i] != PNG_SIGNATURE[i]) {
                return false;
            }
        }
        return true;
    }

    private static void sendPng(HttpExchange ex, File dir, String name) throws IOException {
        File file = new File(dir, name);
        if (name.isEmpty() || name.contains("..") || name.contains("/") || name.contains("\\") || !file.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
        }
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
