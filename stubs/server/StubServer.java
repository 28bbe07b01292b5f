// Stands in for the app's unavailable backend (its /gateway page is a plain stand-in for the payment/escrow gateway).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * In-memory backend: state from stubs/server/seed.json, every reply computed
 * from the state and the request. Failures answer HTTP 400, which the app routes to onError.
 * Plain sockets, not com.sun.net.httpserver: that one reads "//imgurl.html?.." as a URI with authority
 * "imgurl.html" and an empty path, and answers 404 before any handler sees it.
 */
public class StubServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final int PAGE_SIZE = 10;
    private static final double FREE_OUT = 50000, OUT_FEE_RATE = 0.005;
    private static final long OUT_WINDOW = 72 * 3600;

    private final ServerSocket socket;
    private JsonObject db;
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
    private final SecureRandom random = new SecureRandom();

    /** A reply with an HTTP error status. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private StubServer(int port) throws IOException {
        reset();
        // Listens on the loopback address only, so just processes on the same machine reach it;
        // port 0 takes any free port, which baseUrl() then reports.
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket c = socket.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                serve(c);
                            }
                        });
                    } catch (IOException e) {
                        // this connection failed; keep accepting
                    }
                }
            }
        });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        t.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
        Thread.currentThread().join();
    }

    /** Loads the seed state again, dropping every change and code. */
    public synchronized void reset() throws IOException {
        // All state lives in this JsonObject and is read from the seed file on each reset; nothing
        // is written back, so every change ends with the process, unlike a backend that stores its
        // accounts.
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), UTF8))
                .getAsJsonObject();
        codes.clear();
        avatars.clear();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    /** The code last sent to this phone, or null. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    /** A copy of the whole state (users, borrows, tenders, coupons, notices, messages, logs, recharges, ...). */
    public synchronized JsonObject state() {
        return db.deepCopy();
    }

    // ---------------------------------------------------------------- transport

    /** One request per connection: request line, headers, a Content-Length body, then the reply. */
    private void serve(Socket c) {
        // HTTP/1.1 requires servers to accept chunked request bodies, but here a body without
        // Content-Length is read as empty, and each reply closes the connection instead of keeping
        // it alive.
        try (Socket closed = c) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            String raw = line(in).split(" ")[1];
            Map<String, String> h = new HashMap<String, String>();
            for (String l = line(in); !l.isEmpty(); l = line(in)) {
                h.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(Locale.US), l.substring(l.indexOf(':') + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(LATIN1));
            }
            byte[] body = new byte[h.containsKey("content-length") ? Integer.parseInt(h.get("content-length")) : 0];
            new DataInputStream(in).readFully(body);
            int q = raw.indexOf('?');
            String path = (q < 0 ? raw : raw.substring(0, q)).replaceAll("/+", "/").substring(1);
            Map<String, String> p = new HashMap<String, String>();
            Map<String, byte[]> files = new HashMap<String, byte[]>();
            formInto(q < 0 ? "" : raw.substring(q + 1), p);
            String type = h.get("content-type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipartInto(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, files);
            } else {
                formInto(new String(body, UTF8), p);
            }
            try {
                synchronized (this) {
                    route(out, path, p, files);
                }
            } catch (Fail f) {
                send(out, 400, "application/json;charset=UTF-8", ("{\"results\":{\"status\":\"0\",\"errormsg\":\""
                        + f.getMessage() + "\"}}").getBytes(UTF8));
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(out, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no HTTP
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int ch; (ch = in.read()) != '\n'; b.write(ch)) {
            if (ch < 0) {
                throw new IOException("end of stream");
            }
        }
        return new String(b.toByteArray(), LATIN1).replace("\r", "");
    }

    /** First value wins (user_id may come twice). */
    private static void formInto(String s, Map<String, String> p) throws IOException {
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.length() > 0 && !p.containsKey(key(pair, eq))) {
                p.put(key(pair, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String key(String pair, int eq) throws IOException {
        return URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
    }

    private static void multipartInto(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        for (String part : new String(body, LATIN1).split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (part.substring(0, split).contains("filename=")) {
                files.put(key, value.getBytes(LATIN1));
            } else {
                p.put(key, new String(value.getBytes(LATIN1), UTF8));
            }
        }
    }

    private static void send(OutputStream out, int code, String type, byte[] bytes) throws IOException {
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(LATIN1));
        out.write(bytes);
        out.flush();
    }

    private static void json(OutputStream ex, JsonObject results) throws IOException {
        JsonObject o = new JsonObject();
        o.add("results", results);
        send(ex, 200, "application/json;charset=UTF-8", o.toString().getBytes(UTF8));
    }

    // ---------------------------------------------------------------- endpoints

    private void route(OutputStream ex, String path, Map<String, String> p, Map<String, byte[]> files)
            throws IOException {
        JsonObject u;
        switch (path) {
            case "app/user/login.html": {
                JsonArray list = new JsonArray();
                for (JsonObject x : rows("users")) {
                    if ((s(x, "phone").equals(p.get("username")) || s(x, "username").equals(p.get("username")))
                            && s(x, "password").equals(p.get("password"))) {
                        list.add(o("user_id", s(x, "user_id"), "username", s(x, "username"), "phone", s(x, "phone"),
                                "appstatus", s(x, "appstatus"), "ts_account_no", s(x, "ts_account_no")));
                    }
                }
                json(ex, o("status", list.size() == 1 ? "1" : list.size() > 1 ? "0" : "2", "userlist", list));
                return;
            }
            case "api/user/mobiles.html":
                if (!byPhone(p.get("phone")).isEmpty()) {
                    throw new Fail("该手机号已注册");
                }
                json(ex, sendCode(p.get("phone")));
                return;
            case "app/user/getpasswdmobiles.html":
                if (byPhone(p.get("phone")).isEmpty()) {
                    throw new Fail("该手机号未注册");
                }
                json(ex, sendCode(p.get("phone")));
                return;
            case "api/user/thirdphone.html":
                if (byPhone(p.get("phone")).isEmpty()) {
                    throw new Fail("该手机号未注册");
                }
                checkCode(p.get("phone"), p.get("code"));
                json(ex, o("status", "1"));
                return;
            case "app/user/register.html": {
                String phone = p.get("phone");
                checkCode(phone, p.get("code_number"));
                if (!byPhone(phone).isEmpty() || empty(p.get("password"))) {
                    throw new Fail("该手机号已注册");
                }
                String inviter = byPhone(p.get("Invite_phone")).isEmpty() ? "" : p.get("Invite_phone");
                db.getAsJsonArray("users").add(o("user_id", String.valueOf(next()), "username", phone, "phone", phone,
                        "password", p.get("password"), "appstatus", "", "realname", "", "card_id", "",
                        "ts_account_no", "", "email", "", "email_status", "0", "inviter", inviter, "addtime", now(),
                        "use_money", 0, "no_use_money", 0, "current_money", 0, "current_income_total", 0,
                        "current_income_yesterday", 0));
                codes.remove(phone);
                json(ex, o("status", "1"));
                return;
            }
            case "app/user/updategetpwd.html": {
                checkCode(p.get("phone"), p.get("code"));
                if (empty(p.get("password")) || byPhone(p.get("phone")).isEmpty()) {
                    throw new Fail("密码不能为空");
                }
                for (JsonObject x : byPhone(p.get("phone"))) {
                    x.addProperty("password", p.get("password"));
                }
                codes.remove(p.get("phone"));
                json(ex, o("status", "1"));
                return;
            }
            case "app/user/userpwd.html":
                u = user(p);
                if (!s(u, "password").equals(p.get("oldpassword")) || empty(p.get("newpassword"))) {
                    throw new Fail("原密码错误");
                }
                u.addProperty("password", p.get("newpassword"));
                json(ex, o("status", "1"));
                return;
            case "app/user/upgradeVersion.html": {
                JsonObject up = db.getAsJsonObject("update");
                json(ex, o("version_code", s(up, "version_code"), "version_desc", s(up, "version_desc"),
                        "version_name", s(up, "version_name"), "version_path", baseUrl() + "data/app/" + s(up, "version_name")));
                return;
            }
            case "app/user/index.html": {
                double total = 0, best = 0;
                for (JsonObject t : rows("tenders")) {
                    total += d(t, "tender_account");
                }
                for (JsonObject b : rows("borrows")) {
                    best = Math.max(best, d(b, "apr"));
                }
                JsonArray pics = new JsonArray();
                for (JsonElement b : db.getAsJsonArray("banners")) {
                    pics.add(o("pic", baseUrl() + "data/banner/" + b.getAsString() + ".png"));
                }
                JsonArray latest = new JsonArray();
                latest.add(notices().get(0));
                json(ex, o("current_apr", money(d(db, "current_apr")), "yibaobao_apr", money(best),
                        "registerCount", String.valueOf(db.getAsJsonArray("users").size()),
                        "totalTenderAccount", money(total), "cooperativePartnerPic", pics, "yjy_mtgg_fwgg", latest));
                return;
            }
            case "app/user/indexggmore.html":
                json(ex, page(notices(), p, p.containsKey("nid") ? p.get("nid") : "yjy_mtgg_fwgg", "page"));
                return;
            case "app/invest/index.html": {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject b : rows("borrows")) {
                    list.add(0, o("id", b.get("id"), "name", s(b, "name"), "apr", b.get("apr"),
                            "time_limit_day", b.get("time_limit_day"), "account", b.get("account"),
                            "account_yes", accountYes(b), "status", b.get("status")));
                }
                json(ex, page(list, p, "blist", "p"));
                return;
            }
            case "app/invest/borrowDetail.html": {
                u = user(p);
                JsonObject b = borrow(p.get("borrow_id"));
                double yes = accountYes(b), account = d(b, "account");
                json(ex, o("apr", money(d(b, "apr")), "borrowAccount", money(account),
                        "borrow_remain", money(account - yes), "borrow_process", money(yes * 100 / account),
                        "lowest_account", money(d(b, "lowest_account")), "most_account", money(d(b, "most_account")),
                        "isDay", s(b, "isDay"), "style", s(b, "style"), "type", s(b, "type"), "status", s(b, "status"),
                        "endtimes", date(b.get("end").getAsLong()), "user_money", money(d(u, "use_money"))));
                return;
            }
            case "app/invest/tender.html":
                json(ex, tender(p));
                return;
            case "app/invest/borrowtzxx.html": {
                JsonObject b = borrow(p.get("borrow_id"));
                json(ex, o("use", s(b, "use"), "user_name", s(b, "user_name"), "card_id", s(b, "card_id")));
                return;
            }
            case "app/invest/borrowcpxq.html": {
                JsonObject b = borrow(p.get("borrow_id"));
                json(ex, o("Borrower_car", s(b, "name"), "Account_cp", money(d(b, "account")), "Content", s(b, "zxcs"),
                        "Endtime", s(b, "time_limit_day") + "天", "Borrower_address", s(b, "other")));
                return;
            }
            case "app/invest/borrowcpzl.html": {
                JsonObject b = borrow(p.get("borrow_id"));
                JsonArray list = new JsonArray();
                for (int i = 1; i <= b.get("pics").getAsInt(); i++) {
                    list.add("data/upfiles/borrow/" + s(b, "id") + "/" + i + ".png");
                }
                json(ex, o("list", list));
                return;
            }
            case "app/invest/tenderListPage.html": {
                JsonObject b = borrow(p.get("borrow_id"));
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject t : rows("tenders")) {
                    if (s(t, "borrow_id").equals(s(b, "id"))) {
                        list.add(0, o("username", mask(s(byId(s(t, "user_id")), "phone")),
                                "money", money(d(t, "money")), "is_auto_tender", t.get("is_auto_tender"),
                                "addtime", t.get("addtime"), "status", t.get("status")));
                    }
                }
                json(ex, page(list, p, "list", "page"));
                return;
            }
            case "app/invest/ticketlist.html":
            case "app/invest/allticketlist.html": {
                u = user(p);
                boolean all = path.contains("all");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject c : rows("coupons")) {
                    int status = c.get("status").getAsInt();
                    if (status == 1 && now() > c.get("endtime").getAsLong()) {
                        status = 3;
                    }
                    if (s(c, "user_id").equals(s(u, "user_id")) && (all || status == 1)) {
                        JsonObject row = c.deepCopy();
                        row.addProperty("status", status);
                        list.add(row);
                    }
                }
                json(ex, page(list, p, "ticketlist", "page"));
                return;
            }
            case "app/invest/currentDetail.html":
                u = user(p);
                // Nothing in this server accrues interest: current_income_yesterday and
                // current_income_total keep their seed values (0 for new users), so these figures
                // do not move while the stub runs.
                json(ex, o("yesterdayIncome", money(d(u, "current_income_yesterday")),
                        "accumulatedIncome", money(d(u, "current_income_total")),
                        "millionCopiesIncome", String.format(Locale.US, "%.4f", 10000 * d(db, "current_apr") / 100 / 365),
                        "current_apr", money(d(db, "current_apr")), "currentDetail_url", ""));
                return;
            case "app/user/openHosting.html":
                json(ex, o("ts_account_no", s(user(p), "ts_account_no")));
                return;
            case "app/invest/iniocurrentdetail.html":
                u = user(p);
                json(ex, o("current_money", money(d(u, "current_money")), "use_money", money(d(u, "use_money"))));
                return;
            case "app/invest/iniocurrent.html": {
                u = user(p);
                double account = amount(p, d(u, "use_money"));
                JsonObject order = order(u, "in_current", account);
                // Only a log entry is written; current_money and use_money stay as they are,
                // because the transfer in waits on a gateway that never confirms it here.
                log(u, "转入活期宝（待确认）", account, "订单" + s(order, "trade_no") + "待支付");
                json(ex, o("autoSubmitContent", form("转入活期宝", order)));
                return;
            }
            case "app/invest/outcurrentfee.html": {
                u = user(p);
                double account = amount(p, d(u, "current_money"));
                json(ex, o("account", money(account), "fee", money(outFee(u, account))));
                return;
            }
            case "app/invest/outcurrent.html": {
                u = user(p);
                double account = amount(p, d(u, "current_money")), fee = outFee(u, account);
                add(u, "current_money", -account);
                add(u, "use_money", account - fee);
                db.getAsJsonArray("current_out").add(o("user_id", s(u, "user_id"), "account", account, "fee", fee,
                        "addtime", now()));
                log(u, "活期宝转出", account, "手续费" + money(fee) + "元");
                json(ex, o("status", "1"));
                return;
            }
            case "app/account/currentAccountInfo.html":
                u = user(p);
                json(ex, o("total_amount", money(d(u, "current_money")), "current_apr", money(d(db, "current_apr")),
                        "total_income", money(d(u, "current_income_total"))));
                return;
            case "app/user/useraccount.html":
                u = user(p);
                json(ex, o("appaccount", o("user_id", s(u, "user_id"), "id", s(u, "user_id"),
                        "total", money(total(u)), "use_money", money(d(u, "use_money")),
                        "no_use_money", money(d(u, "no_use_money")), "collection", money(collection(u)),
                        "interest_day", money(d(u, "current_income_yesterday")),
                        "current_money", money(d(u, "current_money")))));
                return;
            case "app/user/upload.html": {
                u = user(p);
                byte[] image = files.get("avatarPicture");
                if (image == null || image.length == 0) {
                    throw new Fail("没有收到头像");
                }
                avatars.put(s(u, "user_id"), image);
                json(ex, o("status", "1"));
                return;
            }
            case "app/user/opentsaccount.html": {
                u = user(p);
                if (!empty(s(u, "ts_account_no")) || empty(p.get("realname")) || empty(p.get("card_id"))) {
                    throw new Fail("无法开通托管");
                }
                u.addProperty("realname", p.get("realname"));
                u.addProperty("card_id", p.get("card_id"));
                // Nothing in this server ever sets ts_account_no, since the gateway page settles
                // no order, so the escrow account stays unopened and this call can be repeated.
                JsonObject order = order(u, "escrow", 0);
                order.addProperty("realname", p.get("realname"));
                order.addProperty("card_id", p.get("card_id"));
                json(ex, o("autoSubmitContent", form("开通托管账户", order)));
                return;
            }
            case "app/account/rechargedetail.html":
                json(ex, o("realnameC", "真实姓名：", "realname", s(user(p), "realname")));
                return;
            case "app/account/newrecharge.html": {
                u = user(p);
                double account = amount(p, Double.MAX_VALUE);
                JsonObject order = order(u, "recharge", account);
                // The recharge row is stored with status 0 and nothing here updates it, so
                // use_money does not grow after the gateway page; the same holds for the
                // withdrawal row below, whose amount is never taken from use_money.
                db.getAsJsonArray("recharges").add(o("trade_no", s(order, "trade_no"), "user_id", s(u, "user_id"),
                        "addtime", String.valueOf(now()), "type", "3", "money", money(account), "status", 0));
                json(ex, o("autoSubmitContent", form("充值", order)));
                return;
            }
            case "app/account/cashdetail.html":
                u = user(p);
                json(ex, o("totalC", "账户总额：", "total", money(total(u)), "user_moneyC", "可用余额：",
                        "user_money", money(d(u, "use_money")), "no_user_moneyC", "冻结金额：",
                        "no_user_money", money(d(u, "no_use_money")), "realnameC", "真实姓名：", "realname", s(u, "realname")));
                return;
            case "app/account/newcash.html": {
                u = user(p);
                double account = amount(p, d(u, "use_money"));
                JsonObject order = order(u, "withdraw", account);
                db.getAsJsonArray("cashes").add(o("trade_no", s(order, "trade_no"), "user_id", s(u, "user_id"),
                        "addtime", String.valueOf(now()), "total", money(account), "status", 0));
                json(ex, o("autoSubmitContent", form("提现", order)));
                return;
            }
            case "app/account/accountOverview.html":
                u = user(p);
                json(ex, o("yesterday_current", money(d(u, "current_income_yesterday")),
                        "income_current", money(d(u, "current_income_total")), "current_money", money(d(u, "current_money")),
                        "account_summary", money(total(u)), "account_use_money", money(d(u, "use_money")),
                        "account_no_use_money", money(d(u, "no_use_money")), "collect_total", money(collection(u))));
                return;
            case "app/user/emaildetail.html":
                u = user(p);
                json(ex, o("email", s(u, "email"), "email_status", s(u, "email_status")));
                return;
            case "app/user/checkemail.html":
                u = user(p);
                if (p.get("email") == null || !p.get("email").contains("@")) {
                    throw new Fail("邮箱地址有误");
                }
                u.addProperty("email", p.get("email"));
                u.addProperty("email_status", "1");
                json(ex, o("status", "1"));
                return;
            case "app/user/addFeedback.html":
                u = user(p);
                if (empty(p.get("content"))) {
                    throw new Fail("内容不能为空");
                }
                db.getAsJsonArray("feedback").add(o("user_id", s(u, "user_id"), "content", p.get("content"),
                        "phone", p.containsKey("phone") ? p.get("phone") : "", "addtime", now()));
                json(ex, o("status", "1"));
                return;
            case "app/user/myFriend.html": {
                u = user(p);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject x : rows("users")) {
                    if (s(x, "inviter").equals(s(u, "phone"))) {
                        list.add(0, o("realname", empty(s(x, "realname")) ? s(x, "username") : s(x, "realname"),
                                "phone", mask(s(x, "phone")), "addtime", s(x, "addtime")));
                    }
                }
                json(ex, page(list, p, "list", "page"));
                return;
            }
            case "app/user/box.html": {
                u = user(p);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject m : rows("messages")) {
                    if (s(m, "user_id").equals(s(u, "user_id"))) {
                        list.add(0, m);
                    }
                }
                json(ex, page(list, p, "msgList", "page"));
                return;
            }
            case "app/user/deleteAllMessages.html": {
                JsonElement ids;
                try {
                    ids = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(p.get("ids")), UTF8));
                } catch (RuntimeException e) {
                    throw new Fail("ids有误");
                }
                JsonArray messages = db.getAsJsonArray("messages");
                for (JsonElement id : ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                    for (int i = messages.size() - 1; i >= 0; i--) {
                        if (s(messages.get(i).getAsJsonObject(), "id").equals(id.getAsString())) {
                            messages.remove(i);
                        }
                    }
                }
                json(ex, o("status", "1"));
                return;
            }
            case "app/invest/receivables.html":
            case "app/invest/collectionDetails.html": {
                boolean open = path.contains("receivables");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject c : collections(user(p))) {
                    double account = d(c, "account"), inter = d(c, "inter");
                    if (open && !c.get("received").getAsBoolean()) {
                        list.add(o("borrow_name", s(c, "borrow_name"), "username", s(c, "username"),
                                "anum", round(account + inter), "inter", inter, "account", account,
                                "endtime", s(c, "endtime"), "time_limit_day", c.get("time_limit_day")));
                    } else if (!open) {
                        list.add(o("borrow_name", s(c, "borrow_name"), "endtime", s(c, "endtime"),
                                "anum", money(account), "inter", money(inter)));
                    }
                }
                json(ex, page(list, p, "receivables", "page"));
                return;
            }
            case "app/invest/bid.html": {
                u = user(p);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject t : rows("tenders")) {
                    JsonObject b = borrow(s(t, "borrow_id"));
                    if (s(t, "user_id").equals(s(u, "user_id")) && (d(t, "status") == 0 || d(b, "status") == 1)) {
                        list.add(0, o("borrow_name", s(b, "name"),
                                "op_username", s(b, "user_name"), "money", d(t, "money"),
                                "tender_account", d(t, "tender_account"), "borrow_account", d(b, "account"),
                                "borrow_account_yes", accountYes(b), "addtime", t.get("addtime"),
                                "status", t.get("status")));
                    }
                }
                json(ex, page(list, p, "bit", "page"));
                return;
            }
            case "app/account/log.html":
                json(ex, page(mine("logs", user(p)), p, "accountLogList", "page"));
                return;
            case "app/account/cash.html":
                json(ex, page(mine("cashes", user(p)), p, "cash", "page"));
                return;
            case "app/account/recharge.html":
                json(ex, page(mine("recharges", user(p)), p, "accountRechargeList", "page"));
                return;
            case "imgurl.html": {
                // Uploaded avatars are kept only in memory and served back unchanged under
                // image/png, whatever format was uploaded; a user with none gets a generated
                // square.
                byte[] image = avatars.get(p.get("userid"));
                send(ex, 200, "image/png", image != null ? image : png(path + p.get("userid")));
                return;
            }
            case "yijinyier.html":
                send(ex, 200, "text/html;charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>易金易</title></head>"
                        + "<body><h3>下载易金易</h3><p><a href=\"" + baseUrl() + "data/app/"
                        + s(db.getAsJsonObject("update"), "version_name") + "\">下载安装包</a></p></body></html>").getBytes(UTF8));
                return;
            case "gateway": {
                StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>"
                        + "<h3>支付网关（替身页面）</h3><p>本页只显示收到的内容，不处理支付。</p><table>");
                for (Map.Entry<String, String> e : p.entrySet()) {
                    b.append("<tr><td>").append(esc(e.getKey())).append("</td><td>").append(esc(e.getValue())).append("</td></tr>");
                }
                send(ex, 200, "text/html;charset=UTF-8", b.append("</table></body></html>").toString().getBytes(UTF8));
                return;
            }
            default:
                if (path.equals("data/app/" + s(db.getAsJsonObject("update"), "version_name"))) {
                    // The download is a short text under the Android package type, not an
                    // installable package, so the app's update step gets a file it cannot install.
                    send(ex, 200, "application/vnd.android.package-archive", ("stand-in update file for "
                            + s(db.getAsJsonObject("update"), "version_code") + ", not an Android package").getBytes(UTF8));
                } else if (path.endsWith(".png")) {
                    // Any path ending in .png answers with a generated 16x16 square instead of a
                    // stored image, so banners and borrow pictures show flat colours, and a
                    // missing picture never gives 404.
                    send(ex, 200, "image/png", png(path));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(UTF8));
                }
        }
    }

    // ---------------------------------------------------------------- jobs with more steps

    private JsonObject sendCode(String phone) {
        if (empty(phone)) {
            throw new Fail("手机号不能为空");
        }
        // The code is only kept in the codes map; no text message goes to the phone, so a caller
        // reads it through smsCode() where a user would read it from an SMS.
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return o("status", "1");
    }

    private void checkCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            throw new Fail("验证码错误");
        }
    }

    /** A pending tender: coupons are taken, the money moves only when the gateway pays. */
    private JsonObject tender(Map<String, String> p) {
        JsonObject u = user(p), b = borrow(p.get("borrow_id"));
        double remain = d(b, "account") - accountYes(b);
        double account = amount(p, Math.min(remain, Math.min(d(b, "most_account"), d(u, "use_money"))));
        if (d(b, "status") != 1 || account < d(b, "lowest_account")) {
            throw new Fail("投资金额有误");
        }
        JsonElement ids;
        try {
            ids = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(p.get("ids")), UTF8));
        } catch (RuntimeException e) {
            throw new Fail("理财券有误");
        }
        List<JsonObject> used = new ArrayList<JsonObject>();
        int value = 0;
        for (JsonElement id : ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
            JsonObject c = null;
            for (JsonObject x : rows("coupons")) {
                if (s(x, "id").equals(id.getAsString()) && s(x, "user_id").equals(s(u, "user_id"))
                        && d(x, "status") == 1 && account >= d(x, "limit_amount")) {
                    c = x;
                }
            }
            if (c == null) {
                throw new Fail("理财券不可用");
            }
            used.add(c);
            value += c.get("value").getAsInt();
        }
        JsonObject order = order(u, "tender", account);
        order.addProperty("borrow_id", s(b, "id"));
        order.addProperty("borrow_name", s(b, "name"));
        order.addProperty("coupon_ids", ids.toString());
        order.addProperty("coupon_value", money(value));
        for (JsonObject c : used) {
            c.addProperty("status", 2);
        }
        // The tender stays at status 0 and tender_account 0, as nothing here accepts it;
        // accountYes(), collections() and the borrow's progress therefore count only tenders that
        // the seed file already marks accepted, while the coupons above are spent at once.
        db.getAsJsonArray("tenders").add(o("id", next(), "borrow_id", b.get("id"), "user_id", s(u, "user_id"),
                "money", account, "tender_account", 0, "addtime", now(), "is_auto_tender", 2, "status", 0,
                "trade_no", s(order, "trade_no"), "coupon_ids", ids.toString()));
        return o("autoSubmitContent", form("投资", order));
    }

    /** Free up to 50,000 per 72 hours, 0.5% on the part above. */
    private double outFee(JsonObject u, double account) {
        double done = 0;
        for (JsonObject x : mine("current_out", u)) {
            if (now() - x.get("addtime").getAsLong() < OUT_WINDOW) {
                done += d(x, "account");
            }
        }
        return round(Math.max(0, account - Math.max(0, FREE_OUT - done)) * OUT_FEE_RATE);
    }

    /** Repayments owed to the user: one per accepted tender on a repaying (3/6/7) or repaid (8) borrow. */
    private List<JsonObject> collections(JsonObject u) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject t : rows("tenders")) {
            JsonObject b = borrow(s(t, "borrow_id"));
            int status = b.get("status").getAsInt();
            if (s(t, "user_id").equals(s(u, "user_id")) && d(t, "status") == 1
                    && (status == 3 || status == 6 || status == 7 || status == 8)) {
                double account = d(t, "tender_account");
                list.add(0, o("borrow_name", s(b, "name"), "username", s(b, "user_name"),
                        "account", account, "inter", round(account * d(b, "apr") / 100 * d(b, "time_limit_day") / 365),
                        "endtime", date(b.get("end").getAsLong()), "time_limit_day", b.get("time_limit_day"), "received", status == 8));
            }
        }
        return list;
    }

    private double collection(JsonObject u) {
        double sum = 0;
        for (JsonObject c : collections(u)) {
            sum += c.get("received").getAsBoolean() ? 0 : d(c, "account") + d(c, "inter");
        }
        return round(sum);
    }

    private double total(JsonObject u) {
        return d(u, "use_money") + d(u, "no_use_money") + collection(u) + d(u, "current_money");
    }

    private double accountYes(JsonObject b) {
        double sum = 0;
        for (JsonObject t : rows("tenders")) {
            if (s(t, "borrow_id").equals(s(b, "id")) && d(t, "status") == 1) {
                sum += d(t, "tender_account");
            }
        }
        return sum;
    }

    /** A pending order as the gateway form carries it. */
    private JsonObject order(JsonObject u, String type, double account) {
        return o("order_type", type, "trade_no", type.substring(0, 1).toUpperCase() + now() + next(),
                "user_id", s(u, "user_id"), "account", money(account));
    }

    /** HTML that posts the order to the stand-in gateway. */
    private String form(String title, JsonObject order) {
        // The page posts to this server's /gateway rather than to a payment or escrow provider,
        // and that page only lists the fields, so no order made here is ever paid or confirmed.
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head>"
                + "<body onload=\"document.forms[0].submit()\"><h3>" + title + "</h3><form method=\"post\" action=\""
                + baseUrl() + "gateway\">");
        for (Map.Entry<String, JsonElement> e : order.entrySet()) {
            String v = esc(e.getValue().getAsString());
            b.append("<p>").append(e.getKey()).append("：").append(v).append("<input type=\"hidden\" name=\"")
                    .append(e.getKey()).append("\" value=\"").append(v).append("\"></p>");
        }
        b.append("<input type=\"submit\" value=\"前往支付\"></form></body></html>");
        return b.toString();
    }

    private void log(JsonObject u, String typename, double money, String remark) {
        db.getAsJsonArray("logs").add(o("id", String.valueOf(next()), "user_id", s(u, "user_id"),
                "addtime", String.valueOf(now()), "typename", typename, "money", money(money),
                "use_money", money(d(u, "use_money")), "no_use_money", money(d(u, "no_use_money")),
                "collection", money(collection(u)), "to_username", "平台", "remark", remark));
    }

    // ---------------------------------------------------------------- state helpers

    private List<JsonObject> rows(String name) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : db.getAsJsonArray(name)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The user's rows, newest first. */
    private List<JsonObject> mine(String name, JsonObject u) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject x : rows(name)) {
            if (s(x, "user_id").equals(s(u, "user_id"))) {
                list.add(0, x);
            }
        }
        return list;
    }

    private List<JsonObject> notices() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject n : rows("notices")) {
            list.add(0, o("id", n.get("id"), "name", s(n, "name"), "content", s(n, "content"),
                    "publish", date(n.get("time").getAsLong())));
        }
        return list;
    }

    private JsonObject page(List<JsonObject> list, Map<String, String> p, String key, String pageKey) {
        int page = empty(p.get("page")) ? 1 : Integer.parseInt(p.get("page"));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            rows.add(list.get(i));
        }
        return o(key, rows, pageKey, o("currentPage", page, "pages", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE,
                "total", list.size()));
    }

    private JsonObject user(Map<String, String> p) {
        JsonObject u = byId(p.get("user_id"));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    private JsonObject byId(String id) {
        for (JsonObject x : rows("users")) {
            if (s(x, "user_id").equals(id)) {
                return x;
            }
        }
        return null;
    }

    private List<JsonObject> byPhone(String phone) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject x : rows("users")) {
            if (s(x, "phone").equals(phone)) {
                list.add(x);
            }
        }
        return list;
    }

    private JsonObject borrow(String id) {
        for (JsonObject b : rows("borrows")) {
            if (s(b, "id").equals(id)) {
                return b;
            }
        }
        throw new Fail("产品不存在");
    }

    /** The form's account: a number above 0 and at most max. */
    private static double amount(Map<String, String> p, double max) {
        double v;
        try {
            v = round(Double.parseDouble(p.get("account")));
        } catch (RuntimeException e) {
            throw new Fail("金额有误");
        }
        if (v <= 0 || v > max) {
            throw new Fail("金额有误");
        }
        return v;
    }

    private int next() {
        int n = db.get("seq").getAsInt() + 1;
        db.addProperty("seq", n);
        return n;
    }

    private static void add(JsonObject o, String key, double delta) {
        o.addProperty(key, round(d(o, key) + delta));
    }

    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number
                    ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static double d(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A 16x16 PNG of one colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() * 0x9E3779B1 >>> 8;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(pixels);
        for (int y = 0; y < 16; y++) {
            z.write(0);
            for (int x = 0; x < 16; x++) {
                z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(LATIN1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }
}
