package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the content servers the app fetches from: the CMS JSON service (content by uuid,
 * content by path for the version check, picture and video lists), the media and file hosts
 * (images, PDFs), and the share-price feed and chart. Hosts are told apart by path alone.
 * Data: stubs/server/content/ (pages/*.json trees, templates.json, shareprice.txt, files/).
 * Run from the project root: java stubs/server/ContentServer.java [port]   (default 8765)
 */
@SuppressWarnings("unchecked")
public class ContentServer {

    private static final String PAGE = "renvivel-employee:pages/";
    private static final String COMPONENT = "renvivel-employee:components/";
    private static volatile Integer minRequiredVersionAndroid;

    private final Path dir = Paths.get("stubs/server/content");
    private final Map<String, Map<String, Object>> byUuid = new HashMap<>();
    private final Map<String, Map<String, Object>> byPath = new HashMap<>();
    private final List<Double> intraday = new ArrayList<>();
    private final List<Double> weekly = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private Map<String, Object> templates;
    private HttpServer server;

    public static ContentServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        ContentServer contentServer = new ContentServer();
        contentServer.load();
        contentServer.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        contentServer.server.createContext("/", contentServer::handle);
        contentServer.server.setExecutor(contentServer.executor);
        contentServer.server.start();
        return contentServer;
    }

    public static void main(String[] args) throws IOException {
        ContentServer contentServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Content stand-in at " + contentServer.baseUrl());
    }

    /** Overrides minRequiredVersionAndroid of the version-check node; null restores the data value. */
    public static void setMinRequiredVersionAndroid(Integer version) {
        minRequiredVersionAndroid = version;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // region Data

    private void load() throws IOException {
        templates = (Map<String, Object>) parse(Files.readString(dir.resolve("templates.json")));
        try (Stream<Path> files = Files.list(dir.resolve("pages"))) {
            for (Path file : files.sorted().collect(Collectors.toList())) {
                Object tree = parse(Files.readString(file));
                for (Object root : tree instanceof List ? (List<Object>) tree : List.of(tree)) {
                    register((Map<String, Object>) root, null, null);
                }
            }
        }
        for (String line : Files.readAllLines(dir.resolve("shareprice.txt"))) {
            String[] parts = line.trim().split("\\s+");
            List<Double> values = parts[0].equals("intraday") ? intraday : parts[0].equals("weekly") ? weekly : null;
            for (int i = 1; values != null && i < parts.length; i++) {
                values.add(Double.valueOf(parts[i]));
            }
        }
    }

    /** Fills in what the data leaves out: path (parent path + name), name, date (the parent's) and page template. */
    private void register(Map<String, Object> node, String parentPath, Object parentDate) {
        if (node.containsKey("ref")) {
            return;
        }
        String path = parentPath == null ? (String) node.get("path") : parentPath + "/" + node.get("name");
        node.put("path", path);
        node.putIfAbsent("name", path.substring(path.lastIndexOf('/') + 1));
        node.putIfAbsent("date", parentDate);
        node.putIfAbsent("t", node.containsKey("children") ? "folder" : "article");
        byUuid.put((String) node.get("uuid"), node);
        byPath.put(path, node);
        for (Map<String, Object> child : children(node)) {
            register(child, path, node.get("date"));
        }
    }

    private static List<Map<String, Object>> children(Map<String, Object> node) {
        return (List<Map<String, Object>>) node.getOrDefault("children", List.of());
    }

    private static List<Object> list(Object value) {
        return value == null ? List.of() : (List<Object>) value;
    }

    private Map<String, Object> node(String uuid, String name, String title, String path, Object date, String templateName, String templateType) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("uuid", uuid);
        node.put("name", name);
        if (title != null) node.put("title", title);
        node.put("path", path);
        node.put("publishDate", date);
        if (templateName != null) {
            node.put("templateName", templateName);
            node.put("templateType", templates.getOrDefault(templateType, templateType));
        }
        return node;
    }

    private Map<String, Object> header(Map<String, Object> page) {
        String t = (String) page.get("t");
        return node((String) page.get("uuid"), (String) page.get("name"), (String) page.get("title"), (String) page.get("path"), page.get("date"), PAGE + t, t);
    }

    /** A page and its sub-pages as StructureNode reads them. A "ref" entry stands for a page defined elsewhere. */
    private Map<String, Object> structure(Map<String, Object> entry) {
        Map<String, Object> page = entry.containsKey("ref") ? byUuid.get(entry.get("ref")) : entry;
        Map<String, Object> node = header(page);
        if (entry.containsKey("type")) node.put("type", entry.get("type"));
        if (entry.containsKey("date")) node.put("publishDate", entry.get("date"));
        node.put("children", entry.containsKey("ref") ? List.of()
                : children(page).stream().map(this::structure).collect(Collectors.toList()));
        return node;
    }

    /** A page as ContentNode reads it: area "content" with the components, then the sub-pages. */
    private Map<String, Object> content(Map<String, Object> page) {
        Map<String, Object> node = header(page);
        node.put("properties", page.getOrDefault("props", Map.of()));
        List<Object> childNodes = new ArrayList<>();
        List<Object> components = list(page.get("content"));
        if (!components.isEmpty()) {
            Map<String, Object> area = node(page.get("uuid") + "-a", "content", null, page.get("path") + "/content", page.get("date"), null, null);
            area.put("properties", Map.of());
            area.put("childNodes", components(components, page.get("uuid") + "-c", page.get("path") + "/content/", page.get("date")));
            childNodes.add(area);
        }
        for (Map<String, Object> child : children(page)) {
            if (!child.containsKey("ref")) childNodes.add(content(child));
        }
        node.put("childNodes", childNodes);
        return node;
    }

    /** Components are written as {"c": template, property: value, ..., "_": [sub-components]}. */
    private List<Object> components(List<Object> components, String uuid, String path, Object date) {
        List<Object> nodes = new ArrayList<>();
        for (int i = 0; i < components.size(); i++) {
            Map<String, Object> properties = new LinkedHashMap<>((Map<String, Object>) components.get(i));
            String c = (String) properties.remove("c");
            List<Object> subComponents = list(properties.remove("_"));
            Map<String, Object> node = node(uuid + i, "" + i, null, path + i, date, COMPONENT + c, c);
            node.put("properties", properties);
            node.put("childNodes", components(subComponents, uuid + i + "-", path + i + "/", date));
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * Picture or video list: for each picture or video (its first one on a page), the path of the page that
     * showed it first -> an entry for each page showing it, oldest first.
     */
    private Map<String, Object> mediaList(boolean videos) {
        Map<String, Object> mediaList = new TreeMap<>();
        Map<Object, String> firstPaths = new HashMap<>();
        List<Map<String, Object>> pages = new ArrayList<>(byUuid.values());
        pages.sort(Comparator.comparing(page -> dates(String.valueOf(page.get("date")))));
        for (Map<String, Object> page : pages) {
            List<Map<String, Object>> media = new ArrayList<>();
            collectMedia(list(page.get("content")), videos, media);
            if (media.isEmpty()) continue;
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("uuid", page.get("uuid"));
            entry.put("pageTitle", page.get("title"));
            if (videos) {
                entry.put("videoCaption", media.get(0).getOrDefault("caption", ""));
                entry.put("thumbnailUrl", media.get(0).get("thumbnailUrl"));
            } else {
                entry.put("imageCaption", media.get(0).getOrDefault("imageCaption", media.get(0).getOrDefault("description", "")));
            }
            entry.put("lastModified", page.get("date"));
            String path = firstPaths.computeIfAbsent(media.get(0).get(videos ? "androidVersionVideoUrl" : "link"), media0 -> (String) page.get("path"));
            ((List<Object>) mediaList.computeIfAbsent(path, first -> new ArrayList<>())).add(entry);
        }
        return mediaList;
    }

    private static void collectMedia(List<Object> components, boolean videos, List<Map<String, Object>> media) {
        for (Object object : components) {
            Map<String, Object> component = (Map<String, Object>) object;
            if (videos && "video".equals(component.get("c"))) {
                media.add(component);
            } else if (!videos && component.get("image") instanceof Map) {
                media.add((Map<String, Object>) component.get("image"));
            } else if (!videos && component.get("assets") instanceof Map) {
                for (Object asset : ((Map<String, Object>) component.get("assets")).values()) {
                    media.add((Map<String, Object>) ((Map<String, Object>) asset).get("targetAsset"));
                }
            }
            collectMedia(list(component.get("_")), videos, media);
        }
    }

    // endregion

    // region Dates: tokens {{BASE[+-N[h]][ HH:mm][ FORMAT]}} in any string of the data, worked out on each answer.
    // BASE: now, today (00:00) or monday (this week's Monday); N days (hours with h); FORMAT: iso (default,
    // yyyy-MM-dd'T'HH:mm:ss.SSSZ), event (dd MMMM yyyy / HH:mm), week (d-month---d-month of Mon..Fri), weektitle.

    private static final Pattern TOKEN = Pattern.compile("\\{\\{(now|today|monday)([+-]\\d+)?(h?)(?: (\\d\\d):(\\d\\d))?(?: (\\w+))?}}");
    private static final DateTimeFormatter DAY_MONTH = DateTimeFormatter.ofPattern("d MMMM", Locale.ENGLISH);

    private static String dates(String text) {
        Matcher matcher = TOKEN.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(result, Matcher.quoteReplacement(date(matcher)));
        }
        return matcher.appendTail(result).toString();
    }

    private static String date(Matcher token) {
        // Each answer works out the tokens again from the current clock, so publish dates move
        // with the day the server runs, unlike stored content whose dates stay fixed. A request
        // made just after midnight therefore gets different dates than one made just before.
        ZonedDateTime date = ZonedDateTime.now().withNano(0);
        if (!token.group(1).equals("now")) date = date.truncatedTo(ChronoUnit.DAYS);
        if (token.group(1).equals("monday")) date = date.with(DayOfWeek.MONDAY);
        int offset = token.group(2) == null ? 0 : Integer.parseInt(token.group(2));
        date = token.group(3).isEmpty() ? date.plusDays(offset) : date.plusHours(offset);
        if (token.group(4) != null) {
            date = date.withHour(Integer.parseInt(token.group(4))).withMinute(Integer.parseInt(token.group(5)));
        }
        switch (token.group(6) == null ? "iso" : token.group(6)) {
            case "event":
                return date.format(DateTimeFormatter.ofPattern("dd MMMM yyyy / HH:mm", Locale.ENGLISH));
            case "week":
                return (date.format(DAY_MONTH) + "---" + date.plusDays(4).format(DAY_MONTH)).replace(' ', '-').toLowerCase();
            case "weektitle":
                return date.format(DAY_MONTH) + " - " + date.plusDays(4).format(DAY_MONTH);
            default:
                return date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        }
    }

    // endregion

    // region HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            answer(exchange);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("/service/json/getContentByUUID/")) {
            Map<String, Object> page = byUuid.get(path.substring("/service/json/getContentByUUID/".length()));
            if (page == null) {
                send(exchange, 404, "text/plain", "unknown uuid".getBytes(StandardCharsets.UTF_8));
            } else if ("showFullSubTree".equals(query.get("modus"))) {
                json(exchange, List.of(Map.of("navigation-context", Map.of("children-pages", List.of(structure(page)), "sibling-pages", List.of()))));
            } else {
                json(exchange, List.of(content(page)));
            }
        } else if (path.startsWith("/service/json/getContentByPath/")) {
            Map<String, Object> page = byPath.get(path.substring("/service/json/getContentByPath".length()).replaceAll("/$", ""));
            if (page == null) {
                send(exchange, 404, "text/plain", "unknown path".getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, Object> node = content(page);
                if (minRequiredVersionAndroid != null) {
                    Map<String, Object> properties = new LinkedHashMap<>((Map<String, Object>) node.get("properties"));
                    properties.put("minRequiredVersionAndroid", minRequiredVersionAndroid);
                    node.put("properties", properties);
                }
                json(exchange, List.of(node));
            }
        } else if (path.startsWith("/service/json/getAllImages/")) {
            json(exchange, mediaList(false));
        } else if (path.startsWith("/service/json/getAllVideos/")) {
            json(exchange, mediaList(true));
        } else if (path.equals("/module/eadsXmlFeed.html")) {
            send(exchange, 200, "text/xml; charset=utf-8", sharePriceXml().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/module/eadsChartTool.html")) {
            send(exchange, 200, "image/png", chart(query));
        } else {
            file(exchange, path);
        }
    }

    /** The first value of each parameter (the chart URL carries p twice). */
    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.putIfAbsent(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private void json(HttpExchange exchange, Object body) throws IOException {
        StringBuilder text = new StringBuilder();
        write(body, text);
        send(exchange, 200, "application/json; charset=utf-8", dates(text.toString()).getBytes(StandardCharsets.UTF_8));
    }

    /** Files by path; an unknown image path gets the placeholder image, an unknown PDF the sample PDF. */
    private void file(HttpExchange exchange, String path) throws IOException {
        Path file = dir.resolve("files" + path);
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        // A real file host would answer 404 for a file it does not hold. Here only an unknown path
        // whose extension is not pdf, png, jpg, jpeg or gif gets 404, and every other unknown path
        // gets sample.pdf or placeholder.png.
        if (!Files.isRegularFile(file)) {
            file = extension.equals("pdf") ? dir.resolve("files/sample.pdf")
                    : extension.matches("png|jpe?g|gif") ? dir.resolve("files/placeholder.png") : null;
        }
        if (file == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String name = file.getFileName().toString();
            String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png" : "image/jpeg";
            send(exchange, 200, type, Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    // endregion

    // region Share price

    /** Today's price is the last intraday value; earlier days interpolate the weekly closes, with a small daily swing. */
    private double price(LocalDate day) {
        // Unlike a live quote feed, these prices are not market data. For a past day the result
        // depends only on shareprice.txt and the number of days since that day, so repeated
        // requests on the same date give the same value. Today's price stays the last intraday
        // value however often it is asked.
        long daysAgo = ChronoUnit.DAYS.between(day, LocalDate.now());
        if (daysAgo <= 0) {
            return intraday.get(intraday.size() - 1);
        }
        double position = Math.max(0, weekly.size() - 1 - daysAgo / 7.0);
        int index = (int) position;
        double next = weekly.get(Math.min(index + 1, weekly.size() - 1));
        return weekly.get(index) + (position - index) * (next - weekly.get(index)) + 0.8 * Math.sin(day.toEpochDay() * 1.3);
    }

    private String sharePriceXml() {
        double price = price(LocalDate.now());
        double delta = price - price(LocalDate.now().minusDays(1));
        return String.format(Locale.US, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<quote ric=\"AIR.PA\"><price>%.2f</price><delta>%+.2f</delta><deltaPercentage>%+.2f</deltaPercentage></quote>",
                price, delta, 100 * delta / (price - delta));
    }

    /** Mountain chart of the range sd..ed (one day: today's intraday prices), w x h pixels. */
    private byte[] chart(Map<String, String> query) throws IOException {
        int width = Integer.parseInt(query.getOrDefault("w", "650"));
        int height = Integer.parseInt(query.getOrDefault("h", "496"));
        LocalDate start = LocalDate.parse(query.getOrDefault("sd", LocalDate.now().toString()).substring(0, 10));
        LocalDate end = LocalDate.parse(query.getOrDefault("ed", LocalDate.now().toString()).substring(0, 10));
        List<Double> values = new ArrayList<>();
        if (start.isBefore(end)) {
            for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
                values.add(price(day));
            }
        } else {
            values.addAll(intraday);
        }
        double min = Collections.min(values), max = Collections.max(values), span = Math.max(max - min, 0.01);

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(new Color(0xDDDDDD));
        for (int i = 1; i < 5; i++) {
            graphics.drawLine(0, i * height / 5, width, i * height / 5);
        }
        Path2D line = new Path2D.Double();
        for (int i = 0; i < values.size(); i++) {
            double x = (width - 1) * i / (double) (values.size() - 1);
            double y = height * 0.9 - (values.get(i) - min) / span * height * 0.8;
            if (i == 0) line.moveTo(x, y); else line.lineTo(x, y);
        }
        Path2D mountain = new Path2D.Double(line);
        mountain.lineTo(width - 1, height);
        mountain.lineTo(0, height);
        mountain.closePath();
        graphics.setColor(new Color(0xB3CDE8));
        graphics.fill(mountain);
        graphics.setColor(new Color(0x00205B));
        graphics.setStroke(new BasicStroke(2f));
        graphics.draw(line);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    // endregion

    // region JSON

    private static Object parse(String text) {
        return new Object() {
            int i;

            Object value() {
                skip();
                char c = text.charAt(i);
                if (c == '{') {
                    Map<String, Object> map = new LinkedHashMap<>();
                    i++;
                    if (skip() == '}') { i++; return map; }
                    do {
                        skip();
                        String key = string();
                        next(':');
                        map.put(key, value());
                    } while (next(','));
                    i++;
                    return map;
                }
                if (c == '[') {
                    List<Object> list = new ArrayList<>();
                    i++;
                    if (skip() == ']') { i++; return list; }
                    do {
                        list.add(value());
                    } while (next(','));
                    i++;
                    return list;
                }
                if (c == '"') return string();
                int start = i;
                while (i < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(i)) < 0) i++;
                String literal = text.substring(start, i);
                if (literal.equals("true") || literal.equals("false")) return Boolean.valueOf(literal);
                if (literal.equals("null")) return null;
                return literal.matches("-?\\d+") ? (Object) Long.valueOf(literal) : (Object) Double.valueOf(literal);
            }

            String string() {
                StringBuilder result = new StringBuilder();
                for (char c = text.charAt(++i); c != '"'; c = text.charAt(++i)) {
                    if (c == '\\') {
                        c = text.charAt(++i);
                        if (c == 'u') { c = (char) Integer.parseInt(text.substring(i + 1, i + 5), 16); i += 4; }
                        else if (c == 'n') c = '\n';
                        else if (c == 't') c = '\t';
                    }
                    result.append(c);
                }
                i++;
                return result.toString();
            }

            boolean next(char expected) {
                if (skip() != expected) return false;
                i++;
                return true;
            }

            char skip() {
                while (Character.isWhitespace(text.charAt(i))) i++;
                return text.charAt(i);
            }
        }.value();
    }

    private static void write(Object value, StringBuilder out) {
        if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (out.charAt(out.length() - 1) != '{') out.append(',');
                write(entry.getKey(), out);
                out.append(':');
                write(entry.getValue(), out);
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            for (Object item : (List<?>) value) {
                if (out.charAt(out.length() - 1) != '[') out.append(',');
                write(item, out);
            }
            out.append(']');
        } else if (value instanceof String) {
            out.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < ' ') out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        } else {
            out.append(value);
        }
    }

    // endregion
}
