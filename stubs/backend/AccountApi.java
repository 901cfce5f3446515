package backend;

import java.util.Map;

/** Backend stand-in paths of the accounts: start, log-in, registration, verification, factories. */
class AccountApi {

    /** What the app may see of a user: every field but the password, device token and balance. */
    static Map<String, Object> userData(Map<String, Object> user) {
        Map<String, Object> data = StubServer.pick(user);
        data.remove("password");
        data.remove("deviceToken");
        data.remove("balance");
        return data;
    }

    static void register(StubServer s) {
        s.route("/ameal/home/homeAdvertising.json", req -> StubServer.ok(StubServer.rows(s.table("startAdverts"))));

        // loginType "1": phone and password; "2": phone after SMS verification on the device;
        // none (automatic log-in at start): the stored password, or for an SMS log-in the device token.
        s.route("/ameal/staff/login4V241.json", req -> {
            String tel = req.get("userTel");
            Map<String, Object> user = tel.isEmpty() ? null : s.first("users", "userTel", tel);
            String type = req.get("loginType");
            boolean passed;
            if (user == null) {
                throw new StubServer.Refused("2".equals(type) ? "该手机号未注册" : "账号或密码错误");
            } else if ("2".equals(type)) {
                passed = true;
            } else if ("1".equals(type) || !req.get("password").isEmpty()) {
                passed = req.get("password").equals(user.get("password"));
            } else {
                passed = !req.get("deviceToken").isEmpty() && req.get("deviceToken").equals(user.get("deviceToken"));
            }
            if (!passed) {
                throw new StubServer.Refused("账号或密码错误");
            }
            user.put("deviceToken", req.get("deviceToken"));
            return StubServer.ok(userData(user));
        });
    }
}
