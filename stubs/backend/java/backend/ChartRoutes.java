// Part of the backend stand-in: the charts' date-range reads of the stored readings (see
// RecordRoutes). A range is two dates yyyy-MM-dd (month and day may lack their zero), both days
// included; a range answers the patient's readings in it, oldest first. The blood-pressure report
// adds its summary (share of readings under 140/90, status of the average) and its day and night
// statistics: day is 06:00 up to 22:00, night 22:00 up to 06:00, by the reading's createtime.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrevel.pzhdoctor.utils.MeasureDataUtils;

import java.util.ArrayList;
import java.util.List;

class ChartRoutes {
    static final int DAY_START_HOUR = 6;
    static final int NIGHT_START_HOUR = 22;

    static void register(BackendServer server) {
        server.route("GET_BLOOD_PRESSURE_BY_TIME_URL", body -> range(server, "bloodpressure", body, "startTime", "endTime", "bloodpressures"));
        server.route("GET_BLOOD_SUGAR_BY_TIME_URL", body -> range(server, "sugar", body, "startTime", "endTime", "sugars"));
        server.route("GET_BLOOD_PRESSURE_BY_TIME_URL2", body -> RecordRoutes.guarded(() -> {
            List<JsonObject> list = inRange(server, "bloodpressure", body, "reportStartDate", "reportEndDate");
            JsonObject reply = BackendServer.ok();
            reply.add("list", copy(list));
            if (list.isEmpty()) return reply;
            List<JsonObject> day = new ArrayList<>(), night = new ArrayList<>();
            int atTarget = 0;
            for (JsonObject r : list) {
                int hour = Integer.parseInt(BackendServer.str(r, "createtime").substring(11, 13));
                (hour >= DAY_START_HOUR && hour < NIGHT_START_HOUR ? day : night).add(r);
                if (value(r, "highpressure") < 140 && value(r, "lowvoltage") < 90) atTarget++;
            }
            int sbp = average(list, "highpressure"), dbp = average(list, "lowvoltage");
            reply.addProperty("st", Math.round(atTarget * 100f / list.size()) + "%");
            reply.addProperty("xueyaStatus", statusText(MeasureDataUtils.getBloodPressureStatus(sbp, dbp)));
            JsonObject report = new JsonObject();
            block(report, day, "ForDay");
            block(report, night, "ForNight");
            report.addProperty("highPressureAvgFor24", sbp);
            report.addProperty("lowVoltageAvgFor24", dbp);
            reply.add("xueYaBaoGao", report);
            return reply;
        }));
    }

    /** One period's statistics under the BPStatInfoModel names; an empty period has only its count. */
    private static void block(JsonObject report, List<JsonObject> readings, String period) {
        report.addProperty("total" + period, readings.size());
        if (readings.isEmpty()) return;
        String[][] fields = {{"highpressure", "highPressure"}, {"lowvoltage", "lowVoltage"}, {"pulse", "pulse"}};
        for (String[] f : fields) {
            JsonObject max = readings.get(0), min = readings.get(0);
            for (JsonObject r : readings) {
                if (value(r, f[0]) > value(max, f[0])) max = r;
                if (value(r, f[0]) < value(min, f[0])) min = r;
            }
            report.addProperty(f[1] + "Avg" + period, average(readings, f[0]));
            report.addProperty(f[1] + "Max" + period, value(max, f[0]));
            report.addProperty(f[1] + "MaxTime" + period, BackendServer.str(max, "createtime"));
            // the model's day minimum of the pulse is named pulseeMinForDay
            String minName = f[1].equals("pulse") && period.equals("ForDay") ? "pulsee" : f[1];
            report.addProperty(minName + "Min" + period, value(min, f[0]));
            report.addProperty(f[1] + "MinTime" + period, BackendServer.str(min, "createtime"));
        }
    }

    /** The same words as the app's blood-pressure statuses. */
    private static String statusText(MeasureDataUtils.BloodPressureStatus status) {
        switch (status) {
            case LBP:
                return "低血压";
            case IDEAL:
                return "理想血压";
            case NORMAL:
                return "正常";
            case MILD:
                return "轻度高血压";
            case MEDIUM:
                return "中度高血压";
            case SERIOUS:
                return "重度高血压";
            default:
                return "单纯收缩期高血压";
        }
    }

    private static JsonObject range(BackendServer server, String kind, JsonElement body, String startKey, String endKey, String listKey) {
        return RecordRoutes.guarded(() -> {
            JsonObject reply = BackendServer.ok();
            reply.add(listKey, copy(inRange(server, kind, body, startKey, endKey)));
            return reply;
        });
    }

    /** The patient's readings of a kind whose date lies within the range, oldest first. */
    private static List<JsonObject> inRange(BackendServer server, String kind, JsonElement body, String startKey, String endKey) {
        String start = date(BackendServer.str(body, startKey)), end = date(BackendServer.str(body, endKey));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : RecordRoutes.readings(server, kind, RecordRoutes.person(body))) {
            String day = BackendServer.str(r, "createtime").substring(0, 10);
            if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0) out.add(r);
        }
        return out;
    }

    /** A date yyyy-M-d as yyyy-MM-dd, so that dates compare as text. */
    private static String date(String text) {
        if (text == null || !text.trim().matches("\\d{4}-\\d{1,2}-\\d{1,2}")) throw new RecordRoutes.Refused("日期格式错误");
        String[] p = text.trim().split("-");
        return String.format(java.util.Locale.US, "%s-%02d-%02d", p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    private static int value(JsonObject r, String key) {
        return Integer.parseInt(BackendServer.str(r, key));
    }

    private static int average(List<JsonObject> readings, String key) {
        int sum = 0;
        for (JsonObject r : readings) sum += value(r, key);
        return Math.round((float) sum / readings.size());
    }

    private static JsonArray copy(List<JsonObject> readings) {
        JsonArray out = new JsonArray();
        for (JsonObject r : readings) out.add(r.deepCopy());
        return out;
    }
}
