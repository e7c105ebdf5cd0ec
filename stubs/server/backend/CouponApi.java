// Stand-in for the app's backend, which can't be had here: coupons (find, claim once, mine, usable at a shop, pricing, use at checkout).
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CouponApi {
    private static final String[] FIELDS = {"coupon_id", "coupon_type", "coupon_full", "coupon_red", "coupon_the",
            "coupon_discount", "coupon_price", "coupon_content", "coupon_img", "num", "begin_time", "end_time"};

    private CouponApi() {
    }

    static void register(BackendServer s) {
        s.route("shop/listCoupon", (r, st) -> {
            String userId = r.p("user_id", "");
            String shopId = r.p("shop_id", "");
            String now = Store.time(st.now());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.table("coupons")) {
                if (!shopId.isEmpty() && !shopId.equals(Store.str(c, "shop_id"))) {
                    continue;
                }
                if (Store.str(c, "end_time") != null && Store.str(c, "end_time").compareTo(now) < 0) {
                    continue;
                }
                JsonObject o = Store.copy(c, FIELDS);
                o.addProperty("is_have_coupon", find(st, userId, Store.str(c, "coupon_id")) != null ? 1 : 0);
                out.add(o);
            }
            return Req.page(out, r);
        });
        s.route("shop/saveUserCoupon", (r, st) -> {
            JsonObject u = st.user(r);
            JsonObject c = st.get("coupons", "coupon_id", r.need("coupon_id"), "优惠券不存在");
            String userId = Store.str(u, "user_id");
            if (find(st, userId, Store.str(c, "coupon_id")) != null) {
                throw new ApiError("您已经领取过该优惠券");
            }
            String now = Store.time(st.now());
            if (Store.str(c, "begin_time") != null && Store.str(c, "begin_time").compareTo(now) > 0) {
                throw new ApiError("优惠券还未到领取时间");
            }
            if (Store.str(c, "end_time") != null && Store.str(c, "end_time").compareTo(now) < 0) {
                throw new ApiError("优惠券已过期");
            }
            if (c.has("num") && !"".equals(Store.str(c, "num"))) {
                int left = (int) Store.num(c, "num");
                if (left <= 0) {
                    throw new ApiError("优惠券已被领完");
                }
                c.addProperty("num", left - 1);
            }
            JsonObject uc = new JsonObject();
            uc.addProperty("id", st.newId("user_coupons"));
            uc.addProperty("user_id", userId);
            uc.addProperty("coupon_id", Store.str(c, "coupon_id"));
            uc.addProperty("status", "0");
            uc.addProperty("order_id", "");
            uc.addProperty("created_at", now);
            st.table("user_coupons").add(uc);
            return null;
        });
        s.route("user/listUserCoupon", (r, st) -> {
            String userId = Store.str(st.user(r), "user_id");
            return mine(st, userId, null);
        });
        s.route("shoppingCar/getUserCoupon", (r, st) -> {
            String userId = Store.str(st.user(r), "user_id");
            List<JsonObject> out = mine(st, userId, r.p("shop_id", ""));
            out.sort((a, b) -> Double.compare(face(b), face(a)));
            return out;
        });
        s.route("shop/choseCoupon", (r, st) -> {
            String userId = Store.str(st.user(r), "user_id");
            double total = WalletApi.round(r.d("order_all_price", -1));
            if (total < 0) {
                throw new ApiError("缺少参数order_all_price");
            }
            double discount = discount(st, userId, r.need("coupon_id"), null, total);
            JsonObject d = new JsonObject();
            d.addProperty("total_amount", WalletApi.round(total - discount));
            d.addProperty("discount_price", discount);
            return d;
        });
    }

    /** The user's claimed row of a coupon, or null. */
    static JsonObject find(Store st, String userId, String couponId) {
        if (userId == null || userId.isEmpty()) {
            return null;
        }
        for (JsonObject uc : st.where("user_coupons", "user_id", userId)) {
            if (couponId.equals(Store.str(uc, "coupon_id"))) {
                return uc;
            }
        }
        return null;
    }

    /** Unused, unexpired coupons of the user (for one shop when shopId is given; all-shop coupons always). */
    private static List<JsonObject> mine(Store st, String userId, String shopId) {
        String now = Store.time(st.now());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject uc : WalletApi.newest(st.where("user_coupons", "user_id", userId))) {
            JsonObject c = st.find("coupons", "coupon_id", Store.str(uc, "coupon_id"));
            if (c == null || !"0".equals(Store.str(uc, "status"))) {
                continue;
            }
            if (Store.str(c, "end_time") != null && Store.str(c, "end_time").compareTo(now) < 0) {
                continue;
            }
            if (shopId != null && !shopFits(c, shopId)) {
                continue;
            }
            if (shopId != null && Store.str(c, "begin_time") != null && Store.str(c, "begin_time").compareTo(now) > 0) {
                continue;
            }
            JsonObject o = Store.copy(c, FIELDS);
            o.addProperty("is_have_coupon", 1);
            out.add(o);
        }
        return out;
    }

    private static boolean shopFits(JsonObject c, String shopId) {
        String own = Store.str(c, "shop_id");
        return own == null || own.isEmpty() || "0".equals(own) || own.equals(shopId);
    }

    /** Nominal value used to put the best coupon first. */
    private static double face(JsonObject c) {
        int type = (int) Store.num(c, "coupon_type");
        if (type == 1) {
            return Store.num(c, "coupon_red");
        }
        if (type == 2) {
            return Store.num(c, "coupon_the");
        }
        return 10 - Store.num(c, "coupon_discount");
    }

    /**
     * The discount a coupon of the user gives on a goods total (shopId null = any shop), or ApiError
     * with the reason: 1 满减 (total ≥ coupon_full → −coupon_red), 2 抵用 (−coupon_the), else 折扣 (coupon_discount 折).
     */
    static double discount(Store st, String userId, String couponId, String shopId, double total) {
        JsonObject uc = find(st, userId, couponId);
        JsonObject c = st.find("coupons", "coupon_id", couponId);
        if (uc == null || c == null) {
            throw new ApiError("您还没有领取该优惠券");
        }
        if (!"0".equals(Store.str(uc, "status"))) {
            throw new ApiError("该优惠券已使用");
        }
        String now = Store.time(st.now());
        if (Store.str(c, "end_time") != null && Store.str(c, "end_time").compareTo(now) < 0) {
            throw new ApiError("优惠券已过期");
        }
        if (Store.str(c, "begin_time") != null && Store.str(c, "begin_time").compareTo(now) > 0) {
            throw new ApiError("优惠券还未到使用时间");
        }
        if (shopId != null && !shopFits(c, shopId)) {
            throw new ApiError("该优惠券不能在本店使用");
        }
        int type = (int) Store.num(c, "coupon_type");
        double d;
        if (type == 1) {
            if (total + 1e-9 < Store.num(c, "coupon_full")) {
                throw new ApiError("订单金额未满" + WalletApi.money(Store.num(c, "coupon_full")) + "元，不能使用该优惠券");
            }
            d = Store.num(c, "coupon_red");
        } else if (type == 2) {
            d = Store.num(c, "coupon_the");
        } else {
            double rate = Store.num(c, "coupon_discount");
            d = rate > 0 && rate < 10 ? total * (10 - rate) / 10 : 0;
        }
        return WalletApi.round(Math.max(0, Math.min(d, total)));
    }

    /** The amount before the coupon for an amount paid after it (direct payment sends only the latter). */
    static double before(Store st, String couponId, double paid) {
        JsonObject c = st.get("coupons", "coupon_id", couponId, "优惠券不存在");
        int type = (int) Store.num(c, "coupon_type");
        if (type == 1) {
            return WalletApi.round(paid + Store.num(c, "coupon_red"));
        }
        if (type == 2) {
            return WalletApi.round(paid + Store.num(c, "coupon_the"));
        }
        double rate = Store.num(c, "coupon_discount");
        return rate > 0 && rate < 10 ? WalletApi.round(paid * 10 / rate) : paid;
    }

    /** Marks the user's coupon used for an order or payment. */
    static void use(Store st, String userId, String couponId, String orderId) {
        JsonObject uc = find(st, userId, couponId);
        if (uc != null) {
            uc.addProperty("status", "1");
            uc.addProperty("order_id", orderId);
        }
    }

    /** Gives a coupon back when its order is cancelled. */
    static void release(Store st, String userId, String couponId, String orderId) {
        if (couponId == null || couponId.isEmpty()) {
            return;
        }
        JsonObject uc = find(st, userId, couponId);
        if (uc != null && orderId.equals(Store.str(uc, "order_id"))) {
            uc.addProperty("status", "0");
            uc.addProperty("order_id", "");
        }
    }
}
