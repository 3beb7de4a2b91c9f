/*
 * Stands in for the app's backend, which cannot be had here: the acts of the stand-in server
 * (AbyServer), each answer computed from the Store and the request. errorcode is "0" only for
 * success; phone and certificate numbers travel AES/CBC/NoPadding, zero padded, Base64.
 */
package com.cyrimex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Acts {

    static final String K1 = "AES_KEY_16_BYTES";
    static final String K2 = "YOUR_AES_KEY_16B";
    private static final String IV = "!QAZCDE#5tgbmju7";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A refused request: its errorcode and readable msg. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Store st;
    private final JsonObject d;
    private final Map<String, byte[]> files;
    private final String base;

    private Acts(Store st, JsonObject d, Map<String, byte[]> files) {
        this.st = st;
        this.d = d;
        this.files = files;
        this.base = AbyServer.baseUrl();
    }

    static JsonObject answer(Store st, String path, Map<String, String> fields, Map<String, byte[]> files) {
        try {
            if ("/aby/test".equals(path)) {
                byte[] img = files.get("data");
                if (img == null || img.length == 0) {
                    throw fail("没有收到图片");
                }
                return ok(st.saveFile(img, "jpg"));
            }
            if ("/aby/payment".equals(path) && fields.containsKey("out_trade_no")) {
                // the payment platform's notice to notify_url: Alipay's trade_status, WeChat Pay's result_code
                boolean wx = fields.containsKey("result_code");
                // Alipay and WeChat Pay sign their notices and expect a bare success reply, which
                // is XML for WeChat Pay. Here no sign is checked, and the reply is this server's
                // usual JSON.
                if (!(wx ? "SUCCESS".equals(fields.get("result_code")) : "TRADE_SUCCESS".equals(fields.get("trade_status")))
                        || !st.paid(fields.get("out_trade_no"), wx ? "wxpay" : "alipay")) {
                    throw fail("支付通知无效");
                }
                return ok("success");
            }
            String raw = fields.get("data");
            if (raw == null) {
                throw fail("缺少请求数据");
            }
            JsonObject d;
            try {
                d = JsonParser.parseString(raw).getAsJsonObject();
            } catch (RuntimeException e) {
                throw fail("请求数据格式错误");
            }
            String act = s(d, "act");
            if (act == null || !path.equals(pathOf(act))) {
                throw fail("接口不存在");
            }
            return new Acts(st, d, files).run(act);
        } catch (Fail e) {
            return Store.obj("errorcode", e.code, "msg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return Store.obj("errorcode", "500", "msg", "服务器内部错误");
        }
    }

    private static String pathOf(String act) {
        switch (act.isEmpty() ? ' ' : act.charAt(0)) {
            case '1':
                return "/aby/user";
            case '2':
                return "/aby/travelnotes";
            case '4':
                return "/aby/orders";
            case '5':
                return "/aby/vantages";
            case 'P':
                return "/aby/payment";
            case 'A':
            case 'F':
            case 'T':
                return "/aby/sysdict";
            default:
                return null;
        }
    }

    private JsonObject run(String act) {
        switch (act) {
            // ---- /aby/user
            case "10001": {
                String phone = phone(K1, s(d, "aac002"));
                String type = s(d, "smstype");
                if ("1".equals(type) && st.phones.containsKey(phone)) {
                    throw fail("该手机号已注册");
                }
                if ("2".equals(type) && !st.phones.containsKey(phone)) {
                    throw fail("该手机号未注册");
                }
                String code = String.valueOf(100000 + RANDOM.nextInt(900000));
                st.codes.put(phone, code);
                return ok("验证码已发送", "verifyCode", code);
            }
            case "10002":
                return ok("获取成功", "chat_token", s(me(), "_chat"));
            case "10005": {
                JsonObject u = st.userByToken(s(d, "user_token"));
                st.launchLogs.add(Store.obj("_user", u == null ? null : s(u, "aac001"), "aac902", s(d, "aac902"),
                        "aac903", s(d, "aac903"), "aac906", s(d, "aac906"), "aac907", s(d, "aac907"),
                        "aac908", s(d, "aac908"), "aac909", s(d, "aac909"), "time", now()));
                return ok("已记录");
            }
            case "11001": {
                String phone = phone(K2, s(d, "aac002"));
                checkCode(phone);
                if (st.phones.containsKey(phone)) {
                    throw fail("该手机号已注册");
                }
                if (empty(s(d, "aac008"))) {
                    throw fail("密码不能为空");
                }
                String referrer = null;
                if (!empty(s(d, "aac210"))) {
                    JsonObject r = userBy("aac210", s(d, "aac210"));
                    if (r == null) {
                        throw fail("邀请码不存在");
                    }
                    referrer = s(r, "aac001");
                }
                String id = st.id();
                String now = now();
                JsonObject u = Store.obj("aac001", id, "_phone", phone, "aac008", s(d, "aac008"),
                        "aac004", sex(s(d, "aac004")), "aac005", s(d, "aac005"), "aac009", s(d, "aac009"),
                        "aac204", s(d, "aac204"), "aac010", now, "aac011", now, "aac202", now, "aac012", "0",
                        "aac210", inviteCode(), "aac211", referrer, "aac213", "0", "aac220", "0",
                        "aac217", 0, "aac218", 0, "aac219", 0,
                        "_chat", "chat" + random(), "aac007", upload("aac007"));
                st.users.put(id, u);
                st.phones.put(phone, id);
                st.codes.remove(phone);
                return ok("注册成功", "access_token", st.login(id), "chat_token", s(u, "_chat"));
            }
            case "11002": {
                String token = s(d, "user_token");
                JsonObject u = st.userByToken(token);
                if (u == null) {
                    throw new Fail("2", "登录已失效，请重新登录");
                }
                return loggedIn(u, token);
            }
            case "11003": {
                String phone = phone(K1, s(d, "aac002"));
                JsonObject u = st.userByPhone(phone);
                if (u == null) {
                    throw fail("该手机号未注册");
                }
                if (s(d, "aac008") == null || !s(d, "aac008").equals(s(u, "aac008"))) {
                    throw fail("密码错误");
                }
                return loggedIn(u, st.login(s(u, "aac001")));
            }
            case "11004": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject u : st.users.values()) {
                    if (matches(u, "aac004") && matches(u, "aac203") && matches(u, "aac204")
                            && (unset(s(d, "aac213")) || s(d, "aac213").equals("0") == "0".equals(s(u, "aac213")))
                            && (unset(s(d, "aac212")) || s(d, "aac212").equals(s(u, "aac212"))
                            || "3".equals(s(u, "aac212")) && ("1".equals(s(d, "aac212")) || "2".equals(s(d, "aac212"))))) {
                        found.add(u);
                    }
                }
                Collections.reverse(found);
                int size = i(d, "pagesize");
                int from = size < 0 ? 0 : (Math.max(1, i(d, "page")) - 1) * size;
                int to = size < 0 ? found.size() : Math.min(found.size(), from + size);
                JsonArray list = new JsonArray();
                for (int k = from; k < to; k++) {
                    list.add(user(found.get(k)));
                }
                return ok("查询成功", "userlist", list);
            }
            case "11005":
                return ok("查询成功", "userinfo", user(me()));
            case "11006": {
                JsonObject u = me();
                JsonObject info = o(d, "userinfo");
                for (String k : new String[]{"aac005", "aac006", "aac203", "aac204", "aac207", "aac208",
                        "aac212", "aac213", "aac215", "aac221"}) {
                    if (info.has(k)) {
                        u.add(k, info.get(k));
                    }
                }
                if (s(info, "aac004") != null) {
                    u.addProperty("aac004", sex(s(info, "aac004")));
                }
                if (files.containsKey("aac007")) {
                    u.addProperty("aac007", upload("aac007"));
                }
                return ok("资料已修改");
            }
            case "11007": {
                String phone = phone(K2, s(d, "aac002"));
                checkCode(phone);
                JsonObject u = st.userByPhone(phone);
                if (u == null) {
                    throw fail("该手机号未注册");
                }
                if (empty(s(d, "aac008"))) {
                    throw fail("密码不能为空");
                }
                u.addProperty("aac008", s(d, "aac008"));
                st.codes.remove(phone);
                st.tokens.values().removeAll(Collections.singleton(s(u, "aac001")));
                return ok("密码已重置", "access_token", st.login(s(u, "aac001")));
            }
            case "11008":
                return ok("查询成功", "userinfo", user(other(s(d, "aac001"))));
            case "12000": {
                JsonObject u = me();
                JsonObject ac = o(d, "ac01");
                String phone = phone(K2, s(ac, "aac002"));
                checkCode(phone);
                String cert = dec(K2, s(ac, "aac206"));
                String type = s(ac, "aac205");
                if (empty(s(ac, "aac003")) || empty(cert) || type == null || !type.matches("[1-4]")) {
                    throw fail("请填写完整的认证信息");
                }
                JsonArray imgs = new JsonArray();
                for (int k = 1; k <= 3; k++) {
                    if (!files.containsKey("image" + k)) {
                        throw fail("请上传三张证件照片");
                    }
                    imgs.add(upload("image" + k));
                }
                u.addProperty("aac003", s(ac, "aac003"));
                u.addProperty("aac004", sex(s(ac, "aac004")));
                u.addProperty("aac205", type);
                u.addProperty("_cert", cert);
                u.add("_certimgs", imgs);
                u.addProperty("aac012", "1");
                // a guide card makes a guide, any other paper a local; both make "3"
                String was = s(u, "aac212");
                String is = "2".equals(type) ? "1" : "2";
                u.addProperty("aac212", empty(was) || was.equals(is) ? is : "3");
                st.codes.remove(phone);
                return ok("认证资料已提交，请等待审核");
            }
            case "13000": {
                JsonObject u = me();
                JsonObject ac = o(d, "ac05");
                String img = s(ac, "aac502");
                if (files.containsKey("file")) {
                    u.addProperty("aac502", upload("file"));
                } else if (img != null && img.startsWith("http")) {
                    u.addProperty("aac502", img);
                }
                for (String k : new String[]{"aac503", "aac006", "aac204", "aac221"}) {
                    if (ac.has(k)) {
                        u.add(k, ac.get(k));
                    }
                }
                return ok("形象已保存");
            }
            case "13002": {
                me();
                JsonObject u = empty(s(d, "aac001")) ? me() : other(s(d, "aac001"));
                return ok("获取成功", "barcodeurl", qr(u), "aac210", s(u, "aac210"));
            }
            case "14000": {
                JsonObject u = me();
                JsonObject ac = o(d, "ac08");
                if (empty(s(ac, "aac801"))) {
                    throw fail("请填写联系人姓名");
                }
                String uid = st.id();
                st.contacts.add(Store.obj("uid", uid, "_owner", s(u, "aac001"), "aac801", s(ac, "aac801"),
                        "aac802", s(ac, "aac802"), "aac803", s(ac, "aac803"), "aac804", s(ac, "aac804"),
                        "aac805", s(ac, "aac805"), "aac806", s(ac, "aac806")));
                return ok("联系人已添加", "uid", uid);
            }
            case "14001":
                st.contacts.remove(contact(s(d, "uid")));
                return ok("联系人已删除");
            case "14002": {
                JsonObject ac = o(d, "ac08");
                JsonObject c = contact(s(ac, "uid"));
                for (String k : new String[]{"aac801", "aac802", "aac803", "aac804", "aac805", "aac806"}) {
                    if (ac.has(k)) {
                        c.add(k, ac.get(k));
                    }
                }
                return ok("联系人已修改");
            }
            case "14003":
                return ok("查询成功", "userlist", mine(st.contacts, "_owner"));
            case "15000": {
                String id = s(me(), "aac001");
                String target = s(other(s(d, "aac701")), "aac001");
                if (id.equals(target)) {
                    throw fail("不能关注自己");
                }
                following(id).add(target);
                return ok("关注成功");
            }
            case "15001":
                following(s(me(), "aac001")).remove(s(d, "aac701"));
                return ok("已取消关注");
            case "15002": {
                JsonArray list = new JsonArray();
                for (String id : following(s(me(), "aac001"))) {
                    if (st.users.containsKey(id)) {
                        list.add(user(st.users.get(id)));
                    }
                }
                return ok("查询成功", "ac07", list);
            }
            case "15003":
                return ok("查询成功", "aac702", following(s(me(), "aac001")).contains(s(d, "aac701")) ? "1" : "0");
            case "16000": {
                // buds: the users I invited who are not attested yet; flows: those who are
                String id = s(me(), "aac001");
                boolean flows = "2".equals(s(d, "usertype"));
                JsonArray list = new JsonArray();
                for (JsonObject u : st.users.values()) {
                    if (id.equals(s(u, "aac211")) && flows == "2".equals(s(u, "aac012"))) {
                        list.add(user(u));
                    }
                }
                return ok("查询成功", "userlist", list);
            }
            case "16001": {
                JsonArray list = mine(st.honey, "aac001");
                for (JsonElement e : list) {
                    JsonObject h = e.getAsJsonObject();
                    JsonObject from = st.users.get(s(h, "aaz001"));
                    from = from == null ? me() : from;
                    if (!h.has("aac005")) {
                        h.add("aac005", from.get("aac005"));
                    }
                    if (!h.has("aac007")) {
                        h.add("aac007", from.get("aac007"));
                    }
                }
                return ok("查询成功", "honeylist", list);
            }
            case "16002":
                return ok("查询成功", "az02list", mine(st.honeyOut, "aac001"));
            case "16003": {
                float in = sum(mine(st.honey, "aac001"), "aaz002", "aaz003", false);
                float fresh = sum(mine(st.honey, "aac001"), "aaz002", "aaz003", true);
                float out = sum(mine(st.honeyOut, "aac001"), "aaz202", "aaz203", false);
                return ok("查询成功", "balance", num(in - out), "aaz202", num(fresh), "aaz002", num(in));
            }
            case "17001": {
                String id = s(me(), "aac001");
                for (JsonElement e : a(d, "ac04")) {
                    JsonObject sc = e.getAsJsonObject();
                    for (Iterator<JsonObject> it = st.schedules.iterator(); it.hasNext(); ) {
                        JsonObject old = it.next();
                        if (id.equals(s(old, "_owner")) && same(old, sc, "aac401") && same(old, sc, "aac402")) {
                            it.remove();
                        }
                    }
                    st.schedules.add(Store.obj("_owner", id, "aac401", s(sc, "aac401"), "aac402", s(sc, "aac402"),
                            "aac406", sc.has("aac406") ? sc.get("aac406").getAsLong() : 0L,
                            "aac405", s(sc, "aac405"), "aac403", s(sc, "aac403")));
                }
                return ok("日程已保存");
            }
            case "17002": {
                JsonArray list = new JsonArray();
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : mine(st.schedules, "_owner")) {
                    if (unset(s(d, "aac401")) || s(d, "aac401").equals(s(e.getAsJsonObject(), "aac401"))) {
                        l.add(e.getAsJsonObject());
                    }
                }
                l.sort((x, y) -> Long.compare(x.get("aac406").getAsLong(), y.get("aac406").getAsLong()));
                l.forEach(list::add);
                return ok("查询成功", "ac04", list);
            }
            // ---- /aby/travelnotes
            case "20000": {
                JsonObject u = me();
                JsonObject p = o(d, "ay01");
                String id = st.id();
                long t = System.currentTimeMillis() / 1000;
                for (JsonObject old : st.posts.values()) {
                    // strictly increasing, so that paging by lastdate loses none
                    t = Math.max(t, Long.parseLong(s(old, "aay004")) + 1);
                }
                JsonObject post = Store.obj("uid", id, "aac001", s(u, "aac001"), "aay001", id,
                        "aay002", s(p, "aay002"), "aay003", s(p, "aay003"), "aay004", String.valueOf(t),
                        "aay005", s(p, "aay005"), "aay006", s(p, "aay006"), "aay009", "0",
                        "aay010", base + "/aby/share/tushuo/" + id, "aay011", s(p, "aay002"),
                        "ay02", new JsonArray(), "ay03", new JsonArray());
                st.posts.put(id, post);
                return ok("发布成功", "aay001", id);
            }
            case "20001": {
                JsonObject post = post(s(d, "aay001"));
                if (!s(me(), "aac001").equals(s(post, "aac001"))) {
                    throw fail("只能给自己的途说添加图片");
                }
                if (!files.containsKey("aay202")) {
                    throw fail("没有收到图片");
                }
                String url = upload("aay202");
                JsonArray imgs = post.getAsJsonArray("ay02");
                imgs.add(Store.obj("uid", st.id(), "aay001", s(post, "aay001"), "aay202", url, "thumburl", url,
                        "aay201", String.valueOf(imgs.size() + 1), "aay203", now()));
                if (!post.has("thumburl")) {
                    post.addProperty("thumburl", url);
                }
                return ok("图片已上传");
            }
            case "20003": {
                JsonObject u = me();
                JsonObject c = o(d, "ay04");
                JsonObject post = post(s(c, "aay001"));
                if (empty(s(c, "aay402"))) {
                    throw fail("评论内容不能为空");
                }
                st.comments.add(Store.obj("aac001", s(u, "aac001"), "aay001", s(post, "aay001"), "aay401", st.id(),
                        "aay402", s(c, "aay402"), "aay403", now()));
                return ok("评论成功");
            }
            case "20004": {
                String id = s(me(), "aac001");
                JsonObject post = post(s(d, "aay001"));
                Set<String> who = likes(s(post, "aay001"));
                boolean liked = who.add(id) || !who.remove(id);
                return ok(liked ? "点赞成功" : "已取消点赞", "aay007", String.valueOf(who.size()));
            }
            case "21002": {
                String id = s(me(), "aac001");
                String cid = s(o(d, "ay04"), "aay401");
                for (JsonObject c : st.comments) {
                    if (c.get("aay401").getAsString().equals(cid)) {
                        JsonObject post = st.posts.get(s(c, "aay001"));
                        if (!id.equals(s(c, "aac001")) && (post == null || !id.equals(s(post, "aac001")))) {
                            throw fail("只能删除自己的评论");
                        }
                        st.comments.remove(c);
                        return ok("评论已删除");
                    }
                }
                throw fail("评论不存在");
            }
            case "22000": {
                JsonObject viewer = st.userByToken(s(d, "user_token"));
                String one = s(d, "aay001");
                String author = s(d, "aac001");
                String last = s(d, "lastdate");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject p : st.posts.values()) {
                    long t = Long.parseLong(s(p, "aay004"));
                    if ((empty(one) || one.equals(s(p, "aay001"))) && (empty(author) || author.equals(s(p, "aac001")))
                            && (empty(last) || !last.matches("\\d+") || t < Long.parseLong(last))) {
                        l.add(p);
                    }
                }
                l.sort((x, y) -> Long.compare(Long.parseLong(s(y, "aay004")), Long.parseLong(s(x, "aay004"))));
                int size = i(d, "pagesize");
                JsonArray list = new JsonArray();
                for (int k = 0; k < l.size() && (size <= 0 || k < size); k++) {
                    JsonObject p = l.get(k);
                    if (!empty(one)) {
                        p.addProperty("aay009", String.valueOf(Integer.parseInt(s(p, "aay009")) + 1));
                    }
                    list.add(post(p, viewer));
                }
                return ok("查询成功", "ay01", list);
            }
            case "22003": {
                String id = s(post(s(d, "aay001")), "aay001");
                JsonArray list = new JsonArray();
                for (JsonObject c : st.comments) {
                    if (id.equals(s(c, "aay001"))) {
                        JsonObject u = st.users.get(s(c, "aac001"));
                        JsonObject r = c.deepCopy();
                        r.add("aac005", u == null ? null : u.get("aac005"));
                        r.add("aac007", u == null ? null : u.get("aac007"));
                        list.add(r);
                    }
                }
                return ok("查询成功", "ay04", list);
            }
            // ---- /aby/orders
            case "40000":
                return saveOrder();
            case "41000": {
                JsonArray list = new JsonArray();
                JsonObject o = st.orders.get(s(d, "aad001"));
                String id = s(me(), "aac001");
                if (o != null && (id.equals(s(ad01(o), "aad003")) || id.equals(s(ad01(o), "aad004")))) {
                    list.add(order(o));
                }
                return ok("查询成功", "orderlist", list);
            }
            case "41001":
            case "41002": {
                String side = role();
                String id = s(me(), "aac001");
                String state = s(d, "aad201");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : st.orders.values()) {
                    if (id.equals(s(ad01(o), side)) && ("41001".equals(act)
                            ? empty(state) || state.equals(state(o)) : o.has("ad07"))) {
                        l.add(o);
                    }
                }
                Collections.reverse(l);
                JsonArray list = new JsonArray();
                l.forEach(o -> list.add(order(o)));
                return ok("查询成功", "orderlist", list);
            }
            case "42000": {
                JsonObject ad02 = o(d, "ad02");
                JsonObject o = myOrder(s(ad02, "aad001"), "aad004", "0");
                setState(o, "2", "aad206");
                ad02(o).addProperty("aad207", s(ad02, "aad207"));
                return ok("订单已撤销");
            }
            case "42003":
                setState(myOrder(s(d, "aad001"), "aad004", "1"), "3", "aad204");
                return ok("订单已完成");
            case "42004": {
                JsonObject r = o(d, "ad07");
                JsonObject o = myOrder(s(r, "aad001"), "aad004", "1", "7");
                float pay = Math.max(ad01(o).get("aad011").getAsFloat(), 0);
                float comp = f(r, "aad710");
                if (comp < 0 || comp > pay) {
                    throw fail("赔偿金额不正确");
                }
                setState(o, "5", "aad209");
                o.add("ad07", refund(o, "10", s(r, "aad706"), s(r, "aad707"), comp, pay - comp));
                return ok("退款申请已提交");
            }
            case "42005": {
                String to = s(d, "aad201");
                if (!"20".equals(to) && !"7".equals(to)) {
                    throw fail("处理结果不正确");
                }
                JsonObject o = myOrder(s(d, "aad001"), "aad003", "5");
                setState(o, to, "20".equals(to) ? "aad210" : "aad211");
                if (o.has("ad07")) {
                    o.getAsJsonObject("ad07").addProperty("aad709", to);
                }
                return ok("20".equals(to) ? "已同意退款" : "已拒绝退款");
            }
            case "42006": {
                JsonObject o = myOrder(s(d, "aad001"), "aad003", "1");
                setState(o, "20", "aad210");
                float pay = ad01(o).get("aad011").getAsFloat();
                o.add("ad07", refund(o, "20", "9900", "免单", 0, pay));
                return ok("免单成功，费用将返还给对方");
            }
            case "43000": {
                JsonObject r = o(d, "ad08");
                JsonObject o = myOrder(s(r, "aad001"), "aad004", "3");
                setState(o, "4", null);
                o.add("ad08", Store.obj("aad001", s(r, "aad001"), "aad801", s(r, "aad801"), "aad802", s(r, "aad802"),
                        "time", now()));
                return ok("评价成功");
            }
            // ---- /aby/payment
            case "P0001": {
                JsonObject o = myOrder(s(d, "orderno"), "aad004", "0");
                float total = f(d, "total");
                if (Math.abs(total - ad01(o).get("aad010").getAsFloat()) > 0.005) {
                    throw fail("支付金额与订单金额不符");
                }
                String no = s(ad01(o), "aad001");
                String ch = s(d, "channelid");
                String subject = empty(s(d, "subject")) ? s(ad01(o), "aad002") : s(d, "subject");
                JsonElement order;
                if ("alipay".equals(ch)) {
                    // Alipay's order string also needs sign and sign_type fields, which this one
                    // lacks.
                    order = new com.google.gson.JsonPrimitive(String.format(
                            "out_trade_no=\"%s\"&subject=\"%s\"&total_fee=\"%s\"&notify_url=\"%s\"&payment_type=\"1\"",
                            no, subject, num(total), base + "/aby/payment"));
                } else if ("wxpay".equals(ch)) {
                    JsonObject w = Store.obj("appid", "YOUR_WECHAT_APP_ID", "noncestr", random(), "partnerid", "aby",
                            "prepayid", "wx" + st.id() + no, "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    // WeChat Pay signs the key=value pairs sorted by key with the merchant key
                    // appended, and its app request also holds a package field. Here the sign is
                    // the uppercase MD5 of this object's JSON text, and there is no package field.
                    w.addProperty("sign", md5(w.toString()).toUpperCase());
                    // the unified order with WeChat Pay, whose notice then comes to notify_url
                    com.tencent.mm.sdk.openapi.WXAPIFactory.prepay(s(w, "prepayid"), no, base + "/aby/payment");
                    order = w;
                } else {
                    throw fail("不支持的支付方式");
                }
                st.payments.add(Store.obj("orderno", no, "channelid", ch, "total", total, "order", order, "time", now()));
                return ok("下单成功", "order", order);
            }
            // ---- /aby/vantages
            case "50000":
            case "50001": {
                JsonArray list = new JsonArray();
                String type = s(d, "aaj001");
                for (JsonElement e : mine("50000".equals(act) ? st.pointsIn : st.pointsOut, "aac001")) {
                    if (empty(type) || type.equals(s(e.getAsJsonObject(), "aaj001"))) {
                        list.add(e);
                    }
                }
                return ok("查询成功", "50000".equals(act) ? "aj01" : "aj02", list);
            }
            case "50002": {
                float in = sum(mine(st.pointsIn, "aac001"), "aaj003", "aaj004", false);
                float out = sum(mine(st.pointsOut, "aac001"), "aaj003", "aaj004", false);
                return ok("查询成功", "aj8801", num(in), "aj8802", num(sum(mine(st.pointsIn, "aac001"), "aaj003", "aaj004", true)),
                        "aj8803", num(in - out));
            }
            // ---- /aby/sysdict
            case "A0001": {
                JsonArray list = new JsonArray();
                String city = s(d, "city");
                for (JsonObject sl : st.slides) {
                    if (empty(s(sl, "_city")) || s(sl, "_city").equals(city)) {
                        list.add(Store.obj("imgurl", s(sl, "imgurl"), "url", s(sl, "url")));
                    }
                }
                return ok("查询成功", "imglist", list);
            }
            case "F0001": {
                JsonObject u = st.userByToken(s(d, "user_token"));
                JsonObject ff = o(d, "ff01");
                JsonArray imgs = new JsonArray();
                for (int k = 1; files.containsKey("image" + k); k++) {
                    imgs.add(upload("image" + k));
                }
                if (empty(s(ff, "ffa004")) && imgs.size() == 0) {
                    throw fail("请填写反馈内容");
                }
                st.feedback.add(Store.obj("uid", st.id(), "_user", u == null ? null : s(u, "aac001"),
                        "ffa002", s(ff, "ffa002"), "ffa003", s(ff, "ffa003"), "ffa004", s(ff, "ffa004"),
                        "ffa006", now(), "Files", imgs));
                return ok("感谢您的反馈");
            }
            case "F0003": {
                JsonObject u = me();
                String nick = empty(s(u, "aac005")) ? "好友" : s(u, "aac005");
                return ok("查询成功", "shareTitle", nick + "邀请你一起去旅行",
                        "shareDesc", "注册时填写邀请码" + s(u, "aac210") + "，和我结伴出行",
                        "shareUrl", base + "/aby/share/invite/" + s(u, "aac210"), "shareImgPath", qr(u));
            }
            case "F0004": {
                JsonObject u = st.userByToken(s(d, "user_token"));
                st.activeLogs.add(Store.obj("_user", u == null ? null : s(u, "aac001"), "deviceid", s(d, "deviceid"),
                        "devicetype", s(d, "devicetype"), "menuid", s(d, "menuid"), "time", now()));
                return ok("已记录");
            }
            case "T0001": {
                JsonObject u = me();
                JsonObject to = other(s(d, "userid"));
                st.pushes.add(Store.obj("from", s(u, "aac001"), "userid", s(to, "aac001"), "ttype", s(d, "ttype"),
                        "time", now()));
                return ok("消息已推送");
            }
            default:
                throw fail("接口不存在");
        }
    }

    // ---- users

    private JsonObject me() {
        JsonObject u = st.userByToken(s(d, "user_token"));
        if (u == null) {
            throw new Fail("2", "请先登录");
        }
        return u;
    }

    private JsonObject other(String id) {
        JsonObject u = id == null ? null : st.users.get(id);
        if (u == null) {
            throw fail("用户不存在");
        }
        return u;
    }

    private JsonObject userBy(String key, String value) {
        for (JsonObject u : st.users.values()) {
            if (value.equals(s(u, key))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject loggedIn(JsonObject u, String token) {
        if (s(d, "aac009") != null) {
            u.addProperty("aac009", s(d, "aac009"));
        }
        u.addProperty("aac011", now());
        return ok("登录成功", "userinfo", user(u), "chat_token", s(u, "_chat"), "access_token", token);
    }

    /** The user as UserEntity: no password, phone and certificate number encrypted with K2. */
    private JsonObject user(JsonObject u) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : u.entrySet()) {
            if (!e.getKey().startsWith("_") && !"aac008".equals(e.getKey())) {
                r.add(e.getKey(), e.getValue());
            }
        }
        r.addProperty("aac214", "1");
        r.addProperty("aac002", enc(K2, s(u, "_phone")));
        if (!empty(s(u, "_cert"))) {
            r.addProperty("aac206", enc(K2, s(u, "_cert")));
        }
        r.addProperty("aac201", "2".equals(s(u, "aac012")) ? "2" : "1");
        int liked = 0;
        for (JsonObject p : st.posts.values()) {
            if (s(u, "aac001").equals(s(p, "aac001"))) {
                liked += likes(s(p, "aay001")).size();
            }
        }
        r.addProperty("aac216", liked);
        return r;
    }

    private Set<String> following(String id) {
        return st.follows.computeIfAbsent(id, k -> new HashSet<>());
    }

    private JsonObject contact(String uid) {
        String id = s(me(), "aac001");
        for (JsonObject c : st.contacts) {
            if (id.equals(s(c, "_owner")) && c.get("uid").getAsString().equals(uid)) {
                return c;
            }
        }
        throw fail("联系人不存在");
    }

    /** Copies of the records whose key holds the token user's id, without the server's own keys. */
    private JsonArray mine(List<JsonObject> records, String key) {
        String id = s(me(), "aac001");
        JsonArray list = new JsonArray();
        for (JsonObject r : records) {
            if (id.equals(s(r, key))) {
                JsonObject c = new JsonObject();
                r.entrySet().stream().filter(e -> !e.getKey().startsWith("_")).forEach(e -> c.add(e.getKey(), e.getValue()));
                list.add(c);
            }
        }
        return list;
    }

    private void checkCode(String phone) {
        String code = s(d, "verifyCode");
        if (code == null || !code.equals(st.codes.get(phone))) {
            throw fail("验证码错误");
        }
    }

    private String inviteCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        while (code.length() < 6 || userBy("aac210", code.toString()) != null) {
            code.setLength(code.length() < 6 ? code.length() : 0);
            code.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return code.toString();
    }

    /** The URL of the user's QR code image (the invite code), made once. */
    private String qr(JsonObject u) {
        if (!u.has("_qr")) {
            try {
                BitMatrix m = new QRCodeWriter().encode(s(u, "aac210"), BarcodeFormat.QR_CODE, 240, 240);
                u.addProperty("_qr", st.saveFile(png(m), "png"));
            } catch (WriterException | IOException e) {
                throw fail("二维码生成失败");
            }
        }
        return s(u, "_qr");
    }

    private String upload(String part) {
        byte[] b = files.get(part);
        return b == null ? null : st.saveFile(b, "jpg");
    }

    // ---- posts

    private JsonObject post(String id) {
        JsonObject p = id == null ? null : st.posts.get(id);
        if (p == null) {
            throw fail("途说不存在");
        }
        return p;
    }

    private Set<String> likes(String id) {
        return st.likes.computeIfAbsent(id, k -> new HashSet<>());
    }

    /** The post as TushuoEntity for the viewer: author's name and avatar, counts, liked. */
    private JsonObject post(JsonObject p, JsonObject viewer) {
        JsonObject r = p.deepCopy();
        JsonObject u = st.users.get(s(p, "aac001"));
        r.add("aac005", u == null ? null : u.get("aac005"));
        r.add("aac007", u == null ? null : u.get("aac007"));
        Set<String> who = likes(s(p, "aay001"));
        r.addProperty("aay007", String.valueOf(who.size()));
        int n = 0;
        for (JsonObject c : st.comments) {
            n += s(p, "aay001").equals(s(c, "aay001")) ? 1 : 0;
        }
        r.addProperty("aay008", String.valueOf(n));
        r.addProperty("liked", viewer != null && who.contains(s(viewer, "aac001")));
        return r;
    }

    // ---- orders

    private static JsonObject ad01(JsonObject o) {
        return o.getAsJsonObject("ad01");
    }

    private static JsonObject ad02(JsonObject o) {
        return o.getAsJsonObject("ad02");
    }

    private static String state(JsonObject o) {
        return s(ad02(o), "aad201");
    }

    /** "aad004" for usertype "10" (traveller), "aad003" for "20" (guide). */
    private String role() {
        if ("10".equals(s(d, "usertype"))) {
            return "aad004";
        }
        if ("20".equals(s(d, "usertype"))) {
            return "aad003";
        }
        throw fail("用户类型不正确");
    }

    /** The order, when the token user is its party on the given side and it is in one of the states. */
    private JsonObject myOrder(String no, String side, String... states) {
        JsonObject o = no == null ? null : st.orders.get(no);
        if (o == null || !s(me(), "aac001").equals(s(ad01(o), side))) {
            throw fail("订单不存在");
        }
        if (!Arrays.asList(states).contains(state(o))) {
            throw fail("订单当前状态为" + stateName(state(o)) + "，不能进行此操作");
        }
        return o;
    }

    private static String stateName(String state) {
        String[][] names = {{"0", "待付款"}, {"1", "已付款"}, {"2", "已撤销"}, {"3", "待评论"}, {"4", "已评论"},
                {"5", "等待退款"}, {"6", "订单超时"}, {"7", "退款被拒绝"}, {"20", "同意退款"}};
        for (String[] n : names) {
            if (n[0].equals(state)) {
                return n[1];
            }
        }
        return state;
    }

    private static void setState(JsonObject o, String state, String timeKey) {
        ad02(o).addProperty("aad201", state);
        if (timeKey != null) {
            ad02(o).addProperty(timeKey, now());
        }
    }

    private JsonObject refund(JsonObject o, String type, String reason, String text, float comp, float back) {
        JsonObject t = st.users.get(s(ad01(o), "aad004"));
        return Store.obj("aad701", st.id(), "aad001", s(ad01(o), "aad001"), "aad702", s(t, "aac001"),
                "aad703", s(t, "aac005"), "aad704", s(t, "aac007"), "aad705", type, "aad706", reason, "aad707", text,
                "aad708", now(), "aad709", state(o), "aad710", comp, "aad712", back);
    }

    /** 40000: a new order (aad001 "") made by the guide, or the whole of an unpaid one replaced by a party. */
    private JsonObject saveOrder() {
        String id = s(me(), "aac001");
        JsonObject a = o(d, "ad01");
        String no = s(a, "aad001");
        JsonObject o;
        if (empty(no)) {
            String traveller = s(other(s(a, "aad004")), "aac001");
            if (id.equals(traveller)) {
                throw fail("不能给自己下订单");
            }
            no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + st.id();
            String city = empty(s(a, "aad012")) ? "" : s(a, "aad012");
            o = Store.obj("ad01", Store.obj("aad001", no, "aad002", city + "旅行服务订单", "aad003", id,
                    "aad004", traveller, "aad011", 0f),
                    "ad02", Store.obj("aad001", no, "aad201", "0", "aad202", now()));
        } else {
            o = st.orders.get(no);
            if (o == null || !id.equals(s(ad01(o), "aad003")) && !id.equals(s(ad01(o), "aad004"))) {
                throw fail("订单不存在");
            }
            if (!"0".equals(state(o))) {
                throw fail("订单当前状态为" + stateName(state(o)) + "，不能修改");
            }
        }
        JsonObject ad01 = ad01(o);
        for (String k : new String[]{"aad005", "aad006", "aad012"}) {
            if (s(a, k) != null) {
                ad01.addProperty(k, s(a, k));
            }
        }
        for (String k : new String[]{"aad007", "aad008", "aad009"}) {
            ad01.addProperty(k, i(a, k));
        }
        ad01.addProperty("aad010", f(a, "aad010"));
        JsonArray items = new JsonArray();
        for (JsonElement e : a(d, "ad03")) {
            items.add(Store.obj("aad001", no, "aad301", st.id(), "aad302", s(e.getAsJsonObject(), "aad302")));
        }
        JsonArray costs = new JsonArray();
        for (JsonElement e : a(d, "ad04")) {
            JsonObject c = e.getAsJsonObject();
            costs.add(Store.obj("aac412", i(c, "aac412"), "aad001", no, "aad401", st.id(), "aad402", i(c, "aad402"),
                    "aad403", f(c, "aad403"), "aad404", f(c, "aad404"), "aad405", f(c, "aad405")));
        }
        JsonArray persons = new JsonArray();
        for (JsonElement e : a(o, "ad05")) {
            if (!id.equals(s(e.getAsJsonObject(), "aad502"))) {
                persons.add(e); // the other party's insurance stays
            }
        }
        for (JsonElement e : a(d, "ad05")) {
            JsonObject p = e.getAsJsonObject();
            persons.add(Store.obj("aad001", no, "aad501", st.id(), "aad502", s(p, "aad502"), "aad503", s(p, "aad503"),
                    "aad504", s(p, "aad504"), "aad505", s(p, "aad505"), "aad506", f(p, "aad506"),
                    "aad507", s(p, "aad507"), "aad508", s(p, "aad508"), "aad509", s(p, "aad509")));
        }
        o.add("ad03", items);
        o.add("ad04", costs);
        o.add("ad05", persons);
        st.orders.put(no, o);
        return ok("订单已提交", "aad001", no);
    }

    /** The order as OrderDataEntity, with the parties' names and avatars of now. */
    private JsonObject order(JsonObject o) {
        JsonObject r = o.deepCopy();
        JsonObject a = r.getAsJsonObject("ad01");
        JsonObject guide = st.users.get(s(a, "aad003"));
        JsonObject traveller = st.users.get(s(a, "aad004"));
        a.addProperty("aad013", guide == null ? null : s(guide, "aac005"));
        a.addProperty("aad014", traveller == null ? null : s(traveller, "aac005"));
        a.addProperty("aad015", guide == null ? null : s(guide, "aac007"));
        a.addProperty("aad016", traveller == null ? null : s(traveller, "aac007"));
        return r;
    }

    // ---- share pages (GET)

    static String sharePage(Store st, String path) {
        String[] p = path.split("/");
        if (p.length != 5 || !"share".equals(p[2])) {
            return null;
        }
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if ("tushuo".equals(p[3]) && st.posts.containsKey(p[4])) {
            JsonObject post = st.posts.get(p[4]);
            b.append("<h3>").append(html(s(post, "aay002"))).append("</h3><p>").append(html(s(post, "aay003"))).append("</p>");
            for (JsonElement e : post.getAsJsonArray("ay02")) {
                b.append("<img src=\"").append(s(e.getAsJsonObject(), "aay202")).append("\" width=\"100%\"/>");
            }
        } else if ("invite".equals(p[3]) && !p[4].isEmpty()) {
            JsonObject u = null;
            for (JsonObject x : st.users.values()) {
                u = p[4].equals(s(x, "aac210")) ? x : u;
            }
            if (u == null) {
                return null;
            }
            b.append("<h3>").append(html(s(u, "aac005"))).append("邀请你一起去旅行</h3><p>邀请码：")
                    .append(html(s(u, "aac210"))).append("</p>");
        } else {
            return null;
        }
        return b.append("</body></html>").toString();
    }

    private static String html(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- helpers

    static JsonObject ok(String msg, Object... kv) {
        JsonObject r = Store.obj("errorcode", "0", "msg", msg);
        JsonObject more = Store.obj(kv);
        more.entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
        return r;
    }

    static Fail fail(String msg) {
        return new Fail("1", msg);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject o(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonObject()) {
            throw fail("请求数据不完整");
        }
        return e.getAsJsonObject();
    }

    private static JsonArray a(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static float f(JsonObject o, String k) {
        try {
            return Float.parseFloat(s(o, k));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int i(JsonObject o, String k) {
        try {
            return (int) Float.parseFloat(s(o, k));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    /** No filter: absent, empty or "不限". */
    private static boolean unset(String v) {
        return empty(v) || "不限".equals(v);
    }

    private boolean matches(JsonObject u, String k) {
        return unset(s(d, k)) || s(d, k).equals(s(u, k));
    }

    private static boolean same(JsonObject x, JsonObject y, String k) {
        String v = s(x, k);
        return v == null ? s(y, k) == null : v.equals(s(y, k));
    }

    /** Sex as "1" male / "0" female, also from "男"/"女". */
    private static String sex(String v) {
        return "男".equals(v) ? "1" : "女".equals(v) ? "0" : v;
    }

    /** Sum of the amounts; only today's (by the date in timeKey) when today is set. */
    private static float sum(JsonArray records, String key, String timeKey, boolean today) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        float n = 0;
        for (JsonElement e : records) {
            String t = s(e.getAsJsonObject(), timeKey);
            if (!today || t != null && t.startsWith(day)) {
                n += f(e.getAsJsonObject(), key);
            }
        }
        return n;
    }

    static String num(float v) {
        return new BigDecimal(Float.toString(v)).stripTrailingZeros().toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String random() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    // ---- crypto

    /** The plain phone from its cipher text, or a failure. */
    private static String phone(String key, String cipher) {
        String p = dec(key, cipher);
        if (p == null || !p.matches("\\+?[0-9]{5,20}")) {
            throw fail("手机号不正确");
        }
        return p;
    }

    static String enc(String key, String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] b = plain.getBytes(StandardCharsets.UTF_8);
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(c.doFinal(Arrays.copyOf(b, (b.length + 15) / 16 * 16)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String dec(String key, String cipher) {
        if (cipher == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            String p = new String(c.doFinal(Base64.getMimeDecoder().decode(cipher)), StandardCharsets.UTF_8);
            int end = p.length();
            while (end > 0 && p.charAt(end - 1) == '\0') {
                end--;
            }
            return p.substring(0, end);
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String t) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(t.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A grey-scale PNG of the matrix. */
    private static byte[] png(BitMatrix m) throws IOException {
        int w = m.getWidth();
        int h = m.getHeight();
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(m.get(x, y) ? 0 : 255);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put(new byte[4]).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
