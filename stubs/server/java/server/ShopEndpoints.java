// Part of the app's server stand-in (see AppServer): the shop. The catalogue (categories,
// sub-categories, brands, products with variants, seed reviews, delivery charge, home slider) comes
// from stubs/server/data/ecommerce_catalogue.json; its image names are served as plain one-colour
// placeholders. Each member's cart, wishlist, delivery addresses, orders and reviews are kept for
// the run. Placing an order prices it from the cart (discount rounded to whole rupees, tax split
// CGST+SGST inside Maharashtra and IGST elsewhere, as PaymentActivity does), debits the wallet for
// wallet payments (Store.record, ItemType.SHOPPING_PAYMENT) and empties the cart. The payment options
// and the Razorpay key (which signs online payments) come from settings.json's "payment".
package server;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.api.ItemType;
import app.api.ResultCode;
import app.core.ecommerce.remote.PaymentType;
import app.ecommerce.remote.OrderStatus;
import app.ecommerce.remote.OrderListStatus;
import app.ecommerce.remote.ProductType;
import app.ecommerce.remote.WishlistRequest;

import static server.AppServer.code;
import static server.AppServer.json;

public final class ShopEndpoints {
    static final int PAGE = 4, ORDER_PAGE = 10;
    /** WishlistRequest's other replies: already in the wishlist, unknown type. */
    static final String ALREADY_IN_WISHLIST = "3", INVALID_TYPE = "4";
    /** ReturnDialog's replies beyond CODE_1/CODE_2. */
    static final String ALREADY_RETURNED = "3", RETURN_TOO_LATE = "4", NOT_DELIVERED = "5";
    private static final String DATE = "yyyy-MM-dd HH:mm:ss";

    /** A member's cart (variant id -> quantity), wishlist (product ids) and delivery addresses. */
    public static final class Shop {
        public final Map<String, Integer> cart = new LinkedHashMap<>();
        public final Set<String> wishlist = new LinkedHashSet<>();
        public final List<Map<String, String>> addresses = new ArrayList<>();
    }

    public static final class Review {
        public String id, productId, customerId, firstName, lastName, rating, review, updatedAt;
    }

    public static final class Order {
        public String id, customerId, status = OrderListStatus.PENDING.toString(), paymentType, deliveredDate = "null";
        public Date date = new Date();
        public BigDecimal total, deliveryCharges;
        public Map<String, String> address = new LinkedHashMap<>();
        public final List<Map<String, String>> products = new ArrayList<>();
        public final List<Map<String, String>> history = new ArrayList<>();
        public final Set<String> returned = new LinkedHashSet<>();
    }

    private final Store store;
    private final JsonObject catalogue;
    private final Map<String, Shop> shops = new HashMap<>();
    private final List<Review> reviews = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    /** Razorpay orders created for online payments: id -> amount. */
    private final Map<String, BigDecimal> paymentOrders = new HashMap<>();

