// Stand-in for the app's backend, which can't be had here: balance ledger, withdrawals, bank card and gold coins (rewards, ledger, withdrawal, transfer).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class WalletApi {
    /** Gold coins worth one yuan (transfer into the balance, withdrawal of coins). */
    static final int GOLDS_PER_YUAN = 100;
    static final int DAILY_GOLDS = 10;
    static final int BROWSE_GOLDS = 5;
    static final int BROWSE_REWARDS_PER_DAY = 5;

    private WalletApi() {
    }

    static void register(BackendServer s) {
        s.route("user/getUserBankCard", (r, st) -> {
            JsonObject card = st.find("bank_cards", "user_id", st.user(r).get("user_id").getAsString());
            return card == null ? new JsonObject() : Store.copy(card, "realname", "bank_card", "opening_bank");
        });
        s.route("user/saveUserBankCard", (r, st) -> {
            JsonObject u = st.user(r);
            String realname = r.need("realname");
            String card = r.need("bank_card").replace(" ", "");
            String bank = r.need("opening_bank");
            if (!card.matches("\\d{12,19}")) {
                throw new ApiError("银行卡号格式错误");
            }
            String userId = Store.str(u, "user_id");
            JsonObject row = st.find("bank_cards", "user_id", userId);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("user_id", userId);
                st.table("bank_cards").add(row);
            }
            row.addProperty("realname", realname);
            row.addProperty("bank_card", card);
            row.addProperty("opening_bank", bank);
            return null;
        });
        s.route("user/saveUserForward", (r, st) -> {
            JsonObject u = st.user(r);
            String type = Store.str(u, "user_type");
            if (!"2".equals(type) && !"5".equals(type)) {
                throw new ApiError("只有商家和骑手可以提现");
            }
            double price = amount(r, "price", "请输入正确的提现金额");
            if (price > Store.num(u, "balance") + 1e-9) {
                throw new ApiError("余额不足");
            }
            needCard(st, u);
            String hours = "2".equals(r.p("type")) ? "36" : "12";
            addBalance(u, -price);
            withdrawal(st, u, "balance", price, 0, r.p("type", "1"));
            ledger(st, Store.str(u, "user_id"), "余额提现（" + hours + "小时内到账）", price, 2);
            return null;
        });
        s.route("user/listUserConsumptionDetail", (r, st) ->
                Req.page(newest(st.where("ledgers", "user_id", Store.str(st.user(r), "user_id"))), r));

        s.route("appStar/getFrameInfo", (r, st) -> {
            JsonObject u = st.user(r);
            String ref = "daily:" + day(st.now());
            return frame(reward(st, u, ref, DAILY_GOLDS, "每日登录奖励"));
        });
        s.route("product/getFrameInfoByProduct", (r, st) -> {
            JsonObject u = st.user(r);
            String productId = r.need("product_id");
            if (st.find("products", "product_id", productId) == null) {
                return frame(0);
            }
            String today = day(st.now());
            int given = 0;
            for (JsonObject g : st.where("golds_records", "user_id", Store.str(u, "user_id"))) {
                String ref = Store.str(g, "ref");
                if (ref != null && ref.startsWith("product:") && ref.endsWith(":" + today)) {
                    given++;
                }
            }
            if (given >= BROWSE_REWARDS_PER_DAY) {
                return frame(0);
            }
            return frame(reward(st, u, "product:" + productId + ":" + today, BROWSE_GOLDS, "浏览商品奖励"));
        });
        s.route("product/getFrameInfoByPay", (r, st) -> {
            JsonObject u = st.user(r);
            String id = r.need("order_id");
            String userId = Store.str(u, "user_id");
            double paid = -1;
            JsonObject order = st.find("orders", "order_id", id);
            if (order != null && userId.equals(Store.str(order, "user_id")) && Store.str(order, "paid_at") != null) {
                paid = Store.num(order, "order_real_price");
            }
            JsonObject pay = st.find("payments", "out_trade_no", id);
            if (order == null && pay != null && userId.equals(Store.str(pay, "user_id"))
                    && "3".equals(Store.str(pay, "type")) && "1".equals(Store.str(pay, "status"))) {
                paid = Store.num(pay, "amount");
            }
            if (paid < 0) {
                return frame(0);
            }
            return frame(reward(st, u, "order:" + id, Math.max(1, (int) Math.floor(paid)), "成功下单奖励"));
        });
        s.route("golds/getGoldsInfo", (r, st) -> {
            List<JsonObject> rows = st.where("golds_records", "user_id", Store.str(st.user(r), "user_id"));
            JsonObject d = new JsonObject();
            String[] sources = {"7", "8", "9", "10", "6", "11", "12"};
            for (int i = 0; i < sources.length; i++) {
                double sum = 0;
                boolean any = false;
                for (JsonObject g : rows) {
                    if (sources[i].equals(Store.str(g, "source_info")) && "1".equals(Store.str(g, "type"))) {
                        sum += Store.num(g, "golds");
                        any = true;
                    }
                }
                d.addProperty("value" + (i + 1), any ? String.valueOf((long) sum) : "");
            }
            return d;
        });
        s.route("user/listUserGoldsTixian", (r, st) -> {
            st.user(r);
            JsonArray a = new JsonArray();
            for (JsonObject o : st.table("golds_options")) {
                a.add(Store.copy(o, "price"));
            }
            return a;
        });
        s.route("user/saveUserGoldsForward", (r, st) -> {
            JsonObject u = st.user(r);
            double price = amount(r, "price", "请选择提现金额");
            int golds = (int) Math.round(price * GOLDS_PER_YUAN);
            if (golds > Store.num(u, "golds")) {
                throw new ApiError("金币不足，提现" + money(price) + "元需要" + golds + "金币");
            }
            needCard(st, u);
            withdrawal(st, u, "golds", price, golds, "1");
            addGolds(st, u, -golds, "金币提现" + money(price) + "元", "", null, null);
            return null;
        });
        s.route("user/cashUserGolds", (r, st) -> {
            JsonObject u = st.user(r);
            double g = r.d("golds", -1);
            if (g <= 0 || g != Math.floor(g) || ((long) g) % 1000 != 0) {
                throw new ApiError("您好，金币数量必须是1000的整数倍");
            }
            int golds = (int) g;
            if (golds > Store.num(u, "golds")) {
                throw new ApiError("金币不足");
            }
            double yuan = round((double) golds / GOLDS_PER_YUAN);
            addGolds(st, u, -golds, "金币转入余额", "", null, null);
            addBalance(u, yuan);
            ledger(st, Store.str(u, "user_id"), "金币转入（" + golds + "金币）", yuan, 1);
            return null;
        });
        s.route("user/listUserGoldsInfo", (r, st) -> {
            String source = r.p("source_info", "");
            String mobile = r.p("mobile", "");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : st.where("golds_records", "user_id", Store.str(st.user(r), "user_id"))) {
                if (!source.isEmpty() && !source.equals(Store.str(g, "source_info"))) {
                    continue;
                }
                if (!mobile.isEmpty() && (Store.str(g, "mobile") == null || !Store.str(g, "mobile").contains(mobile))) {
                    continue;
                }
                out.add(g);
            }
            return Req.page(newest(out), r);
        });
    }

    // ---- helpers shared by the part-2 areas ----

    static double round(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** A money amount as the app shows it, e.g. "29.90". */
    static String money(double v) {
        return Store.money(round(v));
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    /** A positive amount parameter, or ApiError(msg). */
    static double amount(Req r, String name, String msg) {
        double v = round(r.d(name, -1));
        if (v <= 0) {
            throw new ApiError(msg);
        }
        return v;
    }

    /** Rows newest first (by created_at, then by insertion order). */
    static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        out.sort((a, b) -> String.valueOf(Store.str(b, "created_at")).compareTo(String.valueOf(Store.str(a, "created_at"))));
        return out;
    }

    static void addBalance(JsonObject user, double delta) {
        user.addProperty("balance", round(Store.num(user, "balance") + delta));
    }

    /** A balance ledger row (type 1 shows "+", 2 "−"). */
    static void ledger(Store st, String userId, String content, double price, int type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", st.newId("ledgers"));
        o.addProperty("user_id", userId);
        o.addProperty("content", content);
        o.addProperty("price", money(price));
        o.addProperty("type", type);
        o.addProperty("created_at", Store.time(st.now()));
        o.addProperty("bg_image_url", "");
        st.table("ledgers").add(o);
    }

    /** Credits (or debits, when negative) gold coins and writes the golds ledger row. */
    static void addGolds(Store st, JsonObject user, int golds, String content, String sourceInfo, String mobile, String ref) {
        user.addProperty("golds", (long) Store.num(user, "golds") + golds);
        JsonObject o = new JsonObject();
        o.addProperty("id", st.newId("golds_records"));
        o.addProperty("user_id", Store.str(user, "user_id"));
        o.addProperty("content", content);
        o.addProperty("golds", Math.abs(golds));
        o.addProperty("type", golds >= 0 ? 1 : 2);
        o.addProperty("source_info", sourceInfo == null ? "" : sourceInfo);
        o.addProperty("mobile", mobile == null ? "" : mobile);
        if (ref != null) {
            o.addProperty("ref", ref);
        }
        o.addProperty("created_at", Store.time(st.now()));
        o.addProperty("bg_image_url", "");
        st.table("golds_records").add(o);
    }

    /** Grants a reward once per ref; answers the coins granted (0 when already granted). */
    static int reward(Store st, JsonObject user, String ref, int golds, String content) {
        return reward(st, user, ref, golds, content, "", null);
    }

    /** The same with the golds ledger's source_info and related mobile. */
    static int reward(Store st, JsonObject user, String ref, int golds, String content, String sourceInfo, String mobile) {
        for (JsonObject g : st.where("golds_records", "user_id", Store.str(user, "user_id"))) {
            if (ref.equals(Store.str(g, "ref"))) {
                return 0;
            }
        }
        addGolds(st, user, golds, content, sourceInfo, mobile, ref);
        return golds;
    }

    static JsonObject frame(int golds) {
        JsonObject d = new JsonObject();
        d.addProperty("is_have_frame", golds > 0 ? 1 : 0);
        d.addProperty("golds", golds);
        return d;
    }

    static void needCard(Store st, JsonObject user) {
        JsonObject card = st.find("bank_cards", "user_id", Store.str(user, "user_id"));
        if (card == null || Store.str(card, "bank_card") == null || Store.str(card, "bank_card").isEmpty()) {
            throw new ApiError("请先绑定银行卡");
        }
    }

    /** A withdrawal request (kind balance / golds / extension), pending until paid out by the platform. */
    static void withdrawal(Store st, JsonObject user, String kind, double price, double extra, String type) {
        JsonObject card = st.find("bank_cards", "user_id", Store.str(user, "user_id"));
        JsonObject o = new JsonObject();
        o.addProperty("id", st.newId("withdrawals"));
        o.addProperty("user_id", Store.str(user, "user_id"));
        o.addProperty("kind", kind);
        o.addProperty("price", money(price));
        o.addProperty("extra", money(extra));
        o.addProperty("type", type);
        o.addProperty("bank_card", Store.str(card, "bank_card"));
        o.addProperty("status", "0");
        o.addProperty("created_at", Store.time(st.now()));
        st.table("withdrawals").add(o);
    }
}
