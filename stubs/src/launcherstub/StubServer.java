// Stand-in for the launcher's management server: login/heartbeat tokens, tile apps, notice, ads,
// theme zip and config, answered from the plain data files under stubs/data (JDK only).
// Run: java stubs/src/launcherstub/StubServer.java [port] [dataDir]   (see stubs/README.md)
package launcherstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** Path with query of every request handled, in order. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** Issued tokens that are still valid, mapped to their user name. */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    /** Theme images, put at the top level of the theme zip in this order. */
    private static final String[] THEME_FILES = {
        "b1.png", "b2.png", "s1.png", "s2.png", "s3.png", "s4.png", "s5.png", "s6.png", "bg.png"
    };

    private static final String JSON = "application/json; charset=utf-8";

    private record Reply(int status, String type, byte[] body) {}

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 15180;
        String dir = args.length > 1 ? args[1] : "stubs/data";
        HttpServer server = start(port, new File(dir));
        System.out.println("stub server on 127.0.0.1:" + server.getAddress().getPort() + ", data " + dir);
    }

    /** HTTPS with the stub's own certificate for launcher.example (stubs/stub-keystore.p12, see README). */
    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        String base = System.getProperty("stub.base", "https://launcher.example:" + server.getAddress().getPort());
        server.createContext("/", ex -> handle(ex, dataDir, base));
        server.start();
        return server;
    }

    private static SSLContext sslContext() throws IOException {
        char[] password = System.getProperty("stub.keystore.password", "stubpass").toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/stub-keystore.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void handle(HttpExchange ex, File dataDir, String base) throws IOException {
        URI uri = ex.getRequestURI();
        requests.add(uri.toString());
        Reply reply;
        try {
            reply = route(uri.getPath(), query(uri.getRawQuery()), dataDir, base);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            reply = json(500, "{\"code\":500,\"msg\":\"server error\"}");
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        ex.getResponseBody().write(reply.body());
        ex.close();
        System.out.println(ex.getRequestMethod() + " " + uri + " " + reply.status());
    }

    private static Reply route(String path, Map<String, String> q, File dataDir, String base) throws IOException {
        String token = q.getOrDefault("token", "");
        boolean valid = tokens.containsKey(token);
        switch (path) {
            case "/api/app/2.0/userlogin": {
                String name = q.getOrDefault("username", "");
                if (!name.isEmpty() && users(dataDir).contains(name)) {
                    return json(200, "{\"code\":0,\"msg\":\"登录成功\",\"token\":\"" + newToken(name) + "\"}");
                }
                return json(200, "{\"code\":1,\"msg\":\"用户不存在\"}");
            }
            case "/api/app/2.0/heartbeat": {
                String user = tokens.remove(token);
                if (user != null) {
                    return json(200, "{\"code\":0,\"msg\":\"ok\",\"token\":\"" + newToken(user) + "\"}");
                }
                return json(200, "{\"code\":2,\"msg\":\"令牌无效，请重新登录\"}");
            }
            case "/api/launche/1.0/apps":
                return valid ? dataFile(dataDir, "apps.json", base) : json(200, "{\"items\":[]}");
            case "/api/launche/1.0/getnotify":
                return valid ? dataFile(dataDir, "notify.json", base) : json(200, "{\"notify\":null}");
            case "/api/launche/1.0/ads":
                return valid ? dataFile(dataDir, "ads.json", base) : json(200, "{\"total\":0,\"items\":[]}");
            case "/api/launche/1.0/config":
                return valid ? dataFile(dataDir, "config.json", base) : json(200, "{\"install\":0,\"supersetting\":0}");
            case "/api/launche/1.0/theme":
                // no theme folder: no theme is set
                if (!valid || !new File(dataDir, "theme").isDirectory()) {
                    return json(200, "{\"theme\":\"\",\"notifyurl\":\"\"}");
                }
                return json(200, "{\"theme\":\"" + base + "/files/" + themeName(dataDir)
                        + "\",\"notifyurl\":\"" + base + "/api/launche/1.0/themedone?token=" + token + "\"}");
            case "/api/launche/1.0/themedone":
                // The app calls this after it downloaded the theme; the call is kept in `requests`.
                return json(200, "{\"code\":0}");
            default:
                break;
        }
        if (path.startsWith("/files/")) {
            String name = path.substring("/files/".length());
            if (name.equals(themeName(dataDir))) {
                return new Reply(200, "application/zip", themeZip(dataDir));
            }
            File f = new File(new File(dataDir, "files"), name);
            if (!name.isEmpty() && !name.contains("/") && !name.startsWith(".") && f.isFile()) {
                return new Reply(200, contentType(name), Files.readAllBytes(f.toPath()));
            }
        }
        return json(404, "{\"code\":404,\"msg\":\"not found\"}");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static List<String> users(File dataDir) throws IOException {
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "users.txt").toPath(), StandardCharsets.UTF_8)) {
            String name = line.trim();
            if (!name.isEmpty() && !name.startsWith("#")) {
                names.add(name);
            }
        }
        return names;
    }

    private static String newToken(String user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    private static Reply dataFile(File dataDir, String name, String base) throws IOException {
        String text = Files.readString(new File(dataDir, name).toPath(), StandardCharsets.UTF_8);
        return json(200, text.replace("${base}", base));
    }

    private static Reply json(int status, String body) {
        return new Reply(status, JSON, body.getBytes(StandardCharsets.UTF_8));
    }

    /** theme-<first 8 hex of SHA-256 over the theme images' names and bytes>.zip */
    private static String themeName(File dataDir) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (String n : THEME_FILES) {
                md.update(n.getBytes(StandardCharsets.UTF_8));
                md.update(Files.readAllBytes(new File(new File(dataDir, "theme"), n).toPath()));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                hex.append(String.format("%02x", b));
            }
            return "theme-" + hex.substring(0, 8) + ".zip";
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] themeZip(File dataDir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String n : THEME_FILES) {
                ZipEntry entry = new ZipEntry(n);
                entry.setTimeLocal(LocalDateTime.of(2026, 1, 1, 0, 0));
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(new File(new File(dataDir, "theme"), n).toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (name.endsWith(".zip")) return "application/zip";
        if (name.endsWith(".json")) return JSON;
        return "application/octet-stream";
    }
}
