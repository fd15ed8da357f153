/*
 * Stand-in for the app's content server, which is not available: a small JDK-only HTTP server that
 * answers the app's requests (under http://127.0.0.1:8480/tf/1/v1/, i.e. http://HOST/tf/<source>/<version>/)
 * from the plain text data file beside it (content.txt, format described at its top). Every answer is
 * computed from that data and from what the client sent; every request is recorded.
 * Start: java stubs/server/unnamed/ContentServer.java [dataFile]  (listens on 127.0.0.1:8480)
 */
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {

    /** Every request received (except _records), as "METHOD path?query body". */
    public final Vector<String> records = new Vector<>();

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File dataFile;
    private long loadedStamp = -1;
    private Data data;
    /** Favourites per device id: video key -> {title, url, tnUrl}, in insertion order. */
    private final Map<String, LinkedHashMap<String, String[]>> favourites = new HashMap<>();
    private final AtomicInteger devices = new AtomicInteger();
    private final long started = System.currentTimeMillis();

    static final class Item {
        String type, key, title, description, category;
        int id;
    }

    static final class Lang {
        String id, name;
        final List<String[]> home = new ArrayList<>(); // {kind, title}; kind: cat, search, mytaaza, favs
        final List<Item> items = new ArrayList<>();
    }

    static final class Data {
        final Map<String, Lang> langs = new LinkedHashMap<>();
        final Map<String, Item> items = new HashMap<>();
        final List<String[]> ads = new ArrayList<>(); // {id, type (image|text), text}
        long maxAge = 600000, loaded = System.currentTimeMillis();
    }

    public static void main(String[] args) throws IOException {
        String path = args.length > 0 ? args[0] : "stubs/server/unnamed/content.txt";
        start(8480, path);
        System.out.println("Content server stand-in on http://127.0.0.1:8480/tf/1/v1/ with " + path);
    }

    public static ContentServer start(int port, String dataPath) throws IOException {
        return new ContentServer(port, new File(dataPath));
    }

    private ContentServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        data();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The data, read again whenever the file changed. */
    private synchronized Data data() throws IOException {
        long stamp = dataFile.lastModified();
        if (data == null || stamp != loadedStamp) {
            data = load(dataFile);
            loadedStamp = stamp;
        }
        return data;
    }

    static Data load(File file) throws IOException {
        Data d = new Data();
        Lang lang = null;
        String category = null;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] f = line.split("\\s*\\|\\s*", -1);
            switch (f[0]) {
                case "maxage": d.maxAge = Long.parseLong(f[1]); break;
                case "lang":
                    lang = new Lang();
                    lang.id = f[1];
                    lang.name = f[2];
                    d.langs.put(lang.id, lang);
                    category = null;
                    break;
                case "home": lang.home.add(new String[] {f[1], f[2]}); break;
                case "cat":
                    category = f[1];
                    lang.home.add(new String[] {"cat", category});
                    break;
                case "video":
                case "image":
                    Item it = new Item();
                    it.type = f[0];
                    it.key = f[1];
                    it.title = f[2];
                    it.description = f.length > 3 ? f[3] : "";
                    it.category = category;
                    it.id = d.items.size() + 1;
                    lang.items.add(it);
                    d.items.put(it.key, it);
                    break;
                case "ad": d.ads.add(new String[] {f[1], f[2], f[3]}); break;
                default: throw new IOException("bad data line: " + line);
            }
        }
        return d;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String[] seg = path.split("/", 5); // "", "tf", source, version, rest
            if (seg.length < 5 || !seg[1].equals("tf")) {
                notFound(ex, path);
                return;
            }
            if (!seg[4].equals("_records"))
                records.add(ex.getRequestMethod() + " " + path + (query != null ? "?" + query : "")
                        + (body.isEmpty() ? "" : " " + body));
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null)
                host = "127.0.0.1:" + server.getAddress().getPort();
            String base = "http://" + host + "/tf/" + seg[2] + "/" + seg[3] + "/";
            route(ex, base, seg[4].split("/"), params(query), body, data());
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String base, String[] r, Map<String, String> p, String body, Data d)
            throws IOException {
        String name = r.length > 1 ? r[1] : "", id = name.replaceFirst("\\.[a-z]+$", "");
        switch (r[0]) {
            case "_records": {
                StringBuilder sb = new StringBuilder("{\"records\":[");
                for (String s : new ArrayList<>(records))
                    comma(sb).append(q(s));
                json(ex, sb.append("]}").toString());
                return;
            }
            case "languages": {
                StringBuilder sb = new StringBuilder("{\"languages\":{\"language\":[");
                for (Lang l : d.langs.values())
                    comma(sb).append("{\"name\":").append(q(l.name)).append(",\"url\":").append(q(base + "lang/" + l.id)).append('}');
                json(ex, sb.append("]}}").toString());
                return;
            }
            case "register":
                json(ex, "{\"register\":{\"deviceid\":" + q("d" + started + "n" + devices.incrementAndGet()) + "}}");
                return;
            case "lang":
                lang(ex, base, r, p, d);
                return;
            case "video":
                send(ex, 200, "application/xml", ascii(videoXml(base, d.items.get(name), d)));
                return;
            case "img": { // <id>_<size>.png
                int cut = id.lastIndexOf('_'), size = cut < 0 ? 48 : num(id.substring(cut + 1), 48);
                send(ex, 200, "image/png", image(cut < 0 ? id : id.substring(0, cut), size, size, "png"));
                return;
            }
            case "photo":
                send(ex, 200, "image/jpeg", image(id, 240, 180, "jpg"));
                return;
            case "adimg":
                send(ex, 200, "image/png", image("ad-" + id, 120, 30, "png"));
                return;
            case "stream": { // <key>.wav or ad-<adid>.wav
                boolean ad = id.startsWith("ad-");
                if (ad ? findAd(d, id.substring(3)) < 0 : !d.items.containsKey(id))
                    notFound(ex, id);
                else
                    send(ex, 200, "audio/x-wav", wav(id, ad ? 1000 : 2000));
                return;
            }
            case "myfavourites":
                favourite(ex, r.length > 1 && r[1].equals("remove"), p.get("deviceid"), body);
                return;
            case "vserv": {
                String zones = p.get("zones");
                int n = zones != null ? zones.split(",").length : 1;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < n && !d.ads.isEmpty(); i++) {
                    String[] a = d.ads.get(i % d.ads.size());
                    boolean image = !a[1].equals("text");
                    sb.append("<vDel>").append(a[1]).append('\n').append(image ? base + "adimg/" + a[0] + ".png" : " ")
                            .append('\n').append(base).append("click/").append(a[0]).append("\n\n").append(a[2])
                            .append("\n\n\n\n<vAd>");
                }
                send(ex, 200, "text/plain", sb.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "adfetch": { // the ad after the one called "last", round the list
                if (d.ads.isEmpty()) {
                    send(ex, 200, "image/png", new byte[0]);
                    return;
                }
                String[] a = d.ads.get((findAd(d, p.get("last")) + 1) % d.ads.size());
                ex.getResponseHeaders().set("X-Ad-Link", base + "click/" + a[0]);
                send(ex, 200, "image/png", image("ad-" + a[0], 120, 30, "png"));
                return;
            }
            case "adcallback":
            case "track":
            case "click":
                json(ex, "{" + q(r[0]) + ":{\"status\":\"ok\"}}");
                return;
            default:
                notFound(ex, r[0]);
        }
    }

    /** L = B+lang/<lid>: L and L/categories (home), L/cat/<name>, L/mytaaza[/categories], L/favs/sync. */
    private void lang(HttpExchange ex, String base, String[] r, Map<String, String> p, Data d) throws IOException {
        Lang l = d.langs.get(r.length > 1 ? r[1] : "");
        String sub = r.length > 2 ? r[2] : "", l0 = base + "lang/" + (r.length > 1 ? r[1] : "") + "/";
        boolean personal = sub.equals("mytaaza") && r.length > 3 && r[3].equals("categories");
        if (l == null) {
            notFound(ex, "language");
        } else if (sub.isEmpty() || sub.equals("categories") || personal) {
            StringBuilder sb = new StringBuilder("{\"categories\":{\"lastModified\":" + q(d.loaded) + ",\"maxAge\":"
                    + q(d.maxAge) + ",\"category\":[");
            for (int i = 0; i < l.home.size(); i++) {
                String[] e = l.home.get(i);
                if (personal && !e[0].equals("cat"))
                    continue;
                String url = e[0].equals("cat") ? l0 + "cat/" + e[1] : l0 + e[0];
                comma(sb).append("{\"title\":").append(q(e[1]))
                        .append(",\"url\":").append(q(url)).append(",\"icon\":{\"link\":")
                        .append(q(base + "img/" + l.id + "-h" + i + "_" + num(p.get("iconlarge"), 64) + ".png"))
                        .append("}}");
            }
            json(ex, sb.append("]}}").toString());
        } else if (sub.equals("cat") || sub.equals("mytaaza")) {
            List<String> cats = new ArrayList<>();
            if (sub.equals("cat"))
                cats.add(r.length > 3 ? r[3] : "");
            else if (p.get("categories") != null)
                for (String c : p.get("categories").split(","))
                    cats.add(c);
            List<Item> items = new ArrayList<>();
            for (Item it : l.items)
                if (cats.contains(it.category))
                    items.add(it);
            contentPage(ex, base, items, p, d);
        } else if (sub.equals("favs") && r.length > 3 && r[3].equals("sync")) {
            List<Map.Entry<String, String[]>> favs;
            synchronized (favourites) {
                favs = new ArrayList<>(favourites.getOrDefault(p.get("deviceid"), new LinkedHashMap<>()).entrySet());
            }
            StringBuilder sb = new StringBuilder("{\"content\":{\"total\":" + q(favs.size()) + ",\"video\":[");
            int[] range = range(p, favs.size());
            for (int i = range[0]; i < range[1]; i++) {
                String key = favs.get(i).getKey();
                String[] f = favs.get(i).getValue();
                comma(sb).append("{\"type\":\"video\",\"videokey\":").append(q(key))
                        .append(",\"title\":").append(q(f[0] == null ? "" : f[0])).append(",\"url\":")
                        .append(q(f[1] != null ? f[1] : base + "stream/" + key + ".wav")).append(",\"icon\":{\"link\":")
                        .append(q(f[2] != null ? f[2] : base + "img/" + key + "_64.png")).append("}}");
            }
            json(ex, sb.append("]}}").toString());
        } else {
            notFound(ex, sub);
        }
    }

    /** B6: one page (offset, limit) of the items, with the total and the freshness figures. */
    private void contentPage(HttpExchange ex, String base, List<Item> items, Map<String, String> p, Data d)
            throws IOException {
        int large = num(p.get("iconlarge"), 64), small = num(p.get("iconsmall"), 48);
        int[] range = range(p, items.size());
        StringBuilder sb = new StringBuilder("{\"content\":{\"total\":" + q(items.size()) + ",\"lastModified\":"
                + q(d.loaded) + ",\"maxAge\":" + q(d.maxAge) + ",\"video\":[");
        for (int i = range[0]; i < range[1]; i++) {
            Item it = items.get(i);
            String url = it.type.equals("video") ? base + "video/" + it.key + "?videoFileFormat=3gp&protocol=http"
                    : base + "photo/" + it.key + ".jpg";
            comma(sb).append("{\"type\":").append(q(it.type)).append(",\"videokey\":")
                    .append(q(it.key)).append(",\"title\":").append(q(it.title)).append(",\"description\":")
                    .append(q(it.description)).append(",\"url\":").append(q(url)).append(",\"icon\":{\"link\":")
                    .append(q(base + "img/" + it.key + "_" + large + ".png")).append("},\"iconsmall\":{\"link\":")
                    .append(q(base + "img/" + it.key + "_" + small + ".png")).append("}}");
        }
        ex.getResponseHeaders().set("Last-Modified", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME
                .format(java.time.Instant.ofEpochMilli(d.loaded).atZone(java.time.ZoneOffset.UTC)));
        ex.getResponseHeaders().set("Cache-Control", "max-age=" + d.maxAge / 1000);
        json(ex, sb.append("]}}").toString());
    }

    /** B8: one video block and a pre-roll ad (the data's ads taken in turn by video id). */
    private static String videoXml(String base, Item it, Data d) {
        if (it == null || !it.type.equals("video"))
            return "<?xml version=\"1.0\"?><response><video><status>video not found</status></video></response>";
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><response><video><status>OK</status>");
        sb.append("<videourl>").append(x(base + "stream/" + it.key + ".wav")).append("</videourl><videothumb>")
                .append(x(base + "img/" + it.key + "_64.png")).append("</videothumb><videotitle>").append(x(it.title))
                .append("</videotitle><videoid>").append(it.id).append("</videoid><key>").append(x(it.key))
                .append("</key></video>");
        if (d.ads.isEmpty())
            return sb.append("<ads><status>Ad not found</status></ads></response>").toString();
        String ad = d.ads.get((it.id - 1) % d.ads.size())[0], track = base + "track/" + ad + "/" + it.key + "/";
        return sb.append("<ads><status>OK</status><ad><adType>pre-roll</adType><adid>").append(x(ad))
                .append("</adid><adurl>").append(x(base + "stream/ad-" + ad + ".wav")).append("</adurl><adstarturl>")
                .append(x(track + "start")).append("</adstarturl><adcompleteurl>").append(x(track + "complete"))
                .append("</adcompleteurl></ad></ads></response>").toString();
    }

    /** A14: add or remove the favourite named in the JSON body (raw, NO-KEY= prefixed, or percent-encoded). */
    private void favourite(HttpExchange ex, boolean remove, String device, String body) throws IOException {
        String json = body.startsWith("NO-KEY=") ? body.substring(7) : body;
        if (!json.trim().startsWith("{"))
            json = URLDecoder.decode(json, "UTF-8");
        String key = field(json, "videoKey");
        int total;
        synchronized (favourites) {
            LinkedHashMap<String, String[]> favs = favourites.computeIfAbsent(String.valueOf(device), k -> new LinkedHashMap<>());
            if (key != null && remove)
                favs.remove(key);
            else if (key != null)
                favs.put(key, new String[] {field(json, "title"), field(json, "url"), field(json, "tnUrl")});
            total = favs.size();
        }
        json(ex, "{\"favourite\":{\"status\":" + q(key == null ? "no videoKey" : "ok") + ",\"total\":" + q(total) + "}}");
    }

    /** The string value of "name" in the JSON text, unescaped; null when absent or not a string. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find())
            return null;
        String s = m.group(1);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                b.append(c);
                continue;
            }
            c = s.charAt(++i);
            if (c == 'u') {
                b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else
                b.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
        }
        return b.toString();
    }

    private static int findAd(Data d, String id) {
        for (int i = 0; i < d.ads.size(); i++)
            if (d.ads.get(i)[0].equals(id))
                return i;
        return -1;
    }

    /** The query split on &, values kept raw. */
    static Map<String, String> params(String query) {
        Map<String, String> p = new HashMap<>();
        if (query != null)
            for (String kv : query.split("&"))
                if (!kv.isEmpty()) {
                    int eq = kv.indexOf('=');
                    p.put(eq < 0 ? kv : kv.substring(0, eq), eq < 0 ? null : kv.substring(eq + 1));
                }
        return p;
    }

    /** {from, to} of the page given by offset and limit (default: all) in a list of n. */
    private static int[] range(Map<String, String> p, int n) {
        int from = Math.min(n, Math.max(0, num(p.get("offset"), 0)));
        return new int[] {from, Math.min(n, from + Math.max(0, num(p.get("limit"), n)))};
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A solid image in a colour derived from id (a checkerboard of it and its complement for JPEG photos). */
    static byte[] image(String id, int w, int h, String format) throws IOException {
        w = Math.max(1, Math.min(512, w));
        h = Math.max(1, Math.min(512, h));
        int c = (id.hashCode() * 0x9E3779B9 >>> 8) | 0x303030;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.setRGB(x, y, format.equals("jpg") && (x * 6 / w + y * 6 / h) % 2 == 1 ? c ^ 0xFFFFFF : c);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** A WAV tone (8 kHz, 16 bit, mono) whose pitch is derived from id. */
    static byte[] wav(String id, int millis) throws IOException {
        int rate = 8000, n = rate * millis / 1000;
        double hz = 300 + Math.floorMod(id.hashCode(), 700);
        byte[] pcm = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * hz * i / rate));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        AudioFormat format = new AudioFormat(rate, 16, 1, true, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, n), AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    /** A JSON string, ASCII only. */
    static String q(Object o) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : String.valueOf(o).toCharArray())
            if (c == '"' || c == '\\')
                b.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e)
                b.append(String.format("\\u%04x", (int) c));
            else
                b.append(c);
        return b.append('"').toString();
    }

    /** XML text, ASCII only. */
    static String x(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray())
            b.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : c > 0x7e ? "&#" + (int) c + ";" : "" + c);
        return b.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static StringBuilder comma(StringBuilder sb) {
        return sb.charAt(sb.length() - 1) == '[' ? sb : sb.append(',');
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static void json(HttpExchange ex, String s) throws IOException {
        send(ex, 200, "application/json", ascii(s));
    }

    private static void notFound(HttpExchange ex, String what) throws IOException {
        send(ex, 404, "text/plain", ascii("not found: " + what));
    }

    /** Always with Content-Length, never compressed. */
    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0)
            ex.getResponseBody().write(b);
    }
}
