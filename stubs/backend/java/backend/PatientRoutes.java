// Part of the backend stand-in: a patient's profile (basic data; medication, follow-up, illness
// dates and past history; smoking and drinking follow-ups), from the seed.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class PatientRoutes {
    static void register(BackendServer server) {
        server.route("GET_PATIENT_INFO_URL", body -> {
            JsonObject patient = patient(server, BackendServer.str(body, "personId"));
            if (patient == null) return BackendServer.fail("患者不存在");
            JsonObject reply = BackendServer.ok();
            reply.add("user", patient);
            return reply;
        });
        server.route("GET_PATIENT_INFO_URL2", body -> {
            String personId = BackendServer.str(body, "personid");
            if (patient(server, personId) == null) return BackendServer.fail("患者不存在");
            JsonObject reply = BackendServer.ok();
            JsonElement profile = server.store.getAsJsonObject("patientProfiles").get(personId);
            if (profile != null) {
                for (Map.Entry<String, JsonElement> e : profile.getAsJsonObject().entrySet()) {
                    reply.add(e.getKey(), e.getValue());
                }
            }
            return reply;
        });
        server.route("GET_SMOKE_DRINK_URL", body -> {
            String personId = BackendServer.str(body, "personid");
            if (patient(server, personId) == null) return BackendServer.fail("患者不存在");
            JsonElement list = server.store.getAsJsonObject("smokeDrinkFollowUps").get(personId);
            JsonObject reply = BackendServer.ok();
            reply.add("smokeDrinkInfos", list == null ? new JsonArray() : list);
            return reply;
        });
    }

    /** The seeded patient of that id, null when there is none. */
    static JsonObject patient(BackendServer server, String personId) {
        for (JsonElement e : server.store.getAsJsonArray("patients")) {
            if (e.getAsJsonObject().get("personId").getAsString().equals(personId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
