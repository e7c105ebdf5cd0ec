// Stand-in for the app's backend, which can't be had here: accounts, login (password MD5 / SMS code / WeChat),
// SMS codes (written to the log, no gateway), tokens, profile, password changes, shop and service-point applications.
// Table "users": user_id, mobile, password (MD5 hex, "" = unset), pay_password (MD5 hex, "" = unset), user_type,
// dot_type, member_level, is_have_share_auth, balance, golds, nick_name, head_img, sex, realname, birthday, province,
// city, district, imToken, openid, created_at. "tokens": token, user_id. "sms_codes": code, mobile, type, expires_at, used.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.UUID;

final class UserApi {
    /** How long an SMS code stays valid. */
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    private static final SecureRandom RANDOM = new SecureRandom();

    private UserApi() {
    }

    static void register(BackendServer s) {
        s.route("user/sendSms", UserApi::sendSms);
        s.route("user/loginByPwd", (r, st) -> {
            String mobile = r.need("mobile");
            String pwd = r.need("pwd");
            JsonObject u = st.find("users", "mobile", mobile);
            if (u == null) {
                throw new ApiError("该手机号未注册，请使用验证码登录");
            }
            String stored = Store.str(u, "password");
            if (stored == null || stored.isEmpty()) {
                throw new ApiError("该账号未设置登录密码，请使用验证码登录");
            }
            if (!stored.equalsIgnoreCase(pwd)) {
                throw new ApiError("密码错误");
            }
            return tokenData(st, u);
        });
        s.route("user/loginByCode", (r, st) -> {
            String mobile = mobile(r);
            checkCode(st, mobile, r.p("type", "1"), r.need("code"));
            JsonObject u = st.find("users", "mobile", mobile);
            if (u == null) {
                u = newUser(st, mobile);
            }
            return tokenData(st, u);
        });
        s.route("user/getUserInfo", (r, st) -> {
            JsonObject t = st.find("tokens", "token", r.need("token"));
            JsonObject u = t == null ? null : st.find("users", "user_id", Store.str(t, "user_id"));
            if (u == null) {
                throw new ApiError("登录已失效，请重新登录");
            }
            return info(u);
        });
        s.route("user/getUserInfoById", (r, st) -> {
            JsonObject u = st.get("users", "user_id", r.need("user_id"), "用户不存在");
            JsonObject o = new JsonObject();
            o.addProperty("nickname", nickname(u));
            o.addProperty("headimgurl", nz(Store.str(u, "head_img")));
            return o;
        });
        s.route("user/checkWcUser", (r, st) -> {
            JsonObject u = st.find("users", "openid", r.need("openid"));
            if (u == null) {
                return new Envelope("500", "该微信还没有绑定手机号码", null);
            }
            return tokenData(st, u);
        });
        s.route("user/checkUserBindWc", (r, st) -> {
            JsonObject u = st.find("users", "mobile", r.need("mobile"));
            if (u != null && !nz(Store.str(u, "openid")).isEmpty()) {
                throw new ApiError("该手机号已绑定过微信，请更换手机号码后重试");
            }
            return null;
        });
        s.route("user/loginByWcUser", (r, st) -> {
            String mobile = mobile(r);
            String openid = r.need("openid");
            JsonObject other = st.find("users", "openid", openid);
            if (other != null && !mobile.equals(Store.str(other, "mobile"))) {
                throw new ApiError("该微信已绑定其他手机号码");
            }
            JsonObject u = st.find("users", "mobile", mobile);
            if (u != null && !nz(Store.str(u, "openid")).isEmpty() && !openid.equals(Store.str(u, "openid"))) {
                throw new ApiError("该手机号已绑定过微信，请更换手机号码后重试");
            }
            checkCode(st, mobile, r.p("type", "2"), r.need("code"));
            if (u == null) {
                u = newUser(st, mobile);
                u.addProperty("nick_name", nz(r.p("nickname")).isEmpty() ? nickname(u) : r.p("nickname"));
            }
            u.addProperty("openid", openid);
            fillIfEmpty(u, "nick_name", r.p("nickname"));
            fillIfEmpty(u, "head_img", r.p("headimgurl"));
            fillIfEmpty(u, "sex", r.p("sex"));
            fillIfEmpty(u, "province", r.p("province"));
            fillIfEmpty(u, "city", r.p("city"));
            fillIfEmpty(u, "district", r.p("district"));
            return tokenData(st, u);
        });
        s.route("user/updateUserPass", (r, st) -> {
            JsonObject u = st.user(r);
            String pass = r.need("pass");
            checkCode(st, ownMobile(r, u), r.p("type", "4"), r.need("code"));
            u.addProperty("password", pass);
            return null;
        });
        s.route("user/losePass", (r, st) -> {
            String mobile = mobile(r);
            String pass = r.need("pass");
            JsonObject u = st.get("users", "mobile", mobile, "该手机号未注册");
            checkCode(st, mobile, r.p("type", "4"), r.need("code"));
            u.addProperty("password", pass);
            return null;
        });
        s.route("user/updateUserPayPass", (r, st) -> {
            JsonObject u = st.user(r);
            String pay = r.need("pay_pass");
            checkCode(st, ownMobile(r, u), r.p("type", "3"), r.need("code"));
            u.addProperty("pay_password", pay);
            return null;
        });
        s.route("user/updateUserInfo", (r, st) -> {
            JsonObject u = st.user(r);
            String[][] fields = {{"realname", "realname"}, {"nickname", "nick_name"}, {"sex", "sex"},
                    {"headimgurl", "head_img"}, {"province", "province"}, {"city", "city"},
                    {"district", "district"}, {"birthday", "birthday"}};
            for (String[] f : fields) {
                String v = r.p(f[0]);
                if (v != null) {
                    u.addProperty(f[1], v.trim());
                }
            }
            return null;
        });
        s.route("user/saveUserShopApply", (r, st) -> {
            JsonObject u = st.user(r);
            String type = nz(Store.str(u, "user_type"));
            if (type.equals("2")) {
                throw new ApiError("您已是商家，无需重复申请");
            } else if (type.equals("3")) {
                throw new ApiError("您的申请正在审核中，请耐心等待");
            } else if (type.equals("5")) {
                throw new ApiError("骑手账号不能申请商家");
            }
            if (nz(Store.str(u, "password")).isEmpty()) {
                throw new ApiError("申请商家前需要设置登录密码");
            }
            JsonObject a = application(r, st, "shop_applications", u);
            a.addProperty("shop_name", r.need("shop_name"));
            a.addProperty("desc_info", r.p("desc_info", ""));
            u.addProperty("user_type", "3");
            st.log("shop application " + Store.str(a, "id") + " from user " + Store.str(u, "user_id"));
            return null;
        });
        s.route("user/saveUserDotApply", (r, st) -> {
            JsonObject u = st.user(r);
            String dot = nz(Store.str(u, "dot_type"));
            if (dot.equals("2")) {
                throw new ApiError("您的申请正在审核中，请耐心等待");
            } else if (!dot.isEmpty() && !dot.equals("1")) {
                throw new ApiError("您已是服务点，无需重复申请");
            }
            JsonObject a = application(r, st, "dot_applications", u);
            u.addProperty("dot_type", "2");
            st.log("service point application " + Store.str(a, "id") + " from user " + Store.str(u, "user_id"));
            return null;
        });
    }

