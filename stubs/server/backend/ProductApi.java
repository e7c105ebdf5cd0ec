// Stand-in for the app's backend, which can't be had here: product detail (also by share key), share keys,
// comments, product collections (toggle) and browsing history.
// Tables: "product_collections" (user_id, product_id, created_at), "product_browses" (user_id, product_id, created_at),
// "share_keys" (share_key, user_id, product_id, created_at), "comments" (id, user_id, product_id, order_id,
// comment_level, content, image_list [{image_url}] or image_urls "u1,u2", created_at).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

final class ProductApi {
    private static final String KEY_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private ProductApi() {
    }

    static void register(BackendServer s) {
        s.route("shop/getProductInfo", (r, st) -> {
            String uid = r.p("user_id");
            String shareText = r.p("share_key");
            if (shareText != null && !shareText.isEmpty()) {
                for (JsonObject k : st.table("share_keys")) {
                    String key = Store.str(k, "share_key");
                    if (key != null && shareText.contains(key)) {
                        JsonObject p = st.find("products", "product_id", Store.str(k, "product_id"));
                        if (p != null) {
                            return detail(st, p, uid);
                        }
                    }
                }
                throw new ApiError("未识别到分享口令");
            }
            JsonObject p = st.get("products", "product_id", r.need("product_id"), "商品不存在");
            if (uid != null && st.find("users", "user_id", uid) != null) {
                remember(st, "product_browses", "product_id", uid, Store.str(p, "product_id"));
            }
            return detail(st, p, uid);
        });
        s.route("shop/getUserProductKey", (r, st) -> {
            JsonObject u = st.user(r);
            JsonObject p = st.get("products", "product_id", r.need("product_id"), "商品不存在");
            if (Store.num(u, "is_have_share_auth") != 1) {
                throw new ApiError("您暂无分享权限");
            }
            String uid = Store.str(u, "user_id");
            String pid = Store.str(p, "product_id");
            JsonObject key = null;
            for (JsonObject k : st.where("share_keys", "user_id", uid)) {
                if (pid.equals(Store.str(k, "product_id"))) {
                    key = k;
                }
            }
            if (key == null) {
                key = new JsonObject();
                key.addProperty("share_key", newKey(st));
                key.addProperty("user_id", uid);
                key.addProperty("product_id", pid);
                key.addProperty("created_at", Store.time(st.now()));
                st.table("share_keys").add(key);
            }
            return Store.copy(key, "share_key");
        });
        s.route("shop/listProductComment", (r, st) -> {
            List<JsonObject> rows = st.where("comments", "product_id", r.need("product_id"));
            JsonArray list = new JsonArray();
            for (int i = rows.size() - 1; i >= 0; i--) {
                list.add(comment(st, rows.get(i)));
            }
            JsonObject o = new JsonObject();
            o.addProperty("comment_count", rows.size());
            o.add("comment_list", list);
            return o;
        });
        s.route("shop/updateProductCollection", (r, st) -> {
            String uid = Store.str(st.user(r), "user_id");
            JsonObject p = st.get("products", "product_id", r.need("product_id"), "商品不存在");
            return toggle(st, "product_collections", "product_id", uid, Store.str(p, "product_id"));
        });
        s.route("user/listProductCollection", (r, st) -> products(st, r, "product_collections"));
        s.route("user/listProductBrowse", (r, st) -> products(st, r, "product_browses"));
    }

