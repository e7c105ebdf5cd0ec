// Stand-in for the app's backend, which can't be had here: push/news records (order messages), unread counts and read marks.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class NewsApi {
    /** Message roles (push user_type): the app opens the order as buyer, shop, rider or service point. */
    static final String BUYER = "1";
    static final String SHOP = "2";
    static final String RIDER = "3";
    static final String DOT = "4";

    private NewsApi() {
    }

    static void register(BackendServer s) {
        s.route("user/getUserPushCount", (r, st) -> {
            String userId = r.p("user_id", "");
            int count = 0;
            for (JsonObject m : st.where("messages", "user_id", userId)) {
                if ("0".equals(Store.str(m, "is_read"))) {
                    count++;
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("count", count);
            return d;
        });
        s.route("push/listUserJpush", (r, st) ->
                Req.page(WalletApi.newest(st.where("messages", "user_id", Store.str(st.user(r), "user_id"))), r));
        s.route("user/updateUserPush", (r, st) -> {
            JsonObject u = st.user(r);
            JsonObject m = st.get("messages", "id", r.need("push_id"), "消息不存在");
            if (!Store.str(u, "user_id").equals(Store.str(m, "user_id"))) {
                throw new ApiError("消息不存在");
            }
            m.addProperty("is_read", 1);
            return null;
        });
    }

    /** Writes a message that names no order (type 2). */
    static void notice(Store st, String userId, String role, String title, String content) {
        JsonObject none = new JsonObject();
        none.addProperty("order_id", "");
        JsonObject m = push(st, userId, role, none, title, content);
        if (m != null) {
            m.addProperty("type", 2);
        }
    }

    /** Writes an order message for one user in one role (the order's first product is shown with it). */
    static JsonObject push(Store st, String userId, String role, JsonObject order, String title, String content) {
        if (userId == null || userId.isEmpty()) {
            return null;
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", st.newId("messages"));
        m.addProperty("user_id", userId);
        m.addProperty("type", 1);
        m.addProperty("user_type", role);
        m.addProperty("order_id", Store.str(order, "order_id"));
        m.addProperty("is_read", 0);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("created_at", Store.time(st.now()));
        JsonArray items = order.has("order_product_list") ? order.getAsJsonArray("order_product_list") : new JsonArray();
        JsonObject first = items.size() > 0 ? items.get(0).getAsJsonObject() : new JsonObject();
        m.addProperty("cover_img_url", Store.str(first, "bg_img_url") == null ? "" : Store.str(first, "bg_img_url"));
        m.addProperty("product_name", Store.str(first, "product_name") == null ? "" : Store.str(first, "product_name"));
        m.addProperty("product_introduce", Store.str(first, "product_introduce") == null ? "" : Store.str(first, "product_introduce"));
        m.addProperty("product_price", WalletApi.money(Store.num(first, "product_price")));
        m.addProperty("num", Store.str(first, "num") == null ? "0" : Store.str(first, "num"));
        st.table("messages").add(m);
        st.log("push to user " + userId + ": " + title + " - " + content);
        return m;
    }
}
