/*
 * Stands in for the app's shop backend, the server behind UrlConfig.getTransPath, which can't be
 * had here. A small working replacement on the JDK's own HTTP server: it reads the paths of the
 * keys from the app's url.properties (class path), answers them with JSON in the shapes that the
 * beans of com.shopping.inklego.pojo parse, from a catalogue seeded from seed.json at each start
 * and kept in memory. Sessions go by cookie. No payment ever completes here, so orders stay unpaid;
 * WeChat sign-in is not rebuilt and always fails. Pictures are solid-colour placeholders it draws.
 *
 * Start: java -cp <classes>:<gson.jar> shopserver.ShopServer  (port of BASE_URL in url.properties)
 * Tests: int port = ShopServer.start(0); ... ShopServer.stop();
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class ShopServer implements HttpHandler {

    static final String URL_PROPERTIES = "/com/shopping/inklego/config/url.properties";
    static final String SEED = "/shopserver/seed.json";
    static final String COOKIE_NAME = "INKLEGO_SESSION";
    static final int PAGE_SIZE = 20;

    private static ShopServer running;

    private final HttpServer http;
    private final String prefix;
    private final Map<String, String[]> routes = new LinkedHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final long startTime = System.currentTimeMillis();
    private Seed seed;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int orderSeq;

    // ===== start / stop =====

    public static void main(String[] args) throws IOException {
        URI base = URI.create(baseUrl(loadProperties()));
        int port = base.getPort() < 0 ? 80 : base.getPort();
        start(port);
        System.out.println("Shop server replacement listening on http://localhost:" + port + running.prefix);
        System.out.println("Seed account: demo / demo123");
    }

    /** Starts a fresh server (seeded anew) on the given port, 0 for a free one; returns its port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        running = new ShopServer(port);
        running.http.start();
        return running.http.getAddress().getPort();
    }

    /** Stops the server that start() started, if any. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    private ShopServer(int port) throws IOException {
        Properties props = loadProperties();
        String path = URI.create(baseUrl(props)).getPath();
        prefix = path == null || path.isEmpty() ? "/" : (path.endsWith("/") ? path : path + "/");
        for (String key : props.stringPropertyNames()) {
            if (key.equals("BASE_URL")) continue;
            String value = props.getProperty(key).trim();
            int q = value.indexOf('?');
            routes.put(key, new String[]{q < 0 ? value : value.substring(0, q), q < 0 ? "" : value.substring(q + 1)});
        }
        loadSeed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
    }

    static Properties loadProperties() throws IOException {
        Properties props = new Properties();
        InputStream in = ShopServer.class.getResourceAsStream(URL_PROPERTIES);
        if (in == null) throw new IOException(URL_PROPERTIES + " is not on the class path");
        try {
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        return props;
    }

    /** The System property BASE_URL, when set, overrides the file's, as in UrlConfig. */
    static String baseUrl(Properties props) {
        return System.getProperty("BASE_URL", props.getProperty("BASE_URL", "http://localhost:8765/"));
    }

    // ===== the data, seeded from seed.json =====

    static class Seed {
        String wechatAppId, wechatPartnerId, alipayAppId, payKey, hotImage, newImage;
        List<String> banners, presaleBanners;
        List<Category> categories;
        List<Tag> tags;
        List<User> users;
        List<Product> products;
        List<PreSale> presales;
        List<Order> orders;
        List<Region> regions;
    }

    static class Category {
        int id, parent;
        String title, icon, banner;
        double price;
    }

    static class Tag {
        int id;
        String title;
    }

    static class Option {
        String name;
        double add;
    }

    static class User {
        int id, sex, tag;
        String username, password, email, nick, thumb, description, birthday, remark;
        boolean selected;
        List<Integer> follows = new ArrayList<>();
        List<Integer> collects = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
        List<CartItem> cart = new ArrayList<>();
    }

    static class Address {
        int id;
        String aid, name, phone, street;
    }

    static class CartItem {
        int product, num;
        String size, color;
    }

    static class Product {
        int id, cate, designer, sold, days;
        double price;
        String title, templeteDesc, sizeTitle, colorTitle;
        List<Option> sizes, colors;
    }

    static class PreSale {
        int id, cate, designer, target, sale, startHours, endHours;
        String title, subhead, price, sizeTitle, colorTitle;
        List<String> buyers;
        List<Option> sizes, colors;
    }

    static class Order {
        int user, state, address, hours;
        long created;
        String no, info, amount;
        Address addr;
        List<Item> items = new ArrayList<>();
    }

    static class Item {
        int product, num;
        String size, color, title, pic;
        double price;
    }

    static class Region {
        String id, name, parent;
    }

    private void loadSeed() throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream(SEED);
        if (in == null) throw new IOException(SEED + " is not on the class path");
        try {
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } finally {
            in.close();
        }
        // seeded orders get their number, time, prices and address the way new ones do
        for (Order o : seed.orders) {
            o.created = startTime + o.hours * 3600000L;
            o.no = orderNo(o.created);
            o.addr = address(user(o.user), String.valueOf(o.address));
            for (Item it : o.items) {
                Product p = product(it.product);
                it.title = p.title;
                it.pic = "p" + p.id;
                it.price = unitPrice(p, it.size, it.color);
            }
            o.amount = amount(o.items);
        }
    }

    private String orderNo(long time) {
        return "IL" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(time)) + String.format("%04d", ++orderSeq);
    }

    // ===== HTTP =====

    /** One request at a time: the default executor runs handlers on the server's one thread. */
    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(prefix)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String rel = path.substring(prefix.length());
            if (rel.startsWith("img/") && rel.endsWith(".png")) {
                send(ex, 200, "image/png", image(rel.substring(4, rel.length() - 4)));
                return;
            }
            if (rel.startsWith("upload/") && uploads.containsKey(rel)) {
                send(ex, 200, "image/jpeg", uploads.get(rel));
                return;
            }
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            for (Map.Entry<String, String[]> route : routes.entrySet()) {
                if (route.getValue()[0].equals(rel)) {
                    Object reply = answer(route.getKey(), args(route.getValue()[1], query), ex);
                    if (reply instanceof String) {
                        send(ex, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
                    }
                    return;
                }
            }
            send(ex, 404, "application/json; charset=utf-8", gson.toJson(error("no such path")).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The values of a key's placeholders: its query "k=@x" hands the request's k over as x. */
    private static Map<String, String> args(String template, Map<String, String> query) {
        Map<String, String> args = new HashMap<>();
        for (Map.Entry<String, String> param : parseForm(template).entrySet()) {
            args.put(param.getValue().substring(1), query.get(param.getKey()));
        }
        return args;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return form;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) form.put(decode(pair), "");
            else form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return form;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The session token of the request's cookie, or null. */
    private static String sessionToken(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE_NAME)) return kv[1];
            }
        }
        return null;
    }

    private String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + prefix;
    }

    /** A picture name of the seed becomes an image URL of this server; an upload path stays as it is. */
    private static String url(String base, String picture) {
        if (picture == null) return null;
        return picture.contains("/") ? base + picture : base + "img/" + picture + ".png";
    }

    // ===== replies =====

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object result) {
        return obj("result", result);
    }

    /** An error without "result", which every bean parses (its result stays empty). */
    private static Map<String, Object> error(String message) {
        return obj("errorMessage", message);
    }

    /** An error for the beans whose result is a boolean (TrueOrFalseBean, LoginResponseBean, ...). */
    private static Map<String, Object> fail(String message) {
        return obj("result", false, "errorMessage", message);
    }

    private Object answer(String key, Map<String, String> args, HttpExchange ex) throws Exception {
        String base = base(ex);
        String token = sessionToken(ex);
        User me = token == null || !sessions.containsKey(token) ? null : user(sessions.get(token));
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readBody(ex);
        Map<String, String> form = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? parseForm(new String(body, StandardCharsets.UTF_8)) : new HashMap<String, String>();
        switch (key) {
            // --- open to everyone ---
            case "REGISTER_URL": return register(form);
            case "LOGIN_URL": return login(form, ex);
            case "LOGIN_WECHAT": return fail("微信登录不可用");
            case "EXIT_LOGIN":
                // ends the session the request carries, if any
                if (token != null) sessions.remove(token);
                return ok(true);
            case "GET_MY_FANS": return people(fansOf(intArg(args, "id")), me, base);
            case "GET_MY_FOLLOW": return follows(intArg(args, "id"), me, base);
            case "GET_RONGCLOUD_ID": return rongId(intArg(args, "id"));
            case "ADDRESS_NUMBER": return regions();
            case "HOME_ALL": return homeAll(me, base);
            case "PRODUCT_MENU": return productMenu(base);
            case "CATEGORY_LIST": return categoryList(intArg(args, "id"), base);
            case "CATE_CATE_LIST": return cateCateList(intArg(args, "sort"), base);
            case "CATE_PRODUCT_LIST": return ok(page(productsIn(intArg(args, "sort")), intArg(args, "page"), base));
            case "PRODUCT_DETAIL": return productDetail(intArg(args, "id"), base);
            case "SEARCH_PRODUCT": return ok(productRows(searchProducts(args.get("keyword")), base));
            case "SEARCH_DESIGNER": return people(searchDesigners(args.get("keyword")), me, base);
            case "DESIGNER_TAG_LIST": return tagList();
            case "DESIGNER_DETAIL": return designerDetail(intArg(args, "id"), me, base);
            case "DESIGNER_PRODUCT": return ok(page(productsOf(intArg(args, "id")), intArg(args, "page"), base));
            case "DESIGNER_PRESALE": return designerPresale(intArg(args, "id"), intArg(args, "page"), base);
            case "SELECT_SHOP": return selectShop(selectedDesigners(), me, base);
            case "SELECT_SHOP_DETAILS": return selectShop(byFans(designers()), me, base);
            case "LABEL_DETAILS": return selectShop(byFans(designersWithTag(intArg(args, "tag"))), me, base);
            case "GET_HOT_SHOP": return hotShop(byFans(designersIn(intArg(args, "id"))), base);
            case "HOT_SHOP_SECOND": return hotShop(byFans(designersWithTag(intArg(args, "id"))), base);
            case "PER_SALE_TAB": return presaleList("1", "0", "0", base);
            case "FUND_LIST": return presaleList(args.get("order"), args.get("sort"), args.get("state"), base);
            case "FUND_SHOP_DETAILS": return presaleDetail(intArg(args, "pid"), base);
            case "WX_NOTIFY_URL": return "<html><body><p>支付未完成，订单仍为待付款。</p></body></html>";
            default: break;
        }
        // --- the rest needs a session ---
        if (me == null) {
            switch (key) {
                case "ADD_SHOP_CART": case "PRODUCT_COLLECTION": case "CANCEL_ORDER":
                case "FOLLOW_OR_CANCEL": case "CHANGE_PASSWORD":
                    return fail("请先登录");
                default:
                    return error("请先登录");
            }
        }
        switch (key) {
            case "GET_USER_DATA": return ok(userData(me, base));
            case "GET_MY_PERSONAL_INFORMATION": return ok(obj("thumb", url(base, me.thumb), "nick", me.nick,
                    "sex", me.sex, "birthday", me.birthday, "remark", me.remark, "email", me.email));
            case "CHANGE_PASSWORD": return changePassword(me, form);
            case "UPLOAD_ICON": return uploadIcon(me, type, body, base);
            case "GET_RONGCLOUD_TOKEN": return rongToken(me);
            case "GET_MY_ADDRESS": return addresses(me);
            case "ADD_ADDRESS": return addAddress(me, form);
            case "GET_SHOPPING_CART": return cart(me, base);
            case "ADD_SHOP_CART": return addToCart(me, form);
            case "GET_MY_COLLECTION": return collection(me, base);
            case "PRODUCT_COLLECTION": return toggleCollect(me, intArg(args, "id"));
            case "FOLLOW_OR_CANCEL": return toggleFollow(me, toInt(form.get("id")));
            case "GET_ORDER_LIST": return orderList(me, intArg(args, "id"), base);
            case "GET_ORDER_DETAILS": return orderDetails(me, args.get("id"), base);
            case "CANCEL_ORDER": return cancelOrder(me, form.get("order-sn"));
            case "AT_ONCE_BUY": return buy(me, form, false);
            case "AT_ONCE_BUY_PRE": return buy(me, form, true);
            case "ORDER_PAY": return pay(me, args.get("ORDER_ID"), args.get("PAY_TYPE"));
            default: return error("unknown key " + key);
        }
    }

    private static int intArg(Map<String, String> args, String name) {
        return toInt(args.get(name));
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    // ===== accounts =====

    private Object register(Map<String, String> form) {
        String username = form.get("username"), password = form.get("password");
        if (username == null || username.trim().isEmpty() || password == null || password.isEmpty()) {
            return fail("用户名和密码不能为空");
        }
        if (userByName(username.trim()) != null) return fail("用户名已被注册");
        User u = new User();
        for (User other : seed.users) u.id = Math.max(u.id, other.id + 1);
        u.username = username.trim();
        u.password = password;
        u.nick = form.get("nickname");
        u.email = u.username.contains("@") ? u.username : "";
        u.thumb = "avatar_default";
        u.description = "";
        u.birthday = "";
        u.remark = "";
        seed.users.add(u);
        return ok(true);
    }

    private Object login(Map<String, String> form, HttpExchange ex) {
        String name = form.get("username");
        User u = name == null ? null : userByName(name.trim());
        if (u == null || u.password == null || !u.password.equals(form.get("password"))) {
            return fail("用户名或密码错误");
        }
        String token = hex(16);
        sessions.put(token, u.id);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE_NAME + "=" + token + "; Path=/");
        return ok(true);
    }

    private User userByName(String name) {
        for (User u : seed.users) {
            if (name.equals(u.username) || (u.email != null && !u.email.isEmpty() && name.equals(u.email))) return u;
        }
        return null;
    }

    private User user(int id) {
        for (User u : seed.users) if (u.id == id) return u;
        return null;
    }

    private Map<String, Object> userData(User u, String base) {
        return obj("id", u.id, "nick", u.nick, "thumb", url(base, u.thumb),
                "followCount", u.follows.size(), "fansCount", fansOf(u.id).size());
    }

    private Object changePassword(User me, Map<String, String> form) {
        String newPassword = form.get("newPassword");
        if (me.password == null || !me.password.equals(form.get("password"))) return fail("原密码错误");
        if (newPassword == null || newPassword.isEmpty()) return fail("新密码不能为空");
        me.password = newPassword;
        return ok(true);
    }

    /** Keeps the part "fileUpload" of the multipart body; the user's avatar then points at it. */
    private Object uploadIcon(User me, String type, byte[] body, String base) {
        int b = type == null ? -1 : type.indexOf("boundary=");
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        int part = b < 0 ? -1 : text.indexOf("name=\"fileUpload\"");
        int from = part < 0 ? -1 : text.indexOf("\r\n\r\n", part) + 4;
        int to = from < 4 ? -1 : text.indexOf("\r\n--" + type.substring(b + 9), from);
        if (to <= from) return error("no file in fileUpload");
        String path = "upload/avatar_" + me.id + "_" + hex(4) + ".jpg";
        uploads.put(path, Arrays.copyOfRange(body, from, to));
        me.thumb = path;
        return ok(url(base, path));
    }

    // RongCloud: a token and an id issued per user (the chat cloud itself is not rebuilt here)

    /** The token is "<RongCloud user id>:<secret>", the user id being what GET_RONGCLOUD_ID gives. */
    private Object rongToken(User me) {
        return ok(obj("token", rongUserId(me.id) + ":" + hex(12)));
    }

    private Object rongId(int id) {
        User u = user(id);
        if (u == null) return error("no such user");
        return ok(rongUserId(id));
    }

    private static String rongUserId(int id) {
        return "inklego_" + id;
    }

    // ===== follows and fans =====

    private List<User> fansOf(int id) {
        List<User> fans = new ArrayList<>();
        for (User u : seed.users) if (u.follows.contains(id)) fans.add(u);
        return fans;
    }

    private Map<String, Object> person(User u, User me, String base) {
        return obj("id", u.id, "nick", u.nick, "thumb", url(base, u.thumb), "description", u.description,
                "follow", me != null && me.follows.contains(u.id), "fansCount", fansOf(u.id).size());
    }

    /** FansBean: GET_MY_FANS and SEARCH_DESIGNER; "follow" tells whether the session's user follows them. */
    private Object people(List<User> users, User me, String base) {
        List<Object> list = new ArrayList<>();
        for (User u : users) list.add(person(u, me, base));
        return ok(list);
    }

    /** MyFollowBean: also "update", the time of the newest product of the followed one. */
    private Object follows(int id, User me, String base) {
        User u = user(id);
        if (u == null) return error("no such user");
        List<Object> list = new ArrayList<>();
        for (int followed : u.follows) {
            User f = user(followed);
            Map<String, Object> row = person(f, me, base);
            row.put("update", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastUpdate(f))));
            list.add(row);
        }
        return ok(list);
    }

    private long lastUpdate(User u) {
        List<Product> products = productsOf(u.id);
        return products.isEmpty() ? startTime : startTime - products.get(0).days * 86400000L;
    }

    private Object toggleFollow(User me, int id) {
        if (id == me.id || user(id) == null) return fail("不能关注");
        if (!me.follows.remove(Integer.valueOf(id))) me.follows.add(id);
        return ok(true);
    }

    // ===== designers =====

    private List<User> designers() {
        List<User> list = new ArrayList<>();
        for (User u : seed.users) if (u.tag > 0) list.add(u);
        return list;
    }

    private List<User> selectedDesigners() {
        List<User> list = new ArrayList<>();
        for (User u : designers()) if (u.selected) list.add(u);
        return list;
    }

    private List<User> designersWithTag(int tag) {
        List<User> list = new ArrayList<>();
        for (User u : designers()) if (u.tag == tag) list.add(u);
        return list;
    }

    /** Designers with a product in the category (or one of its sub-categories); 0 for all. */
    private List<User> designersIn(int cate) {
        List<User> list = new ArrayList<>();
        for (User u : designers()) {
            for (Product p : productsOf(u.id)) {
                if (cate <= 0 || p.cate == cate || category(p.cate).parent == cate) {
                    list.add(u);
                    break;
                }
            }
        }
        return list;
    }

    private List<User> byFans(List<User> users) {
        List<User> sorted = new ArrayList<>(users);
        Collections.sort(sorted, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return fansOf(b.id).size() - fansOf(a.id).size();
            }
        });
        return sorted;
    }

    private List<User> searchDesigners(String keyword) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase();
        List<User> list = new ArrayList<>();
        for (User u : designers()) {
            if (contains(u.nick, k) || contains(u.description, k) || contains(tag(u.tag).title, k)) list.add(u);
        }
        return list;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword);
    }

    private Tag tag(int id) {
        for (Tag t : seed.tags) if (t.id == id) return t;
        return null;
    }

    private Object tagList() {
        List<Object> list = new ArrayList<>();
        for (Tag t : seed.tags) list.add(obj("id", String.valueOf(t.id), "title", t.title));
        return ok(list);
    }

    private Map<String, Object> shopRow(User u, String base, int maxProducts) {
        List<Object> products = new ArrayList<>();
        for (Product p : productsOf(u.id)) {
            if (products.size() == maxProducts) break;
            products.add(obj("id", String.valueOf(p.id), "picture", url(base, "p" + p.id)));
        }
        Tag t = tag(u.tag);
        return obj("id", u.id, "thumb", url(base, u.thumb), "nick", u.nick, "tag", t.title, "tagName", t.title,
                "tagId", String.valueOf(u.tag), "description", u.description, "fansCount", fansOf(u.id).size(),
                "product", products);
    }

    /** SelectShopBean: SELECT_SHOP (the featured designers), SELECT_SHOP_DETAILS (all), LABEL_DETAILS (one tag). */
    private Object selectShop(List<User> users, User me, String base) {
        List<Object> list = new ArrayList<>();
        for (User u : users) {
            Map<String, Object> row = shopRow(u, base, Integer.MAX_VALUE);
            row.put("follow", me != null && me.follows.contains(u.id));
            list.add(row);
        }
        return ok(list);
    }

    /** HotShopBean: GET_HOT_SHOP (by category), HOT_SHOP_SECOND (by tag); most fans first, three products each. */
    private Object hotShop(List<User> users, String base) {
        List<Object> list = new ArrayList<>();
        for (User u : users) list.add(shopRow(u, base, 3));
        return ok(list);
    }

    private Object designerDetail(int id, User me, String base) {
        User u = user(id);
        if (u == null) return error("no such designer");
        return ok(person(u, me, base));
    }

    /** DesignerPreSaleBean: {result: {list: [...]}}, the designer's pre-sales, newest first, by page. */
    private Object designerPresale(int id, int page, String base) {
        List<PreSale> all = presalesOf(id);
        sortPresales(all, "1");
        List<Object> list = new ArrayList<>();
        for (PreSale s : pageOf(all, page)) list.add(presaleRow(s, base));
        return ok(obj("list", list));
    }

    // ===== catalogue =====

    private Category category(int id) {
        for (Category c : seed.categories) if (c.id == id) return c;
        return null;
    }

    private Product product(int id) {
        for (Product p : seed.products) if (p.id == id) return p;
        return null;
    }

    private List<Product> productsOf(int designer) {
        List<Product> list = new ArrayList<>();
        for (Product p : newest(seed.products)) if (p.designer == designer) list.add(p);
        return list;
    }

    /** Products of a category and of its sub-categories, newest first. */
    private List<Product> productsIn(int cate) {
        List<Product> list = new ArrayList<>();
        for (Product p : newest(seed.products)) {
            if (p.cate == cate || category(p.cate).parent == cate) list.add(p);
        }
        return list;
    }

    private static List<Product> newest(List<Product> products) {
        List<Product> sorted = new ArrayList<>(products);
        Collections.sort(sorted, new Comparator<Product>() {
            @Override
            public int compare(Product a, Product b) {
                return a.days - b.days;
            }
        });
        return sorted;
    }

    private List<Product> searchProducts(String keyword) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase();
        List<Product> list = new ArrayList<>();
        for (Product p : newest(seed.products)) {
            if (contains(p.title, k) || contains(category(p.cate).title, k) || contains(user(p.designer).nick, k)) list.add(p);
        }
        return list;
    }

    private static <T> List<T> pageOf(List<T> all, int page) {
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private List<Object> page(List<Product> products, int page, String base) {
        return productRows(pageOf(products, page), base);
    }

    /** Rows of CateProductListBean, DesignerProductBean, CollectionBean: price is the whole unit price. */
    private List<Object> productRows(List<Product> products, String base) {
        List<Object> list = new ArrayList<>();
        for (Product p : products) {
            list.add(obj("id", p.id, "title", p.title, "picture", url(base, "p" + p.id),
                    "price", (float) money(p.price + category(p.cate).price),
                    "designer", obj("thumb", url(base, user(p.designer).thumb))));
        }
        return list;
    }

    /** The product rows of HOME_ALL: price is the design's, cate.price the base price of its category. */
    private Map<String, Object> homeProduct(Product p, String base) {
        return obj("id", p.id, "title", p.title, "picture", url(base, "p" + p.id), "price", (float) p.price,
                "cate", obj("price", String.format(Locale.ROOT, "%.2f", category(p.cate).price)));
    }

    private Object homeAll(User me, String base) {
        List<Object> banner = new ArrayList<>();
        for (String b : seed.banners) banner.add(obj("image", url(base, b)));
        List<Object> designers = new ArrayList<>();
        for (User u : selectedDesigners()) designers.add(person(u, me, base));
        List<Product> hot = new ArrayList<>(seed.products);
        Collections.sort(hot, new Comparator<Product>() {
            @Override
            public int compare(Product a, Product b) {
                return b.sold - a.sold;
            }
        });
        List<Object> hotList = new ArrayList<>(), newList = new ArrayList<>(), cates = new ArrayList<>();
        for (Product p : hot.subList(0, Math.min(6, hot.size()))) hotList.add(homeProduct(p, base));
        List<Product> fresh = newest(seed.products);
        for (Product p : fresh.subList(0, Math.min(6, fresh.size()))) newList.add(homeProduct(p, base));
        for (Category c : seed.categories) {
            if (c.parent != 0) continue;
            List<Object> list = new ArrayList<>();
            for (Product p : productsIn(c.id)) if (list.size() < 6) list.add(homeProduct(p, base));
            cates.add(obj("id", String.valueOf(c.id), "title", c.title, "list", list));
        }
        return ok(obj("banner", banner, "designer", designers,
                "hot", obj("image", url(base, seed.hotImage), "list", hotList),
                "new", obj("image", url(base, seed.newImage), "list", newList),
                "cate", cates));
    }

    private Object productMenu(String base) {
        List<Object> list = new ArrayList<>();
        for (Category c : seed.categories) {
            if (c.parent == 0) list.add(obj("id", String.valueOf(c.id), "title", c.title, "icon", url(base, c.icon)));
        }
        return ok(list);
    }

    /** ShopCateBean: the category's banner and one row per sub-category with its count and three products. */
    private Object categoryList(int id, String base) {
        Category top = category(id);
        if (top == null) return error("no such category");
        List<Object> rows = new ArrayList<>();
        for (Category c : seed.categories) {
            if (c.parent != id) continue;
            List<Product> products = productsIn(c.id);
            List<Object> three = new ArrayList<>();
            for (Product p : products.subList(0, Math.min(3, products.size()))) {
                three.add(obj("id", p.id, "picture", url(base, "p" + p.id)));
            }
            rows.add(obj("title", c.title, "count", products.size(), "product", three));
        }
        return ok(obj("banner", url(base, top.banner), "cateList", rows));
    }

    private Object cateCateList(int id, String base) {
        List<Object> list = new ArrayList<>();
        for (Category c : seed.categories) {
            if (c.parent == id) list.add(obj("title", c.title, "icon", url(base, c.icon)));
        }
        return ok(list);
    }

    /** ProductDetailBean: sizes and colours each start with their "==选择…==" prompt row, as the page reads them. */
    private Object productDetail(int id, String base) {
        Product p = product(id);
        if (p == null) return error("no such product");
        Category c = category(p.cate);
        User d = user(p.designer);
        List<Object> banner = new ArrayList<>(), details = new ArrayList<>();
        for (int i = 1; i <= 3; i++) banner.add(url(base, "p" + p.id + (i == 1 ? "" : "_" + i)));
        for (int i = 1; i <= 2; i++) details.add(url(base, "detail_p" + p.id + "_" + i));
        return ok(obj("id", p.id, "title", p.title, "price", (float) p.price, "picture", url(base, "p" + p.id),
                "templeteDesc", p.templeteDesc, "banner", banner, "details", details,
                "size", options(p.sizeTitle, p.sizes, "size"), "color", options(p.colorTitle, p.colors, "color"),
                "cate", obj("title", c.title, "price", String.format(Locale.ROOT, "%.2f", c.price)),
                "designer", obj("thumb", url(base, d.thumb), "nick", d.nick, "description", d.description)));
    }

    private static List<Object> options(String title, List<Option> options, String name) {
        List<Object> list = new ArrayList<>();
        list.add(obj(name, "==选择" + title + "==", "addPrice", 0f));
        for (Option o : options) list.add(obj(name, o.name, "addPrice", (float) o.add));
        return list;
    }

    private static Option option(List<Option> options, String name) {
        for (Option o : options) if (o.name.equals(name)) return o;
        return null;
    }

    private static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** What one piece costs: the design, the base price of its category, and the options chosen. */
    private double unitPrice(Product p, String size, String color) {
        Option s = option(p.sizes, size), c = option(p.colors, color);
        return money(p.price + category(p.cate).price + (s == null ? 0 : s.add) + (c == null ? 0 : c.add));
    }

    private static double unitPrice(PreSale s, String size, String color) {
        Option sizeOption = option(s.sizes, size), colorOption = option(s.colors, color);
        return money(Double.parseDouble(s.price) + (sizeOption == null ? 0 : sizeOption.add)
                + (colorOption == null ? 0 : colorOption.add));
    }

    // ===== pre-sales =====

    private long startOf(PreSale s) {
        return startTime + s.startHours * 3600000L;
    }

    private long endOf(PreSale s) {
        return startTime + s.endHours * 3600000L;
    }

    /** 4 warming up, 0 on sale, then 3 succeeded (target reached) or 1 failed; from the times and counts. */
    private int state(PreSale s) {
        long now = System.currentTimeMillis();
        if (now < startOf(s)) return 4;
        if (now < endOf(s)) return 0;
        return s.sale >= s.target ? 3 : 1;
    }

    private PreSale presale(int id) {
        for (PreSale s : seed.presales) if (s.id == id) return s;
        return null;
    }

    private List<PreSale> presalesOf(int designer) {
        List<PreSale> list = new ArrayList<>();
        for (PreSale s : seed.presales) if (s.designer == designer) list.add(s);
        return list;
    }

    /** order: 0 most sold, 1 newest, 2 price (lowest first). */
    private void sortPresales(List<PreSale> list, final String order) {
        Collections.sort(list, new Comparator<PreSale>() {
            @Override
            public int compare(PreSale a, PreSale b) {
                if ("0".equals(order)) return b.sale - a.sale;
                if ("2".equals(order)) return Double.compare(Double.parseDouble(a.price), Double.parseDouble(b.price));
                return Long.compare(startOf(b), startOf(a));
            }
        });
    }

    /**
     * start_time and end_time are the pre-sale's start and end; the app counts down the time left
     * (剩余时间) to end_time.
     */
    private Map<String, Object> presaleRow(PreSale s, String base) {
        User d = user(s.designer);
        return obj("id", String.valueOf(s.id), "goods_url", url(base, "presale" + s.id), "thumb", url(base, d.thumb),
                "goods_title", s.title, "goods_subhead", s.subhead, "nick", d.nick, "designer_id", String.valueOf(d.id),
                "target", String.valueOf(s.target), "sale", String.valueOf(s.sale), "price", s.price,
                "start_time", startOf(s), "end_time", endOf(s));
    }

    /** PerSaleTabBean: banner, the categories, and the pre-sales of a category ("0" all) in a state, sorted. */
    private Object presaleList(String order, String cate, String state, String base) {
        List<Object> banner = new ArrayList<>(), cates = new ArrayList<>(), list = new ArrayList<>();
        for (String b : seed.presaleBanners) banner.add(obj("image", url(base, b)));
        for (Category c : seed.categories) {
            if (c.parent == 0) cates.add(obj("pcate_id", String.valueOf(c.id), "pcate_title", c.title));
        }
        int cateId = toInt(cate), stateId = toInt(state);
        List<PreSale> chosen = new ArrayList<>();
        for (PreSale s : seed.presales) {
            if ((cateId <= 0 || s.cate == cateId) && state(s) == stateId) chosen.add(s);
        }
        sortPresales(chosen, order);
        for (PreSale s : chosen) list.add(presaleRow(s, base));
        return ok(obj("banner", banner, "list", list, "cate", cates));
    }

    private Object presaleDetail(int id, String base) {
        PreSale s = presale(id);
        if (s == null) return error("no such pre-sale");
        Map<String, Object> result = presaleRow(s, base);
        List<Object> cover = new ArrayList<>(), buyers = new ArrayList<>();
        for (int i = 1; i <= 3; i++) cover.add(url(base, "presale" + s.id + (i == 1 ? "" : "_" + i)));
        for (String b : s.buyers) buyers.add(obj("url", url(base, b)));
        result.put("goods_cover", cover);
        result.put("buyer", buyers);
        result.put("size", obj("title", s.sizeTitle, "val", presaleOptions(s.sizes)));
        result.put("color", obj("title", s.colorTitle, "val", presaleOptions(s.colors)));
        return ok(result);
    }

    private static List<Object> presaleOptions(List<Option> options) {
        List<Object> list = new ArrayList<>();
        for (Option o : options) list.add(obj("opt", o.name, "price", String.format(Locale.ROOT, "%.2f", o.add)));
        return list;
    }

    // ===== addresses =====

    private Region region(String id) {
        for (Region r : seed.regions) if (r.id.equals(id)) return r;
        return null;
    }

    private Object regions() {
        List<Object> list = new ArrayList<>();
        for (Region r : seed.regions) list.add(obj("class_id", r.id, "class_name", r.name));
        return ok(list);
    }

    private static Address address(User u, String id) {
        if (u == null || id == null) return null;
        for (Address a : u.addresses) if (String.valueOf(a.id).equals(id.trim())) return a;
        return null;
    }

    /** MyAddressBean rows: pid, cid, aid are the province, city and area ids of the region table. */
    private Map<String, Object> addressRow(Address a) {
        Region area = region(a.aid), city = region(area.parent);
        return obj("id", a.id, "name", a.name, "phone", a.phone, "street", a.street,
                "pid", toInt(city.parent), "cid", toInt(city.id), "aid", toInt(area.id));
    }

    private Object addresses(User me) {
        List<Object> list = new ArrayList<>();
        for (Address a : me.addresses) list.add(addressRow(a));
        return ok(list);
    }

    /** AddAddressBean: result is the new address id (> 0), or 0 when the area or a field is missing. */
    private Object addAddress(User me, Map<String, String> form) {
        Region area = region(String.valueOf(form.get("aid")).trim());
        if (area == null || region(area.parent) == null || blank(form.get("name")) || blank(form.get("mobile"))
                || blank(form.get("street"))) {
            return error("地址不完整");
        }
        Address a = new Address();
        for (User u : seed.users) for (Address other : u.addresses) a.id = Math.max(a.id, other.id + 1);
        a.id = Math.max(a.id, 1);
        a.aid = area.id;
        a.name = form.get("name");
        a.phone = form.get("mobile");
        a.street = form.get("street");
        me.addresses.add(a);
        return ok(a.id);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ===== cart and collection =====

    private Object addToCart(User me, Map<String, String> form) {
        Product p = product(toInt(form.get("goodsId")));
        int num = toInt(form.get("num"));
        if (p == null) return fail("商品不存在");
        if (num < 1 || option(p.sizes, form.get("size")) == null || option(p.colors, form.get("color")) == null) {
            return fail("请选择尺码、颜色和数量");
        }
        for (CartItem it : me.cart) {
            if (it.product == p.id && it.size.equals(form.get("size")) && it.color.equals(form.get("color"))) {
                it.num += num;
                return ok(true);
            }
        }
        CartItem it = new CartItem();
        it.product = p.id;
        it.size = form.get("size");
        it.color = form.get("color");
        it.num = num;
        me.cart.add(it);
        return ok(true);
    }

    /**
     * ShoppingCartBean: price is the piece's price before options (design and category), to which the app adds the
     * options' extra charges; the option lists start with their prompt.
     */
    private Object cart(User me, String base) {
        List<Object> list = new ArrayList<>();
        for (CartItem it : me.cart) {
            Product p = product(it.product);
            list.add(obj("id", p.id, "title", p.title, "img", url(base, "p" + p.id), "tpl", p.templeteDesc,
                    "price", (float) unitPrice(p, null, null), "num", it.num, "size", it.size, "color", it.color,
                    "size_opt", options(p.sizeTitle, p.sizes, "size"), "color_opt", options(p.colorTitle, p.colors, "color")));
        }
        return ok(list);
    }

    private Object collection(User me, String base) {
        List<Product> products = new ArrayList<>();
        for (int id : me.collects) products.add(product(id));
        return ok(productRows(products, base));
    }

    private Object toggleCollect(User me, int id) {
        if (product(id) == null) return fail("商品不存在");
        if (!me.collects.remove(Integer.valueOf(id))) me.collects.add(id);
        return ok(true);
    }

    // ===== orders =====

    private static String amount(List<Item> items) {
        double sum = 0;
        for (Item it : items) sum += it.price * it.num;
        return String.format(Locale.ROOT, "%.2f", money(sum));
    }

    /**
     * AT_ONCE_BUY (a product; a pre-sale id too, as 付款 on a pre-sale order sends it) and
     * AT_ONCE_BUY_PRE (a pre-sale on sale): creates an unpaid order of the session's user; its
     * number is the result. Error 104 when the address is not one of the user's.
     */
    private Object buy(User me, Map<String, String> form, boolean presaleOnly) {
        int goodsId = toInt(form.get("goodsId")), num = toInt(form.get("num"));
        String size = form.get("size"), color = form.get("color");
        Address addr = address(me, form.get("address"));
        if (addr == null) return obj("error", 104, "errorMessage", "没有有效的地址"); // the code the app reads
        Item it = new Item();
        Product p = presaleOnly ? null : product(goodsId);
        PreSale s = p == null ? presale(goodsId) : null;
        if (p != null) {
            if (option(p.sizes, size) == null || option(p.colors, color) == null) return error("请选择尺码和颜色");
            it.product = p.id;
            it.title = p.title;
            it.pic = "p" + p.id;
            it.price = unitPrice(p, size, color);
        } else if (s != null) {
            if (state(s) != 0) return error("该预售不在预售中");
            if (option(s.sizes, size) == null || option(s.colors, color) == null) return error("请选择尺码和颜色");
            it.product = s.id;
            it.title = s.title;
            it.pic = "presale" + s.id;
            it.price = unitPrice(s, size, color);
        } else {
            return error("商品不存在");
        }
        if (num < 1) return error("数量不对");
        it.num = num;
        it.size = size;
        it.color = color;
        Order o = new Order();
        o.user = me.id;
        o.state = 0;
        o.created = System.currentTimeMillis();
        o.no = orderNo(o.created);
        o.addr = addr;
        o.info = form.containsKey("info") ? form.get("info") : "";
        o.items.add(it);
        o.amount = amount(o.items);
        seed.orders.add(o);
        return ok(o.no);
    }

    private Order order(User me, String no) {
        for (Order o : seed.orders) if (o.user == me.id && o.no.equals(no)) return o;
        return null;
    }

    private List<Object> items(Order o, String base) {
        List<Object> list = new ArrayList<>();
        for (Item it : o.items) {
            list.add(obj("tid", it.product, "title", it.title, "pic", url(base, it.pic), "size", it.size,
                    "color", it.color, "num", String.valueOf(it.num)));
        }
        return list;
    }

    /** OrderDetailsBean: the user's orders in a state (-1 all), newest first. */
    private Object orderList(User me, int state, String base) {
        List<Order> mine = new ArrayList<>();
        for (Order o : seed.orders) if (o.user == me.id && (state == -1 || o.state == state)) mine.add(o);
        Collections.sort(mine, new Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                return Long.compare(b.created, a.created);
            }
        });
        List<Object> list = new ArrayList<>();
        for (Order o : mine) {
            list.add(obj("orderNo", o.no, "state", o.state, "amount", o.amount, "item", items(o, base)));
        }
        return ok(list);
    }

    private Object orderDetails(User me, String no, String base) {
        Order o = order(me, no);
        if (o == null) return error("订单不存在");
        return ok(obj("orderNo", o.no, "state", o.state, "create", o.created, "amount", o.amount, "info", o.info,
                "address", obj("name", o.addr.name, "phone", o.addr.phone, "street", o.addr.street),
                "item", items(o, base)));
    }

    /** Only an unpaid order can be cancelled; it then stands as closed (10). */
    private Object cancelOrder(User me, String no) {
        Order o = order(me, no);
        if (o == null) return fail("订单不存在");
        if (o.state != 0) return fail("订单不能取消");
        o.state = 10;
        return ok(true);
    }

    /**
     * The parameters that the app hands to the pay SDK for an unpaid order: WeChat's PayReq fields
     * (OrderPayBean) or Alipay's order string (OrderPayForAlipayBean), signed with the server's
     * key. No payment ever completes here, so the order stays unpaid.
     */
    private Object pay(User me, String no, String payType) throws Exception {
        Order o = order(me, no);
        if (o == null) return error("订单不存在");
        if (o.state != 0) return error("订单不是待付款");
        if ("wechat".equals(payType)) {
            Map<String, String> params = new TreeMap<>();
            params.put("appid", seed.wechatAppId);
            params.put("partnerid", seed.wechatPartnerId);
            params.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + hex(8));
            params.put("package", "Sign=WXPay");
            params.put("noncestr", hex(16));
            params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            String sign = md5(join(params, false) + "&key=" + seed.payKey).toUpperCase();
            Map<String, Object> result = new LinkedHashMap<String, Object>(params);
            result.put("timestamp", Long.parseLong(params.get("timestamp")));
            result.put("sign", sign);
            return ok(result);
        }
        if ("alipay".equals(payType)) {
            Map<String, String> params = new TreeMap<>();
            params.put("app_id", seed.alipayAppId);
            params.put("method", "alipay.trade.app.pay");
            params.put("charset", "utf-8");
            params.put("sign_type", "MD5");
            params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            params.put("version", "1.0");
            params.put("biz_content", gson.toJson(obj("out_trade_no", o.no, "total_amount", o.amount,
                    "subject", o.items.get(0).title, "product_code", "QUICK_MSECURITY_PAY")));
            String sign = md5(join(params, false) + "&key=" + seed.payKey);
            return ok(join(params, true) + "&sign=" + sign);
        }
        return error("未知的支付方式");
    }

    private static String join(Map<String, String> params, boolean encode) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(encode ? URLEncoder.encode(e.getValue(), "UTF-8") : e.getValue());
        }
        return sb.toString();
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ===== placeholder pictures =====

    /** A solid-colour PNG for each picture name: banners, pre-sale and detail pictures are wide, everything else square. */
    private byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            boolean wide = name.startsWith("banner") || name.startsWith("presale") || name.startsWith("detail");
            BufferedImage img = new BufferedImage(wide ? 750 : 400, wide ? 360 : 400, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0x7fffffff) % 360 / 360f, 0.45f, 0.85f);
            for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return png;
    }
}
