// Local stand-in (tests only) for the app's backend API and Google Geocoding; not the real services.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local stand-in for the app's backend server and for Google's Geocoding API; it is not the real
 * service. One HTTP server on 127.0.0.1 answers the backend API under
 * {@code /_ah/api/communication/v1/<endpoint>} ({@link Api}), file upload and download
 * ({@code /upload}, {@code /files/<blobName>}) and geocoding ({@code /maps/api/geocode/json},
 * {@link Geocoder}). All data lives in memory and is reset to {@code stubs/server/seed.json} on
 * every start.
 */
public class StubServer {

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Api api;
    private final Geocoder geocoder;

    private StubServer(HttpServer server, ExecutorService executor, JsonObject seed) {
        this.server = server;
        this.executor = executor;
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        this.api = new Api(seed, base);
        this.geocoder = new Geocoder(seed.getAsJsonArray("places"));
    }

    /** Starts a server bound to 127.0.0.1 (port 0 picks a free port), loaded with the seed. */
    public static StubServer start(int port) throws IOException {
        JsonObject seed = loadSeed();
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer stub = new StubServer(http, executor, seed);
        http.createContext("/", stub::handle);
        http.setExecutor(executor);
        http.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Port from the first argument, else the system property stub.port, else 8089. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8089"));
        StubServer stub = start(port);
        System.out.println("Stub server listening on http://127.0.0.1:" + stub.port() + "/");
    }

    /** The seed: system property stub.seed, else stubs/server/seed.json in or above the working directory. */
    private static JsonObject loadSeed() throws IOException {
        String prop = System.getProperty("stub.seed");
        File file = prop != null ? new File(prop) : null;
        for (File dir = new File("").getAbsoluteFile(); file == null && dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/server/seed.json");
            if (candidate.isFile()) {
                file = candidate;
            }
        }
        if (file == null || !file.isFile()) {
            throw new IOException("stubs/server/seed.json not found (set -Dstub.seed=path)");
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One request as the handlers see it. */
    static class Req {
        String method;
        String path;
        Map<String, String> q = new HashMap<>();
        byte[] body;
        String contentType;
        /** http://host:port of this server as the client addressed it (Host header). */
        String base;

        String s(String key) {
            String v = q.get(key);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        Long l(String key) {
            String v = s(key);
            try {
                return v == null ? null : Long.valueOf(v);
            } catch (NumberFormatException e) {
                throw new Api.Fail(400, "Bad number for " + key + ": " + v);
            }
        }

        Integer i(String key) {
            Long v = l(key);
            return v == null ? null : v.intValue();
        }

        boolean b(String key) {
            return "true".equalsIgnoreCase(s(key));
        }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    return e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // reported below
            }
            throw new Api.Fail(400, "A JSON object body is required");
        }
    }

    /** A non-JSON answer (PDF, image or uploaded bytes). */
    static class Bin {
        final byte[] data;
        final String type;

        Bin(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getRawPath();
            req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String host = ex.getRequestHeaders().getFirst("Host");
            req.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            req.body = readAll(ex.getRequestBody());
            // Parameters come in the query and, for a form post, in the body.
            String form = req.contentType != null && req.contentType.startsWith("application/x-www-form-urlencoded")
                    ? new String(req.body, StandardCharsets.UTF_8) : null;
            for (String params : new String[]{ex.getRequestURI().getRawQuery(), form}) {
                if (params == null) {
                    continue;
                }
                for (String pair : params.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    req.q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
            }
            Object out;
            int status = 200;
            try {
                out = route(req);
            } catch (Api.Fail f) {
                out = Api.result(f.code, f.getMessage());
                // JSON endpoints carry the code in the body; raw downloads also use the HTTP status.
                status = f.http ? f.code : 200;
            } catch (NumberFormatException | IllegalStateException | ClassCastException
                    | UnsupportedOperationException e) {
                // A field of the wrong JSON type in the request.
                out = Api.result(400, e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                out = Api.result(500, e.toString());
                status = 500;
            }
            if (out instanceof Bin) {
                send(ex, status, ((Bin) out).type, ((Bin) out).data);
            } else {
                send(ex, status, "application/json; charset=UTF-8",
                        GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private Object route(Req req) throws Exception {
        String path = req.path;
        if (path.startsWith(Api.PREFIX)) {
            synchronized (api) {
                return api.call(path.substring(Api.PREFIX.length()), req);
            }
        }
        if (path.equals("/upload")) {
            synchronized (api) {
                if (req.method.equals("DELETE")) {
                    return api.deleteFile(req.s("blobName"));
                }
                Multipart part = Multipart.parse(req.body, req.contentType, "file");
                return api.upload(req, part.data, part.fileName, part.contentType);
            }
        }
        if (path.startsWith(Api.FILES)) {
            String blobName = URLDecoder.decode(path.substring(Api.FILES.length()).replace("+", "%2B"), "UTF-8");
            synchronized (api) {
                Bin file = api.file(blobName);
                if (file == null) {
                    throw new Api.Fail(404, "No file " + blobName).httpStatus();
                }
                return file;
            }
        }
        if (path.equals("/maps/api/geocode/json")) {
            // Only the latlng and address query parameters reach the geocoder, so a key parameter
            // is ignored; Google's Geocoding API instead refuses requests that lack a valid API
            // key.
            return geocoder.answer(req.s("latlng"), req.s("address"));
        }
        throw new Api.Fail(404, "Unknown path " + path).httpStatus();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The one part of a multipart/form-data body that a request names (OkHttp's MultipartBody). */
    static class Multipart {
        byte[] data;
        String fileName;
        String contentType;

        static Multipart parse(byte[] body, String contentType, String name) {
            int b = contentType == null ? -1 : contentType.indexOf("boundary=");
            if (b < 0) {
                throw new Api.Fail(400, "multipart/form-data body expected");
            }
            String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int headStart = pos + delim.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                int next = indexOf(body, delim, headStart);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                if (head.contains("name=\"" + name + "\"")) {
                    Multipart part = new Multipart();
                    int end = next - 2; // CRLF before the delimiter
                    part.data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(end, headEnd + 4));
                    part.fileName = headerParam(head, "filename=\"");
                    for (String line : head.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            part.contentType = line.substring(13).trim();
                        }
                    }
                    return part;
                }
                pos = next;
            }
            throw new Api.Fail(400, "Part \"" + name + "\" missing");
        }

        private static String headerParam(String head, String key) {
            int i = head.indexOf(key);
            return i < 0 ? null : head.substring(i + key.length(), head.indexOf('"', i + key.length()));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
