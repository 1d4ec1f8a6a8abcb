// Part of the backend stand-in: a patient's record, from the seed's "patients".
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
