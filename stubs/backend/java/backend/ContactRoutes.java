// Part of the backend stand-in: the contact calls (the doctors of a system).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ContactRoutes {
    /** The role of a doctor's account; "1" is customer service. */
    static final String ROLE_DOCTOR = "2";

    static void register(BackendServer server) {
        server.route("GET_DOCTOR_FROM_SYS_URL", body -> {
            String syscode = BackendServer.str(body, "syscode");
            JsonArray doctors = new JsonArray();
            for (JsonElement e : server.store.getAsJsonArray("accounts")) {
                if (ROLE_DOCTOR.equals(BackendServer.str(e, "roletype")) && syscode != null
                        && syscode.equals(BackendServer.str(e, "syscode"))) {
                    JsonObject doctor = e.getAsJsonObject().deepCopy();
                    doctor.remove("password");
                    doctors.add(doctor);
                }
            }
            JsonObject reply = BackendServer.ok();
            reply.add("doctors", doctors);
            return reply;
        });
    }
}
