// Stand-in for the app's backend, which can't be had here: checkout (judge, fill, commit) and the orders of buyers,
// shops, riders and service points with their state machine (1 unpaid, 2 paid, 3 shipped, 4 received, 5 reviewed,
// 6 at the service point, 7 awaiting the buyer, 8 rider must transfer; 0 cancelled).
// Table "orders": order_id, user_id (buyer), shop_id, shop_name, type ("1" express, "2" pickup), address snapshot
// (user_address, user_name, user_mobile, user_area, user_addr), dot_id, dot_name, coupon_id, share_key, sharer_id,
// order_all_price (goods + freight), product_all_price, all_product_freight, discount_price, order_real_price,
// order_type (status), product_type (2 = member product), rider_user_id, second_rider_user_id, pay_way, deleted,
// created_at/paid_at/shipped_at/delivered_at/received_at/evaluated_at, order_product_list [{product_id, label_id,
// num, product_price, product_name, product_introduce, bg_img_url, shop_id, shop_name}].
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderApi {
    private OrderApi() {
    }

    static void register(BackendServer s) {
        s.route("shoppingCar/submitOrder", OrderApi::submit);
        s.route("shoppingCar/listServiceDot", OrderApi::listDots);
        s.route("shoppingCar/saveUserOrder", OrderApi::create);
        s.route("pay/listUserOrder", (r, st) -> {
            String uid = Store.str(st.user(r), "user_id");
            String tab = r.p("order_type", "");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : st.where("orders", "user_id", uid)) {
                int status = status(o);
                if (status == 0 || "1".equals(Store.str(o, "deleted"))) {
                    continue;
                }
                if (tab.equals("3") ? status != 3 && status != 6 && status != 7
                        : !tab.isEmpty() && !tab.equals(String.valueOf(status))) {
                    continue;
                }
                out.add(o);
            }
            return views(Req.page(WalletApi.newest(out), r), uid);
        });
        s.route("pay/getOrderInfo", OrderApi::detail);
        s.route("user/deleteUserOrder", (r, st) -> {
            JsonObject o = buyerOrder(r, st);
            if (status(o) != 1) {
                throw new ApiError("只有待付款的订单可以取消");
            }
            o.addProperty("order_type", 0);
            o.addProperty("closed_at", Store.time(st.now()));
            restock(st, o);
            CouponApi.release(st, Store.str(o, "user_id"), Store.str(o, "coupon_id"), Store.str(o, "order_id"));
            return null;
        });
        s.route("pay/deleteUserOrder", (r, st) -> {
            JsonObject o = buyerOrder(r, st);
            if (status(o) != 5 && status(o) != 0) {
                throw new ApiError("订单未完成，不能删除");
            }
            o.addProperty("deleted", "1");
            return null;
        });
        s.route("pay/makeOrder", (r, st) -> {
            JsonObject o = buyerOrder(r, st);
            int status = status(o);
            if (status != 3 && status != 6 && status != 7) {
                throw new ApiError(status == 2 ? "商家还未发货" : "订单状态已变更，请刷新后重试");
            }
            o.addProperty("order_type", 4);
            o.addProperty("received_at", Store.time(st.now()));
            JsonObject shop = st.find("shops", "shop_id", Store.str(o, "shop_id"));
            JsonObject owner = shop == null ? null : st.find("users", "user_id", Store.str(shop, "user_id"));
            if (owner != null) {
                double income = Store.num(o, "order_real_price");
                WalletApi.addBalance(owner, income);
                WalletApi.ledger(st, Store.str(owner, "user_id"), "订单收入（订单号" + Store.str(o, "order_id") + "）", income, 1);
                NewsApi.push(st, Store.str(owner, "user_id"), NewsApi.SHOP, o, "订单已完成",
                        "用户已确认收货，货款" + WalletApi.money(income) + "元已转入您的余额");
            }
            return null;
        });
        s.route("pay/saveUserEvaluate", OrderApi::evaluate);

        s.route("user/listShopOrder", (r, st) -> {
            String uid = Store.str(st.user(r), "user_id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject shop : st.where("shops", "user_id", uid)) {
                for (JsonObject o : st.where("orders", "shop_id", Store.str(shop, "shop_id"))) {
                    if (status(o) != 0) {
                        out.add(o);
                    }
                }
            }
            return views(Req.page(WalletApi.newest(out), r), uid);
        });
        s.route("user/updateShopOrder", (r, st) -> {
            JsonObject o = st.get("orders", "order_id", r.need("order_id"), "订单不存在");
            String uid = r.p("user_id", "");
            JsonObject shop = st.find("shops", "shop_id", Store.str(o, "shop_id"));
            if (!uid.isEmpty() && (shop == null || !uid.equals(Store.str(shop, "user_id")))) {
                throw new ApiError("无权操作该订单");
            }
            if (status(o) != 2) {
                throw new ApiError(status(o) == 1 ? "订单还未付款" : "订单已发货");
            }
            o.addProperty("order_type", 3);
            o.addProperty("shipped_at", Store.time(st.now()));
            String rider = RoleApi.riderFor(st, Store.str(o, "shop_id"), null);
            o.addProperty("rider_user_id", rider == null ? "" : rider);
            NewsApi.push(st, Store.str(o, "user_id"), NewsApi.BUYER, o, "商家已发货",
                    "您的订单" + Store.str(o, "order_id") + "已发货，请留意配送信息");
            NewsApi.push(st, rider, NewsApi.RIDER, o, "新的配送订单",
                    "订单" + Store.str(o, "order_id") + "等待您配送，送达" + ("2".equals(Store.str(o, "type"))
                            ? "服务网点：" + Store.str(o, "dot_name") : "收货地址：" + Store.str(o, "user_area") + Store.str(o, "user_addr")));
            return null;
        });

        s.route("user/listRiderOrder", (r, st) -> {
            String uid = Store.str(st.user(r), "user_id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : st.table("orders")) {
                if (!riderOf(o, uid) || status(o) < 2) {
                    continue;
                }
                if (filtered(o, r)) {
                    continue;
                }
                out.add(o);
            }
            return views(Req.page(WalletApi.newest(out), r), uid);
        });
        s.route("pay/listRiderShop", (r, st) -> {
            String uid = Store.str(st.user(r), "user_id");
            List<String> ids = new ArrayList<>();
            for (JsonObject link : st.where("rider_shops", "rider_user_id", uid)) {
                ids.add(Store.str(link, "shop_id"));
            }
            for (JsonObject o : st.table("orders")) {
                if (riderOf(o, uid)) {
                    ids.add(Store.str(o, "shop_id"));
                }
            }
            return shops(st, ids);
        });
        s.route("pay/updateRiderOrder", (r, st) -> {
            String uid = Store.str(st.user(r), "user_id");
            JsonObject o = st.get("orders", "order_id", r.need("order_id"), "订单不存在");
            if (!uid.equals(carrier(o))) {
                throw new ApiError("该订单不是由您配送");
            }
            if (status(o) != 3) {
                throw new ApiError("订单状态已变更，请刷新后重试");
            }
            o.addProperty("delivered_at", Store.time(st.now()));
            if ("2".equals(Store.str(o, "type"))) {
                o.addProperty("order_type", 6);
                JsonObject dot = st.find("dots", "dot_id", Store.str(o, "dot_id"));
                NewsApi.push(st, dot == null ? null : Store.str(dot, "user_id"), NewsApi.DOT, o, "订单已送达网点",
                        "订单" + Store.str(o, "order_id") + "已送达您的服务网点，请确认收货");
                NewsApi.push(st, Store.str(o, "user_id"), NewsApi.BUYER, o, "订单已送达网点",
                        "您的订单" + Store.str(o, "order_id") + "已送达服务网点" + Store.str(o, "dot_name"));
            } else {
                o.addProperty("order_type", 7);
                NewsApi.push(st, Store.str(o, "user_id"), NewsApi.BUYER, o, "订单已送达",
                        "您的订单" + Store.str(o, "order_id") + "已送达，请确认收货");
            }
            return null;
        });
        s.route("pay/updateOrderRider", (r, st) -> {
            String uid = Store.str(st.user(r), "user_id");
            JsonObject o = st.get("orders", "order_id", r.need("order_id"), "订单不存在");
            if (!uid.equals(Store.str(o, "rider_user_id"))) {
                throw new ApiError("该订单不是由您配送");
            }
            if (status(o) != 8 || !UserApi.nz(Store.str(o, "second_rider_user_id")).isEmpty()) {
                throw new ApiError("该订单不能转单");
            }
            String other = RoleApi.riderFor(st, Store.str(o, "shop_id"), uid);
            if (other == null) {
                throw new ApiError("暂无可接单的骑手，请稍后再试");
            }
            o.addProperty("second_rider_user_id", other);
            o.addProperty("order_type", 3);
            NewsApi.push(st, other, NewsApi.RIDER, o, "新的转单订单", "骑手转给您的订单" + Store.str(o, "order_id") + "等待配送");
            return null;
        });

        s.route("pay/listServerOrder", (r, st) -> {
            String uid = Store.str(st.user(r), "user_id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : dotOrders(st, uid)) {
                if (!filtered(o, r)) {
                    out.add(o);
                }
            }
            return views(Req.page(WalletApi.newest(out), r), uid);
        });
        s.route("pay/listServerShop", (r, st) -> {
            List<String> ids = new ArrayList<>();
            for (JsonObject o : dotOrders(st, Store.str(st.user(r), "user_id"))) {
                ids.add(Store.str(o, "shop_id"));
            }
            return shops(st, ids);
        });
        s.route("pay/updateServerOrder", (r, st) -> {
            String uid = Store.str(st.user(r), "user_id");
            JsonObject o = st.get("orders", "order_id", r.need("order_id"), "订单不存在");
            JsonObject dot = st.find("dots", "dot_id", Store.str(o, "dot_id"));
            if (dot == null || !uid.equals(Store.str(dot, "user_id"))) {
                throw new ApiError("该订单不属于您的服务网点");
            }
            if (status(o) != 6) {
                throw new ApiError("订单还未送达服务网点");
            }
            o.addProperty("order_type", 7);
            o.addProperty("dot_received_at", Store.time(st.now()));
            JsonObject buyer = st.find("users", "user_id", Store.str(o, "user_id"));
            WalletApi.reward(st, st.find("users", "user_id", uid), "dot:" + Store.str(o, "order_id"),
                    Math.max(1, (int) Math.floor(Store.num(o, "order_real_price"))), "服务网点收货奖励（订单" + Store.str(o, "order_id") + "）",
                    "11", buyer == null ? "" : Store.str(buyer, "mobile"));
            NewsApi.push(st, Store.str(o, "user_id"), NewsApi.BUYER, o, "请到服务网点取货",
                    "您的订单" + Store.str(o, "order_id") + "已到达服务网点" + Store.str(o, "dot_name") + "，请尽快取货");
            return null;
        });
    }

    // ---- checkout ----

    /** One bought line, checked against the catalogue. */
    private static final class Line {
        JsonObject product;
        JsonObject label;
        int num;
        double price;
    }

    private static List<Line> lines(Store st, Req r) {
        JsonArray items;
        try {
            items = new JsonParser().parse(r.need("product_info")).getAsJsonArray();
        } catch (ApiError e) {
            throw e;
        } catch (RuntimeException e) {
            throw new ApiError("商品信息格式错误");
        }
        if (items.size() == 0) {
            throw new ApiError("未选择任何商品");
        }
        List<Line> out = new ArrayList<>();
        String shopId = null;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            Line l = new Line();
            l.product = st.get("products", "product_id", Store.str(item, "product_id"), "商品不存在");
            String name = Store.str(l.product, "product_name");
            if ("0".equals(Store.str(l.product, "status"))) {
                throw new ApiError(name + "已下架");
            }
            if (CatalogApi.hasLabels(l.product)) {
                l.label = CatalogApi.label(l.product, Store.str(item, "label_id"));
                if (l.label == null) {
                    throw new ApiError("请选择" + name + "的规格");
                }
            }
            l.num = (int) Store.num(item, "num");
            if (l.num < 1) {
                throw new ApiError("商品数量错误");
            }
            boolean counted = l.label != null ? l.label.has("label_stock_num") : l.product.has("stock_num");
            if (counted && l.num > CatalogApi.stock(l.product, l.label)) {
                throw new ApiError(name + "库存不足");
            }
            l.price = l.label != null ? Store.num(l.label, "label_price") : CatalogApi.price(l.product);
            String sid = Store.str(l.product, "shop_id");
            if (shopId != null && !shopId.equals(sid)) {
                throw new ApiError("只能同时选择一个商家的商品哦");
            }
            shopId = sid;
            out.add(l);
        }
        String asked = r.p("shop_id", "");
        if (!asked.isEmpty() && !asked.equals(shopId)) {
            throw new ApiError("商品不属于该店铺");
        }
        JsonObject shop = st.get("shops", "shop_id", shopId, "店铺不存在");
        if ("0".equals(Store.str(shop, "is_open"))) {
            throw new ApiError("店铺休息中，暂时无法下单");
        }
        return out;
    }

    private static boolean vip(List<Line> lines) {
        for (Line l : lines) {
            if ("2".equals(Store.str(l.product, "type"))) {
                return true;
            }
        }
        return false;
    }

    /** "7" express only, "1" coupons allowed, "2" member products (no coupons). */
    private static String actType(Store st, List<Line> lines) {
        for (Line l : lines) {
            String act = UserApi.nz(Store.str(l.product, "sys_act_id"));
            JsonObject a = st.find("sys_acts", "id", act);
            if (act.equals("7") || act.equals("15") || (a != null && "7".equals(Store.str(a, "sys_act_type")))) {
                return "7";
            }
        }
        return vip(lines) ? "2" : "1";
    }

    private static double goods(List<Line> lines) {
        double sum = 0;
        for (Line l : lines) {
            sum += l.price * l.num;
        }
        return WalletApi.round(sum);
    }

    private static double freight(List<Line> lines) {
        double sum = 0;
        for (Line l : lines) {
            sum += Store.num(l.product, "product_freight");
        }
        return WalletApi.round(sum);
    }

    /** shoppingCar/submitOrder: V2_CheckProductModel and FillOrderModel in one answer. */
    private static Object submit(Req r, Store st) {
        JsonObject u = st.user(r);
        String uid = Store.str(u, "user_id");
        List<Line> lines = lines(st, r);
        String shopId = Store.str(lines.get(0).product, "shop_id");
        boolean vip = vip(lines);
        String actType = actType(st, lines);
        double goods = goods(lines);
        double freight = freight(lines);
        JsonObject d = new JsonObject();
        d.addProperty("product_type", vip ? "2" : "1");
        d.addProperty("sys_act_type", actType);
        d.addProperty("product_all_price", goods);
        d.addProperty("all_product_freight", freight);
        d.addProperty("all_price", WalletApi.round(goods + freight));
        int coupons = 0;
        if (actType.equals("1")) {
            for (JsonObject uc : st.where("user_coupons", "user_id", uid)) {
                try {
                    CouponApi.discount(st, uid, Store.str(uc, "coupon_id"), shopId, goods);
                    coupons++;
                } catch (ApiError notUsable) {
                    // not counted
                }
            }
        }
        d.addProperty("coupon_count", coupons);
        JsonObject a = AddressApi.defaultOf(st, uid);
        if (a != null) {
            d.add("address_map", Store.copy(a, "id", "user_name", "user_mobile", "user_area", "user_addr"));
        }
        JsonObject dot = defaultDot(st, u);
        if (dot != null) {
            d.add("dot_map", Store.copy(dot, "dot_id", "dot_name"));
        }
        JsonArray list = new JsonArray();
        for (Line l : lines) {
            JsonObject o = new JsonObject();
            o.addProperty("product_name", Store.str(l.product, "product_name"));
            o.addProperty("product_introduce", introduce(l));
            o.addProperty("product_price", WalletApi.money(l.price));
            o.addProperty("num", String.valueOf(l.num));
            o.addProperty("bg_img_url", UserApi.nz(Store.str(l.product, "bg_img_url")));
            o.addProperty("type", Store.str(l.product, "type") == null ? "1" : Store.str(l.product, "type"));
            list.add(o);
        }
        d.add("product_list", list);
        return d;
    }

    private static String introduce(Line l) {
        return l.label != null ? "规格：" + Store.str(l.label, "label_name") : UserApi.nz(Store.str(l.product, "product_introduce"));
    }

    /** The service point of the user's last pickup order, else one in the user's district, else the first. */
    private static JsonObject defaultDot(Store st, JsonObject u) {
        List<JsonObject> mine = WalletApi.newest(st.where("orders", "user_id", Store.str(u, "user_id")));
        for (JsonObject o : mine) {
            JsonObject dot = st.find("dots", "dot_id", Store.str(o, "dot_id"));
            if (dot != null && open(dot)) {
                return dot;
            }
        }
        JsonObject first = null;
        for (JsonObject dot : st.table("dots")) {
            if (!open(dot)) {
                continue;
            }
            if (first == null) {
                first = dot;
            }
            String district = Store.str(u, "district");
            if (district != null && !district.isEmpty() && district.equals(Store.str(dot, "district"))) {
                return dot;
            }
        }
        return first;
    }

    private static boolean open(JsonObject dot) {
        String status = Store.str(dot, "status");
        return status == null || status.equals("1");
    }

    /** shoppingCar/listServiceDot: service points by name, nearest first when a position is sent. */
    private static Object listDots(Req r, Store st) {
        String name = r.p("dot_name", "");
        double lat = r.d("latitude", 0);
        double lng = r.d("longitude", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject dot : st.table("dots")) {
            if (open(dot) && (name.isEmpty() || UserApi.nz(Store.str(dot, "dot_name")).contains(name))) {
                rows.add(dot);
            }
        }
        if (lat != 0 || lng != 0) {
            rows.sort((a, b) -> Double.compare(dist(a, lat, lng), dist(b, lat, lng)));
        }
        JsonArray out = new JsonArray();
        for (JsonObject dot : Req.page(rows, r)) {
            out.add(Store.copy(dot, "dot_id", "dot_name"));
        }
        return out;
    }

    private static double dist(JsonObject o, double lat, double lng) {
        double dLat = Store.num(o, "latitude") - lat;
        double dLng = (Store.num(o, "longitude") - lng) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLng * dLng;
    }

    /** shoppingCar/saveUserOrder: prices the order on the server, reserves stock and coupon, empties those cart lines. */
    private static Object create(Req r, Store st) {
        JsonObject u = st.user(r);
        String uid = Store.str(u, "user_id");
        List<Line> lines = lines(st, r);
        JsonObject shop = st.find("shops", "shop_id", Store.str(lines.get(0).product, "shop_id"));
        String shopId = Store.str(shop, "shop_id");
        String type = r.need("type");
        String actType = actType(st, lines);
        JsonObject o = new JsonObject();
        if (type.equals("1")) {
            JsonObject a = st.find("addresses", "id", r.p("user_address"));
            if (a == null || !uid.equals(Store.str(a, "user_id"))) {
                throw new ApiError("请选择收货地址");
            }
            o.addProperty("user_address", Store.str(a, "id"));
            o.addProperty("user_name", Store.str(a, "user_name"));
            o.addProperty("user_mobile", Store.str(a, "user_mobile"));
            o.addProperty("user_area", Store.str(a, "user_area"));
            o.addProperty("user_addr", Store.str(a, "user_addr"));
        } else if (type.equals("2")) {
            if (actType.equals("7")) {
                throw new ApiError("该商品只支持快递配送");
            }
            JsonObject dot = st.find("dots", "dot_id", r.p("dot_id"));
            if (dot == null || !open(dot)) {
                throw new ApiError("请选择服务网点");
            }
            o.addProperty("dot_id", Store.str(dot, "dot_id"));
            o.addProperty("dot_name", Store.str(dot, "dot_name"));
            o.addProperty("user_mobile", UserApi.nz(Store.str(u, "mobile")));
        } else {
            throw new ApiError("请选择配送方式");
        }
        double goods = goods(lines);
        double freight = type.equals("1") ? freight(lines) : 0;
        String couponId = r.p("coupon_id", "");
        double discount = 0;
        if (!couponId.isEmpty()) {
            if (!actType.equals("1")) {
                throw new ApiError("该订单不能使用优惠券");
            }
            discount = CouponApi.discount(st, uid, couponId, shopId, goods);
        }
        String orderId = st.newId("orders");
        o.addProperty("order_id", orderId);
        o.addProperty("user_id", uid);
        o.addProperty("shop_id", shopId);
        o.addProperty("shop_name", Store.str(shop, "shop_name"));
        o.addProperty("type", type);
        o.addProperty("coupon_id", couponId);
        o.addProperty("product_all_price", goods);
        o.addProperty("all_product_freight", freight);
        o.addProperty("order_all_price", WalletApi.round(goods + freight));
        o.addProperty("discount_price", discount);
        o.addProperty("order_real_price", WalletApi.round(goods + freight - discount));
        o.addProperty("order_type", 1);
        o.addProperty("product_type", vip(lines) ? 2 : 1);
        o.addProperty("rider_user_id", "");
        o.addProperty("second_rider_user_id", "");
        o.addProperty("deleted", "0");
        o.addProperty("created_at", Store.time(st.now()));
        JsonArray items = new JsonArray();
        for (Line l : lines) {
            JsonObject i = new JsonObject();
            i.addProperty("product_id", Store.str(l.product, "product_id"));
            i.addProperty("label_id", l.label == null ? "" : Store.str(l.label, "label_id"));
            i.addProperty("num", l.num);
            i.addProperty("product_price", l.price);
            i.addProperty("product_name", Store.str(l.product, "product_name"));
            i.addProperty("product_introduce", introduce(l));
            i.addProperty("bg_img_url", UserApi.nz(Store.str(l.product, "bg_img_url")));
            i.addProperty("shop_id", shopId);
            i.addProperty("shop_name", Store.str(shop, "shop_name"));
            items.add(i);
        }
        o.add("order_product_list", items);
        String shareText = r.p("share_key", "");
        if (!shareText.isEmpty()) {
            for (JsonObject k : st.table("share_keys")) {
                String key = Store.str(k, "share_key");
                if (key != null && shareText.contains(key) && !uid.equals(Store.str(k, "user_id"))) {
                    o.addProperty("share_key", key);
                    o.addProperty("sharer_id", Store.str(k, "user_id"));
                    break;
                }
            }
        }
        for (Line l : lines) {
            stock(l.product, l.label, -l.num);
        }
        if (!couponId.isEmpty()) {
            CouponApi.use(st, uid, couponId, orderId);
        }
        List<JsonObject> bought = new ArrayList<>();
        for (JsonObject c : st.where("carts", "user_id", uid)) {
            for (Line l : lines) {
                String label = l.label == null ? "" : Store.str(l.label, "label_id");
                if (Store.str(l.product, "product_id").equals(Store.str(c, "product_id"))
                        && label.equals(UserApi.nz(Store.str(c, "label_id")))) {
                    bought.add(c);
                }
            }
        }
        st.table("carts").removeAll(bought);
        st.table("orders").add(o);
        st.log("order " + orderId + " created by user " + uid + ": " + WalletApi.money(Store.num(o, "order_real_price")));
        return commitView(o);
    }

    /** FillOrderCommitModel.Data. */
    static JsonObject commitView(JsonObject o) {
        JsonObject d = new JsonObject();
        d.addProperty("order_id", Store.str(o, "order_id"));
        d.addProperty("shop_id", Store.str(o, "shop_id"));
        d.addProperty("shop_name", Store.str(o, "shop_name"));
        d.addProperty("all_price", WalletApi.money(Store.num(o, "order_all_price")));
        d.addProperty("all_product_freight", WalletApi.money(Store.num(o, "all_product_freight")));
        d.addProperty("discount_price", WalletApi.money(Store.num(o, "discount_price")));
        d.addProperty("order_real_price", WalletApi.money(Store.num(o, "order_real_price")));
        d.addProperty("coupon_id", UserApi.nz(Store.str(o, "coupon_id")));
        return d;
    }

    private static void stock(JsonObject p, JsonObject label, int delta) {
        if (label != null && label.has("label_stock_num")) {
            label.addProperty("label_stock_num", (long) Store.num(label, "label_stock_num") + delta);
        } else if (label == null && p.has("stock_num")) {
            p.addProperty("stock_num", (long) Store.num(p, "stock_num") + delta);
        }
    }

    private static void restock(Store st, JsonObject o) {
        for (JsonElement e : o.getAsJsonArray("order_product_list")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject p = st.find("products", "product_id", Store.str(i, "product_id"));
            if (p != null) {
                String labelId = UserApi.nz(Store.str(i, "label_id"));
                stock(p, labelId.isEmpty() ? null : CatalogApi.label(p, labelId), (int) Store.num(i, "num"));
            }
        }
    }

    /** Payment done (balance, WeChat or Alipay): status 2, sales counts, member rights, rewards, messages. */
    static void markPaid(Store st, JsonObject o, String payWay) {
        o.addProperty("order_type", 2);
        o.addProperty("pay_way", payWay);
        o.addProperty("paid_at", Store.time(st.now()));
        JsonObject buyer = st.find("users", "user_id", Store.str(o, "user_id"));
        for (JsonElement e : o.getAsJsonArray("order_product_list")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject p = st.find("products", "product_id", Store.str(i, "product_id"));
            if (p != null) {
                p.addProperty("sale_count", (long) Store.num(p, "sale_count") + (long) Store.num(i, "num"));
            }
        }
        double paid = Store.num(o, "order_real_price");
        if (buyer != null && Store.num(o, "product_type") == 2) {
            int level = (int) Store.num(buyer, "member_level");
            if (level < 1 || level > 3) {
                buyer.addProperty("member_level", 1);
            }
            buyer.addProperty("is_have_share_auth", 1);
            VipApi.commission(st, buyer, paid, Store.str(o, "order_id"));
        }
        JsonObject sharer = st.find("users", "user_id", Store.str(o, "sharer_id"));
        if (sharer != null) {
            WalletApi.reward(st, sharer, "share:" + Store.str(o, "order_id"), Math.max(1, (int) Math.floor(paid * 5)),
                    "分享商品成交奖励", "", null);
        }
        JsonObject shop = st.find("shops", "shop_id", Store.str(o, "shop_id"));
        NewsApi.push(st, shop == null ? null : Store.str(shop, "user_id"), NewsApi.SHOP, o, "新订单",
                "您有新的订单" + Store.str(o, "order_id") + "，请及时发货");
        NewsApi.push(st, Store.str(o, "user_id"), NewsApi.BUYER, o, "支付成功",
                "订单" + Store.str(o, "order_id") + "支付成功，等待商家发货");
    }

    // ---- order views ----

    static int status(JsonObject o) {
        return (int) Store.num(o, "order_type");
    }

    private static boolean riderOf(JsonObject o, String uid) {
        return uid.equals(Store.str(o, "rider_user_id")) || uid.equals(Store.str(o, "second_rider_user_id"));
    }

    /** The rider now carrying the order (the second one after a transfer). */
    private static String carrier(JsonObject o) {
        String second = UserApi.nz(Store.str(o, "second_rider_user_id"));
        return second.isEmpty() ? Store.str(o, "rider_user_id") : second;
    }

    /** The status a viewer sees: the first rider of a transferred order sees 8 ("已转单"). */
    private static int statusFor(JsonObject o, String viewer) {
        int status = status(o);
        String second = UserApi.nz(Store.str(o, "second_rider_user_id"));
        if (!second.isEmpty() && viewer != null && viewer.equals(Store.str(o, "rider_user_id")) && !viewer.equals(second)
                && status == 3) {
            return 8;
        }
        return status;
    }

    /** order_id search (part of the id) and shop filter of the rider and service-point lists. */
    private static boolean filtered(JsonObject o, Req r) {
        String id = r.p("order_id", "");
        String shop = r.p("shop_id", "");
        return !id.isEmpty() && !Store.str(o, "order_id").contains(id) || !shop.isEmpty() && !shop.equals(Store.str(o, "shop_id"));
    }

    private static List<JsonObject> dotOrders(Store st, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject dot : st.where("dots", "user_id", uid)) {
            for (JsonObject o : st.where("orders", "dot_id", Store.str(dot, "dot_id"))) {
                if ("2".equals(Store.str(o, "type")) && status(o) >= 2) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    private static JsonArray shops(Store st, List<String> ids) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (String id : ids) {
            JsonObject shop = st.find("shops", "shop_id", id);
            if (shop != null && !out.containsKey(id)) {
                out.put(id, Store.copy(shop, "shop_id", "shop_name"));
            }
        }
        return Store.array(new ArrayList<>(out.values()));
    }

    private static JsonArray views(List<JsonObject> orders, String viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject o : orders) {
            out.add(view(o, viewer));
        }
        return out;
    }

    /** OrderListModel.Data. */
    private static JsonObject view(JsonObject o, String viewer) {
        JsonObject d = new JsonObject();
        d.addProperty("order_id", Store.str(o, "order_id"));
        d.addProperty("order_type", statusFor(o, viewer));
        d.addProperty("product_type", (int) Store.num(o, "product_type"));
        d.addProperty("order_all_price", WalletApi.money(Store.num(o, "order_all_price")));
        d.addProperty("all_product_freight", WalletApi.round(Store.num(o, "all_product_freight")));
        d.addProperty("discount_price", WalletApi.money(Store.num(o, "discount_price")));
        d.addProperty("order_real_price", WalletApi.money(Store.num(o, "order_real_price")));
        d.addProperty("shop_id", Store.str(o, "shop_id"));
        d.addProperty("shop_name", Store.str(o, "shop_name"));
        d.addProperty("created_at", Store.str(o, "created_at"));
        d.add("order_product_list", Store.dup(o.get("order_product_list")));
        return d;
    }

    private static JsonObject buyerOrder(Req r, Store st) {
        String uid = Store.str(st.user(r), "user_id");
        JsonObject o = st.get("orders", "order_id", r.need("order_id"), "订单不存在");
        if (!uid.equals(Store.str(o, "user_id"))) {
            throw new ApiError("订单不存在");
        }
        return o;
    }

    /** pay/getOrderInfo for the buyer ("1"), shop ("4"), rider ("2") or service point ("3"). */
    private static Object detail(Req r, Store st) {
        String uid = Store.str(st.user(r), "user_id");
        JsonObject o = st.get("orders", "order_id", r.need("order_id"), "订单不存在");
        JsonObject shop = st.find("shops", "shop_id", Store.str(o, "shop_id"));
        JsonObject dot = st.find("dots", "dot_id", Store.str(o, "dot_id"));
        boolean buyer = uid.equals(Store.str(o, "user_id"));
        boolean owner = shop != null && uid.equals(Store.str(shop, "user_id"));
        boolean rider = riderOf(o, uid);
        boolean point = dot != null && uid.equals(Store.str(dot, "user_id"));
        String role = r.p("user_type", "");
        boolean allowed = role.equals("1") ? buyer : role.equals("4") ? owner : role.equals("2") ? rider
                : role.equals("3") ? point : buyer || owner || rider || point;
        if (!allowed) {
            throw new ApiError("无权查看该订单");
        }
        JsonObject d = view(o, role.equals("2") || role.isEmpty() ? uid : null);
        d.addProperty("second_rider_user_id", UserApi.nz(Store.str(o, "second_rider_user_id")));
        JsonArray keys = new JsonArray();
        key(keys, "订单编号", Store.str(o, "order_id"));
        key(keys, "下单时间", Store.str(o, "created_at"));
        key(keys, "商品总额", "¥" + WalletApi.money(Store.num(o, "product_all_price")));
        key(keys, "运费", "¥" + WalletApi.money(Store.num(o, "all_product_freight")));
        if (Store.num(o, "discount_price") > 0) {
            key(keys, "优惠券", "-¥" + WalletApi.money(Store.num(o, "discount_price")));
        }
        key(keys, "实付金额", "¥" + WalletApi.money(Store.num(o, "order_real_price")));
        if ("1".equals(Store.str(o, "type"))) {
            key(keys, "配送方式", "快递配送");
            key(keys, "收货人", Store.str(o, "user_name") + " " + Store.str(o, "user_mobile"));
            key(keys, "收货地址", Store.str(o, "user_area") + Store.str(o, "user_addr"));
        } else {
            key(keys, "配送方式", "门店自取");
            String where = dot == null ? "" : UserApi.nz(Store.str(dot, "area")) + UserApi.nz(Store.str(dot, "address"));
            key(keys, "服务网点", Store.str(o, "dot_name") + (where.isEmpty() ? "" : "（" + where + "）"));
            key(keys, "联系电话", Store.str(o, "user_mobile"));
        }
        key(keys, "支付方式", Store.str(o, "pay_way"));
        key(keys, "付款时间", Store.str(o, "paid_at"));
        key(keys, "发货时间", Store.str(o, "shipped_at"));
        key(keys, "送达时间", Store.str(o, "delivered_at"));
        key(keys, "收货时间", Store.str(o, "received_at"));
        key(keys, "评价时间", Store.str(o, "evaluated_at"));
        d.add("key_list", keys);
        double lat = 0;
        double lng = 0;
        JsonObject carrier = st.find("users", "user_id", carrier(o));
        if (carrier != null && status(o) == 3) {
            lat = Store.num(carrier, "latitude");
            lng = Store.num(carrier, "longitude");
        }
        d.addProperty("latitude", lat);
        d.addProperty("longitude", lng);
        return d;
    }

    private static void key(JsonArray keys, String name, String value) {
        if (value == null || value.isEmpty() || value.equals("null")) {
            return;
        }
        JsonObject k = new JsonObject();
        k.addProperty("name", name);
        k.addProperty("value", value);
        keys.add(k);
    }

    /** pay/saveUserEvaluate: one comment per product, then the order is done (5). */
    private static Object evaluate(Req r, Store st) {
        JsonObject o = buyerOrder(r, st);
        if (status(o) != 4) {
            throw new ApiError(status(o) == 5 ? "该订单已评价" : "确认收货后才能评价");
        }
        JsonArray info;
        try {
            info = new JsonParser().parse(r.need("evaluate_info")).getAsJsonArray();
        } catch (ApiError e) {
            throw e;
        } catch (RuntimeException e) {
            throw new ApiError("评价内容格式错误");
        }
        List<String> bought = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("order_product_list")) {
            bought.add(Store.str(e.getAsJsonObject(), "product_id"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : info) {
            JsonObject item = e.getAsJsonObject();
            String pid = Store.str(item, "product_id");
            if (!bought.contains(pid)) {
                throw new ApiError("评价的商品不在该订单中");
            }
            double level = item.has("level") ? Store.num(item, "level") : 5;
            JsonObject c = new JsonObject();
            c.addProperty("id", st.newId("comments"));
            c.addProperty("user_id", Store.str(o, "user_id"));
            c.addProperty("product_id", pid);
            c.addProperty("order_id", Store.str(o, "order_id"));
            c.addProperty("comment_level", Math.max(1, Math.min(5, level)));
            c.addProperty("content", UserApi.nz(Store.str(item, "content")).trim());
            c.addProperty("image_urls", UserApi.nz(Store.str(item, "image_urls")));
            c.addProperty("created_at", Store.time(st.now()));
            rows.add(c);
        }
        if (rows.isEmpty()) {
            throw new ApiError("请填写评价");
        }
        st.table("comments").addAll(rows);
        o.addProperty("order_type", 5);
        o.addProperty("evaluated_at", Store.time(st.now()));
        JsonObject shop = st.find("shops", "shop_id", Store.str(o, "shop_id"));
        NewsApi.push(st, shop == null ? null : Store.str(shop, "user_id"), NewsApi.SHOP, o, "新的评价",
                "用户评价了订单" + Store.str(o, "order_id"));
        return null;
    }
}
