// Part of the backend stand-in: a patient's record, from the seed's "patients"; the profile's
// medication, follow-up, illness dates and past history ("patientProfiles") and smoking and
// drinking follow-ups ("smokeDrinkFollowUps").
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class PatientRoutes {
    /** The members of the app's PatientModel, as the reply's "user" holds them. */
    static final String[] PATIENT_FIELDS = {"personId", "personName", "mobilePhone", "imageUrl",
            "vipremark", "loginNo", "sex", "address", "height", "weight"};

    static void register(BackendServer server) {
        server.route("GET_PATIENT_INFO_URL", body -> {
            JsonObject patient = patient(server, BackendServer.str(body, "personId"));
            if (patient == null) return BackendServer.fail("患者不存在");
            JsonObject user = new JsonObject();
            for (String field : PATIENT_FIELDS) {
                if (patient.has(field)) user.add(field, patient.get(field).deepCopy());
            }
            JsonObject reply = BackendServer.ok();
            reply.add("user", user);
            return reply;
        });
        server.route("GET_PATIENT_INFO_URL2", body -> {
            String personId = BackendServer.str(body, "personid");
            if (patient(server, personId) == null) return BackendServer.fail("患者不存在");
            JsonObject reply = BackendServer.ok();
            JsonElement profile = server.store.getAsJsonObject("patientProfiles").get(personId);
            if (profile != null) {
                for (Map.Entry<String, JsonElement> e : profile.getAsJsonObject().entrySet()) {
                    reply.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            return reply;
        });
        server.route("GET_SMOKE_DRINK_URL", body -> {
            String personId = BackendServer.str(body, "personid");
            if (patient(server, personId) == null) return BackendServer.fail("患者不存在");
            JsonElement list = server.store.getAsJsonObject("smokeDrinkFollowUps").get(personId);
            JsonObject reply = BackendServer.ok();
            reply.add("smokeDrinkInfos", list == null ? new JsonArray() : list.deepCopy());
            return reply;
        });
    }

    /** The seed's patient with this id, or null. */
    static JsonObject patient(BackendServer server, String personId) {
        if (personId == null) return null;
        for (JsonElement e : server.store.getAsJsonArray("patients")) {
            if (personId.equals(BackendServer.str(e, "personId"))) return e.getAsJsonObject();
        }
        return null;
    }
}
