package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/** Backend stand-in paths of the "My" tab: profile, password, settings, update check. */
class MyApi {

    /** Profile fields the app may change, by the name it sends them under. */
    private static final String[][] PROFILE = {{"niceName", "niceName"}, {"userName", "userName"},
            {"sex", "sex"}, {"headPic", "headPicture"}};

    static void register(StubServer s) {
        // /ameal/rechargeRecord/getRechargeConfig.json (MyFragment's balance) is WalletApi's
        s.route("/ameal/staff/updateUserInfo.json", req -> {
            Map<String, Object> user = s.first("users", "userId", req.get("userId"));
            if (user == null) {
                return StubServer.bool(false, "用户不存在");
            }
            for (String[] field : PROFILE) {
                if (req.params.containsKey(field[0])) {
                    user.put(field[1], req.get(field[0]));
                }
            }
            return StubServer.bool(true, "");
        });

        s.route("/ameal/staff/updateUserPsw4V241.json", req -> {
            Map<String, Object> user = s.first("users", "userId", req.get("userId"));
            if (user == null || req.get("newPwd").isEmpty()) {
                return StubServer.bool(false, user == null ? "用户不存在" : "密码不能为空");
            }
            user.put("password", req.get("newPwd"));
            return StubServer.bool(true, "");
        });

        // An empty bindTel unbinds the phone.
        s.route("/ameal/staff/bindStaffTel.json", req -> {
            Map<String, Object> user = s.first("users", "userId", req.get("userId"));
            if (user == null) {
                return StubServer.bool(false, "用户不存在");
            }
            user.put("bindTel", req.get("bindTel"));
            return StubServer.bool(true, "");
        });

        // Log-out clears the token; after a deregistration the account is already gone.
        s.route("/ameal/staff/deviceToken.json", req -> {
            Map<String, Object> user = s.first("users", "userId", req.get("userId"));
            if (user != null) {
                user.put("deviceToken", req.get("deviceToken"));
            }
            return StubServer.ok(new LinkedHashMap<>());
        });

        s.route("/ameal/staff/unRegister.json", req -> {
            s.table("users").remove(AccountApi.user(s, req.get("userId")));
            return StubServer.ok(new LinkedHashMap<>());
        });

        // hasNew "1" when the version in the "appVersion" table is newer than the one sent.
        s.route("/ameal/appVersion/android/check.json", req -> {
            Map<String, Object> latest = s.table("appVersion").get(0);
            boolean newer = compare(StubServer.str(latest.get("version")), req.get("version")) > 0;
            Map<String, Object> data = StubServer.pick(latest, "version", "downloadUrl", "remark");
            data.put("hasNew", newer ? "1" : "0");
            return StubServer.ok(data);
        });
    }

    /** Compares dotted version names part by part as numbers ("1.10" is newer than "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Double.compare(i < x.length ? StubServer.num(x[i]) : 0, i < y.length ? StubServer.num(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
