// Part of the backend stand-in: the account calls (login, password, user info, app version, sites).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AccountRoutes {
    static void register(BackendServer server) {
        server.route("LOGIN_URL", body -> {
            JsonObject account = find(server, "loginname", BackendServer.str(body, "loginname"));
            if (account == null || !account.get("password").getAsString().equals(BackendServer.str(body, "loginpassword"))) {
                return BackendServer.fail("用户名或密码错误");
            }
            JsonObject reply = BackendServer.ok();
            JsonObject doctor = account.deepCopy();
            doctor.remove("password");
            reply.add("doctor", doctor);
            return reply;
        });
        server.route("MODIFY_PASSWORD_URL", body -> {
            JsonObject account = find(server, "userid", BackendServer.str(body, "userid"));
            if (account == null || !account.get("password").getAsString().equals(BackendServer.str(body, "loginpassword"))) {
                return BackendServer.fail("原密码错误");
            }
            String newPassword = BackendServer.str(body, "newpassword");
            if (newPassword == null || newPassword.isEmpty()) {
                return BackendServer.fail("新密码不能为空");
            }
            account.addProperty("password", newPassword);
            return BackendServer.ok();
        });
        server.route("UPDATE_USER_INFO", body -> {
            JsonObject account = find(server, "userid", BackendServer.str(body, "userid"));
            if (account == null) {
                return BackendServer.fail("用户不存在");
            }
            for (String key : body.getAsJsonObject().keySet()) {
                if (!key.equals("userid") && !key.equals("password") && !key.equals("roletype")) {
                    account.add(key, body.getAsJsonObject().get(key));
                }
            }
            return BackendServer.ok();
        });
        server.route("GET_APP_VERSION", body -> {
            JsonObject app = server.store.getAsJsonObject("app");
            String current = BackendServer.str(body, "version");
            JsonObject reply = BackendServer.ok();
            boolean newer = current == null || compareVersions(app.get("version").getAsString(), current) > 0;
            reply.getAsJsonObject("appStatus").addProperty("msg", newer ? app.get("version").getAsString() : "");
            return reply;
        });
        server.route("GET_SITE_AND_DYNAMIC_DNS", body -> {
            JsonObject reply = BackendServer.ok();
            reply.add("apps", server.store.get("apps").deepCopy());
            return reply;
        });
    }

    static JsonObject find(BackendServer server, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : server.store.getAsJsonArray("accounts")) {
            if (value.equals(BackendServer.str(e, key))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Compares dotted version numbers part by part. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
