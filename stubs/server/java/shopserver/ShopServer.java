// A stand-in for the shop's web API, used by the tests and the start command: it answers the calls the
// app makes (form POSTs or GETs to /api/<Name>, JSON answers) from a catalogue file beside it
// (catalogue.json) and keeps users, OTPs, addresses, orders, payments and contact messages in memory
// while it runs. GET /image/<name> answers a plain placeholder PNG. It listens on 127.0.0.1 only.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class ShopServer {

    static { System.setProperty("java.awt.headless", "true"); }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A registered shopper. */
    private static final class User {
        String sno, fName, lName, email, mobile, password, senderId, home;
    }

    /** A shipping address of one user. */
    private static final class Address {
        String sno, userId, name, line, line1 = "", city, state, country, pin, mobile, email;
    }

    /** One product line of an order, priced from the catalogue when ordered. */
    private static final class Line {
        String sno; JsonObject product; int quantity;
    }

    private static final class Order {
        String no, userId, shippingAmnt, total, status = "P", created;
        Address address; // a copy taken when ordered
        final List<Line> lines = new ArrayList<>();
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject catalogue;
    private final List<JsonObject> products = new ArrayList<>();
    private final Map<Integer, JsonObject> productById = new HashMap<>();
    private final Map<String, Function<Map<String, String>, String>> calls = new HashMap<>();

    private final Map<String, User> users = new LinkedHashMap<>();       // by Sno
    private final Map<String, String> otps = new HashMap<>();            // mobile -> last OTP
    private final Set<String> otpValidated = new HashSet<>();            // Sno of users who passed an OTP
    private final Map<String, Address> addresses = new LinkedHashMap<>(); // by sno
    private final Map<String, Order> orders = new LinkedHashMap<>();     // by order number
    private final List<Map<String, Object>> payments = new ArrayList<>();
    private final List<Map<String, String>> messages = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUser = 1, nextAddress = 1, nextOrder = 1001, nextLine = 1, nextPayment = 1;

    private ShopServer(int port) throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("catalogue.json")) {
            if (in == null) throw new IllegalStateException("catalogue.json is not on the class path");
            catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : catalogue.getAsJsonArray("products")) {
            products.add(e.getAsJsonObject());
            productById.put(e.getAsJsonObject().get("ProductID").getAsInt(), e.getAsJsonObject());
        }
        calls.put("GetShippingCost", p -> json(List.of(map("sts", "s", "amnt", catalogue.get("shippingCharge").getAsString()))));
        calls.put("GetAllCategories", p -> GSON.toJson(catalogue.get("categories")));
        calls.put("GetHomePageBanners", this::banners);
        calls.put("getallproducts", this::allProducts);
        calls.put("getTodaysOffer", this::todaysOffer);
        calls.put("searchProduct", this::search);
        calls.put("allstates", this::states);
        calls.put("register", this::register);
        calls.put("LoginCheck", this::login);
        calls.put("GenerateOtp", this::generateOtp);
        calls.put("ValidateOtpPassword", this::validateOtp);
        calls.put("changepassword", this::changePassword);
        calls.put("GetAllAddresses", this::allAddresses);
        calls.put("AddNewShippingInfo", p -> saveAddress(p, false));
        calls.put("ChangeAddress", p -> saveAddress(p, true));
        calls.put("DeleteAddressForUser", this::deleteAddress);
        calls.put("AddNewOrder", this::addOrder);
        calls.put("PaymentTransaction", this::payment);
        calls.put("GetOrderDetails", this::orderDetails);
        calls.put("AddContactForm", this::contact);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "shop-server"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
    public static ShopServer start(int port) {
        try {
            ShopServer s = new ShopServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last OTP generated for a mobile number (what the SMS would carry), or null. */
    public synchronized String otpFor(String mobile) { return otps.get(mobile); }

    public static void main(String[] args) {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Shop server stand-in listening on http://127.0.0.1:" + s.port() + "/");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/api/") && calls.containsKey(path.substring(5))) {
                Map<String, String> params = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
                String answer;
                synchronized (this) {
                    answer = calls.get(path.substring(5)).apply(params);
                }
                send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/image/") && path.length() > 7) {
                send(ex, 200, "image/png", placeholderPng(URLDecoder.decode(path.substring(7), StandardCharsets.UTF_8)));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] placeholderPng(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- small helpers ----

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String json(Object o) { return GSON.toJson(o); }

    private static String status(String sts, String msg) {
        return json(List.of(msg == null ? map("sts", sts) : map("sts", sts, "msg", msg)));
    }

    private static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static double number(String s, double fallback) {
        try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return fallback; }
    }

    private static int integer(String s, int fallback) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return fallback; }
    }

    /** 1200.0 -> "1200", 12.5 -> "12.50". */
    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private String categoryName(String id) {
        for (JsonElement c : catalogue.getAsJsonArray("categories"))
            if (str(c.getAsJsonObject(), "MainMenuId").equals(id)) return str(c.getAsJsonObject(), "MainMenu");
        return "";
    }

    // ---- catalogue calls ----

    private String banners(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonElement id : catalogue.getAsJsonArray("banners"))
            for (JsonElement c : catalogue.getAsJsonArray("categories"))
                if (str(c.getAsJsonObject(), "MainMenuId").equals(id.getAsString())) out.add(c);
        return json(out);
    }

    private String allProducts(Map<String, String> p) {
        String category = get(p, "Category");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : products)
            if (category.isEmpty() || category.equals("-123321") || str(o, "Categories").equals(category)) list.add(o);
        Comparator<JsonObject> byId = Comparator.comparingInt(o -> o.get("ProductID").getAsInt());
        Comparator<JsonObject> order = switch (get(p, "Sortby").toLowerCase(Locale.ROOT)) {
            case "name" -> Comparator.comparing((JsonObject o) -> str(o, "ProductTitle").toLowerCase(Locale.ROOT)).thenComparing(byId);
            case "price" -> Comparator.comparingDouble((JsonObject o) -> number(str(o, "DiscountedPrice"), 0)).thenComparing(byId);
            default -> byId;
        };
        list.sort(get(p, "Order").equalsIgnoreCase("desc") ? order.reversed() : order);
        int count = integer(get(p, "ResultCount"), 10), page = integer(get(p, "PageNo"), 1);
        if (count <= 0) count = 10;
        if (page < 1) page = 1;
        int from = Math.min(list.size(), (page - 1) * count), to = Math.min(list.size(), from + count);
        return json(list.subList(from, to));
    }

    private String todaysOffer(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : catalogue.getAsJsonArray("offers")) {
            JsonObject o = productById.get(id.getAsInt());
            if (o != null) list.add(o);
        }
        return json(list);
    }

    private String search(Map<String, String> p) {
        String value = get(p, "value").toLowerCase(Locale.ROOT);
        if (value.isEmpty()) return "";
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : products)
            if ((str(o, "ProductTitle") + "\n" + str(o, "Brand") + "\n" + str(o, "ProductDesc")).toLowerCase(Locale.ROOT).contains(value))
                list.add(o);
        return list.isEmpty() ? "" : json(list);
    }

    private String states(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        int sno = 1;
        for (JsonElement s : catalogue.getAsJsonArray("states")) list.add(map("sno", sno++, "Name", s.getAsString()));
        return json(list);
    }

    // ---- users ----

    private User userByEmail(String email) {
        for (User u : users.values()) if (!email.isEmpty() && email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) if (!mobile.isEmpty() && mobile.equals(u.mobile)) return u;
        return null;
    }

    private String register(Map<String, String> p) {
        String email = get(p, "Email"), phone = get(p, "Phone"), password = p.getOrDefault("Password", "");
        User u = users.get(get(p, "MemberId"));
        User sameEmail = userByEmail(email), samePhone = userByMobile(phone);
        if (email.isEmpty() || phone.isEmpty()) return status("f", "Email and mobile number are required");
        if (sameEmail != null && sameEmail != u) return status("f", "Email already registered");
        if (samePhone != null && samePhone != u) return status("f", "Mobile number already registered");
        if (u == null) {
            if (password.isEmpty()) return status("f", "Password is required");
            u = new User();
            u.sno = String.valueOf(nextUser++);
            u.home = "";
            users.put(u.sno, u);
        }
        u.fName = get(p, "FirstName");
        u.lName = get(p, "LastName");
        u.email = email;
        u.mobile = phone;
        if (!password.isEmpty()) u.password = password;
        if (p.get("SenderID") != null) u.senderId = p.get("SenderID");
        if (!get(p, "Address").isEmpty()) u.home = get(p, "Address");
        return status("s", null);
    }

    private String login(Map<String, String> p) {
        String email = get(p, "Email");
        User u = email.isEmpty() ? userByMobile(get(p, "Phone")) : userByEmail(email);
        if (u == null || !u.password.equals(p.getOrDefault("Password", ""))) return status("F", null);
        return json(List.of(map("Sno", u.sno, "FName", u.fName, "LName", u.lName, "Email", u.email, "Mobile", u.mobile,
                "Password", u.password, "SenderId", u.senderId == null ? "" : u.senderId, "UserId", u.sno,
                "Home", u.home, "sts", "S")));
    }

    private String generateOtp(Map<String, String> p) {
        String mobile = get(p, "Mobile");
        User u = userByMobile(mobile);
        if (u == null) return status("f", "Mobile number is not registered");
        String otp = String.valueOf(100000 + random.nextInt(900000));
        otps.put(mobile, otp);
        otpValidated.remove(u.sno);
        System.out.println("SMS to " + mobile + ": your OTP is " + otp);
        return json(List.of(map("sts", "s", "otp", otp, "sno", u.sno)));
    }

    private String validateOtp(Map<String, String> p) {
        String mobile = get(p, "Mobile"), otp = get(p, "otp");
        User u = userByMobile(mobile);
        if (u == null || otp.isEmpty() || !otp.equals(otps.get(mobile))) return status("f", "Invalid OTP");
        otpValidated.add(u.sno);
        return status("s", null);
    }

    private String changePassword(Map<String, String> p) {
        User u = users.get(get(p, "UserId"));
        String old = p.getOrDefault("OldPassword", ""), fresh = p.getOrDefault("NewPassword", "");
        if (u == null) return status("F", "User not found");
        if (fresh.trim().isEmpty()) return status("F", "Please enter a new password");
        if (old.isEmpty() ? !otpValidated.remove(u.sno) : !old.equals(u.password))
            return status("F", old.isEmpty() ? "Please validate the OTP first" : "Old password is incorrect");
        u.password = fresh;
        return status("S", null);
    }

    // ---- addresses ----

    private static Map<String, Object> addressJson(Address a) {
        return map("sno", a.sno, "Name", a.name, "shippingAddress", a.line, "shippingAddress1", a.line1, "City", a.city,
                "State", a.state, "country", a.country, "pinCode", a.pin, "Mobile", a.mobile, "userId", a.userId);
    }

    private String allAddresses(Map<String, String> p) {
        String userId = get(p, "userId");
        List<Object> list = new ArrayList<>();
        for (Address a : addresses.values()) if (a.userId.equals(userId)) list.add(addressJson(a));
        return json(list);
    }

    private String saveAddress(Map<String, String> p, boolean change) {
        String userId = get(p, "UserId");
        if (!users.containsKey(userId)) return status("F", "User not found");
        Address a;
        if (change) {
            a = addresses.get(get(p, "AddressId"));
            if (a == null || !a.userId.equals(userId)) return status("F", "Address not found for this user");
        } else {
            a = new Address();
        }
        String line = get(p, change ? "ShippingAddress" : "Address"), mobile = get(p, change ? "Phone" : "Mobile");
        if (get(p, "Name").isEmpty() || line.isEmpty() || mobile.isEmpty()) return status("F", "Name, address and mobile are required");
        a.userId = userId;
        a.name = get(p, "Name");
        a.line = line;
        a.mobile = mobile;
        a.email = get(p, "Email");
        a.state = get(p, "State");
        a.city = get(p, "City");
        a.country = get(p, "Country");
        a.pin = get(p, "Pincode");
        if (!change) {
            a.sno = String.valueOf(nextAddress++);
            addresses.put(a.sno, a);
        }
        return status("S", null);
    }

    private String deleteAddress(Map<String, String> p) {
        Address a = addresses.get(get(p, "AddressId"));
        if (a == null || !a.userId.equals(get(p, "UserId"))) return status("f", "Address not found for this user");
        addresses.remove(a.sno);
        return status("s", null);
    }

    // ---- orders and payments ----

    private String addOrder(Map<String, String> p) {
        String userId = get(p, "UserId");
        Address a = addresses.get(get(p, "ShippingId"));
        if (!users.containsKey(userId)) return orderRefused("User not found");
        if (a == null || !a.userId.equals(userId)) return orderRefused("Please select a shipping address");
        Order o = new Order();
        double sum = 0;
        try {
            for (JsonElement e : JsonParser.parseString(get(p, "ProductJson")).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject product = productById.get(integer(str(item, "ProductId"), -1));
                int quantity = integer(str(item, "Quantity"), 0);
                if (product == null || quantity < 1) return orderRefused("Unknown product or quantity");
                Line l = new Line();
                l.sno = String.valueOf(nextLine++);
                l.product = product;
                l.quantity = quantity;
                o.lines.add(l);
                sum += number(str(product, "DiscountedPrice"), 0) * quantity;
            }
        } catch (RuntimeException e) {
            return orderRefused("Bad ProductJson");
        }
        if (o.lines.isEmpty()) return orderRefused("The cart is empty");
        double shipping = number(get(p, "shippingamnt"), number(catalogue.get("shippingCharge").getAsString(), 0));
        o.no = "ORD" + nextOrder++;
        o.userId = userId;
        o.shippingAmnt = money(shipping);
        o.total = money(sum + shipping);
        o.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        o.address = new Address();
        o.address.sno = a.sno; o.address.userId = a.userId; o.address.name = a.name; o.address.line = a.line;
        o.address.line1 = a.line1; o.address.city = a.city; o.address.state = a.state; o.address.country = a.country;
        o.address.pin = a.pin; o.address.mobile = a.mobile;
        orders.put(o.no, o);
        return json(List.of(map("orderId", o.no)));
    }

    private static String orderRefused(String msg) {
        return json(List.of(map("orderId", "", "sts", "f", "msg", msg)));
    }

    private String payment(Map<String, String> p) {
        Order o = orders.get(get(p, "OrderId"));
        if (o == null || !o.userId.equals(get(p, "UserId"))) return status("f", "Order not found for this user");
        JsonObject r;
        try {
            r = JsonParser.parseString(p.getOrDefault("PayUResponse", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            r = new JsonObject();
        }
        String payStatus = str(r, "status");
        boolean success = payStatus.equalsIgnoreCase("success");
        if (!"Y".equals(o.status)) o.status = success ? "Y" : "F";
        String paymentId = str(r, "id").isEmpty() ? str(r, "mihpayid") : str(r, "id");
        payments.add(map("sno", String.valueOf(nextPayment++), "OrderNo", o.no, "UserId", o.userId, "PaymentId", paymentId,
                "TransactionId", str(r, "txnid"), "PaymentMode", str(r, "mode"), "PayUstatus", payStatus.isEmpty() ? "failed" : payStatus));
        return status("s", null);
    }

    private String orderDetails(Map<String, String> p) {
        String userId = get(p, "userId");
        List<Object> lines = new ArrayList<>(), shipping = new ArrayList<>(), paid = new ArrayList<>();
        for (Order o : orders.values()) {
            if (!o.userId.equals(userId)) continue;
            String lastPayment = "";
            for (Map<String, Object> pay : payments)
                if (o.no.equals(pay.get("OrderNo"))) { paid.add(pay); lastPayment = (String) pay.get("sno"); }
            for (Line l : o.lines) {
                JsonObject pr = l.product;
                String id = str(pr, "ProductID");
                lines.add(map("sno", l.sno, "OrderNo", o.no, "UserId", o.userId, "ProductId", id, "ProductID1", id,
                        "ProductTitle", str(pr, "ProductTitle"), "Brand", str(pr, "Brand"), "Categories", str(pr, "Categories"),
                        "Category", categoryName(str(pr, "Categories")), "SubCategories", str(pr, "SubCategories"),
                        "Type", str(pr, "Type"), "SpecialText", str(pr, "SpecialText"), "ImageUrl1", str(pr, "ImageUrl1"),
                        "ProductDesc", str(pr, "ProductDesc"), "Price", str(pr, "Price"), "MRP", str(pr, "Price"),
                        "DiscountedPrice", str(pr, "DiscountedPrice"), "SellingPrice", str(pr, "DiscountedPrice"),
                        "Quantity", String.valueOf(l.quantity), "TotalAmnt", o.total, "ShippingAmnt", o.shippingAmnt,
                        "ShippingAddressId", o.address.sno, "PaymentDetailsID", lastPayment, "Status", o.status,
                        "CreatedOn", o.created));
            }
            Address a = o.address;
            shipping.add(map("sno", a.sno, "OrderNo", o.no, "UserId", o.userId, "ShippingAddressId", a.sno, "Name", a.name,
                    "shippingAddress", a.line, "shippingAddress1", a.line1, "City", a.city, "State", a.state,
                    "country", a.country, "pinCode", a.pin, "Mobile", a.mobile, "Status", o.status,
                    "TotalAmnt", o.total, "ShippingAmnt", o.shippingAmnt));
        }
        return json(map("OrderDetails", lines, "ShippingDetails", shipping, "ShipTrackDetails", List.of(), "PaymentDetails", paid));
    }

    // ---- contact ----

    private String contact(Map<String, String> p) {
        if (get(p, "Name").isEmpty() || get(p, "Query").isEmpty() || (get(p, "Email").isEmpty() && get(p, "Number").isEmpty()))
            return status("F", "Name, a way to reach you and the query are required");
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : new String[] {"Name", "Number", "Email", "Query"}) m.put(k, get(p, k));
        messages.add(m);
        return status("S", null);
    }
}
