/*
 * Serves the app's API from static in-memory lists guarded by LOCK. handle routes each request by
 * its path. api takes the session from the JSESSIONID cookie, or issues a new one, and passes the
 * request to answer. answer serves the open APIs first; for names in LOGIN_APIS it requires a
 * logged-in user and works only on that user's cart rows, favorites and orders. view cuts each
 * record down to the codes in the request's field param and skips a record already being written,
 * so back-links such as an order coupon's order are not followed. json then writes the result.
 * Orders are created unpaid by order() and become bought only through completePay. When this copy
 * holds no server, reset() and lastVaildCode() first ask the copy that does over HTTP, through the
 * /stub/ paths, and act locally only if that fails.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's own HTTP server (www.api-host.example), which can't be had.
 *
 * It answers every HttpHelper.ApiList path under /mobile/ as HttpSyncServiceImpl and DataServiceImpl send
 * and read them: url-encoded forms in, JSON out, objects keyed by the HttpField codes listed in the
 * request's "field" param (nested objects under their codes). The data comes from seed.txt beside this
 * file and is kept in memory while it runs: logins and registrations, cart rows, favorites, orders and
 * payments are real. Sessions go by a 32-character JSESSIONID cookie. Verification codes are printed on
 * the console in place of the SMS gateway. It also serves placeholder logos (GET /image/{user,cashTicket,
 * business,app}/logo/.../<uuid>.jpg, from images/) and a placeholder apk (GET /download/*.apk).
 *
 * It listens on 127.0.0.1 port 80, the only port HttpHelper registers; the test and start JVMs map
 * www.api-host.example there with -Djdk.net.hosts.file=stubs/hosts. Files are read from the folder named
 * by -Dapiserver.dir (default stubs/apiserver, relative to the project folder).
 */
public class ApiServer {

    private static final String DIR = System.getProperty("apiserver.dir", "stubs/apiserver");
    private static final int BUY = 0, UNPAY = 4; // RecordType 序号
    private static final Set<String> LOGIN_APIS = new HashSet<>(Arrays.asList("getUserInfo",
            "getShoppingCartList", "getShoppingCartByIds", "addShoppingCart", "deleteShoppingCart",
            "getCashTicketFavoriteList", "addCashTicketFavorite", "deleteCashTicketFavorite", "buyNowOrderPay",
            "orderPay", "completePay", "getConsumeOrderByType", "getConsumeOrderById",
            "getConsumeOrderCountByType", "getConsumeOrderCashTicketCount"));
    private static final Object LOCK = new Object();
    private static final Random RANDOM = new Random();

    /** Set only in the copy of this class (one per class loader) that holds port 80. */
    private static volatile HttpServer server;

    private static List<Rec> mainTypes, secondTypes, xzqhs, businesses, tickets, users, apps, carts, favorites, orders;
    private static Map<String, Object> versionInfo;
    private static List<String> smsSent, appUsers;
    private static Map<String, Session> sessions;
    private static Map<String, String> lastCodes;
    private static int nextId, orderSeq;

    /** A record: HttpField codes ("1", "61", ...) to values, plus a few internal keys; compared by identity. */
    static class Rec extends LinkedHashMap<String, Object> {
        Rec(Object... kv) {
            for (int i = 0; i < kv.length; i += 2) {
                put((String) kv[i], kv[i + 1]);
            }
        }

        int i(String key) {
            return (Integer) get(key);
        }

        @Override
        public boolean equals(Object o) {
            return o == this;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }
    }

    static class Session {
        Rec user;
        String codePhone, code, checkedPhone;
    }

