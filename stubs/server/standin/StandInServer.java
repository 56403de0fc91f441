// Stand-in for the servers the radio app talks to that can't be reached here: the app's backend
// (http://api.example/alldesiradios/api.php and its images/ folder), Last.fm's track.getinfo
// (http://ws.audioscrobbler.com/2.0/) and the stations' ICY / HLS audio streams
// (http://api.example/streams/<id>[.m3u8|.mp3]). One listener on 127.0.0.1:80 serves all of them
// (stubs/hosts maps both host names there). Every answer is computed from stubs/data.json and the
// request; view counts and like/dislike records are kept in memory.
// A plain ServerSocket rather than com.sun.net.httpserver: that server cuts a request target at
// its first raw space (the app sends typed search text unencoded) and rewrites header names
// ("Icy-metaint"), while ICY clients such as ExoPlayer look the lower-case names up.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class StandInServer {
    private static final int META_INT = 8192, ICY_BLOCKS = 4, PLAIN_FRAMES = 80;
    private static final byte[] FRAME = new byte[417]; // MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono, silent
    static {
        FRAME[0] = (byte) 0xFF; FRAME[1] = (byte) 0xFB; FRAME[2] = (byte) 0x90; FRAME[3] = (byte) 0xC4;
    }
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, JsonObject> cities = new LinkedHashMap<>(), stations = new LinkedHashMap<>();
    private final List<JsonObject> tracks = new ArrayList<>();
    private final JsonObject appDetails;
    private final Path images;
    private final Map<String, Integer> views = new ConcurrentHashMap<>();
    private final Map<String, Map<String, int[]>> likes = new HashMap<>(); // station -> device -> {like, dislike}
    private volatile boolean featured = true;
    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        return t;
    });

    private StandInServer(Path dataFile) throws IOException {
        JsonObject data;
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = GSON.fromJson(r, JsonObject.class);
        }
        for (JsonElement e : data.getAsJsonArray("cities")) cities.put(str(e.getAsJsonObject(), "cid"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("stations")) {
            JsonObject s = e.getAsJsonObject();
            stations.put(str(s, "id"), s);
            views.put(str(s, "id"), s.get("views").getAsInt());
        }
        for (JsonElement e : data.getAsJsonArray("lastfm")) tracks.add(e.getAsJsonObject());
        appDetails = data.getAsJsonObject("app_details");
        images = dataFile.toAbsolutePath().getParent().resolve("images");
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 50);
        pool.execute(this::acceptLoop);
    }

    /** Loads stubs/data.json and listens on 127.0.0.1:80. */
    public static StandInServer start() throws IOException {
        return new StandInServer(Paths.get("stubs/data.json"));
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /** The station's current view count (data value plus one per radio_id request), -1 if unknown. */
    public int views(String stationId) {
        return views.getOrDefault(stationId, -1);
    }

    /** Off: "featured" answers status "0" with no stations. */
    public void setFeatured(boolean on) {
        featured = on;
    }

    // ---- HTTP: one request per connection, answered with Connection: close ----

    private record Reply(int code, String type, byte[] body, Map<String, String> headers, boolean http10) {
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket c = socket.accept();
                pool.execute(() -> serve(c));
            } catch (IOException | RejectedExecutionException e) {
                return;
            }
        }
    }

    private void serve(Socket c) {
        try (c) {
            c.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            String line = readLine(in);
            if (line == null || line.isBlank()) return;
            int a = line.indexOf(' '), z = line.lastIndexOf(' ');
            boolean versioned = z > a && line.startsWith("HTTP/", z + 1);
            String method = a < 0 ? line : line.substring(0, a);
            String target = a < 0 ? "/" : line.substring(a + 1, versioned ? z : line.length()); // may hold raw spaces
            Map<String, String> headers = new HashMap<>();
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            int length = Integer.parseInt(headers.getOrDefault("content-length", "0").trim());
            String body = new String(in.readNBytes(Math.min(length, 1 << 20)), StandardCharsets.ISO_8859_1);
            Reply r;
            try {
                r = route(target, headers, body);
            } catch (RuntimeException e) {
                r = json(500, obj("status", "0", "message", "Server error: " + e));
            }
            StringBuilder head = new StringBuilder(r.http10() ? "HTTP/1.0 " : "HTTP/1.1 ").append(r.code())
                    .append(r.code() == 200 ? " OK" : r.code() == 404 ? " Not Found" : " Error").append("\r\n");
            head.append("Content-Type: ").append(r.type()).append("\r\nContent-Length: ").append(r.body().length)
                    .append("\r\nConnection: close\r\n");
            r.headers().forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
            OutputStream out = c.getOutputStream();
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            if (!method.equalsIgnoreCase("HEAD")) out.write(r.body());
            out.flush();
        } catch (IOException | RuntimeException ignored) {
            // client went away or sent garbage
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int ch; (ch = in.read()) != '\n'; ) {
            if (ch < 0) return b.length() == 0 ? null : b.toString();
            if (ch != '\r' && b.length() < 65536) b.append((char) ch);
        }
        return b.toString();
    }

    private Reply route(String target, Map<String, String> headers, String body) {
        int q = target.indexOf('?');
        String path = decode(q < 0 ? target : target.substring(0, q)), query = q < 0 ? "" : target.substring(q + 1);
        if (path.startsWith("http://")) path = path.replaceFirst("^http://[^/]*", ""); // absolute-form target
        if (path.equals("/alldesiradios/api.php")) return api(query);
        if (path.equals("/2.0") || path.equals("/2.0/")) return lastFm(query + "&" + body);
        if (path.startsWith("/alldesiradios/images/")) return image(path.substring(22));
        if (path.startsWith("/streams/")) return stream(path.substring(9), headers);
        return notFound();
    }

    // ---- the app's backend ----

    private Reply api(String query) {
        int at = query.indexOf("search_text=");
        if (at == 0 || at > 0 && query.charAt(at - 1) == '&') { // the typed text runs to the end, '&' and all
            String text = decode(query.substring(at + 12)).trim().toLowerCase(Locale.ROOT);
            return stations(filter(s -> str(s, "radio_name").toLowerCase(Locale.ROOT).contains(text)));
        }
        Map<String, String> p = params(query);
        if (p.containsKey("action")) return like(p.get("action"), p.getOrDefault("post_id", ""), p.getOrDefault("user_id", ""));
        if (p.containsKey("cat_list")) {
            JsonArray list = new JsonArray();
            for (JsonObject c : cities.values()) {
                list.add(obj("cid", str(c, "cid"), "city_name", str(c, "city_name"), "city_image", str(c, "city_image")));
            }
            return json(200, answer(list));
        }
        if (p.containsKey("top_ten")) {
            List<JsonObject> byViews = sorted(Comparator.comparingInt(s -> -views.get(str(s, "id"))));
            return stations(byViews.subList(0, Math.min(10, byViews.size())));
        }
        if (p.containsKey("featured")) {
            return stations(filter(s -> featured && s.has("featured") && s.get("featured").getAsBoolean()));
        }
        if (p.containsKey("latest")) return stations(sorted(Comparator.comparing((JsonObject s) -> str(s, "added")).reversed()));
        if (p.containsKey("cat_id")) return stations(filter(s -> str(s, "cid").equals(p.get("cat_id").trim())));
        if (p.containsKey("radio_id")) {
            String id = p.get("radio_id").trim();
            if (stations.containsKey(id)) views.merge(id, 1, Integer::sum);
            return stations(filter(s -> str(s, "id").equals(id)));
        }
        if (p.containsKey("app_details")) {
            JsonArray list = new JsonArray();
            list.add(appDetails);
            return json(200, answer(list));
        }
        return notFound();
    }

    private List<JsonObject> filter(Predicate<JsonObject> test) {
        return stations.values().stream().filter(test).collect(Collectors.toList());
    }

    private List<JsonObject> sorted(Comparator<JsonObject> order) {
        return stations.values().stream().sorted(order).collect(Collectors.toList());
    }

    private Reply stations(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject s : list) {
            out.add(obj("id", str(s, "id"), "radio_name", str(s, "radio_name"), "video_thumbnail_b", str(s, "video_thumbnail_b"),
                    "radio_url", str(s, "radio_url"), "radio_frequency", str(s, "radio_frequency"),
                    "views", String.valueOf(views.get(str(s, "id"))), "cid", str(s, "cid"),
                    "city_name", str(cities.get(str(s, "cid")), "city_name")));
        }
        return json(200, answer(out));
    }

    private static JsonObject answer(JsonArray list) {
        return obj("status", list.size() == 0 ? "0" : "1", "ONLINE_RADIO", list);
    }

    /** post reads the device's record; like/unlike/dislike/undislike change it (like and dislike exclude each other). */
    private synchronized Reply like(String action, String station, String device) {
        if (!Set.of("post", "like", "unlike", "dislike", "undislike").contains(action)) return notFound();
        if (!stations.containsKey(station)) return json(200, obj("status", "0", "message", "Unknown station"));
        Map<String, int[]> records = likes.computeIfAbsent(station, k -> new HashMap<>());
        int[] r = action.equals("post") ? records.get(device) : records.computeIfAbsent(device, k -> new int[2]);
        switch (action) {
            case "like" -> { r[0] = 1; r[1] = 0; }
            case "unlike" -> r[0] = 0;
            case "dislike" -> { r[0] = 0; r[1] = 1; }
            case "undislike" -> r[1] = 0;
            default -> { }
        }
        JsonObject state = obj("like", r == null ? "0" : String.valueOf(r[0]), "dislike", r == null ? "0" : String.valueOf(r[1]),
                "like_count", String.valueOf(records.values().stream().mapToInt(x -> x[0]).sum()),
                "dislike_count", String.valueOf(records.values().stream().mapToInt(x -> x[1]).sum()));
        return json(200, obj("status", r == null ? "0" : "1", "message", r == null ? "No record for this device" : "Success",
                "json_like_or_dislike", state));
    }

    private Reply image(String name) {
        Path file = images.resolve(name);
        if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") || !Files.isRegularFile(file)) return notFound();
        try {
            return new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file), Map.of(), false);
        } catch (IOException e) {
            return notFound();
        }
    }

    // ---- Last.fm ----

    private Reply lastFm(String query) {
        // This stub never checks api_key and always answers JSON, whereas Last.fm checks the key
        // and answers XML unless format=json is asked for.
        Map<String, String> p = params(query);
        if (!p.getOrDefault("method", "").trim().equalsIgnoreCase("track.getinfo")) {
            return json(200, obj("error", 3, "message", "Invalid Method - No method with that name in this package"));
        }
        String artist = p.getOrDefault("artist", "").trim(), track = p.getOrDefault("track", "").trim();
        for (JsonObject t : tracks) {
            if (!str(t, "artist").equalsIgnoreCase(artist) || !str(t, "track").equalsIgnoreCase(track)) continue;
            JsonArray art = new JsonArray();
            for (String size : new String[] {"small", "medium", "large", "extralarge"}) {
                art.add(obj("#text", str(t.getAsJsonObject("images"), size), "size", size));
            }
            // Only the name, the artist and the album with its images are filled in; Last.fm's
            // track.getInfo also carries fields such as url, duration, listeners and playcount,
            // which are absent here.
            return json(200, obj("track", obj("name", str(t, "track"), "artist", obj("name", str(t, "artist")),
                    "album", obj("artist", str(t, "artist"), "title", str(t, "album"), "image", art))));
        }
        return json(200, obj("error", 6, "message", "Track not found"));
    }

    // ---- streams: ICY with Icy-MetaData: 1, plain audio otherwise, a one-segment HLS playlist for .m3u8 ----

    private Reply stream(String name, Map<String, String> headers) {
        String id = name.replaceFirst("\\.(m3u8|mp3)$", "");
        JsonObject s = stations.get(id);
        if (s == null) return notFound();
        boolean icy = headers.getOrDefault("icy-metadata", "").trim().equals("1");
        if (name.endsWith(".m3u8") && !icy) {
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:3\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + String.format(Locale.ROOT, "#EXTINF:%.3f,%s\n", PLAIN_FRAMES * 1152 / 44100.0, str(s, "title"))
                    + id + ".mp3\n#EXT-X-ENDLIST\n";
            return new Reply(200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8), Map.of(), false);
        }
        Map<String, String> h = new LinkedHashMap<>();
        h.put("icy-name", str(s, "radio_name"));
        h.put("icy-description", str(s, "radio_frequency") + ", " + str(cities.get(str(s, "cid")), "city_name"));
        h.put("icy-genre", str(s, "genre"));
        h.put("icy-br", "128");
        h.put("icy-url", str(s, "radio_url"));
        if (!icy) return new Reply(200, "audio/mpeg", audio(0, PLAIN_FRAMES * FRAME.length), h, true);
        h.put("icy-metaint", String.valueOf(META_INT));
        byte[] title = ("StreamTitle='" + str(s, "title") + "';").getBytes(StandardCharsets.UTF_8);
        int blocks = Math.min(255, (title.length + 15) / 16);
        byte[] meta = new byte[1 + blocks * 16];
        meta[0] = (byte) blocks;
        System.arraycopy(title, 0, meta, 1, Math.min(title.length, blocks * 16));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < ICY_BLOCKS; i++) {
            body.writeBytes(audio(i * META_INT, META_INT));
            body.writeBytes(meta);
        }
        return new Reply(200, "audio/mpeg", body.toByteArray(), h, true);
    }

    private static byte[] audio(int offset, int length) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) b[i] = FRAME[(offset + i) % FRAME.length];
        return b;
    }

    // ---- helpers ----

    private static Reply json(int code, JsonObject o) {
        byte[] body = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
        return new Reply(code, "application/json; charset=utf-8", body, Map.of(), false);
    }

    private static Reply notFound() {
        return json(404, obj("status", "0", "message", "Unknown request"));
    }

    /** A JSON object from key/value pairs; values are JsonElements, Numbers or strings. */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement e ? e
                    : v instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    /** First value of each key; a key without '=' maps to "". */
    private static Map<String, String> params(String query) {
        Map<String, String> p = new HashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            p.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)).trim(), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return p;
    }

    /** Lenient form decoding: %XX and '+' decoded, stray '%' and raw bytes (ISO-8859-1 chars) kept, then read as UTF-8. */
    private static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c > 0xFF) {
                b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            } else {
                b.write(c == '+' ? ' ' : c);
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }
}
