/*
 * StubApiServer: a stand-in for the app's HTTP API, for tests and the start run. The real server
 * can't be had, so this one answers the same form posts (or GET query strings) with JSON computed
 * from in-memory data loaded fresh from /stubapi/seed.json at each start. It also serves
 * placeholder PNGs under /img/ and a generated APK under /files/. Only the JDK's HTTP server and
 * fastjson are used.
 */
package stubapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubApiServer {
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final HttpServer http;
    private final ExecutorService pool;
    private final List<JSONObject> activities = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> winners = new ArrayList<>();
    private final JSONObject versions;
    private final List<Map<String, String>> advice = new ArrayList<>();
    private final Map<String, BiFunction<Map<String, String>, String, JSONObject>> api = new HashMap<>();

    /** Binds 127.0.0.1:port (0 = any free port), loads the seed fresh and starts serving. */
    public static StubApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubApiServer server = new StubApiServer(http, loadSeed());
        http.start();
        return server;
    }

    private StubApiServer(HttpServer http, JSONObject seed) {
        this.http = http;
        long now = System.currentTimeMillis() / 1000;
        versions = seed.getJSONObject("versions");
        for (Object o : seed.getJSONArray("activities")) activities.add((JSONObject) o);
        for (JSONObject m : rows(seed, "messageColumns", "messages")) {
            m.put("t", now - m.getLongValue("ago") * 60);
            messages.add(m);
        }
        for (JSONObject w : rows(seed, "winnerColumns", "winners")) {
            w.put("t", now - w.getLongValue("ago") * 3600);
            winners.add(w);
        }
        int weeklyId = weekly().getIntValue("activityid");
        for (JSONObject w : winners) {  // the weekly draw's winners get the time of a past draw
            if (w.getIntValue("activityid") != weeklyId) continue;
            ZonedDateTime d = drawAfter(w.getLongValue("t"));
            w.put("t", (d.toEpochSecond() > now ? d.minusWeeks(1) : d).toEpochSecond());
        }
        winners.sort(Comparator.comparingLong((JSONObject w) -> w.getLongValue("t")).reversed());
        api.put("getactivitylist", this::getActivityList);
        api.put("getactivity", (p, base) -> ok().fluentPut("info", List.of(activityOut(weekly(), base))));
        api.put("getsmslist", this::getSmsList);
        api.put("getnewsmscount", this::getNewSmsCount);
        api.put("addpraise", this::addPraise);
        api.put("addadvice", this::addAdvice);
        api.put("checkversion", this::checkVersion);
        api.put("getwinnerlist", this::getWinnerList);
        api.put("getlotteryinfo", this::getLotteryInfo);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubapi");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    private static JSONObject loadSeed() throws IOException {
        try (InputStream in = StubApiServer.class.getResourceAsStream("/stubapi/seed.json")) {
            if (in == null) throw new IOException("/stubapi/seed.json not on the class path");
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        }
    }

    /** Turns the seed's rows (arrays) into objects keyed by the listed columns. */
    private static List<JSONObject> rows(JSONObject seed, String columnsKey, String rowsKey) {
        JSONArray columns = seed.getJSONArray(columnsKey);
        List<JSONObject> out = new ArrayList<>();
        for (Object r : seed.getJSONArray(rowsKey)) {
            JSONArray row = (JSONArray) r;
            JSONObject o = new JSONObject(true);
            for (int i = 0; i < columns.size(); i++) o.put(columns.getString(i), row.get(i));
            out.add(o);
        }
        return out;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The advice stored by addadvice, oldest first (a copy). */
    public synchronized List<Map<String, String>> advice() {
        return new ArrayList<>(advice);
    }

    /** Adds a message as if it had just come in by SMS; returns its msgid. For tests of new-message counts. */
    public synchronized int addMessage(int activityid, String msisdn, String text) {
        int id = messages.stream().mapToInt(m -> m.getIntValue("msgid")).max().orElse(0) + 1;
        messages.add(new JSONObject(true).fluentPut("msgid", id).fluentPut("activityid", activityid)
                .fluentPut("msisdn", msisdn).fluentPut("praisecount", 0).fluentPut("adopt", false)
                .fluentPut("message", text).fluentPut("t", System.currentTimeMillis() / 1000));
        return id;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null || host.isEmpty() ? baseUrl() : "http://" + host + "/";
            if (path.matches("img/[\\w.-]+\\.png")) {
                send(ex, 200, "image/png", png(path.substring(4, path.length() - 4)));
                return;
            }
            String latest = versions.getJSONObject("android").getString("version");
            if (path.equals("files/hntv-" + latest + ".apk")) {
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"hntv-" + latest + ".apk\"");
                send(ex, 200, "application/vnd.android.package-archive", apk(latest));
                return;
            }
            BiFunction<Map<String, String>, String, JSONObject> call = api.get(path);
            if (call == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("404 not found: /" + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            JSONObject answer;
            synchronized (this) {
                answer = call.apply(params, base);
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JSONObject err = fail("服务器内部错误: " + e);
            send(ex, 500, "application/json; charset=utf-8", err.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static int num(Map<String, String> p, String key, int dflt) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static JSONObject ok() {
        return new JSONObject(true).fluentPut("success", true).fluentPut("notice", "");
    }

    private static JSONObject fail(String notice) {
        return new JSONObject(true).fluentPut("success", false).fluentPut("notice", notice);
    }

    private static String abs(String base, String path) {
        return path == null || path.isEmpty() || path.matches("(?i)https?://.*") ? path : base + path;
    }

    private static String fmt(long seconds) {
        return MINUTES.format(Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()));
    }

    // ---- data views ----

    private JSONObject activity(int id) {
        return activities.stream().filter(a -> a.getIntValue("activityid") == id).findFirst().orElse(null);
    }

    private JSONObject weekly() {
        return activities.stream().filter(a -> a.getBooleanValue("weekly")).findFirst().orElse(activities.get(0));
    }

    /** The first weekly draw (Sunday 20:00 in the JVM's zone) strictly after the given time. */
    private static ZonedDateTime drawAfter(long epochSecond) {
        ZonedDateTime t = Instant.ofEpochSecond(epochSecond).atZone(ZoneId.systemDefault());
        ZonedDateTime d = t.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)).withHour(20).withMinute(0).withSecond(0).withNano(0);
        return d.isAfter(t) ? d : d.plusWeeks(1);
    }

    /** Next weekly draw, always in the future. */
    private static long nextDraw() {
        return drawAfter(System.currentTimeMillis() / 1000).toEpochSecond();
    }

    private JSONObject activityOut(JSONObject a, String base) {
        JSONObject o = new JSONObject(true);
        o.putAll(a);
        o.remove("weekly");
        o.put("iconurl", abs(base, a.getString("iconurl")));
        o.put("imageurl", abs(base, a.getString("imageurl")));
        o.put("lotterydatetime", a.getBooleanValue("weekly") ? nextDraw() : 0);
        o.put("timestamp", System.currentTimeMillis() / 1000);
        List<JSONObject> wi = winners.stream().filter(w -> w.getIntValue("activityid") == a.getIntValue("activityid")).limit(3)
                .map(w -> new JSONObject(true).fluentPut("msisdn", w.getString("msisdn")).fluentPut("prize", w.getString("prizename"))
                        .fluentPut("message", w.getString("message")).fluentPut("winnername", w.getString("winnername"))
                        .fluentPut("windatetime", w.getLongValue("t")))
                .collect(Collectors.toList());
        o.put("winnerinfo", wi);
        return o;
    }

    private JSONObject messageOut(JSONObject m, String base) {
        JSONObject a = activity(m.getIntValue("activityid"));
        return new JSONObject(true).fluentPut("msgid", m.getIntValue("msgid")).fluentPut("activityid", m.getIntValue("activityid"))
                .fluentPut("msisdn", m.getString("msisdn"))
                .fluentPut("activityname", a == null ? "" : a.getString("activityname"))
                .fluentPut("iconurl", a == null ? "" : abs(base, a.getString("iconurl")))
                .fluentPut("message", m.getString("message")).fluentPut("adopt", m.getBooleanValue("adopt"))
                .fluentPut("praisecount", m.getIntValue("praisecount")).fluentPut("receivetime", fmt(m.getLongValue("t")));
    }

    private List<JSONObject> messagesOf(int activityid) {
        return messages.stream().filter(m -> activityid == 0 || m.getIntValue("activityid") == activityid).collect(Collectors.toList());
    }

    // ---- endpoints ----

    private JSONObject getActivityList(Map<String, String> p, String base) {
        int id = num(p, "activityid", 0);
        return ok().fluentPut("info", activities.stream().filter(a -> id == 0 || a.getIntValue("activityid") == id)
                .map(a -> activityOut(a, base)).collect(Collectors.toList()));
    }

    private JSONObject getSmsList(Map<String, String> p, String base) {
        int orderby = num(p, "orderby", 1), size = num(p, "pagesize", 0), since = num(p, "sinceid", 0);
        if (size <= 0) size = 20;
        List<JSONObject> list = messagesOf(num(p, "activityid", 0));
        Comparator<JSONObject> newest = Comparator.comparingInt((JSONObject m) -> m.getIntValue("msgid")).reversed();
        if (orderby == 2) {
            list.sort(Comparator.comparingInt((JSONObject m) -> m.getIntValue("praisecount")).reversed().thenComparing(newest));
            if (since > 0) {
                int at = 0;
                while (at < list.size() && list.get(at).getIntValue("msgid") != since) at++;
                list = list.subList(Math.min(at + 1, list.size()), list.size());
            }
        } else {
            list.sort(newest);
            if (since > 0) list.removeIf(m -> m.getIntValue("msgid") >= since);
        }
        List<JSONObject> page = list.subList(0, Math.min(size, list.size()));
        return ok().fluentPut("info", page.stream().map(m -> messageOut(m, base)).collect(Collectors.toList()))
                .fluentPut("hasmore", list.size() > page.size());
    }

    private JSONObject getNewSmsCount(Map<String, String> p, String base) {
        int since = num(p, "sinceid", 0);
        return ok().fluentPut("count", messagesOf(num(p, "activityid", 0)).stream().filter(m -> m.getIntValue("msgid") > since).count());
    }

    private JSONObject addPraise(Map<String, String> p, String base) {
        int id = num(p, "msgid", 0);
        JSONObject m = messages.stream().filter(x -> x.getIntValue("msgid") == id).findFirst().orElse(null);
        if (m == null) return fail("留言不存在");
        m.put("praisecount", m.getIntValue("praisecount") + 1);
        return ok().fluentPut("praisecount", m.getIntValue("praisecount"));
    }

    private JSONObject addAdvice(Map<String, String> p, String base) {
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) return fail("意见内容不能为空");
        Map<String, String> a = new LinkedHashMap<>();
        a.put("msisdn", p.getOrDefault("msisdn", ""));
        a.put("content", content);
        a.put("contact", p.getOrDefault("contact", ""));
        a.put("time", fmt(System.currentTimeMillis() / 1000));
        advice.add(a);
        return ok().fluentPut("notice", "感谢您的反馈！");
    }

    private JSONObject checkVersion(Map<String, String> p, String base) {
        String platform = p.getOrDefault("platform", "android").trim().toLowerCase();
        JSONObject v = versions.containsKey(platform) ? versions.getJSONObject(platform) : versions.getJSONObject("android");
        String latest = v.getString("version");
        boolean newer = compareVersions(latest, p.getOrDefault("version", "0")) > 0;
        return ok().fluentPut("enable", newer).fluentPut("verurl", base + "files/hntv-" + latest + ".apk")
                .fluentPut("remark", newer ? v.getString("remark") : "当前已是最新版本 " + latest);
    }

    /** Compares dot-separated numbers ("1.10" > "1.9"); parts that are not numbers count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JSONObject getWinnerList(Map<String, String> p, String base) {
        int id = num(p, "activityid", 0), size = num(p, "pagesize", 0), index = Math.max(1, num(p, "pageindex", 1));
        if (size <= 0) size = 10;
        String msisdn = p.getOrDefault("msisdn", "").trim();
        List<JSONObject> all = winners.stream().filter(w -> id == 0 || w.getIntValue("activityid") == id)
                .filter(w -> msisdn.isEmpty() || msisdn.equals(w.getString("msisdn"))).collect(Collectors.toList());
        int from = Math.min((index - 1) * size, all.size()), to = Math.min(from + size, all.size());
        JSONObject weekly = weekly();
        List<JSONObject> info = new ArrayList<>();
        for (JSONObject w : all.subList(from, to)) {
            JSONObject a = activity(w.getIntValue("activityid"));
            if (a == null) a = new JSONObject();
            info.add(new JSONObject(true).fluentPut("activityid", w.getIntValue("activityid"))
                    .fluentPut("type", a == weekly ? 2 : 1).fluentPut("activtiyname", a.getString("activityname"))
                    .fluentPut("programname", a.getString("programname")).fluentPut("prizename", w.getString("prizename"))
                    .fluentPut("longcode", a.getString("longcode")).fluentPut("prizeimageurl", abs(base, w.getString("prizeimageurl")))
                    .fluentPut("activityiconurl", abs(base, a.getString("iconurl"))).fluentPut("windatetime", fmt(w.getLongValue("t")))
                    .fluentPut("msisdn", w.getString("msisdn")).fluentPut("winnername", w.getString("winnername")));
        }
        return ok().fluentPut("hasmore", to < all.size()).fluentPut("info", info);
    }

    private JSONObject getLotteryInfo(Map<String, String> p, String base) {
        int id = num(p, "activityid", 0);
        JSONObject a = id == 0 ? weekly() : activity(id);
        if (a == null) return fail("活动不存在");
        long now = System.currentTimeMillis() / 1000;
        // This week's entrants: numbers that sent messages in the last 7 days (all numbers if none did).
        Set<String> numbers = new LinkedHashSet<>();
        messages.stream().filter(m -> m.getLongValue("t") >= now - 7 * 86400).forEach(m -> numbers.add(m.getString("msisdn")));
        if (numbers.isEmpty()) messages.forEach(m -> numbers.add(m.getString("msisdn")));
        String pool = numbers.stream().map(n -> n.length() == 11 ? n.substring(0, 3) + "****" + n.substring(7) : n)
                .collect(Collectors.joining(","));
        JSONObject info = new JSONObject(true).fluentPut("activityid", a.getIntValue("activityid"))
                .fluentPut("activityname", a.getString("activityname")).fluentPut("lotterydatetime", nextDraw())
                .fluentPut("serverdatetime", now).fluentPut("prizepool", pool);
        return ok().fluentPut("info", List.of(info));
    }

    // ---- generated files ----

    /** A solid-colour PNG whose colour comes from the name; banners are wide, the rest 120x120. */
    private static byte[] png(String name) throws IOException {
        boolean banner = name.startsWith("banner");
        int w = banner ? 640 : 120, h = banner ? 300 : 120;
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[w];
        java.util.Arrays.fill(row, rgb);
        for (int y = 0; y < h; y++) img.setRGB(0, y, w, 1, row, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A small zip standing in for the update package: not installable, but the right type and a few KB. */
    private static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nCreated-By: StubApiServer\nVersion: " + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filler = new byte[6144];
            new Random(version.hashCode()).nextBytes(filler);
            zip.write(filler);
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StubApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }
}
