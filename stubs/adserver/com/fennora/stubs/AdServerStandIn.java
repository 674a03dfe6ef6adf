/*
 * Stand-in for the ad network's servers (cdn., ad., data., crash. and tad.adnet.example), for the
 * example and the tests only. It is not the ad service: it serves the inventory in
 * stubs/adserver/inventory.json in the formats the SDK's parsers read, builds the H5 bundle and
 * the creatives as small placeholder files, and keeps every request it gets.
 *
 * The SDK keeps its fixed hosts: whoever starts it sets -Dhttp.proxyHost=127.0.0.1 and
 * -Dhttp.proxyPort=<port()>, so each request arrives here with its absolute URL.
 */
package com.fennora.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AdServerStandIn {

    /** One request as it arrived: method, host, path, query, decoded body, raw body size. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final String body;
        public final long rawSize;
        public final List<String> files;
        public final int status;

        Request(String method, String host, String path, String query, String body, long rawSize,
                List<String> files, int status) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
            this.rawSize = rawSize;
            this.files = files;
            this.status = status;
        }

        public String hostPath() {
            return host + path;
        }

        @Override
        public String toString() {
            return method + " " + hostPath() + " -> " + status + " " + body;
        }
    }

    private static final String CDN = "http://cdn.adnet.example";
    private static final String AD = "http://ad.adnet.example";
    private static final Set<String> REPORTS = Set.of("/event", "/device", "/bonus", "/rendered", "/viewed",
            "/v2/interrupt", "/install/whole", "/install/incremental");
    private static final Pattern CONFIG_PATH = Pattern.compile("/developer/android/([^/]+)/config/v[0-9.]+\\.json");
    /** A 1x1 PNG, used for every icon and cover. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    private final File dir;
    private JSONObject inventory;
    private byte[] indexHtml;
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Request> received = new ArrayList<>();
    private final Set<Request> handedOut = new HashSet<>();
    private final Map<String, Integer> shownByOffer = new HashMap<>();
    private final Map<String, Integer> shownByPlacement = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    /** Reads its data files from stubs/adserver under the working directory (the project root). */
    public AdServerStandIn() {
        this(new File("stubs/adserver"));
    }

    public AdServerStandIn(File dir) {
        this.dir = dir;
    }

    /** Loads the inventory, builds the files it serves and listens on a free loopback port. */
    public int start() throws IOException, JSONException {
        inventory = new JSONObject(new String(Files.readAllBytes(new File(dir, "inventory.json").toPath()),
                StandardCharsets.UTF_8));
        indexHtml = Files.readAllBytes(new File(dir, "h5/index.html").toPath());
        buildFiles();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ad-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The loaded inventory; changes (e.g. config.t_switch_type) apply to later answers. */
    public JSONObject inventory() {
        return inventory;
    }

    public String appKey() {
        return inventory.optString("app_key");
    }

    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /**
     * Waits for a request whose host+path contains pathPart and that no earlier waitFor returned;
     * null when none came within timeoutMs.
     */
    public Request waitFor(String pathPart, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                for (Request r : received) {
                    if (r.hostPath().contains(pathPart) && handedOut.add(r)) {
                        return r;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    // ------------------------------------------------------------------ files

    private void buildFiles() throws IOException, JSONException {
        JSONObject bundle = inventory.getJSONObject("h5_bundle");
        files.put(bundlePath(), zip(indexHtml, "bundle " + bundle.optString("version_name")));
        files.put(playIconPagePath(), indexHtml);
        JSONArray offers = inventory.getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            JSONObject o = offers.getJSONObject(i);
            String cr = o.getString("creativeid");
            files.put(resourcePath(o), o.getInt("resource_type") == 1
                    ? zip(indexHtml, "playable " + cr)
                    : ("placeholder video " + cr).getBytes(StandardCharsets.UTF_8));
            files.put("/creative/" + cr + "/icon.png", Base64.getDecoder().decode(PNG));
            files.put("/creative/" + cr + "/cover.png", Base64.getDecoder().decode(PNG));
            if (o.has("endcard")) {
                files.put(endcardPath(o.getString("endcard")), zip(indexHtml, "endcard " + o.getString("endcard")));
            }
        }
    }

    private String bundlePath() throws JSONException {
        return "/sdk/h5/ige_" + inventory.getJSONObject("h5_bundle").optString("version_name") + ".zip";
    }

    private String playIconPagePath() {
        return "/sdk/playicon/" + inventory.optString("play_icon_page_version") + "/playicon.html";
    }

    private static String resourcePath(JSONObject o) throws JSONException {
        return "/creative/" + o.getString("creativeid") + (o.getInt("resource_type") == 1 ? "/data.zip" : "/video.mp4");
    }

    private static String endcardPath(String id) {
        return "/sdk/template/" + id + ".zip";
    }

    private static byte[] zip(byte[] index, String label) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(index);
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("creative.txt"));
            zip.write(label.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private String md5(String path) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(files.get(path))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            String path = uri.getPath().replaceAll("/{2,}", "/");
            byte[] raw = ex.getRequestBody().readAllBytes();
            String text = new String(raw, StandardCharsets.UTF_8);
            String method = ex.getRequestMethod();
            String body = "";
            List<String> names = Collections.emptyList();
            int status = 200;
            String note;
            byte[] answer;
            Matcher config = CONFIG_PATH.matcher(path);

            if ("ad.adnet.example".equals(host) && path.startsWith("/click/")) {
                body = decode(sanval(uri.getRawQuery()));
                JSONObject offer = findOffer(path.substring("/click/".length()));
                if (offer == null) {
                    status = 404;
                    note = "click: unknown offer";
                } else {
                    status = 302;
                    ex.getResponseHeaders().set("Location", "market://details?id=" + offer.getString("pkg_name"));
                    note = "click -> market://details?id=" + offer.getString("pkg_name");
                }
                answer = new byte[0];
            } else if ("ad.adnet.example".equals(host) && path.equals("/impression")) {
                body = decode(sanval(uri.getRawQuery()));
                if (body.startsWith("{")) {
                    countShown(new JSONObject(body));
                }
                answer = "{\"state\":\"1\"}".getBytes(StandardCharsets.UTF_8);
                note = "impression";
            } else if ("ad.adnet.example".equals(host)) {
                body = decode(text);
                JSONObject req = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
                JSONObject out;
                if (path.equals("/initoffer")) {
                    out = initOffers(req, ex);
                } else if (path.equals("/v6/getoffer")) {
                    out = offers(req);
                } else if (path.equals("/v6/recover")) {
                    out = recover(req);
                } else if (path.equals("/wallcreative")) {
                    out = wallStyles(req);
                } else if (path.equals("/checkfgeAndDist") || path.equals("/igedist3")) {
                    out = igeDist();
                } else {
                    out = null;
                }
                if (out == null) {
                    status = 404;
                    answer = new byte[0];
                    note = "unknown";
                } else {
                    answer = encode(out.toString());
                    note = path.substring(1) + (out.has("data") && out.get("data") instanceof JSONArray
                            ? " " + out.getJSONArray("data").length() + " item(s)" : "");
                }
            } else if ("data.adnet.example".equals(host) && REPORTS.contains(path)) {
                body = decode(text);
                answer = encode("{\"state\":\"1\",\"msg\":\"ok\"}");
                note = "report";
            } else if ("tad.adnet.example".equals(host) && path.equals("/sync_data")) {
                body = form(text);
                answer = "{\"code\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
                note = "report";
            } else if ("crash.adnet.example".equals(host) && path.endsWith("/crash.php")) {
                names = new ArrayList<>();
                Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(raw, StandardCharsets.ISO_8859_1));
                while (m.find()) {
                    names.add(m.group(1));
                }
                body = "files=" + names;
                answer = "{\"state\":\"1\",\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
                note = "crash upload, " + raw.length + " bytes";
            } else if ("cdn.adnet.example".equals(host) && config.matches()) {
                String token = query(uri.getRawQuery(), "token");
                if (appKey().equals(token) && inventory.optString("package").equals(config.group(1))) {
                    answer = encode(config().toString());
                    note = "config";
                } else {
                    status = 404;
                    answer = encode("{\"state\":\"0\",\"msg\":\"no config for this app\"}");
                    note = "no config for token " + token;
                }
            } else if ("cdn.adnet.example".equals(host) && files.containsKey(path)) {
                answer = files.get(path);
                note = "file, " + answer.length + " bytes";
            } else {
                status = 404;
                answer = new byte[0];
                note = "unknown";
            }

            // Kept before the answer goes out, so a caller that has the answer finds the request.
            System.out.println("[ad-server] " + method + " " + host + path + " -> " + status + " (" + note + ")");
            synchronized (received) {
                received.add(new Request(method, host, path, uri.getRawQuery(), body, raw.length, names, status));
                received.notifyAll();
            }
            if (answer.length == 0) {
                ex.sendResponseHeaders(status, -1);
            } else {
                ex.sendResponseHeaders(status, answer.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(answer);
                }
            }
        } catch (Exception e) {
            System.out.println("[ad-server] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> 500 (" + e + ")");
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ answers

    /** The config in the shape AdConfig parses: {"state":"1","data":{..., "pids":[...]}}. */
    private JSONObject config() throws JSONException {
        JSONObject data = new JSONObject(inventory.getJSONObject("config").toString());
        data.put("ad_url", AD);
        data.put("data_url", "http://data.adnet.example");
        data.put("c_url", "http://crash.adnet.example");
        data.put("material_url", CDN + "/developer/android/");
        data.put("template_url", CDN + "/sdk/template/");
        JSONObject intervals = new JSONObject();
        JSONArray pids = new JSONArray();
        JSONArray placements = inventory.getJSONArray("placements");
        for (int i = 0; i < placements.length(); i++) {
            JSONObject p = placements.getJSONObject(i);
            String type = p.getString("type");
            JSONObject pid = new JSONObject()
                    .put("placement_id", p.getString("placement_id"))
                    .put("pid_type", type)
                    .put("pid_switch_type", "1")
                    .put("show_reward", type.equals("3") ? "0" : "1")
                    .put("pid_freq", p.getInt("cap_per_day"));
            if (type.equals("1")) {
                intervals.put("reward_interval_time", p.getInt("interval_s"));
            } else if (type.equals("2")) {
                intervals.put("appwall_interval_time", p.getInt("interval_s"));
                pid.put("appwall_type", "1").put("close_delay_time", 0).put("wall_close_time", 3);
            } else if (type.equals("3")) {
                intervals.put("playicon_Interval_time", p.getInt("interval_s"));
                pid.put("playicon", new JSONObject()
                        .put("play_icon_style_type", 1)
                        .put("playicon_animation", 1)
                        .put("playicon_h5", CDN + playIconPagePath())
                        .put("playicon_md5", md5(playIconPagePath()))
                        .put("playicon_version", inventory.optString("play_icon_page_version")));
            }
            pids.put(pid);
        }
        data.put("Interval_time", intervals);
        data.put("pids", pids);
        return new JSONObject().put("state", "1").put("data", data);
    }

    /** The H5 bundle as parseIgeConfig reads it: ige_type 1 with ige_dist {url, md5, version}. */
    private JSONObject igeDist() throws JSONException {
        JSONObject bundle = inventory.getJSONObject("h5_bundle");
        return new JSONObject().put("state", "1").put("ige_type", 1).put("ige_dist", new JSONObject()
                .put("id", 1)
                .put("version_name", bundle.getString("version_name"))
                .put("version_code", bundle.getInt("version_code"))
                .put("url", CDN + bundlePath())
                .put("md5", md5(bundlePath()))
                .put("msg", "ok"));
    }

    /** Creatives to pre-cache (parseInitOffers): all offers but capped, cached or failed ones. */
    private JSONObject initOffers(JSONObject req, HttpExchange ex) throws JSONException {
        Set<String> skipCampaigns = strings(req.optJSONArray("campaignid_limit"));
        Set<String> skipCreatives = strings(req.optJSONArray("creativeid_cache"));
        skipCreatives.addAll(strings(req.optJSONArray("creativeid_error")));
        JSONArray data = new JSONArray();
        JSONArray offers = inventory.getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            JSONObject o = offers.getJSONObject(i);
            if (skipCampaigns.contains(o.get("campaignid").toString()) || skipCreatives.contains(o.getString("creativeid"))) {
                continue;
            }
            String res = resourcePath(o);
            data.put(new JSONObject()
                    .put("campaignid", o.getLong("campaignid"))
                    .put("creativeid", o.getString("creativeid"))
                    .put("resource_type", String.valueOf(o.getInt("resource_type")))
                    .put("resource_offurl", CDN + res)
                    .put("resource_offveision", o.getString("version"))
                    .put("resource_offmd5", md5(res))
                    .put("resource_filesize", String.valueOf(files.get(res).length)));
        }
        return new JSONObject().put("state", "1")
                .put("ip", ex.getRemoteAddress().getAddress().getHostAddress()).put("data", data);
    }

    /**
     * Offers of the requested placement (parseOffers), least shown first (then the last impression
     * last), without capped or failed campaigns; a placement shown cap_per_day times answers none,
     * with pidinfo.is_frequency.
     */
    private JSONObject offers(JSONObject req) throws JSONException {
        String pid = req.optString("placement_id");
        JSONObject placement = findPlacement(pid);
        if (placement == null) {
            return new JSONObject().put("state", "0").put("msg", "unknown placement " + pid).put("data", new JSONArray());
        }
        boolean capped = shown(shownByPlacement, pid) >= placement.getInt("cap_per_day");
        JSONObject pidInfo = new JSONObject().put("is_frequency", capped)
                .put("pid_sleep_time", capped ? placement.getInt("sleep_ms") : 0);
        Set<String> skipCampaigns = strings(req.optJSONArray("campaignid_limit"));
        Set<String> skipCreatives = strings(req.optJSONArray("creativeid_error"));
        List<JSONObject> list = new ArrayList<>();
        JSONArray ids = placement.getJSONArray("offers");
        for (int i = 0; i < ids.length() && !capped; i++) {
            JSONObject o = findOffer(ids.get(i).toString());
            if (!skipCampaigns.contains(o.get("campaignid").toString()) && !skipCreatives.contains(o.getString("creativeid"))) {
                list.add(o);
            }
        }
        // Among equally shown offers, the campaign of the request's last_impression goes last.
        String last = req.optString("last_impression");
        list.sort(Comparator.comparingInt((JSONObject o) -> shown(shownByOffer, o.optString("offerid")))
                .thenComparing(o -> o.optString("campaignid").equals(last)));
        String session = UUID.randomUUID().toString();
        JSONArray data = new JSONArray();
        for (JSONObject o : list) {
            data.put(offerJson(o, pid, session));
        }
        return new JSONObject().put("state", "1").put("data", data).put("pidinfo", pidInfo);
    }

    /** The recover list: offers already shown, except capped campaigns, flagged recover_flag 1. */
    private JSONObject recover(JSONObject req) throws JSONException {
        Set<String> skipCampaigns = strings(req.optJSONArray("campaignid_limit"));
        String session = UUID.randomUUID().toString();
        JSONArray data = new JSONArray();
        JSONArray offers = inventory.getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            JSONObject o = offers.getJSONObject(i);
            if (shown(shownByOffer, o.get("offerid").toString()) > 0 && !skipCampaigns.contains(o.get("campaignid").toString())) {
                data.put(offerJson(o, placementOf(o), session).put("recover_flag", 1).put("recoverlist", new JSONObject()
                        .put("recoverlist_oops", 0).put("com_if_show", 0).put("recoverlist_re_en", 1)
                        .put("recoverlist_endcard", 1).put("average_playtime", 10)));
            }
        }
        return new JSONObject().put("state", "1").put("data", data);
    }

    /** Styles of the requested wall placements ("a,b,"), as the SDK's style parser reads them. */
    private JSONObject wallStyles(JSONObject req) throws JSONException {
        JSONArray data = new JSONArray();
        for (String id : req.optString("placement_id").split(",")) {
            JSONObject p = findPlacement(id);
            if (p != null && p.has("style")) {
                data.put(new JSONObject(p.getJSONObject("style").toString()).put("placement_id", id));
            }
        }
        return new JSONObject().put("state", "1").put("data", data);
    }

    private JSONObject offerJson(JSONObject o, String pid, String session) throws JSONException {
        String cr = o.getString("creativeid");
        String offerId = o.get("offerid").toString();
        String res = resourcePath(o);
        String icon = CDN + "/creative/" + cr + "/icon.png";
        JSONObject out = new JSONObject()
                .put("offerid", o.getLong("offerid"))
                .put("campaignid", o.getLong("campaignid"))
                .put("pkg_name", o.getString("pkg_name"))
                .put("appstore_url", "https://play.google.com/store/apps/details?id=" + o.getString("pkg_name"))
                .put("currency_amount", o.optString("currency_amount"))
                .put("currency_unit", o.optString("currency_unit"))
                .put("if_show_endcard", o.has("endcard") ? 1 : 0)
                .put("resource_creative", new JSONObject()
                        .put("creativeid", cr)
                        .put("resource_type", String.valueOf(o.getInt("resource_type")))
                        .put("resource_onurl", CDN + res)
                        .put("resource_offurl", CDN + res)
                        .put("resource_offveision", o.getString("version"))
                        .put("resource_offmd5", md5(res))
                        .put("resource_filesize", String.valueOf(files.get(res).length))
                        .put("resource_icon", icon)
                        .put("resource_orientation", "1")
                        .put("resource_playback_time", o.getInt("playback_time")))
                .put("offer_creative", new JSONObject()
                        .put("icon", icon)
                        .put("cover", CDN + "/creative/" + cr + "/cover.png")
                        .put("title", o.getString("title"))
                        .put("offer_creative_des", o.getString("des"))
                        .put("des", o.getString("des"))
                        .put("rate", o.getString("rate"))
                        .put("downloads", o.getString("downloads"))
                        .put("clickUrl", AD + "/click/" + offerId)
                        .put("session_id", session)
                        .put("impression_url", AD + "/impression?pid=" + pid + "&offerid=" + offerId
                                + "&campaignid=" + o.get("campaignid")));
        if (o.has("endcard")) {
            String ec = o.getString("endcard");
            out.put("endcard", new JSONObject().put("template_id", ec).put("template_md5", md5(endcardPath(ec)))
                    .put("cta_text", "Install").put("cta_back_col", "#FFCD00").put("cta_text_col", "#000000")
                    .put("cta_edge_col", "#FFFFFF"));
        }
        if (o.getInt("resource_type") == 4) {
            out.put("playicon", new JSONObject().put("video", CDN + res).put("appname", o.getString("title"))
                    .put("playicon_type", o.optInt("playicon_type", 1)));
        }
        if (o.getInt("resource_type") == 3) {
            out.put("ige_prefail", o.getInt("ige_prefail")).put("ige_add_params", new JSONObject());
            out.getJSONObject("resource_creative").put("ige_pkgname", o.getString("pkg_name"))
                    .put("ige_video_type", "0").put("ige_leadvideo_flag", 0)
                    .put("resource_long_play_time", o.getInt("trail_time"));
        }
        return out;
    }

    // ------------------------------------------------------------------ inventory and counts

    private JSONObject findPlacement(String id) throws JSONException {
        JSONArray placements = inventory.getJSONArray("placements");
        for (int i = 0; i < placements.length(); i++) {
            if (placements.getJSONObject(i).getString("placement_id").equals(id)) {
                return placements.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject findOffer(String offerId) throws JSONException {
        JSONArray offers = inventory.getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            if (offers.getJSONObject(i).get("offerid").toString().equals(offerId)) {
                return offers.getJSONObject(i);
            }
        }
        return null;
    }

    private String placementOf(JSONObject offer) throws JSONException {
        JSONArray placements = inventory.getJSONArray("placements");
        for (int i = 0; i < placements.length(); i++) {
            JSONArray ids = placements.getJSONObject(i).getJSONArray("offers");
            for (int j = 0; j < ids.length(); j++) {
                if (ids.get(j).toString().equals(offer.get("offerid").toString())) {
                    return placements.getJSONObject(i).getString("placement_id");
                }
            }
        }
        return "";
    }

    private synchronized void countShown(JSONObject impression) {
        shownByOffer.merge(impression.optString("offerid"), 1, Integer::sum);
        shownByPlacement.merge(impression.optString("pid"), 1, Integer::sum);
    }

    private synchronized int shown(Map<String, Integer> counts, String key) {
        return counts.getOrDefault(key, 0);
    }

    private static Set<String> strings(JSONArray array) {
        Set<String> set = new HashSet<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            set.add(array.optString(i));
        }
        return set;
    }

    // ------------------------------------------------------------------ encoding

    /** As PayloadFormatter.encode: Base64 of the UTF-8 text. */
    private static byte[] encode(String text) {
        return Base64.getEncoder().encode(text.getBytes(StandardCharsets.UTF_8));
    }

    /** As PayloadFormatter.decode; text that is not Base64 of UTF-8 is kept as it came. */
    private static String decode(String text) {
        String s = text.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
        if (s.isEmpty()) {
            return text;
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(Base64.getDecoder().decode(s))).toString();
        } catch (Exception e) {
            return text;
        }
    }

    /** The sanval parameter of a click or impression URL (the SDK's buildUrl does not escape it). */
    private static String sanval(String rawQuery) {
        String v = query(rawQuery, "sanval");
        return v.contains("%") ? URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8) : v;
    }

    private static String query(String rawQuery, String name) {
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    /** A form body (appid=..&data_list=..) as JSON text, data_list parsed when it is JSON. */
    private static String form(String body) throws JSONException {
        JSONObject out = new JSONObject();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        value.startsWith("[") ? new JSONArray(value) : value);
            }
        }
        return out.toString();
    }
}