    /** ProductDetailModel.Data. */
    private static JsonObject detail(Store st, JsonObject p, String uid) {
        JsonObject shop = st.find("shops", "shop_id", Store.str(p, "shop_id"));
        String pid = Store.str(p, "product_id");
        JsonObject o = new JsonObject();
        o.addProperty("product_id", pid);
        o.addProperty("product_name", Store.str(p, "product_name"));
        o.addProperty("product_introduce", UserApi.nz(Store.str(p, "product_introduce")));
        o.addProperty("product_info", UserApi.nz(Store.str(p, "product_info")));
        o.addProperty("product_price", CatalogApi.price(p));
        o.addProperty("original_price", CatalogApi.originalPrice(p));
        o.addProperty("promotion", UserApi.nz(Store.str(p, "promotion")));
        double freight = Store.num(p, "product_freight");
        o.addProperty("product_freight", freight > 0 ? "快递 ¥" + Store.money(freight) + "（自提免运费）" : "包邮");
        o.addProperty("sale_count", String.valueOf((long) Store.num(p, "sale_count")));
        o.addProperty("stock_num", String.valueOf(CatalogApi.stock(p, null)));
        o.addProperty("type", Store.str(p, "type") == null ? "1" : Store.str(p, "type"));
        o.addProperty("sys_act_id", UserApi.nz(Store.str(p, "sys_act_id")));
        o.addProperty("is_have_label", CatalogApi.hasLabels(p) ? 1 : 0);
        o.add("label_list", CatalogApi.labelView(p));
        JsonArray slides = new JsonArray();
        JsonElement own = p.get("slide_list");
        if (own != null && own.isJsonArray()) {
            for (JsonElement e : own.getAsJsonArray()) {
                JsonObject sl = new JsonObject();
                sl.addProperty("image_url", e.isJsonObject() ? Store.str(e.getAsJsonObject(), "image_url") : e.getAsString());
                slides.add(sl);
            }
        }
        if (slides.size() == 0 && Store.str(p, "bg_img_url") != null) {
            JsonObject sl = new JsonObject();
            sl.addProperty("image_url", Store.str(p, "bg_img_url"));
            slides.add(sl);
        }
        o.add("slide_list", slides);
        o.addProperty("is_collection", isIn(st, "product_collections", "product_id", uid, pid) ? 1 : 0);
        o.addProperty("share_url", "http://web.app-host.example/pages/product.html?product_id=" + pid);
        o.addProperty("bg_img_url", UserApi.nz(Store.str(p, "bg_img_url")));
        o.addProperty("shop_id", Store.str(p, "shop_id"));
        if (shop != null) {
            o.addProperty("shop_name", Store.str(shop, "shop_name"));
            o.addProperty("shop_logo", UserApi.nz(Store.str(shop, "shop_logo")));
            o.addProperty("shop_notice", UserApi.nz(Store.str(shop, "shop_notice")));
            o.addProperty("shop_contact", UserApi.nz(Store.str(shop, "shop_contact")));
            o.addProperty("customer_no", UserApi.nz(Store.str(shop, "customer_no")));
            o.addProperty("user_id", Store.str(shop, "user_id"));
        }
        return o;
    }

    private static JsonObject comment(Store st, JsonObject c) {
        JsonObject u = st.find("users", "user_id", Store.str(c, "user_id"));
        JsonObject o = new JsonObject();
        o.addProperty("nickname", u != null ? UserApi.nickname(u) : UserApi.nz(Store.str(c, "nickname")));
        o.addProperty("headimgurl", u != null ? UserApi.nz(Store.str(u, "head_img")) : UserApi.nz(Store.str(c, "headimgurl")));
        o.addProperty("content", UserApi.nz(Store.str(c, "content")));
        o.addProperty("created_at", UserApi.nz(Store.str(c, "created_at")));
        o.addProperty("comment_level", c.has("comment_level") ? Store.num(c, "comment_level") : Store.num(c, "level"));
        JsonArray images = new JsonArray();
        JsonElement list = c.get("image_list");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                images.add(e.isJsonObject() ? e : image(e.getAsString()));
            }
        } else {
            for (String url : UserApi.nz(Store.str(c, "image_urls")).split(",")) {
                if (!url.trim().isEmpty()) {
                    images.add(image(url.trim()));
                }
            }
        }
        o.add("image_list", images);
        return o;
    }

    private static JsonObject image(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("image_url", url);
        return o;
    }

    /** HistoryRecordProductListModel items, newest first. */
    private static JsonArray products(Store st, Req r, String table) {
        String uid = Store.str(st.user(r), "user_id");
        List<JsonObject> rows = st.where(table, "user_id", uid);
        List<JsonObject> items = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject p = st.find("products", "product_id", Store.str(rows.get(i), "product_id"));
            if (p != null) {
                items.add(Store.copy(p, "product_id", "product_name", "product_introduce", "bg_img_url"));
            }
        }
        return Store.array(Req.page(items, r));
    }

    /** Adds the (user, item) row if absent, else removes it; the reply's msg says which. */
    static Envelope toggle(Store st, String table, String field, String uid, String id) {
        for (JsonObject c : st.where(table, "user_id", uid)) {
            if (id.equals(Store.str(c, field))) {
                st.table(table).remove(c);
                return new Envelope("200", "已取消收藏", null);
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("user_id", uid);
        c.addProperty(field, id);
        c.addProperty("created_at", Store.time(st.now()));
        st.table(table).add(c);
        return new Envelope("200", "收藏成功", null);
    }

    static boolean isIn(Store st, String table, String field, String uid, String id) {
        if (uid == null || uid.isEmpty()) {
            return false;
        }
        for (JsonObject c : st.where(table, "user_id", uid)) {
            if (id.equals(Store.str(c, field))) {
                return true;
            }
        }
        return false;
    }

    /** Moves (user, item) to the end of a history table (the newest visit). */
    static void remember(Store st, String table, String field, String uid, String id) {
        List<JsonObject> rows = st.table(table);
        for (JsonObject b : st.where(table, "user_id", uid)) {
            if (id.equals(Store.str(b, field))) {
                rows.remove(b);
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("user_id", uid);
        b.addProperty(field, id);
        b.addProperty("created_at", Store.time(st.now()));
        rows.add(b);
    }

    private static String newKey(Store st) {
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                b.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
            }
            if (st.find("share_keys", "share_key", b.toString()) == null) {
                return b.toString();
            }
        }
    }
}
