// Stand-in for the app's backend, which can't be had here: shop page, its categories and products, shop lists,
// shop collections (toggle) and browsing history.
// Tables: "shops" (shop_id, user_id = owner, shop_name, shop_logo, top_img_url, shop_address, shop_contact, shop_notice,
// business_time, is_open, service_content, shop_level, shop_sort_id, latitude, longitude, province, city, district,
// browse_count, customer_no), "shop_categories" (sort_id, shop_id, sort_name), "shop_collections" and
// "shop_browses" (user_id, shop_id, created_at).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ShopApi {
    private ShopApi() {
    }

    static void register(BackendServer s) {
        s.route("shop/getShopInfo", (r, st) -> {
            JsonObject shop = st.get("shops", "shop_id", r.need("shop_id"), "店铺不存在");
            String sid = Store.str(shop, "shop_id");
            String uid = r.p("user_id");
            shop.addProperty("browse_count", (long) Store.num(shop, "browse_count") + 1);
            if (uid != null && st.find("users", "user_id", uid) != null) {
                ProductApi.remember(st, "shop_browses", "shop_id", uid, sid);
            }
            JsonObject o = Store.copy(shop, "shop_id", "shop_name", "shop_logo", "top_img_url", "shop_address",
                    "shop_contact", "shop_notice", "business_time", "service_content", "user_id");
            o.addProperty("is_open", Store.str(shop, "is_open") == null ? "1" : Store.str(shop, "is_open"));
            o.addProperty("shop_level", (int) Store.num(shop, "shop_level"));
            o.addProperty("is_collection", ProductApi.isIn(st, "shop_collections", "shop_id", uid, sid) ? 1 : 0);
            o.addProperty("share_url", "http://web.app-host.example/pages/shop.html?shop_id=" + sid);
            JsonArray sorts = new JsonArray();
            for (JsonObject c : st.where("shop_categories", "shop_id", sid)) {
                JsonObject so = Store.copy(c, "sort_id", "sort_name");
                JsonArray items = new JsonArray();
                for (JsonObject p : st.where("products", "sort_id", Store.str(c, "sort_id"))) {
                    if (sid.equals(Store.str(p, "shop_id"))) {
                        items.add(item(p));
                    }
                }
                so.add("product_list", items);
                sorts.add(so);
            }
            o.add("sort_list", sorts);
            List<JsonObject> best = CatalogApi.sorted(st.where("products", "shop_id", sid), "1");
            JsonArray recommend = new JsonArray();
            for (JsonObject p : best.subList(0, Math.min(3, best.size()))) {
                recommend.add(item(p));
            }
            o.add("recommend_product", recommend);
            return o;
        });
        s.route("shop/listProduct", (r, st) -> {
            String sortId = r.need("sort_id");
            JsonObject cat = st.get("shop_categories", "sort_id", sortId, "分类不存在");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : st.where("products", "sort_id", sortId)) {
                if (Store.str(cat, "shop_id").equals(Store.str(p, "shop_id"))) {
                    rows.add(p);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject p : Req.page(CatalogApi.sorted(rows, "0"), r)) {
                out.add(item(p));
            }
            return out;
        });
        s.route("shop/updateShopCollection", (r, st) -> {
            String uid = Store.str(st.user(r), "user_id");
            JsonObject shop = st.get("shops", "shop_id", r.need("shop_id"), "店铺不存在");
            return ProductApi.toggle(st, "shop_collections", "shop_id", uid, Store.str(shop, "shop_id"));
        });
        s.route("user/listShopCollection", (r, st) -> history(st, r, "shop_collections"));
        s.route("user/listShopBrowse", (r, st) -> history(st, r, "shop_browses"));
        s.route("shop/listShop", (r, st) -> {
            String sortId = r.p("sort_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject shop : st.table("shops")) {
                if (sortId == null || sortId.isEmpty() || sortId.equals(Store.str(shop, "shop_sort_id"))) {
                    rows.add(shop);
                }
            }
            double lat = r.d("latitude", 0);
            double lng = r.d("longitude", 0);
            String order = r.p("orderType", "1");
            if ("1".equals(order) && (lat != 0 || lng != 0)) {
                rows.sort(Comparator.comparingDouble(shop -> distance(shop, lat, lng)));
            } else if ("2".equals(order)) {
                rows.sort(Comparator.comparingDouble(shop -> -sales(st, shop)));
            } else if ("3".equals(order)) {
                rows.sort(Comparator.comparingDouble(shop -> -Store.num(shop, "browse_count")));
            }
            return listItems(st, Req.page(rows, r));
        });
        s.route("shop/listShopSort", (r, st) -> {
            JsonArray out = new JsonArray();
            for (JsonObject so : st.table("shop_sorts")) {
                out.add(Store.copy(so, "sort_id", "sort_name", "image_url"));
            }
            return out;
        });
    }

    /** V2_ShopDetailProductListModel item (also ShopDetailModel's product lists). */
    static JsonObject item(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("product_id", Store.str(p, "product_id"));
        o.addProperty("product_name", Store.str(p, "product_name"));
        o.addProperty("product_introduce", UserApi.nz(Store.str(p, "product_introduce")));
        o.addProperty("product_price", CatalogApi.price(p));
        o.addProperty("original_price", CatalogApi.originalPrice(p));
        o.addProperty("bg_img_url", UserApi.nz(Store.str(p, "bg_img_url")));
        o.addProperty("type", Store.str(p, "type") == null ? "1" : Store.str(p, "type"));
        o.addProperty("is_have_label", CatalogApi.hasLabels(p) ? 1 : 0);
        o.addProperty("stock_num", CatalogApi.stock(p, null));
        o.addProperty("good_num", 0);
        o.add("label_list", CatalogApi.labelView(p));
        return o;
    }

    /** HuiGouShopListModel / HistoryRecordShopListModel items. */
    static JsonArray listItems(Store st, List<JsonObject> shops) {
        JsonArray out = new JsonArray();
        for (JsonObject shop : shops) {
            JsonObject o = Store.copy(shop, "shop_id", "shop_name", "shop_logo");
            JsonObject sort = st.find("shop_sorts", "sort_id", Store.str(shop, "shop_sort_id"));
            o.addProperty("sort_name", sort == null ? "" : Store.str(sort, "sort_name"));
            o.addProperty("sale_count", String.valueOf((long) sales(st, shop)));
            o.addProperty("browse_count", String.valueOf((long) Store.num(shop, "browse_count")));
            out.add(o);
        }
        return out;
    }

    private static JsonArray history(Store st, Req r, String table) {
        String uid = Store.str(st.user(r), "user_id");
        List<JsonObject> rows = st.where(table, "user_id", uid);
        List<JsonObject> shops = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject shop = st.find("shops", "shop_id", Store.str(rows.get(i), "shop_id"));
            if (shop != null) {
                shops.add(shop);
            }
        }
        return listItems(st, Req.page(shops, r));
    }

    private static double sales(Store st, JsonObject shop) {
        double n = 0;
        for (JsonObject p : st.where("products", "shop_id", Store.str(shop, "shop_id"))) {
            n += Store.num(p, "sale_count");
        }
        return n;
    }

    private static double distance(JsonObject shop, double lat, double lng) {
        double dLat = Store.num(shop, "latitude") - lat;
        double dLng = (Store.num(shop, "longitude") - lng) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLng * dLng;
    }
}
