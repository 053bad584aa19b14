/*
 * Replacement server for the app's REST hosts. Not part of the app: a stand-in for the five
 * placeholder hosts that network/ApiService calls (ledger.example/api/v1/, gateway.example/api/,
 * topup.ledger.example, wholesale.vendor.example, catalog.vendor.example) plus the cloud-restore
 * download on app.example and the store page that the dashboard's version check reads. It keeps its own state in memory, starting from seed.json beside it.
 *
 * The app reaches it through the setting -Dapi.server=http://127.0.0.1:PORT (ApiClient's interceptor):
 * a request to https://HOST/PATH?QUERY arrives here as /HOST/PATH?QUERY.
 *
 * Run:   java stubs/server/ReplacementServer.java [port [seed.json]]   (JDK 17 only, from /work/main)
 * Tests: ReplacementServer server = new ReplacementServer(0); int port = server.start(); ... server.stop();
 *
 * Billing stays closed: the ad-removal / agent purchase (api/hapusIklan) always answers unpaid and no
 * user's no_iklan date is ever moved forward here.
 */
package fy.penjualan.catatan.com.catatanpenjualan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ReplacementServer {
    /** All state, by table name: the seed's lists and objects, plus what the app's requests add. */
    public final Map<String, Object> state;
    private final HttpServer http;
    private static final List<String> POSTPAID = Arrays.asList("PDAM", "INTERNET PASCABAYAR", "MULTIFINANCE", "PBB", "HP", "BPJS", "TV");

    public ReplacementServer(int port) throws IOException {
        this(port, Paths.get("stubs/server/seed.json"));
    }

    @SuppressWarnings("unchecked")
    public ReplacementServer(int port, Path seed) throws IOException {
        state = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        for (String t : new String[]{"topups", "transactions", "h2h_transactions", "points", "inquiries", "backups"}) {
            state.putIfAbsent(t, new ArrayList<>());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts serving on loopback and returns the port (the free one chosen when 0 was given). */
    public int start() {
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ReplacementServer server = args.length > 1 ? new ReplacementServer(port, Paths.get(args[1])) : new ReplacementServer(port);
        String url = "http://127.0.0.1:" + server.start();
        System.out.println("Replacement server on " + url + " (point the app at it with -Dapi.server=" + url + ")");
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String table) {
        return (List<Map<String, Object>>) state.get(table);
    }

    /** The first row whose key holds the value (compared as text), or null. */
    public static Map<String, Object> row(List<Map<String, Object>> rows, String key, Object value) {
        for (Map<String, Object> r : rows) {
            if (value != null && String.valueOf(value).equals(String.valueOf(r.get(key)))) {
                return r;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------------------ HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        if (type.startsWith("application/x-www-form-urlencoded")) {
            p.putAll(form(new String(body, StandardCharsets.UTF_8)));
        } else if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
        }
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").substring(1);
        Object reply;
        int code = 200;
        try {
            reply = route(ex.getRequestMethod(), path, p, ex.getRequestHeaders().getFirst("api-token"));
        } catch (RuntimeException e) {
            reply = map("message", "Bad request: " + e, "status", 400, "success", false);
            code = 400;
        }
        if (reply instanceof Reply) {
            code = ((Reply) reply).code;
            reply = ((Reply) reply).body;
        }
        if (reply == null) {
            code = 404;
            reply = map("message", "Not found: " + path, "status", 404, "success", false);
        }
        byte[] out = reply instanceof byte[] ? (byte[]) reply
                : (reply instanceof String ? (String) reply : Json.write(reply)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream"
                : reply instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    /** A reply with an HTTP status other than 200 (the app then sees a null body). */
    private static final class Reply {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    private Object route(String method, String path, Map<String, String> p, String token) {
        int slash = path.indexOf('/');
        String host = slash < 0 ? path : path.substring(0, slash);
        String rest = slash < 0 ? "" : path.substring(slash + 1);
        switch (host) {
            case "ledger.example":
                return ledger(rest, p);
            // Every app id in the query gets the same seeded app_version, and any other path here
            // gets a 404, unlike the real store, which serves a separate, much larger page for
            // each app.
            case "play.google.com":
                // The store page that NewMainActivity's version check reads: the version in a span
                // beside the div whose own text is "Current Version".
                return rest.equals("store/apps/details") ? "<html><body><div><div>Current Version</div><span>"
                        + setting("app_version") + "</span></div></body></html>" : null;
            case "app.example":
                if (rest.startsWith("api/v1/files/backup/") && rest.endsWith(".bak")) {
                    Map<String, Object> b = row(list("backups"), "email", rest.substring(20, rest.length() - 4));
                    return b == null ? null : b.get("data");
                }
                return null;
            case "topup.ledger.example":
                return topup(method, rest, p);
            case "gateway.example":
                return gateway(rest, p, token);
            case "wholesale.vendor.example":
                return wholesale(rest, p);
            case "catalog.vendor.example":
                return catalog(rest, p);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------- ledger.example/api/v1/ (catatan)

    private Object ledger(String rest, Map<String, String> p) {
        switch (rest) {
            case "api/v1/users": {
                if (row(list("users"), "email", p.get("email")) != null) {
                    return map("status", 400, "message", "Email sudah terdaftar", "data", null);
                }
                Map<String, Object> u = map("id", String.valueOf(nextId(list("users"))), "nama", p.get("nama"),
                        "hp", p.get("hp"), "email", p.get("email"), "password", p.get("password"),
                        "nama_usaha", p.get("nama_usaha"), "jenis_usaha", p.get("jenis_usaha"),
                        "tglRegister", today(), "poin", 0, "saldo", "0", "pin_app", null, "pin_pulsa", null,
                        "is_pin_app", "0", "is_pin_pulsa", "0", "min_saldo", "0", "appVersion", "1",
                        "no_iklan", today(), "token_fcm", "", "api_token", UUID.randomUUID().toString());
                list("users").add(u);
                return map("status", 200, "message", "Registrasi berhasil, silahkan login", "data", user(u));
            }
            case "api/v1/backup": {
                if (p.get("email") == null || !p.containsKey("file")) {
                    return map("status", 400, "message", "Backup gagal", "data", null);
                }
                list("backups").removeIf(b -> p.get("email").equals(b.get("email")));
                list("backups").add(map("email", p.get("email"), "data", p.get("file").getBytes(StandardCharsets.ISO_8859_1)));
                Map<String, Object> u = row(list("users"), "email", p.get("email"));
                return map("status", 200, "message", "Backup berhasil", "data", u == null ? null : user(u));
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------- topup.ledger.example (FyPulsa)

    private Object topup(String method, String rest, Map<String, String> p) {
        Map<String, Object> u = row(list("users"), "id", p.containsKey("user_id") ? p.get("user_id") : p.get("id"));
        if (rest.startsWith("api/v1/saldoHistory/") && method.equals("PUT")) {
            Map<String, Object> t = row(list("topups"), "id", rest.substring(20));
            if (t == null || !"Open".equals(t.get("status")) || !"Menunggu Verifikasi".equals(p.get("status"))) {
                return map("message", "Konfirmasi tidak dapat diproses", "status", 400, "data", null);
            }
            t.put("status", p.get("status"));
            return map("message", "success", "status", 200, "data", t);
        }
        switch (rest) {
            case "api/login": {
                Map<String, Object> l = row(list("users"), "email", p.get("email"));
                if (l == null || !String.valueOf(l.get("password")).equals(p.get("password"))) {
                    return map("status", 400, "message", "Email atau password salah", "data", null);
                }
                l.put("token_fcm", p.get("token_fcm"));
                return map("status", 200, "message", "Login berhasil", "data", user(l));
            }
            case "api/users":
                return u == null ? new Reply(404, map("status", 404, "message", "User tidak ditemukan"))
                        : map("status", 200, "message", "success", "data", user(u));
            case "api/header":
                return state.get("headers");
            case "api/bank":
                return state.get("banks");
            case "api/notifikasi":
                return state.get("notifikasi");
            case "api/harga":
                return map("result", "success", "message", prices(p.get("inquiry"), p.get("code"), p.get("no")));
            case "api/v1/check-tagihan":
                return checkBill(p.get("no"), p.get("kode"));
            case "api/hapusIklan":
                // Billing: never paid here, and no_iklan stays where it is.
                return map("status", 402, "message", "Pembayaran belum diterima", "result", "unpaid", "data", null);
            default:
                break;
        }
        if (u == null) {
            return map("status", 400, "message", "Silahkan login ulang", "data", null, "datapoint", new ArrayList<>(), "result", "failed");
        }
        String uid = String.valueOf(u.get("id"));
        switch (rest) {
            case "api/fcmcreate":
                u.put("token_fcm", p.get("token"));
                return map("status", 200, "message", "success");
            case "api/saldoUser":
                return map("status", 200, "message", "success", "data", map("nominal", String.valueOf(u.get("saldo"))));
            case "api/v1/updatepin":
                for (String k : new String[]{"pin_app", "pin_pulsa", "is_pin_app", "is_pin_pulsa"}) {
                    // An empty value leaves the stored one (the app sends "" for the PIN it did not edit).
                    if (p.get(k) != null && !p.get(k).isEmpty()) {
                        u.put(k, p.get(k));
                    }
                }
                return map("status", 200, "message", "PIN berhasil disimpan", "data", user(u));
            case "api/v1/transaksi":
                return buy(u, p);
            case "api/v1/historyTransaksi":
                return map("status", 200, "message", "success", "data", page(mine(list("transactions"), "user_id", uid), p));
            case "api/v1/laporan":
                return report(mine(list("transactions"), "user_id", uid), "harga", "created_at");
            case "api/v1/saldoHistory":
                return map("status", 200, "message", "success", "data", topUp("user_id", uid, p));
            case "api/v1/historyUser":
                return map("status", 200, "message", "success", "data", page(mine(list("topups"), "user_id", uid), p));
            case "api/point":
                return map("status", 200, "message", "success", "data", map("point", num(u.get("poin"))));
            case "api/updatePoint": {
                long add = num(setting("point_per_ad"));
                u.put("poin", num(u.get("poin")) + add);
                list("points").add(map("id", nextId(list("points")), "user_id", num(uid), "point", add, "created_at", now()));
                return map("status", 200, "message", "Point bertambah " + add);
            }
            case "api/tukarPoint": {
                long have = num(u.get("poin"));
                if (have < num(setting("point_min_exchange"))) {
                    return map("status", 400, "message", "Point belum cukup, minimal " + setting("point_min_exchange") + " point");
                }
                long rupiah = have * num(setting("point_value"));
                u.put("saldo", String.valueOf(num(u.get("saldo")) + rupiah));
                u.put("poin", 0L);
                list("points").add(map("id", nextId(list("points")), "user_id", num(uid), "point", -have, "created_at", now()));
                return map("status", 200, "message", have + " point ditukar menjadi saldo Rp " + rupiah);
            }
            case "api/historyPoint":
                return map("status", 200, "message", "success", "datapoint", mine(list("points"), "user_id", uid));
            default:
                return null;
        }
    }

    /** Price list: prepaid or postpaid items of the seed; a number keeps only its operator's items and names it in op. */
    private List<Map<String, Object>> prices(String inquiry, String code, String no) {
        boolean postpaid = "Pascabayar".equals(inquiry) || "Pascabayar".equals(code);
        code = code == null || code.isEmpty() ? "PULSA" : code;
        String op = "";
        if (no != null && !no.isEmpty()) {
            for (Map<String, Object> o : list("operators")) {
                for (Object prefix : (List<?>) o.get("prefix")) {
                    if (no.startsWith(String.valueOf(prefix))) {
                        op = String.valueOf(o.get("provider"));
                    }
                }
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : list("prices")) {
            boolean isPost = POSTPAID.contains(item.get("provider_sub"));
            boolean operatorItem = row(list("operators"), "provider", item.get("provider")) != null;
            if (isPost != postpaid
                    || (!postpaid && "PLN".equals(code) && !"PLN".equals(item.get("provider")))
                    || (!postpaid && !"PULSA".equals(code) && !"PLN".equals(code) && !String.valueOf(item.get("code")).equals(code))
                    || (!op.isEmpty() && operatorItem && !op.equals(item.get("provider")))) {
                continue;
            }
            Map<String, Object> copy = new LinkedHashMap<>(item);
            copy.put("op", op);
            out.add(copy);
        }
        return out;
    }

    /** A bill computed from the seeded customer: every unpaid period plus its fine, plus admin per sheet. */
    @SuppressWarnings("unchecked")
    private Object checkBill(String no, String kode) {
        Map<String, Object> c = null;
        for (Map<String, Object> r : list("customers")) {
            if (String.valueOf(r.get("no")).equals(no) && String.valueOf(r.get("kode")).equals(kode)) {
                c = r;
            }
        }
        if (c == null || ((List<Object>) c.get("tagihan")).isEmpty()) {
            return map("data", map("status", "Gagal", "message", c == null ? "Nomor pelanggan tidak ditemukan" : "Tagihan sudah lunas",
                    "customer_no", no, "buyer_sku_code", kode, "ref_id", "", "desc", map("detail", new ArrayList<>())));
        }
        long admin = num(c.get("admin"));
        long total = 0;
        List<Map<String, Object>> detail = new ArrayList<>();
        for (Map<String, Object> t : (List<Map<String, Object>>) c.get("tagihan")) {
            total += num(t.get("nilai_tagihan")) + num(t.get("denda")) + admin;
            detail.add(map("nilai_tagihan", String.valueOf(t.get("nilai_tagihan")), "admin", String.valueOf(admin),
                    "denda", String.valueOf(t.get("denda")), "periode", t.get("periode")));
        }
        String ref = "INQ" + (list("inquiries").size() + 1);
        list("inquiries").add(map("ref_id", ref, "no", no, "kode", kode, "price", total, "name", c.get("name")));
        return map("data", map("status", "Sukses", "message", "Cek tagihan berhasil", "buyer_sku_code", kode,
                "customer_no", no, "customer_name", c.get("name"), "admin", String.valueOf(admin * detail.size()),
                "price", String.valueOf(total), "selling_price", String.valueOf(total), "ref_id", ref,
                "desc", map("daya", c.get("daya"), "lembar_tagihan", String.valueOf(detail.size()), "tarif", c.get("tarif"), "detail", detail)));
    }

    /** Prepaid: the price is the seed item's for kode. Postpaid: refid is a check-tagihan ref_id. */
    @SuppressWarnings("unchecked")
    private Object buy(Map<String, Object> u, Map<String, String> p) {
        Map<String, Object> inq = row(list("inquiries"), "ref_id", p.get("refid"));
        Map<String, Object> item = row(list("prices"), "code", p.get("kode"));
        if (inq == null && (item == null || POSTPAID.contains(item.get("provider_sub")))) {
            return map("status", 400, "message", "Produk tidak ditemukan", "result", "failed");
        }
        if (inq != null && inq.containsKey("paid")) {
            return map("status", 400, "message", "Tagihan sudah dibayar", "result", "failed");
        }
        if (item != null && inq == null && "gangguan".equals(item.get("status"))) {
            return map("status", 400, "message", "Produk sedang gangguan", "result", "failed");
        }
        long price = inq != null ? num(inq.get("price")) : num(item.get("price"));
        long saldo = num(u.get("saldo"));
        if (saldo < price) {
            return map("status", 400, "message", "Saldo anda tidak cukup", "result", "failed");
        }
        u.put("saldo", String.valueOf(saldo - price));
        long id = nextId(list("transactions"));
        list("transactions").add(0, map("id", String.valueOf(id), "user_id", String.valueOf(u.get("id")),
                "ket", inq != null ? "Tagihan " + inq.get("name") : item.get("description"), "kode", p.get("kode"),
                "no", p.get("no"), "operator", inq != null ? inq.get("kode") : item.get("operator"),
                "harga", String.valueOf(price), "harga_awal", inq != null ? String.valueOf(price) : String.valueOf(item.get("price_before")),
                "saldo_awal", String.valueOf(saldo), "saldo_akhir", String.valueOf(saldo - price), "status", "Success",
                "trxid", "TRX" + id, "sn", "SN" + (100000 + id), "note", "Transaksi berhasil",
                "created_at", now(), "updated_at", now()));
        if (inq != null) {
            inq.put("paid", true);
            Map<String, Object> c = null;
            for (Map<String, Object> r : list("customers")) {
                if (String.valueOf(r.get("no")).equals(inq.get("no")) && String.valueOf(r.get("kode")).equals(inq.get("kode"))) {
                    c = r;
                }
            }
            ((List<Object>) c.get("tagihan")).clear();
        }
        return map("status", 200, "message", "Transaksi berhasil", "result", "success");
    }

    /** A top-up request: status "Open" until the app confirms it ("Menunggu Verifikasi"). */
    private Map<String, Object> topUp(String ownerKey, String owner, Map<String, String> p) {
        Map<String, Object> bank = row(list("banks"), "bank", p.get("bank"));
        if (bank == null || p.get("nominal") == null) {
            throw new IllegalArgumentException("bank or nominal");
        }
        long id = nextId(list("topups"));
        String created = now();
        Map<String, Object> t = map("id", id, ownerKey, owner, "created_at", created, "createdAt", created,
                "expired", LocalDateTime.now().plusDays(1).format(FMT), "nominal", p.get("nominal"),
                "nominal_uniq", String.valueOf(num(p.get("nominal")) + id % 1000), "status", "Open",
                "bankrelations", map("id", bank.get("id"), "bank", bank.get("bank"), "atas_nama", bank.get("atas_nama"),
                        "no_rek", bank.get("no_rek"), "message", bank.get("message")));
        list("topups").add(0, t);
        return t;
    }

    // ---------------------------------------------------------- gateway.example/api/ (H2H)

    private Object gateway(String rest, Map<String, String> p, String token) {
        switch (rest) {
            case "api/auth/register": {
                if (row(list("h2h_users"), "email", p.get("email")) != null) {
                    return map("success", false, "message", "Email sudah terdaftar");
                }
                long id = nextId(list("h2h_users"));
                list("h2h_users").add(map("id", String.valueOf(id), "username", p.get("email"), "email", p.get("email"),
                        "password", p.get("password"), "first_name", p.get("first_name"), "last_name", p.get("last_name"),
                        "business_name", p.get("business_name"), "phone", p.get("phone"), "parent_id", p.get("parrent_id"),
                        "key", "key-" + id, "token", "", "saldo", "0"));
                return map("success", true, "message", "Registrasi berhasil, silahkan login");
            }
            case "api/auth/login": {
                Map<String, Object> l = row(list("h2h_users"), "email", p.get("email"));
                if (l == null || !String.valueOf(l.get("password")).equals(p.get("password"))) {
                    return map("success", false, "message", "Email atau password salah");
                }
                l.put("token", UUID.randomUUID().toString());
                return map("success", true, "message", "Login berhasil", "data", map("token", l.get("token")));
            }
            case "api/produk/public":
                return map("success", true, "message", "success", "data", h2hProducts(p));
            default:
                break;
        }
        Map<String, Object> u = token == null || token.isEmpty() ? null : row(list("h2h_users"), "token", token);
        if (u == null) {
            return new Reply(401, map("success", false, "message", "Silahkan login ulang", "status", 401));
        }
        String uid = String.valueOf(u.get("id"));
        switch (rest) {
            case "api/user/profile": {
                Map<String, Object> d = new LinkedHashMap<>(u);
                d.remove("password");
                d.remove("token");
                return map("success", true, "message", "success", "data", d);
            }
            case "api/user/update":
                u.put("token_fcm", p.get("token"));
                return map("success", true, "message", "success");
            case "api/saldo-history/get-saldo":
                return map("success", true, "status", 200, "message", "success", "data", map("nominal", String.valueOf(u.get("saldo"))));
            case "api/saldo-history/get-bank":
                return map("success", true, "message", "success", "data", state.get("banks"));
            case "api/saldo-history/store":
                return map("success", true, "message", "success", "data", topUp("h2h_id", uid, p));
            case "api/saldo-history/get":
                return map("success", true, "message", "success", "data", page(mine(list("topups"), "h2h_id", uid), p));
            case "api/transaction/inquiry": {
                Map<String, Object> item = row(list("h2h_products"), "code", p.get("code"));
                if (item == null || "gangguan".equals(item.get("status"))) {
                    return map("success", false, "message", "Produk tidak tersedia");
                }
                long price = num(item.get("price"));
                long saldo = num(u.get("saldo"));
                if (saldo < price) {
                    return map("success", false, "message", "Saldo anda tidak cukup");
                }
                u.put("saldo", String.valueOf(saldo - price));
                long id = nextId(list("h2h_transactions"));
                list("h2h_transactions").add(0, map("id", String.valueOf(id), "h2h_id", uid, "product_name", item.get("name"),
                        "tujuan", p.get("tujuan"), "code", item.get("code"), "price", String.valueOf(price),
                        "price_margin", String.valueOf(price), "saldo_awal", String.valueOf(saldo),
                        "saldo_akhir", String.valueOf(saldo - price), "status", "Success", "trxid", "H2H" + id,
                        "sn", "SN" + (200000 + id), "note", "Transaksi berhasil", "createdAt", now(), "updatedAt", now()));
                return map("success", true, "message", "Transaksi berhasil");
            }
            case "api/transaction/history":
                return map("success", true, "message", "success", "data", page(mine(list("h2h_transactions"), "h2h_id", uid), p));
            case "api/transaction/summary-transaction-mobile":
                // The session user is the api-token's; the user_id the app sends is its Catatan id.
                return report(mine(list("h2h_transactions"), "h2h_id", uid), "price_margin", "createdAt");
            default:
                return null;
        }
    }

    /** view=categorybrandtype: one product per category/brand/type; view=product: those with the given ids. */
    private List<Map<String, Object>> h2hProducts(Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> item : list("h2h_products")) {
            String key = item.get("category_id") + "/" + item.get("brand_id") + "/" + item.get("type_id");
            if ("categorybrandtype".equals(p.get("view")) ? !seen.contains(key)
                    : String.valueOf(item.get("category_id")).equals(p.get("category"))
                    && String.valueOf(item.get("brand_id")).equals(p.get("brand"))
                    && String.valueOf(item.get("type_id")).equals(p.get("type"))) {
                seen.add(key);
                out.add(item);
            }
        }
        return out;
    }

    // ---------------------------------------------------------- wholesale.vendor.example (dropship)

    private Object wholesale(String rest, Map<String, String> p) {
        switch (rest) {
            case "api/v1/brand":
                return map("success", true, "message", "success", "data", state.get("brands"));
            case "api/v1/about":
                return map("success", true, "message", "success", "data", state.get("about"));
            case "api/v1/category": {
                List<Map<String, Object>> out = new ArrayList<>();
                String parent = p.get("parent") == null ? "0" : p.get("parent");
                out.add(map("id", 0, "name", "Semua", "parent_id", num(parent)));
                out.addAll(mine(list("categories"), "parent_id", parent));
                return map("success", true, "message", "success", "data", out);
            }
            case "api/v1/product": {
                List<String> want = parts(p.get("category"));
                String brand = trim(p.get("brand"));
                String search = trim(p.get("search")).toLowerCase();
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> item : list("dropship_products")) {
                    List<String> has = parts(String.valueOf(item.get("kategori")));
                    if ((brand.isEmpty() || brand.equals("All") || brand.equalsIgnoreCase(String.valueOf(item.get("brand"))))
                            && has.containsAll(want)
                            && String.valueOf(item.get("name")).toLowerCase().contains(search)) {
                        found.add(item);
                    }
                }
                int pageNo = p.get("page") == null ? 1 : Integer.parseInt(p.get("page"));
                int size = (int) num(setting("dropship_page_size"));
                int last = Math.max(1, (found.size() + size - 1) / size);
                return map("success", true, "message", "success", "data", map("current_page", String.valueOf(pageNo),
                        "last_page", last, "next_page_url", pageNo < last ? "https://wholesale.vendor.example/api/v1/product?page=" + (pageNo + 1) : null,
                        "data", slice(found, (pageNo - 1) * size, size)));
            }
            default:
                return null;
        }
    }

    /** "Fashion Pria > Kaos" -> [fashion pria, kaos]; "All" and blanks are no filter. */
    private static List<String> parts(String category) {
        List<String> out = new ArrayList<>();
        for (String s : trim(category).split(">")) {
            if (!s.trim().isEmpty() && !s.trim().equals("All")) {
                out.add(s.trim().toLowerCase());
            }
        }
        return out;
    }

    // ---------------------------------------------------------- catalog.vendor.example (gifts)

    private Object catalog(String rest, Map<String, String> p) {
        switch (rest) {
            case "api/v1/product": {
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> g : list("gifts")) {
                    if (p.get("id_category") == null || p.get("id_category").equals(String.valueOf(((Map<?, ?>) g.get("category")).get("id")))) {
                        found.add(g);
                    }
                }
                int pageNo = p.get("page") == null ? 1 : Integer.parseInt(p.get("page"));
                int limit = p.get("limit") == null ? 20 : Integer.parseInt(p.get("limit"));
                return map("status", 200, "message", "success", "data", map("page", String.valueOf(pageNo),
                        "perPage", String.valueOf(limit), "total", String.valueOf(found.size()),
                        "lastPage", Math.max(1, (found.size() + limit - 1) / limit),
                        "data", slice(found, (pageNo - 1) * limit, limit)));
            }
            case "api/v1/product-increment": {
                Map<String, Object> g = row(list("gifts"), "id", p.get("id"));
                if (g == null) {
                    return map("status", 404, "message", "Produk tidak ditemukan");
                }
                g.put("read", String.valueOf(num(g.get("read")) + 1));
                return map("status", 200, "message", "success", "data", map("data", Collections.singletonList(g)));
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------- helpers

    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static String now() {
        return LocalDateTime.now().format(FMT);
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private Object setting(String key) {
        return ((Map<?, ?>) state.get("settings")).get(key);
    }

    /** The user's response form: every stored field except the password. */
    private static Map<String, Object> user(Map<String, Object> u) {
        Map<String, Object> out = new LinkedHashMap<>(u);
        out.remove("password");
        return out;
    }

    /** Per-day totals of the rows: [{date, count, harga}] (keys of model.FyPulsa.Report), newest day first. */
    private static List<Map<String, Object>> report(List<Map<String, Object>> rows, String priceKey, String dateKey) {
        Map<String, Map<String, Object>> days = new LinkedHashMap<>();
        for (Map<String, Object> r : rows) {
            String day = String.valueOf(r.get(dateKey)).substring(0, 10);
            Map<String, Object> d = days.computeIfAbsent(day, k -> map("date", k, "count", "0", "harga", "0"));
            d.put("count", String.valueOf(num(d.get("count")) + 1));
            d.put("harga", String.valueOf(num(d.get("harga")) + num(r.get(priceKey))));
        }
        return new ArrayList<>(days.values());
    }

    private static List<Map<String, Object>> mine(List<Map<String, Object>> rows, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            if (value.equals(String.valueOf(r.get(key)))) {
                out.add(r);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, String> p) {
        return slice(rows, p.get("offset") == null ? 0 : Integer.parseInt(p.get("offset")),
                p.get("limit") == null ? 20 : Integer.parseInt(p.get("limit")));
    }

    private static List<Map<String, Object>> slice(List<Map<String, Object>> rows, int from, int count) {
        return new ArrayList<>(rows.subList(Math.min(Math.max(from, 0), rows.size()), Math.min(Math.max(from, 0) + count, rows.size())));
    }

    private static long nextId(List<Map<String, Object>> rows) {
        long max = 0;
        for (Map<String, Object> r : rows) {
            max = Math.max(max, num(r.get("id")));
        }
        return max + 1;
    }

    private static long num(Object o) {
        return o == null || String.valueOf(o).isEmpty() ? 0 : (long) Double.parseDouble(String.valueOf(o));
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return m;
    }

    /** Multipart parts by name; values are kept as ISO-8859-1 text so file bytes survive unchanged. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            p.put(key, key.equals("file") ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** Just enough JSON for seed.json and the replies: objects, arrays, strings, numbers, true/false/null. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String s) {
            return new Json(s).value();
        }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                do {
                    ws();
                    String k = string();
                    ws();
                    i++; // ':'
                    m.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                    ws();
                } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String n = s.substring(start, i);
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            i++;
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else {
                        c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                    }
                }
                b.append(c);
            }
            return b.toString();
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        private static void write(Object o, StringBuilder b) {
            if (o instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    b.append(sep);
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (o instanceof List) {
                b.append('[');
                String sep = "";
                for (Object v : (List<?>) o) {
                    b.append(sep);
                    write(v, b);
                    sep = ",";
                }
                b.append(']');
            } else if (o instanceof String) {
                b.append('"');
                for (char c : ((String) o).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        b.append('\\').append(c);
                    } else if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
                }
                b.append('"');
            } else {
                b.append(o); // numbers, booleans, null
            }
        }
    }
}
