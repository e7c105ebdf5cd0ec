// Stand-in for the app's backend, which can't be had here: riders (position upload, the riders of a shop, assigning
// an order to one). Table "rider_shops": rider_user_id, shop_id. Shop and service-point applications are in UserApi.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class RoleApi {
    private RoleApi() {
    }

    static void register(BackendServer s) {
        s.route("user/saveUserPosition", (r, st) -> {
            JsonObject u = st.user(r);
            double lat = r.d("latitude", Double.NaN);
            double lng = r.d("longitude", Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                throw new ApiError("位置信息错误");
            }
            u.addProperty("latitude", lat);
            u.addProperty("longitude", lng);
            u.addProperty("position_at", Store.time(st.now()));
            return null;
        });
        s.route("user/listAllRider", (r, st) -> {
            JsonObject u = st.user(r);
            String name = r.p("realname", "");
            JsonArray out = new JsonArray();
            for (JsonObject rider : riders(st, shopOf(st, u, r.p("order_id")))) {
                String realname = UserApi.nz(Store.str(rider, "realname"));
                if (realname.isEmpty()) {
                    realname = UserApi.nickname(rider);
                }
                if (!name.isEmpty() && !realname.contains(name)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("rider_user_id", Store.str(rider, "user_id"));
                o.addProperty("realname", realname);
                out.add(o);
            }
            return out;
        });
        s.route("user/updateRiderOrderInfo", (r, st) -> {
            JsonObject u = st.user(r);
            JsonObject o = st.get("orders", "order_id", r.need("order_id"), "订单不存在");
            JsonObject shop = st.find("shops", "shop_id", Store.str(o, "shop_id"));
            if (shop == null || !Store.str(u, "user_id").equals(Store.str(shop, "user_id"))) {
                throw new ApiError("无权操作该订单");
            }
            JsonObject rider = st.find("users", "user_id", r.need("rider_user_id"));
            if (rider == null || !"5".equals(Store.str(rider, "user_type"))) {
                throw new ApiError("请选择一个骑手");
            }
            int status = OrderApi.status(o);
            if (status != 2 && status != 3 && status != 8) {
                throw new ApiError("该订单当前不能转发");
            }
            o.addProperty("rider_user_id", Store.str(rider, "user_id"));
            o.addProperty("second_rider_user_id", "");
            NewsApi.push(st, Store.str(rider, "user_id"), NewsApi.RIDER, o, "新的配送订单",
                    "商家把订单" + Store.str(o, "order_id") + "交给您配送");
            return new JsonArray();
        });
    }

    /** The shop of an order the user owns (or the user's own shop when no order is named). */
    private static String shopOf(Store st, JsonObject u, String orderId) {
        JsonObject o = orderId == null ? null : st.find("orders", "order_id", orderId);
        if (o != null) {
            return Store.str(o, "shop_id");
        }
        JsonObject shop = st.find("shops", "user_id", Store.str(u, "user_id"));
        return shop == null ? null : Store.str(shop, "shop_id");
    }

    /** The riders linked to a shop, or every rider when the shop has none. */
    static List<JsonObject> riders(Store st, String shopId) {
        List<JsonObject> linked = new ArrayList<>();
        for (JsonObject link : st.where("rider_shops", "shop_id", shopId)) {
            JsonObject rider = st.find("users", "user_id", Store.str(link, "rider_user_id"));
            if (rider != null && "5".equals(Store.str(rider, "user_type"))) {
                linked.add(rider);
            }
        }
        return linked.isEmpty() ? st.where("users", "user_type", "5") : linked;
    }

    /** A rider for a shop's order other than the one excluded, or null. */
    static String riderFor(Store st, String shopId, String exclude) {
        for (JsonObject rider : riders(st, shopId)) {
            if (!Store.str(rider, "user_id").equals(exclude)) {
                return Store.str(rider, "user_id");
            }
        }
        if (exclude != null) {
            for (JsonObject rider : st.where("users", "user_type", "5")) {
                if (!Store.str(rider, "user_id").equals(exclude)) {
                    return Store.str(rider, "user_id");
                }
            }
        }
        return null;
    }
}
