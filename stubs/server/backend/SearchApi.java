// Stand-in for the app's backend, which can't be had here: hot words, product search by zone, shop search.
// Table "hot_searches": key_word.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class SearchApi {
    private SearchApi() {
    }

    static void register(BackendServer s) {
        s.route("home/listHotSearch", (r, st) -> {
            JsonArray out = new JsonArray();
            for (JsonObject h : st.table("hot_searches")) {
                out.add(Store.copy(h, "key_word"));
            }
            return out;
        });
        s.route("home/listSearchActInfo", (r, st) -> {
            String word = r.p("product_name", "").trim();
            if (word.isEmpty()) {
                throw new ApiError("请输入商品名称");
            }
            String asked = r.p("sys_act_id", "1");
            JsonArray out = new JsonArray();
            List<JsonObject> acts = new ArrayList<>(st.table("sys_acts"));
            JsonObject first = st.find("sys_acts", "id", asked);
            if (first != null) {
                acts.remove(first);
                acts.add(0, first);
            }
            for (JsonObject a : acts) {
                String id = Store.str(a, "id");
                if (!matching(st, id, word).isEmpty()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("sys_act_id", id);
                    o.addProperty("title", Store.str(a, "title"));
                    out.add(o);
                }
            }
            if (out.size() == 0) {
                throw new ApiError("无数据");
            }
            return out;
        });
        s.route("home/listProductByAct", (r, st) -> {
            String word = r.p("product_name", "").trim();
            List<JsonObject> hits = matching(st, r.p("sys_act_id", "1"), word);
            return CatalogApi.listItems(Req.page(CatalogApi.sorted(hits, "0"), r));
        });
        s.route("shop/searchShop", (r, st) -> {
            String word = r.p("keyword", "").trim();
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject shop : st.table("shops")) {
                if (contains(Store.str(shop, "shop_name"), word)) {
                    hits.add(shop);
                }
            }
            return ShopApi.listItems(st, Req.page(hits, r));
        });
    }

    /** Products of a zone whose name or introduction contains the word. */
    private static List<JsonObject> matching(Store st, String actId, String word) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : st.where("products", "sys_act_id", actId)) {
            if (contains(Store.str(p, "product_name"), word) || contains(Store.str(p, "product_introduce"), word)) {
                out.add(p);
            }
        }
        return out;
    }

    private static boolean contains(String text, String word) {
        return text != null && text.toLowerCase().contains(word.toLowerCase());
    }
}
