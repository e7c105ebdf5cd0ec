// Stand-in for the app's backend, which can't be had here: payments - balance payment checked against the pay
// password, WeChat/Alipay prepay orders (left pending: the SDK stand-ins answer unpaid) and their gateway notice,
// recharge and paying a shop directly.
// Table "payments": out_trade_no, type ("1" recharge, "2" order, "3" pay a shop), user_id, shop_id, amount,
// coupon_id, channel (balance/wechat/alipay), status ("0" pending, "1" paid), created_at, paid_at.
package backend;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class PayApi {
    static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    static final String WECHAT_MCH_ID = "1230000109";
    static final String WECHAT_KEY = "backend-stand-in-wechat-pay-key";
    static final String ALIPAY_APP_ID = "2021000000000001";

    private PayApi() {
    }

    static void register(BackendServer s) {
        s.route("pay/payForBalance", PayApi::balance);
        s.route("pay/wxpay", (r, st) -> {
            JsonObject p = pending(r, st, "wechat");
            Map<String, String> f = new TreeMap<>();
            f.put("appid", WECHAT_APP_ID);
            f.put("partnerid", WECHAT_MCH_ID);
            f.put("prepayid", "wx" + Store.str(p, "prepay_id"));
            f.put("package", "Sign=WXPay");
            f.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            f.put("timestamp", String.valueOf(st.now() / 1000));
            StringBuilder b = new StringBuilder();
            for (Map.Entry<String, String> e : f.entrySet()) {
                b.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            f.put("sign", Store.md5(b + "key=" + WECHAT_KEY).toUpperCase());
            JsonObject d = new JsonObject();
            for (Map.Entry<String, String> e : f.entrySet()) {
                d.addProperty(e.getKey(), e.getValue());
            }
            return d;
        });
        s.route("pay/alipay", (r, st) -> {
            JsonObject p = pending(r, st, "alipay");
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", Store.str(p, "out_trade_no"));
            biz.addProperty("total_amount", WalletApi.money(Store.num(p, "amount")));
            biz.addProperty("subject", r.p("subject", "天天关注"));
            biz.addProperty("body", r.p("body", ""));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            biz.addProperty("timeout_express", "30m");
            Map<String, String> f = new TreeMap<>();
            f.put("app_id", ALIPAY_APP_ID);
            f.put("biz_content", biz.toString());
            f.put("charset", "utf-8");
            f.put("format", "json");
            f.put("method", "alipay.trade.app.pay");
            // Alipay expects notify_url to be a full http or https address it can call back, but
            // this stub sends the bare route name.
            f.put("notify_url", "pay/notify");
            f.put("sign_type", "RSA2");
            f.put("timestamp", Store.time(st.now()));
            f.put("version", "1.0");
            StringBuilder plain = new StringBuilder();
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : f.entrySet()) {
                plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(enc(e.getValue()));
            }
            form.append("&sign=").append(enc(sign(plain.toString())));
            JsonObject d = new JsonObject();
            d.addProperty("alipay_form", form.toString());
            return d;
        });
        // The payment gateway's asynchronous notice (WeChat/Alipay call the merchant back when a payment succeeds).
        s.route("pay/notify", (r, st) -> {
            // Real WeChat and Alipay payment notices are signed by the gateway and carry the trade
            // status, while this stub route takes only out_trade_no, verifies no signature and
            // marks the payment paid whenever the row is still pending.
            JsonObject p = st.get("payments", "out_trade_no", r.need("out_trade_no"), "支付订单不存在");
            if ("1".equals(Store.str(p, "status"))) {
                return null;
            }
            JsonObject o = st.find("orders", "order_id", Store.str(p, "out_trade_no"));
            if ("2".equals(Store.str(p, "type")) && (o == null || OrderApi.status(o) != 1)) {
                throw new ApiError("订单状态已变更，不能完成支付");
            }
            settle(st, p);
            return null;
        });
    }

    private static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The order string's signature (stands in for Alipay's RSA2 signature made with the merchant key). */
    private static String sign(String content) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest((content + WECHAT_KEY).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(h);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** pay/payForBalance: order payment (type 2) or paying a shop (type 3) from the balance. */
    private static Object balance(Req r, Store st) {
        JsonObject u = st.user(r);
        String stored = UserApi.nz(Store.str(u, "pay_password"));
        if (stored.isEmpty()) {
            throw new ApiError("请先设置支付密码");
        }
        String pass = r.p("pay_pass", "");
        if (pass.isEmpty()) {
            throw new ApiError("请输入支付密码");
        }
        if (!stored.equalsIgnoreCase(pass)) {
            throw new ApiError("支付密码错误");
        }
        String type = r.need("type");
        if (type.equals("1")) {
            throw new ApiError("充值请选择微信或支付宝支付");
        }
        JsonObject p = payment(r, st, u, type, "balance");
        double amount = Store.num(p, "amount");
        if (amount > Store.num(u, "balance") + 1e-9) {
            throw new ApiError("余额不足，当前余额" + WalletApi.money(Store.num(u, "balance")) + "元");
        }
        WalletApi.addBalance(u, -amount);
        keep(st, p);
        settle(st, p);
        return null;
    }

    /** A pending WeChat/Alipay payment for the form. */
    private static JsonObject pending(Req r, Store st, String channel) {
        JsonObject u = st.user(r);
        String type = r.need("type");
        JsonObject p = payment(r, st, u, type, channel);
        if (type.equals("2")) {
            JsonObject order = st.find("orders", "order_id", Store.str(p, "out_trade_no"));
            if (Store.num(order, "product_type") == 2) {
                throw new ApiError("对不起，您所支付的订单包含会员商品，只能通过余额支付");
            }
        }
        // A real prepay_id is returned by WeChat's unified order call, while this stub makes no
        // call to WeChat and derives the id locally from an MD5 of the trade number and the
        // current time, cut to 24 characters.
        p.addProperty("prepay_id", Store.md5(Store.str(p, "out_trade_no") + st.now()).substring(0, 24));
        keep(st, p);
        st.log(channel + " prepay " + Store.str(p, "out_trade_no") + " for " + WalletApi.money(Store.num(p, "amount"))
                + " (pending until pay/notify)");
        return p;
    }

    /** Stores the payment row in place of an earlier unfinished attempt with the same trade number. */
    private static void keep(Store st, JsonObject p) {
        JsonObject old = st.find("payments", "out_trade_no", Store.str(p, "out_trade_no"));
        if (old != null && "0".equals(Store.str(old, "status"))) {
            st.table("payments").remove(old);
        }
        st.table("payments").add(p);
    }

    /** Checks the form and builds the payment row (not yet stored). */
    private static JsonObject payment(Req r, Store st, JsonObject u, String type, String channel) {
        String uid = Store.str(u, "user_id");
        JsonObject p = new JsonObject();
        p.addProperty("type", type);
        p.addProperty("user_id", uid);
        p.addProperty("channel", channel);
        p.addProperty("status", "0");
        p.addProperty("created_at", Store.time(st.now()));
        if (type.equals("1")) {
            p.addProperty("out_trade_no", "R" + uid + st.now());
            p.addProperty("amount", WalletApi.amount(r, "total_amount", "请选择充值金额"));
        } else if (type.equals("2")) {
            JsonObject o = st.get("orders", "order_id", r.need("out_trade_no"), "订单不存在");
            if (!uid.equals(Store.str(o, "user_id"))) {
                throw new ApiError("订单不存在");
            }
            int status = OrderApi.status(o);
            if (status != 1) {
                throw new ApiError(status == 0 ? "订单已取消" : "订单已支付，请勿重复支付");
            }
            p.addProperty("out_trade_no", Store.str(o, "order_id"));
            p.addProperty("shop_id", Store.str(o, "shop_id"));
            p.addProperty("amount", Store.num(o, "order_real_price"));
            p.addProperty("coupon_id", UserApi.nz(Store.str(o, "coupon_id")));
        } else if (type.equals("3")) {
            JsonObject shop = st.get("shops", "shop_id", r.need("shop_id"), "店铺不存在");
            String out = r.need("out_trade_no");
            JsonObject old = st.find("payments", "out_trade_no", out);
            if (old != null && !"0".equals(Store.str(old, "status")) || st.find("orders", "order_id", out) != null) {
                throw new ApiError("商户订单号重复，请重新支付");
            }
            if (uid.equals(Store.str(shop, "user_id"))) {
                throw new ApiError("不能向自己的店铺付款");
            }
            double paid = WalletApi.amount(r, "total_amount", "请输入支付金额");
            String couponId = r.p("coupon_id", "");
            if (!couponId.isEmpty()) {
                double before = CouponApi.before(st, couponId, paid);
                double discount = CouponApi.discount(st, uid, couponId, Store.str(shop, "shop_id"), before);
                if (Math.abs(before - discount - paid) > 0.02) {
                    throw new ApiError("优惠券暂不可用");
                }
            }
            p.addProperty("out_trade_no", out);
            p.addProperty("shop_id", Store.str(shop, "shop_id"));
            p.addProperty("amount", paid);
            p.addProperty("coupon_id", couponId);
        } else {
            throw new ApiError("支付类型错误");
        }
        return p;
    }

    /** Applies a successful payment (balance already debited when the channel is the balance). */
    static void settle(Store st, JsonObject p) {
        p.addProperty("status", "1");
        p.addProperty("paid_at", Store.time(st.now()));
        String channel = Store.str(p, "channel");
        String way = "balance".equals(channel) ? "余额支付" : "wechat".equals(channel) ? "微信支付" : "支付宝支付";
        JsonObject u = st.find("users", "user_id", Store.str(p, "user_id"));
        String uid = Store.str(u, "user_id");
        double amount = Store.num(p, "amount");
        String type = Store.str(p, "type");
        if ("1".equals(type)) {
            WalletApi.addBalance(u, amount);
            WalletApi.ledger(st, uid, "账户充值（" + way.replace("支付", "") + "）", amount, 1);
            int bonus = amount >= 3000 ? 50000 : amount >= 1000 ? 10000 : amount >= 500 ? 3000 : amount >= 300 ? 1600
                    : amount >= 200 ? 1000 : 0;
            if (bonus > 0) {
                WalletApi.addGolds(st, u, bonus, "充值赠送金币", "", null, "recharge:" + Store.str(p, "out_trade_no"));
            }
            if (amount >= 100 && Store.num(u, "member_level") == 0) {
                u.addProperty("member_level", 4);
            }
            return;
        }
        JsonObject shop = st.find("shops", "shop_id", Store.str(p, "shop_id"));
        String shopName = shop == null ? "" : Store.str(shop, "shop_name");
        if ("2".equals(type)) {
            JsonObject o = st.find("orders", "order_id", Store.str(p, "out_trade_no"));
            WalletApi.ledger(st, uid, "订单支付（" + shopName + "）", amount, 2);
            OrderApi.markPaid(st, o, way);
            return;
        }
        WalletApi.ledger(st, uid, "向" + shopName + "付款", amount, 2);
        String couponId = UserApi.nz(Store.str(p, "coupon_id"));
        if (!couponId.isEmpty()) {
            CouponApi.use(st, uid, couponId, Store.str(p, "out_trade_no"));
        }
        JsonObject owner = shop == null ? null : st.find("users", "user_id", Store.str(shop, "user_id"));
        if (owner != null) {
            WalletApi.addBalance(owner, amount);
            WalletApi.ledger(st, Store.str(owner, "user_id"), "到店付款收入（" + UserApi.nickname(u) + "）", amount, 1);
            NewsApi.notice(st, Store.str(owner, "user_id"), NewsApi.SHOP, "收到付款",
                    UserApi.nickname(u) + "向您的店铺付款" + WalletApi.money(amount) + "元");
        }
    }
}
