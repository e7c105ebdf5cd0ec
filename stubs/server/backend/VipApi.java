// Stand-in for the app's backend, which can't be had here: super VIP promotion (invite QR code, promotion fee,
// its withdrawal and transfer, commission on member purchases) and the referral records and earnings.
// Tables: "referrals" (inviter_id, user_id, mobile, kind "1" new friend / "2" old friend / "3" WeChat / "4" service
// point / "5" super VIP, level "1" direct / "2" indirect, add_golds, add_price, created_at), "extension_records"
// (user_id, content, price, type 1 + / 2 −, mobile, created_at); a user's promotion fee is the sum of the records,
// a buyer's inviters are the inviter_id of the buyer's direct (level 1) and indirect (level 2) referral rows.
package backend;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class VipApi {
    static final double FULL_PRICE = 100;
    static final double CASH_DEDUCTION = 5;
    static final double DIRECT_RATE = 0.10;
    static final double INDIRECT_RATE = 0.05;
    static final String INVITE_URL = "http://web.app-host.example/pages/userExtension.html?user_id=";

    private VipApi() {
    }

    static void register(BackendServer s) {
        s.route("extension/getUserExtensionOrCode", (r, st) -> {
            JsonObject d = new JsonObject();
            d.addProperty("extension_or_code", qr(INVITE_URL + Store.str(st.user(r), "user_id")));
            return d;
        });
        s.route("extension/getUserExtensionPrice", (r, st) -> {
            JsonObject u = st.user(r);
            JsonObject d = new JsonObject();
            d.addProperty("extension_price", WalletApi.money(fee(st, u)));
            d.addProperty("full_price", whole(FULL_PRICE));
            d.addProperty("cash_deduction", whole(CASH_DEDUCTION));
            return d;
        });
        s.route("extension/saveUserForward", (r, st) -> {
            JsonObject u = st.user(r);
            double price = WalletApi.amount(r, "price", "请输入正确的提现金额");
            if (price + 1e-9 < FULL_PRICE) {
                throw new ApiError("推广费满" + whole(FULL_PRICE) + "元才可以提现");
            }
            if (price > fee(st, u) + 1e-9) {
                throw new ApiError("推广费余额不足");
            }
            WalletApi.needCard(st, u);
            double fee = WalletApi.round(price * CASH_DEDUCTION / 100);
            addExtension(st, u, -price, "推广费提现（手续费" + WalletApi.money(fee) + "元）", null);
            WalletApi.withdrawal(st, u, "extension", price, fee, "1");
            return null;
        });
        s.route("extension/updateUserBalance", (r, st) -> {
            JsonObject u = st.user(r);
            double price = WalletApi.amount(r, "price", "请输入正确的金额");
            if (price > fee(st, u) + 1e-9) {
                throw new ApiError("推广费余额不足");
            }
            addExtension(st, u, -price, "推广费转入余额", null);
            WalletApi.addBalance(u, price);
            WalletApi.ledger(st, Store.str(u, "user_id"), "推广费转入", price, 1);
            return null;
        });
        s.route("extension/listUserExtensionPriceDetail", (r, st) -> {
            String mobile = r.p("mobile", "");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : st.where("extension_records", "user_id", Store.str(st.user(r), "user_id"))) {
                if (mobile.isEmpty() || UserApi.nz(Store.str(e, "mobile")).contains(mobile)) {
                    out.add(e);
                }
            }
            return Req.page(WalletApi.newest(out), r);
        });
        s.route("extension/listDirectExtension", (r, st) ->
                Req.page(referrals(st, r, "5", "1", "add_price", "add_price"), r));
        s.route("extension/listIndirectExtension", (r, st) ->
                referrals(st, r, "5", "2", "add_price", "indirect_add_price"));
        s.route("extension/listDirectInvation", (r, st) ->
                Req.page(referrals(st, r, r.p("type", "1"), "1", "add_golds", "add_golds"), r));
        s.route("extension/listIndirectInvation", (r, st) ->
                referrals(st, r, r.p("type", "1"), "2", "add_golds", "indirect_add_golds"));
        s.route("extension/listDirectDotInvation", (r, st) ->
                Req.page(referrals(st, r, "4", "1", "add_golds", "add_golds"), r));
    }

    private static String whole(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** The user's referrals of one kind and level (mobile search), newest first, with the earning under the given key. */
    private static List<JsonObject> referrals(Store st, Req r, String kind, String level, String field, String key) {
        String mobile = r.p("mobile", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : WalletApi.newest(st.where("referrals", "inviter_id", Store.str(st.user(r), "user_id")))) {
            if (!kind.equals(Store.str(e, "kind")) || !level.equals(Store.str(e, "level"))) {
                continue;
            }
            if (!mobile.isEmpty() && !UserApi.nz(Store.str(e, "mobile")).contains(mobile)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("mobile", Store.str(e, "mobile"));
            o.addProperty("created_at", Store.str(e, "created_at"));
            o.addProperty(key, field.equals("add_price") ? WalletApi.money(Store.num(e, field))
                    : String.valueOf((long) Store.num(e, field)));
            o.addProperty("bg_image_url", UserApi.nz(Store.str(e, "bg_image_url")));
            out.add(o);
        }
        return out;
    }

    /** The user's promotion fee balance. */
    static double fee(Store st, JsonObject u) {
        double sum = 0;
        for (JsonObject e : st.where("extension_records", "user_id", Store.str(u, "user_id"))) {
            sum += "1".equals(Store.str(e, "type")) ? Store.num(e, "price") : -Store.num(e, "price");
        }
        return WalletApi.round(sum);
    }

    private static void addExtension(Store st, JsonObject u, double delta, String content, String mobile) {
        JsonObject e = new JsonObject();
        e.addProperty("id", st.newId("extension_records"));
        e.addProperty("user_id", Store.str(u, "user_id"));
        e.addProperty("content", content);
        e.addProperty("price", WalletApi.money(Math.abs(delta)));
        e.addProperty("type", delta >= 0 ? 1 : 2);
        e.addProperty("mobile", mobile == null ? "" : mobile);
        e.addProperty("created_at", Store.time(st.now()));
        e.addProperty("bg_image_url", "");
        st.table("extension_records").add(e);
    }

    /** Promotion fee for the super VIPs who invited a member-product buyer (directly and one level up). */
    static void commission(Store st, JsonObject buyer, double amount, String orderId) {
        JsonObject direct = inviter(st, buyer, "1");
        if (direct == null) {
            return;
        }
        credit(st, direct, buyer, "1", WalletApi.round(amount * DIRECT_RATE), "直推会员奖励（订单" + orderId + "）");
        JsonObject indirect = inviter(st, buyer, "2");
        if (indirect == null) {
            indirect = inviter(st, direct, "1");
        }
        if (indirect != null && indirect != buyer) {
            credit(st, indirect, buyer, "2", WalletApi.round(amount * INDIRECT_RATE), "间推会员奖励（订单" + orderId + "）");
        }
    }

    /** Who invited the user at that level, or null. */
    private static JsonObject inviter(Store st, JsonObject u, String level) {
        for (JsonObject e : st.where("referrals", "user_id", Store.str(u, "user_id"))) {
            if (level.equals(Store.str(e, "level"))) {
                return st.find("users", "user_id", Store.str(e, "inviter_id"));
            }
        }
        return null;
    }

    private static void credit(Store st, JsonObject vip, JsonObject buyer, String level, double price, String content) {
        int lv = (int) Store.num(vip, "member_level");
        if (lv < 1 || lv > 3 || price <= 0) {
            return;
        }
        String mobile = UserApi.nz(Store.str(buyer, "mobile"));
        addExtension(st, vip, price, content, mobile);
        JsonObject ref = null;
        for (JsonObject e : st.where("referrals", "inviter_id", Store.str(vip, "user_id"))) {
            if ("5".equals(Store.str(e, "kind")) && level.equals(Store.str(e, "level"))
                    && Store.str(buyer, "user_id").equals(Store.str(e, "user_id"))) {
                ref = e;
            }
        }
        if (ref == null) {
            ref = new JsonObject();
            ref.addProperty("id", st.newId("referrals"));
            ref.addProperty("inviter_id", Store.str(vip, "user_id"));
            ref.addProperty("user_id", Store.str(buyer, "user_id"));
            ref.addProperty("mobile", mobile);
            ref.addProperty("kind", "5");
            ref.addProperty("level", level);
            ref.addProperty("add_golds", 0);
            ref.addProperty("add_price", 0);
            ref.addProperty("created_at", Store.time(st.now()));
            st.table("referrals").add(ref);
        }
        ref.addProperty("add_price", WalletApi.round(Store.num(ref, "add_price") + price));
    }

    /** A QR code of the text as a PNG data URL (Glide loads data URLs like any image URL). */
    static String qr(String text) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, hints);
            return "data:image/png;base64," + Base64.getEncoder().encodeToString(png(m, 8));
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A grayscale PNG of the matrix, each module scale × scale pixels. */
    private static byte[] png(BitMatrix m, int scale) throws IOException {
        int w = m.getWidth() * scale;
        int h = m.getHeight() * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[w + 1];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    row[x + 1] = (byte) (m.get(x / scale, y / scale) ? 0 : 255);
                }
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 0, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
