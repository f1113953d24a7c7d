/*
 * Stand-in for the shop's server (www.shop-api.example, www.shop.example, www.mall-api.example), which
 * cannot be reached here. Test sources only. HTTP on :80 and HTTPS on :443 of the address
 * www.shop-api.example resolves to (the test JVM's hosts file); the HTTPS key store is the one keytool makes
 * at build time (system property server.keystore, password changeit). It answers the endpoints the app
 * calls under /shopapi/index.php/ and the pages 我的视频 / 我的报名 from state kept in memory, seeded from
 * shop-data.json beside it; /images/... are generated PNGs, /uploads/... the files uploaded to it.
 * poverty/DonateMoney and poverty/DonatePay answer over HTTPS only (403 over HTTP).
 */
package com.mall.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {
    private static final String TAG = "ShopServer";
    static final String HOST = "www.shop-api.example";
    static final String BASE = "http://" + HOST;
    private static final String API = "/shopapi/index.php/";
    private static final String MOBILE = "1[3-9]\\d{9}";
    private static final String SECRET = "shop-stand-in-secret";
    private static final int PAGE_SIZE = 10;
    /** Set once the server listens: Robolectric loads this class again in each sandbox of the JVM. */
    private static final String STARTED = "shop.server.started";
    private static ShopServer instance;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    /** false: another class loader of this JVM runs the server; verifyCode/createAccount ask it. */
    private final boolean local;
    private Seed seed;
    private final Map<String, Account> accounts = new HashMap<>(); // by mobile
    private final Map<String, Account> keys = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(); // mobile -> last verification code
    private final Map<String, Donation> pending = new HashMap<>(); // donations made here, by paysn (unpaid)
    private final List<Video> videos = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>(); // by path
    private int serial;

    private ShopServer(boolean local) {
        this.local = local;
        if (!local) return;
        InputStream in = ShopServer.class.getResourceAsStream("/shop-data.json");
        if (in == null) throw new IllegalStateException("shop-data.json is not on the class path");
        seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
    }

    /** Starts the server once per JVM (idempotent) and returns it. */
    public static ShopServer start() {
        synchronized (System.getProperties()) { // one lock for all class loaders of the JVM
            if (instance == null) {
                boolean running = System.getProperty(STARTED) != null;
                ShopServer server = new ShopServer(!running);
                if (!running) {
                    server.listen();
                    System.setProperty(STARTED, "true");
                }
                instance = server;
            }
            return instance;
        }
    }

    /** The last verification code sent to this mobile (no SMS here), or null. */
    public String verifyCode(String mobile) {
        if (!local) return remote("verifyCode", mobile, null);
        synchronized (this) {
            return codes.get(mobile);
        }
    }

    /** Makes an account directly and returns its key (the same key again for the same mobile and password). */
    public String createAccount(String mobile, String passwd) {
        if (!local) return remote("createAccount", mobile, passwd);
        synchronized (this) {
            Account a = accounts.get(mobile);
            if (a == null) return register(mobile, passwd).key;
            if (a.passwd.equals(passwd)) return a.key;
            throw new IllegalArgumentException(mobile + " is registered with another password");
        }
    }

    private void listen() {
        try {
            InetAddress address = InetAddress.getByName(HOST);
            HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", this::handle);
                server.start();
            }
            System.out.println(TAG + ": listening on " + address.getHostAddress() + " :80 and :443");
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("the shop server stand-in did not start", e);
        }
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        String path = System.getProperty("server.keystore");
        if (path == null) throw new IllegalStateException("system property server.keystore is not set (see pom.xml)");
        char[] password = "changeit".toCharArray();
        // SunJSSE by name: Robolectric may put Conscrypt first among the providers.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(KeyStore.getInstance(new File(path), password), password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        // SunJSSE builds its table of named groups once per JVM, on its first engine, from the first
        // provider of EC parameters; Conscrypt cannot describe the binary curves, and the table's
        // failure resets every handshake. Build it with Conscrypt set aside.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) Security.removeProvider(conscrypt.getName());
        try {
            context.createSSLEngine();
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
        }
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            // a donation and its payment are taken over TLS only
            reply = !(exchange instanceof HttpsExchange) && exchange.getRequestURI().getPath().contains("poverty/Donate")
                    ? new Reply(403, "text/plain", "HTTPS only") : answer(new Req(exchange));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        System.out.println(TAG + ": " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) exchange.getResponseBody().write(reply.body);
        exchange.close();
    }

    private synchronized Reply answer(Req r) throws IOException {
        String path = r.path;
        if (path.startsWith("/images/")) return image(path);
        if (path.startsWith("/uploads/")) {
            byte[] file = uploads.get(path);
            String type = URLConnection.guessContentTypeFromName(path);
            return file == null ? notFound() : new Reply(200, type == null ? "application/octet-stream" : type, file);
        }
        switch (path.startsWith(API) ? path.substring(API.length()) : path) {
            case "user/getVerifyCode": return json(getVerifyCode(r));
            case "user/registerNew": return json(registerNew(r));
            case "poverty/GetBroadcast": return json(broadcast(r));
            case "poverty/GetListBanner": return json(banners());
            case "poverty/GetList": return json(projectList(r));
            case "poverty/GetProjectDetails": return json(projectDetails(r));
            case "poverty/GetCashFlow": return json(cashFlow(r));
            case "poverty/DonateMoney": return json(donateMoney(r));
            case "poverty/DonatePay": return donatePay(r);
            case "video/getCatList": return json(result("1", "获取成功", "data", seed.video_categories));
            case "video/addVideo": return json(addVideo(r));
            case "welcome/uploadVideoImg": return json(uploadVideoImg(r));
            case "welcome/uploadVideo": return json(uploadVideo(r));
            case "welcome/upload": return json(upload(r));
            case "goods/getComment": return json(comments(r));
            case "goods/getGoodsInfo": return json(goodsInfo(r));
            case "order/pay": return json(pay(r, seed.orders, r.p("order_sn")));
            case "chunwan/pay": return json(pay(r, seed.enrollments, r.p("paysn")));
            case "video_list/my": return html("我的视频", myVideos(r));
            case "chunwan/my_register": return html("我的报名", myEnrollments());
            case "/stub/verifyCode": // for the class loaders that do not run the server
                String code = codes.get(r.p("mobile"));
                return code == null ? notFound() : new Reply(200, "text/plain", code);
            case "/stub/createAccount": return new Reply(200, "text/plain", createAccount(r.p("mobile"), r.p("passwd")));
            default: return notFound();
        }
    }

    // ---- user ----

    private Map<String, Object> getVerifyCode(Req r) {
        String mobile = r.p("mobile");
        if (!mobile.matches(MOBILE)) return result("0", "请输入正确的手机号");
        if (accounts.containsKey(mobile)) return result("0", "该手机号已注册");
        // No SMS is sent. The code is only kept in memory for verifyCode to hand back, and a new
        // request replaces the last code kept for that mobile.
        codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return result("1", "验证码已发送");
    }

    private Map<String, Object> registerNew(Req r) {
        String mobile = r.p("mobile"), passwd = r.p("passwd"), code = r.p("verify_code");
        String why = !mobile.matches(MOBILE) ? "请输入正确的手机号"
                : accounts.containsKey(mobile) ? "该手机号已注册"
                : code.isEmpty() || !code.equals(codes.get(mobile)) ? "验证码错误"
                : passwd.length() < 6 ? "密码不能少于6位" : null;
        if (why != null) return result("0", why, "data", "");
        codes.remove(mobile);
        return result("1", "注册成功", "data", register(mobile, passwd).key);
    }

    private Account register(String mobile, String passwd) {
        Account a = new Account();
        a.mobile = mobile;
        a.passwd = passwd;
        a.key = hex(16);
        a.balance = new BigDecimal(seed.start_balance);
        accounts.put(mobile, a);
        keys.put(a.key, a);
        return a;
    }

    // ---- donations ----

    private Map<String, Object> broadcast(Req r) {
        String type = r.p("type");
        List<String> lines = new ArrayList<>();
        for (Donation d : sorted(seed.donations)) {
            Project p = project(d.project_id);
            if (lines.size() < PAGE_SIZE && (type.isEmpty() || type.equals(p.type + ""))) {
                lines.add(d.truename.charAt(0) + "** 为「" + p.title + "」捐助了" + d.money + "元");
            }
        }
        return ret(200, "获取成功", inner(lines.isEmpty() ? 0 : 1, lines));
    }

    private Map<String, Object> banners() {
        List<Object> rows = seed.banners.stream()
                .map(b -> map("images", url(b.image), "app_product_id", b.project_id)).collect(Collectors.toList());
        return ret(200, "获取成功", inner(1, rows));
    }

    private Map<String, Object> projectList(Req r) {
        List<Project> of = seed.projects.stream().filter(p -> r.p("type").equals(p.type + "")).collect(Collectors.toList());
        List<Object> rows = page(of, r).stream().map(p -> map("id", p.id, "img", url(image(p, "")), "title", p.title,
                "description", p.description, "raise_money_person", donations(p).size() + "")).collect(Collectors.toList());
        return rows.isEmpty() ? ret(200, "没有更多了", inner(0, rows)) : ret(200, "获取成功", inner(1, rows));
    }

    private Map<String, Object> projectDetails(Req r) {
        Project p = project(r.p("project_id"));
        if (p == null) return ret(404, "项目不存在", null);
        List<Donation> ds = donations(p);
        BigDecimal raised = ds.stream().map(d -> new BigDecimal(d.money)).reduce(BigDecimal.ZERO, BigDecimal::add);
        List<Object> pics = Arrays.asList(map("pic", url(image(p, "-1"))), map("pic", url(image(p, "-2"))));
        Map<String, Object> data = map("title", p.title, "raise_money", p.raise_money,
                "raised_money", raised.setScale(2).toPlainString(), "raise_money_person", ds.size() + "",
                "content", p.content, "receive_company", p.receive_company, "company", p.company,
                "banner", gson.toJson(pics), "type", p.type);
        return ret(200, "获取成功", map("code", 1, "data", data, "cash_flow", flows(ds.subList(0, Math.min(PAGE_SIZE, ds.size())))));
    }

    private Map<String, Object> cashFlow(Req r) {
        Project p = project(r.p("project_id"));
        if (p == null) return ret(404, "项目不存在", null);
        List<Object> rows = flows(page(donations(p), r));
        return rows.isEmpty() ? ret(200, "没有更多了", inner(0, rows)) : ret(200, "获取成功", inner(1, rows));
    }

    private static List<Object> flows(List<Donation> ds) {
        return ds.stream().map(d -> map("truename", d.truename, "donation_money", d.money, "createtime", d.time + ""))
                .collect(Collectors.toList());
    }

    private Map<String, Object> donateMoney(Req r) {
        Account a = keys.get(r.p("key"));
        if (a == null) return ret(200, "请先登录", map("code", -220, "msg", "请先登录"));
        Project p = project(r.p("project_id"));
        BigDecimal money = money(r.p("money"));
        String why = p == null ? "项目不存在" : p.type == 3 ? "项目已结束" : money == null ? "请输入正确的金额" : null;
        if (why != null) return ret(200, why, map("code", 0, "msg", why));
        Donation d = new Donation();
        d.project_id = p.id;
        d.truename = a.mobile;
        d.money = money.toPlainString();
        d.message = r.p("message");
        d.time = System.currentTimeMillis() / 1000;
        d.paysn = String.format("DN%d%04d", d.time, ++serial);
        // The donation stays in pending because no payment notification ever reaches this server.
        // So GetBroadcast, GetProjectDetails and GetCashFlow only ever list the donations seeded
        // from shop-data.json.
        pending.put(d.paysn, d);
        return ret(200, "提交成功", map("code", 1, "msg", "提交成功", "data", map("paysn", d.paysn)));
    }

    private Reply donatePay(Req r) {
        Donation d = pending.get(r.p("paysn"));
        if (d == null) return new Reply(404, "text/plain", "订单不存在");
        BigDecimal money = new BigDecimal(d.money);
        switch (r.p("paymode")) {
            case "alipay": return new Reply(200, "text/plain", alipay(d.paysn, money, "公益捐款"));
            case "wechat": return json(wechat(d.paysn, money));
            default: return new Reply(400, "text/plain", "不支持的支付方式");
        }
    }

    // ---- videos and uploads ----

    private Map<String, Object> addVideo(Req r) {
        if (!signed(r, "publishVideo", "publishVideo")) return result("0", "签名错误");
        Account a = keys.get(r.p("key"));
        if (a == null) return result("-220", "请先登录");
        Category cat = seed.video_categories.stream().filter(c -> c.id.equals(r.p("cat"))).findFirst().orElse(null);
        String why = r.p("title").isEmpty() ? "标题不能为空" : cat == null ? "请选择分类"
                : r.p("video_images").isEmpty() || r.p("video_url").isEmpty() ? "请上传图片和视频" : null;
        if (why != null) return result("0", why);
        Video v = new Video();
        v.mobile = a.mobile;
        v.title = r.p("title");
        v.cat = cat.name;
        v.images = r.p("video_images");
        v.url = r.p("video_url");
        videos.add(0, v);
        return result("1", "发布成功");
    }

    private Map<String, Object> uploadVideoImg(Req r) {
        Part f = r.parts.get("imgfile");
        if (f == null || f.bytes.length == 0) return result("0", "请选择图片");
        return result("1", "上传成功", "imgurl", store(f.filename, f.bytes));
    }

    private Map<String, Object> uploadVideo(Req r) {
        List<String> urls = unzip(r.parts.get("video_file"));
        return urls.isEmpty() ? result("0", "视频文件无效") : result("1", "上传成功", "video_url", urls.get(0));
    }

    private Map<String, Object> upload(Req r) {
        List<String> urls = unzip(r.parts.get("imgfile"));
        return result(urls.isEmpty() ? "0" : "1", urls.isEmpty() ? "文件无效" : "上传成功", "imgurl", urls);
    }

    private List<String> unzip(Part part) {
        List<String> urls = new ArrayList<>();
        if (part == null) return urls;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(part.bytes))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.isDirectory()) urls.add(store(new File(e.getName()).getName(), in.readAllBytes()));
            }
        } catch (IOException e) {
            urls.clear();
        }
        return urls;
    }

    private String store(String name, byte[] bytes) {
        String path = "/uploads/" + (++serial) + "-" + (name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        uploads.put(path, bytes);
        return BASE + path;
    }

    // ---- goods ----

    private Map<String, Object> comments(Req r) {
        if (!signed(r, "comment", "commentInfo")) return result("0", "签名错误");
        Goods g = goods(r.p("goods_id"));
        int type = number(r.p("type"), 0);
        if (g == null || type < 1 || type > 4) return result("0", g == null ? "商品不存在" : "评论类型错误");
        List<Comment> all = new ArrayList<>(g.comments);
        all.sort(Comparator.comparingLong((Comment c) -> c.time).reversed());
        List<Object> rows = page(all.stream().filter(c -> type == 1 || c.kind == type).collect(Collectors.toList()), r)
                .stream().map(c -> map("user_name", c.user_name, "add_time", c.time + "", "headimg", url(c.headimg),
                        "content", c.content, "imgurl", c.images == null ? "" : gson.toJson(map("imgurl",
                                c.images.stream().map(ShopServer::url).collect(Collectors.toList())))))
                .collect(Collectors.toList());
        Map<String, Object> count = map("type1", all.size());
        for (int kind = 2; kind <= 4; kind++) {
            int k = kind;
            count.put("type" + kind, all.stream().filter(c -> c.kind == k).count());
        }
        return result("1", rows.isEmpty() ? "没有更多了" : "获取成功", "data", map("data", rows, "count", count));
    }

    private Map<String, Object> goodsInfo(Req r) {
        Goods g = goods(r.p("goods_id"));
        if (g == null) return result("0", "商品不存在");
        return result("1", "获取成功", "data", map("goods_desc", g.desc.replace("src=\"/", "src=\"" + BASE + "/"), "params", g.params));
    }

    // ---- payment ----

    private Map<String, Object> pay(Req r, List<Bill> bills, String sn) {
        Account a = keys.get(r.p("key"));
        if (a == null) return result("-220", "请先登录", "data", "");
        Bill b = bills.stream().filter(x -> sn.equals(x.order_sn) || sn.equals(x.paysn)).findFirst().orElse(null);
        if (b == null || b.paid) return result("0", b == null ? "订单不存在" : "订单已支付", "data", "");
        BigDecimal money = new BigDecimal(b.money);
        switch (r.p("type")) {
            case "1":
                if (a.balance.compareTo(money) < 0) return result("0", "余额不足", "data", "");
                a.balance = a.balance.subtract(money);
                b.paid = true;
                return result("1", "支付成功", "data", a.balance.toPlainString());
            // Types 4 and 5 only build the order for the Alipay or WeChat app, and nothing later
            // sets b.paid. Only paying from the balance (type 1) marks a bill paid here.
            case "4": return result("1", "获取成功", "data", alipay(sn, money, b.name));
            case "5": return result("1", "获取成功", "data", gson.toJson(wechat(sn, money)));
            default: return result("0", "不支持的支付方式", "data", "");
        }
    }

    /** The Alipay app order string: url-encoded fields, then sign = md5(fields + secret). */
    private String alipay(String sn, BigDecimal money, String subject) {
        String biz = gson.toJson(map("out_trade_no", sn, "total_amount", money.setScale(2).toPlainString(), "subject", subject));
        // Alipay's gateway takes timestamp as "yyyy-MM-dd HH:mm:ss" and signs alipay.trade.app.pay
        // with RSA or RSA2 keys. This string instead has epoch seconds, a fixed app_id and an MD5
        // sign over the fields plus SECRET. The PayTask stub never checks it and only echoes it
        // back in result on status 9000.
        String fields = "app_id=2016000000000000&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&sign_type=MD5&timestamp=" + System.currentTimeMillis() / 1000 + "&version=1.0";
        return fields + "&sign=" + md5(fields + SECRET);
    }

    /** The WeChat pay request: sign = MD5 of the sorted fields and the secret, upper case. */
    private Map<String, Object> wechat(String sn, BigDecimal money) {
        // WeChat issues the prepay id from its own ordering API. Here it is the first 24 hex
        // digits of md5(sn + amount), so the same order and amount always give the same id. appid
        // and partnerid are fixed values that the WXAPIFactory stub never checks.
        Map<String, Object> m = new TreeMap<>(map("appid", "wx0000000000000000", "partnerid", "1900000109",
                "prepayid", "wx" + md5(sn + money.toPlainString()).substring(0, 24), "package", "Sign=WXPay",
                "noncestr", hex(8), "timestamp", System.currentTimeMillis() / 1000 + ""));
        String fields = m.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        m.put("sign", md5(fields + "&key=" + SECRET).toUpperCase());
        return m;
    }

    // ---- pages for the WebView (the app's objects: app.publishVideo(), android.pay(paysn, needPay)) ----

    private String myVideos(Req r) {
        String key = r.p("key").isEmpty() ? r.cookieKey : r.p("key");
        Account a = keys.get(key); // no key: everyone's videos
        StringBuilder b = new StringBuilder("<button id=\"publish\" onclick=\"app.publishVideo()\">发布视频</button>\n");
        if (!key.isEmpty() && a == null) return b.append("<p>请先登录</p>").toString();
        int n = 0;
        for (Video v : videos) {
            if (a != null && !v.mobile.equals(a.mobile)) continue;
            n++;
            b.append("<div class=\"video\"><h3>").append(esc(v.title)).append("</h3><p>").append(esc(v.cat))
                    .append("</p><video controls width=\"100%\" poster=\"").append(esc(v.images)).append("\" src=\"")
                    .append(esc(v.url)).append("\"></video></div>\n");
        }
        return b.append(n == 0 ? "<p>还没有视频</p>" : "<p>共 " + n + " 个视频</p>").toString();
    }

    private String myEnrollments() {
        StringBuilder b = new StringBuilder();
        for (Bill e : seed.enrollments) {
            b.append("<div class=\"enroll\"><h3>").append(esc(e.name)).append("</h3><p>报名费 ").append(e.money).append(" 元</p>")
                    .append(e.paid ? "<p>已支付</p>" : "<button onclick=\"android.pay('" + esc(e.paysn) + "','" + e.money + "')\">去支付</button>")
                    .append("</div>\n");
        }
        return b.toString();
    }

    private static Reply html(String title, String body) {
        return new Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>\n<body>\n<h2>"
                + title + "</h2>\n" + body + "</body></html>\n");
    }

    // ---- images ----

    private static Reply image(String path) throws IOException {
        if (!path.endsWith(".png")) return notFound();
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int fill = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        int frame = new Color(fill).darker().getRGB();
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                img.setRGB(x, y, x < 8 || y < 8 || x >= 152 || y >= 112 ? frame : fill);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---- helpers ----

    private Project project(String id) {
        return seed.projects.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    private Goods goods(String id) {
        return seed.goods.stream().filter(g -> g.id.equals(id)).findFirst().orElse(null);
    }

    /** The paid donations of a project, newest first. */
    private List<Donation> donations(Project p) {
        return sorted(seed.donations).stream().filter(d -> d.project_id.equals(p.id)).collect(Collectors.toList());
    }

    private static List<Donation> sorted(List<Donation> ds) {
        List<Donation> list = new ArrayList<>(ds);
        list.sort(Comparator.comparingLong((Donation d) -> d.time).reversed());
        return list;
    }

    private static String image(Project p, String suffix) {
        return "/images/project-" + p.id + suffix + ".png";
    }

    /** Page `page` (from 1, default 1) of 10; empty past the end or for a bad page. */
    private static <T> List<T> page(List<T> all, Req r) {
        int page = number(r.p("page"), r.p("page").isEmpty() ? 1 : 0);
        int from = (page - 1) * PAGE_SIZE;
        return page < 1 || from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A positive amount with at most two decimals, or null. */
    private static BigDecimal money(String s) {
        try {
            BigDecimal m = new BigDecimal(s);
            return m.signum() > 0 && m.scale() <= 2 ? m.setScale(2) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** sign = md5(a + b + time) in hex, as BasePresenter.getDefaultMD5ParamsB(a, b) makes it. */
    private static boolean signed(Req r, String a, String b) {
        return r.p("time").matches("\\d+") && md5(a + b + r.p("time")).equalsIgnoreCase(r.p("sign"));
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) hex.append(String.format("%02x", x));
        return hex.toString();
    }

    private static String url(String path) {
        return path == null ? "" : path.startsWith("/") ? BASE + path : path;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** {code, msg, more...}: the shape of the user, video, goods and pay endpoints. */
    private static Map<String, Object> result(String code, String msg, Object... more) {
        Map<String, Object> m = map("code", code, "msg", msg);
        m.putAll(map(more));
        return m;
    }

    /** {ret, msg, data}: the shape of the donation endpoints. */
    private static Map<String, Object> ret(int ret, String msg, Object data) {
        return map("ret", ret, "msg", msg, "data", data);
    }

    private static Map<String, Object> inner(int code, Object data) {
        return map("code", code, "data", data);
    }

    private Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(o));
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain", "not found");
    }

    /** Asks the server run by another class loader of this JVM. */
    private static String remote(String op, String mobile, String passwd) {
        try {
            String query = "mobile=" + enc(mobile) + (passwd == null ? "" : "&passwd=" + enc(passwd));
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/stub/" + op + "?" + query).openConnection();
            if (c.getResponseCode() == 404) return null;
            if (c.getResponseCode() != 200) throw new IllegalStateException(op + ": HTTP " + c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- request, reply, state ----

    private static class Req {
        final String path;
        final Map<String, String> params = new HashMap<>(); // query and url-encoded form
        final Map<String, Part> parts = new HashMap<>(); // multipart form
        String cookieKey = "";

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                form(new String(body, StandardCharsets.UTF_8));
            }
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            Matcher m = Pattern.compile("(?:^|;)\\s*key=([^;]*)").matcher(cookie == null ? "" : cookie);
            if (m.find()) cookieKey = m.group(1);
        }

        /** A parameter, trimmed; "" when absent. */
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        private void form(String s) {
            if (s == null) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty() || eq == 0) continue;
                String name = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] dash = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
            for (int at = find(body, dash, 0), next; at >= 0; at = next) {
                int start = at + dash.length;
                next = find(body, dash, start);
                int head = find(body, blank, start);
                if (next < 0 || head < 0 || head > next) break;
                String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
                Matcher n = name.matcher(headers), f = file.matcher(headers);
                if (!n.find()) continue;
                byte[] content = Arrays.copyOfRange(body, head + blank.length, Math.max(head + blank.length, next - 2));
                if (f.find()) parts.put(n.group(1), new Part(f.group(1), content));
                else params.put(n.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }

        private static int find(byte[] data, byte[] what, int from) {
            outer:
            for (int i = from; i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    private static class Part {
        final String filename;
        final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static class Account {
        String mobile, passwd, key;
        BigDecimal balance;
    }

    private static class Video {
        String mobile, title, cat, images, url;
    }

    /** shop-data.json */
    private static class Seed {
        String start_balance;
        List<Project> projects;
        List<Donation> donations;
        List<Banner> banners;
        List<Category> video_categories;
        List<Goods> goods;
        List<Bill> orders, enrollments;
    }

    private static class Project {
        String id, title, description, content, receive_company, company, raise_money;
        int type;
    }

    private static class Donation {
        String project_id, truename, money, message, paysn;
        long time;
    }

    private static class Banner {
        String image, project_id;
    }

    private static class Category {
        String id, name;
    }

    private static class Goods {
        String id, name, desc;
        List<Map<String, String>> params;
        List<Comment> comments;
    }

    private static class Comment {
        String user_name, headimg, content;
        int kind;
        long time;
        List<String> images;
    }

    /** An unpaid order (order_sn) or enrollment (paysn). */
    private static class Bill {
        String order_sn, paysn, money, name;
        boolean paid;
    }
}
