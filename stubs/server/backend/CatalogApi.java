// Stand-in for the app's backend, which can't be had here: home page, activity zones (sys_act), their tabs
// (sys_sort), banners, zone product lists and the legacy recommend lists; plus the product projections others use.
// Tables: "sys_acts" (id, title, cover_img_url, display "home"/"circular"/"quare"), "sys_sorts" (id, title,
// sys_act_id), "banners" (sys_act_id, image_url, click_type, shop_id, commodity_id, click_url, is_need_token),
// "products" (product_id, shop_id, sort_id = shop category, sys_act_id, sys_sort_id, product_name, product_introduce,
// product_info, product_price, original_price, product_freight (number), promotion, bg_img_url, slide_list, stock_num,
// sale_count, type "1"/"2", is_have_label, label_list [{label_id, label_name, label_price, label_stock_num}]),
// "shop_sorts" (sort_id, sort_name, image_url; shops point at it with shop_sort_id).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CatalogApi {
    private CatalogApi() {
    }

    static void register(BackendServer s) {
        s.route("home/getHomeInfo", (r, st) -> {
            JsonObject o = new JsonObject();
            JsonArray sorts = new JsonArray();
            for (JsonObject t : st.where("sys_sorts", "sys_act_id", "1")) {
                sorts.add(Store.copy(t, "id", "title"));
            }
            o.add("sort_list", sorts);
            o.add("slide_list", banners(st, "1"));
            JsonArray circular = new JsonArray();
            JsonArray quare = new JsonArray();
            for (JsonObject a : st.table("sys_acts")) {
                String display = Store.str(a, "display");
                if ("circular".equals(display)) {
                    circular.add(Store.copy(a, "id", "title", "cover_img_url"));
                } else if ("quare".equals(display)) {
                    quare.add(Store.copy(a, "id", "title", "cover_img_url"));
                }
            }
            o.add("circular_act_list", circular);
            o.add("quare_act_list", quare);
            return o;
        });
        s.route("home/listSysSort", (r, st) -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : st.where("sys_sorts", "sys_act_id", r.p("sys_act_id", "1"))) {
                out.add(Store.copy(t, "id", "title"));
            }
            return out;
        });
        s.route("home/lisSysSlide", (r, st) -> banners(st, r.p("sys_act_id", "1")));
        s.route("shop/listHomeSlide", (r, st) -> banners(st, "1"));
        s.route("home/listProductBySort", (r, st) -> {
            String act = r.p("sys_act_id", r.p("sys_sort_type", "1"));
            String sort = r.p("sys_sort_id");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject p : st.where("products", "sys_act_id", act)) {
                if (sort == null || sort.equals(Store.str(p, "sys_sort_id"))) {
                    hits.add(p);
                }
            }
            return listItems(Req.page(sorted(hits, r.p("order_type", "0")), r));
        });
        s.route("recommend/listRecommendProduct", CatalogApi::recommend);
        s.route("recommend/listRecommendProduct1", CatalogApi::recommend);
        s.route("recommend/listOrdinaryProduct", (r, st) -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : productsOfShopSort(st, r.p("sort_id"))) {
                if (!"2".equals(Store.str(p, "type"))) {
                    out.add(smallItem(p));
                }
            }
            return out;
        });
    }

    /** Recommend5Model: one block per shop sort, member (type 2) products apart from the others. */
    private static Object recommend(Req r, Store st) {
        JsonArray out = new JsonArray();
        for (JsonObject sort : st.table("shop_sorts")) {
            JsonObject o = Store.copy(sort, "sort_id", "sort_name", "image_url");
            JsonArray member = new JsonArray();
            JsonArray others = new JsonArray();
            for (JsonObject p : productsOfShopSort(st, Store.str(sort, "sort_id"))) {
                if ("2".equals(Store.str(p, "type"))) {
                    JsonObject m = smallItem(p);
                    m.addProperty("original_price", originalPrice(p));
                    member.add(m);
                } else {
                    others.add(smallItem(p));
                }
            }
            o.add("member_product", member);
            o.add("product_list", others);
            out.add(o);
        }
        return out;
    }

    private static List<JsonObject> productsOfShopSort(Store st, String shopSortId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject shop : st.table("shops")) {
            if (shopSortId == null || shopSortId.equals(Store.str(shop, "shop_sort_id"))) {
                out.addAll(st.where("products", "shop_id", Store.str(shop, "shop_id")));
            }
        }
        return out;
    }

    static JsonArray banners(Store st, String actId) {
        JsonArray out = new JsonArray();
        for (JsonObject b : st.where("banners", "sys_act_id", actId)) {
            out.add(Store.copy(b, "image_url", "click_type", "shop_id", "commodity_id", "click_url", "is_need_token"));
        }
        return out;
    }

    /** Sort modes of the product menus: 0 default, 1 best-selling, 2 cheapest first, 3 newest first. */
    static List<JsonObject> sorted(List<JsonObject> rows, String orderType) {
        List<JsonObject> out = new ArrayList<>(rows);
        Comparator<JsonObject> byId = Comparator.comparingDouble(p -> Store.num(p, "product_id"));
        switch (orderType == null ? "0" : orderType) {
            case "1":
                out.sort(Comparator.comparingDouble((JsonObject p) -> -Store.num(p, "sale_count")).thenComparing(byId));
                break;
            case "2":
                out.sort(Comparator.comparingDouble((JsonObject p) -> price(p)).thenComparing(byId));
                break;
            case "3":
                out.sort(byId.reversed());
                break;
            default:
                out.sort(byId);
        }
        return out;
    }

    /** V2_MainProductModel / V2_SearchProductModel item. */
    static JsonArray listItems(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject p : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(p, "product_id"));
            o.addProperty("product_name", Store.str(p, "product_name"));
            o.addProperty("product_introduce", UserApi.nz(Store.str(p, "product_introduce")));
            o.addProperty("product_price", Store.money(price(p)));
            o.addProperty("original_price", originalPrice(p));
            o.addProperty("sale_count", String.valueOf((long) Store.num(p, "sale_count")));
            o.addProperty("bg_img_url", UserApi.nz(Store.str(p, "bg_img_url")));
            out.add(o);
        }
        return out;
    }

    private static JsonObject smallItem(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("product_id", Store.str(p, "product_id"));
        o.addProperty("product_name", Store.str(p, "product_name"));
        o.addProperty("product_price", Store.money(price(p)));
        o.addProperty("bg_img_url", UserApi.nz(Store.str(p, "bg_img_url")));
        return o;
    }

    /** The product's own price (labels may cost otherwise). */
    static double price(JsonObject p) {
        return Store.num(p, "product_price");
    }

    /** "" when the product has no (higher) original price, else the amount. */
    static String originalPrice(JsonObject p) {
        String v = Store.str(p, "original_price");
        if (v == null || v.isEmpty() || Store.num(p, "original_price") <= 0) {
            return "";
        }
        return Store.money(Store.num(p, "original_price"));
    }

    static boolean hasLabels(JsonObject p) {
        return Store.num(p, "is_have_label") == 1 && labels(p).size() > 0;
    }

    static JsonArray labels(JsonObject p) {
        JsonElement e = p.get("label_list");
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The product's label with this id, or null. */
    static JsonObject label(JsonObject p, String labelId) {
        if (labelId == null) {
            return null;
        }
        for (JsonElement e : labels(p)) {
            if (labelId.equals(Store.str(e.getAsJsonObject(), "label_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Stock of the product, or of its label when one is given; labelled products sum their labels. */
    static int stock(JsonObject p, JsonObject label) {
        if (label != null) {
            return (int) Store.num(label, "label_stock_num");
        }
        if (hasLabels(p)) {
            int sum = 0;
            for (JsonElement e : labels(p)) {
                sum += (int) Store.num(e.getAsJsonObject(), "label_stock_num");
            }
            return sum;
        }
        return (int) Store.num(p, "stock_num");
    }

    /** label_list as the app's models read it. */
    static JsonArray labelView(JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : labels(p)) {
            JsonObject l = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("label_id", Store.str(l, "label_id"));
            o.addProperty("label_name", Store.str(l, "label_name"));
            o.addProperty("label_price", Store.num(l, "label_price"));
            o.addProperty("label_stock_num", (int) Store.num(l, "label_stock_num"));
            out.add(o);
        }
        return out;
    }
}
