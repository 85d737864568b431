/*
 * Stand-in for the app's content server, ad server and web pages (which can't be had here):
 * serves posts from stubs/posts.json on this machine.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String HTML_TYPE = "text/html; charset=utf-8";
    private static final String SORT_NEWEST = "publishedAt_dt";
    private static final String EXPOSE_PATH = "/zh_TW/news/fact/mobile/";
    private static final Pattern API_PATH = Pattern.compile("/[A-Za-z_]+/api/(news|lifemag|suggestion)");
    private static final Pattern POST_PATH = Pattern.compile("/post/(\\d{1,18})");
    /** The fields of com.torvino.model.Post copied into answers (besides id and url). */
    private static final String[] POST_FIELDS = {"CategoryLogo_s", "CategoryTitle_zh_TW_t",
            "SubCategoryTitle_zh_TW_t", "Content_zh_TW_t", "Title_zh_TW_t", "publishedAt_dt",
            "Name_s", "logo_s", "Icon_s"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<JsonObject> posts = new ArrayList<JsonObject>();
    private final Map<String, Integer> zones = new ConcurrentHashMap<String, Integer>();
    private final HttpServer server;
    private final ExecutorService executor;

    public ContentServer(int port) throws IOException {
        this(port, new File("stubs/posts.json"));
    }

    public ContentServer(int port, File postsFile) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(postsFile), StandardCharsets.UTF_8);
        try {
            for (JsonElement e : gson.fromJson(reader, JsonArray.class)) {
                posts.add(e.getAsJsonObject());
            }
        } finally {
            reader.close();
        }
        zones.put("E-AD1", Integer.getInteger("standin.E-AD1", 0));
        zones.put("E-AD2", Integer.getInteger("standin.E-AD2", 0));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 500, "text/plain; charset=utf-8", "error: " + e);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Sets what the zone check answers for the zone; 0 means inactive. */
    public void setZone(String zone, int value) {
        zones.put(zone, value);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        boolean get = "GET".equals(method);
        Matcher m;
        JsonObject post;
        if (get && (m = API_PATH.matcher(path)).matches()) {
            List<JsonObject> found;
            try {
                found = "suggestion".equals(m.group(1)) ? suggest(q) : search(m.group(1), q);
            } catch (RuntimeException badParam) {
                send(ex, 400, "text/plain; charset=utf-8", "bad parameter: " + badParam.getMessage());
                return;
            }
            JsonArray out = new JsonArray();
            for (JsonObject p : found) {
                out.add(toAnswer(p));
            }
            send(ex, 200, JSON_TYPE, gson.toJson(out));
        } else if (get && path.equals("/www/torvino/CTMAdsAPI.php")
                && "is_zone_active".equals(q.get("action")) && q.containsKey("zone[]")) {
            String zone = q.get("zone[]");
            JsonObject out = new JsonObject();
            out.addProperty(zone, zones.containsKey(zone) ? zones.get(zone) : 0);
            send(ex, 200, JSON_TYPE, gson.toJson(out));
        } else if (get && path.equals("/www/torvino/iframe2.php")
                && q.get("zone") != null && zones.containsKey(q.get("zone"))) {
            send(ex, 200, HTML_TYPE, page("廣告 " + q.get("zone"), "<h2>" + esc(q.get("zone"))
                    + " 廣告版位</h2><p><a href=\"" + getBaseUrl() + "post/1\" target=\"_blank\">看看今日焦點</a></p>", null));
        } else if (get && path.equals(EXPOSE_PATH + "list")) {
            send(ex, 200, HTML_TYPE, page("爆料列表", exposeList(), null));
        } else if (get && path.equals(EXPOSE_PATH + "new")) {
            send(ex, 200, HTML_TYPE, page("我要爆料", "<h2>我要爆料</h2><form method=\"post\" action=\""
                    + EXPOSE_PATH + "new\"><p><label>標題<br><input type=\"text\" name=\"title\"></label></p>"
                    + "<p><label>內容<br><textarea name=\"content\" rows=\"6\"></textarea></label></p>"
                    + "<p><button type=\"submit\">送出</button></p></form>", null));
        } else if ("POST".equals(method) && path.equals(EXPOSE_PATH + "new")) {
            drain(ex.getRequestBody());
            send(ex, 200, HTML_TYPE, page("感謝", "<h2>感謝您的爆料！</h2><p>我們已收到您的資料。</p>"
                    + "<p><a href=\"" + EXPOSE_PATH + "list\">回到列表</a></p>", null));
        } else if (get && (m = POST_PATH.matcher(path)).matches() && (post = findPost(Long.parseLong(m.group(1)))) != null) {
            send(ex, 200, HTML_TYPE, postPage(post, q.get("fontsize")));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found");
        }
    }

    /** News or lifemag posts filtered, sorted and paged as the query asks. */
    private List<JsonObject> search(String type, Map<String, String> q) {
        List<Long> companies = ids(q.get("companyId"));
        List<Long> categories = ids(q.get("categoryId"));
        List<Long> subCategories = ids(q.get("subCategoryId"));
        long from = number(q.get("startDate"), 0);
        long to = number(q.get("endDate"), 0);
        String word = q.get("q") == null ? "" : q.get("q").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject p : posts) {
            long time = published(p);
            if (!type.equals(str(p, "type"))
                    || (companies != null && !companies.isEmpty() && !companies.contains(number(str(p, "companyId"), -1)))
                    || (categories != null && !categories.isEmpty() && !categories.contains(number(str(p, "categoryId"), -1)))
                    || (subCategories != null && !subCategories.isEmpty() && !subCategories.contains(number(str(p, "subCategoryId"), -1)))
                    || (from > 0 && time < from) || (to > 0 && time > to)
                    || !(lower(p, "Title_zh_TW_t").contains(word) || lower(p, "Content_zh_TW_t").contains(word))) {
                continue;
            }
            found.add(p);
        }
        if (SORT_NEWEST.equals(q.get("sort"))) {
            sortNewest(found);
        }
        return page(found, number(q.get("offset"), 0), number(q.get("limit"), 0));
    }

    /** News posts of newsCategoryId plus lifemag posts of lifemagCategoryId, newest first. */
    private List<JsonObject> suggest(Map<String, String> q) {
        List<Long> news = ids(q.get("newsCategoryId"));
        List<Long> lifemag = ids(q.get("lifemagCategoryId"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject p : posts) {
            List<Long> wanted = "news".equals(str(p, "type")) ? news : "lifemag".equals(str(p, "type")) ? lifemag : null;
            if (wanted != null && wanted.contains(number(str(p, "categoryId"), -1))) {
                found.add(p);
            }
        }
        sortNewest(found);
        return page(found, 0, number(q.get("limit"), 0));
    }

    /** Skips offset posts and keeps at most limit (all when limit is 0 or less). */
    private static List<JsonObject> page(List<JsonObject> list, long offset, long limit) {
        int from = (int) Math.min(Math.max(offset, 0), list.size());
        int to = limit > 0 ? (int) Math.min(from + limit, list.size()) : list.size();
        return list.subList(from, to);
    }

    private static void sortNewest(List<JsonObject> list) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(published(b), published(a));
            }
        });
    }

    /** The post as the app's model has it, with url pointing at this server's post page. */
    private JsonObject toAnswer(JsonObject p) {
        JsonObject out = new JsonObject();
        out.addProperty("id", p.get("id").getAsLong());
        out.addProperty("url", getBaseUrl() + "post/" + p.get("id").getAsLong());
        for (String field : POST_FIELDS) {
            if (p.has(field) && !p.get(field).isJsonNull()) {
                out.addProperty(field, p.get(field).getAsString());
            }
        }
        return out;
    }

    private JsonObject findPost(long id) {
        for (JsonObject p : posts) {
            if (p.get("id").getAsLong() == id) {
                return p;
            }
        }
        return null;
    }

    private String exposeList() {
        List<JsonObject> news = new ArrayList<JsonObject>();
        for (JsonObject p : posts) {
            if ("news".equals(str(p, "type"))) {
                news.add(p);
            }
        }
        sortNewest(news);
        StringBuilder sb = new StringBuilder("<h2>最新消息</h2><ul>");
        for (JsonObject p : page(news, 0, 10)) {
            sb.append("<li><a href=\"").append(getBaseUrl()).append("post/").append(p.get("id").getAsLong())
                    .append("\">").append(esc(str(p, "Title_zh_TW_t"))).append("</a> <small>")
                    .append(date(p)).append("</small></li>");
        }
        return sb.append("</ul><p><a href=\"").append(EXPOSE_PATH).append("new\">我要爆料</a></p>").toString();
    }

    private String postPage(JsonObject p, String fontSize) {
        String style = null;
        if (fontSize != null) {
            try {
                if (Double.parseDouble(fontSize) > 0) {
                    style = "body{font-size:" + fontSize + "px}";
                }
            } catch (NumberFormatException ignored) {
                // An unreadable size keeps the default.
            }
        }
        String category = str(p, "CategoryTitle_zh_TW_t") == null ? "" : str(p, "CategoryTitle_zh_TW_t");
        if (str(p, "SubCategoryTitle_zh_TW_t") != null) {
            category += " / " + str(p, "SubCategoryTitle_zh_TW_t");
        }
        return page(str(p, "Title_zh_TW_t"), "<article><p class=\"category\">" + esc(category) + "</p><h1>"
                + esc(str(p, "Title_zh_TW_t")) + "</h1><p class=\"meta\"><time>" + date(p) + "</time> "
                + esc(str(p, "Name_s")) + "</p><p>" + esc(str(p, "Content_zh_TW_t")) + "</p></article>", style);
    }

    private static String page(String title, String body, String style) {
        return "<!DOCTYPE html><html lang=\"zh-TW\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title)
                + "</title>" + (style == null ? "" : "<style>" + style + "</style>") + "</head><body>"
                + body + "</body></html>";
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[4096];
        while (in.read(buffer) >= 0) {
            // The tip itself is not kept.
        }
        in.close();
    }

    /** Splits a raw query on '&' and '=' and URL-decodes names and values (UTF-8). */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) {
                continue;
            }
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // A stray '%' is kept as sent.
        }
    }

    /** A JSON array of numbers such as "[1,2]"; null when absent. Throws on anything else. */
    private List<Long> ids(String value) {
        if (value == null) {
            return null;
        }
        List<Long> list = new ArrayList<Long>();
        long[] parsed = value.trim().isEmpty() ? new long[0] : gson.fromJson(value, long[].class);
        for (long id : parsed) {
            list.add(id);
        }
        return list;
    }

    private static long number(String value, long fallback) {
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + value);
        }
    }

    private static String str(JsonObject p, String field) {
        JsonElement e = p.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String lower(JsonObject p, String field) {
        String s = str(p, field);
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    private static long published(JsonObject p) {
        String s = str(p, "publishedAt_dt");
        return s == null ? 0 : Long.parseLong(s);
    }

    private static String date(JsonObject p) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        return format.format(new Date(published(p) * 1000));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Port from args[0] (default 18765); serves until the process is stopped. */
    public static void main(String[] args) {
        try {
            ContentServer server = new ContentServer(args.length > 0 ? Integer.parseInt(args[0]) : 18765);
            server.start();
            System.out.println(server.getBaseUrl());
            Thread.currentThread().join();
        } catch (IOException e) {
            System.err.println("cannot start: " + e);
            System.exit(1);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