    /**
     * Issues a code per request. The app sends {"mobile","type"} RSA-encrypted with a public key whose private half
     * does not exist here, so an undecodable cipherText gives a code bound to no mobile/type (accepted for any mobile
     * within its lifetime, once); a plain JSON cipherText binds the code to that mobile and type.
     */
    private static Object sendSms(Req r, Store st) {
        String cipher = r.p("cipherText", "");
        String mobile = null;
        String type = null;
        try {
            JsonElement e = new JsonParser().parse(cipher);
            if (e.isJsonObject()) {
                mobile = Store.str(e.getAsJsonObject(), "mobile");
                type = Store.str(e.getAsJsonObject(), "type");
            }
        } catch (RuntimeException ignored) {
            // encrypted: the mobile and type can't be read
        }
        if (mobile != null && !mobile.matches("\\d{11}")) {
            throw new ApiError("手机号码格式错误");
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        JsonObject row = new JsonObject();
        row.addProperty("code", code);
        if (mobile != null) {
            row.addProperty("mobile", mobile);
        }
        if (type != null) {
            row.addProperty("type", type);
        }
        row.addProperty("expires_at", st.now() + CODE_LIFETIME_MS);
        row.addProperty("used", false);
        row.addProperty("created_at", Store.time(st.now()));
        st.table("sms_codes").add(row);
        st.log("SMS code " + code + " for " + (mobile == null ? "any mobile" : mobile)
                + (type == null ? "" : " type " + type) + ", valid " + CODE_LIFETIME_MS / 60000 + " min");
        return null;
    }

    /** Accepts an unused, unexpired code whose mobile/type (when known) match, and uses it up. */
    static void checkCode(Store st, String mobile, String type, String code) {
        long now = st.now();
        for (JsonObject c : st.table("sms_codes")) {
            if (!code.equals(Store.str(c, "code")) || "true".equals(Store.str(c, "used"))
                    || Store.num(c, "expires_at") < now) {
                continue;
            }
            String m = Store.str(c, "mobile");
            String t = Store.str(c, "type");
            if ((m == null || m.equals(mobile)) && (t == null || type == null || t.equals(type))) {
                c.addProperty("used", true);
                c.addProperty("mobile", mobile);
                return;
            }
        }
        throw new ApiError("验证码错误或已过期");
    }

    private static String mobile(Req r) {
        String m = r.need("mobile");
        if (!m.matches("\\d{11}")) {
            throw new ApiError("手机号码格式错误");
        }
        return m;
    }

    /** The logged-in user's mobile; a different one sent along is refused. */
    private static String ownMobile(Req r, JsonObject u) {
        String own = Store.str(u, "mobile");
        String sent = r.p("mobile");
        if (sent != null && !sent.isEmpty() && !sent.equals(own)) {
            throw new ApiError("手机号码与当前账号不一致");
        }
        return own;
    }

    static JsonObject newUser(Store st, String mobile) {
        JsonObject u = new JsonObject();
        String id = st.newId("users");
        u.addProperty("user_id", id);
        u.addProperty("mobile", mobile);
        u.addProperty("password", "");
        u.addProperty("pay_password", "");
        u.addProperty("user_type", "1");
        u.addProperty("dot_type", "1");
        u.addProperty("member_level", 0);
        u.addProperty("is_have_share_auth", 0);
        u.addProperty("balance", 0);
        u.addProperty("golds", 0);
        u.addProperty("nick_name", "用户" + mobile.substring(mobile.length() - 4));
        u.addProperty("head_img", "");
        u.addProperty("imToken", "im-token-" + id);
        u.addProperty("openid", "");
        u.addProperty("created_at", Store.time(st.now()));
        st.table("users").add(u);
        st.log("new user " + id + " (" + mobile + ")");
        return u;
    }

    private static JsonObject tokenData(Store st, JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject t = new JsonObject();
        t.addProperty("token", token);
        t.addProperty("user_id", Store.str(u, "user_id"));
        t.addProperty("created_at", Store.time(st.now()));
        st.table("tokens").add(t);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return o;
    }

    /** UserInfoModel.Data. */
    private static JsonObject info(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", Store.str(u, "user_id"));
        o.addProperty("mobile", nz(Store.str(u, "mobile")));
        o.addProperty("user_type", Store.str(u, "user_type") == null ? "1" : Store.str(u, "user_type"));
        o.addProperty("dot_type", Store.str(u, "dot_type") == null ? "1" : Store.str(u, "dot_type"));
        o.addProperty("member_level", (int) Store.num(u, "member_level"));
        o.addProperty("is_have_share_auth", (int) Store.num(u, "is_have_share_auth"));
        o.addProperty("pay_pass", nz(Store.str(u, "pay_password")));
        o.addProperty("real_pass", nz(Store.str(u, "password")).isEmpty() ? "" : "1");
        o.addProperty("balance", Store.money(Store.num(u, "balance")));
        o.addProperty("golds", whole(Store.num(u, "golds")));
        o.addProperty("nickname", nickname(u));
        o.addProperty("headimgurl", nz(Store.str(u, "head_img")));
        o.addProperty("sex", nz(Store.str(u, "sex")));
        o.addProperty("realname", nz(Store.str(u, "realname")));
        o.addProperty("birthday", nz(Store.str(u, "birthday")));
        o.addProperty("province", nz(Store.str(u, "province")));
        o.addProperty("city", nz(Store.str(u, "city")));
        o.addProperty("district", nz(Store.str(u, "district")));
        o.addProperty("imToken", nz(Store.str(u, "imToken")));
        return o;
    }

    private static JsonObject application(Req r, Store st, String table, JsonObject u) {
        JsonObject a = new JsonObject();
        a.addProperty("id", st.newId(table));
        a.addProperty("user_id", Store.str(u, "user_id"));
        a.addProperty("concact_name", r.need("concact_name"));
        String mobile = r.need("concact_mobile");
        if (!mobile.matches("\\d{11}")) {
            throw new ApiError("联系电话格式错误");
        }
        a.addProperty("concact_mobile", mobile);
        a.addProperty("area", r.need("area"));
        a.addProperty("address", r.need("address"));
        a.addProperty("idcard_positive", r.need("idcard_positive"));
        a.addProperty("idcard_back", r.need("idcard_back"));
        a.addProperty("status", "1");
        a.addProperty("created_at", Store.time(st.now()));
        st.table(table).add(a);
        return a;
    }

    static String nickname(JsonObject u) {
        String n = Store.str(u, "nick_name");
        if (n == null || n.isEmpty()) {
            String m = nz(Store.str(u, "mobile"));
            n = m.length() >= 4 ? "用户" + m.substring(m.length() - 4) : "用户";
        }
        return n;
    }

    private static void fillIfEmpty(JsonObject u, String field, String value) {
        if (value != null && !value.isEmpty() && nz(Store.str(u, field)).isEmpty()) {
            u.addProperty(field, value);
        }
    }

    private static String whole(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : Store.money(v);
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