    /** Starts the server once; returns quietly when port 80 is already held (another copy is running). */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            resetHere();
            HttpServer s = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), 80), 0);
            s.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "apiserver");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", ApiServer::handle);
            // 在守护线程里启动，HttpServer 的分发线程随之成为守护线程，不拦住 JVM 退出
            Thread t = new Thread(s::start);
            t.setDaemon(true);
            t.start();
            t.join();
            server = s;
        } catch (BindException e) {
            // 端口已被另一份服务占用
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Reloads the seed data and drops all sessions (on the running server, wherever it was started). */
    public static void reset() {
        if (server == null && remote("/stub/reset") != null) {
            return;
        }
        resetHere();
    }

    /** The last verification code made for the phone, or null. */
    public static String lastVaildCode(String phone) {
        if (server == null) {
            String code = remote("/stub/vaildCode?phone=" + URLEncoder.encode(phone, StandardCharsets.UTF_8));
            if (code != null) {
                return code.isEmpty() ? null : code;
            }
        }
        synchronized (LOCK) {
            return lastCodes == null ? null : lastCodes.get(phone);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (server == null) {
            System.out.println("ApiServer: port 80 on 127.0.0.1 is already in use");
            return;
        }
        System.out.println("ApiServer listening on http://127.0.0.1:80/ (www.api-host.example), data from " + DIR);
        Thread.currentThread().join();
    }

    // 另一个类加载器里的副本持有端口时，经 HTTP 让它做
    private static String remote(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection(Proxy.NO_PROXY);
            c.setConnectTimeout(2000);
            c.setReadTimeout(4000);
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static void resetHere() {
        synchronized (LOCK) {
            load();
            carts = new ArrayList<>();
            favorites = new ArrayList<>();
            orders = new ArrayList<>();
            smsSent = new ArrayList<>();
            appUsers = new ArrayList<>();
            sessions = new HashMap<>();
            lastCodes = new HashMap<>();
            nextId = 1001;
        }
    }

    private static void load() {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(DIR, "seed.txt"), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("ApiServer: cannot read " + Paths.get(DIR, "seed.txt").toAbsolutePath(), e);
        }
        mainTypes = new ArrayList<>();
        secondTypes = new ArrayList<>();
        xzqhs = new ArrayList<>();
        businesses = new ArrayList<>();
        tickets = new ArrayList<>();
        users = new ArrayList<>();
        apps = new ArrayList<>();
        String seedTime = "2012-01-01 00:00:00";
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] c = line.split("\\|", -1);
            switch (c[0]) {
                case "main":
                    mainTypes.add(new Rec("121", num(c[1]), "122", c[2], "123", seedTime));
                    break;
                case "second":
                    secondTypes.add(new Rec("131", num(c[1]), "132", c[3], "133", seedTime, "main", num(c[2])));
                    break;
                case "xzqh": {
                    boolean city = c[5].isEmpty();
                    Rec x = new Rec("181", num(city ? c[3] : c[5]), "182", num(c[1]), "183", c[2], "184", num(c[3]),
                            "185", c[4]);
                    if (!city) {
                        x.put("186", num(c[5]));
                        x.put("187", c[6]);
                    }
                    x.put("188", c[2] + c[4] + c[6]);
                    xzqhs.add(x);
                    break;
                }
                case "business":
                    businesses.add(new Rec("61", num(c[1]), "62", c[2], "63", c[3], "65", c[13], "66", c[14],
                            "67", money(c[9]), "68", c[7], "69", num(c[10]), "70", c[11], "71", c[12], "72", money(c[8]),
                            "main", find(mainTypes, "121", c[4]), "second", find(secondTypes, "131", c[5]),
                            "region", num(c[6])));
                    break;
                case "ticket": {
                    Rec b = find(businesses, "61", c[2]);
                    tickets.add(new Rec("1", num(c[1]), "2", c[3], "3", money(c[4]), "4", money(c[5]), "5", num(c[7]),
                            "6", num(c[8]), "7", b, "8", money(c[6]), "9", c[13], "10", c[14], "11", c[15],
                            "12", num(c[11]), "13", c[16], "14", num(c[9]), "16", c[17], "17", b.get("main"),
                            "18", b.get("second"), "19", num(c[10]), "20", num(c[12])));
                    break;
                }
                case "user":
                    // 密码按应用发来的样子存：MD5(密码+密码+密码)
                    users.add(new Rec("41", num(c[1]), "42", c[4], "43", c[2], "44", md5(c[3] + c[3] + c[3]),
                            "45", num(c[8]), "46", num(c[6]), "47", money(c[7]), "48", c[11], "49", c[9],
                            "50", Boolean.valueOf(c[10]), "51", c[5]));
                    break;
                case "app":
                    apps.add(new Rec("201", num(c[1]), "202", c[2], "203", c[3], "204", c[4], "205", c[5], "206", c[6],
                            "207", num(c[7]), "208", num(c[8]), "209", c[9]));
                    break;
                case "version":
                    versionInfo = new Rec("versionCode", num(c[1]), "versionName", c[2], "url", c[3]);
                    break;
                default:
                    throw new IllegalArgumentException("ApiServer: bad seed line: " + line);
            }
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/mobile/")) {
                api(ex, path.substring("/mobile/".length()));
            } else if (path.matches("/image/(user|cashTicket|business|app)/logo/.*\\.jpg")) {
                sendFile(ex, Paths.get(DIR, "images", path.split("/")[2] + ".jpg"), "image/jpeg");
            } else if (path.matches("/download/[^/]+\\.apk")) {
                sendFile(ex, Paths.get(DIR, "bradevo.apk"), "application/vnd.android.package-archive");
            } else if (path.equals("/stub/reset")) {
                resetHere();
                send(ex, 200, "text/plain;charset=UTF-8", "ok");
            } else if (path.equals("/stub/vaildCode")) {
                String code;
                synchronized (LOCK) {
                    code = lastCodes.get(params(ex).get("phone"));
                }
                send(ex, 200, "text/plain;charset=UTF-8", code == null ? "" : code);
            } else {
                send(ex, 404, "text/plain;charset=UTF-8", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String api) throws IOException {
        Map<String, String> p = params(ex);
        String sid = null;
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String part : h.split(";")) {
                if (part.trim().startsWith("JSESSIONID=") && part.trim().length() > 11) {
                    sid = part.trim().substring(11);
                }
            }
        }
        if (sid == null) {
            sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
        }
        String body = null;
        synchronized (LOCK) {
            // 不认识的 JSESSIONID（如 reset 之后）当作新的空会话
            Map<String, Object> answer = answer(api, p, sessions.computeIfAbsent(sid, k -> new Session()));
            if (answer != null) {
                StringBuilder b = new StringBuilder();
                json(b, answer);
                body = b.toString();
            }
        }
        if (body == null) {
            send(ex, 404, "text/plain;charset=UTF-8", "no such api: " + api);
        } else {
            send(ex, 200, "application/json;charset=UTF-8", body);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> answer(String api, Map<String, String> p, Session s) {
        Set<String> f = new HashSet<>(Arrays.asList(p.getOrDefault("field", "").split(",")));
        String cid = p.get("cid");
        switch (api) {
            case "getCashTicketList":
                return ok("cashTickets", view(page(tickets, p), f), "count", tickets.size());
            case "getCashTicketById": {
                Rec t = find(tickets, "1", cid);
                return t == null ? fail("代金券不存在") : ok("cashTicket", view(t, f));
            }
            case "getCashTicketByIds":
                return ok("cashTickets", view(findAll(tickets, "1", p.get("cids")), f));
            case "getCashTicketListByBusiness":
                return ok("cashTickets", view(page(where(tickets, t -> id((Rec) t.get("7"), "61").equals(toInt(cid))), p), f));
            case "getCashTicketCountByBusiness":
                return ok("cashTicketCount", where(tickets, t -> id((Rec) t.get("7"), "61").equals(toInt(cid))).size());
            case "getSearchResultByKeyword": {
                String k = p.getOrDefault("keyword", "").trim();
                return ok("cashTickets", view(page(where(tickets, t -> ((String) t.get("2")).contains(k)
                        || ((String) ((Rec) t.get("7")).get("62")).contains(k)), p), f));
            }
            case "getBusinessList":
                return ok("businesses", view(page(businesses, p), f));
            case "getBusinessById": {
                Rec b = find(businesses, "61", cid);
                return b == null ? fail("商家不存在") : ok("business", view(b, f));
            }
            case "getBusinessByTypeAndDistrict": {
                Integer m = toInt(p.get("mainTypeId")), st = toInt(p.get("secondTypeId")), rg = toInt(p.get("regionId"));
                return ok("businesses", view(page(where(businesses, b -> (m == null || m.equals(id((Rec) b.get("main"), "121")))
                        && (st == null || st.equals(id((Rec) b.get("second"), "131")))
                        && (rg == null || rg.equals(b.get("region")))), p), f));
            }
            case "getMainTypeList":
                return ok("mainTypes", view(mainTypes, f));
            case "getSecondTypeList":
                return ok("secondTypes", view(secondTypes, f));
            case "getSecondTypeByMainType":
                return ok("secondTypes", view(where(secondTypes, t -> t.get("main").equals(toInt(p.get("mainTypeId")))), f));
            case "getCityByProvinceId":
                return ok("xzqhs", view(where(xzqhs, x -> !x.containsKey("186") && x.get("182").equals(toInt(p.get("provinceId")))), f));
            case "getRegionByCityId":
                return ok("xzqhs", view(where(xzqhs, x -> x.containsKey("186") && x.get("184").equals(toInt(p.get("cityId")))), f));
            case "getVaildCode": {
                String phone = p.get("phone");
                if (byPhone(phone) != null) {
                    return fail("该手机号已注册");
                }
                s.codePhone = phone;
                s.code = String.format("%06d", RANDOM.nextInt(1000000));
                lastCodes.put(phone, s.code);
                System.out.println("[ApiServer] 短信验证码 " + phone + ": " + s.code);
                return ok();
            }
            case "checkVaildCode":
                if (s.code == null || !s.code.equals(p.get("vaildCode"))) {
                    return fail("验证码不正确");
                }
                s.checkedPhone = s.codePhone;
                return ok();
            case "regist": {
                String phone = p.get("uin");
                if (byPhone(phone) != null) {
                    return fail("该手机号已注册");
                }
                if (phone == null || !phone.equals(s.checkedPhone)) {
                    return fail("请先验证手机号");
                }
                Rec u = new Rec("41", nextId++, "42", phone, "43", phone, "44", p.get("password"), "45", 0, "46", 2,
                        "47", "0.00", "48", now(), "49", UUID.randomUUID().toString(), "50", false);
                users.add(u);
                s.user = u;
                s.checkedPhone = null;
                return ok("id", u.get("41"));
            }
            case "login": {
                Rec u = byPhone(p.get("uin"));
                if (u == null || !((String) u.get("44")).equalsIgnoreCase(p.get("password"))) {
                    return fail("用户名或密码不正确");
                }
                s.user = u;
                return ok("id", u.get("41"));
            }
            case "logout":
                s.user = null;
                return ok();
            case "getVersionInfo":
                return ok("versionInfo", versionInfo);
            case "getRecommentAppsList":
                return ok("recommendApps", view(apps, f));
            case "updateRecommendAppCount": {
                Rec a = find(apps, "201", cid);
                if (a == null) {
                    return fail("应用不存在");
                }
                a.put("208", a.i("208") + 1);
                return ok();
            }
            case "sendToPhone":
                smsSent.add(p.get("sequenceNumber"));
                System.out.println("[ApiServer] 重发券号短信 " + p.get("sequenceNumber"));
                return ok();
            case "add_appUser":
                appUsers.add(p.get("appUser.phone"));
                return ok();
            default:
                break;
        }
        if (!LOGIN_APIS.contains(api)) {
            return null;
        }
        Rec u = s.user;
        if (u == null) {
            return fail("请先登录");
        }
        List<Rec> myCarts = where(carts, c -> c.get("142") == u);
        List<Rec> myFavorites = where(favorites, c -> c.get("102") == u);
        List<Rec> myOrders = where(orders, o -> o.get("23") == u);
        switch (api) {
            case "getUserInfo":
                return ok("user", view(u, f));
            case "getShoppingCartList":
                return ok("shoppingCarts", view(page(myCarts, p), f));
            case "getShoppingCartByIds":
                return ok("shoppingCarts", view(findAll(myCarts, "141", p.get("cids")), f));
            case "addShoppingCart": {
                Rec t = find(tickets, "1", cid);
                if (t == null) {
                    return fail("代金券不存在");
                }
                for (Rec c : myCarts) {
                    if (c.get("143") == t) {
                        c.put("146", c.i("146") + 1);
                        return ok();
                    }
                }
                carts.add(new Rec("141", nextId++, "142", u, "143", t, "144", now(), "145", UUID.randomUUID().toString(),
                        "146", 1));
                return ok();
            }
            case "deleteShoppingCart": {
                // cid 是购物车行的 id（ShoppingCarListView）
                Rec c = find(myCarts, "141", cid);
                if (c == null) {
                    return fail("购物车里没有这一项");
                }
                carts.remove(c);
                return ok();
            }
            case "getCashTicketFavoriteList":
                return ok("cashTicketFavorites", view(page(myFavorites, p), f));
            case "addCashTicketFavorite": {
                Rec t = find(tickets, "1", cid);
                if (t == null) {
                    return fail("代金券不存在");
                }
                for (Rec c : myFavorites) {
                    if (c.get("103") == t) {
                        return fail("已收藏");
                    }
                }
                favorites.add(new Rec("101", nextId++, "102", u, "103", t, "104", now()));
                t.put("14", t.i("14") + 1);
                return ok();
            }
            case "deleteCashTicketFavorite": {
                // cid 是收藏的 id（CashTicketFavoriteListView）
                Rec c = find(myFavorites, "101", cid);
                if (c == null) {
                    return fail("没有这条收藏");
                }
                favorites.remove(c);
                Rec t = (Rec) c.get("103");
                t.put("14", t.i("14") - 1);
                return ok();
            }
            case "buyNowOrderPay": {
                Rec t = find(tickets, "1", cid);
                Integer n = p.containsKey("count") ? toInt(p.get("count")) : Integer.valueOf(1);
                if (t == null) {
                    return fail("代金券不存在");
                }
                if (n == null || n < 1) {
                    return fail("购买数量不正确");
                }
                return ok("consumeOrder", view(order(u, Arrays.asList(t), Arrays.asList(n)), f));
            }
            case "orderPay": {
                // cids 是购物车行的 id，下单后这些行离开购物车
                List<Rec> rows = findAll(myCarts, "141", p.get("cids"));
                if (rows.isEmpty()) {
                    return fail("购物车里没有这些代金券");
                }
                carts.removeAll(rows);
                return ok("consumeOrder", view(order(u, rows.stream().map(c -> (Rec) c.get("143")).collect(Collectors.toList()),
                        rows.stream().map(c -> c.i("146")).collect(Collectors.toList())), f));
            }
            case "completePay": {
                List<Rec> l = where(myOrders, o -> o.get("22").equals(p.get("orderNumber")));
                if (l.isEmpty()) {
                    return fail("订单不存在");
                }
                Rec o = l.get(0);
                if (o.i("27") == UNPAY) {
                    o.put("27", BUY);
                    for (Rec c : (List<Rec>) o.get("24")) {
                        c.put("167", BUY);
                        Rec t = (Rec) c.get("163");
                        t.put("6", t.i("6") + 1);
                    }
                }
                return ok();
            }
            case "getConsumeOrderByType":
                return ok("consumeOrders", view(page(ofType(myOrders, p.get("recordType")), p), f));
            case "getConsumeOrderById": {
                Rec o = find(myOrders, "21", cid);
                return o == null ? fail("订单不存在") : ok("consumeOrder", view(o, f));
            }
            case "getConsumeOrderCountByType":
                return ok("consumeOrderCount", ofType(myOrders, p.get("recordType")).size());
            case "getConsumeOrderCashTicketCount": {
                int n = 0;
                for (Rec o : myOrders) {
                    n += where((List<Rec>) o.get("24"), c -> c.i("167") == BUY).size();
                }
                return ok("consumeOrderCashTicketCount", n);
            }
            default:
                return null;
        }
    }

    /** A new unpaid order with one order-coupon per coupon bought; total = sum(nowPrice * count). */
    private static Rec order(Rec u, List<Rec> ts, List<Integer> counts) {
        String number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq % 10000);
        Rec o = new Rec("21", nextId++, "22", number, "23", u);
        List<Rec> coupons = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < ts.size(); i++) {
            Rec t = ts.get(i);
            total = total.add(new BigDecimal((String) t.get("4")).multiply(BigDecimal.valueOf(counts.get(i))));
            for (int k = 0; k < counts.get(i); k++) {
                coupons.add(new Rec("161", nextId++, "162", number + String.format("%02d", coupons.size() + 1), "163", t,
                        "164", o, "165", now(), "167", UNPAY));
            }
        }
        o.put("24", coupons);
        o.put("25", now());
        o.put("27", UNPAY);
        o.put("28", total.setScale(2).toPlainString());
        orders.add(0, o);
        return o;
    }

    // ---- 小工具 ----

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg", 1);
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> fail(String why) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg", 0);
        m.put("content", why);
        return m;
    }

    /** Keeps only the requested codes, nested records included; a record already being written is left out. */
    private static Object view(Object v, Set<String> f) {
        return view(v, f, new HashSet<>());
    }

    private static Object view(Object v, Set<String> f, Set<Rec> open) {
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) v) {
                l.add(view(o, f, open));
            }
            return l;
        }
        if (!(v instanceof Rec)) {
            return v;
        }
        Rec r = (Rec) v;
        Map<String, Object> o = new LinkedHashMap<>();
        open.add(r);
        for (Map.Entry<String, Object> e : r.entrySet()) {
            if (f.contains(e.getKey()) && e.getValue() != null && !open.contains(e.getValue())) {
                o.put(e.getKey(), view(e.getValue(), f, open));
            }
        }
        open.remove(r);
        return o;
    }

    private static void json(StringBuilder b, Object v) {
        if (v instanceof Map) {
            String sep = "";
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                json(b, e.getKey().toString());
                b.append(':');
                json(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof List) {
            String sep = "";
            b.append('[');
            for (Object o : (List<?>) v) {
                b.append(sep);
                json(b, o);
                sep = ",";
            }
            b.append(']');
        } else if (v instanceof String) {
            b.append('"');
            for (char ch : ((String) v).toCharArray()) {
                if (ch == '"' || ch == '\\') {
                    b.append('\\').append(ch);
                } else if (ch < 0x20) {
                    b.append(String.format("\\u%04x", (int) ch));
                } else {
                    b.append(ch);
                }
            }
            b.append('"');
        } else {
            b.append(v); // 数字、布尔
        }
    }

    private static List<Rec> where(List<Rec> l, Predicate<Rec> p) {
        return l.stream().filter(p).collect(Collectors.toList());
    }

    private static List<Rec> page(List<Rec> l, Map<String, String> p) {
        Integer offset = toInt(p.get("pager.offset")), size = toInt(p.get("pager.size"));
        int from = Math.min(offset == null ? 0 : Math.max(offset, 0), l.size());
        int to = size == null ? l.size() : Math.min(l.size(), from + Math.max(size, 0));
        return new ArrayList<>(l.subList(from, to));
    }

    private static List<Rec> ofType(List<Rec> l, String recordType) {
        Integer t = toInt(recordType);
        return t == null ? l : where(l, o -> t.equals(o.get("27")));
    }

    private static Object id(Rec r, String code) {
        return r == null ? null : r.get(code);
    }

    private static Rec find(List<Rec> l, String code, String id) {
        Integer n = toInt(id);
        for (Rec r : l) {
            if (n != null && n.equals(r.get(code))) {
                return r;
            }
        }
        return null;
    }

    private static List<Rec> findAll(List<Rec> l, String code, String ids) {
        List<Rec> found = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            Rec r = find(l, code, id);
            if (r != null && !found.contains(r)) {
                found.add(r);
            }
        }
        return found;
    }

    private static Rec byPhone(String phone) {
        for (Rec u : users) {
            if (u.get("43").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static Integer toInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Integer num(String s) {
        return Integer.valueOf(s.trim());
    }

    private static String money(String s) {
        return new BigDecimal(s.trim()).setScale(2).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static void sendFile(HttpExchange ex, Path file, String type) throws IOException {
        if (Files.isRegularFile(file)) {
            send(ex, 200, type, Files.readAllBytes(file));
        } else {
            send(ex, 404, "text/plain;charset=UTF-8", "not found");
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }
}
