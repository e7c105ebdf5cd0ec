// Stand-in for the app's backend, which can't be had here: version check, the Qiniu upload token and form upload
// (path "", files kept in memory), the WeChat OAuth sign-in service (a code gives an openid and a user) and the
// test screens' gank.io-style picture list. Tables: "uploads" (key, hash, fsize, name, data base64),
// "wechat_users" (code, openid, nickname, headimgurl, sex, province, city), "wechat_tokens", "pictures" (url, desc, who).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class MiscApi {
    static final String QINIU_ACCESS_KEY = "backend-stand-in-ak";
    static final String QINIU_SECRET_KEY = "backend-stand-in-sk";
    static final String QINIU_BUCKET = "everydayattention";
    private static final int BLOCK = 4 * 1024 * 1024;

    private MiscApi() {
    }

    static void register(BackendServer s) {
        s.route("version/getAppVersion", (r, st) -> {
            int mine = r.i("version_code", 0);
            JsonObject latest = null;
            for (JsonObject v : st.table("versions")) {
                if (latest == null || Store.num(v, "version_code") > Store.num(latest, "version_code")) {
                    latest = v;
                }
            }
            if (latest == null || Store.num(latest, "version_code") <= mine) {
                return new Envelope("201", "当前已是最新版本", null);
            }
            return Store.copy(latest, "download_url", "is_force_update", "version_content");
        });
        s.route("user/qiniu/getUploadToken", (r, st) -> {
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", QINIU_BUCKET);
            policy.addProperty("deadline", st.now() / 1000 + 3600);
            String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject d = new JsonObject();
            d.addProperty("uptoken", QINIU_ACCESS_KEY + ":" + b64(hmac(encoded)) + ":" + encoded);
            return d;
        });
        s.route("", MiscApi::upload);
        // WeChat's real sns/oauth2/access_token also needs the app secret and grant_type, and
        // accepts only a code it issued, once and for a few minutes. This stub checks only that
        // appid and code are non-empty and ignores the secret. It accepts any code any number of
        // times, and turns an unknown code into a fixed openid built from its MD5.
        s.route("sns/oauth2/access_token", (r, st) -> {
            String code = r.p("code", "");
            if (r.p("appid", "").isEmpty()) {
                return wxError(40013, "invalid appid");
            }
            if (code.isEmpty()) {
                return wxError(40029, "invalid code");
            }
            JsonObject known = st.find("wechat_users", "code", code);
            String openid = known != null ? Store.str(known, "openid") : "o" + Store.md5("wechat:" + code).substring(0, 27);
            JsonObject t = new JsonObject();
            t.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
            t.addProperty("openid", openid);
            t.addProperty("created_at", Store.time(st.now()));
            st.table("wechat_tokens").add(t);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", Store.str(t, "access_token"));
            o.addProperty("expires_in", 7200);
            o.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("openid", openid);
            o.addProperty("scope", "snsapi_userinfo");
            return new RawJson(o.toString());
        });
        s.route("sns/userinfo", (r, st) -> {
            // Real WeChat rejects an access_token older than its expires_in of 7200 seconds with
            // errcode 42001. This stub looks the token up without reading created_at, so a stored
            // token never expires here.
            JsonObject t = st.find("wechat_tokens", "access_token", r.p("access_token", ""));
            String openid = r.p("openid", "");
            if (t == null || !openid.equals(Store.str(t, "openid"))) {
                return wxError(40001, "invalid credential, access_token is invalid or not latest");
            }
            JsonObject known = st.find("wechat_users", "openid", openid);
            JsonObject o = new JsonObject();
            o.addProperty("openid", openid);
            o.addProperty("nickname", known != null ? Store.str(known, "nickname") : "微信用户" + openid.substring(openid.length() - 4));
            o.addProperty("sex", known != null ? (int) Store.num(known, "sex") : 0);
            o.addProperty("province", known != null ? UserApi.nz(Store.str(known, "province")) : "");
            o.addProperty("city", known != null ? UserApi.nz(Store.str(known, "city")) : "");
            o.addProperty("country", "中国");
            o.addProperty("headimgurl", known != null ? UserApi.nz(Store.str(known, "headimgurl")) : "");
            o.add("privilege", new JsonArray());
            return new RawJson(o.toString());
        });
        Handler pictures = (r, st) -> {
            String[] parts = r.path().split("/");
            int count = 10;
            int page = 1;
            try {
                count = Integer.parseInt(parts[parts.length - 2]);
                page = Integer.parseInt(parts[parts.length - 1]);
            } catch (RuntimeException ignored) {
                // fixed path of the test screens
            }
            List<JsonObject> rows = st.table("pictures");
            JsonArray results = new JsonArray();
            for (int i = (page - 1) * count; i >= 0 && i < rows.size() && i < page * count; i++) {
                JsonObject p = rows.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("_id", "pic" + (i + 1));
                o.addProperty("createdAt", UserApi.nz(Store.str(p, "created_at")));
                o.addProperty("desc", UserApi.nz(Store.str(p, "desc")));
                o.addProperty("publishedAt", UserApi.nz(Store.str(p, "created_at")));
                o.addProperty("source", "web");
                o.addProperty("type", "福利");
                o.addProperty("url", Store.str(p, "url"));
                o.addProperty("used", true);
                o.addProperty("who", UserApi.nz(Store.str(p, "who")));
                results.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("error", false);
            o.add("results", results);
            return new RawJson(o.toString());
        };
        s.route("api/data/福利/10/1", pictures);
        s.route("api/data/%E7%A6%8F%E5%88%A9/10/1", pictures);
    }

    private static RawJson wxError(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return new RawJson(o.toString());
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static byte[] hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(QINIU_SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Qiniu form upload: POST multipart (token, key optional, file) answered as Qiniu does, {"key","hash"}. */
    private static Object upload(Req r, Store st) {
        if (!"POST".equals(r.method())) {
            return qiniuError("method not allowed");
        }
        String token = r.p("token", "");
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals(QINIU_ACCESS_KEY) || !parts[1].equals(b64(hmac(parts[2])))) {
            return qiniuError("bad token");
        }
        JsonObject policy;
        try {
            policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (RuntimeException e) {
            return qiniuError("bad token");
        }
        // Only the deadline of the decoded policy is checked here. Real Qiniu also applies the
        // policy's scope: an upload goes to the bucket named there and, with a "bucket:key" scope,
        // only to that key. This stub keeps every upload in one "uploads" table whatever the scope
        // says.
        if (Store.num(policy, "deadline") < st.now() / 1000) {
            return qiniuError("expired token");
        }
        byte[] data = r.file("file");
        if (data == null) {
            return qiniuError("file is empty");
        }
        String hash = etag(data);
        String key = r.p("key", "");
        if (key.isEmpty()) {
            key = hash;
        }
        JsonObject old = st.find("uploads", "key", key);
        if (old != null && !hash.equals(Store.str(old, "hash"))) {
            return qiniuError("file exists");
        }
        if (old == null) {
            JsonObject u = new JsonObject();
            u.addProperty("key", key);
            u.addProperty("hash", hash);
            u.addProperty("fsize", data.length);
            u.addProperty("name", UserApi.nz(r.fileName("file")));
            u.addProperty("data", Base64.getEncoder().encodeToString(data));
            u.addProperty("created_at", Store.time(st.now()));
            st.table("uploads").add(u);
            st.log("upload stored: " + key + " (" + data.length + " bytes)");
        }
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", hash);
        return new RawJson(o.toString());
    }

    private static RawJson qiniuError(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        return new RawJson(o.toString());
    }

    /** Qiniu's etag of a file: SHA-1 of the content (or of the 4 MB blocks' SHA-1s), prefixed and URL-safe Base64. */
    static String etag(byte[] data) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            if (data.length <= BLOCK) {
                return b64(prefix((byte) 0x16, sha1.digest(data)));
            }
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += BLOCK) {
                sha1.update(data, off, Math.min(BLOCK, data.length - off));
                all.write(sha1.digest());
            }
            return b64(prefix((byte) 0x96, sha1.digest(all.toByteArray())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] prefix(byte b, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = b;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }
}
