package backend;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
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

    static Map<String, Object> factory(StubServer s, String factoryId) throws StubServer.Refused {
        Map<String, Object> factory = factoryId.isEmpty() ? null : s.first("factories", "factoryId", factoryId);
        if (factory == null) {
            throw new StubServer.Refused("请选择工厂");
        }
        return factory;
    }

    static Map<String, Object> user(StubServer s, String userId) throws StubServer.Refused {
        Map<String, Object> user = userId.isEmpty() ? null : s.first("users", "userId", userId);
        if (user == null) {
            throw new StubServer.Refused("用户不存在");
        }
        return user;
    }

    /** A verified user takes the name, ID card and factory of the staff record; the reply holds what changed. */
    static Map<String, Object> verified(Map<String, Object> user, Map<String, Object> staff, Map<String, Object> factory) {
        user.put("userStatus", "3");
        user.put("userName", staff.get("name"));
        user.put("userIdcard", staff.get("idCard"));
        user.put("sex", staff.get("sex"));
        user.put("factoryId", factory.get("factoryId"));
        user.put("factoryName", factory.get("name"));
        return StubServer.ok(StubServer.pick(user, "userStatus", "userName", "userIdcard", "sex", "factoryId", "factoryName"));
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

        // self-registration: a new account must pass the real-name verification before ordering
        s.route("/ameal/staff/register.json", req -> {
            String tel = req.get("userTel");
            if (tel.isEmpty() || req.get("userPwd").isEmpty()) {
                throw new StubServer.Refused("请输入手机号和密码");
            }
            if (s.first("users", "userTel", tel) != null) {
                throw new StubServer.Refused("该手机号已注册");
            }
            Map<String, Object> factory = factory(s, req.get("factoryId"));
            Map<String, Object> user = new LinkedHashMap<>(s.table("users").get(0));
            user.put("factoryId", factory.get("factoryId"));
            user.put("factoryName", factory.get("name"));
            user.put("userId", s.newId());
            user.put("userTel", tel);
            user.put("bindTel", tel);
            user.put("password", req.get("userPwd"));
            user.put("userName", req.get("userName"));
            user.put("userIdcard", req.get("userIdcard"));
            user.put("niceName", "");
            user.put("userStatus", "1");
            user.put("masterType", "0");
            user.put("balance", "0");
            user.put("factoryList", Collections.emptyList());
            user.put("deviceToken", "");
            s.table("users").add(user);
            return StubServer.ok(userData(user));
        });

        s.route("/ameal/staff/getBindTel.json", req -> {
            Map<String, Object> user = req.get("userTel").isEmpty() ? null : s.first("users", "userTel", req.get("userTel"));
            if (user == null) {
                throw new StubServer.Refused("账号不存在");
            }
            if (StubServer.str(user.get("bindTel")).isEmpty()) {
                throw new StubServer.Refused("该账号未绑定手机号，请联系管理员");
            }
            return StubServer.ok(StubServer.pick(user, "bindTel"));
        });

        s.route("/ameal/staff/resetPwd.json", req -> {
            Map<String, Object> user = req.get("userTel").isEmpty() ? null : s.first("users", "userTel", req.get("userTel"));
            if (user == null || req.get("newPwd").isEmpty()) {
                throw new StubServer.Refused(user == null ? "账号不存在" : "请输入新密码");
            }
            user.put("password", req.get("newPwd"));
            return StubServer.ok(new LinkedHashMap<>());
        });

        s.route("/ameal/staff/getFactoryList.json", req -> {
            List<Map<String, Object>> list = StubServer.rows(s.table("factories"), "factoryId", "name");
            for (Map<String, Object> row : list) {
                row.put("id", row.remove("factoryId"));
            }
            return StubServer.ok(Collections.singletonMap("factoryList", list));
        });

        // new flow: name, sex and birthday must match a staff record of the factory, otherwise
        // the account waits for a manual review (userStatus "2")
        s.route("/ameal/staff/verifyStaff4V241.json", req -> {
            Map<String, Object> user = user(s, req.get("userId"));
            Map<String, Object> factory = factory(s, req.get("factoryId"));
            Map<String, Object> staff = s.first("staff", "name", req.get("userName"), "factoryId", req.get("factoryId"),
                    "sex", req.get("sex"), "birthday", req.get("birthDay"));
            if (staff == null) {
                user.put("userStatus", "2");
                return StubServer.ok(StubServer.pick(user, "userStatus"));
            }
            return verified(user, staff, factory);
        });

        // old flow: name and job number ("userTel") must match a staff record of the factory
        s.route("/ameal/staff/verifyStaff.json", req -> {
            Map<String, Object> user = user(s, req.get("userId"));
            Map<String, Object> factory = factory(s, req.get("factoryId"));
            Map<String, Object> staff = s.first("staff", "name", req.get("userName"), "factoryId", req.get("factoryId"),
                    "jobNumber", req.get("userTel"));
            if (staff == null) {
                throw new StubServer.Refused("姓名或工号有误");
            }
            return verified(user, staff, factory);
        });

        s.route("/ameal/staff/appeal.json", req -> {
            user(s, req.get("userId"));
            factory(s, req.get("factoryId"));
            Map<String, Object> appeal = StubServer.pick(new LinkedHashMap<>(req.params), "userId", "userName", "userIdcard",
                    "factoryId", "remark");
            appeal.put("jobNumber", req.get("userTel"));
            s.table("appeals").add(appeal);
            return StubServer.bool(true, "");
        });

        s.route("/ameal/staff/getCardId.json", req -> {
            Map<String, Object> user = user(s, req.get("userId"));
            return StubServer.ok(Collections.singletonMap("cardId",
                    String.format("%s%010d", user.get("factoryId"), Long.parseLong(StubServer.str(user.get("userId"))))));
        });
    }
}