    ShopEndpoints(AppServer server) throws IOException {
        store = server.store;
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("app.serverData", "stubs/server/data"), "ecommerce_catalogue.json"), StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement e : catalogue.getAsJsonArray("reviews")) {
            JsonObject o = e.getAsJsonObject();
            Review rv = new Review();
            rv.id = String.valueOf(reviews.size() + 1);
            rv.productId = s(o, "product_id");
            rv.firstName = s(o, "first_name");
            rv.lastName = s(o, "last_name");
            rv.rating = s(o, "rating");
            rv.review = s(o, "review");
            rv.updatedAt = s(o, "updated_at");
            reviews.add(rv);
        }
        for (String list : new String[]{"categories", "sub_categories", "brands", "products"}) {
            for (JsonElement e : catalogue.getAsJsonArray(list)) {
                placeholder(s(e.getAsJsonObject(), "image"));
            }
        }
        for (JsonElement e : catalogue.getAsJsonArray("sliders")) {
            placeholder(e.getAsString());
        }
        AppServer.Level pin = AppServer.Level.PIN;
        server.on("sliderUrl", pin, this::sliders);
        server.on("categoriesUrl", pin, r -> categories());
        server.on("categoryUrl", pin, r -> categories());
        server.on("SUB_CATEGORY_URL", pin, this::subCategoriesOrBrands);
        server.on("CART_COUNT_URL", pin, this::productCount);
        server.on("PRODUCTS", pin, this::products);
        server.on("brandProductsUrl", pin, this::products);
        server.on("WISHLIST_URL", pin, r -> json(productList(r.member, wishlisted(r.member))));
        server.on("SEARCH_URL", pin, this::search);
        server.on("PRODUCT_REVIEWS", pin, this::productReviews);
        server.on("CUSTOMER_REVIEW", pin, this::customerReview);
        server.on("SUBMIT_REVIEW_URL", pin, this::submitReview);
        server.on("UPDATE_CART", pin, this::updateCart);
        server.on("REMOVE_FROM_CART_URL", pin, this::removeFromCart);
        server.on("UPDATE_WISHLIST", pin, this::updateWishlist);
        server.on("cartUrl", pin, this::cart);
        server.on("userTypeUrl", pin, r -> json(Map.of("count", String.valueOf(shop(r.member).cart.size()))));
        server.on("calculateTotalUrl", pin, this::deliveryCharge);
        server.on("deliveryChargesUrl", pin, this::defaultAddress);
        server.on("ADDRESS_LIST_URL", pin, r -> json(shop(r.member).addresses));
        server.on("addAddressUrl", pin, r -> saveAddress(r, false));
        server.on("updateAddressUrl", pin, r -> saveAddress(r, true));
        server.on("PAYMENT_GATEWAY_STATUS", pin, r -> gatewayStatus());
        server.on("CREATE_PAYMENT_ORDER", pin, this::createPaymentOrder);
        server.on("RAZORPAY_KEY", pin, r -> json(Map.of("razor_key", razorKey())));
        server.on("PLACE_ORDER", pin, this::placeOrder);
        server.on("ORDER_COUNT_URL", pin, r -> json(Map.of("count", String.valueOf(orders(r.member, r.dec("status")).size()))));
        server.on("ORDERS_URL", pin, this::orderPage);
        server.on("ORDER_DETAILS_URL", pin, this::orderDetails);
        server.on("ORDER_CANCEL_URL", pin, this::cancelOrder);
        server.on("RETURN_PRODUCT_URL", pin, this::returnProduct);
    }

    // ── What a test can read (and the shop's own delivery) ────────────────────────────────────

    public Shop shop(Member m) {
        synchronized (store) {
            return shops.computeIfAbsent(m.customerId, k -> new Shop());
        }
    }

    public List<Order> orders(Member m) {
        synchronized (store) {
            return orders(m, "");
        }
    }

    public List<Review> reviews(String productId) {
        synchronized (store) {
            List<Review> out = new ArrayList<>();
            for (Review rv : reviews) {
                if (rv.productId.equals(productId)) out.add(rv);
            }
            return out;
        }
    }

    /** The shop ships and delivers an order (the operator's side, which the app does not do). */
    public void deliver(String orderId, Date deliveredOn) {
        synchronized (store) {
            Order o = order(orderId);
            o.history.add(Map.of("order_status", OrderStatus.SHIPPED.toString(), "status_date", format(deliveredOn)));
            o.status = OrderListStatus.DELIVERED.toString();
            o.deliveredDate = format(deliveredOn);
        }
    }

    // ── Catalogue ─────────────────────────────────────────────────────────────────────────────

    private String sliders(Request r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("sliders")) {
            out.add(Map.of("slider_image", e.getAsString()));
        }
        return json(out);
    }

    private String categories() {
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonObject c : list("categories")) {
            out.add(Map.of("category_id", s(c, "id"), "category_name", s(c, "name"), "category_img", s(c, "image")));
        }
        return json(out);
    }

    /** subCategoryUrl and SUB_CATEGORY_URL share the path: category_id asks for sub-categories, sub_category_id for brands. */
    private String subCategoriesOrBrands(Request r) throws Request.BadRequest {
        List<Map<String, String>> out = new ArrayList<>();
        if (r.raw("category_id") != null) {
            JsonObject category = find("categories", r.dec("category_id"));
            for (JsonObject sc : list("sub_categories")) {
                if (category != null && s(sc, "category_id").equals(s(category, "id"))) {
                    out.add(Map.of("sub_category_id", s(sc, "id"), "sub_category_name", s(sc, "name"), "sub_category_img", s(sc, "image"),
                            "category_id", s(category, "id"), "category_name", s(category, "name")));
                }
            }
        } else {
            Set<String> brandIds = new LinkedHashSet<>();
            for (JsonObject p : listing(ProductType.SUBCATEGORY.toString(), r.dec("sub_category_id"))) {
                brandIds.add(s(p, "brand_id"));
            }
            for (String id : brandIds) {
                JsonObject b = find("brands", id);
                out.add(Map.of("brand_id", id, "brand_name", s(b, "name"), "brand_img", s(b, "image")));
            }
        }
        return json(out);
    }

    private String productCount(Request r) throws Request.BadRequest {
        List<JsonObject> products = listing(r.dec("type"), r.dec("id"));
        return products == null ? code(ResultCode.CODE_1) : json(Map.of("count", String.valueOf(products.size())));
    }

    /** The home rows (type 1..4: {"products":[…]}), a listing page by offset, or one product's details. */
    private String products(Request r) throws Request.BadRequest {
        String type = r.dec("type");
        if (type.matches("[1-4]")) {
            List<JsonObject> row = new ArrayList<>();
            for (JsonObject p : list("products")) {
                if (p.getAsJsonArray("rows").contains(new com.google.gson.JsonPrimitive(type))) row.add(p);
            }
            return json(Map.of("products", productList(r.member, row)));
        }
        List<JsonObject> products = listing(type, r.dec("id"));
        if (products == null) {
            return json(new ArrayList<>());
        }
        int offset = Math.max(0, Integer.parseInt(r.opt("offset").isEmpty() ? "0" : r.opt("offset")));
        return json(productList(r.member, products.subList(Math.min(offset, products.size()), Math.min(offset + PAGE, products.size()))));
    }

    /** The products a listing of this type and id holds, null for an unknown type. */
    private List<JsonObject> listing(String type, String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list("products")) {
            JsonObject sc = find("sub_categories", s(p, "sub_category_id"));
            boolean in;
            if (type.equals(ProductType.CATEGORY.toString())) in = s(sc, "category_id").equals(id);
            else if (type.equals(ProductType.SUBCATEGORY.toString())) in = s(sc, "id").equals(id);
            else if (type.equals(ProductType.BRAND.toString())) in = s(p, "brand_id").equals(id);
            else if (type.equals(ProductType.PRODUCT.toString()) || type.equals(ProductType.DETAILS.toString())) in = s(p, "id").equals(id);
            else return null;
            if (in) out.add(p);
        }
        return out;
    }

    /** Products as ProductDetailsRequest reads them, with this member's wishlist flag and cart quantities. */
    private List<Map<String, Object>> productList(Member m, List<JsonObject> products) {
        Shop shop = shop(m);
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject p : products) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("product_id", s(p, "id"));
            o.put("product_name", s(p, "name"));
            o.put("description", s(p, "description"));
            o.put("brand_id", s(p, "brand_id"));
            o.put("brand_name", s(find("brands", s(p, "brand_id")), "name"));
            o.put("image", s(p, "image"));
            o.put("in_wishlist", shop.wishlist.contains(s(p, "id")) ? "1" : "0");
            o.put("rating", rating(s(p, "id")));
            List<Map<String, String>> variants = new ArrayList<>();
            for (JsonElement e : p.getAsJsonArray("variants")) {
                JsonObject v = e.getAsJsonObject();
                Map<String, String> vo = new LinkedHashMap<>();
                for (String k : new String[]{"size", "measurement_unit", "unit_name", "unit_price", "discount"}) vo.put(k, s(v, k));
                vo.put("product_details_id", s(v, "id"));
                vo.put("cart_quantity", String.valueOf(shop.cart.getOrDefault(s(v, "id"), 0)));
                variants.add(vo);
            }
            o.put("varients", variants);
            out.add(o);
        }
        return out;
    }

    private List<JsonObject> wishlisted(Member m) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : shop(m).wishlist) out.add(find("products", id));
        return out;
    }

    private String search(Request r) throws Request.BadRequest {
        String query = r.dec("string").toLowerCase();
        List<Map<String, String>> out = new ArrayList<>();
        String[][] kinds = {{"categories", "CATEGORY"}, {"sub_categories", "SUBCATEGORY"}, {"brands", "BRAND"}, {"products", "PRODUCT"}};
        for (String[] kind : kinds) {
            for (JsonObject o : list(kind[0])) {
                if (query.length() >= 3 && s(o, "name").toLowerCase().contains(query)) {
                    out.add(Map.of("id", s(o, "id"), "name", s(o, "name"), "type", kind[1]));
                }
            }
        }
        return json(out);
    }

    // ── Reviews ──────────────────────────────────────────────────────────────────────────────

    private String rating(String productId) {
        BigDecimal sum = BigDecimal.ZERO;
        int n = 0;
        for (Review rv : reviews(productId)) {
            sum = sum.add(new BigDecimal(rv.rating));
            n++;
        }
        return n == 0 ? "0" : sum.divide(BigDecimal.valueOf(n), 2, RoundingMode.HALF_UP).toPlainString();
    }

    private String productReviews(Request r) throws Request.BadRequest {
        List<Review> all = reviews(r.dec("product_id"));
        if (all.isEmpty()) return code(ResultCode.CODE_1);
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            Review rv = all.get(i);
            out.add(Map.of("first_name", rv.firstName, "last_name", rv.lastName, "updated_at", rv.updatedAt, "rating", rv.rating, "review", rv.review));
        }
        return json(out);
    }

    private Review ownReview(Member m, String productId) {
        for (Review rv : reviews(productId)) {
            if (m.customerId.equals(rv.customerId)) return rv;
        }
        return null;
    }

    private String customerReview(Request r) throws Request.BadRequest {
        Review rv = ownReview(r.member, r.dec("product_id"));
        return rv == null ? code(ResultCode.CODE_1) : json(Map.of("rating", rv.rating, "review", rv.review, "rating_id", rv.id));
    }

    /** A rating of 1 to 5 stars and a text, for a known product; rating_id names the member's own review to edit. */
    private String submitReview(Request r) throws Request.BadRequest {
        String productId = r.dec("product_id"), text = r.opt("review");
        BigDecimal stars = amount(r.opt("rating"));
        Review own = ownReview(r.member, productId);
        if (find("products", productId) == null || stars == null || stars.compareTo(BigDecimal.ONE) < 0 || stars.compareTo(BigDecimal.valueOf(5)) > 0
                || text.isEmpty() || !r.opt("rating_id").equals(own == null ? "" : own.id)) {
            return code(ResultCode.CODE_2);
        }
        if (own == null) {
            own = new Review();
            own.id = String.valueOf(reviews.size() + 1);
            own.productId = productId;
            own.customerId = r.member.customerId;
            own.firstName = r.member.firstName;
            own.lastName = r.member.lastName;
            reviews.add(own);
        }
        own.rating = stars.stripTrailingZeros().toPlainString();
        own.review = text;
        own.updatedAt = format(new Date());
        return code(ResultCode.CODE_1);
    }

    // ── Cart and wishlist ────────────────────────────────────────────────────────────────────

    /** Sets a variant's quantity (absolute, at least 1). */
    private String updateCart(Request r) throws Request.BadRequest {
        String variantId = r.dec("product_details_id");
        int quantity;
        try {
            quantity = Integer.parseInt(r.dec("quantity"));
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (variant(variantId) == null || quantity < 1) return code(ResultCode.FAILURE);
        shop(r.member).cart.put(variantId, quantity);
        return code(ResultCode.SUCCESS);
    }

    private String removeFromCart(Request r) throws Request.BadRequest {
        return code(shop(r.member).cart.remove(r.dec("product_details_id")) != null ? ResultCode.SUCCESS : ResultCode.FAILURE);
    }

    private String updateWishlist(Request r) throws Request.BadRequest {
        String productId = r.dec("product_id"), type = r.dec("type");
        Set<String> wishlist = shop(r.member).wishlist;
        if (find("products", productId) == null) return code(ResultCode.FAILURE);
        if (type.equals(String.valueOf(WishlistRequest.ADD))) {
            return wishlist.add(productId) ? code(ResultCode.SUCCESS) : ALREADY_IN_WISHLIST;
        } else if (type.equals(String.valueOf(WishlistRequest.REMOVE))) {
            return code(wishlist.remove(productId) ? ResultCode.SUCCESS : ResultCode.FAILURE);
        }
        return INVALID_TYPE;
    }

    private String cart(Request r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map.Entry<String, Integer> line : shop(r.member).cart.entrySet()) {
            JsonObject v = variant(line.getKey()), p = productOf(line.getKey());
            Map<String, String> o = new LinkedHashMap<>();
            o.put("product_details_id", line.getKey());
            o.put("quantity", String.valueOf(line.getValue()));
            o.put("product_id", s(p, "id"));
            o.put("product_name", s(p, "name"));
            o.put("image", s(p, "image"));
            for (String k : new String[]{"size", "measurement_unit", "unit_name", "unit_price", "discount"}) o.put(k, s(v, k));
            for (String k : new String[]{"igst_rate", "cgst_rate", "sgst_rate"}) o.put(k, s(p, k));
            out.add(o);
        }
        return json(out);
    }

    /** The discounted unit price rounded to whole rupees, times the quantity (CartActivity's rule). */
    private BigDecimal lineTotal(String variantId, int quantity) {
        JsonObject v = variant(variantId);
        BigDecimal price = new BigDecimal(s(v, "unit_price")), discount = new BigDecimal(s(v, "discount"));
        if (discount.signum() > 0) {
            price = price.subtract(price.multiply(discount).divide(BigDecimal.valueOf(100))).setScale(0, RoundingMode.HALF_UP);
        }
        return price.multiply(BigDecimal.valueOf(quantity));
    }

    private BigDecimal cartTotal(Member m) {
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, Integer> line : shop(m).cart.entrySet()) total = total.add(lineTotal(line.getKey(), line.getValue()));
        return total;
    }

    private BigDecimal deliveryCharge(BigDecimal amount) {
        JsonObject d = catalogue.getAsJsonObject("delivery");
        return amount.compareTo(new BigDecimal(s(d, "free_from"))) >= 0 ? BigDecimal.ZERO : new BigDecimal(s(d, "charge"));
    }

    /** The delivery charge for the cart amount sent: a plain decimal, or FAILURE for no amount. */
    private String deliveryCharge(Request r) {
        BigDecimal amount = amount(r.opt("amount"));
        return amount == null || amount.signum() <= 0 ? code(ResultCode.FAILURE) : deliveryCharge(amount).toPlainString();
    }

    // ── Addresses ─────────────────────────────────────────────────────────────────────────────

    private String defaultAddress(Request r) {
        Member m = r.member;
        Map<String, String> a = new LinkedHashMap<>();
        a.put("first_name", m.firstName);
        a.put("last_name", m.lastName);
        a.put("address", m.address);
        a.put("village", m.village);
        a.put("taluka", m.taluka);
        a.put("district", m.district);
        a.put("state", m.state);
        a.put("pincode", m.pincode);
        a.put("mobile", m.mobile);
        return json(Map.of("default_address", a));
    }

    private String saveAddress(Request r, boolean update) {
        List<Map<String, String>> addresses = shop(r.member).addresses;
        Map<String, String> a = new LinkedHashMap<>();
        a.put("address_id", update ? r.opt("address_id") : String.valueOf(100 + addresses.size() + 1));
        for (String k : new String[]{"name", "mobile_number", "address", "city", "district", "state", "pincode"}) {
            a.put(k, r.opt(k));
            if (r.opt(k).isEmpty()) return code(ResultCode.FAILURE);
        }
        if (!a.get("mobile_number").matches("\\d{10}") || !a.get("pincode").matches("\\d{6}")) return code(ResultCode.FAILURE);
        for (int i = 0; i < addresses.size(); i++) {
            if (update && addresses.get(i).get("address_id").equals(a.get("address_id"))) {
                addresses.set(i, a);
                return code(ResultCode.SUCCESS);
            }
        }
        if (update) return code(ResultCode.FAILURE);
        addresses.add(a);
        return code(ResultCode.SUCCESS);
    }

    // ── Payment and orders ───────────────────────────────────────────────────────────────────

    private String razorKey() {
        return store.razorKey();
    }

    /** The payment options of settings.json; the gateway is on only while a Razorpay key is set. */
    private String gatewayStatus() {
        JsonObject options = store.settings.getAsJsonObject("payment").getAsJsonObject("options").deepCopy();
        if (razorKey().isEmpty()) options.addProperty("pgw_status", "0");
        return options.toString();
    }

    private String createPaymentOrder(Request r) {
        BigDecimal amount = amount(r.opt("amount"));
        if (amount == null || amount.signum() <= 0) return json(Map.of("status", "0", "message", "Invalid amount"));
        String id = "order_" + Store.randomString("ABCDEFGHJKLMNPQRSTUVWXYZ0123456789", 14);
        paymentOrders.put(id, amount);
        return json(Map.of("status", "1", "r_order_id", id, "payment_id", String.valueOf(paymentOrders.size())));
    }

    private String placeOrder(Request r) throws Exception {
        Member m = r.member;
        Shop shop = shop(m);
        String paymentType = r.dec("payment_type"), state = r.opt("state");
        BigDecimal products = cartTotal(m), delivery = deliveryCharge(products), total = products.add(delivery);
        BigDecimal sent = amount(r.opt("total_amount"));
        if (shop.cart.isEmpty() || sent == null || sent.compareTo(total) != 0 || r.opt("name").isEmpty() || r.opt("pincode").isEmpty()) {
            return code(ResultCode.FAILED_TO_PLACE_ORDER);
        }
        Order o = new Order();
        o.id = String.valueOf(5000 + orders.size() + 1);
        if (paymentType.equals(PaymentType.ONLINE.toString())) {
            String details = r.opt("razorpay_payment_details");
            if (details.isEmpty()) return code(ResultCode.RAZORPAY_DETAILS_EMPTY);
            JsonObject d = JsonParser.parseString(details).getAsJsonObject();
            BigDecimal paid = paymentOrders.get(s(d, "razorpay_order_id"));
            if (paid == null || paid.compareTo(total) != 0 || !hmac(s(d, "razorpay_order_id") + "|" + s(d, "razorpay_payment_id")).equals(s(d, "razorpay_signature"))) {
                return code(ResultCode.PAYMENT_VERIFICATION_FAILED);
            }
            paymentOrders.remove(s(d, "razorpay_order_id"));
        } else if (paymentType.equals(PaymentType.WALLET.toString())) {
            Txn txn = new Txn();
            txn.number = o.id;
            txn.remark = "Shop order " + o.id;
            if (store.record(m, Txn.Wallet.MAIN, String.valueOf(ItemType.SHOPPING_PAYMENT), total.negate(), txn) == null) {
                return code(ResultCode.INSUFFICIENT_WALLET_BALANCE);
            }
        } else if (!paymentType.equals(PaymentType.CASH_ON_DELIVERY.toString())) {
            return code(ResultCode.PAYMENT_MODE_NOT_FOUND);
        }
        o.customerId = m.customerId;
        o.paymentType = paymentType;
        o.total = total;
        o.deliveryCharges = delivery;
        for (String k : new String[]{"name", "mobile_number", "address", "city", "district", "state", "pincode"}) o.address.put(k, r.opt(k));
        boolean local = state.equalsIgnoreCase("Maharashtra");
        for (Map.Entry<String, Integer> line : shop.cart.entrySet()) {
            JsonObject v = variant(line.getKey()), p = productOf(line.getKey());
            BigDecimal lineTotal = lineTotal(line.getKey(), line.getValue());
            BigDecimal cgst = new BigDecimal(s(p, "cgst_rate")), sgst = new BigDecimal(s(p, "sgst_rate")), igst = new BigDecimal(s(p, "igst_rate"));
            BigDecimal base = lineTotal.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(100).add(local ? cgst.add(sgst) : igst), 2, RoundingMode.HALF_UP);
            Map<String, String> item = new LinkedHashMap<>();
            item.put("product_id", s(p, "id"));
            item.put("product_details_id", line.getKey());
            item.put("product_name", s(p, "name"));
            item.put("image", s(p, "image"));
            item.put("size", new BigDecimal(s(v, "size")).stripTrailingZeros().toPlainString());
            item.put("unit_name", s(v, "unit_name"));
            item.put("quantity", String.valueOf(line.getValue()));
            item.put("total_amount", lineTotal.toPlainString());
            item.put("cgst_amount", local ? tax(cgst, base) : "0.00");
            item.put("sgst_amount", local ? tax(sgst, base) : "0.00");
            item.put("igst_amount", local ? "0.00" : tax(igst, base));
            o.products.add(item);
        }
        o.history.add(Map.of("order_status", OrderStatus.PLACED.toString(), "status_date", format(o.date)));
        orders.add(o);
        shop.cart.clear();
        return code(ResultCode.ORDER_PLACED);
    }

    private static String tax(BigDecimal rate, BigDecimal base) {
        return rate.multiply(base).divide(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The member's orders of a status ("" for all), newest first. */
    private List<Order> orders(Member m, String status) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders) {
            if (o.customerId.equals(m.customerId) && (status.isEmpty() || o.status.equals(status))) out.add(0, o);
        }
        return out;
    }

    private Order order(String id) {
        for (Order o : orders) {
            if (o.id.equals(id)) return o;
        }
        return null;
    }

    private String orderPage(Request r) throws Request.BadRequest {
        List<Order> mine = orders(r.member, r.dec("status"));
        int offset = Math.min(Integer.parseInt(r.dec("offset")), mine.size());
        List<Map<String, String>> out = new ArrayList<>();
        for (Order o : mine.subList(offset, Math.min(offset + ORDER_PAGE, mine.size()))) {
            out.add(Map.of("order_id", o.id, "order_date", format(o.date), "total_amount", o.total.toPlainString(), "order_status", o.status));
        }
        return json(out);
    }

    private String orderDetails(Request r) throws Request.BadRequest {
        Order o = order(r.dec("order_id"));
        if (o == null || !o.customerId.equals(r.member.customerId)) return code(ResultCode.FAILURE);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("order_id", o.id);
        out.put("order_date", format(o.date));
        out.put("delivered_date", o.deliveredDate);
        out.put("order_status", o.status);
        out.put("total_amount", o.total.toPlainString());
        out.putAll(o.address);
        out.put("status_history", o.history);
        out.put("products", o.products);
        return json(out);
    }

    /** A pending order of the member is cancelled; a wallet payment goes back to the wallet. */
    private String cancelOrder(Request r) throws Request.BadRequest {
        Order o = order(r.dec("order_id"));
        if (o == null || !o.customerId.equals(r.member.customerId) || !o.status.equals(OrderListStatus.PENDING.toString())) {
            return code(ResultCode.FAILURE);
        }
        o.status = OrderListStatus.CANCELLED.toString();
        if (o.paymentType.equals(PaymentType.WALLET.toString())) {
            Txn txn = new Txn();
            txn.number = o.id;
            txn.remark = "Shop order " + o.id + " cancelled";
            store.record(r.member, Txn.Wallet.MAIN, String.valueOf(ItemType.REFUND), o.total, txn);
        }
        return code(ResultCode.SUCCESS);
    }

    /** A delivered product can be returned once, within 7 days of delivery. */
    private String returnProduct(Request r) throws Exception {
        Order o = order(r.dec("order_id"));
        String variantId = r.dec("product_details_id");
        boolean inOrder = false;
        for (Map<String, String> p : o == null ? new ArrayList<Map<String, String>>() : o.products) {
            inOrder |= p.get("product_details_id").equals(variantId);
        }
        if (!inOrder || !o.customerId.equals(r.member.customerId) || r.opt("reason").isEmpty()) return code(ResultCode.CODE_2);
        if (!o.status.equals(OrderListStatus.DELIVERED.toString())) return NOT_DELIVERED;
        if (o.returned.contains(variantId)) return ALREADY_RETURNED;
        long days = (System.currentTimeMillis() - new SimpleDateFormat(DATE).parse(o.deliveredDate).getTime()) / 86400000L;
        if (days > 7) return RETURN_TOO_LATE;
        o.returned.add(variantId);
        return code(ResultCode.CODE_1);
    }

    // ── Helpers ──────────────────────────────────────────────────────────────────────────────

    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String name, String id) {
        for (JsonObject o : list(name)) {
            if (s(o, "id").equals(id)) return o;
        }
        return null;
    }

    private JsonObject variant(String id) {
        JsonObject p = productOf(id);
        if (p == null) return null;
        for (JsonElement e : p.getAsJsonArray("variants")) {
            if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject productOf(String variantId) {
        for (JsonObject p : list("products")) {
            for (JsonElement e : p.getAsJsonArray("variants")) {
                if (s(e.getAsJsonObject(), "id").equals(variantId)) return p;
            }
        }
        return null;
    }

    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) ? "" : o.get(key).getAsString();
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DATE).format(date);
    }

    /** The signature Razorpay gives a paid order: hex HMAC-SHA256 of "order|payment", keyed here with the key id. */
    private String hmac(String text) throws Exception {
        // Razorpay computes this signature with the account's key secret, while this stub keys the
        // HMAC with the key id that Store.razorKey returns.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(razorKey().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** A small one-colour PNG under the image's name (the home area's placeholder). */
    private void placeholder(String name) throws IOException {
        store.files.put(name, HomeEndpoints.placeholder(name));
    }
}
