// Part of the backend stand-in: the health records. Each kind of reading is kept in
// store.records.<kind> (one list for all patients, each reading with its personid and the
// server's createtime "yyyy-MM-dd HH:mm:ss"); a record list answers one page per page.pageNo,
// newest first, [] past the end. A new kind is one kind(...) call: its write route, its list
// route and how a write's body becomes the stored reading (with its status).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrevel.pzhdoctor.utils.MeasureDataUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class RecordRoutes {
    static final int PAGE_SIZE = 10;

    /** Turns a write's body into the reading to store; throws Refused on a bad value. */
    interface Reading {
        JsonObject make(JsonElement body);
    }

    /** A refusal of a write, with its message. */
    static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    static void register(BackendServer server) {
        kind(server, "bloodpressure", "ADD_BLOOD_PRESSURE_URL", "GET_BLOOD_PRESSURE_RECORD_URL", "bloodpressures", body -> {
            JsonObject r = new JsonObject();
            int sbp = integer(body, "highpressure"), dbp = integer(body, "lowvoltage");
            if (sbp <= dbp) throw new Refused("收缩压必须大于舒张压");
            r.addProperty("highpressure", String.valueOf(sbp));
            r.addProperty("lowvoltage", String.valueOf(dbp));
            r.addProperty("pulse", String.valueOf(integer(body, "pulse")));
            return r;
        });
        kind(server, "sugar", "ADD_BLOOD_SUGAR_URL", "GET_BLOOD_SUGAR_RECORD_URL", "sugars", body -> {
            JsonObject r = new JsonObject();
            float value = (float) number(body, "sugarvalue");
            String type = BackendServer.str(body, "foodstatus");
            if (!"0".equals(type) && !"1".equals(type) && !"2".equals(type)) throw new Refused("进食状态错误");
            r.addProperty("sugarvalue", BackendServer.str(body, "sugarvalue"));
            r.addProperty("sugartimetype", type);
            // 0 偏低，1 正常，2 偏高；餐前按空腹的范围
            MeasureDataUtils.SugarStatus status = MeasureDataUtils.getSugarStatus("0".equals(type), value);
            r.addProperty("sugarresult", status == MeasureDataUtils.SugarStatus.FLAT ? "0"
                    : status == MeasureDataUtils.SugarStatus.NORMAL ? "1" : "2");
            return r;
        });
        kind(server, "temperature", "ADD_TEMPERATURE", "GET_TEMPERETURE_RECORD_URL", "temperatures", body -> {
            JsonObject r = new JsonObject();
            double t = number(body, "Temperature");
            r.addProperty("temperature", BackendServer.str(body, "Temperature"));
            r.addProperty("result", t < 36.0 ? "-1" : t <= 37.3 ? "0" : "1");
            return r;
        });
        kind(server, "weight", "ADD_WEIGHT", "GET_WEIGHT_RECORD_URL", "bmis", body -> {
            JsonObject r = new JsonObject();
            number(body, "Weight");
            number(body, "Height");
            double bmi = number(body, "BMI");
            r.addProperty("weight", BackendServer.str(body, "Weight"));
            r.addProperty("height", BackendServer.str(body, "Height"));
            r.addProperty("bmi", BackendServer.str(body, "BMI"));
            // 与 MeasureDataUtils.getWeightStatusStr 的分段相同
            r.addProperty("result", bmi < 18.5 ? "-1" : bmi < 24.0 ? "0" : bmi < 28.0 ? "1" : "2");
            return r;
        });
        kind(server, "steps", null, "GET_STEPS_RECORD_URL", "steps", null);
        // 计步：一组记录，各带 personid、stepnum，可带自己的 createtime
        server.route("ADD_STEPS", body -> guarded(() -> {
            if (body == null || !body.isJsonArray()) throw new Refused("数据格式错误");
            for (JsonElement item : body.getAsJsonArray()) {
                JsonObject r = new JsonObject();
                r.addProperty("stepnum", String.valueOf(integer(item, "stepnum")));
                String time = BackendServer.str(item, "createtime");
                store(server, "steps", person(item), r, time == null || time.isEmpty() ? now(server) : time);
            }
            return BackendServer.ok();
        }));

        // 以下状态代码同 MeasureDataUtils："-1" 偏低，"0" 正常，其他偏高（血氧只分 "-1" 偏低与正常，
        // 腰臀比只分 "1" 中心型肥胖与正常）。sex 为 "M" 是男，其他是女。界值（常用参考范围）：
        // 血氧饱和度 < 95% 偏低；尿酸 男 208–428、女 155–357 μmol/L；血细胞比容 男 40–50%、
        // 女 37–48%（状态按血细胞比容，与 getXuexibaobirongStatusStr 一致）；腰臀比 男 ≥ 0.90、
        // 女 ≥ 0.85 为中心型肥胖；总胆固醇 < 2.8 偏低，2.8 至 5.2 以下正常，≥ 5.2 偏高（mmol/L）
        kind(server, "xueyang", "ADD_XUEYANG", "GET_XUEYANG_RECORD_URL", "bos", body -> {
            JsonObject r = new JsonObject();
            double oxygen = percent(body, "Oxygen");
            r.addProperty("oxygen", BackendServer.str(body, "Oxygen"));
            r.addProperty("bpm", String.valueOf(integer(body, "Bpm")));
            r.addProperty("result", oxygen < 95 ? "-1" : "0");
            return r;
        });
        kind(server, "niaosuan", "ADD_NIAOSHUAN", "GET_NIAOSUAN_RECORD_URL", "uas", body -> {
            JsonObject r = new JsonObject();
            boolean male = male(r, body);
            r.addProperty("ua", BackendServer.str(body, "Ua"));
            r.addProperty("result", band(number(body, "Ua"), male ? 208 : 155, male ? 428 : 357));
            return r;
        });
        kind(server, "xuehongdanbai", "ADD_XUEHNGDANBAI", "GET_XUEHONGDANBAI_RECORD_URL", "hbs", body -> {
            JsonObject r = new JsonObject();
            boolean male = male(r, body);
            number(body, "Hb");
            r.addProperty("hb", BackendServer.str(body, "Hb"));
            r.addProperty("hct", BackendServer.str(body, "Hct"));
            r.addProperty("result", band(percent(body, "Hct"), male ? 40 : 37, male ? 50 : 48));
            return r;
        });
        kind(server, "yaotunbi", "ADD_YAOTUNBI", "GET_YAOTUNBI_RECORD_URL", "whrs", body -> {
            JsonObject r = new JsonObject();
            boolean male = male(r, body);
            number(body, "Waistline");
            if (number(body, "Hipline") <= 0) throw new Refused("臀围必须大于0");
            double whr = number(body, "Whr");
            r.addProperty("waistline", BackendServer.str(body, "Waistline"));
            r.addProperty("hipline", BackendServer.str(body, "Hipline"));
            r.addProperty("whr", BackendServer.str(body, "Whr"));
            r.addProperty("result", whr >= (male ? 0.90 : 0.85) ? "1" : "0");
            return r;
        });
        kind(server, "zongdanguchun", "ADD_ZONGDANGUCHUN", "GET_ZONGDANGUCHUN_RECORD_URL", "chols", body -> {
            JsonObject r = new JsonObject();
            double chol = number(body, "Chol");
            r.addProperty("chol", BackendServer.str(body, "Chol"));
            r.addProperty("result", chol < 2.8 ? "-1" : chol < 5.2 ? "0" : "1");
            return r;
        });
        // 心电：心率和心电图的地址（没有图片时不带 imgurl）；60～100 次/分为正常
        kind(server, "xindian", "ADD_XINDIAN", "GET_XINDIAN_RECORD_URL", "peecgs", body -> {
            JsonObject r = new JsonObject();
            int hr = integer(body, "Hr");
            r.addProperty("hr", String.valueOf(hr));
            r.addProperty("imgurl", BackendServer.str(body, "imgurl"));
            r.addProperty("result", hr < 60 ? "-1" : hr <= 100 ? "0" : "1");
            return r;
        });

        server.route("GET_LAST_BLOOD_PRESSURE_URL", body -> last(server, "bloodpressure", body, "bloodpressure"));
        server.route("GET_LAST_BLOOD_SUGAR_URL", body -> last(server, "sugar", body, "sugar"));
        server.route("GET_ONE_DAY_BLOOD_PRESSURE_URL", body -> oneDay(server, "bloodpressure", body, "bloodpressures"));
        server.route("GET_ONE_DAY_BLOOD_SUGAR_URL", body -> oneDay(server, "sugar", body, "sugars"));
    }

    /** Registers a kind: its write route (when the app has one) and its paged list route. */
    static void kind(BackendServer server, String kind, String addRoute, String listRoute, String listKey, Reading reading) {
        if (addRoute != null) {
            server.route(addRoute, body -> guarded(() -> {
                String personid = person(body);
                store(server, kind, personid, reading.make(body), now(server));
                return BackendServer.ok();
            }));
        }
        server.route(listRoute, body -> {
            int pageNo;
            try {
                pageNo = Integer.parseInt(BackendServer.str(body.getAsJsonObject().get("page"), "pageNo"));
            } catch (RuntimeException e) {
                pageNo = 1;
            }
            List<JsonObject> all = readings(server, kind, person(body));
            Collections.reverse(all);
            JsonArray page = new JsonArray();
            for (int i = Math.max(0, (pageNo - 1) * PAGE_SIZE); i < Math.min(all.size(), pageNo * PAGE_SIZE); i++) {
                page.add(all.get(i).deepCopy());
            }
            JsonObject reply = BackendServer.ok();
            reply.add(listKey, page);
            return reply;
        });
    }

    /** Stores a reading of a kind for a patient at the given time. */
    static void store(BackendServer server, String kind, String personid, JsonObject reading, String createtime) {
        if (personid == null || personid.isEmpty()) throw new Refused("缺少患者");
        reading.addProperty("personid", personid);
        reading.addProperty("createtime", createtime);
        records(server, kind).add(reading);
    }

    /** A patient's readings of a kind, oldest first (same time: in the order stored). */
    static List<JsonObject> readings(BackendServer server, String kind, String personid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : records(server, kind)) {
            if (personid != null && personid.equals(BackendServer.str(e, "personid"))) out.add(e.getAsJsonObject());
        }
        out.sort((a, b) -> BackendServer.str(a, "createtime").compareTo(BackendServer.str(b, "createtime")));
        return out;
    }

    private static JsonArray records(BackendServer server, String kind) {
        if (!server.store.has("records")) server.store.add("records", new JsonObject());
        JsonObject records = server.store.getAsJsonObject("records");
        if (!records.has(kind)) records.add(kind, new JsonArray());
        return records.getAsJsonArray(kind);
    }

    private static JsonObject last(BackendServer server, String kind, JsonElement body, String key) {
        List<JsonObject> all = readings(server, kind, person(body));
        JsonObject reply = BackendServer.ok();
        if (!all.isEmpty()) reply.add(key, all.get(all.size() - 1).deepCopy());
        return reply;
    }

    /** Today's readings (server date), oldest first as the charts draw them. */
    private static JsonObject oneDay(BackendServer server, String kind, JsonElement body, String key) {
        String today = now(server).substring(0, 10);
        JsonArray list = new JsonArray();
        for (JsonObject r : readings(server, kind, person(body))) {
            if (BackendServer.str(r, "createtime").startsWith(today)) list.add(r.deepCopy());
        }
        JsonObject reply = BackendServer.ok();
        reply.add(key, list);
        return reply;
    }

    interface Handler {
        JsonObject run();
    }

    /** Runs a route, answering a Refused as a refusal with its message. */
    static JsonObject guarded(Handler handler) {
        try {
            return handler.run();
        } catch (Refused e) {
            return BackendServer.fail(e.getMessage());
        }
    }

    /** The patient of a request: personid, or personId as some calls send it. */
    static String person(JsonElement body) {
        String id = BackendServer.str(body, "personid");
        return id != null ? id : BackendServer.str(body, "personId");
    }

    static String now(BackendServer server) {
        Date now = server.now;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now != null ? now : new Date());
    }

    static double number(JsonElement body, String key) {
        String value = BackendServer.str(body, key);
        if (value == null || !value.matches("[0-9]+(\\.[0-9]+)?")) throw new Refused("数据格式错误");
        return Double.parseDouble(value);
    }

    /** A percentage, refused above 100. */
    static double percent(JsonElement body, String key) {
        double value = number(body, key);
        if (value > 100) throw new Refused("百分比不能超过100");
        return value;
    }

    /** Keeps the sex sent with a reading ("M" if none) and tells whether it is male. */
    static boolean male(JsonObject reading, JsonElement body) {
        String sex = BackendServer.str(body, "sex");
        reading.addProperty("sex", sex == null || sex.isEmpty() ? "M" : sex);
        return "M".equals(BackendServer.str(reading, "sex"));
    }

    /** "-1" below low, "0" from low to high (both included), "1" above high. */
    static String band(double value, double low, double high) {
        return value < low ? "-1" : value <= high ? "0" : "1";
    }

    static int integer(JsonElement body, String key) {
        String value = BackendServer.str(body, key);
        if (value == null || !value.matches("[0-9]{1,6}")) throw new Refused("数据格式错误");
        return Integer.parseInt(value);
    }
}
