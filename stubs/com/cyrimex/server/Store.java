/*
 * Stands in for the app's backend, which cannot be had here: the in-memory state of the stand-in
 * server (AbyServer). Records are JSON objects under the protocol's field names; keys that start
 * with "_" are the server's own and never sent. Tests seed and inspect it under synchronized (store).
 */
package com.cyrimex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Store {

    /** aac001 -> user (UserEntity names; plain phone in "_phone", certificate number in "_cert", md5 in aac008). */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** plain phone -> aac001 */
    public final Map<String, String> phones = new HashMap<>();
    /** user_token -> aac001 */
    public final Map<String, String> tokens = new HashMap<>();
    /** plain phone -> verify code */
    public final Map<String, String> codes = new HashMap<>();
    /** aac001 -> the aac001s followed */
    public final Map<String, Set<String>> follows = new HashMap<>();
    /** aay001 -> post (TushuoEntity names, ay02 images) */
    public final Map<String, JsonObject> posts = new LinkedHashMap<>();
    /** TushuoDiscussEntity names */
    public final List<JsonObject> comments = new ArrayList<>();
    /** aay001 -> aac001s that like it */
    public final Map<String, Set<String>> likes = new HashMap<>();
    /** aad001 -> OrderDataEntity names (ad01 .. ad07, ad08 the review) */
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** User_LinkmanEntity names, owner in "_owner" */
    public final List<JsonObject> contacts = new ArrayList<>();
    /** User_ScheduleEntity names, owner in "_owner" */
    public final List<JsonObject> schedules = new ArrayList<>();
    /** User_Asset_HoneyEntity names (aac001 the owner, aaz001 the user it came from) */
    public final List<JsonObject> honey = new ArrayList<>();
    /** User_Asset_HoneyOutLogEntity names (aac001 the owner) */
    public final List<JsonObject> honeyOut = new ArrayList<>();
    /** IntegrateInEntity names (aac001 the owner); pointsOut uses the same names, as 50001 is read */
    public final List<JsonObject> pointsIn = new ArrayList<>();
    public final List<JsonObject> pointsOut = new ArrayList<>();
    /** {imgurl, url}, and "_city" to show it in one city only */
    public final List<JsonObject> slides = new ArrayList<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    public final List<JsonObject> launchLogs = new ArrayList<>();
    public final List<JsonObject> activeLogs = new ArrayList<>();
    public final List<JsonObject> pushes = new ArrayList<>();
    public final List<JsonObject> payments = new ArrayList<>();
    /** "/aby/files/<id>.jpg" -> bytes */
    final Map<String, byte[]> files = new HashMap<>();
    private int seq;

    Store() {
    }

    /** The next id; one sequence for every kind of record. */
    synchronized String id() {
        return String.valueOf(++seq);
    }

    /** Keeps the bytes and returns the URL that serves them back. */
    synchronized String saveFile(byte[] data, String ext) {
        String path = "/aby/files/" + id() + "." + ext;
        files.put(path, data);
        return AbyServer.baseUrl() + path;
    }

    synchronized byte[] file(String path) {
        return files.get(path);
    }

    public synchronized JsonObject userByPhone(String phone) {
        String id = phones.get(phone);
        return id == null ? null : users.get(id);
    }

    public synchronized JsonObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** Issues a new user_token for the user. */
    public synchronized String login(String aac001) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, aac001);
        return token;
    }

    /**
     * What the payment platform's notice does: an unpaid ("0") order becomes paid ("1") with its pay
     * info (ad06). Nothing in the app reports a payment: the notice to notify_url (which the Alipay
     * and WeChat stand-ins post when test code set them paid) and tests call this.
     */
    public synchronized boolean paid(String aad001, String channel) {
        JsonObject o = orders.get(aad001);
        if (o == null || !"0".equals(Acts.s(o.getAsJsonObject("ad02"), "aad201"))) {
            return false;
        }
        String now = Acts.now();
        JsonObject ad01 = o.getAsJsonObject("ad01");
        JsonObject ad02 = o.getAsJsonObject("ad02");
        ad01.addProperty("aad011", ad01.get("aad010").getAsFloat());
        ad02.addProperty("aad201", "1");
        ad02.addProperty("aad203", now);
        ad02.addProperty("aad205", now);
        o.add("ad06", obj("aad601", id(), "aad001", aad001, "aad602", channel, "aad603", channel + aad001,
                "aad604", Acts.num(ad01.get("aad010").getAsFloat()), "aad605", now));
        return true;
    }

    /** A JSON object from key, value pairs (String, Number, Boolean or JsonElement; null values left out). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof String) {
                o.addProperty(k, (String) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            }
        }
        return o;
    }
}
