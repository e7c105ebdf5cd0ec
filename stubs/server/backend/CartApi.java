// Stand-in for the app's backend, which can't be had here: shopping carts per user (add, batch add, set count,
// delete, list grouped by shop).
// Table "carts": shoppingcar_id, user_id, shop_id, product_id, label_id ("" without spec), num, created_at.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CartApi {
    private CartApi() {
    }

    static void register(BackendServer s) {
        s.route("shoppingCar/listUserShoppingCar", (r, st) -> {
            String uid = Store.str(st.user(r), "user_id");
            List<JsonObject> lines = st.where("carts", "user_id", uid);
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (int i = lines.size() - 1; i >= 0; i--) {
                JsonObject line = lines.get(i);
                JsonObject p = st.find("products", "product_id", Store.str(line, "product_id"));
                if (p == null) {
                    continue;
                }
                String sid = Store.str(p, "shop_id");
                JsonObject g = groups.get(sid);
                if (g == null) {
                    JsonObject shop = st.find("shops", "shop_id", sid);
                    g = new JsonObject();
                    g.addProperty("shop_id", sid);
                    g.addProperty("shop_name", shop == null ? "" : Store.str(shop, "shop_name"));
                    g.add("product_list", new JsonArray());
                    groups.put(sid, g);
                }
                JsonObject label = CatalogApi.label(p, Store.str(line, "label_id"));
                JsonObject o = new JsonObject();
                o.addProperty("shoppingcar_id", Store.str(line, "shoppingcar_id"));
                o.addProperty("product_id", Store.str(p, "product_id"));
                o.addProperty("label_id", label == null ? "" : Store.str(label, "label_id"));
                o.addProperty("num", (int) Store.num(line, "num"));
                o.addProperty("product_price", label == null ? CatalogApi.price(p) : Store.num(label, "label_price"));
                o.addProperty("product_name", Store.str(p, "product_name"));
                o.addProperty("product_introduce", label == null ? UserApi.nz(Store.str(p, "product_introduce"))
                        : "规格：" + Store.str(label, "label_name"));
                o.addProperty("bg_img_url", UserApi.nz(Store.str(p, "bg_img_url")));
                g.getAsJsonArray("product_list").add(o);
            }
            JsonArray out = new JsonArray();
            for (JsonObject g : groups.values()) {
                out.add(g);
            }
            return out;
        });
        s.route("shoppingCar/joinShoppingCar", (r, st) -> {
            String uid = Store.str(st.user(r), "user_id");
            JsonObject p = st.get("products", "product_id", r.need("product_id"), "商品不存在");
            if (CatalogApi.hasLabels(p)) {
                throw new ApiError("请选择商品规格");
            }
            add(st, uid, p, null, r.i("num", 1));
            return null;
        });
        s.route("shoppingCar/batchJoinShoppingCar", (r, st) -> {
            String uid = Store.str(st.user(r), "user_id");
            JsonArray items;
            try {
                items = new JsonParser().parse(r.need("product_info")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new ApiError("商品信息格式错误");
            }
            if (items.size() == 0) {
                throw new ApiError("未选择任何商品");
            }
            List<Object[]> adds = new ArrayList<>();
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject();
                JsonObject p = st.get("products", "product_id", Store.str(it, "product_id"), "商品不存在");
                JsonObject label = null;
                if ("1".equals(Store.str(it, "is_have_label")) || CatalogApi.hasLabels(p)) {
                    label = CatalogApi.label(p, Store.str(it, "label_id"));
                    if (label == null) {
                        throw new ApiError("请选择" + Store.str(p, "product_name") + "的规格");
                    }
                }
                int num = (int) Store.num(it, "num");
                check(st, uid, p, label, num, true);
                adds.add(new Object[]{p, label, num});
            }
            for (Object[] a : adds) {
                add(st, uid, (JsonObject) a[0], (JsonObject) a[1], (Integer) a[2]);
            }
            return null;
        });
        s.route("shoppingCar/plusShoppingCar", (r, st) -> {
            String uid = Store.str(st.user(r), "user_id");
            JsonObject line = own(st, uid, r.need("shoppingcar_id"));
            JsonObject p = st.get("products", "product_id", Store.str(line, "product_id"), "商品不存在");
            int num = r.i("num", 0);
            check(st, uid, p, CatalogApi.label(p, Store.str(line, "label_id")), num, false);
            line.addProperty("num", num);
            return null;
        });
        s.route("shoppingCar/deleteShoppingCar", (r, st) -> {
            String uid = Store.str(st.user(r), "user_id");
            Set<String> ids = new HashSet<>(Arrays.asList(r.need("shoppingcar_ids").split("\\s*,\\s*")));
            List<JsonObject> gone = new ArrayList<>();
            for (JsonObject line : st.where("carts", "user_id", uid)) {
                if (ids.contains(Store.str(line, "shoppingcar_id"))) {
                    gone.add(line);
                }
            }
            if (gone.isEmpty()) {
                throw new ApiError("购物车商品不存在");
            }
            st.table("carts").removeAll(gone);
            return null;
        });
    }

    /** The user's line for (product, label), or null. */
    static JsonObject line(Store st, String uid, String productId, String labelId) {
        String label = labelId == null ? "" : labelId;
        for (JsonObject line : st.where("carts", "user_id", uid)) {
            if (productId.equals(Store.str(line, "product_id")) && label.equals(UserApi.nz(Store.str(line, "label_id")))) {
                return line;
            }
        }
        return null;
    }

    private static JsonObject own(Store st, String uid, String id) {
        JsonObject line = st.find("carts", "shoppingcar_id", id);
        if (line == null || !uid.equals(Store.str(line, "user_id"))) {
            throw new ApiError("购物车商品不存在");
        }
        return line;
    }

    /** Checks a count: at least 1 and, with what the cart already holds when adding, within stock. */
    private static void check(Store st, String uid, JsonObject p, JsonObject label, int num, boolean adding) {
        if (num < 1) {
            throw new ApiError("商品数量不能小于1");
        }
        int total = num;
        if (adding) {
            JsonObject line = line(st, uid, Store.str(p, "product_id"), label == null ? null : Store.str(label, "label_id"));
            if (line != null) {
                total += (int) Store.num(line, "num");
            }
        }
        if (total > CatalogApi.stock(p, label)) {
            throw new ApiError(Store.str(p, "product_name") + (label == null ? "" : "（" + Store.str(label, "label_name") + "）")
                    + "库存不足");
        }
    }

    private static void add(Store st, String uid, JsonObject p, JsonObject label, int num) {
        check(st, uid, p, label, num, true);
        String labelId = label == null ? "" : Store.str(label, "label_id");
        JsonObject line = line(st, uid, Store.str(p, "product_id"), labelId);
        if (line != null) {
            line.addProperty("num", (int) Store.num(line, "num") + num);
            return;
        }
        line = new JsonObject();
        line.addProperty("shoppingcar_id", st.newId("carts"));
        line.addProperty("user_id", uid);
        line.addProperty("shop_id", Store.str(p, "shop_id"));
        line.addProperty("product_id", Store.str(p, "product_id"));
        line.addProperty("label_id", labelId);
        line.addProperty("num", num);
        line.addProperty("created_at", Store.time(st.now()));
        st.table("carts").add(line);
    }
}
