// Part of the backend stand-in: the contact calls (the doctors of a system; the patients of a doctor
// or of a system, with its customer-service and doctor lists; the patients found by name).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ContactRoutes {
    /** The roles of a doctor's and of a customer-service account. */
    static final String ROLE_DOCTOR = "2";
    static final String ROLE_KEFU = "1";

    static void register(BackendServer server) {
        server.route("GET_DOCTOR_FROM_SYS_URL", body -> {
            JsonObject reply = BackendServer.ok();
            reply.add("doctors", staff(server, ROLE_DOCTOR, BackendServer.str(body, "syscode")));
            return reply;
        });
        server.route("GET_MY_PATIENT_URL", body -> {
            String userid = BackendServer.str(body, "userid");
            JsonArray users = new JsonArray();
            for (JsonElement e : server.store.getAsJsonArray("patients")) {
                if (userid != null && userid.equals(BackendServer.str(e, "doctorid"))) {
                    users.add(e.deepCopy());
                }
            }
            JsonObject reply = BackendServer.ok();
            reply.add("users", users);
            reply.add("kefuList", staff(server, ROLE_KEFU, BackendServer.str(body, "syscode")));
            return reply;
        });
        server.route("GET_MY_PATIENT_FOR_KEFU_URL", body -> {
            String syscode = BackendServer.str(body, "syscode");
            // With the time of the last sync, only the patients added since (a seed patient has no
            // "createtime" and counts as older than any sync).
            String time = BackendServer.str(body, "time");
            JsonArray users = new JsonArray();
            for (JsonElement e : server.store.getAsJsonArray("patients")) {
                JsonObject doctor = AccountRoutes.find(server, "userid", BackendServer.str(e, "doctorid"));
                String created = BackendServer.str(e, "createtime");
                if (doctor != null && syscode != null && syscode.equals(BackendServer.str(doctor, "syscode"))
                        && (time == null || created != null && created.compareTo(time) > 0)) {
                    users.add(e.deepCopy());
                }
            }
            JsonObject reply = BackendServer.ok();
            reply.add("users", users);
            reply.add("kefulist", staff(server, ROLE_KEFU, syscode));
            reply.add("doctorlist", staff(server, ROLE_DOCTOR, syscode));
            return reply;
        });
        server.route("SEARCH_PATIENT_FOR_KEFU_URL", body -> {
            String name = BackendServer.str(body, "name");
            JsonArray users = new JsonArray();
            for (JsonElement e : server.store.getAsJsonArray("patients")) {
                String personName = BackendServer.str(e, "personName");
                if (name != null && personName != null && personName.contains(name)) {
                    users.add(e.deepCopy());
                }
            }
            JsonObject reply = BackendServer.ok();
            reply.add("users", users);
            return reply;
        });
    }

    /** The accounts of a role in a system, without their passwords and IM tokens. */
    static JsonArray staff(BackendServer server, String role, String syscode) {
        JsonArray result = new JsonArray();
        for (JsonElement e : server.store.getAsJsonArray("accounts")) {
            if (role.equals(BackendServer.str(e, "roletype")) && syscode != null
                    && syscode.equals(BackendServer.str(e, "syscode"))) {
                JsonObject account = e.getAsJsonObject().deepCopy();
                account.remove("password");
                account.remove("token");
                result.add(account);
            }
        }
        return result;
    }
}
